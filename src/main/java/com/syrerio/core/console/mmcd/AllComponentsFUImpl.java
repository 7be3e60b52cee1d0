/*
 * Carries the non-visual side of the component explorer: it names AllComponentsFUGUI as its GUI
 * and performs the uninstalls that GUI requests. handleDeleteVersionedComponents gets the
 * distribution service from SecurityUtilInternal and uninstalls each component in array order.
 * Each resulting status is handed to BogusCDSEventSource.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.PnDActionStatus;
import com.syrerio.core.mmcd.VersionedComponent;

public class AllComponentsFUImpl extends AbstractGUIFUImpl
{
	private static final String
	COPYRIGHT =
		"\n" +
		"Licensed Materials - Property of Acme Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Acme Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Acme Vendor.\n";

	private static final String sClassRevision =
	    "$Revision: @(#)23 " +
		"1.1 mac/src/com/syrerio/core/console/mmcd/AllComponentsFUImpl.java, " +
		"mm_mac, " +
		"tks_1.1.0 " +
		"00/12/11 15:33:32 $";

	private static final String className = AllComponentsFUImpl.class.getName();

	public AllComponentsFUImpl()
	{
		// Mirrors the GUI, which passes this class to its own superclass.
		super( AllComponentsFUGUI.class );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 18432L, className, "Constructor" );
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 18432L, className, "Constructor" );
	}

	/**
	 * Looks the service up again on every call instead of caching it.
	 */
	public IComponentDistributionService getComponentDistributionService() throws Throwable
	{
		return SecurityUtilInternal.getComponentDistributionService();
	}

	public String getFUGUIName()
	{
		return "AllComponentsFUGUI";
	}

	/**
	 * If the service is null, nothing is uninstalled and no error is raised. An exception from one
	 * uninstall stops the loop: later components are left untouched, and the exception propagates
	 * after the exit trace.
	 */
	public void handleDeleteVersionedComponents( VersionedComponent components[] ) throws Throwable
	{
		if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry( 16384L, className, "handleDeleteVersionedComponents" );
		try
		{
			IComponentDistributionService cds = getComponentDistributionService();
			if ( cds != null )
			{
				for( int i = 0; i < components.length; i++ )
				{
					if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.text( 16384L, className, "handleDeleteVersionedComponents", components[i].toString() );

					// Each status is forwarded right after its uninstall, so status handling
					// follows the order of the array.
					PnDActionStatus pdas = cds.uninstall( components[i] );
					// action type 2: uninstall
					BogusCDSEventSource.handlePnDActionStatus(
							pdas,
							2,
							null,
							components[i],
							null );
				}
			}
		}
		finally
		{
			if ( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit( 16384L, className, "handleDeleteVersionedComponents" );
		}
	}
}
