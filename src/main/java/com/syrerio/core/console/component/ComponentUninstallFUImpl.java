/*
 * Uninstalls one named component version through the orb's component manager and records the
 * outcome as a three-way completion value: 0, 1 or 2. handleProcessFUCommand sets that value and
 * getCompletionValue returns it. The static invokeAsyncAction packs its arguments into named
 * transients, submits the action asynchronously, and maps each completion value its responder
 * receives to one of three localized status messages. Unlike the startup and shutdown variants,
 * this responder always writes a status text on a normal response.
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

public class ComponentUninstallFUImpl extends AbstractComponentFUImpl {
    /**
     * Holds 0, 1 or 2 after handleProcessFUCommand has run, and the default 0 before the first
     * run, which reads the same as success.
     */
    private int fCompletionValue;

    public int getCompletionValue() {
        return fCompletionValue;
    }

    public void handleProcessFUCommand() throws Throwable {
        fCompletionValue = 1;
        
        // When the orb is not running no uninstall is attempted and the value stays 1.
        if (getOrb().isRunning()) {
            IComponentManager compMgr = getOrb().getComponentManager();
            if (compMgr == null) {
                //An exception should be raised.
                ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");
                // A missing manager aborts the command with a localized message from the
                // ComponentMessages bundle.
                throw new NullPointerException(bundle.getString("FNGMC0802E"));
            }
            /* 0 if the uninstall succeeded, 2 if the component is not
             * installed; any other outcome leaves 1.
             */
            try {
                if (compMgr.uninstall(getComponentName(), getComponentVersion()))
                    fCompletionValue = 0;
            } catch (ComponentNotFoundException e) {
                fCompletionValue = 2;
            }
        }
    }

    /**
     * Invokes the uninstall action asynchronously and reports its outcome
     * in the given status.
     */
    public static void invokeAsyncAction(Object Resource,
                                                String Version,
                                                Object Orb,
                                                IFmkActivationManagerService act,
                                                IFmkContext context,
	                                            final JcStatusContribution status)
	 {
		// Initialize the input transients.
		FmkTransientMap inputTransients = new FmkTransientMap();
		McrPropertyName propertyName = new McrPropertyName("Orb", Object.class.getName());
		FmkTransient inputObject = new FmkTransient(propertyName, Orb);
		inputTransients.put(inputObject);
		// Version is optional: when it is null the map holds only the Orb and Resource entries,
		// two instead of three.
		if (Version != null) {
			propertyName = new McrPropertyName("Version", String.class.getName());
			inputObject = new FmkTransient(propertyName, Version);
			inputTransients.put(inputObject);
		}
		
		propertyName = new McrPropertyName("Resource", Object.class.getName());
		inputObject = new FmkTransient(propertyName, Resource);
		inputTransients.put(inputObject);

		// Now we need to define the action that will be invoked:
		McrID id = new McrID("MACImpl", "5.1.2", "ComponentUninstall");
    
		// Invoke the action
		act.performAsyncAction(context, id, true, null, inputTransients, new APfResponder() {

            protected void handleCancelled() {
				return;
			}

			protected void handleRespond() {
				// Loaded before the branch because every branch below sets a text from this
				// bundle.
				ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentResources");
				IFmkActionResults results =
					(IFmkActionResults) getResponse();
				
				// Worked case: with the orb stopped the command leaves 1, so the user sees
				// uninstallFail, not notInstalled.
				if (results.getCompletionValue().intValue() == 0) {
					status.setText(bundle.getString("uninstallOK"));
				} else if (results.getCompletionValue().intValue() == 2) {
					status.setText(bundle.getString("notInstalled"));
				} else {
					status.setText(bundle.getString("uninstallFail"));
				}
			}

			protected void handleThrowable() {
				// Failures are only printed, so the status keeps its previous text.
				getThrowable().printStackTrace();
			}

		});
	}

}
