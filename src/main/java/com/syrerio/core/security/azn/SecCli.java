package com.syrerio.core.security.azn;

import com.syrerio.core.cli.ICliBundle;

import java.util.Locale;

import javax.naming.Name;

/**
 * Security command-line interface bundle. 
 */
public class SecCli extends AcnCli implements ICliBundle {
  /** Component identification. */
  private static final String COPYRIGHT = 
    ("\nLicensed Materials - Property of Example Corp.\n" +
     "\n5698-TKS\n" +
     "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
     "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
     "\nrestricted by GSA ADP Schedule Contract with Example Corp.\n");

  /** Source file identification. */
  private static final String sClassRevision =
    "$Revision: @(#)45 1.1 sec/src/com/syrerio/core/security/azn/SecCli.java, mm_sec, tks_1.1.0 00/12/11 21:15:35 $";

  /**
   * Help text for the principals command. Its add and del forms take one or more principal names.
   */
  static String  principalsHelp = 
      "\tprincipals <add|del> <principal_name> [<principal_name>]... " +
      "- to add/remove specific principals for " +
      "    authorization checks. Applicable only when AZN_CHECK_FOR_PRINCIPALS is true.\n";
      
  static String getstatusHelp =  
      "\tgetstatus - get the status of authorization engine.\n";
 
  /**
   * Help text for the set command, listing each flag with its default. Changes made through this
   * command are not persistent.
   */
  static String setHelp = 
                "\tset <flag> {true|false} - to enable/disable authorization/install/data/def APIs.\n"+
                "\t  Where, flag is one of following:\n"+
                "\t    DEBUG - to turn debug on/off(default:false)\n"+
                "\t    USE_FAKE_AZN - set it to true to check azn apis with following flags(default:true)\n"+
                "\t    USE_FAKE_RETURN_VALUE - set to true to customize return value(default:false)\n"+
                "\t    FAKE_RETURN_VALUE - set to expected return value from AZN APIs\n"+
                "\t       Used only when USE_FAKE_RETURN_VALUE is true(default:true)\n"+
                "\t    AZN_CHECK_FOR_PRINCIPALS - enable/disable azn APIs for specific principals(default:false)\n"+
                "\t    AZN_CHECK_FOR_ALL - enable/disable azn APIs for all principals(default:false)\n"+
                "\t    USE_SECURITY_DATA_API - enable/disable security data APIs(default:true)\n"+
                "\t    USE_SECURITY_DEF_API - enable/disable security definition APIs(default:true)\n"+
                "\t    USE_SECURITY_INSTALL_API - enable/disable security install APIs(default:true)\n"+             
                "    NOTE: Modifications made to these flags through this cli are not persistent.\n"+
                "          To persist the values use \"wcmd cfg put ...\"\n\n";

  /**
   * Built once when the class loads, from the three help strings above. It puts a blank line
   * between each piece, so a later change to those strings does not reach it.
   */
  static String secHelp = new StringBuffer(principalsHelp).append("\n").append(getstatusHelp).append("\n").append(setHelp).toString();
  /**
   * One-line summary of the same three commands that secHelp spells out in full.
   */
  static String secList = "\tprincipals - to add/remove principals for azn checks\n"+
                           "\tgetstatus  - get the status of azn engine\n"+
                           "\tset - setting azn flags\n";
                  
  private static String isAuthHelp =
   " isAuth -a accessRight -p|-d pathname|doid\n";  
  private static String isAuthBulkHelp =
   " isAuthBulk -a accessRight {-p|-d pathname|doid}\n";
  private static String getAllowedARHelp =
   " getAllowedAR -p|-d pathname|doid -a right1,right2,...\n";

  private static String callSSMaddResourceHelp = 
      " callSSMaddResource -c context -n name -oc objclass attr1=value1 ...\n";
  
  private static String callSSMgetResAttributesHelp =
      " callSSMgetResAttributes -p pathname | -d doid attr1 attr2 ...\n";
    
  /**
   * Usage text for the test commands. It is fixed at class load, in the order isAuth, isAuthBulk,
   * getAllowedAR, then the two callSSM commands.
   */
  private static String myusg = 
    new String(isAuthHelp+isAuthBulkHelp+getAllowedARHelp+callSSMaddResourceHelp+callSSMgetResAttributesHelp);
  
  /**
   * Construct an instance of SecCli.
   */
  public SecCli() {
  }

  /**
   * Returns 1 without reading args or writing to any stream.
   */
  public int callSSMaddResource(java.util.Locale locale, String[] args,
		 java.io.Reader in, java.io.Writer out, java.io.Writer err)
                 throws java.lang.Exception 
  {
    return 1;
  }
  
