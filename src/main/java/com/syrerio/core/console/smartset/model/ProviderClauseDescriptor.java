package com.syrerio.core.console.smartset.model;

import com.syrerio.core.smartSets.ProviderClause;

/** Provider clause 
*/
public class ProviderClauseDescriptor extends ProviderMetaDataDescriptor {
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

	private static final String sClassRevision ="$Revision: @(#)33 1.1 mac/src/com/syrerio/core/console/smartset/model/ProviderClauseDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:50:10 $";


	/** Creates an instance of ProviderClauseDescriptor for the specified provider clause 
	 * @param clause Clause value class and display name
	 */
	public ProviderClauseDescriptor(ProviderClause clause) {
		// The clause name doubles as the display name, and its value type code picks the value
		// class and operators.
		super(clause.getName(), clause.getValueType());
	}
}
