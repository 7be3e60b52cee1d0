/*
 * Loads the directory schema once and answers questions about class, attribute, syntax and right
 * definitions from in-memory maps. init reads the schema bindings in a fixed order, with class
 * definitions first, because buildAccountObjClassesList walks the class list and the parent links
 * that readObjClasses fills. The root and schema contexts are opened on first use and then cached.
 * Class hierarchy questions use two maps built from each class's parent name: child to parent for
 * walking up, and parent to child list for walking down.
 */
package com.syrerio.core.console.sec.model.impl;

import com.syrerio.tmd.TmdInitialDirCtxFactory;
import com.syrerio.tmd.TmdNameParser;
import com.syrerio.tmd.schema.AttributeDefinition;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SyntaxDefinition;
import com.syrerio.tmd.schema.TmdRightDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class TmdSchemaImpl implements TmdModelImpl {

   private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n"
        + "5698-TKS\n\n"
        + "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

   private static final String sClassRevision = "$Revision: @(#)22 1.1 mac/src/com/syrerio/core/console/sec/model/impl/TmdSchemaImpl.java, mm_mac, tks_1.1.0 00/12/11 15:13:03 $";

   /**
    * Returns the part of a slash-separated name after the last slash.
    */
   static String baseName(String name) {
      // For "a/b/c" this returns "c"; a name with no slash comes back unchanged, and a name ending
      // in a slash gives an empty string.
      int i = name.lastIndexOf('/');
      if(i == -1) {
         return name;
      }
      return name.substring(i + 1);
   }

   public static NameParser Parser = new TmdNameParser();

   private DirContext root;

   private DirContext schema;

   /**
    * Class definitions in the order the schema enumeration returned them; objClassMap holds the
    * same objects keyed by binding name.
    */
   private ArrayList objClassList = new ArrayList();

   private HashMap objClassMap = new HashMap();

   /**
    * Maps a class name to its parent's name. TOP never gets an entry, so upward walks end there;
    * keys are stored as given, and the callers that uppercase their query only match upper-case
    * keys.
    */
   private HashMap childKeyParentMap = new HashMap();

   /**
    * Maps a parent name to the names of its direct children, in enumeration order; leaf classes
    * have no entry.
    */
   private HashMap parentKeyChildMap = new HashMap();

   private HashMap attrDefMap = new HashMap();

   private HashMap syntaxDefMap = new HashMap();

   private HashMap rightDefMap = new HashMap();
   
   /**
    * Stays empty until init has run buildAccountObjClassesList; it is never cleared, so a second
    * init adds each account class again.
    */
   private ArrayList accountsObjClassList = new ArrayList();

   /**
    * Introspects all the ObjClasses and places the final classes that are derived from "Account" into a list.
    */
   void buildAccountObjClassesList() throws NamingException {
      Iterator i = getObjClasses();
      while(i.hasNext()) {
         ObjClass objClass = (ObjClass)i.next();
         // Uses the class's own schema name rather than the binding name it was listed under.
         String name = ((SchemaInstance) objClass).getSchemaName().getName();
         // objClassIsA uppercases both names, so this matches ACCOUNT itself or any class whose
         // parent chain reaches it.
         if(objClassIsA(name, "ACCOUNT")) {
            if(objClass.isFinal()) {
               accountsObjClassList.add(objClass);
            }
         }
      }
   }

   /**
    * @return an iterator containing objclasses that are derived from Account and are final.
    */
   public Iterator getAllAccountObjClasses() {
      return accountsObjClassList.iterator();
   }   

   /**
    * Get all objclasses derived from the specified objclass name, including the class itself.
    */
   public ArrayList getAllDerivedClasses(String objClassName) {
      ArrayList ret = new ArrayList();
      // Only the starting name is uppercased; the recursion uses child names exactly as stored.
      getAllDerivedClasses(objClassName.toUpperCase(), ret);
      return ret;
   }

   /**
    * Depth-first and preorder: each class is added before its children. If ACCOUNT has children A
    * and B, and A has A1, the result is [ACCOUNT, A, A1, B]. An unknown name still yields a list
    * holding just itself.
    */
   void getAllDerivedClasses(String objClassName, Collection addParents) {
      addParents.add(objClassName);
      ArrayList childList = (ArrayList)parentKeyChildMap.get(objClassName);
      if(childList == null) {
         return;
      }
      Iterator i = childList.iterator();
      while(i.hasNext()) {
         getAllDerivedClasses(i.next().toString(), addParents);
      }
   }
   
   /**
    * Return the attribute definition for the last component of the given name.
    */
   public AttributeDefinition getAttributeDef(String name) throws NamingException {
      // Attribute names are not uppercased, so this lookup is case-sensitive; a missing name gives
      // null.
      name = baseName(name);      
      return (AttributeDefinition)attrDefMap.get(name);
   }

   public AttributeDefinition getAttributeDef(Name name) throws NamingException {
      return getAttributeDef(name.toString());
   }

   /**
    * @return a list of class names including the current class and all its parents.
    * (List goes from leaf to root.)
    */
   public ArrayList getClassHierarchy(String objClassName) {
      objClassName = objClassName.toUpperCase();
      ArrayList ret = new ArrayList();
      // Follows parent links until a class has none, so the chain ends at TOP or at the first name
      // with no stored parent. Only the first name is uppercased; parent names are used as stored.
      // An unknown class gives a one-element list.
      while(objClassName != null) {
         ret.add(objClassName);
         objClassName = (String)childKeyParentMap.get(objClassName);
      }
      return ret;
   }

   public ObjClass getObjClassDef(String name) throws NamingException {
      name = baseName(name).toUpperCase();
      ObjClass oc = (ObjClass)objClassMap.get(name);
      // An unknown class falls back to the MANAGEDELEMENT definition; the result is null only if
      // that is absent too.
      if(oc == null) {
         oc = (ObjClass)objClassMap.get("MANAGEDELEMENT");
      }
      return oc;
   }
   
   public ObjClass getObjClassDef(Name name) throws NamingException {
      return getObjClassDef(name.toString());
   }

   public Iterator getObjClasses() {
      return objClassList.iterator();
   }

   public DirContext getRoot() throws NamingException {
      if(root == null) {
         //First, get the root:
         Hashtable env = new Hashtable();
         //Make sure that we always get the Security directory, and nothing more:
         env.put("com.syrerio.tmd.DirFactory", "com.syrerio.tmd.SecurityDirFactory");
         // The object factories turn each binding into a typed object, which the read methods rely
         // on when they cast to ObjClass, AttributeDefinition and the other definition types.
         env.put(Context.OBJECT_FACTORIES, "com.syrerio.tmd.AccessConditionObjectFactory:"
               + "com.syrerio.tmd.AccountObjectFactory:"
               + "com.syrerio.tmd.CapabilityObjectFactory:"
               + "com.syrerio.tmd.OrgUnitObjectFactory:"
               + "com.syrerio.tmd.PrincipalObjectFactory:"
               + "com.syrerio.tmd.RoleObjectFactory:"
               + "com.syrerio.tmd.TopOrgUnitObjectFactory:"
               + "com.syrerio.tmd.schema.ObjClassObjectFactory:"
               + "com.syrerio.tmd.schema.AttributeDefinitionObjectFactory:"
               + "com.syrerio.tmd.schema.TmdRightDefinitionObjectFactory:"
               + "com.syrerio.tmd.schema.SyntaxDefinitionObjectFactory:"
               + "com.syrerio.tmd.schema.SchemaInstanceObjectFactory");
         root = (DirContext)new TmdInitialDirCtxFactory().getInitialContext(env);
      }
      return root;      
   }

   DirContext getSchemaRoot() throws NamingException {
      if(schema == null) {
         // The schema is taken from the root context, so this opens the root too if needed.
         schema = getRoot().getSchema("");
      }
      return schema;
   }

   public String getSyntax(String syntax) throws NamingException {
      return syntax;
   }

   public SyntaxDefinition getSyntaxDef(String name) throws NamingException {
      name = baseName(name);
      return (SyntaxDefinition)syntaxDefMap.get(name);
   }

   public TmdRightDefinition getTmdRightDef(Name name) throws NamingException {
      // Unlike the attribute and syntax lookups, this uppercases the whole name before taking the
      // base name, so only upper-case keys can match.
      return (TmdRightDefinition)rightDefMap.get(baseName(name.toString().toUpperCase()));
   }

   /**
    * Class definitions must be read before buildAccountObjClassesList runs, since it needs both
    * the class list and the parent links.
    */
   public void init(String[] argv) throws NamingException {
      readObjClasses();
      readAttrDefs();
      readSyntaxDefs();
      readRightDefs();
      buildAccountObjClassesList();
   }   

   /**
    * Return true if thisObjClassName is objClassName or is derived from it.
    */
   public boolean objClassIsA(String thisObjClassName, String objClassName) {
      objClassName = objClassName.toUpperCase();
      // Walks up one parent per pass, uppercasing each name. For "userAccount" against "account"
      // with USERACCOUNT's parent ACCOUNT: the first pass sees USERACCOUNT, moves to ACCOUNT,
      // matches and returns true. Falling off the top leaves current null and returns false.
      Object current = thisObjClassName;
      while(current != null) {
         current = current.toString().toUpperCase();
         if(current.equals(objClassName)) {
            break;
         }
         current = childKeyParentMap.get(current);
      }
      return (current != null);
   }

   void readAttrDefs() throws NamingException {
      // Each binding name becomes a key as given; a later binding with the same name replaces the
      // earlier one.
      NamingEnumeration e = getSchemaRoot().listBindings("Attribute Definition");
      while(e.hasMore()) {
         Binding binding = (Binding)e.next();
         attrDefMap.put(binding.getName(), binding.getObject());
      }
   }

   void readObjClasses() throws NamingException {
      NamingEnumeration e = getSchemaRoot().listBindings("Class Definition");
      while(e.hasMore()) {
         Binding binding = (Binding)e.next();
         String objClassName = binding.getName();         
         ObjClass objClass = (ObjClass)binding.getObject();         
         objClassList.add(objClass);
         objClassMap.put(objClassName, objClass);
         String parentOC = objClass.getParentObjClassName();
         // TOP is kept out of both maps even if it names a parent, so it is never anyone's child.
         // A class with a null parent gets no links either.
         if((parentOC != null) && !objClassName.equals("TOP")) {
            childKeyParentMap.put(objClassName, parentOC);
            ArrayList childList = (ArrayList)parentKeyChildMap.get(parentOC);
            if(childList == null) {
               childList = new ArrayList();
               parentKeyChildMap.put(parentOC, childList);
            }
            childList.add(objClassName);
         }
      }
   }

   void readRightDefs() throws NamingException {
      // Keys are binding names as returned; getTmdRightDef looks them up in upper case.
      NamingEnumeration e = getSchemaRoot().listBindings("Right Definition");
      while(e.hasMore()) {
         Binding binding = (Binding)e.next();
         rightDefMap.put(binding.getName(), binding.getObject());
      }
   }

   void readSyntaxDefs() throws NamingException {
      // Keys are binding names as returned, matched case-sensitively by getSyntaxDef.
      NamingEnumeration e = getSchemaRoot().listBindings("Syntax Definition");
      while(e.hasMore()) {
         Binding binding = (Binding)e.next();
         syntaxDefMap.put(binding.getName(), binding.getObject());
      }
   }
   
}
