package com.syrerio.core.oid;

/**
 * Any object that can be securable makes itself securable by implementing
 * this interface.
 *
 */
public interface ISecurable {
	/**
	 * Gets the underlying {@link Oid} for a specified secured object.
	 *
	 * @return Oid that provides a unique ID for this object
	 */
	public Oid getOid() ;
}
