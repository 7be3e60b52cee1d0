package com.syrerio.core.console.hf;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

/**
 * HFListModel
 *
 * Reads data into list
 */
public class HFListModel extends AbstractListModel implements IDataConsumer, IDataControllerState  {

  /**
   * COPYRIGHT
   */
  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
      + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
      + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
    /**
     * the class revision
     */
    private static final String   sClassRevision = "$Revision: @(#)89 1.1 mac/src/com/syrerio/core/console/hf/HFListModel.java, mm_mac, tks_1.1.0 00/12/11 15:46:24 $";

  /**
   * Rows read so far; guarded by this object's lock because the reader adds to it off the Swing
   * thread.
   */
  private transient ArrayList data;
  private transient DataController controller;
  /**
   * Capacity the list is reset to on clear; only the no-argument constructor sets it, so with the
   * other constructor it stays 0.
   */
  private transient int bufsiz;


  /**
   * Runnable used when data has been changed
   *
   */
  protected final transient Runnable dscRunnable  =
    new Runnable() {
      public void run() {
        // Fires a change for row 0 only, which is enough to make views repaint after an open.
        internalFireContentsChanged(0, 0);
      }
    };

    /**
     * Construct a Default HFListModel
     */
    public HFListModel() {
    this(255 /* buf length */);
        bufsiz = 255;
    }

    /**
     * Constructs an HFListModel with an
     * initial buffer length of buflen.
     * @param buflen The initial buffer length.
     */
    public HFListModel(int buflen) {
    data = new ArrayList();
    controller = new DataController(this, buflen);
    }

    /**
     * Adds a reader state change listener to the data controller.
     * @param l The PropertyChangeListener to be added.
     * @precondition None
     * @postcondition None
     */
    public void addReaderStateChangeListener(PropertyChangeListener l) {
        controller.addReaderStateChangeListener(l);
    }

    /**
     * Clears any data from the model
     * @param re The Reader that called this method
     * @precondition None
     * @postcondition None
     */
    public void clearData(IReadEngine re) {
        final int lastRow;
        synchronized(this) {
            lastRow = data.size() - 1;
            // Remove any elements from the list.
            data.clear();
            // Trimming then ensuring capacity frees storage from a large previous read while
            // keeping room for bufsiz rows.
            data.trimToSize();
            data.ensureCapacity(bufsiz);
        }
        // Views drop the removed rows and their selection, on the swing event dispatch thread
        if (lastRow >= 0) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fireIntervalRemoved(HFListModel.this, 0, lastRow);
                }
            });
        }
    }

    /**
     * Returns the data held by the model.
     * @return java.util.Collection
     */

    protected Collection getData() {
        return data;
    }

    /**
     *    Gets the data controller associated with the model
     *    @return  The associated data controller
     */
    public DataController getDataController() {
        return controller;
    }

    /**
     * Returns the value at the specified index.
     * @param index  the value requested index
     * @return the value at index
     */
    public Object getElementAt(int index) {
        synchronized(this) {
            // An index past the end gives null instead of an exception, since rows may still be
            // arriving.
            return (data.size() > index ? data.get(index) : null);
        }
    }

    /**
     *    Returns the current state of the reader.
     *    @return The readers's state
     *    @precondition none
     *    @postcondition none
     */
    public int getReaderState() {
        return controller.unsyncGetReadEngineState();
    }


    /**
     * Returns the number of elements in the Model
     * @return The number of elements.
     * @precondition None.
     * @postcondition None.
     *
     */
    public int getSize() {
        synchronized(this) {
            return data.size();
        }
    }

    /**
     * Called to insert new data into the model
     * @param data  A collection of the new data that the reader has received.
     * @param re    The readengine inserting the data.
     * @precondition none
     * @postcondition none
     */
  public void handleNewData(Collection data, IReadEngine re) {
    int size;
    int insertedIdx;
    synchronized(this) {
            insertedIdx = this.data.size();
            // Last index of the new block. Example: 10 rows held and 5 arriving gives rows 10 to
            // 14; an empty batch gives last one less than first, and no rows are reported.
            size = insertedIdx + data.size() - 1;
            // Indexes are taken under the same lock as the add so they match the rows actually
            // appended.
            this.data.addAll( data);
        }
    //Make sure tables update happens in the swing event dispatch
    if (size >= insertedIdx)
        SwingUtilities.invokeLater(new RowsInsertedRunnable(insertedIdx, size));
    }

    /**
     * Called when a data provider is opened
     * @param source The data provider which open came from.
     * @param re     The Read engine.
     * @precondition none
     * @postcondition none
     */
    public void handleOpen(IDataProvider source, IReadEngine re) {
        // make sure this update happens in the swing event dispatch thread
        SwingUtilities.invokeLater(dscRunnable);
    }

    /**
     * Called when an exception has occurred.
     * @param throwable the throwable.
     * @param re    The Read engine.
     * @precondition none
     * @postcondition none
     */

  public void handleReadThrowable(IReadEngine re, Throwable throwable) {
      // Do nothing.
  }

    /**
     * Calls {@link AbstractListModel#fireContentsChanged} on this instance.
     * @param firstRow first index of changed rows
     * @param lastRow last index of changed rows
     */
  protected void internalFireContentsChanged(int firstRow, int lastRow) {
        // Always reports rows 0 to 0, whatever range is passed.
        fireContentsChanged(this, 0, 0);
    }

    /**
     * Calls {@link AbstractListModel#fireIntervalAdded} on this instance.
     * @param firstRow first index of changed rows
     * @param lastRow last index of changed rows
     */
  protected void internalFireIntervalAdded(int firstRow, int lastRow) {
        fireIntervalAdded(this, firstRow, lastRow);
    }

    /**
     * Removes a reader state change listener from the data controller.
     * @param l The PropertyChangeListener to be removed
     * @precondition none
     * @postcondition none
     */
    public void removeReaderStateChangeListener(PropertyChangeListener l) {
        controller.removeReaderStateChangeListener(l);
    }

    /**
     *    Sets the DataProvider to use with the model.
     *    @param  dp  The data provider to use with the model.
     */
    public void setDataProvider(IDataProvider dp) {
        controller.setDataProvider(dp);
    }

    /**
     *    Starts the Read Engine.
     */
    public void startReading() {
        controller.startReading();
    }


    /**
     *    Stops the controller and read engine.
     */
    public void stopReading() {
        controller.stopReading();
    }

/**
 * Fires an interval added event for the inserted rows; run through invokeLater.
 *
 *
 */
  class RowsInsertedRunnable implements Runnable {

    private int firstRow;
    private int lastRow;

    public RowsInsertedRunnable(int firstRow, int lastRow) {
      super();
      this.firstRow = firstRow;
      this.lastRow = lastRow;
    }

    public void run() {
      // Runs on the Swing thread by way of invokeLater, so list listeners are only called there.
      internalFireIntervalAdded(firstRow, lastRow);
    }
  }
}
