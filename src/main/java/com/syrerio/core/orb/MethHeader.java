/*
 * Records one method call for MethLogger: request and return times, method, arguments, target
 * class, principal, state, exit code and parent link. MethLogger hands out headers, and callers
 * fill them through setMethodSignature, setParent and setState. methDone gives the header back to
 * MethLogger. toString renders one fixed-column line, using static display settings that
 * initFields and MethLogger's change listener update.
 */
package com.syrerio.core.orb;

import com.objectspace.voyager.Proxy;
import com.syrerio.util.configuration.Preferences;

import java.sql.Time;

/**
 * Record of a single method call, kept in the lists of MethLogger.
 * List links are changed only while holding the MethLogger lock.
 */
public class MethHeader
{
  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
  long requestTime;
  long returnTime;
  String  threadId;
  String  methName;
  Object[] args;
  String methArgs;
  String targetClass;
  String principal;
  byte    exitState;
  byte    state;

  static public final byte INITIALIZING     =1;
  static public final byte READING          =2;
  static public final byte DISPATCHED       =3;
  static public final byte RUNNING          =4;
  static public final byte WRITING          =5;
  static public final byte COMPLETE         =6;
  static public final byte READ_ERROR       =7;
  static public final byte QUEUED           =8;
  static public final byte UNDER_CONSTRUCTION       =9;

  static public final byte NORMAL           =1;
  static public final byte EXCEPTION        =2;
  static public final byte ORB_EXCEPTION    =3;

  boolean async;
  boolean localMeth;
  MethHeader parent;
  long    id;
  long    parent_id;
  MethHeader  prev        = null;
  MethHeader  next        = null;

   public static final String LogFullClassKey = "odstat.logFullClass";
   public static final String MethodWidthKey  = "odstat.methodWidth";
   public static final String ArgsWidthKey    = "odstat.argsWidth";
   public static final String PrincipalWidthKey    = "odstat.principalWidth";
   public static final String MaxArgsKey      = "odstat.maxArgs";
   public static final String MaxArgSizeKey   = "odstat.maxArgSize";

  /**
   * Display settings shared by every header.
   */
  static int LOG_MAX_ARGS = 0;
  static int LOG_MAX_ARG_SIZE = 15;
  static boolean logFullClass = true;
  static int methodWidth = 15;
  static int argsWidth = 25;
  static int principalWidth = 0;

  /**
   * Set when an argument-format setting changes, so toString rebuilds methArgs from args;
   * printRequests clears it.
   */
  static boolean argParmsChanged = false;


  MethHeader()
  {
    init();
  }

  public static String argsToString(Object[] args)
  {

    if (args != null) {
      String argText;

      StringBuffer b = new StringBuffer();

      if (args.length > LOG_MAX_ARGS)
        b.append("[").append(Integer.toString(args.length)).append("]");
      b.append("(");

      for (int j=0; j<Math.min(args.length, LOG_MAX_ARGS); j++)
      {
        if (j>0)
          b.append(", ");

        if (args[j] != null)
        {
          // A non-local Proxy is shown as Proxy and its toString is not called.
          if ((args[j] instanceof Proxy) && !(((Proxy)args[j]).isLocal()))
            argText = "Proxy";
          else
            argText = args[j].toString();

          // Text longer than LOG_MAX_ARG_SIZE, 15 by default, is replaced by <> rather than
          // truncated.
          if (argText.length() > LOG_MAX_ARG_SIZE)
            b.append("<>");
          else
            b.append(argText);
        }
        else
          b.append("null");
      }

      if (args.length > LOG_MAX_ARGS) {
        if (LOG_MAX_ARGS == 0)
          b.append("...");
        else
          b.append(", ...");
      }
      b.append(")");
      return b.toString();
    }
    return "<none>";
  }


  /**
   * Copies only time, state, locality and both ids; the other fields keep the values init gives a
   * fresh header.
   */
  public Object clone()
  {
    MethHeader m = new MethHeader();
    m.requestTime =requestTime;
    m.state       =state      ;
    m.localMeth   =localMeth  ;
    m.id          =id         ;
    m.parent_id   =parent_id  ;
    return m;
  }

  public long       getId()
  { return id;    }

  public MethHeader     getParent()
  { return parent;    }

  public byte           getState()
  { return state;   }

