package com.syrerio.dms.api;

/**
 * This class contains an association between device job type
 * and its display view
 * 
 */

public class DisplayViewJobTypeAssoc  {
	/**
	 * Copyright statement string literal.
	 */
	public final static String copyright = "\n\n(C) Copyright Example Company 2000, 2002\n\n";
	
	/**
	 * Unlike DeviceJob, this class is not Serializable. Serializing it as it stands fails.
	 */
	long deviceClassID;		/* device class id */
	String jobType;			/* device job type */
	String displayViewName;	/* display view name */
	String tabLabelKey; 		/* tab label key */
	
	/** Constructor */
	
	public DisplayViewJobTypeAssoc() {
		// A deviceClassID of -1 marks an association whose device class has not been set. The
		// String fields start as null.
		deviceClassID = -1;
		jobType = null;
		displayViewName = null;
		tabLabelKey = null;
	}

	/**
	 * Constructor for Display View Job Type Association
	 * @param dcID
	 * @param jType
	 * @param tableName
	 * @param tabLabel
	 */
	
	public DisplayViewJobTypeAssoc(long dcID, String jType, 
			String tableName, String tabLabel) {
		
		deviceClassID = dcID;
		jobType = jType;
		// The argument named tableName is stored as the display view name.
		displayViewName = tableName;
		tabLabelKey = tabLabel;
	}
	
	/**
	 * set device class ID
	 * @param dcID
	 */
	public void setDeviceClassID(long dcID) {
		deviceClassID = dcID;
	}
	
	/**
	 * Get device class ID
	 * @return long
	 */
	public long getDeviceClassID() {
		return deviceClassID;
	}
	
	/**
	 * set job type 
	 * @param jType
	 */
	public void setJobType(String jType) {
		jobType = jType;
	}
	
	/**
	 * get job type
	 * @return jobType
	 */
	
	public String getJobType() {
		return jobType;
	}
	
	/** 
	 * set display view name
	 * @param tableName
	 */
	public void setDisplayViewName(String tableName) {
		displayViewName = tableName;
	}
	
	/**
	 * get display view name
	 * @return displayViewName
	 */
	public String getDisplayViewName() {
		return displayViewName;
	}
	
	/**
	 * set tab label
	 * @param tabLabel
	 */
	public void setTabLabelKey(String tabLabel) {
		tabLabelKey = tabLabel;
	}
	
	/**
	 * get tab label
	 * @return tabLabelKey
	 */
	public String getTabLabelKey() {
		return tabLabelKey;
	}
	
	
	/**
 	 *   Diagnostic method that dumps the class contents
	 *  @return String
	 */
	public String toString()
	{
	    // Fields that are null print as "null", and an unset device class shows as -1.
	    StringBuffer stb = new StringBuffer ();

	    stb.append( "DisplayViewJobTypeAssoc: " );
	    stb.append( " deviceClassID - " ).append( deviceClassID );
	    stb.append( " jobType - " ).append( jobType );
		stb.append( " displayViewName - " ).append( displayViewName );
		stb.append( " tabLabelKey - " ).append( tabLabelKey );
	   
	    
	    return stb.toString ();
	}

}
