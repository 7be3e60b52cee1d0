package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.tmd.TmdNotAuthorizedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

/**
 * This class contains methods used to deal with capabilitys.
 */
public class CapabilityHandle extends BaseHandle {

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n";
   private static final String sClassRevision = "$Revision: @(#)49 1.1 mac/src/com/syrerio/core/console/sec/model/CapabilityHandle.java, mm_mac, tks_1.1.0 00/12/11 15:18:43 $";

   private String targetObjClassName;
   private static String className =
      CapabilityHandle.class.getName();
//	For search
   public static final String[] CAP_ATTRS =
      {"cn","objectClass",
     "targetObjectClass","staticTarget"};


   /**
    * Constructor
    * @param targetObjClassName String target object class name
    * @exception NamingException
    */
   public CapabilityHandle(String targetObjClassName) throws NamingException {
      super("CAPABILITY");
      this.targetObjClassName = targetObjClassName;
   }

   /**
    * Add static targets to the specified role. The specified capability must be a
    * capability cache or capability binding.
    * @param dir DirContext object context of object that the objects to be added are located in
    * @param roleDir DirContext role context
    * @param cap Capability capability cache or capability binding
    * @param targetPathIt Iterator of Strings, where each String is a full path name.
    * @exception Thrown if there is an error loading the static targets or
         getting the object class of the static targets.
    */
   private static void addStaticTargets(DirContext dir,DirContext roleDir,
                                        CacheBinding cap,Iterator targetPathIt)
                                       throws NamingException {
      //Add the static targets
      Attribute relAttr = cap.getOrCreate("staticTarget");
      //Default object context is tmd root
      if (dir==null) {
         dir = TmdModel.getTmdModel().getRootDir();
      }
      while(targetPathIt.hasNext()) {
         //Add the obj path to the capability
         RelationshipHandle.referenceObject(dir,relAttr,
                                            targetPathIt.next().toString());
      }

      // Put back after the references are added, so the change is recorded before it is saved.
      cap.put(relAttr);
      cap.saveChanges(roleDir);
   }

    /**
    * Adds the specified objects as static targets to the capabilities of the specified
       object class.
    * @param dir DirContext object context of object that the objects to be added are located in
    * @param roleDir DirContext role context
    * @param refCapName String ref capability name, relative to role
    * @param refObjClassName String reference object class name, relative to role
	* @param resourceIt Iterator of String full path names
    * @exception Thrown if there is an error loading the static targets or
         getting the object class of the static targets.
    */
   public static void addStaticTargets(DirContext dir,DirContext roleDir,
	                                   String refCapName,String refObjClassName,
									   Iterator resourceIt) throws NamingException {
      //Load all caps
      HashMap caps = new HashMap();
      HashMap capsByObjClass = new HashMap();

      BasicAttributes matchAttrs = new BasicAttributes();
      matchAttrs.put(new BasicAttribute("objectClass","CAPABILITY"));
      // Reads every capability under the role once, so each object class is matched against the
      // in-memory maps below rather than by a new search.
      NamingEnumeration e = roleDir.search("",matchAttrs,CAP_ATTRS);
      while (e.hasMore()) {
         SearchResult res = (SearchResult)e.next();
         Attributes attrs = res.getAttributes();
         if (attrs!=null) {
            CacheBinding cap =
               new CacheBinding(res.getName(),null,attrs);
            caps.put(cap.getName(),cap);
            // Keyed by upper-cased target object class, because object classes are compared
            // without regard to case. If two capabilities target the same class, the later one
            // wins.
            capsByObjClass.put(CapabilityHandle.getTargetOC(cap).toUpperCase(),cap);
         }
      }

      //Create map of object classes and lists of resources
      HashMap resourceByObjClass = new HashMap();
      ArrayList list;
      
      int ri=0;
      while (resourceIt.hasNext()) {
         Object obj = resourceIt.next();
		 String pathName;
		 String objClassName;
         if (obj instanceof NameClassPair) {
	    	NameClassPair pair = (NameClassPair)obj;
		    pathName = pair.getName();
			objClassName = pair.getClassName();
		 } else {
		 	pathName = obj.toString();
			// A bare path carries no class, so the object's class is read from the directory
			// relative to dir. Here dir must not be null.
			Attributes attrs = dir.getAttributes(pathName,
		      	                                 TmdModel.OBJ_CLASS_ATTR);
     		objClassName = TmdModel.getObjClassName(attrs);
		 }
		 // Upper-cased so that resources whose classes differ only in case share one list and
		 // match the upper-cased keys of capsByObjClass.
		 objClassName = objClassName.toUpperCase();


         list = (ArrayList)resourceByObjClass.get(objClassName);

         if (list==null) {
            //First resource of this type, add a list
            list = new ArrayList();
            resourceByObjClass.put(objClassName,list);
         }

         list.add(pathName);
      }

      Iterator keyIt = resourceByObjClass.keySet().iterator();
      ArrayList tempList = new ArrayList();
      while(keyIt.hasNext()) {
         String objClassName = (String)keyIt.next();
         list = (ArrayList)resourceByObjClass.get(objClassName);
		 CacheBinding cache = null;
		 //First look for exact obj class match
		 if (TmdModel.cisEquals(objClassName,refObjClassName)) {
		        cache = (CacheBinding)caps.get(refCapName);
				if (cache==null) {
		           //Reference capability does not exist, create it
		           CapabilityHandle capHandle =
		              new CapabilityHandle(objClassName);
		           // Created under refCapName so that a later call finds it by name in caps.
		           cache = capHandle.createNewCache(roleDir,refCapName);
	        	}
		} else {
	         //Then look for an existing capability for this object class
	         cache = (CacheBinding)capsByObjClass.get(objClassName);
		     if (cache == null) {
		           //No exists for this object class, create it
		     	   CapabilityHandle capHandle =
		            new CapabilityHandle(objClassName);
		           // A new capability is named after the upper-cased object class it targets.
		           cache = capHandle.createNewCache(roleDir,objClassName);
		     }
		}
		// Each object class gets one save to the role, holding all of that class's resources.
		addStaticTargets(dir,roleDir,cache,list.iterator());
     }
   }

