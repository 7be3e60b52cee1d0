/*
 * Implements the text commands of a command-line bundle that drives an installer/upgrader
 * component. Each command method looks up the component named by getUpgraderName through the
 * AccessManager and casts it to TKSInstallerInt. It then calls one operation, builds its reply in
 * a local string, writes that to the output writer and returns an int status, which is 4 after a
 * caught exception in most commands. The constructor must finish first: it initializes and logs in
 * the AuthenticationContext that every AccessManager lookup runs as. Static helpers load message
 * patterns from a resource bundle and format them with MessageFormat.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.DirectoryLookup;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.ResourceBundleClassLoader;
import com.syrerio.core.component.RunAsUtil;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Public command methods share the signature (Locale, String[], Reader, Writer out, Writer err)
 * and return an int status; few of them read the Reader or the err writer.
 */
public class TKSInstallerCli implements ICliBundle {

    private static final String COPYRIGHT = "\n" + 
        "Licensed Materials - Property of Example Company\n\n" +
        "5698-TKS\n\n" + 
        "Copyright Example Company 2001 All Rights Reserved\n\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure\n"  + 
        "restricted by GSA ADP Schedule Contract with Example Company.\n";

    private static final String sClassRevision =
    "$Revision: @(#)00 1.5 orb/src/com/syrerio/core/mmcd/TKSInstallerCli.java, mm_pnd, tks_1.1.0 01/05/15 19:03:35 $";

    /**
     * Both constants name the same base bundle, so output and message keys resolve from one
     * bundle; only writeError uses the default class loader instead of ResourceBundleClassLoader.
     */
    private static final String CLI_OUTPUT_BUNDLE = "com.syrerio.core.mmcd.TKSInstaller";
    private static final String CLI_MESSAGE_BUNDLE = "com.syrerio.core.mmcd.TKSInstaller";


    /**
     * Inserted into the usage strings of upgrade and setAutoRecycleBootPrint, so changing it
     * changes the text those commands print.
     */
    public static String bundleName = "upgrader";
    /**
     * Empty argument array so MessageFormat still runs over patterns without placeholders, which
     * turns doubled apostrophes into single ones.
     */
    static final Object[] NO_ARGS = {};

    /**
     * Help text printed verbatim by list, help and usage, one entry per line in this order.
     */
    private static String[] commands = {
        "list                              - list available commands",
        "getState                          - shows the current state",
        "upgrade <autoRecyleBootPrint>     - start the upgrade. Auto recycle bootprint (true/false)",
        "listenStatus                      - shows upgrade status",
        "listUpgradeSteps                  - list the upgrade steps",
        "listCompletedSteps                - list the completed steps",
        "listRemainingSteps                - list the upgraded steps",
        "setAutoRecycleBootPrint <value>   - set auto recycle the bootprint, value is (true/false)",
        "isAutoRecycleBootPrint            - returns true if auto recycle the bootprint, otherwise false"
    };

    /**
     * Stays null if the log factory throws, so every logging call below checks for null first.
     */
    ILogger logger          = null;
    /**
     * Set and logged in by the constructor; getAccessManager passes it to RunAsUtil.runAs for each
     * lookup.
     */
    private AuthenticationContext actx = null;

    /**
     * A failing logger only prints a stack trace, but an authentication failure aborts
     * construction, so no instance exists without a logged-in context.
     */
    public TKSInstallerCli() throws AuthenticationException {
        try {
            logger = LogManagerFactory.getMessageLogger("TKSInstallerCli");
        } catch (Exception e) { e.printStackTrace(); }

        // Initialize the AuthenticationContext with the TKSInstallerImpl principal
        actx = new AuthenticationContext();
        try {
            // The initialize action runs inside doPrivileged with the TKSInstallerImpl principal
            // path; it must run before loginNoThread below.
            AccessController.doPrivileged( new AcnInitializeAction(actx,"system/services/principals/TKSInstallerImpl"));
        } catch (PrivilegedActionException p){
            // doPrivileged wraps checked exceptions, so the original exception is unwrapped and
            // rethrown to the caller of the constructor.
            AuthenticationException ae = (AuthenticationException)p.getException();
            throw ae;
        }

        actx.loginNoThread();
    }

