/*
 * Provides the console view of namespaces, their orbsets and the versioned components deployed in
 * them. It builds the title and context menus for each kind of explorer node and turns menu picks,
 * delete, copy and paste into confirmation prompts and calls on the NamespacesFUImpl returned by
 * getImpl. Selections are walked up the tree to the enclosing orbset, which supplies the
 * OrbInterface, and to the namespace, whose names fill the message tokens. Rollback and redeploy
 * share the inner Action workflow. Message and resource classes are loaded by name on first use
 * and cached in static fields shared by all instances.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.AbstractPopupHelper;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Feature GUI whose superclass supplies the explorer, message service, context and table selection
 * used throughout; the NamespacesFUImpl class handed to super is the implementation later reached
 * through getImpl.
 */
public class NamespacesFUGUI extends AbstractHFExplorerJcFUGUI 
{
	/** Work data */
	private static final String	sClassRevision = "$Revision: @(#)51 1.3 " +
								                 "mac/src/com/syrerio/core/console/mmcd/NamespacesFUGUI.java, " +
                                 "mm_mac, " +
                                 "tks_1.1.0 01/01/16 13:30:49 $";

	/** Work data */
	private ResourceBundle bundle;
	/**
	 * Builds popups for namespace and orbset nodes; handlePopup passes it the node's OID and label
	 * when exactly one node is selected, or nulls for a multiple selection.
	 */
	private final NamespacesPopupHelper popupHelper = new NamespacesPopupHelper(this);
	/**
	 * Builds popups for component rows; for a single component it also receives the component's
	 * compatible MIME types, for a multiple selection only nulls plus the menu and orb interface.
	 */
	private final NamespacesMimeTypePopupHelper mimeTypePopupHelper =
              new NamespacesMimeTypePopupHelper(this);
	/**
	 * Starts the asynchronous CreateNamespace and UpgradeComponent actions.
	 */
	private final NamespacesActionLauncher actionLauncher = new NamespacesActionLauncher(this);

  /**
   * Each of these four static fields starts null and is filled by loadClass the first time its
   * class is needed; every later use reads the cached value, so each name is looked up at most
   * once per successful load.
   */
  static java.lang.Class namespacesFUGUIClass;
  static java.lang.Class namespacesFUImplClass;
  static java.lang.Class distributionResourcesClass;
  static java.lang.Class distributionMessagesClass;
  
  /**
   * Confirm-then-run workflow for operations on the selected components; a subclass supplies only
   * the message keys, button keys and the operation itself.
   */
  private abstract class Action
  {
  	private final NamespacesFUGUI FUGUI;

    /**
     * Constructing the object runs the whole workflow, so callers create an anonymous subclass and
     * discard it; doAction can call the subclass's key methods here because the anonymous
     * subclasses declare no fields that would still be unset.
     */
    protected Action(NamespacesFUGUI FUGUI)
    {
		  if (AbstractLoggers.trace.isLogging())
			  AbstractLoggers.trace.entry(18432L, className, "Action.Constructor");

			this.FUGUI = FUGUI;
  		// Runs after the field is set, because doAction reads the GUI back through getFUGUI.
  		doAction();
		  if (AbstractLoggers.trace.isLogging())
			  AbstractLoggers.trace.exit(18432L, className, "Action.Constructor");
    }

