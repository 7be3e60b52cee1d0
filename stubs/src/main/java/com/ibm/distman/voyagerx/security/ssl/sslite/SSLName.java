// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.SSLName (stand-in, on
// BouncyCastle): an X.500 name. Components are named by the toolkit's numbers: 316532 cn, 316534 serial,
// 316535 c, 316536 l, 316537 st, 316538 street, 316539 o, 316540 ou, 316541 title, 316546 zip, -863829813 email;
// the text form uses the same keywords ("serial=3.1a.1.1, cn=System Certificate").
package com.ibm.distman.voyagerx.security.ssl.sslite;

import java.util.ArrayList;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

public class SSLName {

  static final int[] IDS = { 316532, 316534, 316535, 316536, 316537, 316538, 316539, 316540, 316541, 316546,
      -863829813 };
  static final String[] KEYWORDS = { "cn", "serial", "c", "l", "st", "street", "o", "ou", "title", "zip", "email" };
  static final ASN1ObjectIdentifier[] OIDS = { BCStyle.CN, BCStyle.SERIALNUMBER, BCStyle.C, BCStyle.L, BCStyle.ST,
      BCStyle.STREET, BCStyle.O, BCStyle.OU, BCStyle.T, BCStyle.POSTAL_CODE, BCStyle.E };

  final X500Name name;

  SSLName(X500Name name) {
    this.name = name;
  }

  /** Parses "keyword=value, keyword=value" (keywords as listed above). */
  static SSLName parse(String text) {
    X500NameBuilder b = new X500NameBuilder(BCStyle.INSTANCE);
    String[] parts = text.split(",");
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i].trim();
      int eq = part.indexOf('=');
      if (eq <= 0)
        throw new SSLRuntimeException(2, "illegal name component '" + part + "' in " + text);
      b.addRDN(oid(part.substring(0, eq).trim()), part.substring(eq + 1).trim());
    }
    return new SSLName(b.build());
  }

  private static ASN1ObjectIdentifier oid(String keyword) {
    for (int i = 0; i < KEYWORDS.length; i++)
      if (KEYWORDS[i].equalsIgnoreCase(keyword))
        return OIDS[i];
    throw new SSLRuntimeException(2, "unknown name component " + keyword);
  }

  /** The index-th value of the component, or null when there are no more. */
  public String getComponent(int component, int index) {
    ASN1ObjectIdentifier oid = null;
    for (int i = 0; i < IDS.length; i++)
      if (IDS[i] == component)
        oid = OIDS[i];
    if (oid == null)
      return null;
    RDN[] rdns = name.getRDNs(oid);
    ArrayList values = new ArrayList();
    for (int i = 0; i < rdns.length; i++) {
      AttributeTypeAndValue[] avs = rdns[i].getTypesAndValues();
      for (int j = 0; j < avs.length; j++)
        if (avs[j].getType().equals(oid))
          values.add(IETFUtils.valueToString(avs[j].getValue()));
    }
    return index < values.size() ? (String) values.get(index) : null;
  }

  byte[] encode() {
    try {
      return name.getEncoded();
    } catch (java.io.IOException e) {
      throw new SSLRuntimeException(2, e.toString(), e);
    }
  }

  public boolean equals(Object other) {
    return other instanceof SSLName && Arrays.equals(encode(), ((SSLName) other).encode());
  }

  public int hashCode() {
    return Arrays.hashCode(encode());
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    RDN[] rdns = name.getRDNs();
    for (int i = 0; i < rdns.length; i++) {
      AttributeTypeAndValue[] avs = rdns[i].getTypesAndValues();
      for (int j = 0; j < avs.length; j++) {
        String keyword = avs[j].getType().getId();
        for (int k = 0; k < OIDS.length; k++)
          if (OIDS[k].equals(avs[j].getType()))
            keyword = KEYWORDS[k];
        if (sb.length() > 0)
          sb.append(", ");
        sb.append(keyword).append('=').append(IETFUtils.valueToString(avs[j].getValue()));
      }
    }
    return sb.toString();
  }
}
