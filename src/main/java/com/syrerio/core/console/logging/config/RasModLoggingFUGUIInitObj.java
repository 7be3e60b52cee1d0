/*
 * Carries an optional orb, orbset, orb collection and resource name to the logging GUI's init,
 * which builds its data from the first non-null one in that order, or a default when all are null.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.Orbset;

public final class RasModLoggingFUGUIInitObj {

	private static final String CLASS_NAME = RasModLoggingFUGUIInitObj.class.getName();

	private Orbset orbset_;
	private Orb orb_;
	private IOrbCollection orbCollection_;
	private String resourceName_;
	
	/**
	 * Constructor for a RasModLoggingFUGUIInitObj.
	 */
	public RasModLoggingFUGUIInitObj(Orb orb, Orbset orbset,
			IOrbCollection orbCol, String resourceName) {
		// Any argument may be null; none is checked here.
		super();
		// Do not do anything heavyweight here! 
		orb_ = orb;
		orbset_ = orbset;
		orbCollection_ = orbCol;
		resourceName_ = resourceName;
	}
	
	public Orb getOrb(){
		return orb_;
	}
	
	public IOrbCollection getOrbCollection(){
		return orbCollection_;
	}
	
	public Orbset getOrbset(){
		return orbset_;
	}
	
	public String getResourceName(){
		return resourceName_;
	}	
}
