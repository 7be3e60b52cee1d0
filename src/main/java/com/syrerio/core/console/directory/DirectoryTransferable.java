/*
 * Wraps an array of JNDI bindings as AWT transferable data so they can be passed through the
 * data-transfer API. Only one flavor, a DirectoryDataFlavor, is offered. A request in that flavor
 * returns the very array given to the constructor, and any other flavor yields null. Each method
 * writes trace entry and exit records when the trace gate reports logging on.
 */
package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.naming.Binding;

public class DirectoryTransferable implements Transferable {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)86 1.1 mac/src/com/syrerio/core/console/directory/DirectoryTransferable.java, mm_mac, tks_1.1.0 00/12/11 15:26:24 $";
	private static final String className = DirectoryTransferable.class.getName();
	/**
	 * Held by reference and not copied, so later changes by the caller show through
	 * getTransferData; a null array is stored as given.
	 */
	private Binding[] objects;
	/**
	 * Shared by all instances and returned as is by getTransferDataFlavors, so every caller sees
	 * this same array.
	 */
	private static final DataFlavor[] flavors = new DataFlavor[] {
	new DirectoryDataFlavor()
	};

	public DirectoryTransferable(Binding[] objects) {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}
		this.objects = objects;
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	public Object getTransferData(DataFlavor flavor) {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "getTransferData");
		}
		try {
			// Tested by type rather than equality, so any DirectoryDataFlavor instance, subclasses
			// included, matches; the finally block logs the exit on both returns.
			if (flavor instanceof DirectoryDataFlavor) {
				return objects;
			}
			else {
				return null;
			}
		}
		finally {
			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "getTransferData");
			}
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "getTransferDataFlavors");
		}
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "getTransferDataFlavors");
		}
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isDataFlavorSupported");
		}
		boolean supported = flavor instanceof DirectoryDataFlavor;
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "isDataFlavorSupported", supported);
		}
		return supported;
	}
}
