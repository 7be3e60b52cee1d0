/*
 * Checked subtype of OidException whose five constructors pass their arguments unchanged to the
 * OidException constructors of the same shape.
 */
package com.syrerio.core.oid;

public class OidNotActivatableException extends OidException
{
	private final static String COPYRIGHT                                       =
		"\nLicensed Materials - Property of Acme Systems\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Acme Systems\n";

/**
 * This null can only bind to OidException(String, String, Exception), the sole three-argument
 * overload, so this acts as the next constructor with no cause.
 */
public OidNotActivatableException( String key, String file )
{
	super( key, file, null );
}

public OidNotActivatableException( String key, String file, Exception ex )
{
	super( key, file, ex );
}

public OidNotActivatableException( String key, String file, Object parm, Exception ex )
{
	super( key, file, parm, ex );
}

public OidNotActivatableException( String key, String file, Object parm1, Object parm2, Exception ex )
{
	super( key, file, parm1, parm2, ex );
}

public OidNotActivatableException( String key, String file, Object[] parms, Exception ex )
{
	super( key, file, parms, ex );
}
}
