package com.syrerio.core.directory;

import com.syrerio.core.directory.spi.DirNotSerializableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.event.EventContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;

/**
 * A directory context kept in one file: every entry has attributes, an optional bound object and
 * named children. Each change is written to the file before the call returns (to a temporary file
 * that then replaces the old one), so the tree survives a restart. Contexts handed out for
 * sub-entries share the store of their root. Naming listeners hear of every change within their
 * target and scope, after the change is saved, on one event thread per tree.
 */
public class PersistentDirContext implements DirContext, EventContext
{
    /**
     * One node of the tree. A node made by createSubcontext is a context; one made by bind holds
     * only its object.
     */
    static class Entry implements Serializable
    {
        /**
         * Fixed so that files written earlier stay readable; changing it makes them fail to load.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Only entries with context set can have children; find stops at any other entry.
         */
        boolean context;
        Object object;
        /**
         * Attribute ids are case-insensitive.
         */
        BasicAttributes attrs = new BasicAttributes(true);
        /**
         * Keys are single name components; the TreeMap gives list, listBindings and search their
         * name order.
         */
        TreeMap children = new TreeMap();
    }

    /**
     * The file and the root entry that all contexts of one tree share; it is also the lock.
     */
    static class Store
    {
        final File file;
        Entry root;
        /**
         * Guarded by the store lock; changed() walks it while a change holds that lock.
         */
        final ArrayList listeners = new ArrayList();
        ExecutorService events;

        Store(File file) throws NamingException
        {
            this.file = file;
            if (file.exists()) {
                try {
                    ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                    try {
                        root = (Entry) in.readObject();
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    NamingException ne = new NamingException("cannot read directory store " + file);
                    ne.setRootCause(e);
                    throw ne;
                }
            } else {
                // A missing file means an empty tree; nothing is written until the first change.
                root = new Entry();
                root.context = true;
            }
        }

        void save() throws NamingException
        {
            File tmp = new File(file.getPath() + ".new");
            try {
                // Creates missing parent directories so the first save to a new path works.
                file.getAbsoluteFile().getParentFile().mkdirs();
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
                try {
                    out.writeObject(root);
                } finally {
                    out.close();
                }
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // Drops the partial temporary file. An object that cannot be serialized also lands
                // here, since NotSerializableException is an IOException.
                tmp.delete();
                NamingException ne = new DirNotSerializableException(e.toString());
                ne.setRootCause(e);
                throw ne;
            }
        }
    }

    /** A naming listener, the entry it watches (from the root of the store) and its scope. */
    static class Registration
    {
        PersistentDirContext source;
        Name target;
        int scope;
        NamingListener listener;

        boolean covers(Name n)
        {
            // target and n are both full names from the store root. With target a/b, SUBTREE
            // covers a/b and everything below it, ONELEVEL only names one level down such as
            // a/b/c, and any other scope only a/b itself.
            if (!n.startsWith(target)) {
                return false;
            }
            int depth = n.size() - target.size();
            return scope == SUBTREE_SCOPE || (scope == ONELEVEL_SCOPE ? depth == 1 : depth == 0);
        }
    }

    private static final NameParser PARSER = new NameParser() {
        public Name parse(String name) throws NamingException {
            return new CompositeName(name);
        }
    };

    private final Store store;

    /** The components leading from the root of the store to this context. */
    private final Name base;

    /**
     * Per instance: contexts handed out by lookup, createSubcontext or search start with an empty
     * table.
     */
    private Hashtable env = new Hashtable();

    /**
     * Opens (or starts) the tree kept in file.
     */
    public PersistentDirContext(File file) throws NamingException
    {
        this(new Store(file), new CompositeName());
    }

    private PersistentDirContext(Store store, Name base)
    {
        this.store = store;
        this.base = base;
    }

    /** Writes the whole tree to its file again. */
    void save() throws NamingException
    {
        synchronized (store) {
            store.save();
        }
    }

    /** Reads the whole tree back from its file. */
    void reload() throws NamingException
    {
        // The file is read outside the lock and only the swap is done under it. Existing contexts
        // hold a name, not an entry, so they keep working where that name still exists. Listeners
        // are not told.
        Entry root = new Store(store.file).root;
        synchronized (store) {
            store.root = root;
        }
    }

