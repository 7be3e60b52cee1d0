package com.syrerio.core.oid;

import com.syrerio.core.exception.ServiceUnavailableException;

/**
 *
 * <p>Interface that indicates an object is an Activator, capable of
 * activating Oids at the request of the Oid's creator.
 *
 * <p>This is the interface a business object implements if
 * it is to be used with activate.
 */

public interface IActivator {

	/**
	 * Given an <code>Oid</code>,
	 * activate
	 * returns its associated <code>Object</code>.
	 *
	 * <p>If this call fails, it must either throw the proper exception,
	 * usually <code>OidNotActivatableException</code>,
	 * or log and throw
	 * the indicated <code>OidNotActivatableException</code>.</p>
	 *
	 * @param oid	the <code>Oid</code> that is being activated
	 * @return		the <code>Object</code> associated with the input <code>Oid</code>
	 *
	 * @exception OidNotActivatableException
	 * @exception ServiceUnavailableException
	 * @exception TargetObjectNoLongerExistsException
	 */
	public Object activate(Oid oid) throws
		OidNotActivatableException,
		ServiceUnavailableException,
		TargetObjectNoLongerExistsException;

}
