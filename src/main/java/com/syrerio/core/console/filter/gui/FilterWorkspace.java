package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.common.gui.ErrorLabel;
import com.syrerio.core.console.common.gui.editors.AbstractEditorContext;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.EditorModifiedState;
import com.syrerio.core.console.common.gui.editors.IEditorContext;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The visual space between the controls and the edit/status area
 */
public class FilterWorkspace extends javax.swing.JPanel
{
    /**
     * Copy Right Information
     */
    private final static String COPYRIGHT =
    "\n" +
    "Licensed Materials - Property of Example Corp.\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n" ;

    
    /**
     * Class Revision
     */
    private static final String sClassRevision = "$Revision: @(#)59 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterWorkspace.java, mm_mac, tks_1.1.0 00/12/11 13:12:26 $";
    
    /**
     * A constant indicating the name of the <code>EditState</code>
     * attribute.
     * 
     * @see IEditorState
     */
    public static final String EDIT_STATE_NAME         = "EditState";

    // constants to use for exclusionFlag
    /**
     * Bitmask to exclude the AND operator
     */
    public static final int    EXCLUDE_AND_OPERATORS   = 1;
    
    /**
     * Bitmask to exclude the OR operator
     */
    public static final int    EXCLUDE_OR_OPERATORS    = 2;

    /**
     * Bitmask to exclude the property operand
     */
    public static final int    EXCLUDE_PROPERTY_OPERANDS  = 4;
    
    /**
     * Bitmask to exclude the NOT operator
     */
    public static final int    EXCLUDE_NOT_OPERATORS   = 8;
    
    /**
     * Bitmask to exclude the NEST operator
     */
    public static final int    EXCLUDE_NEST_OPERATORS  = 16;
      
    /**
     * Bitmask to exclude the operand editing
     * Properties
     */
    public static final int    EXCLUDE_OPERAND_EDITING  = 32;
      
    /**
     * Set the the exclusion flag
     */
    private int exclusionFlag_ = 0;
  
    /**
     * Boolean indicator to exclude property operand.
     * Default set to false.
     */
    private boolean noPropertyOperand_ = false;
    
    /**
     * Boolean indicator to exclude operand editing.
     * Default set to false.
     */
    private boolean noOperandEditing_ = false;

    /**
     * The metadata used
     */
    private IMetaPropertySetDescriptor metadata_;
    
    /**
     * The list backing the filter display
     */
    private ArrayList list_ = new ArrayList();
    
    /**
     * The panel where the filter components go
     */
    private JPanel filterPanel_;

    /**
     * The label at which the next insertion will be made
     */
    private FilterItemLabel insertLabel_;
    
    /**
     * The label that was indicated as containing an erroneous expression
     */
    private FilterItemLabel erroneousLabel_;
    
    /**
     * The mouse click listener used to works with the tokens when they are clicked
     */
    private MouseClickListener mouseListener_ = new MouseClickListener(this);
    
    /**
     * The IFilterController used to control filter operations
     */
    private IFilterController controls_ = new MyController();

    /**
     * The edit operand panel
     */
    private FilterEditOperandPanel editOperand_ = null;
    
    /**
     * This workspace filter is dirty flag
     */
    private boolean           isDirty_         = false;
    
    /**
     * Number of rows the filter labels are wrapped into
     */
    private int rowCount_;
    
    /**
     * Height of one row of filter labels, including padding
     */
    private int rowHeight_;
    
    /**
     * Editor state machine for the workspace; getErrorMessage, hasInvalidEntry and hasModification
     * combine the syntax state with the state of any open operand editor.
     */
    private IEditorContext context_ = new MyEditorContext();
    /**
     * Message of the most recent syntax error; kept after the filter becomes valid again, but only
     * read while erroneousLabel_ is non-null.
     */
    private String syntaxErrorMessage_     = null;
    
