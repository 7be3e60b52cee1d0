/*
 * Client end of a local command connection, made per platform by ClientCommServerFactory.newClient
 * and opened by init.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

interface ClientComm
{
   void clientAck() throws IOException;
   void close() throws IOException;
   String getName();
   InputStream getInputStream() throws IOException;
   OutputStream getOutputStream() throws IOException;
   void init(String path, String label) throws IOException;
}
