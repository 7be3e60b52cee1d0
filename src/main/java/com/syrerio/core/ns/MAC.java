package com.syrerio.core.ns;

//---------------------------------------------------------------------------
//  MAC  -  Message Authentication Code
//
//  This class creates a MAC of the contained data
//  using a user-supplied password.  This MAC can then be verified later
//  by regenerating the MAC (getting the same password again of course).
//
//  This implementation uses a preappended key.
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

        // Password first, then data: for password p and 3 data bytes d, the input is p followed by
        // d, of length p.length + 3.
        byte check[] = new byte[data.length+_pwd.length];
        System.arraycopy(_pwd,  0, check, 0, _pwd.length);
        System.arraycopy(data, 0, check, _pwd.length, data.length);

        byte result[] = new byte[HASH_LENGTH];

        // Fills result with the digest of the whole check buffer.
        Sha1Digest.digest(null,  check, 0, check.length, result, 0);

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
