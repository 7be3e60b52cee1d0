/*
 * Formats certificates for display, reads an ORB id from a certificate's subject name, converts
 * ints to and from four big-endian bytes, and packs, signs and checks certificate bundles. A
 * bundle is a run of records, each a four-byte length from intToBytes followed by that many bytes
 * of encoded certificate. sslCertsToByteArray writes this layout and sslCertsFromByteArray reads
 * it back through intFromBytes. signAndPackageCerts wraps a bundle with SMIME.encodeSignedData,
 * and signedBy finds one signer in a decoded SMIME object and reports that signer's flag. Every
 * method is static and no state is kept.
 */
package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.SMIME;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLCert;
import com.ibm.distman.voyagerx.security.ssl.sslite.SSLName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * <P>
 * NSUtil.java - Network Security Utilities
 * Static utility methods.
 * </P>
 */
public class NSUtil {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplecorp\n\n5698-TKS\n\nCopyright Examplecorp 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplecorp.\n";
    private static final String sClassRevision = "$Revision: @(#)97 1.1 orb/src/com/syrerio/core/ns/NSUtil.java, mm_orb, tks_1.1.0 00/12/11 20:32:07 $";

    /**
     * Builds a banner-framed text block of labelled lines: subject, issuer, serial, validity
     * range, key size and algorithm, and fingerprint. Fingerprint and serial bytes both print as
     * colon-separated two-digit uppercase hex.
     */
    public static String certToString(SSLCert cert) {
        DateFormat dFormatter = DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.LONG);

        //Create the MD5 hash
        byte[] hashArr = cert.fingerprint(4);
        StringBuffer hash = new StringBuffer();
        for (int i=0; i<hashArr.length; i++) {
            if (i != 0) // Append colon if not first before byte
            	hash.append(":");
            // Masking with 0xff turns the signed byte into 0..255 first, so byte -1 becomes "FF"
            // rather than the sign-extended "FFFFFFFF". Byte 10 gives "a", which is uppercased to
            // "A" and padded to "0A".
            String tempString = Integer.toHexString((0xff & hashArr[i])).toUpperCase();
            if (tempString.length() == 1)   //pad w/0
            	hash.append("0");    
            hash.append(tempString);
		}

        //Create the cert serial number
        byte[] serialArr = cert.serialNumber();
        // Serial bytes use the same colon-separated hex form as the fingerprint, so serial {1, -2}
        // prints as 01:FE.
        StringBuffer serial = new StringBuffer();
        for (int i=0; i<serialArr.length; i++) {
            if (i != 0)
            	serial.append(":");
            String tempString = Integer.toHexString((0xff & serialArr[i])).toUpperCase();
            if (tempString.length() ==  1)
            	serial.append("0");   
            serial.append(tempString);
        }

