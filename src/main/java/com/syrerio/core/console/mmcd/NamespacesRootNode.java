/*
 * Keeps the console's namespace tree and its tables in step with change notifications. The
 * constructor registers this node with three event sources, and clearListeners later removes it
 * from all three. InfoService callbacks add, remove or rename namespace nodes in this node's table
 * and orbset nodes in each namespace's table. BogusCDSEvent callbacks find the target orbset node
 * through getOrbsetNode, then add, remove or update component nodes with the event's percentage
 * complete. Errors are passed to fireThrowableViaRoot and each handled change ends with a table
 * refresh.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.mmcd.DeployedVersionedComponent;
import com.syrerio.core.mmcd.DeployedVersionedComponentConfigWrapper;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * Three table levels sit under this node. Its data holds NamespaceNodes, each NamespaceNode's data
 * is cast to OrbsetsTableModel, and each OrbsetNode's data is cast to ComponentNodesTableModel. A
 * node whose data has another type makes these casts fail.
 */
public class NamespacesRootNode extends HFExplorerNode implements IInfoListener, IBogusCDSEventListener
{
    /////////////////////////////////////////////////////////////////
    // Constants
    //
    private static final String
        COPYRIGHT =
            "\n" +
            "Licensed Materials - Property of Sample Vendor\n\n" +
            "5698-TKS\n\n" +
            "Copyright Sample Vendor 1999, 2001 All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Sample Vendor.\n",
        sClassRevision = "$Revision: @(#)54 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesRootNode.java, mm_mac, tks_1.1.0 00/12/11 15:39:29 $";

    /**
     * Passed as the class name in every trace entry and exit call below.
     */
    private static final String
        className = NamespacesRootNode.class.getName();    

    /////////////////////////////////////////////////////////////////
    // Instance variables
    //
    /** The node display bundle */
    private final ResourceBundle bundle = ResourceLoader.getBundle(DistributionResources.class.getName());

    /////////////////////////////////////////////////////////////////
    // Constructors
    //
    public NamespacesRootNode()
    {
        // The value 5 passed here is also passed to the NamespacesTableModel built below.
        super(5);
        // The trace check comes first so no entry record is built when tracing is off; every
        // traced method here uses the same guard.
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        }

