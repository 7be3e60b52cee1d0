/*
 * Adapts an SSLCert to the IX509Certificate interface. Encoding, hashing, validity and signature
 * checks are delegated to the wrapped certificate, and its subject and issuer names are wrapped as
 * SsliteX500Name objects.
 */
package com.ibm.distman.voyagerx.security.ssl.sslite;

import com.ibm.distman.voyagerx.security.ssl.IX500Name;
import com.ibm.distman.voyagerx.security.ssl.IX509Certificate;

import java.math.BigInteger;
import java.util.Date;

public class SsliteX509Certificate implements com.ibm.distman.voyagerx.security.ssl.IX509Certificate
{
    private static final String sClassRevision =
        "$Revision: @(#)16 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/sslite/SsliteX509Certificate.java, mm_orb, tks_1.1.0 00/12/11 20:53:15 $" ;

    /**
     * Never reassigned after construction; a null certificate makes every method except getCert
     * throw NullPointerException.
     */
    private SSLCert cert;

    public SsliteX509Certificate(SSLCert cert)
    {
        this.cert = cert;
    }

    public byte[] encode()
    {
        return cert.encode();
    }

    public boolean equals(IX509Certificate that)
    {
        // Comparison needs an SSLCert, so a certificate from another implementation is rebuilt
        // from its encoded bytes. If that parse throws SSLRuntimeException, the stack trace is
        // printed and the certificates count as unequal.
        Object other = that.getCert();
        if (! (other instanceof SSLCert))
        {
            try
            {
                other = new SSLCert(that.encode(), null);
            }
            catch (SSLRuntimeException ex)
            {
                ex.printStackTrace();
                return false;
            }
        }
        return this.cert.equals(other);
    }

    public Object getCert()
    {
        return cert;
    }

    public IX500Name getIssuerName()
    {
        return new SsliteX500Name(cert.issuerName());
    }

    public String getKeyInfo()
    {
        // For example, an algorithm name RSA with a key length of 1024 gives RSA/1024.
        return cert.keyAlgorithm() + "/" + cert.keyLength();
    }

    public BigInteger getSerial()
    {
        return new BigInteger(cert.serialNumber());
    }

    public IX500Name getSubjectName()
    {
        return new SsliteX500Name(cert.subjectName());
    }

    public Date[] getValidity()
    {
        return cert.validity();
    }

    public int hashCode()
    {
        // Delegates to the wrapped certificate so that wrappers of the same certificate hash
        // alike.
        return cert.hashCode();
    }

    public String toString()
    {
        String s = "[SsliteCert of (" + new SsliteX500Name(cert.subjectName()).toString() + ") ";

        // A certificate equal to its own signer is reported as self-signed instead of naming its
        // issuer.
        if (cert.equals(cert.signerCertificate()))
            s += "selfsigned";
        else 
            s += "signed by (" +
                new SsliteX500Name(cert.issuerName()).toString() +
                ")";

        s += "]";
        return s;
    }

    /**
     * The signer must wrap an SSLCert, otherwise the cast throws ClassCastException; false is
     * always passed as the second argument to validates.
     */
    public int verify(IX509Certificate signer)
    {
        // 0 when the signer validates this certificate, 42 otherwise
        return (cert.validates((SSLCert) signer.getCert(), false)) ? 0 : 42;
    }
}
