package com.syrerio.dms.dmapi;

import com.syrerio.dms.ras.DMRASConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

// This server class provides the application program interface for the processing
// of the server requests for the database.
/** This server class provides the application program interface
<p>The following object types are supported with the DM_Server class.
<pre>
DMS_SERVER (represents the dms_server table)
</pre>
<p>A description of the methods is as follows:
<p>createServer() - used for creating the server information in the database.
<p>deleteServer() - used for deleting the server information from the database.
<p>updateServer() - used for updating the server information in the database.
<p>readServer() - used for reading server information from the database.
*/
public class DM_Server extends DM_Object implements Serializable, DMRASConstants {

	public static final String copyright = "\n\n(C) Copyright Sample Systems 2000, 2002\n\n";
    private final static String s = copyright;

	private static final String CLASS_NAME = "com.syrerio.dms.dmapi.DM_Server";
	private final static String WORD_NULL = "NULL";
	/**
	 * Shared by every instance. It is filled from the base class on first construction and reused
	 * afterwards.
	 */
	private static ValidateInterface validationClass = null;

	/** Class constructor.
	 */
	protected DM_Server() {
		super();
		if ( validationClass != null ) {
			super.setValidationClass(validationClass);
		} else {
			setupValidationClass();
		}
	}

	private synchronized void setupValidationClass() {
		validationClass = super.getValidationClass();
	}

	/** Insert server information into the database.
	 @param entry
	*/
	public static HashMap createServer(HashMap entry)
		throws DMAPIException {
		// This method has no null or empty check of its own, so input checking rests on
		// validateInsert. DMS_ID_seq is passed as the sequence name, unlike the notification
		// inserts.
		DM_Server s = new DM_Server();
		s.validateInsert("DMS_SERVER",entry);
		return s.createDataBaseEntries("DMS_SERVER",entry,"DMS_ID_seq");
	}

	/** Delete server information from the database.
	 @param where
	*/
	public static int deleteServer(String where)
		throws DMAPIException {
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Server s = new DM_Server();
		// Here the validation input is the where string itself, not a map.
		s.validateDelete("DMS_SERVER",where);
		return s.deleteDataBaseEntries("DMS_SERVER",where);
	}

	/** Read server information from the database.
	 @param elements
	 @param where
	 @param order
	 @param maxResultSize
	*/
	public static ArrayList readServer(ArrayList elements, String where, String order, long maxResultSize)
		throws DMAPIException {
		// Reads do no validation and accept a null or empty where clause.
		DM_Server s = new DM_Server();
		return s.readDataBaseEntries("DMS_SERVER",elements,where,order,maxResultSize);
	}

	/** Update server information in the database.
	 @param set
	 @param where
	*/
	public static int updateServer(HashMap set,String where)
		throws DMAPIException {
		// The where clause is checked before the set map, so a call missing both reports the
		// missing where clause.
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		if ( set == null || set.size() == 0 ) {
			throw new DMAPIException( "MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Server s = new DM_Server();
		s.validateUpdate("DMS_SERVER",set);
		return s.updateDataBaseEntries("DMS_SERVER",set,where);
	}

  }
