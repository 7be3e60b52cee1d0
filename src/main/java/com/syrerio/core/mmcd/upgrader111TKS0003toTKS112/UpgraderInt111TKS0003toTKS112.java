/*
 * Declares a marker-style interface that adds a name, a revision stamp and a licence notice as
 * string constants to the installer interface it extends, with no methods of its own.
 */
package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

public interface UpgraderInt111TKS0003toTKS112
    extends com.syrerio.core.mmcd.TKSInstallerInt
{


   /**
    * Interface fields are implicitly public static final, so implementers see this name directly.
    */
   public final static String NAME = "Upgrader111TKS0003toTKS112";
   public final static String sClassRevision = "@(#)15 1.2 orb/src/com/syrerio/core/mmcd/upgrader111TKS0003toTKS112/UpgraderInt111TKS0003toTKS112.java, mm_pnd, tks_1.1.0 01/05/10 16:47:53 $";

   public final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";

}
