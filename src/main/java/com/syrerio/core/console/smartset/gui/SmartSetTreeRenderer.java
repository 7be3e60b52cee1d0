/*
 * Chooses a 16-pixel tree icon for each node from the node's class and makes every row two pixels
 * taller than the base renderer's preferred size.
 */
package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.hf.HFTreeCellRenderer;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * <code>SmartSetTreeRenderer</code> renders smart set tree nodes with their icons.
 */
public class SmartSetTreeRenderer extends HFTreeCellRenderer
{
	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Example Vendor Inc.\n\n"+ 
		"5698-TKS\n\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+ 
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";
	
	private static final String sClassRevision = 
		"$Revision: @(#)48 1.1 mac/src/com/syrerio/core/console/smartset/gui/SmartSetTreeRenderer.java, mm_mac, tks_1.1.0 00/12/11 13:53:20 $";

	protected Icon getIcon(Object value)
	{
		return getIconFor(value);
	}
	/**
	 * Being static, this lookup is available without a renderer instance; the instance method
	 * getIcon simply delegates to it.
	 */
	static Icon getIconFor(Object value)
	{
		Icon result = null;
		// The checks run in this order and the first match wins. A value that matches none of the
		// four node classes gets a null icon.
		if (value instanceof ProviderRootNode)
		{
			result = ImageCache.get( "TV_service_provider_collection_16.gif" );
		}
		else if (value instanceof ProviderNode)
		{
			result = ImageCache.get( "TV_service_provider_16.gif" );
		}
		else if (value instanceof SmartSetNode)
		{
			result = ImageCache.get( "TV_filter_16.gif" );
		}
		else if (value instanceof SmartSetCollectionNode)
		{
			result = ImageCache.get( "TV_filter_collection_16.gif" );
		}
		return result;
	}

	/**
	 * Returns the superclass's preferred size with two extra pixels of height.
	 *
	 * @return preferred size for the component
	 */
	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// Only the height changes: a preferred height of 16 becomes 18, and the width stays as the
		// superclass computed it.
		return new Dimension( d.width , d.height+2 );
	}
}
