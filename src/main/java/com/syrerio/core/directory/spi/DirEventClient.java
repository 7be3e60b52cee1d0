/*
 * Keeps a process-wide static list of directory event listeners. submitListener checks the read
 * right and the disabled flag, validates the target, scope, listener and topic, looks the target
 * up in the directory and appends a DirEventListener. destroyListener removes and closes matching
 * entries, and getListeners enumerates them. shutdown shuts each entry down, sets the disabled
 * flag and drops both the list and the single instance me, which a later call recreates once the
 * flag allows it. The flag and host are read from configuration once at class load, and each
 * public static method runs under a lock object.
 */
package com.syrerio.core.directory.spi;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.directory.Directory;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.event.EventContext;
import javax.naming.event.NamingListener;

public class DirEventClient {


private static final String COPYRIGHT =
"\nLicensed Materials - Property of IBM\n"+
"\n"+
"5698-TKS\n"+
"\n"+
"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
"\n"+
"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

private static final String  sClassRevision = "$Revision: @(#)62 1.1 orb/src/com/syrerio/core/directory/spi/DirEventClient.java, mm_dir, tks_1.1.0 00/12/11 18:46:38 $";



/**
* The registered directory event listeners and the single client instance.
*/
  static Vector listeners;
  /**
   * The Vector is created only by the constructor, so it is null before the first instance exists
   * and null again after shutdown.
   */
  static DirEventClient me;
  

private static ILogger trace  = LogManagerFactory.getTraceLogger("directory.direventservice");
private static ILogger logger = LogManagerFactory.getMessageLogger("directory.msglogger");
static {
  ((ILoggerCfg) logger).setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
}

// disabled means that listeners cannot be submitted or destroyed.
static boolean disabled;
/**
 * Set once in the static block below and passed to every listener that submit creates. It stays an
 * empty string when the setting is absent.
 */
static String mqSeriesHost = "";  
static {
  Preferences allOrbs = ExtendedPreferences.forName(".allorbs",
                                "/com/syrerio/core/directory/events");
  // With both defaults (disable flag false, TESAvailable true) the client starts enabled. Setting
  // the disable flag to true or TESAvailable to false turns the client off and logs a message.
  boolean configDisabled = allOrbs.getBoolean("EVENTS.DISABLE.DIREVENTS", false);

  final Preferences eventPref =  ExtendedPreferences.forName( 
                         "/com/syrerio/core/directory/events" );
  mqSeriesHost = eventPref.get("EVENTS.MQSERIES.HOST",""); 
                                                                 
  final Preferences tesPref = ExtendedPreferences.forName("/com/syrerio/tes" );
  boolean tesAvailable = tesPref.getBoolean("TESAvailable", true );
  if (configDisabled || (tesAvailable == false)) {
    logger.message(4L, "DirEventClient", "static block",
                      "DIREVENTCLIENT_RECEIVE_DISABLED");    
    disabled = true;
  } else {
    disabled = false;
  }
}


  /**
   * Each public method has its own lock, except that submit and shutdown share one, so two submits
   * are serialised and a submit and a shutdown never run at once.
   */
  static Object shutdown_LOCK = new Object();
  /**
   * destroyAllListeners holds its own lock and then takes shutdown_LOCK inside shutdown, so it
   * also waits for any submit that is in progress.
   */
  static Object destroyAllListeners_LOCK = new Object();
  static Object submitListener_LOCK = shutdown_LOCK;
  static Object destroyListener_LOCK = new Object();
  static Object getListeners_LOCK = new Object();




