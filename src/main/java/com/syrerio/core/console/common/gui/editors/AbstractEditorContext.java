/*
 * Holds an editor's current state object and lets callers ask that state to move on, in the style
 * of a state machine. A context starts in the unmodified state, requestStateTransition hands this
 * context to the current state, and changeState replaces the state outright. Subclasses supply
 * whether entries are invalid or modified, and may supply an error message.
 */
package com.syrerio.core.console.common.gui.editors;

public abstract class AbstractEditorContext implements IEditorContext
{

	private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)41 1.1 mac/src/com/syrerio/core/console/common/gui/editors/AbstractEditorContext.java, mm_mac, tks_1.1.0 00/12/11 13:30:01 $";

	/**
	 * Each new context begins unmodified; changeState stores any value given, including null.
	 */
	private IEditorState state_ = new EditorUnmodifiedState();

	public void changeState(IEditorState newState)
	{
		state_ = newState;
	}

	public abstract boolean hasInvalidEntry();

	public abstract boolean hasModification();

	/**
	 * Default reports no error; subclasses that flag invalid entries can return a message here.
	 */
	public String getErrorMessage()
	{
		return null;
	}

	public IEditorState getState()
	{
		return state_;
	}

	/**
	 * Passes this context to the current state, which can read hasInvalidEntry and hasModification
	 * and call changeState. The boolean it returns is passed back unchanged.
	 */
	public boolean requestStateTransition()
	{
		return getState().requestTransition(this);
	}

}
