package com.syrerio.core.console.common.gui.editors;

/**
 *  Represents the <i>Invalid</i> property editor state. Associated
 *  context object: <code>AbstractEditorContext</code>. */
public class EditorInvalidState implements IEditorState
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";
    private static final String sClassRevision = "$Revision: @(#)36 1.1 mac/src/com/syrerio/core/console/common/gui/editors/EditorInvalidState.java, mm_mac, tks_1.1.0 00/12/11 13:28:52 $";

    private String message_ = null;

    /** Constructs an invalid state object with no error message. */
    public EditorInvalidState()
    {

    }

    /** Constructs an invalid state object with the specified message.
      *
      * @see #requestTransition */
    public EditorInvalidState(String message)
    {
        message_ = message;
    }

    /** Gets the unique identifier for this state object.
      *
      * @return <code>INVALID</code> */
    public int getID()
    {
        return INVALID;
    }

    /** Returns error message associated with this state object.
      *
      * @return error message */
    public String getMessage()
    {
        return message_;
    }

    /** Allow/request a state transition. If no invalid entry is
      * being made then this object responds to the transition request
      * by allowing the transition. Otherwise the transition request
      * is denied by updating the associated property editor context with
      * the reported error message.
      *
      * @param context property editor context object
      * @return <code>true</code> if a transition occurred
      *                           <code>false</code> otherwise
      * @see #getMessage */
    public boolean requestTransition(IEditorContext context)
    {
        // If no longer invalid switch to next state.
        if (context.hasInvalidEntry() == false) {
            // Leaving INVALID goes to MODIFIED or UNMODIFIED depending on the context's modified
            // flag.
            if (context.hasModification()) {
                // set state to modified
                context.changeState(new EditorModifiedState());
                return true;
            }
            else {
                // set state to unmodified
                context.changeState(new EditorUnmodifiedState());
                return true;
            }
        }
        else {
            // still invalid so check for changed error message
            String contextErrorMessage = context.getErrorMessage();
            // When the message changes while the entry is still invalid, the state object is
            // replaced so the new message is shown. It still returns false, because the state ID
            // stays INVALID.
            if (message_ != null || contextErrorMessage != null) {
                // This branch is reached only when exactly one message is null or both are
                // non-null. That keeps the equals call below from ever running on a null message_.
                if (message_ == null && contextErrorMessage != null) {
                    // change state with new error message
                    context.changeState(new EditorInvalidState(
                                                               contextErrorMessage));
                }
                else if (message_ != null && contextErrorMessage == null) {
                    // change state with no error message
                    context.changeState(new EditorInvalidState(
                                                               contextErrorMessage));
                }
                else if (message_.equals(contextErrorMessage) == false) {
                    context.changeState(new EditorInvalidState(
                                                               contextErrorMessage));
                }
            }
            // If both messages are null or equal, the current state object is kept.
            return false;
        }
    }

    /** Gets a String representation of this object. */
    public String toString()
    {
        if (message_ != null)
            return new StringBuffer("INVALID: ").append(message_).toString();
        else
            return new StringBuffer("INVALID").toString();
    }
}
