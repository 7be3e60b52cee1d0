/*
 * Runs a command-line tool that registers, deletes, modifies or lists notification types stored as
 * NOTIFICATION_HANDLER rows through DM_API. Do_work loads a message catalog first. GetInput then
 * joins multi-word values, and ParseInput validates the flags into parms_table. If -parametertags
 * is given, that file is parsed into attribute items before any database change. Exactly one
 * action branch then runs; register and modify finish by writing NOTIFICATION_TEMPLATE rows
 * through UpdateTemplate. All output goes through printit, which records the last message not tied
 * to success so getMessage can report it after Do_work returns.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *      Command line utility to register, delete, modify and list Notification Types.
 *
**/

public class NotificationTypeCfg implements DMAPIConstants
{
    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";



    /**
     * Maps each lowercase flag to its value, plus the entry "key" holding the chosen action flag.
     * Entries are never cleared, so a second Do_work on the same instance sees the first call's
     * flags as duplicates.
     */
    Hashtable parms_table = new Hashtable();
    /**
     * Static and shared by all instances; stays null if the bundle is missing, and printit then
     * prints the built-in English text.
     */
    static MessageCatalog cat=null;
    private static final String MSG_BUNDLE = "com.syrerio.dms.dmserver.NotificationTypeCfgMsgs";
    /**
     * Catalog handed to the XML parser for its own messages; falls back to cat when absent.
     */
    private static final String MSG_BUNDLE2 = "com.syrerio.dms.dmserver.JobClassConfigMsgs";

//  *********************** command keys **********************
    final static String ADD_KEY   = "-register";
    final static String DEL_KEY   = "-delete";
    final static String MOD_KEY   = "-modify";
    final static String LIST_KEY  = "-list";
    final static String CLASS_KEY = "-handlerclass";
    final static String VALIDATION_CLASS_KEY  = "-validationclass";
    final static String ATTR_KEY  = "-parametertags";

    /**
     * Flags recognised by both GetInput, as value boundaries, and ParseInput, as valid commands;
     * matching is exact and case-sensitive.
     */
    String[] key_list = { ADD_KEY, DEL_KEY, MOD_KEY, LIST_KEY, CLASS_KEY, VALIDATION_CLASS_KEY,ATTR_KEY};

    NotificationTypeXMLParser parser=null;
    /**
     * Last message printed for any key other than CMD_WORKED; read through getMessage.
     */
    String error_message=null;


    /**
     * The exit status is 0 whatever the outcome, so embedding code should call Do_work and
     * getMessage instead.
     */
    public static void main(String[] args)
    {
        NotificationTypeCfg test = new NotificationTypeCfg();
        test.Do_work(args);
        System.exit(0);
    }

