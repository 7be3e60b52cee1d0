/*
 * Declares the setters through which an implementer receives a username and a password digest.
 */
package com.syrerio.dms.dmserver;

import java.security.MessageDigest;

public interface SecureData {
	public static final String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";
	public void setUsername(String name);
	public void setPasswordDigest(MessageDigest pwdDigest);
}
