/*
 * Factory that the device class supplies so JobContent can build job contents, including
 * sub-contents created with a null job and context.
 */
package com.syrerio.dms.plugin.base;

import com.syrerio.dms.dmserver.DeviceJob;

public interface JobContentCreator {
  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  static final String copyrightString = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  
  public JobContent createJobContent(DeviceJob job, DeviceContext devContext);
}
