package com.syrerio.core.component.policy;

import java.net.MalformedURLException;
import java.util.Hashtable;

/**
 * The permissions granted to code bases by the ORB's policy.
 */
public interface INetPolicy {
   /**
    * A permission is given by code base, signers, permission class, target and action list.
    */
   void addPermission(String codeBase, String codeBaseSigners, String permClass, String target, String actionList) throws BadPermissionException, MalformedURLException;
   void removePermission(String codeBase, String codeBaseSigners, String permClass, String target, String actionList) throws JarFileNotFoundException, BadPermissionException;
   void removeCodeBase(String codeBase, String codeBaseSigners) throws JarFileNotFoundException, MalformedURLException;
   Hashtable getPermissions();
   /**
    * Without an argument every code base is covered; with one, only that code base, or
    * JarFileNotFoundException.
    */
   Hashtable getPermissions(String codeBase) throws JarFileNotFoundException;
   String getCodeBaseStats() throws Exception;
   String getJVMSecInfo() throws Exception;
}
