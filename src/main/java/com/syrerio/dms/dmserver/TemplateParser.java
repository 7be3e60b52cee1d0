package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.common.SimpleParser;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses a template definition file, used by templates to create dynamic
 * user interfaces.
 * <p>
 * Descriptor keys
 * <br>Required keys
 * <br>&#91;id&#93; = item name, given as a section header
 * <br>type = must be one of [Tab,String,Int,boolean] (Integer is accepted as Int)
 * <br>tab = which Tab displays this item (not allowed for Tab items)
 * <br>label = label of item
 * <br>
 * <br>Optional keys
 * <br>default = default value of the item
 * <br>range = accepted values for Int type, given as min,max
 * <br>editable = true or false
 * <br>choices = allowed selection values or value|label pairs
 * <br>description = description of item (at most 256 characters)
 * <br>descriptionkey = message key used for the description
 * <br>labelkey = message key used for the label
 * <br>length = maximum length for a String item
 *
 *<p>Example
 *<blockquote><pre>
 * # comment line
 * &#91;tab1&#93;
 * type=Tab
 * label=Basic Tab
 *
 * &#91;Username&#93;
 * type=String
 * tab=tab1
 * label=Account Username
 * default=guest
 * description=Account name
 * choices=guest, admin|Administrator
 *</pre></blockquote>
 */
class TemplateParser {

	public static final String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";

	/** identify item id */
	static final String KEY_ID = "id";

	/** identify type */
	static final String KEY_TYPE = "type";

	/** identify label */
	static final String KEY_LABEL = "label";

	/** tab identifier */
	static final String KEY_TAB = "tab";
	
	/** editable identifier */
	static final String KEY_EDITABLE = "editable";

	/** default identifier */
	static final String KEY_DEFAULT = "default";

	/** range identifier */
	static final String KEY_RANGE = "range";

	/** choices identifier */
	static final String KEY_CHOICES = "choices";

	/** description identifier */
	static final String KEY_DESCRIPTION = "description";
	
	/** description message key identifier */
	static final String KEY_DESCRIPTION_KEY = "descriptionkey";
	
	/** label message key identifier */
	static final String KEY_LABEL_KEY = "labelkey";	

	/** length identifier */
	static final String KEY_LENGTH = "length";

	/** valid keys and order */
	static final String keys[] = {
		KEY_ID,
		KEY_TYPE,
		KEY_LABEL,
		KEY_TAB,
		KEY_EDITABLE,
		KEY_DEFAULT,
		KEY_RANGE,
		KEY_CHOICES,
		KEY_DESCRIPTION,
		KEY_DESCRIPTION_KEY,
		KEY_LABEL_KEY,
		KEY_LENGTH
	};

	/** type attribute for Tab item */
	static final String TYPE_TAB = "Tab";

	/** type attribute for String item */
	static final String TYPE_STRING = "String";

	/** type attribute for Int item */
	static final String TYPE_INT = "Int";
	
	/** alternative spelling of the Int type attribute */
	static final String TYPE_INTEGER = "Integer";

	/** type attribute for boolean item */
	static final String TYPE_BOOLEAN = "boolean";

	/** comment mark */
	static final char COMMENT_MARK  = '#';

	/** file name of template file */
	private String templateFile = null;

	/** All items info parsed from templateFile */
	Vector allItems = new Vector();

	/** Each item's attributes */
	ItemAttributes attrs = null;

	/** displayed-error flag */
	private boolean dispErr = false;

	/** range minimum value */
	Integer range_min = null;

	/** range maximum value */
	Integer range_max = null;

	/** template file reading result */
	boolean readSuccess = false;

	/** Parse result */
	boolean parse_error = false;

	/** CatalogMessages */
	MessageCatalog cat;

	/**
	 * Constructor
	 *
	 * @param filename Name of template file
	 * @param c Instance of MessageCatalog
	*/
	TemplateParser (String filename,MessageCatalog c) {
		templateFile = filename;
		cat = c;
	}