    /**
     * Beeps when nothing is selected; otherwise builds the prompt from the current tree node,
     * shows it, and calls performAction only if the user chose something other than the negative
     * button.
     */
    protected void doAction()
    {
		  if (AbstractLoggers.trace.isLogging())
			  AbstractLoggers.trace.entry(16384L, className, "Action.doAction");

      final NamespacesFUGUI FUGUI = getFUGUI();
      
      try
      {
        final VersionedComponent[] components = FUGUI.getSelectedComponents();

        // No selected components - beep
        if (components.length == 0)
          FUGUI.beep();
        else
        {
          // Prompt the user if certain
          final Window window = SwingUtilities.windowForComponent(FUGUI.getJComponent());
          final IFmkMessageService messageService = FUGUI.getMessageService();
          final HFExplorer explorer = FUGUI.getHFExplorer();
          // The current node is expected to lie at or below an orbset, which in turn lies below a
          // namespace; orbsetNode is used without a null check.
          final TreeNode currentNode = explorer.getExplorerModel().getCurrentNode();
          final OrbInterface orbInterface = getOrbInterface(currentNode);
          final OrbsetNode orbsetNode = getOrbsetNode(currentNode);
          // Example: a component node under orbset O under namespace N gives orbsetName O and
          // namespaceName N, because getNamespaceNode starts from the orbset's parent.
          final String orbsetName = orbsetNode.getName();
          final String namespaceName = getNamespaceNode(orbsetNode.getParent()).getName();

          final String key;
          final Object[] tokens;

          // One component fills four tokens: name, version number as text, orbset name and
          // namespace name; several fill three: the count, orbset name and namespace name, e.g.
          // {3, O, N}.
          if (components.length == 1)
          {
            final VersionedComponent component = components[0];

            key = getSingleKey();
            tokens = new Object[] 
            {
              component.getComponentName(), component.getVersion().getNumber().toString(),
              orbsetName, namespaceName
            };
          }
          else
          {
            key = getMultipleKey();
            tokens = new Object[] { new Integer(components.length), orbsetName, namespaceName };
          }

          // The positive button is listed first and flagged true, the negative second and flagged
          // false; the keys chosen here are what showDecisionMessage can hand back.
          final FmkMessageServiceButtonInfo[] buttons =
            new FmkMessageServiceButtonInfo[]
          {
            new FmkMessageServiceButtonInfo
              (getPositiveKey(), getPositiveMnemonicKey(), true),
            new FmkMessageServiceButtonInfo
              (getNegativeKey(), getNegativeMnemonicKey(), false)
          };

          final java.lang.Class serviceClass;
	        
		      // Lazily loads and caches the messages class whose name tells the message service
		      // where to find key.
		      if (distributionMessagesClass != null)
			      serviceClass = distributionMessagesClass;
		      else
        {
      		distributionMessagesClass =
            serviceClass =
            loadClass("com.syrerio.core.console.mmcd.DistributionMessages");
        }

          final String result = 
            messageService.showDecisionMessage
              (FUGUI.getContext(), key, serviceClass.getName(),
               buttons, window, tokens);

          // A null result is treated like the negative button, so closing the dialog performs
          // nothing.
          if ((result == null) || result.equals(getNegativeKey()))
            ;
          else
            performAction(getFUImpl(), orbInterface, components);
        }
      }
      catch (Throwable t)
      {
        FUGUI.showThrowable(t);
      }
      finally
      {
        if (AbstractLoggers.trace.isLogging())
			    AbstractLoggers.trace.exit(16384L, className, "Action.doAction");
      }
    }

    public NamespacesFUGUI getFUGUI()
    {
    	return(FUGUI);
    }
    
    /**
     * The implementation is fetched on each call through the GUI rather than stored.
     */
    public NamespacesFUImpl getFUImpl()
    {
    	return(getFUGUI().getImpl());
    }
    
    protected abstract String getMultipleKey();
    protected abstract String getNegativeKey();
    protected abstract String getNegativeMnemonicKey();
    protected abstract void performAction
      (NamespacesFUImpl FUImpl, OrbInterface orbInterface, VersionedComponent[] components)
        throws Throwable;
    protected abstract String getPositiveKey();
    protected abstract String getPositiveMnemonicKey();
    protected abstract String getSingleKey();
  }

	/** Work data */
	private static final String className = (namespacesFUGUIClass != null) ?
    namespacesFUGUIClass.getName() :
    (namespacesFUGUIClass =
     loadClass("com.syrerio.core.console.mmcd.NamespacesFUGUI")).
      getName();

  /* Work data */
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n" +
    "\n5698-TKS\n" +
    "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
  
  public NamespacesFUGUI()
  {
    // The implementation class is resolved here, inside the super argument, since no statement can
    // precede the super call.
    super((namespacesFUImplClass != null) ?
      namespacesFUImplClass :
      (namespacesFUImplClass = 
       loadClass("com.syrerio.core.console.mmcd.NamespacesFUImpl")));
    
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(18432L, className, "Constructor");

  	// The resource bundle supplies every menu label and the title; its class is loaded and cached
  	// in the same way as the other class fields.
  	bundle = ResourceLoader.getBundle
      ((distributionResourcesClass != null) ?
		    distributionResourcesClass.getName() :
		    (distributionResourcesClass =
		     loadClass("com.syrerio.core.console.mmcd.DistributionResources")).getName());
    
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(18432L, className, "Constructor");
  }
  
  /**
   * Delegates to the superclass.
   */
  protected void beep()
  {
    super.beep();
  }
	
