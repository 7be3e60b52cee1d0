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
 * This class represents a parser that takes an XML file and parses it so that
 * notification templates may be written from this file.
 *
 * The elements of this file are:
 *
 *   Tab         A grouping of attributes
 *   Attribute   An individually typed notification attribute or parameter
 *
 * The tags in the file and the content of the tags are described below.
 *-------------------------------------------------------------------------
 *  Tag Name      Content
 * ------------   ---------------------------------------------------------
 *  TAB            indicates that you are starting a group of attributes
 *  TAB_LABEL      the label you wish to show at the top of this category
 *  TAB_LABEL_KEY  optional: key used to look up the label (no blanks)
 *  ATTRIBUTE      indicates that you are starting a single attribute
 *  ATTRIBUTE_NAME identifies the name of the attribute
 *  LABEL          the text to be used for the label
 *  LABEL_KEY      optional: key used to look up the label (no blanks)
 *  TYPE           specifies the data type of this attribute
 *                       Tab       starts a new tab
 *                       String    literal string
 *                       Int       integer (Integer is also accepted)
 *                       Bool      boolean (Boolean is also accepted)
 *                       Date      date
 *  MAX_LENGTH     (Strings only) indicate the maximum length for a String
 *  CHOICES        Valid values, separated by a comma.
 *                 You may specify a label for a value, by separating the value
 *                 and the label by a "|".
 *                 e.g. <CHOICES>1|Fully Closed,2|Fully Opened,3|Partially Closed</CHOICES>
 *                 If no label is given,   the value will be shown as the label.
 *                 e.g.  <CHOICES>1,2,3</CHOICES>
 *  RANGE          (Ints only) Specify the range of acceptable values:  low_value,high_value
 *  MASK           (Strings only) If the value needs to be masked, indicate: true or false
 *  REQUIRED       Indicate if a value for this attribute is required:  true or false.
 *  MULTIPLE       Indicate if the user can make multiple selections.
 *                 Only allowed together with CHOICES_CLASS.
 *                 Indicate:  true  or false.
 *  CHOICES_CLASS  Specify the name of a class that contains the list of
 *                 valid choices.
 *  EXAMPLE_VALUE  An example value, checked against TYPE and MAX_LENGTH.
 */
class NotificationTypeXMLParser implements ErrorHandler {
  
  public final static String copyright="\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  
  //Constants for the keys
  final static String  TABLE_NAME = "NOTIFICATION_TEMPLATE";
  final static String  KEY_PARM = "ATTRIBUTE";
  final static String  KEY_TAB = "TAB";
  final static String  COL_TAB = "TAB";
  final static String  KEY_TAB_LABEL  = "TAB_LABEL";
  final static String  COL_TAB_LABEL  = "TAB_LABEL";
  final static String  KEY_LABEL  = "LABEL";
  final static String  COL_LABEL  = "LABEL";
  final static String  KEY_LABEL_KEY  = "LABEL_KEY";
  final static String  COL_LABEL_KEY  = "LABEL_KEY";
  final static String  KEY_TAB_LABEL_KEY  = "TAB_LABEL_KEY";
  final static String  COL_TAB_LABEL_KEY  = "LABEL_KEY";
  final static String  KEY_PARM_KEY = "ATTRIBUTE_NAME";
  final static String  COL_PARM_KEY = "ATTRIBUTE_NAME";
  final static String  KEY_TYPE = "TYPE";
  final static String  COL_TYPE = "TYPE";
  final static String  KEY_LENGTH = "MAX_LENGTH";
  final static String  COL_LENGTH = "MAX_LENGTH";
  final static String  KEY_CHOICES = "CHOICES";
  final static String  COL_CHOICES = "CHOICES";
  final static String  KEY_RANGE = "RANGE";
  final static String  COL_RANGE = "RANGE";
  final static String  KEY_MASK = "MASK";
  final static String  COL_MASK = "MASK";
  final static String  KEY_CLASS = "CHOICES_CLASS";
  final static String  COL_CLASS = "PARM_JAVA_CLASS";
  final static String  KEY_REQUIRED = "REQUIRED";
  final static String  COL_REQUIRED = "REQUIRED";
  final static String  KEY_EXAMPLE = "EXAMPLE_VALUE";
  final static String  COL_EXAMPLE = "EXAMPLE_VALUE";
  final static String  KEY_MULTIPLE = "MULTIPLE";
  final static String  COL_MULTIPLE = "MULTIPLES";
  final static String  KEY_TAB_INDEX = "TAB_INDEX";
  final static String  COL_TAB_INDEX = "TAB_INDEX";
  
