package com.syrerio.core.console.common.gui.editors;

/** A context object for a <code>PropertyEditor</code>. */
public interface IEditorContext
{
	
	/** Attempts to change the associated property editor's current
	  * state to that specified.
      * @param newState state to transition to
      */
	void changeState(IEditorState newState);

	/** Gets the current state object associated with the property
	  * editor which maintains this context.
      * @return property editor state
	  */
	IEditorState getState();

	/** Requests that the associated state object switch to a new
	  * state representing the current property editor.
      * @return true if the transition occurred (state changed); false otherwise
	  */
	boolean requestStateTransition();

	/** Returns whether an invalid property value is being
      * represented: <code>true</code> if a value is to be treated as
      * invalid and <code>false</code> otherwise.
      * @return true if value is invalid; false otherwise
	  */
	boolean hasInvalidEntry();

	/** Returns whether the property value is being modified:
      * <code>true</code> if the value is marked as modified and
      * <code>false</code> otherwise.
      * @return true if value is modified; false otherwise
	  */
	boolean hasModification();

	/** Get the most recently reported error message.
      * @return error message if any. May return null if no message.
	  */
	String getErrorMessage();
}
