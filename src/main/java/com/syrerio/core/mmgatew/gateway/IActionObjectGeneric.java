package com.syrerio.core.mmgatew.gateway;

import java.util.Vector;

/**
 * Generic variant; its pending-conflict options run from LOWESTOPTION 1 to HIGHESTOPTION 2, so any
 * value outside that range is not a listed option.
 */
public interface IActionObjectGeneric extends IActionObject
{

	/** Behavior during pending operation conflict: do nothing. */
	public static final int DONOTHING = 1;

	/** Behavior during pending operation conflict: fail this request. */
	public static final int FAIL = 2;

	/** Enumerator for the upper range of pending operations options.*/
	public static final int HIGHESTOPTION = 2;
	/** Enumerator for the lower range of pending operations options.*/
	public static final int LOWESTOPTION = 1;

	/**
	 * Redeclared here with the same signature as in IActionObject.
	 */
	public Vector execute() throws Exception;

}