    /**
     * Every path that refreshes control enablement, validates, converts or loads a filter
     * dereferences this, so it must be attached before any editing or setFilter call.
     */
    private IFilterValidator validator_;
    private JComponent andControl_;
    private JComponent orControl_;
    private JComponent notControl_;
    private JComponent nestControl_;
    private JComponent unnestControl_;
    private JComponent operandControl_;
    private JComponent deleteControl_;
    private JComponent backspaceControl_;
    private JComponent moveBackwardControl_;
    private JComponent moveForwardControl_;
    private ErrorLabel errorIndicator_;

    
    /**
     * Creates a workspace with no exclusions, so every operator and operand editing are available.
     */
    public FilterWorkspace(IMetaPropertySetDescriptor metadata)
    {
        this(metadata, 0);
    }
    
    /**
     * Order matters: the exclusion flag must be set before any operand editor can open, and
     * clear() needs filterPanel_ to exist. The FilterValidate instance is not kept here, so any
     * link it has to this workspace is made by its own constructor.
     */
    public FilterWorkspace(IMetaPropertySetDescriptor metadata, int anExclusionFlag)
    {
        metadata_ = metadata;
        setExclusionFlag(anExclusionFlag);
        setLayout(new BorderLayout());

        // The scrollable panel tracks the viewport width, so the FlowLayout wraps labels into rows
        // instead of scrolling sideways.
        filterPanel_ = new ScrollablePanel(this);
        filterPanel_.setBorder(BorderFactory.createLineBorder((Color) UIManager.get("List.foreground")));
        filterPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
        filterPanel_.setBackground((Color) UIManager.get("List.background"));
        
        JScrollPane sp = new JScrollPane(filterPanel_);
        add(sp, BorderLayout.CENTER);
        // Starts with only the end label, which is also the insertion point.
        clear();

        new FilterValidate(this);
    }
    
    /**
     * Show the property editor
     */
    private void addOperandEditor()
    {
        // if no operand editing is needed, return;
        if (noOperandEditing_)
            return;
            
        // The operand editor opens only while an operand label is selected; selecting any other
        // label closes it. An existing editor is always removed first, so at most one is ever
        // docked at SOUTH.
        if (insertLabel_ instanceof FilterOperandLabel)
        {
            removeOperandEditor();
            FilterOperandLabel operand = (FilterOperandLabel)insertLabel_;
            editOperand_ = new FilterEditOperandPanel(this, operand, metadata_, noPropertyOperand_);

            add(editOperand_, BorderLayout.SOUTH);
            validate();
        }
        else
        {
            removeOperandEditor();
            validate();
        }
    }
    
    /**
     * Each attach call refreshes enablement at once, so a control added late still reflects the
     * current list and insertion point; before attachValidator has run this throws on the null
     * validator.
     */
    public void attachAndControl(JComponent control)
    {
        andControl_ = control;
        updateControlEnablement();
    }

    public void attachBackspaceControl(JComponent control)
    {
        backspaceControl_ = control;
        updateControlEnablement();
    }
    
    public void attachDeleteControl(JComponent control)
    {
        deleteControl_ = control;
        updateControlEnablement();
    }
    
    public void attachMoveBackwardControl(JComponent control)
    {
        moveBackwardControl_ = control;
        updateControlEnablement();
    }
    
    public void attachMoveForwardControl(JComponent control)
    {
        moveForwardControl_ = control;
        updateControlEnablement();
    }
    
    public void attachNestControl(JComponent control)
    {
        nestControl_ = control;
        updateControlEnablement();
    }
    
    public void attachNotControl(JComponent control)
    {
        notControl_ = control;
        updateControlEnablement();
    }
    
    public void attachOperandControl(JComponent control)
    {
        operandControl_ = control;
        updateControlEnablement();
    }
    
    public void attachOrControl(JComponent control)
    {
        orControl_ = control;
        updateControlEnablement();
    }
    
    public void attachSyntaxErrorIndicator(ErrorLabel indicator)
    {
        errorIndicator_ = indicator;
        updateControlEnablement();
    }
    
