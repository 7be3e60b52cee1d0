/*
 * Holds the smart-set provider that the provider view displays. The constructor names
 * ViewProviderFUGUI as its GUI. fromBackendModelToLocalModel keeps the input transient value only
 * when it is a SmartSetProvider, and the GUI reads it back with getProvider. Input of any other
 * type leaves the earlier provider in place, which is null until the first valid input arrives.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.SmartSetProvider;

public class ViewProviderFUImpl extends AbstractGUIFUImpl {

    //{{{ Class declaration
	private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of IBM\n\n" +
		"5698-TKS\n\n" +
		"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)63 1.1 mac/src/com/syrerio/core/console/smartset/ViewProviderFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:56:25 $";
	private static final String className = ViewProviderFUImpl.class.getName();
    //}}}

    //{{{ Private Members
    private SmartSetProvider provider;
    //}}}

    //{{{ Constructors
	public ViewProviderFUImpl() {
		super(ViewProviderFUGUI.class); 
 		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		} 
	}
    //}}}

    //{{{ Implemented methods
	/**
	 * Takes the input value received from the backend and keeps it as the
	 * local provider when it is a SmartSetProvider.
	 */
	public void fromBackendModelToLocalModel() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "fromBackendModelToLocalModel");
		}

		Object arg = getInputTransientResourceValue();
		
		// The instanceof check makes the cast below succeed, and a null input fails the check, so
		// null never clears a stored provider.
		if (arg instanceof SmartSetProvider) {
			setProvider((SmartSetProvider)arg);
		} 

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "fromBackendModelToLocalModel");
		}
	}
    //}}}



    public java.lang.String getFUGUIName() {
	    // The name is a fixed literal that equals the simple name of the GUI class passed to the
	    // constructor.
	    return("ViewProviderFUGUI");
    }

    //{{{ Other public methods
	public SmartSetProvider getProvider() {
		return provider;
	}
    //}}}

    //{{{ Set methods
	protected void setProvider(SmartSetProvider provider) {
		// Any value is accepted here, including null, whereas the backend path never stores null.
		this.provider = provider;
	}
    //}}}

}
