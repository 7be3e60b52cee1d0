/*
 * Builds a single filter condition in one horizontal row: a property chooser, an operator chooser
 * for that property, and a value editor. Choosing a property runs changeDescriptor, which replaces
 * the operator chooser and the value editor. Operator choices and value edits mark the builder
 * dirty or report editor state changes. Each change asks the state object in context_ to move on,
 * and MyEditorContext answers its queries from isDirty_ and the value editor. editFilter loads an
 * existing one-condition tree into the controls, and getFilter turns the selections back into a
 * tree.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.common.gui.editors.AbstractEditorContext;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.IEditorContext;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterOperandNode;
import com.syrerio.core.console.filter.model.FilterPropertyOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeNode;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.meta.MetaDisplayableListCellRenderer;
import com.syrerio.core.console.meta.MetaPropertyEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class FilterSimpleBuilder extends JPanel implements IFilterBuilder {

    private static final String COPYRIGHT = "\n"
                                          + "Licensed Materials - Property of ExampleCo\n"
                                          + "\n"
                                          + "5698-TKS\n"
                                          + "\n"
                                          + "Copyright ExampleCo 1999, 2001 All Rights Reserved\n"
                                          + "\n"
                                          + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                                          + "restricted by GSA ADP Schedule Contract with ExampleCo.\n";

    private static final String sClassRevision = "$Revision: @(#)56 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterSimpleBuilder.java, mm_mac, tks_1.1.0 00/12/11 13:11:46 $";



    /**
     * Kept in a field so editFilter can detach it while it swaps the property model and attach it
     * again afterwards.
     */
    private ActionListener leftPropertyCBActionListener_;
    private IMetaPropertySetDescriptor metadata_;
    private JComboBox leftPropertyCB_;
    private JComboBox operationCB_;
    private Component spacer_;
    private MetaPropertyEditor rightLiteral_;
    /**
     * Current editor state; every state change goes through MyEditorContext.changeState and is
     * published as an "EditState" property change of this panel.
     */
    private IEditorContext context_ = new MyEditorContext();
    /**
     * Set when the property or operator selection changes; changes inside the value editor are
     * tracked by the editor's own state instead, and hasModification checks both.
     */
    private boolean isDirty_ = false;

    /**
     * metadata_ must be assigned before getFilterableProperties runs, since that method reads it.
     * The final changeDescriptor call builds the first operator chooser and value editor, so the
     * metadata needs at least one filterable property, or the selected item dereferenced there is
     * null.
     */
    public FilterSimpleBuilder(IMetaPropertySetDescriptor metadata) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        metadata_ = metadata;

        leftPropertyCB_ = new JComboBox(getFilterableProperties());
        leftPropertyCB_.setRenderer(new MetaDisplayableListCellRenderer());

        // A new property selection rebuilds the dependent controls first and then marks the
        // builder dirty, so the state transition sees the new editor.
        leftPropertyCBActionListener_ = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeDescriptor();
                isDirty_ = true;
                requestStateTransition();
            }
        };

        leftPropertyCB_.addActionListener(leftPropertyCBActionListener_);
        add(leftPropertyCB_);
        add(Box.createHorizontalStrut(5));

        changeDescriptor();
    }

    public FilterSimpleBuilder(IMetaPropertySetDescriptor metadata, FilterTree filterTree) {
        this(metadata);
        editFilter(metadata, filterTree);
    }

    /**
     * Forwards the value editor's "EditState" changes into a state transition without touching
     * isDirty_, because hasModification reads the editor's state directly.
     */
    private class LiteralValueChange implements PropertyChangeListener {
        LiteralValueChange() {
        }
        public void propertyChange(PropertyChangeEvent evt) {
            requestStateTransition();
        }
    }

    /**
     * Removes the controls that belonged to the previous property, if any, then builds new ones
     * from the property now selected in leftPropertyCB_.
     */
    private void changeDescriptor()  {

        if (operationCB_ != null) {
            remove(operationCB_);
        }
        if (spacer_ != null) {
            remove(spacer_);
        }
        if (rightLiteral_ != null) {
            remove(rightLiteral_);
        }

        IMetaFilterablePropertyDescriptor p = (IMetaFilterablePropertyDescriptor) leftPropertyCB_.getSelectedItem();

        operationCB_ = new JComboBox(p.getFilterOperators());
        operationCB_.setRenderer(new MetaDisplayableListCellRenderer());
        // The default operator is selected before the listener is attached, so this initial
        // selection does not mark the builder dirty.
        operationCB_.setSelectedItem(p.getDefaultFilterOperator());
        // Caps the width at the preferred width so BoxLayout does not stretch the operator
        // chooser, while the height stays unbounded.
        operationCB_.setMaximumSize(new Dimension(operationCB_.getPreferredSize().width, Integer.MAX_VALUE));
        operationCB_.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    isDirty_ = true;
                    requestStateTransition();
                }
            }
        );
        add(operationCB_);

        spacer_ = Box.createHorizontalStrut(5);
        add(spacer_);
        // The value editor starts from the property's default value and is rebuilt each time, so a
        // value entered for the previous property is dropped.
        rightLiteral_ = new MetaPropertyEditor(p, p.createDefaultValue());
        rightLiteral_.addPropertyChangeListener("EditState", new LiteralValueChange());
        add(rightLiteral_);

        // Re-lays out the panel after components were removed and added.
        validate();
    }

    public void createNewFilter(IMetaPropertySetDescriptor metadata) {
        editFilter(metadata,null);
    }

    /**
     * Resets the dirty flag and reloads the property list from the given metadata. A null tree or
     * null root just shows defaults, and a root that is not a single operand node resets the
     * controls and then throws IllegalArgumentException.
     */
    public void editFilter(IMetaPropertySetDescriptor metadata, FilterTree filterTree) {
        metadata_ = metadata;
        isDirty_ = false;
        leftPropertyCB_.removeActionListener(leftPropertyCBActionListener_);
        leftPropertyCB_.setModel(new DefaultComboBoxModel(getFilterableProperties()));
        leftPropertyCB_.addActionListener(leftPropertyCBActionListener_);

        if (filterTree==null) {
            changeDescriptor();
            return;
        }

        FilterTreeNode node = filterTree.getRootTreeNode();

        if (node==null) {
            changeDescriptor();
            return;
        }

        if (!(node instanceof FilterOperandNode)) {
            changeDescriptor();
            throw new IllegalArgumentException("FilterTree");
        }

        String propertyName = ((FilterOperandNode)node).getLeftPropertyName();

        // Selects the property whose name matches; setting the index also runs the reattached
        // property listener, which rebuilds the controls and sets isDirty_.
        for (int i = 0; i < leftPropertyCB_.getItemCount(); i++) {
            IMetaFilterablePropertyDescriptor obj = (IMetaFilterablePropertyDescriptor)leftPropertyCB_.getItemAt(i);
            if (obj.getName().equals(propertyName))  {
                leftPropertyCB_.setSelectedIndex(i);
                changeDescriptor();
            }
        }

        String operatorName = ((FilterOperandNode)node).getOperator();

        // Operators are matched by their toString text against the stored operator name.
        for (int i=0;i<operationCB_.getItemCount();i++)  {
            Object obj = operationCB_.getItemAt(i);
            if ( obj.toString().equals(operatorName) ) {
                operationCB_.setSelectedIndex(i);
                // The property and operator listeners both set isDirty_ while the selections above
                // were made; clearing it here keeps a freshly loaded filter from counting as
                // modified.
                isDirty_ = false;
                requestStateTransition();
                break;
            }
        }

        if ( node instanceof FilterLiteralOperand ) {
            rightLiteral_.setEditValue(((FilterLiteralOperand)node).getRightLiteralObject());
        } else if ( node instanceof FilterPropertyOperand ){
            rightLiteral_.setEditValue(((FilterPropertyOperand)node).getRightPropertyName());
        }
    }

    private void fireStatePropertyChange(IEditorState oldState, IEditorState newState) {
        firePropertyChange("EditState", oldState, newState);
    }

    /**
     * Only the invalid state carries a message; any other state yields null.
     */
    public String getEditErrorMessage() {
        if (context_.getState() instanceof EditorInvalidState)
            return ((EditorInvalidState)context_.getState()).getMessage();
        return null;
    }

    public int getEditState() {
        return context_.getState().getID();
    }

    /**
     * Throws while the state ID is 2; otherwise builds a one-node tree whose right side is always
     * a literal holding the editor's current value, even when the condition was loaded from a
     * property operand.
     */
    public FilterTree getFilter()
        throws InvalidFilterSyntaxException {
        // 2 is the invalid edit state
        if (getEditState() == 2)
            throw new InvalidFilterSyntaxException();

        IMetaFilterablePropertyDescriptor p = (IMetaFilterablePropertyDescriptor) leftPropertyCB_.getSelectedItem();
        IMetaFilterOperator op = (IMetaFilterOperator) operationCB_.getSelectedItem();
        Object value = rightLiteral_.getEditValue();

        FilterTreeNode node = new FilterLiteralOperand(p.getName(), op.getName(), value);
        FilterTree tree = new FilterTree(node);

        return tree;
    }

    /**
     * Keeps, in order, only the filterable descriptors: for A (filterable), B (not) and C
     * (filterable) the result is [A, C], and with none the array is empty.
     */
    private IMetaFilterablePropertyDescriptor[] getFilterableProperties() {
      IMetaPropertyDescriptor[] props = metadata_.getPropertyDescriptors();
      ArrayList list = new ArrayList();
      for (int i = 0; i < props.length; i++) {
         if (props[i] instanceof IMetaFilterablePropertyDescriptor) {
            list.add(props[i]);
         }
      }
      return (IMetaFilterablePropertyDescriptor[])list.toArray(new IMetaFilterablePropertyDescriptor[0]);
   }

    /**
     * Hands the context to the current state object; if that leads to changeState, the override in
     * MyEditorContext fires the "EditState" event.
     */
    private void requestStateTransition() {
        context_.getState().requestTransition(context_);
    }

    /**
     * Answers the state object's queries from this panel: invalid only when the value editor
     * reports state 2, and modified when isDirty_ is set or the editor reports state 1.
     */
    private class MyEditorContext extends AbstractEditorContext {
        MyEditorContext() {
        }
        public void changeState(IEditorState newState) {
            // The old state is read before delegating, so listeners receive both the previous and
            // the new state.
            IEditorState oldState = getState();
            super.changeState(newState);
            fireStatePropertyChange(oldState, getState());
        }
        public String getErrorMessage() {
            // The message comes from the value editor, and only while it is in the invalid state
            // 2.
            if (rightLiteral_.getEditState() == 2) {
                return rightLiteral_.getLastErrorMessage();
            }
            return null;
        }
        public boolean hasInvalidEntry() {
            if (rightLiteral_.getEditState() == 2) {
                return true;
            }
            return false;
        }
        public boolean hasModification() {
            if (isDirty_)
                return true;

            // 1 is the modified edit state
            if (rightLiteral_.getEditState() == 1)
                return true;

            return false;
        }

    }
}
