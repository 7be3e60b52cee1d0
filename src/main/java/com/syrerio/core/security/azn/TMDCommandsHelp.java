/*
 * Supplies locale-specific help and usage text for the security registry maintenance commands.
 * Every public help method passes its own fixed key, spelled the same as the method name, to
 * getHelpMessage. That method looks the text up in the MSG_BUNDLE resource bundle for the given
 * locale and runs it through MessageFormat with no arguments. When the lookup or the formatting
 * throws, the help method catches the exception and returns built-in English text that starts with
 * the exception's localized message, so lookup failures never reach the caller. All members are
 * static and nothing is mutated after class initialization, so the methods need no set-up and may
 * be called in any order.
 */
package com.syrerio.core.security.azn;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/** 
  * This class provides the help <p>
  * to the SecurityService MD Commands SecurityServiceDebug <br>
  * Implementation for Security Facade<br>
  *
  */

public class TMDCommandsHelp
{
     private static final String COPYRIGHT =
         "\n" +
         "Licensed Materials - Property of Example Corp\n" +
         "\n" +
         "5698-TKS\n" +
         "\n" +
         "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
         "\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Example Corp.\n";

     /**
      * Symbolic revision name and file name/version of this source.
      */
     private static final String sClassRevision =
         "$Revision: @(#)50 1.1 sec/src/com/syrerio/core/security/azn/TMDCommandsHelp.java, mm_sec, tks_1.1.0 00/12/11 21:16:33 $";

     /**
      * Base name of the resource bundle that holds every help text. ResourceBundle.getBundle
      * resolves it against the requested locale, trying the more specific candidates first and the
      * base name last, and throws MissingResourceException when nothing matches. Package-private,
      * so other classes in this package can name the same bundle.
      */
     static final String MSG_BUNDLE = "com.syrerio.core.security.SecurityMessages";

     /**
      * Empty argument array handed to MessageFormat.format, so bundle texts are formatted with
      * nothing to substitute. A placeholder such as {0} stays in the output as written.
      * MessageFormat's quoting rules still apply: a lone apostrophe in a bundle text is consumed
      * as a quote mark, so the text "it's" prints as "its" unless written with two apostrophes.
      */
     static final Object [] NO_ARGS = new Object[] {};


    /**
     * Help for the instance-creation command, looked up under crtInstanceHelp. The fallback shows
     * the two addressing forms, a context plus a name or a single path name, each followed by -oc
     * with the object class and any number of attribute=value pairs.
     */
    public static String crtInstanceHelp(Locale locale)
    {
        // Assigned on exactly one of the two paths below; Java's definite-assignment rule
        // guarantees a value by the return.
        String crtInstanceHelp;
        try
        {
            crtInstanceHelp = getHelpMessage(locale, "crtInstanceHelp");
        }
        catch(Exception e)
        {
            // The exception message comes first so the user sees why the localized text was
            // unavailable. If getLocalizedMessage returns null, string concatenation inserts the
            // word null in its place.
            crtInstanceHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  crtInstance() creates an instance of an object with any number of attributes."+
                "\n  Correct usage of crtInstance method is as shown below:\n"+
                "\n   wcmd ssm crtInstance -c <context> -n <name> -oc <objClass_name> "+
                    "[<attribute_name>=<attribute_value>]...\n"+
                "\t\tOR"+
                "\n   wcmd ssm crtInstance -p <pathname> -oc <objClass_name> "+
                    "[<attribute_name>=<attribute_value>]...\n";

        }

        return crtInstanceHelp;
    }

    /**
     * Help for creating a subcontext under key crtSubcontextHelp. The fallback shows a single
     * form: the parent context with -c and the new subcontext's name with -sc.
     */
    public static String crtSubcontextHelp(Locale locale)
    {

        String crtSubcontextHelp;
        try
        {
            crtSubcontextHelp = getHelpMessage(locale, "crtSubcontextHelp");
        }
        catch(Exception e)
        {
            crtSubcontextHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  crtSubcontext() creates a Sub-Context."+
                "\n  Correct usage of crtSubcontext method is as shown below:\n"+
                "\n   wcmd ssm crtSubcontext -c <context> -sc <subcontext>\n";
        }

        return crtSubcontextHelp;
    }


