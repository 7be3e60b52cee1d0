package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.IReadEngine;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * Provides the objects directly under a directory.
 */
public class DirListDataProvider extends AbstractNamingEnumerationDataProvider {

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n";
   private static final String sClassRevision = "$Revision: @(#)32 1.1 mac/src/com/syrerio/core/console/sec/model/DirListDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:15:08 $";

   private static final String className =
      DirListDataProvider.class.getName();
   private String dirName;
   private DirContext parent;
   private String[] theAttrs;
   private String fullPathName;

   /**
    * Constructor
    * @param parent DirContext parent directory of this directory
    * @param dirName String name of this dir
    * @param objClassName String object class of the object class names to search for
    * @param theAttrs String[] array of attributes to return when performing searches
    * @exception NamingException
    */
   public DirListDataProvider(DirContext parent,String dirName,String objClassName,
                              String[] theAttrs) throws NamingException {
      this.theAttrs = theAttrs;
      this.dirName = dirName;
      this.parent = parent;
      // Computed once here so that each result can be compared against it without another lookup.
      fullPathName = CacheBinding.getFullPathName(parent,dirName);
   }

   /**
    * Returns a NamingEnumeration of matching attributes.
    * @param engine IReadEngine to use to return results
    * @return NamingEnumeration matches
    * @exception Throwable
    */
   protected NamingEnumeration handleCreateResults(IReadEngine engine)
                                                   throws Throwable {
      SearchControls controls = new SearchControls();
      // Only entries directly under dirName are returned, with just theAttrs for each.
      controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      controls.setReturningAttributes(theAttrs);
      return parent.search(dirName,"(objectClass=*)",controls);
   }

   /**
    * Returns the result with its name reduced to the base name.
    * @param obj Object NameClassPair result corresponding to a object under the parent
    *        directory
    * @return Object the NameClassPair with the base name, null for the directory itself.
    * @exception NamingException
    */
   protected Object handleGetObject(Object obj) throws NamingException {
      NameClassPair pair = (NameClassPair)obj;
      String name = pair.getName();
      //Skip the root result
      if (name.equals(fullPathName)) {
         return null;
      } else {
         pair.setName(CacheBinding.getBaseName(pair));
      }
      return pair;
   }
}
