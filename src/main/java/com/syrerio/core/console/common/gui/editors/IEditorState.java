package com.syrerio.core.console.common.gui.editors;

/** A state object for a <code>PropertyEditor</code>.
 *
 * @see IEditorContext */
public interface IEditorState
{
    /** (0) The property value is unmodified */
    int UNMODIFIED = 0;

    /** (1) The property value has been modified (but is NOT invalid) */
    int MODIFIED = 1;

    /** (2) The property value is invalid */
    int INVALID = 2;

    /** Gets the unique identifier for this state object.
      *
      * @return <code>IEditorState</code> constant: UNMODIFIED, MODIFIED or INVALID */
    int getID();

    /** Allows/requests a state transition. This method will modify
      * the specified context's current state object if changes in the
      * associated property editor's status requires a transistion.
      *
      * @param context The property editor context associated with the
      *                property editor whose state may need to be changed.
      * @return <code>true</code> if a transition occurred
      *         <code>false</code> otherwise
      * @see IEditorContext#changeState */
    boolean requestTransition(IEditorContext context);
}
