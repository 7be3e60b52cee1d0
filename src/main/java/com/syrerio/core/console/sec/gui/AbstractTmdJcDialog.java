package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;

/**
 * Base of the security directory's selection and information dialogs (roles, object classes,
 * members, filter results, right information). The dialog is shown modal, so present() returns when
 * it is closed; OK keeps what the subclass collected in its handleOK and closes the dialog, without
 * calling on the FUImpl that loaded it.
 */
public abstract class AbstractTmdJcDialog extends AbstractJcFUGUI
{
    protected AbstractTmdJcDialog()
    {
        super();
    }

    protected AbstractTmdJcDialog(Class expectedFUImplClass)
    {
        super(expectedFUImplClass);
    }

    public PresentType getPresentMode()
    {
        return IAbstractJcFUGUI.PRESENT_MODAL;
    }

    /**
     * A subclass that overrides this must still close the dialog, or it stays open after OK.
     */
    public void handleOK()
    {
        close();
    }
}
