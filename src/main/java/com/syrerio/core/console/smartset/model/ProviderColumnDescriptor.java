package com.syrerio.core.console.smartset.model;

import com.syrerio.core.smartSets.ProviderColumn;

/** Provider column 
 */

public class ProviderColumnDescriptor extends ProviderMetaDataDescriptor {
	private static final String COPYRIGHT = "\n" +
		 "Licensed Materials - Property of Example Vendor" 
		+ "\n\n" + 
		"5698-TKS" 
		+ "\n\n" +
		"Copyright Example Vendor 1999, 2001 "
		+ "All Rights Reserved" + "\n\n" +
		"US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure" + "\n" +
		"restricted by GSA ADP Schedule Contract "
		+ "with Example Vendor." + "\n";

	private static final String sClassRevision ="$Revision: @(#)32 1.1 mac/src/com/syrerio/core/console/smartset/model/ProviderColumnDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:49:57 $";

	private boolean isJoinable_;
	private boolean isSearchable_;

	/** Creates an instance of ProviderColumnDescriptor for the specified provider column 
	 * @param column Column value class and display name
	 */
	public ProviderColumnDescriptor(ProviderColumn column) {
		// The type code comes from getColumnType, while the joinable and searchable flags are
		// copied once and not refreshed.
		super(column.getName(), column.getColumnType());
		isJoinable_ = column.is_joinable();
		isSearchable_ = column.is_searchable();
	}

	/** Returns true if this column can be joined */
	public boolean isJoinable() {
		return isJoinable_;
	}

	/** Returns true if this column can be searched upon */
	public boolean isSearchable() {
		return isSearchable_;
	}
}
