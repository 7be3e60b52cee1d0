/*
 * Lists the ROLE objects in the model's root directory. The constructor passes the root directory,
 * the "root" base, the class ROLE and the description and objectClass attribute names to
 * InstancesOfObjClassDataProvider. handleCreateResults runs its own subtree search for
 * objectClass=ROLE. handleGetObject drops any result whose first objectClass value is not "role",
 * ignoring case. getDescriptors lazily builds a one-element descriptor array held in a static
 * field.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.IReadEngine;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class AllRolesDataProvider extends InstancesOfObjClassDataProvider
{
    private static final String sClassRevision = "$Revision: @(#)25 1.1 mac/src/com/syrerio/core/console/sec/model/AllRolesDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:13:41 $";
    public static final String ROLE_QUERY = "(|(objectClass=ROLE))"; 
    private static TmdPropertyDescriptor[] descriptors;
	public static final String[] ATTR_NAMES = new String[] {
		"description", "objectClass"};
    public AllRolesDataProvider() throws NamingException
    {
    	super(TmdModel.getTmdModel().getRootDir(), TmdModel.getTmdModel().getRootDir(), "root", "ROLE", ATTR_NAMES);
    }
    public static TmdPropertyDescriptor[] getDescriptors() throws NamingException
    {
    	// The array is built on the first call, and every later call returns the same array.
    	if (descriptors == null)
    	{
			descriptors = new TmdPropertyDescriptor[] {TmdModel.getDescription()};
    	}
    	return descriptors;
    }
	protected NamingEnumeration handleCreateResults(IReadEngine engine) throws Throwable {
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		// dir is the field inherited from the superclass. No returning attributes are set on these
		// controls, so the search returns all attributes of each entry.
		return dir.search("root", ROLE_QUERY, controls);
	}
	protected Object handleGetObject( Object rawObject ) throws NamingException
	{
		if (rawObject instanceof SearchResult)
		{
			Attributes attrs = ((SearchResult)rawObject).getAttributes();
			if (null != attrs)
			{
				// Non-ROLE objects, and objects without a class, are skipped.
				Attribute at = attrs.get("objectClass");
				// Only the first objectClass value is checked. Values [ROLE, TOP] pass, while
				// [TOP, ROLE] are dropped. Results that are not a SearchResult, or that have no
				// attributes, go straight to the superclass.
				if (null == at || at.size() <= 0 || null == at.get(0)
					|| !((String)at.get(0)).equalsIgnoreCase("role"))
				{
					return null;
				}
			}
		}
		return super.handleGetObject(rawObject);	
	}
}
