/*
 * Serves connections over plain TCP bound to the loopback address. init parses parm as the port
 * and opens the listening socket. accept blocks for one connection and wraps it, setTimeout bounds
 * how long accept waits, and close releases the socket. init must run before accept or setTimeout,
 * since they use the socket it creates.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

class UnixClientServer implements ClientCommServer
{
   private static final String COPYRIGHT = 
  "\nLicensed Materials - Property of Example Corp\n" +

"\n5698-TKS\n" +

"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +

"\nUS Government Users Restricted Rights - " +
  "Use, duplication or disclosure\nrestricted by GSA ADP Schedule " +
  "Contract with Example Corp.\n";
   
   private static final String sClassRevision = 
      "$Revision: @(#)10 1.1 orb/src/com/syrerio/core/cli/UnixClientServer.java, mm_orb, tks_1.1.0 00/12/11 18:37:24 $";

   ServerSocket serverSocket;
   String name;
   /**
    * Read only inside init, so a change affects only servers initialised afterwards.
    */
   public static int Backlog = 10;


   public ClientCommConnection accept()
   		throws IOException
   {
      Socket socket = serverSocket.accept();
      return new UnixClientCommConnection(socket);
   }


   public void close()
   		throws IOException
   {
      if (serverSocket != null) {
         serverSocket.close();
      }
   }


   public String getName()
   {
      return name;
   }


   public void init(String prefix, String parm)
   		throws IOException
   {
   	  // A non-numeric parm throws NumberFormatException before anything is opened; a port of 0
   	  // lets the system choose one while name stays "0".
   	  int port = Integer.parseInt(parm);
   	  name = parm;

      InetAddress localhostAddr = InetAddress.getByName("127.0.0.1");
      serverSocket = new ServerSocket(port, Backlog, localhostAddr);
   }


   public void setTimeout(int timeout)
   		throws IOException
   {
   	  try {
         serverSocket.setSoTimeout(timeout);
   	  } catch (SocketException se) {
   	  }
   }

}
