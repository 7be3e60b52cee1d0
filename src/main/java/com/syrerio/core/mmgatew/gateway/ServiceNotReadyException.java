package com.syrerio.core.mmgatew.gateway;

/**
 * An exception for a service that is not ready. It carries a message key and a message file along
 * with the wrapped cause.
 */
public class ServiceNotReadyException extends GatewayException
{
   static final String sClassRevision =
      "@(#)51 1.3 gatew/src/com/syrerio/core/mmgatew/gateway/ServiceNotReadyException.java, mm_ip, mm_ip_dev 2/16/00 15:19:34";

   /**
   * This class of exception is thrown when a service is not ready.
   * @param curMsg the message key
   * @param curFile the message file
   * @param e an Exception
   */
   public ServiceNotReadyException(String curMsg, String curFile, Exception e)
   {
      super(curMsg, curFile, e);
   }

   /**
   * This class of exception is thrown when a service is not ready.
   * @param curMsg the message key
   * @param curFile the message file
   * @param serviceType the type of the service
   * @param e an Exception
   */
   public ServiceNotReadyException(String curMsg, String curFile, Object serviceType, Exception e)
   {
      // serviceType is passed on as the message parameter.
      super(curMsg, curFile, serviceType, e);
   }

}
