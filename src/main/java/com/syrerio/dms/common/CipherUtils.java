package com.syrerio.dms.common;

import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;
import com.syrerio.dms.ras.DMRASLoggers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Properties;

/**
 * 
 * This utility class does _very_ basic 
 * encryption and decryption of the backend
 * repository password. This is not advanced
 * encryption and we shouldn't rely on it 
 * too much. 
 */
public class CipherUtils
{
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	private static final String className = 
		"com.syrerio.dms.common.CipherUtils";
	private static final String exceptionMessages = 
		"com.syrerio.dms.common.DMCommonExceptionMsgs";

	private static CipherUtils singleton = null;
	private static boolean initialized = false;

		// next two settings dictate how the password
		// will be encrypted; if you change the key
		// value, be sure to re-encrypt all of the passwords
		// in the properties files
		private static final byte[] key = {1, 2, 3, 4, 5, 6, 7, 8};
		private static final String xorTag = "[xor] ";

	private static void init()
	{
		if (!initialized)
		{
			singleton = new CipherUtils();
			initialized = true;
		}
	}

	/**
	 * Decrypts password property given a property file name and key.
	 * Expects password in Base64 form with "[xor] " prepended; a plain
	 * text password is returned as is and written back encrypted.
	 */
	public static String decryptPassword(String propertiesFile, String propKey)
		throws DMCommonException
	{
		String propFile = "/" + propertiesFile + ".properties";
		String decryptedpw = null;
		String fqFileName = null;
		StringBuffer fileContents = new StringBuffer();
		Properties props = null;

		init();	
	
		try
		{
			// Try loading from the classpath then try from specified location
			InputStream is = 
				singleton.getClass().getResourceAsStream(propFile);
			if ( is == null)
			{
				is = new FileInputStream(propertiesFile + ".properties");	
			}
			props = new Properties();
			props.load(is);
			is.close();
		}
		catch(Exception e)
		{
			DMRASLoggers.errorMsg(className,
				"decryptPassword",
				"ErrorReadingPropFile",
				exceptionMessages, 
				propFile);

			throw new DMCommonException("ErrorReadingPropFile", 
				exceptionMessages, propFile, e);
		}
			
		String pw = (String) props.get(propKey);
		if (pw == null)
		{
			// the property could not be located in the file, so throw an exception
			DMRASLoggers.errorMsg(className,
				"decryptPassword",
				"KeyNotFoundInPropFile",
				exceptionMessages,
				propKey,
				propFile);

			throw new DMCommonException("KeyNotFoundInPropFile",
				exceptionMessages,
				propKey,
				propFile,
				null);
		}
		else if (pw.startsWith(xorTag))
		{
			// the expected case..fn expects encrypted properties
			BASE64Decoder decoder = new BASE64Decoder();		
			byte[] bytes = null;
	
			try
			{
				bytes = 
					decoder.decodeBuffer(pw.substring(xorTag.length()));
			}
			catch ( Exception e)
			{
				e.printStackTrace();
			}
		
			doXor(bytes, key);
		
			decryptedpw = new String(bytes);

		}
		else
		{
			// Plain text password: encrypt it and prepend a "[xor] "
			decryptedpw = pw;
			byte[] bytes = decryptedpw.getBytes();
			
			doXor(bytes, key);
			BASE64Encoder encoder = new BASE64Encoder();	
			String encryptedpw = xorTag + new String(encoder.encode(bytes));
			
			// Store the encrypted password back into the properties file,
			// either where it was found on the classpath or at the specified location
			try 
			{
				URL url = singleton.getClass().getResource(propFile);
				if (url == null)
					// not on the classpath, so we will use a relative path
					fqFileName = propertiesFile + ".properties";
				else
					// on the classpath, so we will use the resolved file path
					fqFileName = URLDecoder.decode(url.getFile());
						
				// get the comments from the prop file

				BufferedReader buff = 
				new BufferedReader(new FileReader(fqFileName));

				String line;
		
				// copy over the comments 

				while ((line = buff.readLine()) != null)
				{
					if (line.startsWith("#"))
												fileContents.append("\n" + line);
									
				}		
								
				buff.close();
				new FileOutputStream(fqFileName);
				PrintWriter writer =
				new PrintWriter( new BufferedWriter(new FileWriter(fqFileName)));
						
				props.put(propKey, encryptedpw);
				writer.println("# " +
				new Date().toString());
				writer.println(fileContents);
		
				// Properties.store escapes each key and value as load reads them back; the
				// date line it starts with is left out, as the header above holds one
				ByteArrayOutputStream entries = new ByteArrayOutputStream();
				props.store(entries, null);
				String stored = entries.toString("8859_1");
				writer.print(stored.substring(stored.indexOf('\n') + 1));
				writer.close();
			}
			catch (IOException ioe)
			{
				DMRASLoggers.errorMsg(className,
					"decryptPassword",
					"ErrorWritingPropFile",
					exceptionMessages, 
					propFile);

				throw new DMCommonException("ErrorWritingPropFile", 
					exceptionMessages, propFile, ioe);
			}
		}

		return decryptedpw;
			
	}


	/**
	 * Decrypts specifed string. Expects the string to be in Base64 form 
	 * with "[xor] " prepended; any other string is returned unchanged.
	 */
	public static String decryptString(String pw)
	{
		String decryptedpw = null;

		if (pw == null)
		{
			return null; // return indication that input was null
		}
		else if (pw.trim().length() == 0)
		{
			return pw; // return indication that input was empty or blank
		}
		else if (pw.startsWith(xorTag))
		{
			// the expected case
			BASE64Decoder decoder = new BASE64Decoder();		
			byte[] bytes = null;
	
			try
			{
				bytes = 
					decoder.decodeBuffer(pw.substring(xorTag.length()));
			}
			catch ( Exception e)
			{
				e.printStackTrace();
			}
		
			doXor(bytes, key);
		
			decryptedpw = new String(bytes);
			return decryptedpw;
		}
		else
		{ // the password was plain text. Return it.
			return pw;
		}	
	}


	/**
	 * Encrypts the specified string with encoding that prepends "[xor] ".
	 */
	public static String encryptString(String pw)
	{
		String encryptedpw = pw;
		if (pw == null)
		{
			return null; // indication that input was null
		}
		else if (pw.trim().length() == 0)
		{
			return pw; // indication that input was empty or blank
		}
		else if (!pw.startsWith(xorTag))
		{
			String decryptedpw = pw;
			byte[] bytes = decryptedpw.getBytes();
			doXor(bytes, key);
			BASE64Encoder encoder = new BASE64Encoder();	
			encryptedpw = xorTag + new String(encoder.encode(bytes));
			return encryptedpw;
		}
		else
		{ // the password was already encrypted. No need to encrypt it again.
			return pw;
		}	
	}

	// XORs the data in place with the key, repeating the key as needed
	private static void doXor(byte[] data, byte[] keyBytes)
	{
		for (int i = 0; i < data.length; i++) {
			
			data[i] = (byte) ((data[i] ^ keyBytes[i % keyBytes.length]) & 0xff);
		}
	}	
		

}
