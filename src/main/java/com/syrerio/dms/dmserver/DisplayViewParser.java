/*
 * Reads an XML display view template from disk with a validating DOM parser and builds an
 * InventoryDeviceClassDef from it, with one InventoryTableDef per TABLE element, each holding its
 * InventoryColumnDef entries by column name and its InventoryJobTypeDef entries by job type name.
 * Call parse first and getParseData afterwards. On any failure parse returns false, and the
 * message is printed and kept in error_message for getErrorMessage. The parser registers itself as
 * the SAX ErrorHandler, so validation errors set parse_error, store their text and rethrow, which
 * ends parse.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;

import java.io.File;
import java.io.IOException;
import java.util.MissingResourceException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses an xml display view template into an <i>InventoryDeviceClassDef</i>.
 * Parsing fails when a required field ( COLUMN_NAME, COLUMN_LABEL, JOBTYPE_NAME,
 * JOBTYPE_TAB_LABEL_KEY ) is missing or an optional field has an invalid value.
 */
class DisplayViewParser implements ErrorHandler
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
	/**
	 * Element names looked up in the template; KEY_NAME is instead read as an attribute of each
	 * TABLE element.
	 */
	static final String KEY_TABLE = "TABLE";

	//------- column def
	static final String KEY_NAME = "NAME";
	static final String KEY_COLUMN = "COLUMN";
	static final String KEY_COLUMN_NAME = "COLUMN_NAME";
	static final String KEY_COLUMN_LENGTH = "COLUMN_LENGTH";
	static final String KEY_COLUMN_LABEL = "COLUMN_LABEL";
	static final String KEY_COLUMN_KEY = "COLUMN_KEY";
	static final String KEY_COLUMN_TYPE = "COLUMN_TYPE";
	static final String KEY_MASK = "MASK";

	//------- jobtype def
	static final String KEY_JOBTYPE = "JOBTYPE";
	static final String KEY_JOBTYPE_NAME = "JOBTYPE_NAME";
	static final String KEY_JOBTYPE_TAB_LABEL_KEY = "JOBTYPE_TAB_LABEL_KEY";

	private String templateFile;
	private MessageCatalog cat;
	private boolean dispErr = false;
	/**
	 * Text of the most recent error, overwritten by each outputMessage, error or fatalError call,
	 * and null if none occurred.
	 */
	private String error_message;
	boolean readSuccess = false;
	/**
	 * Set by error and fatalError, and reset at the start of every parse.
	 */
	boolean parse_error = false;
	/**
	 * Replaced when a parse reaches the TABLE loop, so after a failed run it may hold a partly
	 * filled definition or the one from an earlier run.
	 */
	InventoryDeviceClassDef DCdef;

	/**
	 * Construct the object with the name of the file to read and the
	 * message catalog used for error messages.
	 */
	DisplayViewParser(String filename, MessageCatalog messageCatalog)
	{
		templateFile = filename;
		cat = messageCatalog;
	}

	/**
	 * Parse the xml template, return true if actually got to look at the
	 * file and consider the file okay
	 */
	boolean parse(String deviceClassName)
	{
		// Clears the flag so an error from an earlier run does not fail this one.
		parse_error = false;
		Document doc = null;

		try {
			// A relative path is resolved against the working directory before being turned into a
			// URL.
			File f = new File(templateFile);
			// make URL for files
			templateFile = "file:///" + f.getAbsolutePath();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With validation on, violations of the template's declared grammar are reported to
			// error below.
			factory.setValidating(true);
			factory.setIgnoringComments(true);
			factory.setIgnoringElementContentWhitespace(true);
			try {
				// Turns off external general entities; a parser without this feature throws
				// ParserConfigurationException, which is ignored so parsing still goes ahead.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support the feature
			}
	  	  
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Sends warnings and errors from the parse to this object's ErrorHandler methods.
			builder.setErrorHandler(this);
			doc = builder.parse(templateFile);

		} catch (IOException ie) {
			outputMessage(0, getMessage("READ_FILE_ERROR", templateFile, ie.getMessage()));
			return false;
		} catch (ParserConfigurationException e) {
			outputMessage(0, getMessage("PARSER_SETUP_ERR", e.getMessage()));
			return false;
		} catch (SAXException e) {
			return false;
		}
	 	  
		Element element = doc.getDocumentElement(); // root element (InventoryDeviceClassDef)
		// getElementsByTagName searches all descendants, so TABLE elements at any depth are
		// collected; the COLUMN and JOBTYPE lookups below likewise search the whole table element.
		NodeList tables = element.getElementsByTagName(KEY_TABLE); // Array of InventoryTableDef
		if (tables != null) {
			DCdef = new InventoryDeviceClassDef(deviceClassName);
			for (int i = 0; i < tables.getLength(); i++) {
				Element table_element = (Element) tables.item(i);
				// getAttribute returns an empty string when the attribute is absent, so such a
				// table is keyed by "".
				String table_name = table_element.getAttribute(KEY_NAME).trim();
				InventoryTableDef tableDef = new InventoryTableDef(table_name, null);
				
				NodeList columns = table_element.getElementsByTagName(KEY_COLUMN); // array of InventoryColumnDef
				for (int j = 0; j < columns.getLength(); j++) {
					InventoryColumnDef columnDef = new InventoryColumnDef();              
					Element column_element = (Element) columns.item(j);
					// Only the first COLUMN_NAME inside the column is read, and its text is taken
					// from its first child node; an empty element such as <COLUMN_NAME/> has no
					// child and is rejected.
					Element el = (Element) column_element.getElementsByTagName(KEY_COLUMN_NAME).item(0);
					if (el.getFirstChild() == null) {
						outputMessage(0, getMessage("MISSING_XML_FIELD", KEY_COLUMN_NAME));
						return false;
					}
					String column_name = el.getFirstChild().getNodeValue().trim();
					// A name made only of whitespace trims to "" and is rejected like a missing
					// one.
					if (column_name.equals("")) {
						outputMessage(0, getMessage("MISSING_XML_FIELD", KEY_COLUMN_NAME));
						return false;
					}
					columnDef.setColumnName(column_name);

					el = (Element) column_element.getElementsByTagName(KEY_COLUMN_LABEL).item(0);
					if (el.getFirstChild() == null) {
						outputMessage(0, getMessage("MISSING_XML_FIELD", KEY_COLUMN_LABEL));
						return false;
					}
					String text = el.getFirstChild().getNodeValue().trim();
					if (text.equals("")) {
						outputMessage(0, getMessage("MISSING_XML_FIELD", KEY_COLUMN_LABEL));
						return false;						
					}
					columnDef.setColumnLabel(el.getFirstChild().getNodeValue().trim());

					// optional variables
					NodeList nl = column_element.getElementsByTagName(KEY_COLUMN_TYPE);
					// The type is optional; when it is absent or empty the column type is left
					// unset, and accepted values match in any case, so " NUMERIC " becomes
					// "Numeric".
					if (nl.getLength() > 0) {
						el = (Element) nl.item(0);
						if (el.getFirstChild() != null) {
							text = el.getFirstChild().getNodeValue().trim().toLowerCase();
							if (!text.equals("")) {
								if ( (!text.equals("string")) && 
									 (!text.equals("numeric")) &&
									 (!text.equals("date")) ) {
									outputMessage(0, getMessage("INVALID_COL_TYPE", text));
									return false;
								} else {
									if (text.equals("string")) {
										columnDef.setColumnType("String");
									} else if (text.equals("numeric")) {
										columnDef.setColumnType("Numeric");
									} else {
										columnDef.setColumnType("Date");
									}
								}
							}
						}
					}

					nl = column_element.getElementsByTagName(KEY_COLUMN_LENGTH);
					if (nl.getLength() > 0) {
						el = (Element) nl.item(0);
						if (el.getFirstChild() != null) {
							text = el.getFirstChild().getNodeValue().trim();
							if (!text.equals("")) {
								long length;
								try {
									// The text is parsed as a Long and unboxed, so any non-numeric
									// text is reported as INVALID_LENGTH.
									length = new Long(text);
								} catch (NumberFormatException n) {
									outputMessage(0, getMessage("INVALID_LENGTH"));										    
									return false;
								}
								// Only the upper bound is checked: 640 is accepted, while 641
								// fails with INVALID_LENGTH.
								if (length > 640) {
									outputMessage(0, getMessage("INVALID_LENGTH"));										    
									return false;
								}
								columnDef.setMaxLength(length);
							}
						}
					}

					nl = column_element.getElementsByTagName(KEY_COLUMN_KEY);
					if (nl.getLength() > 0) {
						el = (Element) nl.item(0);
						if (el.getFirstChild() != null) {
							text = el.getFirstChild().getNodeValue().trim();
							if (!text.equals("")) {
								columnDef.setColumnKey(text);
							}
						}
					}

					nl = column_element.getElementsByTagName(KEY_MASK);
					if (nl.getLength() > 0) {
						el = (Element) nl.item(0);
						if (el.getFirstChild() != null) {
							text = el.getFirstChild().getNodeValue().trim();
							// Only the exact lower-case values "true" and "false" or empty text
							// pass; empty text is still stored as the mask.
							if (!text.equals("") && !text.equals("true") && !text.equals("false")) {
								outputMessage(0, getMessage("INVALID_MASK"));
								return false;
							}
							columnDef.setMask(text);
						}
					}
					// A column is added only after all its checks pass, so a column that fails
					// never enters the table.
					tableDef.put(column_name, columnDef);
				}
				
				NodeList jobtypes = table_element.getElementsByTagName(KEY_JOBTYPE);
				// Job types follow the same pattern as columns: both JOBTYPE_NAME and
				// JOBTYPE_TAB_LABEL_KEY are required and must be non-blank after trimming.
				for (int j = 0; j < jobtypes.getLength(); j++) {
					InventoryJobTypeDef jobtypeDef = new InventoryJobTypeDef();
					Element jobtype_element = (Element) jobtypes.item(j);
					Element el = (Element) jobtype_element.getElementsByTagName(KEY_JOBTYPE_NAME).item(0);
					if (el.getFirstChild() == null) {
						outputMessage(0, getMessage("MISSING_XML_FIELD", KEY_JOBTYPE_NAME));
						return false;
					}
					String jobtype_name = el.getFirstChild().getNodeValue().trim();
					if (jobtype_name.equals("")) {
						outputMessage(0, getMessage("MISSING_XML_FIELD", KEY_JOBTYPE_NAME));
						return false;
					}
					jobtypeDef.setJobTypeName(jobtype_name);

					el = (Element) jobtype_element.getElementsByTagName(KEY_JOBTYPE_TAB_LABEL_KEY).item(0);
					if (el.getFirstChild() == null) {
						outputMessage(0, getMessage("MISSING_XML_FIELD", KEY_JOBTYPE_TAB_LABEL_KEY));
						return false;
					}
					String text = el.getFirstChild().getNodeValue().trim();
					if (text.equals("")) {
						outputMessage(0, getMessage("MISSING_XML_FIELD", KEY_JOBTYPE_TAB_LABEL_KEY));
						return false;						
					}
					jobtypeDef.setJobTypeTabLabelKey(el.getFirstChild().getNodeValue().trim());
					tableDef.putJobType(jobtype_name, jobtypeDef);
				}				
				// The table is added to the device class only after all of its columns and job
				// types pass.
				DCdef.put(table_name, tableDef);
			}
		} // if tables != null
		
		if (parse_error) return false;
		
		return true;
	}


	InventoryDeviceClassDef getParseData()
	{
		return DCdef;
	}

	void outputMessage(int lnum, String msg)
	{
		// [Error] file_name: :line:  Base message
		String line = "[Error] " + templateFile + ": ";
		if (lnum > 0) line += ":" + lnum + ":  ";
		line += msg;
		System.out.println(getMessage("PARSE_ERROR", line));
		error_message = getMessage("PARSE_FAILED", templateFile);
		error_message += " - " + line;
	}

	
	/**
	 * When the catalog has no entry for the key, the key itself is returned, so callers always
	 * receive some text.
	 */
	String getMessage(String key)
	{
		try {
			return cat.getMessage(key);
		} catch (MissingResourceException m) {
			System.out.println("Can't find Message key");
			return key;
		}
	}

	String getMessage(String key, String parm)
	{
		try {
			return cat.getMessage(key, parm);
		} catch (MissingResourceException m) {
			System.out.println("Can't find Message key");
			return key;
		}
	}

	String getMessage(String key, String parm1, String parm2)
	{
		try {
			return cat.getMessage(key, parm1, parm2);
		} catch (MissingResourceException m) {
			System.out.println("Can't find Message key");
			return key;
		}
	}

	void setDisplayedError(boolean disp)
	{
		dispErr = disp;
	}

	boolean getDisplayedError()
	{
		return dispErr;
	}

	//
	// ErrorHandler methods
	//
	public void warning(SAXParseException ex)
	{
		// Warnings are only printed; they neither set parse_error nor stop the parse.
		System.err.println(getMessage("PARSE_ERROR", "[Warning] " + getLocationString(ex) + ": " + ex.getMessage() ));
	}

	public void error(SAXParseException ex)
	throws SAXException
	{
		parse_error = true;
		System.err.println(getMessage("PARSE_ERROR", "[Error] " + getLocationString(ex) + ": " + ex.getMessage() ));
		error_message = getMessage("PARSE_ERROR", "[Error] " + getLocationString(ex) + ": " + ex.getMessage() );
		// Rethrowing ends builder.parse with a SAXException, which parse catches and turns into a
		// false result.
		throw ex;
	}

	public void fatalError(SAXParseException ex)
	throws SAXException
	{
		parse_error = true;
		System.err.println(getMessage("PARSE_ERROR", "[Fatal Error] " + getLocationString(ex)  + ": " + ex.getMessage() ));
		error_message = getMessage("PARSE_ERROR", "[Fatal Error] " + getLocationString(ex)  + ": " + ex.getMessage() );
		throw ex;
	}

	/** Returns a string of the location. */
	private String getLocationString(SAXParseException ex)
	{
		StringBuffer location = new StringBuffer();

		String systemId = ex.getSystemId();
		if (systemId != null) {
			int index = systemId.lastIndexOf('/');
			if (index != -1) systemId = systemId.substring(index + 1);
			location.append(systemId);
		}
		location.append(':');
		location.append(ex.getLineNumber());
		location.append(':');
		location.append(ex.getColumnNumber());

		return location.toString();
	}

	private void setErrorMessage(String s) 
	{
		this.error_message = s;
	} 

	public String getErrorMessage()
	{
		// Returns null when no error has been recorded.
		return error_message;
	}
}
