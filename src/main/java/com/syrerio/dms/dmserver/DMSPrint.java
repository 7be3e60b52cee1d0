/*
 * Prints inventory rows for a set of devices as "::"-separated text or XML, to standard out or a
 * file. GetInput rejoins multi-word values, and ParseInput validates keywords into parms_table.
 * Do_work then resolves the device class ID and confirms the display and query views exist. Next
 * it collects distinct DEVICE_IDs from the query view, loads the display view's column names, and
 * calls printAscii or printXML. Those two read each device's Inventory rows for the display view.
 * Messages come from a resource-bundle catalog when it loads, otherwise the built-in English text
 * is printed.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * The class is a utility that prints a Inventory view
 * to either stdout or a file in one of two formats, ascii or xml
 * <pre>
 * Inventory Print Utility
 *    DMSPrint -display DisplayView -deviceclass DeviceClass -query QueryView [-where WhereClause] [-type xml | ascii] [-file OutputFileName]
 *   * Default type is ascii
 *   * Default output is sent to standard out
 *   * Where clause should be specified in double-quotes and must include Where qualifier
 *   </pre>
 */
public class DMSPrint  implements DMAPIConstants {    

    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    /**
     * Maps each keyword, lowercased and trimmed, to its value. It is never cleared, so a second
     * Do_work on the same instance reports every keyword as a duplicate.
     */
    Hashtable parms_table = new Hashtable();
    
    /**
     * Stays null when the bundle is missing; printit then prints the English text passed to it.
     */
    static MessageCatalog cat = null;
    
    private static final String MSG_BUNDLE = "com.syrerio.dms.dmserver.DBCfgMsgs";
    
    static final String DISPLAY_KEY = "-display";
    static final String QUERY_KEY = "-query";
    static final String WHERE_KEY = "-where";
    static final String FILE_KEY = "-file";
    static final String TYPE_KEY = "-type";
    static final String DEVICE_CLASS_KEY = "-deviceclass";
    
    /**
     * The set of recognized keywords, matched by both GetInput and ParseInput.
     */
    String key_list[] = { 
        DISPLAY_KEY,
        QUERY_KEY,
        WHERE_KEY,
        FILE_KEY,
        TYPE_KEY,
        DEVICE_CLASS_KEY};

    /**
     * DEVICE_ID values gathered by Do_work; each drives one Inventory read in the print methods.
     */
    ArrayList devices = new ArrayList();
    /**
     * Row-map keys used to pull values out of each inventory row.
     */
    ArrayList columns = new ArrayList();
    /**
     * Filled in step with columns with the same names, and used for the text header and the XML
     * element names.
     */
    ArrayList column_labels = new ArrayList();
    String display_name;
    String query_name;
    String DC_name;
    String where_clause;
    String file_name;
    String output_type;	

    /**
     * Set only by the six-argument constructor; Do_work() passes it to Do_work(String[]).
     */
    String nargs[];
    
    public static void main(String[] args) 
    {
        // The process exits with status 0 whether or not printing succeeded.
        new DMSPrint().Do_work(args);
        System.exit(0);
    }
    
    public DMSPrint()
    {
        
    }
    
    public DMSPrint(String dview, String devclass, String qview, String wclause, String otype, String fname)
    {
        // Twenty slots exceed the twelve that can be filled; the used part is then copied into
        // nargs at its exact length.
        String args[] =  new String[20];
        args[0] = DISPLAY_KEY;
        args[1] = dview;
        args[2] = DEVICE_CLASS_KEY;
        args[3] = devclass;        
        args[4] = QUERY_KEY;
        args[5] = qview;
        
        // Three required keyword/value pairs fill slots 0-5. Each non-null optional value adds two
        // more, so giving only a where clause makes amt 8.
        int amt = 6;
        if (wclause != null)
        {
            args[amt] = WHERE_KEY;
            args[amt+1] = wclause;
            amt = amt + 2;
        }
        if (otype != null)
        {
            args[amt] = TYPE_KEY;
            args[amt+1] = otype;
            amt = amt + 2;
        }
        if (fname != null)
        {
            args[amt] = FILE_KEY;
            args[amt+1] = fname;
            amt = amt + 2;
        }
        
        nargs = new String[amt];
        for (int i=0;i<amt;i++)
            nargs[i] = args[i];
    }
    
