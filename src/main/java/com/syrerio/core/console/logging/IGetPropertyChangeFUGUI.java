/*
 * Declares one method through which an implementer supplies a PropertyChangeListener to callers.
 */
package com.syrerio.core.console.logging;

import java.beans.PropertyChangeListener;

public interface IGetPropertyChangeFUGUI {
  PropertyChangeListener getPropertyChangeFUGUI();
}
