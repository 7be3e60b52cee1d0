package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.intl.IntlPreferences;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTable;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTableModel;

import javax.swing.table.TableModel;

/**
 * <code>SmartSetColumnSelectionTable</code> extends <code>UilSFSelectionTable</code>.
 * Provides a check box table subclass which populates the check box table with data from
 * a provided IMetaPropertySetDescriptor object.
 */
public class SmartSetColumnSelectionTable extends UilSFSelectionTable
{

   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor Inc.\n\n" +
      "5698-TKS\n\n" +
      "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
      "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

   private static final String sClassRevision =
      "$Revision: @(#)55 1.1 mac/src/com/syrerio/core/console/smartset/gui/SmartSetColumnSelectionTable.java, mm_mac, tks_1.1.0 00/12/11 13:54:52 $";

   // metadata describing the selectable columns
   IMetaPropertySetDescriptor metadata_;

   /**
    * This creates an instance of a <code>SmartSetColumnSelectionTable</code> which uses
    * the provided <code>IMetaPropertySetDescriptor</code> object for data set metadata.
    * <p>
    * @param metaData metadata for the table
    * @param columns indicates which columns are checked for default
    * @param intl IntlPreferences object for Locale
    */
   public SmartSetColumnSelectionTable(IMetaPropertySetDescriptor metaData, String[] columns, IntlPreferences intl)
   {

      super(intl);
      metadata_ = metaData;
      this.setModel(new UilSFSelectionTableModel(new ProviderColumnTableModel(metadata_)));

      if ( columns != null )
      {

         IMetaPropertyDescriptor[] set = metadata_.getPropertyDescriptors();

         for ( int i = 0; i < set.length; i++ )
         {

            IMetaPropertyDescriptor descriptor = set[ i ];
            String                  name = descriptor.getName();

            for ( int j = 0; j < columns.length; j++ )
            {

               // Names in columns that match no descriptor are ignored; a duplicate name selects
               // the row only once.
               if ( name.equals( columns[ j ] ) )
               {

                  // The row index i follows the order of getPropertyDescriptors.
                  this.setViewRowSelected( i, true );
                  break;
               }
            }
         }
      }
      else
      {

         // With no default list every row starts unchecked.
         this.setAllUserRowsSelected( false );
      }
   }
   /**
    * This returns an integer value representing the number of columns checked.
    * <p>
    * @return number of selected
    */
   public int getSmartSetColumnCount()
   {

      TableModel booleanTableModel = this.getBaseModel();
      int rows = booleanTableModel.getRowCount();
      int count = 0;

      for ( int r = 0; r < rows; r++ )
      {

         // Column 0 of the base model holds the check state as a Boolean.
         boolean selected = ( (Boolean) booleanTableModel.getValueAt( r,
               0 ) ).booleanValue();

         if ( selected )
         {
            count++;
         }
      }
      return count;
   }
   /**
    * This returns the name of each selected column in an array of String.
    * <p>
    * @return array of names or selected columns
    */
   public String[] getSmartSetColumns()
   {

      TableModel booleanTableModel = this.getBaseModel();
      // Sized from a separate count pass; the selection must not change between the two passes.
      String[] selectedColumns = new String[this.getSmartSetColumnCount()];

      int rows = booleanTableModel.getRowCount();
      int count = 0;

      for ( int r = 0; r < rows; r++ )
      {

         boolean selected = ( (Boolean) booleanTableModel.getValueAt( r,
               0 ) ).booleanValue();

         if ( selected )
         {

            // Row r is assumed to match descriptor r in the metadata.
            selectedColumns[ count++ ] = metadata_.getDescriptor( r ).getName();
         }
      }
      return selectedColumns;
   }
}
