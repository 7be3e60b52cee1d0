/*
 * Creates SsliteSocket instances over already connected sockets, and every socket shares the one
 * SSL context given at construction.
 */
package com.ibm.distman.voyagerx.security.ssl.sslite;

import com.ibm.distman.voyagerx.security.ssl.ISslSocketFactory;
import com.ibm.distman.voyagerx.security.ssl.SslConnection;

import java.io.IOException;
import java.net.Socket;

public class SsliteSocketFactory implements ISslSocketFactory
{
    private static final String sClassRevision =
        "$Revision: @(#)14 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/sslite/SsliteSocketFactory.java, mm_orb, tks_1.1.0 00/12/11 20:52:48 $" ;

    /**
     * Set once by the constructor and handed to every socket this factory creates; a null context
     * is passed on without a check.
     */
    private SSLContext sslContext = null;

    public SsliteSocketFactory(SSLContext sslContext)
    {
        this.sslContext = sslContext;
    }

    public static String IBM_Copyright()
    {
        return "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    }

    public Socket createSocket(Socket socket, int sslRole, SslConnection connection)
    throws IOException
    {
        // Every socket gets false for keepSocket. The role and connection are forwarded as given,
        // and the SsliteSocket constructor turns the integer role into its boolean form.
        SsliteSocket sock = new SsliteSocket(socket, false, sslContext, sslRole, connection);
        return sock;
    }
}
