/*
 * Validates notification rows by passing inserts and updates straight to the generic checks in the
 * superclass; deletes and reads are accepted with no checks, so any rule for these tables comes
 * from the superclass.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.ras.DMRASConstants;

// Validation methods for notification database entries.
public class DM_Notification_Validate extends DM_Validate implements ValidateInterface, DBConstants, DMRASConstants {

	public static final String copyright = "\n\n(C) Copyright Sample Systems 2000, 2002\n\n";
    private final static String s = copyright;

	public DM_Notification_Validate() throws DMAPIException {
		super();
	}

	public void validateInsert(String tableName,Object validationInput) throws DMAPIException {
		super.validateInsert(tableName,validationInput);

	}
	/**
	 * Empty body: a delete raises no exception here.
	 */
	public void validateDelete(String tableName,Object validationInput) throws DMAPIException {

	}
	public void validateUpdate(String tableName,Object validationInput) throws DMAPIException {
		super.validateUpdate(tableName,validationInput);

	}
	public void validateRead(String tableName,Object validationInput) throws DMAPIException {

	}
}