    public void attachUnnestControl(JComponent control)
    {
        unnestControl_ = control;
        updateControlEnablement();
    }

    public void attachValidator(IFilterValidator validator)
    {
        validator_ = validator;
        updateControlEnablement();
    }
    
    /**
     * Delete the label before the insertion label
     */
    public void backspaceToken()
    {
        // The insertion label is never removed here. With index 0 (insertion point first) nothing
        // happens.
        int insertIndex = list_.indexOf(insertLabel_);
        if (insertIndex > 0)
        {
            // Forget the error marker if its label is the one being deleted, so no removed label
            // stays referenced as the erroneous item.
            if (erroneousLabel_ == list_.get(insertIndex-1))
                erroneousLabel_ = null;
                
            // list_ and filterPanel_ hold the same labels in the same order, so a single index
            // removes from both.
            list_.remove(insertIndex-1);
            filterPanel_.remove(insertIndex-1);
            filterPanel_.validate();
            filterPanel_.repaint();
            handleFilterChange();
        }
    }

    /**
     * Initialize the filter pane to be clear
     */
    private void clear()
    {
        filterPanel_.removeAll();
        list_.clear();
        insertLabel_ = new FilterEndLabel();
        insertLabel_.setSelected(true);
        insertLabel_.addMouseListener(mouseListener_);
        list_.add(insertLabel_);
        filterPanel_.add(insertLabel_);
        erroneousLabel_ = null;
    }
    
    /**
     * Count the rows the labels are wrapped into (a new row starts whenever
     * a label is not to the right of its predecessor) and the row height.
     */
    private void computeRowCount()
    {
        // Rows are counted from the labels' laid-out x positions. For example, x values 5, 60,
        // 120, 5, 60 mean the fourth label wrapped, which gives 2 rows. An empty panel still
        // counts as 1 row.
        Component[] comps = filterPanel_.getComponents();
        int lastx = -1;
        int maxHeight = 0;
        rowCount_ = 1;
        for (int i = 0; i < comps.length; i++)
        {
            int x = comps[i].getX();
            int height = comps[i].getHeight();
            if (x <= lastx)
                ++rowCount_;
            
            if (height > maxHeight)
                maxHeight = height;
                
            lastx = x;
        }
        
        // The 5 pixels are padding between rows; with 20-pixel labels each row is 25 pixels high.
        rowHeight_ = maxHeight+5;
    }
    
    /**
     * Delete the label after the insertion label
     */
    public void deleteToken()
    {
        int insertIndex = list_.indexOf(insertLabel_);
        // Nothing happens when the insertion label is the last one, which is normally the end
        // label, so the end label is never deleted.
        if (insertIndex < list_.size()-1)
        {
            if (erroneousLabel_ == insertLabel_)
                erroneousLabel_ = null;
                
            // Selection moves to the next label before the current one is removed, so insertLabel_
            // always stays a label that is still in the list.
            selectItem((FilterItemLabel)list_.get(insertIndex+1));
            list_.remove(insertIndex);
            filterPanel_.remove(insertIndex);
            // Opens or closes the operand editor to match the newly selected label.
            addOperandEditor();
            filterPanel_.validate();
            filterPanel_.repaint();
            handleFilterChange();
        }
    }

    /**
     * Fires a <code>PropertyChangeEvent</code> when the <code>EditState</code>
     * attribute changes.
     * 
     *  @param oldState
     *         the previous state
     *         
     *  @see IEditorState
     */
    private void fireStatePropertyChange(IEditorState oldState)
    {
        firePropertyChange(EDIT_STATE_NAME, oldState, context_.getState());
    }

    /**
     * Retrieve this editor's current state.
     * 
     * @return the current state
     * 
     * @see IEditorState
     */
    public IEditorState getEditState()
    {
        return this.context_.getState();
    }
    
    public int getExclusionFlag()
    {
        return exclusionFlag_;
    }
    