    /**
     * Returns null when the lookup yields nothing or throws; in both cases "AccessManager not
     * found" is written to out, and only the exception case is logged.
     */
    protected IAccessManager getAccessManager( Writer out) throws Exception {
        String msg = "";
        IAccessManager accMgr = null;
        try {
            // The directory lookup runs as the authenticated context, so the AccessManager is
            // fetched with the installer principal.
            accMgr = (IAccessManager) RunAsUtil.runAs( new DirectoryLookup("AccessManager"), actx );
            if (accMgr == null) {
                msg = msg + "AccessManager not found.\n";
                out.write(msg);
            }
        } catch (Exception e) {
            msg = msg+"AccessManager not found\n";
            if(logger!=null) logger.text(4L,this,"getAccessManager",msg+e.toString());
            out.write(msg);
        } return accMgr;
    }

    /**
     * Returns null if the AccessManager is missing, because getAccessManager already wrote its own
     * message, or if getComponent throws, in which case a second message is written and logged.
     */
    protected IComponentDistributionService getCDS(Writer out) throws Exception {
        try {
            IAccessManager am = getAccessManager(out);
            if(am!=null) return (IComponentDistributionService)am.getComponent("ComponentDistributionService",null);

        } catch (Exception e) {
            String msg = "IComponentDistributionService not found\n";
            if(logger!=null) logger.text(4L,this,"getCDS",msg+e.toString());
            out.write(msg);
        } return null;
    }

    /**
     * Any exception, including the NullPointerException raised when getAccessManager returns null,
     * is swallowed and shows up only as the not-found line; for example name "TKSInstallerImpl"
     * with version null writes "Component TKSInstallerImpl version null not found".
     */
    protected IComponent getComponent(String name, String version, Writer out) throws Exception {
        IComponent comp = null;
        String msg="";
        try {
            IAccessManager accMgr = getAccessManager( out );
            comp = (IComponent)accMgr.getComponent( name, version );
        } catch (Exception e) {
        }if (comp==null) {
            msg = msg+"Component "+name+" version "+version+" not found\n";
            out.write(msg);
        }
        return comp;
    }

    /**
     * Same lookup pattern as getCDS, but for the component registered as "cm"; callers get null on
     * any failure.
     */
    protected IComponentManager getComponentManager(Writer out) throws Exception {
        try {
            IAccessManager am = getAccessManager(out);
            if(am!=null) return (IComponentManager)am.getComponent("cm",null);

        } catch (Exception e) {
            String msg = "ComponentManager not found\n";
            if(logger!=null) logger.text(4L,this,"getComponentManager",msg+e.toString());
            out.write(msg);
        }
        return null;
    }

    /**
     * Returns 0 with the state name, 5 if the component is not found (the not-found text is
     * already on out), or 4 with the exception text.
     */
    public int getState (Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int rv     = 0;
        String msg = "";

        try {
            // Get the component
            IComponent comp = getComponent(getUpgraderName(), null, out );

            if (comp!=null) {
                TKSInstallerInt tksInstaller = (TKSInstallerInt) comp;
                int state         = tksInstaller.getState();
                // The state number indexes statesStr directly, so a value outside the array throws
                // ArrayIndexOutOfBoundsException, which the catch turns into status 4.
                msg+= TKSInstallerInt.statesStr[state]+"\n";

            } else {
                rv = 5;
            }
        }
        catch (Exception e) {
            msg+=e.toString();
            rv = 4;
        }
        finally {
        }
        out.write( msg );
        out.flush();
        return rv;
    }

    /**
     * Every command looks up the component by this name with a null version.
     */
    public String getUpgraderName() {
	return "TKSInstallerImpl";
    }

    public int help(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
        return list(locale,args,in,out,err);
    }

