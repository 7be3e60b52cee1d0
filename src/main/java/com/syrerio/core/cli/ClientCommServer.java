/*
 * Listening end made by ClientCommServerFactory.newServer; accept yields one ClientCommConnection
 * per client.
 */
package com.syrerio.core.cli;

import java.io.IOException;

interface ClientCommServer
{
   void close() throws IOException;
   ClientCommConnection accept() throws IOException;
   String getName();
   void init(String path, String label) throws IOException;
   void setTimeout(int timeout) throws IOException;
}
