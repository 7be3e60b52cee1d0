/*
 * Loads a device attribute template from an XML file and turns it into a list of ItemAttributes
 * records, one for each TAB element and one for each ATTRIBUTE element under it. Each value is
 * checked for format, length and consistency with the item's other values. The file is parsed with
 * a validating DOM builder that reports XML and DTD problems back through this class's
 * ErrorHandler methods. Callers construct the parser, call parse(), then read getParseData() and
 * getErrorMessage(). While parsing, the fields item_attrs (the record being built), lineno,
 * parse_error and range_min/range_max act as shared state between parse and its helper methods.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.common.DBTableUtil;
import com.syrerio.dms.common.SimpleParser;

import java.io.File;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Acts as its own SAX ErrorHandler, so a DTD or well-formedness error sets parse_error and records
 * a message before parse() returns false.
 */
class DeviceAttributeXMLParser implements ErrorHandler {

  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

  /**
   * Table whose column sizes, looked up through DBTableUtil.getMaxLength, cap the length of string
   * values.
   */
  static final String TABLE_NAME = "DEVICE_ATTRIBUTE_TEMPLATE";
  
  /**
   * KEY_ names are XML element names and COL_ names are column names; most values are stored under
   * the COL_ name, but TAB_LABEL_KEY, MULTIPLE and CHOICES_CLASS are stored under their KEY_ name
   * while their length is checked against the COL_ column.
   */
  static final String KEY_PARM 	         = "ATTRIBUTE";
  static final String KEY_TAB            = "TAB";
  static final String COL_TAB            = "TAB";
  static final String KEY_TAB_LABEL      = "TAB_LABEL";
  static final String COL_TAB_LABEL      = "TAB_LABEL";
  static final String KEY_LABEL      	= "LABEL";
  static final String COL_LABEL      	= "LABEL";
  static final String KEY_LABEL_KEY      = "LABEL_KEY";
  static final String COL_LABEL_KEY      = "LABEL_KEY";
  static final String KEY_TAB_LABEL_KEY  = "TAB_LABEL_KEY";
  static final String COL_TAB_LABEL_KEY  = "LABEL_KEY";
  static final String KEY_PARM_KEY 	     = "ATTRIBUTE_NAME";
  static final String COL_PARM_KEY 	     = "ATTRIBUTE_NAME";
  static final String KEY_LOCATION_KEY	 = "ATTRIBUTE_LOCATION";
  static final String COL_LOCATION_KEY   = "ATTRIBUTE_LOCATION";
  static final String KEY_TYPE 	         = "TYPE";
  static final String COL_TYPE 	         = "TYPE";
  static final String KEY_LENGTH         = "MAX_LENGTH";
  static final String COL_LENGTH         = "MAX_LENGTH";
  static final String KEY_CHOICES        = "CHOICES";
  static final String COL_CHOICES        = "CHOICES";
  static final String KEY_RANGE	         = "RANGE";
  static final String COL_RANGE	         = "RANGE";
  static final String KEY_MASK	         = "MASK";
  static final String COL_MASK	         = "MASK";
  static final String KEY_CLASS    	     = "CHOICES_CLASS";
  static final String COL_CLASS    	     = "PARM_JAVA_CLASS";
  static final String KEY_REQUIRED       = "REQUIRED";
  static final String COL_REQUIRED       = "REQUIRED";
  static final String KEY_SHOW_ON_CREATE = "SHOWN_ON_CREATE";
  static final String COL_SHOW_ON_CREATE = "SHOWN_ON_CREATE";
  static final String KEY_MOD_ON_CREATE  = "MODIFIABLE_ON_CREATE";
  static final String COL_MOD_ON_CREATE  = "MODIFIABLE_ON_CREATE";
  static final String KEY_DEFAULT_ON_CREATE  = "DEFAULT_VALUE_ON_CREATE";
  static final String COL_DEFAULT_ON_CREATE  = "DEFAULT_VALUE_ON_CREATE";
  static final String KEY_SHOW_ON_EXISTING  = "SHOWN_ON_EXISTING";
  static final String COL_SHOW_ON_EXISTING  = "SHOWN_ON_EXISTING";
  static final String KEY_MOD_ON_EXISTING = "MODIFIABLE_ON_EXISTING";
  static final String COL_MOD_ON_EXISTING = "MODIFIABLE_ON_EXISTING";
  static final String KEY_SHOW_ON_SEARCH = "SHOWN_ON_SEARCH";
  static final String COL_SHOW_ON_SEARCH = "SHOWN_ON_SEARCH";
  static final String KEY_WILDCARD       = "WILDCARD";
  static final String COL_WILDCARD       = "WILDCARD";
  static final String KEY_DEFAULT  	     = "DEFAULT_VALUE";
  static final String COL_DEFAULT  	     = "DEFAULT_VALUE";
  static final String KEY_MULTIPLE  	 = "MULTIPLE";
  static final String COL_MULTIPLE  	 = "MULTIPLES";
  static final String KEY_TAB_INDEX      = "TAB_INDEX";
  static final String COL_TAB_INDEX      = "TAB_INDEX";

  /**
   * TYPE accepts these names case-insensitively; Integer is stored as Int, and Boolean or Bool is
   * stored as Bool.
   */
  static final String TYPE_TAB       = "Tab";
  static final String TYPE_STRING    = "String";
  static final String TYPE_INT       = "Int";
  static final String TYPE_INTEGER   = "Integer";
  static final String TYPE_BOOL      = "Bool";
  static final String TYPE_BOOLEAN   = "Boolean";
  static final String TYPE_DATE      = "Date";  