    /**
     * Help for the recursive delete command under key delAllFromHelp. The fallback accepts either
     * a context plus subcontext pair or a path name.
     */
    public static String delAllFromHelp(Locale locale)
    {
        String delAllFromHelp;
        try
        {
            delAllFromHelp = getHelpMessage(locale, "delAllFromHelp");
        }
        catch(Exception e)
        {
            delAllFromHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  delAllFrom() removes object and all it's children."+
                "\n  Correct usage of delAllFrom method is as shown below:\n"+
                "\n   wcmd ssm delAllFrom -c <context> -sc <subcontext> \n"+
                "\t\tOR"+
                "\n   wcmd ssm delAllFrom -p <pathname>\n"
                ;
        }

        return delAllFromHelp;
    }


    /**
     * Help for deleting one instance under key delInstanceHelp. The fallback uses the same
     * context-plus-name or path-name choice as instance creation.
     */
    public static String delInstanceHelp(Locale locale)
    {
        String delInstanceHelp;
        try
        {
            delInstanceHelp = getHelpMessage(locale, "delInstanceHelp");
        }
        catch(Exception e)
        {
            delInstanceHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  delInstance() deletes an instance of an object."+
                "\n  Correct usage of delInstance method is as shown below:\n"+
                "\n   wcmd ssm delInstance -c <context> -n <name> \n"+
                "\t\tOR"+
                "\n   wcmd ssm delInstance -p <pathname>\n"
                ;
        }

        return delInstanceHelp;
    }


    /**
     * Help for deleting a subcontext under key delSubcontextHelp. The fallback offers only the
     * context-plus-subcontext form, with no path-name alternative.
     */
    public static String delSubcontextHelp(Locale locale)
    {
        String delSubcontextHelp;
        try
        {
            delSubcontextHelp = getHelpMessage(locale, "delSubcontextHelp");
        }
        catch(Exception e)
        {
            delSubcontextHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  delSubcontext() deletes a Sub-Context."+
                "\n  Correct usage of delSubcontext method is as shown below:\n"+
                "\n   wcmd ssm delSubcontext -c <context> -sc <subcontext>\n";
        }

        return delSubcontextHelp;
    }

    /**
     * Help for the dump command under key dumpHelp. The fallback shows a bare form that covers the
     * whole registry and a -p form limited to one path.
     */
    public static String dumpHelp(Locale locale)
    {
        String dumpHelp;
        try
        {
            dumpHelp = getHelpMessage(locale, "dumpHelp");
        }
        catch(Exception e)
        {
            dumpHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  dump() lists all(non-hidden) attributes of all resources in Security Registery "+
                "\n  or in the specified path."+
                "\n  Correct usage of dump method is as shown below:\n"+
                "\n   wcmd ssm dump\n"+
                "\n   wcmd ssm dump -p <pathname>\n"
                ;
        }

        return dumpHelp;
    }

    /**
     * Help for the command that maps a security directory id to a distinguished name, under key
     * getDNHelp. The fallback shows only the -d form.
     */
    public static String getDNHelp(Locale locale)
    {
        String getDNHelp;
        try
        {
            getDNHelp = getHelpMessage(locale, "getDNHelp");
        }
        catch(Exception e)
        {
            getDNHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  getDN gets the distinguished name for the given Security Directory Id."+
                "\n  Correct usage of getDN method is as shown below:\n"+
                "\n   wcmd ssm getDN -d <secDirId>\n";
        }

        return getDNHelp;
    }

    /**
     * Central lookup used by every help method. It reads key from the MSG_BUNDLE bundle for locale
     * l, appends one newline and formats the result with NO_ARGS; a bundle value "Usage: dump"
     * comes back as "Usage: dump" followed by a newline. Declared to throw Exception so that each
     * caller's catch handles whatever arises: MissingResourceException for an absent bundle or
     * key, NullPointerException for a null locale or key, and IllegalArgumentException for text
     * that is not a valid MessageFormat pattern, such as one with an unmatched brace.
     */
    public static String getHelpMessage(Locale l, String key)
        throws Exception
    {
         // The newline is appended before formatting, so it becomes part of the pattern.
         // MessageFormat treats a newline as plain text and copies it to the output unchanged.
         String retStr = MessageFormat.format(new StringBuffer(
                       ((String)ResourceBundle.getBundle(MSG_BUNDLE,l).getString(key))).
                        append("\n").toString(), NO_ARGS);

        return retStr;
    }



    /**
     * Help for reading instance access under key getIAHelp. The fallback lists two separate forms,
     * one by path name with -p and one by security directory id with -d.
     */
    public static String getIAHelp(Locale locale)
    {
        String getIAHelp;
        try
        {
            getIAHelp = getHelpMessage(locale, "getIAHelp");
        }
        catch(Exception e)
        {
            getIAHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  getIA gets the Instance Access for the resource name or Security Directory Id."+
                "\n  Correct usage of getIA method is as shown below:\n"+
                "\n   wcmd ssm getIA -p <pathname>\n"+
                "\n   wcmd ssm getIA -d <secDirId>\n";
        }

        return getIAHelp;
    }


