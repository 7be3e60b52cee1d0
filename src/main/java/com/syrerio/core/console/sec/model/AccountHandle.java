/*
 * Builds the unsaved cache entry for a new account object of a given class. createCacheOnly gets a
 * fresh CacheBinding from the class handle and adds the principal if one was given. For the
 * kernel, NT, UNIX and web account classes it also adds a signOnTarget attribute that names the
 * kernel service target. createNew only delegates to createCacheOnly.
 */
package com.syrerio.core.console.sec.model;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;

public class AccountHandle extends BaseHandle
{
    private static final String sClassRevision = "$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/sec/model/AccountHandle.java, mm_mac, tks_1.1.0 00/12/11 15:17:27 $";

	public static final String SOT_ATTR = "signOnTarget";
    public static final String[] SIGNON_ACCOUNTS
        = new String[]
        {
            "KERNELACCOUNT",    "NTACCOUNT",
            "UNIXACCOUNT",      "WEBACCOUNT",
        };
    public static final String KS_SIGNONTARGET = "system/services/signOnTargets/KernelService";

    private String principal;
    
	public AccountHandle( String objClassName ) throws NamingException
	{
		super( objClassName );
	}
	public AccountHandle( String objClassName, String principal ) throws NamingException
	{
		this( objClassName );
		this.principal = principal;
	}
	public CacheBinding createCacheOnly( String name ) throws NamingException
	{
		// The name is already associated with the cache.
		CacheBinding cache = ((ObjClassHandle) getObjClassHandle()).createNew( name );
		// principal is set only by the two-argument constructor. Without it, the cache gets no
		// principal entry.
		if( principal != null )
		{
			cache.put( "principal", principal );
		}
		String objClassName = getObjClassName();
		for( int i = 0; i < SIGNON_ACCOUNTS.length; ++i )
		{
			// Class names are compared through cisEquals. The break ensures the sign-on attribute
			// is added at most once.
			if( TmdModel.cisEquals( objClassName, SIGNON_ACCOUNTS[i] ) )
			{
				BasicAttribute sAttr = new BasicAttribute( SOT_ATTR );
				sAttr.add( 0, KS_SIGNONTARGET );
				cache.put( sAttr );
				break;
			}
		}
		return cache;
	}
	public CacheBinding createNew( String name ) throws NamingException
	{
		return createCacheOnly( name );
	}
}
