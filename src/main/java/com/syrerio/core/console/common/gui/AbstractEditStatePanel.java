package com.syrerio.core.console.common.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;

/**
 *  Instances of this class implement the IEditState interface, but provide JPanel functionality also.
 *  @see IEditState
 *  @see java.beans.PropertyChangeEvent
 */

public class AbstractEditStatePanel
    extends JPanel
    implements IEditState
{
    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Corp\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/common/gui/AbstractEditStatePanel.java, mm_mac, tks_1.1.0 00/12/11 13:34:45 $";


    private int state;
    private String info;
    private PropertyChangeSupport propSup;


    /**
     *  Constructor with no parameters fires PropertyChanged events from the AbstractEditStatePanel.
     *  To allow the AbstractEditStatePanel instance to act as a delegate for an alternate property change events, use the
     *  AbstractEditStatePanel(Object delegator) constructor.
     */

    public AbstractEditStatePanel()
    {
        //Call the second parameterize version of the constructor with null for the delegator
        this(null);
    }
    

    /**
     *  Constructor with a delegator fires PropertyChanged events from the delegator object.
     *  If the delegator is null, events are fired from this panel.
     */

    public AbstractEditStatePanel(Object delegator)
    {
        
        // With no delegator, the panel itself becomes the event source seen by listeners.
        if (delegator == null) {

            //Use this as delegator
            delegator = this;
        }
        
        this.state = IEditState.CONSISTENT;
        // Unlike EditStateImpl, which starts with an empty string, the initial info here is "Ok".
        this.info = "Ok";
        this.propSup = new PropertyChangeSupport(delegator);
    }

    /**
     *  Implements addEditStateListener.
     */

    public void addEditStateListener(PropertyChangeListener listener)
    {
        this.propSup.addPropertyChangeListener(listener);
    }


    /**
     *  Implements getEditState.
     */

    public int getEditState()
    {
        return this.state;
    }


    /**
     *  Implements getEditStateInfo.
     */

    public String getEditStateInfo()
    {
        return this.info;
    }


    /**
     *  Implements removeEditStateListener.
     */

    public void removeEditStateListener(PropertyChangeListener listener)
    {
        this.propSup.removePropertyChangeListener(listener);
    }


    /**
     *  Sets the state value to newState and sets the string  information value to info.
     *  If newState is different from the current state fires a property changed event.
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
