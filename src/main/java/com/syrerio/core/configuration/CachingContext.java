package com.syrerio.core.configuration;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.OddJobs;
import com.syrerio.util.j2sdk13.TimerTask;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Wraps a JNDI context to provide an in-memory cache of directory data.
 *
 * This implementation particularly aims to minimize the number of
 * LDAP requests required for common operations such as:
 *  <UL>
 *   <LI>Resolving an object by name
 *   <LI>Listing the child objects of a node
 *  </UL>
 *
 * The caching is unbounded: it may grow until memory is exhausted (but this
 * would have to be a <EM>big</EM> directory!)
 * Cache consistency is always maintained for bind(), etc. operations performed
 * via this class.  It does not (fully) account for external (LDAP client)
 * updates to the directory.  The cache can be cleared with the clearCache() method.
 */

public class CachingContext implements Context
{
  /* ---------------------------------- STATIC ----------------------------------- */
  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of Example Corp\n" +
  "\n5698-TKS\n" +
  "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
  "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  static final private String sClassRevision =
    "$Revision: @(#)32 1.1.1.1 orb/src/com/syrerio/core/configuration/CachingContext.java, mm_config, tks_1.1.0 01/03/08 15:54:13 $";

  static ILogger trcLogger = LogManagerFactory.getTraceLogger("cfg.dircache");

  /* ---------------------------- STATISTICS ----------------------------------- */

  /**
   * getStatus key: number of cache hits (Long).
   * @see #getStatus
   */
  public final static int CACHE_HITS = 1;
  /**
   * getStatus key: number of cache misses (Long).
   * @see #getStatus
   */
  public final static int CACHE_MISSES = 2;
  /**
   * getStatus key: milliseconds spent in cache processing (Long).
   * @see #getStatus
   */
  public final static int CACHE_PROCESSING_TIME = 3;
  /**
   * getStatus key: number of cached subtrees (Integer).
   * @see #getStatus
   */
  public final static int CACHED_SUBTREE_COUNT = 4;
  /**
   * getStatus key: number of cached objects (Integer).
   * @see #getStatus
   */
  public final static int CACHED_OBJECTS = 5;
  /**
   * getStatus key: number of cached class names (Integer).
   * @see #getStatus
   */
  public final static int CACHED_CLASS_NAMES = 6;
  /**
   * getStatus key: names of the cached subtrees (String[]).
   * @see #getStatus
   */
  public final static int CACHED_SUBTREES = 7;
  /**
   * getStatus key: names of the uncached subtrees (String[]).
   * @see #getStatus
   */
  public final static int UNCACHED_SUBTREES = 8;

  /* ------------------------ AUTOSPACKLE CONSTANTS ------------------------- */
  protected final static long SPACKLE_RETRY = 60000;	// millis

  /* ---------------------------- INSTANCE ----------------------------------- */

  /**
   * The underlying context.
   * Any methods not implemented by this class are delegated
   * directly to the underlying context.
   * Methods implemented by this class cause cache updates
   * as required, and then delegate to the underlying context.
   */
  protected Context ctx;
  /**
   * Names known to be bound in the directory and cached.
   * Children of these nodes may or may not be cached.
   * Includes subnames of
   * some of the names in notInCache.
   */
  protected Set inCache = new HashSet();
  /**
   * Names known to be bound in the directory but possibly not cached.
   * Children of these nodes may or may not be cached.
   * Includes subnames of
   * some of the names in inCache.
   */
  protected Set notInCache = new HashSet();
  /**
   * Cache of children known to exist in the directory.
   */
  protected Map childCache	= new HashMap();
  /**
   * Cache of directory data.
   * Maps: Name-->Object.
   */
  protected Map objCache		= new HashMap();
  /**
   * Cache of class names (of objects in the directory).
   * Maps: Name-->String.
   */
  protected Map classCache	= new HashMap();
  /**
   * Whether object contents should be prefetched along with their names.
   */
  protected boolean prefetchObjects = false;
  /**
   * If non-null, this reference specifies the service that automatically
   * spackles uncached trees whenever the cache becomes outdated.
   */
  protected Spackler autoSpackler = null;

