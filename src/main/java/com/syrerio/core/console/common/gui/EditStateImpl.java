package com.syrerio.core.console.common.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 *  Classes implementing the IEditState interface should create and maintain an instance of this class
 *  and employ instance methods for implementation must of the IEditState interface.
 *  @see IEditState
 *  @see java.beans.PropertyChangeEvent
 */
public class EditStateImpl
    implements IEditState
{
    private int state;
    private String info;
    private PropertyChangeSupport propSup;

    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Corp\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)64 1.1 mac/src/com/syrerio/core/console/common/gui/EditStateImpl.java, mm_mac, tks_1.1.0 00/12/11 13:35:10 $";


    /**
     *  The constructor takes an IEditState delegator which is the actual parameter for the property change event propertySource.
     *  The delegator may not equal null.
     *
     *  @see java.beans.PropertyChangeEvent
     *  @param delegator is the actual parameter for the property change event propertySource.
     */

    public EditStateImpl(IEditState delegator)
    {

        // Events report the delegator as their source, so listeners see the owning IEditState
        // rather than this helper.
        this.state = IEditState.CONSISTENT;
        this.info = "";
        this.propSup = new PropertyChangeSupport(delegator);
    }

    /**
     *  Adds the receiver to the list of objects which will receive IEditState property change events.
     */

    public void addEditStateListener(PropertyChangeListener listener)
    {
        this.propSup.addPropertyChangeListener(listener);
    }


    /**
     *  Returns the current IEditState state.
     */

    public int getEditState()
    {
        return this.state;
    }


    /**
     *  Returns the information text for the current edit state.
     */

    public String getEditStateInfo()
    {
        return this.info;
    }


    /**
     *  Removes the receiver from the list of objects which will receive IEditState property change events.
     */

    public void removeEditStateListener(PropertyChangeListener listener)
    {
        this.propSup.removePropertyChangeListener(listener);
    }


    /**
     *  Modifies the current edit state.  Fires a PropertyChangeEvent if the state is changed.
     *  @see java.beans.PropertyChangeEvent
     *  @param newState specifies the new edit state value.
     *  @param info may contain a string message .
     */

    public void setEditState(int newState, String info)
    {
        //Save info
        this.info = info;

        //Get old value
        int oldValue = this.state;

        //Save new value
        this.state = newState;

        //Fire property change event
        this.propSup.firePropertyChange (IEditState.CONSISTENT_PROP,
                                         oldValue,
                                         this.state);
    }
}