        // Validity index 0 is the start and index 1 the end, both formatted as long date and time
        // in the default locale. Any key algorithm code other than 1 is labelled DSA.
        return 
            new StringBuffer("\n**** Certificate Information ****\n")
            .append("Subject  . . : ")
            .append(cert.subjectName().toString())
            .append("\n")
            .append("Issuer . . . : ")
            .append(cert.issuerName().toString())
            .append("\n")
            .append("Serial . . . : ")
            .append(serial.toString())
            .append("\n")
            .append("Valid From . : ")
            .append(dFormatter.format(cert.validity()[0]).toString())
            .append("\n")
            .append("Valid To . . : ")
            .append(dFormatter.format(cert.validity()[1]).toString())
            .append("\n")
            .append("Key Type . . : ")
            .append(new Integer(cert.keyLength()).toString())
            .append("-bit ")
            .append(cert.keyAlgorithm() == 1 ? "RSA" : "DSA")
            .append("\n")
            .append("MD5 Hash . . : ")
            .append(hash.toString())
            .append("\n")
            .append("*********************************\n").toString();
    }


    /**
     * The ORB id comes from the subject name, not the issuer name.
     */
    public static String getOrbIdFromCert(SSLCert cert) {
        return getOrbIdFromSSLName(cert.subjectName());
    }
    
    /**
     * getOrbIdFromCert delegates here, so both read the same name component.
     */
    public static String getOrbIdFromSSLName(SSLName name) {
        // ORB id name component
        return name.getComponent(316534, 0);
    }
        
    /**
     * Reads four bytes at startOffset as a big-endian int, the inverse of intToBytes, so {0,0,1,2}
     * gives 258. The stream stops at the buffer's end, so with fewer than four bytes left readInt
     * hits end of stream and the result stays 0.
     */
    public static int intFromBytes(byte[] buffer, int startOffset) {
        ByteArrayInputStream bais = 
            new ByteArrayInputStream(buffer, startOffset, 4);
        int outInt = 0;
        try {
            outInt = (new DataInputStream(bais)).readInt();
        } catch (IOException e) {}// Just return 0 on an exception
        return outInt;
    }
    
    /**
     * DataOutputStream writes big-endian, so 258 becomes {0,0,1,2}. ByteArrayOutputStream does not
     * throw on write, so the result holds four bytes.
     */
    public static byte[] intToBytes(int intToStore) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4);
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(intToStore);
            dos.flush();
        } catch (IOException e) {} // Just return array of size 0
        return baos.toByteArray();
    }

    /**
     * Needs room for startOffset + 4 in buffer; otherwise System.arraycopy throws
     * IndexOutOfBoundsException before changing any byte.
     */
    public static void intToBytes(int intToStore, byte[] buffer, 
                                  int startOffset) {
        System.arraycopy(intToBytes(intToStore), 0,
                         buffer, startOffset, 4);
    }
    
    
    /**
     * Packs the certificates into the length-prefixed layout, then encodes them as SMIME signed
     * data. With a null signingCert, null signer arrays are passed instead; the two trailing flags
     * are the same in both branches.
     */
    public static byte[] signAndPackageCerts(SSLCert[] certsToPackaged,
                                             SSLCert signingCert) {
        byte[] packagedCerts = null;
        SSLCert publicSigningCert = null;
        packagedCerts = sslCertsToByteArray(certsToPackaged);

        byte[] signedData;
        if (signingCert != null) {
            // Builds a second certificate from signingCert's encoding alone, with null as the
            // second constructor argument. The original goes in the first array and this copy in
            // the next.
            publicSigningCert = new SSLCert(signingCert.encode(), null);
            
            // Sign with private cert 
            signedData = SMIME.encodeSignedData(
                             packagedCerts,
                             new SSLCert[] {signingCert},
                             new SSLCert[] {publicSigningCert},
                             true,
                             true);
        } else {
            // sign with no signing cert
            signedData = SMIME.encodeSignedData(
                             packagedCerts,
                             null,
                             null,
                             true,
                             true);
        }
        return signedData;
    }

    /**
     * Scans the parallel issuers and serialNumbers arrays for the signer's issuer name and serial,
     * then returns validFlags at that index. The first match wins; no match, including an empty
     * issuers array, gives false.
     */
    public static boolean signedBy(SMIME signedData, SSLCert signer) {
        boolean signatureVerified = false;
        int numSigners = signedData.issuers.length;
        boolean foundSigner = false;
        int signerIndx = 0;
        for (signerIndx = 0; signerIndx < numSigners; signerIndx++) {
            // Serials are compared by content with Arrays.equals, since equals on byte arrays
            // compares identity.
            if (signedData.issuers[signerIndx].equals(signer.issuerName()) &&
                Arrays.equals(signedData.serialNumbers[signerIndx], signer.serialNumber())) {

                foundSigner = true;
                break;
			}
        }

        // signerIndx is meaningful only after a break; after a full loop it equals numSigners and
        // would overrun validFlags.
        if (foundSigner)
            signatureVerified = signedData.validFlags[signerIndx]; // signed by this signer
        else
            signatureVerified = false;
        
        return signatureVerified;
    }
    
    /**
     * Reads a four-byte length, then that many bytes, once per record until the input is used up.
     * Two certificates of 300 and 512 bytes take 4+300+4+512 = 820 bytes. Empty input gives an
     * empty array.
     */
    public static SSLCert[] sslCertsFromByteArray(byte[] certs) {
        LinkedList certList = new LinkedList();     
        ByteArrayInputStream byteIn = 
            new ByteArrayInputStream(certs);
        while (byteIn.available() > 0) {
            int certByteLen = 0;
            byte[] length    = new byte[4];
            byte[] encodedCert = null;
            byteIn.read(length, 0, length.length);
            certByteLen = 
                NSUtil.intFromBytes(length, 0);
            // Checks the length before allocating, so a corrupt prefix raises
            // IllegalArgumentException instead of causing a huge allocation or a short read.
            if (certByteLen < 0 || certByteLen > byteIn.available())
                throw new IllegalArgumentException(
                    "Invalid certificate length: " + certByteLen);
            encodedCert = new byte[certByteLen];
            byteIn.read(encodedCert, 0, certByteLen);
            certList.add(new SSLCert(encodedCert, null));
        }
        int numCerts = certList.size();
        SSLCert[] retCertArr = new SSLCert[ numCerts ];
        for ( int i=0; i<numCerts; i++ )
            retCertArr[i] = (SSLCert) certList.get(i);
        return retCertArr;
    }
    
    /**
     * Writes each certificate as its length prefix and then its encoding, in array order. An empty
     * array gives an empty byte array, and a null element throws NullPointerException at encode.
     */
    public static byte[] sslCertsToByteArray(SSLCert[] certs) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        byte[] encodedCert = null;
        byte[] encodedCertLength = null;
        for (int i=0; i<certs.length; i++) {
            encodedCert = certs[i].encode();
            encodedCertLength = intToBytes(encodedCert.length);
            byteOut.write(encodedCertLength, 0, 
                          encodedCertLength.length);
            byteOut.write(encodedCert, 0, encodedCert.length);
        }
        // Return full byte array
        return byteOut.toByteArray();
    }

}