    // ------------------------------------------------------------------ names and entries

    /** Drops the empty components that leading, trailing or doubled slashes give. */
    private static Name clean(Name name) throws InvalidNameException
    {
        // "/a//b/" gives the two components a and b. An empty result means this context itself.
        Name n = new CompositeName();
        for (int i = 0; i < name.size(); i++) {
            if (name.get(i).length() > 0) {
                n.add(name.get(i));
            }
        }
        return n;
    }

    private Name full(Name name) throws InvalidNameException
    {
        // base is cloned because addAll changes the name it is called on.
        return ((Name) base.clone()).addAll(clean(name));
    }

    /** The entry at name (relative to this context), or NameNotFoundException. */
    private Entry find(Name name) throws NamingException
    {
        Entry e = store.root;
        Name n = full(name);
        for (int i = 0; i < n.size(); i++) {
            // A path cannot pass through a bound object; that fails like a missing name. The
            // remaining name starts at the first missing component, so for a/b/c with no b it is
            // b/c.
            Entry child = e.context ? (Entry) e.children.get(n.get(i)) : null;
            if (child == null) {
                NameNotFoundException nnfe = new NameNotFoundException(n.toString());
                nnfe.setRemainingName(n.getSuffix(i));
                throw nnfe;
            }
            e = child;
        }
        return e;
    }

    private Entry findContext(Name name) throws NamingException
    {
        Entry e = find(name);
        if (!e.context) {
            throw new NotContextException(name.toString());
        }
        return e;
    }

    /** The context that holds the last component of name. */
    private Entry parentOf(Name name) throws NamingException
    {
        Name n = clean(name);
        // An empty name means this context, which has no parent here, so every call that goes
        // through parentOf rejects it.
        if (n.isEmpty()) {
            throw new InvalidNameException("empty name");
        }
        return findContext(n.getPrefix(n.size() - 1));
    }

    private static String last(Name name) throws InvalidNameException
    {
        // Callers run parentOf first, which has already rejected empty names, so a last component
        // always exists.
        Name n = clean(name);
        return n.get(n.size() - 1);
    }

    private Object objectOf(Entry e, Name name) throws InvalidNameException
    {
        // A context entry comes back as a new context over the same store. A bound entry returns
        // the object it holds, not a copy.
        return e.context ? new PersistentDirContext(store, full(name)) : e.object;
    }

    /**
     * Queues the event of a change at name (oldName: where a renamed entry was) for each listener
     * whose target and scope cover it. Called with the store locked.
     */
    private void changed(int type, Name name, Object newObj, Object oldObj, Name oldName) throws InvalidNameException
    {
        Name n = full(name);
        Name o = oldName == null ? n : full(oldName);
        for (Iterator i = store.listeners.iterator(); i.hasNext();) {
            final Registration r = (Registration) i.next();
            // A removal reaches only listeners covering the old name, an addition only those
            // covering the new one. For a rename seen on one side only, the other binding is null.
            boolean inNew = type != NamingEvent.OBJECT_REMOVED && r.covers(n);
            boolean inOld = type != NamingEvent.OBJECT_ADDED && r.covers(o);
            // OBJECT_CHANGED goes only to ObjectChangeListeners, every other type only to
            // NamespaceChangeListeners.
            if ((!inNew && !inOld)
                || !(type == NamingEvent.OBJECT_CHANGED ? r.listener instanceof ObjectChangeListener
                     : r.listener instanceof NamespaceChangeListener)) {
                continue;
            }
            // Names are relative to the listener's target: with target a, a change at a/b/c is
            // reported as "b/c", and one at a itself as "".
            Binding nb = inNew ? new Binding(n.getSuffix(r.target.size()).toString(), newObj) : null;
            Binding ob = inOld ? new Binding(o.getSuffix(r.target.size()).toString(), oldObj) : null;
            final NamingEvent ev = new NamingEvent(r.source, type, nb, ob, null);
            // Delivery happens on the event thread, after the change is saved and in the order
            // changes were made, not inside the caller's lock.
            store.events.execute(new Runnable() {
                public void run() {
                    ev.dispatch(r.listener);
                }
            });
        }
    }

