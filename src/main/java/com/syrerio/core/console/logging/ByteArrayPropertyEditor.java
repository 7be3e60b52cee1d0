/*
 * Converts between byte arrays and text made of space-separated two-digit hexadecimal pairs, and
 * exposes that conversion as a JavaBeans property editor. getAsText formats the stored value with
 * byteArrayToStr, and setAsText parses text with strToByteArray. Both converters are static, so
 * other code can call them without an editor instance. Any failure during conversion is rethrown
 * as IllegalArgumentException.
 */
package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;

import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;

public class ByteArrayPropertyEditor
    extends PropertyEditorSupport
    implements ICopyablePropertyEditor {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n"
            + "5698-TKS\n\n"
            + "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
    private static final String sClassRevision = "$Revision: @(#)14 1.1 mac/src/com/syrerio/core/console/logging/ByteArrayPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:13:26 $";
    private static final String CLASS_NAME = ByteArrayPropertyEditor.class.getName();
    private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();
    /**
     * Shared empty array that strToByteArray returns for null input.
     */
    public static final byte[] DEFAULT = new byte[0];

    //  Constructors ..
    public ByteArrayPropertyEditor() {
        super();
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_ENTRY_TRACE)) {
            final String CONSTRUCTOR = "Constructor";
            RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
        }
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_EXIT_TRACE)) {
            final String CONSTRUCTOR = "Constructor";
            RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
        }
    }
    /**
     * Each byte becomes two lowercase hex digits followed by a space, including after the last
     * byte. For example, {0x0A, -1} gives "0a ff ", and an empty array gives "".
     */
    public static String byteArrayToStr(final Object value)
        throws IllegalArgumentException {
        StringBuffer strBuff = new StringBuffer();
        // A value that is not a byte[], including null, fails inside this block and is rethrown as
        // IllegalArgumentException.
        try {
            byte[] byteArray = (byte[]) value;
            for (int i = 0; i < byteArray.length; i++) {
                int nextByteInt = (int) byteArray[i];
                // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. For example,
                // -1 becomes 255 and prints as "ff".
                if (nextByteInt < 0)
                    nextByteInt += 256;
                // Integer.toHexString adds no leading zero, so values below 16 are padded. For
                // example, 10 gives "0a" rather than "a".
                if (nextByteInt < 0x10)
                    strBuff.append("0");
                strBuff.append(Integer.toHexString(nextByteInt));
                strBuff.append(" ");
            }
        }
        catch (Throwable t) {
            throw new IllegalArgumentException(t.getLocalizedMessage());
        }
        return strBuff.toString();
    }
    public ICopyablePropertyEditor copy(ICopyablePropertyEditor original) {
        return new ByteArrayPropertyEditor();
    }
    public String getAsText() {
        return ByteArrayPropertyEditor.byteArrayToStr(super.getValue());
    }
    public void setAsText(String t)throws IllegalArgumentException {
    	super.setValue(ByteArrayPropertyEditor.strToByteArray(t));
    }
    /**
     * Tokens are split on whitespace, so "0a ff " parses to {10, -1}, the inverse of
     * byteArrayToStr. An empty or blank string gives a new zero-length array rather than DEFAULT.
     */
    public static byte[] strToByteArray(final String value)
        throws IllegalArgumentException {
        if (value == null)
            return DEFAULT;
        byte[] byteArray = null;
        try {
            StringTokenizer tokenizer = new StringTokenizer(value);
            // The array is sized by the token count before parsing, so every token must produce
            // one byte.
            byteArray = new byte[tokenizer.countTokens()];
            for (int i = 0;
                tokenizer.hasMoreTokens() && i < byteArray.length;
                i++) {
                // Integer.parseInt accepts a sign, so "-1" parses to -1, and "100" parses to 256.
                // The range check below rejects both.
                int nextByteInt = Integer.parseInt(tokenizer.nextToken(), 0x10);
                if (nextByteInt < 0 || nextByteInt > 0xFF)
                    throw new IllegalArgumentException();
                // The narrowing cast maps 128..255 back to negative bytes. For example, 255
                // becomes -1.
                byte nextByte = (byte) nextByteInt;
                byteArray[i] = nextByte;
            }
        }
        catch (Throwable t) {
            throw new IllegalArgumentException(t.getLocalizedMessage());
        }
        return byteArray;
    }    
}
