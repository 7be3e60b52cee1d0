package com.syrerio.core.console.orb.orbset.filter;

/**
 * Contains the equals operator and the match 'ANY' value, '*'.
 *
 */
public interface IConstants {

	public static final String EQUALS_OPERATOR =
		"=";	//$NON-NLS-0$
	/**
	 * AttributeEditor rejects any name or value that contains this character.
	 */
	public static final String ANY = "*";  //$NON-NLS-0$
}
