package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.console.smartset.model.SmartSet;
import com.syrerio.core.console.smartset.model.SmartSetCollection;
import com.syrerio.core.console.smartset.model.SmartSetProvider;
import com.syrerio.core.console.smartset.model.SmartSetService;

/**
 * <code>SmartSetExplorer</code> represents a SmartSet object structure.
 */
public class SmartSetExplorer extends HFExplorer
{

	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Example Vendor Inc.\n\n"+ 
		"5698-TKS\n\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+ 
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision = 
		"$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/smartset/gui/SmartSetExplorer.java, mm_mac, tks_1.1.0 00/12/11 13:52:55 $";

	/**
	 * Instantiates a SmartSetExplorer object that represents a SmartSet object structure.
	 * <p>
	 * @param smartset The smart set.
	 */

	public SmartSetExplorer(SmartSet smartset)
	{
		// Each constructor chooses the root node type through the matching factory constructor.
		super(new SmartSetExplorerFactory(smartset));
	}

	/**
	 * Instantiates a SmartSetExplorer object that represents a collection.
	 * <p>
	 * @param collection The smart set collection.
	 */

	public SmartSetExplorer(SmartSetCollection collection)
	{
		// The root is a collection node whose children are loaded by its own reader.
		super(new SmartSetExplorerFactory(collection));
	}

	/**
	 * Instantiates a SmartSetExplorer object that represents a provider.
	 * <p>
	 * @param provider The SmartSet Provider.
	 */

	public SmartSetExplorer(SmartSetProvider provider)
	{
		// The root is a provider node.
		super(new SmartSetExplorerFactory(provider));
	}

	/**
	 * Instantiates a SmartSetExplorer object that represents a service.
	 * <p>
	 * @param service The SmartSet Service.
	 */

	public SmartSetExplorer(SmartSetService service)
	{
		// The root is a provider root node.
		super(new SmartSetExplorerFactory(service));
	}
}
