/*
 * Wraps an array of versioned components so Swing drag and drop can move it. The constructor keeps
 * the array reference, and getTransferData hands back that same reference. isDataFlavorSupported
 * and getTransferData both accept a flavor only if it is an instance of
 * VersionedComponentDataFlavor, including subclasses. getTransferDataFlavors advertises one shared
 * flavor. Every method brackets its work with trace entry and exit calls, made only when tracing
 * is logging.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.VersionedComponent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Transferable carrying an array of versioned components for drag and drop.
 */
public class VersionedComponentTransferable implements Transferable {
	private static final String COPYRIGHT = "" +
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
		"";
	private static final String sClassRevision = "$Revision: @(#)72 1.1 mac/src/com/syrerio/core/console/mmcd/VersionedComponentTransferable.java, mm_mac, tks_1.1.0 00/12/11 15:42:59 $";
   	private static final String className = VersionedComponentTransferable.class.getName();

    // Instance Variables
	private VersionedComponent components[] = null;
	
	// Static Variables
    private static final DataFlavor flavors[] = {new VersionedComponentDataFlavor()};
    
    public VersionedComponentTransferable(VersionedComponent components[]) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        // The array is stored as given, not copied, so the sender and the receiver share its
        // elements.
        this.components = components;
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }

    public Object getTransferData(DataFlavor flavor) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className, "getTransferData");
        // The type test replaces DataFlavor equality by MIME type, and a null flavor fails it.
        if (flavor instanceof VersionedComponentDataFlavor) {
	        if (AbstractLoggers.trace.isLogging())
	            AbstractLoggers.trace.exit(16384L, className, "getTransferData");
        	return components;
        }
        else {
	        if (AbstractLoggers.trace.isLogging())
	            AbstractLoggers.trace.exit(16384L, className, "getTransferData");
            // An unsupported flavor yields null instead of an UnsupportedFlavorException, so
            // callers must check for null.
            return null;
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "getTransferDataFlavors");
            AbstractLoggers.trace.exit(16384L, className, "getTransferDataFlavors");
        }
        // This is the static array itself, so writing into it changes the flavors for every
        // instance.
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className, "isDataFlavorSupported");
        // The result is held in a variable so the exit trace can record it.
        boolean result = (flavor instanceof VersionedComponentDataFlavor);
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "isDataFlavorSupported", result);
        return result;
    }
}
