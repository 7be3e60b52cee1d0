package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Answers the password prompts of the package's server (its host and port) with the one stored
 * pair; other hosts and proxies get no answer.
 */
class SoftwareTypesPackageParserAuthenticator extends Authenticator {

	public static final String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";
	private String userID = null;
	/**
	 * Starts empty rather than null; the caller's array is kept, not copied.
	 */
	private char[] password = new char[0];
	private URL url = null;

	protected PasswordAuthentication getPasswordAuthentication() {
		DMRASTraceLogger.debug(this, "getPasswordAuthentication", 0, "");
		if (getRequestorType() != RequestorType.SERVER || !url.getHost().equalsIgnoreCase(getRequestingHost())
				|| getRequestingPort() != (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()))
			return null;
		return new PasswordAuthentication(this.userID, this.password);
	}

	public void setUserIDAndPassword(URL url, String uid, char[] pwd) {
		this.url = url;
		this.userID = uid;
		this.password = pwd;
	}
}
