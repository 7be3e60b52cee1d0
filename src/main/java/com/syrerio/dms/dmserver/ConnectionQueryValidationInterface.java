package com.syrerio.dms.dmserver;

import com.syrerio.dms.api.AbstractQuery;

/**
 * A ConnectionQueryValidationInterface is a interface that allows a generic way
 * of validating the query parameters for some queries.
 *
 */
public interface ConnectionQueryValidationInterface
{
  public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
  
  
  /**
   * Validates the given query.
   *
   * @param   query     The query to validate.
   */
  public void validate(AbstractQuery query)
    throws DeviceManagementException;
  
  
}

// End of file