        // The data provider is set before the table model is built from getDataController(). The
        // three listener registrations follow, so a failure partway leaves only the earlier ones
        // in place; clearListeners removes all three either way.
        try
        {
            setDataProvider(new NamespacesDataProvider());

            // Create the table model holding the namespaces.
            setData(new NamespacesTableModel(getDataController(), 5));

            // Register this object as a CDS event listener.
            BogusCDSEventSource.addListener(this);

            // Register this object as an InfoService event listener.
            BogusInfoServiceEventSource.addListener(this);

            // Register this object as an InfoService listener.
            InfoService.getInfoService().addListener(this);
        }
        catch(final Throwable t)
        {
            // The constructor's failure report goes through invokeLater, so it runs on the
            // event-dispatch thread separately from the constructor call. The handlers below
            // report their failures directly instead.
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        fireThrowableViaRoot(t);
                    }
                }
            );
        }
        finally
        {
            // The exit record is written in finally, so it pairs with the entry record even when
            // construction fails.
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(18432L, className, "Constructor");
            }
        }
    }

    /////////////////////////////////////////////////////////////////
    // HFTreeNode methods
    //

    /**
     * Invoked automatically when the tree-node is released, to clear any listeners it may have.
     */
    protected void clearListeners()
    {
        // Must run when the node is released, or the three sources keep calling a node that is no
        // longer shown.
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "clearListeners");
        }

        // Remove this object as a CDS event listener.
        BogusCDSEventSource.removeListener(this);

        // Remove this object as an InfoService event listener.
        BogusInfoServiceEventSource.removeListener(this);

        // Only the InfoService removal is guarded. A failure there is dropped so release still
        // completes and the exit trace is still written; the two earlier removals are not guarded.
        try
        {
            // Remove this object as an InfoService listener.
            InfoService.getInfoService().removeListener(this);
        }
        catch(Throwable t)
        {
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, "clearListeners");
            }
        }
    }

    /////////////////////////////////////////////////////////////////
    // IInfoListener methods
    //
    public void destroyedNamespace(NamespaceOid namespaceOid)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "destroyedNamespace", namespaceOid);
        }
        
        // A null result means no row exists for that namespace, so there is nothing to remove and
        // no refresh is done.
        NamespaceNode namespaceNode = getNamespaceNode(namespaceOid);
        if (namespaceNode != null)
        {
            // The row is removed before the table is refreshed, so the redrawn table no longer
            // shows it.
            handleRemoveDataObject(namespaceNode);
            refreshNamespacesTable();
        }
        
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(16384L, className, "destroyedNamespace");
        }
    }
    
    /**
     * No node kept here stands for a single ORB, so ORB creation and removal leave every table
     * unchanged.
     */
    public void destroyedOrb(ORBOid orbOid)
    {
        // Nothing to do.
    }
    
    public void destroyedOrbset(OrbsetOid orbsetOid)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "destroyedOrbset", orbsetOid);
        }

        try
        {
            // Orbset nodes are kept in their namespace's table, so the namespace is resolved
            // through InfoService first; any failure in that lookup is caught and reported below.
            NamespaceOid namespaceOid = InfoService.getInfoService().getNamespaceOf(orbsetOid); 
            NamespaceNode namespaceNode = getNamespaceNode(namespaceOid);
            if (namespaceNode != null)
            {
                // The orbset is removed only when both its namespace node and its own row are
                // already present; otherwise the event is ignored.
                OrbsetsTableModel model = (OrbsetsTableModel) namespaceNode.getData();
                OrbsetNode orbsetNode = model.getOrbsetRowObject(orbsetOid);
                if (orbsetNode != null)
                {
                    namespaceNode.handleRemoveDataObject(orbsetNode);
                    refreshOrbsetsTable(namespaceNode);
                }
            }
        }
        catch(final Throwable t)
        {
            fireThrowableViaRoot(t);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, "destroyedOrbset");
            }
        }
    }
    
    /**
     * The name argument is not used. The node rereads its own name through reloadName.
     */
    public void namespaceNameChange(NamespaceOid namespaceOid, String name)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "namespaceNameChange", namespaceOid, name);
        }

        // This handler has no try block, so an exception from the lookup or reload propagates to
        // the caller.
        NamespaceNode namespaceNode = getNamespaceNode(namespaceOid);
        if (namespaceNode != null)
        {
            namespaceNode.reloadName();
            // nodeChanged redraws the tree label, and the table refresh that follows redraws the
            // table row; both views show the name.
            namespaceNode.getTreeModel().nodeChanged(namespaceNode);
            refreshNamespacesTable();
        }

        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(16384L, className, "namespaceNameChange");
        }
    }

    public void newNamespace(NamespaceOid namespaceOid)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "newNamespace", namespaceOid);
        }

        // A namespace already present is left alone, so a repeated notification does not add a
        // second row.
        NamespaceNode namespaceNode = getNamespaceNode(namespaceOid); 
        if (namespaceNode == null)
        {
            try
            {
                // Existence is checked again at handling time, so a notification for a namespace
                // that no longer exists adds no row.
                if (InfoService.getInfoService().doesNamespaceExist(namespaceOid))
                {
                    // The new node is handed to handleNewDataObjectIfIsCached, and the table is
                    // refreshed whether or not it was added.
                    handleNewDataObjectIfIsCached(new NamespaceNode(namespaceOid));
                    refreshNamespacesTable();
                }
            }
            catch(final Throwable t)
            {
                fireThrowableViaRoot(t);
            }
        }

        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(16384L, className, "newNamespace");
        }
    }
    
    /**
     * Like destroyedOrb, ORB creation changes no node or table kept here.
     */
    public void newOrb(ORBOid orbOid)
    {
        // Nothing to do.
    }
    
    public void newOrbset(OrbsetOid orbsetOid)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "newOrbset", orbsetOid);
        }

        try
        {
            // Same resolution as destroyedOrbset: orbset to namespace through InfoService, then
            // the namespace's table.
            NamespaceOid namespaceOid = InfoService.getInfoService().getNamespaceOf(orbsetOid); 
            NamespaceNode namespaceNode = getNamespaceNode(namespaceOid);
            if (namespaceNode != null)
            {
                OrbsetsTableModel model = (OrbsetsTableModel) namespaceNode.getData();
                OrbsetNode orbsetNode = model.getOrbsetRowObject(orbsetOid);
                // Only a missing orbset row is created, which keeps one row per orbset when events
                // repeat.
                if (orbsetNode == null)
                {
                    // Existence is confirmed before the node is built, as newNamespace does for
                    // namespaces.
                    if (InfoService.getInfoService().doesOrbsetExist(orbsetOid))
                    {
                        namespaceNode.handleNewDataObjectIfIsCached(new OrbsetNode(orbsetOid));
                        refreshOrbsetsTable(namespaceNode);
                    }
                }
            }
        }
        catch(final Throwable t)
        {
            fireThrowableViaRoot(t);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, "newOrbset");
            }
        }
    }
    
    public void orbNameChange(ORBOid orbOid, String name)
    {
    	// Nothing to do.
    }
    
    /**
     * Orbset membership changes are not shown in any table kept here, so join and leave leave the
     * model unchanged.
     */
    public void orbsetJoin(OrbsetOid orbsetOid, ORBOid orbOid)
    {
        // Nothing to do.
    }
    
    public void orbsetLeave(OrbsetOid orbsetOid, ORBOid orbOid)
    {
        // Nothing to do.
    }
    
    /**
     * The name argument is unused. The orbset node reloads its own name, then the tree node and
     * the namespace's orbset table are both redrawn.
     */
    public void orbsetNameChange(OrbsetOid orbsetOid, String name)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "orbsetNameChange", orbsetOid, name);
        }

        try
        {
            NamespaceOid namespaceOid = InfoService.getInfoService().getNamespaceOf(orbsetOid); 
            NamespaceNode namespaceNode = getNamespaceNode(namespaceOid);
            if (namespaceNode != null)
            {
                OrbsetsTableModel model = (OrbsetsTableModel) namespaceNode.getData();
                OrbsetNode orbsetNode = model.getOrbsetRowObject(orbsetOid);
                if (orbsetNode != null)
                {
                    orbsetNode.reloadName();
                    orbsetNode.getTreeModel().nodeChanged(orbsetNode);
                    refreshOrbsetsTable(namespaceNode);
                }
            }
        }
        catch(final Throwable t)
        {
            fireThrowableViaRoot(t);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, "orbsetNameChange");
            }
        }
    }

    /**
     * Orbset nesting is not shown either, so nest and unnest are ignored.
     */
    public void orbsetNest(OrbsetOid parentOrbsetOid, OrbsetOid childOrbsetOid)
    {
        // Nothing to do.
    }
    
    public void orbsetUnnest(OrbsetOid parentOrbsetOid, OrbsetOid childOrbsetOid)
    {
        // Nothing to do.
    }

	/////////////////////////////////////////////////////////////////
    // Public methods.
    //
    public String toString()
    {
        // The tree label comes from the resource bundle key, not from any namespace data.
        return this.bundle.getString("NAMESPACES");
    }

    /**
     * Looks the node up in this node's NamespacesTableModel and returns null when no row matches.
     * Every handler here uses that null to ignore events for namespaces not yet shown.
     */
    public NamespaceNode getNamespaceNode(NamespaceOid namespaceOid)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "getNamespaceNode", namespaceOid);
        }
        
        NamespacesTableModel model = (NamespacesTableModel) getData();
        NamespaceNode namespaceNode = model.getNamespaceRowObject(namespaceOid);
        
        if (AbstractLoggers.trace.isLogging())
        {
            // The returned node, or null, is logged with the exit record.
            AbstractLoggers.trace.exit(16384L, className, "getNamespaceNode", namespaceNode);
        }
        return namespaceNode;
    }

	/////////////////////////////////////////////////////////////////
    // Helper methods.
    //
    protected void refreshComponentNodesTable(OrbsetNode orbsetNode)
    {
        // Each refresh helper casts the given node's data to the model type it expects. It then
        // fires fireTableDataChanged, which tells table listeners that every row may have changed.
        ComponentNodesTableModel model = (ComponentNodesTableModel) orbsetNode.getData();
        model.fireTableDataChanged();
    }

    protected void refreshNamespacesTable()
    {
        NamespacesTableModel model = (NamespacesTableModel) getData();
        model.fireTableDataChanged();
    }

    protected void refreshOrbsetsTable(NamespaceNode namespaceNode)
    {
        OrbsetsTableModel model = (OrbsetsTableModel) namespaceNode.getData();
        model.fireTableDataChanged();
    }

    /////////////////////////////////////////////////////////////////
    // IBogusCDSEventListener methods
    //
    public void errorOccurred(BogusCDSEvent bogusCDSEvent)
    {
        // Only event types with a bit inside the mask 0x7c are reported. For example, type 0x04
        // gives 0x04 & 0x7c = 0x04 and is reported, while type 0x01 gives 0 and is ignored.
        if ((bogusCDSEvent.getEventType() & 0x7c) != 0)
        {
            // Report the current task description as the error text.
            String taskDescription = null;
            // A failure while reading the status is dropped. taskDescription then stays null and
            // the reported Throwable has no message.
            try
            {
                taskDescription = bogusCDSEvent.getStatus().getCurrentTaskDescription();
            }
            catch(Throwable tt)
            {}

            fireThrowableViaRoot(new Throwable(taskDescription));
        }
    }
    
    public void versionedComponentsDeployed(BogusCDSEvent bogusCDSEvent)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "versionedComponentsDeployed", bogusCDSEvent);
        }

        // An exception anywhere in this handler, including a null component array, is caught and
        // reported, and the table refresh is skipped.
        try
        {
            // If interface not set yet event is not ours - filter out.
            OrbsetNode orbsetNode = getOrbsetNode(bogusCDSEvent);
            // getOrbsetNode returns null for events whose orbset is not shown, so those events
            // change nothing.
            if (orbsetNode != null)
            {
                // Determine the percent complete.
                IntegerWrapper percent = new IntegerWrapper(bogusCDSEvent.getStatus().getPercentageComplete());
                // The orbset's interface is used only to wrap components that are not yet deployed
                // components.
                OrbInterface orbInterface = orbsetNode.getOrbInterface();
    
                // Get the components the event refers to.
                VersionedComponent[] vcs = bogusCDSEvent.getSourceVersionedComponents();
                Object vc = null;
                ComponentNode componentNode = null;
                // A single IntegerWrapper instance is given to every component in the event. An
                // empty array skips the loop, but the table is still refreshed.
                for (int i = 0; i < vcs.length; i++)
                {
                    // Check if node cached - if not, add it.
                    vc = vcs[i];
                    // The model is reread from the orbset node on every pass, so a node added
                    // earlier in the loop is found if the same component appears again.
                    componentNode = ((ComponentNodesTableModel) orbsetNode.getData()).getComponentNodeRowObject((VersionedComponent) vc);
                    if (componentNode == null)
                    {
                        // A plain VersionedComponent is replaced by a wrapper built from its short
                        // name and the orbset's interface. The new ComponentNode therefore always
                        // wraps a DeployedVersionedComponent.
                        if (!(vc instanceof DeployedVersionedComponent))
                        {
                            // Wrap a plain versioned component as a deployed one.
                            vc = new DeployedVersionedComponentConfigWrapper(((VersionedComponent) vc).getShortName(), orbInterface);
                        }
                        componentNode = new ComponentNode((VersionedComponent) vc);
                        orbsetNode.handleNewDataObjectIfIsCached(componentNode);
                    }
                    
                    // Cached nodes and newly created nodes both get the event's percentage.
                    componentNode.getComponent().setPercentage(percent);
                }
    
                // A single refresh after the loop covers all the changes made in it.
                refreshComponentNodesTable(orbsetNode);
            }
        }
        catch(final Throwable t)
        {
            fireThrowableViaRoot(t);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, "versionedComponentsDeployed");
            }
        }
    }

    public void versionedComponentsInstalled(BogusCDSEvent bogusCDSEvent)
    {
        // Nothing to do.
    }

    public void versionedComponentsRedeployed(BogusCDSEvent bogusCDSEvent)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "versionedComponentsRedeployed", bogusCDSEvent);
        }

        try
        {
            // If interface not set yet event is not ours - filter out.
            OrbsetNode orbsetNode = getOrbsetNode(bogusCDSEvent);
            if (orbsetNode != null)
            {
                // Determine the percent complete.
                IntegerWrapper percent = new IntegerWrapper(bogusCDSEvent.getStatus().getPercentageComplete());
                
                // Only exactly 100 counts as complete. For example, at 99 cached nodes only get
                // the new percentage, while at 100 each component's node is rebuilt.
                boolean knowPercent = percent.getInteger().intValue() == 100;
                OrbInterface orbInterface = orbsetNode.getOrbInterface();
    
                // Get the components the event refers to.
                VersionedComponent[] vcs = bogusCDSEvent.getSourceVersionedComponents();
                Object vc = null;
                ComponentNode componentNode = null;
                for (int i = 0; i < vcs.length; i++)
                {
                    vc = vcs[i];
                    componentNode = ((ComponentNodesTableModel) orbsetNode.getData()).getComponentNodeRowObject((VersionedComponent) vc);
                    
                    // At 100, any cached node is removed and a fresh node is added even when one
                    // already existed, so the row reflects the redeployed component.
                    if (knowPercent)
                    {
                        // Replace any cached node with a fresh one.
                        if (componentNode != null)
                        {
                            orbsetNode.handleRemoveDataObject(componentNode);
                        }
                        if (!(vc instanceof DeployedVersionedComponent))
                        {
                            // Wrap a plain versioned component as a deployed one.
                            vc = new DeployedVersionedComponentConfigWrapper(((VersionedComponent) vc).getShortName(), orbInterface);
                        }
                        componentNode = new ComponentNode((VersionedComponent) vc);
                        orbsetNode.handleNewDataObjectIfIsCached(componentNode);
                    }
                    
                    // The node can still be null here only when the event is below 100 and the
                    // component had no row; such components are skipped.
                    if (componentNode != null)
                    {
                        componentNode.getComponent().setPercentage(percent);
                    }
                }
    
                refreshComponentNodesTable(orbsetNode);
            }
        }
        catch(final Throwable t)
        {
            fireThrowableViaRoot(t);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, "versionedComponentsRedeployed");
            }
        }
    }

    public void versionedComponentsRetracted(BogusCDSEvent bogusCDSEvent)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "versionedComponentsRetracted", bogusCDSEvent);
        }

        try
        {
            // If interface not set yet event is not ours - filter out.
            OrbsetNode orbsetNode = getOrbsetNode(bogusCDSEvent);
            if (orbsetNode != null)
            {
                // Determine the percent complete.
                IntegerWrapper percent = new IntegerWrapper(bogusCDSEvent.getStatus().getPercentageComplete());
    
                // Below 100, only components that already have a row get the new percentage; at
                // 100, each of those rows is removed after the update.
                boolean knowPercent = percent.getInteger().intValue() == 100; 
    
                // Get the components the event refers to.
                VersionedComponent[] vcs = bogusCDSEvent.getSourceVersionedComponents();
                ComponentNode componentNode = null;
                for (int i = 0; i < vcs.length; i++)
                {
                    // Components with no row are ignored; a retraction never adds a node.
                    componentNode = ((ComponentNodesTableModel) orbsetNode.getData()).getComponentNodeRowObject(vcs[i]);
                    if (componentNode != null)
                    {
                        componentNode.getComponent().setPercentage(percent);
                    
                        if (knowPercent)
                        {
                            orbsetNode.handleRemoveDataObject(componentNode);
                        }
                    }
                }
                refreshComponentNodesTable(orbsetNode);
            }
        }
        catch(final Throwable t)
        {
            fireThrowableViaRoot(t);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, "versionedComponentsRetracted");
            }
        }
    }

    public void versionedComponentsRolledBack(BogusCDSEvent bogusCDSEvent)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "versionedComponentsRolledBack", bogusCDSEvent);
        }

        try
        {
            // If interface not set yet event is not ours - filter out.
            OrbsetNode orbsetNode = getOrbsetNode(bogusCDSEvent);
            if (orbsetNode != null)
            {
                // Determine the percent complete.
                IntegerWrapper percent = new IntegerWrapper(bogusCDSEvent.getStatus().getPercentageComplete());
    
                // A rollback has two sides. Source components are updated and, at 100, removed;
                // target components are added or updated only at 100.
                boolean knowPercent = percent.getInteger().intValue() == 100; 
                // The interface is used only when wrapping target components in the second phase.
                OrbInterface orbInterface = orbsetNode.getOrbInterface();
    
                // Get the components the event refers to.
                VersionedComponent[] vcs = bogusCDSEvent.getSourceVersionedComponents();
                Object vc = null;
                ComponentNode componentNode = null;
                for (int i = 0; i < vcs.length; i++)
                {
                    componentNode = ((ComponentNodesTableModel) orbsetNode.getData()).getComponentNodeRowObject(vcs[i]);
                    if (componentNode != null)
                    {
                        componentNode.getComponent().setPercentage(percent);
                        
                        if (knowPercent)
                        {
                            // On the source for a rollback.
                            orbsetNode.handleRemoveDataObject(componentNode);
                        }
                    }
                }
    
                // For example, at 50% only cached source rows show 50 and the targets are
                // untouched. At 100% the source rows go away and each target gets a row showing
                // 100.
                if (knowPercent)
                {
                    // On the target for a rollback.
                    vcs = bogusCDSEvent.getTargetVersionedComponents();
                    for (int i = 0; i < vcs.length; i++)
                    {
                        // Check if node cached - if not, add it.
                        vc = vcs[i];
                        // Target lookup and creation follow the same path as
                        // versionedComponentsDeployed, so a target that already has a row is
                        // reused rather than duplicated.
                        componentNode = ((ComponentNodesTableModel) orbsetNode.getData()).getComponentNodeRowObject((VersionedComponent) vc);
                        if (componentNode == null)
                        {
                            if (!(vc instanceof DeployedVersionedComponent))
                            {
                                // Wrap a plain versioned component as a deployed one.
                                vc = new DeployedVersionedComponentConfigWrapper(((VersionedComponent) vc).getShortName(), orbInterface);
                            }
                            componentNode = new ComponentNode((VersionedComponent) vc);
                            orbsetNode.handleNewDataObjectIfIsCached(componentNode);
                        }
                        
                        componentNode.getComponent().setPercentage(percent);
                    }
                }
                // Runs once after both phases, whatever the percentage.
                refreshComponentNodesTable(orbsetNode);
            }
        }
        catch(final Throwable t)
        {
            fireThrowableViaRoot(t);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, "versionedComponentsRolledBack");
            }
        }
    }
            
    public void versionedComponentsUninstalled(BogusCDSEvent bogusCDSEvent)
    {
        // Nothing to do.
    }
    
    /**
     * An upgrade follows the same two-phase pattern as versionedComponentsRolledBack. Source rows
     * are updated and, at 100, removed; target rows are added only at 100.
     */
    public void versionedComponentsUpgraded(BogusCDSEvent bogusCDSEvent)
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "versionedComponentsUpgraded", bogusCDSEvent);
        }

        try
        {
            // If interface not set yet event is not ours - filter out.
            OrbsetNode orbsetNode = getOrbsetNode(bogusCDSEvent);
            if (orbsetNode != null)
            {
                // Determine the percent complete.
                IntegerWrapper percent = new IntegerWrapper(bogusCDSEvent.getStatus().getPercentageComplete());
    
                boolean knowPercent = percent.getInteger().intValue() == 100; 
                OrbInterface orbInterface = orbsetNode.getOrbInterface();
    
                // Get the components the event refers to.
                VersionedComponent[] vcs = bogusCDSEvent.getSourceVersionedComponents();
                Object vc = null;
                ComponentNode componentNode = null;
                for (int i = 0; i < vcs.length; i++)
                {
                    // Source components without a row are skipped; only existing rows get the
                    // percentage.
                    componentNode = ((ComponentNodesTableModel) orbsetNode.getData()).getComponentNodeRowObject(vcs[i]);
                    if (componentNode != null)
                    {
                        componentNode.getComponent().setPercentage(percent);
                        
                        if (knowPercent)
                        {
                            // On the source for an upgrade.
                            orbsetNode.handleRemoveDataObject(componentNode);
                        }
                    }
                }
    
                if (knowPercent)
                {
                    // On the target for an upgrade.
                    vcs = bogusCDSEvent.getTargetVersionedComponents();
                    // Targets not yet shown are wrapped as deployed components when needed and
                    // added. All targets then get the completing percentage.
                    for (int i = 0; i < vcs.length; i++)
                    {
                        // Check if node cached - if not, add it.
                        vc = vcs[i];
                        componentNode = ((ComponentNodesTableModel) orbsetNode.getData()).getComponentNodeRowObject((VersionedComponent) vc);
                        if (componentNode == null)
                        {
                            if (!(vc instanceof DeployedVersionedComponent))
                            {
                                // Wrap a plain versioned component as a deployed one.
                                vc = new DeployedVersionedComponentConfigWrapper(((VersionedComponent) vc).getShortName(), orbInterface);
                            }
                            componentNode = new ComponentNode((VersionedComponent) vc);
                            orbsetNode.handleNewDataObjectIfIsCached(componentNode);
                        }
                        
                        componentNode.getComponent().setPercentage(percent);
                    }
                }
                refreshComponentNodesTable(orbsetNode);
            }
        }
        catch(final Throwable t)
        {
            fireThrowableViaRoot(t);
        }
        finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, "versionedComponentsUpgraded");
            }
        }
    }

    /**
     * Returns null unless the event's interface is set, its id is an OrbsetOid, that orbset's
     * namespace has a node, and that namespace's table has a row for the orbset. Exceptions from
     * the InfoService lookup propagate to the calling handler, which reports them.
     */
    protected OrbsetNode getOrbsetNode(BogusCDSEvent bogusCDSEvent) throws Throwable
    {
        OrbsetNode orbsetNode = null;
        
        // If interface not set yet event is not ours - filter out.
        OrbInterface orbInterface = bogusCDSEvent.getOrbInterface();
        if (orbInterface != null)
        {
            // Interfaces whose id is any other kind of Oid fail the instanceof check below, so
            // their events are ignored.
            Oid eventOid = orbInterface.getId();
    
            // If orbset not cached yet event is not ours - filter out.
            if (eventOid instanceof OrbsetOid)
            {
                // The namespace is resolved through InfoService, the same way the orbset handlers
                // above resolve it.
                NamespaceNode namespaceNode = getNamespaceNode(InfoService.getInfoService().getNamespaceOf((OrbsetOid) eventOid));                
                if (namespaceNode != null)
                {
                    OrbsetsTableModel model = (OrbsetsTableModel) namespaceNode.getData();
                    orbsetNode = model.getOrbsetRowObject((OrbsetOid) eventOid);
                }
            }
        }
        return orbsetNode;
    }
}