  /* -------------------------- STATISTICS DATA ----------------------------- */
  long cacheHits								 = 0;
  long cacheMisses							 = 0;
  long cacheProcessingTime			 = 0;

  /* ----------------------------- CONSTRUCTOR -------------------------------- */

  /**
   * Wrap the given Context.
   */
  public CachingContext(Context ctx)
  {
    this.ctx = ctx;
  }

  /* ----------------------------- PUBLIC METHODS -------------------------------- */

  /**
   * javax.naming.Context: Delegate.
   */
  public Object addToEnvironment(String propName,Object propVal) throws NamingException
  {
    return ctx.addToEnvironment(propName, propVal);
  }

  /**
   * javax.naming.Context:
   */
  public void bind(String name, Object obj) throws NamingException
  {
    try
    {
      ctx.bind(name, obj);
    } finally
    {
      // Runs in finally so the cache is invalidated even when the directory call throws, since a
      // failed bind may still have changed the entry.
      uncache(stringToName(name));
    }
  }

  /**
   * javax.naming.Context:
   */
  public void bind(Name name, Object obj) throws NamingException
  {
    try
    {
      ctx.bind(name, obj);
    } finally
    {
      uncache(name);
    }
  }

  /**
   * Discard all cached information.
   * Forces objects to be re-read from the directory (eventually).
   */
  public synchronized void clearCache()
  {
    objCache.clear();
    classCache.clear();
    childCache.clear();
    inCache.clear();
    notInCache.clear();
  }

  /**
   * javax.naming.Context: Cache cleanup.
   */
  public void close() throws NamingException
  {
    ctx.close();
    clearCache();
  }

  /**
   * javax.naming.Context: Delegate.
   */
  public String composeName(String name, String prefix) throws NamingException
  {
    return ctx.composeName(name, prefix);
  }

  /**
   * javax.naming.Context: Delegate.
   */
  public Name composeName(Name name, Name prefix) throws NamingException
  {
    return ctx.composeName(name, prefix);
  }

  /**
   * javax.naming.Context: Cache cleanup.
   */
  public Context createSubcontext(String name) throws NamingException
  {
    return createSubcontext(stringToName(name));
  }

  /**
   * javax.naming.Context: Cache cleanup.
   */
  public Context createSubcontext(Name name) throws NamingException
  {
    try
    {
      return ctx.createSubcontext(name);
    } finally
    {
      uncache(name);
    }
  }

  /**
   * javax.naming.Context: Cache cleanup.
   */
  public void destroySubcontext(String name) throws NamingException
  {
    destroySubcontext(stringToName(name));
  }

  /**
   * javax.naming.Context: Cache cleanup.
   */
  public void destroySubcontext(Name name) throws NamingException
  {
    try
    {
      ctx.destroySubcontext(name);
    } finally
    {
      uncache(name);
    }
  }

  /**
   * Returns true iff the automatic cache spackling service is enabled.
   */
  public boolean getAutoSpackle()
  {
    return autoSpackler == null ? false : true;
  }

  /**
   * Returns a new collection of the cached child names of the given name.
   * @return   Collection of Name objects.
   */
  protected synchronized Collection getCachedChildren(Name name)
  {
    Collection result = new HashSet(7);
    Name[] na = (Name[]) childCache.get(name);
    if(na != null)
    {
      for(int i = 0; i < na.length; i++)
      {
        if(na[i] != null)result.add(na[i]);
      }
      return result;
    }
    else
    {
      return result;
    }
  }

  /**
   * Returns the cached class name associated with the given name.
   * @return  class name
   */
  protected synchronized String getCachedClass(Name name)
  {
    return (String) classCache.get(name);
  }

  /**
   * Returns the cached object associated with the given name.
   * @param  name  name of object
   * @return  the object
   */
  protected synchronized Object getCachedObject(Name name)
  {
    return objCache.get(name);
  }

  /**
   * javax.naming.Context: Delegate.
   */
  public Hashtable getEnvironment() throws NamingException
  {
    return ctx.getEnvironment();
  }

  /**
   * javax.naming.Context: Delegate.
   */
  public String getNameInNamespace() throws NamingException
  {
    return ctx.getNameInNamespace();
  }

