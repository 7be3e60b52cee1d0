/*
 * Represents one naming context as a tree node that also listens for namespace change events on
 * it. Edits made from the console, such as adding, removing or renaming children, change the JNDI
 * context directly and then announce the change through BogusEventContext. The listener methods
 * react to those events and to events from other sources: they find the affected row in the node's
 * DirectoryTableModel by name, update or remove it, and refresh the table. Every change of context
 * installs a new DirectoryNodeDataProvider, so the rows always come from the current context.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.directory.spi.DirWrapperContext;

import java.text.MessageFormat;

import javax.naming.Binding;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;

/**
 * This class handles directory nodes.
 *
 * Directory nodes are represented in the tree component.
 *
 */
public class DirectoryNode extends AbstractDirectoryNode implements javax.naming.event.NamespaceChangeListener {
    private static final String sClassRevision = "$Revision: @(#)95 1.1 mac/src/com/syrerio/core/console/directory/DirectoryNode.java, mm_mac, tks_1.1.0 00/12/11 15:28:07 $";
    /**
     * The class name and the resource bundle are both resolved through loadClass. The bundle
     * supplies the copy-name patterns that addChildren uses.
     */
    private static final String className = ((com.syrerio.core.console.directory.DirectoryNode.directoryNodeClass != null) ? com.syrerio.core.console.directory.DirectoryNode.directoryNodeClass : (com.syrerio.core.console.directory.DirectoryNode.directoryNodeClass = loadClass("com.syrerio.core.console.directory.DirectoryNode"))).getName();
    private final java.util.ResourceBundle bundle = ResourceLoader.getBundle(((com.syrerio.core.console.directory.DirectoryNode.directoryResourcesClass != null) ? com.syrerio.core.console.directory.DirectoryNode.directoryResourcesClass : (com.syrerio.core.console.directory.DirectoryNode.directoryResourcesClass = loadClass("com.syrerio.core.console.directory.DirectoryResources"))).getName());
    static Class directoryNodeClass;
    static Class directoryResourcesClass;

