package com.syrerio.core.console.common.gui.editors;

/**
 *  Provides information (<i>editor context</i>) to an editor state object. */
public class DefaultEditorContext extends AbstractEditorContext
{
    /**
     * Default state is valid and unmodified, with no error message.
     */
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";
    private static final String sClassRevision = "$Revision: @(#)42 1.1 mac/src/com/syrerio/core/console/common/gui/editors/DefaultEditorContext.java, mm_mac, tks_1.1.0 00/12/11 13:30:15 $";

    /**
     * This is null until a message is set. A null message is meaningful to EditorInvalidState,
     * which compares messages.
     */
    private String errorMessage_;
    private boolean isInvalid_ = false;
    private boolean isModified_ = false;

    /** Get error message (if any)
      *
      * @return error message reported during validation */

    public String getErrorMessage()
    {
        return errorMessage_;
    }

    /** Returns whether an invalid entry is being made. 
      *
      * @return <code>boolean</code> <code>true</code> if an invalid
      * entry is being made <code>false</code> otherwise. */
    public boolean hasInvalidEntry()
    {
        return isInvalid_;
    }

    /** Returns whether the property value has been modified. 
      *
      * @return <code>boolean</code> <code>true</code> if the
      * property value has been modified <code>false</code>
      * otherwise. */
    public boolean hasModification()
    {
        return isModified_;
    }

    /** Set error message (if any)
      *
      * @param message error message reported during validation 
      *
      * @see EditorInvalidState#getMessage */

    public void setErrorMessage(String message)
    {
        errorMessage_ = message;
    }

    /** Set the property value validation state: <code>true</code> if
      * the current property value is invalid, <code>false</code>
      * otherwise. Default validation state is false.
      *
      * @param invalid <code>boolean</code> state to set */

    public void setInvalidFlag(boolean invalid)
    {
        // Setting this only records the flag. The state changes when a transition is requested
        // against this context.
        isInvalid_ = invalid;
    }

    /** Set the property modification state: <code>true</code> if the
     *   property has been modified, <code>false</code> otherwise. Default
     *   modification state is false.
     *
     * @param modified <code>boolean</code> state to set */

    public void setModifiedFlag(boolean modified)
    {
        isModified_ = modified;
    }
}
