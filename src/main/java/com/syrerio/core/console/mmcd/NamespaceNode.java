package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfo;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;

/**
 * Explorer node for a namespace; its data are the namespace's orbsets.
 */
public class NamespaceNode extends AbstractIInfoNode
{	
	// constants
	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Vendor\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String	sClassRevision = "$Revision: @(#)47 1.1 mac/src/com/syrerio/core/console/mmcd/NamespaceNode.java, mm_mac, tks_1.1.0 00/12/11 15:38:09 $";
	private static final String	className = NamespaceNode.class.getName();

	// variables
	private NamespaceOid namespaceOid;

	/**
	 * Constructor. 
	 * @param namespaceOid the namespace OID
	 */
	public NamespaceNode(final NamespaceOid namespaceOid) 
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry (18432L, className, "Constructor");
		
		// The OID must be set before the provider is built, since the provider is created from
		// getNamespaceOid.
		setNamespaceOid(namespaceOid);
		
		setDataProvider(new OrbsetsDataProvider(getNamespaceOid()));
		// The table model is created from the node's data controller, so the data provider has to
		// be set first.
		setData (new OrbsetsTableModel (getDataController(), 5));
		
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit (18432L, className, "Constructor");
	}

	/**
	 *  Creates the identifier from the namespace id.
	 */
	protected long createIdentifier() 
	{
		// The node identifier is the namespace id, so two nodes for the same namespace share an
		// identifier.
		return ((Oid) getNamespaceOid()).getNamespaceId(); 
	}

	/**
	 * Gets the info for this node.
	 * @return the info
	 */
	protected IInfo getIInfo() 
	{
		return getNamespaceOid();
	}

	/**
	 * Gets the namespace OID.
	 * @return the namespace OID
	 */
	public NamespaceOid getNamespaceOid() 
	{
		return namespaceOid;
	}

	/**
	 * Sets the name for the node.
	 *	@param newName the new name for the node
	 */
	public void nameChanged (final String newName)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry (16384L, className, "nameChanged", newName);
				
		// A name that has not changed is ignored, so no rename is stored and no event is fired.
		if (!getName().equals(newName))
		try
		{
			final NamespaceOid namespaceOid = getNamespaceOid();
			
			// The rename is stored before the event is fired; if storing fails, the exception
			// skips the event and goes to the root handler.
			InfoService.getInfoService().setInfoName (namespaceOid, newName);
			
			BogusInfoServiceEventSource.fireNamespaceRenamed (namespaceOid, newName);
	}
		catch (Throwable t)
		{
			// Failures are passed to the root instead of being thrown, so the caller never sees
			// them.
			fireThrowableViaRoot (t);
		}
		
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit (16384L, className, "nameChanged");
	}

	/**
	 * Sets the namespace OID.
	 * @param namespaceOid the namespace OID
	 */
	protected void setNamespaceOid(final NamespaceOid namespaceOid) 
	{
		this.namespaceOid = namespaceOid;
	}

	/**
	 *  A pretty printer.
	 *  @return A pretty string.
	 */
	public String toString() 
	{
		return getName();
	}
}
