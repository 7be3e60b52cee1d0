package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *  This class captures and restores the column widths of a table,
 *  falling back on the width of the column header plus some extra
 *  space for columns that have no captured width.
 *
 *  @see javax.swing.table.TableColumn
 *  @see javax.swing.table.TableColumnModel
 */
public class HFTableColumnManager
implements Serializable {
   /**
    * The copyright statement.
    */
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example" +
      " Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricte" +
      "d Rights - Use, duplication or disclosure\nrestricted by GSA ADP Sched" +
      "ule Contract with Example Vendor.\n";

   /**
    * Source File Identifier Tag
    */
   private static final String sClassRevision =
      "$Revision: @(#)27 1.1 mac/src/com/syrerio/core/console/hf/HFTableColum" +
      "nManager.java, mm_mac, tks_1.1.0 00/12/11 15:54:51 $";

   /**
    * Holds the Class object once it is loaded, so the initializer of className below loads it by
    * name only when this field is still null.
    */
   static Class hfTableColumnManagerClass;

   /**
    * The name of the class to the logger.
    */
   private static final String className = 
      (hfTableColumnManagerClass != null ? hfTableColumnManagerClass :
      (hfTableColumnManagerClass = loadClass(
      "com.syrerio.core.console.hf.HFTableColumnManager"))).getName();
         
   /**
    * The array of column widths.
    */
   private transient ArrayList cwidths;

   /**
    *  The constructor.
    *
    *  @param  table  JTable to be managed.  
    */
   public HFTableColumnManager (
      JTable table) {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(
            18432L, className, "Constructor", table);
      }
      // Automatic resizing is turned off so that the widths set on the columns stay as given
      // instead of being spread over the width of the table.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      cwidths = new ArrayList();

      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(
            18432L, className, 
            "Constructor");
      }
   }

   /**
    *  This method remembers the column widths of the
    *  passed JTable.
    *
    *  @param  table  The JTable.
    *
    *  @see    restoreColumnWidths
    *  @see    restoreAndGenerateColumnWidths
    *  @see    resetWidths
    */
   public void captureColumnWidths(
      JTable table) {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "captureColumnWidths", table);
      }
      TableColumnModel colModel = table.getColumnModel();
      int c = colModel.getColumnCount();
      for (int i = 0; i < c; i++) {
         TableColumn col = colModel.getColumn(i);
         // The preferred width is captured, and it is what setColumnWidth sets again on restore.
         Integer width = new Integer(col.getPreferredWidth());
         // Entries past the current column count are kept, so a table that shrinks and grows again
         // gets its earlier widths back by position.
         if (cwidths.size() > i)
            cwidths.set(i, width);
         else
            cwidths.add(width);
      }
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "captureColumnWidths");
      }
   }

   /**
    * This method obtains the class definition for the given name.
    *
    * @param   name   The string reference to the class.
    *
    * @return  Class  The loaded class.
    */
   static Class loadClass(String name) {
      // A missing class is turned into NoClassDefFoundError, so the failure surfaces as an error
      // while the class is being initialized, not as a checked exception.
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    *  Returns the number of captured column width entries.
    *
    *  @return  int  The column width count
    *
    *  @see resetWidths
    *  @see captureColumnWidths
    *  @see restoreColumnWidths
    */
   public int getColumnWidthCount(
   ) {
      // Counts captured entries, which can be more or fewer than the columns of any one table.
      return cwidths.size();
   }

   /**
    *  This method drops all the captured column widths and
    *  recomputes new ones from the column headers.
    *
    *  @param  table  The table to be resized
    *
    *  @see  restoreColumnWidths
    *  @see  restoreAndGenerateColumnWidths
    */
   public void resetWidths (
      JTable table) {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "resetWidths");
      }
      // just create a new blank column width list, restoreAndGenerateColumnWidths
      // will call setColumnWidth() which will reset the widths
      cwidths = new ArrayList();
      // With the list empty, every column gets the width of its header plus padding; the new
      // widths are not captured until captureColumnWidths is called.
      restoreAndGenerateColumnWidths(table);
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "resetWidths");
      }
   }

   /**
    *  This method restores the captured widths of the columns and
    *  generates widths from the column headers for the remaining columns.
    *
    *  @param  table  JTable to be resized.
    *
    *  @see restoreColumnWidths
    */
   public void restoreAndGenerateColumnWidths(
      JTable table) {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "restoreAndGenerateColumnWidths", table);
      }
      Font font =(Font)UIManager.get("TitledBorder.font");
      FontMetrics metrics = table.getFontMetrics(font);
      // Padding of two widest glyph advances, so a header 60 pixels wide with a max advance of 9
      // gets a column 78 pixels wide.
      int space = metrics.getMaxAdvance() * 2;

      TableColumnModel colModel = table.getColumnModel();
      int c = colModel.getColumnCount();
      for (int i = 0; i < c; i++) {
         TableColumn col = colModel.getColumn(i);
         int width;
         // Widths are matched to columns by position only, so a reordered or replaced column takes
         // the width stored at its index.
         if (cwidths.size() > i) {
            width = ((Integer)cwidths.get(i)).intValue();
         } else {
            /*
             *  The column header width plus twice the max string advance
             *  for good measure
             */
            width = metrics.stringWidth(col.getHeaderValue().toString()) + space;
         }
         this.setColumnWidth(col, width);
      }
      // Runs after all widths are set, so the table lays out once with the final values.
      this.tableHack(table);
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "restoreAndGenerateColumnWidths");
      }
   }

   /**
    *  This method restores the widths of the columns to the captured
    *  widths, as far as widths were captured.
    *
    *  @param  table  JTable to be resized.
    *
    *  @see restoreAndGenerateColumnWidths
    */
   public void restoreColumnWidths(
      JTable table) {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "restoreColumnWidths", table);
      }
      TableColumnModel colModel = table.getColumnModel();
      int c = colModel.getColumnCount();
      int cw = cwidths.size();
      // Only as many columns as have captured widths are touched; the rest keep their current
      // widths.
      if (c > cw)
         c = cw;
      for (int i = 0; i < c; i++)
         this.setColumnWidth(colModel.getColumn(i),
            ((Integer)cwidths.get(i)).intValue());
      this.tableHack(table);
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "restoreColumnWidths");
      }
   }

   /**
    *  This method will set the provided column to the specified width.
    *
    *  @param  col    Column to be resized.
    *  @param  width  width of the specified column.
    */
   protected void setColumnWidth(
      TableColumn col,
      int width) {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L, className, 
            "setColumnWidth", col, new Integer(width));
      }
      // Max and min are widened first, because TableColumn clamps the width to those bounds and
      // would otherwise drop a width outside them.
      if (width > col.getMaxWidth()) {
         col.setMaxWidth(width);
      }
      if (width < col.getMinWidth()) {
         col.setMinWidth(width);
      }
      col.setWidth(width);
      col.setPreferredWidth(width);
      if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L, className, 
            "setColumnWidth");
      }
   }

   /**
    * Hack to force swing to wake up and render the columns
    * correctly.
    *
    * @param  table JTable to reset size on.
    */
   private void tableHack(
      JTable table) {
      // The size is grown by one pixel and then set back, so both calls change the size and the
      // table is laid out again, while the final size stays the same.
      Dimension d = new Dimension(table.getSize());
      d.width++;
      d.height++;
      table.setSize(d);
      d.width--;
      d.height--;
      table.setSize(d);
   }
}
