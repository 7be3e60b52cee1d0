package com.syrerio.core.orb.info;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.oid.OidRuntimeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An identity is the namespace id plus a (modifier, timestamp) pair. Both equality and the
 * serialized forms use exactly those three values.
 */
public class IdentityOid extends Oid implements java.io.Serializable {

  private long timestamp;
  private int modifier;
  private static java.util.Random generator = null;

  private static final String DELIM = "-";

  private static final java.lang.String COPYRIGHT =
        "\n" + 
        "Licensed Materials - Property of Acme Systems\n\n" + 
        "5698-TKS\n\n" + 
        "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

  private static final  String  sClassRevision = "$Revision: 1.0 $";

  private static final String MESSAGE_FILE = "com.syrerio.core.oid.tms.FNG_orb_msg";

  public IdentityOid() {
  }

  /**
   * Create a new identity within the given namespace.
   */
  protected IdentityOid(NamespaceOid nsi) {
    // the namespace stays the same always
    setNamespaceId(nsi.getNamespaceId());

    // set this up once per instance
    this.timestamp = System.currentTimeMillis();
    // The generator is static and seeded once, from the first instance's creation time. Every
    // later identity in the process draws from that same sequence.
    if (this.generator == null) {
      generator = new java.util.Random(timestamp);
    }

    // The modifier is kept non-negative so that the text form "modifier-timestamp" starts with a
    // digit rather than a minus sign.
    this.modifier = Math.abs(generator.nextInt());
  }

  /**
   * What kind of OID is this.
   */
  public short getType() {
    return 4;
  }

  /**
   * Are these two identities describing the same underlying value.
   */
  protected boolean templateEquals(Object obj) {

    if (!(obj instanceof IdentityOid)) {
      return false;
    }
    IdentityOid ident = (IdentityOid)obj;

    // The namespace id is compared along with both fields, so the same pair in a different
    // namespace counts as a different identity.
    return ((ident.getNamespaceId() == this.getNamespaceId()) &&
      (ident.modifier == this.modifier) &&
      (ident.timestamp == this.timestamp));
  }

  /**
   * Build an identity out of its "modifier-timestamp" string form.
   */
  protected void templateFromString(String stringform) {
    try {
      // The text is split on the first "-". For example, "12345-987654321" gives modifier 12345
      // and timestamp 987654321.
      int index = stringform.indexOf(DELIM);
      if (index == -1) {
        // Text with no delimiter and text whose numbers fail to parse both raise
        // OidRuntimeException, each under its own message key.
        throw new OidRuntimeException("INVALID_OID_INPUTSTREAM", MESSAGE_FILE);
      }
      modifier = Integer.parseInt(stringform.substring(0, index));
      timestamp = Long.parseLong(stringform.substring(index + 1));
    } catch (NumberFormatException nfe) {
      throw new OidRuntimeException("INVALID_STRING_FORMAT", MESSAGE_FILE);
    }
  }

  /**
   * What is the length contribution of this category of identifier
   * to the total ID of (namespace + natural string)?
   */
  protected int templateGetLength() {
    return 10;
  }

  /**
   * Is this identity set.
   */
  protected boolean templateIsValid() {
    // An identity built with the no-argument constructor has both fields at zero and so reports
    // itself as not set.
    return (((modifier != 0) &&
             (timestamp != 0)));
  }

  /**
   * Read the Oid in byte-wise format.
   */
  protected void templateReadBytes(DataInputStream din) {
    try {
      // The read order (int, then long) must match templateWriteBytes, or the fields come back
      // swapped or corrupted.
      modifier = din.readInt();
      timestamp = din.readLong();
    } catch (IOException ioXcpt) {
      throw new OidRuntimeException("INVALID_OID_INPUTSTREAM", MESSAGE_FILE);
    }
  }

  protected String templateToString() {
    StringBuffer sb =
      new StringBuffer(Integer.toString(this.modifier)).append(DELIM)
         .append(Long.toString(this.timestamp));

    return sb.toString();
  }

  /**
   * Write the Oid in byte-wise format.
   */
  protected void templateWriteBytes(DataOutputStream dout) {
    try {
      // The modifier is written as 4 bytes and the timestamp as 8, in the same order
      // templateReadBytes reads them.
      dout.writeInt(modifier);
      dout.writeLong(timestamp);
    } catch (IOException ioXcpt) {
      throw new OidRuntimeException("INVALID_OID_OUTPUTSTREAM", MESSAGE_FILE);
    }
  }
}
