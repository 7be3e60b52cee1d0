package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.IDataNode;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.orb.info.OrbsetOid;

import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree node that groups OrbNode children and mirrors them in a table model. It registers itself as
 * an info listener when built and must be sent notifyClosing to deregister. Of the listener
 * callbacks, only destroyedOrb acts.
 */
public class OrbCollectionNode
   extends DefaultMutableTreeNode
   implements IDataNode, IInfoListener
{

   private String fName;
   private String fNameWithNoFilter;
   private OrbCollectionTableModel fTableModel;
   private DefaultTreeModel fTreeModel;

   /**
    * Shared by every instance and created on first use. If the lookup throws, it stays null and
    * the next instance tries again.
    */
   private static IInfoService fInfoService = null;


   private static final String COPYRIGHT = "\n" + 
      "Licensed Materials - Property of Exemplar\n\n" + 
      "5698-TKS\n\n" + 
      "Copyright Exemplar Ltd. 1999, 2001 All Rights Reserved\n\n" + 
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
      "restricted by GSA ADP Schedule Contract with Exemplar Ltd.\n";


   // ============================================================================
   //                        REVISION STRING
   // ============================================================================

   private static final String sClassRevision=
      "$Revision: @(#)10 1.1 mac/src/com/syrerio/core/console/orb/OrbCollectionNode.java, mm_mac, tks_1.1.0 00/12/11 16:33:48 $";



   public OrbCollectionNode(IOrbCollection orbCollection,
                            DefaultTreeModel treeModel,
                            OrbMaintenanceFUGUI FUGUI)
   {
      // The collection becomes the user object, so toString shows the filtered label.
      super(orbCollection);
      fTreeModel = treeModel;
      init(FUGUI);
   }



   /**
    * Leaves the tree model null, so handleRemoveNode must not be reached on a node built this way.
    * The runnable would fail on the null model.
    */
   public OrbCollectionNode(OrbMaintenanceFUGUI FUGUI)
   {
      fTreeModel = null;
      init(FUGUI);
   }



   /**
    * Adds to the tree children and to the table model together so the two lists stay in step.
    * Calls to the inherited insert or add(MutableTreeNode) skip the table.
    */
   public void add(OrbNode newChild)
   {
      super.add(newChild);
      fTableModel.add(newChild);
   }



   /**
     * @desc  Called to let the component know that a namespace with the name
     *        of the specified name space will no longer be accessible (ie.
     *        being removed).
     * @param namespace The namespace being removed
     */

   public void destroyedNamespace(NamespaceOid namespace)
   {
   }     //--destroyedNamespace



   /**
     * @desc  Called to let the component know the ORB specified by that oid has
     *        completed its unexport process and is no longer accessible.
     * @param orb The oid of an exported ORB
     */

   public void destroyedOrb(ORBOid orb)
   {
      // Every child is cast to OrbNode whose user object is an Orb that is also an OrbInfo. A
      // child of any other kind throws ClassCastException.
      Enumeration nodes = children();
      while (nodes.hasMoreElements())
      {
         OrbNode node = (OrbNode)nodes.nextElement();
         Orb orb2 = (Orb)node.getUserObject();

         // Removes only the first child whose oid matches. Any later duplicates stay.
         if (((Oid)((OrbInfo)orb2).getOid()).equals(orb))
         {
            // Only the tree child is removed here. The table model row is left as it was.
            handleRemoveNode(node);
            break;
         }
      }
   }     //--destroyedOrb



   /**
     * @desc  Called to let the component know that the specified orb set
     *        will no longer be accessible (ie. being removed).
     * @param orbset The name of the orbset being removed
     */

   public void destroyedOrbset(OrbsetOid orbset)
   {
   }     //--destroyedOrbset



   /**
    * Passes straight to the table model so that views of getData() refresh.
    */
   public void fireTableDataChanged()
   {
      fTableModel.fireTableDataChanged();
   }     //--fireTableDataChanged



   public void fireTableStructureChanged()
   {
      fTableModel.fireTableStructureChanged();
   }     //--fireTableStructureChanged



   public boolean getAllowsChildren()
   { 
      return true; 
   }    //-- getAllowsChildren  



   public TableModel getData()
   {
      return fTableModel;
   }     //--getData



   /**
    * Takes the child out of the tree and tells the tree model. The notice runs on the Swing event
    * thread, queued if the caller is on another thread. A node that is not a child makes no change
    * and sends no notice.
    */
   public void handleRemoveNode(OrbNode node)
   {
      Object[] nodes = { node };
      int index;

      // Holding the lock over getIndex and remove keeps a concurrent removal from shifting the
      // index between the two steps.
      synchronized (this)
      {
         index = getIndex(node);
         if (index != -1)
         {
            remove(index);
         }
      }

      // The index is read after leaving the lock, because the notice may be queued for later.
      if (index != -1)
      {
         Runnable runme = new NodesRemovedRunnable(index, index, nodes);
         if (SwingUtilities.isEventDispatchThread() == false)
            SwingUtilities.invokeLater(runme);
         else
            runme.run();
      }
   }




   /**
    * The table model must exist before the listener is registered, since callbacks may arrive
    * straight after addListener.
    */
   private void init(OrbMaintenanceFUGUI FUGUI)
   {
      fTableModel = new OrbCollectionTableModel(FUGUI);

      ResourceBundle bundle;

      // A missing bundle or key throws MissingResourceException out of the constructor. These
      // lookups sit outside the try.
      bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
      fName =  (String)bundle.getString("ORBs");
      fNameWithNoFilter = (String)bundle.getString("ORBsNoFilter");
      try
      {
         if (fInfoService == null)
            fInfoService = InfoService.getInfoService();

         // A failure here is only printed. The node then works without updates, and a null
         // fInfoService makes notifyClosing throw NullPointerException.
         fInfoService.addListener(this);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }



   /**
     * @desc  This flag is implemented to let the caller know if more
     *        children can be added the node.
     * @return boolean  Return true, if children are NOT allowed to be added
     */

   public boolean isLeaf()
   { 
      // Always false so the tree draws an expand handle even when there are no children.
      return false; 
   }    //-- isLeaf



   /**
     * @desc  Called to let the component know the namespace with oid has
     *        changed its name to name
     * @param namespace The ORBID of the namespace who's name has been changed
     * @param name The new namespace name.
     */

   public void namespaceNameChange(NamespaceOid namespace, String name)
   {
   }     //--namespaceNameChange



   /**
     * @desc  Called to let the component know that a new namespace with the name
     *        of the specified name space has become accessible.
     * @param namespace The namespace being added
     */

   public void newNamespace(NamespaceOid namespace)
   {
   }     //--newNamespace



   /**
     * @desc  Called to let the component know that a new ORB with the
     *        specified identifier has become accessible (i.e., exported).
     * @param orb The ORBID of a new ORB
     */

   public void newOrb(ORBOid orb)
   {
   }     //--newOrb



   /**
     * @desc  Called to let the component know that a new orbset with the
     *        name OrbsetName has become accessible (ie. being added)
     * @param orbsetName The new orbset that is being created
     */

   public void newOrbset(OrbsetOid orbsetName)
   {
   }     //--newOrbset



   /**
    * @desc  This is here to tell everyone that this component is closing.
    *        Notifies listeners so that everyone can deregister.
    */

   public void notifyClosing()
   {
      try
      {
         // A failed deregistration is ignored so that the table model is still closed.
         fInfoService.removeListener(this);
      }
      catch (InfoException ie)
      {
      }
      fTableModel.notifyClosing();
   }     //--notifyClosing



   /**
     * @desc  Called to let the component know that the orb with oid has
     *        changed its name to name
     * @param orbName The ORBOID of the orb who's name has been changed
     * @param name The new name for the orb that has changed its name
     */

   public void orbNameChange(ORBOid orbName, String name)
   {
   }     //--orbNameChange



   /**
     * @desc  Called to let the component know that the orb specified
     *        by ORBID has joined the orbset specified by orbsetName
     * @param orbset The name of the orbset being joined
     * @param orb The ORBOID of the orb who is joining orbset
     */

   public void orbsetJoin(OrbsetOid orbset, ORBOid orb)
   {
   }     //--orbsetJoin



   /**
     * @desc  Called to let the component know that the orb specified
     *        by ORBID has left the orbset specified by orbset
     * @param orbset The name of the orbset being left
     * @param orb The ORBOID of the orb who is leaving orbset
     */

   public void orbsetLeave(OrbsetOid orbset, ORBOid orb)
   {
   }     //--orbsetLeave



   /**
     * @desc  Called to let the component know that the orbset with oid has
     *        changed its name to name
     * @param orbsetName The ORBOID of the orbset who's name has been changed
     * @param name The new name for the orbset that has changed its name
     */

   public void orbsetNameChange(OrbsetOid orbsetName, String name)
   {
   }     //--orbsetNameChange



   /**
     * @desc  Called to let the component know that the orbset specified
     *        by childNode has been nested inside of the orbset specified
     *        by node which is the parent
     * @param parentNode The parent orbset that has had child[ren] added
     * @param childNode The child[ren] be added
     */

   public void orbsetNest(OrbsetOid parentNode, OrbsetOid childNode)
   {
   }     //--orbsetNest



   /**
     * @desc  Called to let the component know that the orbset specified
     *        by childNode is being unnested from the orbset specified
     *        by node which is the parent
     * @param parentNode The parent orbset that has had child[ren] removed
     * @param childNode The child[ren] being removed
     */

   public void orbsetUnnest(OrbsetOid parentNode, OrbsetOid childNode)
   {
   }     //--orbsetUnnest



   /**
    * Any new user object, null included, empties the table. Tree children are left alone.
    */
   public void setUserObject(Object userObject)
   {
      super.setUserObject(userObject);
      fTableModel.clear();
   }     //--setUserObject



   public String toString()
   {
      // The tree needs a non-null label, with or without a filter
      if (getUserObject() == null)
         return fNameWithNoFilter;
      else
         return fName;
   }     //--toString



   /**
    * Sends nodesWereRemoved to the tree model. Either a first and last index, both inclusive, are
    * given, or an explicit index array is given.
    */
   class NodesRemovedRunnable
      implements Runnable
   {
      private Object[] objects;
      private int firstRow,
                  lastRow;
      private int[] indices;

      public NodesRemovedRunnable(int first,
                                  int last,
                                  Object[] o)
      {
         firstRow = first;
         lastRow = last;
         objects = o;
      }

      public NodesRemovedRunnable(int[] indices,
                                  Object[] o)
      {
         this.indices = indices;
         objects = o;
      }

      public void run()
      {
         // Builds the index list from the range. For first 2 and last 4 this gives {2, 3, 4}.
         if (indices == null)
         {
            indices = new int[lastRow - firstRow + 1];

            int x = 0;
            for (int i = firstRow; i <= lastRow; i++)
               indices[x++] = i;
         }

         fTreeModel.nodesWereRemoved(OrbCollectionNode.this, indices, objects);
      }
   }
}     //--OrbCollectionNode
