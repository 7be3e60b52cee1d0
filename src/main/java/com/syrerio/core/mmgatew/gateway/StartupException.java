package com.syrerio.core.mmgatew.gateway;

/**
 * An exception for when the Nel component fails to start, identified by a message key and a
 * message file, and it wraps the underlying cause.
 */
public class StartupException extends GatewayException
{
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Co.\n" +
      "\n"                        +
      "5698-TKS\n"                +
      "\n"                        +
      "Copyright Example Co. 1999, 2001" +
      " All Rights Reserved\n"    +
      "\n"                        +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Co.\n";

   /**
   * This class of exception is thrown when the Nel Component fails to start
   * @param curMsg the message key
   * @param curFile the message file
   * @param e the wrapped exception
   */
   public StartupException(String curMsg, String curFile, Exception e)
   {
      super(curMsg, curFile, e);
   }

   /**
   * This class of exception is thrown when the Nel Component fails to start
   * @param curMsg the message key
   * @param curFile the message file
   * @param p1 an Object or a string
   * @param e an Exception
   */
   public StartupException(String curMsg, String curFile, Object p1, Exception e)
   {
      // p1 is passed through to the base class as a message parameter.
      super(curMsg, curFile, p1, e);
   }

}
