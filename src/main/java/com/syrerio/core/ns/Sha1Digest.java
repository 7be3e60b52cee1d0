package com.syrerio.core.ns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helper of the network security classes: digest writes the SHA-1 digest (MAC.HASH_LENGTH bytes)
 * of len bytes of in, from off, into out at outOff. The first argument names a digest state to
 * continue from; null starts a new one.
 */
class Sha1Digest
{
    static void digest(MessageDigest state, byte in[], int off, int len, byte out[], int outOff)
    {
        try {
            MessageDigest md = state != null ? state : MessageDigest.getInstance("SHA-1");
            md.update(in, off, len);
            byte digest[] = md.digest();
            // SHA-1 digests are 20 bytes, so out needs 20 free bytes from outOff. A state passed
            // in is reset by digest() and can be reused.
            System.arraycopy(digest, 0, out, outOff, digest.length);
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-1 not available: " + e.getMessage());
        }
    }
}