    public void Do_work(String[] args)
    {
        Vector parse_results=null;
        // Reset so getMessage reflects only this run.
        error_message=null;

        try {
            ResourceBundle rsb=null;
            // When MissingResourceException is thrown, cat keeps its previous value, which is null
            // on first use.
            rsb = ResourceBundle.getBundle(MSG_BUNDLE);
            if (rsb != null)
                cat = new MessageCatalog(rsb);
            else
                cat = new MessageCatalog(MSG_BUNDLE);
        }
        catch (MissingResourceException e) {
            System.out.println("The RAS message file, " + MSG_BUNDLE + ", was not found.  Localized RAS messages cannot be displayed.\n");
        }


        if (!ParseInput(args)) {
            // ParseInput handles printing out the errors
            return;
        }



        // The template file is parsed before any action, so a bad file stops the command before
        // the database is touched.
        if (parms_table.containsKey(ATTR_KEY)) {
            MessageCatalog cat2=cat;
            try {
                ResourceBundle rsb=null;
                rsb = ResourceBundle.getBundle(MSG_BUNDLE2);
                if (rsb != null)
                    cat2 = new MessageCatalog(rsb);
            }
            catch (MissingResourceException e) {
                //  do nothing  use default MessageCatalog (cat)
            }


            // Only the parser's error text is kept in error_message; nothing is printed here.
            parser = new NotificationTypeXMLParser((String)parms_table.get(ATTR_KEY),cat2);
            if (!parser.parse()) {
                error_message=parser.getErrorMessage();
                return;
            }

            parse_results = parser.getParseData() ;
        }

        //***********************
        //    AddItem
        //***********************
        if (parms_table.containsKey(ADD_KEY)) {
            // CheckParms always returns true, so this guard never stops the command.
            if (!CheckParms()) {
                return ;
            }

            String _name = (String)parms_table.get(ADD_KEY) ;

            try {
                // Counting existing rows first reports a duplicate type as
                // NOTIFICATION_TYPE_EXISTS and avoids relying on an insert failure. sqlQuote keeps
                // a quote inside the name from ending the literal.
                long howMany = DM_API.count("NOTIFICATION_HANDLER",
                                            "WHERE NOTIFICATION_TYPE = '" + sqlQuote(_name) + "'");
                if (howMany > 0){
                    printit("Notification type " + _name + " already exists","NOTIFICATION_TYPE_EXISTS", _name);
                    return ;
                }
            }
            catch (DMAPIException e2)
            {
                printit("Error reading NOTIFICATION_HANDLER table - " +
                                e2.getMessage(),"READ_EXCEPT1", e2.getMessage());
                return ;
            }
            HashMap DC_stuff = new HashMap();

            // The map keys are column names. ParseInput has already ensured CLASS_KEY is present
            // for a register.
            DC_stuff.put("NOTIFICATION_TYPE",(String)parms_table.get(ADD_KEY));

            DC_stuff.put("NOTIFICATION_HANDLER_CLASS",(String)parms_table.get(CLASS_KEY));
            // The VALIDATION_CLASS column is left out of the insert when the flag is absent.
            if (parms_table.containsKey(VALIDATION_CLASS_KEY))
                DC_stuff.put("VALIDATION_CLASS",(String)parms_table.get(VALIDATION_CLASS_KEY));
                

            try {
                DM_API.insert("NOTIFICATION_HANDLER",DC_stuff);

            }
            catch (DMAPIException dme) {
                printit("Notification type create failed - "+dme.getMessage(),"CREATE_FAILED",dme.getMessage());
                return;
            }

            // Templates are written only after the handler row was inserted, and only when the
            // file produced at least one item.
            if (parse_results!=null)
                if (parse_results.size()>0)
                    UpdateTemplate(parse_results, (String)parms_table.get(ADD_KEY));


            printit("Notification Type " + ADD_KEY + "command completed successfully","CMD_WORKED", ADD_KEY);
        }
        else // end of -register
            //*************************
            //    DeleteItem
            //*************************
            if (parms_table.containsKey(DEL_KEY)) {
                // The actions form an else-chain, so only one runs; ParseInput allows a single
                // action flag.
                String _name = (String)parms_table.get(DEL_KEY);

                try {
                    // A null or empty result means the type is not there; the read result is used
                    // only for this check.
                    ArrayList list = DM_API.read("NOTIFICATION_HANDLER",null,
                                                 "WHERE NOTIFICATION_TYPE = '"+sqlQuote(_name) + "'",
                                                 null,2);
                    if (list == null  || list.size() == 0) {
                        printit("Notification type " + _name + " does not exist","NOT_TYPE_NOT_EXISTS", _name);
                        return ;
                    }
                }
                catch (DMAPIException e)
                {
                    printit("Error reading NOTIFICATION_HANDLER table - " +
                                    e.getMessage(), "READ_EXCEPT1", e.getMessage());
                    return ;
                }

                try {
                    String whereClause = "WHERE NOTIFICATION_TYPE='"+sqlQuote(_name)+"'" ;
                    // Only NOTIFICATION_HANDLER rows are deleted here; NOTIFICATION_TEMPLATE is
                    // not touched by this branch.
                    DM_API.delete("NOTIFICATION_HANDLER",whereClause);
                }
                catch (DMAPIException d) {
                    printit("Error deleting Notification Type record - "+d.getMessage(),"DELETE_EXCEPT",d.getMessage());
                    return;
                }
                 printit("Notification Type " + DEL_KEY + "command completed successfully","CMD_WORKED", DEL_KEY);
            }
            else {
                //*************************
                //    ModifyItem
                //*************************
                if (parms_table.containsKey(MOD_KEY)) {
                String _name = (String)parms_table.get(MOD_KEY);
                try {
                    ArrayList list = DM_API.read("NOTIFICATION_HANDLER",null,
                                                 "WHERE NOTIFICATION_TYPE = '"+sqlQuote(_name) + "'",
                                                 null,2);
                    if (list == null  || list.size() == 0) {
                        printit("Notification Type " + _name + " does not exist","NOT_TYPE_NOT_EXISTS", _name);
                        return ;
                    }
                }
                catch (DMAPIException e)
                {
                    printit("Error reading NOTIFICATION_HANDLER table - " +
                                    e.getMessage(),"READ_EXCEPT1", e.getMessage());
                    return ;
                }

                if (!CheckParms()) {
                    return ;
                }

                // Only columns whose flags were given are put in the map, so other columns keep
                // their stored values.
                HashMap DC_stuff = new HashMap();

            if (parms_table.containsKey(CLASS_KEY))
                DC_stuff.put("NOTIFICATION_HANDLER_CLASS",(String)parms_table.get(CLASS_KEY));
            if (parms_table.containsKey(VALIDATION_CLASS_KEY))
                DC_stuff.put("VALIDATION_CLASS",(String)parms_table.get(VALIDATION_CLASS_KEY));


                try {
                    // With only -parametertags given, the map is empty and the update is skipped;
                    // only the templates then change.
                    if (DC_stuff.size() > 0) {

                        int amt = DM_API.update("NOTIFICATION_HANDLER",DC_stuff,
                                                "WHERE NOTIFICATION_TYPE = '" + sqlQuote(_name) + "'");

                        // Exactly one row must change. Zero, or more than one, is reported as
                        // MODIFY_PROBLEM with the count.
                        if (amt != 1) {
                            printit("Problem updating Notification Type. Invalid number of entries updated. Number = "+amt,"MODIFY_PROBLEM", new Integer(amt));
			    return ;
                        }
                    }
                }
                catch (DMAPIException dme) {
                    printit("Error updating Notification Type - "+dme.getMessage(),"UPDATE_EXCEPT",dme.getMessage());
                    return ;
                }


                if (parse_results!=null)
                    if (parse_results.size()>0)
                        UpdateTemplate(parse_results, _name);

                printit("Notification Type " + MOD_KEY + "command completed successfully","CMD_WORKED", MOD_KEY);
            }
            else {
                //*************************
                //    DisplayItems
                //*************************
                try {
                    // This branch runs when no register, delete or modify flag is present.
                    // ParseInput guarantees an action key, so that means -list. The -1 argument is
                    // passed where the other reads pass 2.
                    ArrayList list = DM_API.read("NOTIFICATION_HANDLER",null,null,null,-1) ;
                    if (list == null  || list.size() == 0) {
                        printit("No Notification Types in database","NO_DCS_EXIST");
                        return ;
                    }

                    for (int i = 0; i < list.size(); i++) {


                        HashMap DC_obj = (HashMap)list.get(i) ;
                        printit("Notification Type - " + DC_obj.get("NOTIFICATION_TYPE"),"LIST_LABEL1", DC_obj.get("NOTIFICATION_TYPE"));
                        System.out.println("---------------------------------------------");


                        printit("Notification Handler - " + DC_obj.get("NOTIFICATION_HANDLER_CLASS"),"LIST_LABEL2", DC_obj.get("NOTIFICATION_HANDLER_CLASS"));

                        // A null validation class prints as an empty label, so every entry shows
                        // the same three lines.
                        if (DC_obj.get("VALIDATION_CLASS") != null)
                            printit("Validation Class - " + DC_obj.get("VALIDATION_CLASS"),"LIST_LABEL3", DC_obj.get("VALIDATION_CLASS"));
                        else
                            printit("Validation Class - ","LIST_LABEL3", "");

                        System.out.println("\n");

                    }
                }
                catch (DMAPIException e)
                {
                    printit("Error reading Notification Handler table - " +
                                    e.getMessage(), "READ_EXCEPT1", e.getMessage());
                    return;
                }
            } // end of list
    }
    }


