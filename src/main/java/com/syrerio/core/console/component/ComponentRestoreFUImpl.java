/*
 * Restores a named component version through the component manager and reports the outcome.
 * handleProcessFUCommand does the restore, using the ORB and the component name and version
 * supplied by the superclass, and records an integer outcome that getCompletionValue returns. The
 * static invokeAsyncAction packs the ORB, an optional version and the resource into input
 * transients and starts the "ComponentRestore" action asynchronously. Its responder then turns the
 * returned completion value into a localised message in the given status area.
 */
package com.syrerio.core.console.component;

import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActionResults;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.util.ResourceBundle;

public class ComponentRestoreFUImpl extends AbstractComponentFUImpl
{
    // 0 = restored, 1 = failed, 2 = not installed
    private int fCompletionValue;
    private static final String COPYRIGHT =
              "\nLicensed Materials - Property of Northwind Labs\n\n5698-TKS\n\nCopyright Northwind Labs 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n";
    private static final String sClassRevision =
      "$Revision: @(#)07 1.1 mac/src/com/syrerio/core/console/component/ComponentRestoreFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:30:29 $";

    
    /**
     * Before any handleProcessFUCommand run this is 0, the int default.
     */
    public int getCompletionValue ()
    {
        return(fCompletionValue);
    }

    public void handleProcessFUCommand()
        throws java.lang.Throwable
    {
        // Starts as failure, so an ORB that is not running, or a restore that returns false,
        // leaves the value at 1.
        fCompletionValue = 1;

        if (getOrb().isRunning() == true)
        {
            IComponentManager lmgr = getOrb().getComponentManager();

            // A missing manager is reported as a NullPointerException carrying a localised
            // message, and the completion value stays 1.
            if (lmgr == null)
            {
                ResourceBundle resBundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");
                String message = resBundle.getString("FNGMC0802E");
                NullPointerException npe = new NullPointerException (message);
                throw (npe);
            }
            try
            {
                // Only ComponentNotFoundException is caught, giving 2; any other exception from
                // restoreComponent propagates to the caller.
                if (lmgr.restoreComponent (getComponentName(), getComponentVersion()) == true)
                {
                    fCompletionValue = 0;
                }
            }
            catch (ComponentNotFoundException e)
            {
                fCompletionValue = 2;
            }
        }
    }

    public static void invokeAsyncAction
            (final Object Resource, final String Version, Object Orb,
             final IFmkActivationManagerService act, IFmkContext context,
             final JcStatusContribution status)
    {
        FmkTransientMap inputTransients = new FmkTransientMap();
        McrPropertyName propertyName = new McrPropertyName("Orb", "java.lang.Object");
        FmkTransient inputObject = new FmkTransient(propertyName, Orb);

		inputTransients.put(inputObject);

        // The Version transient is added only when a version is given, while Orb and Resource are
        // always added, even when null.
        if (Version != null)
        {
            propertyName = new McrPropertyName("Version", "java.lang.String");
		    inputObject = new FmkTransient(propertyName, Version);
		    inputTransients.put(inputObject);
        }

        propertyName = new McrPropertyName("Resource", "java.lang.Object");
       	inputObject = new FmkTransient(propertyName, Resource);
		inputTransients.put(inputObject);

        // Names the framework action to run; the transients built above are its input.
        McrID tcrId = new McrID("MACImpl", "5.1.2", "ComponentRestore");

		act.performAsyncAction(/* fmkContext */context, tcrId, true, null, inputTransients,
        new APfResponder()
        {
            protected void handleCancelled()
            {
            }

            protected void handleRespond()
            {
                final ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentResources");

                IFmkActionResults results = (IFmkActionResults) this.getResponse();

                // Reads the same codes handleProcessFUCommand records: 0 shows restoreOK, 2 shows
                // notInstalled, and any other value, including 1, shows restoreFail.
                if (results.getCompletionValue().intValue() == 0)
                {
                    status.setText(bundle.getString("restoreOK"));

                }
                else if (results.getCompletionValue().intValue() == 2)
                {
                    status.setText(bundle.getString("notInstalled"));
                }
                else
                {
                    status.setText(bundle.getString("restoreFail"));
                }
            }

            protected void handleThrowable()
            {
                // A throwable from the action is printed to standard error only, and the status
                // text is left unchanged.
                this.getThrowable().printStackTrace();
            }
        }
		);
    }
}
