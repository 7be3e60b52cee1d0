/*
 * Checks an incoming device message and signals rejection by throwing DeviceClassException;
 * JobContent's own implementation accepts everything.
 */
package com.syrerio.dms.plugin.base;

public interface JobMessageValidator {
  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  static final String copyrightString = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  public void validateMessage( Object input_message )
    throws DeviceClassException;
}
