package com.syrerio.core.console.common.abstractfu;

import com.syrerio.core.console.hf.IDataControllerState;

/**
 * Base interface for GUIs that drive an IDataControllerState and track Start and Stop enablement
 * separately from the toolbar support flag.
 */
public interface IAbstractHFJcFUGUI extends IAbstractJcFUGUI
{
    /**
     *  Creates an IDataControllerState instance that can be used
     *  for Explorers.
     */
    IDataControllerState createDataControllerState();

 
    /**
     *  Returns the same IDataControllerState that was returned
     *  earlier from createDataControllerState().
     */
    IDataControllerState getDataControllerState();
    
    
    /**
     *  Enables or disables the Start-related buttons and menu items 
     *  according to the supplied value.
     */
    void setStartEnabled(boolean enableFlag);


    /**
     *  Enables or disables the Stop-related buttons and menu items 
     *  according to the supplied value.
     */
    void setStopEnabled(boolean enableFlag);


    /**
     *  Returns true if the Start-related buttons are currently enabled.
     */
    boolean isStartEnabled();


    /**
     *  Returns true if the Stop-related buttons are currently enabled.
     */
    boolean isStopEnabled();


    /**
     *  Returns true if the toolbar item supporting the Start operation
     *  is implemented.
     */
    boolean isStartToolbarItemSupported();
}