  /**
   * Holds the path given to the constructor until parse() replaces it with a file URL, which later
   * messages then show.
   */
  private String templateFile;
  private MessageCatalog cat; 
  /**
   * Text returned by getErrorMessage: the first message from outputMessage, or the latest SAX
   * error or fatal error.
   */
  private String error_message;
  private boolean dispErr = false;

  boolean readSuccess = false;  
  /**
   * Set by every failed check; parse() returns its negation, so any single error fails the whole
   * parse.
   */
  boolean parse_error = false;
  /**
   * Makes the PARSE_FAILED header print once, however many errors follow.
   */
  boolean parse_msg_printed = false;
  

  /**
   * Records accumulate across calls to parse(), because the vector is never cleared.
   */
  Vector allItems = new Vector();
  /**
   * The record currently being filled; getValue, getLineNo and putValue all read this field rather
   * than taking a record argument.
   */
  ItemAttributes item_attrs = null;
  
  /**
   * Set by checkRange and read by checkChoices, so a range constrains the choices of the same
   * attribute.
   */
  Integer range_min, range_max;
  
  /**
   * Line of the element most recently read; helpers reassign it before reporting so messages point
   * at that element.
   */
  int lineno ;
  

  /**
   * Only stores its arguments; no file is opened until parse().
   */
  public DeviceAttributeXMLParser (String filename, MessageCatalog catalog) {
    templateFile = filename;
    cat = catalog;
  }


