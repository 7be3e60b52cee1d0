/*
 * Chooses the platform transport for both ends of the command-line connection. The two static
 * flags are checked first, then the os.name system property. Unix wins over everything, Windows
 * picks WinSock or the plain Windows transport, and any other platform gets the domain-socket
 * transport. newClient and newServer branch identically, so a client and a server in processes
 * with the same flags and OS pick matching transports.
 */
package com.syrerio.core.cli;

class ClientCommServerFactory
{
   private static final String COPYRIGHT = 
                  "\nLicensed Materials - Property of Example Vendor\n"
                  +"\n5698-TKS\n"
                  +"\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"
                  +"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
                  +"restricted by GSA ADP Schedule Contract with Example Vendor.\n";
   private static final String sClassRevision = "$Revision: @(#)89 1.1 orb/src/com/syrerio/core/cli/ClientCommServerFactory.java, mm_orb, tks_1.1.0 00/12/11 18:33:41 $";
   /**
    * Public mutable switches read on every call, so they must be set before the first newClient or
    * newServer call they are meant to affect.
    */
   public static boolean useUnixClientServer = false;
   public static boolean useWinSockClientServer = false;

   static ClientComm newClient()
   {
      ClientComm client = null;
      String platform = System.getProperty("os.name");
      if (useUnixClientServer) {
         client = new UnixClientComm();
      } else if (platform.startsWith("Windows")) {
         if (useWinSockClientServer) {
            client = new WinSockClientComm();
         }
         else {
            client = new WinClientComm();
         }
      } else {
         client = new DomSockClientComm();
      }
      return client;
   }
   
   static ClientCommServer newServer()
   {
      ClientCommServer svr = null;
      String platform = System.getProperty("os.name");
      if (useUnixClientServer) {
         svr = new UnixClientServer();
      } else if (platform.startsWith("Windows")) {
         if (useWinSockClientServer) {
            svr = new WinSockClientServer();
         }
         else {
            svr = new WinClientServer();
         }
      } else {
         svr = new DomSockClientServer();
      }
      return svr;
   }
}
