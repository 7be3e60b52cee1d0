/*
 * Feeds gateway scopes to a read engine by walking each gateway service node type in turn and
 * turning the ";"-separated address lists stored under that node's preference keys into
 * GatewayScope objects. open starts a fresh walk over node types. Each read call drains the key
 * iterator of the current node, or first moves on to the next node when that iterator is empty,
 * and close drops the iterator. Every scope built is also registered with the shared
 * GatewayScopeModel as an original value, so the model starts from the stored values with none of
 * them marked as changed.
 */
package com.syrerio.core.console.gateway.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.util.configuration.Preferences;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

public class GatewayScopeProvider 
		implements IDataProvider
{

	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)39 1.1 mac/src/com/syrerio/core/console/gateway/model/GatewayScopeProvider.java, mm_mac, tks_1.1.0 00/12/11 14:32:35 $";

	private static final String className =
		GatewayScopeProvider.class.getName();
		
	private ConfigCache cache;

	/**
	 * Shared with the caller; read records every scope it builds in this model.
	 */
	private GatewayScopeModel gatewayScopeModel;

	/**
	 * Iterator of the gateway scope keys
	 */
	private Iterator gatewayScopeKeys = null;

	/**
	 * Number of preference items read so far
	 */
	private int cursor = -1;
	
	/**
	 * Type and name of the node whose keys are being read; both are set in read when a new node is
	 * taken from serviceEnum.
	 */
	private short nodeType;
	private String nodeName = "";
	/**
	 * Enumeration of the gateway service node types
	 */
	private GatewayServiceEnum serviceEnum;

	
	/**
	 * Separates the addresses within one stored value, while FIELD_DELIMITER separates the ip,
	 * subnet and nat fields of one address.
	 */
	private static final String ADDRESS_DELIMITER = ";";
	private static final String FIELD_DELIMITER = ":";

	
	public GatewayScopeProvider(
		ConfigCache configCache,
		GatewayScopeModel gatewayScopeModel)
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(18432L, className, "Constructor");
			cache = configCache;
			this.gatewayScopeModel = gatewayScopeModel;
			
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}

	/**
	 * @see com.syrerio.core.console.hf.IDataProvider#close(IReadEngine)
	 */
	public void close(IReadEngine engine) throws Throwable
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "close");
			// open does not clear the iterator, so clearing it here makes a read after reopening
			// start from the first node of the new enumeration instead of continuing an old one.
			gatewayScopeKeys = null;
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "close");
		
		}
	
	/**
	 * Returns the value of the item, falling back to its defaults node
	 */
	private String getValue(ConfigPreferenceItem item) {
	
		Preferences node = (Preferences) item.getPreferenceNode();
		// The preference node's value wins; the defaults node's value is used only when the
		// preference node has none for this name.
		return node.get(item.getName() , 
			(( Preferences) item.getDefaultsNode()).get(item.getName(), null));
	}
	
	
	/**
	 * @see com.syrerio.core.console.hf.IDataProvider#open(IReadEngine)
	 */
	public void open(IReadEngine engine) throws Throwable
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "open");
			cursor = 0;
			// Starts the walk over node types again for this read session.
			serviceEnum = new  GatewayServiceEnum();
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "open");

		}

	/**
	 * @see com.syrerio.core.console.hf.IDataProvider#read(IReadEngine, Collection, int)
	 */
	public ReadStatus read(IReadEngine engine, Collection bucket, int toRead)
			throws Throwable
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "read");

			// A new node is taken only once the previous node's keys are used up, so after an
			// interrupt partway through a node, the next call resumes the same iterator.
			if(gatewayScopeKeys == null || !gatewayScopeKeys.hasNext())
			{
				if (serviceEnum.hasMoreElements())
				{
				nodeType = ((Short)serviceEnum.nextElement()).shortValue();
				nodeName = GatewayServiceEnum.getNodeName(nodeType);
				// An empty node name ends the whole read, not only this node.
				if (nodeName.equals(""))
					{
					if (AbstractLoggers.trace.isLogging( ))
						AbstractLoggers.trace.exit(16384L, className, "read");
					return new ReadStatus(0, true);
					}
				gatewayScopeKeys = cache.getKeysForNode(nodeName);
				}
				else
				{
				if (AbstractLoggers.trace.isLogging( ))
					AbstractLoggers.trace.exit(16384L, className, "read");
				return new ReadStatus(0, true);
					
				}
				
					
			}
			
			int j = 0;
			// Each call reads the rest of the current node's keys unless the engine asks to stop.
			while(!engine.interruptRequested() && gatewayScopeKeys.hasNext())
			{
				 	ConfigPreferenceItem item = (ConfigPreferenceItem)gatewayScopeKeys.next();
				 String value = getValue(item);	
					String address;
					String ip, subnet, nat, scope;
						
					StringTokenizer st = new StringTokenizer(value, ADDRESS_DELIMITER);
					while (st.hasMoreTokens())
					{
						address = st.nextToken();

						// Missing trailing fields become empty strings; for example, "h1" gives ip
						// "h1", subnet "" and nat "", so the scope string is "name:h1::".
						StringTokenizer st2 = new StringTokenizer(address, FIELD_DELIMITER);
						if (st2.hasMoreTokens())
							{
							ORB.getName(item.getName());
							ip = st2.nextToken();
							subnet = (st2.hasMoreTokens()) ? st2.nextToken() : new String();
							nat = (st2.hasMoreTokens()) ? st2.nextToken() : new String();
		
							Nat.getName(nat);
							
							scope = new StringBuffer(item.getName()).append(FIELD_DELIMITER).append(ip).append( FIELD_DELIMITER).
									append(subnet).append( FIELD_DELIMITER).append(nat).toString();
							// Create gateway scope here
							GatewayScope gs = new GatewayScope(scope, nodeType);
							bucket.add(gs);
							// The model key is nodeName followed directly by the item name, with
							// no separator. addOriginalKey marks the entry as original and
							// unchanged, so save only rewrites it after a later edit.
							gatewayScopeModel.addOriginalKey(new StringBuffer(nodeName).append(item.getName()).toString(), gs.getGatewayScopeString());
							}
					}
					// cursor counts preference items, not scopes, and j counts the items of this
					// call; the status below reports not-finished even when j is zero.
					cursor++;
					j++;
			
		
		
			}
		if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "read");

			return  new ReadStatus(j, false);
		}


}
