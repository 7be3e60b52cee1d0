/*
 * Converts a device class template file into an XML job parameter file. The file name comes from
 * the first command-line argument. TemplateParser turns the file into an array of ItemAttributes,
 * and a DOM tree is built from it with a JOB_PARMS root. That root holds one TAB per item of type
 * "Tab", and each TAB holds a PARM for every other item whose "tab" value equals that tab's id.
 * The tree is then serialized to the input name plus ".xml". All messages go through printit,
 * which uses the static MessageCatalog when it loaded and the built-in English text otherwise.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.MissingResourceException;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

class TemplateConverter {
	public final static String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	private final static String MSG_BUNDLE = "com.syrerio.dms.dmserver.JobClassConfigMsgs" ;
   /**
    * Shared by both printit overloads. It stays null until do_work loads the bundle, and stays
    * null for good if the bundle is missing.
    */
   static MessageCatalog cat = null;
	/**
	 * Input template path, also used to build and report the output file name.
	 */
	String fn;

	public static void main(String[] args)
	{
		TemplateConverter tc = new TemplateConverter();
		tc.do_work(args);
	}

	void do_work(String args[])
	{
		ItemAttributes[] parse_results;
		String TAB_ELEMENT = "TAB";
		String tab_name;
   PrintWriter out = null;
   Document xmldoc = null;
   XMLSerializer xs = null;

		String TAB_LABEL_ELEMENT = "TAB_LABEL";
		String 	TAB_LABEL_KEY_ELEMENT = "TAB_LABEL_KEY";
		String 	JOB_PARMS_ELEMENT = "JOB_PARMS";
		String PARM_ELEMENT = "PARM";
		String PARM_KEY_ELEMENT = "PARM_KEY";
		String LABEL_ELEMENT = "LABEL";
		String TYPE_ELEMENT = "TYPE";
		String MAX_LENGTH_ELEMENT = "MAX_LENGTH";
		String LABEL_KEY_ELEMENT = "LABEL_KEY";
		String CHOICES_ELEMENT = "CHOICES";
		String RANGE_ELEMENT = "RANGE";
		String PARM_DESCRIPTION_ELEMENT = "PARM_DESCRIPTION";
		String PARM_DESCRIPTION_KEY_ELEMENT = "PARM_DESCRIPTION_KEY";

		// The help paths return before the catalog is loaded, so cat is still null here and
		// printit prints the English text.
		if (args.length == 0) {
			printit("\nTemplate to XML Converter Utility\n","THELP_MSG1");
			printit("Format: converter TemplateFileName\n","THELP_MSG2");
			printit("This utility converts a device class template file into a job parms definition file in xml format.","THELP_MSG3");
			printit("The output file is created with the name TemplateFileName.xml.\n","THELP_MSG4");
			return;
		}

		// Only the first argument is checked for a help flag; any further arguments are ignored.
		if (args[0].equals("/?") || args[0].equals("-help") || args[0].equals("?") || args[0].equals("-?")) {
			printit("\nTemplate to XML Converter Utility\n","THELP_MSG1");
			printit("Format: converter TemplateFileName\n","THELP_MSG2");
			printit("This utility converts a device class template file into a job parms definition file in xml format.","THELP_MSG3");
			printit("The output file is created with the name TemplateFileName.xml.\n","THELP_MSG4");
			return;
		}

		fn = args[0];
		try {
		   // The catalog must be loaded before the parser is built, because the parser receives
		   // cat; on failure cat stays null.
		   TemplateConverter.cat = new MessageCatalog(TemplateConverter.MSG_BUNDLE);
		}
		catch (MissingResourceException e) {
			System.out.println("The RAS message file, com.syrerio.dms.dmserver.JobClassConfigMsgs, was not found.  Localized RAS messages cannot be displayed.\n");
		}

		TemplateParser parser = new TemplateParser(fn, cat);
		parser.setDisplayedError(false);
		// If parsing fails, the method returns before any output file is opened, so nothing is
		// written.
		if (parser.parse()) {
			parse_results = parser.getParseData();
		}
		else
		   return;

		// --- Create output document ---

		//--- get the XML Document ----
        xmldoc = new DocumentImpl();
		// --- Create output file ---
   		try {
	        // Output name is the input name with ".xml" appended, so "disk.tpl" becomes
	        // "disk.tpl.xml". FileWriter overwrites an existing file of that name.
	        out = new PrintWriter(new FileWriter(args[0] + ".xml"));
   			// A null encoding leaves the serializer default in place; true turns on indenting.
   			OutputFormat format = new OutputFormat(xmldoc, null, true);
   			// it names its DTD, as JobClassConfig -parameters reads it with a validating parser
   			format.setDoctype(null, "JobParms.dtd");
   			xs = new XMLSerializer(out, format);
	        xs.asDOMSerializer();
	    }
	    catch (Exception e) {
	   		printit("I/O error creating output file","IO_ERROR");
			System.out.println (e.getMessage());
			return;
   		}

		// appendChild returns the node it added, so table_element still refers to the root
		// JOB_PARMS element.
		Element table_element  = xmldoc.createElement(JOB_PARMS_ELEMENT);
		table_element = (Element)xmldoc.appendChild(table_element);

		HashMap tmap = new HashMap();

		//------- loop through each item in the parser output list and generate parm entries in the XML file -------

		for (int i = 0; i < parse_results.length; i++)
		{
			// Every item must carry a "type" attribute, because its value is read without a null
			// check. Tab items also need "id" and "label" attributes.
			ItemAttributes item = parse_results[i];
			KeyAttribute key_attr = item.get("type");
			// The match is exact and case-sensitive. Items of any other type are written only by
			// the inner scan below, under the tab they name.
			if (key_attr.getValue().equals("Tab")) {
				key_attr = item.get("id");
				tab_name = key_attr.getValue();
				Element tab_element = xmldoc.createElement(TAB_ELEMENT);
				tab_element = (Element)table_element.appendChild(tab_element);

				Element element;
				Text text_node;

				// ------ add tab label ---------
				element = xmldoc.createElement(TAB_LABEL_ELEMENT);
				element = (Element)tab_element.appendChild(element);
				key_attr = item.get("label");
				text_node = xmldoc.createTextNode(key_attr.getValue());
				element.appendChild(text_node);

				// ------ add tab label key if it exists ---------
				key_attr = item.get("labelkey");
				if (key_attr != null) {
					element = xmldoc.createElement(TAB_LABEL_KEY_ELEMENT);
					element = (Element)tab_element.appendChild(element);
					text_node = xmldoc.createTextNode(key_attr.getValue());
					element.appendChild(text_node);
				}

				// The whole result array is rescanned for every tab, so the work is tabs times
				// items. Parms keep their parse order within a tab. A parm whose "tab" value
				// matches no tab id is never written.
				for (int j = 0; j < parse_results.length; j++)
				{
					// This reassigns item, but the outer loop rereads parse_results[i] on each
					// pass, so this does not affect it.
					item = parse_results[j];
					KeyAttribute key_attr2 = item.get("type");
					if (key_attr2.getValue().equals("Tab"))  //---skip tabs when checking for parms
						continue;

					key_attr2 = item.get("tab");
					// Non-tab items must have a "tab" attribute, and the match is exact string
					// equality against the tab's id.
					if (key_attr2.getValue().equals(tab_name)) {  //--- we know this parm is on this tab so add a parm entry

						Element parm_element = xmldoc.createElement(PARM_ELEMENT);
						parm_element = (Element)tab_element.appendChild(parm_element);

						// ---- entry ID
						element = xmldoc.createElement(PARM_KEY_ELEMENT);
						element = (Element)parm_element.appendChild(element);
						key_attr = item.get("id");
						text_node = xmldoc.createTextNode(key_attr.getValue());
						element.appendChild(text_node);

						// ---- label string
						element = xmldoc.createElement(LABEL_ELEMENT);
						element = (Element)parm_element.appendChild(element);
						key_attr = item.get("label");
						text_node = xmldoc.createTextNode(key_attr.getValue());
						element.appendChild(text_node);

						// ---- type of entry
						element = xmldoc.createElement(TYPE_ELEMENT);
						element = (Element)parm_element.appendChild(element);
						key_attr = item.get("type");
						text_node = xmldoc.createTextNode(key_attr.getValue());
						element.appendChild(text_node);

						// ---- max length if specified
						key_attr = item.get("length");
						if (key_attr != null) {
						    element = xmldoc.createElement(MAX_LENGTH_ELEMENT);
							element = (Element)parm_element.appendChild(element);
							text_node = xmldoc.createTextNode(key_attr.getValue());
							element.appendChild(text_node);
						}

						// ---- label key if specified
						key_attr = item.get("labelkey");
						if (key_attr != null) {
							element = xmldoc.createElement(LABEL_KEY_ELEMENT);
							element = (Element)parm_element.appendChild(element);
							text_node = xmldoc.createTextNode(key_attr.getValue());
							element.appendChild(text_node);
						}

						// ---- choices if specified
						key_attr = item.get("choices");
						if (key_attr != null) {
							element = xmldoc.createElement(CHOICES_ELEMENT);
							element = (Element)parm_element.appendChild(element);
							text_node = xmldoc.createTextNode(key_attr.getValue());
							element.appendChild(text_node);
						}

						// ---- range if specified
						key_attr = item.get("range");
						if (key_attr != null) {
							element = xmldoc.createElement(RANGE_ELEMENT);
							element = (Element)parm_element.appendChild(element);
							text_node = xmldoc.createTextNode(key_attr.getValue());
							element.appendChild(text_node);
						}

						// ---- description if specified
						key_attr = item.get("description");
						if (key_attr != null) {
							element = xmldoc.createElement(PARM_DESCRIPTION_ELEMENT);
							element = (Element)parm_element.appendChild(element);
							text_node = xmldoc.createTextNode(key_attr.getValue());
							element.appendChild(text_node);
						}

						// ---- description key if specified
						key_attr = item.get("descriptionkey");
						if (key_attr != null) {
							element = xmldoc.createElement(PARM_DESCRIPTION_KEY_ELEMENT);
							element = (Element)parm_element.appendChild(element);
							text_node = xmldoc.createTextNode(key_attr.getValue());
							element.appendChild(text_node);
						}
					}
				}
			}
		}

   		try {
			// --- serialize document into file
			xs.serialize(xmldoc.getDocumentElement());
			// The file name is passed as the message parameter, and the English fallback already
			// has it concatenated in.
			printit(("File created - " + fn + ".xml"),"FILE_CREATED",(fn + ".xml"));
		}
		catch (IOException ee) {
			printit(("Error creating XML document - " + ee.getMessage()),"XML_ERR",ee.getMessage());
		}
	}
	/**
	 * The catalog text for key is printed with p1 substituted. If the key is missing from the
	 * bundle, the English text is printed, followed by a line naming the key.
	 */
	void printit(String s, String key, Object p1) {
		try {
			if (cat != null)
				System.out.println(cat.getMessage(key, p1));
			else System.out.println(s);
		} catch (java.util.MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	}
	/**
	 * Same fallback rules as the overload above, for messages that take no parameter.
	 */
	void printit(String s, String key) {
		try {
			if (cat != null)
				System.out.println(cat.getMessage(key));
			else System.out.println(s);
		} catch (java.util.MissingResourceException m) {
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
	}
}