   /**
    * Create a cache binding for a new capability. For use in a new cache model; will not
    * be added to the server.
    * @param name String name
    * @return CacheBinding new capability cache
    * @exception NamingException
    */
   public CacheBinding createCacheOnly(String name) throws NamingException {
      Attributes attrs = CacheBinding.createNewAttributes(name,"CAPABILITY");
      attrs.put("description","");
      attrs.put("targetObjectClass",targetObjClassName);
      attrs.put("objectOrReferent", "OBJECT");
      // State 2 marks a binding that exists only in memory and is not yet on the server.
      return new CacheBinding(name,null,attrs,2);
   }

   /**
    * Create a cache binding for a new access condition. For use in a new cache model; will not
    * be added to the server.
    * @param name String name
    * @return CacheBinding new accessCondition cache
    * @exception NamingException
    */
   public static CacheBinding createNewAccessCondition(String name) throws NamingException {
      Attributes attrs = CacheBinding.createNewAttributes(name,"ACCESSCONDITION");
      return new CacheBinding(name,null,attrs,
                              2);
   }

   /**
    * Returns the access condition of the specified capability, or a new one if
       the capability has none. If the user does not have authority to see the
       access attributes, null will be returned.
    * @param dir DirContext object context of the capability
    * @param capName String name (capability name)
    * @return CacheBinding access condition cache, null
	   if can't see access attributes
    * @exception Thrown if there is an error
    */
   public static CacheBinding getAccessCondition(DirContext dir,String capName)
                                                 throws NamingException {
//		Don't use DC cache
      DirContext capDir = (DirContext)dir.lookup(capName);
      // An existing access condition is taken to be the first child of the capability; any others
      // are ignored.
      NamingEnumeration e = capDir.list("");
      CacheBinding ac = null;
	  try {
         if (e.hasMore()) {
 	        NameClassPair pair = (NameClassPair)e.next();
    	    ac = new CacheBinding(capDir,pair);
         } else {
            // Does not exist, create new attributes
			// Get access condition name from resource bundle
		    ResourceBundle bundle = SecUtil.getResourceBundle();
		    String acName =
		      bundle.getString("ACCESS_CONDITION_STR");
			ac = createNewAccessCondition(acName);
   	     }
	  } catch (NamingException ex) {ex.printStackTrace();
		  	//Unless the exception is a not authorized exception
			// re-throw. If not authorized, just return null
		 	if (!(ex.getRootCause() instanceof TmdNotAuthorizedException)) {
				 throw ex;
			}
			ac = null;
	  }

      return ac;
   }

   /**
    * Get target object class for the current capability. The cache can be in any state.
    * @param cache CacheBinding capability to get target object class for
    * @return String name of target object class
    * @exception NamingException
    */
   public static String getTargetOC(CacheBinding cache) throws NamingException {
      // Throws NullPointerException if the capability has no targetObjectClass attribute.
      return cache.getAttribute("targetObjectClass").get().toString();
   }

   /**
    * Saves an access condition to the capability in the specified directory
    * @param capDir DirContext capability directory
	* @param ac CacheBinding access condition
	* @exception NamingException
    */
   public static void saveAccessCondition(DirContext capDir,
                                          CacheBinding ac) throws NamingException {
	  // A new access condition with no rights is not saved at all, so the server gets no empty
	  // condition.
	  if (ac.getState()==2) {
        //If right is empty, don't save
        Attribute attr = ac.getAttribute("right");
        if (attr==null || attr.size()==0) return;
      }
      // Checked against the capability directory before writing, so a failing check leaves the
      // directory untouched.
      ValidationContext vContext = new ValidationContext(capDir);
      ac.validate(vContext);
      ac.saveChanges(capDir);
   }
}
