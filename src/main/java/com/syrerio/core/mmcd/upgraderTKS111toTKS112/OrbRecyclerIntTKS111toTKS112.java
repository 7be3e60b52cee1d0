package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.syrerio.core.mmcd.TKSOrbRecyclerInt;

/** 
 * This interface describes the OrbRecyclerTKS111toTKS112 configuration parameters 
 *
 */
public interface OrbRecyclerIntTKS111toTKS112 extends TKSOrbRecyclerInt {

    public static final String COPYRIGHT = 
       "\nLicensed Materials - Property of IBM\n"
       + "\n5698-TKS\n"
       + "\nCopyright IBM Corp. 2001 All Rights Reserved\n"
       + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
       + "restricted by GSA ADP Schedule Contract with IBM Corp.\n" ;


    public static final String sClassRevision = 
	    "@(#)22"+
	    " 1.1 orb/src/com/syrerio/core/mmcd/upgraderTKS111toTKS112/OrbRecyclerIntTKS111toTKS112.java, mm_pnd, tks_1.1.0"+
	    " 01/05/08 15:50:56";

    /**
     * A compile-time constant, so any class that reads it gets this exact text.
     */
    public static final String NAME = "OrbRecyclerImplTKS111toTKS112";
}
