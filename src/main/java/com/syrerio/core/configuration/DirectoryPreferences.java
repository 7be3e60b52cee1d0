package com.syrerio.core.configuration;

import com.ibm.logging.ILogger;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.NodeChangeEvent;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.impl.BasePreferences;
import com.syrerio.util.configuration.impl.DataStore;
import com.syrerio.util.configuration.impl.PersistedPreferences;
import com.syrerio.util.configuration.impl.PreferencesLock;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * A configuration node kept in the "/" directory: the node is the context
 * <code>/&lt;namespace&gt;/cfg/&lt;resource&gt;&lt;path&gt;</code> and each key is an
 * attribute of it (see <code>DirectoryDataStore.getContextName</code>).
 * While the directory is not ready for the resource, the node reads as empty.
 */
public class DirectoryPreferences extends PersistedPreferences
{
	static ILogger trcLogger = LogManagerFactory.getTraceLogger("cfg.dirprefs");

	DirectoryDataStore dds;

	public DirectoryPreferences(Preferences parent, String name, Object resource, String function)
	{
		super(parent, name, resource, function);
		// Each function has its own data store, shared by all nodes of that function.
		dds = DirectoryDataStore.getDirectoryDataStore(function);
	}

	public DataStore getDataStore()
	{
		return dds;
	}

	protected BasePreferences child2(String name)
	{
		return new DirectoryPreferences(this, name, resource, function);
	}

	String contextName()
	{
		return dds.getContextName(resource, fullName());
	}

	boolean available()
	{
		// When this is false, load2 reports the node as absent, while store2, delete2 and refresh2
		// throw DirectoryNotAvailableException.
		return dds.initialDirContext != null && dds.isReady(resource, fullName());
	}

	protected boolean load2(Map data, Set kids) throws IOException
	{
		if (!available())
			return false;
		DirectoryDataStore.initSecurity();
		// The caller's security context is restored in the finally block on every path, including
		// exceptions.
		ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(DirectoryDataStore.securityContext);
			String ctx = contextName();
			Attributes attrs = dds.initialDirContext.getAttributes(ctx);
			for (NamingEnumeration ne = attrs.getAll(); ne.hasMore();) {
				Attribute a = (Attribute) ne.next();
				// Attribute.get gives one value, so only one value of a multivalued attribute is
				// read. Attributes without a value are skipped.
				Object v = a.get();
				if (v != null)
					data.put(a.getID(), v.toString());
			}
			for (NamingEnumeration ne = dds.initialDirContext.list(ctx); ne.hasMore();)
				kids.add(((NameClassPair) ne.next()).getName());
			return true;
		} catch (NameNotFoundException nnfe) {
			// A missing context means the node does not exist yet; this is not an error.
			return false;
		} catch (NamingException ne) {
			dds.namingException(ne);
			dds.throwIOException(ne);
			return false;
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saveSC);
		}
	}

	static Attributes toAttributes(Map data)
	{
		// IDs are case-insensitive here, so map keys differing only in case end up as one
		// attribute.
		Attributes attrs = new BasicAttributes(true);
		for (Iterator i = data.entrySet().iterator(); i.hasNext();) {
			Map.Entry me = (Map.Entry) i.next();
			attrs.put(new BasicAttribute((String) me.getKey(), me.getValue()));
		}
		return attrs;
	}

	protected void store2(Map data) throws IOException
	{
		if (!available())
			throw new DirectoryNotAvailableException();
		DirectoryDataStore.initSecurity();
		ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
		String ctx = contextName();
		try {
			SecurityContextUtils.setCurrentSecurityContext(DirectoryDataStore.securityContext);
			Attributes old;
			try {
				old = dds.initialDirContext.getAttributes(ctx);
			} catch (NameNotFoundException nnfe) {
				dds.buildContext(ctx, toAttributes(data));
				return;
			}
			List mods = new ArrayList();
			for (NamingEnumeration ne = old.getIDs(); ne.hasMore();) {
				String id = (String) ne.next();
				if (!data.containsKey(id))
					mods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(id)));
			}
			for (Iterator i = data.entrySet().iterator(); i.hasNext();) {
				Map.Entry me = (Map.Entry) i.next();
				// Every key is replaced, even when its value is unchanged. REPLACE_ATTRIBUTE also
				// creates attributes the context does not have yet.
				mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute((String) me.getKey(), me.getValue())));
			}
			// This list is empty only when both the stored and the new attributes are empty.
			if (!mods.isEmpty())
				dds.initialDirContext.modifyAttributes(ctx, (ModificationItem[]) mods.toArray(new ModificationItem[mods.size()]));
		} catch (NamingException ne) {
			dds.namingException(ne);
			dds.throwIOException(ne);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saveSC);
		}
	}

	protected void delete2() throws IOException
	{
		if (!available())
			throw new DirectoryNotAvailableException();
		if (!dds.deleteDirs(contextName(), true))
			throw new IOException("could not remove " + contextName() + " from directory");
	}

	protected void removeChild2()
	{
		super.removeChild2();
	}

/** read this node from the directory again */
	public void refresh2() throws IOException
	{
		if (!available())
			throw new DirectoryNotAvailableException();
		// Availability is checked first so an unready directory throws instead of refreshing to an
		// empty node.
		refresh();
	}

/** write every change of this tree to the directory */
	public void bulkFlush() throws IOException
	{
		flush2();
	}

/** collect the context name and attributes of every node of the file tree below file */
	void collectAttributes(List names, List attrs, PersistedPreferences file) throws NamingException
	{
		// names and attrs are filled in step, one entry per node, with a parent before its
		// children.
		names.add(dds.getContextName(resource, file.fullName()));
		Attributes a = new BasicAttributes(true);
		String[] keys = file.keys();
		for (int i = 0; i < keys.length; i++)
			a.put(new BasicAttribute(keys[i], file.get(keys[i], null)));
		attrs.add(a);
		String[] kids = file.childNames();
		for (int i = 0; i < kids.length; i++)
			collectAttributes(names, attrs, (PersistedPreferences) file.child(kids[i], false));
	}

/** the directory reported a new child */
	void objectAdded(String childName)
	{
		PreferencesLock.acquire();
		try {
			load();
			// Loading first makes kids reflect the stored node. A child that is already known
			// fires no event, so repeated notices are ignored.
			if (!kids.add(childName))
				return;
		} finally {
			PreferencesLock.release();
		}
		// The event fires after the lock is released, so listeners never run while holding it.
		fireNodeChange(new NodeChangeEvent(this, childName), true);
	}

/** the directory reported a change of this node */
	void objectChanged()
	{
		refresh();
	}

/** the directory reported the removal of a child */
	void objectChildRemoved(String childName)
	{
		PreferencesLock.acquire();
		try {
			load();
			if (!kids.remove(childName))
				return;
			BasePreferences c = cache().get(resource, fullName(childName));
			if (c instanceof DirectoryPreferences)
				((DirectoryPreferences) c).removed = true;
			cache().remove(resource, fullName(childName));
		} finally {
			PreferencesLock.release();
		}
		fireNodeChange(new NodeChangeEvent(this, childName), false);
	}
}