    // doubles single quotes so a value can be placed inside a quoted SQL literal
    static String sqlQuote(String value)
    {
        // For example, O'Neil becomes O''Neil. A null value throws NullPointerException; callers
        // pass values that ParseInput checked are non-null.
        return value.replace("'", "''");
    }




//    ******************* ParseInput ****************************


    boolean ParseInput(String[] inargs)
    {
        String key, parm = null;
        boolean found;
        // Values split by spaces are rejoined first, so each flag is followed by at most one value
        // token.
        String[] args = GetInput(inargs);

        // Every help line goes through printit, so a help request also leaves the last line in
        // error_message.
        if (args.length ==0 || args[0].equals("/?") || args[0].equals("-help") || args[0].equals("?") || args[0].equals("-?")) {
            printit("\nNotification Type Configuration Utility\n", "HELP_MSG1");

            printit("NotificationType -register NotificationType -handlerclass JavaClass [-parameters NotificationParametersFileName] [-validationclass JavaClass]\n","HELP_MSG2");
            printit("NotificationType -delete NotificationType\n ","HELP_MSG3");
            printit("NotificationType -modify NotificationType [-handlerclass JavaClass] [-parameters NotificationParametersFileName] [-validationclass JavaClass]\n","HELP_MSG4");
            printit("NotificationType -list","HELP_MSG5");
            return false ;
        }
        // -list takes no value; for example, "-list x" is rejected here before the pair loop.
        if (args.length > 1 && args[0].toLowerCase().equals("-list"))
        {
            printit("Invalid format of list command","LIST_BAD", "list");
            return false;
        }
        // A lone -list is stored only under "key", which is all Do_work needs to reach the list
        // branch.
        if (args.length == 1 && args[0].toLowerCase().equals("-list")){
            key = args[0].toLowerCase().trim();
            parms_table.put("key",key);
            return(true);
        }

        // Tokens are read as flag/value pairs, so index i is always a flag and i+1 its value.
        for (int i = 0; i < args.length; i+=2) {
            key = args[i].toLowerCase().trim();
            if (i+1 < args.length)
                parm = args[i+1].trim() ;
            else
                parm = null;
            found = false;
            int ctr = 0;
            for (int j = 0; j < key_list.length; j++) {
                if (key_list[j].equals(key))
                    found = true;
                // A value that is itself a flag means the real value is missing. For example,
                // "-delete -list" gives key -delete, parm -list, and reports MISSING_PARM.
                if (key_list[j].equals(parm)) {
                    printit("Missing " + key + " parameter","MISSING_PARM",key);
                    return false;
                }
            }
            if (!found) {
                printit("Invalid command: "+key,"INVALID_COMMAND",key);
                return false;
            }
            // parms_table already holds the flag from an earlier pair, so repeated flags are
            // rejected.
            if (parms_table.containsKey(key)) {
                printit("Duplicate command: "+key,"DUPLICATE_COMMAND",key);
                return false;

            }
            if (key.equals(ADD_KEY) || key.equals(DEL_KEY) ||
                key.equals(MOD_KEY) || key.equals(LIST_KEY))
            {

                // "key" already holds an action, so a second action flag, such as -register with
                // -delete, is refused.
                if (parms_table.containsKey("key")) {
                    printit("Command already specified","COMMAND_EXISTS");
                    return false;

                }
                parms_table.put("key", key);
            }

            // For a trailing -list, "key" was just stored, so a size of 1 would mean -list came
            // alone. Any other count means it followed other flags. Both paths end in an error.
            if (parm == null) {
                if (key.equals(LIST_KEY)) {
                    if (parms_table.size() != 1) {
                        printit("Invalid format of list command","LIST_BAD", "list");
                        return false;
                    }
                }
                printit("Missing " + key  + "parameter ","MISSING_PARM",key);
                return false;
            }

            parms_table.put(key,parm);
        }

//              command keyword not in hashtable
        if (!parms_table.containsKey("key"))  {
            // The table can hold flags yet no action, for example "-handlerclass a.B" alone.
            printit("Missing Command keyword (-register, -delete,-list,-modify)", "MISSING_KEYWORD");
            return false;

        }


        if (parms_table.containsKey(ADD_KEY)) {
            if( !parms_table.containsKey(CLASS_KEY)) {
                printit("Missing required parameters on " + ADD_KEY + " command", "MISSING_ADD_PARMS");
                return false;
            }
        }


        if (parms_table.containsKey(MOD_KEY)) {
            // The table holds "key" and -modify, so a size of 2 means no handler, validation or
            // template flag was given. For example, "-modify t -handlerclass a.B" gives size 3 and
            // passes.
            if (parms_table.size() <= 2 ) {
                printit("At least one configuration parameter must be specified on " + MOD_KEY + " command","MISSING_MOD_PARMS");
                return false;
            }
        }


        if (parms_table.containsKey(DEL_KEY)) {
            // A delete table holds only "key" and -delete; any extra flag makes the size exceed 2.
            if (parms_table.size() > 2)  {
                printit("Invalid format of delete command","LIST_BAD", "delete");
                return false;

            }
        }
        return true;
    }


