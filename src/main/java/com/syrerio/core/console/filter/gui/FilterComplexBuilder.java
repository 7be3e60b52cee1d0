/*
 * Editable filter panel that puts a FilterWorkspace in the center and a FilterControls toolbar
 * above it, and rebuilds both whenever a filter is started or loaded. The workspace's EditState
 * changes reach a listener that asks the current editor state to transition. The inner context
 * answers from the workspace's own edit state and re-fires each change as an EditState property
 * change on this panel.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.common.gui.editors.AbstractEditorContext;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.EditorModifiedState;
import com.syrerio.core.console.common.gui.editors.IEditorContext;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class FilterComplexBuilder extends JPanel implements IFilterBuilder
{
	private static final String COPYRIGHT =
		"\n" +
		"Licensed Materials - Property of Examplesoft\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

	private static final String sClassRevision =
    "$Revision: @(#)55 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterComplexBuilder.java, mm_mac, tks_1.1.0 00/12/11 13:11:32 $";

	/**
	 * Adapts the workspace to the editor state machine: it re-fires every state change from the
	 * builder and, while there is no workspace yet, reports no error, no invalid entry and no
	 * modification.
	 */
	private class MyEditorContext extends AbstractEditorContext
	{
		public void changeState(IEditorState newState)
		{
			// The old state must be read before super.changeState replaces it, or the fired event
			// would carry the new value twice.
			IEditorState oldState = getState();

			super.changeState(newState);

			fireStatePropertyChange(	oldState,
																getState());
		}
		public String getErrorMessage()
		{
			if (workspace_ == null)
				return null;

			if (workspace_.getEditState() instanceof EditorInvalidState)
				return ((EditorInvalidState)workspace_.
					getEditState()).getMessage();
			else
				return null;
		}
		public boolean hasInvalidEntry()
		{
			if (workspace_ == null)
				return false;

			if (workspace_.getEditState() instanceof EditorInvalidState)
				return true;
			else
				return false;
		}
		public boolean hasModification()
		{
			if (workspace_ == null)
				return false;

			if (workspace_.getEditState() instanceof EditorModifiedState)
				return true;
			else
				return false;
		}
	}

	/**
	 * Registered on each workspace's EditState property, it turns workspace edits into a
	 * transition request on the builder's context.
	 */
	private class ComplexEditorChange implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			requestStateTransition();
		}
	}

	private FilterControls controls_ = null;
	private FilterWorkspace workspace_ = null;
	private IEditorContext context_ = new MyEditorContext();
	private PropertyChangeListener listener_ = 
												new ComplexEditorChange();

public FilterComplexBuilder() 
{
	super();

	setLayout(new BorderLayout());
}
public FilterComplexBuilder(IMetaPropertySetDescriptor metadata) 
{
	this();

	createNewFilter(metadata);
}
public FilterComplexBuilder(
																	IMetaPropertySetDescriptor metadata,
																	FilterTree filter) 
{
	this();

	editFilter(metadata, filter);
}
// builds the workspace mode flags from the supported operations
private int computeMode()
{
	// Each unsupported operation sets its own bit: AND 1, OR 2, property operand 4, NOT 8, nest
	// 0x10, operand editing 0x20. With every is...Supported method returning true as shown, the
	// result is 0.
	int mode = 0;

	if (!isAndOperationSupported())
		mode |= 1;

	if (!isOrOperationSupported())
		mode |= 2;

	if (!isNotOperationSupported())
		mode |= 8;

	if (!isNestOperationSupported())
		mode |= 0x10;

	if (!isPropertyOperandSupported())
		mode |= 4;

	if (!isOperandEditingSupported())
		mode |= 0x20;

	return mode;
}
public void createNewFilter( 
																	IMetaPropertySetDescriptor metadata)
{
	// remove what was there
	removeAll();

	workspace_ = new FilterWorkspace(metadata, computeMode());
	workspace_.addPropertyChangeListener("EditState", listener_);
	add("Center", workspace_);

	controls_ = new FilterControls(workspace_);
	controls_.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
	add("North", controls_);

	// Lays out the newly added children after removeAll; the transition request then brings the
	// builder's state in line with the new, empty workspace.
	validate();

	requestStateTransition();
}
public void editFilter(		IMetaPropertySetDescriptor metadata,
																	FilterTree filter)
{
	// remove what was there
	removeAll();

	workspace_ = new FilterWorkspace(metadata, computeMode());
	// The listener is attached before setFilter, so any state change caused by loading the filter
	// already reaches requestStateTransition.
	workspace_.addPropertyChangeListener("EditState", listener_);

	controls_ = new FilterControls(workspace_);
	controls_.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

	workspace_.setFilter(filter);

	add("Center", workspace_);
	add("North", controls_);

	validate();

	requestStateTransition();
}
private void fireStatePropertyChange(
																	IEditorState oldState, 
																	IEditorState newState)
{
	firePropertyChange(
			"EditState", 
			oldState,
			newState);
}
public String getEditErrorMessage()
{
	// Reads the builder's context state rather than the workspace, so the message reflects the
	// last completed transition.
	if (context_.getState() instanceof 
																	EditorInvalidState)
		return ((EditorInvalidState)context_.getState()).getMessage();
	else
		return null;
}
public int getEditState()
{
	return context_.getState().getID();
}
public FilterTree getFilter()
													throws InvalidFilterSyntaxException
{
	// workspace_ is null only after the no-argument constructor and before any createNewFilter or
	// editFilter call, and then there is no filter to return.
	if (workspace_ != null)
		return workspace_.getFilter();
	else
		return null;
}
public boolean hasNoEntries()
{
	// With no workspace yet, the builder counts as empty.
	if (workspace_ != null)
		return workspace_.hasNoEntries();
	else
		return true;
}
public boolean isAndOperationSupported()
{
	return true;
}
public boolean isDirty()
{
	// Dirty means the workspace currently reports an EditorModifiedState, as checked by the
	// context.
	return context_.hasModification();
}
public boolean isNestOperationSupported()
{
	return true;
}
public boolean isNotOperationSupported()
{
	return true;
}
public boolean isOperandEditingSupported()
{
	return true;
}
public boolean isOrOperationSupported()
{
	return true;
}
public boolean isPropertyOperandSupported()
{
	return true;
}
private void requestStateTransition()
{
	// Hands the context to the current state's requestTransition; if that state calls changeState,
	// the MyEditorContext override re-fires it as EditState.
	context_.getState().requestTransition(context_);
}
}
