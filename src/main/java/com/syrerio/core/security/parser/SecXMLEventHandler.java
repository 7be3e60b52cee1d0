package com.syrerio.core.security.parser;

import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.Label;
import com.syrerio.core.security.common.InvalidExpressionException;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class receives SAX events as the parser parses the XML. The parser 
 * then builds all the Security definition objects that are needed 
 * internally. The parser finds the start and end of the security definitions
 * by searching for &lt;securityDefs&gt; element. All the internal objects 
 * are cached, so that internal representation can be obtained
 * from one centralized location.
 *   
 */
class SecXMLEventHandler extends HandlerBase implements SecParserConstants{

private static final String sClassRevision = "$Revision: @(#)74 1.1 sec/src/com/syrerio/core/security/parser/SecXMLEventHandler.java, mm_sec, tks_1.1.0 00/12/11 21:21:19 $";

//  Nesting level and tag actions
  private int level             = 0;
  /**
   * startTag and endTag are the action codes passed to the process methods to choose between
   * building a def and caching it.
   */
  private int startTag          = 0;
  private int endTag            = 1;

//  Booleans
  private boolean processThisFile   = false;
  private boolean rightDefinition   = false;
  private boolean attributeDefinition = false;
  private boolean attributeDefValue = false;
  private boolean resTypeDefinition= false;
  private boolean roleDefinition = false;
  private boolean javaClassDefinition = false;
  private boolean resourceDefinition = false;
  private boolean definitionFileDef = false;
  private boolean resAttrValue      = false;
  private boolean roleAttrValue     = false;
  private boolean capAttrValue      = false;
  private boolean acAttrValue       = false;


  private boolean errorFlag       = false;
  private String errStr           = "";
  private String charStr          = null;
  private Label displayName       = null;
  private Label displayDesc       = null;

