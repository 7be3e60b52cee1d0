package com.syrerio.core.console.common.gui.editors;

import java.awt.Component;

/** An interface for a <code>PropertyEditor</code>'s user components.
  * A <code>PropertyEditor</code> class should implement this interface
  * if any <code>Component</code>s it uses may need to be enabled/disabled. */
public interface IPropertyEditorComponents
{
	/** Get the GUI components whose enabled state may be managed.
	  * <p>
	  * Should return null if no components are defined.
	  * </p>
	  *
	  * @return array of <code>Component</code>s */
	Component[] getEditComponents();
}
