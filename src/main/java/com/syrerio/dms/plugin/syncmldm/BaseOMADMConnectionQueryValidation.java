package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.dmserver.ConnectionQueryValidationInterface;
import com.syrerio.dms.dmserver.DeviceManagementException;

public class BaseOMADMConnectionQueryValidation implements ConnectionQueryValidationInterface
{
  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

  /**
   * Method called to verify data in the ConnectionQuery object.
   * Accepts every query.
   * @param parameters the query to verify
   */
  public void validate( AbstractQuery parameters )
    throws DeviceManagementException
  {
  }
}
