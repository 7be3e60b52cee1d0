/*
 * Checks device rows before they are written: inserts get the generic table checks only when the
 * table has a definition, updates always get them, and deletes and reads pass without any checks.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.common.DBTable;
import com.syrerio.dms.common.DBTableUtil;
import com.syrerio.dms.ras.DMRASConstants;

import java.util.HashMap;

// Validation methods for device database entries.
public class DM_Device_Validate extends DM_Validate implements ValidateInterface, DBConstants, DMRASConstants {

	public static final String copyright = "\n\n(C) Copyright Sample Systems 2000, 2002\n\n";
    private final static String s = copyright;

	public DM_Device_Validate() throws DMAPIException {
		super();
	}

	public void validateInsert(String tableName,Object validationInput) throws DMAPIException {

		// Only tables with a known table definition get the generic validation.
		DBTable dbTable = DBTableUtil.getTableObject(tableName);
		// A null table object means no definition exists, so the insert is accepted without the
		// generic checks.
		if ( dbTable != null ) {
			super.validateInsert(tableName,validationInput);
       	}
       	
		HashMap insertData = (HashMap) validationInput;

	}
	public void validateDelete(String tableName,Object validationInput) throws DMAPIException {

	}
	public void validateUpdate(String tableName,Object validationInput) throws DMAPIException {
		// Unlike inserts, updates reach the superclass checks whether or not a table definition
		// exists.
		super.validateUpdate(tableName,validationInput);

		HashMap setData = (HashMap) validationInput;
	}
	public void validateRead(String tableName,Object validationInput) throws DMAPIException {

	}



}
