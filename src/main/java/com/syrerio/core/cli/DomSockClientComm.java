/*
 * Client end of the command connection over a Unix domain socket. init builds the socket path by
 * appending a parameter to a prefix, with "/tmp/TMOSCLI" as the default prefix, and opens a
 * UnixDomSocket there. Until init has created the socket, clientAck and close do nothing and both
 * stream getters return null. After that, every call is passed straight to the socket.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DomSockClientComm implements ClientComm
{
   private static final String COPYRIGHT = 
                  "\nLicensed Materials - Property of Example Vendor\n"
                  +"\n5698-TKS\n"
                  +"\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"
                  +"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
                  +"restricted by GSA ADP Schedule Contract with Example Vendor.\n";
   private static final String sClassRevision = "$Revision: @(#)91 1.1 orb/src/com/syrerio/core/cli/DomSockClientComm.java, mm_orb, tks_1.1.0 00/12/11 18:34:02 $";
   public static final String DefaultPathNamePrefix = "/tmp/TMOSCLI";

   UnixDomSocket socket;
   String pathName;
  
   public void clientAck() throws IOException
   {
      if (socket != null) {
         socket.clientAck();
      }
   }
   
   public void close() throws IOException
   {
      if (socket != null) {
         socket.close();
      }
   }
   
   public InputStream getInputStream() throws IOException
   {
      InputStream in = null;
      if (socket != null) {
         in = socket.getInputStream();
      }
      return in;
   }
   
   public String getName()
   {
      return pathName;
   }
   
   public OutputStream getOutputStream() throws IOException
   {
      OutputStream out = null;
      if (socket != null) {
         out = socket.getOutputStream();
      }
      return out;
   }
   
   /**
    * The parameter is appended with no separator, so prefix "/tmp/TMOSCLI" and parm "42" give
    * "/tmp/TMOSCLI42".
    */
   public void init(String prefix, String parm) throws IOException
   {
      if (prefix == null) {
         prefix = "/tmp/TMOSCLI";
      }
      pathName = new StringBuffer(prefix).append(parm).toString();
      // If opening the socket throws, pathName is already set but socket stays null, so the other
      // methods keep their do-nothing behaviour.
      socket = new UnixDomSocket(pathName);
   }
}