    /**
     * Prints "true" or "false"; unlike getState, a missing component leaves the status at 0.
     */
    public int isAutoRecycleBootPrint (Locale locale, String[] args,
                          Reader in, Writer out, Writer err) throws Exception {
        int rv = 0;
        String msg = "";

        try {
            // Get the component
            IComponent comp = getComponent( getUpgraderName(), null, out );

            if (comp!=null) {
                TKSInstallerInt tksInstaller = (TKSInstallerInt) comp;
                boolean val =tksInstaller.isAutoRecycleBootPrint();
                if (val) {
                        msg=msg+"true\n";
                } else{
                        msg=msg+"false\n";
                  }
                }


        } catch (Exception e) {
                msg = msg+e.toString();
                rv=4;
        } finally {
        }
        out.write(msg);
        out.flush();
        return rv;
    }


    /**
     * Concatenates every help line; the catch only logs and sets 4, but whatever was built is
     * still written.
     */
    public int list (Locale l, String[] args, Reader in, Writer o, Writer e) throws Exception {
	int rv = 0;
        String msg="";
        try {
               for (int i=0; i< commands.length;++i) {
                      msg+=commands[i].concat("\n");
               }
           } catch (Exception ex) {
                String s = "Error in method list";
                if (logger!=null) logger.text(4L,this,"list",s+ex.toString());
                rv=4;
           }
            o.write(msg);
            o.flush();
	return rv;
    }

    /**
     * An empty step vector makes writeOutput print the localized NO_COMPLETED_STEP line at once
     * through its own PrintWriter, before the (then empty) msg is written below.
     */
    public int listCompletedSteps(Locale locale, String[] args,
                                  Reader in, Writer out, Writer err) throws Exception {

        int rv     = 0;
        String msg = "";

        try {
            // Get the component

            TKSInstallerInt tksinstaller = (TKSInstallerInt) getComponent(getUpgraderName(),null,out);
            if (tksinstaller!=null) {

                Vector steps= tksinstaller.getUpgradedSteps();
                if (steps.size()!=0) {
                    for (int i=0;i<steps.size();i++) {
                        // Each element must be a TKSInstallerImpl.UpgradeStepInfo; any other type
                        // throws ClassCastException and ends as status 4.
                        TKSInstallerImpl.UpgradeStepInfo step = (TKSInstallerImpl.UpgradeStepInfo)steps.elementAt(i);
                        msg+=step.getKey()+" - "+step.getName()+"\n";
                    }

                } else{
                   writeOutput(locale, out, "NO_COMPLETED_STEP");
                }
            }
        }catch (Exception e) {
            rv=4;
            msg+=e.toString();
        }finally {
        }
        out.write(msg);
        out.flush();
        return rv;
    }

    /**
     * Prints one OrbOid per line for each requester returned by listWaitingQueue; elements must be
     * OrbRecycleRequester instances.
     */
    public int listQueue(Locale locale, String[] args,
             Reader in, Writer out, Writer err) throws Exception {
	int rv     = 0;
        String msg = "";
        Vector prerequisites = null;
        try {

            IComponent comp = getComponent(getUpgraderName(), null, out);
             if (comp!=null) {
                 TKSInstallerInt tksInstaller = (TKSInstallerInt)comp;
                 Enumeration orbOids = tksInstaller.listWaitingQueue();
                 while (orbOids.hasMoreElements()) {
                        TKSInstallerImpl.OrbRecycleRequester requester = (TKSInstallerImpl.OrbRecycleRequester) orbOids.nextElement();
                        msg=msg+requester.getOrbOid()+"\n";
                 }
            }
        }catch (Exception e) {
             // The exception text replaces, rather than appends to, the OIDs already collected.
             msg =e.toString();
             rv=4;
         }finally {
        }
        out.write(msg);
        out.flush();
	return rv;
    }