    /**
     * Help for importing security definitions from XML under key importxmlHelp. Unlike the other
     * fallbacks, this one is built in two steps and has no "Correct usage" heading. It describes
     * both the directory form and the jar form of the command.
     */
    public static String importxmlHelp(Locale locale)
    {
        String importxmlHelp;
        try
        {
            importxmlHelp = getHelpMessage(locale, "importxmlHelp");
        }
        catch(Exception e)
        {
          // First step: only the English usage text, without any exception information yet.
          importxmlHelp =  "\nImports security definitions from xml files"
                + "\n  importxml [dir <directory>] <file_name> [<file_name>]... - to import security definition from xml files."
                + "\n                     OR"  
				+ "\n  importxml jar <full path to jar file>  <file_name> - to import security  definition xml files from a jar file.";

           // Second step: the exception prefix goes in front and a newline goes at the end,
           // matching the trailing newline that getHelpMessage adds when the lookup succeeds.
           importxmlHelp = "\nException:"+e.getLocalizedMessage()
               + importxmlHelp +"\n";                                            
		}

        return importxmlHelp;
    }


    /**
     * Help for listing every non-hidden attribute of one object, under key listAllAttributesHelp.
     * The fallback offers the context-plus-name or path-name forms.
     */
    public static String listAllAttributesHelp(Locale locale)
    {
        String listAllAttributesHelp;
        try
        {
            listAllAttributesHelp = getHelpMessage(locale, "listAllAttributesHelp");
        }
        catch(Exception e)
        {
            listAllAttributesHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  listAllAttributes() lists all the (non-hidden) attributes and their values for a given object."+
                "\n  Correct usage of listAllAttributes method is as shown below:\n"+
                "\n   wcmd ssm listAllAttributes -c <context> -n <name>\n"+
                "\t\tOR"+
                "\n   wcmd ssm listAllAttributes -p <pathname>\n"
                ;
        }

        return listAllAttributesHelp;
    }


    /**
     * Help for listing all descendants of a context, under key listAllChildrenHelp. Compare
     * listChildrenHelp, which covers immediate children only; both fallbacks take the same
     * arguments.
     */
    public static String listAllChildrenHelp(Locale locale)
    {
        String listAllChildrenHelp;
        try
        {
            listAllChildrenHelp = getHelpMessage(locale, "listAllChildrenHelp");
        }
        catch(Exception e)
        {
            listAllChildrenHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  listAllChildren() lists all Children of the context"+
                "\n  Correct usage of listAllChildren method is as shown below:\n"+
                "\n   wcmd ssm listAllChildren -c <context> -sc <subcontext>\n"+
                "\t\tOR"+
                "\n   wcmd ssm listAllChildren -p <pathname>\n"
                ;
        }

        return listAllChildrenHelp;
    }


    /**
     * Help for searching resources, under key listAllResourcesHelp. The fallback shows selection
     * either by object class or attribute=value, or by a raw filter passed with -f.
     */
    public static String listAllResourcesHelp(Locale locale)
    {
        String listAllResourcesHelp;
        try
        {
            listAllResourcesHelp = getHelpMessage(locale, "listAllResourcesHelp");
        }
        catch(Exception e)
        {
            listAllResourcesHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  listAllResources() displays all the resources which belong to the"+
                "\n  object class name as specified."+
                "\n  Correct usage of listAllResources method is as shown below:\n"+
                "\n   wcmd ssm listAllResources -oc <objClass_name> "+
                    "| <attribute_name>=<attribute_value>\n"+
                "\tOR"+
                "\n   wcmd ssm listAllResources -f <filter>\n";
        }

        return listAllResourcesHelp;
    }


    /**
     * Help for listing chosen attributes, under key listAttributesHelp. The fallback needs at
     * least one attribute name after the object is identified, and more may follow.
     */
    public static String listAttributesHelp(Locale locale)
    {
        String listAttributesHelp;
        try
        {
            listAttributesHelp = getHelpMessage(locale, "listAttributesHelp");
        }
        catch(Exception e)
        {
            listAttributesHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  listAttributes() lists the attributes for a context."+
                "\n  Correct usage of listAttributes method is as shown below:\n"+
                "\n   wcmd ssm listAttributes -c <context> -n <name> <attribute_name> "+
                    "[<attribute_name>]...\n"+
                "\t\tOR"+
                "\n   wcmd ssm listAttributes -p <pathname> <attribute_name> "+
                    "[<attribute_name>]...\n"
                    ;
        }

        return listAttributesHelp;
    }


