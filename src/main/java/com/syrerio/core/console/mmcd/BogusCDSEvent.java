/*
 * Carries one component distribution operation: the service that raised it, its status object, its
 * type and the components involved. The type constants are distinct bits so callers can test a
 * type against a mask, but the constructor accepts exactly one of them. Construction checks that
 * the arguments the type needs are present and throws IllegalArgumentException otherwise. A built
 * event therefore always has a status and at least one source. toString renders the type, the ORB
 * interface name, and the source and target component names with their version numbers.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.PnDActionStatus;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.EventObject;

public class BogusCDSEvent extends EventObject
{
    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of ExampleCo\n\n" +
    "5698-TKS\n\n" +
    "Copyright ExampleCo 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with ExampleCo.\n";

    private static final String sClassRevision = "$Revision: @(#)68 1.1 mac/src/com/syrerio/core/console/mmcd/BogusCDSEvent.java, mm_mac, tks_1.1.0 00/12/11 15:42:11 $";

    /**
     * Each value is a single bit (1, 2, 4 up to 0x40), so INSTALL | UNINSTALL is 3 and masks can
     * combine types.
     */
    public static final int INSTALL  = 1;
    public static final int UNINSTALL = 2;
    public static final int DEPLOY   = 4;
    public static final int RETRACT  = 8;
    public static final int REDEPLOY = 0x10;    
    public static final int ROLLBACK = 0x20;
    public static final int UPGRADE  = 0x40;
    
    /**
     * Fields are final and assigned only after validation passes; the arrays are stored as given,
     * not copied.
     */
    private final PnDActionStatus status;
    private final int eventType;
    private final OrbInterface orbInterface;
    private final VersionedComponent[] sourceVersionedComponents;
    private final VersionedComponent[] targetVersionedComponents;


    /**
     * Convenience form with no targets, so it fails for ROLLBACK and UPGRADE, which require them.
     */
    public BogusCDSEvent(IComponentDistributionService service, PnDActionStatus status, int eventType,
                      OrbInterface orbInterface, VersionedComponent[] sources)
    {
        this(service, status, eventType, orbInterface, sources, null);
    }


    public BogusCDSEvent(IComponentDistributionService service, PnDActionStatus status, int eventType,
                      OrbInterface orbInterface, VersionedComponent[] sources, VersionedComponent[] targets)
    {
        // EventObject rejects a null source with IllegalArgumentException, so the service must not
        // be null.
        super(service);

        boolean ok = true;

        // A null status or a null or empty source array fails for every type.
        if (status == null || sources == null || sources.length == 0)
            ok = false;

        if (ok)
        {
            switch(eventType)
            {
                // Install and uninstall need nothing beyond status and sources; orbInterface and
                // targets may be null.
                case INSTALL:
                case UNINSTALL:
                    break;
                    
                case DEPLOY:
                case RETRACT:
                case REDEPLOY:
                    if (orbInterface == null)
                        ok = false;
                    break;
                    
                case ROLLBACK:
                case UPGRADE:
                    // Targets pair with sources by position: two sources need exactly two targets.
                    if (orbInterface == null || targets == null || targets.length != sources.length)
                        ok = false;
                    break;
        
                default:
                    // Combined or unknown values fail here; for example, INSTALL | UNINSTALL = 3
                    // is rejected.
                    ok = false;
            }
        }

        if (!ok)
            throw new IllegalArgumentException();

        this.status = status;
        this.eventType = eventType;
        this.orbInterface = orbInterface;
        this.sourceVersionedComponents = sources;
        this.targetVersionedComponents = targets;
    }


    /**
     * Passes a null orbInterface and no targets, so only INSTALL and UNINSTALL succeed through
     * this form.
     */
    public BogusCDSEvent(IComponentDistributionService service, PnDActionStatus status, int eventType,
                      VersionedComponent[] sources)
    {
        this(service, status, eventType, null, sources);
    }


    public int getEventType()
    {
        return eventType;
    }


    public OrbInterface getOrbInterface()
    {
        return orbInterface;
    }


    public IComponentDistributionService getService()
    {
        // The service is the EventObject source, cast back to its type.
        return (IComponentDistributionService)getSource();
    }


    public VersionedComponent[] getSourceVersionedComponents()
    {
        return sourceVersionedComponents;
    }


    public PnDActionStatus getStatus()
    {
        return status;
    }


    /**
     * May be null; only ROLLBACK and UPGRADE events are guaranteed a non-null array of the same
     * length as the sources.
     */
    public VersionedComponent[] getTargetVersionedComponents()
    {
        return targetVersionedComponents;
    }


    public String toString()
    {
        StringBuffer result = new StringBuffer();

        // Lines in the result are separated by \n\r.
        result.append("BogusCDSEvent:\n\r  type = ");

        switch(getEventType())
        {
            case INSTALL:
                result.append("Install");
                break;

            case UNINSTALL:
                result.append("Uninstall");
                break;

            case DEPLOY:
                result.append("Deploy");
                break;

            case RETRACT:
                result.append("Retract");
                break;

            case REDEPLOY:
                result.append("Redeploy");
                break;
                
            case ROLLBACK:
                result.append("Rollback");
                break;
                
            case UPGRADE:
                result.append("Upgrade");
                break;
                
            default:
                result.append("UNKNOWN");
        }

        result.append("\n\r  OrbInterface:  ");
        OrbInterface orbInterface = getOrbInterface();
        String name;
        try
        {
            // Install and uninstall events may carry no ORB interface; the resulting
            // NullPointerException, or any failure of getName, prints as UNKNOWN.
            name = orbInterface.getName();
        }
        catch (Throwable t)
        {
            name = "UNKNOWN";
        }
        result.append(name);

        result.append("\n\r  Sources:");
        VersionedComponent[] sources = getSourceVersionedComponents();
        for (int i = 0; i < sources.length; i++)
        {
            result.append("\n\r    ");
            // Each source line shows the component name, a space, and its version number.
            result.append(sources[i].getComponentName());
            result.append(" ");
            result.append(sources[i].getVersion().getNumber().toString());
        }

        result.append("\n\r  Targets:");
        VersionedComponent[] targets = getTargetVersionedComponents();

        // Targets are null for most types, leaving the Targets heading with no lines below it.
        if (targets != null)
        {
            for (int i = 0; i < targets.length; i++)
            {
                result.append("\n\r    ");
                result.append(targets[i].getComponentName());
                result.append(" ");
                result.append(targets[i].getVersion().getNumber().toString());
            }
        }

        result.append("\n\r\n\r");

        return result.toString();
    }
}
