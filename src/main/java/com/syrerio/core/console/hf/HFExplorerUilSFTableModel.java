package com.syrerio.core.console.hf;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Sortable and filterable table model that shows the data of the tree node
 * currently selected in an explorer.
 */
public class HFExplorerUilSFTableModel extends HFUilSFTableModel implements
    IHFExplorerModel {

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
    private static final String  sClassRevision  = "$Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/hf/HFExplorerUilSFTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:45:14 $";
    private static final String  className       = HFExplorerUilSFTableModel.class.getName();
    /**
     * Node whose data the table shows; null until setTreeNode is called with a node, and it is
     * never set back to null by a non-null call path that skips listener moves.
     */
    private transient TreeNode                   currentNode;
    /**
     * Reader state listeners kept here so they can be moved from node to node as the selection
     * changes; they outlive any single node.
     */
    transient Vector                             listeners       = new Vector();
    private transient ArrayList                  explorerListeners;

  /**
   * Creates a new model with the given TreeModel.
   *
   * @param treeModel the TreeModel
   */
  public HFExplorerUilSFTableModel(TreeModel treeModel) {
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(18432L, className, "Constructor", treeModel);
    }
    // Created before the tree listener is added so explorer listener calls never see a null list.
    explorerListeners = new ArrayList();
    treeModel.addTreeModelListener(this);
    setupRootListener(treeModel);
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

  public void addExplorerListener(IHFExplorerListener listener) {
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L, className, "addExplorerListener", listener);
    }
    synchronized (explorerListeners) {
      explorerListeners.add(listener);
    }
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "addExplorerListener");
    }
  }

    /**
     * Adds a reader state change listener.  The listener is also
     * registered with the current node if it is a data controller state.
     * @param listener  The PropertyChange Listener to be added
     * @precondition none
     * @postcondition none
     */
  public void addReaderStateChangeListener(PropertyChangeListener listener) {
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L, className, "addReaderStateChangeListener", listener);
    }
    // Recorded first so the listener is carried over to later nodes, then attached to the current
    // node only if it can report reader state.
    listeners.addElement(listener);
    if (currentNode instanceof IDataControllerState)
      ((IDataControllerState) currentNode).addReaderStateChangeListener(listener);

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "addReaderStateChangeListener");
    }
  }


    /**
     * Notifies explorer listeners of a selection change. The list is copied under its lock so a
     * listener may add or remove listeners during the callback without a
     * ConcurrentModificationException, and no lock is held while listeners run.
     */
    protected void fireExplorerNodeSelected(TreeNode newNode, TreeNode prevNode) {

    ArrayList explorerListenersClone;
    synchronized (explorerListeners) {
      explorerListenersClone = (ArrayList) explorerListeners.clone();
    }

        for (int i = 0; i < explorerListenersClone.size(); i++) {
      IHFExplorerListener item = (IHFExplorerListener) explorerListenersClone.get(i);
            item.explorerNodeSelected(this, newNode, prevNode);
        }
    }

  /**
   * returns the current node.
   *
   * @return the current node.
   */
  public TreeNode getCurrentNode() {
    return currentNode;
  }

    /**
     *    Returns the read engine's current state.
     *    @return  The readengine's current state
     */
  public int getReaderState() {
    if (currentNode instanceof IDataControllerState)
      return ((IDataControllerState) currentNode).getReaderState();

    // Value returned when the current node has no reader, including when no node is selected.
    return 16;
  }


    /**
     * Returns the object of the given view row.
     * @param rowIndex int
     * @return java.lang.Object
     */

    public Object getRowObject(int rowIndex) {
    // Maps the sorted or filtered view row to the row of the underlying model before lookup.
    rowIndex = getOriginalRowIndex(rowIndex);

    TableModel tm = getTableModel();
    if (tm instanceof HFBaseTableModel)
      return ((HFBaseTableModel) tm).getRowObject(rowIndex);
    else if (tm != null)
      return tm.getValueAt(rowIndex, 0);
    else
      return null;
  }

    /**
     *    Returns the underlying table model.
     *    @return  The table model used
     */
  public TableModel getTableModel() {
    return getModel();
  }

    /**
     * Removes the given listener from the model.
     * @param listener the listener.
     * @precondition none
     * @postcondition none
     */
  public void removeExplorerListener(IHFExplorerListener listener) {
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L, className, "removeExplorerListener", listener);
    }
    synchronized (explorerListeners) {
      explorerListeners.remove(listener);
    }
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "removeExplorerListener");
    }
  }

    /**
     * Removes a reader state change listener.
     * @param listener The PropertyChangeListener to be removed
     * @precondition none
     * @postcondition none
     */

  public void removeReaderStateChangeListener(PropertyChangeListener listener) {
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L, className, "removeReaderStateChangeListener", listener);
    }
    // Detached from the current node before leaving the shared list, so the node and the list
    // agree afterwards.
    if (currentNode instanceof IDataControllerState) {
      IDataControllerState idcs = ((IDataControllerState) currentNode);
      idcs.removeReaderStateChangeListener(listener);
    }

    listeners.removeElement(listener);

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "removeReaderStateChangeListener");
    }
  }

    /**
     *    Sets the table model that will be displayed in the table.
     *    @param  myModel  The table model to use
*/
    public void setTableModel(TableModel myModel) {
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L, className, "setTableModel", myModel);
    }
    setModel(myModel);
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "setTableModel");
    }
  }

  /**
   * sets the tree node
   *
   * @param node the node
   */
  public void setTreeNode(final TreeNode node) {

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "setTreeNode", node);
        }

    // Selecting the same node again does nothing at all, so no reading restarts and no events
    // fire.
    if (currentNode == node)
      return;

    TreeNode prevNode = currentNode;
    TreeNode newNode = node;
    currentNode = node;

    if (prevNode instanceof IDataControllerState) {
      IDataControllerState prevIDCS = (IDataControllerState) prevNode;
      // The previous node stops reading and loses every shared listener before the new node gets
      // them, so no listener hears from two nodes. This holds for a null node too, since the node
      // set after it no longer knows the previous one.
      prevIDCS.stopReading();
      Enumeration listenerEnum = listeners.elements();
      while (listenerEnum.hasMoreElements()) {
        PropertyChangeListener l = (PropertyChangeListener) listenerEnum.nextElement();
        prevIDCS.removeReaderStateChangeListener(l);
      }
    }

    // With a null node the previous table model stays; only data changed and selection events
    // fire.
    if (node != null) {

      // Stop hearing from the old table model before it is replaced, or its later changes would
      // still refresh this table.
      if (getTableModel() != null)
        getTableModel().removeTableModelListener(this);

      if (currentNode instanceof IDataControllerState) {
        IDataControllerState currentIDCS = (IDataControllerState) currentNode;
        Enumeration listenerEnum = listeners.elements();

        while (listenerEnum.hasMoreElements()) {
          PropertyChangeListener l = (PropertyChangeListener) listenerEnum.nextElement();
          currentIDCS.addReaderStateChangeListener(l);
        }
        // Listeners are attached before reading starts so they see the first state change.
        currentIDCS.startReading();
      }

      if (currentNode instanceof DefaultMutableTreeNode)
      {
            ((DefaultMutableTreeNode) currentNode).getUserObject();
      }

      if (currentNode instanceof IDataNode) {

        // Only data nodes supply a table model; any other node leaves the table with no model.
        setTableModel(((IDataNode) currentNode).getData());

        if (getTableModel() != null)
          getTableModel().addTableModelListener(this);

      }
            else
                setTableModel(null);

        // The column set may differ between nodes, so the structure is refreshed, not only the
        // rows.
        fireTableStructureChanged();
    }

    fireTableDataChanged();

    // Explorer listeners are told last, after the table already shows the new node.
    fireExplorerNodeSelected(newNode, prevNode);
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "setTreeNode");
        }
    }

    /**
   * Sets up the tree root listener, used to catch exceptions at the root level
   * of the tree.
   *
   * @param treeModel the tree model.
   */
  protected void setupRootListener(TreeModel treeModel) {
    // Only an HFTreeNode root is watched; other roots get no listener here.
    final Object root = treeModel.getRoot();

    if (root instanceof HFTreeNode) {
            ((HFTreeNode) root).addReaderStateChangeListener(new PropertyChangeListener() {

          public void propertyChange(PropertyChangeEvent evt) {

              // Root "throwable" events are passed on only while some other node is selected;
              // while the root is selected its own listeners already hear them.
              if (getCurrentNode() != root && evt.getPropertyName().equals("throwable")) { //$NON-NLS-1$

              Enumeration listenerEnum = listeners.elements();

              while (listenerEnum.hasMoreElements()) {

                PropertyChangeListener l = (PropertyChangeListener) listenerEnum.nextElement();
                        l.propertyChange(evt);
              }
            }
          }
            });
        }
    }


    /**
     * Starts the reading.
     */
    public void startReading() {
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L, className, "startReading");
    }
    if (currentNode instanceof IDataControllerState)
            ((IDataControllerState) currentNode).startReading();
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "startReading");
    }
  }


    /**
     * Stops the reading.
     */
    public void stopReading() {
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L, className, "stopReading");
    }
    if (currentNode instanceof IDataControllerState)
            ((IDataControllerState) currentNode).stopReading();
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L, className, "stopReading");
    }
  }

    /**
     * Implements {@link TreeModelListener#treeNodesChanged}
     * @param e the event.
     */
  public void treeNodesChanged(TreeModelEvent e) {
        // Any tree change refreshes all rows, whatever part of the tree changed.
        fireTableDataChanged();
    }

    /**
     * Implements {@link TreeModelListener#treeNodesInserted}
     * @param e the event.
     */
  public void treeNodesInserted(TreeModelEvent e) {
        fireTableDataChanged();
    }

    /**
     * Implements {@link TreeModelListener#treeNodesRemoved}
     * @param e the event.
     */
  public void treeNodesRemoved(TreeModelEvent e) {
        fireTableDataChanged();
    }

    /**
     * Implements {@link TreeModelListener#treeStructureChanged}
     * @param e the event.
     */
  public void treeStructureChanged(TreeModelEvent e) {
        fireTableDataChanged();
    }
}
