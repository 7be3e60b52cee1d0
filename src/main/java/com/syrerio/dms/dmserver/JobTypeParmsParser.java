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

class JobTypeParmsParser implements ErrorHandler {

	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	static final String TABLE_NAME = "JOB_PARM_TEMPLATE";

	static final String KEY_JOB_PARMS = "JOB_PARMS";
	static final String KEY_PARM = "PARM";
	static final String KEY_INVENTORY = "INVENTORY";
	static final String KEY_DISPLAY_VIEW = "DISPLAY_VIEW";
	
	static final String KEY_TAB = "TAB";
	static final String COL_TAB = "TAB";
	
	static final String KEY_TAB_LABEL = "TAB_LABEL";
	static final String COL_TAB_LABEL = "TAB_LABEL";
	
	static final String KEY_LABEL = "LABEL";
	static final String COL_LABEL = "LABEL";
	
	static final String KEY_LABEL_KEY = "LABEL_KEY";
	static final String COL_LABEL_KEY = "LABEL_KEY";

	static final String KEY_TAB_LABEL_KEY = "TAB_LABEL_KEY";
	static final String COL_TAB_LABEL_KEY = "LABEL_KEY";

	static final String KEY_PARM_KEY = "PARM_KEY";
	static final String COL_PARM_KEY = "PARM_KEY";

	static final String KEY_TYPE = "TYPE";
	static final String COL_TYPE = "TYPE";

	static final String KEY_LENGTH = "MAX_LENGTH";
	static final String COL_LENGTH = "MAX_LENGTH";

	static final String KEY_CHOICES = "CHOICES";
	static final String COL_CHOICES = "CHOICES";

	static final String KEY_RANGE = "RANGE";
	static final String COL_RANGE = "RANGE";

	static final String KEY_DESCRIPTION = "PARM_DESCRIPTION";
	static final String COL_DESCRIPTION = "PARM_DESCRIPTION";

	static final String KEY_DESCRIPTION_KEY = "PARM_DESCRIPTION_KEY";
	static final String COL_DESCRIPTION_KEY = "PARM_DESCRIPTION_KEY";

	static final String KEY_MASK = "MASK";
	static final String COL_MASK = "MASK";

	static final String KEY_CLASS = "CHOICES_CLASS";
	static final String COL_CLASS = "PARM_JAVA_CLASS";

	static final String KEY_REQUIRED = "REQUIRED";
	static final String COL_REQUIRED = "REQUIRED";

	static final String KEY_MULTIPLE = "MULTIPLE";
	static final String COL_MULTIPLE = "MULTIPLES";

  static final String KEY_TAB_REQ = "TAB_REQ";
  static final String COL_TAB_REQ = "TAB_REQUIRED";

  static final String KEY_INV_TABLE_NAME = "INV_TABLE_NAME";
  static final String COL_INV_TABLE_NAME = "INV_TABLE_NAME";

  static final String KEY_INV_COLUMN_NAME = "INV_COLUMN_NAME";
  static final String COL_INV_COLUMN_NAME = "INV_COLUMN_NAME";

	static final String KEY_OBJECT_IDENTIFIER = "OBJECT_IDENTIFIER";
	static final String COL_OBJECT_IDENTIFIER = "OBJECT_IDENTIFIER";

	static final String KEY_SHOW_DATA_READ_ONLY = "SHOW_DATA_READ_ONLY";
	static final String COL_SHOW_DATA_READ_ONLY = "SHOW_DATA_READ_ONLY";

	static final String KEY_DEFAULT_VALUE = "DEFAULT_VALUE";
	static final String COL_DEFAULT_VALUE = "DEFAULT_VALUE";

	static final String KEY_EXAMPLE_VALUE = "EXAMPLE_VALUE";
	static final String COL_EXAMPLE_VALUE = "EXAMPLE_VALUE";

	static final String KEY_TAB_INDEX = "TAB_INDEX";
	static final String COL_TAB_INDEX = "TAB_INDEX";

	static final String KEY_SUPPORTS_MULTI_INSTANCE = "SUPPORTS_MULTI_INSTANCE";
	static final String COL_SUPPORTS_MULTI_INSTANCE = "SUPPORTS_MULTI_INSTANCE";
	
	static final String KEY_ORDER_MATTERS = "ORDER_MATTERS";
	static final String COL_ORDER_MATTERS = "ORDER_MATTERS";
	
	static final String KEY_DISPLAY_VIEW_CONVERTER_CLASS = "DISPLAY_VIEW_CONVERTER_CLASS";
	static final String COL_DISPLAY_VIEW_CONVERTER_CLASS = "DISPLAY_VIEW_CONVERTER_CLASS";
	
	static final String KEY_DISPLAY_VIEW_NAME = "DISPLAY_VIEW_NAME";
	static final String COL_DISPLAY_VIEW_NAME = "DISPLAY_VIEW_NAME";
	
	static final String KEY_DISPLAY_VIEW_COLUMN = "DISPLAY_VIEW_COLUMN";
	static final String COL_DISPLAY_VIEW_COLUMN = "DISPLAY_VIEW_COLUMN";
	
	static final String TYPE_TAB = "Tab";
	static final String TYPE_STRING = "String";
	static final String TYPE_INT = "Int";
  static final String TYPE_INTEGER = "Integer";
  static final String TYPE_ALPHANUM = "Alphanum";
	static final String TYPE_DATE = "Date";
	
	private String templateFile;
	private MessageCatalog cat;
	private boolean dispErr = false;
	private String error_message;

	boolean readSuccess = false;
	boolean parse_error = false;
	boolean parse_msg_printed = false;
	Vector allItems = new Vector();
	ItemAttributes item_attrs = null;
	Integer range_min;
	Integer range_max;
	int lineno;