    /**
     * Same output format as listCompletedSteps, but the list comes from getUpgradeSteps(false);
     * listUpgradeSteps passes true.
     */
    public int listRemainingSteps(Locale locale, String[] args,
                                  Reader in, Writer out, Writer err) throws Exception {
        int rv     = 0;
        String msg = "";

        try {
            // Get the component

            TKSInstallerInt tksinstaller = (TKSInstallerInt) getComponent(getUpgraderName(),null,out);
            if (tksinstaller!=null) {

                Vector steps= tksinstaller.getUpgradeSteps(false);
                if (steps.size()!=0) {
                    for (int i=0;i<steps.size();i++) {
                        TKSInstallerImpl.UpgradeStepInfo step = (TKSInstallerImpl.UpgradeStepInfo)steps.elementAt(i);
                        msg+=step.getKey()+" - "+step.getName()+"\n";
                    }

                } else{
                   writeOutput(locale, out, "NO_REMAINING_STEP");
                }
              }
        }catch (Exception e) {
            msg+=e.toString();
            rv=4;
        }finally {
         }
        out.write(msg);
        out.flush();
	return rv;
    }


    /**
     * Prints statesStr in index order, so line n (from 0) is the name getState prints for state n.
     */
    public int listStates (Locale l, String[] args, Reader in, Writer o, Writer e) throws Exception {
	int rv = 0;
        String msg="";
        try {
               for (int i=0; i< TKSInstallerInt.statesStr.length;++i) {
                      msg+=TKSInstallerInt.statesStr[i].concat("\n");
               }
           } catch (Exception ex) {
                String s = "Error in method listStates";
                if (logger!=null) logger.text(4L,this,"listStates",s+ex.toString());
                rv=4;
           }
            o.write(msg);
            o.flush();
	return rv;
    }
    /**
     * There is no empty check here, so an empty step vector produces no output and status 0.
     */
    public int listUpgradeSteps(Locale locale, String[] args,
                                Reader in, Writer out, Writer err) throws Exception {

        int rv     = 0;
        String msg = "";

        try {
            // Get the component

            TKSInstallerInt tksinstaller = (TKSInstallerInt) getComponent(getUpgraderName(),null,out);
            if (tksinstaller!=null) {

                Vector steps= tksinstaller.getUpgradeSteps(true);

                    for (int i=0;i<steps.size();i++) {
                        TKSInstallerImpl.UpgradeStepInfo step = (TKSInstallerImpl.UpgradeStepInfo)steps.elementAt(i);
                        msg+=step.getKey()+" - "+step.getName()+"\n";
                    }

            }
        }catch (Exception e) {
            msg+=e.toString();
            rv=4;
        }finally {
         }
        out.write(msg);
        out.flush();
        return rv;
    }

    /**
     * Blocks until the component stops reporting status, then maps the final state to the status;
     * with no component found, the status stays -1.
     */
    public int listenStatus(Locale locale, String[] args,
                   Reader in, Writer out, Writer err) throws Exception {

        String msg = "";
        Vector prerequisites = null;
        int rv = -1;
        int state=0;

        try{

            IComponent comp = getComponent(getUpgraderName(), null, out);

            if (comp!=null){
              TKSInstallerInt tksInstaller = (TKSInstallerInt)comp;
              // Registers out and err with the component, so progress text can appear on them
              // while this thread polls below.
              tksInstaller.listenForStatus(locale,out,err);
              while (tksInstaller.hasStatus()) {
                try{
                    // Polls hasStatus every 10 seconds; an interrupted sleep is ignored and
                    // polling continues.
                    Thread.sleep(10000);
                } catch (Exception ex) {
                }
              }

              // Map the final state to the return code
              state = tksInstaller.getState();
              // States 11 and 12 give 0; every other state gives 1 before the error check below.
              switch (state) {
                case 11:
                case 12:
                    rv=0;
                    break;
                default:
                    rv=1;
              }
              // When the component reports an error, the status becomes 0 and a pointer to the log
              // is written; otherwise the status stays 1.
              if (rv==1) {
                  //Check if there is an error
                  if (tksInstaller.hasError()) {
                      rv = 0;
                      msg = msg + "Error has occurred , please see log for detailed.\n";

                  }else
                      msg = msg + "TEST MESSAGE. HAS NO ERROR\n";
              }

            }
            }catch (IOException e) {
                // Both handlers set status 0 and append getMessage(), which appends the text
                // "null" when the exception has no message.
                rv = 0;
                msg = msg+e.getMessage();
            }
            catch (Exception e) {
                rv = 0;
                msg = msg+e.getMessage();
            }finally{
            }
       out.write(msg);
       out.flush();
       // Printed on the process's standard output, not on the command's writer.
       System.out.println("RETURN VALUE "+rv);
       return rv;
    }
    /**
     * Loads the pattern for key through ResourceBundleClassLoader and formats it with no
     * arguments; a missing key throws MissingResourceException.
     */
    static String localizeAndFormat( Locale l, String key) throws MissingResourceException {
        String localizedString =
            ResourceBundle.getBundle( CLI_MESSAGE_BUNDLE, l, ResourceBundleClassLoader.getBundleClassLoader() ).getString( key );
        return MessageFormat.format( localizedString, NO_ARGS );
    }

