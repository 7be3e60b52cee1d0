/*
 * Wraps an existing socket as an SSL socket built from the given context and connection, and
 * exposes the peer's certificate chain and the numeric SSL role through the ISslSocket interface.
 */
package com.ibm.distman.voyagerx.security.ssl.sslite;

import com.ibm.distman.voyagerx.security.ssl.ISslSocket;
import com.ibm.distman.voyagerx.security.ssl.IX509CertificateChain;
import com.ibm.distman.voyagerx.security.ssl.SslConnection;

import java.io.IOException;
import java.net.Socket;

public class SsliteSocket extends SSLSocket implements ISslSocket
{
    private static final String sClassRevision =
        "$Revision: @(#)13 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/sslite/SsliteSocket.java, mm_orb, tks_1.1.0 00/12/11 20:52:35 $" ;

    public SsliteSocket(Socket socket, boolean keepSocket, SSLContext context,
                        int sslRole, SslConnection connection)
    throws IOException, SSLException
    {
        // The integer role becomes the superclass flag: role 1 gives false, and any other value
        // gives true.
        super(socket, keepSocket, context, sslRole != 1, connection);
    }

    public IX509CertificateChain getPeerChain()
    {
        SSLCert chain = getPeerCertificate();

        // A missing peer certificate yields null rather than an empty chain.
        if (chain == null)
            return null;
        else
            return new SsliteX509CertificateChain(chain);
    }

    public int getSslRole()
    {
        // This reverses the constructor mapping, so a false flag gives 1 and true gives 0; a
        // socket built with role 2 therefore reports 0.
        return (getRole()) ? 0 : 1;
    }
}
