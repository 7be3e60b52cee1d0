package com.syrerio.tes.security;

import java.io.ByteArrayOutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;

public class EncrUtil 
{

        /**
         * Key schedules are built on first use and kept for later calls.
         */
        static int[] encryptKey = null;
	static int[] decryptKey = null;

public EncrUtil() {
	super();
}
/**
 * Reads from the current position to the end in 1000-byte chunks, so callers must have the body at
 * its start.
 */
private static byte[] readAllBytes(BytesMessage msg) throws JMSException
{
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[1000];
    int n;
    while ((n = msg.readBytes(buf)) > 0)
    {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
}
public static Message decrBytesMessage(Message bytesMsg)
{

    try
    {
    byte[] testNumBytes = readAllBytes((BytesMessage) bytesMsg);
    int readBytes = testNumBytes.length;
    // An empty body, or one without the leading -128 marker, is treated as not encrypted. It is
    // reset and returned unchanged.
    if (readBytes < 1 || testNumBytes[0] != -128)
    {
	((BytesMessage) bytesMsg).reset();
	return bytesMsg;
    }
    // remove the identifier byte
    byte[] encrData = new byte[readBytes - 1];
    // Drops the marker byte, so a 17-byte body yields 16 encrypted bytes.
    for (int byteCount = 0; byteCount < (readBytes - 1); byteCount++)
    {
      encrData[byteCount] = testNumBytes[byteCount+1];
    }
    // clear the bytes message
    bytesMsg.clearBody();
    // decrypt the message
    byte[] clearData = decryptMessage(encrData);
    // send the bytes to the message
    ((BytesMessage) bytesMsg).writeBytes(clearData);
    ((BytesMessage) bytesMsg).reset();
    
    return bytesMsg;
    }
    catch (JMSException e)
    {
    	
    }
    // After a JMSException the same message is returned, in whatever state the failed step left
    // it.
    return bytesMsg;
}
public static byte[] decryptMessage(byte[] encryptedMessage)
{
	if (decryptKey == null)
	{
		decryptKey = EncrUtil.getDecryptKey();
	}
	byte[] decryptedMessage = new byte[encryptedMessage.length];
	DesCipher.processDesBlocks(false,decryptKey,null,
	  encryptedMessage,0,encryptedMessage.length,decryptedMessage,0);
	// The decrypted array has the input's length, and unpadding then removes the pad bytes.
	byte[] unpaddedMessage = unpadPKCS5(decryptedMessage);
	return unpaddedMessage;
}
public static Message encrBytesMessage(Message bytesMsg)
{
    try
    {
    ((BytesMessage) bytesMsg).reset();
    // The reset before this line makes the body read from its start, so every byte is taken.
    byte[] clearData = readAllBytes((BytesMessage) bytesMsg);
    // clear the bytes message
    bytesMsg.clearBody();
    // encrypt the message
    byte[] encrData = encryptMessage(clearData);
    // now put the identifier byte on the front of the array
    byte[] isEncrData = new byte[encrData.length + 1];
    // Writes the -128 marker and then the ciphertext: 13 clear bytes pad to 16 and are written as
    // 17.
    for (int byteCount = 0; byteCount < isEncrData.length; byteCount++)
    {
      if (byteCount == 0)
      {
	// mark it as encrypted
	isEncrData[0] = -128;
      }
      else
      {
        isEncrData[byteCount] = encrData[byteCount - 1];
      }
    }
    // write the bytes to the message
    ((BytesMessage) bytesMsg).writeBytes(isEncrData);
    ((BytesMessage) bytesMsg).reset();
    return bytesMsg;
    }
    catch (JMSException e)
    {
    	
    }
    return bytesMsg;
}
public static byte[] encryptMessage(byte[] byteMessage)
{
	if (encryptKey == null)
	{
		encryptKey = getEncryptKey();
	}
	byte[] paddedMessage = padPKCS5(byteMessage);
	byte[] encryptedMessage = new byte[paddedMessage.length];
	DesCipher.processDesBlocks(true,encryptKey,null,
	  paddedMessage,0,paddedMessage.length,encryptedMessage,0);
	return encryptedMessage;
}
/**
 * Get the decrypt key.
 * @return int[] - the des cipher decryption key.
 */
private static int[] getDecryptKey()
{
	// derive the fixed key bytes
	byte[] decryptBytes = new byte[8];
	for (int byteCount = 0; byteCount < 8; byteCount++)
	{
		decryptBytes[byteCount] = (byte) ((byteCount + 5) * 11);
	}
	for (int byteCount = 0; byteCount < 7; byteCount++)
	{
		decryptBytes[byteCount] = (byte)(decryptBytes[byteCount] ^ decryptBytes[byteCount+1]);
	}
	// Same key bytes as getEncryptKey, with the schedule built for the decrypting direction.
	int[] decryptKeyTemp = DesCipher.buildKeySchedule(false, decryptBytes, 0, 8);
	return decryptKeyTemp;
}
/**
 * Get the encrypt key.
 * @return int[] - the des cipher encryption key.
 */
private static int[] getEncryptKey()
{
	// derive the fixed key bytes
	byte[] encryptBytes = new byte[8];
	for (int byteCount = 0; byteCount < 8; byteCount++)
	{
		encryptBytes[byteCount] = (byte) ((byteCount + 5) * 11);
	}
	// Each of the first seven bytes is XORed with the byte after it, and the last byte is left as
	// is.
	for (int byteCount = 0; byteCount < 7; byteCount++)
	{
		encryptBytes[byteCount] = (byte)(encryptBytes[byteCount] ^ encryptBytes[byteCount+1]);
	}
	int[] encryptKeyTemp = DesCipher.buildKeySchedule(true, encryptBytes, 0, 8);
	return encryptKeyTemp;
}
/**
 * Always adds 1 to 8 bytes, each equal to the count. For example, 13 bytes get three bytes of 3,
 * and 16 bytes get eight bytes of 8.
 */
static byte[] padPKCS5(byte[] msg)
{
  // The padding amount is 8 minus (the length of the
  // message modulo 8)
  int padSize = 8 - (msg.length % 8);
  byte[] tmpMsg = new byte[msg.length + padSize];
 
  // copy the bytes
  for (int i = 0; i < msg.length; i++)
  {
    tmpMsg[i] = msg[i];
  }
  for (int i = msg.length; i < (msg.length + padSize); i++)
  {
    tmpMsg[i] = (byte)padSize;
  }
  return tmpMsg;
}
static byte[] unpadPKCS5(byte[] msg)
{
  // Removes as many trailing bytes as the last byte's unsigned value, so 16 bytes ending in 3 give
  // 13. A last byte larger than the length makes the new array size negative, which throws
  // NegativeArraySizeException.
  int padSize = 0;
  try 
  {
    // an empty message has no pad byte, so padSize stays 0
    padSize = (int)((int)msg[msg.length -1] & 0x000000FF);
  }
  catch(Exception e)
  {
    
  }

  if (padSize >= 1 && padSize <= msg.length)
  {
    
  }
  else
  {
    // a bad padding byte is not reported
  }
 
  // now create new smaller msg array and copy bytes
  byte[] tmpMsg = new byte[msg.length - padSize];
 
  // copy the bytes
  for (int i = 0; i < msg.length - padSize; i++)
  {
    tmpMsg[i] = msg[i];
  }
  return tmpMsg;
}
}
