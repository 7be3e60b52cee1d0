// Replacement for the SSL toolkit class com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken (stand-in, on
// BouncyCastle): a key ring. Each entry carries ring flags and getKeyRing(mask) returns the entries whose flags
// share a bit with mask. Rings used: 1 trusted signers (CA certificates), 2 other public certificates, 4 system
// (private) certificates, 8 key pairs waiting for their certificate. Besides certificates a token keeps named data
// items. store/load write and read the whole token encrypted (AES-GCM, key from the password by PBKDF2).
package com.ibm.distman.voyagerx.security.ssl.sslite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SSLToken {

  static final String PROVIDER = "BC";
  static {
    if (Security.getProvider(PROVIDER) == null)
      Security.addProvider(new BouncyCastleProvider());
  }

  public static final int RING_TRUSTED = 1, RING_PUBLIC = 2, RING_SYSTEM = 4, RING_KEY_PAIRS = 8;

  private static final byte[] MAGIC = "SSLTOKEN1".getBytes();

  private Vector entries = new Vector();
  private Hashtable data = new Hashtable();

  public SSLToken() {
  }

  public synchronized SSLCert[] getKeyRing(int mask) {
    Vector v = new Vector();
    for (int i = 0; i < entries.size(); i++)
      if ((((SSLCert) entries.get(i)).flags & mask) != 0)
        v.add(entries.get(i));
    SSLCert[] ring = new SSLCert[v.size()];
    v.copyInto(ring);
    return ring;
  }

  /**
   * Adds a certificate and returns its entry. A certificate for the key of a key pair of this token becomes a
   * private certificate (ring 4); any other goes to ring 2. An equal certificate already present is returned.
   */
  public synchronized SSLCert add(SSLCert cert, String label) {
    for (int i = 0; i < entries.size(); i++) {
      SSLCert e = (SSLCert) entries.get(i);
      if (e.cert != null && e.cert.equals(cert.cert))
        return e;
    }
    SSLCert entry = new SSLCert(cert.encode(), this);
    entry.label = label;
    entry.flags = RING_PUBLIC;
    for (int i = 0; i < entries.size(); i++) {
      SSLCert e = (SSLCert) entries.get(i);
      if (e.privateKey != null && Arrays.equals(e.publicKey.getEncoded(), entry.publicKey.getEncoded())) {
        entry.privateKey = e.privateKey;
        entry.flags = RING_SYSTEM;
        if (e.cert == null)
          entries.remove(i);
        break;
      }
    }
    entries.add(entry);
    return entry;
  }

  public synchronized void setFlags(SSLCert cert, int flags) {
    for (int i = 0; i < entries.size(); i++)
      if (entries.get(i).equals(cert))
        ((SSLCert) entries.get(i)).flags = flags;
  }

  /** Makes a new key pair (algorithm 1 = RSA, else DSA) and keeps it in ring 8 until its certificate is added. */
  public synchronized SSLCert generateKeyPair(int algorithm, int bits, Object label, Object parameters) {
    try {
      KeyPairGenerator g = KeyPairGenerator.getInstance(algorithm == 1 ? "RSA" : "DSA", PROVIDER);
      g.initialize(bits, new SecureRandom());
      SSLCert entry = new SSLCert(g.generateKeyPair());
      entry.token = this;
      entry.label = label == null ? null : label.toString();
      entry.flags = RING_KEY_PAIRS;
      entries.add(entry);
      return entry;
    } catch (Exception e) {
      throw new SSLRuntimeException(1, e.toString(), e);
    }
  }

  /** Keeps a named data item (value, and a second value stored alongside it); an item of that name is replaced. */
  public synchronized void addData(String key, byte[] value, byte[] secret) {
    data.put(key, new byte[][] { value, secret == null ? new byte[0] : secret });
  }

  public synchronized byte[] getData(String key) {
    byte[][] item = (byte[][]) data.get(key);
    return item == null ? null : item[0];
  }

  /** Writes the token encrypted under password. */
  public synchronized void store(OutputStream out, char[] password) throws IOException {
    ByteArrayOutputStream plain = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(plain);
    d.writeInt(entries.size());
    for (int i = 0; i < entries.size(); i++) {
      SSLCert e = (SSLCert) entries.get(i);
      d.writeInt(e.flags);
      d.writeUTF(e.label == null ? "" : e.label);
      d.writeUTF(e.publicKey.getAlgorithm());
      writeBytes(d, e.publicKey.getEncoded());
      writeBytes(d, e.privateKey == null ? null : e.privateKey.getEncoded());
      writeBytes(d, e.cert == null ? null : e.cert.getEncoded());
    }
    d.writeInt(data.size());
    for (Enumeration k = data.keys(); k.hasMoreElements();) {
      String key = (String) k.nextElement();
      byte[][] item = (byte[][]) data.get(key);
      d.writeUTF(key);
      writeBytes(d, item[0]);
      writeBytes(d, item[1]);
    }
    d.flush();
    byte[] salt = new byte[16], iv = new byte[12];
    SecureRandom r = new SecureRandom();
    r.nextBytes(salt);
    r.nextBytes(iv);
    try {
      Cipher c = cipher(Cipher.ENCRYPT_MODE, password, salt, iv);
      out.write(MAGIC);
      out.write(salt);
      out.write(iv);
      out.write(c.doFinal(plain.toByteArray()));
      out.flush();
    } catch (java.security.GeneralSecurityException e) {
      throw new SSLRuntimeException(1, e.toString(), e);
    }
  }

  /** Replaces the contents of this token by a token written by store. */
  public synchronized void load(InputStream in, char[] password) throws IOException {
    byte[] all = in.readAllBytes();
    if (all.length < MAGIC.length + 28 || !Arrays.equals(Arrays.copyOf(all, MAGIC.length), MAGIC))
      throw new SSLRuntimeException(2, "not a key ring");
    int p = MAGIC.length;
    byte[] plain;
    try {
      Cipher c = cipher(Cipher.DECRYPT_MODE, password, Arrays.copyOfRange(all, p, p + 16),
          Arrays.copyOfRange(all, p + 16, p + 28));
      plain = c.doFinal(all, p + 28, all.length - p - 28);
    } catch (AEADBadTagException e) {
      throw new SSLRuntimeException(3, "key ring signature invalid (wrong password or changed file)", e);
    } catch (java.security.GeneralSecurityException e) {
      throw new SSLRuntimeException(2, e.toString(), e);
    }
    Vector newEntries = new Vector();
    Hashtable newData = new Hashtable();
    try {
      DataInputStream d = new DataInputStream(new ByteArrayInputStream(plain));
      for (int n = d.readInt(); n > 0; n--) {
        int flags = d.readInt();
        String label = d.readUTF();
        KeyFactory f = KeyFactory.getInstance(d.readUTF(), PROVIDER);
        byte[] pub = readBytes(d), priv = readBytes(d), cert = readBytes(d);
        SSLCert e = cert != null ? new SSLCert(cert, this) : new SSLCert(f.generatePublic(new X509EncodedKeySpec(pub)));
        if (priv != null)
          e.privateKey = f.generatePrivate(new PKCS8EncodedKeySpec(priv));
        e.token = this;
        e.flags = flags;
        e.label = label.length() == 0 ? null : label;
        newEntries.add(e);
      }
      for (int n = d.readInt(); n > 0; n--)
        newData.put(d.readUTF(), new byte[][] { readBytes(d), readBytes(d) });
    } catch (java.security.GeneralSecurityException e) {
      throw new SSLRuntimeException(2, e.toString(), e);
    }
    entries = newEntries;
    data = newData;
  }

  private static Cipher cipher(int mode, char[] password, byte[] salt, byte[] iv)
    throws java.security.GeneralSecurityException {
    byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        .generateSecret(new PBEKeySpec(password, salt, 65536, 256)).getEncoded();
    Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
    c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
    return c;
  }

  private static void writeBytes(DataOutputStream d, byte[] b) throws IOException {
    d.writeInt(b == null ? -1 : b.length);
    if (b != null)
      d.write(b);
  }

  private static byte[] readBytes(DataInputStream d) throws IOException {
    int n = d.readInt();
    if (n < 0)
      return null;
    byte[] b = new byte[n];
    d.readFully(b);
    return b;
  }
}
