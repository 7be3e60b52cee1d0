package com.syrerio.dms.dmserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The contents of the EncryptedData are encrypted using password
 * based encryption.  To decrypt, the EncryptedData is validated with
 * the correct password, and if so, getData() returns a duplicate
 * of the original object.
 */

public class EncryptedData implements SecureData, java.io.Serializable {

    public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
    
  private byte[] ciphertext;
  private byte[] correlator;
  private byte[] reference;

  private transient byte[] key;
  private transient ByteArrayOutputStream plaintextout;
  private transient ObjectOutputStream serialize;
  private transient ObjectInputStream deserialize = null;

  /**
   * Creates a new EncryptedData object.
   */

  public EncryptedData() {
  try {
    plaintextout = new ByteArrayOutputStream();
    serialize = new ObjectOutputStream(plaintextout);
  }
  catch (java.io.IOException e) {
    System.err.println("NLS_IOERROR " + e.getMessage());
  }

    correlator = new byte[16];
    Random r = new Random();
    r.nextBytes(correlator);
  }

  /**
   * The provided object is stored inside the EncryptedData Object, along
   * with all other objects provided to addData.
   */

  public final void addData(Object data) {

    try {
      serialize.writeObject(data);
    }
    catch (IOException e){
      System.err.println("NLS_IOERROR" +  e.getMessage());
      throw new IllegalArgumentException("NLS_IOERROR " + e.getMessage(), e);
    }
  }

  /**
   * The Username parameter is ignored.
   */

  public final void setUsername(String user) {
  }

  /**
   * The Password parameter is hashed according to MD5 and internally used
   * as the key to decrypt the objects provided to this Object using addData.
   */

  public final void setPassword(String password) {

    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");

    try {
      digest.update(password.getBytes("UTF8"));
    }
    catch (java.io.UnsupportedEncodingException e) {
      System.err.println("NLS_UTF8ERROR " + e.toString());
    }

      digest.update(correlator); // use correlator in case password is reused
            //since static correlator would result in same keys
      key = digest.digest();
    }
    catch (java.security.NoSuchAlgorithmException e) {
      System.err.println("NLS_MD5ERROR " + e.getMessage());
    }
  }

  /**
   * The MessageDigest object must have already been updated with the password
   * to use, this way no password information goes through this object.
   */

  public final void setPasswordDigest(MessageDigest digest) {

    digest.update(correlator); // use correlator in case password is reused
                      //since static correlator would result in same keys
    key = digest.digest();
  }

  // for serialization and deserialization

  private void writeObject(ObjectOutputStream out) throws IOException {

    serialize.flush();
    byte[] plaintext = plaintextout.toByteArray();

    try {
    reference = encrypt(correlator);
    ciphertext = encrypt(plaintext);
    }
    catch (SecurityException e) {
      throw new java.io.NotSerializableException(
        "Credentials required to serialize EncryptedData object");
    }

    out.defaultWriteObject();
  }

  final public void validate() throws SecurityException {

    byte[] extract = decrypt(reference);

    if (!equal(extract, correlator))
      throw new SecurityException("Invalid Password");

    try {
      deserialize = new ObjectInputStream(
                    new ByteArrayInputStream(decrypt(ciphertext)));
    }
    catch (IOException e){
      System.err.println("NLS_IOERROR " +  e.getMessage());
    }
  }

  /**
   * getData does the deserialization of the data previous provided with
   * addData().  The original data is returned.
   */

  final public Object getData() throws IOException, ClassNotFoundException {

    return deserialize.readObject();
  }

  // byte array comparison

  final private boolean equal(byte[] left, byte[] right) {

    if (left.length != right.length)
      return false;

    for ( int i = 0; i < left.length; i++)
      if (left[i] != right[i])
        return false;

    return true;
  }

  final private byte[] encrypt(byte[] plaintext) throws SecurityException {

    byte[] iv = new byte[12];
    new SecureRandom().nextBytes(iv);
    byte[] ciphertext = crypt(Cipher.ENCRYPT_MODE, iv, plaintext, 0);
    byte[] ivAndCiphertext = Arrays.copyOf(iv, iv.length + ciphertext.length);
    System.arraycopy(ciphertext, 0, ivAndCiphertext, iv.length, ciphertext.length);
    return ivAndCiphertext;
  }

  final private byte[] decrypt(byte[] ciphertext) throws SecurityException {

    return crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(ciphertext, 12), ciphertext, 12);
  }

  // AES-GCM under the first 16 bytes of the key; encrypt puts the 12-byte IV in front of
  // the ciphertext.  A wrong key fails the tag check.

  final private byte[] crypt(int mode, byte[] iv, byte[] text, int offset) throws SecurityException {

    if (key == null)
      throw new SecurityException();

    try {
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new GCMParameterSpec(128, iv));
      return cipher.doFinal(text, offset, text.length - offset);
    }
    catch (java.security.GeneralSecurityException e) {
      throw new SecurityException("Invalid Password");
    }
  }
}