    /**
     * Help for listing immediate children of a context, under key listChildrenHelp.
     */
    public static String listChildrenHelp(Locale locale)
    {
        String listChildrenHelp;
        try
        {
            listChildrenHelp = getHelpMessage(locale, "listChildrenHelp");
        }
        catch(Exception e)
        {
            listChildrenHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  listChildren() lists immediate Children of the context."+
                "\n  Correct usage of listChildren method is as shown below:\n"+
                "\n   wcmd ssm listChildren -c <context> -sc <subcontext>\n"+
                "\t\tOR"+
                "\n   wcmd ssm listChildren -p <pathname>\n"
                ;
        }

        return listChildrenHelp;
    }


    /**
     * Help for changing attribute values, under key modifyAttributesHelp. The fallback requires an
     * -op operation, which is one of add, remove or replace, and at least one attribute=value pair
     * after the object is identified.
     */
    public static String modifyAttributesHelp(Locale locale)
    {
        String modifyAttributesHelp;
        try
        {
            modifyAttributesHelp = getHelpMessage(locale, "modifyAttributesHelp");
        }
        catch(Exception e)
        {
            modifyAttributesHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  modifyAttributes() modifies the attribute values for an object."+
                "\n  Correct usage of modifyAttributes method is as shown below:\n"+
                "\n   wcmd ssm modifyAttributes -c <context> -n <name> -op <operation> "+
                    "<attribute_name>=<attribute_value> [<attribute_name>=<attribute_value>]...\n"+
                "\t\tOR"+
                "\n   wcmd ssm modifyAttributes -p <pathname> -op <operation> "+
                    "<attribute_name>=<attribute_value> "+
                    "[<attribute_name>=<attribute_value>]"+
                "\n  The operations allowed are: add, remove, & replace\n"
                ;
        }

        return modifyAttributesHelp;
    }

    /**
     * Help for renaming an instance, under key renameInstanceHelp. The fallback takes the context
     * plus -oldname and -newname and has no path-name form.
     */
    public static String renameInstanceHelp(Locale locale)
    {

        String renameInstanceHelp;
        try
        {
            renameInstanceHelp = getHelpMessage(locale, "renameInstanceHelp");
        }
        catch(Exception e)
        {
            renameInstanceHelp = "\nException:"+e.getLocalizedMessage()+
                "\n  renameInstance() renames an Instance."+
                "\n  Correct usage of renameInstance method is as shown below:\n"+
                "\n   wcmd ssm renameInstance -c <context> -oldname <old name>"+
                "\n                                        -newname <new name being assigned>\n";
        }

        return renameInstanceHelp;
    }


    /**
     * Top-level usage text for the ssm command, under key ssmHelp. The fallback names only the
     * list subcommand as the way to discover the others.
     */
    public static String ssmHelp(Locale locale)
    {
        // The empty starting value is always replaced, by the bundle text or by the fallback,
        // before the return.
        String help = "";
        try
        {
           help = getHelpMessage(locale, "ssmHelp");

        }
        catch(Exception e)
        {
                 help = "\nException:"+e.getLocalizedMessage()
                    +"\nSecurity Facade(SecurityServiceManager) Usage:"
                    +"\n wcmd ssm <command>"
                    +"\n commands:"
                    +"\n  list - to display all available commands\n";
        }
        return help;
    }


    /**
     * Subcommand list for ssm, under key ssmList. The fallback names three subcommands: list, help
     * and importxml.
     */
    public static String ssmList(Locale locale)
    {
        String list = "";
        try
        {
            list = getHelpMessage(locale, "ssmList");
        }
        catch(Exception e)
        {
                 list = "\nException:"+e.getLocalizedMessage()
                    +"\nSecurity Facade(SecurityServiceManager) Command list:"
                    +"\n wcmd ssm <command>"
                    +"\n commands:"
                        +"\n  list - to display all available commands"
                        +"\n  help - to display the details of available commands"
                    +"\n  importxml - to import security definitions from xml file\n";
        }
        return list;
    }

