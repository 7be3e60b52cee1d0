/*
 * Swing-side controller for a directory explorer: it builds the explorer view and its title from
 * the state held in DirectoryFUImpl, and turns tree and table gestures into clipboard, delete and
 * popup-menu actions on directory nodes. Each copy, cut, delete, paste and popup request first
 * wraps its parent node, selection and clipboard in a SupportedActions check. A failed check beeps
 * or shows an error message instead of acting. Copy and cut put the selection on the clipboard as
 * a Binding array inside a DirectoryTransferable, and paste reads that array back and adds it to
 * the target DirectoryNode. Closing clears the naming listeners of the tree's root before the
 * superclass closes.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.MessageInfo;
import com.syrerio.core.console.common.util.AbstractPopupHelper;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.directory.spi.DirWrapperContext;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class DirectoryFUGUI extends AbstractHFExplorerJcFUGUI
{
   // Hidden constants.
   
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, " + "2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nre" + "stricted by GSA ADP Schedule Contract with Acme Software.\n";
   private static final String sClassRevision = "$Revision: @(#)92 1.1 mac/src/com/syrerio/core/console/directory/DirectoryFUGUI.java, " + "mm_mac, tks_1.1.0 00/12/11 15:27:33 $";
   /**
    * Set once by the static initializer from the loaded class object; every trace call here uses
    * it as its source name.
    */
   private static final String className;
   // Hidden fields.
   private ResourceBundle bundle;
   /**
    * Built with this instance; handlePopup asks it for the context menu of each popup request.
    */
   private DirectoryPopupHelper popupHelper = new DirectoryPopupHelper(this);
   // Hidden classes.
   private class SupportedActions
   {
      /**
       * Selected objects, their parent tree node and the clipboard for a single request; any may
       * be null, and all are fixed when the instance is built.
       */
      final Object[] objects;
      final TreeNode parent;
      final Clipboard clipboard;
      
      public SupportedActions(TreeNode aParent, Object[] aSelectedObjects, Clipboard aClipboard)
      {
         parent = aParent;
         objects = aSelectedObjects;
         clipboard = aClipboard;
      }

      /**
       * Gives the naming context only when the parent is a directory node; a null parent or any
       * other node type gives null, which makes the DirWrapperContext test in isCutSupported fail.
       */
      public Context getParentContext()
      {
         Context result;
         if (parent instanceof AbstractDirectoryNode)
         {
            AbstractDirectoryNode node = (AbstractDirectoryNode)parent;
            result = node.getContext();
         }
         else
            result = null;
            
         return result;
      }

      /**
       * Copy is refused when the parent is a double-slash node or nothing is selected, and when
       * any selected item is the root, a double-slash node, or a slash node whose name ends in
       * "/". Example: with a slash node named "a/" first in the selection, the first pass sets
       * result false and the loop stops, since result is part of its condition.
       */
      public boolean isCopySupported()
      {
         boolean result = true;
         
         // Setting result false here for a null array also keeps the loop below from reading
         // objects.length, because the loop condition tests result first.
         if (parent instanceof DoubleSlashNode
            || objects == null
            || objects.length == 0)
            result = false;
            
         for (int i = 0; result && i < objects.length; i++)
         {
            Object object = objects[i];
            if (object instanceof DirectoryRootNode
                  || object instanceof DoubleSlashNode)
               result = false;
            else if (object instanceof SlashNode)
            {
               SlashNode node = (SlashNode)object;
               if (node.getName().endsWith("/"))
                  result = false;
            }
         }
         
         return result;
      }

      /**
       * Cut follows the delete rules, except that children of a parent whose context is a
       * DirWrapperContext can never be cut.
       */
      public boolean isCutSupported()
      {
         boolean result = true;
         
         if (getParentContext() instanceof DirWrapperContext)
            result = false;
         else
            result = isDeleteSupported();
            
         return result;
      }

      /**
       * Delete needs a parent that is not the directory root, then the same selection rules as
       * copy; rename and cut build on this result.
       */
      public boolean isDeleteSupported()
      {
         boolean result = true;
         
         if (parent == null || parent instanceof DirectoryRootNode)
            result = false;
         else
            result = isCopySupported();
            
         return result;
      }

      /**
       * Paste needs the clipboard to hold a DirectoryTransferable whose data are a Binding array;
       * then each object in objects, here the paste targets, must be a directory node other than a
       * double-slash node and must have a non-null context.
       */
      public boolean isPasteSupported()
      {
         boolean result = false;
         
         if (clipboard != null)
         {
            // A null requestor is passed because only the contents are read here.
            Transferable transferable = clipboard.getContents(null);
            if (transferable instanceof DirectoryTransferable)
            {
               DirectoryTransferable dt = (DirectoryTransferable)transferable;
               DirectoryDataFlavor dataFlavor = new DirectoryDataFlavor();
               Object object = dt.getTransferData(dataFlavor);
               if (object instanceof Binding[])
                  result = true;
            }
         }
         
         // Runs only when the clipboard check passed, and the first failing target ends it.
         for (int i = 0; result && i < objects.length; i++)
         {
            Object object = objects[i];
            if (object instanceof AbstractDirectoryNode)
            {
               AbstractDirectoryNode node = (AbstractDirectoryNode)object;
               if (object instanceof DoubleSlashNode)
                  result = false;
               else
                  result = node.getContext() != null;
            }
            else
               result = false;
         }
         
         return result;
      }

      /**
       * Rename uses exactly the delete rules.
       */
      public boolean isRenameSupported()
      {
         return isDeleteSupported();
      }
   }
   // Hidden static fields.
   static Class directoryFUGUIClass;
   // Hidden static initializers.
   static Class loadClass(String aClassName)
   {
      // A missing class becomes NoClassDefFoundError, an Error, so the static initializer and the
      // constructor need no checked-exception handling.
      Class result;
      try
      {
         result = Class.forName(aClassName);
      }
      catch (ClassNotFoundException anException)
      {
         throw new NoClassDefFoundError(anException.getMessage());
      }
      return result;
   }
   
   static
   {
      // Loads this class by name once, caching it in directoryFUGUIClass, and keeps its name for
      // trace records.
      className = (directoryFUGUIClass != null ? directoryFUGUIClass : (directoryFUGUIClass = loadClass("com.syrerio.core.console.direc" + "tory.DirectoryFUGUI"))).getName();
   }
   // Constructors.
   public DirectoryFUGUI()
   {
      // Hands the DirectoryFUImpl class to the superclass constructor; the class object is loaded
      // on first use and cached in the static field.
      super((directoryFUImplClass != null ? directoryFUImplClass : (directoryFUImplClass = loadClass("com.syrerio.core.c" + "onsole.directory.DirectoryFUImpl"))));
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(18432L, className, "Constructor");
      // Bundle named after DirectoryResources; createTitleContribution reads its ROOT and
      // DIRECTORY_TITLE strings.
      bundle = ResourceLoader.getBundle((directoryResourcesClass != null ? directoryResourcesClass : (directoryResourcesClass = loadClass("com.syrerio.core.console.directory.Directory" + "Resources"))).getName());
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
   }
   // Hidden internal static fields.
   static Class directoryFUImplClass;
   static Class directoryResourcesClass;
   /**
    * Loaded on first need by handleDeleteObjects; its class name is passed to the message service
    * as the message source.
    */
   static Class directoryMessagesClass;
   // External methods.
   public HFExplorer createHFExplorer()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "createHFExplorer");
      
      HFExplorer result;
      DirectoryFUImpl impl = getImpl();
      DirectoryExplorer exp;
      // A null JNDI context in the implementation marks the root explorer, which gets the
      // no-argument explorer; otherwise the explorer opens at the stored context and name.
      if (impl.isRootExplorer())
         exp = new DirectoryExplorer();
      else
         exp = new DirectoryExplorer(impl.getJNDIContext(), impl.getName());
         
      result = exp;
      
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "createHFExplorer");
         
      return result;
   }

   public JcTitleContribution createTitleContribution()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");
         
      JcTitleContribution result;
      DirectoryFUImpl impl = getImpl();
      String[] tokens = new String[1];
      // Example: for a non-root explorer named "jdbc", tokens holds "jdbc" and fills the
      // DIRECTORY_TITLE pattern; the root explorer uses the bundle's ROOT string instead.
      if (impl.isRootExplorer())
         tokens[0] = bundle.getString("ROOT");
      else
         tokens[0] = impl.getName();
         
      String title = MessageFormat.format(bundle.getString("DIRECTORY_TITLE"), tokens);
      result = new JcTitleContribution(title);
      
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");
         
      return result;
   }
   // Internal methods.
   
   private DirectoryFUImpl getImpl()
   {
      // The cast holds because the constructor gave the superclass the DirectoryFUImpl class.
      DirectoryFUImpl result = (DirectoryFUImpl)getFUImpl();
      return result;
   }

   public void handleCopyObjects(TreeNode aParent, Object[] aSelectedObjects, Clipboard aClipboard) throws Throwable
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleCopyObjects");
         
      SupportedActions supportedActions = new SupportedActions(aParent, aSelectedObjects, aClipboard);
      
      // Copy leaves the tree untouched; only the clipboard changes, with this object registered as
      // clipboard owner.
      if (supportedActions.isCopySupported())
      {
         Binding[] bindings = DirectoryNode.makeBindings(aSelectedObjects);
         Transferable transferable = new DirectoryTransferable(bindings);
         aClipboard.setContents(transferable, this);
      }
      else
         beep();
         
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "handleCopyObjects");
   }

   public void handleCutObjects(TreeNode aParent, Object[] aSelectedObjects, Clipboard aClipboard) throws Throwable
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleCutObjects");
         
      SupportedActions supportedActions = new SupportedActions(aParent, aSelectedObjects, aClipboard);
      
      // Cut also requires a DirectoryNode parent, because the selection is removed from it once
      // the clipboard is filled.
      if (aParent instanceof DirectoryNode
            && supportedActions.isCutSupported())
      {
         Binding[] bindings = DirectoryNode.makeBindings(aSelectedObjects);
         Transferable transferable = new DirectoryTransferable(bindings);
         aClipboard.setContents(transferable, this);
         DirectoryNode node = (DirectoryNode)aParent;
         node.removeChildren(aSelectedObjects);
         JTable table = getHFExplorer().getTable();
         // The table selection is cleared because the removed rows are no longer in the parent.
         table.clearSelection();
      }
      else
         beep();
         
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "handleCutObjects");
   }

   public void handleDeleteObjects(TreeNode aParent, final Object[] aSelectedObjects) throws Throwable
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleDeleteObjects");
         
      try
      {
         Window window = SwingUtilities.windowForComponent(getJComponent());
         IFmkMessageService messageService = getMessageService();
         // No clipboard is given, since the delete check never reads it.
         SupportedActions supportedActions = new SupportedActions(aParent, aSelectedObjects, null);
         
         if (aParent instanceof DirectoryNode
               && supportedActions.isDeleteSupported())
         {
            String messageKey;
            Object token;
            // One selected item is named in the confirmation, with FNGMC0112I for a directory node
            // and FNGMC0113I for a name-class pair; several items use FNGMC0114I with their count,
            // so three selected rows give the token 3.
            if (aSelectedObjects.length == 1)
            {
               messageKey = null;
               if (aSelectedObjects[0] instanceof AbstractDirectoryNode)
               {
                  messageKey = "FNGMC0112I";
                  token = ((AbstractDirectoryNode)aSelectedObjects[0]).getName();
               }
               else if (aSelectedObjects[0] instanceof NameClassPair)
               {
                  messageKey = "FNGMC0113I";
                  token = ((NameClassPair)aSelectedObjects[0]).getName();
               }
               else
                  token = "";
            }
            else
            {
               messageKey = "FNGMC0114I";
               token = new Integer(aSelectedObjects.length);
            }
            
            // The key of the button the user presses comes back from showDecisionMessage and
            // decides the removal.
            FmkMessageServiceButtonInfo[] buttons = {
                  new FmkMessageServiceButtonInfo("REMOVE", "REMOVE_MNEMONIC", true),
                  new FmkMessageServiceButtonInfo("NO_REMOVE", "NO_REMOVE_MNEMONIC", false)
            };
            String buttonKey = messageService.showDecisionMessage(getContext(), messageKey, (directoryMessagesClass != null ? directoryMessagesClass : (directoryMessagesClass = loadClass("com.syrerio.core.console.directory.Directo" + "ryMessages"))).getName(), buttons, window, token);
            
            // A null result is treated like NO_REMOVE: only a non-null key other than NO_REMOVE
            // removes the children and clears the table selection.
            if (buttonKey != null && !buttonKey.equals("NO_REMOVE"))
            {
               DirectoryNode node = (DirectoryNode)aParent;
               node.removeChildren(aSelectedObjects);
               JTable table = getHFExplorer().getTable();
               table.clearSelection();
            }
         }
         else
         {
            // When delete is refused, error FNGMC0111E names the first selected item, or an empty
            // name when it is neither a directory node nor a name-class pair.
            Object object = aSelectedObjects[0];
            String name = "";
            if (object instanceof AbstractDirectoryNode)
               name = ((AbstractDirectoryNode)object).getName();
            else if (object instanceof NameClassPair)
               name = ((NameClassPair)object).getName();
            messageService.showMessage(getContext(), "FNGMC0111E", (directoryMessagesClass != null ? directoryMessagesClass : (directoryMessagesClass = loadClass("com.syrerio.core.c" + "onsole.directory.DirectoryMessages"))).getName(), window, true, name);
         }
      }
      finally
      {
         // In the finally block so the trace exit is written even when an exception leaves the
         // method.
         if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "handleDeleteObjects");
      }
   }

   public void handlePasteObjects(TreeNode aParent, Clipboard aClipboard) throws Throwable
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handlePasteObjects");
         
      try
      {
         boolean result = false;
         
         // The target itself is checked: it is passed as the only object with a null parent, so
         // isPasteSupported tests that the clipboard holds bindings and that the target has a
         // naming context.
         SupportedActions supportedActions = new SupportedActions(null, new Object[]{aParent}, aClipboard);
         
         if (aParent instanceof DirectoryNode
               && supportedActions.isPasteSupported())
         {
            DirectoryNode node = (DirectoryNode)aParent;
            // The clipboard is read again because the support check keeps none of what it read.
            Transferable transferable = aClipboard.getContents(null);
            if (transferable instanceof DirectoryTransferable)
            {
               DirectoryTransferable dt = (DirectoryTransferable)transferable;
               DirectoryDataFlavor dataFlavor = new DirectoryDataFlavor();
               Object object = dt.getTransferData(dataFlavor);
               if (object instanceof Binding[])
               {
                  Binding[] bindings = (Binding[])object;
                  // The result of addChildren decides the beep below; a false result, or any
                  // failed check, beeps.
                  result = node.addChildren(bindings);
               }
            }
         }
         
         if (!result)
            beep();
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "handlePasteObjects");
      }
   }

   protected void handlePopup(JComponent aComponent, boolean aRowTrigger, Object aSelectedObject, String name, TreeNode aParent, MouseEvent anEvent)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handlePopup");
         
      try
      {
         Object object;
         // For a directory node the menu is built for its naming context rather than for the node
         // object.
         if (aSelectedObject instanceof AbstractDirectoryNode)
            object = ((AbstractDirectoryNode)aSelectedObject).getContext();
         else
            object = aSelectedObject;
            
         SupportedActions supportedActions = new SupportedActions(aParent, new Object[]{aSelectedObject}, getClipboard());
         
         // Refresh is offered only for tree popups and select all/none only for table popups; the
         // other flags come from the selection rules of SupportedActions.
         JPopupMenu popupMenu = popupHelper.createJPopupMenu(object, name, createMenuContribution(!aRowTrigger && isNodeRefreshSupported(), supportedActions.isDeleteSupported(), aRowTrigger && isSelectAllNoneSupported(), supportedActions.isCutSupported(), supportedActions.isCopySupported(), supportedActions.isPasteSupported(), supportedActions.isRenameSupported()), supportedActions.getParentContext());
         // A null or empty menu is not shown at all.
         if (popupMenu != null && popupMenu.getComponentCount() > 0)
            AbstractPopupHelper.show(popupMenu, aComponent, anEvent.getX(), anEvent.getY());
      }
      catch (Throwable anException)
      {
         // Failures while building or showing the menu are traced and shown to the user rather
         // than thrown out of the mouse handler.
         if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exception(16384L, className, "handlePopup", anException);
         showThrowable(anException);
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "handlePopup");
      }
   }

   public void handleTablePopupTrigger(JTable aTable, TreeNode aParent, Object[] aSelectedObjects, MouseEvent anEvent)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleTablePopupTrigger");
         
      // One selected row gives a popup for that item: a directory node as itself, a Binding by its
      // bound object, and any other name-class pair by name only; a single item of any other type
      // gets no popup. Several rows give a popup with no object or name, and no rows also drop the
      // parent, so delete, cut and rename are refused.
      if (aSelectedObjects.length == 1)
      {
         Object selectedObject = aSelectedObjects[0];
         if (selectedObject instanceof AbstractDirectoryNode)
         {
            handlePopup(aTable, true, selectedObject, selectedObject.toString(), aParent, anEvent);
         }
         else if (selectedObject instanceof NameClassPair)
         {
            NameClassPair nameClassPair = (NameClassPair)selectedObject;
            if (selectedObject instanceof Binding)
            {
               Binding binding = (Binding)nameClassPair;
               Object object = binding.getObject();
               handlePopup(aTable, true, object, nameClassPair.getName(), aParent, anEvent);
            }
            else
               handlePopup(aTable, true, null, nameClassPair.getName(), aParent, anEvent);
         }
      }
      else if (aSelectedObjects.length > 1)
         handlePopup(aTable, true, null, null, aParent, anEvent);
      else
         handlePopup(aTable, true, null, null, null, anEvent);
         
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "handleTablePopupTrigger");
   }

   public void handleTreePopupTrigger(JTree aTree, TreeNode aSelectedNode, TreeNode aParent, MouseEvent anEvent)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleTreePopupTrigger");
         
      // Tree popups pass the clicked node itself as the selection, with the row trigger false so
      // refresh can be offered.
      handlePopup(aTree, false, aSelectedNode, aSelectedNode.toString(), aParent, anEvent);
      
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "handleTreePopupTrigger");
   }

   /**
    * Fixed capability flags that always return true; whether an action applies to a given
    * selection is decided per request by SupportedActions.
    */
   public boolean isCopySupported()
   {
      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "isCopySupported");
         AbstractLoggers.trace.exit(16384L, className, "isCopySupported", true);
      }
      
      return true;
   }

   public boolean isCutSupported()
   {
      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "isCutSupported");
         AbstractLoggers.trace.exit(16384L, className, "isCutSupported", true);
      }
      
      return true;
   }

   public boolean isDeleteSupported()
   {
      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "isDeleteSupported");
         AbstractLoggers.trace.exit(16384L, className, "isDeleteSupported", true);
      }
      
      return true;
   }

   public boolean isNodeRefreshSupported()
   {
      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "isNodeRefreshSupported");
         AbstractLoggers.trace.exit(16384L, className, "isNodeRefreshSupported", false);
      }
      
      return true;
   }

   public boolean isPasteSupported()
   {
      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "isPasteSupported");
         AbstractLoggers.trace.exit(16384L, className, "isPasteSupported", true);
      }
      
      return true;
   }

   public boolean isRenameSupported()
   {
      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "isRenameSupported");
         AbstractLoggers.trace.exit(16384L, className, "isRenameSupported", true);
      }
      
      return true;
   }

   public boolean isSelectAllNoneSupported()
   {
      if (AbstractLoggers.trace.isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "isSelectAllNoneSupported");
         AbstractLoggers.trace.exit(16384L, className, "isSelectAllNoneSupported", true);
      }
      
      return true;
   }

   public MessageInfo mapThrowable(Throwable e)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "mapThrowable");
         
      // Directory-specific mapping is tried first; only a null result falls back to the superclass
      // mapping.
      MessageInfo result = DirectoryMapThrowable.mapThrowable(e);
      
      if (result == null)
         result = super.mapThrowable(e);
         
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "mapThrowable");
         
      return result;
   }

   public void notifyClosed()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "notifyClosed");
         
      // Clear the naming listeners of the tree's root node before closing.
      HFExplorer hfExplorer = getHFExplorer();
      
      // Explorer, tree, model and root may each be absent, so each link is checked before the
      // root's listeners are cleared.
      if (hfExplorer != null)
      {
         JTree tree = hfExplorer.getTree();
         
         if (tree != null)
         {
            TreeModel treeModel = tree.getModel();
            
            if (treeModel != null)
            {
               Object root = treeModel.getRoot();
               
               if (root instanceof AbstractDirectoryNode)
               {
                  AbstractDirectoryNode rootNode = (AbstractDirectoryNode)root;
                  rootNode.clearNamingListeners();
               }
            }
         }
      }
      
      // Called after the listeners are cleared, so the superclass closes with the root already
      // detached from its listeners.
      super.notifyClosed();
      
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "notifyClosed");
   }

}