  private RightDef          rightDef;
  private AttributeDef      attrDef;
  private ResourceTypeDef   resDef;
  private String            attrName;
  private String            fqc;
  private String            classResTypeName;
  private String            classOperation;
  private MBADef            mbaDef;
  private Resource          res;
  private ResAttribute      resAttr;
  private Resource          roleDef;
  private Resource          capDef;
  private Resource          acDef;
  private ResAttribute      roleAttr;
  private ResAttribute      capAttr;
  private ResAttribute      acAttr;
  private String            rolePathName = null;
  private String            capPathName  = null;
  private String            acPathName   = null;

/**
 * Character data of the current element. The text is accumulated until
 * the element that uses it is processed.
 */
public void characters(char[] ch, int start, int length) {
  // SAX may deliver one element's text in several calls, so chunks are appended until a consumer
  // clears charStr to null.
  if (charStr == null) {
    charStr = new String(ch, start, length);
  } else {
    charStr += new String(ch, start, length);
  }
  print("SecXMLEventParser:character:" + charStr);
}

/**
 * End of the document - print any errors
 */
public void endDocument() {
  print("------------------ End Document -------------" );
  if (errorFlag) {
    System.out.println(errStr);
  }
}

/**
 * End of the xml element. Handle all end tags by the different definitions
 * blocks that this event handler knows about. If the event is not a member
 * of one of these, return without doing any thing. startElement has to 
 * enable one of these booleans for the event to be processed.
 * The end tag is distinguished by the security def type by a constant, endTag,
 * that is passed to determine what is to be done for that specific def object.
 *
 * @param name is the name of the xml element found
 */
public void endElement(String name) {

  // securityDefs is closed before the processThisFile test, so its own end tag returns early and
  // level is not decremented for it, while startElement did increment level for it.
  if (name.equals("securityDefs") ) {
    processThisFile = false;
  }

  // Outside a securityDefs section end tags are ignored entirely, matching startElement, which
  // ignores start tags there.
  if (processThisFile == false)
    return;
  else
    level -= 1;

  try {
    if (rightDefinition) {
      if (name.equals("rightDef")) {
        processRightDefXTag(null, endTag);
        rightDefinition = false;
        print("SecXMLEventParser:endElement: rightDef");
      }
    } else if ( attributeDefinition ) {
      if (name.equals("attributeDef") ) {
        processAttributeDefXTag(null, endTag);
        attributeDefinition = false;
        print("SecXMLEventParser:endElement: attributeDef");
      } else if (name.equals("attrDefaultValue") ) {
        // The default value is read from charStr, so it holds every character chunk seen since
        // charStr was last cleared, not only the text of this element.
        processAttributeDefValueXTag();
        attributeDefValue = false;
      }
    } else if ( resTypeDefinition  ) {
      if (name.equals("resourceTypeDef") ) {
        processResourceTypeDefXTag(null, endTag);
        resTypeDefinition = false;
        print("SecXMLEventParser:endElement: resourceDef");
      } else if (name.equals("attrDefaultValue") ) {
        processAttributeDefValueXTag();
        attributeDefValue = false;
      }
    } else if (roleDefinition) {
      if (name.equals("role")) {
        processRoleXTag(null, endTag);
        roleDefinition = false;
        // Clearing the role, capability and access condition flags stops a later resAttribute
        // outside a role from being attached to a finished role object.
        roleAttrValue  = false;
        capAttrValue   = false;
        acAttrValue    = false;
        print("SecXMLEventParser:endElement: role");
      } else if (name.equals("capability")) {
        processRoleCapabilityXTag(null, endTag);
        roleAttrValue = true;
        capAttrValue  = false;
        acAttrValue   = false;
      } else if (name.equals("accessCondition")) {
        processRoleAccessConditionXTag(null, endTag);
        acAttrValue   = false;
        capAttrValue  = (capPathName != null);
        roleAttrValue = (capPathName == null);
      } else if (name.equals("resAttribute")) {
        // The accumulated text must be stored as a value before the end tag attaches resAttr to
        // its owner; processResAttrValue also clears charStr so the next element starts with empty
        // text.
        processResAttrValue();
        processResAttributeXTag(null, endTag);
      }
    } else if (javaClassDefinition){
      if (name.equals("javaClass")) {
        processJavaClassXTag(null, endTag);
        javaClassDefinition = false;
        print("SecXMLEventParser:endElement: javaClass");
      } else if (name.equals("method")){
        processMethodXTag(null, endTag);
      }
    } else if (resourceDefinition){
      if (name.equals("resource")) {
        processResourceXTag(null, endTag);
        resourceDefinition = false;
        // Cleared so a later role block is not overridden by resAttrValue, which
        // processResAttributeXTag checks first.
        resAttrValue       = false;
        print("SecXMLEventParser:endElement: resource");
      } else if (name.equals("resAttribute")) {
        // Same order as in the role block: value first, then attach the attribute to the current
        // resource.
        processResAttrValue();
        processResAttributeXTag(null, endTag);
      }
    } else if (definitionFileDef){
      if (name.equals("definitionFile")) {
        definitionFileDef = false;
      }
    }
  } catch (ParsingFailedException pfe) {
    pfe.printStackTrace();
    errStr += "[Error] " + pfe.getMessage();
    errorFlag = true;
  }
}

/**
 * If an error occurs, then print the error, record it and return. Errors
 * are printed again in the endDocument method.
 *
 * @param ps represents the parsing error being passed.
*/
public void error(SAXParseException ps) {
  if (processThisFile == false)
    return;

  String errMsg = ps.getMessage();

  // Errors accumulate in errStr, so each printout repeats all earlier messages too.
  errStr += "[Error] " + getLocationString(ps) + ": " + ps.getMessage() ;
  System.out.println(errStr);
  errorFlag = true;
}

/**
 * Tell whether any errors were encountered.
 *
 * @return true if an error or fatal error was recorded.
 */
public boolean errorDetected() {
  return( errorFlag );
}

/**
 * If a fatal error occurs, then print the error, record it and return.
 * Errors are printed again in the endDocument method.
 *
 * @param ps represents the fatal parsing error being passed.
 */
public void fatalError(SAXParseException ps) throws SAXException {
  // Fatal errors outside a securityDefs section are dropped, the same as other errors; nothing is
  // rethrown.
  if (processThisFile == false)
    return;
  
  String errMsg = ps.getMessage();
  
  errStr += "[Fatal Error] " + getLocationString(ps) + ": " + ps.getMessage();
  System.out.println(errStr);
  errorFlag = true;
}

/**
 * Return the errors as a string.
 * 
 * @return string of errors.
 */
public String getErrorStr() {
  return (errStr);
}

/**
 * Format the error location string.
 * 
 * @param ex used to build the location string.
 */
private String getLocationString(SAXParseException ex) {
    StringBuffer str = new StringBuffer();

    String systemId = ex.getSystemId();
    if (systemId != null) {
        str.append("[file=" + systemId + "]");
    }

    String publicId = ex.getPublicId();
    if (publicId != null) {
        str.append("[file=" + publicId + "]");
    }

    // Without ids, fall back to the file the parser is working on
    if(systemId == null && publicId == null) {
        String fileName = SecXMLParser.getCurrentFileName();
        str.append("[file=" + fileName + "]");
    }

    str.append(':');

    str.append(ex.getLineNumber());
    str.append(':');
    str.append(ex.getColumnNumber());

    return str.toString();
}

/**
 * Routine used by the event handler to print messages as desired by the
 * coder.
 * 
 * @param s is the string to print
 */
private void print(String s) {
  SecParserUtil.print(s);
}

/**
 * The attributedef default value is in the characters area of the xml.
 * The value is added to the current attributedef, or to the named
 * attribute of the current resourceTypeDef.
 * 
 */
private void processAttributeDefValueXTag() {
  if (attributeDefinition) {
    // charStr is null if no character data arrived since it was last cleared, and trim would then
    // throw; any whitespace text between earlier tags is also included before trimming.
    attrDef.addValue(charStr.trim());
  } else if (resTypeDefinition) {
    // Default values inside a resourceTypeDef go to the attribute named by the last attribute tag
    // seen.
    resDef.addAttrDefValue( attrName, charStr.trim() );
  }
  charStr = null;
}

/**
 * An attribute def object is created on the start tag and added to the
 * attributedef cache once the end tag is received.
 * 
 * @param attr contains the attributes for the new attributedef object
 * @exception ParsingFailedException thrown if a semantic error in the xml is
 *            detected.
 */
private void processAttributeDefXTag(AttributeList attr, int action) throws ParsingFailedException {
  AttributeDef attrDef1;

  if (action == endTag) {
    print(attrDef.toString());
    AttributeDefs.addAttributeDef(attrDef);
  } else if (action == startTag) {
    attrDef1 = new AttributeDef(attr.getValue("name"),
      attr.getValue("type"), attr.getValue("syntax"),
      attr.getValue("desc"), attr.getValue("operation"));

    attrDef = attrDef1;
  }
}

/**
 * An attribute object element is processed when the start tag is received.
 * The attribute is added at the resourceTypeDef level.
 * 
 * @param attr is the attribute list that will be used to build the attribute
 */
private void processAttributeXTag(AttributeList attr) {
  print("SecXMLEventHandler: processAttributeXTag: ");
  // The attribute name is kept so that a following attrDefaultValue inside the resourceTypeDef is
  // added to this attribute.
  attrName = attr.getValue("name");
  Attribute at = new Attribute(attr.getValue("name"),
    attr.getValue("category"), attr.getValue("operation") );
  print("SecXMLEventHandler: processAttributeXTag: adding " + at.toString());
  resDef.addAttribute(at);
}

/**
 * A definition file is processed during the start tag processing.  The 
 * definition file is added to the definition file cache.
 * 
 * @param attr represents the attribute list that holds the file name
 */
private void processDefinitionFileXTag(AttributeList attr) {
  DefFiles.addFileName(attr.getValue("name"));
}

/**
 * Add the displayDesc element to the appropriate parent display 
 * element. Only def objects which allow a displayDesc attribute 
 * is processed.
 * 
 * @param attr is the attribute list that will be used to build the display
 * <code>Label</code>
 */
private void processDisplayDescXTag(AttributeList attr) {
  displayDesc = new Label(attr.getValue("msgCatalog"),
    attr.getValue("msgKey"));

  if (rightDefinition) {
    rightDef.setDisplayDesc(displayDesc);
  } else if (attributeDefinition){
    attrDef.setDisplayDesc(displayDesc);
  } else if (resTypeDefinition) {
    resDef.setDisplayDesc(displayDesc);
  }
}

/**
 * Add the displayName element to the appropriate parent display 
 * element.  Only def objects which allow a displayName attribute 
 * is processed.  
 *  
 * @param attr is the attribute list that will be used to build the display
 * <code>Label</code>
 */
private void processDisplayNameXTag(AttributeList attr) {
  displayName = new Label(attr.getValue("msgCatalog"), attr.getValue("msgKey"));

  if (rightDefinition) {
    print("processDisplayName: right name");
    rightDef.setDisplayName(displayName);
  } else if (attributeDefinition){
    print("processDisplayName: attribute name");
    attrDef.setDisplayName(displayName);
  } else if (resTypeDefinition) {
    print("processDisplayName: resource type def name");
    resDef.setDisplayName(displayName);
  }
}

/**
 * The start tag records the class name, resource type and operation.
 * On the end tag, an OBADef is cached if no methods were found, otherwise
 * the MBADef built from the methods is cached.
 * 
 * @param attr represents the attribute list that holds the class attributes
 * @exception ParsingFailedException thrown if the def cannot be added.
 */
private void processJavaClassXTag(AttributeList attr, int action) throws ParsingFailedException {
  if (action == startTag) {      // start tag
    print("processJavaClassXTag... start");
    mbaDef = null;
    fqc = attr.getValue("fqc");
    classResTypeName = attr.getValue("resTypeName");
    classOperation = attr.getValue("operation");
  } else {                       // end tag
    // mbaDef is reset to null on each javaClass start tag and is only created by a method tag, so
    // null here means the class had no methods and gets an OBADef instead.
    if (mbaDef == null) {
      OBADef obaDef = new OBADef(fqc, classResTypeName, classOperation);
      OBADefs.addOBADef(fqc, obaDef);
      print(obaDef.toString());
    } else {
      print(mbaDef.toString());
      MBADefs.addMBADef(fqc, mbaDef);
    }
  }
}

/**
 * A method is processed during the start tag processing.  Nothing 
 * is processed during the end tag processing.  The method's needs are
 * added to the MBADef of the enclosing class.
 * 
 * @param attr represents the attribute list that holds the methods
 */
private void processMethodXTag(AttributeList attr, int action) {
  if (action == startTag) {      // start tag
    // The MBADef is created lazily on the first method so that a class without methods never gets
    // one.
    if (mbaDef == null) {
      mbaDef = new MBADef(fqc, classResTypeName, classOperation);
    }
    try {
      // validates the needs expression
      AccessRight access = new AccessRight(attr.getValue("needs"));
      // The key joins the method name and signature with no separator, for example "run" + "(I)V"
      // gives "run(I)V".
      mbaDef.addNeeds (attr.getValue("name") + attr.getValue("signature"),
                      attr.getValue("needs"),
                      attr.getValue("operation"));
    } catch (Exception ip) {
      throw new InvalidExpressionException("invalidExpression", ip.getMessage());
    }
  }
}

/**
 * The character data is added as a value of the current resource attribute.
 */
private void processResAttrValue() {
  print("  attribute for (role=" + roleAttrValue + ") (cap=" +
        capAttrValue + ") (ac=" + acAttrValue + ") (res=" + resAttrValue + ")" );
  print("processResAttrValueXTag... " + charStr);
  // Same null rule as for default values: an empty resAttribute element with no text in charStr
  // throws here.
  resAttr.addValue(charStr.trim());
  charStr = null;
}

/**
 * A resource attribute is created on the start tag.  On the end tag it is
 * associated with the resource, access condition, capability or role
 * currently being parsed.
 *
 * @param attr represents the attribute list that holds the resource attributes.
 */
private void processResAttributeXTag(AttributeList attr, int action) {
  
  if (action == startTag) {
    print("processResAttributeXTag... start : " + attr.getValue("name"));
    resAttr = new ResAttribute(attr.getValue("name"), attr.getValue("operation"));
  } else {
    if (resAttrValue) {
      print("processResAttributeXTag... end : resource attribute");
      res.addResAttribute(resAttr);
    } else if (acAttrValue) {
      print("processResAttributeXTag... end : access condition attribute");
      acDef.addResAttribute(resAttr);
    } else if (capAttrValue) {
      print("processResAttributeXTag... end : capability attribute");
      capDef.addResAttribute(resAttr);
    } else if (roleAttrValue) {
      print("processResAttributeXTag... end : role attribute");
      roleDef.addResAttribute(resAttr);
    } else {
      System.out.println("Invalid Res Attribute element ......");
    }
  }
}

/**
 * Once the endTag element for resourceTypeDef is received, the resourceDef
 * object is printed and added to the ResourceTypeDef cache.
 * 
 * @param attr is the attribute list that will be used to build the resource
 * <code>ResourceTypeDef</code>
 * @exception ParsingFailedException thrown if a semantic error in the xml 
 *            is detected.
 */
private void processResourceTypeDefXTag(AttributeList attr, int action)
                throws ParsingFailedException {
  String parent;
  if (action == endTag) {
    print(resDef.toString());
    ResourceTypeDefs.addResourceDef(resDef);
  } else if (action == startTag) {
    // A resourceTypeDef without a parent attribute is given ManagedElement as its parent.
    String defaultResTypeName = "ManagedElement";
    // if the parent name is not in the attributes, use the default
    if (attr.getValue("parent") == null) {
      parent = defaultResTypeName;
    } else {
      parent = attr.getValue("parent");
    }
    resDef = new ResourceTypeDef(attr.getValue("name"),
      parent, attr.getValue("category"),
      attr.getValue("desc"), attr.getValue("operation") );

  }
}

/**
 * The resource element will be added to the resources cache.
 * 
 * @param attr represents the attribute list that holds the resource attributes.
 */
private void processResourceXTag(AttributeList attr, int action) {
  if (action == startTag) {
    print("processResourceXTag... start");
    res = new Resource(attr.getValue("pathName"), attr.getValue("resTypeName"),
                      attr.getValue("operation"));
  } else {
    print("processResourceXTag... end");
    Resources.addResource(res);
  }
}

/**
 * Once the endTag element for rightDef is received, the rightDef object
 * is printed and added to the rightDef cache.
 * 
 * @param attr is the attribute list that will be used to build the right
 * <code>Right</code>
 * @exception ParsingFailedException thrown if the rightDef cannot be added.
 */
private void processRightDefXTag(AttributeList attr, int action) throws ParsingFailedException {
  if (action == endTag) {
    print(rightDef.toString());
    RightDefs.addRightDef(rightDef);
  } else if (action == startTag) {
    rightDef = new RightDef(attr.getValue("name"),
      attr.getValue("desc"), attr.getValue("operation"));
  }
}

/**
 * When the tag, &lt;right&gt;, is encountered, the right is added to the
 * resourceTypeDef object.
 * 
 * @param attr is the attribute list from the &lt;right&gt; element
 */
private void processRightXTag(AttributeList attr) {
  resDef.addRight( new Right( attr.getValue("name"), attr.getValue("operation"))  );
  print("SecXMLEventHandler: processRightXTag: added " + attr.getValue("name"));
}

/**
 * The access condition element will be added to the resources cache,
 * its path name built below the current capability.
 * 
 * @param attr represents the attribute list that holds the resource attributes.
 */
private void processRoleAccessConditionXTag(AttributeList attr, int action) {
  if (action == startTag) {
    print("processRoleAccessConditionXTag... start");
    // Without an enclosing capability the access condition path is just its name; inside
    // capability "c" of role "r" with name "a" it becomes "r/c/a".
    if (capPathName == null) {
      acPathName = attr.getValue("name");
    } else {
      acPathName = capPathName + "/" + attr.getValue("name");
    }
    acDef = new Resource(acPathName, attr.getValue("resTypeName"),
                        attr.getValue("operation"));
    // The resource is cached at the start tag and cached again at the end tag, after resAttribute
    // elements have been added to it.
    Resources.addResource(acDef);
  } else {
    print("processRoleAccessConditionXTag... end");
    Resources.addResourceAgain(acDef);
    // Clearing the path keeps a later access condition from being placed under a capability or
    // role that has already closed.
    acPathName = null;
  }
}

/**
 * The capability element will be added to the resources cache,
 * its path name built below the current role.
 * 
 * @param attr represents the attribute list that holds the resource attributes.
 */
private void processRoleCapabilityXTag(AttributeList attr, int action) {
  if (action == startTag) {
    print("processRoleCapabilityXTag... start");
    // Capability paths are built under the role path, for example role "r" with capability "c"
    // gives "r/c".
    if (rolePathName == null) {
      capPathName = attr.getValue("name");
    } else {
      capPathName = rolePathName + "/" + attr.getValue("name");
    }
    capDef = new Resource(capPathName, attr.getValue("resTypeName"),
                          attr.getValue("operation"));
    Resources.addResource(capDef);
  } else {
    print("processRoleCapabilityXTag... end");
    Resources.addResourceAgain(capDef);
    // Cleared so an access condition outside this capability is not placed under its path.
    capPathName = null;
  }
}

/**
 * The role element will be added to the resources
 * cache.
 * 
 * @param attr represents the attribute list that holds the resource attributes.
 */
private void processRoleXTag(AttributeList attr, int action) {
  if (action == startTag) {
    print("processRoleXTag... start");
    rolePathName     = attr.getValue("pathName");
    roleDef    = new Resource(rolePathName, attr.getValue("resTypeName"),
                              attr.getValue("operation"));
    Resources.addResource(roleDef);
  } else {
    print("processRoleXTag... end");
    Resources.addResourceAgain(roleDef);
    rolePathName = null;
  }
}

/**
 * Start of the document.
 */
public void startDocument() {
  print("------------------ Start Document -----------");
}

/**
 * Every start element tag from the xml is processed. Depending on the tag 
 * value, a def object may be started or processed.
 * 
 * @param name is the name of the xml element found
 * @param attr is the attribute list that will be used to build the def objects
 */
public void startElement(String name, AttributeList attr) {

  level += 1;
  print("SecXMLEventParser:StartElement:" + name );
  
  // This tests for multiple documents being in the instance document. If we
  // are not in an interesting section we ignore the tags
  
  if (name.equals("securityDefs") ) {
    processThisFile = true;
  }
  
  if (processThisFile == false)
    return;
    
  if (name.equals("rightDef")) {
    rightDefinition = true;
  } else if (name.equals("attributeDef")) {
    attributeDefinition = true;
  } else if (name.equals("resourceTypeDef")) {
    resTypeDefinition = true;
  } else if (name.equals("role")) {
    roleDefinition = true;
  } else if (name.equals("javaClass")) {
    javaClassDefinition = true;
  } else if (name.equals("resource")) {
    resourceDefinition = true;
  } else if (name.equals("definitionFile")) {
    definitionFileDef = true;
  }

  // Tags that appear before any definition block opens, or between blocks, fall through here, so
  // nested tags such as displayName are ignored unless one of the definition booleans is set.
  if (!rightDefinition && !attributeDefinition &&
      !resTypeDefinition && !roleDefinition &&
      !javaClassDefinition && !resourceDefinition &&
      !definitionFileDef) {
    print("SecXMLEventParser:StartElement: nothing to do...");
    return;
  }

  try {
    // displayName and displayDesc are tested before the block-specific branches so they attach to
    // whichever of rightDef, attributeDef or resourceTypeDef is open; under any other block they
    // build a Label that is not stored on a def.
    if (name.equals("displayName")) {
      processDisplayNameXTag(attr);
    } else if (name.equals("displayDesc")) {
      processDisplayDescXTag(attr);
    } else if (rightDefinition) {
      if (name.equals("rightDef")) {
        processRightDefXTag(attr, startTag);
      }
    } else if ( attributeDefinition ) {
      if (name.equals("attributeDef") ) {
        processAttributeDefXTag(attr, startTag);
      } else if (name.equals("attrDefaultValue") ) {
        attributeDefValue = true;
      }
    } else if ( resTypeDefinition  ) {
      if (name.equals("resourceTypeDef") ) {
        processResourceTypeDefXTag(attr, startTag);
      } else if (name.equals("right")) {
        processRightXTag(attr);
      } else if (name.equals("attribute")) {
        processAttributeXTag(attr);
      } else if (name.equals("attrDefaultValue")) {
        attributeDefValue = true;
      }
    } else if (roleDefinition){
      // The role check is a separate if rather than part of the chain below, so the role tag sets
      // its flags and then falls through to the capability, accessCondition and resAttribute
      // tests, none of which match it.
      if (name.equals("role")) {
        // These three flags decide, in processResAttributeXTag, which object a closing
        // resAttribute is added to; exactly one of them is set at a time inside a role block.
        roleAttrValue = true;
        capAttrValue  = false;
        acAttrValue   = false;
        processRoleXTag(attr, startTag);
      }

      if (name.equals("capability")) {
        roleAttrValue = false;
        capAttrValue  = true;
        acAttrValue   = false;
        processRoleCapabilityXTag(attr, startTag);
      } else if (name.equals("accessCondition")) {
        roleAttrValue = false;
        capAttrValue = false;
        acAttrValue  = true;
        processRoleAccessConditionXTag(attr, startTag);
      } else if (name.equals("resAttribute")) {
        processResAttributeXTag(attr, startTag);
      }
    } else if (javaClassDefinition){
      if (name.equals("javaClass")) {
        processJavaClassXTag(attr, startTag);
      } else if (name.equals("method")){
        processMethodXTag(attr, startTag);
      }
    } else if (resourceDefinition){
      if (name.equals("resource")) {
        // resAttrValue is tested first in processResAttributeXTag, so while it is true every
        // resAttribute goes to the resource, even when role flags are also set.
        resAttrValue = true;
        processResourceXTag(attr, startTag);
      } else if (name.equals("resAttribute")) {
        processResAttributeXTag(attr, startTag);
      }
    } else if (definitionFileDef) {
      if (name.equals("definitionFile")) {
        processDefinitionFileXTag(attr);
      }
    }
  } catch (ParsingFailedException pfe) {
    pfe.printStackTrace();
  }
}

/**
 * Print a parser warning.
 * 
 * @param ps represents the parsing warning being passed.
 */
public void warning(SAXParseException ps) {
  System.out.println("[Warning] " + getLocationString(ps) + ": " + ps.getMessage());
}

}
