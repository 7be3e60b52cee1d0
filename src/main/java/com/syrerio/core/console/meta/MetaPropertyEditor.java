package com.syrerio.core.console.meta;

import com.syrerio.core.console.common.gui.PopupTriggerButton;
import com.syrerio.core.console.common.gui.editors.CustomPropertyEditorSupport;
import com.syrerio.core.console.common.gui.editors.DefaultEditorContext;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.IEditorState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *
 * A MetaPropertyEditor contains an editor for a single property.
 * The editor is either the property editor defined in the property descriptor,
 * or a read-only editor if no property editor is available.
 * The editor has three different modes:
 * <ul>
 * <li><b>Unmodified</b>: Nothing has changed in the editor.
 * <li><b>Modified</b>: A valid change has been made to the editor.
 * <li><b>Error</b>: An invalid change has been made to the editor; the editor's data value is now
 * unavailable.
 * </ul>
 * <p>
 * Edit conditions for each property are kept in a context. Changes to the state
 * are shown through an error indicator and reported as property change events.
 * <p>
 * The default editor indents the edit component by the width of the error image.
 * This behavior can be overridden through the indent property.
 */
public class MetaPropertyEditor extends JPanel
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)89 1.1 mac/src/com/syrerio/core/console/meta/MetaPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 13:18:46 $";

   public final static int UNMODIFIED = 0;
   public final static int MODIFIED = 1;
   public final static int ERROR = 2;

   public static final String EDIT_STATE_NAME = "EditState";
   public static final String EDIT_VALUE_NAME = "EditValue";

   // will this editor indent from the edge?
   private boolean indent_ = true;

   // is this editor enabled?
   private boolean enabled_ = true;

   // tool tip for this editor
   private String toolTipText_ = null;

   // meta property descriptor
   private IMetaPropertyDescriptor propDescriptor_;

   // current editor
   private PropertyEditor editor_;

   // the data value for the property, if the editor is of read-only type
   private Object readOnlyValue_;

   // error indicator
   private JLabel errorIndicator_;

   // current object editor
   private ObjectEditor objectEditor_;

   // button that pops up the custom editor component
   private PopupTriggerButton customComponentTrigger_;

   // property change listener attached to the property editor
   private PropertyEditorChanged editorChangedListener_ = new PropertyEditorChanged();

   // current editor context
   private DefaultEditorContext context_ = new MyEditorContext();

   // error icon
   private static ImageIcon errorIcon_ = new ImageIcon(MetaPropertyEditor.class.getResource("image/invalid_entry.gif"));

   /**
    * Create a MetaPropertyEditor object with no inlined custom component.
    * The new object relies on the object property descriptor to define object specific aspects.
    * The object initial value
    * is set at construction.
    *
    * @param propDescriptor property descriptor for this property
    * @param value object value to use as the initial value; if null, the default value is used
    */
   public MetaPropertyEditor(IMetaPropertyDescriptor propDescriptor,
                             Object value)
   {
      this(propDescriptor, value, false);
   }

   /**
    * Create a MetaPropertyEditor object.
    * The new object relies on the object property descriptor to define object specific aspects.
    * The object initial value
    * is set at construction.
    *
    * @param propDescriptor property descriptor for this property
    * @param value object value to use as the initial value; if null, the default value is used
    * @param inlineCustomComponent the custom component for this object, if supported, is inlined in
    * the property editor; else, a custom component trigger button is provided
    */
   public MetaPropertyEditor(IMetaPropertyDescriptor propDescriptor,
                             Object value,
                             boolean inlineCustomComponent)
   {
      setLayout(new BorderLayout());

      // create the error indicator
      errorIndicator_ = new JLabel();
      // The indicator's size is fixed before it is added, so the WEST slot reserves the icon's
      // width even while no icon is shown and the edit component does not shift when an error
      // appears.
      setIndent(indent_);
      add(errorIndicator_, BorderLayout.WEST);

      propDescriptor_ = propDescriptor;

      // we need a value to show
      if (value == null)
         value = propDescriptor_.createDefaultValue();

      // get the editor for this property or, if none, create a read-only editor
      try
      {
         editor_ = propDescriptor_.getPropertyEditor();
      }
      catch (EditorNotFoundException ex)
      {
         // A missing editor is treated like a null editor, and the property is shown read-only
         // from the raw value.
         editor_ = null;
      }
      if (editor_ == null)
      {
         objectEditor_ = new ObjectReadOnlyEditor(value);
         readOnlyValue_ = value;
      }
      // editor_ != null
      else
      {
         // register for error notifications from custom property editors
         if (editor_ instanceof CustomPropertyEditorSupport)
            ((CustomPropertyEditorSupport)editor_).addErrorPropertyChangeListener(new PropertyEditorError());

         // set editor value
         editor_.setValue(value);

         // an editor without a text representation is shown inline
         if(editor_.getAsText() == null)
            inlineCustomComponent = true;

         // add custom component trigger, if we have one
         if (editor_.supportsCustomEditor() && inlineCustomComponent == false)
         {
            // create the custom component trigger button
            customComponentTrigger_ = new MyPopupTriggerButton(this, "...");

            // put popup button after the edit component
            customComponentTrigger_.setPopupPlacement(0);
            customComponentTrigger_.setPopupAlignment(1);
            customComponentTrigger_.setPopupComponent(editor_.getCustomEditor());
            add(customComponentTrigger_, BorderLayout.EAST);
         }
         // select the object editor and register listeners
         if (editor_.supportsCustomEditor() && inlineCustomComponent == true)
         {
            objectEditor_ = new CustomComponentEditor();
         }
         else if (editor_.getAsText() != null && editor_.getTags() == null)
         {
              objectEditor_ = new TextFieldEditor();
         }
         else if (editor_.getAsText() != null && editor_.getTags() != null)
         {
            objectEditor_ = new ComboBoxEditor();
         }
         else
         {
            objectEditor_ = new PropertyReadOnlyEditor();
         }
         // The listener is registered only after the initial setValue, so building the editor does
         // not fire a value change or mark it MODIFIED.
         activateEditorChangeListener();
      }
   }

   private void activateEditorChangeListener()
   {
      if (editor_ != null)
         editor_.addPropertyChangeListener(editorChangedListener_);
   }

   private void deactivateEditorChangeListener()
   {
      if (editor_ != null)
         editor_.removePropertyChangeListener(editorChangedListener_);
   }

   private void firePropertyEditorValueChange(Object oldValue, Object newValue)
   {
      firePropertyChange(EDIT_VALUE_NAME, oldValue, newValue);
   }

   private void fireStatePropertyChange(IEditorState oldState, IEditorState newState)
   {
      firePropertyChange(EDIT_STATE_NAME, oldState, newState);
   }

   /**
    * Get the component used for editing the property for this editor.
    *
    * @return a Component for editing the actual value of this
    * editor's property
    */
   public Component getEditComponent()
   {
      return objectEditor_.getEditComponent();
   }

   /**
    * Return how many pixels the edit component is offsetted inside this property editor.
    * This value can be used when laying out control for multiple editor columns.
    *
    * @return the amount of pixels that the edit component is offsetted 
    */
   public int getEditComponentOffset()
   {
      int offset = 0;
      if (indent_)
         offset = errorIcon_.getIconWidth();
      return offset;
   }

   /**
    * Get the current edit state.
    *
    * @return UNMODIFIED, MODIFIED, or ERROR
    */
   public int getEditState()
   {
      return context_.getState().getID();
   }

   /**
    * Get the edit value for this editor. The value returned is the current object data value.
    * If the editor currently contains an invalid entry, then a null is returned.
    *
    * @return a value object or null, if no value available
    */
   public Object getEditValue()
   {
      Object obj = null;
      if (getEditState() != ERROR)
      {
         if (editor_ == null)
            obj = readOnlyValue_;
         else
            obj = editor_.getValue();
      }
      return obj;
   }

   public boolean getEnabled()
   {
      return enabled_;
   }

   /**
    * Is this editor indenting the edit component to allow for error indication?
    *
    * @return true if the edit component is indented; false otherwise
    */
   public boolean getIndent()
   {
      return indent_;
   }

   /**
    * Get the last error message.
    *
    * @return an errror message or null, if no error message available
    */
   public String getLastErrorMessage()
   {
      if (context_.getState() instanceof EditorInvalidState)
         return ((EditorInvalidState)context_.getState()).getMessage();
      return null;
   }

   /**
    * Get the property descriptor for this editor.
    *
    * @return the property descriptor for this editor
    */
   public IMetaPropertyDescriptor getPropertyDescriptor()
   {
      return propDescriptor_;
   }

   /**
    * Return the tool tip text for this editor.
    *
    * @return a tool tip string
    */
   public String getToolTipText()
   {
      return toolTipText_;
   }

   /**
    * Transition to the error edit state.
    * This method display an error indicator without any additional information.
    */
   public void indicateError()
   {
      indicateError(null);
   }

   /**
    * Transition to the error edit state with an error string as
    * the error message.
    *
    * @param error error string or null to not set a message
    */
   public void indicateError(String error)
   {
      // The message is set after the invalid flag and before the transition, so the indicator's
      // tool tip picks up this message; null clears any earlier one.
      context_.setInvalidFlag(true);
      context_.setErrorMessage(error);
      context_.requestStateTransition();
   }

   /**
    * Set a new edit value for this editor and put the editor into the UNMODIFIED state.
    *
    * @param newValue the edit value for this editor or null to reset the editor to its
    * default value
    */
   public void setEditValue(Object newValue)
   {
      setEditValue(newValue, false);
   }

   /**
    * Set a new edit value for this editor and optionally put the editor into the MODIFIED state,
    * i. e. the value represents a user change.
    *
    * @param newValue the edit value for this editor or null to reset the editor to its
    * default value
    * @param makeModified if true, the editor will be put into the MODIFIED state;
    * otherwise, it is put into the UNMODIFIED state
    */
   public void setEditValue(Object newValue,
                            boolean makeModified)
   {
      // we need a value to show
      if (newValue == null)
         newValue = propDescriptor_.createDefaultValue();

      // The value is pushed before the flags are reset, so any change event raised by the editor
      // marks MODIFIED first, and the explicit transition below then decides the final state.
      objectEditor_.setNewValue(newValue);

      if (makeModified == true)
      {
         context_.setModifiedFlag(true);
         context_.setInvalidFlag(false);
         context_.requestStateTransition();
      }
      else
      {
         context_.setModifiedFlag(false);
         context_.setInvalidFlag(false);
         context_.requestStateTransition();
      }
   }

   public void setEnabled(boolean enabled)
   {
      enabled_ = enabled;
      if (customComponentTrigger_ != null)
         customComponentTrigger_.setEnabled(enabled);
      // This also reaches read-only editors, which ignore it, so those stay disabled whatever is
      // passed.
      objectEditor_.setEnabled(enabled);
   }

   /**
    * Set if this editor is to indent the edit component from the left edge.
    * A value of true indicates indenting.
    *
    * @param indent true if the edit component is indented; false otherwise
    */
   public void setIndent(boolean indent)
   {
      indent_ = indent;
      if (indent_)
      {
         Dimension d = new Dimension(errorIcon_.getIconWidth(), errorIcon_.getIconHeight());
         errorIndicator_.setMinimumSize(d);
         errorIndicator_.setPreferredSize(d);
      }
      else
      {
         // Setting null sizes lets the label fall back to its content size, which is zero width
         // while no icon is set.
         errorIndicator_.setMinimumSize(null);
         errorIndicator_.setPreferredSize(null);
      }
   }

   /**
    * Sets the tool tip text.
    *
    * @param text a string specifying the tool tip text
    */
   public void setToolTipText(String text)
   {
      toolTipText_ = text;
      // Only the object editor gets the tip; the error indicator keeps its own tip, which carries
      // the error message.
      objectEditor_.setToolTipText(text);
   }

   private interface ObjectEditor
   {
      /**
       * Return the edit component.
       *
       * @return the edit component
       */
      public Component getEditComponent();

      /**
       * Sets the current value from the property editor.
       */
      public void refreshValue();

      /**
       * Enable or disable this component.
       *
       * @param enabled a boolean
       */
      public void setEnabled(boolean enabled);

      /**
       * Set the new edit value for this editor.
       *
       * @param obj value to set
       */
      public void setNewValue(Object obj);

      /**
       * Sets the tool-tip string.
       *
       * @param text a string specifying the tool tip text
       */
      public void setToolTipText(String text);

   }

   // an object editor component based on the text field
   private class TextFieldEditor implements DocumentListener, ActionListener, ObjectEditor
   {
      private JTextField textField_;

      public TextFieldEditor()
      {
         // set the current value and create the default component
         textField_ = new JTextField(editor_.getAsText(), 10);

         // add listener
         textField_.addActionListener(this);
         textField_.getDocument().addDocumentListener(this);

         // put component into the container
         add(textField_, BorderLayout.CENTER);
      }

      // ActionListener

      public void actionPerformed(ActionEvent e)
      {
         validateEntry();
      }

      // DocumentListener

      public void changedUpdate(DocumentEvent e)
      {
         validateEntry();
      }

      public Component getEditComponent()
      {
         return textField_;
      }

      public void insertUpdate(DocumentEvent e)
      {
         validateEntry();
      }

      /**
       * Sets the current value from the property editor.
       */
      public void refreshValue()
      {
         // remove listeners to avoid redundant calls
         textField_.removeActionListener(this);
         textField_.getDocument().removeDocumentListener(this);

         // set value
         textField_.setText(editor_.getAsText());

         // re-add listeners
         textField_.addActionListener(this);
         textField_.getDocument().addDocumentListener(this);
      }

      public void removeUpdate(DocumentEvent e)
      {
         validateEntry();
      }

      /**
       * Enable or disable this component.
       *
       * @param enabled a boolean
       */
      public void setEnabled(boolean enabled)
      {
         textField_.setEnabled(enabled);
      }

      /**
       * Set the new edit value for this editor.
       *
       * @param obj value to set
       */
      public void setNewValue(Object obj)
      {
         editor_.setValue(obj);
      }

      public void setToolTipText(String text)
      {
         textField_.setToolTipText(text);
      }

      private void validateEntry()
      {
         try
         {
            // set new value and fire property change only on success
            deactivateEditorChangeListener();
            Object oldValue = editor_.getValue();
            editor_.setAsText(textField_.getText());
            activateEditorChangeListener();
            context_.setModifiedFlag(true);
            context_.setInvalidFlag(false);
            context_.requestStateTransition();
            firePropertyEditorValueChange(oldValue, editor_.getValue());
         }
         catch (IllegalArgumentException ex)
         {
            // parsing error, go to error state
            activateEditorChangeListener();
            context_.setInvalidFlag(true);
            context_.setErrorMessage(ex.getMessage());
            context_.requestStateTransition();
         }
      }
   }

   // an object editor component based on the combo box
   private class ComboBoxEditor implements ActionListener, ObjectEditor
   {
      private JComboBox comboBox_;

      public ComboBoxEditor()
      {
         // set the current value and create the default component
         comboBox_ = new JComboBox(editor_.getTags());
         comboBox_.setSelectedItem(editor_.getAsText());

         // add listener
         comboBox_.addActionListener(this);

         // put component into the container
         add(comboBox_, BorderLayout.CENTER);
      }

      // ActionListener

      public void actionPerformed(ActionEvent e)
      {
         // set new value and fire property change
         deactivateEditorChangeListener();
         Object oldValue = editor_.getValue();
         // The tags come from editor_.getTags(), so the selected item is always one of the
         // editor's own strings.
         editor_.setAsText((String)comboBox_.getSelectedItem());
         activateEditorChangeListener();
         context_.setModifiedFlag(true);
         context_.setInvalidFlag(false);
         context_.requestStateTransition();
         firePropertyEditorValueChange(oldValue, editor_.getValue());
      }

      public Component getEditComponent()
      {
         return comboBox_;
      }

      /**
       * Sets the current value from the property editor.
       */
      public void refreshValue()
      {
         // remove listeners to avoid redundant calls
         comboBox_.removeActionListener(this);

         // set value
         comboBox_.setSelectedItem(editor_.getAsText());

         // re-add listeners
         comboBox_.addActionListener(this);
      }

      /**
       * Enable or disable this component.
       *
       * @param enabled a boolean
       */
      public void setEnabled(boolean enabled)
      {
         comboBox_.setEnabled(enabled);
      }

      /**
       * Set the new edit value for this editor.
       *
       * @param obj value to set
       */
      public void setNewValue(Object obj)
      {
         editor_.setValue(obj);
      }

      public void setToolTipText(String text)
      {
         comboBox_.setToolTipText(text);
      }
   }

   // an object editor component for the custom component
   private class CustomComponentEditor implements PropertyChangeListener, ObjectEditor
   {
      private Component component_;

      public CustomComponentEditor()
      {
         // put component into the container
         component_ = editor_.getCustomEditor();
         add(component_, BorderLayout.CENTER);
      }

      public Component getEditComponent()
      {
         return component_;
      }

      // PropertyChangeListener

      public void propertyChange(PropertyChangeEvent evt)
      {
         // update the context
         context_.setModifiedFlag(true);
         context_.setInvalidFlag(false);
         context_.requestStateTransition();
      }

      /**
       * Sets the current value from the property editor.
       */
      public void refreshValue()
      {
         ; // nothing to do here
      }

      /**
       * Enable or disable this component.
       *
       * @param enabled a boolean
       */
      public void setEnabled(boolean enabled)
      {
         component_.setEnabled(enabled);
      }

      /**
       * Set the new edit value for this editor.
       *
       * @param obj value to set
       */
      public void setNewValue(Object obj)
      {
         editor_.setValue(obj);
      }

      public void setToolTipText(String text)
      {
         if (component_ instanceof JComponent)
            ((JComponent)component_).setToolTipText(text);
      }
   }

   // an object read-only editor component backed by a textfield
   private class PropertyReadOnlyEditor implements ObjectEditor
   {
      private JTextField textField_;

      public PropertyReadOnlyEditor()
      {
         // set the current value and create the default component
         textField_ = new JTextField(editor_.getValue().toString(), 10);
         textField_.setEnabled(false);

         // put component into the container
         add(textField_, BorderLayout.CENTER);
      }

      public Component getEditComponent()
      {
         return textField_;
      }

      /**
       * Sets the current value from the property editor.
       */
      public void refreshValue()
      {
         // set value
         textField_.setText(editor_.getValue().toString());
      }

      /**
       * Enable or disable is ignored.
       *
       * @param enabled a boolean
       */
      public void setEnabled(boolean enabled)
      {
         ; // ignored
      }

      /**
       * Set the new edit value for this editor.
       *
       * @param obj value to set
       */
      public void setNewValue(Object obj)
      {
         editor_.setValue(obj);
      }

      public void setToolTipText(String text)
      {
         textField_.setToolTipText(text);
      }
   }

   // an object read-only editor component backed by a textfield
   private class ObjectReadOnlyEditor implements ObjectEditor
   {
      private JTextField textField_;

      public ObjectReadOnlyEditor(Object obj)
      {
         // set the current value and create the default component
         textField_ = new JTextField(obj.toString(), 10);
         textField_.setEnabled(false);

         // put component into the container
         add(textField_, BorderLayout.CENTER);
      }

      public Component getEditComponent()
      {
         return textField_;
      }

      /**
       * Ignored, since there is no property editor backing this editor.
       */
      public void refreshValue()
      {
         ; // do nothing
      }

      /**
       * Enable or disable is ignored.
       *
       * @param aFlag a boolean
       */
      public void setEnabled(boolean aFlag)
      {
         ; // ignored
      }

      /**
       * Set the new edit value for this editor.
       *
       * @param obj value to set
       */
      public void setNewValue(Object obj)
      {
         textField_.setText(obj.toString());
         readOnlyValue_ = obj;
      }

      public void setToolTipText(String text)
      {
         textField_.setToolTipText(text);
      }
   }

   // listener for value changes made in the property editor
   private class PropertyEditorChanged implements PropertyChangeListener
   {
      PropertyEditorChanged()
      {
         super();
      }

      public void propertyChange(PropertyChangeEvent evt)
      {
         // show the new value in the object editor
         objectEditor_.refreshValue();

         // set state
         context_.setModifiedFlag(true);
         context_.setInvalidFlag(false);
         context_.requestStateTransition();
         firePropertyEditorValueChange(evt.getOldValue(), evt.getNewValue());
      }
   }

   // listener for property change errors
   private class PropertyEditorError implements PropertyChangeListener
   {
      PropertyEditorError()
      {
         super();
      }

      public void propertyChange(PropertyChangeEvent evt)
      {
         Object obj = evt.getNewValue();
         if (obj != null)
         {
            // error
            context_.setInvalidFlag(true);
            context_.setErrorMessage(obj.toString());
            context_.requestStateTransition();
         }
         else
         {
            // no error, OK
            context_.setModifiedFlag(true);
            context_.setInvalidFlag(false);
            context_.requestStateTransition();
         }
      }
   }

   private static class MyPopupTriggerButton extends PopupTriggerButton
   {
      private final MetaPropertyEditor outer;

      public MyPopupTriggerButton(final MetaPropertyEditor outer, String label)
      {
         super(label);
         this.outer = outer;
      }

      protected void doBeforeHidePopup()
      {
         // re-set the editor value before the popup is hidden
         outer.editor_.setValue(outer.editor_.getValue());
      }
   }

   // the custom editor context
   private class MyEditorContext extends DefaultEditorContext
   {
      MyEditorContext()
      {
         super();
      }

      public void changeState(IEditorState newState)
      {
         IEditorState oldState = getState();
         // The old state is read before the change, so the event carries both states; the event
         // fires even when the state stays the same.
         super.changeState(newState);
         if (getState() instanceof EditorInvalidState)
         {
            errorIndicator_.setIcon(errorIcon_);
            errorIndicator_.setToolTipText(((EditorInvalidState)getState()).getMessage());
            // The beep is played on every transition that ends invalid, including repeated errors
            // while already in ERROR.
            Toolkit.getDefaultToolkit().beep();
         }
         else
         {
            errorIndicator_.setIcon(null);
            errorIndicator_.setToolTipText(null);
         }
         fireStatePropertyChange(oldState, getState());
      }
   }
}
