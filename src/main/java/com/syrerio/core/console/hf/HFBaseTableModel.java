package com.syrerio.core.console.hf;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of row objects, one row per object, filled by a data controller's
 * reader (as an IDataConsumer) or by hand. Subclasses give the columns: getColumnCount,
 * getColumnName and getColumnObject, which turns a row object into the value of one column.
 * <p>
 * The rows are kept under this object's lock, since the reader adds them off the Swing thread;
 * the change events are always fired on the Swing thread.
 */
public abstract class HFBaseTableModel extends AbstractTableModel implements IDataConsumer
{
   /**
    * The row objects, in row order.
    */
   private transient ArrayList data;

   /**
    * Capacity the list is given back on clear.
    */
   private transient int bufsiz;

   /**
    * @param bufsiz the initial capacity of the row list, usually the reader's buffer size
    */
   public HFBaseTableModel(int bufsiz)
   {
      // bufsiz is kept so that clearData can give the list back this capacity.
      this.bufsiz = bufsiz;
      data = new ArrayList(bufsiz);
   }

   /**
    * The value of a column of a row object.
    */
   public abstract Object getColumnObject(Object rowObject, int columnIndex);

   public int getRowCount()
   {
      synchronized(this)
      {
         return data.size();
      }
   }

   /**
    * The row object of a row; null for a row past the end, since rows may still be arriving.
    */
   public Object getRowObject(int rowIndex)
   {
      synchronized(this)
      {
         // Out-of-range rows give null rather than throwing, since a view may ask for a row that
         // is gone or not yet read.
         return (rowIndex >= 0 && rowIndex < data.size()) ? data.get(rowIndex) : null;
      }
   }

   public Object getValueAt(int rowIndex, int columnIndex)
   {
      Object rowObject = getRowObject(rowIndex);
      // A missing row shows as empty cells.
      return rowObject == null ? null : getColumnObject(rowObject, columnIndex);
   }

   /**
    * The live list of row objects; callers hold this object's lock while they walk it.
    */
   protected Collection getData()
   {
      // Returns the live list without locking. Walking it without this object's lock can meet
      // concurrent changes from the reader.
      return data;
   }

   /**
    * A copy of the row objects, safe to walk while rows are being read.
    */
   public ArrayList getClonedData()
   {
      synchronized(this)
      {
         return (ArrayList)data.clone();
      }
   }

   public void addRowObject(Object rowObject)
   {
      // The index and the add share one lock, so the row that is fired is the row that was added.
      // The event fires after the lock is released, so listeners never run while holding it.
      int row;
      synchronized(this)
      {
         row = data.size();
         data.add(rowObject);
      }
      fireOnSwingThread(row, row, 1);
   }

   public void insertRowObject(int rowIndex, Object rowObject)
   {
      synchronized(this)
      {
         data.add(rowIndex, rowObject);
      }
      fireOnSwingThread(rowIndex, rowIndex, 1);
   }

   public void insertRows(int rowIndex, Collection rowObjects)
   {
      // An empty collection returns early. Otherwise the fired range would be inverted: inserting
      // 0 rows at row 5 would fire rows 5 to 4.
      if (rowObjects.isEmpty())
         return;
      synchronized(this)
      {
         data.addAll(rowIndex, rowObjects);
      }
      // Inserting 3 objects at row 5 fires rows 5 to 7.
      fireOnSwingThread(rowIndex, rowIndex + rowObjects.size() - 1, 1);
   }

   /**
    * Removes the row of a row object; an object that is no row changes nothing.
    */
   public void handleRemoveRowObject(Object rowObject)
   {
      int row;
      synchronized(this)
      {
         // indexOf matches by equals, so the first equal row object is removed.
         row = data.indexOf(rowObject);
         if (row < 0)
            return;
         data.remove(row);
      }
      fireOnSwingThread(row, row, -1);
   }

   /**
    * Removes every row.
    */
   public void clearData()
   {
      synchronized(this)
      {
         data.clear();
         // Trimming and then ensuring bufsiz shrinks a list that grew large. For example, after
         // 10000 rows the capacity falls back to bufsiz.
         data.trimToSize();
         data.ensureCapacity(bufsiz);
      }
      // The row count dropped to zero, so a whole-table change is fired instead of a row range.
      fireOnSwingThread(0, 0, 0);
   }

   public void clearData(IReadEngine reader)
   {
      clearData();
   }

   /**
    * Appends the objects the reader read.
    */
   public void handleNewData(Collection col, IReadEngine reader)
   {
      int first;
      synchronized(this)
      {
         // With 4 rows present and 3 new ones, this fires rows 4 to 6. An empty collection fires
         // nothing.
         first = data.size();
         data.addAll(col);
      }
      if (!col.isEmpty())
         fireOnSwingThread(first, first + col.size() - 1, 1);
   }

   public void handleOpen(IDataProvider input, IReadEngine reader)
   {
      // Opening a reader tells views to refetch everything.
      fireOnSwingThread(0, 0, 0);
   }

   public void handleReadThrowable(IReadEngine reader, Throwable t)
   {
      // The controller reports the failure itself.
   }

   /**
    * Fires rows inserted (change 1), deleted (-1) or all data changed (0) on the Swing thread.
    */
   private void fireOnSwingThread(final int firstRow, final int lastRow, final int change)
   {
      Runnable fire = new Runnable()
      {
         public void run()
         {
            if (change > 0)
               fireTableRowsInserted(firstRow, lastRow);
            else if (change < 0)
               fireTableRowsDeleted(firstRow, lastRow);
            else
               fireTableDataChanged();
         }
      };
      // Off the Swing thread the event is queued. By the time it runs, more rows may already be in
      // the list.
      if (SwingUtilities.isEventDispatchThread())
         fire.run();
      else
         SwingUtilities.invokeLater(fire);
   }
}
