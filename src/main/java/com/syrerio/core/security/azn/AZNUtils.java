package com.syrerio.core.security.azn;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.acn.server.AuthenticationService;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base of the authorization engine classes: the security loggers, the debug flags and
 * the trace helpers shared by SecurityData, SecurityDef, SecurityInstall and AZNEngine.
 * The flags are read from the system properties "sec.debug", "sec.debugParser", "sec.maxRetry"
 * (tries to reach the SecurityCacheService, default 1) and "sec.waitTime" (milliseconds between
 * tries). Authorization is always on: the engine's fake-result flags stay off. A context counts
 * only as the authentication service verifies it; its roles are read from the directory.
 */
public class AZNUtils
{
  /**
   * These stay null until assigned. Every use checks for null first, so logging is skipped until
   * then.
   */
  public static ILogger trcLogger;
  public static ILogger msgLogger;
  public static ILogger auditLogger;

  /**
   * Read once at class load. setSecFlagsFromVault re-reads only debug and debugParser. max_retry
   * and wait_time keep their load-time values.
   */
  public static boolean debug=Boolean.getBoolean("sec.debug");
  public static boolean debugParser=Boolean.getBoolean("sec.debugParser");
  /**
   * Nothing in this class sets these, so they stay false.
   */
  public static boolean useFakeRetValue=false;
  public static boolean aznRetValue=false;
  /**
   * Integer.getInteger falls back to 1 when the property is absent or not an int.
   */
  public static int max_retry=Integer.getInteger("sec.maxRetry",1).intValue();
  public static long wait_time=Long.getLong("sec.waitTime",500L).longValue();

  protected static final String APIFailedMsgKey="exception";

  protected boolean installing=false;

  private static final String className="com.syrerio.core.security.azn.AZNUtils";

  public static String array2Str(int[] a)
  {
    if(a==null)
      return("null");
    StringBuffer sb=new StringBuffer("[");
    // Elements are comma-joined with no spaces: {1,2,3} gives "[1,2,3]", and an empty array gives
    // "[]".
    for(int i=0;i<a.length;i++)
      sb.append(i==0?"":",").append(a[i]);
    return(sb.append("]").toString());
  }

  public static String array2Str(Object[] a)
  {
    if(a==null)
      return("null");
    StringBuffer sb=new StringBuffer("[");
    for(int i=0;i<a.length;i++)
      sb.append(i==0?"":",").append(a[i]);
    return(sb.append("]").toString());
  }

  public static String getStrDNs(String[] dns)
  {
    return(array2Str(dns));
  }

  public static String getPrincipalName(ISecurityContext sc)
  {
    // An unverified context counts as none, giving a null name and account and empty roles.
    ISecurityContext v=SecurityContextUtils.verified(sc);
    return(v==null?null:v.getPrincipalName());
  }

  public static String getAccount(ISecurityContext sc)
  {
    ISecurityContext v=SecurityContextUtils.verified(sc);
    return(v==null?null:v.getSignableProperty("account"));
  }

  /** The paths of the roles of the context's principal. */
  public static String[] getRoles(ISecurityContext sc)
  {
    String p=getPrincipalName(sc);
    // Returns an empty array rather than null, so callers can loop without a check. false asks for
    // role paths; true asks for directory ids.
    return(p==null?new String[0]:AuthenticationService.getRoles(p,false));
  }

  /** The directory ids of the roles of the context's principal. */
  public static String[] getRolesDOID(ISecurityContext sc)
  {
    String p=getPrincipalName(sc);
    return(p==null?new String[0]:AuthenticationService.getRoles(p,true));
  }

  public static Collection getSecurityIdentities(int idType,Collection identities)
  {
    // identities must not be null. One SecurityIdentity is made per element, in iteration order.
    Vector v=new Vector(identities.size());
    for(Iterator it=identities.iterator();it.hasNext();)
      v.add(new SecurityIdentity(idType,it.next()));
    return(v);
  }

  public static Vector newVector(int size,Object value)
  {
    Vector v=new Vector(size);
    // The same value object fills every slot; nothing is copied.
    for(int i=0;i<size;i++)
      v.add(value);
    return(v);
  }