    //************* GetInput **********************
/*
* joins the tokens that follow a key into a single parameter, so values with spaces survive
* -handlerclass my class -> ["-handlerclass", "my class"]
*/

    String[] GetInput(String[] inargs)
    {
        Vector v = new Vector();
        String[] attrs = null;
        String token = null;
        StringBuffer parms = new StringBuffer();
        boolean found = false;
        boolean got_key = false;
        int index = 0;

        // Tokens before the first flag are kept one by one, so help tokens such as "/?" reach
        // ParseInput unchanged.
        while (index <= inargs.length-1) {
            found = false;

            token = inargs[index];
            for (int j = 0; j < key_list.length; j++)  {
                if (key_list[j].equals(token))
                    found = true;
                // Once a value has started, any token beginning with "-" closes it and stands
                // alone, even if it is not a known flag. ParseInput then reports it as
                // INVALID_COMMAND. When no value has started, such a token becomes the value.
                if (parms.length() > 0 && token.startsWith("-")) {		// make sure next parameter is not missing
                    found = true;
                }
            }
            // On a flag, any value gathered so far is emitted before the flag. Two flags in a row
            // emit no value between them, which ParseInput catches as a missing parameter.
            if (found) {
                if (!got_key)
                    got_key=true;
                else
                    if (parms.length() > 0)
                        v.addElement(parms.toString());
                v.addElement(token);
                parms = new StringBuffer();
                index++;
                continue ;
            }

            if (!got_key)
                v.addElement(token);
            else {
                // Value tokens are joined with one space. For example, "my" and "type" become "my
                // type".
                if (parms.length() == 0) {
                    parms.append(token);
                } else
                    parms.append(" "+token);
            }
            index ++;
        }

        // Flushes a value that runs to the end of the arguments.
        if (parms.length() > 0)
            v.addElement(parms.toString());

        attrs = new String[v.size()];
        v.copyInto(attrs);
        return attrs;
    }