    /**
     * Get the root of the TKS filter tree.
     * @return the filter tree
     * @throws InvalidFilterSyntaxException if the filter doesn't have proper syntax
     */
    public FilterTree getFilter() throws InvalidFilterSyntaxException
    {
        // Throws InvalidFilterSyntaxException when the list does not form a valid filter.
        return validator_.convertListToFilter(list_);
    }
    
    /**
     * Get the metadata associated with this workspace
     * @return the metadata
     */
    public IMetaPropertySetDescriptor getMetaData()
    {
        return metadata_;
    }

    /**
     * The filter has been modified
     */
    private void handleFilterChange()
    {
        // Order matters: enablement and validation must both see the updated list before the state
        // transition reads the dirty and error flags.
        markAsDirty();
        updateControlEnablement();
        validateFilter();
        requestStateTransition();
    }
    
    /**
     * Indicate whether this filter has syntactically invalid
     * filter syntax. 
     * 
     * @return <code>true</code> if the filter syntax is invalid;
     *         otherwise returns <code>false</code>
     */
    private boolean hasInvalidFilterSyntax()
    {
        return (erroneousLabel_ != null);
    }
    
    /**
     * Indicate whether this filter has been modified.
     * 
     * @return <code>true</code> if filter has been modified;
     *         otherwise returns <code>false</code>
     */
    private boolean hasModifiedFilterSyntax()
    {
        return isDirty_;
    }
    
    /**
     * Return if this filter has no entries (always has one despite its name)
     * 
     * @return <code>true</code> if filter has no entries in it;
     *         otherwise returns <code>false</code>
     */
    public boolean hasNoEntries()
    {
        // The end label is always present, so fewer than two labels means the filter is empty.
        return list_.size() < 2;
    }

    /**
     * Insert the And operator
     */
    public void insertAndOperator()
    {
        insertLabel(new FilterAndLabel());
        handleFilterChange();
    }
    
    /**
     * Insert a filter for a property.  The <code>IMetaFilterablePropertyDescriptor</code>
     * for the property name should already exist in the metadata.
     *  
     * @param propertyName name of the property to insert a filter for
     */
    public void insertFilterProperty(String propertyName)
    {
        // look up the property descriptor
        IMetaFilterablePropertyDescriptor property =
          (IMetaFilterablePropertyDescriptor) metadata_.getDescriptor(propertyName);
          
        // The descriptor cast fails if the property is not an IMetaFilterablePropertyDescriptor;
        // an unknown name passes on whatever getDescriptor returns.
        insertLabel(new FilterOperandLabel(property));
        handleFilterChange();
    }

    /**
     * Insert a label at the insertion point
     * @param label  the label to insert
     */
    private void insertLabel(FilterItemLabel label)
    {
        // Inserts before the insertion label, so the insertion point stays after the new token and
        // a sequence of inserts reads left to right.
        label.addMouseListener(mouseListener_);
        int insertIndex = list_.indexOf(insertLabel_);
        list_.add(insertIndex, label);
        filterPanel_.add(label, insertIndex);
        filterPanel_.validate();
    }
    
    /**
     * Insert the Nest operator
     */
    public void insertNestOperator()
    {
        insertLabel(new FilterNestLabel());
        handleFilterChange();
    }
    
    /**
     * Insert the Not operator
     */
    public void insertNotOperator()
    {
        insertLabel(new FilterNotLabel());
        handleFilterChange();
    }
    
    /**
     * Insert the Or operator
     */
    public void insertOrOperator()
    {
        insertLabel(new FilterOrLabel());
        handleFilterChange();
    }
    
    /**
     * Insert the Unnest operator
     */
    public void insertUnnestOperator()
    {
        insertLabel(new FilterUnnestLabel());
        handleFilterChange();
    }
    
    /*
     * Set dirty flag to true
     */
    private void markAsDirty()
    {
        isDirty_ = true;
    }

