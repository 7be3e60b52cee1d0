/*
 * Builds, per configuration key, a property editor plus a use-default check box over a shared map,
 * and writes edited values back into that map. createEditor must be called for a key before
 * getEditor, getCheckBox, getValues, usesDefaults or validate can see it. An editor starts
 * disabled when the map holds no value for its key, unless enableAll was set. Ticking a box resets
 * its editor to the descriptor's default and disables it, unticking re-enables it, and getValues
 * stores null for disabled or blank editors.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.DefaultMetaPropertyDescriptor;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
   Wrapper to provide IP configuration data editing and interface
   to model map.
 */
public class IPConfigDataWrapper
{
   /**
    * Loaded once in the constructor; supplies the check box label.
    */
   private ResourceBundle bundle;
   /**
    * The caller's map is read by createEditor and written by getValues, so edits land in the
    * caller's own map.
    */
   private Map values;
   /**
    * When true, every editor starts enabled even if the map holds no value for its key.
    */
   private boolean enableAll;
   /**
    * editors and checkBoxes both map key to component and are filled together by createEditor;
    * calling it again with the same key replaces both entries.
    */
   private HashMap editors = new HashMap();
   private HashMap checkBoxes = new HashMap();
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";   //$NON-NLS-4$
   private static final String sClassRevision =
      "$Revision: @(#)92 1.1 mac/src/com/syrerio/core/console/ipconfig/IPConfigDataWrapper.java, mm_mac, tks_1.1.0 00/12/11 14:22:43 $"; //$NON-NLS-1$
   
   public IPConfigDataWrapper(Map values)
   {
      // enableAll defaults to false, so only keys already present in the map start editable.
      this(values, false);
   }

   public IPConfigDataWrapper(Map values, boolean enableAll)
   {
      this.values = values;
      this.enableAll = enableAll;
      this.bundle =
         ResourceLoader.getBundle(IPConfigDataWrapper.classForName("com.syrerio.core.console.ipconfig.IPConfigResources").getName());
   }

   static Class classForName(String name) {
	   try {
		   return Class.forName(name);
	   } catch (ClassNotFoundException e) {
		   throw new NoClassDefFoundError(e.getMessage());
	   }
   }

   /**
    * The box starts ticked exactly when the editor starts disabled, keeping the two in step; with
    * enableAll on, every box starts unticked.
    */
   private JCheckBox createCheckBox(MetaPropertyEditor editor)
   {
      boolean selected = !editor.getEnabled();
      JCheckBox cb = new JCheckBox(bundle.getString("USE_DEFAULT_LABEL"), selected);
      cb.addItemListener(new CheckBoxListener(editor));
      return cb;  
   }
   
   private class CheckBoxListener implements ItemListener
   {
      private MetaPropertyEditor editor;
      
      public CheckBoxListener(MetaPropertyEditor editor)
      {
         this.editor = editor;
      }
      
      /**
       * SELECTED writes the default into the editor before disabling it, so a later re-enable
       * starts from the default rather than the last edit.
       */
      public void itemStateChanged(ItemEvent e)
      {
         if (e.getStateChange() == ItemEvent.SELECTED)
         {
            editor.setEditValue(editor.getPropertyDescriptor().createDefaultValue());
            editor.setEnabled(false);
         }
         else if (e.getStateChange() == ItemEvent.DESELECTED)
            editor.setEnabled(true);
      }
   }
   
