package com.syrerio.managed.connectionpool;

/**
 * Runtime exception that holds exceptions thrown in other places but that
 * cannot be handled.
 */
public class ConnectionPoolRuntimeException extends RuntimeException 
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
  
   /** Local reference to the nested exception    */
  Exception local;
  
  /**
   * <p>Constructor with additional exception.</p>
   *
   * @param e The nested exception
   */
  public ConnectionPoolRuntimeException (Exception e)
  {
    // No message or cause is given to RuntimeException, so getMessage() is null and the wrapped
    // exception is reached only through getNested().
    this.local = e;
  }
  
  /**
   * Returns the nested exception. 
   *
   */
  public Exception getNested() 
  {
    // May be null if the constructor was given null.
    return this.local;
  }
}
