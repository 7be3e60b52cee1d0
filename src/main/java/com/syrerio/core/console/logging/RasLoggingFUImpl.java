package com.syrerio.core.console.logging;

import com.syrerio.core.console.logging.config.RasModLoggingFUGUI;
import com.syrerio.core.console.logging.config.RasModLoggingFUGUIInitObj;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.pf.fmk.external.IFmkFUGUILoaderService;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

/**
 * This class provides the IFmkFUImpl implementation for the RAS Log Viewer
 * featurelet. It handles starting the RAS logging GUI in response to an action,
 * and issues asynchronous action requests for the logging configuration action.
 *
 * @see com.syrerio.core.console.logging.RasLogViewFUGUI
 */
public final class RasLoggingFUImpl implements IFmkFUImpl {


//------------------------------------------
//  C L A S S   I D E N T I F I E R S
//------------------------------------------

private static final String COPYRIGHT                =
 "\nLicensed Materials - Property of Acme\n" +
 "\n5698-TKS\n" +
 "\nCopyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
 "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
 "restricted by GSA ADP Schedule Contract with Acme Corp.\n";

private static final String sClassRevision           = "$Revision: @(#)64 1.1 mac/src/com/syrerio/core/console/logging/RasLoggingFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:02:19 $";

private static final String CLASS_NAME               = RasLoggingFUImpl.class.getName();

private static final String PERFACTION_FAILED        = "FNGMC0410E";

private static final String RASPF_LOGFU_FUGUI_LOAD_FAILED =
                    "FNGMC0401E";                                     // IFmkFUGUILoaderService failed to load a featurelet GUI

private static final String CONSTRUCTOR              = "Constructor";

private static final String INIT                     = "init";

private static final String PROCESSFUCOMMAND         = "processFUCommand";

private static final String SHOWLOGVIEWFUGUI         = "showLogViewFUGUI";

private static final String SHOWMODLOGGINGFUGUI      = "showModLoggingFUGUI";

private static final String INVOKEASYNCACTION        = "invokeAsyncAction";

//--------------------------------------
//  I N S T A N C E   F I E L D S
//--------------------------------------

private IFmkContext              context_;

private IFmkIntlService     fmkIntlService_;


//  externalized Strings to compose the IDs of Actions exposed by this featurelet
private static final String PACKAGE_NAME             = "MACImpl";
/**
 * Package name and version together with the action name form the McrID of each action; they must
 * match the registered IDs or the lookups fail.
 */
private static final String PACKAGE_VERSION          = "5.1.2";

private static final String ACTION_VIEWALL           = "View All Logs";
private static final String ACTION_VIEWEXT           = "View Translated Logs";

/**
 * Public because the responder puts it into its error parameters.
 */
public static final String ACTION_MODLOG            = "Configure Logging";

//  externalized String to compose the ID of the featurelet GUI action
private static final String FUGUI_LOGVIEW            = "RasLogViewFUGUI";
/**
 * Used only as a message parameter naming the GUI class when loading fails.
 */
private static       String FUGUI_LOGVIEW_DEFAULT    =
                                       com.syrerio.core.console.logging.RasLogViewFUGUI.class.getName();

private static final String FUGUI_MODLOG             = "RasModLoggingFUGUI";
private static       String FUGUI_MODLOG_DEFAULT     =
                                       com.syrerio.core.console.logging.config.RasModLoggingFUGUI.class.getName();

private static final String MCRRESOURCE_TYPE = java.lang.Object.class.getName();

private static final String MCRNAMEIPROP_TYPE = java.lang.String.class.getName();

private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

/**
 * This constructor accepts no arguments.
 */

public RasLoggingFUImpl() {

  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
    RasPfLoggers.TraceLogger.entry(18432L,
                              CLASS_NAME, CONSTRUCTOR);
  } // if tracing

  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) {
    RasPfLoggers.TraceLogger.exit(18432L,
                             CLASS_NAME, CONSTRUCTOR);
  } // if tracing
} // RasLoggingFUImpl()

public void destroy() {}

/**
 * This method initializes the RasLoggingFUImpl.
 */
public void init(IFmkContext context) {

  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L)) {
    RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, INIT);
  } // if tracing

  context_ = context;

  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {
    RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, INIT);
  } // if tracing
} // init()


/**
 * Helper function that uses IFmkActivationManagerService to invoke the
 * logging configuration action for a given resource
 *
 * @param resource        the resource on which the action is to be performed
 * @param act             reference to the IFmkActivationManagerService
 * @param context         the featurelet context
 */