    /**
     * Turns each parsed item into one NOTIFICATION_TEMPLATE row tied to the given notification
     * type, then writes the rows in a single DM_API.replace call. Errors are printed but not
     * returned, so the caller still prints its completion message.
     */
    void UpdateTemplate(Vector parse_results, String notification_type)
    {
        ArrayList template_table = new ArrayList();

        for (int i=0; i<parse_results.size(); i++) {
            HashMap template_obj = new HashMap();
            ItemAttributes item = (ItemAttributes) parse_results.get(i) ;

                template_obj.put("NOTIFICATION_TYPE", notification_type);
                // TYPE, TAB_LABEL and TAB_INDEX are read without a null check, so every item must
                // carry them. TAB_INDEX must also parse as a long, for example "3" becomes 3L.
                KeyAttribute key_attr=item.get("TYPE");
                template_obj.put("TYPE", key_attr.getValue());
                key_attr=item.get("TAB_LABEL");
                template_obj.put("TAB_LABEL", key_attr.getValue());
                key_attr=item.get("TAB_INDEX");
                template_obj.put("TAB_INDEX", new Long(key_attr.getValue()));
                // TAB_LABEL_KEY is stored in the LABEL_KEY column. When the item also has
                // LABEL_KEY, that later put replaces it.
                if ((key_attr=item.get("TAB_LABEL_KEY"))!=null) {
                    template_obj.put("LABEL_KEY", key_attr.getValue());
                }

                if ((key_attr=item.get("ATTRIBUTE_NAME"))!=null) {
                    template_obj.put("ATTRIBUTE_NAME", key_attr.getValue());
                }

                if ((key_attr=item.get("LABEL"))!=null) {
                    template_obj.put("LABEL", key_attr.getValue());
                }

                if ((key_attr=item.get("LABEL_KEY"))!=null) {
                    template_obj.put("LABEL_KEY", key_attr.getValue());
                }

                // MAX_LENGTH is stored only when non-empty and is trimmed before parsing, so " 40"
                // becomes 40L.
                key_attr=item.get("MAX_LENGTH");
                if (key_attr!=null && !key_attr.getValue().equals("")) {
                    template_obj.put("MAX_LENGTH", new Long(key_attr.getValue().trim()));
                }

                if ((key_attr=item.get("CHOICES"))!=null) {
                    template_obj.put("CHOICES", key_attr.getValue());
                }

                if ((key_attr=item.get("RANGE"))!=null) {
                    template_obj.put("RANGE", key_attr.getValue());
                }

                // The item's CHOICES_CLASS is stored in the PARM_JAVA_CLASS column.
                if ((key_attr=item.get("CHOICES_CLASS"))!=null) {
                    template_obj.put("PARM_JAVA_CLASS", key_attr.getValue());
                }	

                // MASK, REQUIRED and MULTIPLE each keep only their first letter, upper-cased, so
                // "true" gives 'T' and "no" gives 'N'. A missing or empty value defaults to 'F'.
                // MULTIPLE goes to the MULTIPLES column.
                key_attr=item.get("MASK");
                if (key_attr!=null && !key_attr.getValue().equals(""))
                    template_obj.put("MASK", new Character((key_attr.getValue().toUpperCase()).charAt(0)));
                else
                    template_obj.put("MASK", new Character('F'));

                key_attr=item.get("REQUIRED");
                if (key_attr!=null && !key_attr.getValue().equals(""))
                    template_obj.put("REQUIRED", new Character((key_attr.getValue().toUpperCase()).charAt(0)));
                else
                    template_obj.put("REQUIRED", new Character('F'));

                key_attr=item.get("MULTIPLE");
                if (key_attr!=null && !key_attr.getValue().equals(""))
                    template_obj.put("MULTIPLES", new Character((key_attr.getValue().toUpperCase()).charAt(0)));
                else
                    template_obj.put("MULTIPLES", new Character('F'));

                if ((key_attr=item.get("EXAMPLE_VALUE"))!=null) {
                    template_obj.put("EXAMPLE_VALUE", key_attr.getValue());
                }

                template_table.add(template_obj);
        }

        // The WHERE clause limits the replace to rows of this notification type.
        if (template_table.size()>0) {
            try {
                 String sql= "WHERE NOTIFICATION_TYPE = '" + sqlQuote(notification_type) + "'";
                DM_API.replace("NOTIFICATION_TEMPLATE", template_table, sql);
            }
            catch(DMAPIException ume) {
                printit("Notification Handler Parms Template creation failed - "+ume.getMessage(),"TEMPLATE_CREATE_FAILED",ume.getMessage());

                return;
            }
        }
    }



// returns true if good values were configured
    boolean CheckParms()
    {

        // Performs no checks and returns true unconditionally.
        return true;
    }

// returns true if good url
    boolean CheckURL(String cmd, String url_parm)
    {
        // Used for the fallback build only: "file" protocol, and port -1 when no port is given.
        String host="", protocol="file";
        int port=-1;
        try {
            // A full URL string is accepted as is; the object is used only to test the format.
            URL url = new URL(url_parm);
        }
        catch (Exception e) {
            try {
                // The text is treated as host[:port]. For example, "srv:8080" gives host srv and
                // port 8080. A non-numeric port throws, which is caught below and reported as
                // BAD_URL.
                int  index = url_parm.indexOf(":");
                if (index != -1) {
                    host = url_parm.substring(0, index);
                    port = Integer.parseInt(url_parm.substring(index+1));
                }
                else
                    host=url_parm;

                URL   url = new URL(protocol, host, port,"");

            }
            catch (Exception ee) {
                printit("Invalid URL format for "+cmd,"BAD_URL", cmd);
                return false;
            }
        }
            return true;
    }

