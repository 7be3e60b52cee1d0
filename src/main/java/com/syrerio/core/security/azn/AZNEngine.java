/*
 * Decides whether the caller's security context may use given access rights on resources named by
 * security identities, by asking InstanceAccess objects read from an authorization cache. The
 * engine starts on an XML-backed cache and switches aznCache to the remote security cache service
 * once getCacheService obtains it from the access manager; remote-call failures during lookups
 * trigger connectToCacheSvc and a retry. Public isAuthorized, getAuthorizedResources and
 * getAllowedAccessRights overloads wrap raw identities, short-circuit when isAznEnabled is false,
 * and hand off to the underscore-prefixed workers, which fetch through getInstanceAccess(es) under
 * the engine's own security context and evaluate in _isInstanceAccessAuthorized. Method-based
 * checks first map a java.lang.reflect.Method to a required AccessRight through a per-class MBA
 * definition. Lifecycle runs constructor, then startup (connect and listen for the cache
 * component), then shutdown (stop listening).
 */
package com.syrerio.core.security.azn;

import com.ibm.logging.IGate;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.ObjectNotFoundException;
import com.objectspace.voyager.RuntimeRemoteException;
import com.syrerio.core.common.cache.PartiallyUnresolvedEntriesException;
import com.syrerio.core.common.cache.UnresolvedKeyException;
import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.ComponentPermission;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.IComponentListener;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.LsmNotRunningException;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.failover.monitor.IPullMonitor;
import com.syrerio.core.orb.security.ISecurityChecker;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.IOBASecured;
import com.syrerio.core.security.ISecurityConstants;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.PartiallyAuthorizedResourcesException;
import com.syrerio.core.security.PartiallyUnresolvedResourcesException;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.core.security.cache.ISecurityCache;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.PrefixEvaluator;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.security.common.SecurityUtil;
import com.syrerio.core.security.common.SetEvaluator;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.tmd.InstanceAccess;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.cache.NoSuchKeyException;
import com.syrerio.util.cache.PartiallyFoundEntriesException;
import com.syrerio.util.logging.LogManagerFactory;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/*
* Description: Implementation class providing authorization services 
*/
public final class AZNEngine
  extends TMDInstall
  implements IAZNEngine, ISecurityChecker, IComponent, IComponentListener,
  IPullMonitor, IDiagnostic
{
	private final static String COPYRIGHT =
    "\n"+
    "Licensed Materials - Property of ExampleSoft\n"+
    "\n"+
    "5698-TKS\n"+
    "\n"+
    "Copyright ExampleSoft 1999, 2001 All Rights Reserved\n"+
    "\n"+
    "US Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.\n";
	private static final String sClassRevision =
    "$Revision: @(#)40 1.2 sec/src/com/syrerio/core/security/azn/AZNEngine.java, mm_sec, tks_1.1.0 00/12/13 10:17:58 $";

  /**
   * Label passed to every trace, message and debug call in this class, and the value getName
   * returns, so it is also the name of the ComponentPermission that checkPermissions demands.
   */
  private static final String className="AZNEngine";
  private static final String version="5.1.1";

  /**
   * Version requested from the access manager in getCacheService; componentStarted overwrites it
   * with the version of the component that just started, so every later reconnect asks for that
   * version.
   */
  private String cacheSvcVersion="5.1.0";

  /**
   * Fixed identities (type 1) whose InstanceAccess entries are fetched in checkCacheConnection and
   * prefetched right after the cache service is obtained, so the first real checks on them find
   * the cache already filled.
   */
  private ISecurityIdentity dirSecId=new SecurityIdentity(1,"system/services/directory");
  private ISecurityIdentity smSecId=new SecurityIdentity(1,"system/services/serviceManager");

  //cache service
  private ISecurityCache aznCache=null;
  /**
   * Set only by getCacheService, together with aznCache, and cleared by initializeAZNE;
   * connectToCacheSvc(true) uses a non-null value as the target of a quick getName liveness probe
   * before doing a full lookup.
   */
  private ISecurityCache secCache=null;
  /**
   * XML-backed cache built in the constructor; initializeAZNE points aznCache at it, and it stays
   * the lookup source until a cache service is obtained.
   */
  private ISecurityCache xmlCache=null;
  
  /**
   * Run status is set by the lifecycle methods and by the component listener callbacks, and
   * getCacheService records lookup failures on it with setError; getStatus returns this same
   * object.
   */
  protected Status myStatus=null;
  protected Statistics myStats=null;

  /**
   * Becomes true at the end of startup, even if the cache service was not found, and false at the
   * end of shutdown.
   */
  private boolean isAlive=false;
  /**
   * Filled lazily by getAccessManager and then reused; if the directory lookup returns null it
   * stays null and the next call looks it up again.
   */
  private IAccessManager accMgr=null;
 
  /**
   * The order inside matters: the permission check runs before any state is built, loggers are set
   * before anything traces, and the XML cache exists before the cache-service connection is
   * attempted. The constructor can block for a long time, because checkCacheConnection goes
   * through connectToCacheSvc, which retries according to AZNUtils.max_retry.
   */
  public AZNEngine()
  {
    // AccessController throws AccessControlException here when the caller lacks the
    // ComponentPermission, so construction stops before any logger or cache is created.
    checkPermissions();
    // The result is not kept; the call only runs for its effect before the loggers are set up.
    getSecSecurityContext();

    // The loggers go into AZNUtils fields, not instance fields, so every user of AZNUtils shares
    // them. Each trace call in this class tests trcLogger for null, so a null from the factory
    // only turns tracing off.
    AZNUtils.trcLogger=LogManagerFactory.getTraceLogger("sec.aznTrace");
    AZNUtils.msgLogger=LogManagerFactory.getMessageLogger("sec.messageLogger");
    ((ILoggerCfg)AZNUtils.msgLogger).setMessageFile("com.syrerio.core.security.tms.FNG_sec_msg");
    AZNUtils.auditLogger=LogManagerFactory.getMessageLogger("sec.auditLogger");
    ((ILoggerCfg)AZNUtils.auditLogger).setMessageFile("com.syrerio.core.security.tms.FNG_sec_msg");

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"Constructor",
        "loggers initialized, loading XML Cache");
    }

    // Status starts at run status 0; the Statistics object is bound to this Status.
    myStatus=new Status(0);
    myStats=new Statistics(myStatus,0);

    // the xml cache is used until the cache service is available
    xmlCache=new XMLAZNCache();

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.text(1024L,className,"Constructor","XML Cache loaded");
    }

    if(AZNUtils.debug)
      AZNUtils.printSecurityContextInfo(secCtx);

    checkTmdAndInstall();
    // Tries to reach the cache service without the liveness probe and warms the cache with the two
    // system identities. Failures are only logged, so construction continues on the XML cache.
    checkCacheConnection();
    // Runs after the cache connection attempt and before initializeAZNE, with the engine's own
    // security context as argument.
    setSecFlagsFromVault(getSecSecurityContext());
    // Because this runs after checkCacheConnection, any cache service obtained there is dropped:
    // aznCache goes back to xmlCache and secCache to null. The service is picked up again only by
    // a later connectToCacheSvc call from startup, componentStarted or a failed lookup.
    initializeAZNE();

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"Constructor");
    }
  }

  /**
   * Returns the subset of the requested right names that the resource's InstanceAccess grants to
   * the caller. It asks about all the rights in one isAuthorized call, passing the principal name
   * and roles taken straight from sc, and keeps the rights whose parallel result is 1. For
   * example, rights {read, write, delete} with results [1, 0, -1] gives {read}.
   */
  private Collection _getAllowedAccessRights(ISecurityContext sc,
      Collection rights,ISecurityIdentity secId,boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    final String methodName="_getAllowedAccessRights";
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,methodName,rights,secId);
    }

    if(AZNUtils.debug)
      System.out.println(className+":_getAllowedAccessRights: rights="+rights+
          ", secId:"+secId);

    HashSet allowedRights=null;
    // The InstanceAccess is fetched before rights is checked for null, so a missing resource is
    // reported even when no rights were asked for.
    InstanceAccess ia=getInstanceAccess(secId,cacheFlag,sc);

    // getInstanceAccess returns null only on its paths where isAznEnabled(sc) is false; here that
    // still becomes NoSuchResourceException.
    if(ia==null)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,methodName,"Null Instance Access for "+secId);
      }
      throw new NoSuchResourceException("noSuchResource",secId,null);
    }

    // A null rights collection is not an error: the caller gets an empty set, once the resource
    // itself has been found.
    if(rights==null)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,methodName,"Null Access Rights specified for "+secId);
      }
      return(new HashSet());
    }

    int numRights=rights.size();
    allowedRights=new HashSet(numRights);


    // The collection must hold Strings only; any other element makes toArray throw
    // ArrayStoreException.
    String[] rightArray=(String[])rights.toArray(new String[0]);
    int[] results=ia.isAuthorized(AZNUtils.getPrincipalName(sc),
        AZNUtils.getRoles(sc),rightArray);

    // Results are matched to rights by index, so a result array of a different length cannot be
    // mapped and the whole request is reported as unresolved.
    if(results.length!=numRights)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,methodName,
            "Mismatch: number of rights="+numRights+", results.length="+
            results.length);
      }

      throw new UnresolvedResourceException("mismatchedResult");
    }
    for(int i=0;i<numRights;i++)
    {
      if(results[i]==1)
        allowedRights.add(rightArray[i]);
    }

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,methodName,allowedRights);
    }

    if(AZNUtils.debug)
        System.out.println(className+":_getAllowedAccessRights: returning:"+allowedRights);

    return(allowedRights);
  }

  /**
   * Returns the subset of secIds the caller holds rights on, as a Vector in iteration order. When
   * the cache resolves only part of the identities, it still evaluates the ones it got and reports
   * them through an exception that carries both the authorized subset and the keys it could not
   * use. For example, ids A, B, C with C not found, A granted and B denied ends in
   * PartiallyAuthorizedResourcesException([A], [C]).
   */
  private Collection _getAuthorizedResources(ISecurityContext sc,
      AccessRight rights,Collection secIds,boolean cacheFlag)
    throws PartiallyAuthorizedResourcesException, PartiallyUnresolvedResourcesException
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"_getAuthorizedResources",rights,secIds);
    }

    if(AZNUtils.debug)
      System.out.println("_getAuthorizedResources: ...."+rights+":"+
          secIds);

    Map foundIAs;

    try
    {
      // Partial results from the cache arrive as exceptions, not as a return value, so each catch
      // below rebuilds an answer from the entries that were found.
      foundIAs=getInstanceAccesses(secIds,cacheFlag,sc);
    }
    catch(PartiallyFoundEntriesException pfee)
    {
      Map partialIAs=pfee.getFoundEntries();
      Collection unfoundSids=pfee.getUnfoundKeys();

      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,"_getAuthorizedResources","Partially Found IAs",partialIAs);
        AZNUtils.trcLogger.text(1024L,className,"_getAuthorizedResources","Partially Unfound Keys",unfoundSids);
      }

      if(AZNUtils.debug)
        System.out.println("Partially found IAs:"+partialIAs
            +"\nUnfoundKeys: "+unfoundSids);

      Collection authorizedRes=new Vector();
      Iterator itr=secIds.iterator();
      while(itr.hasNext())
      {
        ISecurityIdentity sid=(SecurityIdentity)itr.next();
        // Only identities missing from unfoundSids are evaluated, so every partialIAs.get here is
        // for a key the cache reported as found.
        if(!unfoundSids.contains(sid))
        {
          InstanceAccess ia=(InstanceAccess)partialIAs.get(sid);
          if(_isInstanceAccessAuthorized(ia,sc,rights,sid))
            authorizedRes.add(sid);
        }
      }
      
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,"_getAuthorizedResources",
          "Throwing PartiallyAuthorizedResourcesException: Authorized Resources",
          authorizedRes);
        AZNUtils.trcLogger.text(1024L,className,"_getAuthorizedResources",
          "Throwing PartiallyAuthorizedResourcesException: UnfoundKeys",unfoundSids);
      }

      if(AZNUtils.debug)
        System.out.println("Partially Authorized Resources:"
            +authorizedRes+
            "\nUnfoundKeys: "+unfoundSids);

      throw new PartiallyAuthorizedResourcesException(authorizedRes,unfoundSids);
    }
    catch(PartiallyUnresolvedEntriesException puee)
    {
      Map partialIAs=puee.getFoundEntries();
      Collection unresolvedSids=puee.getUnresolvedKeys();

      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,"_getAuthorizedResources","Partially Found IAs",partialIAs);
        AZNUtils.trcLogger.text(1024L,className,"_getAuthorizedResources","Partially Unresolved Keys",unresolvedSids);
      }

      if(AZNUtils.debug)
        System.out.println("Partially found IAs:"+partialIAs
            +"\nUnresolvedKeys: "+unresolvedSids);

      Collection authorizedRes=new Vector();
      Iterator itr=secIds.iterator();
      while(itr.hasNext())
      {
        ISecurityIdentity sid=(SecurityIdentity)itr.next();
        if(!unresolvedSids.contains(sid))
        {
          InstanceAccess ia=(InstanceAccess)partialIAs.get(sid);
          if(_isInstanceAccessAuthorized(ia,sc,rights,sid))
            authorizedRes.add(sid);
        }
      }
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,"_getAuthorizedResources",
          "Throwing PartiallyUnresolvedResourcesException: Authorized Resources",
          authorizedRes);
        AZNUtils.trcLogger.text(1024L,className,"_getAuthorizedResources",
          "Throwing PartiallyUnresolvedResourcesException: UnresolvedKeys",unresolvedSids);
      }

      if(AZNUtils.debug)
        System.out.println("Partially Unresolved Resources: "+
            "Authorized Resources:"
            +authorizedRes+
            "\nUnfoundKeys: "+unresolvedSids);

      throw new PartiallyUnresolvedResourcesException(authorizedRes,unresolvedSids);
    }
    catch(UnresolvedResourceException ure)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exception(1024L,className,"_getAuthorizedResources",ure);
        AZNUtils.trcLogger.text(1024L,className,"_getAuthorizedResources",
          "Throwing PartiallyUnresolvedResourcesException: UnresolvedKeys",secIds);
      }

      if(AZNUtils.debug)
        System.out.println("UnResolvedResourceException caught: "+ure.getMessage());

      throw new PartiallyUnresolvedResourcesException(new Vector(),secIds);
    }

    // Normal path: each identity is looked up in the returned map and kept only if
    // _isInstanceAccessAuthorized grants it. An identity missing from the map gives a null
    // InstanceAccess, which that method answers with false unless the fake return value is
    // switched on.
    Collection results=new Vector();
    Iterator itr=secIds.iterator();
    while(itr.hasNext())
    {
      ISecurityIdentity sid=(ISecurityIdentity)itr.next();
      InstanceAccess ia=(InstanceAccess)foundIAs.get(sid);
      if(_isInstanceAccessAuthorized(ia,sc,rights,sid))
        results.add(sid);
    }

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"_getAuthorizedResources",results);
    }

    if(AZNUtils.debug)
      System.out.println("_getAuthorizedResouces returning: "+results);

    return(results);
  }

  /**
   * Single cache read, with no reconnect logic. UnresolvedKeyException and runtime exceptions
   * propagate to getInstanceAccess, which decides whether to reconnect and retry.
   */
  private InstanceAccess _getInstanceAccess(ISecurityIdentity sid,boolean cacheFlag,
      ISecurityContext sc)
    throws UnresolvedKeyException,NoSuchResourceException
  {
    final String methodName="_getInstanceAccess";

    try
    {
      traceSC(sc,1024L,className,methodName,
          "Trying to get InstanceAccess",sid,null);
      // cacheFlag goes straight to the cache's get; every public overload without it passes true.
      InstanceAccess ia=((InstanceAccess)aznCache.get(sid,cacheFlag));
      traceSC(sc,1024L,className,methodName,">>>> Got InstanceAccess",ia,sid);

      // A null value and a missing key are handled alike: null when isAznEnabled(sc) is false,
      // otherwise NoSuchResourceException. The message key says which of the two happened
      // ("nullInstanceAccess" or "noSuchResource").
      if(ia!=null)
      {
        return(ia);
      }
      else
      {
        if(!isAznEnabled(sc))
          return(null);
        else
          throw new NoSuchResourceException("nullInstanceAccess",sid,null);
      }
    }
    catch(NoSuchKeyException nske)
    {
      if(!isAznEnabled(sc))
        return(null);
      else
        throw new NoSuchResourceException("noSuchResource",sid,nske);
    }
  }

  /**
   * Bulk form of _getInstanceAccess. Partial-result exceptions from getMap pass through untouched
   * to the callers, which treat them as data. A null map gives null when isAznEnabled(sc) is
   * false, otherwise an UnresolvedResourceException naming the identities' string form.
   */
  private Map _getInstanceAccesses(Collection sids,boolean cacheFlag,ISecurityContext sc)
    throws PartiallyUnresolvedEntriesException,PartiallyFoundEntriesException,
               UnresolvedResourceException
  {
    if(AZNUtils.debug)
      System.out.println("getInstanceAccesses for "+sids);

    traceSC(sc,1024L,className,"_getInstanceAccesseS",
        "Trying to get InstanceAccesseS",sids,null);
    Map ias=aznCache.getMap(sids,cacheFlag);

    if(AZNUtils.debug)
      System.out.println("getInstanceAccesses returning for "+sids);

    traceSC(sc,1024L,className,"_getInstanceAccesseS",">>>> Got InstanceAccesseS",
        ias,sids);

    if(ias!=null)
    {
      return(ias);
    }
    else
    {
      if(!isAznEnabled(sc))
      {
        if(AZNUtils.debug)
          System.out.println("getInstanceAccesses returning NULL");
        return(null);
      }
      else
      {
        if(AZNUtils.debug)
          System.out.println("getInstanceAccesses throwing UnresolvedResourceException");
        throw new UnresolvedResourceException("nullInstanceAccess",sids.toString(),null);
      }
    }
  }

  /**
   * A missing resource or a cache that cannot be reached surfaces as the exceptions of
   * getInstanceAccess. A null InstanceAccess, which is only returned on its isAznEnabled-false
   * paths, is passed on and evaluates to false unless the fake return value is switched on.
   */
  private boolean _isAuthorized(ISecurityContext sc,AccessRight rights,
      ISecurityIdentity secId,boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    if(AZNUtils.debug)
      System.out.println("_isAuthorized:Programmatic.... right="+rights+", secId="+
          secId.toString());

    InstanceAccess ia=getInstanceAccess(secId,cacheFlag,sc);
    return(_isInstanceAccessAuthorized(ia,sc,rights,secId));
  }

  /**
   * Non-throwing bulk check that returns one status constant per identity, in the same order as
   * secIds: GRANTED, DENIED, UNKNOWN for keys the cache did not find, or UNRESOLVED for keys it
   * could not resolve. For example, ids A, B, C with C not found, A granted and B denied gives
   * [GRANTED, DENIED, UNKNOWN].
   */
  private Collection _isAuthorized(ISecurityContext sc,AccessRight rights,
      Collection secIds,boolean cacheFlag)
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"_isAuthorized:Bulk:NoExc",rights,secIds);
    }

    if(AZNUtils.debug)
      System.out.println("_isAuthorized: Bulk...."+rights+":"+
          secIds);

    Map foundIAs=null;
    Collection unresolvedSids=null;
    // Starts as UNRESOLVED and is switched to UNKNOWN only in the not-found branch, so one marker
    // value serves all three failure paths.
    Integer unknownOrUnresolved=ISecurityConstants.UNRESOLVED;

    try
    {
      foundIAs=getInstanceAccesses(secIds,cacheFlag,sc);
    }
    catch(PartiallyFoundEntriesException pfee)
    {
      if(AZNUtils.debug)
        System.out.println("_isAuthorized: Bulk.... caught PartiallyFoundEntriesException");

      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exception(512L,className,"_isAuthorized:Bulk:NoExc",pfee);
      }

      foundIAs=pfee.getFoundEntries();
      unresolvedSids=pfee.getUnfoundKeys();
      unknownOrUnresolved=ISecurityConstants.UNKNOWN;
    }
    catch(PartiallyUnresolvedEntriesException puee)
    {
      if(AZNUtils.debug)
        System.out.println("_isAuthorized: Bulk.... caught PartiallyUnresolvedEntriesException");

      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exception(512L,className,"_isAuthorized:Bulk:NoExc",puee);
      }

      foundIAs=puee.getFoundEntries();
      unresolvedSids=puee.getUnresolvedKeys();
    }
    catch(UnresolvedResourceException ure)
    {
      if(AZNUtils.debug)
        System.out.println("_isAuthorized: Bulk.... caught UnresolvedResourceException");

      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exception(512L,className,"_isAuthorized:Bulk:NoExc",ure);
      }

      // After a total failure foundIAs stays null and every identity is in unresolvedSids, so each
      // entry becomes UNRESOLVED.
      unresolvedSids=secIds;
    }

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.text(1024L,className,"_isAuthorized:Bulk:NoExc","Found IAs",foundIAs);
      AZNUtils.trcLogger.text(1024L,className,"_isAuthorized:Bulk:NoExc","Unresolved IAs",unresolvedSids);
    }

    if(AZNUtils.debug)
      System.out.println("found:"+foundIAs+"\nunresolvedSids:"+unresolvedSids);

    Vector results=new Vector(secIds.size());
    Iterator itr=secIds.iterator();

    while(itr.hasNext())
    {
      ISecurityIdentity sid=(ISecurityIdentity)itr.next();
      // An identity gets the marker if it is listed as unresolved or unfound, or if there is no
      // map at all. Only otherwise is its InstanceAccess evaluated.
      if(unresolvedSids!=null && (unresolvedSids.contains(sid) || foundIAs==null))
      {
        results.add(unknownOrUnresolved);
      }
      else
      {
        InstanceAccess ia=(InstanceAccess)foundIAs.get(sid);
        if(_isInstanceAccessAuthorized(ia,sc,rights,sid))
          results.add(ISecurityConstants.GRANTED);
        else
          results.add(ISecurityConstants.DENIED);
      }
    }

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"_isAuthorized:Bulk:NoExc",results);
    }

    return(results);
  }

  /**
   * Single evaluation point behind every identity-based check. The result is false when ia or sc
   * is null, or when rights is null. Otherwise it asks ia with the principal name and role DOIDs,
   * reads a single result or evaluates a rights expression, and audits denials. When
   * AZNUtils.useFakeRetValue is set, AZNUtils.aznRetValue replaces the computed result on every
   * path, and the computed value still appears in the trace.
   */
  private boolean _isInstanceAccessAuthorized(InstanceAccess ia,ISecurityContext sc,
      AccessRight rights,ISecurityIdentity sid)
  {
    final String methodName="_isInstanceAccessAuthorized";

    boolean rc=false;
    boolean actualRc=false;

    if((ia!=null) && (sc!=null))
    {
      // The diagnostic string is built whenever trcLogger is non-null, even when it is not
      // logging; trace decides what happens to it.
      if(AZNUtils.debug || (AZNUtils.trcLogger!=null) )
      {
        String str=" IA="+ia+", principal="+AZNUtils.getPrincipalName(sc)+", roles="+
          AZNUtils.getStrDNs(AZNUtils.getRoles(sc))+", rights="+rights;
        trace(className,methodName,str);
      }

      if(rights==null)
      {
        // rc is still false here, so a null AccessRight is denied unless the fake value is
        // switched on.
        if(AZNUtils.useFakeRetValue)
          rc=AZNUtils.aznRetValue;
        trace(className,"_isInstanceAccessAuthorized",">>>> AccessRight=null, returning "+rc);
        return(rc);
      }

      // The role DOIDs are resolved under the engine's own security context, and the caller's
      // context is put back in finally, so an exception in getRolesDOID cannot leave the thread
      // running as the engine.
      ISecurityContext tempsc=SecurityContextUtils.getCurrentSecurityContext();
      String[] roles;
      try
      {
        SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());
        roles=AZNUtils.getRolesDOID(sc);
      }
      finally
      {
        SecurityContextUtils.setCurrentSecurityContext(tempsc);
      }

      // An expression right asks ia about every right named in the expression and hands the
      // granted subset to the prefix expression. A plain right is a single check where only result
      // 1 grants.
      if(rights.isExpr())
      {
        String[] rightArray=rights.getAccessRights();
        int[] result=ia.isAuthorized(AZNUtils.getPrincipalName(sc),roles,rightArray);
        actualRc=checkResult(result,rightArray,rights.getPrefixRight());
      }
      else
      {
        int result=ia.isAuthorized(AZNUtils.getPrincipalName(sc),roles,rights.getAccessRight());
        actualRc=checkResult(result);
      }

      if(actualRc)
      {
        traceSC(sc,1024L,className,methodName+">>>>AuthorizationSuccessful"
            ,ia,rights,sid);
      }
      else
      {
        traceSC(sc,1024L,className,methodName+">>>>AuthorizationFailed",ia,rights,sid);
        // Denials are audited here without checking whether the audit logger is logging; the
        // null-ia and null-sc path further down checks it first.
        logAuditRecord(className,methodName,sc,rights,sid,ia);
      }

      String str=">>>>>>>> For "+sid+", AccessRight="+rights+
          ", Actual Result="+actualRc+
          ", Returning ";

      if(AZNUtils.useFakeRetValue)
      {
        rc=AZNUtils.aznRetValue;
        if(AZNUtils.debug || (AZNUtils.trcLogger!=null))
          trace(className,methodName,str+(""+rc)+"<<<<FAKE<<<<");
      }
      else
      {
        rc=actualRc;
        if(AZNUtils.debug || (AZNUtils.trcLogger!=null))
          trace(className,methodName,str+(""+rc)+"<<<<ACTUAL<<<<");
      }
      return(rc);
    }

    // Reached only when ia or sc is null; actualRc is still false, so the result is false unless
    // the fake value is switched on.
    if(AZNUtils.debug || (AZNUtils.trcLogger!=null))
      trace(className,methodName,">>>> InstanceAccess="+ia+", securityContext="+sc+", returning "+(""+rc));

    if((AZNUtils.auditLogger!=null) && ((IGate)AZNUtils.auditLogger).isLogging())
    {
      logAuditRecord(className,methodName,sc,rights,sid,ia);
    }

    String str="";
    // The message names a null IA whenever ia is null, so when both are null it reports the IA.
    if(ia==null)
    {
      str=">>>>>>>> For "+sid+", AccessRight="+rights+
          ", IA was NULL, Actual Result= "+actualRc+
          ", Returning ";
    }
    else
    {
      str=">>>>>>>> For "+sid+", AccessRight="+rights+
          ", SC was NULL, Actual Result= "+actualRc+
          ", Returning ";
    }

    if(AZNUtils.useFakeRetValue)
    {
      rc=AZNUtils.aznRetValue;
      if(AZNUtils.debug || (AZNUtils.trcLogger!=null))
        trace(className,methodName,str+(""+rc)+"<<<<FAKE<<<<");
    }
    else
    {
      rc=actualRc;
      if(AZNUtils.debug || (AZNUtils.trcLogger!=null))
        trace(className,methodName,str+(""+rc)+"<<<<ACTUAL<<<<");
    }
    return(rc);
  }

  /**
   * Method-based check. The required right comes from the MBA definition stored at
   * "system/services/security/MBADefs/" plus the target's class name with dots turned to slashes;
   * class a.b.C gives .../MBADefs/a/b/C. If nothing is found there, the class that declares the
   * method is tried. No definition or right "MBA_NONE" allows the call; any other right is checked
   * against the target's own security identity.
   */
  private boolean _isMBAAuthorized(ISecurityContext sc,Method method,
      IMBASecured targetRes,boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(128L,className,"_isMBAAuthorized",new String[]{
                     AZNUtils.getPrincipalName(sc),AZNUtils.getAccount(sc),AZNUtils.getStrDNs(AZNUtils.getRoles(sc)),
                   targetRes.getClass().getName(),method.getName(),targetRes.getSecurityIdentity().toString()});
    }

    String targetClass=targetRes.getClass().getName();
    String mbaClassPath="system/services/security/MBADefs/"+targetClass.replace('.','/');
    AccessRight ar=null;

    try
    {
      // A missing definition for the runtime class is not final: a NoSuchKeyException and a null
      // right both fall through to the declaring-class lookup below.
      ar=getMethodAccessRight(mbaClassPath,method,cacheFlag);
    }
    catch(NoSuchKeyException nske)
    {
      ar=null;
    }
    if(ar==null)
    {
      //try to get the target class name of the method
      try
      {
        Class[] classes=method.getParameterTypes();
        // getMethod also finds inherited public methods, so the declaring class can be a
        // superclass or interface whose path holds the definition. A NoSuchMethodException, for a
        // method that is not public on the target, allows the call.
        Method clasMethod=targetRes.getClass().getMethod(
            method.getName(),classes);
        Class mClass=clasMethod.getDeclaringClass();
        // If the declaring class is the target class itself, no second lookup is made and ar stays
        // null, which allows the call below.
        if(!mClass.getName().equals(targetClass))
        {
          mbaClassPath="system/services/security/MBADefs/"+
            mClass.getName().replace('.','/');
          ar=getMethodAccessRight(mbaClassPath,method,cacheFlag);
        }
      }
      catch(NoSuchMethodException nsme)
      {
        boolean rc=true;
        if(AZNUtils.useFakeRetValue)
          rc=AZNUtils.aznRetValue;
        trace(className,"_isMBAuthorized","NoSuchMethodException: Returning "+
            rc);
        return(rc);
      }
      catch(NoSuchKeyException nske)
      {
        boolean rc=true;
        if(AZNUtils.useFakeRetValue)
          rc=AZNUtils.aznRetValue;
        trace(className,"_isMBAuthorized","NoSuchKeyException: Returning "+
            rc);
        return(rc);
      }
    }

    boolean rc=false;
    // Three outcomes: no right defined means allow, "MBA_NONE" in any letter case means allow,
    // otherwise it is an ordinary identity check that can throw NoSuchResourceException or
    // UnresolvedResourceException.
    if(ar==null)
      rc=true;
    else if(ar.getRight().equalsIgnoreCase("MBA_NONE"))
      rc=true;
    else
      rc=_isAuthorized(sc,ar,targetRes.getSecurityIdentity(),cacheFlag);

    if(AZNUtils.useFakeRetValue)
      rc=AZNUtils.aznRetValue;

    trace(className,"_isMBAuthorized",
        "Returning "+rc);
    return(rc);
  }

  /**
   * Object-based check: the rights come from the caller and the resource is the target's own
   * security identity, so past the tracing this is the single-identity _isAuthorized.
   */
  private boolean _isOBAAuthorized(ISecurityContext sc,AccessRight rights,
      IOBASecured targetRes,boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      String right=null;
      if(rights!=null)
        right=rights.toString();
      AZNUtils.trcLogger.text(1024L,className,"_isOBAAuthorized","parameters",new String[]{
                     AZNUtils.getPrincipalName(sc),AZNUtils.getAccount(sc),
                     AZNUtils.getStrDNs(AZNUtils.getRoles(sc)),
                   right,targetRes.getSecurityIdentity().toString()});
    }
    return(_isAuthorized(sc,rights,targetRes.getSecurityIdentity(),cacheFlag));
  }

  /**
   * Best-effort prefetch of one identity. A remote-call failure or ObjectNotFoundException leads
   * to a reconnect and another attempt for as long as connectToCacheSvc reports success; any other
   * runtime exception, a failed reconnect or a successful prefetch ends the loop with no error to
   * the caller. flag never changes, so the loop ends only through return.
   */
  private void _preFetch(ISecurityIdentity sid)
  {
    boolean flag=true;
    while(flag)
    {
      try
      {
        aznCache.prefetch(sid);
      }
      catch(RuntimeException e)
      {
        if((e instanceof RuntimeRemoteException) ||
           (e instanceof ObjectNotFoundException))
        {
          if(connectToCacheSvc(true))
            continue;
          else
            return;
        }
        else
          return;
      }
      return;
    }
  }

  /**
   * Same retry rule as the single-identity form, except that it catches Exception. A collection
   * that is not a Set makes the cast throw ClassCastException, which lands in the non-remote
   * branch and returns without prefetching.
   */
  private void _preFetch(Collection sids)
  {
    boolean flag=true;

    while(flag)
    {
      try
      {
        aznCache.prefetch((Set)sids);
      }
      catch(Exception e)
      {
        if((e instanceof RuntimeRemoteException) ||
           (e instanceof ObjectNotFoundException))
        {
          if(connectToCacheSvc(true))
            continue;
          else
            return;
        }
        else
          return;
      }
      return;
    }
  }

  /**
   * Connects without the liveness probe, then reads the service-manager and directory entries
   * through the normal lookup path with cacheFlag true. The returned objects are only traced; the
   * reads serve to fill the cache. Every exception is logged, not thrown, so the constructor
   * always continues.
   */
  private void checkCacheConnection()
  {
    final String methodName="checkCacheConnection";
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,methodName);
    }

    if(connectToCacheSvc(false))
    {
      try
      {
        InstanceAccess ia=null;
        if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
        {
          AZNUtils.trcLogger.text(1024L,className,methodName,
              "Trying to get ServiceManager InstanceAccess from cache:"+smSecId);
        }

        ia=getInstanceAccess(smSecId,true,getSecSecurityContext());

        if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
        {
          AZNUtils.trcLogger.text(1024L,className,methodName,
              "get from cache returned "+ia);
        }

        if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
        {
          AZNUtils.trcLogger.text(1024L,className,methodName,
              "Trying to get directory InstanceAccess from cache "+dirSecId);
        }

        ia=getInstanceAccess(dirSecId,true,getSecSecurityContext());

        if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
        {
          AZNUtils.trcLogger.text(1024L,className,methodName,
              "get from cache returned "+ia);
        }
      }
      catch(Exception e)
      {
        if(AZNUtils.msgLogger!=null)
        {
          AZNUtils.msgLogger.exception(4L,className,methodName,e);
        }
        else
        {
          e.printStackTrace();
        }
      }
    }

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,methodName);
    }
  }

  /**
   * Demands a ComponentPermission named by getName, that is "AZNEngine". AccessController throws
   * AccessControlException when the current access control context lacks it, which stops the
   * constructor and each lifecycle method before it changes anything.
   */
  private void checkPermissions()
  {
    ComponentPermission cp=new ComponentPermission(getName());
    AccessController.checkPermission(cp);
  }

  /**
   * Maps a single InstanceAccess result to a decision: 1 grants and 0 denies. Any other value, for
   * example -1, is logged as authorizationUnknown and denied.
   */
  private boolean checkResult(int result)
  {
    if(AZNUtils.debug)
      System.out.println(" "+className+": checkResult: "+result);

    if(result==1)
      return(true);
    else if(result==0)
      return(false);

    if(AZNUtils.msgLogger!=null)
    {
      AZNUtils.msgLogger.message(4L,className,"checkResult",
        "authorizationUnknown",new Integer(result));
    }
    return(false);
  }

  /**
   * Decides an expression right. The rights whose parallel result is 1 are gathered into a set,
   * and prefixExpr is evaluated against that set. For example, rights [read, write] with results
   * [1, 0] evaluates the expression against {read}. Any null argument is logged and denied; a
   * result of -1 is logged and counted as not granted, and other values are counted as not granted
   * silently.
   */
  private boolean checkResult(int[] results,String[] rights,String prefixExpr)
  {
    if(AZNUtils.debug)
      System.out.println(" "+className+": checkResult: results="+AZNUtils.array2Str(results)
          +", rights="+AZNUtils.array2Str(rights)+", Expr="+prefixExpr);
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.text(1024L,className,"checkResult[]",AZNUtils.array2Str(results),
                 AZNUtils.array2Str(rights),prefixExpr);
    }

    if((results==null)||(rights==null)||(prefixExpr==null))
    {
      if(AZNUtils.msgLogger!=null)
      {
        AZNUtils.msgLogger.message(4L,className,"checkResult[]",
                                   "illegalArgument",new String[]{AZNUtils.array2Str(results),
                                   AZNUtils.array2Str(rights),prefixExpr});
      }
      return(false);
    }

    HashSet allowedRights=new HashSet();
    for(int i=0;i<results.length;i++)
    {
      if(results[i]==1)
        allowedRights.add(rights[i]);
      else if((results[i]==-1)&&(AZNUtils.msgLogger!=null))
      {
        AZNUtils.msgLogger.message(4L,className,"checkResult[]",
           "authorizationUnknown",new String[]{
                     AZNUtils.array2Str(results),
                     AZNUtils.array2Str(rights),prefixExpr});
      }
    }
    return(evaluate(prefixExpr,allowedRights));
  }

  /*
   * implementation of IComponentListener interface
   */
  public void componentBackedoff(String name,String toVersion,String failedVersion)
  {
    // do nothing
  }
  
  public void componentFailed(String name,String failedVersion,int failType)
  {
    // do nothing
  }
  
  public void componentInstalled(String name,String toVersion)
  {
    // do nothing
  }
  
  /**
   * Any component name reconnects: a name other than "SecurityCacheService" only adds a logged
   * message first. The started version becomes cacheSvcVersion, and the lookup runs without the
   * liveness probe so the new instance is fetched. Run status becomes 2 on success and 0 on
   * failure.
   */
  public void componentStarted(String name,String version)
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"componentStarted",name,version);
    }

    if(AZNUtils.debug)
      System.out.println(className+": componentStarted message for:"+
          name+", "+version);

    if(!name.equals("SecurityCacheService") && (AZNUtils.msgLogger!=null))
    {
      AZNUtils.msgLogger.message(4L,className,"componentStarted",
        "InvalidSvcMsg",name);
    }

    cacheSvcVersion=version;
    boolean result=connectToCacheSvc(false);
    if(result)
      myStatus.setRunStatus(2);
    else
      myStatus.setRunStatus(0);

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"componentStarted");
    }
  }

  /**
   * Only the run status changes, to 0; aznCache keeps pointing at the stopped service. The next
   * lookup that fails with a remote exception then goes through the reconnect path.
   */
  public void componentStopped(String name,String version)
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"componentStopped",name,version);
    }

    if(AZNUtils.debug)
      System.out.println("SSM: componentStopped message for:"+
          name+", "+version);

    if(!name.equals("SecurityCacheService") && (AZNUtils.msgLogger!=null))
    {
      AZNUtils.msgLogger.message(4L,className,"componentStopped",
        "invalidSvcMsg");
    }

    myStatus.setRunStatus(0);
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"componentStopped");
    }
  }

  public void componentUninstalled(String name,String version)
  {
    // do nothing
  }
  
  public void componentUpgraded(String name,String version,String newVersion)
  {
    // do nothing
  }

  /**
   * Synchronized, so concurrent reconnect attempts run one at a time and do not interleave changes
   * to secCache and aznCache. With checkSvc set and a service already held, a successful getName
   * probe returns true at once. Otherwise getCacheService is retried up to AZNUtils.max_retry
   * times, with AZNUtils.wait_time between attempts, under the engine's own security context, and
   * the caller's context is restored in finally.
   */
  private synchronized boolean connectToCacheSvc(boolean checkSvc)
  {
    final String methodName="connectToCacheSvc";
   
    if(checkSvc && (secCache!=null))
    {
      try
      {
        secCache.getName();
        return(true);
      }
      catch(Exception e)
      {
      }
    }
    // default for max_retry is to try until the service is started
    int retry=0;
    // Trace of the loop for max_retry 3 and a service that never appears: attempts at retry 0, 1
    // and 2, each followed by a sleep, then retry reaches 3 and the loop stops. With max_retry 0
    // the condition is false at once, so getCacheService is never called and the method returns
    // false.
    boolean found=false;
    if(AZNUtils.max_retry<0)
      retry=AZNUtils.max_retry-1; // stays below max_retry, so the loop only ends when the service is found
    ISecurityContext tempsc=SecurityContextUtils.getCurrentSecurityContext();
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,methodName,
          "saving current security context",tempsc);
    }

    if((tempsc!=null)&&(AZNUtils.debug))
      System.out.println(className+":"+methodName+
          ": caller's principalname:"+tempsc.getPrincipalName());

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());

      // The && short-circuits, so getCacheService runs only while retries remain, and found keeps
      // the result of the last attempt.
      while((retry<AZNUtils.max_retry)&&(!(found=getCacheService())))
      {
        try
        {
          if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
          {
            AZNUtils.trcLogger.text(1024L,className,methodName,"retry....",new Integer(retry));
          }

          Thread.sleep(AZNUtils.wait_time);
        }
        catch(Exception sleepEx)
        {
          if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
          {
            AZNUtils.trcLogger.exception(512L,className,methodName,sleepEx);
          }
          if(AZNUtils.msgLogger!=null)
            AZNUtils.msgLogger.exception(4L,className,methodName,sleepEx);

          sleepEx.printStackTrace(System.err);
        }

        // increment retry only if a valid value is set
        if(AZNUtils.max_retry>=0)
          retry++;
      }
    }
    catch(Exception x)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exception(512L,className,methodName,x);
      }
      if(AZNUtils.msgLogger!=null)
        AZNUtils.msgLogger.exception(4L,className,methodName,x);
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(tempsc);
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,methodName,
            "switching back to ",tempsc);
      }

      if((tempsc!=null)&&(AZNUtils.debug))
        System.out.println(className+":connectToCacheSvc: switching back to "+
            "caller's principalname:"+tempsc.getPrincipalName());
    }

    // False is returned when the last attempt failed, even if secCache still holds an earlier
    // service. aznCache is left as it was, so lookups keep using the last cache assigned.
    if((secCache==null)||(!found))
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exit(0L,className,methodName,
            "cacheServiceNotFound: using XML cache");
      }

      if(AZNUtils.msgLogger!=null)
      {
        AZNUtils.msgLogger.message(4L,className,methodName,
          "CacheSvcNotFound");
      }
      return(false);
    }
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(1024L,className,methodName,
          "security cache service found");
    }

    return(true);
  }

  private void enterMethod(String mName)
  {
    print(">>"+className+": "+mName);
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(128L,className,mName);
    }
  }

  private void enterMethod(final String mName,final int param)
  {
    print(">>"+className+": "+mName+"....."+param);
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(128L,className,mName,new Integer(param));
    }
  }

  /**
   * Builds a set evaluator over the granted rights and evaluates reqdRights as a prefix expression
   * over it. Any exception during evaluation, such as one from an expression that cannot be
   * parsed, is swallowed and the right is denied.
   */
  private boolean evaluate(String reqdRights,Set allowdRights)
  {
    if(AZNUtils.debug)
      System.out.println(" "+className+": evaluate("+reqdRights+", "+allowdRights.toString()+")");
    try
    {
      SetEvaluator se=new SetEvaluator(allowdRights.toArray());
      PrefixEvaluator pe=new PrefixEvaluator(se);
      return(pe.evaluate(reqdRights));
    }
    catch(Exception e)
    {
      if(AZNUtils.debug)
        e.printStackTrace();
    }
    return(false);
  }

  private void exitMethod(String mName)
  {
    print("<<"+className+": "+mName);
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(256L,className,mName);
    }

  }

  private void exitMethod(String mName,final int param)
  {
    print("<<"+className+": "+mName+"....."+param);
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(256L,className,mName,new Integer(param));
    }
  }

  /**
   * Exceptions from Directory.lookup propagate to the caller; getCacheService turns them into a
   * false result and a status error.
   */
  private IAccessManager getAccessManager() throws Exception
  {
    if(accMgr==null)
    {
      if(AZNUtils.debug)
        System.out.println(className+": Trying to get AccessManager");

      accMgr=(IAccessManager)Directory.lookup("AccessManager");
      if(accMgr!=null)
      {
        if(AZNUtils.debug)
          System.out.println(className+": Got AccessManager");
      }
      else
      {
        if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
        {
          AZNUtils.trcLogger.text(1024L,className,"getAccessManager","ERROR: AccessManager not found");
        }
        if(AZNUtils.msgLogger!=null)
        {
          AZNUtils.msgLogger.message(4L,className,"getAccessManager",
            "AccessManagerNotFound");
        }
      }
    }
    return(accMgr);
  }

  public Collection getAllowedAccessRights(Collection rights,int idType,
      Object identity)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    return(getAllowedAccessRights(rights,idType,identity,true));
  }

  /**
   * The try also wraps the delegated call, so any RuntimeException thrown further down becomes
   * NoSuchResourceException as well, including one rethrown by getInstanceAccess, not only a
   * failure to build the SecurityIdentity.
   */
  public Collection getAllowedAccessRights(Collection rights,int idType,
      Object identity,boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.text(1024L,className,"getAllowedAccessRights","parameters",rights,identity);
    }

    // should not allow to create "identity" with NULL value
    try
    {
      return(getAllowedAccessRights(rights,
          new SecurityIdentity(idType,identity),cacheFlag));
    }
    catch(RuntimeException re)
    {
      throw new NoSuchResourceException("noSuchResource",identity,re);
    }
  }

  public Collection getAllowedAccessRights(Collection rights,ISecurityIdentity secId)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    return(getAllowedAccessRights(rights,secId,true));
  }
  
  /**
   * A null secId is rejected before isAznEnabled is consulted, so it fails even when authorization
   * is off. When it is off, the requested collection itself is returned as all allowed, or an
   * empty set for null rights.
   */
  public Collection getAllowedAccessRights(Collection rights,ISecurityIdentity secId,
      boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    ISecurityContext sc=justGetSecurityContext();
    traceSC(sc,128L,className,"getAllowedAccessRights",rights,secId,null);

    if(secId==null)
      throw new NoSuchResourceException("noSuchResource",secId,null);

    Collection retRights=null;
    if(!isAznEnabled(sc))
    {
      if(rights==null)
        retRights=new HashSet();
      else
        retRights=rights;
     }
    else
      retRights=_getAllowedAccessRights(sc,rights,secId,cacheFlag);
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"getAllowedAccessRights",retRights);
    }
    return(retRights);
  }

  public Collection getAuthorizedResources(AccessRight rights,int idType,
      Collection identities) throws PartiallyAuthorizedResourcesException,
             PartiallyUnresolvedResourcesException
  {
    return(getAuthorizedResources(rights,idType,identities,true));
  }

  /**
   * Each identity is cast to String before it is wrapped, so a non-String element or a failed
   * SecurityIdentity construction ends in PartiallyAuthorizedResourcesException with a null
   * authorized part and the original collection as unfound. A null collection ends the same way.
   */
  public Collection getAuthorizedResources(AccessRight rights,int idType,
      Collection identities,boolean cacheFlag)
    throws PartiallyAuthorizedResourcesException,
               PartiallyUnresolvedResourcesException
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"getAuthorizedResources",rights,identities);
    }

    if(identities==null)
      throw new PartiallyAuthorizedResourcesException(null,identities);

    Vector secIds=new Vector(identities.size());

    Iterator itr=identities.iterator();
    try
    {
      while(itr.hasNext())
      {
        ISecurityIdentity sid=new SecurityIdentity(idType,(String)itr.next());
        secIds.add(sid);
      }
    }
    catch(RuntimeException re)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exception(512L,className,"getAuthorizedResources",re);
      }

      throw new PartiallyAuthorizedResourcesException(null,identities);
    }

    return(getAuthorizedResources(rights,secIds,cacheFlag));
  }

  public Collection getAuthorizedResources(AccessRight rights,Collection secIds)
    throws PartiallyAuthorizedResourcesException,
               PartiallyUnresolvedResourcesException
  {
    return(getAuthorizedResources(rights,secIds,true));
  }

  /**
   * A null collection fails even when authorization is off. When it is off, the caller's own
   * collection is returned as fully authorized.
   */
  public Collection getAuthorizedResources(AccessRight rights,Collection secIds,boolean cacheFlag)
    throws PartiallyAuthorizedResourcesException,
               PartiallyUnresolvedResourcesException
  {
    ISecurityContext sc=justGetSecurityContext();
    traceSC(sc,128L,className,"getAuthorizedResources",rights,secIds,null);

    if(secIds==null)
      throw new PartiallyAuthorizedResourcesException(null,secIds);

    Collection retIds=null;
    if(!isAznEnabled(sc))
    {
      retIds=secIds;
    }
    else
      retIds=_getAuthorizedResources(sc,rights,secIds,cacheFlag);
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"getAuthorizedResources",retIds);
    }
    return(retIds);
  }

  /**
   * Runs under whatever security context the caller set; connectToCacheSvc sets the engine's own
   * before calling it. On success secCache and aznCache both point at the service. Every failure
   * is recorded on myStatus and gives false instead of an exception.
   */
  private boolean getCacheService() throws Exception
  {
    final String methodName="getCacheService";
    boolean rc=false;
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,methodName,"trying to get security cache service");
    }
    try
    {
      IAccessManager am=getAccessManager();

      if(am!=null)
      {
        secCache=(ISecurityCache)am.getService("SecurityCacheService",cacheSvcVersion);
        aznCache=secCache;

        if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
        {
          AZNUtils.trcLogger.text(1024L,className,methodName,"Got security cache Service");
        }
        if(AZNUtils.debug)
          System.out.println(className+" switched over to Cache Service...");
        rc=true;

        // now try to prefetch these two, they are used at every access.
        // not checking to make sure that the prefetch really worked
        try
        {
          if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
          {
            AZNUtils.trcLogger.text(1024L,className,methodName,
                "Trying to prefetch from cache "+smSecId);
          }

          // Goes through the public preFetch, which may call connectToCacheSvc(true) again. That
          // works inside the synchronized connectToCacheSvc because Java monitors are reentrant,
          // and the probe on the just-set secCache normally returns at once. Prefetch failures are
          // only traced.
          preFetch(smSecId);

          if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
          {
            AZNUtils.trcLogger.text(1024L,className,methodName,
                "Trying to get from cache "+dirSecId);
          }

          preFetch(dirSecId);
        }
        catch(Exception e)
        {
          if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
          {
            AZNUtils.trcLogger.exception(512L,className,methodName,e);
          }
        }
      }
    }
    catch(LsmNotRunningException lnre)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,methodName,"LSM is not running");
      }

      myStatus.setError(lnre);
      if(AZNUtils.debug)
        lnre.printStackTrace(System.err);
    }
    catch(NoServiceAvailableException nsae)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,methodName,"security cache service is not available yet");
      }

      myStatus.setError(nsae);
      if(AZNUtils.debug)
        nsae.printStackTrace(System.err);
    }
    catch(InvalidServiceRequestException isre)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,methodName,"Not Authorized to get security cache service");
      }

      myStatus.setError(isre);
      if(AZNUtils.debug)
        isre.printStackTrace(System.err);
    }
    catch(Exception e)
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exception(512L,className,methodName,e);
      }

      logException(methodName,e);
      myStatus.setError(e);
      if(AZNUtils.debug)
        e.printStackTrace(System.err);
    }
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,methodName,"returning "+rc);
    }
    return(rc);
  }

  /**
   * Returns null when there is no access manager, and rethrows ComponentNotFoundException when the
   * component named "cm" is not there yet; startup and shutdown log both and continue.
   */
  private IComponentManager getComponentManager()
    throws Exception
  {
    final String methodName="getComponentManager";
    IAccessManager am=getAccessManager();
    if(am!=null)
    {
      try
      {
        return((IComponentManager)am.getComponent("cm",null));
      }
      catch(ComponentNotFoundException cnfe)
      {
        if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
        {
          AZNUtils.trcLogger.exception(512L,className,methodName,cnfe);
        }
        if(AZNUtils.debug)
          System.out.println(className+":getComponentManager: Component Manager not ready....");
        throw cnfe;
      }
    }
    return(null);
   }

  /**
   * Description text taken from a message bundle key, with "Authorization Engine" as the default
   * text.
   */
  public DisplayableText getDescription()
  {
    return(new DisplayableText("com.syrerio.core.security.SecurityMessages","AZNEDescKey",
      "Authorization Engine"));
  }

  public String getDiagnosticInfo()
  {
    return("");
  }

  /**
   * Reads one InstanceAccess with the engine's own security context as the current context, while
   * sc, the caller's context, still decides isAznEnabled. An UnresolvedKeyException gets exactly
   * one reconnect-and-retry; remote-call failures retry for as long as reconnecting succeeds. Once
   * retries are exhausted, the result is null when authorization is off and an exception
   * otherwise. NoSuchResourceException passes straight through, and finally restores the caller's
   * context on every exit, including the return inside the loop.
   */
  private InstanceAccess getInstanceAccess(final ISecurityIdentity sid,
      boolean cacheFlag,ISecurityContext sc)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    boolean retried=false;
    ISecurityContext tempsc=SecurityContextUtils.getCurrentSecurityContext();
    try
    {
      SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());
      while(true)
      {
        try
        {
          return(_getInstanceAccess(sid,cacheFlag,sc));
        }
        catch(UnresolvedKeyException uke)
        {
          if(!retried && connectToCacheSvc(true))
          {
            retried=true;
            continue;
          }
          else
          {
            if(!isAznEnabled(sc))
              return(null);
            else
              throw new UnresolvedResourceException("unresolvedResource",sid,uke);
          }
        }
        catch(RuntimeException re)
        {
          if((re instanceof RuntimeRemoteException) ||
              (re instanceof ObjectNotFoundException))
          {
            if(connectToCacheSvc(true))
              continue;
            else
            {
              if(!isAznEnabled(sc))
                return(null);
              else
                throw new UnresolvedResourceException("unresolvedResource",sid,re);
            }
          }
          else if(!isAznEnabled(sc))
            return(null);
          else
            throw re;
        }
      }
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(tempsc);
    }
  }

  /**
   * Bulk form of getInstanceAccess with the same context switch and reconnect rule for remote
   * failures. There is no UnresolvedKeyException handling here, and the partial-result exceptions
   * reach the caller after finally has restored its context.
   */
  private Map getInstanceAccesses(Collection sids,boolean cacheFlag,ISecurityContext sc)
    throws PartiallyUnresolvedEntriesException,PartiallyFoundEntriesException,
               UnresolvedResourceException
  {
    ISecurityContext tempsc=SecurityContextUtils.getCurrentSecurityContext();
    try
    {
      SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());
      while(true)
      {
        try
        {
          return(_getInstanceAccesses(sids,cacheFlag,sc));
        }
        catch(RuntimeException re)
        {
          if((re instanceof RuntimeRemoteException) ||
              (re instanceof ObjectNotFoundException))
          {
            if(connectToCacheSvc(true))
              continue;
            else
            {
              if(!isAznEnabled(sc))
                return(null);
              else
                throw new UnresolvedResourceException("unresolvedResource",sids.toString(),null);
            }
          }
          else if(!isAznEnabled(sc))
            return(null);
          else
            throw re;
        }
      }
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(tempsc);
    }
  }

  /**
   * Reads the MBA definition stored under an identity of type 9 at pathName and returns the right
   * it lists for this method, or null if it lists none. The method is keyed by its simple name
   * plus its parameter list. A missing definition propagates as NoSuchKeyException.
   * UnresolvedKeyException gets one reconnect-and-retry, and remote failures retry for as long as
   * reconnecting succeeds.
   */
  private AccessRight getMethodAccessRight(final String pathName,final Method method,boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchKeyException
  {
    final String methodName="getMethodAccessRight";
    boolean retried=false;
    ISecurityContext tempsc=SecurityContextUtils.getCurrentSecurityContext();
    try
    {
      SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.entry(0L,className,methodName,pathName,method.getName());
      }

      while(true)
      {
        try
        {
          AZNMBADef mbaDef=((AZNMBADef)aznCache.get(new AZNSecurityIdentity(
              9,pathName),cacheFlag));

          if(AZNUtils.debug)
            System.out.println("getMethodAccessRight... Found MBA Def="
                +mbaDef.toString());

          if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
          {
            AZNUtils.trcLogger.text(1024L,className,methodName,"Found MBA Def",
              mbaDef.toString());
          }
          // build the "name(params)" key from the method's string form
          String fqm=method.toString();
          // Worked example: method.toString() of "public void a.b.C.doIt(java.lang.String, int)
          // throws x.Y" gives sign "(java.lang.String, int)" and tmpStr "public void a.b.C.doIt".
          // methodSign is then "doIt" followed by SecurityUtil.removeSpaces applied to sign.
          // lastIndexOf(")") finds the parameter list's closing parenthesis because the throws
          // clause contains none.
          int index=fqm.indexOf("(");
          String sign=fqm.substring(index,fqm.lastIndexOf(")")+1);
          String tmpStr=fqm.substring(0,index);
          String methodSign=tmpStr.substring(tmpStr.lastIndexOf(".")+1);
          methodSign+=SecurityUtil.removeSpaces(sign);

          AccessRight ar=mbaDef.getMethodNeeds(methodSign);
          if(AZNUtils.debug)
          {
            System.out.println(className+": getMethodAccessRight... fqm="+fqm);
            System.out.println(className+": getMethodAccessRight... methodName+sign="+
                methodSign);

            if(ar!=null)
              System.out.println(className+": getMethodAccessRight... Needs="+ar.getRight());
            else
              System.out.println(className+": getMethodAccessRight... No Needs specified");
          }

          if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
          {
            AZNUtils.trcLogger.text(1024L,className,methodName,methodSign,ar);
          }

          if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
          {
            AZNUtils.trcLogger.exit(0L,className,methodName,ar);
          }
          return(ar);
        }
        catch(UnresolvedKeyException uke)
        {
          if(!retried && connectToCacheSvc(true))
          {
            retried=true;
            continue;
          }
          else
            throw new UnresolvedResourceException("unresolvedResource",pathName,uke);
        }
        catch(RuntimeException re)
        {
          if((re instanceof RuntimeRemoteException) ||
              (re instanceof ObjectNotFoundException))
          {
            if(connectToCacheSvc(true))
              continue;
            else
              throw new UnresolvedResourceException("unresolvedResource",pathName,re);
          }
          else
            throw re;
        }
      }
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(tempsc);
    }
  }

  public String getName()
  {
    return(className);
  }

  public Statistics getStats()
  {
    return(null);
  }

  public Status getStatus()
  {
    return(myStatus);
  }

  public String getVersion()
  {
    return(AZNEngine_Version.getFullVersion());
  }

  /**
   * Points aznCache back at the XML cache and forgets any service reference, so after the
   * constructor every lookup uses the XML data until a later connectToCacheSvc succeeds.
   */
  private void initializeAZNE()
  {
    aznCache=xmlCache;
    secCache=null;
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.text(1024L,className,"initializeAZNE","Using XML Cache");
    }
    if(AZNUtils.debug)
      System.out.println(className+" Initialized with xml cache...");
  }

  public boolean isAlive()
  {
    return(isAlive);
  }

  /**
   * Entry point for the ORB security checker. When authorization is off it allows the call, or
   * returns the fake value, before the arguments are checked, so null arguments pass in that case.
   * A target that does not implement IMBASecured is refused with an exception. Every exception
   * from the method-based check, including NoSuchResourceException and
   * UnresolvedResourceException, is logged and wrapped in the ORB security exception, unless the
   * fake return value is switched on.
   */
  public boolean isAuthorized(ISecurityInfo info,Method method,
      Object[] args,Object target)
    throws TivoliOrbSecurityException
  {
    ISecurityContext sc=(ISecurityContext)info;
    traceSC(sc,128L,className,"isAuthorized:MBA(ORB)",method,target,null);

    if(!isAznEnabled(sc))
    {
      if(AZNUtils.useFakeRetValue)
        return(AZNUtils.aznRetValue);
      else
        return(true);
    }

    if((info==null)||(method==null)||(target==null))
      throw new TivoliOrbSecurityException("invalidArguments",
            "com.syrerio.core.security.tms.FNG_sec_msg",
            "SC="+info+",method="+method+",target="+target,null);

    if(!(target instanceof IMBASecured))
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,"isAuth_Orb","Class: "+target.getClass().getName()
                   +" does not implement IMBASecured");
      }

      if(AZNUtils.msgLogger!=null)
      {
        AZNUtils.msgLogger.message(4L,className,"isAuth_Orb",
          "UnSecuredObject",target.getClass().getName());
      }
      throw new TivoliOrbSecurityException("notIMBASecured",
	  		"com.syrerio.core.security.tms.FNG_sec_msg",
	  			target.getClass().getName(),null);
    }

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(128L,className,"isAuthorized(ISecurityInfo,Method,Object[],Object)",
         target.getClass().getName(),method.getName());
    }

    try
    {
      return(_isMBAAuthorized(sc,method,(IMBASecured)target,true));
    }
    catch(Exception e)
    {
      if(AZNUtils.debug)
        System.out.println(className+": Exception .... "+e.toString());

      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exception(512L,className,"isAuth_Orb",e);
      }
      logException("isAuth_Orb",e);
      if(AZNUtils.useFakeRetValue)
        return(AZNUtils.aznRetValue);
      else
        throw new TivoliOrbSecurityException("exception",
	  		"com.syrerio.core.security.tms.FNG_sec_msg",e);
    }
  }

  public boolean isAuthorized(AccessRight rights,int idType,Object identity)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    return(isAuthorized(rights,idType,identity,true));
  }

  /**
   * The try covers the delegated call too, so any RuntimeException from the check becomes
   * NoSuchResourceException, not only a failed SecurityIdentity construction.
   */
  public boolean isAuthorized(AccessRight rights,int idType,Object identity,
      boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    try
    {
      return(isAuthorized(rights,
                    new SecurityIdentity(idType,identity),cacheFlag));
    }
    catch(RuntimeException re)
    {
      throw new NoSuchResourceException("noSuchResource",identity,re);
    }
  }

  public Collection isAuthorized(AccessRight rights,int idType,
      Collection identities)
  {
    return(isAuthorized(rights,idType,identities,true));
  }

  /**
   * A null collection yields an empty Vector rather than an exception; the identities are
   * converted by AZNUtils.getSecurityIdentities before the bulk check runs.
   */
  public Collection isAuthorized(AccessRight rights,int idType,
      Collection identities,boolean cacheFlag)
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"isAuthorized:Bulk:NoExc",rights,identities);
    }
    if(identities==null)
      return(new Vector());
    Collection secIds=AZNUtils.getSecurityIdentities(idType,identities);
    return(isAuthorized(rights,secIds,cacheFlag));
 }

  public boolean isAuthorized(AccessRight rights,IOBASecured targetRes)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    return(isAuthorized(rights,targetRes,true));
  }

  /**
   * When authorization is off the answer is true or the fake value, so a null targetRes is
   * rejected only while authorization is on.
   */
  public boolean isAuthorized(AccessRight rights,IOBASecured targetRes,boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    ISecurityContext sc=justGetSecurityContext();
    boolean rc=false;

    if(!isAznEnabled(sc))
    {
      if(AZNUtils.useFakeRetValue)
        rc=AZNUtils.aznRetValue;
      else
        rc=true;
    }
    else
    {
      if(targetRes==null)
        throw new NoSuchResourceException("noSuchResource",targetRes,null);

      traceSC(sc,128L,className,"isAuthorized:OBA",rights,targetRes.getSecurityIdentity(),
          null);
      rc=_isOBAAuthorized(sc,rights,targetRes,cacheFlag);
    }

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"isAuthorized:OBA",new Boolean(rc));
    }
    return(rc);
  }

  public boolean isAuthorized(AccessRight rights,ISecurityIdentity secId)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    return(isAuthorized(rights,secId,true));
  }

  /**
   * Same order as the object-based form: the isAznEnabled short-circuit comes first, and a null
   * secId is rejected only while authorization is on.
   */
  public boolean isAuthorized(AccessRight rights,ISecurityIdentity secId,
      boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    ISecurityContext sc=justGetSecurityContext();
    
    traceSC(sc,128L,className,"isAuthorized",rights,secId,null);
    boolean rc=false;

    if(!isAznEnabled(sc))
    {
      if(AZNUtils.useFakeRetValue)
        rc=AZNUtils.aznRetValue;
      else
        rc=true;
    }
    else
    {
      if(secId==null)
        throw new NoSuchResourceException("noSuchResource",secId,null);

      rc=_isAuthorized(sc,rights,secId,cacheFlag);
    }

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"isAuthorized",new Boolean(rc));
    }
    return(rc);
  }

  public Collection isAuthorized(AccessRight rights,Collection secIds)
  {
    return(isAuthorized(rights,secIds,true));
  }

  /**
   * Always answers with a collection. A null input gives an empty Vector, authorization off gives
   * GRANTED for every position (AZNUtils.newVector with the input size), and otherwise each entry
   * is decided by the bulk _isAuthorized.
   */
  public Collection isAuthorized(AccessRight rights,Collection secIds,
      boolean cacheFlag)
  {
    ISecurityContext sc=justGetSecurityContext();
    traceSC(sc,128L,className,"isAuthorized:Bulk:NoExc",rights,secIds,null);
    Collection retIds=null;

    if(secIds==null)
      retIds=new Vector();
    else if(!isAznEnabled(sc))
      retIds=AZNUtils.newVector(secIds.size(),ISecurityConstants.GRANTED);
    else
      retIds=_isAuthorized(sc,rights,secIds,cacheFlag);
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"isAuthorized:Bulk:NoExc",retIds);
    }
    return(retIds);
  }

  public boolean isAuthorized(Method method,Object[] args,IMBASecured targetRes)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    return(isAuthorized(method,args,targetRes,true));
  }

  /**
   * Programmatic form of the method-based check. Null method or target is rejected only while
   * authorization is on, and exceptions from the check propagate unchanged instead of being
   * wrapped as on the ORB path.
   */
  public boolean isAuthorized(Method method,Object[] args,IMBASecured targetRes,
      boolean cacheFlag)
    throws UnresolvedResourceException,NoSuchResourceException
  {
    ISecurityContext sc=justGetSecurityContext();
    boolean rc=false;

    if(!isAznEnabled(sc))
    {
      if(AZNUtils.useFakeRetValue)
        rc=AZNUtils.aznRetValue;
      else
        rc=true;
    }
    else
    {
      if((method==null)||(targetRes==null))
        throw new NoSuchResourceException("noSuchMethodOrResource",
            method,targetRes,null);
      traceSC(sc,128L,className,"isAuthorized:MBA",method.getName(),
          targetRes.getSecurityIdentity(),null);

      rc=_isMBAAuthorized(sc,method,targetRes,cacheFlag);
    }
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,"isAuthorized:MBA",new Boolean(rc));
    }
    return(rc);
  }

  private void logException(String method,Throwable e)
  {
    if(AZNUtils.msgLogger!=null)
    {
      AZNUtils.msgLogger.exception(4L,className,method,e);
    }
  }

  /**
   * Prefetch is best-effort: a RuntimeException, including a failed SecurityIdentity construction,
   * is dropped without notice.
   */
  public void preFetch(int idType,Object identity)
  {
    try
    {
      preFetch(new SecurityIdentity(idType,identity));
    }
    catch(RuntimeException e)
    {
      //do nothing. no exception
    }
  }

  /**
   * Each element is cast to String and wrapped with idType. The first element that fails stops the
   * loop, but the identities gathered before it are still prefetched. A null collection throws
   * NullPointerException at identities.size(), which sits outside the try.
   */
  public void preFetch(int idType,Collection identities)
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"preFetch",identities);
    }

    HashSet secIds=new HashSet(identities.size());
    Iterator itr=identities.iterator();
    try
    {
      while(itr.hasNext())
      {
        ISecurityIdentity sid=new SecurityIdentity(idType,(String)itr.next());
        secIds.add(sid);
      }
    }
    catch(RuntimeException e)
    {
      //do nothing. no exception
    }
    preFetch(secIds);
  }

  /**
   * Does nothing when isAznEnabled is false for the caller's context, so no cache traffic occurs
   * while authorization is off.
   */
  public void preFetch(ISecurityIdentity secId)
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"preFetch",secId);
    }

    ISecurityContext sc=justGetSecurityContext();
    if(!isAznEnabled(sc))
      return;

    _preFetch(secId);
  }

  /**
   * The collection reaches _preFetch, which casts it to Set, so only a Set is actually prefetched.
   */
  public void preFetch(Collection secIds)
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"preFetch",secIds);
    }

    ISecurityContext sc=justGetSecurityContext();
    if(!isAznEnabled(sc))
      return;

    _preFetch(secIds);
  }

  /**
   * The parameter hides the className field, so the trace entry uses the argument as its class
   * label. The argument is appended as given, without the dot-to-slash conversion that
   * _isMBAAuthorized applies, so callers must pass the class name in slash form (a/b/C) for the
   * identity to match the one used at check time.
   */
  public void preFetchMBADef(String className)
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"preFetchMBADef",className);
    }

    preFetch(new AZNSecurityIdentity(9,
                       "system/services/security/MBADefs/"+className));
  }

  /**
   * Same path rule as the single form: each name is appended unchanged, and the resulting HashSet
   * meets the Set cast inside _preFetch.
   */
  public void preFetchMBADef(Collection classNames)
  {
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,"preFetchMBADef",classNames);
    }

    HashSet secIds=new HashSet(classNames.size());
    Iterator itr=classNames.iterator();
    while(itr.hasNext())
    {
      ISecurityIdentity sid=new AZNSecurityIdentity(9,
                        "system/services/security/MBADefs/"+(String)itr.next());
      secIds.add(sid);
    }
    preFetch(secIds);
  }

  /**
   * Debug-only console output, controlled by the AZNUtils.debug flag that setDebug sets.
   */
  private void print(final String s) {
    if(AZNUtils.debug)
      System.out.println(s);
  }

  //these only check the permissions and do nothing else
  public boolean remove()
  {
    checkPermissions();
    return(true);
  }
  public boolean restore()
  {
    checkPermissions();
    return(true);
  }

  public boolean saveState()
  {
    checkPermissions();
    return(true);
  }

  public void setDebug(boolean flag)
  {
    AZNUtils.debug=flag;
  }

  /**
   * After the permission check, the run status goes to 4 while the engine unregisters from
   * component events for "SecurityCacheService" under its own security context. A failure there is
   * logged and does not stop the shutdown, and the status ends at 1 with isAlive false. The cache
   * references are left as they are, so lookups still work against the last cache assigned.
   */
  public void shutdown()
  {
    final String methodName="shutdown";
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,methodName);
    }
    //stop the work
    checkPermissions();
    myStatus.setRunStatus(4);
    print("-=-=-=-=- AZNEngine Component Stopped...-=-=-=-=-");

    //switch to the engine's own security context while making the lsm calls
    ISecurityContext tempsc=SecurityContextUtils.getCurrentSecurityContext();
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,methodName,
          "saving current security context",tempsc);
    }

    if((tempsc!=null)&&(AZNUtils.debug))
      System.out.println(className+":"+methodName+
          ": caller's principalname:"+tempsc.getPrincipalName());

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());

      IComponentManager cm=getComponentManager();
      if(cm!=null)
      {
        cm.removeComponentListener("SecurityCacheService",this);
        if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
        {
          AZNUtils.trcLogger.text(1024L,className,methodName,
              "removed from ComponentListener for cache service");
        }
      }
    }
    catch(Exception e)
    {
      logException(methodName,e);
      if(AZNUtils.debug)
        e.printStackTrace(System.err);
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(tempsc);
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exit(0L,className,methodName,"switching back to "+tempsc);
      }
      if((tempsc!=null)&&(AZNUtils.debug))
        System.out.println(className+":"+methodName+
            "switching back to "+
            "caller's principalname:"+tempsc.getPrincipalName());
    }
    myStatus.setRunStatus(1);
    isAlive=false;

    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,methodName);
    }
  }

  /**
   * After the permission check, the run status goes to 3 while startupAZNE tries to reach the
   * cache service. A failure is only logged and leaves status 3. The engine then registers for
   * component events of "SecurityCacheService" anyway, so a later componentStarted can still
   * connect. isAlive becomes true whether or not the service was found.
   */
  public void startup() throws Exception
  {
    final String methodName="startup";
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,methodName);
    }
    //start the work
    checkPermissions();
    myStatus.setRunStatus(3);
    if(!startupAZNE())
    {
      if(AZNUtils.msgLogger!=null)
      {
        AZNUtils.msgLogger.message(4L,className,methodName,"FailedToStartAZNE");
      }
    }
    else
    {
      myStatus.setRunStatus(2);
      print("-=-=-=-=- AZNEngine Component Started...-=-=-=-=-");
    }

    //switch to the engine's own security context while making the lsm calls
    ISecurityContext tempsc=SecurityContextUtils.getCurrentSecurityContext();
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.entry(0L,className,methodName,
          "saving current security context",tempsc);
    }

    if((tempsc!=null)&&(AZNUtils.debug))
      System.out.println(className+":"+methodName+
          ": caller's principalname:"+tempsc.getPrincipalName());

    try
    {
      SecurityContextUtils.setCurrentSecurityContext(getSecSecurityContext());

      IComponentManager cm=getComponentManager();
      if(cm!=null)
      {
        cm.addComponentListener("SecurityCacheService",this);
        if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
        {
          AZNUtils.trcLogger.text(1024L,className,methodName,
              "registered to ComponentListener for cache service");
        }
      }
    }
    catch(Exception e)
    {
      logException(methodName,e);
      if(AZNUtils.debug)
        e.printStackTrace(System.err);
    }
    finally
    {
      SecurityContextUtils.setCurrentSecurityContext(tempsc);
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.exit(0L,className,methodName,
            "switching back to "+tempsc);
      }
      if((tempsc!=null)&&(AZNUtils.debug))
        System.out.println(className+":"+methodName+
            ": switching back to "+
            "caller's principalname:"+tempsc.getPrincipalName());
    }
    isAlive=true;
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.exit(0L,className,methodName);
    }
  }

  /**
   * Because the constructor leaves secCache null, the liveness probe is skipped here and a full
   * lookup runs with the configured retries, which can block startup until the service appears
   * when max_retry is negative.
   */
  private boolean startupAZNE()
  {
    if(!connectToCacheSvc(true))
    {
      if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
      {
        AZNUtils.trcLogger.text(1024L,className,"startupAZNE","cacheServiceNotFound");
      }
      if(AZNUtils.msgLogger!=null)
      {
        AZNUtils.msgLogger.message(4L,className,"startupAZNE",
          "CacheSvcNotFound");
      }
      return(false);
    }
    if((AZNUtils.trcLogger!=null) && ((IGate)AZNUtils.trcLogger).isLogging())
    {
      AZNUtils.trcLogger.text(1024L,className,"startupAZNE","started");
    }
    print(className+" started....");
    return(true);
  }
}