    /**
     * Returns 1 without reading args or writing to any stream.
     */
    public int callSSMgetResAttributes(java.util.Locale locale, String[] args,
  		 java.io.Reader in, java.io.Writer out, java.io.Writer err)
                   throws java.lang.Exception 
    {
      return 1;
    }

  /**
   * Static list text. The empty string is returned for every locale.
   */
  protected static String list(Locale locale){
    return "";
  }

  protected static String help(Locale locale) {
    return "";
  }

  public static String myhelp() {
     return "";
  }

  /**
   * Returns 0 and writes nothing to out or err.
   */
  public int list(java.util.Locale locale, java.lang.String[] args, 
             java.io.Reader in, java.io.Writer out, java.io.Writer err) 
             throws java.lang.Exception {
    return 0;
  }
  
  public int help(java.util.Locale locale, java.lang.String[] args, 
             java.io.Reader in, java.io.Writer out, java.io.Writer err) 
             throws java.lang.Exception {
    return 0;
  }

  public int myhelp(java.util.Locale locale, java.lang.String[] args, 
             java.io.Reader in, java.io.Writer out, java.io.Writer err) 
             throws java.lang.Exception {
    return 0;
  }

  /**
   * @param locale the locale
   * @param args   the command line arguments as a String array
   * @param in     the input stream
   * @param out    the output stream
   * @param err    the error stream
   * @return rc the value of the return code after running this command
   * @exception Exception to be thrown if an error occurs
   */
  public int isAuth(java.util.Locale locale, java.lang.String[] args, 
             java.io.Reader in, java.io.Writer out, java.io.Writer err) 
             throws java.lang.Exception {
    // Returns 1 and does no authorization check on args.
    return 1;
  }
  
  /**
   * @param locale the locale
   * @param args   the command line arguments as a String array
   * @param in     the input stream
   * @param out    the output stream
   * @param err    the error stream
   * @return rc the value of the return code after running this command
   * @exception Exception to be thrown if an error occurs
   */
  public int isAuthBulk(java.util.Locale locale, java.lang.String[] args, 
             java.io.Reader in, java.io.Writer out, java.io.Writer err) 
             throws java.lang.Exception {
    return 1;
  }
  
  
  /**
   * @param locale the locale
   * @param args   the command line arguments as a String array
   * @param in     the input stream
   * @param out    the output stream
   * @param err    the error stream
   * @return rc the value of the return code after running this command
   * @exception Exception to be thrown if an error occurs
   */
  public int getAllowedAR(java.util.Locale locale, java.lang.String[] args, 
             java.io.Reader in, java.io.Writer out, java.io.Writer err) 
             throws java.lang.Exception {
    return 1;
  }
  

  /**
   * Returns 1 and writes no status to out.
   */
  public int getstatus(java.util.Locale locale, java.lang.String[] args, 
                       java.io.Reader in, java.io.Writer out, java.io.Writer err) 
                       throws java.lang.Exception {
    return 1;
  }

  public int principals(java.util.Locale locale, java.lang.String[] args, 
                        java.io.Reader in, java.io.Writer out, java.io.Writer err) 
                        throws java.lang.Exception {
    return 1;
  }
  
  public int set(java.util.Locale locale, java.lang.String[] args, 
                 java.io.Reader in, java.io.Writer out, java.io.Writer err) 
                 throws java.lang.Exception {
      return 1;
  }

  /**
   * Flushes right after writing, so the help text shows up even if the caller never closes the
   * writer.
   */
  private void printHelp(java.io.Writer out, String help) throws java.lang.Exception {
    out.write(help);
    out.flush();
    return;
  }
 
  
  /**
   * Joins a context and a name into one path string. When one side is null the other side's
   * toString() is returned alone, and when both are null the result is null.
   */
  protected String getPathName (Name context, Name name){
    if(context==null) {
      if(name!=null)
        return name.toString();
      else return null;
    }
    if(name==null)
      return context.toString();

    // An empty context with a name of "root" in any letter case gives the empty context itself. So
    // "root" at the top level maps to "" and never to "root".
    if(context.toString().equals("") && name.toString().equalsIgnoreCase("root"))
      return context.toString();
       
    // An empty context or "/" already ends the prefix, so no separator is added. For example,
    // context "/" and name "apps" give "/apps", not "//apps".
    if(context.toString().equals("") || context.toString().equals("/"))
      return context.toString()+name.toString();

    // In every other case a single "/" joins the two parts. For example, context "/sec" and name
    // "roles" give "/sec/roles".
    return context.toString()+"/"+name.toString();  
  }
}
