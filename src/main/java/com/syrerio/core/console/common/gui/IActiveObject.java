package com.syrerio.core.console.common.gui;

/**
 * Something that can be switched on and off.
 */
public interface IActiveObject
{

    /**
     *  Activates the instance.
     */
    void activate();


    /**
     *  Deactivates the instance.
     */
    void deactivate();
}
