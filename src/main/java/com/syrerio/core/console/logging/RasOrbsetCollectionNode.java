/*
 * Puts an orbset collection in the console tree as an always-expandable node and keeps it in step
 * with info-service events. The constructor registers the node as a listener on an info service
 * that all instances share, and finalize unregisters it. Of the listener callbacks,
 * destroyedOrbset is the only one that acts. It finds the matching orbset child, detaches it under
 * the node's lock and then tells the tree model through NodesRemovedRunnable on the Swing event
 * thread. Errors met while registering are reported and do not stop construction.
 */
package com.syrerio.core.console.logging;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.core.console.orb.OrbsetCollection;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;

import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class RasOrbsetCollectionNode extends DefaultMutableTreeNode
  implements IInfoListener
{
  static Class rasOrbsetCollectionNodeClass;
  static Class rasPfResourcesClass;
  static Class intlServiceClass;
  private static final String CLASS_NAME;
  private static final String INFOSERVICE_LISTENFAILED = "FNGMC0412E";
  private static final String CONSTRUCTOR = "Constructor";
  private static final String ORBSETNEST = "orbsetNest";
  private static final String ORBSETJOIN = "orbsetJoin";
  private DefaultTreeModel treeModel_;
  private IFmkContext context_;
  private JComponent mainGUI_;
  private IFmkIntlService fmkIntlService_;
  private static final String RESOURCE_BUNDLE_NAME;
  private static IInfoService fInfoService;
  private static final String UNNAMED;

  /**
   * The collection becomes the user object, so toString and the renderer read its name. treeModel_
   * must be the model this node is in, because removal notices are sent to it.
   */
  public RasOrbsetCollectionNode(IFmkContext context, JComponent mainGUI, OrbsetCollection orbsetCollection, DefaultTreeModel treeModel) 
  {
    super(orbsetCollection);
    treeModel_ = treeModel;
    context_ = context;
    mainGUI_ = mainGUI;
    fmkIntlService_ = (IFmkIntlService)context_.getService(intlServiceClass != null ? intlServiceClass : (intlServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkIntlService")));
    try
    {
      // The service is looked up lazily and kept in a static field, so later nodes reuse the first
      // lookup.
      if (fInfoService == null) 
        fInfoService = InfoService.getInfoService();
      fInfoService.addListener(this);
    }
    catch (Exception exception)
    {
      // When registration fails the node is still built but gets no info-service events; the error
      // is reported with code FNGMC0412E and the node's name and the exception message.
      Object obj[] = {
        toString(), exception.getMessage()
      };
      RasLoggingGUIErrorReporter.reportError(context_, mainGUI_, exception, 4L, true, CLASS_NAME, "Constructor", "FNGMC0412E", obj);
      exception.printStackTrace();
    }
  }

  protected void finalize()
    throws Throwable
  {
    super.finalize();
    // Unregisters from the shared service so it no longer holds this node.
    fInfoService.removeListener(this);
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    // Always false, so the tree shows an expand handle even while the collection has no children.
    return false;
  }

  public String toString()
  {
    String name = ((OrbsetCollection)getUserObject()).getName();
    if (name == null)
      return UNNAMED;
    else
      return name;
  }

  public void handleRemoveNode(DefaultMutableTreeNode child)
  {
    Object objects[] = {
      child
    };
    int index;
    // The index is read and the child removed under one lock, so the index passed to the model is
    // the one the child actually had.
    synchronized (this)
    {
      index = getIndex(child);
      if (index != -1)
        remove(index);
    }
    // Only a child that was really found causes a notice; for example, a child at index 3 becomes
    // NodesRemovedRunnable(3, 3, {child}), which reports indices {3}.
    if (index != -1)
    {
      Runnable runnable = new NodesRemovedRunnable(index, index, objects);
      // Model events must be fired on the event dispatch thread: the notice runs at once if
      // already on it, otherwise it is queued.
      if (SwingUtilities.isEventDispatchThread())
        runnable.run();
      else
        SwingUtilities.invokeLater(runnable);
    }
  }

  public void newNamespace(NamespaceOid namespaceOid)
  {
  }

  public void newOrb(ORBOid orbOid)
  {
  }

  public void newOrbset(OrbsetOid orbsetOid)
  {
  }

  public void destroyedNamespace(NamespaceOid namespaceOid)
  {
  }

  public void destroyedOrb(ORBOid orbOid)
  {
  }

  public void destroyedOrbset(OrbsetOid orbsetOid)
  {
    java.util.Enumeration e = children();
    do
    {
      if (!e.hasMoreElements())
        break;
      Object node = e.nextElement();
      if (node instanceof DefaultMutableTreeNode)
      {
        Object obj = ((DefaultMutableTreeNode)node).getUserObject();
        // Matches by orbset oid and handles only the first matching child.
        if ((obj instanceof Orbset) && ((Oid)((Orbset)obj).getOid()).equals(orbsetOid))
        {
          handleRemoveNode((DefaultMutableTreeNode)node);
          // Leaves the loop at once because the child list has just changed under the enumeration.
          break;
        }
      }
    } while (true);
  }

  public void namespaceNameChange(NamespaceOid namespaceOid, String newName)
  {
  }

  public void orbNameChange(ORBOid orbOid, String newName)
  {
  }

  public void orbsetNameChange(OrbsetOid orbsetOid, String newName)
  {
  }

  public void orbsetJoin(OrbsetOid orbsetOid, ORBOid orbOid)
  {
  }

  public void orbsetLeave(OrbsetOid orbsetOid, ORBOid orbOid)
  {
  }

  public void orbsetNest(OrbsetOid parentOid, OrbsetOid childOid)
  {
  }

  public void orbsetUnnest(OrbsetOid parentOid, OrbsetOid childOid)
  {
  }

static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

static
  {
    Class s = rasOrbsetCollectionNodeClass != null ? rasOrbsetCollectionNodeClass : (rasOrbsetCollectionNodeClass = classForName("com.syrerio.core.console.logging.RasOrbsetCollectionNode"));
    CLASS_NAME = s.getName();
    Class s1 = rasPfResourcesClass != null ? rasPfResourcesClass : (rasPfResourcesClass = classForName("com.syrerio.core.console.logging.RasPfResources"));
    RESOURCE_BUNDLE_NAME = s1.getName();
    UNNAMED = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "UNNAMED_NODE");
  }

  /**
   * Carries one removal notice to the tree model; it is built on the calling thread and run on the
   * event thread.
   */
  class NodesRemovedRunnable
          implements Runnable
  {

    private int firstRow_;
    private int lastRow_;
    private Object objects_[];
    private int indices_[];

    public void run()
    {
      if (indices_ == null)
      {
        // With no explicit indices, the inclusive range is expanded, e.g. firstRow 2 and lastRow 4
        // give {2, 3, 4}; the removed objects must line up with these indices one for one.
        indices_ = new int[(lastRow_ - firstRow_) + 1];
        int x = 0;
        for (int i = firstRow_; i <= lastRow_; i++)
          indices_[x++] = i;

      }
      treeModel_.nodesWereRemoved(RasOrbsetCollectionNode.this, indices_, objects_);
    }

    public NodesRemovedRunnable(int firstRow, int lastRow, Object objects[])
    {

      firstRow_ = firstRow;
      lastRow_ = lastRow;
      objects_ = objects;
    }

    public NodesRemovedRunnable(int indices[], Object objects[])
    {

      indices_ = indices;
      objects_ = objects;
    }
  }

}
