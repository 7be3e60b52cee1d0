package com.syrerio.dms.plugin.syncmldm.util;

import com.ibm.syncml.util.Package0;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * This class provides implementation specific logic to build a WAP packet with a SyncML
 * DM Package 0 in it.
 */
public class Package0WithHeader {
    public final static String copyright = 
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    public static final int UDH_HEADER_LENGTH = 7;
    public static final int UDH_MULTIPART_HEADER_LENGTH = 12;
    public static final int DATA_BYTES_PER_MULTIPART_SMS = 140;
    public static final int WAP_ENCODED_HEADER_LENGTH = 6;
    public static final int WAP_ENCODED_WAP_PROFILE_HEADER_LENGTH = 4;

    // Single byte content type codes (the high bit is set when encoded)
    public final static byte WAP_NOTIFICATION_CONTENTTYPE_CODE =    (byte)0x44;
    public final static byte WAP_BOOTSTRAP_CONTENTTYPE_CODE    =    (byte)0x42;
    public final static byte WAP_CLIENT_PROVISIONING_CONTENTTYPE_CODE    =    (byte)0x36;
    public final static int DEFAULT_ORIGINATING_PORT = 0xC002;  //originating port 49154
    
    // 16 character array    
    private static final char[] hexdigits = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    
    private Package0 package0 = null;    
    private int originatingPort = DEFAULT_ORIGINATING_PORT;

    // This private constructor is to stop instaniation of an incomplete object
    private Package0WithHeader() { }
    
    public Package0WithHeader(Package0 aPack) {
        package0 = aPack;
    }
    public void setOriginatingPort(int port) {
        this.originatingPort = port;
    }
    
    public static byte[] generateUDHHeader() {
        return generateUDHHeader(DEFAULT_ORIGINATING_PORT);
    }
    
    /**
     * Builds a 7-byte header: a length byte of 6, the port element id 5 with length 4, destination
     * port 0x0B84 (2948), then the originating port high byte first. For example, 0xC002 gives the
     * bytes C0 02.
     */
    public static byte[] generateUDHHeader(int originatingPort) {
        byte[] hdr = new byte[UDH_HEADER_LENGTH];
        int count = 0;
        // 16 bit Application Port Header field follows
        hdr[count++] = UDH_HEADER_LENGTH-1;
        // information element of 1 byte
        hdr[count++] = 0x05;  //5=Destination Port 4 byte addresses
        hdr[count++] = 0x04;  //Length of element
        hdr[count++] = 0x0B;  //Destination WAPDM Port 2948=0x0B84
        hdr[count++] = (byte)0x84;
        // Only the low 16 bits of the port are kept; higher bits are dropped by the byte casts.
        hdr[count++] = (byte)(originatingPort >>> 8); //Originating port, high byte
        hdr[count] = (byte)originatingPort;
        return hdr;
    }    
    /**
     * Same port element as the single header, plus a concatenation element of length 3, giving 12
     * bytes with a first byte of 11. The part count and part number are cast to a byte, so values
     * above 255 wrap.
     */
    public static byte[] generateUDHMultipartHeader(int originatingPort, int partCount, int partNumber) {
        byte[] hdr = new byte[UDH_MULTIPART_HEADER_LENGTH];
        int count = 0;
        // 16 bit Application Port Header field follows
        hdr[count++] = UDH_MULTIPART_HEADER_LENGTH-1;
        // information element of 1 byte
        hdr[count++] = 0x05;  //5=Destination Port 4 byte addresses
        hdr[count++] = 0x04;  //Length of element
        hdr[count++] = 0x0B;  //Destination WAPDM Port 2948=0x0B84
        hdr[count++] = (byte)0x84;
        hdr[count++] = (byte)(originatingPort >>> 8); //Originating port, high byte
        hdr[count++] = (byte)originatingPort;
        //Start of Information Element for Multi-Part SMS
        hdr[count++] = (byte)0x00;
        hdr[count++] = 0x03;  //Length of Data 
        // The reference byte is fixed, so every multipart message built here carries the same
        // reference.
        hdr[count++] = (byte)0x99; //Multi-Part Reference
        hdr[count++] = (byte)partCount;
        hdr[count] = (byte)partNumber;
        return hdr;
    }   
    
