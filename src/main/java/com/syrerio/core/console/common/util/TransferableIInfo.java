package com.syrerio.core.console.common.util;

import com.syrerio.core.orb.info.IInfo;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Carries exactly one ORBOid, OrbsetOid or NamespaceOid for clipboard or drag transfer. Each
 * constructor fixes which of the three it is.
 */
public class TransferableIInfo implements Transferable, ClipboardOwner
{
    private static final String COPYRIGHT =
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Ltd. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Ltd.\n";

    private static final String sClassRevision =
    "$Revision: @(#)10 1.1 mac/src/com/syrerio/core/console/common/util/TransferableIInfo.java, mm_mac, tks_1.1.0 00/12/11 13:45:18 $";


    // Indexes into flavors.
    static final int ORBOID       = 0;
    /**
     * These indexes must match the order of entries in the flavors array below.
     */
    static final int ORBSETOID    = 1;
    static final int NAMESPACEOID = 2;

    /** Class references */
    static Class orbOidClass;
    static Class orbsetOidClass;
    static Class namespaceOidClass;

    /**
     * Each flavor is keyed by the representation class of its oid type, and the second argument is
     * its human-readable name. These initializers must stay after the Class fields, because static
     * initialization runs in textual order.
     */
    public static final DataFlavor ORBOID_FLAVOR = new DataFlavor(orbOidClass != null ?
                                                   orbOidClass :
                                                   (orbOidClass = loadClass("com.syrerio.core.orb.info.ORBOid")), "ORBOid");
    public static final DataFlavor ORBSETOID_FLAVOR = new DataFlavor(orbsetOidClass != null ?
                                                      orbsetOidClass :
                                                      (orbsetOidClass = loadClass("com.syrerio.core.orb.info.OrbsetOid")), "OrbsetOid");
    public static final DataFlavor NAMESPACEOID_FLAVOR = new DataFlavor(namespaceOidClass != null ?
                                                         namespaceOidClass :
                                                         (namespaceOidClass = loadClass("com.syrerio.core.orb.info.NamespaceOid")),
                                                         "NamespaceOid");

    /**
     * The array is shared by every instance, so any change made to it affects them all.
     */
    static DataFlavor flavors[] = { ORBOID_FLAVOR, ORBSETOID_FLAVOR, NAMESPACEOID_FLAVOR };

    // The raw data contained in this class.
    private IInfo data;

    /**
     * Constructor.
     */
    public TransferableIInfo(NamespaceOid nsoid)
    {
        data = nsoid;
    }

    /**
     * Constructor.
     */
    public TransferableIInfo(ORBOid oid)
    {
        data = oid;
    }

    /**
     * Constructor.
     */
    public TransferableIInfo(OrbsetOid orbsetoid)
    {
        data = orbsetoid;
    }
 
    /**
     * Load the argument class name.
     *
     * @param name <code>String</code> class name.
     *
     * @returns <code>Class</code>
     *
     * @exception NoClassDefFoundError On ClassNotFoundException.
     */
    static Class loadClass(String name) {
        try {
           return Class.forName(name);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * @inheritDoc
     */
    synchronized public Object getTransferData(DataFlavor df)
        throws UnsupportedFlavorException, IOException
    {
        // One of the three flavors that does not match the held data's type throws
        // RuntimeException rather than UnsupportedFlavorException. Only flavors outside the three
        // reach the final throw.
        if (df.equals(flavors[ORBOID]))
        {
            if (data instanceof ORBOid)
                return data;
            else
                throw new RuntimeException("Asked for ORBOID_FLAVOR when data is a " + data.getClass().getName());
        }

        if (df.equals(flavors[ORBSETOID]))
        {
            if (data instanceof OrbsetOid)
                return data;
            else
                throw new RuntimeException("Asked for ORBSETOID_FLAVOR when data is a " + data.getClass().getName());
        }

        if (df.equals(flavors[NAMESPACEOID]))
        {
            if (data instanceof NamespaceOid)
                return data;
            else
                throw new RuntimeException("Asked for NAMESPACEOID_FLAVOR when data is a " + data.getClass().getName());
        }

        throw new UnsupportedFlavorException(df);
    }

    /**
     * @inheritDoc
     */
    synchronized public DataFlavor getTransferDataFlavor()
    {
        // Reports the single flavor that the held data can actually supply.
        // getTransferDataFlavors lists this same flavor alone.
        if (data instanceof ORBOid)
            return ORBOID_FLAVOR;
        else if (data instanceof OrbsetOid)
            return ORBSETOID_FLAVOR;
        else if (data instanceof NamespaceOid)
            return NAMESPACEOID_FLAVOR;
        else
            throw new RuntimeException( data.getClass().getName() );
    }

    /**
     * @inheritDoc
     */
    synchronized public DataFlavor[] getTransferDataFlavors()
    {
        // Only the flavor matching the held data type is advertised.
        return new DataFlavor[] { getTransferDataFlavor() };
    };

    /**
     * @inheritDoc
     */
    public boolean isDataFlavorSupported(DataFlavor df)
    {
        // Checks the flavor against the held data type, so it agrees with both
        // getTransferDataFlavors and getTransferDataFlavor.
        return df.equals(getTransferDataFlavor());
    }

    /**
     * @inheritDoc
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    };
}
