/*
 * A directory node for a wrapper event context that watches its whole subtree with one naming
 * listener instead of one per node. Registering and removing that listener run on minimum-priority
 * background threads, coordinated through listenerSync and the listenerAdded flag. The
 * superclass's own listener handling runs at once on the calling thread. Events from a
 * BogusEventContext go to the superclass. Other events are resolved with a SlashTreeWalker to the
 * node that owns the changed name, and that node applies the add, change or removal.
 */
package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;

public class SlashNode extends DirectoryNode {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)75 1.1 mac/src/com/syrerio/core/console/directory/SlashNode.java, mm_mac, tks_1.1.0 00/12/11 15:24:18 $";
	static final String className = SlashNode.class.getName();
	/**
	 * Lock guarding listenerAdded for the add and remove threads; it is created in
	 * addNamingListener, not at construction.
	 */
	Object listenerSync;
	/**
	 * True only after a subtree registration succeeded. It prevents registering twice and skips
	 * removal when nothing was registered.
	 */
	boolean listenerAdded = false;

	public SlashNode(EventContext context, String rootName) {
		super(context, rootName);
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	protected void addNamingListener() {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "addNamingListener");
		}
		listenerSync = new Object();
		// The subtree listener is registered on a low-priority background thread
		Thread thread = new Thread() {

			public void run() {
				if (((IGate) AbstractLoggers.trace).isLogging()) {
					AbstractLoggers.trace.entry(16384L, className, "addNamingListener.Thread");
				}
				synchronized (listenerSync) {
					if (listenerAdded == false) {
						Context context = getContext();
						if (context instanceof EventContext) {
							try {
								((EventContext) context).addNamingListener("", EventContext.SUBTREE_SCOPE, SlashNode.this);
								listenerAdded = true;
							}
							catch (Throwable exception) {
								if (((IGate) AbstractLoggers.trace).isLogging()) {
									AbstractLoggers.trace.exception(16384L, className, "addNamingListener.Thread", exception);
								}
								// On failure listenerAdded stays false, and the error is reported
								// through the root rather than thrown from the thread.
								fireThrowableViaRoot(new SlashAddNamingListenerException());
							}
						}
					}
				}
				if (((IGate) AbstractLoggers.trace).isLogging()) {
					AbstractLoggers.trace.exit(16384L, className, "addNamingListener.Thread");
				}
			}
		};
		// The thread is started, and super.addNamingListener runs without waiting, so events may
		// arrive before or after the subtree listener exists.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		super.addNamingListener();
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "addNamingListener");
		}
	}

	public void objectAdded(NamingEvent notification) {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "objectAdded");
		}
		// Events from a BogusEventContext are passed unchanged to the superclass handler.
		EventContext eventContext = notification.getEventContext();
		if (eventContext instanceof BogusEventContext) {
			super.objectAdded(notification);
		}
		else {
			Binding newBinding = notification.getNewBinding();
			SlashTreeWalker walker = new SlashTreeWalker(this, newBinding);
			DirectoryNode parentNode = walker.getParentNode();
			String lastName = walker.getLastName();
			// Acts only when the walker finds no existing object for the name and has resolved
			// both a parent node and a last name component. The child is then looked up through
			// the parent's context and handed to the parent as a new Binding; lookup failures are
			// only traced.
			if (walker.getObject() == null && parentNode != null && lastName != null) {
				try {
					Object newChild = parentNode.getContext().lookup(lastName);
					parentNode.handleObjectAdded(new Binding(lastName, newChild));
				}
				catch (Throwable exception) {
					if (((IGate) AbstractLoggers.trace).isLogging()) {
						AbstractLoggers.trace.exception(16384L, className, "objectAdded", exception);
					}
				}
			}
		}
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "objectAdded");
		}
	}

	public void objectChanged(NamingEvent notification) {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "objectChanged");
		}
		EventContext eventContext = notification.getEventContext();
		if (eventContext instanceof BogusEventContext) {
			super.objectChanged(notification);
		}
		else {
			Binding newBinding = notification.getNewBinding();
			SlashTreeWalker walker = new SlashTreeWalker(this, newBinding);
			// Only names the walker already maps to an object are passed on; the parent is told
			// that something changed, without the new binding.
			if (walker.getObject() != null) {
				DirectoryNode node = walker.getParentNode();
				node.handleObjectChanged();
			}
		}
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "objectChanged");
		}
	}

	public void objectRemoved(NamingEvent notification) {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "objectRemoved");
		}
		EventContext eventContext = notification.getEventContext();
		if (eventContext instanceof BogusEventContext) {
			super.objectRemoved(notification);
		}
		else {
			// The walker resolves the binding taken from the event; when it finds an existing
			// object, the owning parent removes that object.
			Binding binding = notification.getNewBinding();
			SlashTreeWalker walker = new SlashTreeWalker(this, binding);
			Object oldObject = walker.getObject();
			if (oldObject != null) {
				DirectoryNode node = walker.getParentNode();
				node.handleObjectRemoved(oldObject);
			}
		}
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "objectRemoved");
		}
	}

	protected void removeNamingListener() {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "removeNamingListener");
		}
		Thread thread = new Thread() {

			public void run() {
				if (((IGate) AbstractLoggers.trace).isLogging()) {
					AbstractLoggers.trace.entry(16384L, className, "removeNamingListener.Thread");
				}
				synchronized (listenerSync) {
					// Removal is skipped unless a registration succeeded. The flag is cleared even
					// when removeNamingListener throws, so a later add registers again.
					if (listenerAdded == true) {
						Context context = getContext();
						if (context instanceof EventContext) {
							try {
								((EventContext) context).removeNamingListener(SlashNode.this);
							}
							catch (Throwable exception) {
								if (((IGate) AbstractLoggers.trace).isLogging()) {
									AbstractLoggers.trace.exception(16384L, className, "removeNamingListener.Thread", exception);
								}
							}
						}
						listenerAdded = false;
					}
				}
				if (((IGate) AbstractLoggers.trace).isLogging()) {
					AbstractLoggers.trace.exit(16384L, className, "removeNamingListener.Thread");
				}
			}
		};
		// As on the add path, the superclass removal runs at once, without waiting for this
		// thread.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		super.removeNamingListener();
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "removeNamingListener");
		}
	}
}
