package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.DirectoryLookup;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.RunAsUtil;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Locale;
import java.util.Vector;

// TKSOrbRecyclerCli:  This class defines the CLI for the TKSOrbRecyclerImpl object.
/**
 * This class defines the CLI that can be used to recycle the orb.
 *
 *@see com.syrerio.core.cli.ICliBundle
 */
public class TKSOrbRecyclerCli implements ICliBundle {
    private static final String COPYRIGHT="\nLicensed Materials - Property of Example Corp\n" +
                                          "\n5698-TKS\n"+
                                          "\nCopyright Example Corp. 2001 All Rights Reserved\n" +
                                          "\nUS Government Users Restricted Rights - " +
                                          "Use, duplication or disclosure\nrestricted" +
                                          " by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)08 1.2 " +
                                                 "orb/src/com/syrerio/core/mmcd/TKSOrbRecyclerCli.java, mm_pnd, tks_1.1.0 " +
                                                 "01/05/08 15:44:40 $";
  
   // Valid Commands
   private static String[] commands = {"list", "getState"};
   //Logger
  ILogger logger = null;

  //Authentication context
  private AuthenticationContext actx = null;

  /**
   * This constructor initializes any required private fields.
   *
   * @exception com.syrerio.core.security.acn.common.AuthenticationException
   *      The authentication context could not be initialized.
   */
  public TKSOrbRecyclerCli() throws AuthenticationException
  {
     // get the logger
     try
     {
          // If the logger cannot be obtained the constructor carries on with logger left null, so
          // every later use of logger is guarded by a null check.
          logger = LogManagerFactory.getMessageLogger("mmcd.TKSOrbRecyclerCli");
     }
     catch (Exception ex)
     {
          ex.printStackTrace();
     }

     // set up the initial authentication context
    actx = new AuthenticationContext();

    try
    {
      // Initialize the authentication context for the recycler principal
      AcnInitializeAction ai = new AcnInitializeAction(actx,
                                   "system/services/principals/TKSOrbRecyclerImpl");
      // Initialization runs as a privileged action, so this class's own permissions apply rather
      // than those of its caller; a failure reaches us wrapped in PrivilegedActionException.
      AccessController.doPrivileged(ai);
    }
    catch (PrivilegedActionException e)
    {
      // The cast assumes the wrapped cause is always an AuthenticationException; any other checked
      // cause would end in a ClassCastException here instead.
      AuthenticationException ae = (AuthenticationException)e.getException();
      throw ae;
    }

    // Log in with the initialized context
    actx.loginNoThread();
}  // constructor()






    /**
     * This method gets the AccessManager.
     *
     * @exception Exception.
    **/
     protected IAccessManager getAccessManager(Writer out) throws Exception
     {
           // The message is written to out here as well as being returned through a null result,
           // so callers should not print a second "not found" line of their own.
           String msg = "";
           IAccessManager accMgr = null;

           try {
                // The lookup runs as the recycler principal held in actx, not as whoever invoked
                // the CLI.
                accMgr = (IAccessManager)
                         RunAsUtil.runAs(new DirectoryLookup("AccessManager"), actx);
                if (accMgr == null)
                {
                    msg += "AccessManager not found.\n";
                    out.write(msg);
                }
           } catch (Exception e) {
                msg += "AccessManager not found\n";
                if (logger!= null)
                  logger.text(4L,
                             this, "getAccessManager", msg + e.toString());
                out.write(msg);
          }
          return accMgr;
  }  // getAccessManager()



  /**
     * This method gets the specified component from the AccessManager.
     * @param name, String version, Writer out
     * @return the component requested by its name and version, or null if no
     *         such component found
     * @exception Exception.
  **/
  protected IComponent getComponent (String name, String version, Writer out)
           throws Exception
  {
           IComponent comp = null;
           String msg = "";

           // A null AccessManager makes the next call throw, and that exception is swallowed on
           // purpose, so the "not found" message below still reaches the user; out may then show
           // both the AccessManager line and the component line.
           try{
               IAccessManager accMgr = getAccessManager(out);
               comp = (IComponent) accMgr.getComponent(name,version);
           }
           catch (Exception e){}

           // Every failure, null result or exception alike, gives a null return plus a message on
           // out; callers only need to test for null.
           if (comp == null)
           {
               msg += "Component "+name+" version "+version+" not found\n";
               out.write(msg);
           }
           return comp;
   } // getComponent()


