package com.syrerio.core.component.policy;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.util.GetOpt;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.CodeSource;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Command bundle for the policy commands. Each public command takes locale, arguments, reader and
 * two writers and returns a status code: 0 on success, 1 for missing or bad input, 4 when the net
 * policy call failed. The access manager, policy or net policy not being found is reported by
 * throwing rather than by a status code.
 */
public class NetPolicyCli implements ICliBundle
{
  private static final String COPYRIGHT = 
      "\n" +
      "Licensed Materials - Property of Example Vendor\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" + 
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
      "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

  private static final String sClassRevision = 
      "$Revision: @(#)44 1.1 orb/src/com/syrerio/core/component/policy/NetPolicyCli.java, mm_comp, tks_1.1.0 00/12/11 18:24:31 $";

  /** Command summaries printed by list, help and usage. */
  private static String[] commands =
  {
    "list             - List available commands",
    "help             - List available commands",
    "usage            - List available commands",
    "listPerm         - List the permissions for a codebase",
    "listPerms        - List all the permissions for all codebases on local orb",
    "addPerm          - Add a permission to a codebase",
    "removePerm       - Remove a permission of a codebase",
    "removeCodeBase   - Remove codebase and all of it's permissions",
    "refresh          - Currently not supported",
  };

  /**
   * Add a permission to a code-base.
   * <p>
   * Options: -u code-base URL, -s code-base signers, -p permission class,
   * -t permission target, -a permission actions.
   * <p>
   * @param out destination for responses
   * @param err destination for stack traces of failures
   * @return 0 on success, 1 when no arguments were given, 4 when adding failed
   * @exception java.lang.Exception if the access manager, policy or net policy is not found
   */
  public int addPerm( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {
    int rv = 0;
    String usage = "Usage: wcmd policy addPerm -u <url> -p <permClass> -s "
        + "<codebase-signers> -t <target> -a <actions> \n\n"
        + "Example: wcmd policy addPerm -u "
        + "http://depot.example/Test.jar -p "
        + "java.io.FilePermission -t \"ALL FILES\" -a read,write \n";
    String msg = "\n";

    if (args.length == 0)
    {
      rv = 1;
      msg += usage;
      out.write(msg);
      out.flush();
      return rv;
    }
    IAccessManager accMgr = getAccessManager(out);
    if (accMgr == null)
    {
      throw new Exception("IAccessManager not found");
    }

    // The policy is looked up under the component name "cm" with a null version, the same name
    // getComponentManager uses, and the result is cast to IPolicy. If that component does not
    // implement IPolicy the cast throws ClassCastException out of the command.
    IPolicy ipolicy = (IPolicy)getComponent("cm", null, out);
    if (ipolicy == null)
    {
      throw new Exception("IPolicy not found");
    }

    INetPolicy inetPolicy = ipolicy.getNetPolicy();
    if (inetPolicy == null)
    {
      throw new Exception("INetPolicy not found");
    }

    // parseArgs flags bad input under the key "BAD_ARG"; the command then stops with that status.
    // Any option that was never given arrives as null.
    Hashtable params = parseArgs(args, usage, out);
    if (params.containsKey("BAD_ARG"))
    {
      return ((Integer)params.get("BAD_ARG")).intValue();
    }

    String codeBase = (String)params.get("u");

    String codeBaseSigners = (String)params.get("s");

    String permClass = (String)params.get("p");

    String target = null;
    if (params.get("t") != null)
    {
      target = (String)params.get("t");
    }

    String actions = null;
    actions = (String)params.get("a");

    try
    {
      // Unlike removePerm, a missing -u is not checked here; the null code-base is passed through
      // to the net policy.
      inetPolicy.addPermission(codeBase, codeBaseSigners, permClass, target,
          actions);

    }
    catch (Exception e)
    {

      msg += "addPerm is failed for parameters: codeBase= " +
          codeBase +
          ", codeBaseSigner = " + codeBaseSigners +
          ", permClass= " + permClass +
          ", target= " + target +
          ", actions= " + actions;
      rv = 4;

      // The PrintWriter wrapping err is not flushed itself; err.flush() further down only pushes
      // what already reached err.
      e.printStackTrace(new PrintWriter(err));

    }
    out.write(msg);
    out.flush();
    err.flush();
    return rv;
  }

  /**
   * Print the code-base statistics reported by the net policy.
   * <p>
   * @param out destination for responses
   * @param err destination for stack traces of failures
   * @return 0 on success, 4 when the statistics could not be retrieved
   * @exception java.lang.Exception if the access manager, policy or net policy is not found
   */
  public int codeBaseStats( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {
    String msg = "\n";
    int rv = 0;
    IAccessManager accMgr = getAccessManager(out);
    if (accMgr == null)
    {
      throw new Exception("IAccessManager not found");
    }

    IPolicy ipolicy = (IPolicy)getComponent("cm", null, out);
    if (ipolicy == null)
    {
      throw new Exception("IPolicy not found");
    }

    INetPolicy inetPolicy = ipolicy.getNetPolicy();
    if (inetPolicy == null)
    {
      throw new Exception("INetPolicy not found");
    }
    try
    {
      msg += inetPolicy.getCodeBaseStats();
    }
    catch (Exception e)
    {
      rv = 4;
      msg += "codeBaseStats method failed\n ";
      e.printStackTrace(new PrintWriter(err));
    }

    out.write(msg + "\n\n");
    out.flush();
    err.flush();
    return rv;
  }

  /**
   * Looks up the access manager in the directory. Returns null both when the lookup returns
   * nothing and when it throws; the message is written to out in both cases but flushed only in
   * the throwing case.
   */
  protected IAccessManager getAccessManager(Writer out)
      throws Exception
  {
    String msg = "";
    IAccessManager accMgr = null;
    try
    {
      accMgr = (IAccessManager)com.syrerio.core.directory.Directory.lookup(
          "AccessManager");
      if (accMgr == null)
      {
        msg += "AccessManager not found.\n";
        out.write(msg);
      }
    }
    catch (Exception e)
    {
      msg += e.toString();
      out.write(msg);
      out.flush();
    }
    return accMgr;
  }

  /**
   * Fetches a component by name and version through the access manager. Any exception, including
   * one from a null access manager, is swallowed, so a null result is the only failure signal, and
   * out then gets a "not found" line.
   */
  protected IComponent getComponent( String name,
      String version,
      Writer out )
      throws Exception
  {
    IComponent comp = null;
    String msg = "";
    try
    {
      IAccessManager accMgr = getAccessManager(out);
      // getAccessManager is called again here, so every command that checked it before calling
      // this method makes the directory lookup twice.
      comp = (IComponent)accMgr.getComponent(name, version);
    }
    catch (Exception e)
    {}
    if (comp == null)
    {
      msg += "Component " +
          name + " version " + version + " not found\n";
      out.write(msg);
    }
    return comp;

  }

  /**
   * Returns the "cm" component as an IComponentManager, or null when the access manager is missing
   * or the lookup throws. Only the throwing case writes a message.
   */
  protected IComponentManager getComponentManager(
      Writer out ) throws Exception
  {
    try
    {
      IAccessManager am = getAccessManager(out);
      if (am != null)
      {
        return (IComponentManager)am.getComponent("cm", null);
      }
    }
    catch (Exception e)
    {
      String msg = "ComponentManager not found\n" +
          e.toString();
      out.write(msg);
      out.flush();
    }
    return null;
  }

  /**
   * Print the JVM security information reported by the net policy.
   * <p>
   * @param out destination for responses
   * @param err destination for stack traces of failures
   * @return 0 on success, 4 when the information could not be retrieved
   * @exception java.lang.Exception if the access manager, policy or net policy is not found
   */
  public int getJVMSecInfo( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {
    String msg = "\n";
    int rv = 0;
    IAccessManager accMgr = getAccessManager(out);
    if (accMgr == null)
    {
      throw new Exception("IAccessManager not found");
    }

    IPolicy ipolicy = (IPolicy)getComponent("cm", null, out);
    if (ipolicy == null)
    {
      throw new Exception("IPolicy not found");
    }

    INetPolicy inetPolicy = ipolicy.getNetPolicy();
    if (inetPolicy == null)
    {
      throw new Exception("INetPolicy not found");
    }
    try
    {
      msg += inetPolicy.getJVMSecInfo();
    }
    catch (Exception e)
    {
      rv = 4;
      msg += "getJVMSecInfo method failed\n ";
      e.printStackTrace(new PrintWriter(err));
    }
    out.write(msg);
    out.flush();
    err.flush();
    return rv;

  }


  public int help( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {
    return list(locale, args, in, out, err);
  }
  /**
   * List available commands
   * <p>
   * @param out destination for responses
   * @return 0 on success, 4 when building the list failed
   * @exception java.lang.Exception if writing the response fails
   */
  public int list( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {
    int rv = 0;
    String msg = "";
    try
    {
      // Building the list only concatenates fixed strings, so the catch branch and status 4 are
      // not expected in practice.
      for (int i = 0; i < commands.length; i++)
      {
        msg += commands[i].concat("\n");
      }
    }
    catch (Exception e)
    {
      msg += "Error in method list\n" + e.toString();
      rv = 4;
    }
    out.write(msg);
    out.flush();
    return rv;
  }

  /**
   * List the permissions associated with a code-base
   * <p>
   * The first argument is the code-base URL.
   * <p>
   * @param out destination for responses
   * @param err destination for stack traces of failures
   * @return 0 on success, 1 when no code-base was given, 4 when listing failed
   * @exception java.lang.Exception if the access manager, policy or net policy is not found
   */
  public int listPerm( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {
    String msg = "\n";

    if (args.length == 0)
    {
      msg += "Usage: wcmd policy listPerm <codeBase>";
      out.write(msg);
      out.flush();
      return 1;
    }

    int rv = 0;

    IAccessManager accMgr = getAccessManager(out);
    if (accMgr == null)
    {
      throw new Exception("IAccessManager not found");
    }

    IPolicy ipolicy = (IPolicy)getComponent("cm", null, out);
    if (ipolicy == null)
    {
      throw new Exception("IPolicy not found");
    }

    INetPolicy inetPolicy = ipolicy.getNetPolicy();
    if (inetPolicy == null)
    {
      throw new Exception("INetPolicy not found");
    }
    try
    {
      // The table maps each CodeSource to its PolicyPermissionCollection; the casts in the loop
      // below depend on that. An empty table prints no code-bases and still returns 0.
      Hashtable p = inetPolicy.getPermissions(args[0]);

      java.util.Enumeration codeSources = p.keys();
      CodeSource codeSource = null;
      PolicyPermissionCollection permissions = null;
      Permission permission = null;
      Certificate[] certs = null;
      Certificate cert = null;

      while (codeSources.hasMoreElements())
      {
        codeSource = (CodeSource)codeSources.nextElement();
        // getLocation() can be null for a CodeSource, which would throw here; that lands in the
        // catch, so the command returns 4 with whatever text was built so far.
        msg += "\n\nCode Base: " + codeSource.getLocation().toString();
        certs = codeSource.getCertificates();
        // Unsigned code-bases may have a null certificate array, hence the null check before
        // printing certificates.
        if (certs != null && certs.length > 0)
        {
          for (int i = 0; i < certs.length; i++)
          {
            msg += "\nCertificate: " + certs[i].toString();
          }
        }
        permissions = (PolicyPermissionCollection)p.get(codeSource);
        java.util.Enumeration e2 = permissions.elements();
        while (e2.hasMoreElements())
        {
          permission = (Permission)e2.nextElement();
          msg += "\n   -Permission: " + permission.toString();
        }
      }

    }

    catch (Exception e)
    {

      rv = 4;

      msg += "listPerm is failed for codeBase = " +
          args[0];

      e.printStackTrace(new PrintWriter(err));

    }

    out.write(msg + "\n");
    out.flush();
    err.flush();
    return rv;
  }

  /**
   * List all permissions for all code-bases 
   * <p>
   * @param out destination for responses
   * @param err destination for stack traces of failures
   * @return 0 on success, 4 when listing failed
   * @exception java.lang.Exception if the access manager, policy or net policy is not found
   */
  public int listPerms( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {
    int rv = 0;
    String msg = "\n";

    IAccessManager accMgr = getAccessManager(out);
    if (accMgr == null)
    {
      throw new Exception("IAccessManager not found");
    }

    IPolicy ipolicy = (IPolicy)getComponent("cm", null, out);
    if (ipolicy == null)
    {
      throw new Exception("IPolicy not found");
    }

    INetPolicy inetPolicy = ipolicy.getNetPolicy();
    if (inetPolicy == null)
    {
      throw new Exception("INetPolicy not found");
    }

    try
    {
      Hashtable p = inetPolicy.getPermissions();

      java.util.Enumeration codeSources = p.keys();

      CodeSource codeSource = null;
      PolicyPermissionCollection permissions = null;
      Permission permission = null;
      Certificate[] certs = null;
      Certificate cert = null;

      while (codeSources.hasMoreElements())
      {
        codeSource = (CodeSource)codeSources.nextElement();
        msg += "\n\nCode Base: " + codeSource.getLocation().toString();
        certs = codeSource.getCertificates();
        if (certs != null && certs.length > 0)
        {
          for (int i = 0; i < certs.length; i++)
          {
            msg += "\nCertificate: " + certs[i].toString();
          }
        }
        permissions = (PolicyPermissionCollection)p.get(codeSource);
        java.util.Enumeration e2 = permissions.elements();
        while (e2.hasMoreElements())
        {
          permission = (Permission)e2.nextElement();
          msg += "\n   -Permission: " + permission.toString();
        }
      }

    }

    catch (Exception e)
    {
      rv = 4;
      msg += "listPerms failed\n ";
      e.printStackTrace(new PrintWriter(err));

    }
    out.write(msg + "\n\n");
    out.flush();
    err.flush();
    return rv;
  }

  /**
   * Parses -u, -t, -s, -p and -a, each requiring a non-blank argument and allowed only once.
   * Returns a table keyed by the single option letter. On bad input it also holds "BAD_ARG": 1 for
   * a rejected option, with the usage appended to the message, or 4 when parsing threw. No
   * arguments gives an empty table and writes nothing.
   */
  private Hashtable parseArgs(String[] args, String usage, Writer out)
      throws Exception
  {
    Hashtable inputs = new Hashtable();
    boolean badInput = false;
    String msg = "\n";

    try
    {
      if (args.length == 0)
      {
        return inputs;
      }

      // In the option string "z" has no colon, so -z is accepted by GetOpt as a flag but still
      // reaches the default branch below and is reported as invalid.
      GetOpt options = new GetOpt(args, "u:t:s:p:a:z");

      int ch = 0;

      // The loop stops after the first rejected option, so only one "invalid" line is reported
      // even if several options are wrong.
      while ((ch = options.getopt()) != -1 && (!badInput))
      {
        // Turns the option character into a one-character key, for example 'u' becomes "u". This
        // relies on the option letters being ASCII, since only the low byte is kept.
        Integer i = new Integer(ch);
        byte[] b =
        {
          i.byteValue()
        };
        String str = new String(b);
        switch (ch)
        {
          case 'a' :
          case 'p' :
          case 's' :
          case 'u' :
          case 't' :
            // A repeated option such as "-u a -u b" is rejected rather than overwritten, so each
            // key holds exactly one value.
            if (inputs.containsKey(str) ||
                options.optArgGet() == null ||
                options.optArgGet().trim().equals(""))
            {
              msg += "invalid -" + str + " " +
                  options.optArgGet() + "\n";
              badInput = true;
              break;
            }
            inputs.put(str, options.optArgGet());
            break;

            // add other options here if desired
          default :
            msg += "invalid -" + str + " " +
                options.optArgGet() + "\n";
            badInput = true;
            break;
        }
      }
    }
    catch (java.lang.Exception e)
    {
      msg += e.getMessage() + "\n";
      badInput = true;
      inputs.put("BAD_ARG", new Integer(4));
    }

    // A status of 4 set by the catch block is kept; the usage text is appended only for rejected
    // options, not for parse exceptions.
    if (badInput && (!inputs.containsKey("BAD_ARG")))
    {
      inputs.put("BAD_ARG", new Integer(1));
      msg += usage;
    }
    out.write(msg);
    out.flush();
    return inputs;
  }


  public int refresh( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {
    throw new Exception ("Currently not suported\n");

  }
  /**
   * Remove a code-base together with all of its permissions.
   * <p>
   * Options: -u code-base URL, -s code-base signers.
   * <p>
   * @param out destination for responses
   * @param err destination for stack traces of failures
   * @return 0 on success, 1 when no arguments or no code-base were given, 4 when removal failed
   * @exception java.lang.Exception if the access manager, policy or net policy is not found
   */

  public int removeCodeBase( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {

    int rv = 0;
    // This usage line starts with "wcmd comp" while the other commands' usage starts with "wcmd
    // policy".
    String usage = "wcmd comp removeCodeBase -u <codebase> -s <code-base-signers>";
    String msg = "\n";
    if (args.length == 0)
    {
      msg += usage;
      rv = 1;
      out.write(msg);
      out.flush();
      return rv;
    }

    IAccessManager accMgr = getAccessManager(out);
    if (accMgr == null)
    {
      throw new Exception("IAccessManager not found");
    }

    IPolicy ipolicy = (IPolicy)getComponent("cm", null, out);
    if (ipolicy == null)
    {
      throw new Exception("IPolicy not found");
    }

    INetPolicy inetPolicy = ipolicy.getNetPolicy();
    if (inetPolicy == null)
    {
      throw new Exception("INetPolicy not found");
    }

    Hashtable params = parseArgs(args, usage, out);

    String codeBase = (String)params.get("u");

    String codeBaseSigners = (String)params.get("s");

    if (params.containsKey("BAD_ARG"))
    {
      return ((Integer)params.get("BAD_ARG")).intValue();
    }

    // A code-base is required, but the signers may be null and are passed through as they are.
    if (
        (codeBase == null))
    {
      msg += usage;
      rv = 1;
      out.write(msg);
      out.flush();
      return rv;
    }

    // Now starts the actual work
    try
    {

      inetPolicy.removeCodeBase(codeBase, codeBaseSigners);

    }
    catch (Exception e)
    {
      String _command =
          "removeCodeBase is failed for parameters: codeBase= " +
          codeBase +
          ", codeBaseSigner = " + codeBaseSigners;
      rv = 4;
      msg += _command;
      e.printStackTrace(new PrintWriter(err));

    }
    out.write(msg);
    out.flush();
    err.flush();
    return rv;
  }

  /**
   * Remove a permission from a code-base
   * <p>
   * Options: -u code-base URL, -s code-base signers, -p permission class,
   * -t permission target, -a permission actions.
   * <p>
   * @param out destination for responses
   * @param err destination for stack traces of failures
   * @return 0 on success, 1 when no arguments or no code-base were given, 4 when removal failed
   * @exception java.lang.Exception if the access manager, policy or net policy is not found
   */
  public int removePerm( final java.util.Locale locale,
      final String[] args,
      final java.io.Reader in,
      final java.io.Writer out,
      final java.io.Writer err )
      throws java.lang.Exception
  {
    int rv = 0;
    String usage = "Usage: wcmd policy removePerm -u <url> -p <permClass> -s "
        + "<codebase-signers> -t <target> -a <actions> \n\n"
        + "Example: wcmd policy removePerm -u http://depot.example"
        + "/Test.jar -p java.io.FilePermission -t \"ALL FILES\" -a read,"
        + "write \n";
    String msg = "\n";

    if (args.length == 0)
    {
      rv = 1;
      msg += usage;
      out.write(msg);
      out.flush();
      return rv;
    }

    IAccessManager accMgr = getAccessManager(out);
    if (accMgr == null)
    {
      throw new Exception("IAccessManager not found");
    }

    IPolicy ipolicy = (IPolicy)getComponent("cm", null, out);
    if (ipolicy == null)
    {
      throw new Exception("IPolicy not found");
    }

    INetPolicy inetPolicy = ipolicy.getNetPolicy();
    if (inetPolicy == null)
    {
      throw new Exception("INetPolicy not found");
    }

    Hashtable params = parseArgs(args, usage, out);

    String codeBase = (String)params.get("u");

    String codeBaseSigners = (String)params.get("s");

    String permClass = (String)params.get("p");

    String target = null;
    if (params.get("t") != null)
    {
      target = (String)params.get("t");
    }

    String actions = null;
    actions = (String)params.get("a");

    if (params.containsKey("BAD_ARG"))
    {
      return ((Integer)params.get("BAD_ARG")).intValue();
    }

    // Only the code-base is required here; the permission class, target and actions are passed on
    // even when null.
    if (
        (codeBase == null)
        )
    {
      rv = 1;
      msg += "Codebase is null\n" +
          usage;
      out.write(msg);
      out.flush();
      return rv;
    }

    try
    {
      inetPolicy.removePermission(codeBase, codeBaseSigners, permClass, target,
          actions);

    }
    catch (Exception e)
    {
      String _command =
          "removePerm is failed for parameters: codeBase= " +
          codeBase +
          ", codeBaseSigner = " + codeBaseSigners +
          ", permClass= " + permClass +
          ", target= " + target +
          ", actions= " + actions;

      rv = 4;
      msg += _command;
      rv = 4;
      e.printStackTrace(new PrintWriter(err));
    }
    out.write(msg);
    out.flush();
    err.flush();
    return rv;

  }


    /**
     * Alias of list, like help.
     */
    public int usage(Locale locale, String[] args, Reader in, Writer out, Writer err)
      throws Exception
  {
    return list(locale, args, in, out, err);
  }
}