    /**
     * Prints the catalog text for key with p1 substituted when cat is set, otherwise the English
     * fallback s. Every key except CMD_WORKED is recorded, so after -list the recorded text is the
     * last label printed.
     */
    void printit(String s, String key, Object p1)
    {
        try {
            if (cat != null)
                System.out.println (cat.getMessage(key, p1));
            else
                System.out.println (s);
            if (!key.equals("CMD_WORKED"))
                error_message = (cat != null) ? cat.getMessage(key, p1) : s;
        }
        catch (MissingResourceException m) {
            // If the catalog lacks the key, the fallback is printed and error_message is not
            // updated.
            System.out.println (s);
            System.out.println ("Can't find Message key - "+key);
        }
    }
    /**
     * Same as the three-argument form, for messages that take no insert.
     */
    void printit(String s,String key)
    {
        try {
            if (cat != null)
                System.out.println (cat.getMessage(key));
            else
                System.out.println (s);
            if (!key.equals("CMD_WORKED"))
                error_message = (cat != null) ? cat.getMessage(key) : s;
        }
        catch (MissingResourceException m) {
            System.out.println (s);
            System.out.println ("Can't find Message key - "+key);
        }
    }


    /**
     * Returns null after a successful register, delete or modify, because those print only
     * CMD_WORKED after the reset in Do_work.
     */
    public String getMessage()
    {
        return error_message;
    }

}