    private static void checkSerializable(Object obj) throws NamingException
    {
        if (obj != null && !(obj instanceof Serializable)) {
            throw new DirNotSerializableException(obj.getClass().getName());
        }
    }

    // ------------------------------------------------------------------ Context

    public Object lookup(Name name) throws NamingException
    {
        synchronized (store) {
            return objectOf(find(name), name);
        }
    }

    public Object lookup(String name) throws NamingException
    {
        return lookup(new CompositeName(name));
    }

    public void bind(Name name, Object obj) throws NamingException
    {
        bind(name, obj, null);
    }

    public void bind(String name, Object obj) throws NamingException
    {
        bind(new CompositeName(name), obj, null);
    }

    public void rebind(Name name, Object obj) throws NamingException
    {
        rebind(name, obj, null);
    }

    public void rebind(String name, Object obj) throws NamingException
    {
        rebind(new CompositeName(name), obj, null);
    }

    public void unbind(Name name) throws NamingException
    {
        synchronized (store) {
            Entry parent = parentOf(name);
            // A missing name is a no-op, with no save and no event, but its parent must exist.
            // Unlike destroySubcontext, a context is removed together with its whole subtree.
            Entry old = (Entry) parent.children.remove(last(name));
            if (old != null) {
                try {
                    store.save();
                } catch (NamingException ex) {
                    // Puts the entry back so memory matches the file that was left in place.
                    parent.children.put(last(name), old);
                    throw ex;
                }
                changed(NamingEvent.OBJECT_REMOVED, name, null, objectOf(old, name), null);
            }
        }
    }

    public void unbind(String name) throws NamingException
    {
        unbind(new CompositeName(name));
    }

    public void rename(Name oldName, Name newName) throws NamingException
    {
        synchronized (store) {
            Entry oldParent = parentOf(oldName);
            Entry e = find(oldName);
            Entry newParent = parentOf(newName);
            // Checked before anything moves, so a clash leaves the tree unchanged. find above has
            // already thrown if the old name is missing.
            if (newParent.children.containsKey(last(newName))) {
                throw new NameAlreadyBoundException(newName.toString());
            }
            oldParent.children.remove(last(oldName));
            newParent.children.put(last(newName), e);
            try {
                store.save();
            } catch (NamingException ex) {
                // Undone in reverse order so the entry ends where it was.
                newParent.children.remove(last(newName));
                oldParent.children.put(last(oldName), e);
                throw ex;
            }
            changed(NamingEvent.OBJECT_RENAMED, newName, objectOf(e, newName), objectOf(e, oldName), oldName);
        }
    }

    public void rename(String oldName, String newName) throws NamingException
    {
        rename(new CompositeName(oldName), new CompositeName(newName));
    }

    public NamingEnumeration list(Name name) throws NamingException
    {
        synchronized (store) {
            ArrayList l = new ArrayList();
            Iterator i = findContext(name).children.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                Entry e = (Entry) me.getValue();
                // Contexts are listed as DirContext, entries holding null as Object.
                l.add(new NameClassPair((String) me.getKey(), e.context ? DirContext.class.getName()
                                        : (e.object == null ? Object.class.getName() : e.object.getClass().getName())));
            }
            return new Listing(l);
        }
    }

    public NamingEnumeration list(String name) throws NamingException
    {
        return list(new CompositeName(name));
    }