  /**
   * Returns true only when the file parses, validates and passes every value check; records built
   * before an error stay in allItems.
   */
  boolean parse () {

    parse_error = false;

    String type=null;

    Document doc = null;

    try{
      File f = new File(templateFile);
      // Turns a relative path into an absolute file URL so the builder can resolve the file.
      templateFile = "file:///" + f.getAbsolutePath();
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Validation against the document's DTD is on, so a structural error ends the parse through
      // error() before any value check runs.
      factory.setValidating (true);
      factory.setIgnoringComments(true);
      factory.setIgnoringElementContentWhitespace(true);
      // external general entities are not resolved; the DTD is still loaded for validation
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Routes parser problems to warning, error and fatalError below.
      builder.setErrorHandler( this );
      doc = builder.parse(templateFile);
    } catch (IOException ie) {
   	  outputMessage(0, getMessage ("READ_FILE_ERROR", templateFile, ie.getMessage()));
   	  return false;
    } catch (ParserConfigurationException e) {
      // Also reached if the builder factory rejects the feature setting above; no message is
      // printed in that case.
      return false;
    } catch (SAXException e) {
      // Error generated during parsing needs to be caught.  Errors
      // have already been identified, by the SAX parser and by the
      // ErrorHandler class, and output has already been generated.
  	  return false;
    }



    Element element = doc.getDocumentElement();

    // One counter numbers tabs and attributes together in document order, e.g. tab 0, its two
    // attributes 1 and 2, then the next tab 3.
    int tab_index = 0;
    
    NodeList tabs = element.getElementsByTagName(KEY_TAB);
    if (tabs != null ) {

        // A failed required value or a duplicate tab label breaks out of this loop, so the
        // remaining tabs are not read.
        for(int i = 0; i < tabs.getLength(); i++) {
        	
		  item_attrs = new ItemAttributes();
        	  
          KeyAttribute key_attr;

          Element tab_element = (Element)tabs.item(i);
          
          lineno = getLineNo(tab_element);
          
          String tab_label;
          // getRequiredNodeValue has already reported the problem and set parse_error before
          // returning null.
          if ( (tab_label = getRequiredNodeValue (tab_element, KEY_TAB_LABEL, COL_TAB_LABEL)) == null )
            break;
          
          // Compares against every record added so far, including attribute records that carry a
          // TAB_LABEL.
          if (checkItemExists(KEY_TAB_LABEL, tab_label)) {
              parse_error = true;
              outputMessage(lineno, getMessage ("TAB_ITEM_ALREADY_EXISTS"));
              break;
          }

          key_attr = new KeyAttribute(COL_TAB_LABEL, tab_label, lineno);
          item_attrs.put(key_attr);

          key_attr = new KeyAttribute(COL_TYPE, TYPE_TAB, lineno);
          item_attrs.put(key_attr);

          // The tab label doubles as its ATTRIBUTE_NAME, so an attribute whose name equals a tab
          // label is reported as a duplicate.
          key_attr = new KeyAttribute(COL_PARM_KEY, tab_label, lineno);
		  item_attrs.put(key_attr);

          key_attr = new KeyAttribute(COL_TAB_INDEX, new Integer(tab_index).toString(), lineno);
		  item_attrs.put(key_attr);

		  tab_index++;

		  String value;
		  // Passing TYPE_STRING makes getOptionalNodeValue apply the LABEL_KEY column's length
		  // limit.
		  if ( (value = getOptionalNodeValue (tab_element, KEY_TAB_LABEL_KEY, TYPE_STRING, COL_TAB_LABEL_KEY)) != null ) {
            if (value.indexOf(" ") != -1) {
                parse_error = true;
                outputMessage(lineno, getMessage ("BLANKS_IN_VALUE2", "TAB_LABEL_KEY"));
            } else {
	            key_attr = new KeyAttribute(KEY_TAB_LABEL_KEY, value, lineno);
			    item_attrs.put(key_attr);
            }
          }

		  
		  // The tab record is added before its attributes, so it comes first in getParseData().
		  allItems.add(item_attrs);
		  
		  
          // getElementsByTagName searches every descendant, not only direct children.
          NodeList columns = tab_element.getElementsByTagName(KEY_PARM);

		  // A break inside this loop stops the remaining attributes of this tab only; the next tab
		  // is still read.
		  for(int j = 0; j < columns.getLength(); j++) {
					
			item_attrs = new ItemAttributes();
			  
            Element parm_element = (Element)columns.item(j);
            
            lineno = getLineNo(parm_element);

            if ( (value = getRequiredNodeValue (parm_element, KEY_LABEL, COL_LABEL)) == null )
              break;
              
            key_attr = new KeyAttribute(COL_LABEL, value, lineno);
			item_attrs.put(key_attr);
            
            if ( (value = getRequiredNodeValue (parm_element, KEY_PARM_KEY, COL_PARM_KEY)) == null )
              break;
              
            // Attribute names must be unique across all tabs and all tab labels read so far; the
            // comparison is case-sensitive.
            if (checkItemExists(COL_PARM_KEY, value)) {
                parse_error = true;
                outputMessage(lineno, getMessage ("TAB_ITEM_ALREADY_EXISTS"));
                break;
            }
            
            key_attr = new KeyAttribute(COL_PARM_KEY, value, lineno);
			item_attrs.put(key_attr);

            if ( (type = getRequiredNodeValue (parm_element, KEY_TYPE, COL_TYPE)) == null )
              break;
            // Matching ignores case; a value outside this list ends reading of this tab's
            // attributes.
            if (type.equalsIgnoreCase(TYPE_TAB) || type.equalsIgnoreCase(TYPE_STRING) ||
              type.equalsIgnoreCase(TYPE_INT)  || type.equalsIgnoreCase(TYPE_INTEGER) ||
              type.equalsIgnoreCase(TYPE_DATE) || type.equalsIgnoreCase(TYPE_BOOL) ||
              type.equalsIgnoreCase(TYPE_BOOLEAN)) {

              // Rewrites the spelling to the constant, e.g. "integer" becomes "Int" and "BOOLEAN"
              // becomes "Bool"; a Tab type keeps the spelling it was given.
              if (type.equalsIgnoreCase(TYPE_INTEGER)) {
                type = TYPE_INT;
              }
              if (type.equalsIgnoreCase(TYPE_INT)) {
                type = TYPE_INT;
              }
              if (type.equalsIgnoreCase(TYPE_BOOLEAN) || type.equalsIgnoreCase(TYPE_BOOL)) {
                type = TYPE_BOOL;
              }
              if (type.equalsIgnoreCase(TYPE_DATE)) {
                type = TYPE_DATE;
              }
              if (type.equalsIgnoreCase(TYPE_STRING)) {
                type = TYPE_STRING;
              }

              key_attr = new KeyAttribute(COL_TYPE, type, lineno);
			  item_attrs.put(key_attr);

            } else {
              parse_error = true;
              outputMessage(lineno, getMessage ("MUST_BE_ONE_OF_TSIB", "TYPE"));
              break;
            }

          // Values containing a space are reported and left out of the record, but reading
          // continues.
          if ( (value = getOptionalNodeValue (parm_element, KEY_LOCATION_KEY, TYPE_STRING, COL_LOCATION_KEY)) != null ) {
            if (value.indexOf(" ") != -1) {
                parse_error = true;
                outputMessage(lineno, getMessage ("BLANKS_IN_VALUE2", "ATTRIBUTE_LOCATION"));
            } else {
	            key_attr = new KeyAttribute(COL_LOCATION_KEY, value, lineno);
			    item_attrs.put(key_attr);
            }
          }

          
          if ( (value = getOptionalNodeValue (parm_element, KEY_LABEL_KEY, TYPE_STRING, COL_LABEL_KEY)) != null ) {
            if (value.indexOf(" ") != -1) {
                parse_error = true;
                outputMessage(lineno, getMessage ("BLANKS_IN_VALUE2", "LABEL_KEY"));
            } else {
	            key_attr = new KeyAttribute(COL_LABEL_KEY, value, lineno);
			    item_attrs.put(key_attr);
            }
          }

          
          // TYPE_INT skips the column length limit in getOptionalNodeValue; only values that parse
          // as an integer are stored, which later checks rely on.
          if ( (value = getOptionalNodeValue (parm_element, KEY_LENGTH, TYPE_INT, COL_LENGTH)) != null ) {
            try {
              new Integer(value);
              key_attr = new KeyAttribute(COL_LENGTH, value, lineno);
	 		  item_attrs.put(key_attr);
            } catch (NumberFormatException e) {
              parse_error = true;
              outputMessage(lineno, getMessage ("LENGTH_CANT_BE_CONVERTED_TO_INT"));
            }
          }
          
          // Stored as written here; checkChoices validates and rewrites it further down.
          if ( (value = getOptionalNodeValue (parm_element, KEY_CHOICES, TYPE_STRING, COL_CHOICES)) != null ) {
            key_attr = new KeyAttribute(COL_CHOICES, value, lineno);
 		    item_attrs.put(key_attr);
          }


          // Stored as written here; checkRange validates and rewrites it further down.
          if ( (value = getOptionalNodeValue (parm_element, KEY_RANGE, TYPE_STRING, COL_RANGE)) != null ) {
            key_attr = new KeyAttribute(COL_RANGE, value, lineno);
 		    item_attrs.put(key_attr);
          }

          // Like the other true/false flags below, the value is stored even when it is reported as
          // invalid.
          if ( (value = getOptionalNodeValue (parm_element, KEY_MASK, TYPE_STRING, COL_MASK)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "MASK"));
            }
            key_attr = new KeyAttribute(COL_MASK, value, lineno);
 		    item_attrs.put(key_attr);
          }

          if ( (value = getOptionalNodeValue (parm_element, KEY_REQUIRED, TYPE_STRING, COL_REQUIRED)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "REQUIRED"));
            }
            key_attr = new KeyAttribute(COL_REQUIRED, value, lineno);
 		    item_attrs.put(key_attr);
          }