	/** Creates a new parser for the given template file. */

	public JobTypeParmsParser(String filename, MessageCatalog c) {
		templateFile = filename;		
		cat = c;
	}

	/**
	 * parse - This parses the Job Type XML file and fills in the allItems
	 * vector.  The allItems vector contains one ItemAttribute per row in the
	 * JOB_PARM_TEMPLATE table.  The ItemAttributes is basically a hashtable
	 * with the columns names as the key.  For each item (row) we will parse
	 * the columns you typically find in the JOB_PARM_TEMPLATE table.
	 */

	boolean parse() {

		parse_error = false;
		Document doc = null;

		try {			
			File f = new File(templateFile);
			templateFile = "file:///" + f.getAbsolutePath();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Validation is on, so DTD violations reach error() below, which throws and ends the
			// parse through the SAXException branch.
			factory.setValidating(true);
			factory.setIgnoringComments(true);
			factory.setIgnoringElementContentWhitespace(true);

			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(this);

			doc = builder.parse(templateFile);

		} catch (IOException ie) {
			outputMessage(0, getMessage("READ_FILE_ERROR", templateFile, ie.getMessage()));
			return false;
		} catch (ParserConfigurationException e) {
			outputMessage(0, getMessage("PARSER_SETUP_ERR",e.getMessage()));
			return false;
		} catch (org.xml.sax.SAXException e) {
			// No message here because error() and fatalError() have already printed and stored
			// one.
			return false;
		}

		Element element = doc.getDocumentElement();

		int tab_index = 0;
		String type = null;
		NodeList nl;
		KeyAttribute key_attr;

		// getElementsByTagName searches all descendants, not only direct children. The same holds
		// for every lookup below, so a tag nested deeper inside a tab or parm is also found.
		NodeList tabs = element.getElementsByTagName(KEY_TAB);
		if (tabs != null) {
			for (int i=0; i < tabs.getLength(); i++)
			{
				item_attrs = new ItemAttributes();
				Element tab_element = (Element)tabs.item(i);
				String tab_label;
				String str;
				lineno = this.getLineNo2(tab_element);

				tab_label = getRequiredNodeValue(tab_element, KEY_TAB_LABEL, COL_TAB_LABEL);
				if (tab_label != null)
				{
					// Can't have more than one tab with the same name!
					if (checkItemExists(COL_TAB_LABEL,tab_label)) {
						parse_error = true;
						outputMessage(lineno, getMessage("TAB_ITEM_ALREADY_EXISTS"));
						break;
					}
					key_attr = new KeyAttribute(COL_TAB_LABEL, tab_label, lineno);
					item_attrs.put(key_attr);
				}
				else
					break;

				key_attr = new KeyAttribute(COL_TYPE, TYPE_TAB, lineno);
				item_attrs.put(key_attr);

				// The tab stores its label as PARM_KEY as well. Because of this, parm keys and tab
				// labels share one namespace in the duplicate check further down.
				key_attr = new KeyAttribute(COL_PARM_KEY, tab_label, lineno);
				item_attrs.put(key_attr);

				// Add the tab index.
				key_attr = new KeyAttribute(COL_TAB_INDEX, new Integer(tab_index).toString(), lineno);
				item_attrs.put(key_attr);
				// tab_index is a single running counter for tabs and parms alike. A tab gets 0,
				// its two parms 1 and 2, and the next tab 3.
				tab_index++;

				str = getOptionalNodeValue(tab_element, KEY_TAB_LABEL_KEY, TYPE_STRING, COL_LABEL_KEY);
				if (str != null)
				{
					if (str.indexOf(" ") != -1)
					{
						parse_error = true;
						outputMessage(lineno, getMessage("BLANKS_IN_VALUE2", KEY_TAB_LABEL_KEY));
					}
					else
					{
						key_attr = new KeyAttribute(KEY_TAB_LABEL_KEY, str, lineno);
						item_attrs.put(key_attr);
					}
				}
			
				// Check to see if this tab supports multi-instances.
				// Note that the getLength() will return 0 is SUPPORTS_MULTI_INSTANCE is not specified.
				NodeList smi = tab_element.getElementsByTagName(KEY_SUPPORTS_MULTI_INSTANCE);
				int i2=0;
				// Only the first SUPPORTS_MULTI_INSTANCE is read. Its presence alone sets the flag
				// to "true", and ORDER_MATTERS is looked up only inside it.
				if (i2 < smi.getLength()) {
					key_attr = new KeyAttribute(KEY_SUPPORTS_MULTI_INSTANCE, "true", lineno);
					item_attrs.put(key_attr);
					
					// now parse the content of this node
					Element smi_element = (Element)smi.item(i2);
					lineno = this.getLineNo2(tab_element);
					
					// Order Matters attribute
					str = getOptionalNodeValue(smi_element, KEY_ORDER_MATTERS, "String", COL_ORDER_MATTERS);
					if (str != null)
					{
					  // An invalid boolean is still stored, but parse_error makes parse() return
					  // false. The same pattern is used for every flag below.
					  if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false"))
					  {
					    parse_error = true;
					    outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_ORDER_MATTERS));
					  }
					  key_attr = new KeyAttribute(KEY_ORDER_MATTERS, str, lineno);
					  item_attrs.put(key_attr);
					}
				}

				// Add this item to the allItems vector.
				allItems.add(item_attrs);

				// Now loop through all of the parms contained within this tab
				NodeList columns = tab_element.getElementsByTagName(KEY_PARM);
				for (int j=0; j < columns.getLength(); j++)
				{
					item_attrs = new ItemAttributes();
					Element parm_element = (Element)columns.item(j);
					lineno = this.getLineNo2(tab_element);

					str = getRequiredNodeValue(parm_element, KEY_LABEL, COL_LABEL);
					if (str != null)
					{
						key_attr = new KeyAttribute(COL_LABEL, str, lineno);
						item_attrs.put(key_attr);
					}
					else
						break;

					str = getRequiredNodeValue(parm_element, KEY_PARM_KEY, COL_PARM_KEY);
					if (str != null)
					{
						// Can't have more than one parameter with the same name!
						if (checkItemExists(COL_PARM_KEY,str)) {
							parse_error = true;
							outputMessage(lineno, getMessage("TAB_ITEM_ALREADY_EXISTS"));
							break;
						}

						key_attr = new KeyAttribute(COL_PARM_KEY, str, lineno);
						item_attrs.put(key_attr);
					}
					else
						break;

					type = getRequiredNodeValue(parm_element, KEY_TYPE, COL_TYPE);
					if (type != null) {
						if (!type.equalsIgnoreCase(TYPE_TAB) &&
							!type.equalsIgnoreCase(TYPE_STRING) &&
							!type.equalsIgnoreCase(TYPE_INT) &&
						  !type.equalsIgnoreCase(TYPE_INTEGER) &&
							!type.equalsIgnoreCase(TYPE_DATE) &&
							!type.equalsIgnoreCase(TYPE_ALPHANUM)) {
							parse_error = true;
							outputMessage(lineno, getMessage("MUST_BE_ONE_OF_TSIB", "TYPE"));
							break;
						}
					} else
						break;

					// make sure that "Integer" is set to "Int"
					// also make sure that they are all the same case - case does not matter.
					if (type.equalsIgnoreCase(TYPE_INTEGER))
					  type = TYPE_INT;
					if (type.equalsIgnoreCase(TYPE_INT))
						type = TYPE_INT;
					if (type.equalsIgnoreCase(TYPE_DATE))
						type = TYPE_DATE;

					// Change the case for the Strings to the proper value, if the parser allows
					// any case, then ensure that it is set to the one we expect.  This will
					// prevent any typos.
					if (type.equalsIgnoreCase(TYPE_STRING))
						type = TYPE_STRING;
				  if (type.equalsIgnoreCase(TYPE_ALPHANUM))
						type = TYPE_ALPHANUM;
					key_attr = new KeyAttribute(COL_TYPE, type, lineno);
					item_attrs.put(key_attr);

					// Next, the Label Key
					str = getOptionalNodeValue(parm_element, KEY_LABEL_KEY, TYPE_STRING, COL_LABEL_KEY);
					if (str != null)
					{
						if (str.indexOf(" ") != -1)
						{
							parse_error = true;
							outputMessage(lineno, getMessage("BLANKS_IN_VALUE2", COL_LABEL_KEY));
						}
						else
						{
							key_attr = new KeyAttribute(COL_LABEL_KEY, str, lineno);
							item_attrs.put(key_attr);
						}
					}

					// Next, the Max Length
					str = getOptionalNodeValue(parm_element, KEY_LENGTH, TYPE_INT, COL_LENGTH);
					if (str != null) {
						try {
							// This only checks that the value is a number. The value is stored as
							// the original trimmed string.
							Integer.parseInt(str);
							key_attr = new KeyAttribute(COL_LENGTH, str, lineno);
							item_attrs.put(key_attr);
						} catch (NumberFormatException e) {
							parse_error = true;
							outputMessage(lineno, getMessage("LENGTH_CANT_BE_CONVERTED_TO_INT"));
						}
					}

					// Next, the Choices
					str = getOptionalNodeValue(parm_element, KEY_CHOICES, TYPE_STRING, COL_CHOICES);
					if (str != null)
					{
						key_attr = new KeyAttribute(COL_CHOICES, str, lineno);
						item_attrs.put(key_attr);
					}

					//Next the Range
					str = getOptionalNodeValue(parm_element, KEY_RANGE, TYPE_STRING, COL_RANGE);
					if (str != null)
					{
						key_attr = new KeyAttribute(COL_RANGE, str, lineno);
						item_attrs.put(key_attr);
					}
			
					// Next, the Mask
					str = getOptionalNodeValue(parm_element, KEY_MASK, TYPE_STRING, COL_MASK);
					if (str != null)
					{
						if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false"))
						{
							parse_error = true;
							outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_MASK));
						}
						key_attr = new KeyAttribute(COL_MASK, str, lineno);
						item_attrs.put(key_attr);
					}

