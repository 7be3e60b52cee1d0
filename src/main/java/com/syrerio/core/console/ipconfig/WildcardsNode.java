package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Map;

/**
 *  This is the Wildcards IP ranges Node, holds collection of Wildcards
 *  IP Ranges
 */
public class WildcardsNode extends CollectionNode
{
    //  Copyright Notice
    //
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    /**
     *  Current revision
     */
    private static final
    String sClassRevision = "$Revision: @(#)61 1.1 mac/src/com/syrerio/core/" +
        "console/ipconfig/WildcardsNode.java, mm_mac, tks_1.1.0 00/12/11 14:16:38 $";

    /**
     * Cached Class for the resource bundle, filled by loadClass the first time toString runs.
     */
    static Class ipConfigResourcesClass;
    
    /**
     *  Constructor, sets up properties of the Node
     *  @param bufferSize default table size
     *  @param service IpConfig service implementation
     *  @param natName Unique identifier (name) for this Wildcards IP Ranges Node
     *  @param properties Map of the attributes for this node
     */
    public WildcardsNode(int bufferSize, IIpConfig service, String natName,
        Map properties)
    {
        super(bufferSize, service, natName, properties);
    }

    /**
     *  Constructor, sets properties and default sizes
     *  @param service IpConfig service implementation
     *  @param natName Unique identifier (name) for this Wildcards IP Ranges Node
     *  @param properties Map of the attributes for this node
     */
    public WildcardsNode(IIpConfig service, String natName,
        Map properties)
    {
        // With this constructor the table buffer size is 25.
        this(25, service, natName, properties);
    } // end constructor

    /**
     * Turns a missing class into an Error, so toString throws nothing checked.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    /**
     *  create CollectionEntry object
     *  @param name unique name of the node
     *  @param values Map of properties for the node
     *  @return CollectionEntry created based on the above data
     */
    protected Object createCollectionEntry(String name,
        Map values)
    {
        // Each entry is given the service and the node name so that it can act on its own range.
        return new IPWildcardEntry(service, natName, name, values);
    } // end createCollectionEntry

    /**
     *  create table model object
     *  @param bufferSize default table size
     *  @param properties Map of properties for the node
     *  @return HFBaseTableModel to be used by the collection node
     */
    protected HFBaseTableModel createCollectionTable(int bufferSize, Map
        properties)
    {
        return new IPWildcardEntryTableModel(bufferSize,
            properties);
    } // end createCollectionTable

    /**
     *  Open the node, read the data from the Wildcards IP Ranges Node
     *  @param engine the read engine to be used
     *  @exception Exception
     */
    public void open(IReadEngine engine)
    throws Exception
    {
        // Resets the read position before entries is rebuilt.
        i = 0;
        // Ranges are read with the SNMP key set, so each range comes back with SNMP properties.
        Map ranges = service.getIPAddressRangeNodes(natName, SNMPConfigDataWrapper.getKeys());
        // A null or empty result both leave entries as null, so readers must check for null
        // instead of an empty array.
        if ((ranges == null) || (ranges.isEmpty()))
        {
            entries = null;
        }
        else
        {
            // The array of one element is only a type hint; toArray returns an array sized to the
            // set, which is never empty here.
            entries = (Map.Entry [])ranges
                .entrySet().toArray(new Map.Entry[1]);
        }
    } // end of open

    /**
     *  @return Node name
     */
    public String toString()
    {
        // The node label comes from the WILDCARDS key in IPConfigResources, looked up on every
        // call.
        return (ResourceLoader.getBundle((ipConfigResourcesClass != null ?
                                         ipConfigResourcesClass :
                                         (ipConfigResourcesClass =
                                         loadClass("com.syrerio.core.console." +
                "ipconfig.IPConfigResources"))).getName()).getString("WILDCARDS"));
    } // end toString
} // end WildcardsNode
