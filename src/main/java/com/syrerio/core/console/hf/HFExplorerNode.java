package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

/**
 * An explorer tree node whose data is also provided as a TableModel.
 * New tree nodes in the incoming data become children of this node.
 */

public class HFExplorerNode
      extends HFTreeNode
      implements IDataNode
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
                                           "5698-TKS\n\n" +
                                           "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n"+
                                          "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                           "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)21 1.1 mac/src/com/syrerio/core/console/hf/HFExplorerNode.java, mm_mac, tks_1.1.0 00/12/11 15:53:41 $";
   /**
    * Resolved once through loadClass and cached in hfExplorerNodeClass.
    */
   private static final String className = (HFExplorerNode.hfExplorerNodeClass != null ? HFExplorerNode.hfExplorerNodeClass : (HFExplorerNode.hfExplorerNodeClass = loadClass("com.syrerio.core.console.hf.HFExplorerNode"))).getName();

   private TableModel data;
   static Class hfExplorerNodeClass;


   public HFExplorerNode()
   {
      // A default buffer size of 5 is passed to HFTreeNode.
      this(5);
   }


   public HFExplorerNode(int bufferSize)
   {
      super(bufferSize);

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(18432L, className, "Constructor", new Integer(bufferSize));

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(18432L, className, "Constructor");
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
         throw new NoClassDefFoundError(exc.getMessage());
      }
   }


   /**
    * Clears the data of this node. If the current data model is an
    * IDataConsumer, the call is passed on to the data model first.
    */
   public void clearData(IReadEngine engine)
      throws Throwable
   {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "clearData", engine);

      // if the current data object is a data consumer, let it clear its data too
      if (data instanceof IDataConsumer)
         ((IDataConsumer)data).clearData(engine);

      super.clearData(engine);

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "clearData");
   }


   public TableModel getData()
   {
      return (data);
   }


   public void handleNewData(Collection newData)
   {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "handleNewData");

      try
      {
         // Uses the GUI read engine; any Throwable is traced, printed and then sent to the data
         // controller on the Swing thread instead of being thrown to the caller.
         handleNewData(newData, GUIReadEngine.ENGINE);
      }
      catch(Throwable t)
      {
         if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exception(16384L, className, "handleNewData", t);
         t.printStackTrace();
         getDataController().fireThrowableOnSwingThread(t);
      }
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "handleNewData");
   }


   public void handleNewData(Collection newData, IReadEngine engine)
      throws Throwable
   {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "handleNewData", engine);

      Iterator i;

      // add new data as children (if treenodes); all of the new data
      // goes to this object's table model below
      ArrayList al = new ArrayList(newData.size()); // initialize array list large enough to hold new data
      Object o;
      for (i = newData.iterator(); i.hasNext(); )
      {
         // Every object is passed to testSetHFTreeNode, but only TreeNode objects are collected as
         // children.
         testSetHFTreeNode(o = i.next());
         if (o instanceof TreeNode)
            al.add(o);
      }

      // add treenode data objects to this treenode
      handleNewNodes(al, engine);

      // pass the new (unfiltered) data to this object's data model
      if (data instanceof IDataConsumer)
      {
         ((IDataConsumer)data).handleNewData(newData, engine);
      }
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "handleNewData");
   }


   /**
    * Handles a single new data object by passing it on as a
    * one-element collection.
    */
   public void handleNewDataObject(Object newData)
   {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "handleNewDataObject");

      // create a new list object with only one item, newData
      // call handleNewData(List);
      ArrayList list = new ArrayList(1);
      list.add(newData);

      handleNewData(list);

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "handleNewDataObject");
   }


   public void handleNewDataObjectIfIsCached(Object newData)
   {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "handleNewDataObjectIfIsCached");

      // Objects arriving while the node is not cached are dropped without notice.
      if (isCached())
      {
         handleNewDataObject(newData);
      }

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "handleNewDataObjectIfIsCached");
   }


   public void handleRemoveDataObject(Object oldData)
   {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "handleRemoveDataObject");

      // if it is a tree node, remove it from this node's children
      if (oldData instanceof TreeNode)
      {
         super.handleRemoveNode(oldData);
      }

      // if our data object is an HFBaseTableModel, tell it to remove the object
      if (data instanceof HFBaseTableModel)
      {
         ((HFBaseTableModel)data).handleRemoveRowObject(oldData);
      }

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "handleRemoveDataObject");
   }


   /**
    * Sets the tabular data model for this node.
    */
   public void setData(TableModel newData)
   {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "setData", newData);

      data = newData;

      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "setData");
   }

} // end of class HFExplorerNode
