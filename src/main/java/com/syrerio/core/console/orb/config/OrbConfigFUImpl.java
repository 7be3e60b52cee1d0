package com.syrerio.core.console.orb.config;

import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.ConfigFUImpl;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.orb.info.OrbsetInfo;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.util.ResourceBundle;

/* Utility class which handles various versions of the input transient.
*  This implementation handles input an Orb, ORBOid, OrbsetInfo, OrbsetOid or String
*  transient and then delegates the request to the OrbConfigController.
*/
public class OrbConfigFUImpl extends ConfigFUImpl
{
    private static final String sClassRevision = "$Revision: @(#)73 1.1 mac/src/com/syrerio/core/console/orb/config/OrbConfigFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:25:26 $";

    /**
     * Only reads the input transients and builds the controller; nothing is pulled from the
     * backend at this point.
     */
    public void fromBackendModelToLocalModel()
        throws Throwable
    {
        // retrieve the input transient
        retrieveInputTransients();
    }
    public McrID getFUGUIMcrID()
    {
        return (new McrID("MACImpl", "5.1.2", "OrbConfigFUGUI"));
    }

    /** Utility API which can be called to execute this FU
     *  Simplifies the multiple lines of code which would be needed otherwise
     *  to create an FmkTransientMap of one parameter and then kick-off the
     *  asynchronous action.
     */
    public static void invokeAsyncAction(Object Resource, IFmkActivationManagerService act, IFmkContext context)
    {
        // construct input map with a single transient: Resource
        FmkTransientMap inputTransients = new FmkTransientMap();
        // The property is named "Resource" and typed Object so that retrieveInputTransients can
        // read it back under the same name and branch on its runtime type.
        McrPropertyName propertyName = new McrPropertyName("Resource", "java.lang.Object");
        FmkTransient inputObject = new FmkTransient(propertyName, Resource);
        inputTransients.put(inputObject);

        // invoke the external async activation service
        McrID id = new McrID("MACImpl", "5.1.2", "OrbConfig");
        // The true flag and null argument are passed through as they stand. Cancel and normal
        // responses are ignored, and a failure only prints its stack trace, so the caller never
        // learns the outcome.
        act.performAsyncAction(context, id, true, null, inputTransients, new APfResponder()
        {
            protected void handleCancelled() {}

            protected void handleRespond() {}

            protected void handleThrowable() {
                getThrowable().printStackTrace();
            }
        });
    }

    /** Retrieves the input transients based on their types:
     *  Resource (com.syrerio.core.console.orb.Orb),
     *  Resource (com.syrerio.core.orb.info.ORBOid),
     *  Resource (com.syrerio.core.orb.info.OrbsetInfo),
     *  Resource (com.syrerio.core.orb.info.OrbsetOid) or
     *  Resource (java.lang.String), in which case the OrbOrOrbSet and
     *  Version transients are used.
     */
    protected void retrieveInputTransients() throws Throwable
    {
        // Each branch assigns fConfigController. A null or unrecognised resource falls through to
        // the final else and throws.
        Object resource = getInputTransientValue("Resource");
        if (resource instanceof Orb)
        {
            Orb orb = (Orb)resource;
            fConfigController = new OrbConfigController(orb.getOid(), orb.getName(), orb.getComponentFullVersion());
        }
        else if (resource instanceof ORBOid)
        {
            ORBOid oid = (ORBOid)resource;
            // An ORBOid carries no name or version, so an OrbInfo is built from it to look them
            // up.
            OrbInfo orb = new OrbInfo(oid);
            fConfigController = new OrbConfigController(oid, orb.getName(), orb.getComponentFullVersion());
        }
        else if (resource instanceof OrbsetInfo)
        {
            OrbsetInfo orbset = (OrbsetInfo)resource;
            // Version is passed as an input transient.
            Object vers = getInputTransientValue("Version");
            // Orbset inputs fall back to version "5.1.2" when no Version transient was given. This
            // is the same version string used in the McrIDs above.
            if ( vers == null)
                vers = "5.1.2";
            fConfigController = new OrbConfigController(orbset.getOid(), orbset.getName(), vers.toString());
        }
        else if (resource instanceof OrbsetOid)
        {
            OrbsetOid oid = (OrbsetOid)resource;
            Object vers = getInputTransientValue("Version");
            if ( vers == null)
                vers = "5.1.2";
            // The name comes from the info service because an OrbsetOid carries only the
            // identifier.
            fConfigController = new OrbConfigController(oid,
                                                        InfoService.getInfoService().getInfoName(oid),
                                                        vers.toString());
        }
        else if (resource instanceof java.lang.String)
        {
            // For a String resource, the resource value itself is ignored and the OrbOrOrbSet and
            // Version transients drive the controller. This branch has no version default, so a
            // missing Version throws NullPointerException at toString.
            Object orbOrOrbSet = getInputTransientValue("OrbOrOrbSet");
            Object vers = getInputTransientValue("Version");

            if ( orbOrOrbSet instanceof Orbset)
                fConfigController = new OrbConfigController(((Orbset)orbOrOrbSet).getOid(),
                                                            ((Orbset)orbOrOrbSet).getName(),
                                                            vers.toString());
            else
                fConfigController = new OrbConfigController(orbOrOrbSet,
                                                            orbOrOrbSet.toString(),
                                                            vers.toString());
        }
        else
        {
            ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbMessages");
            // An unsupported resource type is reported as a NullPointerException carrying the
            // localised FNGMC0506E message.
            throw new NullPointerException(bundle.getString("FNGMC0506E"));
        }
    }
}