    /**
     * Full reference for every registry command with examples, under key tmdHelp. It is the only
     * method here whose catch also prints the stack trace.
     */
    public static String tmdHelp(Locale locale)
    {
        String help = "";
        try
        {
           help = getHelpMessage(locale, "tmdHelp");
        }
        catch(Exception e)
        {
            // The trace goes to standard error only; the returned string still carries just the
            // localized message.
            e.printStackTrace();
                 // Fallback synopsis: braces group alternatives separated by a bar, and square
                 // brackets mark optional parts. The examples create nested subcontexts one level
                 // at a time: the first passes an empty -c for the top level, and each later -c
                 // names the path built by the line before. A Person instance is then created in
                 // the innermost subcontext and queried.
                 help =
                    "\nException:"+e.getLocalizedMessage()+"\n"
                    +"    crtInstance     {-c <context> -n <name> | -p <pathname>} -oc <objClass_name> [<attribute_name>=<attribute_value>]...\n"
                    +"    delInstance     {-c <context> -n <name> | -p <pathname>} \n"
                    +"    delAllFrom      {-c <context> -sc <subcontext> | -p <pathname>} \n"
                    +"    delSubcontext   {-c <context> -sc <subcontext> \n"
                    +"    crtSubcontext     -c <context> -sc <subcontext> \n"
                    +"    modifyAttributes {-c <context> -n <name> | -p <pathname>} -op <add|remove|replace> <attribute_name>=<attribute_value> [<attribute_name>=<attribute_value>]... \n"
                    +"    renameInstance   -c <context> -oldname <oldname> -newname <newname> \n"
                    +"    listChildren      {-c <context> -sc <subcontext> | -p <pathname>} \n"
                    +"    listAllChildren   {-c <context> -sc <subcontext> | -p <pathname>} \n"
                    +"    listAllAttributes {-c <context> -n <name> | -p <pathname>} \n"
                    +"    listAttributes    {-c <context> -n <name> | -p <pathname>} <attribute_name> [<attribute_name>]... \n"
                        +"    listAllResources -oc <objClass_name>\n"
                        +"    dump [-p <pathname>]\n\n"
                        +"    test  ...calls each method for a quick test \n"
                    +"    help  ...display this help message\n\n"
                    +"    Note: For multivalue attributes attr=value pair should be listed for each value\n\n"
                        +"    examples:\n"
                        +"      crtSubcontext -c \"\" -sc Acme\n"
                        +"      crtSubcontext -c Acme -sc RTP \n"
                        +"      crtSubcontext -c Acme/RTP -sc Bldg502 \n"       
                        +"      crtInstance -c Acme/RTP/Bldg502 -n \"John Doe\""
                        +" -oc Person givenName=John sn=Doe employeeNumber=111-2222 employeeType=regular\n"       
                        +"      listAllResources -oc application\n"
                        +"      listAllResources -f (objectClass=application)\n"       
                        +"      listAllResources -oc Person description=\"part time employee\"\n"       
                        +"      listAllAttributes -c Acme/RTP/Bldg502 -n \"John Doe\"\n"       
                        +"      listAttributes -c Acme/RTP/Bldg502 -n \"John Doe\" sn givenName\n"
                    ;
        }
        return help;
    }


    /**
     * Short summary with one line per registry command, under key tmdList. The fallback also
     * explains that help for a single command comes from -help, -usage or -? placed after the
     * command name, with crtInstance as the worked example.
     */
    public static String tmdList(Locale locale)
    {
             String list;
             try
             {
                list = getHelpMessage(locale, "tmdList");
             }
             catch(Exception e)
             {
                 list =
                    "\nException:"+e.getLocalizedMessage()+"\n"
                    +"\tcrtInstance - create a resource instance\n"
                    +"\tdelInstance - delete a resource instance\n"
                    +"\tdelAllFrom  - delete all resource instances\n"
                    +"\tcrtSubcontext - create a sub-context\n"
                    +"\tdelSubcontext - delete a sub-context\n"
                    +"\tmodifyAttributes - modiy attributes of a resource instance\n"
                    +"\trenameInstance - rename a resource\n"
                    +"\tlistChildren - list immediate children of an OU\n"
                    +"\tlistAllChildren - list all children of an OU\n"
                    +"\tlistAllAttributes - list all attributes of a resource instance\n"
                    +"\tlistAttributes - list selected atributes of a resource instance\n"
                    +"\tlistAllResources - list all resources based on a filter\n"
                    +"\tdump - dump the data in security registry\n"
                    +"\n For a complete list of usage of these commands, please use the\n"
                    +"    'usage' or 'help' option along with the tmd bundlename\n"
                    +"    For help on specific commands, use either the \n\t'-help', \n\t'-usage' or "
                    +" \n\t'-?'\n"
                    +"    options after the name of the command that you need help with. \n"
                    +"    For example, to get help using the crtInstance command, type in:\n"
                    +"\n\twcmd ssm crtInstance -help     or\n"
                    +"\n\twcmd ssm crtInstance -usage    or\n"
                    +"\n\twcmd ssm crtInstance -?\n\n";
             }
             return list;

       }

}
