/*
 * Abstract DeviceJob subtype that declares nothing beyond a string constant.
 */
package com.syrerio.dms.dmserver;

public abstract class BootstrapJob extends DeviceJob
{
  public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
  
}

// End of file