	/**
	 * Parse template file
	 * 
	 * @return 	true, when parse is successful
	 *              false, when parse failed. 
	 *                     If parse error found, output message to standard output.
	 */
	boolean parse () {

		// The flag is reset here because outputMessage prints the "parse failed" header only while
		// it is false, so each run prints that header once, before its first error.
		parse_error = false;

		LineNumberReader br = null;

		try {
			br = new LineNumberReader(new FileReader(templateFile));
		} catch (FileNotFoundException e) {
			outputMessage(0, getMessage("FILE_OPEN_ERROR"));
			return false;
		}

		int currentLine = 0;

		try {
			String line = new String();

			// A bad line does not stop reading. Every line is checked so that all errors are
			// reported in one pass, and the outcome is decided after the loop.
			while ((line = br.readLine()) != null) {

				currentLine = br.getLineNumber();

				// parse line
				boolean lp =  lineParse(line, currentLine);
				if (!lp) {
					parse_error = true;
				}

			}

			/* to input last item */
			if ((attrs != null) && (!putItem())) {
				return false;
			}

			// This is set even when parse_error is true. It records that the whole file was read,
			// not that the file was valid.
			readSuccess = true;

			if (parse_error) {
				return false;
			} else {
				return true;
			}

		} catch (IOException e) {
			e.printStackTrace();

			outputMessage(currentLine, getMessage("IO_ERROR"));

			return false;
		} finally {
			try {
				// The reader is never null here, because a failed open has already returned before
				// this try block starts.
				br.close();
			} catch (IOException e) {
				e.printStackTrace();

				outputMessage(currentLine, getMessage("FILE_CLOSE_ERROR"));

			}
		}
	}

	/**
	 * Parse line
	 * <br>Start parsing for each line.
	 * 
	 * @param line A line of template file
	 * @param currentLine current line number
	 *
	 * @return false, when parse error occured when parse file.
	 *         true, when no parse error.
	 */
	boolean lineParse(String line, int currentLine) {

		// Blank lines and lines that start with '#' in the first column are skipped. A '#' after
		// leading whitespace is not treated as a comment and goes on to key parsing.
		if (line.trim().equals("") || (line.charAt(0) == COMMENT_MARK)) {
			// this line is comment or empty, so ignore
			return true;
		}
		if (line.startsWith("[") && line.endsWith("]")) {
			// this line has Item ID
			String item = line.substring(1, line.length()-1);

			// input last Item's information, when another Item appears
			if (attrs != null) {
				// The previous item is validated before the new header replaces attrs. allItems
				// therefore holds only earlier items, which is why a tab must be declared above
				// any item that uses it.
				if (!putItem()) {
					parse_error = true;
				}
			}

			// An empty header "[]" leaves attrs null after the putItem call above. Key lines that
			// follow are then rejected until the next valid header appears.
			if ((item == null) || (item.equals(""))){
				outputMessage(currentLine, getMessage("TAB_ITEM_INVALID"));
				parse_error = true;
			} else {
				// create new instance of ItemAttribute class, 
				// since Item have changed.
				attrs = new ItemAttributes();
				attrs.put(KEY_ID, item, currentLine);
			}

			// A header line always returns true. Its errors are recorded through parse_error
			// instead of the return value.
			return true;
		}

		return keyLineParse(line.trim(),currentLine);

	}

	/**
	 * Parse key value pairs
	 * 
	 * @param line A line of template file
	 * @param currentLine current line number
	 *
	 * @return true, when parse successfull
	 */
	boolean keyLineParse(String line, int currentLine) {

		if (attrs == null) {
			outputMessage(currentLine, getMessage("TAB_ITEM_MUST_EXIST"));
			return false;
		}

		// To divide descriptor key and value.
		Vector v = divideString(line, "=");
		String key = null;
		String value = new String();
		StringBuffer valuebuffer = new StringBuffer();

		// divideString keeps every '=' after the first one as its own token. Joining tokens 1..n
		// therefore restores embedded '=' signs, for example "a=b=c" gives key "a" and value
		// "b=c". Spaces around the inner '=' are lost in the process.
		if (v.size() >= 2) {

			key = ((String)v.elementAt(0)).trim().toLowerCase();
			int i;

			for (i=1;i<v.size();i++) {
				valuebuffer.append(((String)v.elementAt(i)).trim());
			}

			value = valuebuffer.toString();

		} else if (v.size() == 1) {

			key = ((String)v.elementAt(0)).trim().toLowerCase();
			outputMessage(currentLine, getMessage("KEY_MUST_HAVE_VALUE", key));
			return false;

		} else {

			outputMessage(currentLine, getMessage("KEY_FORMAT_ERROR"));
			return false;

		}

		// check valid keys
		if (!checkValidKey(key)) {
			outputMessage(currentLine, getMessage("IS_INVALID_KEY", key));
			return false;
		}

		// Trim the leading and trailing spaces for KEY_TYPE, KEY_RANGE, KEY_EDITABLE.
		if ((key.equals(KEY_TYPE) || key.equals(KEY_RANGE) || key.equals(KEY_EDITABLE)) && (value != null)) {
			value = value.trim();
		}

		// input key information to ItemAttributes Class.
		KeyAttribute w = attrs.put(key, value, currentLine);

		if (w != null) {
			outputMessage(currentLine, getMessage("KEY_ALREADY_EXISTS", key));
			return false;
		}

		return true;

	}

