/*
 * Wraps one filtered ORB collection as a Transferable for drag and drop or the clipboard, offering
 * a single data flavor tied to the OrbTransientFilteredCollection class. That flavor is built once
 * when the class is loaded. getTransferData checks the requested flavor against it and hands back
 * the held collection; any other flavor is refused with UnsupportedFlavorException.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 *
 * TransferableIOrbFilteredCollection:
 *  Transfers an OrbTransientFilteredCollection, e.g. for drag and drop.
 **/
public class TransferableIOrbFilteredCollection implements Transferable, ClipboardOwner
{
    /**
     * Index of the only entry in flavors; getTransferData and isDataFlavorSupported both compare
     * against the flavor at this index.
     */
    static final int ORB_TRANSIENT_FILTERED_COLLECTION = 0;
    /**
     * Loads the collection class through the cached static field on first evaluation; that field
     * is declared later without an initializer, so the value stored here survives static
     * initialization.
     */
    public static final DataFlavor ORB_TRANSIENT_FILTERED_COLLECTION_FLAVOR =
	new DataFlavor(TransferableIOrbFilteredCollection.orbTransientFilteredCollectionClass != null ? TransferableIOrbFilteredCollection.orbTransientFilteredCollectionClass : (TransferableIOrbFilteredCollection.orbTransientFilteredCollectionClass = loadClass("com.syrerio.core.console.orb.OrbTransientFilteredCollection")), "OrbTransientFilteredCollection");
    
    static DataFlavor flavors[] = { ORB_TRANSIENT_FILTERED_COLLECTION_FLAVOR };
    private IOrbFilteredCollection data;
    
    private static final String sClassRevision =
	"$Revision: @(#)14 1.1 mac/src/com/syrerio/core/console/orb/TransferableIOrbFilteredCollection.java, mm_mac, tks_1.1.0 00/12/11 16:34:35 $";
    // Cached class of the transferred data, loaded on first use
    static Class orbTransientFilteredCollectionClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so a missing class surfaces as
     * an error while the flavor is being initialized.
     */
    static Class loadClass(String name) {
		try {
		    return Class.forName(name);
		} catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
    }
    
    /* 
     * Creates a Transferable capable of transferring the specified
     * OrbTransientFilteredCollection.
     */
    public TransferableIOrbFilteredCollection(OrbTransientFilteredCollection data)
    {
        this.data = data;
    }

    public synchronized Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
	// Only a flavor equal to the single supported one is served; every other flavor falls through
	// to UnsupportedFlavorException.
	if (flavor.equals(flavors[ORB_TRANSIENT_FILTERED_COLLECTION]))
	    {
		// Returns the held collection itself; any other IOrbFilteredCollection type raises a
		// RuntimeException whose bundle message is formatted with the actual class name.
		if (data instanceof OrbTransientFilteredCollection) {
		    return data;
		} else {
		    ResourceBundle bundle = (ResourceBundle)ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbMessages");
		    Object[] args = new Object[1];
		    args[0] = data.getClass().getName();
		    throw new RuntimeException(MessageFormat.format(bundle.getString("FNGMC0505E"), args));
		}
	    }
	else
	    {
		throw new UnsupportedFlavorException(flavor);
	    }
    }

    public synchronized DataFlavor getTransferDataFlavor() {
	    return TransferableIOrbFilteredCollection.ORB_TRANSIENT_FILTERED_COLLECTION_FLAVOR;
    }
    
    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor) {
	    return flavor.equals(flavors[ORB_TRANSIENT_FILTERED_COLLECTION]);
    }
    
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
