/*
 * Identifies a namespace by a single long id and fills in the Oid template hooks: type 1, equality
 * by that id, a hex string form and an 8-byte binary form. Parse or stream failures become
 * OidRuntimeException.
 */
package com.syrerio.core.orb.info;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.oid.OidRuntimeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;

/**
 * The object identifier for a namespace is much simpler
 * than that for an orb.
 *
 */
public class NamespaceOid
extends Oid
implements IInfo, Serializable {

/**
 * Message file for this class.
 */
private static final String MESSAGE_FILE = "com.syrerio.core.oid.tms.FNG_orb_msg";

/**
 * Disclaimer.
 */
private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

/**
 * History.
 */
private static final String sClassRevision = "$Revision: 1.0 $";

/* Constructors */

public NamespaceOid() {

}

NamespaceOid(long namespaceId) {

   setNamespaceId(namespaceId);

}

/* Methods */

/**
 * Return the value that represents this oid type
 * (<b>1</b>: Namespace Oid).
 * @return short indicating the type of oid
 */
public short getType() {

   // Type 1 tells namespace ids apart from orb ids, which use 3.
   return 1;

}

protected boolean templateEquals(Object obj) {

   if (!(obj instanceof NamespaceOid))
      return false;
   NamespaceOid ns = (NamespaceOid) obj;
   // Only the namespace id counts; another Oid type is never equal.
   return (ns.getNamespaceId() == this.getNamespaceId());

}

protected void templateFromString(String input) {

   try {
      // longValue keeps the low 64 bits, so "ffffffffffffffff" parses to -1 and Long.toHexString
      // turns -1 back into the same string; longer inputs are silently truncated.
      setNamespaceId(new BigInteger(input, 16).longValue());
      return;
   } catch (NumberFormatException e) {
      throw new OidRuntimeException("INVALID_STRING_FORMAT", MESSAGE_FILE);
   }

}

protected int templateGetLength() {
   // Matches the single long that templateWriteBytes writes and templateReadBytes reads.
   return 8;
}

protected boolean templateIsValid() {
   return true;
}

protected void templateReadBytes(DataInputStream din) {

   try {
      // A short stream raises EOFException, an IOException, so it is rethrown as the unchecked
      // OidRuntimeException.
      setNamespaceId(din.readLong());
      return;
   } catch (IOException e) {
      throw new OidRuntimeException("INVALID_OID_INPUTSTREAM", MESSAGE_FILE);
   }
}

protected String templateToString() {

   return Long.toHexString(getNamespaceId());

}

protected void templateWriteBytes(DataOutputStream dout) {

   try {
      dout.writeLong(getNamespaceId());
      return;
   } catch (IOException e) {
      throw new OidRuntimeException("INVALID_OID_OUTPUTSTREAM", MESSAGE_FILE);
   }

}
}
