/*
 * Shuts down one named component version through the orb's component manager and records the
 * outcome as an integer completion value. A static helper starts the same kind of work as an
 * asynchronous framework action. handleProcessFUCommand sets the value that getCompletionValue
 * returns: 2 means the manager reported the component as not found, and 1 covers every other
 * normal return. invokeAsyncAction packs its arguments into named transients and submits the
 * action, and its responder turns a completion value of 2 into a not-installed status message.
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

public class ComponentShutdownFUImpl extends AbstractComponentFUImpl {
    /**
     * Holds 1 or 2 after handleProcessFUCommand has run, and the default 0 before the first run.
     */
    private int fCompletionValue;

    public int getCompletionValue() {
        return fCompletionValue;
    }

    public void handleProcessFUCommand() throws Throwable {
        // Reset first so a reused instance never keeps an earlier 2; it also stays 1 when the orb
        // is not running, because nothing else is attempted then.
        fCompletionValue = 1;

        if (getOrb().isRunning()) {
            IComponentManager compMgr = getOrb().getComponentManager();
            if (compMgr == null) {
                //An exception should be raised.
                ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentMessages");
                // A missing manager aborts the command with a localized message from the
                // ComponentMessages bundle.
                throw new NullPointerException(bundle.getString("FNGMC0802E"));
            }
            try {
                // Only ComponentNotFoundException is caught here; any other failure propagates
                // through the throws clause and leaves the value at 1.
                compMgr.shutdownComponent(getComponentName(), getComponentVersion());
            } catch (ComponentNotFoundException e) {
                // 2 marks a component that is not installed
                fCompletionValue = 2;
            }
        }
    }

    /**
     * Invokes the shutdown action asynchronously and reports a missing
     * component in the given status.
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
		McrID id = new McrID("MACImpl", "5.1.2", "ComponentShutdown");
    
		// Invoke the action
		act.performAsyncAction(context, id, true, null, inputTransients, new APfResponder() {

            protected void handleCancelled() {
				return;
			}

			protected void handleRespond() {
				IFmkActionResults results =
					(IFmkActionResults) getResponse();
				
				// Only a completion value of 2 changes the status text; any other result,
				// including 1, leaves the status as it was.
				if (results.getCompletionValue().intValue() == 2) {
					ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentResources");
					status.setText(bundle.getString("notInstalled"));
				}
			}

			protected void handleThrowable() {
				// Failures are only printed, and the status contribution is not updated.
				getThrowable().printStackTrace();
			}

		});
	}

}
