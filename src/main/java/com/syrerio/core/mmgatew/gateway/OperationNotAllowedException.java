package com.syrerio.core.mmgatew.gateway;

/**
 * An exception for an operation that is not allowed. It carries a message key and a message file
 * for the GatewayException base class, along with the wrapped exception.
 */
public class OperationNotAllowedException extends GatewayException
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
   * This class of exception is thrown when an operation is not allowed.
   * @param curMsg the message key
   * @param curFile the message file
   * @param e an Exception
   */
   public OperationNotAllowedException(String curMsg, String curFile, Exception e)
   {
      super(curMsg, curFile, e);
   }

   /**
   * This class of exception is thrown when an operation is not allowed.
   * @param curMsg the message key
   * @param curFile the message file
   * @param p1 an Object or a string
   * @param e an Exception
   */
   public OperationNotAllowedException(String curMsg, String curFile, Object p1, Exception e)
   {
      super(curMsg, curFile, p1, e);
   }

}
