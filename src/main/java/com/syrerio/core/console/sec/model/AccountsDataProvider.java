/*
 * Lists the directory entries whose principal attribute equals the DOID of a given owner. The
 * constructor turns the property descriptors into the attribute names to return and resolves the
 * owner's full path to a DOID once. handleCreateResults then runs a subtree search of the model's
 * root directory from "root" with that filter, and the base class streams out the results.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.IReadEngine;

import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

public class AccountsDataProvider extends AbstractNamingEnumerationDataProvider
{
    private static final String sClassRevision = "$Revision: @(#)27 1.1 mac/src/com/syrerio/core/console/sec/model/AccountsDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:14:06 $";
    private DirContext dir;
    private String owner;
    private String[] attrNames;
    private static final Class providerClass
    	= com.syrerio.core.console.sec.model.AccountsDataProvider.class;
    private static final String className = providerClass.getName();
    
    public AccountsDataProvider( DirContext dir, String owner, TmdPropertyDescriptor[] descrips ) throws NamingException
    {
		this.dir = dir;
		ArrayList names = new ArrayList();
		for( int i = 0; i < descrips.length; ++i )
		{
			names.add( descrips[i].getName() );
		}
		// objectClass is added when no descriptor names it, so every search result includes that
		// attribute.
		if( !names.contains( "objectClass" ) )
		{
			names.add( "objectClass" );
		}
		attrNames = new String[names.size()];
		attrNames = (String[]) names.toArray(attrNames);
    	try {
			this.owner = CacheBinding.getDOIDFromFullPathName( TmdModel.getTmdModel().getRootDir(), owner);
    	} catch (NamingException ex) {
    		ex.printStackTrace();
			// If the owner path cannot be resolved, "-1" is used, and the filter becomes
			// (principal=-1).
			this.owner = "-1";
    	}
    }
	protected NamingEnumeration handleCreateResults(IReadEngine engine) throws Throwable {
		// For example, an owner DOID of 42 produces the filter "(principal=42)".
		StringBuffer bf = new StringBuffer("(");
		bf.append("principal").append("=").append(this.owner).append(")");
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(attrNames);
		return TmdModel.getTmdModel().getRootDir().search("root", bf.toString(), controls);
	}
}
