/*
 * Listens for CLI clients on a Unix domain socket bound to a filesystem path and hands each
 * accepted socket back wrapped as a DomSockClientCommConnection. init must run first: it builds
 * the path from a prefix and a suffix, removes any file already at that path and binds the server
 * socket. accept, setTimeout and close then use that socket, and close also deletes the socket
 * file.
 */
package com.syrerio.core.cli;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;

class DomSockClientServer
    implements ClientCommServer
{

// ===========================================================================
//
// Description:
// UNIX domain socket server
//
// ===========================================================================


    // Static banner object
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";


    private static final String sClassRevision = "$Revision: @(#)93 1.1 orb/src/com/syrerio/core/cli/DomSockClientServer.java, mm_orb, tks_1.1.0 00/12/11 18:34:23 $";

    /**
     * Used when init receives a null prefix; the suffix is appended directly, with no separator.
     */
    public static final String DefaultPathNamePrefix = "/tmp/TMOSCLI";
    UnixDomServerSocket serverSocket;
    /**
     * Connection queue length passed to the server socket; it is read only in init, so changing it
     * later does not affect a server that is already bound.
     */
    public static int Backlog = 10;
    String pathName;          // socket file path name

    //*******************************************************************
    // method: accept
    //*******************************************************************
    public ClientCommConnection accept()
        throws IOException
    {
        // Blocks in the server socket's accept; each returned socket gets its own connection
        // wrapper.
        UnixDomSocket socket = serverSocket.accept();
        return new DomSockClientCommConnection(socket);
    }

    //*******************************************************************
    // method: close
    //*******************************************************************
    public void close()
        throws IOException
    {
        if (serverSocket != null) {
            serverSocket.close();
        }
        // The Unix DomainSocket code doesn't delete the filesystem node
        // representing the socket file. So we need to do a cleanup.
        File f = new File(pathName);
        if (f.exists()) {
            f.delete();
        }
    }

    public String getName() {
        return pathName;
    }

    //*******************************************************************
    // method: init
    //*******************************************************************
    public void init(
                    String prefix,  // path name prefix
                    String parm)    // appended to the prefix
        throws IOException
    {

        if (prefix == null) {
            prefix = DefaultPathNamePrefix;
        }

        // For example, prefix null and parm "42" give "/tmp/TMOSCLI42".
        pathName = prefix + parm;
        
        File f = new File(pathName);
        // A file left at the path, such as one from an earlier server that was not closed, is
        // removed before the new socket is bound there.
        if (f.exists()) {
            f.delete();
        }

        serverSocket = new UnixDomServerSocket(pathName, Backlog);
    }

    //*******************************************************************
    // method: setTimeout
    //*******************************************************************
    public void setTimeout(int timeout)
        throws IOException
    {
        try {
            // A SocketException is ignored and the caller sees no error; other IOExceptions still
            // propagate.
            serverSocket.setSoTimeout(timeout);
        }
        catch (SocketException se) {}
    }

}
