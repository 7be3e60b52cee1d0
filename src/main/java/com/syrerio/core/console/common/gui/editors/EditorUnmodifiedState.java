package com.syrerio.core.console.common.gui.editors;

/**
 *  Represents the <i>Unmodified</i> property editor state. Associated
 *  context object: <code>AbstractEditorContext</code>. */
public class EditorUnmodifiedState implements IEditorState
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";
    private static final String sClassRevision = "$Revision: @(#)38 1.1 mac/src/com/syrerio/core/console/common/gui/editors/EditorUnmodifiedState.java, mm_mac, tks_1.1.0 00/12/11 13:29:20 $";

    /** Gets the unique identifier for this state object.
      *
      * @return <code>UNMODIFIED</code> */
    public int getID()
    {
        return UNMODIFIED;
    }

    /** Allow/request a state transition. If property value is invalid,
      * transition to state <code>INVALID</code>. Otherwise if a
      * modification is detected, transition to state
      * <code>MODIFIED</code>. A <code>false</code> is returned if no
      * transition occurs.
      *
      * @return <code>true</code> if a transition occurred
      *                           <code>false</code> otherwise */
    public boolean requestTransition(IEditorContext context)
    {
        // If invalid, switch to INVALID state
        if (context.hasInvalidEntry()) {
            // Invalid is checked before modified, so an invalid and modified entry goes to
            // INVALID.
            context.changeState(
                                new EditorInvalidState(context.getErrorMessage()));
            return true;
        }

        // Check for modification
        if (context.hasModification()) {
            // This goes to MODIFIED only when the entry is valid and the modified flag is set.
            context.changeState(new EditorModifiedState());
            return true;
        }

        // not modified
        return false;
    }

    /** Gets a String representation of this object. */
    public String toString()
    {
        return "UNMODIFIED";
    }
}
