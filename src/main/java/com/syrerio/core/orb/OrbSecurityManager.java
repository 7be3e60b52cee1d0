package com.syrerio.core.orb;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FilePermission;
import java.net.InetAddress;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Permission;
import java.security.SecurityPermission;
import java.util.HashSet;

/**
  * This is the ORB security manager.  It is a minimal implmentation of a
  * security manager, with restrictions on a subset of the permission types.
  * It allows other classes to perform most operations that would be denied
  * when using the default security manager.
  *
  * @version		tks_1.1.0
  */
public final class OrbSecurityManager 
	extends SecurityManager
	implements IOrbConstants {
	private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
      
	/**
	  * The client revision ID
	  */
	private static final String sClassRevision =
	 "$Revision: @(#)88 1.1 orb/src/com/syrerio/core/orb/OrbSecurityManager.java, mm_orb, tks_1.1.0 00/12/11 18:14:06 $";

	/**
	 * Field initializers run before the constructor body, so the logger is ready when the
	 * constructor logs with it.
	 */
	private ILogger logger = LogManagerFactory.getMessageLogger("orb.msgLogger");
	private HashSet allowedPerms;


	/**
	  * OrbSecurityManager constructor.  Of the RuntimePermission and
	  * SecurityPermission types, only the following are checked:
	  * createSecurityManager
	  * setSecurityManager
	  * stopThread
	  * setPolicy
	  * getPolicy
	  */
	public OrbSecurityManager() {
		logger.msg(1, this, "OrbSecurityManager", "USING_ORBSECMGR", "com.syrerio.core.orb.tms.FNG_orb_msg");
		// allowedPerms stays null until init runs, and both checkPermission methods dereference
		// it. Keep init ahead of any call that can reach them.
		this.init();
	}


	/**
	 * An empty check returns without throwing, which lets the operation go ahead with no policy
	 * lookup.
	 */
	public void checkAccept(String host, int port) { }

	public static void checkAccess(Class clazz, String msgToBeDisplayed) {  }

	public void checkAccess(Thread t) {  }

	public void checkAccess(ThreadGroup g) { }
		
	public void checkConnect(String host, int port) { }

	public void checkConnect(String host, int port, Object context) { }

	/**
	  * Checks the createClassLoader RuntimePermission.
	  */
	public void checkCreateClassLoader() {
		// The installed policy decides here. AccessController throws an AccessControlException if
		// it denies the permission.
		AccessController.checkPermission(new RuntimePermission("createClassLoader")); 
	}

	public void checkDelete(String file) { }

	/**
	  * If the cmd is an absolute path, the execute permission is checked
	  * for this command. Otherwise, it is checked for all files.
	  */
	public void checkExec(String cmd) {
		// A relative command is not resolved against any path, so it cannot be matched to one
		// file.
		File f = new File(cmd);
		
		if (f.isAbsolute()) {
			AccessController.checkPermission(new FilePermission(cmd, "execute")); 
		} else {
			// For a relative command, the caller needs execute permission on every file, not just
			// on the named command.
			AccessController.checkPermission(new FilePermission("<<ALL FILES>>", "execute")); 
		}
	}

	/**
	  * Checks the exitVM RuntimePermission.
	  */
	public void checkExit(int status) {
		AccessController.checkPermission(new RuntimePermission("exitVM")); 
	}

	/**
	  * Checks the loadLibrary.&lt;lib&gt; RuntimePermission.
	  * @param lib The name of the library
	  */
	public void checkLink(String lib) {
		// For example, lib "foo" is checked as the RuntimePermission "loadLibrary.foo".
		AccessController.checkPermission(new RuntimePermission("loadLibrary." + lib)); 
	}

	public void checkListen(int port) { }

	public void checkMemberAccess(Class clazz, int which) { }

	public void checkMulticast(InetAddress maddr) { }

	public void checkMulticast(InetAddress maddr, byte ttl) { }

	public void checkPackageAccess(String pkg) { }

	public void checkPackageDefinition(String pkg) { }

        /**
          * Only the RuntimePermission and SecurityPermission names in
          * allowedPerms are checked.  The rest are ignored.
          */
	public void checkPermission(Permission perm) {
		// Every other permission type, such as FilePermission or SocketPermission, returns here
		// without a check.
		if ((perm instanceof RuntimePermission) || (perm instanceof SecurityPermission)) {
			// only check certain permissions
			if (allowedPerms.contains(perm.getName())) {
				// Names must match exactly. A name outside allowedPerms, such as "exitVM", passes
				// this method unchecked even though checkExit checks it directly.
				AccessController.checkPermission(perm);
			}
		}
	}

        /**
          * Same as checkPermission(Permission), but checked against the
          * given AccessControlContext.
       	  */
	public void checkPermission(Permission perm, Object context) {
		// our callers use an AccessControlContext, so assume that the context
		// parameter is an AccessControlContext, and just delegate to it
		if (context instanceof AccessControlContext) {
			// This applies the same filtering as checkPermission(Permission), but against the
			// given context instead of the current one.
			if ((perm instanceof RuntimePermission) || (perm instanceof SecurityPermission)) {
			// only check certain permissions
				if (allowedPerms.contains(perm.getName())) {
					((AccessControlContext) context).checkPermission(perm);
				}
			}
		} else {
			// what kind of context is this anyway?
			throw new SecurityException();
		}
	}

	public void checkPrintJobAccess() {  }

	public void checkPropertiesAccess() { }

	public void checkPropertyAccess(String key) { }

	public void checkRead (FileDescriptor fd) { }

	public void checkRead(String file) { }

	public void checkRead(String file, Object context) { }

	public void checkSecurityAccess(String target) { }

	public void checkSetFactory() { }

	public void checkSystemClipboardAccess() { }

	public void checkTopLevelWindow() { }

	public void checkWrite(FileDescriptor fd){ }

	public void checkWrite(String file){ }


	/**
	  * Internal method to initialize the allowedPerms HashSet,
	  * which is the list of permission names that are checked.
	  */
	private void init() {
		// The set is filled only here and never changed afterwards.
		this.allowedPerms = new HashSet();

		this.allowedPerms.add("createSecurityManager");
		this.allowedPerms.add("setSecurityManager");
		this.allowedPerms.add("stopThread");
		this.allowedPerms.add("setPolicy");
		this.allowedPerms.add("getPolicy");
	}

}
