package com.syrerio.core.ns;

/**
 *  Registration Authority interfaces for ORBs.
 */
public interface IOrbRegistrationAuthority
{
    /**
     * Name under which this authority is bound and looked up.
     */
    public final static String NAME = "OrbRegistrationAuthority";

    //ORB's generate and send the public key to the CA.
    //They receive back a new signed certificate
    public byte[] issueNewOrbCertificate(byte[][] certChain, byte[] orbRequest)
        throws NetworkSecurityException;
        
    // Reissue the ORB certificate to an existing ORB without having to revoke
    // the old one.  Used in the recovery code.
    public byte[] issueNewOrbCertificateForRecovery(byte[][] certChain, byte[] orbRequest)
        throws NetworkSecurityException; 

    //The ORB receiving the signed cert will confirm it
    public void confirmOrbCertificate(byte[] newData)
        throws NetworkSecurityException;

    //Updates the certificate of an existing ORB
    public byte[] updateOrbCertificate(byte[] currentData)
        throws NetworkSecurityException;
}
