/*
 * Validates software rows: inserts run the generic superclass checks and then require SW_URL to
 * parse as a java.net.URL, while updates run the same generic checks and then refuse any change to
 * SW_URL or SW_TYPE. Deletes and reads are accepted unchecked.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.ras.DMRASConstants;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

// Validation methods for software database entries; the URL and type cannot be changed by an update.
public class DM_Software_Validate extends DM_Validate implements ValidateInterface, DBConstants, DMRASConstants {

	public static final String copyright = "\n\n(C) Copyright Sample Systems 2000, 2002\n\n";
    private final static String s = copyright;

	public DM_Software_Validate() throws DMAPIException {
		super();
	}

	public void validateInsert(String tableName,Object validationInput) throws DMAPIException {
		super.validateInsert(tableName,validationInput);

		HashMap insertData = (HashMap) validationInput;
		String url = (String) insertData.get("SW_URL");
		try {
			new URL(url);
		}
		catch ( MalformedURLException e1 ) {
			throw new DMAPIException( "SWMalformedURLForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", url, null );
		}
	}
	public void validateDelete(String tableName,Object validationInput) throws DMAPIException {

	}
	public void validateUpdate(String tableName,Object validationInput) throws DMAPIException {
		super.validateUpdate(tableName,validationInput);
		HashMap setData = (HashMap) validationInput;
		// The key's presence alone rejects the update, even if the value equals the stored one;
		// the URL check runs first, so a map with both keys reports the URL error.
		if ( setData.containsKey("SW_URL") ) {
			throw new DMAPIException("SwURLCannotBeChanged", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null );
		}
		if ( setData.containsKey("SW_TYPE") ) {
			throw new DMAPIException("SwTypeCannotBeChanged", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null );
		}
	}
	public void validateRead(String tableName,Object validationInput) throws DMAPIException {

	}
}
