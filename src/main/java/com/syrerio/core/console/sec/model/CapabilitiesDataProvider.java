package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.IReadEngine;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * Provides the capabilities of a role.
 */
public class CapabilitiesDataProvider extends AbstractNamingEnumerationDataProvider {

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n";
   private static final String sClassRevision = "$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/sec/model/CapabilitiesDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:18:06 $";

   private DirContext role;

   /**
    * Attributes returned for each capability found under the role.
    */
   public static final String[] CAP_SEARCH_ATTRS    = {"cn","description","objectClass"};

   /**
    * Constructor
    * @param role DirContext representing the role whose capabilities this data model
    *        represents
    * @exception NamingException
    */
   public CapabilitiesDataProvider(DirContext role) throws NamingException {
      this.role = role;
   }

   /**
    * Returns a NamingEnumeration of objects.
    * @param engine IReadEngine to use to return results
    * @return NamingEnumeration results
    * @exception Throwable
    */
   protected NamingEnumeration handleCreateResults(IReadEngine engine) throws Throwable {
      // Only entries whose objectClass attribute matches CAPABILITY are returned; the empty name
      // searches the role context itself, and only the attributes in CAP_SEARCH_ATTRS come back.
      BasicAttributes matchAttrs = new BasicAttributes();
      matchAttrs.put(new BasicAttribute("objectClass","CAPABILITY"));
      return role.search("",matchAttrs,CAP_SEARCH_ATTRS);
   }
}