					// Next, the Required flag
					str = getOptionalNodeValue(parm_element, KEY_REQUIRED, TYPE_STRING, COL_REQUIRED);
					if (str != null)
					{
						if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false"))
						{
							parse_error = true;
							outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_REQUIRED));
						}
						key_attr = new KeyAttribute(COL_REQUIRED, str, lineno);
						item_attrs.put(key_attr);
					}
			
					// Next, the Multiple selection flag
					str = getOptionalNodeValue(parm_element, KEY_MULTIPLE, TYPE_STRING, COL_MULTIPLE);
					if (str != null)
					{
						if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false"))
						{
							parse_error = true;
							outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_MULTIPLE));
						}
						// Some entries are stored under KEY_ names that differ from their COL_
						// names (MULTIPLE, TAB_REQ, CHOICES_CLASS, TAB_LABEL_KEY). getValue must
						// use the same constant that was used in the put.
						key_attr = new KeyAttribute(KEY_MULTIPLE, str, lineno);
						item_attrs.put(key_attr);
					}

					// Next, the Tab Required flag
					str = getOptionalNodeValue(parm_element, KEY_TAB_REQ, TYPE_STRING, COL_TAB_REQ);
					if (str != null)
					{
						if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false"))
						{
							parse_error = true;
							outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_TAB_REQ));
						}
						key_attr = new KeyAttribute(KEY_TAB_REQ, str, lineno);
						item_attrs.put(key_attr);
					}
			
					// Next, the Description
					str = getOptionalNodeValue(parm_element, KEY_DESCRIPTION_KEY, TYPE_STRING, COL_DESCRIPTION_KEY);
					if (str != null)
					{
						if (str.indexOf(" ") != -1)
						{
							parse_error = true;
							outputMessage(lineno, getMessage("BLANKS_IN_VALUE2", COL_DESCRIPTION_KEY));
						}
						else
						{
							key_attr = new KeyAttribute(COL_DESCRIPTION_KEY, str, lineno);
							item_attrs.put(key_attr);
						}
					}
			
					str = getOptionalNodeValue(parm_element, KEY_DESCRIPTION, TYPE_STRING, COL_DESCRIPTION);
					if (str != null) {
						key_attr = new KeyAttribute(COL_DESCRIPTION, str, lineno);
						item_attrs.put(key_attr);
					}

					// Next, the Choices Class
					str = getOptionalNodeValue(parm_element, KEY_CLASS, TYPE_STRING, COL_CLASS);
					if (str != null)
					{
						key_attr = new KeyAttribute(KEY_CLASS, str, lineno);
						item_attrs.put(key_attr);
					}

					// Now do the inventory values, if they are present
					nl = parm_element.getElementsByTagName(KEY_INVENTORY);
					// Only the first INVENTORY element is read. Its two children are required once
					// the element is present.
					if (nl.getLength() > 0)  {
						Element el = (Element)nl.item(0);

						str = getRequiredNodeValue(el, KEY_INV_TABLE_NAME, COL_INV_TABLE_NAME);
						if (str != null)
						{
							key_attr = new KeyAttribute(COL_INV_TABLE_NAME, str, lineno);
							item_attrs.put(key_attr);
						}

						str = getRequiredNodeValue(el, KEY_INV_COLUMN_NAME, COL_INV_COLUMN_NAME);
						if (str != null)
						{
							key_attr = new KeyAttribute(COL_INV_COLUMN_NAME, str, lineno);
							item_attrs.put(key_attr);
						}
					}
			
					// Next, is this an object identifier
					str = getOptionalNodeValue(parm_element, KEY_OBJECT_IDENTIFIER, TYPE_STRING, COL_OBJECT_IDENTIFIER);
					if (str != null) {
						if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false"))
						{
							parse_error = true;
							outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_OBJECT_IDENTIFIER));
						}
						key_attr = new KeyAttribute(COL_OBJECT_IDENTIFIER, str, lineno);
						item_attrs.put(key_attr);
					}

					// Is this a show data for read-only field?
					str = getOptionalNodeValue(parm_element, KEY_SHOW_DATA_READ_ONLY, TYPE_STRING, COL_SHOW_DATA_READ_ONLY);
					if (str != null) {
						if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false"))
						{
							parse_error = true;
							outputMessage(lineno, getMessage("BOOL_NOT_VALID", KEY_SHOW_DATA_READ_ONLY));
						}
						key_attr = new KeyAttribute(COL_SHOW_DATA_READ_ONLY, str, lineno);
						item_attrs.put(key_attr);
					}

					// What is the default value for this parm?
					str = getOptionalNodeValue(parm_element, KEY_DEFAULT_VALUE, TYPE_STRING, COL_DEFAULT_VALUE);
					if (str != null) {
						key_attr = new KeyAttribute(COL_DEFAULT_VALUE, str, lineno);
						item_attrs.put(key_attr);
					}

					// What is the example value for this parm?
					str = getOptionalNodeValue(parm_element, KEY_EXAMPLE_VALUE, TYPE_STRING, COL_EXAMPLE_VALUE);
					if (str != null) {
						key_attr = new KeyAttribute(COL_EXAMPLE_VALUE, str, lineno);
						item_attrs.put(key_attr);
					}
					
					// Check to see if there is a DISPLAY_VIEW node.
					nl = parm_element.getElementsByTagName(KEY_DISPLAY_VIEW);
					if (nl.getLength() > 0)  {
						Element el = (Element)nl.item(0);
	
						str = getRequiredNodeValue(el, KEY_DISPLAY_VIEW_NAME, COL_DISPLAY_VIEW_NAME);
						if (str != null)
						{
							key_attr = new KeyAttribute(COL_DISPLAY_VIEW_NAME, str, lineno);
							item_attrs.put(key_attr);
						}
											
						str = getRequiredNodeValue(el, KEY_DISPLAY_VIEW_COLUMN, COL_DISPLAY_VIEW_NAME);
						if (str != null)
						{
							key_attr = new KeyAttribute(COL_DISPLAY_VIEW_COLUMN, str, lineno);
							item_attrs.put(key_attr);
						}
					}
					
	        // Next, the display view converter class
					str = getOptionalNodeValue(parm_element, KEY_DISPLAY_VIEW_CONVERTER_CLASS, TYPE_STRING, COL_DISPLAY_VIEW_CONVERTER_CLASS);
					if (str != null)
					{
					  key_attr = new KeyAttribute(COL_DISPLAY_VIEW_CONVERTER_CLASS, str, lineno);
						item_attrs.put(key_attr);
					}

	
					// ItemAttributes has been filled in, now check the combinations.

					// Check to make sure the value of MAX_LENGTH is within bounds
					// and compatible with the current field.
					str = getValue(KEY_LENGTH);
					if (str != null) {
						lineno = getLineNo(KEY_LENGTH);
						// This cannot throw, because the value only reached item_attrs after
						// Integer.parseInt accepted it.
						Integer maxLength = new Integer(str.trim());
            int len;
						// MAX_LENGTH is bounded by the size of the PARM_VALUE column of JOB_PARM,
						// not by the template table.
						if (maxLength.intValue() > (len = DBTableUtil.getMaxLength("JOB_PARM","PARM_VALUE"))) {
							parse_error = true;
							outputMessage(lineno, getMessage("LEN_TOO_LONG",new Integer(len).toString()));
						}
					}
					if (getValue(KEY_LENGTH) != null && !getValue(COL_TYPE).equals(TYPE_STRING)) {
							lineno = getLineNo(KEY_LENGTH);
							parse_error = true;
							outputMessage(lineno, getMessage("LENGTH_NOT_ALLOWED_IF_NOT_STR"));
					}
					if (getValue(KEY_LENGTH) != null &&
							(getValue(KEY_CHOICES) != null || getValue(KEY_CLASS) != null)) {
							lineno = getLineNo(KEY_LENGTH);
							parse_error = true;
							outputMessage(lineno, getMessage("LENGTH_NOT_ALLOWED_IF_CHOICES"));
					}

					// Check to see that CHOICES_CLASS is only used with
					// Int or String.
					if (getValue(KEY_CLASS) != null && !getValue(COL_TYPE).equals(TYPE_INT) && !getValue(COL_TYPE).equals(TYPE_STRING)) {
						lineno = getLineNo(COL_TYPE);
						parse_error = true;
						outputMessage(lineno, getMessage("CHOICES_TYPE_NOT_VALID"));			
					}
			
					// Need to check range before choices, because choices will check against
					// the min and max to see if it falls within bounds
					range_min = null;
					range_max = null;
					// Check the range for validity
					str = getValue(KEY_RANGE);
					// checkRange and checkChoices report errors at the lineno field, so it is set
					// just before each call.
					lineno = getLineNo(KEY_RANGE);
					if (str != null)
						if ((str = checkRange(str, type)) != null)
							putValue(COL_RANGE, str);

					// MULTIPLE is only allowed together with CHOICES_CLASS.
					if (getValue(KEY_CLASS) == null && getValue(KEY_MULTIPLE) != null) {
						lineno = getLineNo(KEY_MULTIPLE);
						parse_error = true;
						outputMessage(lineno, getMessage("MULTIPLE_WITH_CHOICES_CLASS"));			
					}
			
					// Check for mutually exclusive options
					if (getValue(KEY_CLASS) != null && getValue(KEY_CHOICES) != null) {
						lineno = getLineNo(KEY_CHOICES);
						parse_error = true;
						outputMessage(lineno, getMessage("TYPE_CANNOT_HAVE",COL_CHOICES,KEY_CLASS));			
					}
			
					if (getValue(KEY_MASK) != null && getValue(KEY_CHOICES) != null) {
						lineno = getLineNo(KEY_MASK);
						parse_error = true;
						outputMessage(lineno, getMessage("TYPE_CANNOT_HAVE",COL_MASK,COL_CHOICES));			
					}

					if (getValue(KEY_MASK) != null && getValue(KEY_CLASS) != null) {
						lineno = getLineNo(KEY_MASK);
						parse_error = true;
						outputMessage(lineno, getMessage("TYPE_CANNOT_HAVE",COL_MASK,KEY_CLASS));			
					}

					if (getValue(KEY_RANGE) != null && getValue(KEY_CLASS) != null) {
						lineno = getLineNo(KEY_RANGE);
						parse_error = true;
						outputMessage(lineno, getMessage("TYPE_CANNOT_HAVE",COL_RANGE,KEY_CLASS));			
					}

					if (getValue(KEY_MASK) != null && !type.equals(TYPE_STRING)) {
						lineno = getLineNo(KEY_TYPE);
						parse_error = true;
						outputMessage(lineno, getMessage("MASK_TYPE_NOT_VALID"));			
					}

				// Check the choices for validity
					str = getValue(KEY_CHOICES);
					lineno = getLineNo(KEY_CHOICES);
					if (str != null)
						if ((str = checkChoices(str,type)) != null)
							putValue(COL_CHOICES, str);

				// check the display view stuff
				if (getValue(KEY_DISPLAY_VIEW_NAME)==null &&
					  getValue(COL_DISPLAY_VIEW_COLUMN)!=null) {
				lineno = getLineNo(KEY_DISPLAY_VIEW_COLUMN);
				parse_error = true;				
				outputMessage(lineno, getMessage("DISPLAY_VIEW_NAME_WITH_COLUMN"));			        
			  }
				if (getValue(KEY_DISPLAY_VIEW_COLUMN)==null &&
					  getValue(KEY_DISPLAY_VIEW_NAME)!=null) {
				  lineno = getLineNo(KEY_DISPLAY_VIEW_NAME);
					parse_error = true;				
					outputMessage(lineno, getMessage("DISPLAY_VIEW_NAME_WITH_COLUMN"));			        	                
			  }					
			
					// Each parm records its tab's label and takes the next running index. It uses
					// the lineno of the last check run, which is 0 when the key is absent.
					key_attr = new KeyAttribute(COL_TAB_LABEL, tab_label, lineno);
					item_attrs.put(key_attr);

					key_attr = new KeyAttribute(COL_TAB_INDEX, new Integer(tab_index).toString(), lineno);
					item_attrs.put(key_attr);
					tab_index++;

					// Add this item to the allItems vector.
					allItems.add(item_attrs);
				}
			}
		}	
		// Any error anywhere, including ones that did not stop the loops, makes the whole parse
		// fail. allItems still holds whatever was added.
		if (parse_error)
			return false;

		// No errors
		return true;
	}

	/**
	 * Get the vector of items in the Job Type XML file.
	 */

	Vector getParseData() {
		return allItems;
	}

	/**
	 * Print a formatted message to the terminal.  The input line number is where
	 * the error occurred.
	 */

	void outputMessage(int lnum, String msg) {
		String line;

		// A line number of 0 or -1 means unknown, so no "line N:" prefix is printed.
		if (lnum > 0)
			line = getMessage("LINE") + " " + lnum + ":  ";
		else
			line = new String("");

		// The first message of a parse also prints one PARSE_FAILED header. error_message keeps
		// only this first error and its line.
		if (!parse_msg_printed) {
			System.out.println(getMessage("PARSE_FAILED", templateFile));
			parse_msg_printed = true;
			error_message = getMessage("PARSE_FAILED", templateFile);
			error_message = error_message + " - " + line + msg;
		}

		System.out.println(line + msg);
	}

	/**
	 * Get a text message from the message catalog by key.
	 */

	String getMessage(String key)
	{
		try
		{
			return cat.getMessage(key);
		}
		catch (MissingResourceException m)
		{
			System.out.println("Can't find Message key");
			return key;
		}
	}

	/**
	 * Get a text message from the message catalog by key.
	 */

	String getMessage(String key, String parm)
	{
		try
		{
			return cat.getMessage(key, parm);
		}
		catch (MissingResourceException m)
		{
			System.out.println("Can't find Message key");
			return key;
		}
	}

	/**
	 * Get a text message from the message catalog by key.
	 */

	String getMessage(String key, String parm1, String parm2)
	{
		try
		{
			return cat.getMessage(key, parm1, parm2);
		}
		catch (MissingResourceException m)
		{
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

	/**
	* Callback to handle warnings while parsing the XML file
	*/
	public void warning(SAXParseException ex) {
		// Warnings are only printed. They do not set parse_error and do not stop parsing.
		System.err.println(getMessage("PARSE_ERROR", "[Warning] "+ getLocationString(ex) + ": " + ex.getMessage()));
	}

	/**
	* Callback to handle errors while parsing the XML file
	*/	
	public void error(SAXParseException ex) throws SAXException {
		// The error is recorded and then rethrown, which aborts builder.parse.
		parse_error = true;
		System.err.println(getMessage("PARSE_ERROR", "[Error] "+ getLocationString(ex) + ": " + ex.getMessage()));
		error_message = getMessage("PARSE_ERROR", "[Error] "+ getLocationString(ex) + ": " + ex.getMessage());		
		throw ex;
	}

	/**
	* Callback to handle fatal errors while parsing the XML file
	*/	
	public void fatalError(SAXParseException ex) throws SAXException {
		parse_error = true;
		System.err.println(getMessage("PARSE_ERROR", "[Fatal Error] "+ getLocationString(ex) + ": " + ex.getMessage()));
		error_message = getMessage("PARSE_ERROR", "[Fatal_Error] "+ getLocationString(ex) + ": " + ex.getMessage());		
		throw ex;
	}
	
	/**
	 * This method is passed the parent node that contains the
	 * parms within one tab, the parm we are looking for, the
	 * type of parm it is, and the table column whose length
	 * limits the value.  It checks that the parm occurs at most
	 * once, has a value and, for strings, is not too long.
	 * <p/>
	 * Returns the trimmed value, or null if the parm is absent or
	 * wrong.  If the value is wrong, then parse_error is set to true
	 * and the proper error message is displayed.
	 */

	private String getOptionalNodeValue(Element parm_element, String key, String type, String colName) {
		String str;
		NodeList nl = parm_element.getElementsByTagName(key);
		if (nl.getLength() > 0)  {
			Element el = (Element)nl.item(0);
			lineno = this.getLineNo2(el);
		
			// A repeated tag is reported at its second occurrence, and the value is discarded.
			if (nl.getLength() > 1) {
				el = (Element)nl.item(1);
				lineno = this.getLineNo2(el);
			
				parse_error = true;
				outputMessage(lineno, getMessage("KEY_ALREADY_EXISTS", key));
				return null;
			}
			
			if (el.getFirstChild() != null) {
				// Only the first child node's text is used, trimmed. A whitespace-only value
				// passes here as an empty string, unlike in getRequiredNodeValue.
				str = el.getFirstChild().getNodeValue().trim();

				// Max length check for strings.
				if (type.equals(TYPE_STRING)) {
					int len = DBTableUtil.getMaxLength(TABLE_NAME, colName);
					if (len == 1) // A length of 1 means the real limit is unknown; use 5.
						len = 5;
					if (str.length() > len) {
						parse_error = true;
						outputMessage(lineno, getMessage("IS_TOO_LONG", key, new Integer(len).toString()));
						return null;
					}
				}
			}
			else {
				// No text content in this tag.
				parse_error = true;
				outputMessage(lineno, getMessage("MISSING_VALUE", key));
				return null;
			}		
		} 
		else 
			return null;

		return str;
	}
	
	/**
	 * This returns the trimmed text of the first matching descendant. It returns null and sets
	 * parse_error when the text is empty, blank or longer than the column allows. The length limit
	 * applies whatever the parm's type.
	 */
	private String getRequiredNodeValue(Element parm_element, String key, String colName) {
		String str;
		Element el;
		
		el = (Element)parm_element.getElementsByTagName(key).item(0);
		this.lineno = this.getLineNo2(el);
		
		if (el.getFirstChild() != null) {
			str = el.getFirstChild().getNodeValue().trim();
			// A required value that is empty after trimming is treated the same as a missing one.
			if (str.equals("")) {
				parse_error = true;
				outputMessage(lineno, getMessage("MISSING_VALUE", key));
				return null;			
			}

			int len = DBTableUtil.getMaxLength(TABLE_NAME, colName);
			if (len == 1) // A length of 1 means the real limit is unknown; use 5.
				len = 5;
			if (str.length() > len) {
				parse_error = true;
				outputMessage(lineno, getMessage("IS_TOO_LONG", key, new Integer(len).toString()));
				return null;
			}
		}
		else {
			// No text content in this tag.
			parse_error = true;
			outputMessage(lineno, getMessage("MISSING_VALUE", key));
			return null;
		}
		return str;
	}

	/**
	 * Checks to see whether an item with the given key and value already
	 * exists in the vector.
	 * <p/>
	 * Returns true if the item already exists, false otherwise.
	 */

	boolean checkItemExists(String key, String value) {

		String nextKey = null;
		String nextValue = null;
		KeyAttribute keyAttr;

		for (int i=0; i < allItems.size(); i++) {
			ItemAttributes item_attrs = (ItemAttributes)allItems.elementAt(i);
			
			// Check to see if this item exists already
			keyAttr = (KeyAttribute)item_attrs.get(key);
			if (keyAttr != null) {
				nextValue = keyAttr.getValue();
				// The comparison is exact and case-sensitive, so "Tab1" and "tab1" count as
				// different items.
				if (nextValue.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Validate a range.  A valid range should be in the form "min,max".
	 * Lots of error checking has to be done to ensure this is all correct.
	 * <p/>
	 * Returns a valid range, or null if an error occured.  If parse_error
	 * is encountected and an error message is displayed.
	 */

	private String checkRange(String range, String type) {

		// initialize these to null so we know if there is an error
		range_min = null;
		range_max = null;
		Integer def = null;
		
		// Can't have a range for a data type other than INTEGER
		if (!type.equals(TYPE_INT)) {
			parse_error = true;
			outputMessage(lineno, getMessage("RANGE_ONLY_VALID_FOR_INTS"));
			return null;
		}
		
		// Check for empty strings
		if (range != null && !range.equals("")) {
			// Check for double comma's
			if (range.indexOf(",,") != -1 || range.indexOf(", ,") != -1) {
				parse_error = true;
				outputMessage(lineno, getMessage("MISSING_VALUE", "range"));
				return null;
			}

			Vector v = divideString(range, ",");
			// Exactly two fields are required, so "1,5,9" and "7" are rejected.
			if (v.size() != 2) {
				parse_error = true;
				outputMessage(lineno, getMessage("FORMAT_ERROR", "range"));
				return null;
			}
			
			try {
				range_min = new Integer(((String)v.elementAt(0)).trim());
				range_max = new Integer(((String)v.elementAt(1)).trim());

				// min must be strictly below max, so "5,5" is rejected.
				if (range_min.intValue() >= range_max.intValue())
				{
					parse_error = true;
					outputMessage(lineno, getMessage("STARTING_VALUE_TOO_BIG"));
					return null;
				}
				range = range_min.toString() + "," + range_max.toString();
			} catch (NumberFormatException e) {
				parse_error = true;
				outputMessage(lineno, getMessage("VALUE_CANT_CONVERT_TO_INT"));
				return null;
			}
		}
	
		return range;
	} 

	/**
	 * Validate a list of choices.  Basically we need to see that they are in the form
	 * choice1,choice2,choice3, ... and so on.  An example would be true,false
	 * <p/>
	 * Returns a valid list, or null if an error occured.	if parse_error
	 * is encountected and an error message is displayed.
	 */

	private String checkChoices(String c, String type) {

		StringBuffer newstr;

		// Can't have this for anything but Int and String types
		if (!type.equals(TYPE_INT) && !type.equals(TYPE_STRING)) {
			parse_error = true;
			outputMessage(lineno, getMessage("CHOICES_TYPE_NOT_VALID"));
			return null;
		}
	
		// Check for an empty list (a whitespace-only element reads as "") and for double comma's
		if (c.length() == 0 || c.indexOf(",,") != -1 || c.indexOf(", ,") != -1) {
			parse_error = true;
			outputMessage(lineno, getMessage("MISSING_VALUE", "choices"));
			return null;
		}

		// An empty value or label next to a bar, such as "a||b", is rejected before splitting.
		if (c.indexOf("||") != -1 || c.indexOf("| |") != -1) {
			parse_error = true;
			outputMessage(lineno, getMessage("CHOICES_VALUE_LABEL_INCORRECT"));
			return null;
		}

		Vector choices = SimpleParser.parse(c, true);
		Vector values = new Vector(choices.size());
		Vector labels = new Vector(choices.size());

		// Check for a leading comma -- should start with a value
		if (c.startsWith(",")) {
			parse_error = true;
			outputMessage(lineno, getMessage("CHOICES_MUST_BEGIN_WITH_VALUE"));
			return null;			
		}
		
		// Check for a trailing comma -- should end with a value
		if (c.endsWith(",")) {
			parse_error = true;
			outputMessage(lineno, getMessage("CHOICES_MISSING_END_VALUE"));
			return null;			
		}
		
		// Get values and labels if available
		for (int i=0;i<choices.size();i++) {

			String item = (String)choices.elementAt(i);

			// Check for a leading vertical bar or a trailing vertical bar
			// Both of these cases would be invalid.
			
			if (item.indexOf("|") != -1) {
				if (item.startsWith("|") || item.endsWith("|")) {
					parse_error = true;
					outputMessage(lineno, getMessage("CHOICES_VALUE_LABEL_INCORRECT"));
					return null;
				}
				// The value is everything before the first bar and the label everything after it,
				// both trimmed. "1 | One" gives value "1" and label "One", and any later bars stay
				// in the label.
				String val = item.substring(0,item.indexOf("|"));
				val = val.trim();
				values.addElement(val);
				
				String labl = item.substring(item.indexOf("|")+1);
				labl = labl.trim();
				labels.addElement(labl);
			} else {
				values.addElement(item);
				labels.addElement(item);
			}
		}

		// Validate the Integer range if necessary
		if (type.equalsIgnoreCase(TYPE_INT)) {
			String c2;
			Integer cint;
			for (int i=0;i<values.size();i++) {
				c2 = (String)values.elementAt(i);
				try {
					cint = new Integer(c2.trim());
					// Check the range if one was set
					if (range_min != null && range_max != null) {
						// Both bounds are inclusive: with range 1,10, the values 1 and 10 are
						// accepted and 11 is not.
						if (!(range_min.intValue() <= cint.intValue()
							  && range_max.intValue() >= cint.intValue())) {
							parse_error = true;
							outputMessage(lineno,getMessage("CHOICE_OUT_OF_RANGE", "choices"));
							return null;
						}
					}
				} catch (NumberFormatException e) {
					parse_error = true;
					outputMessage(lineno, c2 + " " + getMessage("VALUE_CANT_CONVERT_TO_INT"));
					return null;
				}
			}
		}

		// Build the string to return to the calling method -- this is the string that
		// is in a valid format. 
		newstr = new StringBuffer();
		for (int i=0; i<choices.size(); i++) {

			// If the label and value are the same, then don't write out
			// the label.  This will make it easier on displays.	
			if (((String)values.elementAt(i)).equals((String)labels.elementAt(i))) {
				newstr.append((String)values.elementAt(i));
			} else {
				newstr.append((String)values.elementAt(i));
				newstr.append("|");
				newstr.append((String)labels.elementAt(i));
			}
			// Every entry is followed by a comma, so the last one is removed afterwards. Entries
			// "1|One" and "2" give "1|One,2".
			newstr.append(",");
		}
		// Remove the trailing comma.
		newstr.setLength(newstr.length()-1);

		return newstr.toString();
	} 

	/**
	 * Returns the location of the error -- used in parser error handling. 
	 */

	private String getLocationString(SAXParseException ex) {
		StringBuffer str = new StringBuffer();

		String systemId = ex.getSystemId();
		if (systemId != null) {
			// Only the part after the last '/' of the system id is shown, so the message holds
			// just the file name and not the full URL.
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
	}

	/**
	 * Return the the line number of the key.
	 */

	protected int getLineNo(String key) {

		KeyAttribute keyAttr;

		// getLineNo returns 0 for an absent key, and outputMessage then prints the message without
		// a line prefix.
		keyAttr = (KeyAttribute)item_attrs.get(key);
		if (keyAttr == null)
			return 0;
		return keyAttr.getLine();
	}


	private int getLineNo2(Element ele)
	{
	  // use the base node impl to get the user data
		int lineno = -1;		
		// The line number is read as a decimal string from the Xerces NodeImpl user data, so this
		// cast needs a Xerces DOM node. It returns -1 when no user data is set, and outputMessage
		// then prints no line prefix.
		String lineValue = (String)((NodeImpl)ele).getUserData();
		if (lineValue != null)
			lineno = new Integer(lineValue).intValue();
  	   
		return lineno;
	}    	   	   

	/**
	 * Given a particular key, return the value it contains.
	 */

	protected String getValue(String key) {

		KeyAttribute keyAttr;

		keyAttr = (KeyAttribute)item_attrs.get(key);
		if (keyAttr == null)
			return null;
		return keyAttr.getValue();
	}

	/**
	 * Given a particular key and value, put them into the ItemAttributes
	 * db.  Basically, we are just resetting the value since the key should
	 * already be there.
	 */

	protected void putValue(String key, String value) {

		KeyAttribute keyAttr;

		// This only replaces a value that is already present. An absent key is reported on stdout
		// and nothing is added.
		keyAttr = (KeyAttribute)item_attrs.get(key);
		if (keyAttr != null) {
			keyAttr.setValue(value);
			item_attrs.put(keyAttr);
		} else {
			System.out.println("KeyAttribute " + key + " not found in ItemAttributes");
		}
	}

	/**
	 * Divide an input string into tokens delimited by the delim string.
	 * Returns a Vector of these tokens.
	 */

	Vector divideString(String line, String delim) {

		Vector v;
		String token;
		boolean first_delim = false;
		StringTokenizer st;

		v = new Vector();
		// With "=" the delimiters come back as tokens so that only the first "=" is dropped.
		// "a=b=c" gives a, b, "=", c. For any other delimiter the tokens never include it, so "1,
		// 10" with "," gives "1" and "10".
		if (delim.equals("=")) {
			st = new StringTokenizer(line, delim, true);
		} else {
			st = new StringTokenizer(line, delim, false);
		}
	
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (!first_delim && token.equals(delim)) {
				first_delim = true;
			} else {
				// Tokens are trimmed, so spaces around delimiters never reach the caller.
				v.addElement(token.trim());
			}
		}
		return v;
	}
	
	private void setErrorMessage(String s) {
		error_message = s;
	}
	
	public String getErrorMessage() {
		return error_message;
	}
}
