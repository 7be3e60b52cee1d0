/*
 * Implements ValidateInterface by passing insert and update checks straight to the table-metadata
 * rules in DM_Validate, while delete, read and cancel accept any input without checking it.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.ras.DMRASConstants;

public class DM_SubmittedJob_Validate extends DM_Validate implements ValidateInterface, DMRASConstants {
    public final static String copyright = 
"\n\n" +
"(C) Copyright Example Corp 2000, 2002\n\n";
private final static String s=copyright;

	public DM_SubmittedJob_Validate() throws DMAPIException {

	}

	public void validateInsert( String tableName, Object validationInput ) throws DMAPIException {
		super.validateInsert( tableName, validationInput );
	}

	public void validateDelete( String tableName, Object validationInput ) throws DMAPIException {

	}

	public void validateUpdate( String tableName, Object validationInput ) throws DMAPIException {
		super.validateUpdate( tableName, validationInput );
	}

	public void validateRead( String tableName, Object validationInput ) throws DMAPIException {

	}
	
	/**
	 * Cancel is not part of ValidateInterface; like delete and read it returns without checking,
	 * so it never rejects input.
	 */
	public void validateCancel( String tableName, Object validationInput ) throws DMAPIException {

	}
}
