/*
 * Keeps a local cache of directory entries in front of a wrapped DirContext and answers attribute
 * lookups and attribute-matching searches from it when it can. Entries come in through prefetch,
 * which runs a subtree search on the delegate, or through seed, which takes caller-supplied
 * arrays; both pass each entry to addToCache and then mark the base name as cached. Every call
 * that changes the directory goes to the delegate and then drops the affected name from the cache,
 * whether or not the call succeeded. Hit, miss and timing counters from the superclass are updated
 * on each cache check.
 */
package com.syrerio.core.configuration;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * <p>
 * Local cache wrapper for a <code>DirContext</code>.
 * </p>
 *  
 */

public class CachingDirContext extends CachingContext implements DirContext
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Holdings\n"
			+ "\n5698-TKS\n"
			+ "\nCopyright Acme Holdings 1999, 2001 All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, "
			+ "duplication or disclosure\nrestricted by GSA ADP Schedule "
			+ "Contract with Acme Holdings\n";

	private static final String sClassRevision = "$Revision: @(#)33 1.1.1.1 orb/src/com/syrerio/core/configuration/CachingDirContext.java, mm_config, tks_1.1.0 01/03/08 15:52:54 $";

	/**
	 * Status item ID: Number of cached attributes sets.
	 */
	public static final int CACHED_ATTRS = 101;

	/**
	 * Attribute sets, indexed by entry name
	 */
	protected Map attrCache = new HashMap();

	/**
	 * The same delegate the superclass holds, kept with the DirContext type so the
	 * directory-specific calls can be forwarded.
	 */
	protected DirContext dCtx;

	public CachingDirContext(DirContext dCtx)
	{
		super(dCtx);
		this.dCtx = dCtx;
	} // end constructor CachingDirContext(DirContext)

	/**
	 * Registers n under its parent in childCache, where each parent maps to an array whose null
	 * slots are free. A full array is doubled and n goes into the first new slot, so a full array
	 * of 5 becomes 10 with n at index 5. Adding the same name twice leaves two entries in the
	 * child array, while the value maps keep only the last non-null value given.
	 */
	protected synchronized void addToCache(Name n, Attributes attrs,
			Object object, String className)
	{
		Name parent = n.getPrefix(n.size() - 1);
		Name[] na = (Name[]) childCache.get(parent);
		int i;

		if (na != null)
		{
			for (i = 0; i < na.length; i++)
			{
				if (na[i] == null)
				{
					na[i] = n;
					break;
				}
			}

			if (i >= na.length)
			{
				Name[] newNA = new Name[na.length * 2];
				System.arraycopy(na, 0, newNA, 0, na.length);
				newNA[na.length] = n;
				childCache.put(parent, newNA);
			}
		}
		else
		{
			na = new Name[5];
			na[0] = n;
			childCache.put(parent, na);
		}

		if (attrs != null)
			attrCache.put(n, attrs);
		if (object != null)
			objCache.put(n, object);
		if (className != null)
			classCache.put(n, className);
	}

	/**
	 * Returns true only if every attribute in reqd exists in test and holds every one of its
	 * values; test may hold extra IDs and values. With an empty reqd the loop never runs and the
	 * result is true.
	 */
	protected boolean attributesMatch(Attributes test, Attributes reqd)
			throws NamingException
	{
		for (NamingEnumeration ne = reqd.getAll(); ne.hasMore();)
		{
			Attribute reqdAttr = (Attribute) ne.next();
			Attribute testAttr = test.get(reqdAttr.getID());
			if (testAttr == null)
				return false;

			for (NamingEnumeration ne2 = reqdAttr.getAll(); ne2.hasMore();)
			{
				if (!testAttr.contains(ne2.next()))
					return false;
			}
		}

		return true;
	} // end method attributesMatch(Attributes, Attributes)

	public void bind(String name, Object obj, Attributes attrs)
			throws NamingException
	{
		bind(stringToName(name), obj, attrs);
	}

	public void bind(Name name, Object obj, Attributes attrs)
			throws NamingException
	{
		try
		{
			// The cache entry is dropped in the finally block, so a failed bind also clears any
			// stale view of that name.
			dCtx.bind(name, obj, attrs);
		} finally
		{
			uncache(name);
		}
	}

	public synchronized void clearCache()
	{
		super.clearCache();
		attrCache.clear();
	}

	public DirContext createSubcontext(String name, Attributes attrs)
			throws NamingException
	{
		return createSubcontext(stringToName(name), attrs);
	}

	public DirContext createSubcontext(Name name, Attributes attrs)
			throws NamingException
	{
		DirContext result;
		try
		{
			result = dCtx.createSubcontext(name, attrs);
		} finally
		{
			uncache(name);
		}
		return result;
	} // end method createSubcontext(Name, Attributes)

	/**
	 * A null ids array returns the same Attributes instance, not a copy. Otherwise only attributes
	 * whose ID equals one of ids by String.equals are copied, and IDs not present are simply
	 * skipped.
	 */
	protected Attributes filterAttrs(Attributes attrs, String[] ids)
			throws NamingException
	{
		if (ids == null)
			return attrs;

		Attributes result = new BasicAttributes();
		Collection c = Arrays.asList(ids);
		for (NamingEnumeration ne = attrs.getAll(); ne.hasMore();)
		{
			Attribute attr = (Attribute) ne.next();
			if (c.contains(attr.getID()))
				result.put(attr);
		}

		return result;
	} // end method filterAttrs(Attributes, String[])

	public Attributes getAttributes(String name) throws NamingException
	{
		return getAttributes(stringToName(name));
	}

	public Attributes getAttributes(String name, String[] attrIds)
			throws NamingException
	{
		return getAttributes(stringToName(name), attrIds);
	}

	/**
	 * The cache check and the cached read happen under the lock, so a concurrent uncache cannot
	 * drop the entry between the two steps. On a miss the delegate call runs outside the lock, and
	 * its time is not added to cacheProcessingTime.
	 */
	public Attributes getAttributes(Name name) throws NamingException
	{
		long start = System.currentTimeMillis();
		synchronized (this)
		{
			if (isCached(name))
			{
				Attributes result = getCachedAttrs(name);
				cacheProcessingTime += System.currentTimeMillis() - start;
				cacheHits++;
				return result;
			} // end if name is cached
		}
		cacheProcessingTime += System.currentTimeMillis() - start;
		cacheMisses++;
		return dCtx.getAttributes(name);
	} // end method getAttributes(Name)

	public Attributes getAttributes(Name name, String[] attrIds)
			throws NamingException
	{
		long start = System.currentTimeMillis();
		synchronized (this)
		{
			if (isCached(name))
			{
				Attributes result = filterAttrs(getCachedAttrs(name), attrIds);
				cacheProcessingTime += System.currentTimeMillis() - start;
				cacheHits++;
				return result;
			} // end if name is cached
		}
		cacheProcessingTime += System.currentTimeMillis() - start;
		cacheMisses++;
		return dCtx.getAttributes(name, attrIds);
	} // end method getAttributes(Name, String[])

	/**
	 * A name can count as cached without having stored attributes, for example when it was seeded
	 * with null attrs; that case raises NameNotFoundException instead of returning null.
	 */
	protected synchronized Attributes getCachedAttrs(Name name)
			throws NameNotFoundException
	{
		Attributes attrs = (Attributes) attrCache.get(name);
		if (attrs == null)
			throw new NameNotFoundException(name.toString());
		return attrs;
	} // end method getCachedAttrs(Name)

	public DirContext getSchema(String name) throws NamingException
	{
		return dCtx.getSchema(name);
	}

	public DirContext getSchema(Name name) throws NamingException
	{
		return dCtx.getSchema(name);
	}

	public DirContext getSchemaClassDefinition(String name)
			throws NamingException
	{
		return dCtx.getSchemaClassDefinition(name);
	}

	public DirContext getSchemaClassDefinition(Name name)
			throws NamingException
	{
		return dCtx.getSchemaClassDefinition(name);
	}

	public Object getStatus(int field)
	{
		switch (field)
		{
		case CACHED_ATTRS:
			// Counts entries that have stored attribute sets, not every cached name.
			return new Integer(attrCache.size());
		default:
			return super.getStatus(field);
		}
	} // end method getStatus(int)

	public void modifyAttributes(String name, int mod_op, Attributes attrs)
			throws NamingException
	{
		modifyAttributes(stringToName(name), mod_op, attrs);
	}

	public void modifyAttributes(String name, ModificationItem[] mods)
			throws NamingException
	{
		modifyAttributes(stringToName(name), mods);
	}

	public void modifyAttributes(Name name, int mod_op, Attributes attrs)
			throws NamingException
	{
		try
		{
			dCtx.modifyAttributes(name, mod_op, attrs);
		} finally
		{
			uncache(name);
		}
	} // end method modifyAttributes(Name, int, Attributes)

	public void modifyAttributes(Name name, ModificationItem[] mods)
			throws NamingException
	{
		try
		{
			dCtx.modifyAttributes(name, mods);
		} finally
		{
			uncache(name);
		}
	}

	public synchronized void prefetch(Name name) throws NamingException
	{
		if (trcLogger.isLogging())
			trcLogger.entry(0L, this, "prefetch", name);
		// Subtree scope with no count or time limit, all attributes returned, objects returned
		// only when prefetchObjects is set, and no link dereferencing.
		SearchControls cons = new SearchControls(SearchControls.SUBTREE_SCOPE,
				0L, 0, null, prefetchObjects, false);
		int initialSize = attrCache.size();
		long start = System.currentTimeMillis();
		try
		{
			NamingEnumeration ne = dCtx.search(name, "dummy filter", cons);
			while (ne.hasMore())
			{
				SearchResult sr = (SearchResult) ne.next();
				// Result names are relative to the search base, so they are appended to a clone of
				// name; base [x] with result "y/z" gives [x, y, z], and the clone keeps name
				// itself unchanged.
				Name n = ((Name) name.clone()).addAll(stringToName(sr.getName()));
				addToCache(n, sr.getAttributes(), sr.getObject(), sr
						.getClassName());
			}
		} // end try
		catch (NameNotFoundException e)
		{
			// The base is absent from the directory, so whatever was cached for it is dropped
			// before the base is marked as cached below.
			uncache2(name);
		}
		
		// remove any children from inCache and notInCache:
		removeSubNames(inCache, name);
		removeSubNames(notInCache, name);
		
		// add this Name to inCache:
		if (!isCached(name))
			inCache.add(name);
					
		if (trcLogger.isLogging())
			trcLogger.exit(131072L, this,
					"prefetch",
					"prefetch(" + name + "): "
							+ (attrCache.size() - initialSize) + " objects, "
							+ (System.currentTimeMillis() - start) + "ms");
	}

	public void rebind(String name, Object obj, Attributes attrs)
			throws NamingException
	{
		rebind(stringToName(name), obj, attrs);
	}

	public void rebind(Name name, Object obj, Attributes attrs)
			throws NamingException
	{
		try
		{
			dCtx.rebind(name, obj, attrs);
		} finally
		{
			uncache(name);
		}
	}

	public NamingEnumeration search(String name, String filter,
			SearchControls cons) throws NamingException
	{
		return search(stringToName(name), filter, cons);
	}

	public NamingEnumeration search(String name, String filterExpr,
			Object[] filterArgs, SearchControls cons) throws NamingException
	{
		return search(stringToName(name), filterExpr, filterArgs, cons);
	}

	public NamingEnumeration search(String name, Attributes matchingAttributes)
			throws NamingException
	{
		return search(stringToName(name), matchingAttributes);
	}

	public NamingEnumeration search(String name, Attributes matchingAttributes,
			String[] attributesToReturn) throws NamingException
	{
		return search(stringToName(name), matchingAttributes,
				attributesToReturn);
	}

	public NamingEnumeration search(Name name, String filter,
			SearchControls cons)
			throws NamingException
	{
		long start = System.currentTimeMillis();
		if (isCached(name))
		{
			cacheProcessingTime += System.currentTimeMillis() - start;
			cacheHits++;
			return null;
		}
		cacheProcessingTime += System.currentTimeMillis() - start;
		cacheMisses++;
		return dCtx.search(name, filter, cons);
	} // end method search(Name, String, SearchControls)

	public NamingEnumeration search(Name name, String filterExpr,
			Object[] filterArgs, SearchControls cons) throws NamingException
	{
		long start = System.currentTimeMillis();
		if (isCached(name))
		{
			cacheProcessingTime += System.currentTimeMillis() - start;
			cacheHits++;
			return null;
		}
		cacheProcessingTime += System.currentTimeMillis() - start;
		cacheMisses++;
		return dCtx.search(name, filterExpr, filterArgs, cons);
	} // end method search(Name, String, Object[], SearchControls)

	public NamingEnumeration search(Name name, Attributes matchingAttributes)
			throws NamingException
	{
		return search(name, matchingAttributes, null);
	} // end method search(Name, Attributes)

	public NamingEnumeration search(Name name, Attributes matchingAttributes,
			String[] attributesToReturn) throws NamingException
	{
		long start = System.currentTimeMillis();
		synchronized (this)
		{
			// The cache answers only when the children of name are known; otherwise the search
			// goes to the delegate.
			if (isSubtreeCached(name, SearchControls.ONELEVEL_SCOPE))
			{
				Collection c = getCachedChildren(name);
				// The HashSet does not keep the order in which the children were cached.
				Collection result = new HashSet(c.size());
				int baseSize = name.size();
				Iterator i = c.iterator();
				while (i.hasNext())
				{
					Name n = (Name) i.next();
					// Each child must have stored attributes, or getCachedAttrs throws
					// NameNotFoundException and the whole search fails.
					Attributes attrs = getCachedAttrs(n);
					if (matchingAttributes == null
							|| attributesMatch(attrs, matchingAttributes))
					{
						// The result name is the child's suffix after the base, so base [a, b] and
						// child [a, b, c] give "c". A null matchingAttributes accepts every child.
						result.add(new SearchResult(n.getSuffix(baseSize)
								.toString(), getCachedClass(n),
								getCachedObject(n),
								attributesToReturn == null ? attrs
										: filterAttrs(attrs, attributesToReturn)));
					} // end if
				} // end loop over names from cache
				NamingEnumeration resultNE = new CachingNamingEnumeration(result);
				cacheProcessingTime += System.currentTimeMillis() - start;
				cacheHits++;
				return resultNE;
			} // end if name is cached
		}
		cacheProcessingTime += System.currentTimeMillis() - start;
		cacheMisses++;
		return dCtx.search(name, matchingAttributes, attributesToReturn);
	} // end method search(Name, Attributes, String[])

	/**
	 * The arrays are parallel by index, and any of attrs, objects or classNames may be null to
	 * store nothing of that kind. names[0] is treated as the root of the seeded set and is the
	 * only name marked as cached, so it must come first; an empty names array throws
	 * ArrayIndexOutOfBoundsException at names[0].
	 */
	public synchronized void seed(String[] names, Attributes[] attrs,
			Object[] objects, String[] classNames) throws NamingException
	{
		for (int i = 0; i < names.length; i++)
		{
			addToCache(stringToName(names[i]), attrs == null ? null : attrs[i],
					objects == null ? null : objects[i],
					classNames == null ? null : classNames[i]);
		} // end loop over arguments
		
		Name name0 = stringToName(names[0]);
                
                // remove any children from inCache and notInCache:
                removeSubNames(inCache, name0);
                removeSubNames(notInCache, name0);
                
                // add name0 to inCache:
                if (!isCached(name0))
                    inCache.add(name0);
                
		if (trcLogger.isLogging())
			trcLogger.text(131072L, this, "seed", "seeded " + names.length
					+ " contexts under " + name0);
	}

	/**
	 * Same steps as the String form, with the names used as given instead of parsed.
	 */
	public synchronized void seed(Name[] names, Attributes[] attrs,
			Object[] objects, String[] classNames)
	{
		for (int i = 0; i < names.length; i++)
		{
			addToCache(names[i], attrs == null ? null : attrs[i],
					objects == null ? null : objects[i],
					classNames == null ? null : classNames[i]);
		}

                // remove any children from inCache and notInCache:
                removeSubNames(inCache, names[0]);
                removeSubNames(notInCache, names[0]);
                
                // add names[0] to inCache
                if (!isCached(names[0]))
                    inCache.add(names[0]);
                
		if (trcLogger.isLogging())
			trcLogger.text(131072L, this, "seed", "seeded " + names.length
					+ " contexts under " + names[0]);
	} // end method seed(Name[], Attributes[], Object[], String[])

	/**
	 * Extends the superclass removal so the stored attribute set for the name goes too.
	 */
	protected synchronized void uncache2(Name name)
	{
		super.uncache2(name);
		attrCache.remove(name);
	} // end method uncache2(Name)

} // end class CachingDirContext