    /**
     * Builds 6 bytes with a header length of 3: the content type code with its high bit set, then
     * two extension bytes. For example, the code 0x44 becomes 0xC4.
     */
    public static byte[] generateWAPHeader(byte contentTypeCode) {
        byte[] hdr = new byte[WAP_ENCODED_HEADER_LENGTH];
        int count = 0;
        hdr[count++] = 0x01;
        hdr[count++] = 0x06;
        hdr[count++] = 0x03;  //length of EXTENSION fields
        hdr[count++] = (byte)(contentTypeCode | (byte)0x80); //content type code with the MSB set
        hdr[count++] = (byte)0xAF; //PUSH-FLAG and EXTENSION
        hdr[count] =   (byte)0x87; //NO-CACHE   and EXTENSION
        return hdr;
    }
    
    public static byte[] generateWAPHeaderWAPProfile(byte contentTypeCode) {
        byte[] hdr = new byte[WAP_ENCODED_WAP_PROFILE_HEADER_LENGTH];
        int count = 0;
        hdr[count++] = 0x01;
        hdr[count++] = 0x06;
        hdr[count++] = 0x01;  //length of EXTENSION fields
        hdr[count++] = (byte)(contentTypeCode | (byte)0x80); //content type code with the MSB set
        return hdr;
    }
    
    public static byte[] generateWAPHeaderForNotification() {
        return generateWAPHeader(WAP_NOTIFICATION_CONTENTTYPE_CODE);
    }
    
    public static byte[] generateWAPHeaderForBootstrap() {
        return generateWAPHeader(WAP_BOOTSTRAP_CONTENTTYPE_CODE);
    }
    
    public static byte[] generateWAPHeaderForBootstrapWAPProfile() {
        return generateWAPHeaderWAPProfile(WAP_CLIENT_PROVISIONING_CONTENTTYPE_CODE);
    }
    
    // This method is a more generic method to encode the WAP header
    // contentType is usually "application/vnd.wap.connectivity-wbxml"
    public static byte[] generateWAPHeaderForBootstrap(String contentType) {
        int count = 0;
        byte[] contentTypeBytes = contentType.getBytes();
        byte[] hdr = new byte[WAP_ENCODED_HEADER_LENGTH + contentTypeBytes.length];
        hdr[count++] = 0x01;
        hdr[count++] = 0x06; 
        // For example, a 38-byte type gives a length byte of 41 and a 44-byte header.
        hdr[count++] = (byte)(3+contentTypeBytes.length); //add the content encoded length to the header length    
        for (int i=0; i<contentTypeBytes.length; i++) {
            hdr[count++] = (byte)(contentTypeBytes[i] & 0xFF);
        }
        hdr[count++] = 0x00;  //End of Content length element 
        hdr[count++] = (byte)0xAF; //PUSH-FLAG and EXTENSION
        hdr[count] =   (byte)0x87; //NO-CACHE   and EXTENSION
        return hdr;
    }
    
    /**
     * Only an exact match on the connectivity type gets the short 4-byte header. Any other string
     * gets a fixed 50-byte buffer whose length byte is always 0x2F, whatever parameters are
     * actually present.
     */
    public static byte[] generateWAPHeaderForBootstrapWAPProfile(String contentType) {
        int count = 0;
        byte[] hdr=null;
        if (contentType.equals("application/vnd.wap.connectivity-wbxml")) {
            // If this is the Content Type then just return the basic WAP header for Bootstraps
            hdr = new byte[WAP_ENCODED_WAP_PROFILE_HEADER_LENGTH];
            hdr[count++] = 0x01;
            hdr[count++] = 0x06; 
            hdr[count++] = (byte)0x01;  //length of EXTENSION fields
            hdr[count++] = (byte)(WAP_CLIENT_PROVISIONING_CONTENTTYPE_CODE | (byte)0x80); //content type code with the MSB set
        } else {
            // Encode the content type and its SEC and MAC parameters
            hdr = new byte[50];
            hdr[count++] = 0x01;
            hdr[count++] = 0x06; 
            hdr[count++] = (byte)0x2F; //length of EXTENSION fields
            hdr[count++] = (byte)0x1F;
            hdr[count++] = (byte)0x2D; 
    
            StringTokenizer st = new StringTokenizer(contentType, ";");  //$NON-NLS-1$
            while (st.hasMoreTokens()) {
                String nextToken = st.nextToken();
                if (nextToken.startsWith("application/vnd.wap.connectivity-wbxml")) {  //$NON-NLS-1$
                    hdr[count++] = 
                        (byte)0xb6;
                } else if ( nextToken.startsWith("SEC") ) { //$NON-NLS-1$
                    hdr[count++] = 
                        (byte)0x91;
                    byte secCode = 0;
                    // The token has to be at least 5 characters long, or charAt throws. Digits
                    // outside 0 to 3 are encoded as 0.
                    switch (nextToken.charAt(4)) {
                    case '0':   secCode = 0;
                                break;
                    case '1':   secCode = 1;
                                break;
                    case '2':   secCode = 2;
                                break;
                    case '3':   secCode = 3;
                                break;
                    default:    secCode = 0;
                    }
                    hdr[count++] = 
                        (byte)(0x80+secCode);
                    
                } else if ( nextToken.startsWith("MAC") ) {
                    hdr[count++] = 
                        (byte)0x92;
                    // The MAC value must hold at least 40 bytes after its 4-character prefix, or
                    // the copy throws. Any bytes past 40 are dropped.
                    byte[] contentTypeB = nextToken.substring(4).getBytes();
                    for (int i=0; i<40; i++) {
                        hdr[count++] = 
                            contentTypeB[i];
                    }
                    hdr[count++] = (byte)0x00; // End of String
                }
            }
        }
        return hdr;
    }
    
