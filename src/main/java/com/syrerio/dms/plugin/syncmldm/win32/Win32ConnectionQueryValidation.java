package com.syrerio.dms.plugin.syncmldm.win32;

import com.syrerio.dms.dmserver.ConnectionQueryValidationInterface;
import com.syrerio.dms.plugin.syncmldm.BaseOMADMConnectionQueryValidation;

/**
 * Connection query validation for Win32 devices; uses the behavior of
 * BaseOMADMConnectionQueryValidation unchanged.
 */

public class Win32ConnectionQueryValidation extends BaseOMADMConnectionQueryValidation implements
                                                                                      ConnectionQueryValidationInterface {
   /**
    * Adds no members; all validation comes from the base class, and the interface is declared here
    * as well.
    */
   public static final String copyright =
      "\n\n(C) Copyright Example Software 2000, 2002\n\n";


}