  //Possible TYPE values
  final static String  TYPE_TAB = "Tab";
  final static String  TYPE_STRING = "String";
  final static String  TYPE_INT = "Int";
  final static String  TYPE_INTEGER = "Integer";
  final static String  TYPE_BOOL = "Bool";
  final static String  TYPE_BOOLEAN = "Boolean";
  final static String  TYPE_DATE = "Date";
  
  //Imported data
  private String templateFile;
  private MessageCatalog cat;
  private String      error_message;
  
  //Fields used for parsing
  private boolean dispErr = false;
  boolean readSuccess = false;
  boolean parse_error = false;
  boolean parse_msg_printed = false;
  Vector  allItems=new Vector();
  ItemAttributes item_attrs = null;
  Integer range_min;  //used with the CHOICE validator...choices must fall within this range
  Integer range_max;
  int lineno;
  
  
  //============================================================================
  //===                            Constructors                            =====
  //============================================================================
  
  /**
   * Creates a parser for the given template file, using the catalog for messages.
   */
  
  public NotificationTypeXMLParser(String filename, MessageCatalog c) {
    templateFile = filename;
    cat = c;
  } 
  
  
  /**
   * parse the information in the XML file.
   */
  
  boolean parse() {
    parse_error = false;
    String type = null;
    Element el;
    NodeList nl, columns;
    Document doc=null;
    try {
      File f = new File(templateFile);
      // From here on templateFile holds the file URL rather than the name passed in, so
      // PARSE_FAILED and READ_FILE_ERROR messages show the URL form.
      templateFile = "file:///" + f.getAbsolutePath();
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // The parser validates, so errors are reported through this object's error() and
      // fatalError() handlers, which set parse_error and throw.
      factory.setValidating(true);
      factory.setIgnoringComments(true);
      factory.setIgnoringElementContentWhitespace(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(this) ;
      doc = builder.parse(templateFile);
    }
    catch (IOException ie) {
      outputMessage(0,getMessage("READ_FILE_ERROR",templateFile,ie.getMessage()));
      return false;
    }
    catch (ParserConfigurationException e) {
      outputMessage(0,getMessage("PARSER_SETUP_ERR",e.getMessage()));
      return false;
    }
    catch (SAXException e) {
      // No message is printed here because error() or fatalError() has already printed and stored
      // it before throwing. Other SAXExceptions fail with no message.
      return false;
    }
    el = doc.getDocumentElement();
    int tab_index = 0;
    nl = el.getElementsByTagName(KEY_TAB);
    if (nl != null) {
      for (int i = 0; i < nl.getLength(); i++) {
        item_attrs = new ItemAttributes();
        el = (Element)nl.item(i);
        //get the line number of the "tab" attribute
        lineno = getLineNo(el);
        String tab_label = getRequiredNodeValue(el, KEY_TAB_LABEL, COL_TAB_LABEL);
        if (tab_label == null) {
          // A break on a missing required value stops reading all later tabs. parse_error is
          // already set by getRequiredNodeValue, so parse() returns false.
          break;
        }
        // Tab labels must be unique across all rows read so far, not only across tabs.
        if (checkItemExists(COL_TAB_LABEL, tab_label)) {
          parse_error = true;
          outputMessage(lineno, getMessage("TAB_ITEM_ALREADY_EXISTS"));
          break;
        }
        KeyAttribute key_attr = new KeyAttribute(COL_TAB_LABEL, tab_label, lineno);
        item_attrs.put(key_attr);
	// A tab row also carries TYPE=Tab, ATTRIBUTE_NAME=tab label and its TAB_INDEX
	key_attr = new KeyAttribute(COL_TYPE, TYPE_TAB, lineno);
	item_attrs.put(key_attr);
	key_attr = new KeyAttribute(COL_PARM_KEY, tab_label, lineno);
	item_attrs.put(key_attr);
	// Tabs and attributes share one tab_index counter, so the index numbers every row in document
	// order. For example, a tab with two attributes followed by a second tab gives indexes 0, 1, 2
	// and 3.
	key_attr = new KeyAttribute(COL_TAB_INDEX, (new Integer(tab_index)).toString(), lineno);
        item_attrs.put(key_attr);
	tab_index++;
	  
        // The value is stored under KEY_TAB_LABEL_KEY, whose name differs from COL_TAB_LABEL_KEY;
        // only the length lookup uses the column name.
        String str = getOptionalNodeValue(el, KEY_TAB_LABEL_KEY, TYPE_STRING, COL_TAB_LABEL_KEY);
        if (str != null) {
          if (str.indexOf(" ") != -1) {
            parse_error = true;
            outputMessage(lineno, getMessage("BLANKS_IN_VALUE2", KEY_TAB_LABEL_KEY));
          }
          else {
            key_attr = new KeyAttribute(KEY_TAB_LABEL_KEY, str, lineno);
            item_attrs.put(key_attr);
          }
        }
        // The tab row goes into allItems before its attributes are parsed, so later
        // checkItemExists calls see its TAB_LABEL and ATTRIBUTE_NAME, and an attribute named like
        // an earlier tab is reported as a duplicate.
        allItems.add(item_attrs);
        // getElementsByTagName searches all descendants, so ATTRIBUTE elements nested at any depth
        // under this TAB are counted.
        columns = el.getElementsByTagName(KEY_PARM);
        /*
         *  =========================================
         *    Process all the parameters
         *  =========================================
         */
        for (int j = 0; j < columns.getLength(); j++) {
          item_attrs = new ItemAttributes();
          Element parm_element = (Element)columns.item(j);
          //get the line number of the "parameter" attribute
          lineno = getLineNo(parm_element);
          str = getRequiredNodeValue(parm_element, KEY_LABEL, COL_LABEL);
          if (str == null) {
            // This break leaves only the attribute loop. Rows already added are kept, the current
            // row is dropped, and the next tab is still read.
            break;
          }
          else {
            key_attr = new KeyAttribute(COL_LABEL, str, lineno);
            item_attrs.put(key_attr);
          }
          str = getRequiredNodeValue(parm_element, KEY_PARM_KEY, COL_PARM_KEY);
          if (str == null) {
            break;
          }
          else {
            if (checkItemExists(COL_PARM_KEY, str)) {
              parse_error = true;
              outputMessage(lineno, getMessage("TAB_ITEM_ALREADY_EXISTS"));
              break;
            }
            key_attr = new KeyAttribute(COL_PARM_KEY, str, lineno);
            item_attrs.put(key_attr);
          }
          type = getRequiredNodeValue(parm_element, KEY_TYPE, COL_TYPE);
          if (type == null) {
            break;
          }
          else {
            if (type.equalsIgnoreCase(TYPE_TAB) || type.equalsIgnoreCase(TYPE_STRING) || type.equalsIgnoreCase(TYPE_INT)
            || type.equalsIgnoreCase(TYPE_INTEGER) || type.equalsIgnoreCase(TYPE_DATE)
            || type.equalsIgnoreCase(TYPE_BOOL) || type.equalsIgnoreCase(TYPE_BOOLEAN)) {
              // Each accepted spelling, in any letter case, becomes one canonical value: Integer
              // or int gives "Int", Boolean gives "Bool". A Tab type is kept as written, and
              // "Bool" keeps its original case.
              if    (type.equalsIgnoreCase(TYPE_INTEGER)) type = TYPE_INT;
              if    (type.equalsIgnoreCase(TYPE_INT)) type = TYPE_INT;
              if    (type.equalsIgnoreCase(TYPE_BOOLEAN)) type = TYPE_BOOL;
              if    (type.equalsIgnoreCase(TYPE_DATE)) type = TYPE_DATE;
              if    (type.equalsIgnoreCase(TYPE_STRING)) type = TYPE_STRING;
              key_attr = new KeyAttribute(COL_TYPE, type, lineno);
              item_attrs.put(key_attr);
            }
            else {
              parse_error = true;
              outputMessage(lineno, getMessage("MUST_BE_ONE_OF_TSIB", KEY_TYPE));
              break;
            }
          }
          str = getOptionalNodeValue(parm_element, KEY_LABEL_KEY, TYPE_STRING, COL_LABEL_KEY);
          if (str != null) {
            if (str.indexOf(" ") != -1) {
              parse_error = true;
              outputMessage(lineno, getMessage("BLANKS_IN_VALUE2", KEY_LABEL_KEY));
            }
            else {
              key_attr = new KeyAttribute(COL_LABEL_KEY, str, lineno);
              item_attrs.put(key_attr);
            }
          }
          str = getOptionalNodeValue(parm_element, KEY_LENGTH, TYPE_INT, COL_LENGTH);
          if (str != null) {
            try {
              // The value is only checked here. The text kept as typed, not the parsed number, is
              // what gets stored.
              Integer.valueOf(str);  //check for errors
              key_attr = new KeyAttribute(COL_LENGTH, str, lineno);
              item_attrs.put(key_attr);
            }
            catch (NumberFormatException e) {
              parse_error = true;
              outputMessage(lineno, getMessage("LENGTH_CANT_BE_CONVERTED_TO_INT"));
            }
          }
          if ((str = getOptionalNodeValue(parm_element, KEY_CHOICES, TYPE_STRING, COL_CHOICES)) != null) {
            key_attr = new KeyAttribute(COL_CHOICES, str, lineno);
            item_attrs.put(key_attr);
          }
          if ((str = getOptionalNodeValue(parm_element, KEY_RANGE, TYPE_STRING, COL_RANGE)) != null) {
            key_attr = new KeyAttribute(COL_RANGE, str, lineno);
            item_attrs.put(key_attr);
          }
          if ((str = getOptionalNodeValue(parm_element, KEY_MASK, TYPE_STRING, COL_MASK)) != null) {
            if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false")) {
              parse_error = true;
              outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_MASK));
            }
            // An invalid MASK value is still stored. parse_error makes parse() return false
            // anyway.
            key_attr = new KeyAttribute(COL_MASK, str, lineno);
            item_attrs.put(key_attr);
          }
          if ((str = getOptionalNodeValue(parm_element, KEY_REQUIRED, TYPE_STRING, COL_REQUIRED)) != null) {
            if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false")) {
              parse_error = true;
              outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_REQUIRED));
            }
            key_attr = new KeyAttribute(COL_REQUIRED, str, lineno);
            item_attrs.put(key_attr);
          }
          if ((str = getOptionalNodeValue(parm_element, KEY_MULTIPLE, TYPE_STRING, COL_MULTIPLE)) != null) {
            if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false")) {
              parse_error = true;
              outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_MULTIPLE));
            }
            // MULTIPLE and CHOICES_CLASS are stored under their KEY_ names, so the later checks
            // must look them up with KEY_MULTIPLE and KEY_CLASS, not the COL_ names.
            key_attr = new KeyAttribute(KEY_MULTIPLE, str, lineno);
            item_attrs.put(key_attr);
          }
          if ((str = getOptionalNodeValue(parm_element, KEY_CLASS, TYPE_STRING, COL_CLASS)) != null) {
            key_attr = new KeyAttribute(KEY_CLASS, str, lineno);
            item_attrs.put(key_attr);
          }
          if ((str = getOptionalNodeValue(parm_element, KEY_EXAMPLE, TYPE_STRING, COL_EXAMPLE)) != null) {
            key_attr = new KeyAttribute(COL_EXAMPLE, str, lineno);
            item_attrs.put(key_attr);
            // type is the canonical value from above, so the comparisons here are exact and case
            // sensitive.
            if (type.equals(TYPE_INT)) {
              try {
                Integer.parseInt(str);
              } catch (NumberFormatException nfe) {
                parse_error = true;
                outputMessage(lineno, getMessage("VALUE_CANT_CONVERT_TO_INT"));
              }
            }
            else if (type.equals(TYPE_BOOL)) {
              if (!str.equalsIgnoreCase("true")  && !str.equalsIgnoreCase("false")) {
                parse_error = true;
                outputMessage(lineno, getMessage("DEFAULT_MUST_BE_TRUE"));
              }
            }
            else if (type.equals(TYPE_STRING) && getValue(COL_LENGTH) != null) {
              // MAX_LENGTH was stored before this step only if it parsed as an integer, so this
              // parseInt cannot fail.
              int len = Integer.parseInt(getValue(COL_LENGTH));
              if (str.length() > len) {
                parse_error = true;
                outputMessage(lineno, getMessage("DEFAULT_EXCEEDS_LEN"));
              }
            }
          }
          //check length - must be an int
          if ((str = getValue(COL_LENGTH)) != null) {
            lineno = getLineNo(COL_LENGTH);
            // This parse can throw only if the stored text fails to parse after trimming. Values
            // reaching here already passed Integer.valueOf above, so it does not throw.
            Integer.valueOf(str.trim());
          }
          /*
           * Check the Length value
           */
          if (getValue(COL_LENGTH) != null && !getValue(COL_TYPE).equals(TYPE_STRING)) {
            lineno = getLineNo(COL_LENGTH);
            parse_error = true;
            outputMessage(lineno, getMessage("LENGTH_NOT_ALLOWED_IF_NOT_STR"));
          }
          if (getValue(COL_LENGTH) != null && (
          getValue(COL_CHOICES) != null || getValue(KEY_CLASS) != null)) {
            lineno = getLineNo(COL_LENGTH);
            parse_error = true;
            outputMessage(lineno, getMessage("LENGTH_NOT_ALLOWED_IF_CHOICES"));
          }
          /*
           * Check the CHOICES_CLASS value
           */
          if (getValue(KEY_CLASS) != null && 
            (!getValue(COL_TYPE).equals(TYPE_INT) && !getValue(COL_TYPE).equals(TYPE_STRING))) {
            lineno = getLineNo(COL_TYPE);
            parse_error = true;
            outputMessage(lineno, getMessage("CHOICES_TYPE_NOT_VALID"));
          }
          /*
           * Check the RANGE value
           */
          range_min = null;
          range_max = null;
          str = getValue(COL_RANGE);
          // lineno is set before checkRange because checkRange and checkChoices report errors at
          // the current lineno.
          lineno = getLineNo(COL_RANGE);
          if (str != null) {
            // RANGE must be checked before CHOICES, since checkChoices tests Int choices against
            // range_min and range_max set by checkRange.
            str = checkRange(str, type);
            if (str != null) {
              // The stored range is rewritten in normalized form. For example, " 5 , 10 " becomes
              // "5,10".
              putValue(COL_RANGE, str);
            }
          }
          /*
           * MULTIPLE is only allowed together with CHOICES_CLASS
           */
          if (getValue(KEY_CLASS) == null && getValue(KEY_MULTIPLE) != null) {
            lineno = getLineNo(KEY_MULTIPLE);
            parse_error = true;
            outputMessage(lineno, getMessage("MULTIPLE_WITH_CHOICES_CLASS"));
          }
          /*
           * Error if TYPE has more than one of the following: CHOICES, CHOICES_CLASS, MASK, RANGE
           */
          if (getValue(KEY_CLASS) != null && getValue(COL_CHOICES) != null) {
            lineno = getLineNo(COL_CHOICES);
            parse_error = true;
            outputMessage(lineno, getMessage("TYPE_CANNOT_HAVE", COL_CHOICES, KEY_CLASS));
          }
          if (getValue(COL_MASK) != null && getValue(COL_CHOICES) != null) {
            lineno = getLineNo(COL_MASK);
            parse_error = true;
            outputMessage(lineno, getMessage("TYPE_CANNOT_HAVE", COL_MASK, COL_CHOICES));
          }
          if (getValue(COL_MASK) != null && getValue(KEY_CLASS) != null) {
            lineno = getLineNo(COL_MASK);
            parse_error = true;
            outputMessage(lineno, getMessage("TYPE_CANNOT_HAVE", COL_MASK, KEY_CLASS));
          }
          if (getValue(COL_RANGE) != null && getValue(KEY_CLASS) != null) {
            lineno = getLineNo(COL_RANGE);
            parse_error = true;
            outputMessage(lineno, getMessage("TYPE_CANNOT_HAVE", COL_RANGE, KEY_CLASS));
          }
          /*
           * Check the MASK value. MASK may only be used with a String.
           */
          if (getValue(COL_MASK) != null && !type.equals(TYPE_STRING)) {
            lineno = getLineNo(COL_TYPE);
            parse_error = true;
            outputMessage(lineno, getMessage("MASK_TYPE_NOT_VALID"));
          }
          /*
           * Check the CHOICES value
           */
          str = getValue(COL_CHOICES);
          lineno = getLineNo(COL_CHOICES);
          if (str != null) {
            str = checkChoices(str, type);
            if (str != null) {
              // The stored CHOICES is rewritten with blanks removed around each value and label.
              putValue(COL_CHOICES, str);
            }
          }
	  // An attribute row also carries the label of its tab and its TAB_INDEX
	  key_attr = new KeyAttribute(COL_TAB_LABEL, tab_label, lineno);
	  item_attrs.put(key_attr);
	  // The attribute takes the next shared index, not the index of its tab, and tab_index
	  // advances here too, so the next tab gets a higher number than every attribute before it.
	  key_attr = new KeyAttribute(COL_TAB_INDEX, (new Integer(tab_index)).toString(), lineno);
          item_attrs.put(key_attr);
	  tab_index++;
	  
          allItems.add(item_attrs);
        }
      }
    }
    // Errors do not stop parsing, so every problem is printed before the result is returned.
    if (parse_error) {
      return false;
    }
    else {
      return true;
    }
  }
  
  
  /**
   * The vector holds the rows kept even when parse() returned false, so callers should check that
   * result first.
   */
  Vector getParseData() {
    return allItems;
  }
  
  /**
   * Output a message, perhaps including the line number
   */
  
  void outputMessage(int lnum, String msg) {
    String line;
    // A line number of 0 or -1 (unknown) leaves out the "LINE n:" prefix.
    if (lnum > 0) {
      line = getMessage("LINE")+" "+lnum+":  ";
    }
    else {
      line = new String("");
    }
    // The PARSE_FAILED header is printed only once per parser. error_message keeps that header and
    // only the first detail message.
    if (!parse_msg_printed) {
      System.out.println(
      getMessage("PARSE_FAILED", templateFile));
      parse_msg_printed = true;
      error_message = getMessage("PARSE_FAILED", templateFile);
      error_message = error_message + " - "+line+msg;
    }
    System.out.println(line+msg);
  }
  
  String getMessage(String key)
  {
    try {
      return cat.getMessage(key);
    } catch(MissingResourceException m) {
      System.out.println("Can't find Message key");
      // A missing catalog key falls back to the key itself, so the message stays readable but
      // untranslated.
      return key;
    }
  }
  
  String getMessage(String key, String parm)
  {
    try {
      return cat.getMessage(key,parm);
    } catch(MissingResourceException m) {
      System.out.println("Can't find Message key");
      return key;
    }
  }
  
  String getMessage(String key, String parm1, String parm2)
  {
    try {
      return cat.getMessage(key,parm1,parm2);
    } catch(MissingResourceException m) {
      System.out.println("Can't find Message key");
      return key;
    }
  }
  
  void setDisplayedError(boolean disp) {
    dispErr = disp;
  }
  
  boolean getDisplayedError() {
    return dispErr;
  }
  
  
  /** Warning. */
  public void warning(SAXParseException ex) {
    System.err.println(
    getMessage("PARSE_ERROR","[Warning] "+
    getLocationString(ex)+": "+
    ex.getMessage()));
  }
  
  /** Error. */
  public void error(SAXParseException ex) throws SAXException{
    parse_error = true;
    System.err.println(getMessage("PARSE_ERROR","[Error] "+
    getLocationString(ex)+": "+
    ex.getMessage()));
    error_message = getMessage("PARSE_ERROR","[Error] "+
    getLocationString(ex)+": "+
    ex.getMessage());
    // Throwing ends builder.parse, and parse() then returns false without reading any elements.
    throw ex;
  }
  
  /** Fatal error. */
  public void fatalError(SAXParseException ex) throws SAXException{
    parse_error = true;
    System.err.println(getMessage("PARSE_ERROR", "[Fatal Error] "+
    getLocationString(ex)+": "+
    ex.getMessage()));
    error_message = getMessage("PARSE_ERROR","[Fatal Error] "+
    getLocationString(ex)+": "+
    ex.getMessage());
    throw ex;
  }
  
  private String getOptionalNodeValue(Element parm_element, String key, String type, String colName) {
    NodeList nl = parm_element.getElementsByTagName(key);
    if (nl.getLength() > 0) { //found the key
      Element el = (Element)nl.item(0);
      lineno = getLineNo(el);
      // A repeated optional element is an error, and the line reported is that of the second copy.
      if (nl.getLength() > 1) {
        el = (Element)nl.item(1);
        lineno = getLineNo(el);
        parse_error = true;
        outputMessage(lineno, getMessage("KEY_ALREADY_EXISTS", key));
        return null;
      }
      if (el.getFirstChild() != null) {
        // Only the first child node is read. getNodeValue is null if that child is an element
        // rather than text, so trim would then fail.
        String str = el.getFirstChild().getNodeValue().trim();
        // Only String-typed values get the length check. The MAX_LENGTH lookup passes TYPE_INT and
        // skips it.
        if (type.equals("String")) {
          int len = DBTableUtil.getMaxLength(TABLE_NAME, colName);
          // A column length of 1 or -1 from DBTableUtil is replaced by a default of 50.
          if (len == 1 || len == -1) { //fall back to a default length
            len = 50;
          }
          if (str.length() > len) {
            parse_error = true;
            outputMessage(lineno, getMessage("IS_TOO_LONG", key, ((new Integer(len)).toString())));
            return null;
          }
        }
        return str;
      }
      else {
        parse_error = true;
        outputMessage(lineno, getMessage("MISSING_VALUE", key));
        return null;
      }
    } 
    else {
      return null;
    }
  }
  
  private String getRequiredNodeValue(Element parm_element, String key, String colName) {
    // item(0) is null when the element is absent, so this relies on DTD validation to ensure
    // required elements are present.
    Element el = (Element)(parm_element.getElementsByTagName(key).item(0));
    //get the line number of the element
    lineno = getLineNo(el);
    if (el.getFirstChild() == null) {
      parse_error = true;
      outputMessage(lineno, getMessage("MISSING_VALUE", key));
      return null;
    }
    String str = el.getFirstChild().getNodeValue().trim();
    // Whitespace-only text counts as missing, because the value is trimmed first.
    if (str.equals("")) { //empty value
      parse_error = true;
      outputMessage(lineno, getMessage("MISSING_VALUE", key));
      return null;
    }
    int len = DBTableUtil.getMaxLength(TABLE_NAME, colName);
    if (len == 1 || len == -1) { //fall back to a default length
      len = 50;
    }
    if (str.length() > len) {
      parse_error = true;
      outputMessage(lineno, getMessage("IS_TOO_LONG", key, ((new Integer(len)).toString())));
      return null;
    }
    return str;
  }
  
  /**
   * Check if a value has already been entered.
   */
  
  boolean checkItemExists(String key, String value) {
    String nextKey = null;
    String nextValue = null;
    for(int i = 0;i < allItems.size();i++) {
      // The check compares exact, case-sensitive values across every row added so far, both tabs
      // and attributes.
      KeyAttribute keyAttr = ((ItemAttributes)allItems.elementAt(i)).get(key);
      if (keyAttr != null) {
        nextValue = keyAttr.getValue();
        if (nextValue.equals(value)) {
          return true;
        }
      }
    }
    return false;
  }
  
  
  /**
   * Parse the range string. Check for errors.
   * Return the string, squeezing out blanks from the min and max values of the range.
   * On errors, return null.
   */
  
  private String checkRange(String range, String type) {
    range_min = null;
    range_max = null;
    Integer def = null;
    //First, determine if type is an int
    if (!type.equals(TYPE_INT)) {
      parse_error = true;
      outputMessage(lineno, getMessage("RANGE_ONLY_VALID_FOR_INTS"));
      return null;
    }
    if (range != null && !range.equals("")) {
      //check for double delimiters (,,)
      if (range.indexOf(",,") == -1 && range.indexOf(", ,") == -1) {
        Vector v = divideString(range, ",");
        // Exactly two numbers are needed. "5" or "1,2,3" fails.
        if (v.size() != 2) {
          parse_error = true;
          outputMessage(lineno, getMessage("FORMAT_ERROR", "range"));
          return null;
        }
        try {
          range_min = new Integer(((String)v.elementAt(0)).trim());
          range_max = new Integer(((String)v.elementAt(1)).trim());
          // The range must rise strictly, so "5,5" is rejected.
          if (range_min.intValue() >= range_max.intValue()) {
            parse_error = true;
            outputMessage(lineno, getMessage("STARTING_VALUE_TOO_BIG"));
            return null;
          }
          range = range_min.toString() + "," + range_max.toString();
          return range;
        } catch (NumberFormatException e) {
          parse_error = true;
          outputMessage(lineno, getMessage("VALUE_CANT_CONVERT_TO_INT"));
          return null;
        }
      }
      else {
        parse_error = true;
        outputMessage(lineno, getMessage("MISSING_VALUE", "range"));
        return null;
      }
    } /* if (range != null && !range.equals("")) */
    // An empty range returns unchanged with range_min and range_max still null, so no choice bound
    // applies.
    return range;
  }
  
  /**
   * Parse the CHOICES string. Check for errors.
   * Return the string, squeezing out blanks from the values and labels.
   * On errors, return null.
   *
   * Valid values are separated by a comma.
   * A label for a value may be specified by separating the value
   * and the label by a "|".
   * e.g. <CHOICES>1|Fully Closed,2|Fully Opened,3|Partially Closed</CHOICES>
   * If no label is given, the value will be shown as the label.
   * e.g.  <CHOICES>1,2,3</CHOICES>
   * 
   */
  
  private String checkChoices(String c, String type) {
    //First, determine if type is an int or a String
    if (!type.equals(TYPE_INT) && !type.equals(TYPE_STRING)) {
      parse_error = true;
      outputMessage(lineno, getMessage("CHOICES_TYPE_NOT_VALID"));
      return null;
    }
    String label = null;
    String val = null;
    StringBuffer newstr;
    Vector choices, values, labels;
    
    //check for an empty list (a whitespace-only element reads as "") and double delimiters (,,)
    if (c.length() != 0 && c.indexOf(",,") == -1 && c.indexOf(", ,") == -1) {
      //check for double delimiters (||)
      if (c.indexOf("||") != -1 || c.indexOf("| |") != -1) {
        parse_error = true;
        outputMessage(lineno, getMessage("CHOICES_VALUE_LABEL_INCORRECT"));
        return null;
      }
      //Now divide up the values and labels
      choices = SimpleParser.parse(c, true);
      values = new Vector(choices.size());
      labels = new Vector(choices.size());
      // The first entry must be a value, not a label.
      if (c.startsWith(",")) {
        parse_error = true;
        outputMessage(lineno, getMessage("CHOICES_MUST_BEGIN_WITH_VALUE"));
        return null;
      }
      if (c.endsWith(",")) {
        parse_error = true;
        outputMessage(lineno, getMessage("CHOICES_MISSING_END_VALUE"));
        return null;
      }
      for(int i = 0;i < choices.size();i++) {
        String item = (String)choices.elementAt(i);
        if (item.indexOf("|") != -1) { //value and label
          if (item.startsWith("|") || item.endsWith("|")) {
            parse_error = true;
            outputMessage(lineno, getMessage("CHOICES_VALUE_LABEL_INCORRECT"));
            return null;
          }
          // The split is at the first "|" only, so "1|a|b" gives value "1" and label "a|b".
          val = item.substring(0, item.indexOf("|"));
          val = val.trim();
          values.addElement(val);
          label = item.substring(item.indexOf("|") + 1);
          label = label.trim();
          labels.addElement(label);
        }
        else {
          // An item without a label is not trimmed here, so its padding is kept if SimpleParser
          // returns it untrimmed.
          values.addElement(item);
          labels.addElement(item);
        }
      }
      if (type.equalsIgnoreCase(TYPE_INT)) {
        //Check to confirm that the values are integers, in range
        for(int i = 0;i < values.size();i++) {
          c = (String)values.elementAt(i);
          try {
            Integer cint = new Integer(c.trim());
            // The range bounds are inclusive. With RANGE 1,10 a choice of 10 passes and 11 fails.
            if (range_min != null && range_max != null && (
            range_min.intValue() > cint.intValue()  || 
            range_max.intValue() < cint.intValue())) {
              parse_error = true;
              outputMessage(lineno, getMessage("CHOICE_OUT_OF_RANGE", "choices"));
              return null;
            }
          } catch (NumberFormatException e) {
            parse_error = true;
            outputMessage(lineno, c+" "+getMessage("VALUE_CANT_CONVERT_TO_INT"));
            return null;
          }
        }
      } /* TYPE == Int */
      // We have checked out everything. Now rebuild the string.
      // Put values and labels back together, with a delimiter
      newstr = new StringBuffer();
      for(int i = 0;i < choices.size();i++) {
        // When a label equals its value, the label is dropped. For example, "1|1,2|Two" becomes
        // "1,2|Two".
        if (((String)values.elementAt(i)).equals((String)labels.elementAt(i))) {
          newstr.append((String)values.elementAt(i));
        }
        else {
          newstr.append((String)values.elementAt(i));
          newstr.append("|");
          newstr.append((String)labels.elementAt(i));
        }
        newstr.append(",");
      } /* put values and labels back together */
      // choices is not empty when this runs, so there is always a trailing comma to remove.
      newstr.setLength(newstr.length() - 1); // remove trailing comma
      return newstr.toString();
    }
    else {
      parse_error = true;
      outputMessage(lineno, getMessage("MISSING_VALUE", "choices"));
      return null;
    }
  }
  
  /**
   * Returns a string of the location.
   */
  private String getLocationString(SAXParseException ex) {
    StringBuffer str = new StringBuffer();
    String systemId = ex.getSystemId();
    if (systemId != null) {
      // Only the file name after the last "/" is kept. The result is name:line:column, and an
      // unknown systemId leaves a leading ":".
      int index = systemId.lastIndexOf('/');
      if (index != -1)
        systemId = systemId.substring(index + 1);
      str.append(systemId);
    }
    str.append(':');
    str.append(ex.getLineNumber());
    str.append(':');
    str.append(ex.getColumnNumber());
    return str.toString();
  } // getLocationString(SAXParseException):String
  
  /**
   *  Get the line number associated with the given field
   */
  protected int getLineNo(String key) {
    // This looks only at the current attribute row, and returns 0 if the field is absent.
    KeyAttribute keyAttr = item_attrs.get(key);
    if (keyAttr == null) {
      return 0;
    }
    return keyAttr.getLine();
  }
  
  /**
   *  Return the value associated with the given field
   */
  protected String getValue(String key) {
    KeyAttribute keyAttr = item_attrs.get(key);
    if (keyAttr == null) {
      return null;
    }
    return keyAttr.getValue();
  }
  
  /**
   *  Replace the value stored for the given field
   */
  protected void putValue(String key, String value) {
    KeyAttribute keyAttr = item_attrs.get(key);
    if (keyAttr != null) {
      keyAttr.setValue(value);
      item_attrs.put(keyAttr);
    }
    else {
      // putValue only replaces an existing field and never adds a new one.
      System.out.println("KeyAttribute " + key + " not found in ItemAttributes");
    }
  }
  
  /**
   * Break the line into parts at the delimiter.
   * Return a vector of strings.
   */
  
  Vector divideString(String line, String delim) {
    Vector v = new Vector();
    boolean first_delim = false;
    StringTokenizer st;
    if (delim.equals("=")) {
      // With "=", only the first "=" token is dropped. Any later "=" is kept as its own entry.
      st = new StringTokenizer(line, delim, true); // if looking at "=" also get the delimiter
    }
    else {
      st = new StringTokenizer(line, delim, false);
    }
    while(st.hasMoreTokens()) {
      String token = st.nextToken();
      if (!first_delim && token.equals(delim)) {
        first_delim = true;
        continue;
      }
      v.addElement(token.trim());
    }
    return v;
  }
  
  private int getLineNo(Element ele) {
    int lineno = -1;
    // The line number comes from user data on the Xerces NodeImpl, so this works only when the
    // builder returns Xerces nodes. With no data it returns -1.
    String str2 = (String)((NodeImpl)ele).getUserData();
    
    if (str2 != null) {
      lineno = (new Integer(str2)).intValue();
    }
    return lineno;
  }
  
  private void setErrorMessage(String s) {
    error_message = s;
  }
  
  public String getErrorMessage()   {
    return error_message;
  }
  
} // NotificationTypeXMLParser