    /**
     * Move the selected token to the left
     */
    public void moveSelectedTokenLeft()
    {
        // Only moves the selection; the list is unchanged, so the filter is not marked dirty and
        // is not revalidated.
        int insertIndex = list_.indexOf(insertLabel_);
        if (insertIndex > 0)
        {
            selectItem((FilterItemLabel)list_.get(insertIndex-1));
            addOperandEditor();
            updateControlEnablement();
            requestStateTransition();
        }
    }

    /**
     * Move the selected token to the right
     */
    public void moveSelectedTokenRight()
    {
        int insertIndex = list_.indexOf(insertLabel_);
        if (insertIndex < list_.size()-1)
        {
            selectItem((FilterItemLabel)list_.get(insertIndex+1));
            addOperandEditor();
            updateControlEnablement();
            requestStateTransition();
        }
    }
    
    /**
     * Handler for operand state changes.
     * 
     * @param newState the new state
     */
    protected void operandStateChange(IEditorState newState)
    {
        // Only a modified operand makes the whole filter dirty; other operand states just trigger
        // a state re-evaluation.
        if (newState instanceof EditorModifiedState)
            markAsDirty();
        requestStateTransition();
    }

    /**
     * Remove the operand editor
     */
    private void removeOperandEditor()
    {
        // The field is cleared before the component is removed, so nothing observing the removal
        // sees an editor that is already detached.
        FilterEditOperandPanel editOperand = editOperand_;
        editOperand_ = null;
        if (editOperand != null)
            remove(editOperand);
    }

    private void requestStateTransition()
    {
        // The current state decides which state comes next, based on this context's error and
        // modification answers.
        this.context_.getState().requestTransition(this.context_);
    }

    /**
     * Set dirty flag back to false
     */
    private void resetDirty()
    {
        isDirty_ = false;
    }

    /**
     * Select a particular item
     */
    private void selectItem(FilterItemLabel selectedLabel)
    {
        // Clicking or moving to the already selected label changes nothing.
        if (selectedLabel != insertLabel_)
        {
            insertLabel_.setSelected(false);
            selectedLabel.setSelected(true);
            insertLabel_ = selectedLabel;
        }
    }

    /**
     * Declare that the given item has an erroneous expression
     * @param erroneousLabel  label that has an error in its expression
     */
    private void setErroneousItem(FilterItemLabel erroneousLabel)
    {
        // Only one label is marked as erroneous at a time; passing null clears the marker.
        if (erroneousLabel != erroneousLabel_)
        {
            if (erroneousLabel_ != null)
                erroneousLabel_.setErroneous(false);

            if (erroneousLabel != null)
                erroneousLabel.setErroneous(true);

            erroneousLabel_ = erroneousLabel;
        }
    }
    
    private void setExclusionFlag(int exclusionFlag)
    {
        exclusionFlag_ = exclusionFlag;
         
        // Flags can be combined, e.g. 4|32 = 36 sets both noPropertyOperand_ and
        // noOperandEditing_. Bits are only ever set, never reset.
        if (0 != (exclusionFlag_ & EXCLUDE_PROPERTY_OPERANDS))
            noPropertyOperand_ = true;
          
        if (0 != (exclusionFlag_ & EXCLUDE_OPERAND_EDITING))
            noOperandEditing_ = true;
    }
    
    /**
     * Create a new filter from the given filter tree
     * @param tree  the filter tree to display
     */
    public void setFilter(FilterTree tree)
    {
        // Replaces the contents without marking the filter dirty; the last label returned by the
        // validator becomes the insertion point, so it is expected to be the end label. An empty
        // list leaves insertLabel_ pointing at a label that is no longer in the list.
        removeOperandEditor();
        validate();
        filterPanel_.removeAll();
        list_.clear();
        erroneousLabel_ = null;
        ArrayList list = validator_.convertFilterToList(tree);
        for (int i = 0; i < list.size(); i++)
        {
            FilterItemLabel item = (FilterItemLabel)list.get(i);
            item.addMouseListener(mouseListener_);
            list_.add(item);
            filterPanel_.add(item);
            if (i == list.size()-1)
            {
                insertLabel_ = item;
                insertLabel_.setSelected(true);
            }
        }
        
        filterPanel_.validate();
        
        // A freshly loaded filter counts as unmodified, and it is not revalidated here.
        resetDirty();
        updateControlEnablement();
        requestStateTransition();
    }