public static void invokeAsyncAction( Object resource,
                               IFmkActivationManagerService act,
                               IFmkContext context) {
  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L)) {
    RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, INVOKEASYNCACTION, resource);
  } // if tracing

  //
  // Input transient map
  // The key needs to be "Resource" for the action's implementation class.
  //
  FmkTransientMap inputTransients = new FmkTransientMap();

  // The key must be exactly "Resource" because processFUCommand looks that name up first when this
  // action arrives back at this featurelet.
  McrPropertyName propertyName = new McrPropertyName("Resource", MCRRESOURCE_TYPE);

  FmkTransient inputObject = new FmkTransient(propertyName, resource);

  inputTransients.put(inputObject);

  McrID id = new McrID(PACKAGE_NAME, PACKAGE_VERSION, ACTION_MODLOG);

  // The call returns before the action finishes; failures come back later through the responder's
  // handleThrowable, which is why the responder is given the same context and resource to report
  // with.
  act.performAsyncAction(context, id, true, null, inputTransients, new RasLoggingFUImplAsyncResponder(context,resource));

  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {
    RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, INVOKEASYNCACTION);
  } // if tracing

  return;
}



/**
 * This method handles a featurelet command by showing the requested logging GUI.
 */
public void processFUCommand(IFmkFUCommand fuCommand, IFmkContext context) {
  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L)) {
    RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, PROCESSFUCOMMAND, fuCommand);
  } // if tracing

  // save a copy of context for later use
  context_ = context;

  // initialize some things from the command
  McrID actionID = fuCommand.getActionID();

  IFmkFUGUILoaderService fuGUILoader =
                  (IFmkFUGUILoaderService) context_.getService(IFmkFUGUILoaderService.class);

  IFmkActivationManagerService am =
                  (IFmkActivationManagerService) context_.getService(IFmkActivationManagerService.class);


//------------------------------------------------------------------+
// check that we got the services we need so we can continue        |
//------------------------------------------------------------------
  fmkIntlService_ =
                (IFmkIntlService) context_.getService(IFmkIntlService.class);

  // Both services are needed before dispatch: the GUI loader shows a GUI directly and the
  // activation manager routes through the ORB maintenance featurelet. Missing either one is
  // reported to the user and then thrown, so the caller sees the failure too.
  if (fuGUILoader == null || am == null) {

//------------------------------------------------------------------+
// create & process an exception reporting missing services         |
//------------------------------------------------------------------|

    // get the transient containing the resource or the resource list,
    // used in the message shown for the action invoked

    FmkTransient inputTransient = fuCommand.getInputTransient("Resource");
    // Callers may pass the input under either "Resource" or "OrbOrOrbSet"; "Resource" wins when
    // both are present.
    if (inputTransient == null) {
        inputTransient = fuCommand.getInputTransient("OrbOrOrbSet");
    }

    String resource;
    // A null transient and a transient holding null are treated alike and replaced by localized
    // text, so the message never shows "null".
    if (inputTransient == null || inputTransient.getValue() == null) {
      resource = fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME, "NO_INPUT_RESOURCE");
    } // if no input
    else {
      resource =  inputTransient.getValue().toString();
    } // else we got resource list

    StringBuffer bfr = new StringBuffer(100);

    bfr.append(actionID.getPackageName());
    bfr.append('/');
    bfr.append(actionID.getPackageVersion());
    bfr.append('/');
    bfr.append(actionID.getComponentName());

    // The action text is taken before the resource is appended, so the report gets the bare ID
    // (for example "MACImpl/5.1.2/View All Logs") as a separate parameter from the full exception
    // text.
    String action = bfr.toString();

    bfr.append("(");
    bfr.append(resource);
    bfr.append(")");

    bfr.append(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME, "MISSING_SERVICES"));

    if (fuGUILoader == null) {
      bfr.append(" ");
      bfr.append(IFmkFUGUILoaderService.class.getName());
    } // if no GUI loader

    if (am == null) {
      bfr.append(" ");
      bfr.append(IFmkActivationManagerService.class.getName());
    } // if no activation manager

    String exceptText = bfr.toString();

    IllegalStateException except = new IllegalStateException(exceptText);

    RasPfLoggers.MsgLogger.exception(4L, CLASS_NAME,
                                 PROCESSFUCOMMAND, except);

    if (RasPfLoggers.TraceLogger.isLogging()) {
      RasPfLoggers.TraceLogger.exception(512L,
                               CLASS_NAME, PROCESSFUCOMMAND, except);
    } // if tracing


    Object[] parms =
                    { action, resource, except.getMessage() };

    RasLoggingGUIErrorReporter.reportError(context_, except, 4L, true,
                               CLASS_NAME,
                               PROCESSFUCOMMAND,
                               PERFACTION_FAILED,
                               parms);


    throw except;
  } // if invalid service(s)


  // Determine the type of input, if we got input: ORB, Orbset, IOrbCollection or String with a name
  Orbset orbset=null;
  IOrbCollection orbCollection=null;
  Orb orb=null;
  String resourceName=null;

  // get the transient containing the resource, or the orbset or resource list, IOrbCollection
  FmkTransient inputTransient = fuCommand.getInputTransient("Resource");

  // Same lookup order as the error path above, so both paths describe the same input.
  if (inputTransient == null) inputTransient = fuCommand.getInputTransient("OrbOrOrbSet");

  System.out.println("++++++++>About to check inputTransient");

  if (inputTransient != null) {

      System.out.println("++++++++++++++>inputTransient NOT null!");

      // There is an object associated with it, see what type it is!
      Object inputTransObj = inputTransient.getValue();
      if (inputTransObj != null) {
          System.out.println("++++++++++++++>inputTransient Object NOT null!");

          // At most one of orb, orbset, orbCollection and resourceName is set; an unrecognized
          // type leaves all four null and is handled like no input.
          if (inputTransObj instanceof Orb) {
              System.out.println("++++++++++++++>inputTransient is an ORB");            
              orb = (Orb) inputTransObj;
          }
          else if (inputTransObj instanceof Orbset) {
              System.out.println("++++++++++++++>inputTransient is an ORBSET");            
              orbset = (Orbset) inputTransObj;
          }
          else if (inputTransObj instanceof IOrbCollection) {
              System.out.println("++++++++++++++>inputTransient is an ORBCollction");            
              orbCollection = (IOrbCollection) inputTransObj;
          }
          else if (inputTransObj instanceof String)  {
              System.out.println("++++++++++++++>inputTransient is the String: " + inputTransObj);            
              resourceName = (String) inputTransObj;
          }
          else {
            System.out.println("++++++++++++++>inputTransient is unexpectedly: " + inputTransObj);            
          }
      }

  }