          // Stored under MULTIPLE, while the MULTIPLES column supplies the length limit.
          if ( (value = getOptionalNodeValue (parm_element, KEY_MULTIPLE, TYPE_STRING, COL_MULTIPLE)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "MULTIPLE"));
            }
            key_attr = new KeyAttribute(KEY_MULTIPLE, value, lineno);
 		    item_attrs.put(key_attr);
          }


          // Stored under CHOICES_CLASS, while the PARM_JAVA_CLASS column supplies the length
          // limit.
          if ( (value = getOptionalNodeValue (parm_element, KEY_CLASS, TYPE_STRING, COL_CLASS)) != null ) {
            key_attr = new KeyAttribute(KEY_CLASS, value, lineno);
 		    item_attrs.put(key_attr);
          }

          if ( (value = getOptionalNodeValue (parm_element, KEY_SHOW_ON_CREATE, TYPE_STRING, COL_SHOW_ON_CREATE)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "SHOWN_ON_CREATE"));
            }
            key_attr = new KeyAttribute(COL_SHOW_ON_CREATE, value, lineno);
 		    item_attrs.put(key_attr);
          }


          if ( (value = getOptionalNodeValue (parm_element, KEY_MOD_ON_CREATE, TYPE_STRING, COL_MOD_ON_CREATE)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "MODIFIABLE_ON_CREATE"));
            }
            key_attr = new KeyAttribute(COL_MOD_ON_CREATE, value, lineno);
 		    item_attrs.put(key_attr);
          }

          if ( (value = getOptionalNodeValue (parm_element, KEY_DEFAULT_ON_CREATE, TYPE_STRING, COL_DEFAULT_ON_CREATE)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "DEFAULT_VALUE_ON_CREATE"));
            }
            key_attr = new KeyAttribute(COL_DEFAULT_ON_CREATE, value, lineno);
 		    item_attrs.put(key_attr);
          }

          if ( (value = getOptionalNodeValue (parm_element, KEY_SHOW_ON_EXISTING, TYPE_STRING, COL_SHOW_ON_EXISTING)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "SHOWN_ON_EXISTING"));
            }
            key_attr = new KeyAttribute(COL_SHOW_ON_EXISTING, value, lineno);
 		    item_attrs.put(key_attr);
          }

          if ( (value = getOptionalNodeValue (parm_element, KEY_MOD_ON_EXISTING, TYPE_STRING, COL_MOD_ON_EXISTING)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "MODIFIABLE_ON_EXISTING"));
            }
            key_attr = new KeyAttribute(COL_MOD_ON_EXISTING, value, lineno);
 		    item_attrs.put(key_attr);
          }

          if ( (value = getOptionalNodeValue (parm_element, KEY_SHOW_ON_SEARCH, TYPE_STRING, COL_SHOW_ON_SEARCH)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "SHOWN_ON_SEARCH"));
            }
            key_attr = new KeyAttribute(COL_SHOW_ON_SEARCH, value, lineno);
 		    item_attrs.put(key_attr);
          }

          if ( (value = getOptionalNodeValue (parm_element, KEY_WILDCARD, TYPE_STRING, COL_WILDCARD)) != null ) {
            if (!(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("BOOL_NOT_VALID", "WILDCARD"));
            }
            key_attr = new KeyAttribute(COL_WILDCARD, value, lineno);
 		    item_attrs.put(key_attr);
          }


          // The default is checked against the normalised type: an integer for Int, true or false
          // for Bool, at most MAX_LENGTH characters for String.
          if ( (value = getOptionalNodeValue (parm_element, KEY_DEFAULT, TYPE_STRING, COL_DEFAULT)) != null ) {
            key_attr = new KeyAttribute(COL_DEFAULT, value, lineno);
 		    item_attrs.put(key_attr);
            if (type.equals(TYPE_INT)) {
              try {
                Integer.parseInt(value);
              } catch ( NumberFormatException nfe ) {
                parse_error = true;
                outputMessage(lineno, getMessage ("VALUE_CANT_CONVERT_TO_INT"));
              }
            } else if (type.equals(TYPE_BOOL)) {
              if ( !(value.equalsIgnoreCase("true")) && !(value.equalsIgnoreCase("false")) ) {
                parse_error = true;
                outputMessage(lineno, getMessage ("DEFAULT_MUST_BE_TRUE"));
              }
            } else if (type.equals(TYPE_STRING)) {
              // MAX_LENGTH is only stored after it parses as an integer, so parseInt cannot fail
              // here; e.g. MAX_LENGTH 5 with default "abcdef" is reported.
              if ( getValue(COL_LENGTH) != null ) {
                int len = Integer.parseInt(getValue(COL_LENGTH));
                if (value.length() > len ) {
                  parse_error = true;
                  outputMessage(lineno, getMessage ("DEFAULT_EXCEEDS_LEN"));
                }
              }
            }
          } 


          if ( (value  = getValue(COL_LENGTH)) != null ) {
            lineno = getLineNo(KEY_LENGTH);
            new Integer(value.trim());
          }

          // From here on, checks look at the whole record, and lineno is taken from the stored
          // element so each message names that element's line.
          if ( (value  = getValue(COL_LENGTH)) != null ) {
            if (!getValue(COL_TYPE).equals(TYPE_STRING)) {
              lineno = getLineNo(KEY_LENGTH);
              parse_error = true;
              outputMessage(lineno, getMessage ("LENGTH_NOT_ALLOWED_IF_NOT_STR"));
            }
          }

          // A length limit conflicts with a fixed list of choices or a choices class.
          if ( (value  = getValue(COL_LENGTH)) != null ) {
            if ( (getValue(COL_CHOICES) != null) || (getValue(KEY_CLASS) != null) ) {
              lineno = getLineNo(KEY_LENGTH);
              parse_error = true;
              outputMessage(lineno, getMessage ("LENGTH_NOT_ALLOWED_IF_CHOICES"));
            }
          }
          
          // A choices class needs an Int or String attribute.
          if ( (value  = getValue(KEY_CLASS)) != null ) {
            if ( !(getValue(COL_TYPE).equals(TYPE_INT)) && !(getValue(COL_TYPE).equals(TYPE_STRING)) ) {
              lineno = getLineNo(KEY_TYPE);
              parse_error = true;
              outputMessage(lineno, getMessage ("CHOICES_TYPE_NOT_VALID"));
            }
          }


          // Reset so limits left by the previous attribute cannot constrain this one; checkRange
          // must run before checkChoices, which reads these fields.
          range_min = null; range_max = null;
          value  = getValue(COL_RANGE);
          // getLineNo returns 0 when RANGE is absent, and outputMessage then prints no line
          // prefix.
          lineno = getLineNo(COL_RANGE);
          if ( value != null ) {
             value = checkRange(value, type);
             if (value != null) {
               putValue(COL_RANGE, value);
             }
          }


          // MULTIPLE is only allowed together with CHOICES_CLASS.
          if ( (value  = getValue(KEY_CLASS)) == null ) {
            if ( (value  = getValue(KEY_MULTIPLE)) != null ) {
              lineno = getLineNo(KEY_MULTIPLE);
              parse_error = true;
              outputMessage(lineno, getMessage ("MULTIPLE_WITH_CHOICES_CLASS"));
            }
          }

          // The following pairs are mutually exclusive: CHOICES with CHOICES_CLASS, MASK with
          // either, and RANGE with CHOICES_CLASS.
          if ( ((value  = getValue(KEY_CLASS)) != null ) &&
               ((value  = getValue(COL_CHOICES)) != null ) ) {
            lineno = getLineNo(KEY_CHOICES);
            parse_error = true;
            outputMessage(lineno, getMessage ("TYPE_CANNOT_HAVE", "CHOICES", "CHOICES_CLASS"));
          }

          if ( ((value  = getValue(COL_MASK)) != null ) &&
               ((value  = getValue(COL_CHOICES)) != null ) ) {
            lineno = getLineNo(KEY_MASK);
            parse_error = true;
            outputMessage(lineno, getMessage ("TYPE_CANNOT_HAVE", "MASK", "CHOICES"));
          }

          if ( ((value  = getValue(COL_MASK)) != null ) &&
               ((value  = getValue(KEY_CLASS)) != null ) ) {
            lineno = getLineNo(KEY_MASK);
            parse_error = true;
            outputMessage(lineno, getMessage ("TYPE_CANNOT_HAVE", "MASK", "CHOICES_CLASS"));
          }

          if ( ((value  = getValue(COL_RANGE)) != null ) &&
               ((value  = getValue(KEY_CLASS)) != null ) ) {
            lineno = getLineNo(KEY_RANGE);
            parse_error = true;
            outputMessage(lineno, getMessage ("TYPE_CANNOT_HAVE", "RANGE", "CHOICES_CLASS"));
          }


          // A mask is only valid for String attributes.
          if ( (value  = getValue(COL_MASK)) != null ) {
            if (!type.equals(TYPE_STRING)) {
              lineno = getLineNo(KEY_TYPE);
              parse_error = true;
              outputMessage(lineno, getMessage ("MASK_TYPE_NOT_VALID"));
            }
          }

          // Rewritten choices replace the raw text only when checkChoices succeeds; on failure the
          // raw text stays in the record.
          value  = getValue(COL_CHOICES);
          lineno = getLineNo(COL_CHOICES);
          if ( value != null ) {
             value = checkChoices(value, type);
             if (value != null) {
               putValue(COL_CHOICES, value);
             }
          }

          // When a default is applied on create, the DEFAULT_VALUE element is required.
          if ( "true".equalsIgnoreCase(value  = getValue(COL_DEFAULT_ON_CREATE))) {
            if ( (value  = getValue(COL_DEFAULT)) == null ) {
              lineno = getLineNo(KEY_DEFAULT);
              parse_error = true;
              outputMessage(lineno, getMessage("KEY_MUST_HAVE_VALUE", KEY_DEFAULT));
            }
          }

          // Each attribute record also carries its tab's label, so callers can group attributes by
          // tab.
          key_attr = new KeyAttribute(COL_TAB_LABEL, tab_label, lineno);
		  item_attrs.put(key_attr);

          // Shares the sequence with tab records, so indexes increase across tabs and attributes
          // together.
          key_attr = new KeyAttribute(COL_TAB_INDEX, new Integer(tab_index).toString(), lineno);
		  item_attrs.put(key_attr);

		  tab_index++;
		  
          // Records are added even when their checks reported errors; only a break keeps the
          // current one out.
          allItems.add(item_attrs);
		  
        }
      }
    }

    // parse_error may also have been set by the ErrorHandler methods during the builder run.
    if (parse_error)
      return false;
    else
      return true;

  }



  ////////////////////
  // getParseData   //
  ////////////////////
  Vector getParseData() {
	// Returns the field itself, so later parse() calls keep adding to the vector the caller holds.
	return allItems;
  }


  //////////////////////////////////////////////////////////////////
  // outputMessage prints the message; only the first parsing     //
  // error is kept in error_message                               //
  //////////////////////////////////////////////////////////////////
  void outputMessage(int lnum, String msg) {

    // A line number of 0 or -1, meaning unknown, gives no "LINE n:" prefix.
    String line;
    if (lnum > 0) {
      line = getMessage("LINE") + " " + lnum + ":  ";
    } else {
      line = new String("");
    }

    // The first error prints the PARSE_FAILED header and becomes error_message; later errors are
    // only printed.
    if (parse_msg_printed == false) { 
      System.out.println(getMessage("PARSE_FAILED", templateFile));
      parse_msg_printed = true;
      error_message = getMessage("PARSE_FAILED", templateFile);
      error_message = error_message + " - " + line + msg;
    }
    // Every message goes to standard output, not to standard error as the SAX handlers use.
    System.out.println(line + msg);
  }

  /**
   * When the catalog lacks the key, the key itself is returned as the text so reporting continues;
   * the two overloads below do the same.
   */
  String getMessage (String key) {
    try {
      return cat.getMessage(key);
    } catch (MissingResourceException m) {
      System.out.println ("Can't find Message key");
      return key;
    }
  }

  String getMessage (String key, String parm) {
    try {
      return cat.getMessage(key, parm);
    } catch (MissingResourceException m) {
      System.out.println ("Can't find Message key");
      return key;
    }
  }

  String getMessage (String key, String parm1, String parm2) {
    try {
      return cat.getMessage(key, parm1, parm2);
    } catch (MissingResourceException m) {
      System.out.println ("Can't find Message key");
      return key;
    }
  }

  /**
   * Only stores a flag for callers; nothing in this class reads it.
   */
  void setDisplayedError (boolean disp) {
    dispErr = disp;
  }

  boolean getDisplayedError () {
    return dispErr;
  }


  /**
   * Warnings are printed but neither set parse_error nor stop the parse.
   */
  public void warning (SAXParseException ex) {
    System.err.println (getMessage("PARSE_ERROR", "[Warning] "+getLocationString(ex)+": "+ ex.getMessage()));
  }

  /**
   * Rethrowing ends builder.parse with a SAXException, so parse() returns false at the first
   * validation error.
   */
  public void error (SAXParseException ex) throws SAXException {
    parse_error = true;
    System.err.println (getMessage("PARSE_ERROR", "[Error] "+getLocationString(ex)+": "+
                               ex.getMessage())) ;
    error_message = getMessage("PARSE_ERROR", "[Error] "+getLocationString(ex)+": "+ ex.getMessage());
    throw ex;
  }

  /**
   * Same as error(), but labelled as fatal; error_message keeps whichever of the two ran last.
   */
  public void fatalError (SAXParseException ex) throws SAXException {
    parse_error = true;
    System.err.println (getMessage("PARSE_ERROR", "[Fatal Error] "+getLocationString(ex)+": "+ex.getMessage()));
    error_message = getMessage("PARSE_ERROR", "[Fatal Error] "+getLocationString(ex)+": "+ ex.getMessage());
    throw ex;
  }

  // Takes parent xml element and a key, sets lineno and returns a value,
  // if found. Returns null if there is no such key and no error message
  // is displayed.  Displays an error message and returns null if the
  // key occurs more than once, has no value, or the value is too long
  private String getOptionalNodeValue (Element parm_element, String key, String type, String colName) {

    // Returns a trimmed value, so a whitespace-only element yields an empty string rather than
    // null.
    String value;
    Element el;
    // Searches all descendants, so a like-named element nested deeper also counts as an
    // occurrence.
    NodeList nl = parm_element.getElementsByTagName(key);
    if (nl.getLength() > 0 ) {
      el = (Element)nl.item(0);
      lineno = getLineNo(el);
      
      // A repeated element is reported at the second occurrence's line and yields null.
      if (nl.getLength() > 1) {
        el = (Element)nl.item(1);
        lineno = getLineNo(el);
        parse_error = true;
        outputMessage(lineno, getMessage ("KEY_ALREADY_EXISTS", key));
        return null;        
      }
      
      // Only the first child node's text is read.
      if (el.getFirstChild() != null) {
        value = el.getFirstChild().getNodeValue().trim();
      } else {
        parse_error = true;
        outputMessage(lineno, getMessage ("MISSING_VALUE", key));
        return null;
      }  
      // Only string values are length-checked; callers pass TYPE_INT for numeric fields to skip
      // it.
      if ( type.equals(TYPE_STRING) ) {
        int len = DBTableUtil.getMaxLength (TABLE_NAME, colName);
        // Lookup results of 1 or -1 are replaced by a limit of 50, so e.g. a 51-character value is
        // then too long.
        if ((len == 1) || (len == -1)) {
           len = 50;
        }
        if (value.length() > len) {
          parse_error = true;
          outputMessage(lineno, getMessage ("IS_TOO_LONG", key, (new Integer(len)).toString()));
          return null;
        }
      }
      return value;
      
    } else {
        return null;
    }

  }

  // Takes parent xml element and a key, sets lineno and returns a value.
  // Displays one error message and returns null if the value is missing
  // or empty, and displays another error message and returns null if
  // the value is too long.

  private String getRequiredNodeValue (Element parm_element, String key, String colName) {
    
    String value;
    Element el;

    // Takes the first matching descendant; lineno is set before any check so messages point at
    // this element.
    el =  (Element)parm_element.getElementsByTagName(key).item(0);
    lineno = getLineNo(el);
    
    if (el.getFirstChild() != null) {
      value = el.getFirstChild().getNodeValue().trim();
      // Unlike getOptionalNodeValue, a blank value is rejected here.
      if (value.equals("")) {
        parse_error = true;
        outputMessage(lineno, getMessage ("MISSING_VALUE", key));
        return null;
      }
    } else {
        parse_error = true;
        outputMessage(lineno, getMessage ("MISSING_VALUE", key));
        return null;
    }  
    
    // The length limit applies to every required value, with the same fallback of 50 as for
    // optional values.
    int len = DBTableUtil.getMaxLength (TABLE_NAME, colName);
    if ((len == 1) || (len == -1)) {
       len = 50;
    }
    if (value.length() > len) {
      parse_error = true;
      outputMessage(lineno, getMessage ("IS_TOO_LONG", key, (new Integer(len)).toString()));
      return null;
    }
    return value;


  }
  
  
  /**
   * Scans allItems linearly for any record whose value under key equals value; the record being
   * built is not in allItems yet, so it is not compared with itself.
   */
  boolean checkItemExists (String key, String value) {
	  
	  String nextKey = null;
	  String nextValue = null;
	  
	  for (int i=0 ; i<allItems.size() ; i++) {
		  KeyAttribute keyAttr = ((ItemAttributes)allItems.elementAt(i)).get(key);
		  if (keyAttr != null) {
		      nextValue = keyAttr.getValue();
		      if (nextValue.equals(value)) return true;
		  }
	  }
	  
	  return false;
	  
  }
  

  // Takes string and type and checks for the range: type has to be Integer.
  // Sets range_min and range_max and returns the range as "min,max".
  // Returns null if there is an error
  private String checkRange (String range, String type)  {

    Integer def;
    range_min = null; range_max = null;

    // Compares against the normalised "Int", so a type given as Integer passes.
    if (!type.equals(TYPE_INT)) {
      parse_error = true;
      outputMessage(lineno, getMessage ("RANGE_ONLY_VALID_FOR_INTS"));
      return null;
    }


    // An empty range is returned unchanged and treated as valid.
    if ((range == null) || range.equals("")) {
      return range;

    } else {

      // Checked first because divideString drops empty fields, which would hide them; e.g. "1,,5"
      // would otherwise look like "1" and "5".
      if ((range.indexOf(",,") != -1) || (range.indexOf(", ,") != -1)) {
        parse_error = true;
        outputMessage(lineno, getMessage ("MISSING_VALUE", "range"));
        return null;
      }

      Vector v = divideString(range, ",");
      // A range needs exactly two numbers, e.g. "1,5,9" is rejected.
      if (v.size() != 2) {
        parse_error = true;
        outputMessage(lineno, getMessage ("FORMAT_ERROR", "range"));
        return null;
      }

      // convert values to Integer, first value must be less than second

      try {
        range_min = new Integer(((String)v.elementAt(0)).trim());
        range_max = new Integer(((String)v.elementAt(1)).trim());
        // The minimum must be strictly less than the maximum, so "5,5" is rejected.
        if (range_min.intValue() >= range_max.intValue()) {
          parse_error = true;
          outputMessage(lineno, getMessage ("STARTING_VALUE_TOO_BIG"));
          return null;
        }
        // Normalises spacing, e.g. " 1 , 10" becomes "1,10".
        return (range_min.toString())+","+(range_max.toString());

      } catch ( NumberFormatException nfe ) {
        parse_error = true;
        outputMessage(lineno, getMessage ("VALUE_CANT_CONVERT_TO_INT"));
        return null;
      }

    }

  }


  // Takes string and type and checks the values between commas, each
  // optionally given as value|label.  If type is Int each value has to
  // be an Integer within the range, if one exists.  Returns the
  // normalized choices or null on error
  private String checkChoices (String text, String type) {

    // Only Int and String attributes may have choices.
    if (!(type.equals(TYPE_INT))  && !(type.equals(TYPE_STRING)) ) {
      parse_error = true;
      outputMessage(lineno, getMessage ("CHOICES_TYPE_NOT_VALID"));
      return null;
    }

    // An empty list (a whitespace-only element reads as ""), empty entries and empty value|label
    // halves are rejected up front, because the tokenised list would not show them.
    if ((text.length() == 0) || (text.indexOf(",,") != -1) || (text.indexOf(", ,") != -1)) {
      parse_error = true;
      outputMessage(lineno, getMessage ("MISSING_VALUE", "choices"));
      return null;
    }

    // Check for value and label

    if ((text.indexOf("||") != -1) || (text.indexOf("| |") != -1) ) {
      parse_error = true;
      outputMessage(lineno, getMessage ("CHOICES_VALUE_LABEL_INCORRECT"));
      return null;
    }

    // The split result's order drives the loops below, so values and labels stay index-aligned
    // with choices.
    Vector choices = SimpleParser.parse (text, true);
    Vector values = new Vector(choices.size());
    Vector labels = new Vector(choices.size());

    // Leading and trailing commas are rejected separately.
    if (text.startsWith(",")) {
      parse_error = true;
      outputMessage(lineno, getMessage ("CHOICES_MUST_BEGIN_WITH_VALUE"));
      return null;
    }
       
    if (text.endsWith(",")) {
      parse_error = true;
      outputMessage(lineno, getMessage ("CHOICES_MISSING_END_VALUE"));
      return null;
    }

    for (int i = 0; i < choices.size(); i++) {
      String item = (String)choices.elementAt(i);
      // An item may be "value|label"; a pipe at either end of the item is rejected.
      if (item.indexOf("|") != -1) {
        if (item.startsWith("|") || item.endsWith("|")) {
          parse_error = true;
          outputMessage(lineno, getMessage ("CHOICES_VALUE_LABEL_INCORRECT"));
          return null;
        }
        // Splits at the first pipe and trims both halves, e.g. "1 | One" gives value "1" and label
        // "One".
        String val = item.substring(0,item.indexOf("|"));
        val = val.trim();
        values.addElement(val);
        String labl = item.substring(item.indexOf("|")+1);
        labl = labl.trim();
        labels.addElement(labl);
      } else {
        // Without a pipe, the item is used as both its value and its label.
        values.addElement(item);
        labels.addElement(item);
      }
    }


    // Now check that if type == Int, that these are all integers
    // and go between the min and max values if a range exists

    if (type.equalsIgnoreCase(TYPE_INT)) {
      // For Int, each value must parse and, when both range bounds are set, lie within them
      // inclusive; e.g. range "1,10" rejects choice 11 but accepts 10.
      for (int i=0; i < values.size(); i++) {
        text = (String)values.elementAt(i);
        try {
          Integer cint = new Integer(text.trim());
          if ( (range_min != null) && (range_max != null) ) {
            if ( (range_min.intValue() > cint.intValue()) || 
                 (range_max.intValue() < cint.intValue()) ) {
              parse_error = true;
              outputMessage(lineno, getMessage ("CHOICE_OUT_OF_RANGE", "choices"));
              return null;
            }
          }
        } catch ( NumberFormatException e ) {
          parse_error = true;
          outputMessage(lineno, text+" "+getMessage ("VALUE_CANT_CONVERT_TO_INT"));
          return null;
        }
      }
    }


    // Rebuilds the list, writing "value|label" only when the two differ, e.g. values [1,2] and
    // labels [One,2] give "1|One,2".
    StringBuffer newstr = new StringBuffer();
    for (int i = 0; i < choices.size(); i++) {
       if ( ((String)values.elementAt(i)).equals((String)labels.elementAt(i)) ) {
         newstr.append((String)values.elementAt(i));
       } else { 
         newstr.append((String)values.elementAt(i));
         newstr.append("|");
         newstr.append((String)labels.elementAt(i));
       }
       newstr.append(",");
    }

    // Assumes at least one choice was appended.
    newstr.setLength(newstr.length()-1);   // shorten by one to get rid of trailing comma
    return newstr.toString();

  }


  private String getLocationString (SAXParseException ex) {
    StringBuffer location = new StringBuffer();
    String systemId = ex.getSystemId();
    if (systemId != null) {
      // Keeps only the part after the last slash, so messages show the file name without its
      // directory.
      int index = systemId.lastIndexOf('/');
      if (index != -1) {
        systemId = systemId.substring(index + 1);
      }
      location.append(systemId);
    }
    location.append(':').append(ex.getLineNumber());
    location.append(':').append(ex.getColumnNumber());
    return location.toString();
  }

  
  
  /**
   * Returns the stored line of the current record's attribute, or 0 when the attribute is absent.
   */
  protected int getLineNo(String key){
	  
	  KeyAttribute keyAttr = item_attrs.get(key);
	  
	  if (keyAttr == null)
		  return 0;
	  
	  return keyAttr.getLine();
	  
  }
  

  /**
   * Reads from the current record only, returning null when the key is absent.
   */
  protected String getValue(String key){
	  
	  KeyAttribute keyAttr = item_attrs.get(key);
	  
	  if (keyAttr == null)
		  return null;
	  
	  return keyAttr.getValue();
	  
  }

  /**
   * Only updates an attribute that already exists; an absent key is printed, and no attribute is
   * added.
   */
  protected void putValue(String key, String value){
	  
	  KeyAttribute keyAttr = item_attrs.get(key);
	  
	  if (keyAttr != null) {
	  	  keyAttr.setValue(value);
		  item_attrs.put(keyAttr);
	  } else {
	  	  System.out.println("KeyAttribute " + key + " not found in ItemAttributes");
	  }
	  
  }

  
 /**
  * Splits line on delim and trims each token; empty fields between delimiters are dropped, e.g.
  * "1, 10" on "," gives ["1","10"].
  */
 Vector divideString (String line, String delim) {

    Vector v = new Vector();
    StringTokenizer st;
    String token;
    boolean first_delim = false;

    // For "=" the delimiters come back as tokens so that only the first one is discarded, e.g.
    // "a=b=c" gives [a, b, =, c].
    if (delim.equals("=")) {
      st = new StringTokenizer(line, delim, true);
    } else {
      st = new StringTokenizer(line, delim, false);
    }

    while (st.hasMoreTokens()) {
      token = st.nextToken();

      // Only reachable when delimiters are returned as tokens, that is for "=".
      if (!first_delim && token.equals(delim)){
        first_delim = true;
      } else {
        v.addElement( token.trim() );
      }
    }
        
    return v;
  }

  
  /**
   * Returns -1 when the node has no user data.
   */
  private int getLineNo(Element ele) {
	  
	  // the line number is kept as the node's user data

	  int lineno = -1;
	  
	  // The cast requires the DOM nodes to be Xerces NodeImpl instances, and the user data to be a
	  // decimal string.
	  String userData = ((String)((NodeImpl)ele).getUserData());
	  if (userData != null) {
		  lineno = (new Integer(userData)).intValue();
	  }
      
	  return lineno;
  }

  private void setErrorMessage (String s) {
    error_message = s;
  }


  /**
   * Null until an error has been reported.
   */
  public String getErrorMessage () {
    return error_message;
  }

}