    /**
     * Same lookup as above, with arg1 filling placeholder {0}.
     */
    static String localizeAndFormat( Locale l, String key, String arg1 )
           throws MissingResourceException {
        String localizedString =
            ResourceBundle.getBundle( CLI_MESSAGE_BUNDLE, l, ResourceBundleClassLoader.getBundleClassLoader() ).getString( key );
        return MessageFormat.format( localizedString, arg1 );
   }


   /**
    * Returns 5 when restart reports false, 4 on an exception, otherwise 0 (also when the component
    * is missing).
    */
   public int restart(Locale locale, String[] args,
             Reader in, Writer out, Writer err) throws Exception {
	int rv     = 0;
        String msg = "";
        Vector prerequisites = null;
        try {

            IComponent comp = getComponent(getUpgraderName(), null, out);

             if (comp!=null) {
                 TKSInstallerInt tksInstaller = (TKSInstallerInt)comp;
                 if (tksInstaller.restart(locale, out,err)) ;
                     else rv = 5;
            }
        }catch (Exception e) {
             msg =e.toString();
             rv=4;



         }finally {
        }
        out.write(msg);
        out.flush();
	return rv;
    }


    /**
     * The boolean from rollback has no effect on the status; only an exception gives 4.
     */
    public int rollback(Locale locale, String[] args,
             Reader in, Writer out, Writer err) throws Exception {
	int rv     = 0;
        String msg = "";
        Vector prerequisites = null;
        try {

            IComponent comp = getComponent(getUpgraderName(), null, out);

             if (comp!=null) {
                 TKSInstallerInt tksInstaller = (TKSInstallerInt)comp;
                 if (tksInstaller.rollback(locale, out,err)) ;
                     else ;
            }
        }catch (Exception e) {
             msg =e.toString();
             rv=4;



         }finally {
        }
        out.write(msg);
        out.flush();


	return rv;
    }


    /**
     * Needs exactly one argument equal to true or false after trimming and lowercasing, so " TRUE
     * " is accepted; a bad argument prints the usage and still returns 0.
     */
    public int setAutoRecycleBootPrint (Locale locale, String[] args,
                          Reader in, Writer out, Writer err) throws Exception {
	int rv = 0;
        String msg = "";
        String usage = "Usage: wcmd "+bundleName+" setAutoRecycleBootPrint "
                            +"<value> \nWhere <value> is true or false\n";

        try {
            // Check the parameters
                if (args.length!=1){
                        out.write(usage);
                        out.flush();
                        return rv;
                }
                else {
                    if (!args[0].trim().toLowerCase().equals("true")&&!args[0].trim().toLowerCase().equals("false")) {
                        out.write(usage);
                        out.flush();
                        return rv;
                    }
                }

                // Get the value
                String s=args[0];
                IComponent comp = getComponent(getUpgraderName(), null, out);

                if (comp!=null) {
                    TKSInstallerInt tksInstaller = (TKSInstallerInt)comp;
                    if (s.trim().toLowerCase().equals("true"))
                        tksInstaller.setAutoRecycleBootPrint(true);
                    else
                        tksInstaller.setAutoRecycleBootPrint(false);
               }
                // The confirmation is written even when the component was not found and nothing
                // was set.
                writeOutput(locale, out, "SET_AUTO_RECYCLE_BOOTPRINT", s);

        } catch (Exception e) {
                msg = msg+e.toString();
                rv=4;
        } finally {
        }


        out.write(msg);
        out.flush();

	return rv;
    }

