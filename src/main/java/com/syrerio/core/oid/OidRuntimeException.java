/*
 * Unchecked exception that Oid throws for bad string forms, stream errors and the byte-size limit.
 * It must be unchecked, because Oid.toString and readBytes throw it without a throws clause.
 */
package com.syrerio.core.oid;

import com.syrerio.core.exception.CoreRuntimeException;

/**
* Runtime exception raised by Oid operations.
*/

public class OidRuntimeException extends CoreRuntimeException
{

	private final static String COPYRIGHT =
	  "\nLicensed Materials - Property of Acme Systems\n\n"
	  + "5698-TKS\n\n"
	  + "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n"
	  + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	  + "restricted by GSA ADP Schedule Contract with Acme Systems\n";

	/**
	 * Oid calls this with a message key such as INSUFFICIENT_STRING and the bundle name
	 * com.syrerio.core.oid.tms.FNG_orb_msg.
	 */
	public OidRuntimeException( String key, String file)
	{
		super( key, file, null );
	}

	public OidRuntimeException( String key, String file, Exception ex )
	{
		super( key, file, ex );
	}

	/**
	 * Oid.fromString uses this form for an unknown qualifier, passing the whole input string as
	 * the parameter.
	 */
	public OidRuntimeException( String key, String file, Object parm, Exception ex )
	{
		super( key, file, parm, ex );
	}

	public OidRuntimeException( String key, String file, Object parm1, Object parm2, Exception ex )
	{
		super( key, file, parm1, parm2, ex );
	}

	public OidRuntimeException( String key, String file, Object[] parms, Exception ex )
	{
		super( key, file, parms, ex );
	}
}   // OidRuntimeException
