/*
 * Carries a result map back to the caller. process runs the base-class processing first, which may
 * throw, then returns the map stored by setResult, which stays null until setResult is called.
 */
package com.syrerio.dms.dmserver;

import java.util.HashMap;

public class ResourceFinderResponseMessage extends Response
{
   public static final String                   copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   
   private HashMap result = null;
   
   public ResourceFinderResponseMessage() {}
   
   public Object process() throws DeviceManagementException
   {
      super.process();
      
      // just return the result - server side has compiled this
      return result;
   }
   
   public void setResult(HashMap resp)
   {
      result = resp;
   }
}
