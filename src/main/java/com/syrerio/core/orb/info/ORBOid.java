package com.syrerio.core.orb.info;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.oid.OidRuntimeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;

/**
 * The object identifier for an orb is more complex than
 * that for a namespace. The orb consists of two
 * parts (namespace and orb).
 *
 */
public class ORBOid
extends Oid
implements IInfo, Serializable {

/**
 * Disclaimer.
 */
private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

/**
 * History.
 */
private static final String sClassRevision = "$Revision: 1.0 $";

/**
 * Message file for this class.
 */
private static final String MESSAGE_FILE = "com.syrerio.core.oid.tms.FNG_orb_msg";

/* Constructors */

public ORBOid() {

}

/**
 * The namespace is copied from nsi, so a null nsi throws NullPointerException.
 */
ORBOid(long orbId, NamespaceOid nsi) {

   setNamespaceId(nsi.getNamespaceId());
   setOrbId(orbId);

}

/* Methods */

/**
 * Return the value that represents this oid type
 * (<b>3</b>: ORB Oid).
 * @return short indicating the type of oid
 */
public short getType() {

   return 3;

}

protected boolean templateEquals(Object obj) {

   if (!(obj instanceof ORBOid))
      return false;
   ORBOid oi = (ORBOid) obj;
   // Two orb oids are equal only when both the orb id and the namespace id match.
   return (oi.getOrbId() == this.getOrbId() &&
   oi.getNamespaceId() == this.getNamespaceId());

}

protected void templateFromString(String input) {

   try {
      // Only the orb id is parsed from the hex text; the namespace id is left as it was. For
      // example, "1a" sets the orb id to 26.
      setOrbId(new BigInteger(input, 16).longValue());
      return;
   } catch (NumberFormatException e) {
      throw new OidRuntimeException("INVALID_STRING_FORMAT", MESSAGE_FILE);
   }

}

/**
 * Eight bytes: only the orb id is serialized here, not the namespace id.
 */
protected int templateGetLength() {
   return 8;
}

protected boolean templateIsValid() {
   return true;
}

protected void templateReadBytes(DataInputStream din) {

   try {
      // Reads only the orb id, the mirror image of templateWriteBytes.
      setOrbId(din.readLong());
      return;
   } catch (IOException e) {
      throw new OidRuntimeException("INVALID_OID_INPUTSTREAM", MESSAGE_FILE);
   }
}

protected String templateToString() {

   // Only the orb id appears in the hex text, so orbs in different namespaces that share an orb id
   // give the same string.
   return Long.toHexString(getOrbId());

}

protected void templateWriteBytes(DataOutputStream dout) {

   try {
      dout.writeLong(getOrbId());
      return;
   } catch (IOException e) {
      throw new OidRuntimeException("INVALID_OID_OUTPUTSTREAM", MESSAGE_FILE);
   }

}
}