  /**
   * javax.naming.Context: Delegate.
   */
  public NameParser getNameParser(String name) throws NamingException
  {
    return ctx.getNameParser(name);
  }

  /**
   * javax.naming.Context: Delegate.
   */
  public NameParser getNameParser(Name name) throws NamingException
  {
    return ctx.getNameParser(name);
  }

  /**
   * Returns the prefetchObjects state.
   * @see #setPrefetchObjects
   */
  public boolean getPrefetchObjects()
  {
    return prefetchObjects;
  }

  /**
   * Returns miscellaneous status information about the cache. Use one of the
   * numeric keys defined by this class to select the desired information.
   * @return  an object containing cache statistical information, or null for an unknown key
   */
  public Object getStatus(int which)
  {
    Object retval = null;
    switch(which)
    {
      case CACHE_HITS:
        retval  = new Long(cacheHits);
        break;
      case CACHE_MISSES:
        retval  = new Long(cacheMisses);
        break;
      case CACHE_PROCESSING_TIME:
        retval  = new Long(cacheProcessingTime);
        break;
      case CACHED_SUBTREE_COUNT:
        retval  = new Integer(inCache.size());
        break;
      case CACHED_OBJECTS:
        retval  = new Integer(objCache.size());
        break;
      case CACHED_CLASS_NAMES:
        retval  = new Integer(classCache.size());
        break;
      case CACHED_SUBTREES:
        String[] cache_subtrees = new String[inCache.size()];
        int j = 0;
        Iterator i = inCache.iterator();
        while(i.hasNext())
        {
          cache_subtrees[j++] = i.next().toString();
        }
        retval  = cache_subtrees;
        break;
      case UNCACHED_SUBTREES:
        String[] uncache_subtrees = new String[notInCache.size()];
        j = 0;
        i = notInCache.iterator();
        while(i.hasNext())
        {
          uncache_subtrees[j++] = i.next().toString();
        }
        retval  = uncache_subtrees;
        break;
    }
    return retval;
  }

  /**
   * Returns true iff this cache is completely empty. This means
   * that a search on any name will result in at least one
   * request to the underlying LDAP directory.
   */
  public synchronized boolean isCacheEmpty()
  {
    return inCache.isEmpty();
  }

  /**
   * Returns true iff the given name resolves to a cached value.
   * Note that this does not guarantee that all internal searches
   * will complete without quering the underlying LDAP directory.
   */
  public synchronized boolean isCached(Name name)
  {
    // A name is a hit only when some inCache entry is a prefix of it and no notInCache entry is;
    // notInCache marks holes inside cached subtrees.
    return isCached(name, inCache) && !isCached(name, notInCache);
  }

  /**
   * Returns true iff the given name startsWith() any of the given names.
   */
  protected boolean isCached(Name name, Set cache)
  {
    for(Iterator i = cache.iterator(); i.hasNext();)
    {
      if(name.startsWith((Name)i.next()))return true;
    }
    return false;
  }

  /**
   * Returns true iff the given name is cached and no uncached name lies
   * within the given number of levels below it.
   */
  public synchronized boolean isSubtreeCached(Name name, int levels)
  {
    // With levels 1, a notInCache mark on the name itself or on any direct child makes list() fall
    // back to the directory.
    return isCached(name, inCache) && !isCached(name, notInCache) && !isSubtreeCached(name, notInCache, levels);
  }

  /**
   * Returns true iff any of the given names startsWith() the given name and lies
   * at most the given number of levels below it (any depth if levels is negative).
   */
  protected boolean isSubtreeCached(Name name, Set cache, int levels)
  {
    int nameSize = name.size();
    Name n;
    for(Iterator i = cache.iterator(); i.hasNext();)
    {
      n = (Name)i.next();
      // Example: name a/b (size 2), levels 1: a/b/c (size 3) matches, a/b/c/d (size 4) does not. A
      // negative levels matches any depth.
      if(n.startsWith(name) && (levels < 0 || n.size() - nameSize <= levels))return true;
    }
    return false;
  }

  /**
   * javax.naming.Context:
   */
  public NamingEnumeration list(String name) throws NamingException
  {
    return list(stringToName(name));
  }