  public static void printSecurityContextInfo(ISecurityContext sc)
  {
    // This looks up the roles through AuthenticationService, so it costs a directory read.
    System.out.println(" "+className+": SecurityContext="+sc+", principal="+getPrincipalName(sc)
                       +", account="+getAccount(sc)+", roles="+getStrDNs(getRoles(sc)));
  }

  private static boolean tracing()
  {
    // A non-null logger must also implement IGate, or the cast throws ClassCastException.
    return((trcLogger!=null) && ((IGate)trcLogger).isLogging());
  }

  public void trace(String cName,String methodName,String text)
  {
    if(debug)
      System.out.println(" "+cName+": "+methodName+": "+text);
    if(tracing())
      trcLogger.text(1024L,cName,methodName,text);
  }

  public void traceSC(ISecurityContext sc,long type,String cName,String methodName,Object p1,Object p2,Object p3)
  {
    if(debug)
      System.out.println(" "+cName+": "+methodName+": principal="+getPrincipalName(sc)+" "+p1+" "+p2+" "+p3);
    if(tracing())
      trcLogger.text(type,cName,methodName,p1,getPrincipalName(sc),p2,p3);
  }

  public void traceWithSC(long type,String cName,String methodName,Object p1,Object p2,Object p3)
  {
    traceSC(justGetSecurityContext(),type,cName,methodName,p1,p2,p3);
  }

  public void traceAndLogException(String cName,String methodName,Exception e,String msgKey,
                                   Object p1,Object p2,Object p3)
  {
    traceAndLogException(cName,methodName,e,msgKey,p1,p2,p3,false);
  }

  /**
   * Traces the exception and, unless it is only expected (traceOnly), logs the message msgKey.
   */
  public void traceAndLogException(String cName,String methodName,Exception e,String msgKey,
                                   Object p1,Object p2,Object p3,boolean traceOnly)
  {
    if(debug)
    {
      System.out.println(" "+cName+": "+methodName+": "+e+" "+p1+" "+p2+" "+p3);
      e.printStackTrace();
    }
    if(tracing())
      trcLogger.exception(1024L,cName,methodName,e);
    // With traceOnly the trace is still written but no message is logged. String.valueOf prints a
    // null parameter as "null".
    if(!traceOnly && (msgLogger!=null) && ((IGate)msgLogger).isLogging())
      msgLogger.message(4L,cName,methodName,msgKey,methodName,e.toString(),String.valueOf(p1),
                        String.valueOf(p2),String.valueOf(p3));
  }

  /** Writes a refused authorization (principal, right, resource) to the audit log. */
  public void logAuditRecord(String cName,String methodName,ISecurityContext sc,Object rights,Object secId,Object ia)
  {
    // Only the principal, rights and secId go into the record.
    if((auditLogger!=null) && ((IGate)auditLogger).isLogging())
      auditLogger.message(4L,cName,methodName,"authorizationDenied",getPrincipalName(sc),String.valueOf(rights),
                          String.valueOf(secId));
  }

  public ISecurityContext justGetSecurityContext()
  {
    return(SecurityContextUtils.getCurrentSecurityContext());
  }

  public boolean isAznEnabled(ISecurityContext sc)
  {
    // Returns true for every context, so isEnabled is always true.
    return(true);
  }

  /**
   * Whether the security data may be read and changed: always while this object installs
   * definitions and duringInstall is set, else when authorization is enabled.
   */
  public boolean isEnabled(boolean duringInstall,ISecurityContext sc)
  {
    return((duringInstall && installing) || isAznEnabled(sc));
  }

  /**
   * Reads the flags again: they may have been changed since the class was loaded.
   */
  public void setSecFlagsFromVault(ISecurityContext sc)
  {
    // The flags are re-read here because system properties may change after class load.
    debug=Boolean.getBoolean("sec.debug");
    debugParser=Boolean.getBoolean("sec.debugParser");
    if(debug)
      printSecurityContextInfo(sc);
  }

  public String getOrbBaseDir()
  {
    // Defaults to the working directory plus a separator, e.g. "./" on Unix.
    return(System.getProperty("orb.baseDir","."+File.separator));
  }
}
