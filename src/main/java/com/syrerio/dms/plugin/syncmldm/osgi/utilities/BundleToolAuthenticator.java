package com.syrerio.dms.plugin.syncmldm.osgi.utilities;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * This Authenticator supplies the configured user ID and password when authentication is requested.
 */
class BundleToolAuthenticator extends Authenticator {

	public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	private String userID = null;
	/**
	 * This starts as an empty array so that getPasswordAuthentication has a password even before
	 * setUserIDAndPassword is called.
	 */
	private char[] password = {};

	/**
	 * Returns the PasswordAuthentication built from the stored user ID and password.
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		DMRASTraceLogger.debug(this, "getPasswordAuthentication", 3, "");
		// The stored array itself is passed to PasswordAuthentication, which copies it. Later
		// changes to the caller's array still affect the requests that follow.
		return new PasswordAuthentication(this.userID, this.password);
	}

	/**
	 * Sets the user ID and password to be returned on the next authentication request.
	 */
	public void setUserIDAndPassword(String uid, char[] pwd) {
		// Only the user ID is traced. The password never goes to the trace log.
		DMRASTraceLogger.debug(this, "setUserIDAndPassword", 3, "uid=" + uid);
		this.userID = uid;
		// The caller's array is kept by reference, so clearing it afterwards also clears the
		// stored password.
		this.password = pwd;
	}
}
