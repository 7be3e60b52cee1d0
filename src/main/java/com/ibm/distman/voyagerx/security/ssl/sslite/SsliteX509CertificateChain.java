/*
 * Presents a certificate chain held only as its leaf SSLCert and follows signer links on demand.
 * Each enumeration starts again at the leaf and yields SsliteX509Certificate wrappers from the
 * leaf toward the root. The chain's subject name is the leaf's subject.
 */
package com.ibm.distman.voyagerx.security.ssl.sslite;

import com.ibm.distman.voyagerx.security.ssl.IX500Name;
import com.ibm.distman.voyagerx.security.ssl.IX509Certificate;
import com.ibm.distman.voyagerx.security.ssl.IX509CertificateChain;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class SsliteX509CertificateChain implements IX509CertificateChain
{
    private static final String sClassRevision =
        "$Revision: @(#)17 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/sslite/SsliteX509CertificateChain.java, mm_orb, tks_1.1.0 00/12/11 20:53:29 $" ;

    SSLCert cert;

    public SsliteX509CertificateChain(SSLCert cert)
    {
        this.cert = cert;
    }

    public Enumeration enumerate()
    {
        return new Enumerator();
    }

    public IX500Name getSubjectName()
    {
        return new SsliteX500Name(cert.subjectName());
    }

    class Enumerator implements Enumeration
    {
        /**
         * The cursor starts at the leaf when the enumerator is created, so separate enumerations
         * do not affect one another.
         */
        SSLCert pos = cert;

        public Enumerator()
        {
        }

        public boolean hasMoreElements()
        {
            boolean ret = (pos != null);
            return ret;
        }

        public Object nextElement()
        {
            if (pos == null)
                throw new NoSuchElementException();

            SSLCert returnCert = pos;

            // The walk ends when the signer is null or is the very same object as the current
            // certificate. For a leaf, an intermediate and a self-signed root, it yields three
            // elements and then hasMoreElements returns false.
            pos = pos.signerCertificate();
            if (returnCert == pos)
                pos = null;      // signer of ROOT CA is itself
            return new SsliteX509Certificate(returnCert);
        }
    }

    public String toString()
    {
        String s = "[SsliteX509Chain ";

        Enumeration enumeration = enumerate();
        while (enumeration.hasMoreElements())
        {
            // Each certificate adds its subject name on its own tab-indented line, leaf first.
            s += "\n\t" + ((IX509Certificate) enumeration.nextElement()).getSubjectName();
        }

        s += "]";
        return s;
    }
}
