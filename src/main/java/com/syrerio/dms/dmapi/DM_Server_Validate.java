/*
 * Validates server rows: after the generic superclass checks, an insert must carry a DMS_HOSTNAME
 * containing at least one dot, and an update gets the same dot check only when it sets that
 * column. Deletes and reads pass unchecked.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.ras.DMRASConstants;

import java.util.HashMap;

// Validation methods for server database entries; host names must contain a dot.
public class DM_Server_Validate extends DM_Validate implements ValidateInterface, DBConstants, DMRASConstants {

	public static final String copyright = "\n\n(C) Copyright Sample Systems 2000, 2002\n\n";
    private final static String s = copyright;

	public DM_Server_Validate() throws DMAPIException {
		super();
	}

	public void validateInsert(String tableName,Object validationInput) throws DMAPIException {
		super.validateInsert(tableName,validationInput);

		HashMap insertData = (HashMap) validationInput;
		String value = (String) insertData.get("DMS_HOSTNAME");
		// A dot anywhere counts, so "srv.local" passes and "srv" throws BadHostnameFormat.
		if ( value.indexOf(".") == -1 ) {
			throw new DMAPIException("BadHostnameFormat", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",null );
		}
	}
	public void validateDelete(String tableName,Object validationInput) throws DMAPIException {

	}
	public void validateUpdate(String tableName,Object validationInput) throws DMAPIException {
		super.validateUpdate(tableName,validationInput);

		HashMap setData = (HashMap) validationInput;
		// Updates that leave the host name alone skip the dot check, since the column is absent
		// from the set map.
		if ( setData.containsKey("DMS_HOSTNAME") ) {
			 String value = (String) setData.get("DMS_HOSTNAME");
			if ( value.indexOf(".") == -1 ) {
				throw new DMAPIException("BadHostnameFormat", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",null );
			}
		}
	}
	public void validateRead(String tableName,Object validationInput) throws DMAPIException {

	}
}
