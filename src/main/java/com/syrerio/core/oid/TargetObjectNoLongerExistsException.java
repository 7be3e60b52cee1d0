/*
 * Checked subtype of OidException. Each constructor passes key, file, parameters and cause
 * unchanged to the OidException constructor of the same shape.
 */
package com.syrerio.core.oid;

/**
 * To be thrown when a target object for an Oid no longer exists
 */
public class TargetObjectNoLongerExistsException extends OidException
{
	private final static String COPYRIGHT                                       =
		"\nLicensed Materials - Property of Acme Systems\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Acme Systems\n";

/**
 * Here null binds to OidException(String, String, Exception), since that is its only
 * three-argument constructor, so the exception carries no cause.
 */
public TargetObjectNoLongerExistsException( String key, String file )
{
	super( key, file, null );
}

public TargetObjectNoLongerExistsException( String key, String file, Exception ex )
{
	super( key, file, ex );
}

public TargetObjectNoLongerExistsException( String key, String file, Object parm, Exception ex )
{
	super( key, file, parm, ex );
}

public TargetObjectNoLongerExistsException( String key, String file, Object parm1, Object parm2, Exception ex )
{
	super( key, file, parm1, parm2, ex );
}

/**
 * Parameters arrive as one array, for messages that need more than two.
 */
public TargetObjectNoLongerExistsException( String key, String file, Object[] parms, Exception ex )
{
	super( key, file, parms, ex );
}
}
