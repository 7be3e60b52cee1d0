/*
 * Carries installer input directories and optional fixed ORB id, and returns boot print ORB ids.
 */
package com.syrerio.core.ns;

import java.io.File;

public class IDNSInstallData
{
   public File   vaultDir  = null;
   public boolean traceOn = false;
   
   public String orbid = null;
   
   public File[] bpVaultDirs = null;
   public String[] bpOrbids = null;
   
}
