package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFTableModel;

import java.util.ResourceBundle;

import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Table of attribute values: each row is an Object[] of {Attribute, Integer value index}, so a
 * multi-valued attribute takes several consecutive rows.
 */
public class DirContextAttributesTableModel extends HFTableModel
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
   private static final String sClassRevision = "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/directory/DirContextAttributesTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:25:15 $";

   private static final String className = DirContextAttributesTableModel.class.getName();

   /**
    * The directory context.
    */
   private DirContext context = null;

   /**
    * The abstract FUGUI.
    */
   private IAbstractFUGUI FUGUI = null;

   /**
    * Table model column definitions.
    */
   private static final int COLUMN_NAME          = 0;
   private static final int COLUMN_VALUE         = 1;
   private static final int COLUMN_EMPTY         = 2;
   private static final int numberColumns        = 3;

   /**
    * Indexed by the COLUMN_ constants; getColumnName throws for a column outside 0..2.
    */
   private String []        columnNames          = new String[numberColumns];

   /**
    * DirContextAttributesTableModel contructor.
    *
    * @param FUGUI This is the Function User GUI IAbstractFUGUI model.
    * @param context This is the directory context.
    */
   public DirContextAttributesTableModel(DirContext context, IAbstractFUGUI FUGUI)
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(18432L,className,"Constructor");

      // Get the resource bundle.
      ResourceBundle bundle = ResourceLoader.getBundle(DirectoryResources.class.getName());

      // Reset column names.

      columnNames[COLUMN_NAME]  = bundle.getString("ATTRIBUTE_NAME");
      columnNames[COLUMN_VALUE] = bundle.getString("VALUE");
      columnNames[COLUMN_EMPTY] = bundle.getString("EMPTY_VALUES");

      // Save input.
      this.FUGUI = FUGUI;

      // Set directory context.
      if (context != null)
      {
        this.context = context;

        DirContextAttributesDataProvider dataProvider =
          new DirContextAttributesDataProvider(context);

        setDataProvider(dataProvider);
      }

      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(18432L,className,"Constructor");
   }

   /**
    * Returns the most specific superclass for objects shown in a specific column.
    */
   public Class getColumnClass(int col)
   {
      // Column EMPTY is a Boolean
      if (col == COLUMN_EMPTY)
      {
         return Boolean.class;
      }
      // All others are Objects
      else
      {
         return Object.class;
      }
   }

   /**
    * Returns the number of columns in the object model.
    */
   public int getColumnCount()
   {
      return numberColumns;
   }

   /**
    * Returns the name of the column identified by col.
    */
   public String getColumnName(int col)
   {
      return columnNames[col];
   }

   /**
    * Return the object that should be displayed in the given column.
    */
   public Object getColumnObject(Object obj, int col)
   {
      // rowObject contains an array where:

      // rowObject[0] == attribute
      // rowObject[1] == index of the value being displayed.
      // Note there is an entry in the table for each value.

      Object[]   rowObject = (Object[])obj;

      // Get the attribute for this row
      Attribute attribute = (Attribute)rowObject[0];

      switch (col)
      {
         case COLUMN_NAME:

            return attribute.getID();

         case COLUMN_VALUE:

            // Get the value, based on the index for this row.

            if (attribute.size() != 0)
            {
               Integer  index = (Integer)rowObject[1];

               try
               {
                 return attribute.get(index.intValue());
               }
               catch(Throwable t)
               {
                  if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exception(16384L,className,"getColumnObject",t);
                  // A failed read is reported to the user and the cell shows null.
                  FUGUI.showThrowable(t);
               }
            }
            return null;

         case COLUMN_EMPTY:

            return new Boolean(attribute.size() == 0);

         default:
            return null;
      }
   }

   /**
    * Return true if the value can be changed.
    */
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      // Only VALUE cells are editable, and only when the value there is a String; binary or other
      // values stay read-only.
      boolean editable = columnIndex == COLUMN_VALUE;

      if (editable)
      {
         // Get row data.
         Object[] rowObject = (Object[])getRowObject(rowIndex);

         Attribute attribute = (Attribute)rowObject[0];

         editable = attribute.size() != 0;

         if (editable)
         {
            // Stays false if reading the value throws.
            editable = false;

            int index = ((Integer)rowObject[1]).intValue();

            try
            {
               if (attribute.get(index) instanceof String)
                  editable = true;
            }
            catch (Throwable t)
            {
               if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exception(16384L,className,"isCellEditable",t);
               FUGUI.showThrowable(t);
            }
         }
      }

      return editable;
   }

   /**
    * Sets the object value for the cell at columnIndex and rowIndex.
    */
   public void setValueAt(Object aValue, int rowIndex, int columnIndex)
   {
      if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.entry(16384L,className,"setValueAt");
      try
      {

         if (context != null)
         {
            // Get row data.
            Object[] rowObject = (Object[])getRowObject(rowIndex);

            Attribute attribute = (Attribute)rowObject[0];

            int index_of_value = ((Integer)rowObject[1]).intValue();
            // Kept so the local attribute can be restored if the directory update fails.
            Object oldValue = null;

            try
            {
              oldValue = attribute.get(index_of_value);
              // Set the new value.
              attribute.set(index_of_value, aValue);

              // Replace the attribute in the directory.
              ModificationItem item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute);

              // Build the modification list.
              ModificationItem items[] = { item };

              // Make call to the directory.
              context.modifyAttributes("", items);

              // Update the table model.

              // Get the first row and last row to update.
              int firstRow = rowIndex - index_of_value;
              int lastRow = rowIndex + (attribute.size() - index_of_value);

              fireTableRowsUpdated(firstRow, lastRow);
            }
            catch (Throwable t)
            {
              if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exception(16384L,className,"setValueAt",t);
              // Rolls back the local change so the table matches the directory again; a null old
              // value is not restored.
              if (oldValue != null)
                attribute.set(index_of_value, oldValue);
              FUGUI.showThrowable(t);
            }
         }
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging())
           AbstractLoggers.trace.exit(16384L,className,"setValueAt");
      }
   }
}
