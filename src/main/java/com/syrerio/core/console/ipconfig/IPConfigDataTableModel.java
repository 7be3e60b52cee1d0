/*
 * Adapts a map of IP configuration values to a two-column Swing table of key and value. setData
 * snapshots the map's key set into an array that fixes row order and count. getValueAt takes the
 * first column from a static key-to-label table filled from the resource bundle at class load,
 * falling back to the raw key, and the second column from the live map. The key array is rebuilt
 * only by setData, so keys later added to the map are not shown and removed ones read as null.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class IPConfigDataTableModel extends AbstractTableModel {
   /**
    * The caller's map is held, not copied, so column 1 tracks later changes to existing entries.
    */
   private Map values;

   /**
    * Row order is the map's iteration order at the last setData; null before the first call, which
    * getRowCount treats as zero rows.
    */
   private String[] keys;
   /**
    * Shared by all instances; any key absent here is shown as-is in column 0.
    */
   private static HashMap keyToLabel =
      new HashMap();

   /**
    * Runs once at class load; if the bundle lacks any of these keys, getString throws and class
    * initialization fails.
    */
   static
   {
      ResourceBundle r =
         ResourceLoader.getBundle(IPConfigDataTableModel.classForName("com.syrerio.core.console.ipconfig.IPConfigResources").getName());

      keyToLabel.put("readCommName", r.getString("READ_CNAME_LABEL"));
      keyToLabel.put("writeCommName", r.getString("WRITE_CNAME_LABEL"));
      keyToLabel.put("port", r.getString("PORT_LABEL"));
      keyToLabel.put("retries", r.getString("RETRIES_LABEL"));
      keyToLabel.put("timeout", r.getString("TIMEOUT_LABEL"));
      keyToLabel.put("deviceSecurityGroup", r.getString("SEC_GROUP_LABEL"));
      keyToLabel.put("customerName", r.getString("CUST_NAME_LABEL"));
   }

   private static final String COPYRIGHT =
	      "\nLicensed Materials - Property of IBM\n" +
	      "\n" +
	      "5698-TKS\n" +
	      "\n" +
	      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
	      "\n" +
	      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";   //$NON-NLS-4$
	   private static final String sClassRevision =
	      "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/ipconfig/IPConfigDataTableModel.java, mm_mac, tks_1.1.0 00/12/11 14:24:53 $"; //$NON-NLS-1$

   public Class getColumnClass(int c)
   {
      return IPConfigDataTableModel.classForName("java.lang.String");
   }

   public int getColumnCount()
   {
      return 2;
   }

   public String getColumnName(int col)
   {
      // Any index other than 0, in range or not, is named Value.
      return col == 0 ? "Key" : "Value"; //$NON-NLS-2$ //$NON-NLS-1$
   }

   public int getRowCount()
   {
      if (keys == null)
         return 0;
      return keys.length;
   }

   /**
    * A table asks only for rows below getRowCount, which is zero before setData; e.g. with keys
    * {port, retries, timeout}, row 2 col 0 gives the label for timeout and col 1 gives
    * values.get("timeout").
    */
   public Object getValueAt(int row, int col)
   {
      Object value;
      if (col == 0)
      {
         value = keyToLabel.get(keys[row]);
         if (value == null)   // no label known for this key, show the key itself
            value = keys[row];
      }
      else
         value = values.get(keys[row]);
      return value;
   }

   /**
    * Replaces both the map and the key snapshot, then fires a full data change so listening tables
    * re-query the row count and every cell; a null map fails at size().
    */
   public void setData(Map values)
   {
      this.values = values;
      int i = 0;
      keys = new String[values.size()];
      for (Iterator it = values.keySet().iterator(); it.hasNext();)
      {
         // Keys are cast to String, so a non-String key throws ClassCastException here, after
         // values is replaced but before listeners are told.
         String key = (String)it.next();
         keys[i++] = key;
      }

      fireTableDataChanged();
   }
   static Class classForName(String name) {	   
	   try {
		   return Class.forName(name);
	   } catch (ClassNotFoundException e) {
		   throw new NoClassDefFoundError(e.getMessage());
	   }
   }

}
