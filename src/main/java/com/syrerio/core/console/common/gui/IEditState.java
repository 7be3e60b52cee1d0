package com.syrerio.core.console.common.gui;

import java.beans.PropertyChangeListener;

/**
 * This interface maintains an indication of whether or not an object is in an acceptable or inacceptable edit state.
 * Implementers do not have to change their inheritance hierarchy to implement this interface; they may
 * delegate to an EditStateImpl instance.
 * @see EditStateImpl
*/

public interface IEditState
{
    /**
     *  Identifies that the IEditState is currently consistent.
     */
    public static final int CONSISTENT = 0;


    /**
     *  Identifies that the IEditState is currently inconsistent.
     */
    public static final int INCONSISTENT = 1;


    /**
     * The edit state property change string
     */
    public static final String CONSISTENT_PROP = "editState";


    /**
     * Adds listener to the list of objects to be notified of edit state changes..
     *
     * @param listener Object to be informed of property changes.
     */
    void addEditStateListener(PropertyChangeListener listener);


    /**
     * An integer  which indicates the consistency of the current contents, consistent or inconsistent.
     * @return Object's consistency.
     */

    public int getEditState();


    /**
     * Additional text might be optionally returned (along with the integer constant edit state) to explain why
     * the indicated edit state is consistent or inconsistent.
     */

    public String getEditStateInfo();


    /**
     * Removes listener from listener to be informed of editing consistency.
     *
     * @param listener Object to be informed of property change when the consistency changes
     */

    public void removeEditStateListener(PropertyChangeListener listener);
}
