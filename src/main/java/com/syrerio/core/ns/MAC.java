package com.syrerio.core.ns;

//---------------------------------------------------------------------------
//  MAC  -  Message Authentication Code
//
//  This class creates a MAC of the contained data
//  using a user-supplied password.  This MAC can then be verified later
//  by regenerating the MAC (getting the same password again of course).
//
//  This implementation is the HMAC of the data with SHA-1, keyed with the password.
//
//  The format of our MAC is simply 20 bytes of hash
//  appended to the end of the data.
//
//---------------------------------------------------------------------------
public class MAC implements java.io.Serializable
{
    /**
     * The digest written into result is expected to be exactly this many bytes, the length
     * appended by getDataWithHash.
     */
    public static final int
        HASH_LENGTH = 20;

    private static final String sClassRevision="$Revision: @(#)02 1.1 orb/src/com/syrerio/core/ns/MAC.java, mm_ns, tks_1.1.0 00/12/11 20:32:59 $";

    //  The bytes being hashed
    private final byte
        data[];

    //  The resulting hash
    private final byte
        hash[];

    //---------------------------------------------------------------
    //  Create the MAC of the supplied data using the supplied password
    //
    //  @param _data The data to create the MAC for
    //  @param _pwd A password to use when generating the MAC.
    //---------------------------------------------------------------
    public MAC(byte _data[], byte _pwd[])
    {
        // Copied so later changes to the caller's array cannot move the data away from the stored
        // hash.
        data = (byte[]) _data.clone();

        // HMAC-SHA1: the password (its digest when longer than the 64-byte block), padded with
        // zeros to the block, XORed with 0x36 goes before the data; the digest of that goes behind
        // the padded password XORed with 0x5c, and the digest of the whole is the hash.
        byte key[] = new byte[64];
        if (_pwd.length > key.length)
            Sha1Digest.digest(null,  _pwd, 0, _pwd.length, key, 0);
        else
            System.arraycopy(_pwd,  0, key, 0, _pwd.length);
        byte check[] = new byte[key.length+data.length];
        byte outer[] = new byte[key.length+HASH_LENGTH];
        for (int i = 0; i < key.length; i++)
        {
            check[i] = (byte) (key[i] ^ 0x36);
            outer[i] = (byte) (key[i] ^ 0x5c);
        }
        System.arraycopy(data, 0, check, key.length, data.length);
        Sha1Digest.digest(null,  check, 0, check.length, outer, key.length);

        byte result[] = new byte[HASH_LENGTH];

        // Fills result with the digest of the whole outer buffer.
        Sha1Digest.digest(null,  outer, 0, outer.length, result, 0);

        hash = result;
    }

    //---------------------------------------------------------------
    //  Get the data which this MAC class is operating on with
    //  a hash appended.
    //
    //  @return the data which this MAC class is operating on with
    //  the message digest appended on the end.
    //---------------------------------------------------------------
    public  byte[] getDataWithHash()
    {
        // Layout is the data followed by the 20-byte hash, so a reader splits at length - 20.
        byte newData[] = new byte[data.length+hash.length];
        System.arraycopy(data, 0, newData, 0, data.length);
        System.arraycopy(hash, 0, newData, data.length, hash.length);

        return newData;
    }

    //---------------------------------------------------------------
    //  Get a copy of the original (decoded) hash.  This may be compared
    //  to the (newly generated) hash in order to verify that no
    //  one has tampered with the data that was contained in this MAC.
    //
    //  @return a copy of the MAC of the messages' data
    //---------------------------------------------------------------
    public byte[] getHash()
    {
        // Returns a copy so callers cannot change the stored hash.
        return (byte[]) hash.clone();
    }


}
