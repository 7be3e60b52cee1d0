package com.syrerio.core.directory.spi;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.ns.Vault;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.IOException;

/**
 * Stores string values by key in a vault file.
 */

public class DirVault {


	private static final String
    COPYRIGHT = "\n" +
    "Licensed Materials - Property of Northwind\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Northwind Ltd. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";
	private static final String sClassRevision = "$Revision: @(#)10 1.1 orb/src/com/syrerio/core/directory/spi/DirVault.java, mm_dir, tks_1.1.0 00/12/11 19:19:36 $";

	/**
	 * Opened by the public constructor; get and put cast it to SSLToken.
	 */
	Vault vault;

	/**
	 * Private so that every instance goes through the authorization and open steps of the public
	 * constructor.
	 */
	private DirVault(){
	}

	private static ILogger trace = LogManagerFactory
		.getTraceLogger("directory.dirvault");

	private static ILogger logger = LogManagerFactory.getMessageLogger("directory.msglogger");

	// configure the message file for this utility class.
	static {
		((ILoggerCfg)logger).setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
	}

	/**
	 * Authorization is checked before any file path is built or any file is touched.
	 */
	public DirVault(String vaultName) throws DirAuthorizationException,IOException {
		String methodName = "constructor";
		boolean isLogging = trace.isLogging();
		if ( isLogging )
			trace.entry(128L, this, methodName);

		DirAuthorize.authorize(DirAuthorize.priviledged_AR);

		// If orb.baseDir is unset, concatenation produces a path starting with "null".
		String fileName = System.getProperty("orb.baseDir");
		fileName += File.separator + "private" + File.separator;
		fileName += vaultName;
		// The second file is the first path with ".sth" appended.
		vault = new Vault(fileName,fileName+".sth");
		// If the vault cannot be opened and no vault file exists yet, save a new one and open it.
		try
		{
			// An existing vault file that cannot be opened is left untouched and the IOException
			// propagates; an IOException from the retry also propagates.
			vault.open();
		}catch (IOException e)
		{
			if (new File(fileName).exists())
				throw e;
			vault.save();
			vault.open();
		}
		if (isLogging)
			trace.exit(256L, this, methodName);

		return;
	}

	/**
	 * Checks only the vault file itself, not the ".sth" companion, and does no authorization
	 * check.
	 */
	public static boolean exists(String vaultName){
		String fileName = System.getProperty("orb.baseDir");
		fileName += File.separator + "private" + File.separator;
		fileName += vaultName;
		File f = new File(fileName);
		return f.exists();
	}

	public String get(String key)  {
		String methodName = "get";
		boolean isLogging = trace.isLogging();
		if ( isLogging )
			trace.entry(128L, this, methodName, key);

		// The cast assumes Vault is an SSLToken subtype and throws ClassCastException otherwise.
		byte data[] = ((SSLToken)vault).getData(key);

		String answer=null;
		// An absent key and a stored empty value both come back as "", so callers cannot tell them
		// apart.
		if ( data == null ) {
			answer = "";
		} else {
			// Decoded with the platform default charset, matching the getBytes call in put.
			answer = new String(data);
		}
		if (isLogging)
			trace.exit(256L, this, methodName);

		return answer;
	}


	/*
	 * put(String key, String value)
	 *
	 * Stores the value under the key and saves the vault.
	 */

	public void put(String key, String value) throws IOException {
		String methodName = "put";
		boolean isLogging = trace.isLogging();
		if ( isLogging )
			trace.entry(128L, this, methodName, key);

		// A null value throws NullPointerException here. The same bytes are passed as both data
		// arguments.
		byte data[] = value.getBytes();
		((SSLToken)vault).addData(key,data,data);
		// Every put saves the whole vault, so the change persists before the method returns.
		vault.save();
		if (isLogging)
			trace.exit(256L, this, methodName);

		return;
	}
}
