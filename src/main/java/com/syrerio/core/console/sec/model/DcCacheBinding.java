package com.syrerio.core.console.sec.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class DcCacheBinding extends CacheBinding {

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n";
   private static final String sClassRevision = "$Revision: @(#)96 1.1 mac/src/com/syrerio/core/console/sec/model/DcCacheBinding.java, mm_mac, tks_1.1.0 00/12/11 15:07:17 $";

   private HashMap childMap;
   /**
    * Children in directory
    */
   private ArrayList children;
   private ArrayList deleted;

   private DirContext thisDir;
   private static final String className =
     DcCacheBinding.class.getName();

   /**
    * Creates a cache binding based on the specified name and attributes.
    * @param name String object's name
    * @param attrs Attributes Object's attributes
    */
   protected DcCacheBinding(String name,Attributes attrs) {
      super(name,null,attrs,2);
      setIsContext(true);
      children = new ArrayList();
      deleted = new ArrayList();
      childMap = new HashMap();
   }

   /**
    * Creates a cache binding and reads in all of its children.
    * @param dir Dircontext directory context
    * @param name String object's name
    * @param attrs Attributes Object's attributes
    * @exception NamingException Thrown if we fail reading all children under this object
    */
   public DcCacheBinding(DirContext dir,String name,
                         Attributes attrs) throws NamingException {
      super(name,null,attrs);
      // Looked up before the children are read, because each child is read relative to this
      // directory.
      thisDir = (DirContext)dir.lookup(name);
      if (((IGate)AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(18432L,
                          className,
                          "Constructor(DirContext, String)");
      }
      setIsContext(true);
      children = new ArrayList();
      deleted = new ArrayList();
      childMap = new HashMap();

      NamingEnumeration e = dir.list(name);
      while (e.hasMore()) {
         NameClassPair pair = (NameClassPair)e.next();
         CacheBinding child = readChild(thisDir,pair);
         if (child!=null) {
            addChild(child);
         }
      }

      if (((IGate)AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(18432L,
                          className,
                          "Constructor(DirContext, String)");
      }
   }

   /**
    * Constructor, takes directory and NameClassPair pair for child.
    * @param dir DirContext, must be a non installed directory context
    * @param pair NameClassPair pair of object
    * @exception NamingException Thrown if there is an error reading in binding
    */
   public DcCacheBinding(DirContext dir,NameClassPair pair)
                         throws NamingException {
      this(dir,pair.getName(),
           CacheBinding.getAllAttributes(dir,pair));
      setClassName(pair.getClassName());

   }

   // Methods to deal with a context that can use the DirContext interface to modify its
   // children

   /**
    * Add child to in memory references. Verifies that the object does not already exist
    * in the same location.
    * @param child CacheBinding child
    * @exception NameAlreadyBoundException Throw if the name is already bound to this
    *            context
    */
   public void addChild(CacheBinding child) throws NameAlreadyBoundException {
      // The check comes before any change, so a duplicate name leaves the map, the list and the
      // parent untouched.
      checkDuplicate(child.getName());
      childMap.put(child.getName(),child);
      children. add(child);
      child.setParent(this);
   }

   /**
    * Adds a child, generating a unique name if the suggested name is already being used.
    * @param child CacheBinding child to add
    * @exception NamingException Thrown if a name clash couldn't be resolved
    */
   public void addUniqueChild(CacheBinding child) throws NamingException {
      // The child is renamed before it is added, so childMap is keyed by its final name.
      String uniqueName = getUniqueName(child.getName());
      child.setName(uniqueName);
      addChild(child);
   }

   /**
    * Lookup a child object
    * @return CacheBinding binding for the object, null if the child doesn't exist
    *         under this binding.
    */
   public CacheBinding cacheLookup(String childName) {
      return (CacheBinding)childMap.get(childName);
   }

   /**
    * Check if the specified name is a duplicate of a name already under this node:
    * @param name String name to check
    * @exception NameAlreadyBoundException if the name is a duplicate
    */
   public void checkDuplicate(String name) throws NameAlreadyBoundException {
      if (childMap.get(name)!=null) throw new NameAlreadyBoundException(name);
   }

   /**
    * Copy this binding and all its descendents to the specified directory.
    *
    * @param toDir DirContext destination location of the copy
    * @return Name the new name (relative to parent)
    * @exception NamingException Thrown if there is an error copying the node or its
    *            descendents
    */
   public Name copy(DirContext toDir) throws NamingException {
      // The copy is made before the children are written, since they are saved under the new
      // entry.
      Name newName = super.copy(toDir);
      DirContext parentDir = (DirContext)toDir.lookup(newName);
      saveChildrenToDir(parentDir);
      return newName;
   }

   /**
    * Fills the specified collection with all children and deleted children.
    * @param c Collection to be filled in
    */
   public void getAllChildren(Collection c) {
      Iterator i = getChildren();
      while (i.hasNext()) {
         c.add(i.next());
      }
      i=getDeletedChildren();
      while (i.hasNext()) {
         c.add(i.next());
      }
   }

   public Iterator getChildren() {
      return children.iterator();
   }

   public Iterator getDeletedChildren() {
      return deleted.iterator();
   }

   // Counter appended to clashing names
   private int cnt = 0;

   /**
    * Generate a unique name. If the suggested name is already in use,
    * unique name will be generated by adding a number to the end
    * of the name. Does not add or update the name in any cache or directory.
    * @param baseName String the suggested name
    * @return String the new name
    */
   public String getUniqueName(String baseName) {
      String theName = baseName;
      while (true) {
         try {
            checkDuplicate(theName);
            break;
         } catch(NameAlreadyBoundException e) {
            // The counter is shared by all calls on this binding and never resets. For example,
            // with "cap" and "cap0" taken, the next names tried are "cap1", then "cap2", and so
            // on.
            theName = baseName + cnt;
            cnt++;
         }
      }
      return theName;

   }

   /**
    * Reads and parses child object from directory and creates corresponding
	* CacheBinding.
    * @param thisDir DirContext directory context
    * @param pair NameClassPair object's name and class
    * @return CacheBinding child cache binding for corresponding object
    * @exception Thrown if there is an error reading in the child
    */
   protected CacheBinding readChild(DirContext thisDir,NameClassPair pair)
                                   throws NamingException {
      if (TmdModel.isContext(pair.getClassName())) {
         return new DcCacheBinding(thisDir,pair);
      } else {
         return new CacheBinding(thisDir,pair);
      }
   }

   /**
    * Removes the specified child binding and marks the child for deletion.
    * @param child CacheBinding to be removed
    */
   public void removeChild(CacheBinding child) {
      if (children.contains(child)) {
         // The child is really bound here
         //      Remove from hash table, child list, set parent to null
         childMap.remove(child.getName());
         children.remove(child);
         child.setParent(null);
         // A child still in state 2 never reached the directory, so it is simply dropped; all
         // others are marked state 3 and kept, so that saving deletes them.
         if (child.getState() != 2) {
            deleted.add(child);
            child.setState(3);
         }
      }
   }

   /**
    * Method saveChanges.
    * @param context Context
    * @throws NamingException
    * @see com.syrerio.core.console.sec.model.CacheBinding#saveChanges(Context)
    */
   public void saveChanges(Context context) throws NamingException {
      if (((IGate)AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                          className,
                          "saveChanges(Context)");
      }
      // For a deletion (state 3) the children are saved first, so they are removed before their
      // parent. Otherwise the parent is written first, so that the children have a place to be
      // written to.
      if (getState()==3) {
         saveChildren((DirContext)context);
         super.saveChanges(context);
      } else {
         super.saveChanges(context);
         saveChildren((DirContext)context);
      }
      if (((IGate)AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                          className,
                          "saveChanges(Context)");
      }

   }

   /**
    * Save children of the directory context parent. Should only be called if the
    * parent is actually in the new directory tree, otherwise a NamingException will
    * be thrown
    * @param dir DirContext parent to save children for
    * @exception NamingException Thrown if the parent is not in the new directory tree,
    *            or there is an error writing the children out to the directory
    */
   protected void saveChildren(DirContext dir) throws NamingException {
      if (((IGate)AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                          className,
                          "saveChildren(DirContext)");
      }
      // The children are written under this binding's own entry, so that entry must already exist
      // in dir.
      saveChildrenToDir((DirContext)dir.lookup(getName()));
      if (((IGate)AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                          className,
                          "saveChildren(DirContext)");
      }
   }

   /**
    * Writes all children and deleted children to the specified directory.
    * @param toDir DirContext to write children to
    * @exception NamingException
    */
   protected void saveChildrenToDir(DirContext toDir) throws NamingException {
      if (((IGate)AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                          className,
                          "saveChildrenToDir(DirContext)");
      }
      ArrayList all = new ArrayList();
      // Deleted children are included so that their removal is also written.
      getAllChildren(all);
      Iterator i = all.iterator();
      while (i.hasNext()) {
         CacheBinding child = (CacheBinding)i.next();
         child.saveChanges(toDir);
      }
      if (((IGate)AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                          className,
                          "saveChildren(DirContext)");
      }
   }

   /**
    * Set the state and set the state of all children equal to this state.
    * @param nstate int new state
    */
   public void setState(int nstate) {
      // The new state cascades through every live descendant. Deleted children keep their own
      // state.
      super.setState(nstate);
      Iterator i = getChildren();
      while(i.hasNext()) {
         CacheBinding binding = (CacheBinding)i.next();
         binding.setState(nstate);
      }
   }


   public void validate(ValidationContext vContext) throws NamingException {
      super.validate(vContext);
      // A new binding (state 2) has no directory entry yet, so its children are validated without
      // a directory.
      if (getState()==2 || vContext.getDir()==null) {
         vContext = new ValidationContext();
      } else {
      //Get this dir, set it in the validation context
         DirContext dir = vContext.getDir();
         DirContext thisDir = (DirContext)dir.lookup(getName());
         vContext = new ValidationContext(thisDir);
      }
      Iterator i = getChildren();
      while (i.hasNext()) {
         CacheBinding child = (CacheBinding)i.next();
         child.validate(vContext);
      }
   }

}
