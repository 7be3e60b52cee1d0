/*
 * Supplies the English labels that WorkstationMetaData.getLabel looks up by key, as a
 * ListResourceBundle built from one static table.
 */
package com.syrerio.core.console.meta.test;

import java.util.ListResourceBundle;

public class WorkstationResourceBundle extends ListResourceBundle
{

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
             "\n" +
             "5698-TKS\n" +
             "\n" +
             "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
             "\n" +
             "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
             "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)94 1.1 mac/src/com/syrerio/core/console/meta/test/WorkstationResourceBundle.java, mm_mac, tks_1.1.0 00/12/11 13:19:48 $";

   /**
    * Each row is a key and its text. Keys are a property or operator name plus _NAME or _DESC,
    * which is how populate and setOperators build them. A new property or operator therefore needs
    * both rows here, or its raw key appears as the label. Every key the shown descriptors request
    * is present.
    */
   private static final Object[][] contents = { { "WORKSTATION_NAME", "Workstation Status" }, { "WORKSTATION_DESC", "Status indicators of a workstation." }, { "DATE_NAME", "Date" }, { "DATE_DESC", "Date of collected event." }, { "MEM_USAGE_NAME", "Memory Usage" }, { "MEM_USAGE_DESC", "Percent of RAM memory used." }, { "CPU_USAGE_NAME", "CPU Usage" }, { "CPU_USAGE_DESC", "Percent of CPU cycles used." }, { "PROC_COUNT_NAME", "Process Count" }, { "PROC_COUNT_DESC", "Number of running processes." }, { "MACHINE_ID_NAME", "Machine Name" }, { "MACHINE_ID_DESC", "Name of workstation." }, { "OS_TYPE_NAME", "OS Type" }, { "OS_TYPE_DESC", "Type of operating system." }, { "OS_VERSION_NAME", "OS Version" }, { "OS_VERSION_DESC", "Version of operating system." }, { "EQ_NAME", "=" }, { "EQ_DESC", "equal to" }, { "LIKE_NAME", "like" }, { "LIKE_DESC", "simular to" }, { "LT_NAME", "<" }, { "LT_DESC", "less than" }, { "LE_NAME", "<=" }, { "LE_DESC", "less than or equal to" }, { "GT_NAME", ">" }, { "GT_DESC", "greater than" }, { "GE_NAME", ">=" }, { "GE_DESC", "greater than or equal to" } };

   public Object[][]
   getContents( )
   {
      // Returns the shared table itself; ListResourceBundle reads it to build its key lookup.
      return contents;
   }

}
