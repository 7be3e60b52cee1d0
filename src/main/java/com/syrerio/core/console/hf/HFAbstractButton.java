/*
 * Abstract button that follows the reader state of an IDataControllerState. It starts disabled and
 * registers itself as its own action listener, and setDataControllerState makes it a state
 * listener of the given controller. Clicks go to handleAction, and each "readerState" change that
 * does not enter the changing state goes to handleReaderStateChange; subclasses implement both and
 * decide enabling and behaviour.
 */
package com.syrerio.core.console.hf;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

/*
 ** Abstract class for handling GUI manipulation buttons.
 */
public abstract class HFAbstractButton extends JButton
        implements PropertyChangeListener, ActionListener
{
    /**
     * copyright statement included in the generated class file
     */
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    /**
     * RCS revision string
     */
    private static final String sClassRevision = "$Revision: @(#)87 1.1 mac/src/com/syrerio/core/console/hf/HFAbstractButton.java, mm_mac, tks_1.1.0 00/12/11 15:46:00 $";

    private static final String className =
                    HFAbstractButton.class.getName();

    /**
     * Transient, so it is left out when the button is serialized; a deserialized button ignores
     * clicks until a state is set.
     */
    private transient IDataControllerState state;
    
    public HFAbstractButton(){
        // The cast picks the String constructor, since a bare null would match both the String and
        // the IDataControllerState constructors.
        this((String)null);
    }

    public HFAbstractButton(IDataControllerState rm){
        this((String)null);
        setDataControllerState(rm);
    }

    public HFAbstractButton(String label){
        super(label);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor", label);
        }
        // The button stays disabled until a subclass's handleReaderStateChange enables it.
        setEnabled(false);
        addActionListener(this);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }


    public void actionPerformed(ActionEvent evt){
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "actionPerformed");
        }
        // Read once into a local, so the same state is checked and passed even if
        // setDataControllerState runs meanwhile.
        IDataControllerState handler = this.state;
        if (handler != null){
            handleAction(handler, evt);
        }
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "actionPerformed");    
        }
    }

    public IDataControllerState getDataControllerState(){
        return state;
    }
    
    public abstract void handleAction(IDataControllerState m, ActionEvent evt);
    public abstract void handleReaderStateChange(int oldState, int newState, IDataControllerState m);
    public void propertyChange(PropertyChangeEvent evt) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "propertyChange", 
                new Object[]{evt.getPropertyName(),evt.getOldValue(),evt.getNewValue()});
        }
        // Other properties, such as "throwable", are ignored.
        if (evt.getPropertyName().equals("readerState")) {
            // The Integer casts match DataController, which fires these values through
            // firePropertyChange with int arguments.
            int oldState = ((Integer) evt.getOldValue()).intValue(),
                newState = ((Integer) evt.getNewValue()).intValue();
            // 0x10: the reader is changing state
            if ((newState & 0x10) != 0) {
                // During a transition the button is disabled directly, without asking the
                // subclass, so it cannot be clicked mid-change.
                setEnabled(false);
            } else {
                handleReaderStateChange(oldState, newState, this.state);
            }
        }
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "propertyChange");
        }
    }
    
    public void setDataControllerState(IDataControllerState newState){
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "setDataControllerState", newState);
        }
        // Stops listening to the previous state, so its events no longer reach this button.
        if (state != null) {
            state.removeReaderStateChangeListener(this);
        }
        this.state = newState;
        // Passing 16 as the old state lets the subclass set the button from the current state at
        // once, as if a transition had just ended, before any event arrives.
        handleReaderStateChange(16, this.state.getReaderState(), this.state);
        // Registering after that first call means every later change arrives as an event.
        this.state.addReaderStateChangeListener(this);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "setDataControllerState");
        }
    }
}