  /**
   * javax.naming.Context:
   */
  public NamingEnumeration list(Name name) throws NamingException
  {
    long start  = System.currentTimeMillis();
    synchronized(this)
    {
      // One level is enough here, because list() only returns the immediate children of name.
      if(isSubtreeCached(name, 1))
      {
        // return previously cached names
        Collection c = getCachedChildren(name);
        Collection result = new HashSet(c.size());
        int baseSize  = name.size();
        for(Iterator i = c.iterator(); i.hasNext();)
        {
          Name n = (Name)i.next();
          // getSuffix(baseSize) turns each full child name into a name relative to the listed
          // context, as list() results require.
          result.add(new NameClassPair(n.getSuffix(baseSize).toString(), getCachedClass(n)));
        }
        NamingEnumeration resultNE = new CachingNamingEnumeration(result);

        // Statistics are updated inside the lock on a hit but outside it on a miss, so the
        // counters are kept only roughly under concurrency.
        cacheProcessingTime += System.currentTimeMillis() - start;
        cacheHits++;
        return resultNE;
      }
    }
    cacheProcessingTime += System.currentTimeMillis() - start;
    cacheMisses++;

    // fall through to underlying list() call
    return ctx.list(name);
  }

  /**
   * javax.naming.Context:
   */
  public NamingEnumeration listBindings(String name) throws NamingException
  {
    return listBindings(stringToName(name));
  }

  /**
   * javax.naming.Context:
   */
  public NamingEnumeration listBindings(Name name) throws NamingException
  {
    long start = System.currentTimeMillis();
    synchronized(this)
    {
      if(isSubtreeCached(name, 1))
      {
        // return previously cached names
        Collection c  = getCachedChildren(name);
        Collection result = new HashSet(c.size());
        int baseSize  = name.size();
        for(Iterator i = c.iterator(); i.hasNext();)
        {
          Name n = (Name)i.next();
          // Bindings take their objects from objCache; a child without a cached object yields a
          // null binding object.
          result.add(new Binding(n.getSuffix(baseSize).toString(), getCachedObject(n)));
        }
        NamingEnumeration resultNE = new CachingNamingEnumeration(result);

        cacheProcessingTime += System.currentTimeMillis() - start;
        cacheHits++;
        return resultNE;
      }
    }
    cacheProcessingTime += System.currentTimeMillis() - start;
    cacheMisses++;

    return ctx.listBindings(name);
  }

  /**
   * javax.naming.Context:
   */
  public Object lookup(String name) throws NamingException
  {
    return lookup(stringToName(name));
  }

  /**
   * javax.naming.Context:
   */
  public Object lookup(Name name) throws NamingException
  {
    long start  = System.currentTimeMillis();
    synchronized(this)
    {
      if(isCached(name))
      {
        // A hit may still return null when the name lies in a cached subtree but no object was
        // stored for it.
        Object result = getCachedObject(name);
        cacheProcessingTime += System.currentTimeMillis() - start;
        cacheHits++;
        return result;
      }
    }
    cacheProcessingTime += System.currentTimeMillis() - start;
    cacheMisses++;

    // The directory lookup runs outside the lock, so slow requests do not block other cache
    // readers.
    return ctx.lookup(name);
  }

  /**
   * javax.naming.Context:
   */
  public Object lookupLink(String name) throws NamingException
  {
    return ctx.lookupLink(name);
  }

  /**
   * javax.naming.Context:
   */
  public Object lookupLink(Name name) throws NamingException
  {
    return ctx.lookupLink(name);
  }

  /**
   * Marks the subtree below name as cached, discarding any cached or uncached
   * marks recorded for names inside that subtree.
   *
   * @see #getPrefetchObjects
   * @see #setPrefetchObjects
   */
  public synchronized void prefetch(Name name) throws NamingException
  {
    // Marks inside the prefetched subtree are cleared first so the new single mark on name governs
    // the whole subtree.
    removeSubNames(inCache, name);
    removeSubNames(notInCache, name);
    // The mark is added only when no inCache ancestor already covers name, which keeps inCache
    // free of redundant nested entries.
    if(!isCached(name))inCache.add(name);
  }

  /**
   * javax.naming.Context:
   */
  public void rebind(String name,Object obj) throws NamingException
  {
    rebind(stringToName(name), obj);
  }

