package com.syrerio.snmp;

import com.syrerio.snmp.data.Counter;
import com.syrerio.snmp.data.Counter64;
import com.syrerio.snmp.data.EndOfMibView;
import com.syrerio.snmp.data.Gauge;
import com.syrerio.snmp.data.Hex;
import com.syrerio.snmp.data.IPAddress;
import com.syrerio.snmp.data.NoSuchInstance;
import com.syrerio.snmp.data.NoSuchObject;
import com.syrerio.snmp.data.Null;
import com.syrerio.snmp.data.OID;
import com.syrerio.snmp.data.OctetString;
import com.syrerio.snmp.data.Opaque;
import com.syrerio.snmp.data.TimeTicks;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* The SnmpAsn1 class contains protocol specific methods and routines
* used to simplify implementing and interpreting ASN.1 BER encoded
* SNMP messages.
* @see com.syrerio.snmp.SnmpPDU
* @see com.syrerio.snmp.SnmpVarBind
* @see com.syrerio.snmp.SnmpTrap
*/

public abstract class SnmpAsn1 {
private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Corp.\n"+
	"\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n"+
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"+
	"restricted by GSA ADP Schedule Contract with Example Corp.\n";

  // PDU tags (context-specific, constructed)
  private static final byte GET_TAG        = (byte)0xA0;
  private static final byte GETNEXT_TAG    = (byte)0xA1;
  private static final byte RESPONSE_TAG   = (byte)0xA2;
  private static final byte SET_TAG        = (byte)0xA3;
  private static final byte V1_TRAP_TAG    = (byte)0xA4;
  private static final byte GETBULK_TAG    = (byte)0xA5;
  private static final byte INFORM_TAG     = (byte)0xA6;
  private static final byte V2_TRAP_TAG    = (byte)0xA7;
  private static final byte REPORT_TAG     = (byte)0xA8;

  /**
   * Universal class tags; 0x30 is SEQUENCE, number 16 with the constructed bit 0x20 set.
   */
  protected static final byte SEQUENCE_TAG = (byte)0x30;  // 16+C
  protected static final byte INTEGER_TAG  = (byte)0x02;  // 2+Universal
  private static final byte BIT_STRING     = (byte)0x03;  // 3+Universal
  protected static final byte OCTET_TAG    = (byte)0x04;  // 4+Universal
  private static final byte NULL_TAG       = (byte)0x05;  // 5+Universal
  private static final byte OID_TAG        = (byte)0x06;  // 6+Universal

  /**
   * Application class tags for the SNMP types; class bits 01 in the top two bits.
   */
  private static final byte IPADDRESS_TAG  = (byte)0x40;  // 0+Application
  private static final byte COUNTER_TAG    = (byte)0x41;  // 1+A
  private static final byte GAUGE_TAG      = (byte)0x42;  // 2+A
  private static final byte TIMETICKS_TAG  = (byte)0x43;  // 3+A
  private static final byte OPAQUE_TAG     = (byte)0x44;  // 4+A

  private static final byte COUNTER64_TAG  = (byte)0x46;  // 6+A

  private static final byte CONSTRUCTED_FLAG = (byte) 0x20; //00100000
  private static final byte CLASS_MASK_TAG = (byte) 0xC0;   //11000000

  private static final byte CLASS_FLAG_MASK = (byte)0xE0; //11100000

  // These class specific flags are ORed with the tag number.
  private static final byte UNIVERSAL        = (byte) 0x00; //00000000
  private static final byte APPLICATION_WIDE = (byte) 0x40; //01000000
  private static final byte CONTEXT_SPECIFIC = (byte) 0x80; //10000000
  private static final byte PRIVATE_TAG      = (byte) 0xC0; //11000000

