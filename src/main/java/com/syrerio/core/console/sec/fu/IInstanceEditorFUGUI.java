/*
 * Joins the instance editor operations with the framework's GUI contract.
 */
package com.syrerio.core.console.sec.fu;

import com.syrerio.core.console.common.abstractfu.IAbstractFUGUI;
import com.syrerio.core.console.sec.gui.IInstanceEditor;

public interface IInstanceEditorFUGUI extends IInstanceEditor, IAbstractFUGUI
{
}
