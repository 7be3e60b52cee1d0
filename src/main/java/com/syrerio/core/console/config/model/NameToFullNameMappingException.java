/*
 * Defines a ConfigException subtype offering a no-argument and a message constructor. It adds no
 * fields or behaviour, so catching it depends only on its type.
 */
package com.syrerio.core.console.config.model;

/**
 * @version $Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/config/model/NameToFullNameMappingException.java, mm_mac, tks_1.1.0 00/12/11 14:00:25 $
 */
public class NameToFullNameMappingException
	extends ConfigException 
{
	private static final String sClassRevision  = "$Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/config/model/NameToFullNameMappingException.java, mm_mac, tks_1.1.0 00/12/11 14:00:25 $";

	public NameToFullNameMappingException()
	{
		super();
	} // end NameToFullNameMappingException

	/**
	 * The message is handed unchanged to the ConfigException constructor.
	 */
	public NameToFullNameMappingException( String msg )
	{
		super( msg );
	} // end NameToFullNameMappingException
}