    private void updateControlEnablement()
    {
        validator_.determineControlEnablement(controls_, list_, insertLabel_);
    }

    /**
     * Validate the filter from start to end, marking one of
     * the labels as containing invalid state
     */
    private void validateFilter()
    {
        try
        {
            validator_.validateList(list_);
            controls_.indicateOK();
            setErroneousItem(null);
        }
        catch(InvalidFilterSyntaxException ex)
        {
            // The exception may carry no item, in which case no label is marked but the error
            // message is still shown.
            setErroneousItem(ex.getInvalidItem());
            syntaxErrorMessage_ = ex.getMessage();
            controls_.indicateError(syntaxErrorMessage_);
        }
    }

    private static class MouseClickListener extends MouseAdapter
    {
        private final FilterWorkspace workspace;
        
        MouseClickListener(FilterWorkspace workspace)
        {
            this.workspace = workspace;
        }
        
        public void mouseClicked(MouseEvent e)
        {
            // Only FilterItemLabels are registered with this listener, so the cast holds.
            FilterItemLabel selectedLabel = (FilterItemLabel) e.getComponent();
            workspace.selectItem(selectedLabel);
            workspace.addOperandEditor();
            workspace.updateControlEnablement();
            workspace.requestStateTransition();
        }
    }
    
    private static class ScrollablePanel extends JPanel implements Scrollable
    {
        private final FilterWorkspace workspace;

        ScrollablePanel(FilterWorkspace workspace)
        {
            this.workspace = workspace;
        }
        
        public Dimension getPreferredScrollableViewportSize()
        {
            return getPreferredSize();
        }

        public Dimension getPreferredSize()
        {
            // Recomputes the rows on every query, so the height always follows the current
            // wrapping.
            workspace.computeRowCount();
            Dimension d = super.getPreferredSize();
            // For example, 3 rows of 25 pixels give a preferred height of 75.
            d.height = workspace.rowCount_ * workspace.rowHeight_;
            return d;
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
        {
            int inc=0;            
            switch(orientation)
            {
                case SwingConstants.HORIZONTAL:
                    inc = visibleRect.width;
                    break;
                case SwingConstants.VERTICAL:
                    inc = visibleRect.height;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid orientation: " + orientation);
            }
            return inc;
        }

        public boolean getScrollableTracksViewportHeight()
        {
            boolean flag = false;
            // The panel fills the viewport height only when the viewport is taller than its
            // content, so no vertical scrollbar appears.
            if (getParent() instanceof JViewport)
                flag = (((JViewport)getParent()).getHeight() > getPreferredSize().height);
                
            return flag;
        }

        public boolean getScrollableTracksViewportWidth()
        {
            return true;
        }

        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
        {
            int inc=0;            
            switch(orientation)
            {
                case SwingConstants.HORIZONTAL:
                    inc = 1;
                    break;
                case SwingConstants.VERTICAL:
                    // One vertical scroll step moves by one row.
                    inc = workspace.rowHeight_;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid orientation: " + orientation);
            }
            return inc;
        }
    }
    
    private class MyEditorContext extends AbstractEditorContext
    {
        MyEditorContext()
        {
        }
        
        public void changeState(IEditorState newState)
        {
            // The old state is captured before the change so the property change event carries
            // both values.
            IEditorState oldState = this.getState();
            super.changeState(newState);
            fireStatePropertyChange(oldState);
        }

        public String getErrorMessage()
        {
            // A syntax error takes priority over an operand editor error.
            if (hasInvalidFilterSyntax())
                return syntaxErrorMessage_;
            else if ((editOperand_ != null) &&
                     (editOperand_.getEditState() instanceof EditorInvalidState))
            {
                EditorInvalidState invalidState =
                    (EditorInvalidState) editOperand_.getEditState();
                return invalidState.getMessage();
            }
            else
                return null;
        }

