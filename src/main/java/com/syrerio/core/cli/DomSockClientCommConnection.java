/*
 * Adapts a connected Unix domain socket to the ClientCommConnection interface. Close, stream
 * access and timeout calls go straight to the wrapped socket, and only the client identity is kept
 * locally, fetched from the socket the first time it is asked for.
 */
package com.syrerio.core.cli;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DomSockClientCommConnection
    extends ClientCommConnection
{

// ===========================================================================
//
// Description:
// Client connection for UnixDomain sockets
//
// ===========================================================================


    // Static banner object
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";


    private static final String sClassRevision = "$Revision: @(#)92 1.1 orb/src/com/syrerio/core/cli/DomSockClientCommConnection.java, mm_orb, tks_1.1.0 00/12/11 18:34:12 $";

    /**
     * The connected socket that every method delegates to; the constructor sets it once.
     */
    UnixDomSocket socket;
    String clientIdentity;

    @Override
    void close() throws IOException {
        socket.close();
    }

    @Override
    String getClientIdentity() throws IOException {
        // Lazy cache: the socket is asked only while the field is null, so a null answer is
        // requested again on the next call.
        if (clientIdentity == null) {
            clientIdentity = socket.getClientIdentity();
        }
        return clientIdentity;
    }

    @Override
    InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    void setTimeout(int timeout) throws IOException {
        socket.setSoTimeout(timeout);
    }

    /**
     * Does not contact the peer; the identity is fetched later, by getClientIdentity.
     */
    DomSockClientCommConnection(UnixDomSocket socket) throws IOException {
        this.socket = socket;
    }
}
