/*
 * Declares the installer interface for the TKS111-to-TKS112 upgrader. It adds only constant fields
 * to what it inherits from TKSInstallerInt.
 */
package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.syrerio.core.mmcd.TKSInstallerInt;

public interface  UpgraderIntTKS111toTKS112 extends TKSInstallerInt
{
	/**
	 * Interface fields are implicitly public, static and final, so NAME is a shared constant for
	 * every implementor.
	 */
	public String NAME = "UpgraderTKS111toTKS112";

	static final String sClassRevision = "$ @" + "(#)29 1.2 orb/src/com/syrerio/core/mmcd/upgraderTKS111toTKS112/UpgraderIntTKS111toTKS112.java, mm_pnd, tks_1.1.0 01/05/10 16:48:06 $";

   static final String COPYRIGHT =
   "\nLicensed Materials - Property of IBM\n" +
   "\n"+
   "5698-TKS\n"+
   "\n"+
   "Copyright IBM Corp. 2001 All Rights Reserved\n"+
   "\n"+
   "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
   "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

}
