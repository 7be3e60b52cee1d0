package com.syrerio.core.ns;

/**
 *  Registration Authority interfaces for components.
 */
public interface IRegistrationAuthority
{
    //Components generates a public and private RSA key and sends the public key to the CA
    //The CA then creates a new signed certificate and sends it back to the Component
    //The string passed in is expected to be a signed clear text and will be validated by
    //the server side before getting the certificate.
    public byte[] issueNewCertificate(byte[][] certChain, byte[] data)
        throws NetworkSecurityException;

    //The Component receives the signed cert and will confirm it
    //If all goes well the signed cert is placed in the LOV
    public void confirmCertificate(byte[] newData)
        throws NetworkSecurityException;

    //Components generate and send the public key to the CA.
    //They receive back a new signed certificate
    public byte[] updateCertificate(byte[] currentData)
        throws NetworkSecurityException;

    //Components can ask the CA to provide a list of Root Certificates
    public byte[] getTrustedRootCertificates(byte[] currentData)
        throws NetworkSecurityException;
}
