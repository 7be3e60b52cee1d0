/*
 * Wraps a native listening Unix domain socket. The constructor creates it at the given path
 * through create0 and keeps the returned handle. accept returns each new connection as a
 * UnixDomSocket. A handle of 0 means there is nothing to close.
 */
package com.syrerio.core.cli;

import java.io.IOException;

class UnixDomServerSocket
{
   private static final String COPYRIGHT = 
  "\nLicensed Materials - Property of Example Corp\n" +

"\n5698-TKS\n" +

"\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +

"\nUS Government Users Restricted Rights - " +
  "Use, duplication or disclosure\nrestricted by GSA ADP Schedule " +
  "Contract with Example Corp.\n";
   
   private static final String sClassRevision = 
      "$Revision: @(#)11 1.1 orb/src/com/syrerio/core/cli/UnixDomServerSocket.java, mm_orb, tks_1.1.0 00/12/11 18:37:35 $";


   static {
      // The native methods of this class need this library loaded before their first use.
      System.loadLibrary("UnixDomSockets");
   }

   String path;
   int backlog;
   /**
    * Set only by create0 in the constructor; when it is 0, close skips close0.
    */
   int handle;


   public UnixDomServerSocket(String path, int backlog)
   		throws IOException
   {
     this.path = path;
     this.backlog = backlog;
     handle = create0(path, backlog);
   }


   public UnixDomSocket accept()
   		throws IOException
   {
      UnixDomSocket sock = accept0();
      return sock;
   }

   private native UnixDomSocket accept0()
   		throws IOException;


   public void close()
   		throws IOException
   {
      if (handle != 0) {
      	 close0();
      }
   }

   private synchronized native void close0()
   		throws IOException;


   private native int create0(String path, int backlog)
   		throws IOException;


   public void setSoTimeout(int timeout)
            throws IOException
   {
      // Forwards the value unchanged to native code, which applies it to the listening socket.
      setSoTimeout0(timeout);
   }

   private native void setSoTimeout0(int timeout)
                throws IOException;

}
