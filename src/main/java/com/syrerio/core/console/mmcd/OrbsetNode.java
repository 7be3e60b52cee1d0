/*
 * Tree node for one orbset, identified by its OrbsetOid. Its constructor stores the OID, then
 * builds an OrbsetComponentsDataProvider from that OID and a ComponentNodesTableModel as its data.
 * The orbset's OrbInterface is fetched on first request and kept. Renames go to the info service
 * and then fire an orbset-renamed event that carries the namespace found by walking up the parent
 * chain. Failures are sent through fireThrowableViaRoot instead of being thrown.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.orb.info.IInfo;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;

import javax.swing.tree.TreeNode;

/**
 * An Orbset children node.
 */
public class OrbsetNode extends AbstractIInfoNode {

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

    private static final String sClassRevision = "$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/mmcd/OrbsetNode.java, mm_mac, tks_1.1.0 00/12/11 15:37:57 $"; //$NON-NLS-1$

    private static final String className = OrbsetNode.class.getName();

    private OrbsetOid orbsetOid;

    private OrbInterface orbInterface;

    /**
     * @param orbsetOid the OrbsetOid of this Orbset.
     */
    public OrbsetNode(OrbsetOid orbsetOid) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className,
                "Constructor"); //$NON-NLS-1$
        }
        // The OID must be stored first, because the data provider on the next line is built from
        // getOrbsetOid().
        setOrbsetOid(orbsetOid);
        setDataProvider(new OrbsetComponentsDataProvider(getOrbsetOid()));
        // The table model is given this node's data controller and a size of 5.
        setData(new ComponentNodesTableModel(getDataController(), 5));
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-1$
        }
    }

    protected long createIdentifier() {
        // The identifier comes from the orbset id held in the OID, so this needs the OID already
        // set.
        return getOrbsetOid().getOrbsetId();
    }

    /**
     * @return the IComponentDistributionService instance
     */
    public IComponentDistributionService getComponentDistributionService()
        throws Throwable {
        // A fresh lookup is made on each call; only the OrbInterface obtained from the service is
        // cached, in getOrbInterface.
        return SecurityUtilInternal.getComponentDistributionService();
    }

    /**
     * @see com.syrerio.core.console.mmcd.AbstractIInfoNode#getIInfo()
     */
    protected IInfo getIInfo() {
        return getOrbsetOid();
    }

    /**
     * @return the namespace of the nearest NamespaceNode ancestor; else
     *         <code>null</code>.
     */
    public NamespaceOid getNamespaceOid() {
        NamespaceOid result = null;
        // Parents are walked upward from this node's parent, and the nearest NamespaceNode wins. A
        // detached node, or one with no namespace ancestor, gives null.
        for (TreeNode treeNode = getParent(); treeNode != null; treeNode =
            treeNode.getParent()) {
            if (treeNode instanceof NamespaceNode) {
                NamespaceNode namespaceNode = (NamespaceNode) treeNode;
                result = namespaceNode.getNamespaceOid();
                break;
            }
        }
        return result;
    }

    /**
     * @return an OrbInterface for which we can query for desired components
     *         etc.
     */
    public OrbInterface getOrbInterface() {
        // After a failed lookup the field stays null. The error is reported, this call returns
        // null, and the next call tries again.
        if (orbInterface == null) {
            try {
                IComponentDistributionService componentDistributionService =
                    getComponentDistributionService();
                orbInterface =
                    componentDistributionService
                        .getOrbInterface(getOrbsetOid());
            } catch (Throwable t) {
                fireThrowableViaRoot(t);
            }
        }
        return orbInterface;
    }

    /**
     * @return the Orbset OID.
     */
    public OrbsetOid getOrbsetOid() {
        return orbsetOid;
    }

    public void nameChanged(String newName) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className,
                "nameChanged", newName); //$NON-NLS-1$
        }
        // A rename to the current name does nothing.
        if (!getName().equals(newName)) { // if the old and new are different
            try {
                OrbsetOid orbsetOid = getOrbsetOid();
                InfoService.getInfoService().setInfoName(orbsetOid, newName);
                // The namespace is looked up at rename time, so a node with no NamespaceNode
                // ancestor sends a null namespace in the event.
                BogusInfoServiceEventSource.fireOrbsetRenamed(
                    getNamespaceOid(), orbsetOid, newName);
            } catch (Throwable t) {
                // Service or event failures are routed through fireThrowableViaRoot, and
                // nameChanged returns normally.
                fireThrowableViaRoot(t);
            }
        }
        if (AbstractLoggers.trace.isLogging())
 {
            AbstractLoggers.trace.exit(16384L, className, "nameChanged"); //$NON-NLS-1$
        }
    }

    /**
     * @param orbsetOid The orbsetOid to set.
     */
    protected void setOrbsetOid(OrbsetOid orbsetOid) {
        this.orbsetOid = orbsetOid;
    }

    /** @see java.lang.Object#toString() */
    public String toString() {
        // The node shows its orbset name wherever it is rendered as a String.
        return getName();
    }
}
