package com.syrerio.core.orb.ex;

import java.lang.reflect.InvocationTargetException;

/**
 * A plugin that proposes a replacement for an invocation exception. Returning null means "no
 * opinion" and lets the next registered plugin try.
 */
public interface IExceptionMapper {

  /**
   * Return the InvocationTargetException in a more suitable form.
   * If the plugin has no possible mapping, then return null.
   * @param t Provide an InvocationTargetException for mapping
   * @return An InvocationTargetException that is more suitable for
   * reporting to a user or null if a suitable mapping was not found
   */
  public InvocationTargetException mapException(InvocationTargetException t);
}
