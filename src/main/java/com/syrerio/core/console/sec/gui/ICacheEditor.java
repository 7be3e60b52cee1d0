/*
 * One operation for writing an editor's state back, which can fail with NamingException.
 */
package com.syrerio.core.console.sec.gui;

import javax.naming.NamingException;

public interface ICacheEditor {

  public void saveToCache() throws NamingException;
}