	/**
	 * Turns the checked ClassNotFoundException into an Error, which may be thrown from static
	 * field initializers and from the super argument expression where a checked exception could
	 * not be handled.
	 */
	static java.lang.Class loadClass(String className)
	{
		try
		{
			return(Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Single-component menu: the component menu from createComponentsMenu plus an upgrade item
	 * appended to its first menu.
	 */
	protected JcMenuContribution createComponentMenu(boolean isTablePopup)
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "createComponentMenu");
	  
		// Create the basis of the contribution
		final JcMenuContribution contribution = createComponentsMenu(isTablePopup);
		// Items are added to the first menu of the contribution made by the base class.
		final JcMenuInfo menuInfo = contribution.getAt(0);
		
		// Create the upgrade component menu item and add contribution
		final JcMenuItemInfo upgradeMenuItem =
			new JcMenuItemInfo(bundle.getString("UPGRADE_COMPONENT"));
		upgradeMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				handleUpgrade();
			}
		});
		menuInfo.add(upgradeMenuItem);

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "createComponentMenu");

		return(contribution);
	}

  /**
   * Multiple-component menu, also the base of the single-component one: standard entries plus
   * rollback and redeploy items.
   */
  protected JcMenuContribution createComponentsMenu(boolean isTablePopup)
  {
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "createComponentsMenu");
	  
		// Create the basis of the contribution
		final JcMenuContribution contribution =
      super.createMenuContribution
        (!isTablePopup && isNodeRefreshSupported(), isDeleteSupported(),
         isTablePopup && isSelectAllNoneSupported(), false, isCopySupported(), false, false);
		final JcMenuInfo menuInfo = contribution.getAt(0);
		
		// Create the rollback menu item and add contribution
		final JcMenuItemInfo rollbackMenuItem =
			new JcMenuItemInfo(bundle.getString("ROLLBACK"));
		// Each listener calls its handler, which reads the current selection itself instead of the
		// one present when the menu was built.
		rollbackMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				handleRollback();
			}
		});
		menuInfo.add(rollbackMenuItem);
		
		// Create the redeploy menu item and add contribution
		final JcMenuItemInfo redeployMenuItem =
			new JcMenuItemInfo(bundle.getString("REDEPLOY"));
		redeployMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				handleRedeploy();
			}
		});
		menuInfo.add(redeployMenuItem);

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "createComponentsMenu");

		return(contribution);
  }
	
	public HFExplorer createHFExplorer()
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "createHFExplorer");

    try
    {
      return(new NamespacesExplorer());
    }
    finally
    {
      if (AbstractLoggers.trace.isLogging())
	      AbstractLoggers.trace.exit(16384L, className, "createHFExplorer");
    }
	}
	
	/**
	 * Menu for namespace nodes and for multiple-orbset selections: standard entries with the final
	 * flag true and neither copy nor paste.
	 */
	protected JcMenuContribution createNamespacesOrbsetsMenu(boolean isTablePopup)
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry
        (16384L, className, "createNamespacesOrbsetsMenu");

		// Create the basis of the contribution
		final JcMenuContribution contribution =
			super.createMenuContribution
        (!isTablePopup && isNodeRefreshSupported(), isDeleteSupported(),
         isTablePopup && isSelectAllNoneSupported(), false, false, false, true);

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit
        (16384L, className, "createNamespacesOrbsetsMenu");

		return(contribution);
	}

	/**
	 * Menu for the root node: refresh plus a create-namespace item.
	 */
	protected JcMenuContribution createNamespacesRootMenu()
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry
        (16384L, className, "createNamespaceRootMenu");

		// Create the basis of the contribution
		final JcMenuContribution contribution =
			super.createMenuContribution
        (isNodeRefreshSupported(), false, false, false, false, false, false);
		final JcMenuInfo menuInfo = contribution.getAt(0);

		// Create the create namespace menu item and add contribution
    final ActionListener listener =
			new ActionListener()
				{
    			public void actionPerformed(ActionEvent event)
		      {
		        handleCreateNamespace();
		      }
				};

		final JcMenuItemInfo createMenuItem =
			new JcMenuItemInfo(bundle.getString("CREATE_NAMESPACE"), listener);
		menuInfo.add(createMenuItem);

		// The first menu, now holding the new item, is added to the contribution again.
		contribution.add(menuInfo);

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit
        (16384L, className, "createNamespaceRootMenu");

		return(contribution);
	}

	/**
	 * Single-orbset menu: like the namespaces menu but with paste enabled, so components can be
	 * deployed onto the orbset.
	 */
	protected JcMenuContribution createOrbsetMenu(boolean isTablePopup)
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry
        (16384L, className, "createOrbsetMenu");

		// Create the basis of the contribution
		final JcMenuContribution menuContribution =
			super.createMenuContribution
        (!isTablePopup && isNodeRefreshSupported(), isDeleteSupported(),
         isTablePopup && isSelectAllNoneSupported(), false, false, isPasteSupported(), true);

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit
        (16384L, className, "createOrbsetMenu");

		return(menuContribution);
	}
	
	public JcTitleContribution createTitleContribution()
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry
        (16384L, className, "createTitleContribution");

		JcTitleContribution titleContribution =
			new JcTitleContribution(bundle.getString("NAMESPACES_TITLE"));

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit
        (16384L, className, "createTitleContribution");

		return(titleContribution);
	}
  
  /**
   * Accepts either a tree ComponentNode, unwrapped to its cache, or a table row that is already a
   * VersionedComponentCache; any other object gives null.
   */
  protected VersionedComponentCache getComponent(Object object)
  {
  	VersionedComponentCache component = null;
  	
  	if (object instanceof ComponentNode)
  		component = ((ComponentNode)object).getComponent();
		else if (object instanceof VersionedComponentCache)
		  component = (VersionedComponentCache)object;
		
		return(component);
  }

  /**
   * The result has the same length as the input; a slot stays null where getComponent returned
   * null, and an empty input gives an empty array.
   */
  protected VersionedComponent[] getComponents(Object[] objects)
  {
    final VersionedComponent[] components = new VersionedComponent[objects.length];

    for (int i = 0; i < objects.length; i++)
    {
      final VersionedComponentCache component = getComponent(objects[i]);

      if (component != null)
        components[i] = component.getComponent();
    }

    return(components);
  }
  
  public NamespacesFUImpl getImpl()
  {
    return((NamespacesFUImpl)getFUImpl());
  }
  
  /**
   * Walks from the given node up through its parents until a NamespaceNode is found, returning
   * null once the root has been passed without a match.
   */
  protected static NamespaceNode getNamespaceNode(TreeNode treeNode)
  {
    NamespaceNode namespaceNode = null;

    while (true)
    {
      if (treeNode instanceof NamespaceNode)
      {
        namespaceNode = (NamespaceNode)treeNode;
        break;
      }
      else
      {
        treeNode = treeNode.getParent();

        if (treeNode == null)
          break;
      }
    }

    return(namespaceNode);
  }

  /**
   * Null when no orbset lies on the path from the node to the root.
   */
  protected static OrbInterface getOrbInterface(TreeNode treeNode)
  {
    final TreeNode node = getOrbsetNode(treeNode);
    OrbInterface orbInterface = null;

    if (node != null)
      orbInterface = ((OrbsetNode)node).getOrbInterface();

    return(orbInterface);
  }
  
  /**
   * Same upward walk as getNamespaceNode, but stopping at the first OrbsetNode; a node that is
   * itself an orbset is returned as is.
   */
  protected static OrbsetNode getOrbsetNode(TreeNode treeNode)
  {
    OrbsetNode orbsetNode = null;

    while (true)
    {
      if (treeNode instanceof OrbsetNode)
      {
        orbsetNode = (OrbsetNode)treeNode;
        break;
      }
      else
      {
        treeNode = treeNode.getParent();

        if (treeNode == null)
          break;
      }
    }

    return(orbsetNode);
  }
	
	/**
	 * Gathers the selected components from whichever view holds the selection: the tree's current
	 * node or the table rows.
	 */
	protected VersionedComponent[] getSelectedComponents()
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry
        (16384L, className, "handleSelectedComponents");

    Object[] objects = new Object[0];
		
		// Determine if a tree node or table objects are selected
		if (!isTreeSelectionEmpty())
		{
			// A tree node is selected; only allow a ComponentNode
      final TreeNode treeNode = getHFExplorer().getExplorerModel().getCurrentNode();
      // A selected tree node other than a component yields an empty array, which makes Action
      // beep.
      if (treeNode instanceof ComponentNode)
        objects = new Object[] { treeNode };
		}
		else
		{
			// A table row is selected; only allow ComponentNodes or VersionedComponentCaches
			objects = getExplorerTableSelectedRowObjects();
			// Only the first row's type is checked; if it is a component, every row is passed on
			// and a non-component row later becomes a null slot.
			if (objects.length > 0)
      {
        final Object object = objects[0];
				if (!((object instanceof ComponentNode) ||
              (object instanceof VersionedComponentCache)))
          objects = new Object[0];
      }
		}
    
    try
    {
      return(getComponents(objects));
    }
    finally
    {
      if (AbstractLoggers.trace.isLogging())
	      AbstractLoggers.trace.exit
          (16384L, className, "handleSelectedComponents", objects.length);
    }
	}
  
  /**
   * Puts the copied components on the clipboard wrapped in a VersionedComponentTransferable, with
   * this GUI as owner; handlePasteObjects reads them back on an orbset.
   */
  public void handleCopyObjects
    (TreeNode treeNode, Object[] objects, Clipboard clipboard)
      throws Throwable
  {
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "handleCopyObjects");

    // Associate the component with the clipboard
    final VersionedComponent[] components = getComponents(objects);

    // Only the first slot is checked for null; an empty or non-component first selection beeps
    // instead of copying.
    if ((components.length > 0) && components[0] != null)
      clipboard.setContents(new VersionedComponentTransferable(components), this);
    else
      beep();

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "handleCopyObjects");
  }

	/**
	 * Opens the asynchronous CreateNamespace action with no component, name or orb interface,
	 * leaving all parameters to the user.
	 */
	protected void handleCreateNamespace()
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "handleCreateNamespace");

		// Allow the user to fill in the parameters for a new namespace creation
		actionLauncher.launchAsyncMACAction("CreateNamespace", null, null);

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "handleCreateNamespace");
	}
  
  /**
   * Confirms and then deletes the given objects; the first object's type decides the message and
   * the kind of delete for all of them.
   */
  public void handleDeleteObjects(TreeNode treeNode, Object[] objects)
    throws Throwable
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry
        (16384L, className, "handleDeleteObjects", new Integer(objects.length));

    try
    {
      // Obtain the window associated with this MMCD node and the message service
      final Window window = SwingUtilities.windowForComponent(getJComponent());
      final IFmkMessageService messageService = getMessageService();

      // A null tree node skips the prompt entirely and shows an error message naming the first
      // object instead.
      if (treeNode != null)
      {
        final String key;
        Object[] tokens = null;
        final Object object = objects[0];

        // Namespaces: one gives the namespace name as token, several give the count.
        if (object instanceof NamespaceNode)
        {
          if (objects.length == 1)
          {
            final NamespaceNode namespaceNode = (NamespaceNode)object;

            key = "FNGMC0301I";
            tokens = new Object[] { namespaceNode.getName() };
          }
          else
          {
            key = "FNGMC0302I";
            tokens = new Object[] { new Integer(objects.length) };
          }
        }
        else if (object instanceof OrbsetNode)
        {
          final String namespaceName = getNamespaceNode(treeNode).getName();

          if (objects.length == 1)
          {
            final OrbsetNode orbsetNode = (OrbsetNode)object;

            key = "FNGMC0303I";
            tokens = new Object[] { orbsetNode.getName(), namespaceName };
          }
          else
          {
            key = "FNGMC0304I";
            tokens = new Object[] { new Integer(objects.length), namespaceName };
          }
        }
        else
        {
          final OrbsetNode orbsetNode = getOrbsetNode(treeNode);
          final String orbsetName = orbsetNode.getName();
          final String namespaceName = getNamespaceNode(orbsetNode.getParent()).getName();

          if (objects.length == 1)
          {
            final VersionedComponentCache component = getComponent(objects[0]);

            key = "FNGMC0309I";
            tokens = new Object[] 
            {
              component.getComponentName(), component.getVersion().getNumber().toString(),
              orbsetName, namespaceName
            };
          }
          else
          {
            key = "FNGMC0310I";
            tokens = new Object[] { new Integer(objects.length), orbsetName, namespaceName };
          }
        }

				// The button keys here must match the NO_REMOVE check below; closing the dialog
				// returns null, which also cancels.
				final FmkMessageServiceButtonInfo buttons[] =
					new FmkMessageServiceButtonInfo[]
          {
  					new FmkMessageServiceButtonInfo("REMOVE", "REMOVE_MNEMONIC", true),
            new FmkMessageServiceButtonInfo("NO_REMOVE", "NO_REMOVE_MNEMONIC", false)
					};
	        
        final java.lang.Class serviceClass;
	        
		      if (distributionMessagesClass != null)
			      serviceClass = distributionMessagesClass;
		      else
        {
      		distributionMessagesClass =
            serviceClass =
            loadClass("com.syrerio.core.console.mmcd.DistributionMessages");
        }

        final String result = 
					messageService.showDecisionMessage
            (getContext(), key, serviceClass.getName(), buttons, window, tokens);

				// If not aborted, resume with the delete operation
				if ((result != null) && !result.equals("NO_REMOVE"))
				{
          if (object instanceof NamespaceNode)
          {
            // Every object is cast to NamespaceNode because the first one was, so a mixed
            // selection would fail at the cast.
            final NamespaceOid[] namespaces = new NamespaceOid[objects.length];
            for (int i = 0; i < objects.length; i++)
            {
              namespaces[i] = ((NamespaceNode)objects[i]).getNamespaceOid();
            }
            getImpl().handleDeleteNamespaces(namespaces);
          }
          else if (object instanceof OrbsetNode)
          {
            final OrbsetOid[] orbsets = new OrbsetOid[objects.length];
            for (int i = 0; i < objects.length; i++)
            {
              orbsets[i] = ((OrbsetNode)objects[i]).getOrbsetOid();
            }
            // All orbsets are deleted under the namespace OID of the first orbset.
            getImpl().handleDeleteOrbsets(((OrbsetNode)object).getNamespaceOid(), orbsets);
          }
          else
            getImpl().handleRetractVersionedComponents
              (getOrbInterface(treeNode), getComponents(objects));

					// Explicitly unselect any table rows which may have been selected
					getHFExplorer().getTable().clearSelection();
				}
      }
      else
      {
        messageService.showMessage
          (getContext(), "FNGMC0300E",
           (distributionMessagesClass != null) ?
            distributionMessagesClass.getName() :
            (distributionMessagesClass = 
             loadClass("com.syrerio.core.console.mmcd.DistributionMessages")).getName(),
           window, true, objects[0].toString());
      }
    }
    finally
    {
      if (AbstractLoggers.trace.isLogging())
	      AbstractLoggers.trace.exit(16384L, className, "handleDeleteObjects");
    }
	}

  /**
   * Deploys copied components onto an orbset; beeps unless the target is an OrbsetNode and the
   * clipboard holds a VersionedComponent array.
   */
  public void handlePasteObjects(TreeNode treeNode, Clipboard clipboard)
    throws Throwable
  {
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "handlePasteObjects");

    try
    {
      boolean pasted = false;

      if (treeNode instanceof OrbsetNode)
      {
        final OrbsetNode orbsetNode = (OrbsetNode)treeNode;

        // A null requestor is passed; the returned transferable may not be the one set by
        // handleCopyObjects, so the flavor is checked instead of the class.
        final Transferable transferable = clipboard.getContents(null);

        // The system clipboard may hand back its own wrapper around the copied transferable.
        if ((transferable != null) && transferable.isDataFlavorSupported(new VersionedComponentDataFlavor()))
        {
          final Object contents =
            transferable.getTransferData
              (new VersionedComponentDataFlavor());

          // The flag is set before the deploy call, so a failing deploy propagates without a beep.
          if (contents instanceof VersionedComponent[])
          {
            // Start a deploy
            pasted = true;

            getImpl().handleDeployVersionedComponents
              (orbsetNode.getOrbInterface(), (VersionedComponent[])contents);
          }
        }
      }

      if (!pasted)
        beep();
    }
    finally
    {
      if (AbstractLoggers.trace.isLogging())
	      AbstractLoggers.trace.exit(16384L, className, "handlePasteObjects");
    }
  }
  
  /**
   * Chooses the popup from the first object's type and the selection size, and shows it at the
   * mouse position only if it has at least one item.
   */
  protected void handlePopup(JComponent jComponent, boolean isTablePopup,
                             TreeNode treeNode, Object[] objects, MouseEvent mouseEvent)
  {
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "handlePopup");

    JPopupMenu popupMenu = null;

    if (objects.length > 0)
    {
      final Object object = objects[0];

      // Root node: no OID or label.
      if (object instanceof NamespacesRootNode)
        popupMenu = popupHelper.createJPopupMenu
          (null, null, createNamespacesRootMenu());
      else if (object instanceof NamespaceNode)
      {
        if (objects.length == 1)
        {
          final NamespaceOid namespaceOid = ((NamespaceNode)object).getNamespaceOid();
          popupMenu =
            popupHelper.createJPopupMenu
              (namespaceOid, object.toString(), createNamespacesOrbsetsMenu(isTablePopup));
        }
        else
          popupMenu =
            popupHelper.createJPopupMenu
              (null, null, createNamespacesOrbsetsMenu(isTablePopup));
      }
      else if (object instanceof OrbsetNode)
      {
        if (objects.length == 1)
        {
          final OrbsetNode orbsetNode = (OrbsetNode)object;
          popupMenu =
            popupHelper.createJPopupMenu
              (orbsetNode.getOrbsetOid(), orbsetNode.toString(),
               createOrbsetMenu(isTablePopup), orbsetNode.getOrbInterface());
        }
        else
          popupMenu =
            popupHelper.createJPopupMenu
              (null, null, createNamespacesOrbsetsMenu(isTablePopup));
      }
      else if (object instanceof ComponentNode)
      {
        // For components the orb interface comes from the orbset above treeNode, which for tree
        // popups is the clicked node's parent.
        final OrbInterface orbInterface = getOrbInterface(treeNode);
        if (objects.length == 1)
        {
          final VersionedComponentCache component = ((ComponentNode)object).getComponent();
          popupMenu = mimeTypePopupHelper.createJPopupMenu
            (component.getComponent(), component.getComponentName(),
             component.getCompatibleMimeTypes(),
             createComponentMenu(isTablePopup),
             orbInterface);
        }
        else
          popupMenu = mimeTypePopupHelper.createJPopupMenu
            (null, null, null,
             createComponentsMenu(isTablePopup),
             orbInterface);
      }
      else if (object instanceof VersionedComponentCache)
      {
        final OrbInterface orbInterface = getOrbInterface(treeNode);
        if (objects.length == 1)
        {
          final VersionedComponentCache component = (VersionedComponentCache)object;
          popupMenu = mimeTypePopupHelper.createJPopupMenu
            (component.getComponent(), component.getComponentName(),
             component.getCompatibleMimeTypes(),
             createComponentMenu(isTablePopup),
             orbInterface);
        }
        else
          popupMenu = mimeTypePopupHelper.createJPopupMenu
            (null, null, null,
             createComponentsMenu(isTablePopup),
             orbInterface);
      }

      // An unrecognized first object leaves popupMenu null and nothing is shown.
      if ((popupMenu != null) && (popupMenu.getComponentCount() > 0))
        AbstractPopupHelper.show
          (popupMenu, jComponent, mouseEvent.getX(), mouseEvent.getY());
    }

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "handlePopup");
  }

	/**
	 * Redeploy reuses Action; only the keys and the call to handleRedeployVersionedComponents
	 * differ from rollback.
	 */
	protected void handleRedeploy()
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "handleRedeploy");
    
    // Uses the inner class Action to prompt the user and perform the action
    new Action(this)
    {
      protected String getMultipleKey()
      {
        return("FNGMC0306I");
      }

      protected String getNegativeKey()
      {
        return("NO_REFRESH");
      }

      protected String getNegativeMnemonicKey()
      {
        return("NO_REFRESH_MNEMONIC");
      }

      protected void performAction
        (NamespacesFUImpl FUImpl, OrbInterface orbInterface, VersionedComponent[] components)
          throws Throwable
      {
        FUImpl.handleRedeployVersionedComponents(orbInterface, components);
      }

      protected String getPositiveKey()
      {
        return("REFRESH");
      }

      protected String getPositiveMnemonicKey()
      {
        return("REFRESH_MNEMONIC");
      }

      protected String getSingleKey()
      {
        return("FNGMC0305I");
      }
    };

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "handleRedeploy");
	}

	/**
	 * Rollback through Action: same prompt layout and tokens, with rollback buttons and
	 * handleRollbackVersionedComponents.
	 */
	protected void handleRollback()
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "handleRollback");
    
    // Uses the inner class Action to prompt the user and perform the action
    new Action(this)
    {
      protected String getMultipleKey()
      {
        return("FNGMC0312I");
      }

      protected String getNegativeKey()
      {
        return("NO_ROLLBACK");
      }

      protected String getNegativeMnemonicKey()
      {
        return("NO_ROLLBACK_MNEMONIC");
      }

      protected void performAction
        (NamespacesFUImpl FUImpl, OrbInterface orbInterface, VersionedComponent[] components)
          throws Throwable
      {
        FUImpl.handleRollbackVersionedComponents(orbInterface, components);
      }

      protected String getPositiveKey()
      {
        return("ROLLBACK");
      }

      protected String getPositiveMnemonicKey()
      {
        return("ROLLBACK_MNEMONIC");
      }

      protected String getSingleKey()
      {
        return("FNGMC0311I");
      }
    };

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "handleRollback");
	}
  
  /**
   * Table popups pass the table's objects unchanged and set isTablePopup, which enables
   * select-all/none and removes refresh from the menus.
   */
  public void handleTablePopupTrigger
    (JTable jTable, TreeNode treeNode, Object[] objects, MouseEvent mouseEvent)
  {
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry
        (16384L, className, "handleTablePopupTrigger", new Integer(objects.length));

    handlePopup(jTable, true, treeNode, objects, mouseEvent);

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "handleTablePopupTrigger");
  }
  
  /**
   * Tree popups wrap the clicked node in a one-element array and pass its parent as the context
   * node, so orb-interface lookups start one level up.
   */
  public void handleTreePopupTrigger
    (JTree jTree, TreeNode treeNode, TreeNode parent, MouseEvent mouseEvent)
  {
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "handleTreePopupTrigger");

    final Object[] objects = new Object[] { treeNode };
    handlePopup(jTree, false, parent, objects, mouseEvent);

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "handleTreePopupTrigger");
  }

	/**
	 * Launches UpgradeComponent only when exactly one component is selected; any other count does
	 * nothing, without a beep.
	 */
	protected void handleUpgrade()
	{
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "handleUpgrade");
		
		// There should be only one and the ComponentNode check has already been made
		final VersionedComponent[] versionedComponents = getSelectedComponents();

    if (versionedComponents.length == 1)
    {
      final VersionedComponent versionedComponent = versionedComponents[0];
      final TreeNode treeNode = getHFExplorer().getExplorerModel().getCurrentNode();

      // The component, its name and the orb interface of the current node's orbset are passed to
      // the launcher.
      actionLauncher.launchAsyncMACAction
        ("UpgradeComponent", versionedComponent,
        versionedComponent.getComponentName(), getOrbInterface(treeNode));
    }

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "handleUpgrade");
	}

	// Copyable
	public boolean isCopySupported()
	{
    // The entry and exit traces are written together because the result is fixed.
    if (AbstractLoggers.trace.isLogging())
    {
	    AbstractLoggers.trace.entry(16384L, className, "isCopySupported");
	    AbstractLoggers.trace.exit(16384L, className, "isCopySupported", true);
    }

		// Always true, so createComponentsMenu always requests the copy entry.
		return(true);
	}
	
	/**
	  * Once determined in handleDeleteObjects - always yes.
	  */
	public boolean isDeleteSupported()
	{
    if (AbstractLoggers.trace.isLogging())
    {
	    AbstractLoggers.trace.entry(16384L, className, "isDeleteSupported");
	    AbstractLoggers.trace.exit(16384L, className, "isDeleteSupported", true);
    }

		// Always true; handleDeleteObjects does the checks and prompt when a delete is actually
		// requested.
		return(true);
	}
	
	public boolean isNodeRefreshSupported()
	{
    if (AbstractLoggers.trace.isLogging())
    {
	    AbstractLoggers.trace.entry(16384L, className, "isNodeRefreshSupported");
	    AbstractLoggers.trace.exit(16384L, className, "isNodeRefreshSupported", true);
    }

		// Always true, yet refresh is still offered only for tree popups by the menu builders.
		return(true);
	}

	// Pastable
  public boolean isPasteSupported()
  {
    if (AbstractLoggers.trace.isLogging())
    {
	    AbstractLoggers.trace.entry(16384L, className, "isPasteSupported");
	    AbstractLoggers.trace.exit(16384L, className, "isPasteSupported", true);
    }

		// Always true; paste is requested only in the orbset menu.
		return(true);
  }

	// Renamable
	public boolean isRenameSupported()
	{
    if (AbstractLoggers.trace.isLogging())
    {
	    AbstractLoggers.trace.entry(16384L, className, "isRenameSupported");
	    AbstractLoggers.trace.exit(16384L, className, "isRenameSupported", true);
    }

		// Always true; this class adds no rename handling.
		return(true);
	}

	// Selectable
	public boolean isSelectAllNoneSupported()
	{
    if (AbstractLoggers.trace.isLogging())
    {
	    AbstractLoggers.trace.entry(16384L, className, "isSelectAllNoneSupported");
	    AbstractLoggers.trace.exit(16384L, className, "isSelectAllNoneSupported", true);
    }

		// Always true, yet select-all/none is requested only for table popups.
		return(true);
	}
  
  /**
   * Before closing, clears the listeners held by the namespaces root node, reached through the
   * explorer, tree and model, each of which may be null.
   */
  public void notifyClosed()
  {
    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.entry(16384L, className, "notifyClosed");

    // Inform this feature provider's explorer tree nodes
    final HFExplorer explorer = getHFExplorer();
    if (explorer != null)
    {
      final JTree tree = explorer.getTree();
      if (tree != null)
      {
        final TreeModel model = tree.getModel();
        if (model != null)
        {
          final Object root = model.getRoot();
          // Only a NamespacesRootNode root has listeners cleared; any other root is left alone.
          if (root instanceof NamespacesRootNode)
            ((NamespacesRootNode)root).clearListeners();
        }
      }
    }

    // The superclass is notified last, after the tree is no longer needed.
    super.notifyClosed();

    if (AbstractLoggers.trace.isLogging())
	    AbstractLoggers.trace.exit(16384L, className, "notifyClosed");
  }
}
