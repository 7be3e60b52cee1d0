/*
 * Adds error reporting to a cache editor: messages appended and a yes/no check.
 */
package com.syrerio.core.console.sec.gui;

import java.util.Collection;

public interface ICacheBindingEditor extends ICacheEditor {

  public void appendErrors(Collection formattedErrorList);

  public boolean hasErrors();
}
