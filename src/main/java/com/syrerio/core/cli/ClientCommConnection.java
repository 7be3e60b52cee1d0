/*
 * Server-side view of one accepted client connection. CmdHandler reads the client identity and the
 * two raw streams from it, sets a protocol timeout, lifts that timeout while a command runs, and
 * closes it when the session ends.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class ClientCommConnection
{
   private static final String COPYRIGHT = 
                  "\nLicensed Materials - Property of Example Vendor\n"
                  +"\n5698-TKS\n"
                  +"\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"
                  +"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
                  +"restricted by GSA ADP Schedule Contract with Example Vendor.\n";
   
   abstract void setTimeout(int timeout) throws IOException;
   abstract void close() throws IOException;
   abstract String getClientIdentity() throws IOException;
   abstract InputStream getInputStream() throws IOException;
   abstract OutputStream getOutputStream() throws IOException;
}
