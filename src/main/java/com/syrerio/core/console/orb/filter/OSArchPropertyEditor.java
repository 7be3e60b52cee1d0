package com.syrerio.core.console.orb.filter;

import java.beans.PropertyEditor;

import sun.beans.editors.StringEditor;

/**
 * An editor for OS Arch property.
 * <P>
 * OS Arch has a list of predefined tags to choose from.
 *<TABLE ALIGN="CENTER" WIDTH="80%" BORDER="1" BGCOLOR="#009999">
 * <TR BGCOLOR="#000000"> <TH> <FONT COLOR="#009966" SIZE="2">x86</FONT>         </TH> </TR>
 * <TR BGCOLOR="#009966"> <TH> <FONT COLOR="#009999" SIZE="2">sparc</FONT>    </TH>  </TR>
 * <TR BGCOLOR="#009966"> <TH> <FONT COLOR="#009999" SIZE="2">i386</FONT>       </TH> </TR>
 * </TABLE>
 * <P>
 * Writting a tag in the editor must use one of the predefined tags above.     
 */
public class OSArchPropertyEditor extends StringEditor implements PropertyEditor {
   /**
    * Order matters: index 0 is the default tag returned by getDefaultTag and by the descriptor's
    * createDefaultValue.
    */
   private String[]    fOSArchList = new String[]{"x86", "sparc", "i386"};
   /**
    * Each editor gets its own array, but getTags hands out that array itself, so a caller writing
    * into it changes this editor's tags.
    */
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)33 1.1 mac/src/com/syrerio/core/console/orb/filter/OSArchPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:38:38 $";

   /**
    * Gets the default tag.
    *
    * @return The default tag.
    */
   public String   getDefaultTag ()      { return fOSArchList[0];  }

   /**
    * Gets the tags for OS Arch.
    *
    * @return An array containing the tag objects.
    */
   public String[] getTags ()            { return fOSArchList;     }
}
