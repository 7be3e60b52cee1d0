/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import com.syrerio.tmd.server.Directory;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeIdentifierException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.spi.DirectoryManager;

/**
 * The JNDI view of the directory: the context of one entry (the root: ""), whose names are paths
 * below it ("a/b"). Every entry is a context. Lookups and bindings pass the entry's context and
 * attributes through the environment's object factories (Context.OBJECT_FACTORIES). Search results
 * carry the entry's full path from the root (getNameInNamespace form) and its object class; a
 * search by matching attributes covers the entries right below the named one. Objects are not kept:
 * a bound Instance gives the entry its objectClass. The schema (getSchema) is the directory's
 * schema entries. Directory errors come as the matching NamingException, the directory's exception
 * as root cause.
 */
public class TmdDirContext implements DirContext {
    private static final NameParser parser = new TmdNameParser();
    private final Directory dir;
    private final Hashtable env;
    private final Name base;

    TmdDirContext(Directory dir, Hashtable env, Name base) {
        this.dir = dir;
        this.env = env;
        this.base = base;
    }

    public Object lookup(Name name) throws NamingException {
        if (name.isEmpty())
            return new TmdDirContext(dir, env, base);
        try {
            return object(name, this, dir.getAttributes(base, env, name));
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public Object lookup(String name) throws NamingException {
        return lookup(parser.parse(name));
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public void bind(Name name, Object obj) throws NamingException {
        bind(name, obj, null);
    }

    public void bind(String name, Object obj) throws NamingException {
        bind(parser.parse(name), obj, null);
    }

    public void bind(Name name, Object obj, Attributes attrs) throws NamingException {
        Attributes a = attrs == null ? new BasicAttributes(true) : (Attributes) attrs.clone();
        if (obj != null && !(obj instanceof Instance))
            throw new OperationNotSupportedException("the directory keeps attributes only, not " + obj.getClass().getName());
        if (obj != null && a.get("objectClass") == null)
            a.put("objectClass", ((Instance) obj).getObjClassName());
        try {
            dir.add(base, env, name, new ObjAttrsPair(obj, a));
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public void bind(String name, Object obj, Attributes attrs) throws NamingException {
        bind(parser.parse(name), obj, attrs);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        rebind(name, obj, null);
    }

    public void rebind(String name, Object obj) throws NamingException {
        rebind(parser.parse(name), obj, null);
    }

    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
        try {
            unbind(name);
        } catch (NameNotFoundException e) {
            // nothing bound yet
        }
        bind(name, obj, attrs);
    }

    public void rebind(String name, Object obj, Attributes attrs) throws NamingException {
        rebind(parser.parse(name), obj, attrs);
    }

    public void unbind(Name name) throws NamingException {
        try {
            dir.remove(base, env, name);
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public void unbind(String name) throws NamingException {
        unbind(parser.parse(name));
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        try {
            dir.rename(base, env, oldName, newName);
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public void rename(String oldName, String newName) throws NamingException {
        rename(parser.parse(oldName), parser.parse(newName));
    }

    /** The entries right below the named one: their names and object classes. */
    public NamingEnumeration list(Name name) throws NamingException {
        try {
            return new Results(dir.list(base, env, name));
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public NamingEnumeration list(String name) throws NamingException {
        return list(parser.parse(name));
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        List l = new ArrayList();
        for (NamingEnumeration e = list(name); e.hasMore();) {
            NameClassPair p = (NameClassPair) e.next();
            Name n = ((Name) name.clone()).add(p.getName());
            try {
                l.add(new Binding(p.getName(), p.getClassName(), object(n, this, dir.getAttributes(base, env, n))));
            } catch (TmdException ex) {
                throw naming(ex);
            }
        }
        return new Results(l.iterator());
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        return listBindings(parser.parse(name));
    }

    public void destroySubcontext(Name name) throws NamingException {
        unbind(name);
    }

    public void destroySubcontext(String name) throws NamingException {
        destroySubcontext(parser.parse(name));
    }

    /** A new organizational unit (objectClass OU, ou the last component of the name). */
    public Context createSubcontext(Name name) throws NamingException {
        Attributes a = new BasicAttributes("objectClass", "OU", true);
        a.put("ou", name.get(name.size() - 1));
        return createSubcontext(name, a);
    }

    public Context createSubcontext(String name) throws NamingException {
        return createSubcontext(parser.parse(name));
    }

    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
        try {
            dir.createSubcontext(base, env, name, attrs == null ? new BasicAttributes(true) : attrs);
        } catch (TmdException e) {
            throw naming(e);
        }
        return new TmdDirContext(dir, env, full(name));
    }

    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
        return createSubcontext(parser.parse(name), attrs);
    }

    public NameParser getNameParser(Name name) throws NamingException {
        return parser;
    }

    public NameParser getNameParser(String name) throws NamingException {
        return parser;
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        return ((Name) prefix.clone()).addAll(name);
    }

    public String composeName(String name, String prefix) throws NamingException {
        return composeName(parser.parse(name), parser.parse(prefix)).toString();
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        return env.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        return env.remove(propName);
    }

    public Hashtable getEnvironment() throws NamingException {
        return (Hashtable) env.clone();
    }

    public void close() throws NamingException {
    }

    public String getNameInNamespace() throws NamingException {
        return base.toString();
    }

    public Attributes getAttributes(Name name) throws NamingException {
        return getAttributes(name, null);
    }

    public Attributes getAttributes(String name) throws NamingException {
        return getAttributes(parser.parse(name), null);
    }

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
        try {
            return dir.getAttributes(base, env, name, attrIds);
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
        return getAttributes(parser.parse(name), attrIds);
    }

    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException {
        try {
            dir.modifyAttributes(base, env, name, modOp, attrs);
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException {
        modifyAttributes(parser.parse(name), modOp, attrs);
    }

    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
        try {
            dir.modifyAttributes(base, env, name, mods);
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
        modifyAttributes(parser.parse(name), mods);
    }

    /** The directory's schema, whatever entry is named. */
    public DirContext getSchema(Name name) throws NamingException {
        try {
            return new TmdDirContext(dir, env, dir.getSchema(env));
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public DirContext getSchema(String name) throws NamingException {
        return getSchema(parser.parse(name));
    }

    public DirContext getSchemaClassDefinition(Name name) throws NamingException {
        throw new OperationNotSupportedException("getSchemaClassDefinition");
    }

    public DirContext getSchemaClassDefinition(String name) throws NamingException {
        throw new OperationNotSupportedException("getSchemaClassDefinition");
    }

    /** The entries right below the named one whose attributes hold all the given values. */
    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
        List conditions = new ArrayList();
        for (NamingEnumeration e = matchingAttributes.getAll(); e.hasMore();) {
            Attribute a = (Attribute) e.next();
            for (int i = 0; i < Math.max(1, a.size()); i++)
                conditions.add(new Condition(a.getID(), 0, a.size() == 0 ? "*" : a.get(i)));
        }
        Filter f = new Filter("TOP");
        f.addCluster(new Cluster[] { new Cluster((Condition[]) conditions.toArray(new Condition[conditions.size()])) });
        SearchControls ctls = new SearchControls();
        ctls.setReturningAttributes(attributesToReturn);
        try {
            return results(dir.search(base, env, name, f, new SearchControls()), ctls);
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
        return search(parser.parse(name), matchingAttributes, attributesToReturn);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
        return search(name, matchingAttributes, null);
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
        return search(parser.parse(name), matchingAttributes, null);
    }

    /** The entries that pass the RFC 2254 filter, at, right below or anywhere below the named one. */
    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
        SearchControls all = new SearchControls();
        // Only the scope is taken from cons; its count limit, time limit and link dereferencing
        // flag are dropped, so every match comes back. This differs from the JNDI contract, under
        // which a nonzero count limit stops the enumeration with a SizeLimitExceededException.
        all.setSearchScope(cons == null ? SearchControls.ONELEVEL_SCOPE : cons.getSearchScope());
        try {
            return results(dir.search(base, env, name, filter, all), cons);
        } catch (TmdException e) {
            throw naming(e);
        }
    }

    public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException {
        return search(parser.parse(name), filter, cons);
    }

    /** The filter with {i} replaced by the i-th argument. */
    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
        for (int i = 0; filterArgs != null && i < filterArgs.length; i++)
            filterExpr = filterExpr.replace("{" + i + "}", String.valueOf(filterArgs[i]));
        return search(name, filterExpr, cons);
    }

    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
        return search(parser.parse(name), filterExpr, filterArgs, cons);
    }

    public String toString() {
        return "TmdDirContext[/" + base + "]";
    }

    /** Directory errors as the NamingException that JNDI callers expect. */
    static NamingException naming(TmdException e) {
        NamingException n;
        if (e instanceof TmdNameNotFoundException || e instanceof InvalidInstanceException)
            n = new NameNotFoundException(e.getMessage());
        else if (e instanceof InstanceExistsException)
            n = new NameAlreadyBoundException(e.getMessage());
        else if (e instanceof TmdNotAuthorizedException)
            n = new NoPermissionException(e.getMessage());
        else if (e instanceof TmdInvalidAttributeIdentifierException)
            n = new InvalidAttributeIdentifierException(e.getMessage());
        else if (e instanceof TmdInvalidAttributeValueException)
            n = new InvalidAttributeValueException(e.getMessage());
        else if (e instanceof TmdAttributeValueInUseException)
            n = new AttributeInUseException(e.getMessage());
        else
            n = new NamingException(e.getMessage());
        n.setRootCause(e);
        return n;
    }

    private Name full(Name name) throws NamingException {
        return ((Name) base.clone()).addAll(name);
    }

    /** The context of the entry at name (below nameCtx) as the object factories make it. */
    private Object object(Name name, DirContext nameCtx, Attributes attrs) throws NamingException {
        try {
            return DirectoryManager.getObjectInstance(new TmdDirContext(dir, env, full(name)), name, nameCtx, env, attrs);
        } catch (NamingException e) {
            throw e;
        } catch (Exception e) {
            NamingException n = new NamingException("no object for " + full(name) + ": " + e);
            n.setRootCause(e);
            throw n;
        }
    }

    /** Search results: full path, object class, the attributes asked for and, if asked, the object. */
    private NamingEnumeration results(Iterator found, SearchControls cons) throws NamingException {
        String[] ids = cons == null ? null : cons.getReturningAttributes();
        TmdDirContext root = new TmdDirContext(dir, env, new NameImpl(""));
        List l = new ArrayList();
        while (found.hasNext()) {
            NameObjAttrsTriple t = (NameObjAttrsTriple) found.next();
            Attributes all = t.getAttributes(), shown = all;
            if (ids != null) {
                shown = new BasicAttributes(true);
                for (int i = 0; i < ids.length; i++)
                    if (all.get(ids[i]) != null)
                        shown.put(all.get(ids[i]));
            }
            Attribute oc = all.get("objectClass");
            Object obj = cons != null && cons.getReturningObjFlag() ? root.object(t.getName(), root, all) : null;
            l.add(new SearchResult(t.getName().toString(), oc == null ? null : String.valueOf(oc.get()), obj, shown, false));
        }
        return new Results(l.iterator());
    }

    private static class Results implements NamingEnumeration {
        private final Iterator i;

        Results(Iterator i) {
            this.i = i;
        }

        public boolean hasMore() {
            return i.hasNext();
        }

        public Object next() {
            return i.next();
        }

        public boolean hasMoreElements() {
            return i.hasNext();
        }

        public Object nextElement() {
            return i.next();
        }

        public void close() {
        }
    }
}
