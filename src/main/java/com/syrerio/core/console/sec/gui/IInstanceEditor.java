package com.syrerio.core.console.sec.gui;

import java.util.Iterator;

/**
 * Instance editor that also owns nested cache bindings, which getOwnedCacheBindings iterates.
 */
public interface IInstanceEditor extends ICacheBindingEditor {

  public Iterator getOwnedCacheBindings();

  /**
   * <code>true</code> indicates no invalid editors returned (good), 
   * <code>false</code> indicates one or more invalid editors returned 
   * (not good).
   */
  public boolean validateEditors();
}