    /**
     * The UDH header is placed before the package bytes. The package must have been set through
     * the public constructor, or this call throws.
     */
    public byte[] toByteArray() {
        byte[] udhhdr = generateUDHHeader(originatingPort);
        byte[] pkgBytes = package0.toByteArray();
        byte[] result = new byte[udhhdr.length+pkgBytes.length];
        System.arraycopy(udhhdr,0,result,0,udhhdr.length);
        System.arraycopy(pkgBytes,0,result,udhhdr.length,pkgBytes.length);
        return result;
    }
    
    public String toHexString() {
      return toHexString(toByteArray());
    }
    
    public static String toHexString(byte[] stuff) {
      char[] value = new char[stuff.length * 2];
      for (int i=0; i<stuff.length; i++) {
        byte b = stuff[i];
        //You have to do the bitwise AND stuff to create the desired index        
        value[i*2]= hexdigits[(b>>4)&0xf];
        value[i*2+1]= hexdigits[(b)&0xf];       
      }
      return new String(value);
    }
    
    /** 
     * Main method for testing.
     * 
     */
    public static void main(String[] args) {
        
        System.out.println("*** TEST ***");   //$NON-NLS-1$

        if (args.length != 4) {
            System.out.println("Description:"); //$NON-NLS-1$
            System.out.println("\tBuild a SyncML DM Package 0 with WAP header"); //$NON-NLS-1$
            System.out.println("Usage:"); //$NON-NLS-1$
            System.out.println("\tPackage0WithHeader <server id> <server pwd> <server nonce> <UI mode>"); //$NON-NLS-1$
            System.out.println("\t\t<UI mode> = NOT_SPECIFIED | BACKGROUND | INFORMATIVE | USER_INTERACTION"); //$NON-NLS-1$
            System.exit(1);
        }
        String serverID = args[0];
        String serverPwd = args[1];
        String serverNonce = args[2];
        String uiMode = args[3];
        // Any UI mode text that is not recognised, including NOT_SPECIFIED, stays 0.
        byte uiModeInt = (byte)0x00;
        if ( "BACKGROUND".equalsIgnoreCase(uiMode) ) { //$NON-NLS-1$
            uiModeInt = (byte)0x01;
        } else if ( "INFORMATIVE".equalsIgnoreCase(uiMode) ) { //$NON-NLS-1$
            uiModeInt = (byte)0x02;
        } else if ( "USER_INTERACTION".equalsIgnoreCase(uiMode) ) { //$NON-NLS-1$
            uiModeInt = (byte)0x03;
        }
        
        byte[] serverNonceBytes = null;
        try {    
            serverNonceBytes = serverNonce.getBytes("UTF8"); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            System.out.println("UTF8 not supported"); //$NON-NLS-1$
            serverNonceBytes = serverNonce.getBytes();
        }
        Package0 p0 = new Package0(serverID,serverPwd,serverNonceBytes);
        p0.setUIMode( uiModeInt );
        System.out.println("Package0:");//$NON-NLS-1$
        System.out.print(p0.toString());
        System.out.println("password    = "+p0.getPassword()); //$NON-NLS-1$
        System.out.println("nonce       = "+new String(p0.getNonce())); //$NON-NLS-1$
        System.out.println("");    //$NON-NLS-1$
        System.out.println("Digest:");    //$NON-NLS-1$
        System.out.println(Package0WithHeader.toHexString(p0.generateDigest()));
        System.out.println("");    //$NON-NLS-1$
        System.out.println("Trigger:");    //$NON-NLS-1$
        System.out.println(Package0WithHeader.toHexString(p0.generateTrigger()));
        System.out.println("");    //$NON-NLS-1$
        
        Package0WithHeader p0h = new Package0WithHeader(p0);
        System.out.println("Package0 with WAP header:");    //$NON-NLS-1$
        System.out.println(p0h.toHexString());
    }
    
}
