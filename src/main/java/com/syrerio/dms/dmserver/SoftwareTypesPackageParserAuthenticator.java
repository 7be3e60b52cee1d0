package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every password prompt with the one stored pair, whatever host or scheme asks.
 */
class SoftwareTypesPackageParserAuthenticator extends Authenticator {

	public static final String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";
	private String userID = null;
	/**
	 * Starts empty rather than null; the caller's array is kept, not copied.
	 */
	private char[] password = new char[0];

	protected PasswordAuthentication getPasswordAuthentication() {
		DMRASTraceLogger.debug(this, "getPasswordAuthentication", 0, "");
		return new PasswordAuthentication(this.userID, this.password);
	}

	public void setUserIDAndPassword(String uid, char[] pwd) {
		this.userID = uid;
		this.password = pwd;
	}
}
