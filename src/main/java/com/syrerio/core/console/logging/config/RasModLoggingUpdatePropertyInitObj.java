/*
 * Bundles the logging data, the logging panel and the chosen element list with an action type, so
 * they can be handed on as one object. The constructor used fixes the action: the three-argument
 * form gives ACTION_UPDATE with create type 0, and the four-argument form gives ACTION_CREATE with
 * the given create type. No setters exist, so these values do not change after construction. The
 * Vector is stored by reference, so later changes to it by its owner show through
 * getChosenElementList.
 */
package com.syrerio.core.console.logging.config;

import java.util.Vector;

public final class RasModLoggingUpdatePropertyInitObj
{
	  private final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
 private final static String sClassRevision = "$Revision: @(#)70 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingUpdatePropertyInitObj.java, mm_mac, tks_1.1.0 00/12/11 16:03:35 $";
 static Class ownClass;
 /**
  * The Class is loaded by name through loadClass and cached in ownClass. If it cannot be found, a
  * NoClassDefFoundError is thrown while this class initializes.
  */
 private final static String CLASS_NAME = (ownClass != null ? ownClass : (ownClass = loadClass("com.syrerio.core.console.logging.config.RasModLoggingUpdatePropertyInitObj"))).getName();

  
/**
 * These are the two values getActionType can return.
 */
public static final int ACTION_UPDATE 		= 0;
public static final int ACTION_CREATE 		= 1;

	private RasModLoggingData modLoggingData_ = null;
	private RasModLoggingPanel modLoggingPanel_ = null;
	private Vector chosenElementList_ = null;
	private int actionType_ = ACTION_UPDATE;
	private int createType_ = 0;
	
    public RasModLoggingUpdatePropertyInitObj(RasModLoggingData modLoggingData, RasModLoggingPanel modLoggingPanel, Vector chosenElementList){
    	super();
    	modLoggingData_ = modLoggingData;
    	modLoggingPanel_ = modLoggingPanel;
    	chosenElementList_ = chosenElementList;
    	actionType_ = ACTION_UPDATE;
    	createType_ = 0;
    }
    
    /**
     * createType is stored as given, with no range check.
     */
    public RasModLoggingUpdatePropertyInitObj(RasModLoggingData modLoggingData, RasModLoggingPanel modLoggingPanel, Vector chosenElementList, int createType){
    	super();
    	modLoggingData_ = modLoggingData;
    	modLoggingPanel_ = modLoggingPanel;
    	chosenElementList_ = chosenElementList;
    	actionType_ = ACTION_CREATE;
    	createType_ = createType;
    }

    static Class loadClass(String className)
    {
       try
       {
          return Class.forName(className);
       }
       catch (ClassNotFoundException e)
       {
          throw new NoClassDefFoundError(e.getMessage());
       }
    }

	public int getActionType(){
		return actionType_;
	}


	public Vector getChosenElementList(){
		return chosenElementList_;
	}


	/**
	 * Returns 0 for any object built with the update constructor.
	 */
	public int getCreateType(){
		return createType_;
	}


	public RasModLoggingData getModLoggingData(){
		return modLoggingData_;
	}


	public RasModLoggingPanel getModLoggingPanel(){
		return modLoggingPanel_;
	}
		
}