    /**
     * DirectoryNode constructor comment.
     */
    public DirectoryNode(javax.naming.Context context, String childName) {
        super(context, childName);
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, DirectoryNode.className, "Constructor");
            AbstractLoggers.trace.exit(18432L, DirectoryNode.className, "Constructor");
        }
    }

    /**
     * Adds the given bindings to this node's context. When a name is already
     * bound, the binding is retried under a generated copy name.
     */
    public boolean addChildren(Binding[] childBindings) throws Throwable {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "addChildren");
        // The method either returns true or propagates the first failure that is not a name
        // conflict. Bindings added before that failure stay in the context.
        boolean retval = false;
        try {
            javax.naming.Context currentContext = getContext();
            for (int i = 0; i < childBindings.length; i++) {
                Binding currentBinding = childBindings[i];
                // The original name is kept so that every retry name is built from it, not from an
                // earlier generated name.
                String originalName = currentBinding.getName();
                int num_copies = 0;
                String conflict_message = null;
                // Each binding is retried until it binds or a non-conflict exception escapes.
                // There is no upper limit on the number of retries.
                for(boolean do_loop=true;do_loop;) {
                    do_loop=false;
                    try {
                        String name = currentBinding.getName();
                        Object obj = currentBinding.getObject();
                        // Contexts become subcontexts only when the target is a DirWrapperContext.
                        // A DirContext then carries over its own attributes, read with
                        // getAttributes(""). Every other object, and any context going into
                        // another kind of target, is bound as it is.
                        if((obj instanceof javax.naming.Context) && (currentContext instanceof DirWrapperContext)) {
                            if(obj instanceof javax.naming.directory.DirContext)
                                ((DirWrapperContext)currentContext).createSubcontext(name, ((javax.naming.directory.DirContext)obj).getAttributes(""));
                            else
                                currentContext.createSubcontext(name);
                        } else {
                            currentContext.bind(name, obj);
                        }
                        // The entry is looked up again so that the event carries the object as the
                        // context stored it, not the caller's copy.
                        obj = currentContext.lookup(name);
                        currentBinding = new Binding(name, obj);
                        // The added event lets listeners such as objectAdded show the new row.
                        BogusEventContext.fireObjectAdded(currentContext, currentBinding);
                    } catch (NameAlreadyBoundException e) {
                        // The first conflict picks the COPY_NAME pattern and the second picks
                        // COPY_NAME_CONFLICT. Later conflicts keep reusing COPY_NAME_CONFLICT,
                        // because conflict_message is only set on counts 1 and 2.
                        num_copies++;
                        if (num_copies == 1)
                            conflict_message = bundle.getString("COPY_NAME");
                        else if (num_copies == 2)
                            conflict_message = bundle.getString("COPY_NAME_CONFLICT");
                        // For an original name "a", the first retry formats COPY_NAME with "a"
                        // into a new Binding. Later retries format COPY_NAME_CONFLICT with (2,
                        // "a"), then (3, "a"), and so on, renaming that Binding in place.
                        if (num_copies < 2) {
                            String newName = MessageFormat.format(conflict_message, originalName);
                            currentBinding = new Binding(newName, currentBinding.getObject());
                        } else {
                            String newName = MessageFormat.format(conflict_message, new Integer(num_copies), originalName);
                            currentBinding.setName(newName);
                        }
                        do_loop=true;
                    }
                }
            }
            retval = true;
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "addChildren", true);
            }
        }
        return retval;
    }

    /**
     * Same conversion as in the other classes: a missing class becomes a NoClassDefFoundError.
     */
    static Class loadClass(String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Destroys the named subcontext of this node's context.
     */
    protected void destroySubcontext(String subcontextName) throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "destroySubcontext", subcontextName);
        }
        try {
            // Failures propagate to the caller, and the trace exit still runs in the finally
            // block.
            getContext().destroySubcontext(subcontextName);
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "destroySubcontext");
            }
        }
    }

    /**
     * This method is to substitute for Context lacking a
     * fireObjectRemoved routine.
     */
    protected void fireObjectRemoved(Binding binding) {
        // Removal is announced on this node's own context, so that context's listeners drop the
        // row.
        BogusEventContext.fireObjectRemoved(getContext(), binding);
    }

    /**
     * This method gets called when the NamingListener detects "objectAdded"
     * and we use it to update the UI.
     */
    protected synchronized void handleObjectAdded(Binding binding) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "handleObjectAdded");
        }
        Object obj = binding.getObject();
        // Rows are matched by name, so a second event for the same name adds nothing.
        if (((DirectoryTableModel) getData()).getRowObjectByName(binding.getName()) != null) {
            // Listed already: the shared directory's own event (SlashNode) and the console's may both tell of it,
            // on two threads at once, so the check and the add are made under this node's lock.
        } else if (obj instanceof javax.naming.Context) {
            // A child context is wrapped in a new DirectoryNode named after the binding. Any other
            // object is added as the Binding itself.
            handleNewDataObjectIfIsCached(new DirectoryNode((javax.naming.Context) obj, binding.getName()));
        } else {
            handleNewDataObjectIfIsCached(binding);
        }
        // The table is refreshed even when the name was already listed.
        refreshTable();
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "handleObjectAdded");
        }
    }

    /**
     * This method gets called when the NamingListener detects "objectRemoved"
     * and we use it to update the UI.
     */
    protected void handleObjectRemoved(Object obj) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "handleObjectRemoved");
        }
        // A null object means objectRemoved found no row with that name, so nothing is removed and
        // the table is not refreshed.
        if (obj != null) {
            handleRemoveDataObject(obj);
            refreshTable();
        }
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "handleObjectRemoved");
        }
    }

    /**
     * Returns a flattened Binding[] built from the given nodes and bindings.
     */
    public static Binding[] makeBindings(Object[] input) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "makeBindings");
        }
        // Nodes become (name, context) bindings and Bindings become fresh copies with the same
        // name and object. Any other element is skipped, so [node, "x", binding] yields two
        // bindings.
        java.util.ArrayList al = new java.util.ArrayList();
        for (int i = 0; i < input.length; i++) {
            Object obj = input[i];
            if (obj instanceof DirectoryNode) {
                DirectoryNode dn = (DirectoryNode) obj;
                al.add(new Binding(dn.getName(), dn.getContext()));
            } else if (obj instanceof Binding) {
                Binding ob = (Binding) obj;
                al.add(new Binding(ob.getName(), ob.getObject()));
            }
        }
        Binding[] output = new Binding[al.size()];
        al.toArray(output);
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "makeBindings");
        }
        return output;
    }

    /**
     * Renames this node's binding in the parent context.
     */
    public void nameChanged(String name) {
        String oldname = getName();
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "nameChanged", oldname, name);
        }
        // Renaming to the same name does nothing.
        if (!oldname.equals(name)) {
            AbstractDirectoryNode parent = (AbstractDirectoryNode) getParent();
            // The rename is done in the parent's context, where this node is bound. A node without
            // a parent is left as it is.
            if (parent != null) {
                javax.naming.Context context = parent.getContext();
                try {
                    context.rename(oldname, name);
                    // The renamed event carries this node's context as the object of both the old
                    // and the new binding.
                    BogusEventContext.fireObjectRenamed(context, new Binding(oldname, getContext()), new Binding(name, getContext()));
                } catch (Throwable t) {
                    if (AbstractLoggers.trace.isLogging()) {
                        AbstractLoggers.trace.exception(16384L, DirectoryNode.className, "nameChanged", t);
                    }
                    fireThrowableViaRoot(t);
                }
            }
        }
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "nameChanged");
        }
    }

    /**
     * A Javax.naming.event.NamespaceChangeListener interface methods
     */
    public void objectAdded(javax.naming.event.NamingEvent namingEvent) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "objectAdded");
        }
        // This delegates to the synchronized handler, which guards the check-then-add step.
        handleObjectAdded(namingEvent.getNewBinding());
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "objectAdded");
        }
    }

    /**
     * This listener gets called when Javax.naming detects an objectRemoved
     * event and we want to update the UI.
     */
    public void objectRemoved(javax.naming.event.NamingEvent namingEvent) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "objectRemoved");
        }
        // The removed entry is found by its old name among this node's rows. A name not shown
        // yields null, which handleObjectRemoved ignores.
        Binding bindy = namingEvent.getOldBinding();
        String objName = bindy.getName();
        DirectoryTableModel dtm = (DirectoryTableModel) getData();
        Object obj = dtm.getRowObjectByName(objName);
        handleObjectRemoved(obj);
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "objectRemoved");
        }
    }

    /**
     * An objectRenamed event was received.
     */
    public void objectRenamed(javax.naming.event.NamingEvent namingEvent) {
        String oldName = namingEvent.getOldBinding().getName();
        String newName = namingEvent.getNewBinding().getName();
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "objectRenamed", oldName, newName);
        }
        DirectoryTableModel dtm = (DirectoryTableModel) getData();
        // The row is found by its old name. Renames of names that are not shown are ignored.
        Object obj = dtm.getRowObjectByName(oldName);
        if (obj != null) {
            try {
                if (obj instanceof DirectoryNode) {
                    DirectoryNode dn = (DirectoryNode) obj;
                    // The child is renamed and its context is looked up again under the new name
                    // in this node's context. setContext then replaces its data provider as well.
                    dn.setName(newName);
                    javax.naming.Context myCtx = (javax.naming.Context) getContext().lookup(newName);
                    dn.setContext(myCtx);
                    // Tell the tree model that the node has changed.
                    dn.getTreeModel().nodeChanged(dn);
                } else if (obj instanceof NameClassPair) {
                    // A plain entry is renamed in place. A Binding also gets its object looked up
                    // again under the new name.
                    NameClassPair ncp = (NameClassPair) obj;
                    ncp.setName(newName);
                    if (obj instanceof Binding) {
                        ((Binding) obj).setObject(getContext().lookup(newName));
                    }
                }
                // Lookup failures skip the refresh and are reported through the root instead of
                // being thrown.
                refreshTable();
            } catch (Throwable t) {
                if (AbstractLoggers.trace.isLogging()) {
                    AbstractLoggers.trace.exception(16384L, DirectoryNode.className, "objectRenamed", t);
                }
                fireThrowableViaRoot(t);
            }
        }
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "objectRenamed");
        }
    }

    /**
     * An object of type DirectoryNode is contained in this node's data.
     * Remove it.
     */
    protected Binding removeChildDirectoryNode(DirectoryNode directoryNode) throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "removeChildDirectoryNode", directoryNode.getName());
        }
        try {
            Binding binding = null;
            // The binding is captured before the subcontext is destroyed, so the caller can still
            // fire a removal event with it.
            binding = new Binding(directoryNode.getName(), directoryNode.getContext());
            destroySubcontext(directoryNode.getName());
            return binding;
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "removeChildDirectoryNode");
            }
        }
    }

    /**
     * A NameClassPair object is contained in this node's data.  Remove it,
     * using unbind.
     */
    protected Binding removeChildNameClassPair(NameClassPair nameClassPair) throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "removeChildNameClassPair", nameClassPair.getName());
        }
        try {
            Binding binding = null;
            // A Binding is returned as it is. A bare NameClassPair becomes a Binding with its
            // class name and a null object.
            if (nameClassPair instanceof javax.naming.Binding) {
                binding = (javax.naming.Binding) nameClassPair;
            } else {
                binding = new javax.naming.Binding(nameClassPair.getName(), nameClassPair.getClassName(), null);
            }
            javax.naming.Context context = getContext();
            // The entry is unbound by name, and a failure propagates to removeChildren.
            context.unbind(nameClassPair.getName());
            return binding;
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "removeChildNameClassPair");
            }
        }
    }

    /**
     * Removes the given children from this node's context and fires a
     * remove event for each one removed.
     */
    public void removeChildren(Object[] objects) throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "removeChildren");
        }
        try {
            // Elements that are neither nodes nor NameClassPairs are skipped, and no event is
            // fired for them. The first failure stops the loop, but earlier removals and their
            // events stand.
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                Binding binding = null;
                if (object instanceof com.syrerio.core.console.directory.DirectoryNode) {
                    binding = removeChildDirectoryNode((DirectoryNode) object);
                } else if (object instanceof NameClassPair) {
                    binding = removeChildNameClassPair((NameClassPair) object);
                }
                // For each successful operation, fire an event so that the table is
                // updated correctly.
                if (binding != null) {
                    fireObjectRemoved(binding);
                }
            }
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "removeChildren");
            }
        }
    }

    /**
     * Set the context for this node.
     */
    protected void setContext(javax.naming.Context context) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryNode.className, "setContext");
        }
        // Each new context gets a new data provider, so the table reads from the context now in
        // use.
        super.setContext(context);
        setDataProvider(new DirectoryNodeDataProvider(context));
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, DirectoryNode.className, "setContext");
        }
    }
}
