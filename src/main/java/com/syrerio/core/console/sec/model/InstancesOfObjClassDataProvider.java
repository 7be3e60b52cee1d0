/*
 * Lists the children of a named entry under a parent directory context and keeps only those whose
 * class name TmdModel.isA accepts against the requested object class. handleCreateResults reads
 * the whole listing up front and filters it. It returns the kept entries through
 * ResultsListEnumeration, a thin NamingEnumeration over a list iterator. The parent context and
 * the name to list come from the constructor, while the context passed as thisDir goes to the base
 * class.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.IReadEngine;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class InstancesOfObjClassDataProvider extends InstanceDataProvider
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Examplesoft\n" +
		"\n" +
		"5698-TKS\n" +
        "\n" +
		"Copyright Examplesoft 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Examplesoft.\n";

	private static final String sClassRevision = "$Revision: @(#)28 1.1 mac/src/com/syrerio/core/console/sec/model/InstancesOfObjClassDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:14:18 $";

	/**
	 * Looks up this class once through classForName, caches it in providerClass, and takes its
	 * name.
	 */
	private static final String className =
		(InstancesOfObjClassDataProvider.providerClass != null ? InstancesOfObjClassDataProvider.providerClass : (InstancesOfObjClassDataProvider.providerClass = classForName("com.syrerio.core.console.sec.model.InstancesOfObjClassDataProvider"))).getName();

	//	instance data
	protected String dirName;
	protected DirContext parent;

	static Class providerClass;

	public InstancesOfObjClassDataProvider(InstancesOfObjClassDataProvider other)
	{
		// Shares the source's parent context and the name to list.
		super(other);
		this.dirName = other.dirName;
		this.parent = other.parent;
	}

	public InstancesOfObjClassDataProvider(DirContext parent, DirContext thisDir, String dirName, String objClassName, TmdPropertyDescriptor[] descriptors)
		throws NamingException
	{
		super(thisDir, objClassName, descriptors);
		this.dirName = dirName;
		this.parent = parent;
	}

	public InstancesOfObjClassDataProvider(DirContext parent, DirContext thisDir, String dirName, String objClassName, String[] theAttrs)
		throws NamingException
	{
		super(thisDir, objClassName, theAttrs);
		this.dirName = dirName;
		this.parent = parent;
	}

    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	protected NamingEnumeration handleCreateResults(IReadEngine engine)
		throws Throwable
	{
		//	get base results
		NamingEnumeration e = parent.list(dirName);

        //	filter for objclass
		ArrayList ret = new ArrayList();
		while (e.hasMore())
		{
			NameClassPair pair = (NameClassPair)e.next();
			// Every pair is read before the method returns, so later reads do no directory work
			// and follow the listing's order.
			if (TmdModel.isA(pair.getClassName(), objClassName))
				ret.add(pair);
		}
		return new ResultsListEnumeration(ret.iterator());
	}

    /**
     * An inner class, so each instance is tied to an enclosing provider. close has nothing to
     * release. The JNDI and the Enumeration methods both use the one iterator, so mixing them
     * moves the same position.
     */
    public class ResultsListEnumeration implements NamingEnumeration
    {
        //  instance data
        private Iterator results;

        public ResultsListEnumeration(Iterator results)
        {
            this.results = results;
        }

        public void close()
            throws NamingException 
        {
        }

        public boolean hasMore()
            throws NamingException 
        {
            return results.hasNext();
        }

        public boolean hasMoreElements() 
        {
            return results.hasNext();
        }

        public Object next()
            throws NamingException 
        {
            // Past the end, this throws the iterator's NoSuchElementException rather than a
            // NamingException.
            return results.next();
        }

        public Object nextElement() 
        {
            return results.next();
        }
    }
}
