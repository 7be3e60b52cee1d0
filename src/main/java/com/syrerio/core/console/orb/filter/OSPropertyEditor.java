package com.syrerio.core.console.orb.filter;

import java.beans.PropertyEditor;

import sun.beans.editors.StringEditor;

/**
 * An editor for OS property.
 * <P>
 * OS has a list of predefined tags to choose from.
 *<TABLE ALIGN="CENTER" WIDTH="80%" BORDER="1" BGCOLOR="#009999">
 * <TR BGCOLOR="#000000"> <TH> <FONT COLOR="#009966" SIZE="2">Windows NT</FONT>  </TH> </TR>
 * <TR BGCOLOR="#009966"> <TH> <FONT COLOR="#009999" SIZE="2">Windows 2000</FONT> </TH> </TR>
 * <TR BGCOLOR="#009966"> <TH> <FONT COLOR="#009999" SIZE="2">Solaris</FONT>     </TH> </TR>
 * <TR BGCOLOR="#009966"> <TH> <FONT COLOR="#009999" SIZE="2">SunOS</FONT>       </TH> </TR>
 * <TR BGCOLOR="#009966"> <TH> <FONT COLOR="#009999" SIZE="2">Linux</FONT>       </TH> </TR>
 * </TABLE>
 * <P>
 * Writting a tag in the editor must use one of the predefined tags above.     
 */
public class OSPropertyEditor extends StringEditor implements PropertyEditor {
   /**
    * Index 0 decides the default value, so reordering this list changes what a new OS filter
    * starts with.
    */
   private String[] fOSList = new String[] {"Windows NT", "Windows 2000", "Solaris", "SunOS", "Linux"};
   /**
    * getTags returns this array directly, so changes made through it persist in this editor
    * instance.
    */
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
   private final static String sClassRevision = "$Revision: @(#)35 1.1 mac/src/com/syrerio/core/console/orb/filter/OSPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:39:04 $";

   /**
    * Gets the default tag.
    *
    * @return The default tag.
    */
   public String   getDefaultTag () { return fOSList[0];      }

   /**
    * Gets the tags for OS.
    *
    * @return An array containing the tag objects.
    */
   public String[] getTags ()       { return  fOSList;        }
}