  /**
     * This method gets the ComponentManager from the AccessManager.
     * @param Writer out
     * @return the ComponentManager or null if no found.
     * @exception Exception.
  **/
  protected IComponentManager getComponentManager (Writer out)
           throws Exception
  {
        // The ComponentManager is looked up under the fixed name "cm" with a null version.
        try{
              IAccessManager am = getAccessManager(out);
              if (am != null)
                return (IComponentManager)am.getComponent ("cm",null);
              else
                return null;
          } catch (Exception e)
          {
                String msg = "ComponentManager not found\n";
                if (logger != null)
                  logger.text(4L,
                             this, "getComponentManager", msg + e.toString());
                out.write(msg);
                return null;
          }
  }  // getComponentManager()


   /** This method returns the name of the recycler.
     *
     * @return   name of TKSOrbRecyclerImpl Impl.
     */
    public String getOrbRecyclerName()
    {

        // This name has to match the name the component was registered under, because every
        // command looks the component up by it.
        return "TKSOrbRecyclerImpl";
    }




/**
     * This method writes the state of the Recycler, or NOT_READY if it
     * has no state.
     *
     *
     * @param locale The Locale object describing the current locale.
     * @param args The array of String objects representing the commanddine arguments.
     * @param in The InputStream object connected to STDIN of the command.
     * @param out The OutputStream object connected to STDOUT of the command.
     * @param err The OutputStream object connected to STDERR of the command.
     *
     * @return The integer exit code of the command, where RC = 0 means success
     *         and RC = 2 means failure.
   */


public int getState(Locale locale, String [] args, Reader in,
			      Writer out, Writer err) throws Exception {

  // A missing component is not an error here: rv stays 0 and only the "not found" text from
  // getComponent is printed.
  int rv = 0;
  String msg = "";

  try {

          try
          {
              IComponent comp = getComponent (getOrbRecyclerName(),null, out);
              if (comp != null )
              {
                 // The state is used directly as an index into statesStr; any value other than -1
                 // must be a valid index, or the catch below reports the exception and returns 2.
                 int state  = ((TKSOrbRecyclerInt) comp).getState();
                 // A state of -1 means the recycler has no state yet and is printed as NOT_READY.
                 if (state != -1)
                     msg = TKSOrbRecyclerInt.statesStr[state];
                 else
                     msg = "NOT_READY";
                 msg += "\n";
              }
          } catch (Exception e)
          {
              msg += e.toString();
              rv = 2;
          }
       } catch (Throwable t) {}


     // Output goes to out even on failure, where it holds the exception text; err is never written
     // to.
     out.write(msg);

     out.flush ();

     return rv;

} // getstate ()


 /**
     * This method returns the basic to help user the command.
     *
     * @param locale The Locale object describing the current locale.
     * @param args The array of String objects representing the commanddine arguments.
     * @param in The InputStream object connected to STDIN of the command.
     * @param out The OutputStream object connected to STDOUT of the command.
     * @param err The OutputStream object connected to STDERR of the command.
     *
     * @return The integer exit code of the command, where RC = 0 means success
     *         and RC = 2 means failure.
 */


 public int help(Locale locale, String [] args, Reader in,
		Writer out, Writer err) throws Exception {

      // Help just prints the command list, the same output as list and usage.
      int rv = list(locale, args, in, out, err);

      return rv;

}    // help ()


 /**
     * This method shows the list of commands.
     *
     *
     * @param locale The Locale object describing the current locale.
     * @param args The array of String objects representing the commanddine arguments.
     * @param in The InputStream object connected to STDIN of the command.
     * @param out The OutputStream object connected to STDOUT of the command.
     * @param err The OutputStream object connected to STDERR of the command.
     *
     * @return The integer exit code of the command, where RC = 0 means success
     *         and RC = 2 means failure.
 */
public int list (Locale locale, String [] args, Reader in,
		 Writer out, Writer err) throws Exception {

    int rv = 0;
    String msg = "";


    try {

        // The command list is built from the static commands array, so a command added to this
        // class shows up here only when its name is added to that array.
        for (int i = 0; i < commands.length; i++)
             msg += commands[i].concat("\n");

    } catch (Exception e) {
            String s = "Error in method list";
            if (logger!= null)
              logger.text(4L,
                         this, "list", s + e.toString());
            rv =  2;
          }

    out.write(msg);

    out.flush ();

    return rv;
}   // list ()