  public DirEventClient() {
    final String methodName = "constructor";
    if (trace.isLogging()) trace.entry(128L, this, methodName);


      // Because this replaces the static list, creating a second instance drops the listeners
      // registered so far. The static methods create an instance only when me is null.
      DirEventClient.listeners = new Vector();
      DirEventClient.me = this;
   
    if (trace.isLogging()) trace.exit(256L, this, methodName);
  }


/**
* Removes and closes the registered listeners that match
* the given listener and owner.
*/
private final void destroy(NamingListener l, EventContext owner) {
  final String methodName = "destroy";
  final boolean isLogging = trace.isLogging();
  if (isLogging) trace.entry(128L, this, methodName, l);
  // look through list, delete entry with listener, then close it
  // return if listener null:
  if (l == null) return;
  Enumeration listeners_enum = DirEventClient.listeners.elements();
  while ( listeners_enum.hasMoreElements() )
  {
      DirEventListener currentElem = (DirEventListener)listeners_enum.nextElement();
      // Both the listener and the owner must be equal, so a listener registered under two owners
      // is removed only for the owner given.
      if (currentElem.getListener().equals(l) && currentElem.getOwner().equals(owner)) {
        if (isLogging) trace.text(1024L,this, methodName, "Found match: DELETING the listener from our tables.");
        DirEventClient.listeners.removeElement(currentElem);
        currentElem.close();
      }
  }
  if (trace.isLogging()) trace.exit(256L, this, methodName);
}




public static void destroyAllListeners()  throws NamingException {
synchronized (destroyAllListeners_LOCK) {
  final String methodName = "destroyAllListeners";
  if (trace.isLogging()) trace.entry(128L, "DirEventClient", methodName);
  DirAuthorize.authorize( DirAuthorize.priviledged_AR);      
  // shutdown disables; keep the previous state:
  boolean rememberState = DirEventClient.disabled;
  DirEventClient.shutdown();
  // Restoring the flag lets new listeners be submitted afterwards, whereas a plain shutdown leaves
  // the client disabled.
  DirEventClient.disabled = rememberState;

  if (trace.isLogging()) trace.exit(256L, "DirEventClient", methodName);
}
}



public static void destroyListener(NamingListener l, EventContext owner) throws NamingException {
synchronized (destroyListener_LOCK) {
  DirAuthorize.authorize( DirAuthorize.read_AR);
  // throw if disabled, there will be no listeners to destroy.
  if (DirEventClient.disabled) throw new DirEventsDisabledException();
  // When there is no instance yet, or after a shutdown, this creates one with a new empty list, so
  // the destroy call that follows finds no match.
  if (me == null) DirEventClient.me = new DirEventClient();
  DirEventClient.me.destroy(l, owner);
}
}


/**
* Returns an enumeration of all registered listeners.
*
*/
public static java.util.Enumeration getListeners() throws DirAuthorizationException {
synchronized (getListeners_LOCK) {
  final String methodName = "getListeners";
  if (trace.isLogging()) trace.entry(128L, "DirEventClient", methodName);
  DirAuthorize.authorize( DirAuthorize.priviledged_AR); 
  Enumeration e;
  // Before the first instance exists, or after shutdown, the list is null, so an empty enumeration
  // is returned instead of null.
  if (DirEventClient.listeners == null) {
    final Vector v = new Vector();
    e = v.elements();
  } else {
    e = DirEventClient.listeners.elements();
  }
  if (trace.isLogging()) trace.exit(256L, "DirEventClient", methodName, e);
  return e;
}
}


public static void shutdown()  throws DirAuthorizationException {
synchronized(shutdown_LOCK) {
  final String methodName = "shutdown";
  if (trace.isLogging()) trace.entry(128L, "DirEventClient", methodName);
  DirAuthorize.authorize( DirAuthorize.priviledged_AR);

  // With no instance there is nothing to close, and the method returns here without setting the
  // disabled flag.
  if (DirEventClient.me == null) {
    if (trace.isLogging()) trace.exit(256L, "DirEventClient", methodName, "me is null");
    return;
  }

  // Once the flag is set, destroyListener and later submits throw DirEventsDisabledException until
  // destroyAllListeners restores the earlier value.
  DirEventClient.disabled = true;
  Enumeration listeners_enum = DirEventClient.listeners.elements();
  while ( listeners_enum.hasMoreElements() )
  {
      DirEventListener currentElem = (DirEventListener)listeners_enum.nextElement();
      currentElem.shutdown();
  }
  DirEventClient.me = null;
  DirEventClient.listeners = null;
  if (trace.isLogging()) trace.exit(256L, "DirEventClient", methodName);
}
}




private final void submit(Name target, int scope, NamingListener l, EventContext context, String topic) throws NamingException {
  final String methodName = "submit";

  if (trace.isLogging()) trace.entry(128L, this, methodName, target, new Integer(scope));
  // The target must be non-null and start with one slash but not two: "/a/b" passes, while "a/b"
  // and "//a" raise InvalidNameException carrying the text, or "null" for a null target.
  if (target == null || !(target.toString()).startsWith("/") || (target.toString()).startsWith("//")) {
    if (trace.isLogging()) trace.exit(256L, this, methodName,
                               "bad target: \"" + target + "\"");
    throw new InvalidNameException( (target == null) ? "null" : target.toString() );
  }
  // Only scopes 0, 1 and 2 are accepted; -1 or 3 raises IllegalScopeException.
  if (scope < 0 || scope > 2 ) {
    if (trace.isLogging()) trace.exit(256L, this, methodName,"bad scope :" + scope);
    throw new IllegalScopeException();
  }
  if (l == null) {
    if (trace.isLogging()) trace.exit(256L, this, methodName,"null listener");
    throw new  InvalidListenerException();
  }
  if (topic == null || topic.trim().equals("")) {
    if (trace.isLogging()) trace.exit(256L, this, methodName,"null topic");
    throw new InvalidTopicException();
  }

  
  // The lookup runs after every argument check and before the listener is built, so a missing
  // target stops the call before anything is added to the list.
  Directory.lookup( target.toString() ); // throws if not found
  DirEventListener del = new DirEventListener( target,scope,l,context,topic,mqSeriesHost);
  DirEventClient.listeners.addElement( del );
  if (trace.isLogging()) trace.exit(256L, this, methodName);
}




public static void submitListener(Name target, int scope, NamingListener l, EventContext context, String topic) throws NamingException
{
synchronized (submitListener_LOCK) {
  final String methodName = "submitListener";
  if (trace.isLogging()) trace.entry(128L, "DirEventClient", methodName, new Object[] {target,new Integer(scope),l,context});
  // The authorization check runs before the disabled test, so an unauthorized caller gets
  // DirAuthorizationException even when events are disabled.
  DirAuthorize.authorize( DirAuthorize.read_AR);
  if (disabled) 
  {
    NamingException ne = new DirEventsDisabledException();
    if (trace.isLogging()) trace.exit(256L, "DirEventClient", methodName, ne);
    throw ne;
  }

  // Creating the instance also creates the list that submit appends to. Because this lock is the
  // shutdown lock, shutdown cannot clear the list between this point and the append.
  if (DirEventClient.me == null) {
    if (trace.isLogging()) trace.text(1024L,"DirEventClient", methodName, "creating DirEventClient object");
    DirEventClient.me = new DirEventClient();
  }
  DirEventClient.me.submit( target,scope,l,context,topic);
  if (trace.isLogging()) trace.exit(256L, "DirEventClient", methodName);
}
}




} /* end class DirEventClient */
