/*
 * Handle for the PERSON object class. createCacheOnly builds an unsaved new person binding through
 * the class handle and presets the activity and enabled flags and a default surname.
 */
package com.syrerio.core.console.sec.model;

import javax.naming.NamingException;

/**
 * Encapsulates the Person object.
 */
public class PersonHandle extends BaseHandle {
    private static final String COPYRIGHT = 
         "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)44 1.1 mac/src/com/syrerio/core/console/sec/model/PersonHandle.java, mm_mac, tks_1.1.0 00/12/11 15:17:40 $";

   public PersonHandle() throws NamingException {
	  super("PERSON");
   }
   
   /**
    * The binding comes from ObjClassHandle.createNew, so it starts in the new state. The defaults
    * are stored as the strings "true" and "Anonymous", and nothing is saved here.
    */
   public CacheBinding createCacheOnly(String name) throws NamingException {
	  CacheBinding binding = getObjClassHandle().createNew(name);

	  // new persons start as active and enabled
	  binding.put("isActiveMember", "true");
	  binding.put("isActiveTarget", "true");
	  binding.put("isEnabled", "true");
	  
	  // default surname to "Anonymous"
	  binding.put("sn", "Anonymous");

	  return binding;
   }
}