    public void Do_work() {
        Do_work(nargs);
    }
 
    public void Do_work(String args[]) 
    {
        HashMap JC_obj = null;
	    HashMap DC_obj = null;
        
	    try
	    {
            ResourceBundle rsb = null;
	        // Loading the catalog first lets every later message, including parse errors, be
	        // localized.
	        rsb = ResourceBundle.getBundle(MSG_BUNDLE);
	    
	        if (rsb != null)
	            cat = new MessageCatalog(rsb);
	        else
	            cat = new MessageCatalog(MSG_BUNDLE);
	    }
	    catch(MissingResourceException e)
	    {
	        System.out.println("The RAS message file, " + MSG_BUNDLE + ", was not found.  Localized RAS messages cannot be displayed.\n");
	    }
	    
    	
    	// ParseInput prints its own error or help text, so a false result ends the run with no
    	// further output.
    	if(!ParseInput(args))
    	    return;
    	
    	query_name = (String)parms_table.get(QUERY_KEY);
    	DC_name = (String)parms_table.get(DEVICE_CLASS_KEY);
        display_name = (String)parms_table.get(DISPLAY_KEY);
        where_clause = (String)parms_table.get(WHERE_KEY);
        file_name = (String)parms_table.get(FILE_KEY);
        output_type = (String)parms_table.get(TYPE_KEY);
        // Defaults to ascii; a given value is trimmed and lowercased to match the comparison
        // before printing.
        if (output_type == null)
		    output_type = "ascii";
		else
		    output_type = output_type.trim().toLowerCase();
    	        
	    /*
	     * Get the Device class ID
	     */
	    long DC_id = 0;
	    try
	    {  
	        // The class name is quoted with escapeQuotes, and only the first matching row is used.
	        // DEVICE_CLASS_ID must come back as a Long for the cast below.
	        ArrayList list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + escapeQuotes(DC_name) + "'",null,2L);
	        if ((list == null) || (list.size() == 0))
		    {
		        printit("Device class " + DC_name + " does not exist","DC_NOT_EXISTS",DC_name);
		        return;
		    }
	        
	        DC_obj = (HashMap)list.get(0);
	        DC_id = ((Long)DC_obj.get("DEVICE_CLASS_ID")).longValue();
	    }
	    catch (DMAPIException e)
	    {
	        printit("Unknown Device class - " + DC_name,"DC_NOT_EXISTS",DC_name);
	        return;    
	    }
	    
	    
	    /*
	     * Check that view names are valid
	     */
	    try
	    {
            // The display view must have at least one Display_View row for this class and table
            // name.
            long howMany = DM_API.count("Display_View", "WHERE DEVICE_CLASS_ID=" + DC_id + " AND TABLE_NAME='" + escapeQuotes(display_name) + "'");
            if(howMany <= 0)
            {
                printit("DisplayView table not configured in DMS or for Device Class.","P_INVALID_DISPLAYVIEW",display_name);
            	return;
            }
	    }
	    catch(DMAPIException se)
	    {
            printit("DisplayView table not configured in DMS or for Device Class.","P_INVALID_DISPLAYVIEW",display_name);
	        return;
	    }

	    
	    try
	    {
	        long howMany;
			// The query view is checked by name only, not by device class.
			howMany = DM_API.count("Query_View" , "WHERE VIEW_NAME = '" + escapeQuotes(query_name) + "'");
			if(howMany <= 0)
          {
          	printit("QueryView table not configured in DMS.","P_INVALID_QUERYVIEW",query_name);
          	return;
          }
      }
	    catch(DMAPIException se)
	    {
			  printit("QueryView table not configured in DMS.","P_INVALID_QUERYYVIEW",query_name);
	        return;
	    }
	    /*
	     * Read the devices from the query view and the columns of the display view
	     */
        try
        {
            ArrayList selection = new ArrayList();
            // DISTINCT keeps each device once. where_clause is passed as given, so it must carry
            // its own WHERE keyword; null applies no filter.
            selection.add("DISTINCT DEVICE_ID");
            ArrayList list = DM_API.read(query_name, selection, where_clause, null, -1L);	            
            
            for (int i=0;i<list.size();i++)
            {
                HashMap map = (HashMap)list.get(i);
                devices.add(map.get("DEVICE_ID"));
            }
            
            ArrayList multiple = new ArrayList();
            multiple.add(display_name);
            // The result map is looked up by display_name to get that view's column rows.
            HashMap map = DM_API.read("Display_View", null, "WHERE DEVICE_CLASS_ID=" + DC_id,multiple,null,-1L);
            if (map.size() > 0)
            {
                ArrayList recs = (ArrayList)map.get(display_name);                
                // DEVICE_ID is always the first column, followed by each COLUMN_NAME in read
                // order. If no rows come back, columns stays empty.
                columns.add("DEVICE_ID");
  				column_labels.add("DEVICE_ID");
                for (int j=0;j<recs.size();j++)
                {
                    HashMap cols = (HashMap)recs.get(j);
                    columns.add((String)cols.get("COLUMN_NAME"));
  					column_labels.add((String)cols.get("COLUMN_NAME"));
  				}
            }
            
            // Any value other than "xml" prints text; ParseInput already limited the value to xml
            // or ascii.
            if (output_type.equals("xml"))
                printXML();
            else
                printAscii();
        }
        catch (DMAPIException e)
        {
            printit("API Exception - " + e.getMessage(),"API_EXCEPTION",e.getMessage());
            return;
        }

    }
    
    /**
     * Returns true only when the three required keywords are present, no keyword repeats and any
     * -type is valid. Otherwise it prints an error or the help text and returns false.
     */
    boolean ParseInput(String args[])
    {
        String key;
        String parm = null;
        boolean found;        
        
        args = GetInput(args);

        // No arguments, or a first token of /?, -help, ? or -?, skips parsing and falls through to
        // the help text.
        if (!((args.length == 0) || (args[0].equals("/?")) || (args[0].equals("-help")) || (args[0].equals("?")) || args[0].equals("-?") ) )
        {
	    // Tokens are read in pairs, and the i++ below steps over the value so the next pass starts
	    // at a keyword.
	    for (int i=0;i<args.length;i++)
	    {
		    key = args[i].toLowerCase().trim();		    
		    parm = null;
		    if (i+1 < args.length) 
			parm = args[i+1].trim();		    
		    i++;

        	        
	        // Check valid command
	        found = false;
            int ctr=0;
            // If the token after a keyword is itself any keyword, the value counts as missing. For
            // example, "-display -query q" pairs -display with -query.
            for (int j=0;j<key_list.length;j++)
            {
			    if(key_list[j].equals(key))
                    found = true;
                    if(key_list[j].equals(parm))
                    {
                        printit("Missing "+ key + " parameter","MISSING_PARM",key);
                        return false;
                    }
                }
                
	        if (!found)
	        {
                printit("Invalid command: "+ key,"INVALID_COMMAND",key);
	            return false;
	        }
	        
	        // Check duplicate
	        if (parms_table.containsKey(key))
	        {
                printit("Duplicate command: "+ key,"DUPLICATE_COMMAND",key);
	            return false;
	        }	        		

		    // parm is null when the keyword is the last token, as in "-display v -file".
		    if(parm == null)
		    {
			    printit("Missing "+ key + " parameter","MISSING_PARM",key);
			    return false;
		    }
		    parms_table.put(key,parm);
		}
		
		// -display, -query and -deviceclass are required. -type, when present, must be xml or
		// ascii in any case.
		if (parms_table.containsKey(DISPLAY_KEY) &&
			parms_table.containsKey(QUERY_KEY) &&
			parms_table.containsKey(DEVICE_CLASS_KEY))
		{
		    // check valid type
		    if (parms_table.containsKey(TYPE_KEY))
		    {
			    String value = ((String)parms_table.get(TYPE_KEY)).toLowerCase();
			    if (value.equals("xml") || value.equals("ascii"))
				    return true;
			    else
			    {
				    printit("Invalid type value","P_INVALID_TYPE");
				    return false;
			    }
		    }
		    return true;
		}
		else
		{
		    printit("Missing requried keyword (-display, -query, -deviceclass)","P_MISSING_KEYWORD");
		    return false;
		}
	}

	// Reached only for the help case; returning false stops Do_work after the usage text.
	printit("\nInventory Print Utility","HELP_MSG20");
	printit("DMSPrint -display DisplayView -deviceclass DeviceClass -query QueryView [-where WhereClause] [-type xml | ascii] [-file OutputFileName]","HELP_MSG21");
	printit("  * Default type is ascii ","HELP_MSG22");
	printit("  * Default output is sent to standard out ","HELP_MSG23");
	printit("  * Where clause should be specified in double-quotes and must include Where qualifier ","HELP_MSG24");
	return false;
    }
    
	/*
	 * Regroup the command line arguments so that all tokens following
	 * a keyword form a single parameter
	 */
	String[] GetInput(String inargs[])
	{
		// Tokens before the first keyword are copied unchanged. After that, each keyword is kept
		// as its own element and the non-keyword tokens up to the next keyword are joined with
		// single spaces. So "-display My View -deviceclass DC" becomes [-display, My View,
		// -deviceclass, DC]. Keyword matching here is case-sensitive.
		Vector v = new Vector();
		String attrs[] = null;
		String token = null;
		StringBuffer parms = new StringBuffer();
		boolean found = false;
		boolean got_key = false;
		int index = 0;

		while (index <= (inargs.length-1))
		{
			found = false;
			token = inargs[index];

			for (int j = 0;j < key_list.length; j++)
			{
				if (key_list[j].equals(token))
					found = true;
			}

			if (found)
			{
				if (!got_key)
					got_key = true;
				else
				{
					// An empty buffer adds nothing, so two keywords in a row stay adjacent and
					// ParseInput reports the missing value.
					if (parms.length() > 0)
						v.addElement(parms.toString());
				}
					
				v.addElement(token);
				parms = new StringBuffer();
				index++;
			}
			else
			{
				if (!got_key)
					v.addElement(token);
				else
				{
					if (parms.length() == 0)
					{
						parms.append(token);
					}
					else
						parms.append(" " + token);
				}
				index++;
			}
		}
		
		// Flushes the value that follows the final keyword.
		if (parms.length() > 0)
			v.addElement(parms.toString());
		
		attrs = new String[v.size()];
		v.copyInto(attrs);
		return attrs;                
	}
	
	boolean CheckParms()
	{
		return true;
	}

	/*
	 * Doubles single quotes so the value can be placed inside a SQL string literal
	 */
	private static String escapeQuotes(String value)
	{
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length() + 8);
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		return sb.toString();
	}                                   
    
    /**
     * Prints the catalog message for key with p1 when a catalog exists. If there is none, it
     * prints the English text. If the catalog lacks the key, it prints the English text and then a
     * line naming the missing key.
     */
    void printit(String s, String key, Object p1)
    {
	try
	{
	    if (cat != null)
		System.out.println(cat.getMessage(key,p1));
	    else
		System.out.println(s);
	}
	catch(MissingResourceException m)
	{
	    System.out.println(s);
	    System.out.println("Can't find Message key - " + key);
	}
    }
    
    void printit(String s, String key)
    {
		try
		{
			if (cat != null)
				System.out.println(cat.getMessage(key));
			else
				System.out.println(s);
		}
		catch(MissingResourceException m)
		{
			System.out.println(s);
			System.out.println("Can't find Message key - " + key);
		}
    }        
    
    /**
     * Prints a header of labels joined by "::", then a dash line of the same length, then one line
     * per inventory row. Labels DEVICE_ID and NAME give "DEVICE_ID::NAME" and fifteen dashes. A
     * device with several rows prints several lines.
     */
    void printAscii()
    {
        PrintWriter out = null;
        try
        {
            if (file_name != null) 
                out= new PrintWriter(new FileWriter(file_name));
            else
                out = new PrintWriter(System.out);
        }
        catch (IOException e)
        {
            printit("I/O error creating output file - " + e.getMessage(),"P_IO_ERROR",e.getMessage());
            return;
        }
        
        StringBuffer sb = new StringBuffer();
        
        // column headers
        for (int j=0;j<column_labels.size();j++)
        {
            sb.append((String)column_labels.get(j));
            if (j != column_labels.size()-1)
                sb.append("::");
	    }
	    out.println(sb);

	    StringBuffer sb2 = new StringBuffer();
	    for (int jj=0; jj<sb.length(); jj++)
    		sb2.append("-");
	    out.println(sb2);

	
	 int i=0;

	
        try
        {
            for (;i<devices.size();i++)
            {
                ArrayList multiple = new ArrayList();
                multiple.add(display_name);
                // One Inventory read per device, filtered by its DEVICE_ID and looked up by
                // display_name.
                HashMap map = DM_API.read("Inventory", null, "WHERE DEVICE_ID=" + (Long)devices.get(i),multiple,null,-1L);
                if (map.size() > 0)
                {
                    ArrayList recs = (ArrayList)map.get(display_name);                
                    for (int k=0;k<recs.size();k++)
                    {
                        HashMap cols = (HashMap)recs.get(k);
                    
                        sb = new StringBuffer();
                    
                        // columns data
                        for (int j=0;j<columns.size();j++)
                        {
                            // A missing column value is appended as the text "null".
                            sb.append((Object)cols.get(columns.get(j)));
                            if (j != columns.size()-1)
                                sb.append("::");
                        }
                        out.println(sb);
                    }
                }
            }
        }
        catch (DMAPIException e)
        {
            printit("API Exception - " + e.getMessage(),"API_EXCEPTION",e.getMessage());
            return;
        }
        
        // The PrintWriter is built without auto-flush, so buffered lines reach the output only
        // after this call.
        out.flush();
        // The writer is closed only when a file was given, so System.out stays open.
        if (file_name != null)
            out.close();
    }
    
    /**
     * Builds a document whose root element is named after the display view, with one Record
     * element per device. Each column becomes a child element named by its label with spaces
     * turned into underscores. createElement throws a DOMException, which is not caught here, for
     * names that are not valid XML names.
     */
    void printXML()
    {
        PrintWriter out = null;
        Document xmldoc = null;
        XMLSerializer xs = null;
    
        xmldoc = new DocumentImpl();
    
        try
        {
            if (file_name != null) 
                out= new PrintWriter(new FileWriter(file_name));
            else
                out = new PrintWriter(System.out);
        
            // The third OutputFormat argument turns on indented output.
            xs = new XMLSerializer(out, new OutputFormat(xmldoc,null,true));
        	xs.asDOMSerializer();
        }
        catch (Exception e)
        {
            printit("I/O error creating output file - " + e.getMessage(),"P_IO_ERROR",e.getMessage());
            return;
        }
        
        Element table_element = null;
        
        table_element = xmldoc.createElement(display_name);
	    table_element = (Element)xmldoc.appendChild(table_element);

        try
        {
	        for (int i=0;i<devices.size();i++)
	        {
	            // A device with several inventory rows places all their column elements under this
	            // single Record, in row order.
	            Element record_element = null;
                record_element = xmldoc.createElement("Record");
	    		record_element = (Element)table_element.appendChild(record_element);
                
                ArrayList multiple = new ArrayList();
                multiple.add(display_name);
                HashMap map = DM_API.read("Inventory", null, "WHERE DEVICE_ID=" + (Long)devices.get(i),multiple,null,-1L);
                if (map.size() > 0)
                {
                    ArrayList recs = (ArrayList)map.get(display_name);
		    
                    for (int k=0;k<recs.size();k++)
	                {
	
                        HashMap cols = (HashMap)recs.get(k);

	        	        for (int j=0;j<columns.size();j++)
	        	        {
				            String element_name = (String)column_labels.get(j);
        					element_name = element_name.replace(' ','_');
	
				            Element column_element = null;
				            column_element = xmldoc.createElement(element_name.trim());
	        				column_element = (Element)record_element.appendChild(column_element);
	        	            
				            String col_value;
				            // A missing value is passed to createTextNode as null rather than as
				            // text.
				            if (cols.get(columns.get(j)) == null)
				                col_value = null;
				            else
				                col_value = cols.get(columns.get(j)).toString();
				            
		            	    Text text_node = xmldoc.createTextNode(col_value);
	        				column_element.appendChild(text_node);
                    	}
                    }
                }
            }
        }
        catch (DMAPIException e)
        {
            printit("API Exception - " + e.getMessage(),"API_EXCEPTION",e.getMessage());
            return;
        }
                        
        try
        {
            // Serializing starts at the root element, so the whole tree is written in one call.
            xs.serialize(xmldoc.getDocumentElement());        
        }
        catch (IOException ee)
        {
            printit("Error serializing XML document - " + ee.getMessage(),"P_SERIALIZE_ERROR",ee.getMessage());
        }
    }
    
}
