package com.syrerio.core.security.azn;

import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.ResourceUpdateException;
import com.syrerio.core.security.UnauthorizedException;
import com.syrerio.core.security.UnresolvedResourceException;

import java.util.Vector;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * The <code>SecurityDef</code> implements <code>ISecurityDef</code> 
 * and defines Security Service Resource Definition APIs. 
 */
public abstract class SecurityDef extends SecurityData implements ISecurityDef {
  /** Component identification. */
  private static final String COPYRIGHT = 
    ("\nLicensed Materials - Property of Example Corp.\n" +
     "\n5698-TKS\n" +
     "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
     "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
     "\nrestricted by GSA ADP Schedule Contract with Example Corp.\n");

  /** Source file identification. */
  private static final String sClassRevision =
    "$Revision: @(#)37 1.1 sec/src/com/syrerio/core/security/azn/SecurityDef.java, mm_sec, tks_1.1.0 00/12/11 21:14:01 $";

  private static final String clasName = "SecurityDef";
  
  /**
   * Creates an ACCESSCONDITION resource within the security service.
   * 
   * @param pathName The path name of ACCESSCONDITION resource type.
   * @param accessConditionAttrs The attributes of ACCESSCONDITION resource type.
   * @exception com.syrerio.core.security.ResourceUpdateException  
   *         Thrown when error occurs during the add operation.
   */
  public void addAccessCondition(String pathName, Attributes accessConditionAttrs)
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    // Only the entry and exit are traced. If addResource throws, no exit trace is written.
    String mName = "addAccessCondition";
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.entry(0L, clasName, mName, pathName, accessConditionAttrs);
    }
    // The resource type is fixed as "ACCESSCONDITION". The caller supplies only the path and the
    // attributes.
    addResource(pathName, "ACCESSCONDITION", accessConditionAttrs);
    
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.exit(0L, clasName, mName, pathName);
    }
  }
  
  
  
   /**
   * Attribute definitions are not supported here; this does nothing.
   */
   public void addAttributeDef (String attrName, int attrType, String syntaxOID,
			             String attrDesc, String msgCatalog, 
				     String nameKey, String descKey, 
                                     Vector defaultValues )
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    return;
  }
  
  /**
   * Creates a capability within security server.
   * 
   * @param pathName The capability name which will be added.
   * @param attrsCap The attributes of this resource.
   * @exception com.syrerio.core.security.ResourceUpdateException  
   *         Thrown when error occurs during the add operation.
   */
  public void  addCapability(String pathName, Attributes attrsCap) 
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    String mName = "addCapability";
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.entry(0L, clasName, mName, pathName, attrsCap);
    }
    // The resource type is fixed as "CAPABILITY".
    addResource(pathName, "CAPABILITY", attrsCap);
    
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.exit(0L, clasName, mName, pathName);
    }
  }

  /**
   * Define an application to use the Security Service.
   * MBA (Method-Based Authorization) represents a <b>needs access right definition</b> object. 
   * Needs access right defines the permissions needed to invoke methods in an application. 
   * An existing definition is updated; otherwise a new one is added, creating
   * its subcontext when the first add fails.
   *
   * @param appName Name of application.
   * @param actualRT the actual resource type name.
   * @param userMethodName Name of the method to be defined.
   * @param userMethodSig Signature of the method to be defined.
   * @param neededAccessRights Needed access rights.
   *
   * @exception com.syrerio.core.security.ResourceUpdateException  
   *         Thrown when error occurs during the addMBADef operation.
   * @exception com.syrerio.core.security.UnresolvedResourceException   
   * @exception com.syrerio.core.security.UnauthorizedException	  
  */
  public void addMBADef (String appName, String actualRT, String userMethodName, 
                         String userMethodSig, String neededAccessRights) 
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException   {
    String mName = "addMBADef";
    if ((this.trcLogger!=null) && (this.trcLogger.isLogging())) {
      trcLogger.entry(0L, this.clasName, mName, appName, actualRT);
    }
    
    // When isEnabled reports false, the method returns quietly after tracing its exit. No
    // definition is written and no exception is raised.
    if(!isEnabled(true, justGetSecurityContext())){
      if ((this.trcLogger!=null) && (this.trcLogger.isLogging())) {
        this.trcLogger.exit(0L, this.clasName, mName, appName);
      }
      return;
    }
    
    // The path is worked out from appName and actualRT only. So every method of one application
    // shares the same resource entry.
    AZNMBADef aznMbaDef = new AZNMBADef(appName, actualRT);
    String pathName = aznMbaDef.getPathName();
    Attributes attribute = null;
    try {
      // An existing entry sends the call to updateMBADef with op_type 1, which adds this method's
      // needs attribute to that entry.
      attribute = this.getResAttributes(1, pathName);
      if ( attribute != null ){
        //pathName already exists
        updateMBADef(appName, actualRT, userMethodName, userMethodSig, neededAccessRights, 1);
      }
    }
    catch (NoSuchResourceException e) {
      // Only a NoSuchResourceException leads to a new entry being created. Any other exception
      // from the lookup passes on to the caller.
      aznMbaDef.addNeeds(userMethodName+userMethodSig, neededAccessRights);
      
      try{
        addResource(pathName, actualRT, aznMbaDef.toAttributes());
      }
      catch(ResourceUpdateException e1){
        // A failed first add is taken to mean the parent subcontext is missing. An "OU" subcontext
        // is created at the path, then the add is tried once more. If that second add fails, its
        // exception reaches the caller.
        if (AZNUtils.debug) System.out.println("SecurityDef: addMBADef: Need to create subContext");      
        Attributes dAttrs = new BasicAttributes();
        // The subcontext gets only the objectClass attribute, with the value "OU".
        Attribute oc = new BasicAttribute("objectClass", "OU");      
        dAttrs.put(oc);
        createSubcontext(pathName,"",dAttrs);
        addResource(pathName, actualRT, aznMbaDef.toAttributes());
      }
    }

    if ((this.trcLogger!=null) && (this.trcLogger.isLogging())) {
      trcLogger.exit(0L, this.clasName, mName, appName);
    }   
  }
  
  /**
   * Resource type definitions are not supported here; this does nothing.
   */
  public void addResourceTypeDef(String resTypeName,  String parentResTypeName, 
                                 int resCategory, String resTypeDesc,
                                 String msgCatalog, String nameKey, String descKey, 
                                 Vector validAccessRights,
                                 Attributes requiredAttrs, 
                                 Attributes optionalAttrs)
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    return;
  }
  
  
  
  /**
   * Access right definitions are not supported here; this does nothing.
   */
  public void addRightDef(String rightName, String rightDesc,
		    String msgCatalog, String nameKey, String descKey)
              throws ResourceUpdateException , UnresolvedResourceException,
			UnauthorizedException {
    return;
  }

  /**
   * Creates a role within security service.
   * 
   * @param pathName The path name of the role which will be added.
   * @param roleAttrs Attributes which will be associated with this role.
   */
  public void addRole(String pathName, Attributes roleAttrs) 
                          throws ResourceUpdateException,   
                                 UnresolvedResourceException,
                                 UnauthorizedException  {
    String mName = "addRole";
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.entry(0L, clasName, mName, pathName, roleAttrs);
    }
    // The resource type is fixed as "ROLE".
    addResource(pathName, "ROLE", roleAttrs);
    
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.exit(0L, clasName, mName, pathName);
    }
  }
  
  /**
   * Removes the ACCESSCONDITION resource with the passed path name.
   * 
   * @param pathName The path name of ACCESSCONDITION resource which will be deleted.
   * @exception com.syrerio.core.security.ResourceUpdateException  
   *         Thrown when error occurs during the remove operation.
   */
  public void removeAccessCondition(String pathName) 
                                      throws ResourceUpdateException,   
                                             UnresolvedResourceException,
                                             UnauthorizedException  {
    String mName = "removeAccessCondition";
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.entry(0L, clasName, mName, pathName);
    }
    
    // Removal is passed to removeResource with the same leading argument of 1 that the other
    // removals use.
    removeResource(1, pathName);
    
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.exit(0L, clasName, mName, pathName);
    }
  }
  
  /**
   * Attribute definitions are not supported here; this does nothing.
   */ 
  public void removeAttributeDef(String attrName)
                    throws ResourceUpdateException, UnresolvedResourceException,
			UnauthorizedException {
    return;
  }
  

  /**
   * Removes the CAPABILITY resource that pointed by the pathName.
   * 
   * @param pathName The path name of the CAPABILITY which will be deleted.
   * @exception com.syrerio.core.security.ResourceUpdateException  
   *         Thrown when error occurs during the remove operation.
   */
  public void removeCapability(String pathName) 
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    String mName = "removeCapability";
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.entry(0L, clasName, mName, pathName);
    }
    
    removeResource(1, pathName);
    
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.exit(0L, clasName, mName, pathName);
    }
  }
  
  /**
   * Removes a security application definition.
   * Where applicationName is the name of an application, previously defined
   * using ISecurityDef.addMBADef, that should be removed from the Security Service.
   */
  public void removeMBADef(String appName, String actualRT) 
    throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {

    //Compose path name
    AZNMBADef aznMbaDef = new AZNMBADef(appName, actualRT);
    // The path is derived the same way as in addMBADef. Removing it deletes the entry for the
    // whole application and actualRT, with every method's needs inside it.
    String pathName = aznMbaDef.getPathName();   
    removeResource(1, pathName);
  }
  
  /**
   * Resource type definitions are not supported here; this does nothing.
   */
  public void removeResourceTypeDef(String resourceTypeName)
	      throws ResourceUpdateException, UnresolvedResourceException,
			UnauthorizedException {
    return;
  }
  
  /**
   * Access right definitions are not supported here; this does nothing.
   */ 
  public void removeRightDef(String rightName)
                    throws ResourceUpdateException, UnresolvedResourceException,
			UnauthorizedException {
    return;
  }
  
  /**
   * Deletes the ROLE resource which is pointed by the pathName.
   * 
   * @param pathName The name of role resource which will be deleted.
   * @exception com.syrerio.core.security.ResourceUpdateException  
   *         Thrown when error occurs during the remove operation.
   */
  public void removeRole(String pathName) 
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    String mName = "removeRole";
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.entry(0L, clasName, mName, pathName);
    }
    
    removeResource(1, pathName);
    
    if ((trcLogger!=null) && (trcLogger.isLogging())){
      trcLogger.exit(0L, clasName, mName, pathName);
    }
  }
  
  /**
   * Attribute definitions are not supported here; this does nothing.
   */
   public void replaceAttributeDef (String attrName, int attrType, String syntaxOID,
			             String attrDesc, String msgCatalog, 
				     String nameKey, String descKey, 
                                     Vector defaultValues )
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    return;
  }
  
  /**
   * Resource type definitions are not supported here; this does nothing.
   */
   public void replaceResourceTypeDef(String resTypeName,  String parentResTypeName, 
                                  int resCategory, String resTypeDesc,
                                  String msgCatalog, String nameKey, String descKey, 
                                  Vector validAccessRights,
                                  Attributes requiredAttrs, 
                                  Attributes optionalAttrs) 
                                throws ResourceUpdateException, 
                                       UnresolvedResourceException,
                                       UnauthorizedException {
    return;
  }
  
  /**
   * Access right definitions are not supported here; this does nothing.
   */
  public void replaceRightDef(String rightName, String rightDesc, 
		 String msgCatalog, String nameKey, String descKey)
              throws ResourceUpdateException, UnresolvedResourceException,
			UnauthorizedException {
    return;
  }
  
  /**
   * Updates a security application definition.
   *
   * @param appName Name of application.
   * @param actualRT the actual resource type name.
   * @param userMethodName Name of user method to be secured.
   * @param userMethodSig Signature of user method to be secured.
   * @param needs Permission needed to invoke this method with the resource passed.
   * @param op_type 2 removes, 3 merges and replaces, 1 adds the method's needs attribute.
   *
   * @exception com.syrerio.core.security.ResourceUpdateException
   */
  public void updateMBADef (String appName, String actualRT, String userMethodName, 
                            String userMethodSig, String needs, int op_type) 
                                         throws ResourceUpdateException, 
                                                UnresolvedResourceException,
                                                UnauthorizedException {
    String mName = "updateMBADef";
    if ((this.trcLogger!=null) && (this.trcLogger.isLogging())) {
      trcLogger.entry(0L, this.clasName, mName, appName, actualRT);
    }
    
    // When isEnabled reports false, the method returns quietly with no change made.
    if(!isEnabled(true, justGetSecurityContext())){
      if ((this.trcLogger!=null) && (this.trcLogger.isLogging())) {
        this.trcLogger.exit(0L, this.clasName, mName, appName);
      }
      return;
    }

    AZNMBADef aznMbaDef = new AZNMBADef(appName, actualRT);
    String pathName = aznMbaDef.getPathName();
    Attributes attribute = null;
    try {
      attribute = this.getResAttributes(1, pathName);
      // A null attribute set is treated the same as a missing resource and is reported as a
      // ResourceUpdateException.
      if (attribute == null){
        //no definition at pathName
        throw new ResourceUpdateException("noSuchResource", pathName, null);
      }
      // The definition is rebuilt from the stored attributes, so operation 3 merges into what
      // already exists and does not start from empty.
      aznMbaDef = new AZNMBADef(attribute);
      
      Attributes attrs = new BasicAttributes();
      // With an op_type other than 1, 2 or 3, mod_op stays -1 and attrs stays empty. Both are
      // still passed to modifyResAttributes.
      int mod_op = -1;
      if (op_type == 2){
        // Removal targets only the attribute for this one method. The key is the method name
        // joined directly to its signature, with no separator.
        Attribute attr = aznMbaDef.toAttribute(userMethodName+userMethodSig, needs);
        attrs.put(attr);
        mod_op = DirContext.REMOVE_ATTRIBUTE; 
      } else if (op_type == 3){
        // The merged definition replaces all stored attributes at once. The other methods' needs
        // are kept because they were loaded above.
        aznMbaDef.addNeeds(userMethodName+userMethodSig, needs);
        attrs = aznMbaDef.toAttributes();
        mod_op = DirContext.REPLACE_ATTRIBUTE;
      } else if (op_type == 1) {
        Attribute attr = aznMbaDef.toAttribute(userMethodName+userMethodSig, needs);
        attrs.put(attr);
        mod_op = DirContext.ADD_ATTRIBUTE;
      }
      
      // Unlike the entry, this method writes no exit trace on any path after the enabled check.
      modifyResAttributes(1, pathName, mod_op, attrs);
    }
    catch (NoSuchResourceException nsre) {
      // A missing resource is passed on as a ResourceUpdateException, with the original exception
      // attached as the cause.
      throw new ResourceUpdateException("noSuchResource", nsre.getMessage(), nsre);
    }
  }
  
  /**
   * Resource type attributes are not supported here; this does nothing.
   */
   public void updateResourceTypeAttr (String resourceTypeName, 
				     String attrName, int attrCategory, 
			             Vector attrValues, int modOp )
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    return;
  }
  /**
   * Resource type attributes are not supported here; this does nothing.
   */
   public void updateResourceTypeAttr (String resourceTypeName, 
				     String attrName, int attrCategory, 
			             ModificationItem [] attrValues)
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    return;
  }
  
  
  /**
   * Resource type definitions are not supported here; this does nothing.
   */
   public void updateResourceTypeDef(String resourceTypeName,  String parentResourceTypeName, 
                                  int containerFlags, String resourceTypeDesc,
                                  String msgCatalog, String nameKey, String descKey )
                                throws ResourceUpdateException, 
                                       UnresolvedResourceException ,
                                       UnauthorizedException {
    return;
  }
  
  /**
   * Resource type rights are not supported here; this does nothing.
   */
  public void updateResourceTypeRight (String resourceTypeName, 
			             String accessRightName, 
			             int attrCategory)
                                        throws ResourceUpdateException,   
                                               UnresolvedResourceException,
                                               UnauthorizedException  {
    return;
  }
  
  
  
}
