/*
 * Splits a "host:port" string, sends a resource-finder command carrying the requested names to the
 * device management server at that address, and returns the map its response produces. If building
 * the commander, sending or processing throws any exception, an empty map is returned instead.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.dmserver.DeviceManagementServerCommander;
import com.syrerio.dms.dmserver.HostAndPort;
import com.syrerio.dms.dmserver.ResourceFinderCommandMessage;
import com.syrerio.dms.dmserver.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceFinder
{
   public  static final String                   copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String                   copyrightText = copyright;
   private static       String                   CONSOLE_TRANSACTION_FILE = "ConsoleTransaction";
   
   public static HashMap getResourcesFromServer(String hostname, ArrayList names)
   {

      HashMap theResourcesFromServer = null;
      
      String theHostName = null;
      String thePort     = null;
      
      // break up the string into host and port
      int myPos = hostname.lastIndexOf(":");
      
      // The split uses the last colon, so "a:b:9" gives host "a:b" and port "9"; with no colon at
      // all, the whole string is the host and the port is "0".
      if(myPos == -1)
      {
         // default port to 0
         theHostName = hostname;
         thePort     = "0";
      }
      else
      {
         theHostName = hostname.substring(0,myPos);
         thePort     = hostname.substring(myPos+1);
      }
      
      HostAndPort dmsHostAndPort = new HostAndPort(theHostName, thePort);
      ResourceFinderCommandMessage theCommand = new ResourceFinderCommandMessage();
      theCommand.setResources(names);

      try
      {
         DeviceManagementServerCommander theCommander = new DeviceManagementServerCommander(dmsHostAndPort);
         Response                        theResponse = theCommander.sendCommand(theCommand);
                                         theResourcesFromServer = (HashMap)theResponse.process();
      }
      catch(Exception e)
      {
         // Any failure is reported to the caller as an empty map rather than an exception.
         theResourcesFromServer = new HashMap();
      }
      
      return theResourcesFromServer;
   }
   
}
