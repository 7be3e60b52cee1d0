/*
 * Builds the Swing panel that edits one filter operand: a label with the left property's name, an
 * operator combo box, and a right operand that is either a literal value editor or a combo box of
 * other properties, chosen by two radio buttons. Each user change is written straight into the
 * FilterOperandLabel, and most also set the dirty flag. They then ask the current editor state to
 * transition through the inner context, which reports every new state to the workspace.
 * currentRightOperand_ records which right-hand component is on screen and decides whether the
 * literal editor's state counts for errors and modifications.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.common.gui.editors.AbstractEditorContext;
import com.syrerio.core.console.common.gui.editors.IEditorContext;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.meta.MetaDisplayableListCellRenderer;
import com.syrerio.core.console.meta.MetaPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class FilterEditOperandPanel extends JPanel {
    private JComboBox operationCB_;
    private MetaPropertyEditor rightLiteral_;
    private JComboBox rightPropertyCB_;
    private JComponent currentRightOperand_;
    private JPanel pairPane_;
    private JRadioButton literalRB_;
    private JRadioButton propertyRB_;
    private FilterOperandLabel operand_;
    private IMetaPropertySetDescriptor metadata_;
    private FilterWorkspace workspace_;
    /**
     * Holds the literal that is restored into the operand when literal mode is picked again. It
     * starts as the operand's literal or the left property's default, and is then updated on every
     * EditValue change from the editor.
     */
    private Object lastGoodLiteral_;
    /**
     * Field initializers run before the constructor body, so the context exists before
     * createEditPanel registers listeners that call requestStateTransition.
     */
    private IEditorContext context_ = new MyEditorContext();

    /**
     * Only markAsDirty sets this and nothing here clears it, so once any combo box or radio button
     * fires, hasModification reports true for the life of the panel.
     */
    private boolean  isDirty_ = false;

    /**
     * Passes false, so a property list is offered whenever getPropertyList finds at least one
     * compatible property.
     */
    public FilterEditOperandPanel(FilterWorkspace workspace, FilterOperandLabel operand, IMetaPropertySetDescriptor metadata) {
        this(workspace, operand, metadata, false);
    }


    /**
     * With noPropertyOperand true, getPropertyList is skipped, so no property combo box or radio
     * buttons are built and only the literal editor is shown.
     */
    public FilterEditOperandPanel(FilterWorkspace workspace, FilterOperandLabel operand, IMetaPropertySetDescriptor metadata, boolean noPropertyOperand) {
        setLayout(new BorderLayout());
        operand_ = operand;
        metadata_ = metadata;
        workspace_ = workspace;
        add(createEditPanel(noPropertyOperand), BorderLayout.CENTER);
    }


    private JPanel createEditPanel(final boolean noPropertyOperand) {
        JPanel contentPane = new JPanel();
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        pairPane_ = new JPanel();
        pairPane_.setLayout(new BoxLayout(pairPane_, BoxLayout.X_AXIS));
        pairPane_.add(new JLabel(operand_.getLeftProperty().getDisplayName()));
        pairPane_.add(Box.createHorizontalStrut(10));
        operationCB_ = new JComboBox(operand_.getLeftProperty().getFilterOperators());
        operationCB_.setRenderer(new MetaDisplayableListCellRenderer());
        operationCB_.setSelectedItem(operand_.getOperator());
        // Caps the width at the preferred width so the X-axis BoxLayout does not stretch the
        // operator combo box across the row.
        operationCB_.setMaximumSize(new Dimension(operationCB_.getPreferredSize().width, Integer.MAX_VALUE));
        operationCB_.setToolTipText(FilterNLS.getLabel("OPERATOR_SELECT_TT"));
        operationCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    operand_.setOperator((IMetaFilterOperator)operationCB_.getSelectedItem());
                    markAsDirty();
                    requestStateTransition();
                }
            });
        pairPane_.add(operationCB_);
        pairPane_.add(Box.createHorizontalStrut(5));

        // A property-mode operand has no literal, so the editor starts from the left property's
        // default value and literal mode still has something to restore.
        lastGoodLiteral_ = operand_.getRightLiteral();
        if (lastGoodLiteral_ == null)
            lastGoodLiteral_ = operand_.getLeftProperty().createDefaultValue();
        rightLiteral_ = new MetaPropertyEditor(operand_.getLeftProperty(), lastGoodLiteral_);
        // Value changes update the operand at once, while state changes only request a transition.
        rightLiteral_.addPropertyChangeListener("EditValue", new LiteralValueChange());
        rightLiteral_.addPropertyChangeListener("EditState", new LiteralStateChange());
        rightLiteral_.setToolTipText(FilterNLS.getLabel("VALUE_ENTER_TT"));

        IMetaPropertyDescriptor[] propList = null;
        if (noPropertyOperand  ==  false)
            propList = getPropertyList();

        // When propList is null, rightPropertyCB_, literalRB_ and propertyRB_ all stay null, so
        // code that touches them must first know a list existed.
        if (propList != null) {
            rightPropertyCB_ = new JComboBox(propList);
            // Without a right property, the combo box keeps JComboBox's default selection of the
            // first list entry.
            if (operand_.getRightProperty() != null)
                rightPropertyCB_.setSelectedItem(operand_.getRightProperty());
            rightPropertyCB_.setRenderer(new MetaDisplayableListCellRenderer());
            rightPropertyCB_.setToolTipText(FilterNLS.getLabel("PROPERTY_SELECT_TT"));
            rightPropertyCB_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        operand_.setRightProperty((IMetaPropertyDescriptor)rightPropertyCB_.getSelectedItem());
                        // Clearing the literal keeps the operand holding only one kind of
                        // right-hand value.
                        operand_.setRightLiteral(null);
                        markAsDirty();
                        requestStateTransition();
                    }
                });
        }

        // A non-null literal selects literal mode. Otherwise property mode is used if there is a
        // list, and literal mode if there is none.
        if (operand_.getRightLiteral() != null || propList == null) {
            pairPane_.add(rightLiteral_);
            currentRightOperand_ = rightLiteral_;
        } else if (propList != null) {
            pairPane_.add(rightPropertyCB_);
            currentRightOperand_ = rightPropertyCB_;
        }

        // Fixing the maximum height at the preferred height leaves extra vertical space to the
        // glue added at the bottom.
        pairPane_.setMaximumSize(new Dimension(Integer.MAX_VALUE, pairPane_.getPreferredSize().height));
        contentPane.add(pairPane_);
        contentPane.add(Box.createVerticalStrut(5));

        if (propList != null) {
            JPanel pane = new JPanel();
            pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
            literalRB_  = new JRadioButton(FilterNLS.getLabel("LITERAL_RB"));
            if (operand_.getRightLiteral() != null)
                literalRB_.setSelected(true);
            literalRB_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The swapped-in component is appended after the trailing strut, which
                        // puts it back in the row's rightmost slot.
                        pairPane_.remove(currentRightOperand_);
                        pairPane_.validate();
                        pairPane_.add(rightLiteral_);
                        currentRightOperand_ = rightLiteral_;
                        pairPane_.validate();
                        currentRightOperand_.repaint();
                        // Restores the remembered literal rather than reading the editor, and
                        // clears the property so only one kind of right operand is set.
                        operand_.setRightLiteral(lastGoodLiteral_);
                        operand_.setRightProperty(null);
                        markAsDirty();
                        requestStateTransition();
                    }
                });
            propertyRB_ = new JRadioButton(FilterNLS.getLabel("PROPERTY_RB"));
            if (operand_.getRightProperty() != null)
                propertyRB_.setSelected(true);
            propertyRB_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        pairPane_.remove(currentRightOperand_);
                        pairPane_.validate();
                        pairPane_.add(rightPropertyCB_);
                        currentRightOperand_ = rightPropertyCB_;
                        pairPane_.validate();
                        currentRightOperand_.repaint();
                        // Uses whatever the combo box currently shows, which is its first entry if
                        // the user never picked one.
                        operand_.setRightProperty((IMetaPropertyDescriptor)rightPropertyCB_.getSelectedItem());
                        operand_.setRightLiteral(null);
                        markAsDirty();
                        requestStateTransition();
                    }
                });
            // The group makes the two buttons mutually exclusive, so only one mode can be selected
            // at a time.
            ButtonGroup group = new ButtonGroup();
            group.add(literalRB_);
            pane.add(literalRB_);
            group.add(propertyRB_);
            pane.add(propertyRB_);
            pane.add(Box.createHorizontalGlue());
            contentPane.add(pane);
        }
        contentPane.add(Box.createVerticalGlue());
        return contentPane;
    }

    /**
     * Returns the state held by the inner context, the same state that changeState reports to the
     * workspace.
     */
    protected IEditorState getEditState() {
        return context_.getState();
    }

    /**
    * Private method to return an array of the meta properties we can use for
    * the right property operand.
    */
    private IMetaPropertyDescriptor[] getPropertyList() {
        // Keeps each descriptor whose value class the left property can convert, skipping the one
        // whose name equals the left property's. For example, if the left property and one other
        // property are both convertible, exactly one descriptor is returned.
        IMetaPropertyDescriptor[] list = metadata_.getPropertyDescriptors();
        ArrayList newList = new ArrayList();
        for (int i = 0;  i < list.length;  ++i)
            if (operand_.getLeftProperty().canConvertValue(list[i].getValueClass()))
            if (operand_.getLeftProperty().getName().equals(list[i].getName()) == false)
                newList.add(list[i]);

        // Returns null instead of an empty array because createEditPanel treats null as
        // literal-only mode.
        if (newList.size() == 0)
            return null;

        return (IMetaPropertyDescriptor[])newList.toArray(new IMetaPropertyDescriptor[0]);
    }


    private void markAsDirty() {
        isDirty_  = true;
    }


    private void requestStateTransition() {
        // The state receives this panel's context and may call changeState on it, which then
        // notifies the workspace.
        context_.getState().requestTransition(context_);
    }

    /**
     * Does not mark the panel dirty. Typed literal changes count as modifications through the
     * editor's own edit state in hasModification instead.
     */
    private class LiteralValueChange implements PropertyChangeListener {
        LiteralValueChange() { super(); }

        public void propertyChange(PropertyChangeEvent evt) {
            lastGoodLiteral_ = rightLiteral_.getEditValue();
            operand_.setRightLiteral(lastGoodLiteral_);
            operand_.setRightProperty(null);
        }
    }

    /**
     * Any change of the literal editor's state lets the current editor state re-evaluate this
     * context.
     */
    private class LiteralStateChange implements PropertyChangeListener {
        LiteralStateChange() { super(); }

        public void propertyChange(PropertyChangeEvent evt) {
            requestStateTransition();
        }
    }


    private class MyEditorContext extends AbstractEditorContext {
        MyEditorContext() {
            super();
        }

        public void changeState(IEditorState newState) {
            // The superclass records the new state first, so getState() passes the new state, not
            // the old one, to the workspace.
            super.changeState(newState);
            workspace_.operandStateChange(getState());
        }

        // Edit state 2 marks an invalid entry in the literal editor.
        public String getErrorMessage() {
            // Errors are reported only while the literal editor is on screen, so an invalid
            // literal is ignored in property mode.
            if (currentRightOperand_  ==  rightLiteral_)
                if (rightLiteral_.getEditState() == 2)
                    return rightLiteral_.getLastErrorMessage();
            return null;
        }
        public boolean hasInvalidEntry() {
            if (currentRightOperand_  ==  rightLiteral_)
                if (rightLiteral_.getEditState() == 2)
                    return true;
            return false;
        }

        // Edit state 1 marks a modified literal value.
        public boolean hasModification() {
            // Any combo box or radio button change counts as a modification, even without an edit
            // in the literal editor.
            if (isDirty_  == true)
                return true;

            if (currentRightOperand_  ==  rightLiteral_)
                if (rightLiteral_.getEditState() == 1)
                    return true;
            return false;
        }
    }
}
