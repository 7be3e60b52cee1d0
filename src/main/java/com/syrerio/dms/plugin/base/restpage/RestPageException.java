/*
 * Error raised for rest-page failures, optionally carrying the exception that caused it.
 */
package com.syrerio.dms.plugin.base.restpage;

import com.syrerio.dms.dmserver.DeviceManagementException;

public class RestPageException extends DeviceManagementException {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private Exception originalException;

   public RestPageException() {
   }

   public RestPageException(String message) {
      super(message);
   }

   /**
    * When wrapping another RestPageException, this keeps that exception's own original cause
    * instead of the wrapper, so the chain stays one level deep. For example, wrapping a
    * RestPageException that holds an IOException leaves that IOException here.
    */
   public RestPageException(String detailMessage, Exception e) {
      super(detailMessage);
      if (e != null && e instanceof RestPageException) {
         this.originalException = ((RestPageException)e).getOriginalException();
      } else {
         this.originalException = e;
      }

   }

   public void setOriginalException(Exception e) {
      this.originalException = e;
   }

   public Exception getOriginalException() {
      return this.originalException;
   }
}
