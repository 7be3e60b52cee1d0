/*
 * Gives ResourceUpdateException a subtype for the retry case, so callers can catch it apart from
 * other update failures. Each constructor passes its message key, any message parameters and any
 * cause straight to the matching superclass constructor and adds no state of its own.
 */
package com.syrerio.core.security.azn;

import com.syrerio.core.security.ResourceUpdateException;

/**
 * Security Resource Update Exception
 *
 *
 */
public class ResourceUpdateRetryException extends ResourceUpdateException {
	/**SCCS ID string*/
	private static final String sClassRevision = "$Revision: @(#)43 1.1 sec/src/com/syrerio/core/security/azn/ResourceUpdateRetryException.java, mm_sec, tks_1.1.0 00/12/11 21:15:12 $";


public 		ResourceUpdateRetryException(String key)  {
		super(key);
}

public   ResourceUpdateRetryException(String key, Exception e) {
		super(key,e);
}

public   ResourceUpdateRetryException(String key, Object parm1, Exception e) {
		super(key,parm1, e);
}

public   ResourceUpdateRetryException(String key, Object parm1, Object  parm2, Exception e) {
		super(key,parm1, parm2, e);
}

public   ResourceUpdateRetryException(String key, Object[] parms, Exception e) {
		super(key,parms, e);
}

}
