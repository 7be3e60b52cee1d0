package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

import com.syrerio.core.mmcd.TKSOrbRecyclerInt;

/**
 * Defines the interface and constants for the MMCD Orb Recycler Facility for 
 * All Components updated to TKS 1.1.2 during MMCD Upgrader execution 
 * (e.g. in 1.1.1 TKS 0003).
 */
public interface OrbRecyclerInt111TKS0003toTKS112 extends 
		TKSOrbRecyclerInt  {

	/**
	 * Interface constants are implicitly public, static and final, so every implementing class
	 * inherits this text unchanged.
	 */
	public final static String COPYRIGHT = 
"\nLicensed Materials - Property of IBM\n"+
"\n"+
"5698-TKS\n"+
"\n"+
"Copyright IBM Corp. 2001 All Rights Reserved\n"+
"\n"+
"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	public final static String sClassRevision = "@(#)08 1.1 orb/src/com/syrerio/core/mmcd/upgrader111TKS0003toTKS112/OrbRecyclerInt111TKS0003toTKS112.java, mm_pnd, tks_1.1.0 01/05/08 15:50:33";
	/**
	 * NAME holds an Impl class name, not this interface's name, so renaming either side means
	 * updating this string by hand.
	 */
	public final static String NAME = "OrbRecyclerImpl111TKS0003toTKS112";

}