  // EXCEPTIONS(non-errors)
  private static final byte NOSUCHOBJECT_TAG   = (byte) (CONTEXT_SPECIFIC|0x00);
  private static final byte NOSUCHINSTANCE_TAG = (byte) (CONTEXT_SPECIFIC|0x01);
  private static final byte ENDOFMIBVIEW_TAG   = (byte) (CONTEXT_SPECIFIC|0x02);


// Shared instance returned for NULL and unknown values
//
private static Null nullInstance = new Null();

private static final String hexchar[] = {"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};

/**
 * Indexed by pdu.operation: 0 GET, 1 GETNEXT, 2 RESPONSE, 3 SET, 4 GETBULK, 5 INFORM, 6 TRAP, 7
 * REPORT. The SNMPv1 trap tag has no code here. An operation outside 0..7 throws
 * ArrayIndexOutOfBoundsException when encoded.
 */
static private final byte opType[] = {
    GET_TAG,
    GETNEXT_TAG,
    RESPONSE_TAG,
    SET_TAG,
    GETBULK_TAG,
    INFORM_TAG,
    V2_TRAP_TAG,
    REPORT_TAG
  };

/**
 * This method reads the BER encoded tag and length from the provided
 * SnmpMgBuffer.
 *
 * msg.len is the length of the ASN.1 encoded DATA (not including T,L)
 * msg.index is left pointing at the beginning of the encoded data.
 *
 * @param   msg   The SnmpMsgBuffer receiving the ASN.1 BER encoded data
 * @return  returns the byte encoded "tag"
 * @see     #asnReadLen
 * @see     com.syrerio.snmp.SnmpMsgBuffer
 *
 */

  public static byte asnDecodeHeader(SnmpMsgBuffer msg) throws SnmpDecodeException {
    // Reads the tag and steps past it, so the length comes next.
    byte bt = msg.buf[msg.index++];
    // All five low bits set marks a tag continued in later bytes; only single-byte tags are
    // handled.
    if((bt & 31) == 31)
      throw new SnmpDecodeException("Extended Tags not supported");
    int len = asnReadLen(msg);
    // msg.index is still on the first length byte here, so lenLen is added to reach the data.
    if(msg.index + len + msg.lenLen > msg.buf.length)
      throw new SnmpDecodeException("Data len ("+(msg.index+len+msg.lenLen + 1)+")"+
        " > buf.length ("+msg.buf.length+")?!");

    // Leaves msg.index on the first data byte.
    msg.index += msg.lenLen;
    msg.len = len;
    return bt;
  }

/**
 * This method will decode an Interger from the provided ASN.1 encoded
 * SnmpMsgBuffer.  It will return the newly created decoded integer.
 *
 * @param msg  The SnmpMsgBuffer receiving the ASN.1 BER encoded data
 * @return  The newly created decoded integer.
 * @throws SnmpDecodeException  Decode Error
 * @see     #asnDecodeHeader
 * @see     com.syrerio.snmp.SnmpMsgBuffer
 */


  public static int asnDecodeInt(SnmpMsgBuffer msg) throws SnmpDecodeException {
    asnDecodeHeader(msg);
    // Sign-extends from the first data byte: 02 01 FF gives -1, and 02 02 00 80 gives 128.
    int li = ((msg.buf[msg.index] & 0x80)>0 ? -1 : 0);
    // With more than four data bytes the high ones are shifted out; only the low 32 bits remain.
    for(int limit = msg.index + msg.len; msg.index < limit; )
      li = (li << 8) | (((int) (msg.buf[msg.index++])) & 255);
    return li;
  }

/**
 * This method loads actual data from the given encoded data contained
 * in the SnmpMsgBuffer.  Used with decoding strings of data.
 *
 * @param msg SnmpMsgBuffer containing encoded data
 * @return int length of the data (not including TagLen)
 * @throws  SnmpDecodeException Decode Error
 */

  public static int asnDecodeLen(SnmpMsgBuffer msg) throws SnmpDecodeException {
    // Expects msg.index on the first length byte, the tag already skipped.
    int len = asnReadLen(msg);
    msg.index += msg.lenLen;
    // Rejects a length that runs past the buffer before anything is copied.
    if(msg.buf.length - msg.index < len)
      throw new SnmpDecodeException("Data smaller than its encoded length!");
    msg.len = len;
    return len;
  }

/**
 * This method decodes and returns the appropriate abstract type of the data ("Tag")
 * found in the ASN.1 encoded data contained in the SnmpMsgBuffer.
 *
 * @param msg  SnmpMsgBuffer containing the ASN.1 encoded data
 * @return  returns the byte encoded "tag"
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws SnmpDecodeException Decode Error
 */

  public static byte asnDecodeNull(SnmpMsgBuffer msg) throws SnmpDecodeException {
    // The tag is returned as read, not checked; only the zero length is checked.
    byte pc = msg.buf[msg.index++];
    if(msg.buf[msg.index++] != 0)
      throw new SnmpDecodeException("Not ASN.1 NULL where expected");
    return pc;
  }

/**
 * This operation receives ASN.1 encoded data from the given
 * SnmpMsgBuffer and returns the decoded OctetString.
 * <p>
 * msg.len is the length of the ASN.1 encoded DATA (not including T,L).<br>
 * msg.index is left pointing just past the encoded data.
 *
 * @param   msg   The SnmpMsgBuffer receiving the ASN.1 BER encoded data
 * @return  decoded OctetString (byte array)
 * @see     com.syrerio.snmp.SnmpMsgBuffer
 * @throws  SnmpDecodeException Decode Error
 */

  public static byte[] asnDecodeOctetString(SnmpMsgBuffer msg) throws SnmpDecodeException {
    // The tag is skipped unchecked, so any primitive with a definite length decodes here.
    byte pc = msg.buf[msg.index++];
    int len = asnDecodeLen(msg);
    byte[] vl = new byte[len];
    System.arraycopy(msg.buf, msg.index, vl, 0, vl.length);
    // Leaves msg.index just past the data.
    msg.index += vl.length;
    return vl;
  }

/**
 * This method reads and returns the decoded Oid contained in the
 * SnmpMsgBuffer.
 *
 * @param   msg   The SnmpMsgBuffer receiving the ASN.1 BER encoded data
 * @return  decoded OID
 * @see com.syrerio.snmp.data.OID
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws SnmpDecodeException Decode Error
 */

  public static long[] asnDecodeOid(SnmpMsgBuffer msg) throws SnmpDecodeException {
    asnDecodeHeader(msg);

    long res[];
    // Starts at 2 and is lowered by one below, because the first encoded sub-identifier yields two
    // arcs.
    int ind = 2;
    int i = 0;
    int n = 0;
    int limit = 0;
    int len = msg.len;

    // An empty OID decodes as 0.0.
    if(len == 0) { // For "null" OIDs
      res = new long[2];
      res[1] = 0L;
      res[0] = 0L;
      return res;
    }

    // count the sub-identifiers (bytes without the continuation bit)
    limit = msg.index+len;
    // Each sub-identifier ends with a byte whose high bit is clear, that is, a non-negative byte.
    // 2B 06 01 counts three, giving the four arcs 1.3.6.1.
    for(i=msg.index; i < limit; i++)
      if(msg.buf[i] >= 0) ind++;

    ind--;
    res = new long[ind];
    ind = 1;

    // Rebuilds each sub-identifier 7 bits at a time from index 1; index 0 is filled by the split
    // below.
    while(len > 0) {
      res[ind] = 0L;
      while(len-- > 0) {
        n = msg.buf[msg.index++];
        // 82 37 gives 2*128+55 = 311.
        res[ind] = (res[ind] << 7) | (n & 127);
        if((n & 128) != 128) break;
      }
      ind++;
    }
    // split the first encoded sub-identifier into the first two arcs
    if (res[1] / 40 >= 2) {
      // A first sub-identifier of 80 or more means arc 2, with the rest as the second arc.
      res[0] = 2L;
      res[1] = (byte) (res[1] - 80L);
    } else {
      // Below 80, 40 separates the arcs: 43 becomes 1.3.
      res[0] = (byte) (res[1] / 40L);
      res[1] = (byte) (res[1] % 40L);
    }
    return res;
  }

/**
 * This operation receives ASN.1 encoded data from the given
 * SnmpMsgBuffer and returns the decoded appropriate Primitive Object.
 *
 *
 * @param   msg   The SnmpMsgBuffer receiving the ASN.1 BER encoded data
 * @return  the newly created appropriate primitive object
 * @see com.syrerio.snmp.data.OID
 * @see com.syrerio.snmp.SnmpMsgBuffer
 */

  public static Serializable asnDecodePrimitive(SnmpMsgBuffer msg) throws SnmpDecodeException {
    Serializable result = null;
    // Peeks at the tag without moving; each decoder below reads it again.
    byte bt = msg.buf[msg.index];

    if (bt == INTEGER_TAG) {
      result = new Integer(asnDecodeInt(msg));
    }
    else if (bt == OCTET_TAG) {
      result = new OctetString(asnDecodeOctetString(msg));
    }
    else if (bt == OID_TAG) {
      result = new OID(asnDecodeOid(msg));
    }
    else if (bt == TIMETICKS_TAG) {
      result = new TimeTicks(asnDecodeUInt(msg));
    }
    else if (bt == COUNTER_TAG) {
      result = new Counter(asnDecodeUInt(msg));
    }
    else if (bt == GAUGE_TAG) {
      result = new Gauge(asnDecodeUInt(msg));
    }
    else if (bt == NOSUCHOBJECT_TAG) {
      // These three, like the shared Null fallback, leave msg.index unmoved, so the caller must
      // step over the tag and zero length.
      result = new NoSuchObject();
    }
    else if (bt == NOSUCHINSTANCE_TAG) {
      result = new NoSuchInstance();
    }
    else if (bt == ENDOFMIBVIEW_TAG) {
      result = new EndOfMibView();
    }
    else if (bt == IPADDRESS_TAG) {
      result = new IPAddress(asnDecodeOctetString(msg), 0);
    }
    else
      result = nullInstance;

    return result;
  }

/**
 * This method decodes the UNSIGNED integer (SnmpShorts) from the
 * supplied ASN.1 BER encoded bits contained within the SnmpMsgBuffer.
 *
 * @param   msg   The SnmpMsgBuffer receiving the ASN.1 BER encoded data
 * @return  The decoded UNSIGNED integer (SnmpShort)
 * @throws  SnmpDecodeException Decode Error
 */

  public static int asnDecodeUInt(SnmpMsgBuffer msg) throws SnmpDecodeException {
    asnDecodeHeader(msg);
    // No sign extension: the bytes are read as unsigned bits. 41 05 00 FF FF FF FF shifts the
    // leading zero out and gives the int bit pattern 0xFFFFFFFF.
    int s = 0;
    for(int limit = msg.index + msg.len; msg.index < limit; )
      s = (s << 8) | (((int) (msg.buf[msg.index++])) & 255);
    return s;
  }


/**
 * This operation encodes a BER tag and length.
 *
 * @param   msg   SnmpMsgBuffer in which the encoded results are placed
 * @param   tag    BER encoded Tag to be written into SnmpMsgBuffer
 * @param   len    Length to be written in BER encoding to the SnmpMsgBuffer
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws  SnmpEncodeException  When BER encoding off limits
 */

  public static void asnEncodeHeader(SnmpMsgBuffer msg, byte tag, int len) throws SnmpEncodeException {
    // Checks room for the tag only; asnEncodeLen checks room for the length and the data.
    if(msg.buf.length - msg.index < 1)
      throw new SnmpEncodeException("No room in buf to take even a tag!");
    msg.buf[msg.index++] = tag;
    asnEncodeLen(msg, len);
  }

/**
 * This operation will integer encdoe in BER to SnmpMsgBuffer.
 *
 * @param   msg   SnmpMsgBuffer in which the encoded results are placed
 * @param   tag    BER encoded Tag to be written into SnmpMsgBuffer
 * @param   i     The integer to be BER encoded and readied for network transfer
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws SnmpEncodeException Encode Error
 */

  public static void asnEncodeInt(SnmpMsgBuffer msg, byte tag, int i) throws SnmpEncodeException
  {
    // A negative value's complement has the same leading bits, so one test sizes both signs: 128
    // and -129 both take two bytes.
    int tmp = i >= 0 ? i : ~i;
    int k = 4;
    int mask = 0xff800000;
    // Drops a byte while the top nine bits are zero, so the remaining first byte keeps the right
    // sign bit: 127 is 7F, 128 is 00 80.
    while(k > 1 && (mask & tmp) == 0) { mask >>>= 8; k--; }
    int len = k;
    asnEncodeHeader(msg, tag, k);
    // Fills the bytes from the last backwards, big-endian; -129 becomes FF 7F.
    for(; k-- > 0; i >>>= 8) msg.buf[msg.index + k] = (byte) (i & 255);
    msg.index += len;
  }

/**
 * This operation implements BER encoding of the length of a BER field.
 *
 * @param   msg   SnmpMsgBuffer in which the encoded results are placed
 * @param   len    Length to be written in BER encoding to the SnmpMsgBuffer
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws  SnmpEncodeException  When BER encoding off limits
 */

  public static void asnEncodeLen(SnmpMsgBuffer msg, int len) throws SnmpEncodeException {
    // Short form: a single byte for 0..127.
    if(len <= 127) {
      // Checks room for the length byte and the data together.
      if(msg.buf.length - msg.index - len < 1)
        throw new SnmpEncodeException("Buffer can't take this len+data!"+
        	" has: "+(msg.buf.length-msg.index)+" needs: "+ (len+1));
      msg.buf[msg.index++] = (byte) (len & 127);
      msg.len = len;
      msg.lenLen = 1;
      return;
    }
    // 128..254 take 0x81 and one length byte.
    if(len <= 254) {
      if(msg.buf.length - (msg.index + len) < 2) {
        throw new SnmpEncodeException ("Buffer can't take this len+data!\n \thas: "+
        	(msg.buf.length-msg.index)+" needs: "+(len+2)+"\n");
	}
      msg.buf[msg.index++] = (byte)(0x80 | 1);
      msg.buf[msg.index++] = (byte)(len & 0xff );
      msg.len = len;
      msg.lenLen = 2;
      return;
    }
    int ind = 0;
    int i = 4;
    int mask = 0xff800000;
    // Sized as in asnEncodeInt, keeping a zero top bit: 255 gives 82 00 FF and 300 gives 82 01 2C.
    // BER allows the extra zero byte.
    while(i > 1 && (mask & len) == 0) { mask >>>= 8; i--; }

    if(msg.buf.length - (msg.index + len) < i) {
      throw new SnmpEncodeException ("Buffer can't take this len+data!"+
      	" b.size="+msg.buf.length+
	" b.index="+msg.index+
	" b.len="+msg.len+
	" datalen="+len+" lenLen="+i);
    }

    // msg.len and msg.lenLen tell the caller the data length and how many bytes the length took.
    msg.len = len;
    msg.lenLen = i;
    // The first byte is 0x80 plus the count of length bytes that follow.
    msg.buf[msg.index++] = (byte) (0x80 | (i&127));
    ind = msg.index + i;
    msg.index = ind;
    // msg.index already points past the length bytes; they are filled from the end backwards,
    // big-endian.
    while(i-- > 0) { msg.buf[--ind] = (byte) (len & 255); len >>>= 8; }
  }

/**
 * This operation implements the NULL encoding of a BER packet.
 *
 * @param   msg   SnmpMsgBuffer in which the encoded results are placed
 * @param   tag    BER encoded Tag to be written into SnmpMsgBuffer
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws  SnmpEncodeException Encode Error
 */


  public static void asnEncodeNull(SnmpMsgBuffer msg, byte tag) throws SnmpEncodeException {
    // Two bytes: the tag and a zero length.
    if(msg.buf.length - msg.index < 2)
      throw new SnmpEncodeException("No room in the msg buffer!");
    msg.buf[msg.index++] = tag;
    msg.buf[msg.index++] = 0;
  }

/**
 * This operation encodes and writes and OCTET STRING into the
 * SnmpMsgBuffer.
 *
 * @param   msg   SnmpMsgBuffer in which the encoded results are placed
 * @param   tag    BER encoded Tag to be written into SnmpMsgBuffer
 * @param   data   The actual OCTET STRING to be added into the buffer
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws SnmpEncodeException Encode Error
 */

  public static void asnEncodeOctetString(SnmpMsgBuffer msg, byte tag, byte[] data) throws SnmpEncodeException {
    // A null string is written as a zero-length value under the given tag.
    if(data == null) { asnEncodeNull(msg, tag); return; }
    asnEncodeHeader(msg, tag, data.length);
    System.arraycopy(data, 0, msg.buf, msg.index, data.length);
    msg.index += data.length;
  }

/**
 * This operation implements BER encoding of an OID and adds it to the
 * SnmpMSgBuffer.
 *
 * @param   msg   SnmpMsgBuffer in which the encoded results are placed
 * @param   tag    BER encoded Tag to be written into SnmpMsgBuffer
 * @param   oid   OID to be BER encoded and added to the SnmpMsgBuffer
 * @see     #getOIDlength
 * @see com.syrerio.snmp.data.OID
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws SnmpEncodeException Encode Error
 */


  public static void asnEncodeOid(SnmpMsgBuffer msg, byte tag, long[] oid) throws SnmpEncodeException {
    // A null OID is written as a zero-length value, which asnDecodeOid reads back as 0.0.
    if(oid == null) { asnEncodeNull(msg, tag); return; }
    if(oid[0] > 2 || (oid[1] > 39 && oid[1] <= 1))
      throw new SnmpEncodeException("Illegal OID! Shrink...");
    // Folds the first two arcs into one sub-identifier in the caller's array. The array is
    // restored after the copy below. If asnEncodeHeader throws, the restore is not reached.
    oid[1] += oid[0] * 40;
    int len = 0, i = 1, ind = 0, m = 0;
    long n = 0;
    // Estimates bytes in 8-bit steps from index 1, since the first two arcs are now one value.
    for(; i < oid.length; i++)
      if(oid[i] < 255) len++;
      else if(oid[i] < 65535) len += 2;
      else if(oid[i] < 16777215) len += 3;
      else if(oid[i] < 4294967295L) len += 4;
      else if(oid[i] < 1099511627775L) len += 5;
      else if(oid[i] < 281474976710655L) len += 6;
      else if(oid[i] < 72057594037927935L) len += 7;
      else len += 8;

    len++;

    // the sub-identifiers are written backwards into a scratch buffer
    byte[] tmp = new byte[len+len];
    // Sub-identifiers are written last first, so they end up in order at the high end of tmp. tmp
    // is twice the estimate, because a value needing n bytes at 8 bits needs at most 2n at 7 bits.
    ind = (len+len)-1;
    len = 0;
    for(i = oid.length-1; i >= 1; i--) {
      m = 1; n = oid[i];
      while(ind >= 0) {
        // Low 7 bits are written first. Every byte but the last in wire order gets the
        // continuation bit: 311 becomes 82 37.
        tmp[ind] = (byte)(n & 127L);
        n >>= 7L;
        if(m > 1) tmp[ind] |= 128;
        ind--;
        if(n == 0) break;
        m++;
      }
      // m counts the bytes of this sub-identifier, so len ends as the exact encoded length.
      len += m;
    }
    asnEncodeHeader(msg, tag, len);
    // ind stops one before the first written byte, hence the +1.
    System.arraycopy(tmp, ind + 1, msg.buf, msg.index, len);
    oid[1] -= oid[0] * 40;
    msg.index += len;

    tmp = null;
 } // asnEncodeOid

/**
 * This operation implements BER encoding of an Object and writes it
 * into the given SnmpMsgBuffer.
 *
 * @param msg SnmpMsgBuffer to hold the BER encoded data.
 * @param value Object to be BER encoded.
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws SnmpEncodeException Encode Error.
 */

public static void asnEncodePrimitive(SnmpMsgBuffer msg, Serializable value) throws SnmpEncodeException {
 	// Gauge, Counter and TimeTicks are cut to their low 32 bits, which asnEncodeUInt writes as
 	// unsigned. Types not listed, such as Counter64 and Opaque, write nothing and raise no error.
 	if(value instanceof Integer) asnEncodeInt(msg, INTEGER_TAG, ((Integer)value).intValue());
	else if(value instanceof OctetString)
        	asnEncodeOctetString(msg, OCTET_TAG, ((OctetString)value).value);
	else if(value instanceof Gauge)
        	asnEncodeUInt(msg, GAUGE_TAG, (int)((Gauge)value).getValue());
	else if(value instanceof Counter)
        	asnEncodeUInt(msg, COUNTER_TAG, (int)((Counter)value).getValue());
	else if(value instanceof TimeTicks)
        	asnEncodeUInt(msg, TIMETICKS_TAG, (int)((TimeTicks)value).getValue());
	else if(value instanceof IPAddress)
        	asnEncodeOctetString(msg, IPADDRESS_TAG, ((IPAddress)value).getBytes());
	else if(value instanceof Null) asnEncodeNull(msg, NULL_TAG);
	else if(value instanceof OID) asnEncodeOid(msg, OID_TAG, ((OID)value).value);
	else if(value instanceof NoSuchObject) asnEncodeNull(msg, NOSUCHOBJECT_TAG);
	else if(value instanceof NoSuchInstance) asnEncodeNull(msg, NOSUCHINSTANCE_TAG);
	else if(value instanceof EndOfMibView) asnEncodeNull(msg, ENDOFMIBVIEW_TAG);
 }

/**
 * This method will write the BER encoded UNSIGNED int to the given
 * SnmpMsgBuffer.
 *
 * @param   msg   SnmpMsgBuffer in which the encoded results are placed
 * @param   tag    BER encoded Tag to be written into SnmpMsgBuffer
 * @param   uin   Unsigned integer to be BER encoded and added to the SNMPMsgBuffer
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws SnmpEncodeException Encode Error
 */

  public static void asnEncodeUInt(SnmpMsgBuffer msg, byte tag, int uin) throws SnmpEncodeException {
    int mask = 0xFF800000; // These are used for unsigned compare
    int sign = 0x80000000; // And to get the extra byte (sign bit) on!
    int i = 4;
    // Shrinks while the top nine bits are zero, as in asnEncodeInt.
    while(i > 1 && (mask & uin) == 0) { i--; mask >>>= 8; sign >>>= 8; }
    // A value with its top bit set, such as 0xFFFFFFFF, gets a fifth byte so it reads back
    // unsigned: 00 FF FF FF FF.
    if((uin & sign) != 0) i++;
    int len = i;
    asnEncodeHeader(msg, tag, i);
    // Big-endian; with five bytes the leading one is the zero shifted in by >>>.
    while(i-- > 0) { msg.buf[msg.index+i] = (byte) (uin&255); uin >>>= 8; }
    msg.index += len;
  }

/**
 * This method is used to read in the length component of the BER
 * encoded data contained within the provided SnmpMsgBuffer.
 * <p>
 * msg.index is not moved; msg.lenLen and msg.len are set.
 *
 * @param   msg    The SnmpMsgBuffer read for the T,L data.
 * @return  The length of the data in the SnmpMsgBuffer.
 * @see com.syrerio.snmp.SnmpMsgBuffer
 * @throws  SnmpDecodeException Decode error.
 */

  public static int asnReadLen(SnmpMsgBuffer msg) throws SnmpDecodeException {
    // msg.index is not moved; callers add lenLen themselves.
    int i = msg.index;
    // 0x80 alone announces the indefinite form.
    if(msg.buf[i] == -128)
      throw new SnmpDecodeException("Indefinite Length not supported");
    if((msg.buf[i] & 0x80) == 0) { // short form - most common
      msg.lenLen = 1;
      msg.len = (int) ((byte) (msg.buf[i] & 127));
      return msg.len;
    }
    // In the long form, lenLen counts the 0x8n byte plus n length bytes, so 82 01 00 gives lenLen
    // 3.
    msg.lenLen = (msg.buf[i] & 127) + 1;
    i++;
    // At most four length bytes are allowed, and all must lie inside the buffer.
    if(msg.lenLen > 5 || msg.lenLen > msg.buf.length - i + 1)
      throw new SnmpDecodeException("Length of len too big ("+msg.lenLen+")");
    int totlen = 0;
    // 82 01 00 reads as 256.
    for(int limit = msg.index + msg.lenLen - 1; i <= limit; i++)
      totlen = (totlen << 8) | (((int) (msg.buf[i])) & 255);
    msg.len = totlen;
    return totlen;
  }

/**
 * This method verifies the need for authentication in the given
 * V3SessionInfo.
 *
 * @param secInfo Structure used to manage the data used during V3 security sessions.
 */
public static boolean authenticationRequired(V3SessionInfo secInfo) {
	// Bit 0x01 of msgFlags is the authentication flag. The reportable flag 0x04 is set in
	// encode_header.
	if ((secInfo.msgFlags & 0x01) != 0)	return true;
	else
		return false;
	}

  /**
   * Calculate length of the varbind list for the supplied PDU.
   * GET and GETNEXT varbinds are counted with a NULL value.
   * @return int length of the encoded varbind list
   * @param pdu PDU containing the varbindlist to calculate the length of
   * @see SnmpPDU
  */
  public static int calculate_vb_length(SnmpPDU pdu){

    SnmpVarBind snmpVarBind;
    int vb_length=0;
    int ml_length;
    int l_length;
    int limit = ((SnmpMetaPDU)pdu).varBindList.size();

		// GET and GETNEXT values are sent as NULL, so only the OID and two bytes for NULL are
		// counted.
		if (pdu.operation == 0 || pdu.operation == 1) // GET, GETNEXT
		{
	    for (int i=0; i<limit; i++){
	      snmpVarBind = (SnmpVarBind) pdu.varBindList.elementAt(i);
	      ml_length = getOIDlength(snmpVarBind);
	      // The OID's TLV (1 + length bytes + content) plus NULL (2). An 8-byte OID such as
	      // 1.3.6.1.2.1.1.1.0 gives 8+3+1 = 12.
	      ml_length += 3 + SnmpBERlength.size(ml_length);

	      // Adds the varbind SEQUENCE tag and length: 12 becomes 14.
	      vb_length += ml_length + 1 +SnmpBERlength.size(ml_length);
	    }
	  }
	else {

		for (int i=0; i<limit; i++){
		  snmpVarBind = (SnmpVarBind) pdu.varBindList.elementAt(i);
		  // getBERlength caches the lengths in the varbind on first use.
		  l_length = getBERlength(snmpVarBind);
		  vb_length += l_length + 1 +SnmpBERlength.size(l_length);
		  }
		}// else

	  return vb_length;

	}




   /**
    * Compute the length (BER) of the supplied SnmpV3SecParams
    * @param s the encoded data
    * @return length
    */
   private static int computeInnerLen(SnmpV3SecParams s) {
    // Each OCTET STRING counts as 2 + content. The count is exact only while every field is under
    // 128 bytes and so takes a one-byte length.
    int len = 2 + s.messageEngineId.length     // 04 vale
            + 2 + s.messageUser.getUserName().length  // 04 vale
            + 2 + s.messageMAC.length          // 04 vale
            + 2 + (s.messageIV==null?0:s.messageIV.length)  // 04 vale
            + computeLen(s.messageTimers);     // 02 vale, 02 vale
    return len;
  }

   /**
    * Compute the encoding length of this SnmpV3SecParams parameter
    * @param s
    * @return BER encoded length of this SnmpV3SecParams parameter
    */
   public static int computeLen(SnmpV3SecParams s) {
  	  int len = computeInnerLen(s);
  	  return len;
  }

  /**
   * Compute the encoding length of this timer parameter
   * @param timers
   * @return length
   */
  public static int computeLen(SnmpV3Timers timers) {
    // With forced zero, the engine time is 0 and a fixed 6 bytes is returned: two INTEGERs with
    // one value byte each. This holds only while localBoots fits in one byte.
    if(timers.forceZero) {
      timers.messageEngineTime = 0;
      return 6;
    }
    // Side effect: sets messageEngineTime to the seconds since localEngineTime, which encodeTimers
    // then writes. Boots 1 and 300 s give 4 + 1 + 2 = 7.
    timers.messageEngineTime = (int) ((System.currentTimeMillis()/1000L) - timers.localEngineTime);
    return 4 + intLength(timers.localBoots) + intLength(timers.messageEngineTime);
  }


	private static void decode(SnmpPDU pdu, byte[] buffer, int messageLength){

	        int index =0;
		// Any exception is caught and printed, so the PDU comes back filled only up to the failing
		// field.
		try{
			// If the message does not start with a SEQUENCE, version and community are skipped and
			// the PDU tag is read at offset 0.
			if (buffer[index] == SEQUENCE_TAG){
			  index++;
			  index += SnmpBERlength.size(buffer,index);
			  // The version must be a one-byte INTEGER (02 01 v); its value byte is taken
			  // directly.
			  if (buffer[index] == INTEGER_TAG ) {
				((SnmpMetaPDU)pdu).version = buffer[index+2];
				index+=3;
			  } else
		      		decodeError("RequestID is not tagged as an Integer",index,buffer, messageLength);

			  if (buffer[index] == OCTET_TAG)       {
				((SnmpMetaPDU)pdu).communityString =
				  new OctetString(
						  buffer,
						  index + 2,
						  SnmpBERlength.decode(buffer,index + 1));
				index += nextField(buffer,index);
			  } else {
			     	// No community and a version other than 0 means this is not an SNMPv1 message.
			     	if (((SnmpMetaPDU)pdu).version != 0) {
		    		 throw new SnmpWrongVersion("Version 1 PDU contains version : "+ ((SnmpMetaPDU)pdu).version);
		   		} else
		      		decodeError("CommunityName is not tagged as an OctetString",index,buffer, messageLength);
		    	}

				}
			// PDU type tag
			byte type = buffer[index];
			// Only GET, GETNEXT, SET and RESPONSE are known here; anything else, traps included,
			// is marked 7.
			switch(type){

		  		case GET_TAG:
					pdu.operation = 0; // GET
					break;
		  		case GETNEXT_TAG:
					pdu.operation = 1; // GETNEXT
					break;
		  		case SET_TAG:
					pdu.operation = 3; // SET
					break;
		  		case RESPONSE_TAG:
					pdu.operation = 2; // RESPONSE
					break;
			        default:
					pdu.operation = 7;
					break;
			}

			index++; // skip the PDU tag and length
			index += SnmpBERlength.size(buffer,index);
			if (buffer[index] == INTEGER_TAG)     {
				// decode_int takes any short-form length, so request ids of up to four bytes
				// decode.
				pdu.requestId = decode_int(buffer,index);
				index += nextField(buffer,index);
			} else
		      		decodeError("RequestID is not tagged as an Integer",index,buffer, messageLength);

			if (buffer[index] == INTEGER_TAG)     {
				// The error status is read as a single value byte, so it must be a one-byte
				// INTEGER.
				pdu.errorStatus = buffer[index+2];
				index+= 3;
			} else
		      		decodeError("ErrorStatus is not tagged as an Integer",index,buffer, messageLength);

			if (buffer[index] == INTEGER_TAG)     {
				// A one-byte error index is read directly; longer ones go through decode_int.
				if (buffer[index+1] == 1){
					pdu.errorIndex = buffer[index+2];
					index+=3;
				} else {
					pdu.errorIndex = decode_int(buffer,index);
					index += nextField(buffer,index);
				}
			} else
				decodeError("ErrorIndex is not tagged as an Integer",index,buffer, messageLength);

			// LIST
			((SnmpMetaPDU)pdu).varBindList = decode_varBindList(buffer,index,messageLength);

		} catch (Exception e){
			e.printStackTrace();
			}
	}


	private static void decodeError(String mess, int offset, byte[] buffer, int len) throws SnmpDecodeException {
	  SnmpDecodeException e = new SnmpDecodeException(mess + " at location "+offset + " - it contains "+ Hex.toString(buffer[offset]) + " total PDU length = " + len);
	  // Dumps the first len bytes, or the whole buffer when the length is unknown (-1), and only
	  // then throws.
	  if (len > 0 )
	  	System.out.println(Hex.toString(buffer,0,len));
	  else
	  	System.out.println(Hex.toString(buffer));
	  throw e;
	}




  /**
   * Assigns a SnmpPDU object with information decoded from the supplied buffer
   * of BER data.
   * @return a SnmpPDU object decoded from the BER data
   */

	public static SnmpPDU decodePDU(byte[] buffer){
		SnmpPDU pdu = new SnmpPDU();

		// -1 means no known length, so a decode error dumps the whole buffer.
		decode(pdu, buffer, -1);

		return pdu;
	}


	public static SnmpPDU decodePDU(byte[] buffer, int messageLength){
		SnmpPDU pdu = new SnmpPDU();

		decode(pdu, buffer, messageLength);

		return pdu;
	}

  /**
   * Assigns a SnmpTrap object with information decoded from the supplied buffer
   * of BER data.
   * @return a SnmpTrap object decoded from the BER data
   */

	public static SnmpTrap decodeTrap(byte[] buffer){
		SnmpTrap trap = new SnmpTrap();
		int index = 0;

		// Every malformed field throws a bare Exception that is caught below; the trap is returned
		// filled up to that point.
		try {
			if (buffer[index] == SEQUENCE_TAG){
				index++;
				index += SnmpBERlength.size(buffer,index);
				if (buffer[index] == INTEGER_TAG ) {
			      		trap.version = buffer[index+2];
			     			index+=3;
		      		} else throw new Exception();

				if (buffer[index] == OCTET_TAG)       {
					trap.communityString =
			 			 new OctetString(
				    				buffer,
							        index + 2,
							        SnmpBERlength.decode(buffer,index + 1));
					index += nextField(buffer,index);
				} else throw new Exception();
		    	}

			// PDU type tag
			byte type = buffer[index];

			// Only the SNMPv1 trap PDU is accepted.
			if(type != V1_TRAP_TAG) throw new Exception();
			index++; // OID
			index += SnmpBERlength.size(buffer,index);
			if(buffer[index] == OID_TAG)	{
				trap.enterprise = new OID(decode_OID(buffer,index),true);
				index += nextField(buffer,index);
			} else throw new Exception();

			if(buffer[index] == IPADDRESS_TAG) {
			  	// The address is read from the bytes after the tag and length.
			  	trap.agentAddr = new IPAddress(buffer,index + 2);
				index += nextField(buffer,index);
			} else throw new Exception();
			if (buffer[index] == INTEGER_TAG)     {
				if (buffer[index+1] == 1){
					trap.genericTrap = buffer[index+2];
					index+=3;
				} else {
					trap.genericTrap = decode_int(buffer,index);
					index += nextField(buffer, index);
				}
			} else throw new Exception();

			if (buffer[index] == INTEGER_TAG)     {
				if (buffer[index+1] == 1){
					trap.specificTrap = buffer[index+2];
					index+=3;
				} else {
					trap.specificTrap = decode_int(buffer,index);
					index += nextField(buffer, index);
				}
			} else throw new Exception();

			if(buffer[index] == TIMETICKS_TAG){
				// decode_long keeps a 32-bit unsigned value positive when it is sent with a
				// leading zero byte.
				trap.timeStamp = new TimeTicks(decode_long(buffer,index));
				index += nextField(buffer,index);
			} else throw new Exception();

			if(buffer[index] == SEQUENCE_TAG) {
				trap.varBindList = new Vector();
			  	// End offset of the whole list, so the loop stops at the list boundary rather than
			  	// the buffer end.
			  	int varBindListEnd = index + nextField(buffer, index);
				index++;
				index += SnmpBERlength.size(buffer, index);
				while(index < varBindListEnd) {
					if(buffer[index] == SEQUENCE_TAG) {
						index++;
						index += SnmpBERlength.size(buffer, index);
						long[] longArray = decode_OID(buffer, index);
						OID oid = new OID(longArray, true);
						index += nextField(buffer, index);
                                        	Serializable value = decode_snmp_var(buffer, index);
                                        	index += nextField(buffer, index);
                                        	SnmpVarBind varBind = new SnmpVarBind(oid, value);
                                        	trap.varBindList.addElement(varBind);
					} else throw new Exception();
				}
			} else throw new Exception();

		} catch(Exception e) {
			e.printStackTrace();
		}
		return trap;
	}




  // SNMP Version 2 decoding...

	protected static SnmpV2PDU decodeV2PDU(byte[] buffer, int messageLength){
		int index=0;
		SnmpV2PDU pdu = new SnmpV2PDU();

		// Same layout as SNMPv1 up to the community; the PDU itself is read by decode_V2_pdu.
		// Failures are printed and a partial PDU is returned.
		try {
			if (buffer[index] == SEQUENCE_TAG){
		  		index++;
		  		index += SnmpBERlength.size(buffer,index);
		   		if  (buffer[index] == INTEGER_TAG ) {
					((SnmpMetaPDU)pdu).version = buffer[index+2];
					index+=3;
		    		} else {decodeError("SNMP V2 - RequestID must be tagged as an Integer",index,buffer, messageLength);}

		   		if (buffer[index] == OCTET_TAG)       {
		    			((SnmpMetaPDU)pdu).communityString =
		      		new OctetString(
		      			buffer,
		      			index + 2,
		      			SnmpBERlength.decode(buffer,index + 1));
		    			 index += nextField(buffer,index);
		  		} else { decodeError("SNMP V2 -communityString must be tagged as an OctetString",index,buffer, messageLength); }
			}

		// 0xAx -PDU
			decode_V2_pdu(pdu, buffer, index, messageLength);
		} catch (Exception e){
			e.printStackTrace();
		}
	return pdu;
	}


  // SNMP Version 3 decoding...


	/**
	 *
	 * @return the v3pdu
	 */
	public static SnmpV3PDU decodeV3PDU (byte[] buff, int messageLength, SnmpV3Session sess) {
		// The overloads differ in argument order; all reach the private method.
		return decodeV3PDU(buff,sess,messageLength);
	}


	/**
	 *
	 * @return the v3pd
	 */
	public static SnmpV3PDU decodeV3PDU (byte[] buff,  SnmpV3Session sess) {
		return decodeV3PDU(buff,sess, -1);
	}



	/**
	 * this is the real decodeV3PDU method
	 * @return SnmpV3PDU
	 */

	private static  SnmpV3PDU decodeV3PDU (byte[] buffer, SnmpV3Session sess, int messageLength) {
		SnmpV3PDU pdu = new SnmpV3PDU();

		int index=0;
		byte msgFlags = 0;
		int msgSecurityModel = 0;
		SnmpMsgBuffer msg = null;
		SnmpV3Priv privEngine = null;
		boolean dumpPDU = false;
		V3SessionInfo sessionInfo = (V3SessionInfo)sess.securityInfo;


		// Every failure, refused authentication included, is caught below. The caller gets the PDU
		// as far as it was decoded.
		try{

			// first TAG
			if  (buffer[index] == SEQUENCE_TAG){
				index++;
			} else {
				System.out.println("SnmpV3PDU:Error in buffer: index="+index+", char="+buffer[index]);
				throw new Exception();
			}


			// second TAG + real length
			int realLength = index + SnmpBERlength.decode(buffer,index);
			realLength += SnmpBERlength.size(buffer,index);
			// Trims to the outer SEQUENCE and drops anything after it. For 30 82 01 00, this is 1
			// + 256 + 3 = 260 bytes.
			byte[] trimmed = new byte[realLength];
			System.arraycopy(buffer,0,trimmed,0,realLength);
			buffer = trimmed;
			index += SnmpBERlength.size(buffer,index);

			//INTEGER - TAG and real data on PDU version (3)
			if  (buffer[index] == INTEGER_TAG) {
				((SnmpMetaPDU)pdu).version = buffer[index+2];
				// Only version 3 is accepted here.
				if (((SnmpMetaPDU)pdu).version != 3 ) throw new Exception("Wrong version");
				index+=3;
			} else
				decodeError("SnmpV3 - version must be tagged as an Integer",index,buffer, messageLength);


   		// Now we have Sequence - TAG - SEQUENCE is messageGLobalData

			if (buffer[index] == SEQUENCE_TAG) {
				index++;
				index += SnmpBERlength.size(buffer,index);

			// first Integer is messageId
				if (buffer[index] == INTEGER_TAG) {
					pdu.msgID = decode_int(buffer,index);
					index += nextField(buffer,index);
				} else
					decodeError("SnmpV3 - messageID must be tagged as an Integer",index,buffer, messageLength);

			// Second Integer is MessageMaxSize
				if (buffer[index] == INTEGER_TAG) {
					pdu.msgMaxSize = decode_int(buffer,index);
					index += nextField(buffer,index);
				} else
					decodeError("SnmpV3 - messageMaxSize must be tagged as an Integer",index,buffer, messageLength);

			// third is an Octet STRING - we need the RAW char from it though.
				if (buffer[index] == OCTET_TAG) {
					// msgFlags is the single value byte of a one-byte OCTET STRING (04 01 flags).
					msgFlags = buffer[index+2];
					index += 3;
				 }  else
					decodeError("SnmpV3 - messageFlags must be tagged as an OctetString",index,buffer, messageLength);

			// Fourth is an Integer - messageSecurityModel
				if (buffer[index] == INTEGER_TAG) {
					msgSecurityModel = decode_int(buffer,index);
					index += nextField(buffer,index);
				} else
					decodeError("SnmpV3 - messageSecurityModel must be tagged as an Integer",index,buffer, messageLength);
			}// DONE WITH GLOBAL DATA
			else
				decodeError("SnmpV3 - messageGlobalData must be tagged as a Sequence",index,buffer, messageLength);

			// *********************************************************************************************
			// NOW WE PROCESS THE Sec. PARAMS
			// These are a SEQUENCE wrapped in an OCTET STRING.
			// *********************************************************************************************

			if (buffer[index] == OCTET_TAG) {
				msg = new SnmpMsgBuffer(buffer);
				// skip the OCTET STRING tag and length wrapping the parameters
				index = 1 + index + SnmpBERlength.size(buffer,index);
				// msg shares the trimmed buffer; decodeV3SecParams starts at the inner SEQUENCE.
				msg.index = index;

				pdu.msgSecurityParameters = decodeV3SecParams(msg);

				// index still points at the inner SEQUENCE. Stepping over it lands past the OCTET
				// STRING, because that OCTET STRING wraps nothing else.
				index += nextField(buffer,index);
				// Reportable (0x04) marks an incoming request, checked against this engine's
				// global state in SnmpAPI. Otherwise it is a response, checked against the
				// session.
				if ((msgFlags & (0x04)) != 0) {
					// reportable flag set: incoming request


					if(SnmpV1API.isTracing())
						SnmpV1API.trace("SnmpV3PDU:decoding message - indication");

					byte[] msgeid = pdu.msgSecurityParameters.getMessageEngineId();
					byte[] loceid = SnmpAPI.localEngineId;

					// The message's engine id must equal SnmpAPI.localEngineId byte for byte.
					if (!matchByte(msgeid, loceid) ) {
						System.out.println("SnmpV3PDU:decoding message - does not match localEngineID");
						SnmpAPI.unknownEngineIds++;
						throw new Exception("Expected id:\n0x" + Hex.toString(SnmpAPI.localEngineId) + " got:\n0x" + Hex.toString(pdu.msgSecurityParameters.getMessageEngineId()));
					} else System.out.println("SnmpV3PDU:decoding message - matches localEngineID");

					User u = pdu.msgSecurityParameters.getMessageUser();
					// Usm.fetchUser gives null for a user it does not know.
					if(u==null){
						SnmpAPI.unknownUserNames++;
						throw new Exception("Unknown user Name");
					}

					// The session's flags, not the message's, decide whether the digest is
					// checked.
					if ( authenticationRequired( sessionInfo ) ) {

						if ( SnmpV1API.isTracing())
							SnmpV1API.trace("SnmpV3PDU: authentication required on incoming indication");

						// match digests
						if( ! SnmpAPI.authEngine.isAuthentic(pdu.msgSecurityParameters, msg) ) {
							SnmpAPI.wrongDigests++;
							throw new Exception("Mesasge digest did not match:reportable message");
						}
					}
					else
						if ( SnmpV1API.isTracing())
							SnmpV1API.trace("SnmpV3PDU: authentication NOT required on incoming indication");

					// Requests are decrypted with the global privacy engine.
					privEngine = SnmpAPI.privEngine;
				}
				else     // not reportable - response
				{

					if(SnmpV1API.isTracing())
						SnmpV1API.trace("SnmpV3PDU:decoding message - response");

					  if ( authenticationRequired( sessionInfo ) ) {

							if ( SnmpV1API.isTracing()) {
								SnmpV1API.trace("SnmpV3PDU: authentication required on incoming non-reportable thing");
							}

							// only validate if the message has been wrapped with authentication
							// and authentication is required for the session.

							if (  ( msgFlags & (0x01) ) != 0 )  {
								// Responses are checked with the session's engine and timers.
								if ( ! sessionInfo.authEngine.isAuthentic(pdu.msgSecurityParameters, msg, sessionInfo.localTimers) ) {
									SnmpAPI.wrongDigests++;
									throw  new Exception("Message digest did not match:non-reportable message");
								}
							}
							else {
								// Marks the PDU to be printed after the catch below.
								dumpPDU = true;
								System.out.println("SnmpV3PDU:session required Auth, message not authenticated by sender....");
								throw new Exception("Session requires authentication, message not authenticated by sender");
							}
					  	} // end req'd auth...
						else
						 	if ( SnmpV1API.isTracing())
								SnmpV1API.trace("SnmpV3PDU: authentication NOT required on incoming non-reportable thing");

					// Responses are decrypted with the session's privacy engine.
					privEngine = sessionInfo.privEngine;

				 }  // end non-indication
			}	 else
					decodeError("SnmpV3 - messageSecurityParameters must be tagged as a Sequence",index,buffer, messageLength);


				// encrypted scoped PDU is carried in an OCTET STRING
				if (buffer[index] == OCTET_TAG) {
					if ( SnmpV1API.isTracing())
						SnmpV1API.trace("SnmpV3PDU: data contained in OCTET - decoding");
					index++;
					int dataLen = SnmpBERlength.decode(buffer,index);
					index += SnmpBERlength.size(buffer, index);
					try {
					  // The ciphertext is the dataLen bytes from index. decrypt works on msg.buf,
					  // and decoding continues at the same index in it.
					  msg.index = index;
					  msg.len = dataLen;
			  		  privEngine.decrypt(pdu.msgSecurityParameters, msg);
				  	  buffer = msg.buf;
				    } catch (Exception se) {
				   	    System.out.println("SnmpV3PDU: Security ERROR - handle please...");
					    System.out.println("Exception is : "+se.toString());
					    se.printStackTrace();
						// Prints the whole buffer for diagnosis before rethrowing.
						msg.index = 0; msg.len = msg.buf.length;
						SnmpAsn1.prettyPrint ( msg, 0, msg.len ) ;
						throw(se);
						}
				}
				else if (buffer[index] == SEQUENCE_TAG) {
					if ( SnmpV1API.isTracing())
						SnmpV1API.trace("SnmpV3PDU: data contained in SEQUENCE - not decoding");
				}
				else
 					decodeError("SnmpV3 - messageData must be tagged as a Sequencei or an OctetString",index,buffer, messageLength);


				if (buffer[index] == SEQUENCE_TAG) {
					index++;
					index +=  SnmpBERlength.size(buffer,index);

				} else
					throw new Exception();

				if (buffer[index] == OCTET_TAG) {
					int dataBegin =  index +1 + SnmpBERlength.size(buffer,index);
					// contextEngineID is kept; the context name below is skipped.
					pdu.contextEngineID = new OctetString(buffer, dataBegin, SnmpBERlength.decode(buffer, index + 1));
				index += nextField(buffer,index);
				} else throw new Exception("Buffer doesn't point at OCTET STRING (cEnId)  buf["+index+"]=0x"+Hex.toString(buffer[index]));


				if (buffer[index] == OCTET_TAG) {
					int dataBegin =  index + 1 + SnmpBERlength.size(buffer,index);
					// contextName is decoded but not kept
					new OctetString(buffer,dataBegin,SnmpBERlength.decode(buffer, index + 1));
					index += nextField(buffer,index);
				} else throw new Exception("expecting OCTET_TAG, got "+buffer[index]);


			// 0xAx -PDU
			decode_V2_pdu(pdu, buffer, index, -1);

		   	  } catch (Exception uee){
			System.out.println("SnmpV3PDU: error in decode");
			uee.printStackTrace();

			}

	if ( dumpPDU ) {
		try {
			System.out.println("Error encountered decoding SnmpV3PDU:\n" + pdu.toString());
		}catch(Exception e) { System.out.println("Error occured during decode. op="+pdu.operation); }
	}


        // 7 is REPORT in decode_V2_pdu's codes. Reports are only printed, apart from
        // NotInTimeWindow.
        if (pdu.operation == 7 ) { // REPORT
	    System.out.println("Received REPORT PDU to decode");
	    SnmpVarBind v = pdu.firstVarBind();
	    if (v != null) {
	        OID oid = v.get_oid();
	        if (oid != null) {
		    if (oid.equals(SnmpV3PDU.unsupportedSecLevels))
		        System.out.println("SnmpV3PDU: Report indicates UnsupportedSecLevel");
		    else if (oid.equals(SnmpV3PDU.notInTimeWindows)) {
		        System.out.println("SnmpV3PDU: Report indicates NotInTimeWindow");
			// Adopts the sender's boots and time from the report, so the session's next message
			// falls in its time window.
			SnmpV3Timers mt = pdu.msgSecurityParameters.getMessageTimers();
			System.out.println("Resetting timers: old value for sesssion="+
				((SnmpV3SecParams)sessionInfo.securityData).getMessageTimers().toString()+
				" message values="+mt.toString());
			((SnmpV3SecParams)sessionInfo.securityData).setMessageTimers(new SnmpV3Timers(mt.getEngineBoots(), mt.getEngineTime()));
		    }
		    else if (oid.equals(SnmpV3PDU.unknownUserNames))
		        System.out.println("SnmpV3PDU: Report indicates UnknownUserName");
		    else if (oid.equals(SnmpV3PDU.unknownEngineIDs))
		        System.out.println("SnmpV3PDU: Report indicates UnknownEngineId");
		    else if (oid.equals(SnmpV3PDU.wrongDigests))
		        System.out.println("SnmpV3PDU: Report indicates WrongDigest");
		    else if (oid.equals(SnmpV3PDU.decryptionErrors))
		        System.out.println("SnmpV3PDU: Report indicates DecryptionError");
		    else
		        System.out.println("SnmpV3PDU: Unknown varbind in Report : " + oid.toString());
		}
	    }
	}

	return pdu;
	}


	/**
	 * Convert a byte array contained in msg buffer to a V3 SecParams object
	 * @param msg the SnmpMsgBuffer to convert
	 * @return SnmpV3SecParams newly created SnmpV3SecParam
	 * @throws SnmpDecodeException  Decode Error
	 * @see SnmpV3SecParams
	 */

	public static SnmpV3SecParams decodeV3SecParams(SnmpMsgBuffer msg) throws SnmpDecodeException {

		SnmpV3SecParams sec = new SnmpV3SecParams();

		if(msg == null) throw new SnmpDecodeException("No msg buffer?!");
		sec.msg = msg;

		// Leaves msg.index on the first field inside the SEQUENCE.
		byte tag = asnDecodeHeader(msg);
		if ( tag != SEQUENCE_TAG ) {
			System.out.println("error ecoding secparm = tag = "+ tag);
			throw new SnmpDecodeException("Sec.Param's bad encoding");
		}

		if (msg.peek() != SnmpAsn1.OCTET_TAG)
		throw new SnmpDecodeException("Sec.Param EngineId bad encoding");
		// Fields come in USM order: engine id, boots and time, user name, MAC, IV. Each is checked
		// by its tag first.
		sec.messageEngineId = SnmpAsn1.asnDecodeOctetString(msg);
		sec.messageTimers = decodeV3Timers(msg);
		if (msg.peek() != SnmpAsn1.OCTET_TAG)
		throw new SnmpDecodeException("Sec.Param userName bad encoding");
		byte[] username = SnmpAsn1.asnDecodeOctetString(msg);
		// Null for an unknown user; decodeV3PDU then refuses reportable messages.
		sec.messageUser = Usm.fetchUser(username);
		if (msg.peek() != SnmpAsn1.OCTET_TAG)
		throw new SnmpDecodeException("Sec.Param MAC bad encoding");

		// Offset of the MAC bytes in msg.buf, assuming a one-byte length, that is, a MAC under 128
		// bytes.
		sec.macOffset = msg.index + 2; // offset of the MAC data
		sec.messageMAC = SnmpAsn1.asnDecodeOctetString(msg);
		if (msg.peek() != SnmpAsn1.OCTET_TAG)
		throw new SnmpDecodeException("Sec.Param cryptoIV bad encoding");
		sec.messageIV = SnmpAsn1.asnDecodeOctetString(msg);
		return sec;
	}


	/**
	 * Convert a byte array contained in msg buffer to a V3 Timers object
	 * @param msg the SnmpMsgBuffer to convert
	 * @return SnmpV3Timers newly created SnmpV3Timers
	 * @see SnmpV3Timers
	 */
	public static SnmpV3Timers decodeV3Timers(SnmpMsgBuffer msg) {
		SnmpV3Timers timers = new SnmpV3Timers();

		// A missing INTEGER leaves the field as SnmpV3Timers set it; no error is raised.
		if(msg.buf[msg.index] == INTEGER_TAG) {
		  timers.messageBoots = decode_int(msg.buf,msg.index);
		  msg.index += nextField(msg.buf, msg.index);
		}

		if(msg.buf[msg.index] == INTEGER_TAG) {
		  timers.messageEngineTime = decode_int(msg.buf,msg.index);
		  msg.index += nextField(msg.buf, msg.index);
		}

		// The local values are not carried in the message, so they start at 0.
		timers.localBoots = 0;
		timers.localEngineTime = 0;

		return timers;
	}


	private static long[] decode_OID(byte[] BERbuffer, int startindex) {
		// startindex moves from the tag to the length.
		startindex++;
	  	int length = SnmpBERlength.decode(BERbuffer, startindex);
	  	startindex += SnmpBERlength.size(BERbuffer, startindex);
		// Starts at 2 because the first content byte holds two arcs. Each later byte with the high
		// bit clear ends one more sub-identifier.
		int numsubids = 2;
		int limit = length + startindex;
		for(int i = 1+startindex; i < limit; i++) {
			if(BERbuffer[i] >= 0) numsubids++;
		}
		long[] value = new long[numsubids];

	  	// 43 (0x2B) is 1.3, the usual prefix; other first bytes are split by 40.
	  	if(BERbuffer[startindex] == 43){
      	 		value[0] = 1; value[1] = 3;
	    	} else {
	      	 	value[0] = BERbuffer[startindex]/40;
  		     	value[1] = BERbuffer[startindex]%40;
   		 }

		startindex++;
		for(int i=2;i<numsubids;i++){
	  		// A non-negative byte is a whole sub-identifier. Otherwise bytes are gathered until
	  		// one has the high bit clear: 82 37 gives 311.
	  		if(BERbuffer[startindex] >= 0) {
	    			value[i] = BERbuffer[startindex++];
	  		} else {
	    			value[i] = 0;
	    			do {
					value[i]= (value[i] << 7) + (BERbuffer[startindex] & 127);
	    			} while(BERbuffer[startindex++] < 0);
	  		}
		}
	  return value;
	}

//SNMP v2 decode method

	private static SnmpV2PDU decode_V2_pdu(SnmpV2PDU pdu, byte[] buffer, int index, int messageLength) {
		// Failures are printed, not thrown; the PDU is returned as far as it was decoded.
		try {
		      // 0xAx -PDU
		      byte type = buffer[index];
		      // Codes match opType: 0 GET, 1 GETNEXT, 2 RESPONSE, 3 SET, 4 GETBULK, 5 INFORM, 6
		      // TRAP, 7 REPORT, and 99 for anything else.
		      switch(type){

			case GET_TAG:
			      pdu.operation = 0; // GET
			      break;
			case GETNEXT_TAG:
			      pdu.operation = 1; // GETNEXT
			      break;
			case GETBULK_TAG:
			      pdu.operation = 4; // GETBULK
			      break;
			case SET_TAG:
			      pdu.operation = 3; // SET
			      break;
			case RESPONSE_TAG:
			      pdu.operation = 2; // RESPONSE
			      break;
			case V2_TRAP_TAG:
			      pdu.operation = 6; // TRAP
			      break;
			case REPORT_TAG:
			      pdu.operation = 7; // REPORT
			      break;
			case INFORM_TAG:
			      pdu.operation = 5; // INFORM
			      break;
			default:
			      pdu.operation = 99;
			      break;
		      }


			  index++; // skip the PDU tag and length
			  index += SnmpBERlength.size(buffer,index);
			  if (buffer[index] == INTEGER_TAG)     {
				pdu.requestId = decode_int(buffer,index);
				index += nextField(buffer,index);
			  } else
		        	decodeError("SNMP V2 - RequestID must be tagged as an Integer",index,buffer, messageLength);


			  if (buffer[index] == INTEGER_TAG)     {
		       		// For GETBULK these two INTEGERs are nonRepeaters and maxRepetitions, in place
		       		// of error status and index.
		       		if(pdu.operation != 4) {
						// The error status is read as a single value byte, so it must be a
						// one-byte INTEGER.
						pdu.errorStatus = buffer[index+2];
						index += 3;
					}
					else if (buffer[index+1] == 1) {
						pdu.nonRepeaters = buffer[index+2];
						index += 3;
					}
					else {
						pdu.nonRepeaters = decode_int(buffer,index);
						index += nextField(buffer,index);
					}
			  } else
		        	decodeError("SNMP V2 - ErrorStatus/Non-Repeaters must be tagged as an Integer",index,buffer, messageLength);

			  if (buffer[index] == INTEGER_TAG)     {
					// A one-byte value is read directly; longer ones go through decode_int.
					if (buffer[index+1] == 1){
						if(pdu.operation != 4){
						  	pdu.errorIndex = buffer[index+2];
						}
						else pdu.maxRepetitions = buffer[index+2];
							index+=3;
					}
					else {
						if(pdu.operation != 4)
							pdu.errorIndex = decode_int(buffer,index);
						else
							pdu.maxRepetitions = decode_int(buffer,index);
						index += nextField(buffer,index);
					}
			  } else
				decodeError("SNMP V2 - ErrorIndex/Max-Repeaters must be tagged as an Integer",index,buffer, messageLength);

			  // LIST
			  ((SnmpMetaPDU)pdu).varBindList = decode_varBindList(buffer,index,messageLength);
	      } catch (Exception e){
		  e.printStackTrace();
	      }
	    return pdu;
	}

	/**
	 * index is on the tag. The length is read as a single byte, so only the short form (under 128)
	 * works.
	 */
	protected static int decode_int(byte[] buffer, int index){
		// Sign-extends from the first value byte: 02 02 FF 7F gives -129.
		int value = ( buffer[index+2] >= 0 ? 0 : -1);
		int startNum = index + 2;
    		int limit = buffer[(index + 1)] + startNum;
		for(int i = startNum; i < limit; i++){
      	 		value = (value << 8) | (((int)buffer[i]) & 0xff);
    		}
	  return value;
	}

    	private static long decode_long(byte[] buffer, int index){
		// Same as decode_int, into a long: 41 05 00 FF FF FF FF gives 4294967295, with the leading
		// zero keeping it positive.
		long value = ( buffer[index+2] >= 0 ? 0 : -1);
    		int startNum = index + 2;
    		int limit = buffer[(index + 1)] + startNum;
		for(int i = startNum; i < limit; i++){
      	 		value = (value << 8) | (((int)buffer[i]) & 0xff);
    		}
	  return value;
	}


  	private static Serializable decode_snmp_var(byte[] BERbuffer, int startindex){
		Serializable result = null;
	  	byte bt = BERbuffer[startindex];

  		if(bt == COUNTER_TAG) {
	  		result = new Counter(decode_long(BERbuffer, startindex));
  		} else if(bt == GAUGE_TAG){
	  		result = new Gauge(decode_long(BERbuffer, startindex));
  		} else if(bt == INTEGER_TAG){
	  		result = new Integer(decode_int(BERbuffer, startindex));
  		} else if(bt == COUNTER64_TAG){
	  		result = new Counter64(decode_long(BERbuffer, startindex));
  		} else if(bt == TIMETICKS_TAG){
	  		result = new TimeTicks(decode_long(BERbuffer, startindex));
  		} else if(bt == OCTET_TAG) {
                	// OCTET and Opaque lengths go through SnmpBERlength, so their long forms are
                	// read. The numeric types above take one length byte.
                	startindex++;
          		byte[] bytes = new byte[SnmpBERlength.decode(BERbuffer, startindex)];
          		System.arraycopy(BERbuffer,(startindex + SnmpBERlength.size(BERbuffer,startindex)), bytes, 0, bytes.length);
	  		result = new OctetString(bytes);
		} else if(bt == IPADDRESS_TAG){
	  		result = new IPAddress(BERbuffer,startindex + 2);
  		} else if(bt == OID_TAG){
	  		result = new OID(decode_OID(BERbuffer, startindex),true);
  		} else if(bt == NULL_TAG){
	  		result = nullInstance;
  		} else if(bt == NOSUCHOBJECT_TAG) {
	  		result = new NoSuchObject();
  		} else if(bt == NOSUCHINSTANCE_TAG) {
	  		result = new NoSuchInstance();
  		} else if(bt == ENDOFMIBVIEW_TAG) {
	  		result = new EndOfMibView();
  		} else if(bt == OPAQUE_TAG) {
	  		startindex++;
	  		byte[] bytes = new byte[SnmpBERlength.decode(BERbuffer, startindex)];
          		System.arraycopy(BERbuffer,(startindex + SnmpBERlength.size(BERbuffer,startindex)), bytes, 0, bytes.length);
	  		result = new Opaque(bytes);
		} else {
	  		// Unknown tags come back as the shared Null, which callers must not change.
	  		// decode_varBindList still steps over their bytes with nextField.
	  		result = nullInstance;
		}
	  return result;
	}


	private static Vector decode_varBindList(byte[] buffer, int index, int messageLength) throws Exception {
		if(buffer[index] == SEQUENCE_TAG) {
			Vector varBindList = new Vector();
		  	// End offset of the whole list, so the loop stops there rather than at the buffer end.
		  	int varBindListEnd = index + nextField(buffer, index);
			index++;
			index += SnmpBERlength.size(buffer, index);
			while(index < varBindListEnd) {
				if(buffer[index] == SEQUENCE_TAG) {
					index++;
					index += SnmpBERlength.size(buffer, index);
					long[] longArray = decode_OID(buffer, index);
					OID oid = new OID(longArray, true);
					// Steps over the OID's TLV, because decode_OID does not move index.
					index += nextField(buffer, index);
                                	Serializable value = decode_snmp_var(buffer, index);
                                	index += nextField(buffer, index);
                                	SnmpVarBind varBind = new SnmpVarBind(oid, value);
                                	varBindList.addElement(varBind);
				} else
		      			decodeError("Var Bind is not tagged as a Sequence",index,buffer, messageLength);
  			}
			return varBindList;
		} else
		       	decodeError("Var Bind List is not tagged as a Sequence",index,buffer, messageLength);
		// Not reached, since decodeError always throws; the return satisfies the compiler.
		return null;
	}


    /**
     * Diagnostic Method to dump a byte buffer
     * @param data byte [] to dump
     **/

  public static void dump(byte[] data) {
    // Sixteen bytes per row, each as unpadded hex (5, not 05), starting with a line break.
    for(int i = 0; i < data.length; i++) {
      if ((i % 16) == 0) {
        System.out.println();
      }
      System.out.print(Integer.toHexString(0xff & data[i]) + " ");
    }
  }

  /**
   * Encodes a SnmpPDU object into a ByteArray which is BER encoded for on the wire SNMP
   * comms.
   * @param pdu the PDU containing the data to encode
   * @return byte[] that contains the BER encoded PDU data
   */

  public static byte[] encode(SnmpPDU pdu) throws SnmpEncodeException {
    // Without session info, the PDU's own community is used.
    return encode(pdu, null);
  }

  /**
   * Encodes a SnmpPDU object into a ByteArray which is BER encoded for on the wire SNMP
   * comms, uses the Community Names from the supplied SessionInfo.
   * @param pdu the PDU containing the data to encode
   * @param secInfo the SessionInfo that may contain community name data
   * @return byte[] that contains the BER encoded PDU data
   * @see com.syrerio.snmp.SessionInfo
   */

  public static byte[] encode(SnmpPDU pdu, SessionInfo secInfo) throws SnmpEncodeException {

  int length = 0;

    OctetString useCommunityString;
    if (secInfo != null) {
      // SET uses the write community; every other operation uses the read one.
      if(pdu.operation == 3) useCommunityString = ((SessionInfoCommString)secInfo).setCommunityNameOctet; // SET
      else useCommunityString = ((SessionInfoCommString)secInfo).getCommunityNameOctet;
    }
    else useCommunityString = ((SnmpMetaPDU)pdu).communityString;

      // Lengths are summed inside out, each level adding its tag and length bytes. The buffer
      // below is sized exactly, so every length here must match what is written.
      length = calculate_vb_length(pdu);
    int varBindLen = length;
    // Example, one GET of 1.3.6.1.2.1.1.1.0: 14 bytes of varbinds give a list of 16. The three
    // one-byte INTEGERs below then make 25.
    length = length + 1 + SnmpBERlength.size(length);
    int limit = ((SnmpMetaPDU)pdu).varBindList.size();
    int reqLen = intLength(pdu.requestId);
    int statLen = intLength(pdu.errorStatus);
    int indexLen = intLength(pdu.errorIndex);
    length = length + 2 + reqLen;
    length = length + 2 + statLen;
    length = length + 2 + indexLen;

    int reqDataLen = length;
    // PDU tag and length: 25 becomes 27.
    length = length + 1 + SnmpBERlength.size(length);
    // Version INTEGER 02 01 00: 27 becomes 30.
    length = length + 3;
    int commLen = useCommunityString.value.length;
    length = length + 1 + SnmpBERlength.size(commLen);
    // Only a trace: community names of 128 bytes or more take a longer length field.
    if(SnmpBERlength.size(commLen) != 1)
  	System.out.println("CommunityNameLen != 1 -- actual is "+SnmpBERlength.size(commLen));
    // With community "public", 30 + 2 + 6 = 38 is the body of the outer SEQUENCE, giving 40 bytes
    // in all.
    length = length + commLen;

    int pduDataLen = length;
    length = length + 1 + SnmpBERlength.size(length);
    byte[] buffer = new byte[length];
    buffer[0] = SnmpAsn1.SEQUENCE_TAG;
    int index = 1;
    index = SnmpBERlength.encode(pduDataLen, buffer, index);
    buffer[index++] = INTEGER_TAG;
    buffer[index++] = 1;
    buffer[index++] = 0;         // Version 1
    buffer[index++] = OCTET_TAG;
    index = SnmpBERlength.encode(commLen, buffer, index);
    int i = 0;
    for(i = 0; i < commLen; i++) buffer[index++] = useCommunityString.value[i];

    buffer[index++] = opType[pdu.operation];
    index = SnmpBERlength.encode(reqDataLen, buffer, index);
    // Request ID
    buffer[index++] = INTEGER_TAG;
    index = SnmpBERlength.encode(reqLen, buffer, index);
    // Offset of the request id's value bytes in the buffer, kept in the PDU.
    pdu.requestIdPos = index;
    index = encodeInt(reqLen, pdu.requestId, buffer, index);
    // Error Status
    buffer[index++] = INTEGER_TAG;
    index = SnmpBERlength.encode(statLen, buffer, index);
    index = encodeInt(statLen, pdu.errorStatus, buffer, index);
    // Error Index
    buffer[index++] = INTEGER_TAG;
    index = SnmpBERlength.encode(indexLen, buffer, index);
    index = encodeInt(indexLen, pdu.errorIndex, buffer, index);

    // VarBind
    buffer [index++] = SEQUENCE_TAG;
    index = SnmpBERlength.encode(varBindLen, buffer, index);
    // Operations other than GET and GETNEXT send their values; GET and GETNEXT send NULL.
    if (pdu.operation != 0 && pdu.operation != 1) for (i = 0; i < limit; i++) { // not GET, GETNEXT
        buffer[index++] = SEQUENCE_TAG;
        SnmpVarBind vb = (SnmpVarBind) ((SnmpMetaPDU)pdu).varBindList.elementAt(i);
	int seqLen = getBERlength(vb);
        index = SnmpBERlength.encode(seqLen, buffer, index);
        index = encode_oid(buffer, index, vb.oid, vb.oidBERlength);
        index = encode_snmp_var(buffer, index, vb.variable, vb.varBERlength);
    } else for (i = 0; i < limit; i++) {
        buffer[index++] = SEQUENCE_TAG;
        SnmpVarBind vb = (SnmpVarBind) ((SnmpMetaPDU)pdu).varBindList.elementAt(i);
	int oidLen = getOIDlength(vb);
	// The OID's TLV plus 05 00, matching calculate_vb_length.
	int seqLen = oidLen + 1 + 1 + 1 + SnmpBERlength.size(oidLen);
        index = SnmpBERlength.encode(seqLen, buffer, index);
        index = encode_oid(buffer, index, vb.oid, vb.oidBERlength);
        buffer[index++] = NULL_TAG;
        buffer[index++] = 0;
    }

    return buffer;
  }


  /**
   * Builds a SNMP PAcket byte[] from a SnmpTrap.
   * @return byte[] that contains the BER encoded SnmpTrap
   * @param trap a SnmpTrap that will be encoded
   * @see com.syrerio.snmp.SnmpTrap
   * @see com.syrerio.snmp.SessionInfo
   */

  public static byte[] encode(SnmpTrap trap, SessionInfo securityInfo){

  int length = 0;
  int limit  = trap.varBindList.size();

  for (int i = 0; i < limit; i++) {
        SnmpVarBind vb = (SnmpVarBind) trap.varBindList.elementAt(i);
        int vbLength = getBERlength(vb);
        length = length + vbLength + 1 + SnmpBERlength.size(vbLength);
  }

  int varBindLen = length;
  length = length + 1 + SnmpBERlength.size(length);

  int entLen = trap.enterprise.getBERlength();
  // The agent address is always four bytes.
  int agentAddrLen = 4;
  int genericTrapLen = intLength(trap.genericTrap);
  int specificTrapLen = intLength(trap.specificTrap);
  int timeStampLen = getLongLength(trap.timeStamp.value);
  length = length + 2 + entLen;
  length = length + 2 + agentAddrLen;
  length = length + 2 + genericTrapLen;
  length = length + 2 + specificTrapLen;
  length = length + 2 + timeStampLen;

  int reqDataLen = length;
  length = length + 1 + SnmpBERlength.size(length);
  length = length + 3;
  int commLen = ((SnmpMetaPDU)trap).communityString.value.length;
  // The community is counted as 2 + length, so it must be under 128 bytes.
  length = length + 2 + commLen;
  int pduDataLen = length;
  length = length + 1 + SnmpBERlength.size(length);

  // This is the SEQUENCE of the message.
  // index points AFTER the outermost tag/len
  byte[] buffer = new byte[length];

    buffer[0] = SnmpAsn1.SEQUENCE_TAG;
    int index = 1;
    index = SnmpBERlength.encode(pduDataLen, buffer, index);
    buffer[index++] = INTEGER_TAG;
    buffer[index++] = 1;
    buffer[index++] = 0; // VERSION
    buffer[index++] = OCTET_TAG;
    index = SnmpBERlength.encode(commLen, buffer, index);
    for(int j = 0; j < commLen; j++) buffer[index++] = ((SnmpMetaPDU)trap).communityString.value[j];
    buffer[index++] = V1_TRAP_TAG;
    index = SnmpBERlength.encode(reqDataLen, buffer, index);
    // entLen is passed as the OID length, so encode_oid writes exactly what was counted.
    index = encode_oid(buffer, index, trap.enterprise, entLen);

    //IPADDRESS
    index = encodeIpAddressAndTag(trap.agentAddr.getIpAddress(), buffer, index);

    // Generic / Specific Trap Types

    buffer[index++] = INTEGER_TAG;
    index = SnmpBERlength.encode(genericTrapLen, buffer, index);
    index = encodeInt(genericTrapLen, trap.genericTrap, buffer, index);
    buffer[index++] = INTEGER_TAG;
    index = SnmpBERlength.encode(specificTrapLen, buffer, index);
    index = encodeInt(specificTrapLen, trap.specificTrap, buffer, index);

    // Timestamp

    buffer[index++] = TIMETICKS_TAG;
    // encode_long writes the length byte itself, after the tag written above.
    index = encode_long(buffer,index,timeStampLen, trap.timeStamp.value);

    // VARBINDS

    // This is a SEQUENCE OF OIDS

    buffer[index++] = SEQUENCE_TAG;
    index = SnmpBERlength.encode(varBindLen, buffer, index);

    // SEQUENCE OF SEQUENCE OF

    for (int i = 0; i < limit; i++) {
	     buffer[index++] = SEQUENCE_TAG;
	     SnmpVarBind vb = (SnmpVarBind) trap.varBindList.elementAt(i);
	     int seqLen = getBERlength(vb);
	     index = SnmpBERlength.encode(seqLen, buffer, index);
	     index = encode_oid(buffer, index, vb.oid, vb.oidBERlength);
	     index = encode_snmp_var(buffer, index, vb.variable, vb.varBERlength);
     }

    return buffer;
}


  // V3 ENCODING ---------------------------------------------------------------------------------------

   /**
    * Encode a V3 SNMP message into an encrypted byte[] from the SnmpPDU and
    * inforamtion stored in the SessionInfo
    * @param pdu the SnmpV3PDU to encode
    * @param  securityInfo
    * @return byte[] that represents the V3 message
    * @see SessionInfo
    */

    public static byte[] encode(SnmpV3PDU pdu, SessionInfo securityInfo)
        throws SnmpEncodeException
    {
  	int length = 0;
  	int vb_length = 0;
	V3SessionInfo secData = (V3SessionInfo)securityInfo;
	SnmpMsgBuffer msg = null;
        // Lengths are summed inside out as in encode(SnmpPDU): the scoped PDU first, then global
        // data, security parameters and the outer SEQUENCE.
        vb_length = calculate_vb_length(pdu);
	length = vb_length;
	length += (1 + SnmpBERlength.size(vb_length));


	int requestIdLen = SnmpAsn1.intLength(pdu.requestId);
	int intOneLen;
	int intTwoLen;
	// GETBULK puts nonRepeaters and maxRepetitions where the error status and index go.
	if(pdu.operation != 4){ // not GETBULK
		intOneLen = SnmpAsn1.intLength(pdu.errorStatus);
		intTwoLen = SnmpAsn1.intLength(pdu.errorIndex);
		}
	else {
		intOneLen = SnmpAsn1.intLength(((SnmpV2PDU)pdu).nonRepeaters);
		intTwoLen = SnmpAsn1.intLength(((SnmpV2PDU)pdu).maxRepetitions);
		}
	length = length + 2 + requestIdLen;
	length = length + 2 + intOneLen;
	length = length + 2 + intTwoLen;
	int pduDataLen = length;
	length = length + 1 + SnmpBERlength.size(length);

    /* scoping length build */

	int contextEngineIdLen = secData.engineID.value.length;
	// Each context field is counted as 2 + length, so it must be under 128 bytes.
	length = length + 2 + contextEngineIdLen;
	int contextNameLen = secData.contextName.value.length;
	length = length + 2 + contextNameLen;
	int scopedPDUdataLen = length;
	length = length + 1 + SnmpBERlength.size(length);
	// the message ID defaults to the request ID
	if(pdu.msgID == 0x00)pdu.msgID = pdu.requestId;
	int msgIDlen = intLength(pdu.msgID);
	int msgGlobalDataLen = 0;
	msgGlobalDataLen = msgGlobalDataLen + 2 + msgIDlen;
	int msgMaxSizeLen = intLength(pdu.msgMaxSize);
	msgGlobalDataLen = msgGlobalDataLen + 2 + msgMaxSizeLen;
	msgGlobalDataLen = msgGlobalDataLen + 3; //3 is const... Type + 1 + value
	int msgSecurityModel = 0;
	msgSecurityModel = secData.msgSecurityModel;
	int msgSecurityModelLen = intLength(msgSecurityModel);
	msgGlobalDataLen = msgGlobalDataLen + 2 + msgSecurityModelLen;
        int msgSecurityParametersLen;
	// Held to the end of encoding: computeLen rewrites the timers in the shared security
	// parameters, and the lengths, header and MAC must all use one state.
	synchronized(secData.securityData) {
            msgSecurityParametersLen = computeLen((SnmpV3SecParams)secData.securityData);
            msgSecurityParametersLen += 1 + SnmpBERlength.size(msgSecurityParametersLen);

	  if (secData.encryptionRequired()) {
	    if ( SnmpV1API.isTracing() ) SnmpV1API.trace("SnmpV3PDU: building a message where encryption is required");

	    // Scratch buffer for the plaintext scoped PDU, 8 bytes longer than its length.
	    msg = new SnmpMsgBuffer(length + 8);
	    msg.index = encode_scoped_pdu(pdu, msg.buf, msg.index, secData, scopedPDUdataLen, contextEngineIdLen, contextNameLen, pduDataLen, requestIdLen, intOneLen, intTwoLen, vb_length);
	    // msg.len tells the privacy engine how many plaintext bytes from offset 0 to encrypt.
	    msg.len = length;
	    msg.index = 0;
	    try {
	    	secData.privEngine.encrypt((SnmpV3SecParams)secData.securityData, msg);
	    } catch(Exception eUri){
	    	System.err.println(eUri.getMessage());
	    	eUri.printStackTrace();
	    	throw new SnmpEncodeException("Encryption failed: " + eUri.getMessage());
	    }
	    // returns a msgBuffer with the encrypted data and len set
	    length = msg.len;
	    // After encrypt, msg.len is the ciphertext length; the OCTET STRING tag and length around
	    // it are added here.
	    length += (1 + SnmpBERlength.size(length));

	    // the security parameters may have changed during encryption
            msgSecurityParametersLen = computeLen((SnmpV3SecParams)secData.securityData);
            msgSecurityParametersLen += 1 + SnmpBERlength.size(msgSecurityParametersLen);

	    length += msgGlobalDataLen + (1 + SnmpBERlength.size(msgGlobalDataLen)) +
                msgSecurityParametersLen + (1 + SnmpBERlength.size(msgSecurityParametersLen)) +
                3; //(version tag(1) + len(1) + value(1) length

	    int msgDataLen = length;
	    length = length + 1 + SnmpBERlength.size(length);
	    // build the header and copy the encrypted data behind it
	    SnmpMsgBuffer msgOut = new SnmpMsgBuffer(length);
	    // The header ends with the security parameters, and the encrypted OCTET STRING follows
	    // right after them.
	    encode_header(pdu, msgOut, (SnmpV3SecParams)secData.securityData, secData.msgSecurityModel, secData.msgFlags, msgDataLen, msgGlobalDataLen, msgIDlen, pdu.msgID, msgMaxSizeLen, pdu.msgMaxSize, msgSecurityModelLen,msgSecurityParametersLen);
	    asnEncodeHeader(msgOut, OCTET_TAG, msg.len);
	    System.arraycopy(msg.buf, 0, msgOut.buf, msgOut.index, msg.len);
	    msgOut.index += msg.len;
	    msg = msgOut;

	  } else {
	    if ( SnmpV1API.isTracing() ) SnmpV1API.trace("SnmpV3PDU: building a message where encryption is NOT is required");
	    // Same sum without encryption: the scoped PDU follows the header as a plain SEQUENCE.
	    length += msgGlobalDataLen + (1 + SnmpBERlength.size(msgGlobalDataLen)) +
                msgSecurityParametersLen + (1 + SnmpBERlength.size(msgSecurityParametersLen)) +
                3; //(version tag(1) + len(1) + value(1) length
	    int msgDataLen = length;
	    length = length + 1 + SnmpBERlength.size(length);
	    byte[] buffer = new byte[length];

            msg = new SnmpMsgBuffer(length);
	    encode_header(pdu, msg, (SnmpV3SecParams)secData.securityData, secData.msgSecurityModel, secData.msgFlags, msgDataLen, msgGlobalDataLen, msgIDlen, pdu.msgID, msgMaxSizeLen, pdu.msgMaxSize, msgSecurityModelLen,msgSecurityParametersLen);
	    int index = msg.index;
	    msg.index = encode_scoped_pdu(pdu, msg.buf, msg.index, secData, scopedPDUdataLen, contextEngineIdLen, contextNameLen, pduDataLen, requestIdLen, intOneLen, intTwoLen, vb_length);
	  }

	// The MAC is computed last, over the finished message, with its field zeroed first.
	if (authenticationRequired(secData) ) {

		if ( SnmpV1API.isTracing() ) SnmpV1API.trace("SnmpV3PDU:building a nessage where authentication is required.");

		if(secData != null) {
			try {
				((SnmpV3SecParams)secData.securityData).zeroizeMAC();
				secData.authEngine.generateMAC((SnmpV3SecParams)secData.securityData, msg);
			} catch (Exception er) {
				System.err.println("SnmpV3PDU: failed ot authenticate and letting the message fly!");
				System.err.println(er.getMessage());
				er.printStackTrace();
			}
		}
		else
		if(pdu.msgSecurityParameters != null) {
			try {
				SnmpV3Auth auth = Usm.createAuthEngine((pdu.msgSecurityParameters.getMessageUser()).getAuthProtocol());
				auth.generateMAC((SnmpV3SecParams)secData.securityData, msg);
			} catch (Exception er) {
				System.err.println("SnmpV3PDU: failed ot authenticate and letting the message fly!!!!!!!!!!!!!!");
				System.err.println(er.getMessage());
				er.printStackTrace();
			}
		}
		else
			System.out.println("SnmpV3PDU:security info required to build V3 message.");
	} else {
		if ( SnmpV1API.isTracing() ) SnmpV1API.trace("SnmpV3PDU:Building a message where authentication is not required.");
		}// end of pdu auth checking
	}

	return msg.buf;
    } // encode (V3)




   /**
    * Writes the complete V3 security parameter sequence into an already built
    * MsgBuffer. The MAC is written zeroed.
    * @return offset of the MAC value in the buffer
    */
	public static int encode(SnmpV3SecParams parms, SnmpMsgBuffer msg) throws SnmpEncodeException {
		// The MAC goes out as zeros. It is filled in place at the returned offset once the whole
		// message exists.
		parms.zeroizeMAC();
		// computeInnerLen also updates the engine time that encodeTimers writes below.
		int len = computeInnerLen(parms);
    		parms.msg = msg;
    		asnEncodeHeader(msg, SEQUENCE_TAG, len);
    		asnEncodeOctetString(msg, OCTET_TAG, parms.messageEngineId);
    		encodeTimers(parms.messageTimers, msg);
    		asnEncodeOctetString(msg, OCTET_TAG, parms.messageUser.getUserName());
		// Offset of the MAC bytes, assuming a one-byte length, that is, a MAC under 128 bytes.
		parms.macOffset = msg.index + 2; // offset of the MAC data
    		asnEncodeOctetString(msg, OCTET_TAG, parms.messageMAC);
    		asnEncodeOctetString(msg, OCTET_TAG, parms.messageIV);
    		return parms.macOffset;

	}


  /**
   * Writes the low BERlength bytes of val big-endian, with the arithmetic shift carrying the sign:
   * -129 in two bytes is FF 7F. BERlength normally comes from intLength(val).
   */
  protected static int encodeInt(int BERlength, int val, byte[] buf, int index){
    int i = 0;
    int bitshift = ((BERlength - 1) * 8);
    while(i < BERlength){
      buf[index++] = (byte) (val >> bitshift);
      i++;
      bitshift -= 8;
    }
    return index;
  }

  private static int encodeIpAddressAndTag(String address, byte[] buffer, int index) {
	// Always four bytes. Needs at least four dot-separated decimal parts, each cut to its low 8
	// bits.
	buffer[index++]=IPADDRESS_TAG;
	buffer[index++]=4;
	StringTokenizer strtok= new StringTokenizer(address, ".");
	String s;

	s=strtok.nextToken();
	buffer[index++]=(byte)Integer.parseInt(s);
	s=strtok.nextToken();
	buffer[index++]=(byte)Integer.parseInt(s);
	s=strtok.nextToken();
	buffer[index++]=(byte)Integer.parseInt(s);
	s=strtok.nextToken();
	buffer[index++]=(byte)Integer.parseInt(s);
	return index;
  }

  /**
   * Encode the supplied parameter and write it into the supplied SnmpMsgBuffer
   * @param timers the SnmpV3Timers to encode
   * @param msg the msg to receive the encoded data
   * @return end position in the msg buffer
   * @see com.syrerio.snmp.SnmpMsgBuffer
   */

  public static int encodeTimers(SnmpV3Timers timers,
				    SnmpMsgBuffer msg){
    // Writes localBoots and the messageEngineTime set by computeLen(SnmpV3Timers), so that must
    // run first.
    msg.buf[msg.index++] = INTEGER_TAG;
    msg.index = SnmpBERlength.encode(intLength(timers.localBoots),
			    		msg.buf, msg.index);
    msg.index = encodeInt(intLength(timers.localBoots),
                               timers.localBoots, msg.buf,
			       msg.index);

    msg.buf[msg.index++] = INTEGER_TAG;
    msg.index = SnmpBERlength.encode(intLength(timers.messageEngineTime),
			    		msg.buf, msg.index);
    msg.index = encodeInt(intLength(timers.messageEngineTime),
                               timers.messageEngineTime, msg.buf,
			       msg.index);

    return msg.index;
  }

  public static byte[] encodeV2PDU(SnmpV2PDU pdu, SessionInfo secInfo) throws SnmpEncodeException {
	  int index = 0;
	  OctetString useCommunityString;
	  // secInfo must be a SessionInfoCommString; SET takes the write community.
	  if(pdu.operation == 3) useCommunityString = ((SessionInfoCommString)secInfo).setCommunityNameOctet; // SET
	  else useCommunityString = ((SessionInfoCommString)secInfo).getCommunityNameOctet;

	  int length = 0;
	  int vb_length;

	  vb_length = calculate_vb_length(pdu);
	  length = length + vb_length;
	  length = length + 1 + SnmpBERlength.size(vb_length);

  // REquest ID
	  int requestIdLen = SnmpAsn1.intLength(((SnmpPDU)pdu).requestId);
	  length = length + 2 + requestIdLen;

  	  int intOneLen;
  	  int intTwoLen;

	  if(pdu.operation != 4){ // not GETBULK
		intOneLen = SnmpAsn1.intLength(((SnmpPDU)pdu).errorStatus);
		intTwoLen = SnmpAsn1.intLength(((SnmpPDU)pdu).errorIndex);
	  } else {
		intOneLen = SnmpAsn1.intLength(pdu.nonRepeaters);
		intTwoLen = SnmpAsn1.intLength(pdu.maxRepetitions);
	  }

	  length = length + 2 + intOneLen;
	  length = length + 2 + intTwoLen;

	  int pduDataLen = length;
	  length = length + 1 + SnmpBERlength.size(length);
	  // Version INTEGER 02 01 01.
	  length = length + 3;
	  int commLen = useCommunityString.value.length;
	  // The community is counted as 2 + length, so it must be under 128 bytes.
	  length = length + 2 + commLen;
	  int totalDataLen = length;
	  length = length + 1 + SnmpBERlength.size(length);
	  byte[] buffer = new byte[length];
	  buffer[index++] = SnmpAsn1.SEQUENCE_TAG;

	  index = SnmpBERlength.encode(totalDataLen,buffer,index);
	  buffer[index++] = INTEGER_TAG;
	  buffer[index++] = 1;
	  buffer[index++] = 1;          // Version 2
	  buffer[index++] = OCTET_TAG;

	  index = SnmpBERlength.encode(commLen,buffer,index);
      	  for(int i = 0; i < commLen; i++)
		buffer[index++] = useCommunityString.value[i];

	  index = encode_V2_pdu(pdu, buffer, index, pduDataLen, requestIdLen,intOneLen,intTwoLen,  vb_length);
	  return buffer;
  }


  //V2 encoding method


	private static int encode_V2_pdu(SnmpV2PDU pdu, byte[] buffer, int index, int pduDataLen, int requestIdLen, int intOneLen, int intTwoLen, int vb_length) {
		    // opType maps the operation code to its PDU tag.
		    buffer[index++] = opType[pdu.operation];
		    index = SnmpBERlength.encode(pduDataLen, buffer, index);
		    // Request ID
		    buffer[index++] = INTEGER_TAG;
		    index = SnmpBERlength.encode(requestIdLen, buffer, index);
		    index = encodeInt(requestIdLen, pdu.requestId, buffer, index);
		    // Non-Repeaters / Max-Repetitions for GETBULK
			if (pdu.operation == 4) {

				buffer[index++] = INTEGER_TAG;
				index = SnmpBERlength.encode(intOneLen, buffer, index);
				index = encodeInt(intOneLen, pdu.nonRepeaters, buffer, index);
				buffer[index++] = INTEGER_TAG;
				index = SnmpBERlength.encode(intTwoLen, buffer, index);
				index = encodeInt(intTwoLen, pdu.maxRepetitions, buffer, index);
				}
			else {
				// Error Status
				buffer[index++] = INTEGER_TAG;
				index = SnmpBERlength.encode(intOneLen, buffer, index);
				index = encodeInt(intOneLen, ((SnmpPDU)pdu).errorStatus, buffer, index);
			    // Error Index
				buffer[index++] = INTEGER_TAG;
				index = SnmpBERlength.encode(intTwoLen, buffer, index);
				index = encodeInt(intTwoLen, ((SnmpPDU)pdu).errorIndex, buffer, index);
				  }
		    	// VarBind
			    buffer[index++] = SEQUENCE_TAG;
			    index = SnmpBERlength.encode(vb_length, buffer, index);
		    	int limit = ((SnmpMetaPDU)pdu).varBindList.size();
			    // GET, GETNEXT and GETBULK carry NULL values whatever the varbind holds.
			    if (pdu.operation == 0 || pdu.operation == 1 || pdu.operation == 4) for (int i = 0; i < limit; i++) { // GET, GETNEXT, GETBULK
		      		buffer[index++] = SEQUENCE_TAG;
		      		SnmpVarBind vb = (SnmpVarBind) ((SnmpMetaPDU)pdu).varBindList.elementAt(i);
				int oidLen = getOIDlength(vb);
				int seqLen = oidLen + 1 + 1 + 1 + SnmpBERlength.size(oidLen);
		      		index = SnmpBERlength.encode(seqLen, buffer, index);
		      		index = encode_oid(buffer, index, vb.oid, vb.oidBERlength);
		      		buffer[index++] = NULL_TAG;
		      		buffer[index++] = 0;
			    } else for (int i = 0; i < limit; i++) {
		      	    buffer[index++] = SEQUENCE_TAG;
		      	    SnmpVarBind vb = (SnmpVarBind) ((SnmpMetaPDU)pdu).varBindList.elementAt(i);
				int seqLen = getBERlength(vb);
		      	    index = SnmpBERlength.encode(seqLen, buffer, index);
		      	    index = encode_oid(buffer, index, vb.oid, vb.oidBERlength);
		      	    index = encode_snmp_var(buffer, index, vb.variable, vb.varBERlength);
			    }
		    return index;
	 }


    // All called from within encode(V3)
    private static int encode_header (SnmpV3PDU pdu, SnmpMsgBuffer msg, SnmpV3SecParams securityInfo, int msgSecurityModel, byte msgFlags, int msgDataLen,int msgGlobalDataLen, int msgIDlen, int msgID, int msgMaxSizeLen, int msgMaxSize, int msgSecurityModelLen, int msgSecurityParametersLen) throws SnmpEncodeException {

	// Outer SEQUENCE; msgDataLen covers everything after its header.
	msg.buf[msg.index++] = SEQUENCE_TAG;
	msg.index = SnmpBERlength.encode(msgDataLen, msg.buf, msg.index);

// version 3
	msg.buf[msg.index++] = INTEGER_TAG;
	// Version 3 as a one-byte INTEGER.
	msg.buf[msg.index++] = 1;
	msg.buf[msg.index++] = 3;

// Now the GlobalData
	msg.buf[msg.index++] = SEQUENCE_TAG;
	msg.index = SnmpBERlength.encode(msgGlobalDataLen, msg.buf, msg.index);
	msg.buf[msg.index++] = INTEGER_TAG;
	msg.index = SnmpBERlength.encode(msgIDlen, msg.buf, msg.index);
	msg.index = encodeInt(msgIDlen, pdu.msgID, msg.buf, msg.index);
	msg.buf[msg.index++] = INTEGER_TAG;
	msg.index = SnmpBERlength.encode(msgMaxSizeLen, msg.buf, msg.index);
	msg.index = encodeInt(msgMaxSizeLen, pdu.msgMaxSize, msg.buf, msg.index);
 // messageFlags - reportable bit depends on the PDU type
	switch ( pdu.operation) {
		// Requests set the reportable flag so an error draws a report; answers and notifications
		// clear it. msgFlags is a copy, so the session's flags stay unchanged.
		case 0: // GET
		case 1: // GETNEXT
		case 3: // SET
		case 4: // GETBULK
		case 5: // INFORM
			/* set the reportable bit */
			msgFlags |= 0x04; break;
		case 2: // RESPONSE
		case 6: // TRAP
		case 7: // REPORT
			/* clear the reportable bit */
			msgFlags &= 0xFB; break;
		default:
			System.out.println("doing nothing with REPORTABLE BIT - what type of message is this anyway... "+pdu.operation);
			break;
			}
	msg.buf[msg.index++] = OCTET_TAG; // one byte octet string
	msg.buf[msg.index++] = 1;
	msg.buf[msg.index++] = msgFlags;

	msg.buf[msg.index++] = INTEGER_TAG;
	msg.index = SnmpBERlength.encode(msgSecurityModelLen, msg.buf, msg.index);
	msg.index = encodeInt(msgSecurityModelLen, msgSecurityModel, msg.buf, msg.index);

	int chk = msg.index;
	msg.buf[msg.index++] = OCTET_TAG;
	// msgSecurityParametersLen already includes the inner SEQUENCE's tag and length.
	msg.index = SnmpBERlength.encode(msgSecurityParametersLen, msg.buf, msg.index);
	int macIndex = 0;

	// The session's parameters take precedence; the PDU's own parameters are used only without
	// them.
	if(securityInfo != null)
		macIndex = encode(securityInfo, msg);
	else
		if(pdu.msgSecurityParameters != null) macIndex = encode(pdu.msgSecurityParameters, msg);
		else System.out.println("SnmpV3PDU:Cannot encode V3 message without security info.");

	// msg.len marks the end of the header, where the scoped PDU starts.
	msg.len = msg.index;
	return macIndex;
    }


	/**
	 * Writes the length byte, then BERlength value bytes big-endian. BERlength comes from
	 * getLongLength and is at most 9.
	 */
	private static int encode_long(byte[] BERbuffer, int startindex, int BERlength, long value){
		BERbuffer[startindex++] = (byte) BERlength;
		int i=0;
		int bitshift = ((BERlength - 1) * 8);
		while(i < BERlength) {
			// Java takes long shift counts mod 64, so value >> 64 would equal value. The 9-byte
			// form needs this explicit leading 00, and a negative value then goes out as its
			// unsigned 64-bit reading.
			BERbuffer[startindex++] = ( bitshift == 64 ? (byte)0 : (byte)((value >> bitshift) & 255L)); // leading zero byte for 9 byte lengths
			i++;
			bitshift -= 8;
		}
	  return startindex;
	}

  	private static int encode_oid(byte[] BERbuffer, int startindex, OID oid, int oidLen) {

  		BERbuffer[startindex++] = OID_TAG;

  		// oidLen must be the exact content length, normally from the OID's getBERlength.
  		startindex = SnmpBERlength.encode(oidLen, BERbuffer, startindex);


  		long[] value = oid.value;
  		int limit = value.length;

  		// The first two arcs share one byte, so 1.3 gives 43 (0x2B). This fits only while 40*first
  		// + second is under 128.
  		BERbuffer[startindex++] = (byte) ((value[0] * 40) + value[1]);

  		for(int i=2; i<limit;i++){
  			long val = value[i];
  			int bitshift;
  			if(val < 0){
  				bitshift = 49;
  			}
  			else if(val < 128){
  				BERbuffer[startindex++] = (byte)val;
  				continue;
  			}
  			else if(val < 16384){
  				// bitshift is 7 times the number of continuation bytes: 311 takes one, giving 82
  				// 37.
  				bitshift = 7;
  			}
  			else if(val < 2097152){
  				bitshift = 14;
  			}
  			else if(val < 268435456){
  				bitshift = 21;
  			}
  			else if(val < 34359738368L){
  				bitshift = 28;
  			}
  			else if(val < 4398046511104L){
  				bitshift = 35;
  			}
  			else if(val < 562949953421312L){
  				bitshift = 42;
  			}
  			else {
  				bitshift = 49;
  			}
  			while(bitshift > 0){
  				// The cast keeps the low 7 bits of the group plus the forced continuation bit.
  				BERbuffer[startindex++] = (byte)((val >>> bitshift) | 128L);
  				bitshift -= 7;
  			}
  			// The last byte has its high bit clear, which ends the sub-identifier.
  			BERbuffer[startindex++] = (byte)(val & 127L);

  		}
  		return startindex;
  	}

	/**
	 * Encode the Scoped Data portion of the SnmpV3PDU
	 * @param pdu
	 * @param buffer byte array which will hold the (byte) encoded data
	 * @param index offset in the byte array to place the encoded data
	 * @param sessionInfo contains session security and state information
	 * @param scopedPDUdataLen length of the scoped PDU data
	 * @param contextEngineIDlen
	 * @param contextNameLen
	 * @param pduDataLen
	 * @param requestIdLen
	 * @param vb_length
	 * @return (int) index to the end of the encoded data
	 * @see com.syrerio.snmp.V3SessionInfo
	 */
	private static int encode_scoped_pdu(SnmpV3PDU pdu, byte[] buffer, int index, V3SessionInfo sessionInfo, int scopedPDUdataLen, int contextEngineIDlen, int contextNameLen, int pduDataLen, int requestIdLen, int intOneLen, int intTwoLen, int vb_length){

  		// Scoped PDU: the context engine id and context name from the session, then the PDU.
  		buffer[index++] = SEQUENCE_TAG;
  		index = SnmpBERlength.encode(scopedPDUdataLen, buffer, index);

  		buffer[index++] = OCTET_TAG;
  		index = SnmpBERlength.encode(contextEngineIDlen, buffer, index);
  		for(int i = 0; i < contextEngineIDlen; i++) buffer[index++] = sessionInfo.engineID.value[i];

      		buffer[index++] = OCTET_TAG;
  		index = SnmpBERlength.encode(contextNameLen, buffer, index);
  		for(int i = 0; i < contextNameLen; i++) buffer[index++] = sessionInfo.contextName.value[i];

	        index = encode_V2_pdu(pdu, buffer, index, pduDataLen, requestIdLen, intOneLen,intTwoLen,vb_length);
  	  	return index;
	 }

  /**
   * Encode the supplied parameters and write it into the supplied buffer
   * @param variable the Serializable
   * @param buffer byte[] that contains the BER encoded representation of the Serializable
   * @param index current offset into the buffer to receive the encoded data
   * @param varLen the BER encoded length of the Serializable
   * @return end position in the byte array
   */

  private static int encode_snmp_var(byte[] buffer, int index, Serializable variable, int varLen) {
    // varLen must come from getVarLength for the same value. For Integer it is written as the
    // single length byte, so it is at most 4.
    if(variable instanceof Integer){
      buffer[index++] = INTEGER_TAG;
      buffer[index++] = (byte) varLen;
      int val = ((Integer)variable).intValue();
      int i = 0;
      int bitshift = ((varLen - 1) * 8);
      while(i < varLen){
        buffer[index++] = (byte) (val >> bitshift);
        i++;
        bitshift -= 8;
      }
    } else if(variable instanceof OctetString){
      byte[] bytes = ((OctetString)variable).value;
      buffer[index++] = OCTET_TAG;
      index = SnmpBERlength.encode(varLen,buffer,index);
      System.arraycopy(bytes,0,buffer,index,varLen);
      index += varLen;
    } else if(variable instanceof Gauge){
      buffer[index++] = GAUGE_TAG;
      long val = ((Gauge)variable).value;
      index = encode_long(buffer,index,varLen,val);
    } else if(variable instanceof TimeTicks){
      buffer[index++] = TIMETICKS_TAG;
      long val = ((TimeTicks)variable).value;
      index = encode_long(buffer,index,varLen,val);
    } else if(variable instanceof IPAddress){
      // Always 4 bytes; varLen is not used here.
      index=encodeIpAddressAndTag(((IPAddress)variable).getIpAddress(), buffer, index);
    } else if(variable instanceof Null){
      buffer[index++] = NULL_TAG;
      buffer[index++] = 0;
    } else if(variable instanceof Counter){
      buffer[index++] = COUNTER_TAG;
      long val = ((Counter)variable).value;
      index = encode_long(buffer,index,varLen,val);
    }
    else if(variable instanceof Counter64){
      buffer[index++] = COUNTER64_TAG;
      long val = ((Counter64)variable).value;
      index = encode_long(buffer,index,varLen,val);
    }
    else if(variable instanceof OID){
      index = encode_oid(buffer,index,(OID)variable,varLen);
    }
    else if(variable instanceof NoSuchObject){
      buffer[index++] = NOSUCHOBJECT_TAG;
      buffer[index++] = 0;
    }
    else if(variable instanceof NoSuchInstance){
      buffer[index++] = NOSUCHINSTANCE_TAG;
      buffer[index++] = 0;
    }
    else if(variable instanceof EndOfMibView){
      buffer[index++] = ENDOFMIBVIEW_TAG;
      buffer[index++] = 0;
    }
    else if(variable instanceof Opaque){
      byte[] bytes = ((Opaque)variable).value;
      buffer[index++] = OPAQUE_TAG;
      index = SnmpBERlength.encode(varLen,buffer,index);
      System.arraycopy(bytes,0,buffer,index,varLen);
      index += varLen;
    }
    return index;
  }

  /**
   * Calculate the encoding length of the supplied SnmpVarBind
   * @see com.syrerio.snmp.SnmpVarBind
   */

  public static int getBERlength(SnmpVarBind vb) {
    // Lengths are cached in the varbind, with 0 meaning not yet known. After changing the
    // variable, reset varBERlength to 0, or the old length is used.
    if (vb.oidBERlength == 0)
        getOIDlength(vb);
    // An 8-byte OID and Integer 5 give 8+1+1 + 1+1+1 = 13.
    int berLength = vb.oidBERlength + 1 +
        SnmpBERlength.size(vb.oidBERlength);
    if (vb.varBERlength == 0)
        getVarLength(vb);
    berLength += vb.varBERlength + 1 +
        SnmpBERlength.size(vb.varBERlength);
    return berLength;
  }




  /**
   * Determine the BER encoded length of a specific long
   * @param val the long to calculate the length for
   * @return the BER encoded length (using 128 boundaries)
   */
  public static int getLongLength(long val){
    // Negative values are written as unsigned 64-bit with a leading zero byte, hence 9.
    if (val < 0) return 9;
    // Each bound keeps the top bit of the first byte clear, so the value reads back positive: 200
    // takes 2 bytes, 00 C8.
    if (val < 128) return 1;
    if (val < 32768) return 2;
    if (val < 8388608) return 3;
    if (val < 2147483648L) return 4;
    if (val < 549755813888L) return 5;
    if (val < 140737488355328L) return 6;
    if (val < 36028797018963968L) return 7;
    if (val <= 9151314442816847872L) return 8; else return 9;
  }

  /**
   * Parses buffer and returns any V3 MessageId found in the BER data or returns -1.
   * @param buffer byte [] to parse
   **/
  protected static int getMessageId(byte[] buffer){
	// Gives -1 for anything other than a V3 message and for any parse error; decodeError's throw
	// is caught here.
	int index = 0;
	try{
		if (buffer[index] == SEQUENCE_TAG){
		  index++;
		  index += SnmpBERlength.size(buffer,index);
		  if(buffer[index] == INTEGER_TAG){
			  if(buffer[index+2] != 3)
				decodeError("MessageID only valid on V3 messages",index,buffer, -1);
			  index+=3;
		  } else
			decodeError("Version required for SNMP messages",index,buffer, -1);

		  if(buffer[index] == SEQUENCE_TAG){
			index++;
			index += SnmpBERlength.size(buffer,index);
			if(buffer[index] == INTEGER_TAG)
			  return decode_int(buffer,index);
			else
			  decodeError("MessageID is not tagged as an Integer",index,buffer, -1);
		  }
		}
	} catch (Exception e){
	    return -1;
	}
	return -1;
  }


  public static int getOIDlength(SnmpVarBind vb) {
    // Cached in the varbind, with 0 meaning not yet computed.
    if (vb.oidBERlength == 0) vb.oidBERlength = vb.oid.getBERlength();
    return vb.oidBERlength;
  }

    /**
   * Determine everything about the SnmpVarBind after the OID (VARIABLE length)
   * @see com.syrerio.snmp.SnmpVarBind
   */

  public static int getVarLength(SnmpVarBind vb) {
    if (vb.varBERlength == 0){
    	// Values of types not listed, such as Opaque, keep 0.
    	if(vb.variable instanceof Integer){
      	    int val = ((Integer)vb.variable).intValue();
	    if (val < 128 && val >= -128) vb.varBERlength = 1;
      	    else if (val < 32768 && val >= -32768) vb.varBERlength = 2;
            else if (val < 8388608 && val >= -8388608) vb.varBERlength = 3;
      	    else vb.varBERlength = 4;
    	  }
    	  else if(vb.variable instanceof OctetString) vb.varBERlength = ((OctetString)vb.variable).value.length;
    	  else if(vb.variable instanceof Gauge){
      	    long val = ((Gauge)vb.variable).value;
	    vb.varBERlength = getLongLength(val);
    	  }
    	  else if(vb.variable instanceof TimeTicks){
      	    long val = ((TimeTicks)vb.variable).value;
	    vb.varBERlength = getLongLength(val);
    	  }
    	  else if (vb.variable instanceof IPAddress) vb.varBERlength = 4;
    	  else if (vb.variable instanceof Null) vb.varBERlength = 0;
    	  else if(vb.variable instanceof Counter){
      	    long val = ((Counter)vb.variable).value;
	    vb.varBERlength = getLongLength(val);
    	  }
    	  else if(vb.variable instanceof Counter64){
      	    long val = ((Counter64)vb.variable).value;
	    vb.varBERlength = getLongLength(val);
    	  }
    	  else if (vb.variable instanceof OID)  vb.varBERlength = ((OID)vb.variable).getBERlength();
    	  else if (vb.variable instanceof NoSuchObject) vb.varBERlength = 0;
          else if (vb.variable instanceof NoSuchInstance) vb.varBERlength = 0;
          else if (vb.variable instanceof EndOfMibView) vb.varBERlength = 0;
    }
    return vb.varBERlength;
  }

  /**
   * Calculate the BER encoded length of the supplied int
   * @param i the int to calculate the Length of
   * @return the lengh of the encoded data
   */

  public static int intLength(int i) {
    // One byte covers -128..127; the result is the byte count passed to encodeInt.
    if (i < 128 && i >= -128) return 1;
    else if (i < 32768 && i > -32768) return 2;
    else if (i < 8388608 && i > -8388608) return 3;
    return 4;
  }

  /**
   * mStatic method to match byte[] comparisions
   * @param first byte [] to compare
   * @param second byte [] to compare
   * @return if equal returns true else false
   */

    static boolean matchByte(byte[] first, byte[] second) {
	// Two nulls do not match.
	if (first == null || second == null)
	    return false;
	if (first.length != second.length)
	    return false;
	for (int i = 0; i < first.length; i++)
	    if (first[i] != second[i])
		return false;
	return true;
    }

  /**
   * Returns the next encoding length of the ELement pointed to by index
   * @param buffer the BER encoded byte[]
   * @param index the offset to look up the next encoding element
   * @return next BER encoding field
   */
  protected static int nextField(byte[] buffer,int index){
    // Returns the whole element size: tag, length bytes and content.
    index++;
    int length;
    if(buffer[index] < 0){
      int length_of_length = buffer[index] & 0x7f;
      length = 0;
      for(int i = 0;i<length_of_length;i++){
	index++;
	length = (length << 8) | (((int)buffer[index]) & 0xff);
      }
      // Long form: 04 82 01 00 gives 256 + 2 + 2 = 260.
      length += 2 + length_of_length;
    } else length = 2 + buffer[index];
    // Short form: 02 01 05 gives 3.
    return(length);
  }


    // Prints the BER elements from msg.index up to elementEnd, nesting constructed ones.

   public static void prettyPrint (SnmpMsgBuffer msg, int indent, int elementEnd ) {
	if(msg.index>msg.buf.length) {
		System.err.println("prettyPrint: index beyond the buffer end!\n"+
		  "(b.index="+msg.index+" buf.length="+msg.buf.length+"\n");
		return;
	}
	else if (msg.index==msg.buf.length) return;

      	StringBuffer space = new StringBuffer();
      	for(int i = 0; i < indent; i++) space.append(" ");
      	String SPACE = space.toString();
      	int len;
	// Every level runs to the same elementEnd, so nesting shows only in the indent.
	while ( msg.index<elementEnd )
	try {
      		switch (msg.buf[msg.index]) {

        // New to SnmpV2

        	case NOSUCHOBJECT_TAG:
          		System.out.println(SPACE + "NoSuchObject");
          		asnDecodeNull(msg);
          		break;

       		case NOSUCHINSTANCE_TAG:
            		System.out.println(SPACE + "NoSuchInstance");
            		asnDecodeNull(msg);
            		break;

          	case ENDOFMIBVIEW_TAG:
            		System.out.println(SPACE + "EndOfMibView");
            		asnDecodeNull(msg);
            		break;

	  	case NULL_TAG:
	    		System.out.println(SPACE + "Null");
    			asnDecodeNull(msg);
	    		break;

        	case OID_TAG:
           		System.out.println(SPACE + "OID =" + new OID(asnDecodeOid(msg)).toString());
           		break;
            	case COUNTER_TAG:
              		System.out.println(SPACE + "Counter =" + asnDecodeUInt(msg));
              		break;
            	case GAUGE_TAG:
              		System.out.println(SPACE + "Gauge =" + asnDecodeUInt(msg));
              		break;
            	case TIMETICKS_TAG:
              		System.out.println(SPACE + "TIMETICKS =" + asnDecodeUInt(msg));
              		break;
           	case IPADDRESS_TAG:

              		System.out.println(SPACE + "IP Address =" + Hex.toString(asnDecodeOctetString(msg)));
              		break;
            	case INTEGER_TAG:
              		System.out.println(SPACE + "Int =" + asnDecodeInt(msg));
              		break;
		case OCTET_TAG:
			// Steps onto the length to print it, then back so asnDecodeOctetString sees the tag.
			msg.index++;
			System.out.print(SPACE + "OctetString [0x" + Integer.toHexString(asnReadLen(msg)) + "] =");
			msg.index--;
			System.out.println(Hex.toString(asnDecodeOctetString(msg)));

			break;
		case SEQUENCE_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "Sequence [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		case GET_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "GET" + " [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		case GETNEXT_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "GET NEXT" + " [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		case SET_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "SET" + " [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		case GETBULK_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "GET BULK" + " [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		case INFORM_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "Inform" + " [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		case RESPONSE_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "RESPONSE" + " [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		case REPORT_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "Report" + " [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		case V1_TRAP_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "V1 Trap" + " [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		case V2_TRAP_TAG:
			msg.index++;
			len = asnDecodeLen(msg);
			System.out.println(SPACE + "V2 Trap" + " [" + len + "]");
			prettyPrint(msg, indent + 2, elementEnd);
			break;
		// A zero byte with zero length ends this level, such as trailing zero bytes in a buffer.
		case 0:
			len = asnDecodeLen(msg);
			if (len == 0) return;
			break;
		default:
        		System.out.print(SPACE + msg.buf[msg.index] + " --- Huh?!");
	    		// Unknown elements are printed and then skipped by their length.
	    		asnDecodeHeader ( msg ) ;
	    		System.out.println ( " (len="+msg.len ) ;
	    		msg.index += msg.len;
            		break;
      		} // switch
	} catch (Exception e) { System.out.println ( "Error in parse:" ) ; e.printStackTrace ( ) ; }
	}

	/*
	 * Pretty-prints starting at the supplied offset and restores the
	 * buffer index afterwards.
	 */


	public static void uriPrettyPrint (SnmpMsgBuffer msg, int indent, int offset, int elementEnd)  {
		// msg.index is put back afterwards, so the caller's position is kept.
		int saveindex = msg.index;
		if(offset >= msg.buf.length) {
			System.err.println("prettyPrint: Offset beyond the buffer end!\n"+
			  "(offset="+offset+" buf.length="+msg.buf.length+"\n");
			return;
		}
		msg.index=offset;
		prettyPrint ( msg, indent, elementEnd ) ;
		msg.index = saveindex;
		return;
	}



} // end SnmpAsn1