        /**
         * Return whether the filter contains a erroneous/invalid entry.
         * 
         * @return <code>true</code> if the filter contains an invalid entry;
         *         otherwise returns <code>false</code>
         */
        public boolean hasInvalidEntry()
        {
            if (hasInvalidFilterSyntax())
                return true;
            else if ((editOperand_ != null) &&
                     (editOperand_.getEditState() instanceof EditorInvalidState))
                return true;
            else
                return false;
        }

        public boolean hasModification()
        {
            if (hasModifiedFilterSyntax())
                return true;
            else if ((editOperand_ != null) && 
                     (editOperand_.getEditState() instanceof EditorModifiedState))
                return true;
            else
                return false;
        }
    }

    /**
     * Every method tolerates a control that has not been attached and reports it as disabled.
     */
    private class MyController implements IFilterController
    {
        MyController()
        {
        }
        
        public void enableAndOperation(boolean enable)
        {
            if (andControl_ != null)
                andControl_.setEnabled(enable);
        }

        public void enableBackspaceOperation(boolean enable)
        {
            if (backspaceControl_ != null)
                backspaceControl_.setEnabled(enable);
        }

        public void enableDeleteOperation(boolean enable)
        {
            if (deleteControl_ != null)
                deleteControl_.setEnabled(enable);
        }

        public void enableLeftOperation(boolean enable)
        {
            if (moveBackwardControl_ != null)
                moveBackwardControl_.setEnabled(enable);
        }

        public void enableNestOperation(boolean enable)
        {
            if (nestControl_ != null)
                nestControl_.setEnabled(enable);
        }

        public void enableNotOperation(boolean enable)
        {
            if (notControl_ != null)
                notControl_.setEnabled(enable);
        }

        public void enableOrOperation(boolean enable)
        {
            if (orControl_ != null)
                orControl_.setEnabled(enable);
        }

        public void enablePropertyOperation(boolean enable)
        {
            if (operandControl_ != null)
                operandControl_.setEnabled(enable);
        }

        public void enableRightOperation(boolean enable)
        {
            if (moveForwardControl_ != null)
                moveForwardControl_.setEnabled(enable);
        }

        public void enableUnnestOperation(boolean enable)
        {
            if (unnestControl_ != null)
                unnestControl_.setEnabled(enable);
        }

        public void indicateError(String msg)
        {
            if (errorIndicator_ != null)
                errorIndicator_.indicateError(msg);
        }

        public void indicateOK()
        {
            if (errorIndicator_ != null)
                errorIndicator_.indicateOK();
        }

        public boolean isAndOperationEnabled()
        {
            return (andControl_ != null) && andControl_.isEnabled();
        }

        public boolean isBackspaceOperationEnabled()
        {
            return (backspaceControl_ != null) && backspaceControl_.isEnabled();
        }

        public boolean isDeleteOperationEnabled()
        {
            return (deleteControl_ != null) && deleteControl_.isEnabled();
        }

        public boolean isLeftOperationEnabled()
        {
            return (moveBackwardControl_ != null) && moveBackwardControl_.isEnabled();
        }

        public boolean isNestOperationEnabled()
        {
            return (nestControl_ != null) && nestControl_.isEnabled();
        }

        public boolean isNotOperationEnabled()
        {
            return (notControl_ != null) && notControl_.isEnabled();
        }

        public boolean isOrOperationEnabled()
        {
            return (orControl_ != null) && orControl_.isEnabled();
        }

        public boolean isPropertyOperationEnabled()
        {
            return (operandControl_ != null) && operandControl_.isEnabled();
        }

        public boolean isRightOperationEnabled()
        {
            return (moveForwardControl_ != null) && moveForwardControl_.isEnabled();
        }

        public boolean isUnnestOperationEnabled()
        {
            return (unnestControl_ != null) && unnestControl_.isEnabled();
        }
        
    }
}