    /**
     * With no arguments, "State is missing" is written and the status stays 0; a non-numeric
     * argument such as "abc" throws NumberFormatException and gives 4.
     */
    public int setstate (Locale l, String[] args, Reader in, Writer o, Writer e) throws Exception {
        int rv=0;
        String msg="";
        try {
            if ((args ==null)||(args.length==0)) {
                  msg = "State is missing";
            }else{
                     String s=args[0];
                     // Validates that the state is a number
                     new Integer(s).intValue();


                     IComponent comp = getComponent(getUpgraderName(), null, o);

                        if (comp!=null) {
                            TKSInstallerInt tksInstaller = (TKSInstallerInt) comp;
                            tksInstaller.setState(new Integer(s));
                            msg+="State is set\n";


                  }
          }
       }catch (Exception ex) {
           msg+=ex.toString();
           rv=4;
       }finally {
       }


        o.write(msg);
        o.flush();
        return rv;
    }

    /**
     * Does nothing and always returns 0.
     */
    public int test(Locale l, String[] args, Reader in, Writer o, Writer e) throws Exception {
          int rv     = 0;
        return rv;
    }

    /**
     * Has no catch block, so any exception from the lookup or the checker propagates to the caller
     * instead of becoming status 4.
     */
    public int testComponentChecker(Locale locale,
                                    String[] args,
                                    Reader in,
                                    Writer out,
                                    Writer err) throws Exception {

        // The auto-flushing PrintWriter pushes each println to out at once, so progress lines
        // appear while the test runs.
        PrintWriter p = new PrintWriter( out, true );  //  This is a Writer, but it's acting more like a Printer.
        
        p.println( "Testing the component checker.    Just got a print writer, now we're getting a proxy to CDS." );
        IComponentDistributionService cdsi = getCDS(out);

        p.println( "Got the proxy, and now we're getting the list of all installed components." );
        Collection comps = cdsi.getInstalledVersionedComponents();

        p.println( "Got the list.    Now starting the TKSIntstallerComponentChecker." );
        TKSInstallerComponentChecker ticc = new TKSInstallerComponentChecker();

        p.println( "Started.    Now getting an iterator of the installed components." );
        Iterator compIter = comps.iterator();

        p.println( "Done.    Now going through the list and beginning the test." );
        while( compIter.hasNext() ) {

            VersionedComponentConfigWrapper vccw = new VersionedComponentConfigWrapper( (VersionedComponent) compIter.next() );
            p.print( "Testing " + vccw.getName() + " to see if it is deployed: " + "  " );
            // The boolean result alone picks which of the two lines is printed for this component.
            if( ticc.waitForComponent( vccw, 0, 10 ) ) {

                p.println( "It is running on all deployment targets." );
            } else {

                p.println( "It is not running on all deployment targets." );
            }
        }
        p.println( "Done testing." );
        return 0;
    }

    /**
     * As with rollback, the result of uninstall is ignored and only an exception changes the
     * status to 4.
     */
    public int uninstall (Locale locale, String[] args,
                          Reader in, Writer out, Writer err) throws Exception {
	int rv     = 0;
        String msg = "";
        Vector prerequisites = null;

        try {


            IComponent comp = getComponent(getUpgraderName(), null, out);

             if (comp!=null) {
                 TKSInstallerInt tksInstaller = (TKSInstallerInt)comp;
                 if (tksInstaller.uninstall(locale, out,err)) ;
                    else ;
        }
        }catch (Exception e) {
        	msg =e.toString();
        	rv=4;
	}finally {
      	}
      	out.write(msg);
        out.flush();
        return rv;

    }

