package com.syrerio.managed.connectionpool;

import com.syrerio.util.ex.LocalizedException;

/**
 * <p>Base class for all ConnectionPool exceptions.</p>
 */
public class ConnectionPoolException extends LocalizedException
{
  /** Copyright */
  public static final String copyright =
    "\n\n" +
    "(C) Copyright Example Vendor 2000, 2002\n\n";
  private static final String copyright2001 =
    "\n\n" +
    "(C) Copyright Example Vendor 2001\n\n";
  
  /** RCS revision @(#)09 1.1 src/com/syrerio/managed/common/Revision.txt, common, sdm1 00/11/01 13:43:18 */
  private static final String sClassRevision =
    "$Revision: @(#)09 1.1 src/com/syrerio/managed/common/Revision.txt, common, sdm1 00/11/01 13:43:18 $";
  
  /**
   * Holds the cause passed to the constructor; null for the no-argument constructor.
   */
  Exception saveExc=null;
  public Exception getNested()
  {
    return this.saveExc;
  }
  /**
   * <p>Constructor.</p>
   */
  public ConnectionPoolException()
  {
    // Builds an exception with no key, base or cause, so getMessage() depends on what
    // LocalizedException does with nulls.
    super(null, null, null);
  }
  
  /**
   * <p>Constructor taking additional exception.</p>
   *
   * @param contextKey The translator key.
   * @param contextBase The translator base bundle.
   * @param nestThrowable The nested throwable.
   */
  public ConnectionPoolException(String contextKey, String contextBase,
                                 Exception nestThrowable)
  {
    super(contextKey, contextBase, nestThrowable);
    // Stored separately so getNested() can return the cause typed as Exception.
    saveExc=nestThrowable;
  }
  
  /**
   * <p>Constructor taking additional exception.</p>
   *
   * @param contextKey The translator key.
   * @param contextBase The translator base bundle.
   * @param parms1 The translator parms.
   * @param nestThrowable The nested throwable.
   */
  public ConnectionPoolException(String contextKey, String contextBase,
                                 Object parms1,
                                 Exception nestThrowable)
  {
    // One translator parameter is passed along with the key and base bundle.
    super(contextKey, contextBase, parms1, nestThrowable);
    saveExc=nestThrowable;
  }
  
  /**
   * <p>Constructor taking additional exception.</p>
   *
   * @param contextKey The translator key.
   * @param contextBase The translator base bundle.
   * @param parms1 The translator parms.
   * @param parms2 The translator parms.
   * @param nestThrowable The nested throwable.
   */
  public ConnectionPoolException(String contextKey, String contextBase,
                                 Object parms1, Object parms2,
                                 Exception nestThrowable)
  {
    // Two translator parameters are passed along with the key and base bundle.
    super(contextKey, contextBase, parms1, parms2, nestThrowable);
    saveExc=nestThrowable;
  }
  
  /**
   * <p>Constructor taking additional exception.</p>
   *
   * @param contextKey The translator key.
   * @param contextBase The translator base bundle.
   * @param parms The translator parms.
   * @param nestThrowable The nested throwable.
   */
  public ConnectionPoolException(String contextKey, String contextBase,
                                 Object parms[],
                                 Exception nestThrowable)
  {
    super(contextKey, contextBase, parms, nestThrowable);
    saveExc=nestThrowable;
  }

  /**
   * <p>Generate string representaion of object.</p>
   *
   * @return String representation of Object
   * @see Object
   */
  public String toString()
  {
    // Returns just the localized message, without the class name.
    return getMessage();
  }
}