   /**
    * Builds the descriptor from key and default value, registers the property editor, and seeds
    * the editor GUI with the map's current text when one exists.
    */
   public void createEditor(String key, Object defaultValue, PropertyEditor editor, String label)
   {
      DefaultMetaPropertyDescriptor metadata =
         new DefaultMetaPropertyDescriptor(key, defaultValue);
      metadata.setDisplayName(label);
      // Copyable editors are registered as a prototype instance; any other editor is registered by
      // class, and an exception from that is rethrown as RuntimeException.
      if (editor instanceof ICopyablePropertyEditor)
        metadata.setPropertyEditorPrototype((ICopyablePropertyEditor)editor);
      else {      	  
         try {
            metadata.setPropertyEditorClass(editor.getClass());
         } catch (Exception e) {
            throw new RuntimeException();
         }
      }
      Object initObj = null;
      boolean useDefault = true;
      
      // The lookup uses the descriptor's name, and the stored value is cast to String, so a
      // non-String entry throws ClassCastException.
      String val = (String)values.get(metadata.getName());
      
      // The passed editor parses the stored text and its value becomes the initial value; a
      // missing entry leaves initObj null and marks the field as using its default.
      if (val != null) {
         editor.setAsText(val);
         initObj = editor.getValue();
         useDefault = false;
      }
      
      MetaPropertyEditor editorGUI =
         new MetaPropertyEditor(metadata, initObj, true);
      editorGUI.setIndent(false);
      
      // The check box created below reads this enabled state, so it must be set first.
      if (enableAll)
         editorGUI.setEnabled(true);
      else
         editorGUI.setEnabled(!useDefault);
      editors.put(key, editorGUI);
      checkBoxes.put(key, createCheckBox(editorGUI));
   }
   
   /**
    * Returns null for a key never passed to createEditor.
    */
   public JCheckBox getCheckBox(String key)
   {
      JCheckBox checkBox = (JCheckBox)checkBoxes.get(key);
      if (checkBox == null)
         return null;
      else
         return checkBox;
   }
   
   /**
    * Returns null for an unknown key; otherwise builds a new labelled wrapper around the same
    * editor on each call.
    */
   public JComponent getEditor(String key)
   {
      MetaPropertyEditor editor = (MetaPropertyEditor)editors.get(key);
      if (editor == null)
         return null;
      else         
         // Wrap in a labelled component
         return wrapWithLabel(editor);
   }
   
   /**
    * Each call writes every editor's current state into the map and returns that same map object.
    */
   public Map getValues()
   {
      // Check the editors for values
      for (Iterator it = editors.values().iterator(); it.hasNext();)
         saveEditorValue((MetaPropertyEditor)it.next());

      return values;
   }

   /**
    * Disabled editors store null whatever their text; an enabled editor with text " 161 " stores
    * "161".
    */
   private void saveEditorValue(MetaPropertyEditor editor)
   {
      String key = editor.getPropertyDescriptor().getName();
      if (editor.getEnabled())
      {
         String value = editor.getEditValue().toString().trim();
         // If we haven't got an empty string, set
         // the value. Otherwise, set it to null so it overrides 
         // anything that was in the original map.
         if (value.length() > 0)         
            values.put(key, value);
         else
            values.put(key, null);  
      }
      else
         values.put(key, null);
   }

   /**
    * True when every editor is disabled, including when no editor has been created.
    */
   public boolean usesDefaults()
   {
      for (Iterator it = editors.values().iterator(); it.hasNext();)
      {
         MetaPropertyEditor editor = (MetaPropertyEditor)it.next();
         if (editor.getEnabled())
            return false;
      }

      return true;
   }

   /**
    * Throws a plain Exception at the first enabled editor in an invalid state, in HashMap order;
    * disabled editors are never checked.
    */
   public void validate() throws Exception
   {
      // Check values
      for (Iterator it = editors.values().iterator(); it.hasNext();)
         validateEditorValue((MetaPropertyEditor)it.next());
   }

   private void validateEditorValue(MetaPropertyEditor editor) throws Exception
   {
      // Edit state 2 marks an invalid value being edited
      if (editor.getEnabled() &&
         editor.getEditState() == 2)
            throw new Exception();
   }

   /**
    * The label text is the descriptor's display name, which createEditor set from its label
    * argument.
    */
   private UilLabelledComponent wrapWithLabel(MetaPropertyEditor editor)
   {
      boolean isEnabled = editor.getEnabled();
      UilLabelledComponent c =
         new UilLabelledComponent(editor.getPropertyDescriptor().getDisplayName(),
                                  editor);
                                  
      // Restore the editor's enabled state after wrapping it.
      editor.setEnabled(isEnabled);
      return c;
   }
}
