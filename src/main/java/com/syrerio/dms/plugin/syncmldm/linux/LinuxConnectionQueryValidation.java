package com.syrerio.dms.plugin.syncmldm.linux;

import com.syrerio.dms.dmserver.ConnectionQueryValidationInterface;
import com.syrerio.dms.plugin.syncmldm.BaseOMADMConnectionQueryValidation;

/**
 * No methods are defined here, so every interface method is served by the inherited code.
 */
public class LinuxConnectionQueryValidation extends BaseOMADMConnectionQueryValidation implements ConnectionQueryValidationInterface {
// ----------------------------------
// Class variables
// ----------------------------------

  public static final String copyright =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

}