 /**
     * This method restart the recycler.
     *
     *
     * @param locale The Locale object describing the current locale.
     * @param args The array of String objects representing the commanddine arguments.
     * @param in The InputStream object connected to STDIN of the command.
     * @param out The OutputStream object connected to STDOUT of the command.
     * @param err The OutputStream object connected to STDERR of the command.
     *
     * @return The integer exit code of the command, where RC = 0 means success
     *         and RC = 2 means failure.
 */

public int recycle(Locale locale, String [] args, Reader in,
				 Writer out, Writer err) throws Exception {

      int rv = 0;
      String msg = "";

      Vector prerequisites = null;

      try
      {
          try
          {
              // Arguments are ignored; recycle is always called with the fixed flags (true,
              // false).
              IComponent comp = getComponent(getOrbRecyclerName(),null,out);
              if (comp != null )
              {
                 ((TKSOrbRecyclerInt)comp).recycle (true,false);
                 msg += "Orb Recycle has been called\n";
              }
          } catch (Exception e)
          {
                // On failure the message is replaced by the exception text, unlike getState and
                // setstate, which append it.
                msg  = e.toString();
                rv = 2;
         }
       } catch (Throwable t) {}

     out.write(msg);

     out.flush ();

     return rv;

}  // recycle ()

/**
     * This method sets the new state of the recycler.
     *
     *
     * @param locale The Locale object describing the current locale.
     * @param args The array of String objects representing the commanddine arguments.
     *             args[0] is the new state to set.
     * @param in The InputStream object connected to STDIN of the command.
     * @param out The OutputStream object connected to STDOUT of the command.
     * @param err The OutputStream object connected to STDERR of the command.
     *
     * @return The integer exit code of the command, where RC = 0 means success
     *         and RC = 2 means failure.
 */

public int setstate(Locale locale, String [] args, Reader in,
		     Writer out, Writer err) throws Exception {

      int rv = 0;
      String msg = "";

      try {

          try
          {
              // A missing state argument is not counted as a failure: the text "State is missing"
              // is printed and 0 is returned.
              if (args != null && args.length != 0)
              {
                  String s = args [0];
                  // A non-numeric argument raises NumberFormatException before any lookup, so it
                  // is reported with rv 2 and the component is never contacted.
                  int state = new Integer(s).intValue();
                  IComponent comp = getComponent(getOrbRecyclerName(),null, out);
                  if (comp != null )
                  {
                      ((TKSOrbRecyclerInt)comp).setState (state);
                      // The echoed value is the argument as typed, not the parsed number; for
                      // example "07" prints as 07 while state 7 is set.
                      msg += "State is set to "+s+"\n";
                  }
               }
              else
                 msg = "State is missing\n";
          } catch (Exception e)
          {
                msg += e.toString();
                rv = 2;
          }
       } catch (Throwable t) {}

     out.write(msg);

     out.flush ();

     return rv;

} // setstate ()


 /**
     * This method returns the basic to help user the command.
     *
     * @param locale The Locale object describing the current locale.
     * @param args The array of String objects representing the commanddine arguments.
     * @param in The InputStream object connected to STDIN of the command.
     * @param out The OutputStream object connected to STDOUT of the command.
     * @param err The OutputStream object connected to STDERR of the command.
     *
     * @return The integer exit code of the command, where RC = 0 means success
     *         and RC = 2 means failure.
 */

  public int usage(Locale locale, String [] args, Reader in,
		Writer out, Writer err) throws Exception {

      // Usage is the same as help, the list of valid commands.
      int rv = list(locale, args, in, out, err);

      return rv;

}  // usage ()


} // TKSOrbRecyclerCli