//------------------------------------------------------------------------------------+
// dispatch on the action selected                                                    |
//------------------------------------------------------------------------------------+

    if (actionID.getComponentName().equals(ACTION_VIEWALL)) {

      RasLogViewFUGUIInitObj initObj = new RasLogViewFUGUIInitObj(false, orb, orbset,orbCollection);

      // With no ORB input the user must first pick a target, so the GUI action is routed through
      // the ORB maintenance featurelet instead of being loaded here. A String name is ignored by
      // the log viewers.
      if (orb==null && orbset==null && orbCollection==null) {
          // no ORB given: invoke the GUI action through the ORB maintenance featurelet
          OrbMaintenanceFUImpl.invokeAction(new McrID(PACKAGE_NAME, PACKAGE_VERSION, FUGUI_LOGVIEW), null, initObj, am, context_);
      } else {
          // ORB is set already, display the GUI directly
          showLogViewFUGUI(fuGUILoader, initObj);
      }

    } else if (actionID.getComponentName().equals(ACTION_VIEWEXT)) {

      // The true flag selects the translated-logs view; otherwise this branch matches View All
      // Logs.
      RasLogViewFUGUIInitObj initObj = new RasLogViewFUGUIInitObj(true, orb, orbset,orbCollection);

      if (orb==null && orbset==null && orbCollection==null) {
          // no ORB given: invoke the GUI action through the ORB maintenance featurelet
          OrbMaintenanceFUImpl.invokeAction(new McrID(PACKAGE_NAME, PACKAGE_VERSION, FUGUI_LOGVIEW), null, initObj, am, context_);

      } else {
          // ORB is set already, display the GUI directly
          showLogViewFUGUI(fuGUILoader, initObj);
      }

    } else if (actionID.getComponentName().equals(ACTION_MODLOG)) {

      RasModLoggingFUGUIInitObj initObj = new RasModLoggingFUGUIInitObj(orb, orbset, orbCollection, resourceName);

      // Unlike the log viewers, configuration also accepts a plain resource name, so a String
      // alone is enough to show the GUI directly.
      if (orb==null && orbset==null && orbCollection==null && resourceName == null) {
          // no resource given: invoke the GUI action through the ORB maintenance featurelet
          OrbMaintenanceFUImpl.invokeAction(new McrID(PACKAGE_NAME, PACKAGE_VERSION, FUGUI_MODLOG), null, initObj, am, context_);

      } else {
          // resource is set already, display the GUI directly
          showModLoggingFUGUI(fuGUILoader, initObj);
      }

    } else {  // action is not supported by this implementation

      // Prefers a readable name from the typed input and falls back to toString of the raw value;
      // an IOrbCollection has no name here and takes the toString fallback.
      String resource = null;

      // describe the resource from whatever input was given
      if(orb != null) resource = orb.getName();
      else if(orbset != null) resource = orbset.getName();
      else if(resourceName != null) resource = resourceName;
      else if(inputTransient != null && inputTransient.getValue() != null) {

          Object resourceObject = inputTransient.getValue();
          resource = resourceObject.toString();

      }

      // if all else fails, use the localized "no input resource" text
      if(resource == null) resource =
                                fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME, "NO_INPUT_RESOURCE");

    //get a formatted action ID for this request
     StringBuffer bfr = new StringBuffer(100);

     bfr.append(actionID.getPackageName());
     bfr.append('/');
     bfr.append(actionID.getPackageVersion());
     bfr.append('/');
     bfr.append(actionID.getComponentName());

     String action = bfr.toString();

     //craft an exception displaying this fact
     bfr.append(fmkIntlService_.getString(context_, RESOURCE_BUNDLE_NAME, "UNSUPPORTED_ACTION"));

     bfr.append("(");

     bfr.append(resource);

     bfr.append(")");

    String exceptText = bfr.toString();

    // The caller gets this exception after the user has already been shown the error.
    UnsupportedOperationException except2 = new UnsupportedOperationException(exceptText);

    Object[] parms =
                    { action, resource, except2.getMessage() };

    RasLoggingGUIErrorReporter.reportError(context_, except2, 4L, true,
		                           CLASS_NAME,
                                           PROCESSFUCOMMAND,
                                           PERFACTION_FAILED,
						           parms);


    throw except2;
    } // unsupported action

  // Reached only for the three supported actions; the other paths throw before the exit trace.
  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L)) {
    RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, PROCESSFUCOMMAND);
  } // if tracing

  return;
} // processFUCommand()



