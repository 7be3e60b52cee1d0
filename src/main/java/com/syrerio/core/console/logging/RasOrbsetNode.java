package com.syrerio.core.console.logging;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.GUIReadEngine;
import com.syrerio.core.console.hf.HFTreeNode;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.OrbDatabase;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node for one orbset. It adds orbs and nested orbsets as children, and removes them again
 * when the info service reports that they left, were unnested or were destroyed.
 */
public class RasOrbsetNode extends HFTreeNode
  implements IInfoListener
{
static Class rasOrbsetNodeClass;
static Class rasPfResourcesClass;
static Class intlServiceClass;
private static final String CLASS_NAME;
private static final String ADD_FAILED = "FNGMC0413E";
private static final String ORBSET_COPY_FAILED = "FNGMC0419E";
private static final String INFOSERVICE_LISTENFAILED = "FNGMC0412E";
private static final String CONSTRUCTOR = "Constructor";
private static final String ORBSETNEST = "orbsetNest";
private static final String ORBSETJOIN = "orbsetJoin";
private static final String RESOURCE_BUNDLE_NAME;
private static IInfoService fInfoService;
private OrbMaintenanceFUImpl fuImpl_;
private IFmkContext context_;
private JComponent mainGUI_;
private IFmkIntlService fmkIntlService_;

/**
 * Buffer size handed to HFTreeNode for new children.
 */
static private int NEWCHILDREN_BUFSIZE = 5;
private static final String UNNAMED;

  /**
  * Constructs an OrbsetNode holding a copy of the specified orbset
  * and relying on that copy for its data
  *
  * @param context the framework context
  *
  * @param mainGUI the component used for error reporting
  *
  * @param od the orbset shown by this node
  *
  * @param fuImpl the orb maintenance implementation providing orb databases
  *
  * @param model the tree model this node belongs to
  */
public RasOrbsetNode(IFmkContext context, JComponent mainGUI, Orbset od, OrbMaintenanceFUImpl fuImpl, RasOrbTreeModel model)
    {
      // The original orbset is set as user object and data provider first, so the node still has
      // data if the copy below fails.
      super( NEWCHILDREN_BUFSIZE, model );
      super.setUserObject( od );
      setDataProvider( od );
      try
      {
        // Swaps in a copy of the orbset; if the copy throws InfoException, the original set above
        // stays in place.
        Orbset od2 = new Orbset(od);
        System.out.println("RasOrbsetNode contructor orbset="+od2);
        super.setUserObject( od2);
        setDataProvider( od2 );
      }
      catch (InfoException ie)
      {
        Object parms[] =
          {
            toString(), ie.getMessage()
          };
        RasLoggingGUIErrorReporter.reportError(context,
                                               mainGUI,
                                               ie,
                                               4L,
                                               true,
                                               CLASS_NAME,
                                               CONSTRUCTOR, ORBSET_COPY_FAILED,
                                               parms);
        ie.printStackTrace();
      }

      fuImpl_ = fuImpl;
      context_ = context;
      mainGUI_ = mainGUI;
      fmkIntlService_ = (IFmkIntlService) context_.getService(
              intlServiceClass != null ? intlServiceClass : (intlServiceClass = classForName("com.syrerio.pf.fmk.external.IFmkIntlService")));
      try
      {

        // The info service is shared by all instances and looked up only once; if registration
        // fails, the node just gets no events.
        if(fInfoService == null)
           fInfoService = InfoService.getInfoService();
        fInfoService.addListener(this);
      }
      catch (Exception e)
      {

        Object pair[] =
          {
            toString(), e.getMessage()
          };
        RasLoggingGUIErrorReporter.reportError(context_, mainGUI_, e, 4L, true, CLASS_NAME, CONSTRUCTOR, INFOSERVICE_LISTENFAILED, pair);
        e.printStackTrace();
      }
      // The node registers with the model only after its fields are set, so the model sees it
      // fully built.
      model.addChoices(this);


    }

  /**
  * Adds a new child to this node.
  */
  public void add( Object aChild )
  {
    // force super to add the node
    super.add( aChild );
    // make sure that the child's parent is going to be
    // the HFTreeNode, not the calling DefaultMutableTreeNode
    if ( !(aChild instanceof HFTreeNode) && ( aChild instanceof DefaultMutableTreeNode ) )
      ( (DefaultMutableTreeNode) aChild ).setParent( this );
  }

  /**
  * Overrides HFTreeNode.createTreeNode
  * Builds nodes for orbs and orbsets itself and calls the
  * super method for any other argument.
  *
  * @param obj the Object used to create a new child node
  */
public TreeNode createTreeNode( Object obj )
    {
      System.out.println("RasOrbsetNode createTreeNode, obj="+obj);
      if ( obj instanceof Orb )
      {
        System.out.println("RasOrbsetNode createTreeNode, obj is an orb");
        DefaultMutableTreeNode node = new DefaultMutableTreeNode( (Orb) obj );
        ( (RasOrbTreeModel) getTreeModel() ).addChoices( node );
        // The parent is set here so the orb node points back to this node before it is returned.
        node.setParent( this );
        return node;
      }
      else if (obj instanceof Orbset)
      {
        System.out.println("RasOrbsetNode createTreeNode, obj is an orbset");
        // The model builds nested orbset nodes so that they get the same context and
        // implementation as this node.
        RasOrbsetNode node = ( (RasOrbTreeModel) getTreeModel() ).createOrbsetNode( (Orbset)obj );

        testSetHFTreeNode(node);
        return node;
      }
      else
        System.out.println("OrbsetNode received a " + obj);
      return super.createTreeNode( obj );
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



  /**
  * override TreeNode.getAllowsChildren.  Always true, since orbs
  * and nested orbsets are added beneath this node
  */
public boolean getAllowsChildren()
    {
      return true;
    }

public void destroyedNamespace(NamespaceOid o)
    {
    }

/**
 * Removes only the first child orb whose oid matches, then stops.
 */
public void destroyedOrb(ORBOid orbOid)
    {
      for (java.util.Enumeration enumeration = children();
           enumeration.hasMoreElements(); )
      {
        Object node = enumeration.nextElement();
        if (node instanceof DefaultMutableTreeNode)
        {
          Orb orb = null;
          Object obj = ((DefaultMutableTreeNode) node).getUserObject();
          if (obj instanceof Orb)
          {
            orb = (Orb)obj;

            if (((Oid)orb.getOid()).equals(orbOid))
            {
              handleRemoveNode(node);
              return;
            }
          }
        }
      }
    }

/**
 * Only RasOrbsetNode children are compared; orb children are ignored.
 */
public void destroyedOrbset(OrbsetOid orbsetOid)
    {
      for (java.util.Enumeration enumeration = children();
           enumeration.hasMoreElements(); )
      {
        Object node = enumeration.nextElement();
        if (node instanceof RasOrbsetNode)
        {
          RasOrbsetNode orbsetNode = (RasOrbsetNode) node;
          Orbset orbset = (Orbset) (orbsetNode.getUserObject());
          if (((Oid) orbset.getOid()).equals(orbsetOid))
          {
            handleRemoveNode(orbsetNode);
            return;
          }
        }
      }
    }

/**
  * called by garbage collector.  Cleanup anything which may not
  * be automatically freed and still reference this object so
  * it may be freed.  Right now, just remove us / this object as a listener
  * for info service updates so we will be released to the garbage collector.
  */
protected void finalize() throws Throwable
    {
      super.finalize();
      // fInfoService can still be null here if the lookup failed in the constructor.
      fInfoService.removeListener(this);
    }

  /**
  * returns the user object of this node, logging it to the console
  */
public Object getUserObject()
    {
      System.out.println( "RasOrbsetNode getUserObject");
      if (userObject != null)
          System.out.println( "RasOrbsetNode getUserObject userobj="+userObject);
      return userObject;
    }

public void namespaceNameChange(NamespaceOid namespaceOid, String newName)
    {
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

public void orbNameChange(ORBOid orbOid, String newName)
    {
    }

public void orbsetJoin(OrbsetOid orbsetOid, ORBOid orbOid)
    {
      // Without an orb maintenance implementation there are no orb databases to resolve the
      // joining orb from, so the event is ignored.
      if (fuImpl_ != null)
      {
        // Acts only when this node's own orbset is the one being joined; every node gets every
        // event.
        if (((Oid) ((Orbset) userObject).getOid()).equals(orbsetOid))
        {
          try
          {
            ArrayList newNodes = new ArrayList(1);
            NamespaceOid namespaceOid = fInfoService.getNamespaceOf(orbOid);
            OrbDatabase orbDatabase =
                    (OrbDatabase) (fuImpl_.getOrbDatabases().get(((Oid) namespaceOid).toString()));
            Orb orb = orbDatabase.getUsingORBOid(orbOid);
            newNodes.add(orb);
            // The new orb is passed through the same path as read data, so createTreeNode builds
            // its child node.
            handleNewData(newNodes, GUIReadEngine.ENGINE);
          }
          catch (Throwable e)
          {
            Object parms[] =
              {
                ((Oid) orbOid).toString(), toString(), e.getMessage()
              };
            RasLoggingGUIErrorReporter.reportError(context_,
                                                   mainGUI_,
                                                   e,
                                                   4L,
                                                   true,
                                                   CLASS_NAME,
                                                   ORBSETJOIN, ADD_FAILED,
                                                   parms);
            e.printStackTrace();
          }
        }
      }
    }

public void orbsetLeave(OrbsetOid orbsetOid, ORBOid orbOid)
    {
      // An orb leaving this orbset is handled like a destroyed orb, but only within this node's
      // children.
      if (((Oid) ((Orbset) userObject).getOid()).equals(orbsetOid))
      {
        destroyedOrb(orbOid);
      }
    }

public void orbsetNameChange(OrbsetOid orbsetOid, String newName)
    {
    }

/**
  * adds the nested orbset as a new child when this node's
  * orbset is the parent
  *
  * @param parentOid the orbset the child was nested into
  *
  * @param childOid the nested orbset
  */
public void orbsetNest(OrbsetOid parentOid, OrbsetOid childOid)
    {
      if (fuImpl_ != null)
      {
        if (((Oid) ((Orbset) userObject).getOid()).equals(parentOid))
        {
          try
          {
            ArrayList newNodes = new ArrayList(1);
            // Builds a fresh Orbset for the nested child from the orb databases, then adds it as
            // new data.
            Orbset orbset = new Orbset(fuImpl_.getOrbDatabases(), childOid);
             newNodes.add(orbset);
            handleNewData(newNodes, GUIReadEngine.ENGINE);
          }
          catch (Throwable e)
          {
            Object parms[] =
              {
                ((Oid) childOid).toString(), toString(), e.getMessage()
              };
            RasLoggingGUIErrorReporter.reportError(context_,
                                                   mainGUI_,
                                                   e,
                                                   4L,
                                                   true,
                                                   CLASS_NAME,
                                                   ORBSETNEST, ADD_FAILED,
                                                   parms);
            e.printStackTrace();
          }
        }
      }
    }

public void orbsetUnnest(OrbsetOid parentOid, OrbsetOid childOid)
    {
      // Unnesting removes the child orbset node only when this node is the parent.
      if (((Oid) ((Orbset) userObject).getOid()).equals(parentOid))
      {
        destroyedOrbset(childOid);
      }
    }

  /**
  * overrides startReading.  Unless the orbset has finished
  * reading, start the data controller to retrieve its data
  */

public void startReading()
    {
      System.out.println("RasOrbsetNode startReading, userObject="+userObject);
      // Reading starts only once; an orbset that has finished reading is not read again.
      if (!((Orbset)userObject).isFinishedReading())
      {
        System.out.println("RasOrbsetNode startReading, not finishedreading");
        getDataController().startReading();
      }
    }

  /**
  * overrides Object.toString
  * returns the name of the orbset in the node, or, if
  * it is null, the localized unnamed text
  */
public String toString()
    {
      String name = ((Orbset) userObject).getName();
      if (name == null)
        return UNNAMED;
      else
        return name;
}

 static
 {
  Class s = rasOrbsetNodeClass != null ? rasOrbsetNodeClass : (rasOrbsetNodeClass = classForName("com.syrerio.core.console.logging.RasOrbsetNode"));
  CLASS_NAME = s.getName();
  s = rasPfResourcesClass != null ? rasPfResourcesClass : (rasPfResourcesClass = classForName("com.syrerio.core.console.logging.RasPfResources"));
  RESOURCE_BUNDLE_NAME = s.getName();
  UNNAMED = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "UNNAMED_NODE");

 }
}
