package com.syrerio.managed.connectionpool;

/**
 * Subclass of ConnectionPoolException that returns a Connection failure.
 * Most often the Getnested is the real exception.
 * 
 * @see ConnectionPoolException
 */
public class ConnectionFailureException extends ConnectionPoolException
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
   * <p>Constructor taking additional exception.</p>
   *
   * @param contextKey The translator key.
   * @param contextBase The translator base bundle.
   * @param nestThrowable The nested throwable.
   */
  public ConnectionFailureException(String contextKey, String contextBase,
                                 Exception nestThrowable)
  {
    super(contextKey, contextBase, nestThrowable);
    // The superclass constructor already sets saveExc; setting it again here keeps getNested()
    // returning the cause even if that constructor changes.
    saveExc = nestThrowable;
  }
  
  /**
   * <p>Constructor taking additional exception.</p>
   *
   * @param contextKey The translator key.
   * @param contextBase The translator base bundle.
   * @param parms1 The translator parms.
   * @param nestThrowable The nested throwable.
   */
  public ConnectionFailureException(String contextKey, String contextBase,
                                 Object parms1,
                                 Exception nestThrowable)
  {
    // Same as the three-argument form, with one message parameter passed on to the translator.
    super(contextKey, contextBase, parms1, nestThrowable);
    saveExc = nestThrowable;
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
  public ConnectionFailureException(String contextKey, String contextBase,
                                 Object parms1, Object parms2,
                                 Exception nestThrowable)
  {
    super(contextKey, contextBase, parms1, parms2, nestThrowable);
    saveExc = nestThrowable;
  }
  
  /**
   * <p>Constructor taking additional exception.</p>
   *
   * @param contextKey The translator key.
   * @param contextBase The translator base bundle.
   * @param parms The translator parms.
   * @param nestThrowable The nested throwable.
   */
  public ConnectionFailureException(String contextKey, String contextBase,
                                 Object[] parms,
                                 Exception nestThrowable)
  {
    // Passes the whole parameter array to the translator, for messages needing more than two
    // inserts.
    super(contextKey, contextBase, parms, nestThrowable);
    saveExc = nestThrowable;
  }

  /**
   * <p>Generate string representaion of object.</p>
   *
   * @return String representation of Object
   * @see Object
   */
  public String toString()
  {
    // Uses the localized message alone, so the class name is not prefixed as Throwable.toString()
    // would do.
    return getMessage();
  }  
}