	/**
	 * Check valid key
	 * 
	 * @param key A key part of line
	 * 
	 * @return true, when the key is valid.
	 */
	boolean checkValidKey (String key) {

		for (int i=0;i<keys.length;i++) {
			if (key.equalsIgnoreCase(keys[i])) {
				return true;
			}
		}

		return false;

	}


	/**
	 * Check to see if field TAB is defined before use for all non tab
	 * 
	 * @return true if exist
	 */
	boolean checkExistTab() {

		String key = KEY_TAB;
		String tab = getValue(key);
		// A missing tab key is reported at the item's header line because there is no tab line to
		// point to.
		if (tab == null) {
			outputMessage(getLine(KEY_ID), getMessage("KEY_IS_NOT_FOUND", key));
			return false;

		} else if (tab.equals("")) {

			outputMessage(getLine(key), getMessage("KEY_MUST_HAVE_VALUE", key));
			return false;

		} else if (!checkExistTab(tab)) {
			outputMessage(getLine(key), getMessage("MUST_BE_DEFINED_BEFORE_LINE", "TAB"));
			return false;
		}

		return true;
	}

	/**
	 * Check to see if TAB is defined for the name of the item
	 * 
	 * @param tab dependant tab item name
	 *
	 * @return true if exist
	 */
	boolean checkExistTab(String tab) {

		for (int i=0;i<allItems.size();i++) {

			// Only items that passed validation reach allItems, so every stored item is assumed to
			// have id and type set.
			String type = ((ItemAttributes)allItems.elementAt(i)).get(KEY_TYPE).getValue();
			String existTab = ((ItemAttributes)allItems.elementAt(i)).get(KEY_ID).getValue();

			if (type.equalsIgnoreCase(TYPE_TAB) && (existTab.equals(tab))) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Check to see if ID exists
	 * 
	 * @param id id being checked for existence
	 *
	 * @return false if it exists
	 */
	boolean checkExistID(String id) {
		
		for (int i=0;i<allItems.size();i++) {

			String existID = ((ItemAttributes)allItems.elementAt(i)).get(KEY_ID).getValue();

			// The comparison is case-sensitive, so "User" and "user" count as two different ids.
			if (existID.equals(id)) {
				return false;
			}

		}

		return true;

	}

	/**
	 * Check that the ID is not empty and is not a duplicate ID
	 *
	 * @return true if the ID is valid
	**/
	boolean checkID() {

		String key = KEY_ID;
		String id = getValue(key);
		int lnum = getLine(key);

		if ((id == null) || (id.equals(""))) {
			outputMessage(lnum,getMessage("TAB_ITEM_NAME_IS_INVALID"));
			return false;
		} else if (!checkExistID(id)) {
			outputMessage(lnum,getMessage("TAB_ITEM_ALREADY_EXISTS"));
			return false;
		}

		return true;
	}

	/**
	 * Check to see if TYPE is Tab,String,Int, or boolean
	 *
	 * @return true if it is
	**/
	boolean checkType() {

		String key = KEY_TYPE;
		String type = getValue(key);
		// type is trimmed before the checks so that a value of only spaces is reported as empty
		// rather than as an unknown type.
		if (type != null) type = type.trim();

		if (type == null) {

			outputMessage(getLine(KEY_ID), getMessage("KEY_IS_NOT_FOUND", key));
			return false;

		} else if (type.equals("")) {

			outputMessage(getLine(key), getMessage("KEY_MUST_HAVE_VALUE", key));
			return false;

		} else if (!(type.equalsIgnoreCase(TYPE_TAB)) &&
		           !(type.equalsIgnoreCase(TYPE_STRING)) &&
		           !(type.equalsIgnoreCase(TYPE_INT)) &&
		           !(type.equalsIgnoreCase(TYPE_INTEGER)) &&
		           !(type.equalsIgnoreCase(TYPE_BOOLEAN))) {
			outputMessage(getLine(key), getMessage("TEMPLATE_MUST_BE_ONE_OF_TSIB", key));
			return false;

		} else if (type.equalsIgnoreCase(TYPE_INTEGER)) {
			// "Integer" is stored as "int", and later comparisons ignore case, so it is then
			// handled exactly like Int.
			type = TYPE_INT.toLowerCase();
		}

		// The type is written back under the same key. This replaces the stored value, so
		// keyLineParse's duplicate check does not see it as a repeat.
		attrs.put(KEY_TYPE, type, getLine(key));

		return true;
	}

	/**
	 * Check to see label exists
	 *
	 * @return true if label exists
	 */
	boolean checkLabel() {

		String key = KEY_LABEL;
		String label = getValue(key);

		if (label == null) {

			outputMessage(getLine(KEY_ID), getMessage("KEY_IS_NOT_FOUND", key));
			return false;

		} else if (label.equals("")) {

			outputMessage(getLine(key), getMessage("KEY_MUST_HAVE_VALUE", key));
			return false;
		}
		
		key = KEY_LABEL_KEY;
		String label_key = getValue(key);

		if (label_key != null) {
            if (label_key.equals("")) {
                outputMessage(getLine(key), getMessage("KEY_MUST_HAVE_VALUE", key));
                return false;
          
            } else if (label_key.indexOf(" ")!= -1) {
                outputMessage(getLine(key), getMessage("BLANKS_IN_VALUE_VAR", key));
                return false;
            }
            
        }
		return true;
	}

	/**
	 * check length of description 256 charaters if not then do not allow
	 * to add template.
	 *
	 * @return true if description is <= 256
	 */
	boolean checkDescription() {

		// Validate Description Key
		String key = KEY_DESCRIPTION;
		String desc = getValue(key);
		// The 256-character limit counts characters after '=' pieces have been trimmed and joined.
		if ((desc != null) && (desc.length() > 256)) {
 
			outputMessage(getLine(key),getMessage("IS_TOO_LONG", "Description", "256"));
			return false;

		} 
		
		key = KEY_DESCRIPTION_KEY;
		String desc_key = getValue(key);

		if (desc_key != null) {
            if (desc_key.equals("")) {
                outputMessage(getLine(key), getMessage("KEY_MUST_HAVE_VALUE", key));
                return false;
          
            } else if (desc_key.indexOf(" ")!= -1) {
                outputMessage(getLine(key), getMessage("BLANKS_IN_VALUE_VAR", key));
                return false;
            }
            
        }
		return true;
	}

	/**
	 * Check to see if editable key field set to true or false
     * 
	 * @return true if it is
	 */
	boolean checkEditable () {

		String key = KEY_EDITABLE;
		String editable = getValue(key);

		if ((editable != null) && (!editable.equalsIgnoreCase("true")) && (!editable.equalsIgnoreCase("false"))) {
			outputMessage(getLine(key), getMessage("MUST_BE_TRUE_OR_FALSE", key));
			return false;
		}

		return true;
	}

	/**
	 * check key of check is NOT included in that Item.
	 *
	 * @param type type of item
	 * @param check key to be checked
	 *
	 * @return true, when key isn't included in that Item
	 */
	private boolean checkUnindispensableKey (String type, String check[]) {

		for (int j=0;j<check.length;j++) {
			KeyAttribute k = attrs.get(check[j]);
			// A key that is present with an empty value is allowed even for types that do not
			// accept that key.
			if ((k != null) && (k.getValue() != null) && (!k.getValue().equals(""))) {
				int lnum = k.getLine();
				outputMessage(lnum, getMessage("TYPE_CANNOT_HAVE", type, check[j]));
				return false;
			}
		}

		return true;
	}

    /**
     * Check valid descriptors on a Tab type
     * <br>range, default, choices, editable, tab and length descriptors not allowed.
	 * <br>	 
     * @return true for success 
     */
	boolean checkTabInfo () {

		String check[] = {
		                  KEY_RANGE,
		                  KEY_DEFAULT,
		                  KEY_CHOICES,
		                  KEY_EDITABLE,
		                  KEY_TAB,
		                  KEY_LENGTH
		};

		if (!checkUnindispensableKey(TYPE_TAB, check)) {
			return false;
		}

		return true;
	}
	
	/**
	 * Check valid descriptors on a Int type
	 * <br>length descriptor not allowed.
	 * <br>if editable is false, default is required and range is not allowed
	 *
	 * @return true for success 
	 */
	boolean checkIntInfo () {

		String check[] = {KEY_LENGTH};

		if (!checkUnindispensableKey(TYPE_INT, check)) {
			return false;
		}

		if (!checkExistTab()) {
			return false;
		}

		String key;
		int lnum;
		String value;
		String editable = getValue(KEY_EDITABLE);
		String range = getValue(KEY_RANGE);

		// A non-editable Int item must carry a default and must not declare a range.
		if ((editable != null) && (editable.equalsIgnoreCase("false"))) {
           
            String def = getValue(KEY_DEFAULT);
			
            if(def==null || def.trim().equals("")) {
                
                key = KEY_EDITABLE;
                lnum = getLine(key);
                outputMessage(lnum, getMessage("EDITABLE_MUST_BE_TRUE_TOO"));
                return false;
            }
			
			if((range != null) && (!range.equals(""))) {
			    
			    key = KEY_EDITABLE;
				lnum = getLine(key);
				outputMessage(lnum, getMessage("RANGE_NOT_ALLOWED_IF_NONEDITABLE"));
		
				return false;
			}
		}

		key = KEY_RANGE;
		lnum = getLine(key);

		// These fields are reset for every Int item because checkComboBoxInfo reads them later to
		// test choice values against the range.
		range_min = null;
		range_max = null;
		Integer def = null;

		if ((range != null) && (!range.equals(""))) {
				
			// An empty element such as "1,,5" is rejected here, because StringTokenizer would
			// otherwise drop it silently and could still yield two values.
			if (range.indexOf(",,") != -1 || range.indexOf(", ,") != -1) {
                
                outputMessage(lnum, getMessage("MISSING_VALUE", key));
                return false;  
            }
						
            Vector v = divideString(range,",");	   

			if (v.size() != 2) {
				outputMessage(lnum, getMessage("FORMAT_ERROR",key));
				return false;
			}


			try  {

				// The two range values must be distinct, since min must be strictly below max. For
				// example, "1, 10" is stored back as "1,10".
				range_min = new Integer(((String)(v.elementAt(0))).trim());
				range_max = new Integer(((String)(v.elementAt(1))).trim());

				if (range_min.intValue() >= range_max.intValue()) {
					outputMessage(lnum, getMessage("STARTING_VALUE_TOO_BIG"));
					return false;
				}

				attrs.put(KEY_RANGE, range_min.toString() + "," + range_max.toString(), getLine(key));

			} catch (NumberFormatException e) {
				outputMessage(lnum, "\"" + key + "\" " + getMessage("VALUE_CANT_CONVERT_TO_INT"));
				return false;
			}
		}

		// default
		key = KEY_DEFAULT;
		lnum = getLine(key);
		String defString = getValue(key);
		if (defString != null && (!defString.equals(""))) {
			try {
				def = new Integer(defString.trim());
				// The range check is inclusive. With range 1,10, a default of 10 is accepted and
				// 11 is rejected.
				if ((range_min != null) && (range_max != null) && 
					((range_min.intValue() > def.intValue()) ||
					 (range_max.intValue() < def.intValue()))) {
					outputMessage(lnum, getMessage("VALUE_OUT_OF_RANGE", key));
					return false;
				}

				// The default is normalized through Integer, so "+05" or " 5" is stored as "5".
				attrs.put(KEY_DEFAULT, def.toString(), getLine(key));
			} catch (NumberFormatException e) {
				outputMessage(lnum, "\"" + key + "\" " + getMessage("VALUE_CANT_CONVERT_TO_INT"));
				return false;
			}
		}

		key = KEY_CHOICES;
		lnum = getLine(key);

		String choices = getValue(key);

		if (choices != null && (!choices.trim().equals(""))) {
			// This runs after the range has been parsed, so that choice values can be tested
			// against range_min and range_max.
			return checkComboBoxInfo();
		} else {
			return true;
		}

	}

	/**
	 * Check valid descriptors on a Boolean type
	 * <br>range, length, choices descriptors not allowed.
     * 
     * @return true for success 
	 */
	boolean checkBooleanInfo () {

		String check[] = {
		                  KEY_RANGE,
		                  KEY_CHOICES,
		                  KEY_LENGTH
		};

		if (!checkUnindispensableKey(TYPE_BOOLEAN, check)) {
			return false;
		}

		if (!checkExistTab()) {
			return false;
		}

		int lnum;
		String key = KEY_EDITABLE;
		String editable = getValue(key);
        
        // Check default is valid or empty
		String def = getValue(KEY_DEFAULT);

		// On a boolean item with editable=false, a default is required.
		if ((editable != null) && (editable.equalsIgnoreCase("false")) && (def == null || def.equals(""))) {
			lnum = getLine(key);
			outputMessage(lnum, getMessage("EDITABLE_MUST_BE_TRUE_TOO"));

			return false;
		}

		key = KEY_DEFAULT;
        def = getValue(key);
        
		if(def != null) {
			def = def.trim();
			if (!def.equalsIgnoreCase("true") && !def.equalsIgnoreCase("false") && !def.equals("")) {
				lnum = getLine(key);
				outputMessage(lnum, getMessage("DEFAULT_MUST_BE_TRUE"));
				return false;
			} else{
				// The default is stored in lower case, so "TRUE" is kept as "true", and an empty
				// default stays empty.
				attrs.put(KEY_DEFAULT,def.toLowerCase(), getLine(key));
			}
		}

		return true;
	}

	/**
	 * Check for range descriptor not allowed.
	 * <br>check the length descriptor; it is not allowed together with choices
	 * or if editable is false.
	 * <br>check for Combo box or Text Field.
     *
     * @return true for success 
	 */
	boolean checkStringInfo () {

		String check [] = { KEY_RANGE };
		if (!checkUnindispensableKey(TYPE_STRING, check)) {
			return false;
		}

		if (!checkExistTab()) {
			return false;
		}

		// length
		String key = KEY_LENGTH;
		int lnum = getLine(key);
		String max_len = getValue(key);
		if ((max_len != null)) {
            String editable = getValue(KEY_EDITABLE);
            if ((editable != null) && (editable.equalsIgnoreCase("false"))) {
                    outputMessage(lnum, getMessage("LENGTH_NOT_ALLOWED_IF_NONEDITABLE"));
                    return false;
            }
		    
			try {
				Integer i = new Integer(max_len.trim());

				String def = getValue(KEY_DEFAULT);
				// The untrimmed default is measured. With length=5, a default of "guest" fits and
				// "guests" does not.
				if (((def != null) && (def.length() > i.intValue()))) {
					lnum = getLine(KEY_DEFAULT);
					outputMessage(lnum,getMessage("DEFAULT_EXCEEDS_LEN"));
					return false;
				}
			} catch (NumberFormatException e) {
				outputMessage(lnum, getMessage("LENGTH_CANT_BE_CONVERTED_TO_INT"));
				return false;
			}
		}

		lnum = getLine(KEY_LENGTH);
		String choices = getValue(KEY_CHOICES);
		if (choices != null && (!choices.trim().equals(""))) {
			if (max_len != null) {
				outputMessage(lnum,getMessage("TEMPLATE_LENGTH_NOT_ALLOWED_IF_CHOICES"));
				return false;
			}
			return checkComboBoxInfo();
		} else {
			// for TextField
			return checkTextFieldInfo();
		}

	}

	/**
	 * Check format of default descriptor for TextField
	 *
     * @return true for success 
     * 
	 */
	boolean checkTextFieldInfo() {
		// editable & default
		String key = KEY_EDITABLE;
		int lnum = getLine(key);

        String editable = getValue(key);
		if ((editable != null) && (editable.equalsIgnoreCase("false"))) {		    
            String def = getValue(KEY_DEFAULT);
			
			if(def==null || def.trim().equals("")) {
                
				outputMessage(lnum, getMessage("EDITABLE_MUST_BE_TRUE_TOO"));
				return false;
		    }
		}

		key = KEY_DEFAULT;
		lnum = getLine(key);
		String def = getValue(key);

		return true;
	}

	/**
	 * Check the choices descriptor and ensure the default item is included
	 * in the choices.
	 * <br>unless editable is set to a value other than true, at least two choices are needed
	 * <br>choices are not allowed if editable is false
	 * <br>choice values must be integers within the range if type is Int
     * <br>if a value is identical to its label, then the label is discarded.
     * 
     * @return true for success 
	 */
	boolean checkComboBoxInfo () {

		// choices
		String key = KEY_CHOICES;
		int lnum = getLine(key);
		String c = getValue(key);

		// c is not null here, because both callers check for a non-empty choices value before
		// calling this method.
		if(c.indexOf(",,") != -1 || c.indexOf(", ,") != -1) {
                
            outputMessage(lnum, getMessage("MISSING_VALUE", key));
            return false;  
        }
        
        if(c.indexOf("||") != -1 || c.indexOf("| |") != -1) {
                
            outputMessage(lnum, getMessage("CHOICES_VALUE_LABEL_INCORRECT"));
            return false;  
        }
       
        // The start and end comma checks below run after the parse, but they still reject the
        // input before the result is used.
        Vector choices = SimpleParser.parse(c,true);
        Vector values = new Vector(choices.size());
        Vector labels = new Vector(choices.size());
        
        if((c.startsWith(","))){
            
            outputMessage(lnum, getMessage("CHOICES_MUST_BEGIN_WITH_VALUE"));
       
           return false;
        }
        
        if((c.endsWith(","))) {
            
            outputMessage(lnum, getMessage("CHOICES_MISSING_END_VALUE"));
       
            return false;
        }

        for (int i=0;i<choices.size();i++) {
            
            String item = (String)choices.elementAt(i);
            
            // "admin|Administrator" is split into the value "admin" and the label "Administrator".
            // An item without '|' uses the same text for both.
            if(item.indexOf("|")!= -1){
               
               // '|' is first, or last parsed element
               if((item.startsWith("|") || item.endsWith("|"))) {
                   
                   outputMessage(lnum, getMessage("CHOICES_VALUE_LABEL_INCORRECT"));

                   return false;
               }
               
               // must be 'value|label' pattern
               String val = item.substring(0,item.indexOf("|"));
               val = val.trim();
               values.addElement(val);
               
               String labl = item.substring(item.indexOf("|")+1);
               labl = labl.trim();
               labels.addElement(labl);
               
           }
            else {
                values.addElement(item);
                labels.addElement(item);
            }
            
        }	

        String def = getValue(KEY_DEFAULT);
                
		// The default must equal a choice value exactly. Labels and case differences do not count.
		if (def != null && (!def.equals("")) &&
		    !checkExistChoices(def, values)) {
			lnum = getLine(KEY_DEFAULT);
			outputMessage(lnum, getMessage("MUST_BE_INCLUDED_IN_CHOICES", def));
			return false;

		}

		String editable = getValue(KEY_EDITABLE);

		if ((editable != null) && (editable.equalsIgnoreCase("false"))) {
			lnum = getLine(KEY_CHOICES);
			outputMessage(lnum, getMessage("CHOICES_NOT_ALLOWED_IF_NONEDITABLE"));
			return false;
		}
		// Because of operator precedence this reads as (editable set and not "true") or two or
		// more choices. With editable missing or "true", a single choice fails.
		if (editable != null && (!editable.equalsIgnoreCase("true")) || choices.size() >= 2) {

		} else {

			lnum = getLine(key);
			outputMessage(lnum, getMessage("CHOICES_NEEDS_TWO_ITEMS"));

			return false;
		}

		// The type was normalized by checkType, so "integer" now reads as "int" and matches
		// TYPE_INT here.
		String type = getValue(KEY_TYPE).trim();
		if (type.equalsIgnoreCase(TYPE_INT)) {
			// value must be one of [Integer]
			int i;
			for (i=0;i<values.size();i++) {
				c = (String)values.elementAt(i);
				try {
					Integer cint = new Integer(c.trim());
					if ((range_min != null) && (range_max != null) && ((range_min.intValue() > cint.intValue()) || (range_max.intValue() < cint.intValue()))) {
						outputMessage(getLine(KEY_CHOICES) , getMessage("CHOICE_OUT_OF_RANGE", KEY_CHOICES));
						return false;
					}
				} catch(NumberFormatException e) {
					outputMessage(getLine(KEY_CHOICES) , c + " " + getMessage("VALUE_CANT_CONVERT_TO_INT"));
					return false;
				}
			}
		}
		
		// Reconstruct the string of choices
        StringBuffer newstr = new StringBuffer();
        
        // The choices are rebuilt in their original order. "guest|guest, admin|Administrator"
        // becomes "guest,admin|Administrator".
        for (int i=0;i<choices.size();i++) {
            // If value equals label then save just the value.
            if(((String)values.elementAt(i)).equals((String)labels.elementAt(i))){ 
                newstr.append((String)values.elementAt(i));
               }
            else{
                newstr.append((String)values.elementAt(i)).append("|").append((String)labels.elementAt(i));
            }
            newstr.append(",");
        }  
        // The trailing comma is removed. The loop above always runs at least once because a
        // non-empty choices value yields at least one element.
        newstr.setLength(newstr.length() - 1);
        
        // Update KeyAttribute and its value
        KeyAttribute k = attrs.get(KEY_CHOICES);
        if (k != null) {
            k.setValue(newstr.toString());
        }
		return true;
	}

	/**
	 * Check for included default value in choices
	 *
	 * @return true when defalut value is included in choices
	*/
	boolean checkExistChoices(String def, Vector choices) {

		int i = 0;
		while (i < choices.size()) {

			if (def.equals((String)choices.elementAt(i))) {
				return true;
			}

			i++;
		}

		return false;
	}

	/**
	 * Check valid descriptors for ID, TYPE, LABEL, DESCRIPTION, EDITABLE.
	 * <br>Now the descriptors are valid, check for Type Value
     *
     * @return true for success else failure 
     * 
	 */
	boolean checkValidAttributes() {

		// The order matters: checkType must run before the type-specific checks, which call trim
		// on the type value and would fail on null.
		if (checkID() && checkType() && checkLabel() && checkDescription() && checkEditable()) {

			String type = getValue(KEY_TYPE).trim();

			if (type.equalsIgnoreCase(TYPE_TAB)) {

				return checkTabInfo();

			} else if (type.equalsIgnoreCase(TYPE_STRING)) {

        		return checkStringInfo();
        		
	        } else if (type.equalsIgnoreCase(TYPE_INT)) {
	        	
        		return checkIntInfo();
        		
	        } else if (type.equalsIgnoreCase(TYPE_BOOLEAN)) {
	        	
        		return checkBooleanInfo();

        	} else {
        		// error should be catched before this
        		outputMessage(-1, getMessage("INTERNAL_ERROR"));
        		return false;
    		}
		}
		return false;		
	}

	/**
	 * check whether all values of attributes is valid.
	 *
	 * @return true when no error in this Item.
	*/
	boolean putItem() {
		if (checkValidAttributes()) {
			allItems.addElement(attrs);
			// attrs is cleared whether validation passes or fails, so key lines before the next
			// header are reported as belonging to no item.
			attrs = null;			
			return true;
		} else {
			attrs = null;
			return false;
		}
	}

	/**
	 * Divide the string
	 * <br>the first delimiter is dropped; for delim [=] any later
	 * delimiters are kept as tokens.
	 * <br>tokens are trimmed
	 * 
	 * @param line line to be divided
	 * @param delim delimiter
	 *
	 * @return Vector of tokens
	*/
	Vector divideString(String line, String delim) {

		Vector v = new Vector();
		StringTokenizer st;
		String token;
		boolean first_delim = false;

		// For '=' the delimiters are returned as tokens so that later '=' characters survive. Only
		// the first one is dropped. For ',' empty pieces disappear, for example "1,,5" gives two
		// tokens.
		if (delim.equals("=")) {
			st = new StringTokenizer(line,delim,true);
		} else {
			st = new StringTokenizer(line,delim,false);
		}

		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (first_delim || (!token.equals(delim))) {
				
                v.addElement(token.trim());

			} else {
				first_delim = true;
			}
		}

		return v;
	}

	/**
	 * Get value of key
	 * 
	 * @param key the key for which the value is to be returned
	 * 
	 * @return String Null if the key is not defined
	 */
	String getValue (String key) {

		KeyAttribute a = attrs.get(key);
		if (a == null) {
			return null;
		}

		return a.getValue();
	}


	/**
	 * Get line numer of key
	 * 
	 * @param key the key for which the line number is to be returned
	 *
	 * @return int Line number or -1 if Key is not defined
	 */
	int getLine (String key) {
		KeyAttribute a = attrs.get(key);
		if (a == null) {
			return -1;
		}

		return a.getLine();
	}

	/**
	 * Output error message to standard output
	 *
	 * @param lnum line number
	 * @param msg message string
	*/
	void outputMessage(int lnum, String msg) {
		String line;
		// A line number of 0 or less, as from a missing key (-1) or an open failure (0), prints
		// the message without a line prefix.
		if (lnum > 0) {
			line = getMessage("LINE") + " " + lnum + ":  ";
		} else {
			line = new String("");
		}
		if (!parse_error) {
			System.out.println(getMessage("PARSE_FAILED", templateFile));
		}
		System.out.println(line + msg);
	}

	/**
	 * return a message from the message catalog.
	 *
	 * @param key Key to message file
	 *
	 * @return String Value for key in messages file
	*/
	String getMessage( String key ) {
		try {
			return cat.getMessage(key);
		} catch (MissingResourceException m) {
		   System.out.println("Can't find Message key");
		   // When the key is missing from the catalog, the key itself is returned as the message
		   // so that output still appears.
		   return key;
		}
	}

	/**
	 * return a formatted message from the message catalog.
	 *
	 * @param key Key to message file
	 * @param parm value to be inserted into string
	 *
	 * @return String formatted message
	*/
	String getMessage( String key, String parm ) {
		try {
			return cat.getMessage(key,parm);
		} catch (MissingResourceException m) {
		   System.out.println("Can't find Message key");
		   return key;
		}
	}

    /**
     * return a formatted message from the message catalog.
     *
     * @param key Key to message file
     * @param parm1 value to be inserted into string
     * @param parm2 value to be inserted into string
     *
     * @return String formatted message
     */
    String getMessage( String key, String parm1, String parm2) {
        try {
            return cat.getMessage(key,parm1,parm2);
        } catch (MissingResourceException m) {
            System.out.println("Can't find Message key");
            return key;
        }
    }

	/**
	 * Set dispErr
	 *
	 * @param disp displayed-error flag
	*/
	void setDisplayedError(boolean disp) {
		dispErr = disp;
	}

	/**
	 * Get dispErr
	 *
	 * @return boolean displayed-error flag
	 */
	boolean getDisplayedError() {
		return dispErr;
	}

	/**
	 * Get parsed data
	 *
	 * @return ItemAttributes[] Vector converted to array for parsed data
	 */
	ItemAttributes[] getParseData() {
		// The items are copied into a new array in file order, but each element is the same object
		// held in allItems.
		ItemAttributes[] result = new ItemAttributes[allItems.size()];
		for (int i=0;i<allItems.size();i++) {
			result[i] = (ItemAttributes)allItems.elementAt(i);
		}
		return result;
	}

}
