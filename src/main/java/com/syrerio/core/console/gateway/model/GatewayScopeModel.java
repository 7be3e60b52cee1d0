package com.syrerio.core.console.gateway.model;

import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.config.model.ConfigException;
import com.syrerio.core.console.config.model.ConfigProperty;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the gateway scope values per preference key and persists the changed ones.
 */
public class GatewayScopeModel {

	private static final String COPYRIGHT =
			"\nLicensed Materials - Property of Example\n\n" + "5698-TKS\n\n"
					+ "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/gateway/model/GatewayScopeModel.java, mm_mac, tks_1.1.0 00/12/11 14:34:16 $";

	private static final String className =
			GatewayScopeModel.class.getName();

	/**
	 * Separator delimiter used to store the IP addresses as a single string in the Preference database
	 */
	private static final String DELIMITER = ";";

	private HashMap gatewayScopes; 
	
	private HashMap uniquePrefs; 
	
	public GatewayScopeModel()
		{
			gatewayScopes = new HashMap();
			uniquePrefs = new HashMap();
		}


	/**
	 * Add a string value to the key in the map
	 * @param key, String node:key
	 * @param value, String ip address
	 */
	public void add(String key, String value)
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "add");
			 // Several addresses for one key are joined into a single string with ";". Adding "b"
			 // to "a" gives "a;b", and a key emptied by delete gets just "b".
			 MapValue loc = (MapValue) gatewayScopes.get(key);
			if (loc == null)
				{
				loc = new MapValue(value);
				gatewayScopes.put(key, loc);
				}
			else
				{
				String val = loc.getValue();
				if (val.length() > 0)
					{
					StringBuffer buf = new StringBuffer(val);
					buf.append(DELIMITER).append(value);
					loc.setValue(buf.toString());
					}
				else
					loc.setValue(value);
				loc.setDirty(true);
				}
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "add");
		}
	
	/**
	 * Add a original string value to the key in the map, also mark the entry
	 * and original string value in case this entry is removed
	 * @param key, String node:key
	 * @param value, String ip address
	 */
	public void addOriginalKey(String key, String value)
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "addOriginalKey");
			// add marks a new entry dirty, and an existing one as well, so the flags are reset
			// here. setOrig also snapshots the current value as the original value for removal
			// messages.
			add(key, value);
			MapValue loc = (MapValue) gatewayScopes.get(key);
			if (loc != null)
				{
				loc.setDirty(false);
				loc.setOrig(true);
				}
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "addOriginalKey");
		}

	/**
	 * Delete a string value to the key in the map
	 * @param key, String node:key
	 * @param value, String ip address
	 */
	public void delete(String key, String value)
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "delete");
			MapValue loc = (MapValue) gatewayScopes.get(key);
			if (loc != null)
				{
				String val = loc.getValue();
				loc.setValue(replaceIp(val, value, ""));
				loc.setDirty(true);
				}
			
		if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "delete");
				

		}
	
	/**
	 * Edit an entry in the map
	 * @param key, String node:key
	 * @param value, String ip address
	 */
	public void edit(String key, String oldKey, String value, String oldValue)
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "edit");

			// When the key changes, the old value is removed from the old entry and added under
			// the new key. Otherwise it is replaced in place.
			if (!key.equals(oldKey))
				{
				delete(oldKey, oldValue);
				}
			MapValue loc = (MapValue) gatewayScopes.get(key);
	
			if (key.equals(oldKey))
				{
				if (loc != null)
					{
					String val = loc.getValue();
					loc.setValue(replaceIp(val, oldValue, value));
					loc.setDirty(true);
					}
				else
					add(key, value);
				}
			else
				add(key, value);
			
			
		
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "edit");
			
		}


	/**
	 * Flush all of the unique Preference nodes invoking the AP flush to remove
	 * any deleted values
	 * @throws IOException
	 */
	public void flush(ConfigCache cache) throws IOException
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "flush");

			// Flushes only the nodes collected by the last save. Calling this before save, or
			// after a save with no changes, does nothing.
			for (Iterator i = uniquePrefs.values().iterator(); i.hasNext();)
			{

				 ExtendedPreferences pref = (ExtendedPreferences) i.next();
				pref.flush();
			}
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "flush");

		}

	/**
	 * Checks whether any entry has changes that need to be saved
	 * @return boolean, true if an entry is dirty and either has a value or
	 * was an original entry
	 * @see GatewayScopeModel::addOriginalKey
	 */
	public boolean isDirty()
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "isDirty");

			for (Iterator i = gatewayScopes.keySet().iterator(); i.hasNext();)
			{
				String key = (String) i.next();
				MapValue loc = (MapValue) gatewayScopes.get(key);
				// An entry that is dirty but empty still counts as a change if it came from the
				// database, because saving it must delete the stored preference.
				if ((loc.isDirty() && loc.getValue().length() > 0)
					|| (loc.isDirty() && loc.isOrig()))
					{
						if (AbstractLoggers.trace.isLogging( ))
							AbstractLoggers.trace.exit(16384L, className, "isDirty");
						return true;
					}
				
			}
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "isDirty");

		return false;
		}

	/**
	 * Polls the registered Vetoer objects that may object to a local assignment or 
	 * throws an exception if there is a service exception
	 * @param ConfigCache
	 * @throws ConfigException
	 */		
	private void pollVetoers(ConfigCache cache) throws ConfigException
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "pollVetoers");

			for (Iterator i = gatewayScopes.keySet().iterator(); i.hasNext();)
			{
			
				String key = (String) i.next();	
				MapValue loc = (MapValue) gatewayScopes.get(key);
				// This uses the same test as isDirty and save, so every entry that save writes or
				// removes is vetoed first, and every node it touches is collected for flush.
				if((loc.isDirty() && loc.getValue().length() > 0)
						   || (loc.isDirty() && loc.isOrig()))
					{ 
					String newValue = null;
					try	{
						ConfigProperty property = cache.getConfigProperty(key);
						ExtendedPreferences k = property.getPreferenceNode();
						uniquePrefs.put((( Preferences) k).fullName(), k);
						// A null new value tells the vetoers the property is being removed, not
						// set to an empty string.
						if (loc.getValue().length() > 0)
						    newValue = loc.getValue();
						OrbUtilities.pollVetoers(k, property.getName(), newValue);
						}
					catch (Exception ae) {
						String errorMessage;
						if (loc.getValue().length() > 0)
						    {
							Object posVal[] = new Object[1];
							posVal[0] = loc.getValue();
							errorMessage = MessageFormat.format(GatewayNLS.getMessageBundle().getString("FNGMC1103E"), posVal);	
						    }
						else
						    {
							Object posVal[] = new Object[1];
							posVal[0] = loc.getOrigValue();
							errorMessage = MessageFormat.format(GatewayNLS.getMessageBundle().getString("FNGMC1102E"), posVal);	
							}

						throw new ConfigException(errorMessage);
						
						}
					}
			}
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "pollVetoers");



		}
	
	private String replaceIp(String val, String value, String value2)
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(8192L, className, "replaceIp");

		String retval = val;
		
		// Matches the first occurrence that is a whole ";"-separated entry, so an address that
		// is a prefix of another does not hit the longer entry.
		int index = val.indexOf(value);
		while (index != -1 && value.length() > 0
			&& !((index == 0 || val.startsWith(DELIMITER, index - 1))
				&& (index + value.length() == val.length() || val.startsWith(DELIMITER, index + value.length()))))
			index = val.indexOf(value, index + 1);
		if (index != -1)
			{
			int num1S = 0;
			int num1E = index;
			int num2S = index+value.length();
			int num2E = val.length();
			
			// when removing, also drop the adjacent delimiter
			if (value2.length() == 0)
				{
				// When clearing an entry, swallow the delimiter after it; if the entry is last,
				// eat the one before it instead. "a;b;c" minus "b" gives "a;c", and minus "c"
				// gives "a;b".
				if (num2S < num2E)
					num2S++;
				else if (num1E > num1S)
					num1E--;
				}
			
				
			retval = new StringBuffer(val.substring(num1S, num1E)).append(value2).append(val.substring(num2S, num2E)).toString();
			}
		else if (val.equals(value)) {
		retval = value2;
		}
		if (AbstractLoggers.trace.isLogging( ))
			AbstractLoggers.trace.exit(8192L, className, "replaceIp");
			
			
			return retval;
		}

	/**
	 * Persists these scopes to the preference database
	 * @param ConfigCache
	 */
	public void save(ConfigCache cache) throws ConfigException
		{
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.entry(16384L, className, "save");
			// The set of nodes is rebuilt on each save, so flush only pushes the nodes touched by
			// the latest save.
			uniquePrefs = new HashMap();
			// Vetoers are polled for all entries before any put or remove, so a veto aborts the
			// save before anything is written.
			pollVetoers(cache);
			for (Iterator i = gatewayScopes.keySet().iterator(); i.hasNext();)
			{
				String key = (String) i.next();	
				MapValue loc = (MapValue) gatewayScopes.get(key);
				// A non-empty value is written. An empty value that was loaded originally means
				// every address was deleted, so the key is removed instead.
				if(loc.isDirty() && loc.getValue().length() > 0)
					{
					try	{
						ConfigProperty property = cache.getConfigProperty(key);
						ExtendedPreferences k = property.getPreferenceNode();
						if (AbstractLoggers.trace.isLogging( ))
							AbstractLoggers.trace.entry(16384L, className, "save.put");
						(( Preferences) k).put(property.getName(), loc.getValue());
						if (AbstractLoggers.trace.isLogging( ))
							AbstractLoggers.trace.exit(16384L, className, "save.put");

						}
					catch (Exception ae) {
						Object posVal[] = new Object[1];
						posVal[0] = loc.getValue();
						String errorMessage = MessageFormat.format(GatewayNLS.getMessageBundle().getString("FNGMC1103E"), posVal);	
						throw new ConfigException(errorMessage);
						
						}		
					}
				else if(loc.isDirty() && loc.isOrig())	
					{
					try	{
						ConfigProperty property = cache.getConfigProperty(key);
						
						ExtendedPreferences k = property.getPreferenceNode();
						(( Preferences) k).remove(property.getName());						
					}
					catch (Exception ae) {
						Object posVal[] = new Object[1];
						posVal[0] = loc.getOrigValue();
						String errorMessage = MessageFormat.format(GatewayNLS.getMessageBundle().getString("FNGMC1102E"), posVal);	
						throw new ConfigException(errorMessage);
						
						}				
					
					
					
					
					}
			}
			if (AbstractLoggers.trace.isLogging( ))
				AbstractLoggers.trace.exit(16384L, className, "save");
	}
	
	/**
	 * 
	 * Key/Value type pair for modified nodes.
	 */
	private class MapValue
	{
		private String value;
		private String origValue;
	
		/**
		 * A new entry starts dirty, so values built by add alone are saved unless addOriginalKey
		 * clears the flag.
		 */
		private boolean dirty = true;
		private boolean orig= false;
	
		public MapValue(String val)
			{
				value = val;
			}
	
		public String getValue()
			{
				return value;
			}
	
		
	
		public boolean isDirty()
			{
				return dirty;
			}
	
		public void setDirty(boolean value)
			{
				dirty = value;
			}
	
	
		public boolean isOrig()
			{
				return orig;
			}
	
		public void setOrig(boolean value)
			{
				orig = value;
				origValue = this.value;
			}
	
		public String getOrigValue()
			{
				return origValue;
			}
	
	
		public void setValue(String string)
			{
				value = string;
			}
	
		}

}
