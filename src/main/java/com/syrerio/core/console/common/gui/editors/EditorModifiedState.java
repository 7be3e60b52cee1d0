package com.syrerio.core.console.common.gui.editors;

/**
 *  Represents the <i>Modified</i> property editor state. Associated
 *  context object: <code>AbstractEditorContext</code>. */
public class EditorModifiedState implements IEditorState
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";
    private static final String sClassRevision = "$Revision: @(#)37 1.1 mac/src/com/syrerio/core/console/common/gui/editors/EditorModifiedState.java, mm_mac, tks_1.1.0 00/12/11 13:29:06 $";

    /** Gets the unique identifier for this state object.
      *
      * @return <code>MODIFIED</code> */
    public int getID()
    {
        return MODIFIED;
    }

    /** Allow/request a state transition. If property value is invalid,
      * transition to state <code>INVALID</code>. Otherwise if
      * modification is resolved, transition to state
      * <code>UNMODIFIED</code>. A <code>false</code> is returned if
      * no transition occurs.
      *
      * @return <code>true</code> if a transition occurred
      *                           <code>false</code> otherwise */
    public boolean requestTransition(IEditorContext context)
    {
        // If invalid, switch to INVALID state
        if (context.hasInvalidEntry()) {
            // The invalid check comes first, so an invalid entry always wins over the modified
            // flag.
            context.changeState(
                                new EditorInvalidState(context.getErrorMessage()));
            return true;
        }

        // Check for resolution
        if (context.hasModification() == false) {
            // If the modification was undone, the state falls back to UNMODIFIED.
            context.changeState(new EditorUnmodifiedState());
            return true;
        }

        // still modified
        return false;
    }

    /** Gets a String representation of this object. */
    public String toString()
    {
        return "MODIFIED";
    }
}