    public NamingEnumeration listBindings(Name name) throws NamingException
    {
        synchronized (store) {
            ArrayList l = new ArrayList();
            // Cleaned here so child names are built from real components, relative to this
            // context.
            Name n = clean(name);
            Iterator i = findContext(n).children.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                String key = (String) me.getKey();
                l.add(new Binding(key, objectOf((Entry) me.getValue(), ((Name) n.clone()).add(key))));
            }
            return new Listing(l);
        }
    }

    public NamingEnumeration listBindings(String name) throws NamingException
    {
        return listBindings(new CompositeName(name));
    }

    public void destroySubcontext(Name name) throws NamingException
    {
        synchronized (store) {
            Entry parent = parentOf(name);
            Entry e = (Entry) parent.children.get(last(name));
            // Destroying a missing name does nothing. A bound object or a context with children is
            // refused before anything changes.
            if (e == null) {
                return;
            }
            if (!e.context) {
                throw new NotContextException(name.toString());
            }
            if (!e.children.isEmpty()) {
                throw new ContextNotEmptyException(name.toString());
            }
            parent.children.remove(last(name));
            try {
                store.save();
            } catch (NamingException ex) {
                parent.children.put(last(name), e);
                throw ex;
            }
            changed(NamingEvent.OBJECT_REMOVED, name, null, objectOf(e, name), null);
        }
    }

    public void destroySubcontext(String name) throws NamingException
    {
        destroySubcontext(new CompositeName(name));
    }

    public javax.naming.Context createSubcontext(Name name) throws NamingException
    {
        return createSubcontext(name, null);
    }

    public javax.naming.Context createSubcontext(String name) throws NamingException
    {
        return createSubcontext(new CompositeName(name), null);
    }

    public Object lookupLink(Name name) throws NamingException
    {
        // There are no links, so this is a plain lookup.
        return lookup(name);
    }

    public Object lookupLink(String name) throws NamingException
    {
        return lookup(name);
    }

    public NameParser getNameParser(Name name) throws NamingException
    {
        return PARSER;
    }

    public NameParser getNameParser(String name) throws NamingException
    {
        return PARSER;
    }

    public Name composeName(Name name, Name prefix) throws NamingException
    {
        // The prefix comes first, and neither name is cleaned.
        return ((Name) prefix.clone()).addAll(name);
    }

    public String composeName(String name, String prefix) throws NamingException
    {
        return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException
    {
        return env.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException
    {
        return env.remove(propName);
    }

    public Hashtable getEnvironment() throws NamingException
    {
        return (Hashtable) env.clone();
    }

    /**
     * Nothing to release: the store and its event thread belong to every context of the tree.
     */
    public void close() throws NamingException
    {
    }

    public String getNameInNamespace() throws NamingException
    {
        // The root gives "/", the context at a/b gives "/a/b".
        return "/" + base.toString();
    }

    // ------------------------------------------------------------------ DirContext

    public Attributes getAttributes(Name name) throws NamingException
    {
        return getAttributes(name, null);
    }

    public Attributes getAttributes(String name) throws NamingException
    {
        return getAttributes(new CompositeName(name), null);
    }

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException
    {
        synchronized (store) {
            return select(find(name).attrs, attrIds);
        }
    }

    public Attributes getAttributes(String name, String[] attrIds) throws NamingException
    {
        return getAttributes(new CompositeName(name), attrIds);
    }

    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException
    {
        // Each attribute becomes one item with the same operation, applied in the order
        // attrs.getAll gives them.
        ArrayList mods = new ArrayList();
        NamingEnumeration ne = attrs.getAll();
        while (ne.hasMore()) {
            mods.add(new ModificationItem(modOp, (Attribute) ne.next()));
        }
        modifyAttributes(name, (ModificationItem[]) mods.toArray(new ModificationItem[mods.size()]));
    }

    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException
    {
        modifyAttributes(new CompositeName(name), modOp, attrs);
    }

    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException
    {
        synchronized (store) {
            Entry e = find(name);
            // Work on a copy so that a failing item leaves the entry as it was.
            BasicAttributes attrs = (BasicAttributes) e.attrs.clone();
            for (int i = 0; i < mods.length; i++) {
                Attribute a = mods[i].getAttribute();
                Attribute old = attrs.get(a.getID());
                switch (mods[i].getModificationOp()) {
                case ADD_ATTRIBUTE:
                    // A new attribute is copied so the caller's object is not kept. For an
                    // existing one, values already present are skipped.
                    if (old == null) {
                        attrs.put(copy(a));
                    } else {
                        for (int v = 0; v < a.size(); v++) {
                            if (!old.contains(a.get(v))) {
                                old.add(a.get(v));
                            }
                        }
                    }
                    break;
                case REPLACE_ATTRIBUTE:
                    // Replacing with no values deletes the attribute.
                    if (a.size() == 0) {
                        attrs.remove(a.getID());
                    } else {
                        attrs.put(copy(a));
                    }
                    break;
                case REMOVE_ATTRIBUTE:
                    // Removing an absent attribute is ignored. With no values the whole attribute
                    // goes, and one left without values is dropped.
                    if (old != null) {
                        if (a.size() == 0) {
                            attrs.remove(a.getID());
                        } else {
                            for (int v = 0; v < a.size(); v++) {
                                old.remove(a.get(v));
                            }
                            if (old.size() == 0) {
                                attrs.remove(a.getID());
                            }
                        }
                    }
                    break;
                default:
                    // Throws before the save, so the entry keeps its old attributes even when
                    // earlier items were valid.
                    throw new OperationNotSupportedException("modification " + mods[i].getModificationOp());
                }
            }
            BasicAttributes before = e.attrs;
            // Swapped in only now and restored if the save fails, so memory and file agree.
            e.attrs = attrs;
            try {
                store.save();
            } catch (NamingException ex) {
                e.attrs = before;
                throw ex;
            }
            // The same object on both sides: only the attributes changed.
            changed(NamingEvent.OBJECT_CHANGED, name, objectOf(e, name), objectOf(e, name), null);
        }
    }

    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException
    {
        modifyAttributes(new CompositeName(name), mods);
    }

    public void bind(Name name, Object obj, Attributes attrs) throws NamingException
    {
        synchronized (store) {
            // The check and the delegation run under the same reentrant lock, so no other bind can
            // slip in between.
            if (parentOf(name).children.containsKey(last(name))) {
                throw new NameAlreadyBoundException(name.toString());
            }
            rebind(name, obj, attrs);
        }
    }

    public void bind(String name, Object obj, Attributes attrs) throws NamingException
    {
        bind(new CompositeName(name), obj, attrs);
    }

    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException
    {
        // Runs before the lock and before any change. Objects that pass but hold unserializable
        // parts fail at save and are rolled back.
        checkSerializable(obj);
        synchronized (store) {
            Entry parent = parentOf(name);
            Entry old = (Entry) parent.children.get(last(name));
            // A fresh non-context entry, so rebinding over a subcontext drops it and all its
            // children.
            Entry e = new Entry();
            e.object = obj;
            if (attrs != null) {
                // Given attributes are copied. With none, the old entry's attributes are kept; a
                // new name gets an empty set.
                e.attrs = copy(attrs);
            } else if (old != null) {
                e.attrs = old.attrs;
            }
            parent.children.put(last(name), e);
            try {
                store.save();
            } catch (NamingException ex) {
                if (old == null) {
                    parent.children.remove(last(name));
                } else {
                    parent.children.put(last(name), old);
                }
                throw ex;
            }
            // A replaced name is OBJECT_CHANGED, so only ObjectChangeListeners hear of it.
            changed(old == null ? NamingEvent.OBJECT_ADDED : NamingEvent.OBJECT_CHANGED, name, obj,
                    old == null ? null : objectOf(old, name), null);
        }
    }

    public void rebind(String name, Object obj, Attributes attrs) throws NamingException
    {
        rebind(new CompositeName(name), obj, attrs);
    }

    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException
    {
        synchronized (store) {
            Entry parent = parentOf(name);
            if (parent.children.containsKey(last(name))) {
                throw new NameAlreadyBoundException(name.toString());
            }
            Entry e = new Entry();
            e.context = true;
            if (attrs != null) {
                e.attrs = copy(attrs);
            }
            parent.children.put(last(name), e);
            try {
                store.save();
            } catch (NamingException ex) {
                parent.children.remove(last(name));
                throw ex;
            }
            changed(NamingEvent.OBJECT_ADDED, name, objectOf(e, name), null, null);
            // The caller gets its own context over the new entry, sharing this store.
            return new PersistentDirContext(store, full(name));
        }
    }

    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException
    {
        return createSubcontext(new CompositeName(name), attrs);
    }

    public DirContext getSchema(Name name) throws NamingException
    {
        throw new OperationNotSupportedException("no schema");
    }

    public DirContext getSchema(String name) throws NamingException
    {
        throw new OperationNotSupportedException("no schema");
    }

    public DirContext getSchemaClassDefinition(Name name) throws NamingException
    {
        throw new OperationNotSupportedException("no schema");
    }

    public DirContext getSchemaClassDefinition(String name) throws NamingException
    {
        throw new OperationNotSupportedException("no schema");
    }

    /**
     * The children of name that have every attribute of matchingAttributes (with all of its
     * values, if it has any); null or empty matches every child.
     */
    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException
    {
        synchronized (store) {
            ArrayList l = new ArrayList();
            Iterator i = findContext(name).children.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                Entry e = (Entry) me.getValue();
                // Only direct children are tested, never the named context itself.
                if (contains(e.attrs, matchingAttributes)) {
                    l.add(result((String) me.getKey(), e, clean(name), attributesToReturn, true));
                }
            }
            return new Listing(l);
        }
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException
    {
        return search(new CompositeName(name), matchingAttributes, attributesToReturn);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException
    {
        return search(name, matchingAttributes, null);
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException
    {
        return search(new CompositeName(name), matchingAttributes, null);
    }

    /**
     * Searches with an LDAP-style filter: "(a=v)" with "*" wildcards, "(a=*)", "(&...)", "(|...)"
     * and "(!...)". A filter that does not start with "(" selects every entry in the scope.
     */
    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException
    {
        // The defaults give one-level scope, all attributes and no objects.
        if (cons == null) {
            cons = new SearchControls();
        }
        synchronized (store) {
            Name n = clean(name);
            Entry e = find(n);
            ArrayList l = new ArrayList();
            // A null filter becomes "", which matches everything.
            String f = filter == null ? "" : filter.trim();
            // OBJECT_SCOPE tests only the named entry, ONELEVEL its children, SUBTREE the entry
            // itself plus everything below. Result names are relative to name, with "" for the
            // entry itself.
            if (cons.getSearchScope() == SearchControls.OBJECT_SCOPE) {
                if (matches(f, e.attrs)) {
                    l.add(result("", e, n, cons.getReturningAttributes(), cons.getReturningObjFlag()));
                }
            } else {
                if (cons.getSearchScope() == SearchControls.SUBTREE_SCOPE && matches(f, e.attrs)) {
                    l.add(result("", e, n, cons.getReturningAttributes(), cons.getReturningObjFlag()));
                }
                collect(e, n, new CompositeName(), f, cons, l);
            }
            return new Listing(l);
        }
    }

    public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException
    {
        return search(new CompositeName(name), filter, cons);
    }

    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException
    {
        StringBuffer f = new StringBuffer();
        for (int i = 0; i < filterExpr.length(); i++) {
            char c = filterExpr.charAt(i);
            int close = filterExpr.indexOf('}', i);
            if (c == '{' && close > i) {
                // The text between braces must be a decimal index into filterArgs. With "(cn={0})"
                // and the argument "a*b" the filter becomes "(cn=a\2ab)". A "{" with no later "}"
                // is copied as it is.
                f.append(escape(filterArgs[Integer.parseInt(filterExpr.substring(i + 1, close))]));
                i = close;
            } else {
                f.append(c);
            }
        }
        return search(name, f.toString(), cons);
    }

    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException
    {
        return search(new CompositeName(name), filterExpr, filterArgs, cons);
    }

    // ------------------------------------------------------------------ helpers

    private void collect(Entry e, Name base, Name rel, String filter, SearchControls cons, ArrayList l)
        throws NamingException
    {
        Iterator i = e.children.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            Entry child = (Entry) me.getValue();
            Name childRel = ((Name) rel.clone()).add((String) me.getKey());
            if (matches(filter, child.attrs)) {
                l.add(result(childRel.toString(), child, base,
                             cons.getReturningAttributes(), cons.getReturningObjFlag()));
            }
            // Recursion goes only into contexts and only for subtree scope. rel builds names such
            // as "b/c" relative to the search base.
            if (child.context && cons.getSearchScope() == SearchControls.SUBTREE_SCOPE) {
                collect(child, base, childRel, filter, cons, l);
            }
        }
    }

    private SearchResult result(String relName, Entry e, Name parent, String[] ids, boolean withObject)
        throws NamingException
    {
        // relName "" is the base entry itself. The name in the namespace is absolute, with a
        // leading "/".
        Name n = relName.length() == 0 ? parent : ((Name) parent.clone()).addAll(new CompositeName(relName));
        Object obj = withObject ? objectOf(e, n) : null;
        SearchResult sr = new SearchResult(relName, obj, select(e.attrs, ids));
        sr.setNameInNamespace("/" + full(n).toString());
        return sr;
    }

    private static BasicAttributes copy(Attributes attrs) throws NamingException
    {
        BasicAttributes b = new BasicAttributes(true);
        NamingEnumeration ne = attrs.getAll();
        while (ne.hasMore()) {
            b.put(copy((Attribute) ne.next()));
        }
        return b;
    }

    private static Attribute copy(Attribute a) throws NamingException
    {
        // Values are added one by one into a new attribute; the value objects themselves are
        // shared.
        BasicAttribute b = new BasicAttribute(a.getID());
        for (int i = 0; i < a.size(); i++) {
            b.add(a.get(i));
        }
        return b;
    }

    private static BasicAttributes select(Attributes attrs, String[] ids) throws NamingException
    {
        // null ids returns every attribute. Unknown ids are skipped, and an empty array gives an
        // empty set.
        if (ids == null) {
            return copy(attrs);
        }
        BasicAttributes b = new BasicAttributes(true);
        for (int i = 0; i < ids.length; i++) {
            Attribute a = attrs.get(ids[i]);
            if (a != null) {
                b.put(copy(a));
            }
        }
        return b;
    }

    private static boolean contains(Attributes attrs, Attributes wanted) throws NamingException
    {
        // null matches every entry. An empty set does too, because the loop does not run.
        if (wanted == null) {
            return true;
        }
        NamingEnumeration ne = wanted.getAll();
        while (ne.hasMore()) {
            Attribute w = (Attribute) ne.next();
            Attribute a = attrs.get(w.getID());
            if (a == null) {
                return false;
            }
            // Every wanted value must be among the entry's values; extra values are allowed, and a
            // wanted attribute without values needs only to be present.
            for (int i = 0; i < w.size(); i++) {
                if (!a.contains(w.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Evaluates filter against attrs; see search(Name, String, SearchControls). */
    private static boolean matches(String filter, Attributes attrs) throws NamingException
    {
        // An empty filter, or any filter not starting with "(", matches every entry.
        if (!filter.startsWith("(")) {
            return true;
        }
        int[] pos = new int[] { 0 };
        boolean r = evaluate(filter, pos, attrs);
        // The whole filter must be consumed: "(a=b)x" throws instead of ignoring the tail.
        if (pos[0] != filter.length()) {
            throw new InvalidSearchFilterException(filter);
        }
        return r;
    }

    private static boolean evaluate(String f, int[] pos, Attributes attrs) throws NamingException
    {
        if (pos[0] >= f.length() || f.charAt(pos[0]) != '(') {
            throw new InvalidSearchFilterException(f);
        }
        // pos is a one-element array so nested calls advance the same cursor. Each call consumes
        // one parenthesised filter, its closing parenthesis included.
        pos[0]++;
        char op = pos[0] < f.length() ? f.charAt(pos[0]) : ')';
        boolean r;
        if (op == '&' || op == '|') {
            pos[0]++;
            // "(&)" with no subfilters is true and "(|)" is false. Every subfilter is parsed even
            // after the result is settled, so a malformed later part still throws.
            r = op == '&';
            while (pos[0] < f.length() && f.charAt(pos[0]) == '(') {
                boolean sub = evaluate(f, pos, attrs);
                r = op == '&' ? r && sub : r || sub;
            }
        } else if (op == '!') {
            pos[0]++;
            // "!" takes exactly one subfilter. A second one leaves the cursor on "(", and the
            // closing check below throws.
            r = !evaluate(f, pos, attrs);
        } else {
            int end = f.indexOf(')', pos[0]);
            int eq = f.indexOf('=', pos[0]);
            if (end < 0 || eq < 0 || eq > end) {
                throw new InvalidSearchFilterException(f);
            }
            // The attribute id is trimmed but the value is not. "(a=*)" needs at least one value,
            // so an attribute with no values does not match. Values are compared as String.valueOf
            // text.
            Attribute a = attrs.get(f.substring(pos[0], eq).trim());
            String value = f.substring(eq + 1, end);
            r = false;
            if (a != null) {
                for (int i = 0; i < a.size() && !r; i++) {
                    r = value.equals("*") || wildcard(value, String.valueOf(a.get(i)));
                }
            }
            // Leaves the cursor on the ")" so the shared check below consumes it.
            pos[0] = end;
        }
        if (pos[0] >= f.length() || f.charAt(pos[0]) != ')') {
            throw new InvalidSearchFilterException(f);
        }
        pos[0]++;
        return r;
    }

    private static String escape(Object arg)
    {
        String s = String.valueOf(arg);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '*' || c == '(' || c == ')' || c == '\\' || c == 0) {
                // Writes a backslash and two hex digits: setting bit 8 and dropping the leading
                // "1" turns '(' (0x28, then 0x128) into "\28". Escaping parentheses keeps evaluate
                // from ending an item at a ")" inside a value, and wildcard turns "\28" back into
                // a literal "(".
                b.append('\\').append(Integer.toHexString(0x100 | c).substring(1));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static boolean wildcard(String pattern, String value)
    {
        StringBuffer re = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A backslash with two hex digits stands for one literal character, so "a\2ab" matches
            // only "a*b", while "a*b" matches "axyzb". Every other character is quoted, case is
            // ignored, and the whole value must match.
            int hi = c == '\\' && i + 2 < pattern.length() ? Character.digit(pattern.charAt(i + 1), 16) : -1;
            int lo = hi < 0 ? -1 : Character.digit(pattern.charAt(i + 2), 16);
            if (lo >= 0) {
                re.append(java.util.regex.Pattern.quote(String.valueOf((char) (hi * 16 + lo))));
                i += 2;
            } else {
                re.append(c == '*' ? ".*" : java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE)
            .matcher(value).matches();
    }

    // ------------------------------------------------------------------ EventContext

    public void addNamingListener(Name target, int scope, NamingListener l) throws NamingException
    {
        Registration r = new Registration();
        r.source = this;
        // The target is fixed now as a full name. It need not exist (targetMustExist is false),
        // and a later rename does not move it.
        r.target = full(target);
        r.scope = scope;
        r.listener = l;
        synchronized (store) {
            // The event thread is made before the first registration is added, so changed() never
            // meets a null executor while listeners exist. It is a daemon so it does not keep the
            // JVM alive, and all contexts of the tree share it.
            if (store.events == null) {
                store.events = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    public Thread newThread(Runnable task) {
                        Thread t = new Thread(task, "directory-events");
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
            store.listeners.add(r);
        }
    }

    public void addNamingListener(String target, int scope, NamingListener l) throws NamingException
    {
        addNamingListener(new CompositeName(target), scope, l);
    }

    public void removeNamingListener(NamingListener l) throws NamingException
    {
        synchronized (store) {
            // Removes every registration of this listener across the tree, whichever context added
            // it. Events already queued are still delivered.
            for (Iterator i = store.listeners.iterator(); i.hasNext();) {
                if (((Registration) i.next()).listener == l) {
                    i.remove();
                }
            }
        }
    }

    public boolean targetMustExist() throws NamingException
    {
        return false;
    }

    /** A NamingEnumeration over a prepared list. */
    static class Listing implements NamingEnumeration, Serializable
    {
        private final ArrayList items;
        private int next;

        /**
         * Holds a snapshot made under the lock, so later changes do not show in it.
         */
        Listing(ArrayList items)
        {
            this.items = items;
        }

        public boolean hasMore()
        {
            return next < items.size();
        }

        public Object next()
        {
            return items.get(next++);
        }

        public boolean hasMoreElements()
        {
            return hasMore();
        }

        public Object nextElement()
        {
            return next();
        }

        public void close()
        {
            next = items.size();
        }
    }
}