  /**
   * javax.naming.Context:
   */
  public void rebind(Name name,Object obj) throws NamingException
  {
    try
    {
      ctx.rebind(name, obj);
    } finally
    {
      uncache(name);
    }
  }

  /**
   * javax.naming.Context: Delegate.
   */
  public Object removeFromEnvironment(String propName) throws NamingException
  {
    return ctx.removeFromEnvironment(propName);
  }

  /**
   * Removes all entries from the given collection which startWith(name).
   */
  protected void removeSubNames(Collection c, Name name)
  {
    for(Iterator i  = c.iterator(); i.hasNext();)
    {
      if(((Name)i.next()).startsWith(name))i.remove();
    }
  }

  /**
   * javax.naming.Context:
   */
  public void rename(String oldName,String newName) throws NamingException
  {
    rename(stringToName(oldName), stringToName(newName));
  }

  /**
   * javax.naming.Context:
   */
  public void rename(Name oldName,Name newName) throws NamingException
  {
    try
    {
      ctx.rename(oldName, newName);
    } finally
    {
      // Both names are invalidated, because the old subtree vanished and the new one may replace
      // something already cached under newName.
      uncache(oldName);
      uncache(newName);
    }
  }

  /**
   * If true, enable the automatic spackling service. The spackler will run
   * as soon as new uncached names are detected and then every
   * sixty (60) seconds thereafter.
   */
  public void setAutoSpackle(boolean autoSpackle)
  {
    if(!autoSpackle)
    {
      // Clearing the reference stops the running Spackler, which reschedules itself only while it
      // is still the registered autoSpackler.
      autoSpackler = null;
    } else if(autoSpackler == null)
    {
      autoSpackler = new Spackler(this);
      // The first run is delayed by SPACKLE_RETRY; uncache() starts separate immediate runs when
      // something changes.
      OddJobs.schedule(autoSpackler, SPACKLE_RETRY);
    }
  }

  /**
   * Sets the prefetchObjects state.
   * @see #getPrefetchObjects
   */
  public void setPrefetchObjects(boolean prefetchObjects)
  {
    this.prefetchObjects = prefetchObjects;
  }

  /**
   * Prefetches any uncached subtrees which have been marked not inCache.
   * @see #setAutoSpackle
   */
  public void spackle() throws NamingException
  {
    // NOTE notInCache may grow during this test as new uncached names are discovered.
    // NOTE prefetch() (called below) may remove the name being tested from notInCache.
    while(notInCache.size() > 0)
    {
      // iterate over a copy, since prefetch() modifies notInCache
      Set copyNotInCache = new HashSet(notInCache.size());
      synchronized (this)
      {
        // The copy is taken under the lock, while prefetch() locks on its own, so the set is never
        // iterated while it is being modified.
        copyNotInCache.addAll(notInCache);
      }
      Iterator i = copyNotInCache.iterator();
      while(i.hasNext())
      {
        Name n = (Name)i.next();
        if(trcLogger.isLogging())
          trcLogger.text(1024L, this, "spackle", n.toString());
        prefetch(n);
      }
    }
  }

  /**
   * Parsed lazily with double-checked locking; the field is not volatile, so another thread can
   * parse with a fresh parser of its own.
   */
  protected NameParser thisContextNP  = null;
  Name stringToName(String s) throws NamingException
  {
    if(thisContextNP == null)
    {
      synchronized(this)
      {
        // The parser of the wrapped context's own name ("") is used to turn every String argument
        // into a Name for the cache maps.
        if(thisContextNP == null)thisContextNP = ctx.getNameParser("");
      }
    }
    return thisContextNP.parse(s);
  }

  /**
   * javax.naming.Context:
   */
  public void unbind(String name) throws NamingException
  {
    unbind(stringToName(name));
  }

  /**
   * javax.naming.Context:
   */
  public void unbind(Name name) throws NamingException
  {
    try
    {
      ctx.unbind(name);
    } finally
    {
      uncache(name);
    }
  }

  /**
   * Invalidates the cache for the named object.
   * The name is also removed from its parent's cached child list.
   */
  public synchronized void uncache(Name name)
  {
    // An immediate spackle is requested only while automatic spackling is switched on.
    uncache(name, autoSpackler != null);
  }

