package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Table model that shows the data of the currently selected explorer tree node.
 */

public class HFExplorerModel
		extends AbstractTableModel
		implements IHFExplorerModel
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
                                           "5698-TKS\n\n" +
                                           "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n"+
                                          "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                           "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)17 1.1 mac/src/com/syrerio/core/console/hf/HFExplorerModel.java, mm_mac, tks_1.1.0 00/12/11 15:52:27 $";
   /**
    * Resolved once through loadClass and cached in hfExplorerModelClass; a missing class surfaces
    * as NoClassDefFoundError during class initialisation.
    */
   private static final String className = (HFExplorerModel.hfExplorerModelClass != null ? HFExplorerModel.hfExplorerModelClass : (HFExplorerModel.hfExplorerModelClass = loadClass("com.syrerio.core.console.hf.HFExplorerModel"))).getName();


   /**
    * The node whose data is shown; null until setTreeNode is first given a non-null node.
    */
   private transient TreeNode currentNode;
   private transient TableModel data;
   /**
    * Reader state listeners kept here so setTreeNode can move them from the old current node to
    * the new one.
    */
   transient Vector listeners;

   /**
    * Guarded by its own monitor; fireExplorerNodeSelected iterates over a copy so listeners may
    * add or remove themselves during a callback.
    */
   private transient ArrayList explorerListeners;

   // .class variable (Class) references
   static Class objectClass;
   static Class hfExplorerModelClass;


   /**
    * Constructs a new HFExplorerModel using the specified TreeModel.
    */
	public HFExplorerModel(TreeModel sourceDataModel)
	{
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(18432L, className, "Constructor", sourceDataModel);

      listeners = new Vector();
      explorerListeners = new ArrayList();

      // Any change in the source tree refires table data changed through the tree listener methods
      // below.
      sourceDataModel.addTreeModelListener(this);

      setupRootListener(sourceDataModel);

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(18432L, className, "Constructor");
   }


   public void addExplorerListener(IHFExplorerListener explorerListener)
   {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "addExplorerListener", explorerListener);

      synchronized(explorerListeners)
      {
         explorerListeners.add(explorerListener);
      }

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "addExplorerListener");
   }


   /**
    * Adds a PropertyChangeListener to be notified whenever the reader
    * state of the current node changes. The listener is kept by this
    * model and moved along to each new current node.
    */
   public void addReaderStateChangeListener(PropertyChangeListener l)
	{
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "addReaderStateChangeListener", l);

      listeners.addElement(l);

      // A listener added while a node is current is also attached to that node at once; later
      // nodes get it in setTreeNode.
      if (currentNode instanceof IDataControllerState)
	      {
            IDataControllerState state = (IDataControllerState)currentNode;
            state.addReaderStateChangeListener(l);
	      }

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "addReaderStateChangeListener");
   }


   /**
    * Return a class instance for the specified name (string).
    */
   static Class loadClass(String className)
   {
      try
	   {
         return (Class.forName(className));
	   }
      catch (ClassNotFoundException exc)
	   {
         // Turns the checked exception into an Error so the static initialisers that call this
         // need no try block.
         throw new NoClassDefFoundError(exc.getMessage());
	   }
   }


   protected void fireExplorerNodeSelected(TreeNode newValue, TreeNode oldValue)
   {
      ArrayList temp;
      synchronized(explorerListeners)
      {
         // Snapshot taken under the lock so callbacks run without holding it.
         temp = (ArrayList)explorerListeners.clone();
      }

      for (int i = 0; i < temp.size(); i++)
      {
         ((IHFExplorerListener)temp.get(i)).explorerNodeSelected(this, newValue, oldValue);
      }
   }


   public Class getColumnClass(int columnIndex)
	{
      // The field is read once into a local so a concurrent setTableModel cannot turn it null
      // between the check and the call; the same pattern holds in every accessor below.
      TableModel d = data;
      if (d != null)
	      return d.getColumnClass(columnIndex);
      return (objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")));
   }


   public int getColumnCount()
	{
      TableModel d = data;
      if (d == null)
	      return 0;
      return (d.getColumnCount());
   }


   public String getColumnName(int columnIndex)
	{
      TableModel d = data;
      if (d == null)
	      return "";
      return (d.getColumnName(columnIndex));
   }



   public TreeNode getCurrentNode()
   {
      return (currentNode);
   }


   /**
    * Returns 16 if the current node is not an IDataControllerState.
    */
   public int getReaderState()
	{
      if (currentNode instanceof IDataControllerState)
	      return ((IDataControllerState)currentNode).getReaderState();
      return 16;
   }


   public int getRowCount()
	{
      TableModel d = data;
      if (d != null)
	      return d.getRowCount();
      return 0;
   }


   public Object getRowObject(int rowIndex)
	{
      TableModel d = data;
      // An HFBaseTableModel supplies its own row object; any other model falls back to the value
      // in column 0.
      if (d instanceof HFBaseTableModel)
	      return ((HFBaseTableModel)d).getRowObject(rowIndex);
      else if (d != null)
	      return d.getValueAt(rowIndex, 0);
      return null;
   }


   public TableModel getTableModel()
	{
      return (data);
   }


   public Object getValueAt(int rowIndex, int columnIndex)
	{
      TableModel d = data;
      if (d != null)
	      return d.getValueAt(rowIndex, columnIndex);
      return null;
   }


   public boolean isCellEditable(int rowIndex, int columnIndex)
	{
      TableModel d = data;
      if (d != null)
	      return d.isCellEditable(rowIndex, columnIndex);
      return false;
   }


   public void removeExplorerListener(IHFExplorerListener explorerListener)
   {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "removeExplorerListener", explorerListener);

      synchronized(explorerListeners)
      {
         explorerListeners.remove(explorerListener);
      }

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "removeExplorerListener");
   }


   /**
    * Removes the given PropertyChangeListener from the current TreeNode
    * and from the listeners kept by this model.
    */
   public void removeReaderStateChangeListener(PropertyChangeListener l)
	{
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "removeReaderStateChangeListener", l);

      // Detached from the node before leaving the list, so the node never keeps a listener this
      // model has forgotten.
      if (currentNode instanceof IDataControllerState)
	      ((IDataControllerState)currentNode).removeReaderStateChangeListener(l);

      listeners.removeElement(l);

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "removeReaderStateChangeListener");
   }


   public void setTableModel(TableModel newData)
	{
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "setTableModel", newData);
      // Only swaps the reference; listener registration on the old and new model is done by
      // setTreeNode.
      data = newData;
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "setTableModel");
   }


   /**
    * Makes the given node the current node. Nothing happens if it already
    * is the current node; otherwise the explorer listeners are notified.
    */
   public void setTreeNode(TreeNode newValue)
	{
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "setTreeNode", newValue);

      // Reference comparison: setting the same node again fires no events and does not restart
      // reading.
      if (currentNode == newValue)
	      return;

      TreeNode prev = currentNode;
      TreeNode current = newValue;
      currentNode = newValue;

      if (prev instanceof IDataControllerState)
	      {
            IDataControllerState prev_state = (IDataControllerState)prev;
            // The old node stops reading and loses every kept listener before the new node
            // gets them, so no listener is registered on both. This holds for a null node too,
            // since the node after it no longer knows the old one.
            prev_state.stopReading();

            for (Enumeration keys = listeners.elements(); keys.hasMoreElements();)
		         prev_state.removeReaderStateChangeListener((PropertyChangeListener)keys.nextElement());
	      }

      // A null node only clears currentNode; the old table model stays attached.
      if (newValue != null)
	      {
            // Must run before setTableModel replaces the reference, otherwise this model would
            // stay registered on the old table.
            if (getTableModel() != null)
		      getTableModel().removeTableModelListener(this);

            if (currentNode instanceof IDataControllerState)
		      {
                IDataControllerState current_state = (IDataControllerState)currentNode;
                for (Enumeration keys = listeners.elements(); keys.hasMoreElements();)
			         current_state.addReaderStateChangeListener((PropertyChangeListener)keys.nextElement());

                // If it is a DataControllerState, tell it to start reading.
                current_state.startReading();
		      }

            if (currentNode instanceof DefaultMutableTreeNode)
               ((DefaultMutableTreeNode)currentNode).getUserObject();

            if (currentNode instanceof IDataNode)
		      {
                IDataNode dn = (IDataNode)currentNode;

                setTableModel(dn.getData());
                if (getTableModel() != null)
			         getTableModel().addTableModelListener(this); // Do this if and only if it is not null.
		      }
            else
                setTableModel(null);

            // Column count and names may differ between nodes, so the structure event comes before
            // the data event.
            fireTableStructureChanged();
	      }

      fireTableDataChanged();

      // Explorer listeners hear of the change last, after the table already reflects the new node.
      fireExplorerNodeSelected(current, prev);

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "setTreeNode");
   }


   public void setValueAt(Object newValue, int rowIndex, int columnIndex)
	{
      TableModel d = data;
      if (d != null)
	      d.setValueAt(newValue, rowIndex, columnIndex);
   }


   protected void setupRootListener(TreeModel sourceDataModel)
   {
      final Object root = sourceDataModel.getRoot();
      if (root instanceof HFTreeNode)
      {
         ((HFTreeNode)root).addReaderStateChangeListener(
         new PropertyChangeListener()
         {
            public void propertyChange(PropertyChangeEvent e)
            {
               // forward the root's "throwable" events while another node is current
               if (getCurrentNode() != root && e.getPropertyName().equals("throwable"))
               {
                  for (Enumeration keys = listeners.elements(); keys.hasMoreElements();)
                  {
                     ((PropertyChangeListener)keys.nextElement()).propertyChange(e);
                  }
               }
            }
         });
      }
   }


   /**
    * Causes the current TreeNode to start reading. Has no effect if the
    * current TreeNode is not an IDataControllerState.
    */
   public void startReading()
	{
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "startReading");

      if (currentNode instanceof IDataControllerState)
	      {
            IDataControllerState state = (IDataControllerState)currentNode;
            state.startReading();
	      }

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "startReading");
   }


   /**
    * Causes the current TreeNode to stop reading. Has no effect if the
    * current TreeNode is not an IDataControllerState.
    */
   public void stopReading()
	{
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "stopReading");

      if (currentNode instanceof IDataControllerState)
	      {
            IDataControllerState state = (IDataControllerState)currentNode;
            state.stopReading();
	      }

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "stopReading");
   }


   /**
    * Called when the current node's table model changes.
    */
   public void tableChanged(TableModelEvent e)
	{
      // Propagate the event to listeners of this TableModel.
      fireTableChanged(e);
   }


   /**
    * Every tree change is reported as a full table data change, whatever node it touched.
    */
   public void treeNodesChanged(TreeModelEvent e)
	{
      fireTableDataChanged();
   }


   public void treeNodesInserted(TreeModelEvent e)
	{
      fireTableDataChanged();
   }


   public void treeNodesRemoved(TreeModelEvent e)
	{
      fireTableDataChanged();
   }


   public void treeStructureChanged(TreeModelEvent e)
	{
      fireTableDataChanged();
   }

} // End of HFExplorerModel.
