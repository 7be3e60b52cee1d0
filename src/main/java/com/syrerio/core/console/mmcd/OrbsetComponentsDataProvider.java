package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.orb.info.OrbsetOid;

import java.util.Iterator;

/**
 * The data provider for the Component Nodes.  We implement the iterator based
 * on the result of querying the Orbset for its desired components.
 */
public class OrbsetComponentsDataProvider
    extends AbstractComponentsDataProvider {

    private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of IBM\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)65 1.1 mac/src/com/syrerio/core/console/mmcd/OrbsetComponentsDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:41:36 $"; //$NON-NLS-1$

    private static final String className = OrbsetComponentsDataProvider.class.getName();

    private OrbsetOid orbsetOid;

    /**
     * @param orbsetOid - the Orbset OID from which the components should be
     *        retrieved.
     */
    public OrbsetComponentsDataProvider(OrbsetOid orbsetOid) {
        // By default all desired components are retrieved, not only the top-level ones.
        this(orbsetOid, false);
    }

    /**
     * @param orbsetOid - the Orbset OID from which the components should be
     *        retrieved.
     * @param topLevelOnly - <code>true</code> if only top level components
     *        should be retrieved; else <code>false</code> if all components
     *        should be retrieved.
     */
    public OrbsetComponentsDataProvider(OrbsetOid orbsetOid,
        boolean topLevelOnly) {
        super(topLevelOnly);
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className,
                "Constructor"); //$NON-NLS-1$
        }
        setOrbsetOid(orbsetOid);
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-1$
        }
    }

    /**
     * Each call asks the distribution service for a fresh OrbInterface and a fresh iterator;
     * nothing is cached here, unlike OrbsetNode. Any failure propagates to the caller, and the
     * finally block still traces the exit.
     */
    public Iterator getComponentsIterator() throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className,
                "getComponentsIterator"); //$NON-NLS-1$
        }
        try {
            IComponentDistributionService componentDistributionService =
                getComponentDistributionService();
            OrbInterface orbInterface =
                componentDistributionService.getOrbInterface(getOrbsetOid());
            Iterator result;
            // The topLevelOnly flag chosen at construction selects between the desired top-level
            // components and all desired components.
            if (isTopLevelOnly()) {
                result =
                    orbInterface.getDesiredTopLevelComponents().iterator();
            } else {
                result = orbInterface.getDesiredComponents().iterator();
            }
            return result;
        } finally {
            if (AbstractLoggers.trace.isLogging())
 {
                AbstractLoggers.trace.exit(16384L, className,
                    "getComponentsIterator"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Each component cache read from the iterator is wrapped in a ComponentNode for the tree.
     */
    protected Object getObjectToAdd(VersionedComponentCache componentCache) {
        return new ComponentNode(componentCache);
    }

    /**
     * @return the OrbsetOid.
     * @throws Throwable if there's some problem getting the OrbsetOid.
     */
    public OrbsetOid getOrbsetOid() throws Throwable {
        return orbsetOid;
    }

    /**
     * Sets the OrbsetOid.
     * 
     * @param orbsetOid The OrbsetOid to set
     */
    protected void setOrbsetOid(OrbsetOid orbsetOid) {
        this.orbsetOid = orbsetOid;
    }
}
