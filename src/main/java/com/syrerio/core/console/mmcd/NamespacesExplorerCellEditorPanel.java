/*
 * Cell editor panel for the namespaces explorer that chooses an icon for each node by its type.
 * Orbset nodes and namespace nodes map to images from `ImageCache`. Every other object, null
 * included, gets no icon.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.hf.HFExplorerCellEditorPanel;
import com.syrerio.core.console.hf.IHFExplorerModel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NamespacesExplorerCellEditorPanel extends HFExplorerCellEditorPanel 
{
	private static final transient String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final transient String sClassRevision = "$Revision: @(#)61 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesExplorerCellEditorPanel.java, mm_mac, tks_1.1.0 00/12/11 15:40:50 $";
	private static final String className =  NamespacesExplorerCellEditorPanel.class.getName();

	/**
	 * Static, so each image is fetched once when the class is initialised and shared by every
	 * panel instance.
	 */
	private static final ImageIcon orbsetIcon = ImageCache.get("TV_component_set_16.gif");
	private static final ImageIcon namespaceIcon = ImageCache.get("TV_namespace_16.gif");
			
	public NamespacesExplorerCellEditorPanel(IHFExplorerModel explorerModel) 
	{
		super(explorerModel);
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
	}

	/**
	 * Checks `OrbsetNode` first and `NamespaceNode` second; the first matching type decides the
	 * icon.
	 */
	protected Icon getIcon(Object obj) 
	{
        if (obj instanceof OrbsetNode)
            return orbsetIcon;
        if (obj instanceof NamespaceNode)
            return namespaceIcon;
        // Root nodes, any other type, and null (for which `instanceof` is false) all get null.
        return null;
	}
}
