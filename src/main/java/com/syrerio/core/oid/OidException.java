/*
 * Checked base exception for the oid package. OidNotActivatableException and
 * TargetObjectNoLongerExistsException extend it, and each of its five constructors passes its
 * arguments unchanged to the CoreException constructor of the same shape.
 */
package com.syrerio.core.oid;

import com.syrerio.core.exception.CoreException;

public class OidException extends CoreException
{
	private final static String COPYRIGHT                                       =
		"\nLicensed Materials - Property of Acme Systems\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Acme Systems\n";

public OidException( String key, String file )
{
	super( key, file, null );
}

public OidException( String key, String file, Exception ex )
{
	super( key, file, ex );
}

public OidException( String key, String file, Object parm, Exception ex )
{
	super( key, file, parm, ex );
}

public OidException( String key, String file, Object parm1, Object parm2, Exception ex )
{
	super( key, file, parm1, parm2, ex );
}

/**
 * Takes any number of message parameters in one array; the one- and two-parameter forms cover the
 * common cases.
 */
public OidException( String key, String file, Object[] parms, Exception ex )
{
	super( key, file, parms, ex );
}
}