  /**
   * Resets request time, state, call details, principal and ids, so a header reused from
   * MethLogger's idle list starts a new call.
   */
  void init()
  {
    requestTime = System.currentTimeMillis();
    state       = INITIALIZING;
    args        = null;
    methArgs    = null;
    methName    = null;
    targetClass = null;
    localMeth   = true;
    principal   = "unknown";
    parent      =null;
    id          =0;
    parent_id   =0;
  }

  static void initFields(Preferences cfg)
  {
    logFullClass = cfg.getBoolean(LogFullClassKey, logFullClass);
    methodWidth  = cfg.getInt(MethodWidthKey, methodWidth);
    argsWidth    = cfg.getInt(ArgsWidthKey, argsWidth);
    principalWidth    = cfg.getInt(PrincipalWidthKey, principalWidth);
    LOG_MAX_ARGS = cfg.getInt(MaxArgsKey, LOG_MAX_ARGS);
    LOG_MAX_ARG_SIZE = cfg.getInt(MaxArgSizeKey, LOG_MAX_ARG_SIZE);
  }

  public void methDone(byte exitCode)
  {
    returnTime = System.currentTimeMillis();
    exitState = exitCode;
    state = COMPLETE;
    // MethLogger moves the header from its active list to its idle list.
    MethLogger.headerComplete(this);
  }

  public void setLocal(boolean local)
  {
    localMeth = local;
  }

  public void setMethodSignature(String objClass,
                                 boolean async,
                                 String meth,
                                 Object[] args,
                                 String user)
  {
    state = RUNNING;
    this.async = async;
    targetClass = objClass;
    methName = meth;
    this.args = args;
    // The argument text is built with the settings in force now.
    methArgs = argsToString(args);

    // A null user keeps the previous principal, which is unknown after init.
    if (user != null)
      principal = user;
  }

  public void setParent(MethHeader parent)
  {
    // A null parent leaves parent and parent_id unchanged.
    if (parent == null) return;
    this.parent = parent;
    parent_id   = parent.id;
  }

  public void setParentId(long id) {
    parent_id   = id;
  }

  public void setState(byte state) {
    this.state = state;
  }

  /**
   * Pads id to column 5, parent id (with a trailing - for a remote call) to 15, and request time
   * plus duration to 29. A duration under a second shows in milliseconds, e.g. 250m; 2500 ms shows
   * as 2; - means the call has not returned.
   */
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    int offset = 5;

    b.append(Long.toString(id));
    b.append(" ");
    while (b.length() < offset)
      b.append(" ");

    b.append(Long.toString(parent_id));
    if (!localMeth) b.append("-");
    offset = 15;
    while (b.length() < offset)
      b.append(" ");

    Time t = new Time(requestTime);
    b.append(t.toString());
    b.append(" ");

    if (returnTime != 0)
    {
      long diff = returnTime - requestTime;
      if (diff < 1000)
        b.append(diff).append("m");
      else
        b.append(diff / 1000);
    }

    else
      b.append("-");

    offset = 29;
    while (b.length() < offset)
      b.append(" ");


    b.append(async?"A ":"S ");

    switch (exitState)
    {
      case NORMAL: b.append(". "); break;
      case EXCEPTION: b.append("e "); break;
      case ORB_EXCEPTION: b.append("E "); break;
      default: b.append("? ");
    }

    // Later columns count from 28, not from the current length, so padding only acts when earlier
    // fields were short. With widths 0, 15 and 25, the method name is padded to 43 characters and
    // the arguments to 68.
    offset = 28;

    if (principalWidth > 0)
      b.append(principal);
    offset += principalWidth;

    while (b.length() < offset)
      b.append(" ");

    offset += methodWidth;

    // A width of 0 hides the method name; the argument text below works the same way.
    if ((methName != null) && (methodWidth > 0))
      b.append(methName);

    while (b.length() < offset)
      b.append(" ");

    // Rebuilds the argument text so new limits also apply to headers recorded earlier.
    if (argParmsChanged)
      methArgs = argsToString(args);

    if ((methArgs != null) && (argsWidth > 0))
      b.append(methArgs);

    offset += argsWidth;

    while (b.length() < offset)
      b.append(" ");

    if (targetClass != null)
    {
      // The short form keeps the text after the last dot, e.g. a.b.C gives C; a name with no dot
      // stays whole.
      if (logFullClass)
        b.append(targetClass);
      else
        b.append(targetClass.substring(targetClass.lastIndexOf('.')+1));
    }

    return b.toString();
  }
}
