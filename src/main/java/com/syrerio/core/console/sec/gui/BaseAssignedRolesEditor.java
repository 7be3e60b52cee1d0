/*
 * Adds an optional primary-role feature to an assignment table editor. The constructor picks a
 * handler: a do-nothing PrHandler when no PrimaryRoleCache is given, otherwise a RealPrHandler
 * that owns the cache, a cell renderer and a PRIMARY button. Selection checks and edit requests
 * are forwarded to that handler, so the rest of the class never tests for the cache.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.fu.TMDBaseJcFUGUI;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.RelationshipHandle;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.JButton;

public class BaseAssignedRolesEditor extends AssignmentEditor {
   private static final String COPYRIGHT = "\n" +
      "Licensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)21 1.1 mac/src/com/syrerio/core/console/sec/gui/BaseAssignedRolesEditor.java, mm_mac, tks_1.1.0 00/12/11 14:50:36 $";

   /**
    * Resolves the named class once through loadClass and keeps it in assignedRolesEditorClass, so
    * later reads skip the lookup.
    */
   private static final String className = 
	(BaseAssignedRolesEditor.assignedRolesEditorClass != null) ? BaseAssignedRolesEditor.assignedRolesEditorClass.getName() :
	((BaseAssignedRolesEditor.assignedRolesEditorClass = loadClass("com.syrerio.core.console.sec.gui.AssignedRolesEditor")).getName());
   private PrHandler prHandler;

   /**
    * No-op handler used when the editor was built without a PrimaryRoleCache.
    */
   class PrHandler {
      void checkSelectionEnablement() {
      }

      void handleEditObject(DirContext ctx, Object selectedObject) {
      }

      void init() {
      }
   }

   class RealPrHandler extends PrHandler {
      private PrimaryRoleCache prCache;
      /**
       * Stays null until init() runs, so enablement calls made during initEditor pass null to
       * setButtonEnabled.
       */
      private transient JButton prButton;
      
      RealPrHandler(PrimaryRoleCache cache) {
         prCache = cache;
      }

      void checkSelectionEnablement() {
         int c = getTable().getSelectedRowCount();
         // Setting a primary role needs exactly one row; zero or several selected rows disable the
         // button.
         if( c == 1 ) {
            setButtonEnabled(prButton, true);
         }else{
            setButtonEnabled(prButton, false);
         }
      }

      void handleEditObject(DirContext ctx, Object selectedObject) {
         if( selectedObject instanceof NameClassPair ) {
            String name = ((NameClassPair) selectedObject).getName();
            // Choosing the row that is already primary clears the primary role instead, so the
            // same action both sets and unsets it.
            if( prCache.isPrimaryRole(name) ) {
               name = null; // Toggle primary role
            }
            prCache.setPrimaryRole(name);
            getTable().repaint();
         }
      }

      void init() {
         PrimaryRoleCellRenderer renderer = new PrimaryRoleCellRenderer(getModel(), prCache);
         // The renderer covers every column whose class resolves to Object; objectClass is looked
         // up once and then reused.
         getTable().setDefaultRenderer((objectClass != null) ? objectClass : (objectClass = loadClass("java.lang.Object")), renderer);

         prButton = new JButton(SecUtil.getResourceBundle().getString("PRIMARY"));
         prButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // Follows the same path as Edit: the selected row reaches handleEditObject and
               // toggles the primary role.
               try { updateEditor(); }
               catch(NamingException ex) {TMDBaseJcFUGUI.showThrowable(ex, BaseAssignedRolesEditor.this);}
            }
         });
         addButton(prButton);
      }
   }

   protected BaseAssignedRolesEditor(CacheBinding cache, PrimaryRoleCache prCache, 
         RelationshipHandle relationship, TmdPropertyDescriptor[] descriptors, int supportedButtons)
         throws NamingException {
      // The handler is set before initEditor because the overridden checkSelectionEnablement and
      // handleEditObject dereference prHandler and may run during initialisation.
      if( prCache == null ) {
         prHandler = new PrHandler();
      }else{
         prHandler = new RealPrHandler(prCache);
      }
      initEditor(cache, relationship, descriptors, supportedButtons);
      // init uses getTable() and addButton, so it runs only after initEditor has built the editor.
      prHandler.init();
   }

   protected void checkSelectionEnablement() {
      super.checkSelectionEnablement();
      prHandler.checkSelectionEnablement();
   }

   static Class loadClass(String theName) {
      try{
         return Class.forName(theName);
      }catch(ClassNotFoundException fwdEx) {throw new NoClassDefFoundError(fwdEx.getMessage());}
   }

   protected void handleEditObject(DirContext ctx, Object selectedObject) {
      prHandler.handleEditObject(ctx, selectedObject);
   }

   static Class assignedRolesEditorClass;
   static Class objectClass;
}
