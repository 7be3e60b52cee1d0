/*
 * Callbacks behind a JobBlock: check decides from the symbol table whether the block runs, and
 * expandBlock queues the block's commands into its sub-content.
 */
package com.syrerio.dms.plugin.base;

import java.util.Hashtable;

public interface JobBlockAdapter {
	
  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  static final String copyrightString = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  
  public boolean check(JobBlock block, Hashtable symbols)
	throws DeviceClassException;
  public void expandBlock(JobContent subContent, JobBlock block, Hashtable symbols)
	throws DeviceClassException;
}
