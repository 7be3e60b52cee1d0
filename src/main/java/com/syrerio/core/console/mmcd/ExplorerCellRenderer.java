package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorerCellRenderer;
import com.syrerio.core.console.hf.IHFExplorerModel;

import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Explorer cell renderer that shows an icon for component, orbset and namespace nodes.
 */
public class ExplorerCellRenderer extends HFExplorerCellRenderer
{
	// constants
	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Vendor\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String	sClassRevision = "$Revision: @(#)60 1.1 mac/src/com/syrerio/core/console/mmcd/ExplorerCellRenderer.java, mm_mac, tks_1.1.0 00/12/11 15:40:38 $";
	private static final String	className = ExplorerCellRenderer.class.getName();
	private static final ImageIcon componentIcon;
	private static final ImageIcon orbsetIcon;
	private static final ImageIcon namespaceIcon;

	

	// static initializer
	static
	{	
		// Loaded once per class load and shared by every renderer instance; a missing image leaves
		// whatever the cache returns for that name.
		componentIcon = ImageCache.get ("TV_component_16.gif");					
		orbsetIcon = ImageCache.get ("TV_component_set_16.gif");					
		namespaceIcon = ImageCache.get ("TV_namespace_16.gif");					
	}

	/**
	 * Constructor.
	 * @param model data model
	 */
	public ExplorerCellRenderer(final IHFExplorerModel model) 
	{
		super (model);
		
		if (AbstractLoggers.trace.isLogging ())
		{
			AbstractLoggers.trace.entry (18432L, className, "Constructor");
			AbstractLoggers.trace.exit (18432L, className, "Constructor");
		}
	}

	/**
	 * Sets the icon matching the type of the row object.
	 * @param rowObject selected row object
	 */
	protected void setRowObjectsIcon (final Object rowObject) 
	{
		// Checked in this order, so a row object that is an instance of more than one node class
		// gets the first matching icon.
		if (rowObject instanceof ComponentNode)
			setIcon(componentIcon);
		else
		if (rowObject instanceof OrbsetNode)
			setIcon(orbsetIcon);
		else
		if (rowObject instanceof NamespaceNode)
			setIcon(namespaceIcon);
		else
			setIcon (null);
	}

	/**
	 * Sets the value of the renderer; dates are formatted for the current locale.
	 * @param value the object to render
	 */
	protected void setValue(Object value) 
	{
		// Only Date values are reformatted; every other value, including null, reaches the
		// superclass unchanged.
		if (value instanceof java.util.Date)
			value = ResourceLoader.getIntlService().formatDateTime(ResourceLoader.getContext(), (java.util.Date) value);

			super.setValue (value);
	}
}