//  helper functions to load and present each GUI

private void
showLogViewFUGUI( IFmkFUGUILoaderService  fuGUILoader,
                  RasLogViewFUGUIInitObj  initObj)
{
    if (RasPfLoggers.TraceLogger.isLogging() &&
	PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8320L)) {
      RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, SHOWLOGVIEWFUGUI);
    } // if tracing

  // Load and present failures are caught and reported, not rethrown, so processFUCommand returns
  // normally even when no GUI appears.
  try {

    RasLogViewFUGUI logViewFUGUI = (RasLogViewFUGUI)
                                    fuGUILoader.load(
                                                     context_,
												     new McrID(PACKAGE_NAME,
													           PACKAGE_VERSION,
												               FUGUI_LOGVIEW),
												     this,
												     initObj);

    logViewFUGUI.present();

  } // try out loading featurelet GUI
  catch (Exception e) {
    e.printStackTrace();

    // Parameters name the GUI class and this class for the FNGMC0401E load-failure message.
    Object[] parms = { FUGUI_LOGVIEW_DEFAULT, CLASS_NAME };

    RasLoggingGUIErrorReporter.reportError(context_, e, 4L, true,
  		                           CLASS_NAME,
                                             SHOWLOGVIEWFUGUI,
                                             RASPF_LOGFU_FUGUI_LOAD_FAILED,
						             parms);
  } // catch

  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8448L)) {
    RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, SHOWLOGVIEWFUGUI);
  } // if tracing

  return;
} // showLogViewFUGUI()


/**
 * Same load, present and report pattern as showLogViewFUGUI, for the configuration GUI.
 */
private void
showModLoggingFUGUI( IFmkFUGUILoaderService  fuGUILoader,
                  RasModLoggingFUGUIInitObj  initObj)
{
    if (RasPfLoggers.TraceLogger.isLogging() &&
	PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8320L)) {
      RasPfLoggers.TraceLogger.entry(8192L, CLASS_NAME, SHOWMODLOGGINGFUGUI);
    } // if tracing

  try {

    RasModLoggingFUGUI modLoggingFUGUI = (RasModLoggingFUGUI)
                                    fuGUILoader.load(
                                                     context_,
												     new McrID(PACKAGE_NAME,
													           PACKAGE_VERSION,
												               FUGUI_MODLOG),
												     this,
												     initObj);

    modLoggingFUGUI.present();

  } // try out loading featurelet GUI
  catch (Exception e) {
    e.printStackTrace();

    Object[] parms = { FUGUI_MODLOG_DEFAULT, CLASS_NAME };

    RasLoggingGUIErrorReporter.reportError(context_, e, 4L, true,
  		                           CLASS_NAME,
                                             SHOWMODLOGGINGFUGUI,
                                             RASPF_LOGFU_FUGUI_LOAD_FAILED,
						             parms);
  } // catch

  if (RasPfLoggers.TraceLogger.isLogging() &&
      PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8448L)) {
    RasPfLoggers.TraceLogger.exit(8192L, CLASS_NAME, SHOWMODLOGGINGFUGUI);
  } // if tracing

  return;
} // showModLoggingFUGUI()

} // RasLoggingFUImpl class
