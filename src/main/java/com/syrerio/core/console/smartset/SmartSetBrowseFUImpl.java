/*
 * Keeps the object a smart-set browse view is opened on and lets callers ask what kind of object
 * it is. The constructor links this implementation to SmartSetBrowseFUGUI.
 * fromBackendModelToLocalModel reads the input transient value and stores it as the context only
 * when it is a provider, a collection or a smart set. The is...Explorer predicates then classify
 * whatever context is stored, and a null context counts as the root.
 */
package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.SmartSet;
import com.syrerio.core.console.smartset.model.SmartSetCollection;
import com.syrerio.core.console.smartset.model.SmartSetProvider;

public class SmartSetBrowseFUImpl extends AbstractGUIFUImpl {

    //{{{ Class declaration
	private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of IBM\n\n" +
		"5698-TKS\n\n" +
		"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)57 1.1 mac/src/com/syrerio/core/console/smartset/SmartSetBrowseFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:55:16 $";
	private static final String className = SmartSetBrowseFUImpl.class.getName();
    //}}}

    //{{{ Private Members
    private Object context;
    //}}}

    //{{{ Constructors
	public SmartSetBrowseFUImpl() {
		super(SmartSetBrowseFUGUI.class); 
 		// Entry and exit are logged back to back, and only when tracing is on, so no trace call is
 		// made otherwise.
 		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		} 
	}
    //}}}

    //{{{ Implemented methods
	/**
	 * Takes the input value received from the backend and keeps it as the
	 * browse context when it is a provider, a collection or a smart set.
	 */
	public void fromBackendModelToLocalModel() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "fromBackendModelToLocalModel");
		}

		Object arg = getInputTransientResourceValue();
		// Input of any other type, including null, is ignored, so the context keeps its earlier
		// value. If nothing was ever stored, the context stays null and isRootExplorer returns
		// true.
		if ((arg instanceof SmartSetProvider) || (arg instanceof SmartSetCollection) || (arg instanceof SmartSet)) {
			setSmartSetContext(arg);
		}
		

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "fromBackendModelToLocalModel");
		}
	}
    //}}}



    public java.lang.String getFUGUIName() {
	    // The name is a fixed literal that equals the simple name of the GUI class passed to the
	    // constructor.
	    return("SmartSetBrowseFUGUI");
    }

    //{{{ Other public methods
	public Object getSmartSetContext() {
		return context;
	}

	/**
	 * instanceof is false for null, so on a null context this and the other type checks return
	 * false and only isRootExplorer is true.
	 */
	public boolean isProviderExplorer() {
		return getSmartSetContext() instanceof SmartSetProvider;                     
	}

	public boolean isRootExplorer() {
		return getSmartSetContext() == null;
	}

	public boolean isSmartSetCollectionExplorer() {                              
		return getSmartSetContext() instanceof SmartSetCollection;                  
	}                                                                          

	public boolean isSmartSetExplorer() {
		return getSmartSetContext() instanceof SmartSet;                     
	}
    //}}}

    //{{{ Set methods
	protected void setSmartSetContext(Object context) {
		if (AbstractLoggers.trace.isLogging()) {                                                 
			AbstractLoggers.trace.entry(16384L, className, "setSmartSetContext");
		}
		
		// Unlike the backend path, no type check is done here. A non-null object of another type
		// makes all four predicates return false.
		this.context = context;

		if (AbstractLoggers.trace.isLogging()) {                                                    
			AbstractLoggers.trace.exit(16384L, className, "setSmartSetContext");
		}
	}
    //}}}

}
