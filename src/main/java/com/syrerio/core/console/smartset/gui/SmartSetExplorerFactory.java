package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.hf.HFExplorerFactory;
import com.syrerio.core.console.hf.HFTreeCellRenderer;
import com.syrerio.core.console.smartset.model.SmartSet;
import com.syrerio.core.console.smartset.model.SmartSetCollection;
import com.syrerio.core.console.smartset.model.SmartSetProvider;
import com.syrerio.core.console.smartset.model.SmartSetService;

/**
 * <code>SmartSetExplorerFactory</code> builds the root node of a smart set explorer
 * and supplies its tree renderer.
 */
public class SmartSetExplorerFactory extends HFExplorerFactory
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor Inc.\n\n"+
		"5698-TKS\n\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision =
		"$Revision: @(#)47 1.1 mac/src/com/syrerio/core/console/smartset/gui/SmartSetExplorerFactory.java, mm_mac, tks_1.1.0 00/12/11 13:53:07 $";

	/**
	 * Instantiates SmartSetExplorerFactory to use for SmartSet.
	 * <p>
	 * @param smartset SmartSet.
	 */
	public SmartSetExplorerFactory(SmartSet smartset)
	{
		// Each overload wraps its argument in the matching node type with the default buffer of
		// 25.
		super(new SmartSetNode(smartset));
	}

	/**
	 * Instantiates SmartSetExplorerFactory to use for SmartSetCollection.
	 * <p>
	 * @param collection SmartSetCollection.
	 */
	public SmartSetExplorerFactory(SmartSetCollection collection)
	{
		// Same default buffer size for collection roots.
		super(new SmartSetCollectionNode(collection));
	}

	/**
	 * Instantiates SmartSetExplorerFactory to use for SmartSetProvider.
	 * <p>
	 * @param provider SmartSetProvider.
	 */
	public SmartSetExplorerFactory(SmartSetProvider provider)
	{
		super(new ProviderNode(provider));
	}

	/**
	 * Instantiates SmartSetExplorerFactory to use for SmartSetService.
	 * <p>
	 * @param service SmartSetService.
	 */
	public SmartSetExplorerFactory(SmartSetService service)
	{
		super(new ProviderRootNode(service));
	}

	/**
	 * Create HFTreeRenderer.
	 * <p>
	 * @return HFTreeCellRenderer.
	 */
	protected HFTreeCellRenderer handleCreateTreeRenderer()
	{
		// Renderer that picks icons by node type.
		return new SmartSetTreeRenderer();
	}

	/**
	 * Return true to use the SF table.
	 * <p>
	 * @return boolean.
	 */
	protected boolean useSFTable()
	{
		// Returning true tells the base factory to use the SF table.
		return true;
	}
}
