/*
 * A JNDI Binding whose object slot holds an entry's Attributes, either supplied up front or loaded
 * from a directory on the first getObject call. The constructors can copy an existing binding, or
 * take a directory and name/class pair (optionally with attribute names) so the load happens
 * later. A third option takes a search result: its attributes are stored at once, and its first
 * objectClass value becomes the class name. getObject fills the slot at most once and records a
 * failure so it does not query again.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

public class AttributeCache extends Binding
{
    private static final String sClassRevision = "$Revision: @(#)95 1.1 mac/src/com/syrerio/core/console/sec/model/AttributeCache.java, mm_mac, tks_1.1.0 00/12/11 15:06:56 $";
    
	private static final Class cacheClass
		= com.syrerio.core.console.sec.model.AttributeCache.class;
	private static final String className = cacheClass.getName();
    private DirContext dir;
    private String[] attrNames;
    private boolean exceptionOccurred = false;
	
	// If a binding is an instance of AttributeCache, then it functions as
	// a cache, otherwise it hasn't been copied and it should be treated
	// as a normal binding object.
		
	public AttributeCache( Binding orig )
	{
		// No directory or attribute names are set here. If the copied object is null, the first
		// getObject call stores an empty BasicAttributes.
		super( orig.getName(), orig.getObject() );
		setClassName( orig.getClassName() );
	}
	public AttributeCache( DirContext dir, NameClassPair pair )
	{
		super( pair.getName(), null);
		setClassName( pair.getClassName() );
		this.dir = dir;
	}
	public AttributeCache( DirContext dir, NameClassPair pair, String[] attrNames )
	{
		this( dir, pair );
		this.attrNames = attrNames;
	}
	public AttributeCache( SearchResult res )
	{
		// The attributes arrive with the search result, so no lazy load is needed. The class falls
		// back to MANAGEDELEMENT when objectClass is missing, has no values, or cannot be read.
		super( res.getName(), res.getAttributes() );
		String objClassName = null;
		Attribute at = res.getAttributes().get("objectClass");
		if (null != at && at.size() > 0)
		{
			try {objClassName = at.get(0).toString();} catch (NamingException ex) {ex.printStackTrace();}			
		}
		if (null == objClassName)
		{
			objClassName = "MANAGEDELEMENT";
		}
		setClassName(objClassName);
	}
	public Object getObject() {
		Attributes ret = (Attributes) super.getObject();
		// Attributes are loaded lazily on first access; a failed load is not retried.
		if( ret == null && exceptionOccurred == false)
		{
			try {
				// The attribute names only decide whether to query. The query itself is by entry
				// name alone. With no names, an empty BasicAttributes is stored instead, and no
				// directory call is made.
				if (null != attrNames && attrNames.length > 0) {
					ret = dir.getAttributes( getName() );
				} else {
					ret = new BasicAttributes();
				}
				setObject(ret);
			}
			catch( NamingException ex )
			{
				AbstractLoggers.trace.exception( 16384L, className, "getAttributes", ex );
				ex.printStackTrace();
				// Because this flag is set, later calls return null without querying the directory
				// again.
				exceptionOccurred = true;
				ret = null;
			}
		}
		return ret;		
	}
}