    /**
     * Validates the single true/false argument like setAutoRecycleBootPrint, then runs the upgrade
     * and maps the state read afterwards to the status; a missing component leaves 0.
     */
    public int upgrade (Locale locale, String[] args,
                        Reader in, Writer out, Writer err) throws Exception {
	int rv     = 0;
        String msg = "";
        Vector prerequisites = null;
        String usage = "Usage: wcmd "+bundleName+" upgrade "
                            +"<autoRecycleBootPrint> \n" +
                             "where autoRecycleBootPrint is true or false\n";

	try {
            // Check the parameters
            if (args.length!=1){
                      out.write(usage);
                      out.flush();
                      return rv;
            }
               else {
                   if (!args[0].trim().toLowerCase().equals("true")&&!args[0].trim().toLowerCase().equals("false")) {
                       out.write(usage);
                       out.flush();
                       return rv;
                  }
            }


            IComponent comp = getComponent(getUpgraderName(), null, out);
            if (comp!=null) {

                String autoRecycle = "false";
                autoRecycle = args[0];
                boolean auto= false;
                if (autoRecycle.trim().toLowerCase().equals("true"))
                    auto=true;
                TKSInstallerInt tksInstaller = (TKSInstallerInt)comp;
                // The state is read only after this call returns, so the status reflects the state
                // the upgrade leaves behind.
                tksInstaller.upgrade(locale, out,err, auto);

                // Map the final state to the return code
                int state = tksInstaller.getState();
                // States 9, 13 and 14 give 0; any other state gives 1.
                switch (state) {
                    case 9:
                    case 13:
                    case 14:
                        rv=0;
                        break;
                    default:
                        rv=1;
                        break;
                 }

            }
        }catch (Exception e) {
            msg =e.toString();
            rv=4;



         }finally {
        }
        out.write(msg);
        out.flush();
        System.out.println("RETURN VALUE "+rv);
	return rv;
    }

    public int usage(Locale locale, String[] args,
             Reader in, Writer out, Writer err) throws Exception {
	return list(locale,args,in,out,err);
    }

    /**
     * Formats the bundle pattern plus a trailing newline with arg1 and writes it to err without
     * flushing.
     */
    static void writeError( Locale l, Writer err, String key, Object arg1 )
            throws MissingResourceException,
            IOException {
        err.write( MessageFormat.format( ResourceBundle.getBundle( CLI_OUTPUT_BUNDLE, l ).getString( key ) + "\n", arg1 ) );
    }

    /**
     * Each call wraps out in a new auto-flushing PrintWriter, so the line is flushed to out as
     * soon as println runs.
     */
    static void writeOutput( Locale l, Writer out, String key )
            throws MissingResourceException {


        String formattedLocalizedString = localizeAndFormat(l, key);
        PrintWriter p = new PrintWriter( out, true );
        p.println( formattedLocalizedString );
    }

    /**
     * Two-argument variant that fills {0} and {1}.
     */
    static void writeOutput( Locale l, Writer out, String key,
                             Object arg1, Object arg2 )
            throws MissingResourceException {



        PrintWriter p = new PrintWriter( out, true );
        String localizedString =
            ResourceBundle.getBundle( CLI_MESSAGE_BUNDLE, l, ResourceBundleClassLoader.getBundleClassLoader() ).getString( key );
        String formattedLocalizedString = MessageFormat.format( localizedString, arg1, arg2 );
        p.println ( formattedLocalizedString );
    }

    /**
     * Single-argument variant that delegates formatting to localizeAndFormat with arg1 as {0}.
     */
    static void writeOutput( Locale l, Writer out, String key, String arg1 )
            throws MissingResourceException {
        String formattedLocalizedString = localizeAndFormat(l, key, arg1);
        PrintWriter p = new PrintWriter( out, true );
        p.println( formattedLocalizedString );
    }



}
