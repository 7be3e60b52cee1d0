/*
 * Provides a ConfigException subtype with two constructors, one bare and one taking a message. It
 * keeps no extra data, so its only meaning to callers lies in its distinct type.
 */
package com.syrerio.core.console.config.model;

/**
 * <code>PreferenceNodeNotFoundException</code>
 * 
 * @version $Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/config/model/PreferenceNodeNotFoundException.java, mm_mac, tks_1.1.0 00/12/11 14:00:12 $
 **/
 
public class PreferenceNodeNotFoundException 
	extends ConfigException 
{
	private static final String sClassRevision  = "$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/config/model/PreferenceNodeNotFoundException.java, mm_mac, tks_1.1.0 00/12/11 14:00:12 $";

	public PreferenceNodeNotFoundException()
	{
		super();
	} // end PreferenceNodeNotFoundException

	/**
	 * The message is passed straight to ConfigException.
	 */
	public PreferenceNodeNotFoundException( String msg )
	{
		super( msg );
	} // end PreferenceNodeNotFoundException
}
