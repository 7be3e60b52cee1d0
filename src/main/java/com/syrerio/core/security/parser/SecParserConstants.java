package com.syrerio.core.security.parser;

/**
 * Constants for parsing Security classes.
 */

public interface SecParserConstants {

  /**
   * Members of an interface are implicitly public, static and final. Classes that implement this
   * interface, such as RightDefs, use these names without a qualifier.
   */
  static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  /**
   * The header and doctype are meant to open a generated document, with the header line first.
   */
  static final String xmlHeader = "<?xml version=\"1.0\"?>";

  /**
   * The doctype names securityDefs as the root element, so it must agree with securityDefsXTag.
   * The system identifier is a relative file name, resolved against the document's location.
   */
  static final String secdefDocTypeHdr =
      "<!DOCTYPE securityDefs PUBLIC \"-//TIVOLI/DTD TMF securityDefs 1.0//EN\" \"securityDefs.1.0.dtd\">";

  // Tag constants

  static final String securityDefsXTag = "securityDefs";

  /**
   * These general tags are shared by the right, attribute, resource type and class definitions
   * below. Changing a value changes the element name expected in every document.
   */
  static final String nameXTag = "name";

  static final String operationXTag = "operation";

  static final String descXTag = "desc";

  static final String typeXTag = "type";

  static final String categoryXTag = "category";

  static final String parentXTag = "parent";

  static final String displayNameXTag = "displayName";

  static final String displayDescXTag = "displayDesc";

  static final String msgCatalogXTag = "msgCatalog";

  static final String msgKeyXTag = "msgKey";

  static final String definitionFileXTag = "definitionFile";

  /**
   * The following are right definition constants
   */

  // right definition tag constant
  static final String rightDefXTag = "rightDef";

  // addRight definition tag constant
  static final String addRightXTag = "addRight";

  // removeRight definition tag constant
  static final String removeRightXTag = "removeRight";

  // replaceRight definition tag constant
  static final String replaceRightXTag = "replaceRight";

  /**
   * The following are attribute definition constants
   */
  // attribute definition tag constant
  static final String attributeDefXTag = "attributeDef";

  // singleValued attribute definition tag constant
  static final String singleValuedXTag = "singleValued";

  // multiValued attribute definition tag constant
  static final String multiValuedXTag = "multiValued";

  // syntax definition tag constant
  static final String syntaxXTag = "syntax";

  // attrDefaultValue definition tag constant
  static final String attrDefaultValueXTag = "attrDefaultValue";

  // addAttr definition tag constant
  static final String addAttrXTag = "addAttr";

  // removeAttr definition tag constant
  static final String removeAttrXTag = "removeAttr";

  // replaceAttr definition tag constant
  static final String replaceAttrXTag = "replaceAttr";

  /**
   * The following are resourceType definitions
   */

  // resourceTypeDef definition tag constant
  static final String resourceTypeDefXTag = "resourceTypeDef";

  // right definition tag constant
  static final String rightXTag = "right";

  // attribute definition tag constant
  static final String attributeXTag = "attribute";

  // abstract definition tag constant
  static final String abstractXTag = "abstract";

  // structural definition tag constant
  static final String structuralXTag = "structural";

  // required definition tag constant
  static final String requiredXTag = "required";

  // optional definition tag constant
  static final String optionalXTag = "optional";

  // addresDef definition tag constant
  static final String addResDefXTag = "addResDef";

  // removeResDef definition tag constant
  static final String removeResDefXTag = "removeResDef";

  // replaceResDef definition tag constant
  static final String replaceResDefXTag = "replaceResDef";

  // updateResDef definition tag constant
  static final String updateResDefXTag = "updateResDef";

  // addresRight definition tag constant
  static final String addResRightXTag = "addResRight";

  // removeResRight definition tag constant
  static final String removeResRightXTag = "removeResRight";

  // addResAttr definition tag constant
  static final String addResAttrXTag = "addResAttr";

  // removeResAttr definition tag constant
  static final String removeResAttrXTag = "removeResAttr";

  // replaceResAttr definition tag constant
  static final String replaceResAttrXTag = "replaceResAttr";

  /**
   * The following are java class definitions
   */

  // role definition tag constant
  static final String roleXTag = "role";

  // capability definition tag constant
  static final String capabilityXTag = "capability";

  // objectClass definition tag constant
  static final String objectClassXTag = "resTypeName";

  // targetObjectClass definition tag constant
  static final String targetObjectClassXTag = "targetresTypeName";

  // accessCondition definition tag constant
  static final String accessConditionXTag = "accessCondition";

  // javaClass definition tag constant
  static final String javaClassXTag = "javaClass";

  // method definition tag constant
  static final String methodXTag = "method";

  // fqc definition tag constant
  static final String fqcXTag = "fqc";

  // resTypeName definition tag constant
  static final String resTypeNameXTag = "resTypeName";

  // signature definition tag constant
  static final String signatureXTag = "signature";

  // needs definition tag constant
  static final String needsXTag = "needs";

  // addClass definition tag constant
  static final String addClassXTag = "addClass";

  // removeclass definition tag constant
  static final String removeClassXTag = "removeClass";

  // replaceClass definition tag constant
  static final String replaceClassXTag = "replaceClass";

  // updateClass definition tag constant
  static final String updateClassXTag = "updateClass";

  // addMethod definition tag constant
  static final String addMethodXTag = "addMethod";

  // removeMethod definition tag constant
  static final String removeMethodXTag = "removeMethod";

  // replaceMethod definition tag constant
  static final String replaceMethodXTag = "replaceMethod";

  // MBANONE right constant
  static final String mbaNoneRight = "MBA_NONE";

  /**
   * The following are instance tag defines
   */

  // resource definition tag constant
  static final String resourceXTag = "resource";

  // pathName definition tag constant
  static final String pathNameXTag = "pathName";

  // addres definition tag constant
  static final String addResXTag = "addRes";

  // removeres definition tag constant
  static final String removeResXTag = "removeRes";

  // replaceres definition tag constant
  static final String replaceResXTag = "replaceRes";

  // updateres definition tag constant
  static final String updateResXTag = "updateRes";

  // resAttribute definition tag constant
  static final String resAttributeXTag = "resAttribute";

  // addAttrValue definition tag constant
  static final String addAttrValueXTag = "addAttrValue";

  // removeAttrValue definition tag constant
  static final String removeAttrValueXTag = "removeAttrValue";

  // replaceAttrvalue definition tag constant
  static final String replaceAttrValueXTag = "replaceAttrValue";

  // xml file extention
  static final String xmlFileExt = ".xml";
}
