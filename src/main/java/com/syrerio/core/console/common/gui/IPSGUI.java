package com.syrerio.core.console.common.gui;

import com.syrerio.pf.fmk.external.IFmkContext;

/**
 *  Interface for GUIs which are initialized with an IFmkContext.
 */
public interface IPSGUI
{
    /**
     * Called with the framework context before the GUI is used.
     */
    public void init(IFmkContext fmkContext);
}