  /**
   * Invalidates the cache for the named object, optionally scheduling
   * an immediate spackle.
   */
  protected synchronized void uncache(Name name, boolean spackle)
  {
    // remove all children of this name
    uncache2(name);

    // remove name from parent's childCache entry
    Name[] na = (Name[]) childCache.get(name.getPrefix(name.size() - 1));
    if(na != null)
    {
      for(int i   = 0; i < na.length; i++)
      {
        if(na[i] != null && na[i].equals(name))
        {
          // The slot is nulled rather than compacted, so readers of childCache must skip null
          // entries, as getCachedChildren does.
          na[i] = null;
          break;
        }
      }
    }

    // remove this name from inCache and notInCache
    removeSubNames(inCache, name);
    removeSubNames(notInCache, name);
    // A name still covered by an inCache ancestor would otherwise be served stale from the cache,
    // so it is marked uncached until the next spackle.
    if(isCached(name))
    {
      // until ready to spackle, mark contexts inside changed subtree as uncached
      notInCache.add(name);

      // schedule an (immediate) re-spackle (if enabled)
      if(spackle)OddJobs.schedule(new Spackler(this), 0);
    }
    if(trcLogger.isLogging())
      trcLogger.text(1024L, this, "uncache", "uncached " + name + ", " + "notInCache=" + notInCache);
  }

  /**
   * Removes a name from all relevent cache structures.
   * Does not attempt to update parent's child-cache.
   */
  protected synchronized void uncache2(Name name)
  {
    // drop the cached child list of this name
    Name[] children  = (Name[]) childCache.remove(name);
    if(children != null)
    {
      // remove all children of this name
      for(int i   = 0; i < children.length; i++)
      {
        // Recursion visits every cached descendant, so the whole subtree's objects and class names
        // are dropped.
        if(children[i] != null)uncache2(children[i]);
      }
    }

    // drop this name's own cached data
    objCache.remove(name);
    classCache.remove(name);
  }

  /**
   * Implementation of javax.naming.NamingEnumeration over a collection.
   */
  protected static class CachingNamingEnumeration implements NamingEnumeration
  {
    Iterator iter;

    protected CachingNamingEnumeration(Collection c)
    {
      iter = c.iterator();
    }

    public void close()
    {
      // After close, hasMoreElements() returns false and nextElement() throws
      // NoSuchElementException.
      iter  = null;
    }

    public boolean hasMore() throws NamingException
    {
      return hasMoreElements();
    }

    public boolean hasMoreElements()
    {
      return (iter == null || (!iter.hasNext())) ? false : true;
    }

    public Object next() throws NamingException
    {
      return nextElement();
    }

    public Object nextElement()
    {
      if(iter == null)throw new NoSuchElementException();
      return iter.next();
    }
  }

  /**
   * Periodically prefetches uncached names in order to keep the cache up to date.
   */
  protected static class Spackler extends TimerTask {

    private final CachingContext cachingContext;
    /**
     * The security context of the thread that created this task.
     */
    private ISecurityContext securityContext;

    Spackler(CachingContext cachingContext)
    {
      this.cachingContext = cachingContext;
      // The creator's security context is captured so later timer runs reach the directory under
      // the same identity.
      securityContext =
        SecurityContextUtils.getCurrentSecurityContext();
    }

    /**
     * Prefetches uncached trees and, if autospackling is still enabled
     * with this task, reschedules another attempt.
     */
    public void run()
    {
      ISecurityContext tempsc =
        SecurityContextUtils.getCurrentSecurityContext();
      try
      {
        // The timer thread's own context is swapped out and restored in finally, so a failing
        // spackle cannot leave it altered.
        SecurityContextUtils.setCurrentSecurityContext(securityContext);

        // A NamingException ends this pass; remaining notInCache marks are retried on the next
        // scheduled run.
        cachingContext.spackle();
      } catch(NamingException e)
      {
        // simply continue
      } finally
      {
        SecurityContextUtils.setCurrentSecurityContext(tempsc);
      }

      // Reschedule?
      if(cachingContext.autoSpackler == this)OddJobs.schedule(this, SPACKLE_RETRY);
    }
  }
}
