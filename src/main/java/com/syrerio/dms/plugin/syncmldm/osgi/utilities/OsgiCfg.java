/*
 * Command-line tool that lists, or replaces from a text file, the OSGi resource prerequisites
 * stored through DM_API for one device class. main hands the arguments to Do_work, which loads the
 * message catalog and then runs ParseInput, with GetInput first grouping the words into key and
 * value elements, to fill parms_table. For -list, HandlePreReqs prints the stored rows; for
 * -register and -modify, it validates a file and replaces the rows. Every message goes through
 * printit, which also collects non-success text in error_message for getMessage. parms_table and
 * error are never cleared, so one instance serves one Do_work call.
 */
package com.syrerio.dms.plugin.syncmldm.osgi.utilities;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class OsgiCfg  implements DMAPIConstants  {

 	public static final String copyright =
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    /**
     * Maps each lowercased key to its parameter text, plus "key" to the command word given; e.g.
     * "-list prereqs -deviceclass X" yields {-list=prereqs, -deviceclass=X, key=-list}.
     */
    Hashtable parms_table = new Hashtable();
    /**
     * Starts true so any parse failure makes Do_work print the generic failure; ParseInput clears
     * it after showing help or after a successful parse.
     */
    boolean error = true;

    /**
     * Stays null when the message bundle is missing, and every printit call then prints its
     * English fallback text instead.
     */
    static MessageCatalog cat = null;

    private static final String MSG_BUNDLE = "com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiCfgMsgs";

    static final String ADD_KEY  = "-register";
    static final String MOD_KEY  = "-modify";
    static final String LIST_KEY  = "-list";
    static final String CLASS_KEY = "-deviceclass";
    static final String FILE_KEY  = "-file";
    static final String KEY_KEY  = "key";

    /**
     * The only words ParseInput accepts as keys; GetInput also matches against this list when
     * splitting the arguments.
     */
    String[] key_list = { ADD_KEY, MOD_KEY, LIST_KEY, CLASS_KEY, FILE_KEY };

    static final String PREREQS_KEY = "PREREQS";

    /**
     * Collects the catalog text of every message except CMD_WORKED, for getMessage; Do_work resets
     * it before parsing.
     */
    String error_message = null;


    public static void main(String[] args) {
        OsgiCfg main = new OsgiCfg();
        main.Do_work(args);

        // Exits with status 0 whether or not the command succeeded.
        System.exit(0);
    }


    public void Do_work(String args[])
    {

		try {

			ResourceBundle rsb = null;
			// A MissingResourceException here leaves cat null rather than stopping the tool.
			rsb = ResourceBundle.getBundle(MSG_BUNDLE);
			if (rsb != null)
		   		cat = new MessageCatalog(rsb);
			else 
		   		cat = new MessageCatalog(MSG_BUNDLE);

		} catch (MissingResourceException e)   {
	   		System.out.println("The RAS message file, " + MSG_BUNDLE + ", was not " +
	   	                         "found.  Localized RAS messages cannot be displayed.\n");
		}

        error_message = null;
        // On a false return, error separates a real failure from the help text, which needs no
        // failure message.
        if (ParseInput(args) == false) {
            if (error)
                printit("database command failed.","CMD_FAILED" );
            return;
        }


        // cmd is the command key, e.g. "-register", and table is the word that followed it, which
        // ParseInput has already checked to be "prereqs" in any case.
        String cmd = (String) parms_table.get(KEY_KEY);
        String table = (String) parms_table.get(cmd);

        if (table.equalsIgnoreCase( PREREQS_KEY ))    {
            if (HandlePreReqs(cmd) == false) {
                printit("osgi command failed.","CMD_FAILED");
                return;
            }
        }

        // CMD_WORKED is the one key printit never adds to error_message.
        printit(cmd + " command completed successfully","CMD_WORKED", cmd);

    }


    /**
     * Walks the grouped arguments in key and parameter pairs into parms_table; returns true only
     * when exactly one command key with type prereqs was found, printing the reason otherwise.
     */
    boolean ParseInput(String inargs[]) {
        String parm = null;
        String key = "help";
        boolean found = false;

        // GetInput has already joined multiword parameters, so "-deviceclass My Class" arrives as
        // two elements and the stride of 2 below lines up each key with its value.
        String[] args = GetInput(inargs);
        if ((args.length == 0) ||
            (args[0].equals("/?")) || (args[0].equals("-help")) ||
            (args[0].equals("?")) || (args[0].equals("-?"))) {
            printit("OSGI Configuration Utility", "HELP_MSG1");
            printit("osgicfg " + ADD_KEY +" prereqs " + CLASS_KEY + " DeviceClassName " 
                   + FILE_KEY + " FileName","HELP_MSG2");
            printit("osgicfg " + MOD_KEY +" prereqs " + CLASS_KEY + " DeviceClassName "
                   + FILE_KEY + " FileName","HELP_MSG3");
            printit("osgicfg " + LIST_KEY +" prereqs " + CLASS_KEY + " DeviceClassName\n","HELP_MSG4");

            // Usage was shown; nothing more to do, and this is not an error.
            error = false;
            return false;
        }
        for (int i = 0; i < args.length; i+=2) {

            // Keys are lowercased before matching, while parameters keep their case.
            key = args[i].toLowerCase().trim();

            if (i+1 < args.length)
                parm = args[i+1].trim();
            else
                parm = null;

            found = false;
            int ctr=0;

            //  Syntax check.  parm must not be a valid key.
            for (int j=0; j < key_list.length; j++) {
                if (key_list[j].equals(key))
                    found = true;
                // A parameter that is itself a key means the key's own value was left out, e.g.
                // "-list -deviceclass X" pairs -list with -deviceclass.
                if (key_list[j].equals(parm)) {
                    printit("Missing " +key+ "parameter","MISSING_PARM", key);
                    return false;
                }
            }

            if (found == false) {
                printit("Invalid command: " +key ,"INVALID_COMMAND", key);
                return false;
            }

            // check to see if this key is already in the table.
            if (parms_table.containsKey(key)) {
                printit("Duplicate command: " + key,"DUPLICATE_COMMAND", key);
                return false;
            }

            // Only allow one command key.
            if ((key.equals(ADD_KEY)) || (key.equals(MOD_KEY)) || (key.equals(LIST_KEY))) {
                if (parms_table.containsKey(KEY_KEY)) {
                    printit("Command already specified","COMMAND_EXISTS");
                    return false;
                }
                parms_table.put(KEY_KEY, key);
            } 

            // Reached when an odd number of elements leaves the last key without a value.
            if (parm == null) {
                printit("Missing " +key+ " parameter ","MISSING_PARM", key);
                return false;
            }
    
            parms_table.put(key, parm);
        }

        // Command keyword is required.
        if (parms_table.containsKey(KEY_KEY) == false) {
            printit("Missing Command keyword (-register, -list,-modify)", "MISSING_KEYWORD");
            return false;
        }

        // Get the type of this command.
        String cmd_type = (String) parms_table.get((String) parms_table.get(KEY_KEY));

        if (cmd_type.equalsIgnoreCase(PREREQS_KEY) == false)    {
            printit("Invalid " +parms_table.get(KEY_KEY)+ " command type","BAD_CMD_TYPE", parms_table.get(KEY_KEY));
            return false;
        }


        error = false;

        return true;
    }


    /**
     * This routine handles the separation between commands and the parms that follow them.
     * without this it would be very difficult to make sure which parms apply to which commands.
     * Note that this routine does very little error checking.
     * The idea is that if there is a command key then everything until the next command key is part of it.
     * Every command keyword becomes its own element, and the words that follow it
     * are joined with single spaces into one element.
     * @param inargs   This is what was passed in to main
     * @return String[]  1 element per command keyword and 1 element per group of parameters
     */
    String[] GetInput(String inargs[]) {
        Vector v = new Vector();
        String[] attrs = null;
        String token = null;
        StringBuffer parms = new StringBuffer();

        boolean found = false;
        boolean got_key = false;
        int index = 0;

        // E.g. "-register prereqs -deviceclass My Class -file a.txt" becomes [-register, prereqs,
        // -deviceclass, My Class, -file, a.txt].
        while (index <= inargs.length-1){
            found = false;
            token = inargs[index];
            // A token is a key if it is in key_list, or if it starts with "-"
            // once parameters have been collected.
            for (int j=0; j < key_list.length; j++) {
                if (key_list[j].equals(token))
                    found = true;

                // Once parameter words are pending, any word starting with "-" ends them even if
                // it is not in key_list, and ParseInput later rejects it; with nothing pending,
                // such a word joins the parameter instead.
                if ((parms.length() > 0) && ((token.startsWith("-")))) {
                    found = true;
                }

            }
            // A key flushes any pending parameters and is saved on its own.

            if (found == true) {

                // Words before the first key stay one per element, and two keys in a row add no
                // empty parameter between them.
                if (got_key == false)
                    got_key = true;
                else if (parms.length() > 0)
                    v.addElement(parms.toString());
                    
                v.addElement(token);
                parms = new StringBuffer();             

                index ++;
                continue;
            }

            if (got_key == false) {
                v.addElement(token);
            } else {
                if (parms.length() == 0)
                    parms.append(token);
                else
                    parms.append(" " + token);
            }
            index++;
        }

        // Flushes the last key's words, e.g. "-file a.txt" ends the array with "a.txt".
        if (parms.length() > 0) {
            v.addElement(parms.toString());
        }

        attrs = new String[v.size()];
        v.copyInto(attrs);
        return attrs;
    }





    /**
     * Runs the parsed command against the database: -list prints the rows of the device class,
     * while -register and -modify validate a file and replace all of that class's rows; any
     * failure prints its reason and returns false.
     */
    boolean HandlePreReqs( String cmd_type ) {

        ArrayList list = new ArrayList();
        HashMap   map = new HashMap();
        HashMap   cols = new HashMap();

        String file = (String) parms_table.get(FILE_KEY);

        String DevClassName = (String) parms_table.get(CLASS_KEY);
        long DevClassID = 0;

        if (DevClassName == null)    {
            printit("The " + CLASS_KEY + " key must be specified.","INV_MISSING_TYPE", CLASS_KEY);
            return false;
        }

        // Any command other than register or modify is handled as list, which takes no file.
        if (!cmd_type.equals(ADD_KEY) && !cmd_type.equals(MOD_KEY))   {
            // list to here

            if (file != null)    {
                printit("Invalid keys specified on " + LIST_KEY + " command.","BAD_KEYS", LIST_KEY);
                return false;
            }


            try    {
                // Single quotes in the name are doubled so the name stays one SQL string literal.
                list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + DevClassName.replace("'", "''") + "'", null, 1);
                if ((null == list) || (list.size() <= 0))    {
                    printit("Unknown Device class - " + DevClassName,"DC_NOT_EXISTS", DevClassName);
                    return false;
                }

                // The first returned row supplies the numeric DEVICE_CLASS_ID used to select the
                // prerequisite rows.
                map = (HashMap)list.get(0);
                DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();

                System.out.println(cat != null ? cat.getMessage("PREREQS_HEADER", DevClassName) : "OSGi prerequisites for device class " + DevClassName);
                System.out.println(cat != null ? cat.getMessage("PREREQS_DC_HEADER") : "Resource = Multiplier, Importance");
                System.out.println("----------------------------------------------------");
                list = DM_API.read("OSGI_RESOURCE_PREREQ", null, "WHERE DEVICE_CLASS_ID = " + DevClassID, null, -1);

                for (Iterator itr = list.iterator(); itr.hasNext();)
                {
                    cols = (HashMap)itr.next();
                    String res_str = (String)cols.get("OSGI_RESOURCE_NAME");
                    String norm_str = (String)cols.get("MULTIPLIER");
                    Long importance = (Long)cols.get("IMPORTANCE");
                    // Each row prints in the same name, multiplier, importance order as a line of
                    // the input file.
                    System.out.println(res_str + " =  "  + norm_str + ", " + importance);
                }
                System.out.println("\n");
    
            } catch (DMAPIException se)    {
                printit("API Exception - " + se.getMessage(),"API_EXCEPTION", se.getMessage());
                return false;
            }
            return true;
        }    else    {
            //  register or modify to here

            if (file == null)    {
                printit("The " + FILE_KEY + " key must be specified.","INV_MISSING_TYPE", FILE_KEY);
                return false;
            }


            //  Read in all lines in the file.
            //  Validate all lines, then replace the stored prerequisites.

            ArrayList config_strs = new ArrayList();

            try    {
                BufferedReader in = new BufferedReader(new FileReader(file));
                String str;
                while ((str = in.readLine()) != null)    {
                    str = str.trim();

                    // skip over blank lines and comments
                    if ((str.equals( "" )) || (str.startsWith( "#" )))
                        continue;
                  config_strs.add(str);
                }
    
                in.close();

            } catch (Exception e)    {
                // Any exception while opening or reading, a missing file included, ends the
                // command before any database call.
                printit("Exception reading file " + file + ". Error - " + e.getMessage(),"READ_FILE_ERROR", file, e.getMessage());
                return false;
            }

            //  read in the elements from the array.  The format of each line is
            //  Resource_Name = Multiplier, Importance.

            HashMap config_data = new HashMap();

            // Every line is checked before the database is read or written, so one bad line leaves
            // the stored prerequisites unchanged; e.g. "cpu = 1.5, 3" gives resource "cpu" and
            // value "1.5, 3".
            for (int i = 0; i < config_strs.size(); i++)    {
                String str = (String)config_strs.get(i);
                // StringTokenizer merges adjacent delimiters and drops empty tokens, so "=x"
                // yields one token and fails, while "a==b" still counts as two.
                StringTokenizer stk = new StringTokenizer(str, "=");
                if (stk.countTokens() != 2)    {
                    printit("File bad format - file " + file + "  Line - " + str,"FILE_BAD_FORMAT", file, str);
                    return false;
                }

                String resource_name = stk.nextToken().trim();
                String value = stk.nextToken().trim();    

                stk = new StringTokenizer(value, ",");
                if (stk.countTokens() != 2)    {
                    printit("File bad format - file " + file + "  Line - " + str,"FILE_BAD_FORMAT", file, str);
                    return false;
                }

                String multiplier = stk.nextToken().trim();
                String importance = stk.nextToken().trim();

                try
                {
                    // Both parsed values are only a check: the multiplier is stored later as its
                    // original text, and the importance is parsed again when the record is built.
                    Float f = new Float(multiplier);
                    Integer j = new Integer(importance);
                }
                catch (NumberFormatException nme)
                {
                    printit("Invalid number format - file " + file + "  Line - " + str,"NUMBER_FORMAT", file, str);
                    return false;
                }

                // Keyed by resource name, so a later line for the same resource overrides an
                // earlier one.
                config_data.put(resource_name, value);

            }

            try    {
                list = DM_API.read("Device_Class", null, "WHERE DEVICE_CLASS_NAME = '" + DevClassName.replace("'", "''") + "'", null, 1);
                if (list.size() <= 0)    {
                    printit("Unknown Device class - " + DevClassName,"DC_NOT_EXISTS", DevClassName);
                    return false;
                }
                map = (HashMap)list.get(0);
                DevClassID = ((Long)map.get("DEVICE_CLASS_ID")).longValue();



                // A file holding only blank or comment lines fails here, after the device class
                // lookup.
                if (config_data.size() == 0)    {
                    printit("Nothing to do","NOTHING_TO_DO", file);
                    return false;
                }

                ArrayList al = new ArrayList();
                for (Iterator itr = config_data.entrySet().iterator(); itr.hasNext();)
                {
                    Map.Entry mpe = (Map.Entry) itr.next();
                    String resource_name = (String) mpe.getKey();
                    String value =  (String) mpe.getValue();
                    StringTokenizer stk = new StringTokenizer(value, ",");
                    String multiplier = stk.nextToken().trim();
                    // Cannot throw, because the loop above already parsed this same trimmed text
                    // as an Integer.
                    Integer importance = new Integer(stk.nextToken().trim());
    
                    HashMap rec = new HashMap();
                    rec.put("DEVICE_CLASS_ID", new Long(DevClassID));
                    rec.put("OSGI_RESOURCE_NAME", resource_name);
                    rec.put("MULTIPLIER", multiplier);
                    rec.put("IMPORTANCE", importance);
                    al.add(rec);
                    
                }

                // If we got this far, we can do the import to the db.
                // Always replace whatever's in the db using the data in config_data.
                String whereClause = new StringBuffer().append("WHERE DEVICE_CLASS_ID=").append(DevClassID).toString();
                // register and modify reach this same call, so the two commands act alike.
                DM_API.replace("OSGI_RESOURCE_PREREQ", al, whereClause);

            }
            catch (DMAPIException de)   {
                printit("API Exception - " + de.getMessage(),"API_EXCEPTION", de.getMessage());
                return false;
            }
        }
        return true;

    }


    /**
     * Prints the catalog message for key with two arguments, or the fallback s when no catalog is
     * loaded, and appends the catalog text to error_message unless key is CMD_WORKED.
     */
    void printit(String s, String key, Object p1, Object p2) {

     try
	    {

	    if (cat != null)
		    System.out.println(cat.getMessage(key, p1, p2));
	    else
	        System.out.println(s);

		 if (cat != null && !key.equals("CMD_WORKED"))
	    {
			if (error_message != null)
				error_message = error_message + " \n " + cat.getMessage(key, p1, p2);
			else 
				error_message = cat.getMessage(key, p1, p2);
        }

        }
        catch (java.util.MissingResourceException m)
	    {
	        System.out.println(s); 
            System.out.println("Can't find Message key - " + key);
        }
    }

    /**
     * One-argument form of the same print-and-collect step.
     */
    void printit(String s, String key, Object p1) {

     try
	    {

	    if (cat != null)
		    System.out.println(cat.getMessage(key, p1));
	    else
	        System.out.println(s);

		 if (cat != null && !key.equals("CMD_WORKED"))
	    {
			if (error_message != null)
				error_message = error_message + " \n " + cat.getMessage(key, p1);
			else 
				error_message = cat.getMessage(key, p1);
        }

        }
        catch (java.util.MissingResourceException m)
	    {
	        System.out.println(s); 
            System.out.println("Can't find Message key - " + key);
        }
    }


    void printit(String s, String key) {

     try
	    {
	    if (cat != null)
		    System.out.println(cat.getMessage(key));
	    else
	        System.out.println(s);

	    if (cat != null && !key.equals("CMD_WORKED"))
	    {
			// This form joins collected messages with a plain space, while the other two insert a
			// line break.
			if (error_message != null)
				error_message = error_message + " " + cat.getMessage(key);
			else 
				error_message = cat.getMessage(key);
	    }

        }
        catch (java.util.MissingResourceException m)
	    {
	        System.out.println(s); 
            System.out.println("Can't find Message key - " + key);
        }
    }

	/**
	 * Returns null when no catalog was loaded or no message other than success was printed since
	 * Do_work started.
	 */
	public String getMessage() {
		return error_message;

	}


}
