/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.server;

import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.tmd.InstanceExistsException;
import com.syrerio.tmd.InvalidInstanceException;
import com.syrerio.tmd.NameImpl;
import com.syrerio.tmd.NameObjAttrsTriple;
import com.syrerio.tmd.ObjAttrsPair;
import com.syrerio.tmd.TmdAttributeValueInUseException;
import com.syrerio.tmd.TmdException;
import com.syrerio.tmd.TmdInvalidAttributeIdentifierException;
import com.syrerio.tmd.TmdInvalidAttributeValueException;
import com.syrerio.tmd.TmdNameNotFoundException;
import com.syrerio.tmd.TmdNotAuthorizedException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * A directory of entries named by paths ("system/services/orb"), each with attributes and a
 * directory id (DOID) given when it is made; "root" names the top ("root/a/b" is "a/b", and the
 * names the directory gives are "root/a/b"). Kept in one file, reread when another process
 * changed it. Every operation is checked against the caller's security context: reads need
 * "read" on the entry, changes "write", new entries "create" and removals "delete"; the
 * administrator passes every check and only he sees "password" attributes.
 * <p>
 * A search filter finds a reference (a value that is the path of an entry) also by that entry's
 * directory id.
 * <p>
 * Access: a CAPABILITY entry grants the "right" values of its ACCESSCONDITION children, on its
 * staticTarget entries and on everything at and below its filterTarget paths ("/": all), to the
 * ROLE it stands under and to the ROLEs that name it in staticCapability; a caller holds the
 * rights of the roles its context carries.
 */
public class Directory {
    public static final String SCHEMA = "schema";
    private final File file;
    private final String administrator;
    private TreeMap entries = new TreeMap();
    private long nextId = 1;
    private long stamp = -1;

    public Directory(File file, String administrator) {
        this.file = file;
        this.administrator = administrator;
    }

    public synchronized void add(Name context, Hashtable env, Name name, ObjAttrsPair pair) throws TmdException, NamingException {
        create(path(context, name), pair.getAttributes());
    }

    public synchronized void createSubcontext(Name context, Hashtable env, Name subContext, Attributes attrs) throws TmdException {
        try {
            create(path(context, subContext), attrs);
        } catch (NamingException e) {
            throw new TmdException("attributes of " + path(context, subContext) + " not readable: " + e);
        }
    }

    public synchronized void destroySubcontext(Name context, Hashtable env, Name subContext) throws TmdException, NamingException {
        remove(context, env, subContext);
    }

    public synchronized void remove(Name context, Hashtable env, Name name) throws TmdException, NamingException {
        String p = existing(context, name, "delete");
        if (p.length() == 0 || !children(p).isEmpty())
            throw new ContextNotEmptyException(p.length() == 0 ? "the root cannot be removed" : p + " has entries below it");
        entries.remove(p);
        save();
    }

    public synchronized Attributes getAttributes(Name context, Hashtable env, Name name) throws TmdException, NamingException {
        return getAttributes(context, env, name, null);
    }

    public synchronized Attributes getAttributes(Name context, Hashtable env, Name name, String[] ids) throws TmdException, NamingException {
        return shown(existing(context, name, "read"), ids);
    }

    public synchronized InstanceAccessData getInstanceAccessData(Name name, Hashtable env) throws TmdException, NamingException {
        return access(existing(name, new NameImpl(""), "read"));
    }

    public synchronized InstanceAccessData getInstanceAccessData(DOID doid, Hashtable env) throws TmdException, NamingException {
        return getInstanceAccessData(getName(doid, env), env);
    }

    public synchronized Name getName(DOID doid, Hashtable env) throws TmdException, NamingException {
        refresh();
        for (Iterator i = entries.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (doid.toString().equals(value((Attributes) e.getValue(), "DOID"))) {
                check((String) e.getKey(), "read");
                return new NameImpl(named((String) e.getKey()));
            }
        }
        throw new TmdNameNotFoundException("no entry has the directory id " + doid);
    }

    /** The entries right below the named one, as NameClassPair(name, object class). */
    public synchronized Iterator list(Name context, Hashtable env, Name name) throws TmdException, NamingException {
        String p = existing(context, name, "read");
        List result = new ArrayList();
        for (Iterator i = children(p).iterator(); i.hasNext();) {
            String c = (String) i.next();
            result.add(new NameClassPair(c.substring(c.lastIndexOf('/') + 1), value((Attributes) entries.get(c), "objectClass")));
        }
        return result.iterator();
    }

    public synchronized void modifyAttributes(Name context, Hashtable env, Name name, int op, Attributes attrs) throws TmdException, NamingException {
        List items = new ArrayList();
        for (NamingEnumeration e = attrs.getAll(); e.hasMore();)
            items.add(new ModificationItem(op, (Attribute) e.next()));
        modifyAttributes(context, env, name, (ModificationItem[]) items.toArray(new ModificationItem[items.size()]));
    }

    public synchronized void modifyAttributes(Name context, Hashtable env, Name name, ModificationItem[] items) throws TmdException, NamingException {
        String p = existing(context, name, "write");
        if (p.length() == 0)
            throw new TmdInvalidAttributeIdentifierException("the root has no attributes");
        Attributes a = (Attributes) ((Attributes) entries.get(p)).clone();
        for (int i = 0; i < items.length; i++) {
            Attribute m = items[i].getAttribute();
            Attribute old = a.get(m.getID());
            if (m.getID().equalsIgnoreCase("DOID"))
                throw new TmdInvalidAttributeIdentifierException("the directory id of " + p + " cannot be changed");
            if (items[i].getModificationOp() == DirContext.ADD_ATTRIBUTE) {
                Attribute n = old == null ? new BasicAttribute(m.getID()) : (Attribute) old.clone();
                for (NamingEnumeration e = m.getAll(); e.hasMore();)
                    if (!n.add(e.next()))
                        throw new TmdAttributeValueInUseException(m.getID() + " of " + p + " has the value already");
                a.put(n);
            } else if (items[i].getModificationOp() == DirContext.REPLACE_ATTRIBUTE) {
                if (m.size() == 0)
                    a.remove(m.getID());
                else
                    a.put((Attribute) m.clone());
            } else if (items[i].getModificationOp() == DirContext.REMOVE_ATTRIBUTE) {
                if (old == null)
                    throw new TmdInvalidAttributeIdentifierException(p + " has no attribute " + m.getID());
                if (m.size() == 0) {
                    a.remove(m.getID());
                    continue;
                }
                Attribute n = (Attribute) old.clone();
                for (NamingEnumeration e = m.getAll(); e.hasMore();)
                    if (!n.remove(e.next()))
                        throw new TmdInvalidAttributeValueException(m.getID() + " of " + p + " has no such value");
                if (n.size() == 0)
                    a.remove(m.getID());
                else
                    a.put(n);
            } else
                throw new TmdInvalidAttributeValueException("modification " + items[i].getModificationOp() + " is not known");
        }
        entries.put(p, a);
        save();
    }

    /** Renames an entry with everything below it. */
    public synchronized void rename(Name context, Hashtable env, Name oldName, Name newName) throws TmdException, NamingException {
        String from = existing(context, oldName, "write"), to = path(context, newName);
        if (from.length() == 0 || exists(to))
            throw new InstanceExistsException(to + " exists already");
        if (!exists(parent(to)))
            throw new InvalidInstanceException("the context " + parent(to) + " does not exist");
        check(to, "create");
        List moved = new ArrayList(entries.tailMap(from).keySet());
        for (Iterator i = moved.iterator(); i.hasNext();) {
            String k = (String) i.next();
            if (k.equals(from) || k.startsWith(from + "/"))
                entries.put(to + k.substring(from.length()), entries.remove(k));
        }
        save();
    }

    /**
     * The entries at, right below or anywhere below (search scope) the named one that pass the
     * RFC 2254 filter and that the caller may read, as NameObjAttrsTriple(full name, null, attributes).
     */
    public synchronized Iterator search(Name context, Hashtable env, Name name, String filter, SearchControls ctls) throws TmdException, NamingException {
        return search(context, env, name, new Str2Filter(filter).getTmdFilter("TOP"), ctls);
    }

    public synchronized Iterator search(Name context, Hashtable env, Name name, com.syrerio.tmd.Filter f, SearchControls ctls) throws TmdException, NamingException {
        String base = existing(context, name, "read");
        int scope = ctls == null ? SearchControls.ONELEVEL_SCOPE : ctls.getSearchScope();
        List result = new ArrayList();
        for (Iterator i = entries.keySet().iterator(); i.hasNext();) {
            String k = (String) i.next();
            boolean below = base.length() == 0 || k.startsWith(base + "/");
            if (!(k.equals(base) ? scope != SearchControls.ONELEVEL_SCOPE
                  : below && (scope == SearchControls.SUBTREE_SCOPE || scope == SearchControls.ONELEVEL_SCOPE && parent(k).equals(base))))
                continue;
            if (!f.matches(withReferences((Attributes) entries.get(k))) || !allowed(k, "read"))
                continue;
            result.add(new NameObjAttrsTriple(new NameImpl(named(k)), null, shown(k, ctls == null ? null : ctls.getReturningAttributes())));
        }
        return result.iterator();
    }

    /**
     * The path of the schema: OBJCLASSDEFINITION, ATTRDEFINITION, SYNTAXDEFINITION and
     * RIGHTDEFINITION entries in "Class Definition", "Attribute Definition", "Syntax Definition"
     * and "Right Definition" below it. At the first need the directory installs its schema there
     * (schema.ldif beside this class: "dn: <path>" and "<attribute>: <value>" lines, an entry ends
     * with an empty line); after that the schema's entries are entries like any other.
     */
    public synchronized Name getSchema(Hashtable env) throws TmdException, NamingException {
        refresh();
        if (!exists(SCHEMA)) {
            InputStream schema = Directory.class.getResourceAsStream("schema.ldif");
            if (schema == null)
                throw new TmdException("the schema of the directory (schema.ldif) is missing");
            Attributes a = new BasicAttributes("objectClass", "OU", true);
            a.put("ou", SCHEMA);
            put(SCHEMA, a);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(schema, "UTF-8"))) {
                String dn = null;
                for (String line = in.readLine(); ; line = in.readLine()) {
                    if (line == null || line.trim().length() == 0) {
                        if (dn != null)
                            put(SCHEMA + "/" + normalize(dn), a);
                        dn = null;
                        if (line == null)
                            break;
                    } else if (line.startsWith("dn:")) {
                        dn = line.substring(3);
                        a = new BasicAttributes(true);
                    } else if (!line.startsWith("#")) {
                        String id = line.substring(0, line.indexOf(':')).trim(), v = line.substring(line.indexOf(':') + 1).trim();
                        if (a.get(id) == null)
                            a.put(id, v);
                        else
                            a.get(id).add(v);
                    }
                }
            } catch (IOException e) {
                throw new TmdException("the schema of the directory cannot be read: " + e);
            }
            save();
        }
        return new NameImpl(SCHEMA);
    }

    private void create(String p, Attributes given) throws TmdException, NamingException {
        refresh();
        if (p.length() == 0 || exists(p))
            throw new InstanceExistsException(p + " exists already");
        if (!exists(parent(p)))
            throw new InvalidInstanceException("the context " + parent(p) + " of " + p + " does not exist");
        check(p, "create");
        Attributes a = new BasicAttributes(true);
        for (NamingEnumeration e = given.getAll(); e.hasMore();) {
            Attribute at = (Attribute) e.next();
            if (at.size() > 0) // as in any directory, an attribute holds one value at least
                a.put((Attribute) at.clone());
        }
        put(p, a);
        save();
    }

    private void put(String p, Attributes a) {
        a.put("DOID", String.valueOf(nextId++));
        entries.put(p, a);
    }

    /**
     * The attributes with, beside each value that names an entry (a reference such as principal
     * or staticMember), that entry's directory id: a filter finds a reference by path or by DOID.
     */
    private Attributes withReferences(Attributes a) throws NamingException {
        Attributes r = copy(a);
        for (NamingEnumeration e = a.getAll(); e.hasMore();) {
            Attribute at = (Attribute) e.next();
            for (int i = 0; i < at.size(); i++) {
                String p = at.get(i) instanceof String ? normalize((String) at.get(i)) : "";
                if (p.length() > 0 && entries.containsKey(p))
                    r.get(at.getID()).add(value((Attributes) entries.get(p), "DOID"));
            }
        }
        return r;
    }

    /** A copy of the attributes that shares no attribute with them (clone() shares them). */
    private static Attributes copy(Attributes a) {
        Attributes c = new BasicAttributes(true);
        for (NamingEnumeration e = a.getAll(); e.hasMoreElements();)
            c.put((Attribute) ((Attribute) e.nextElement()).clone());
        return c;
    }

    /** The path of an entry that exists and that the caller holds the right on. */
    private String existing(Name context, Name name, String right) throws TmdException, NamingException {
        refresh();
        String p = path(context, name);
        if (!exists(p))
            throw new TmdNameNotFoundException(p + " does not exist");
        check(p, right);
        return p;
    }

    private Attributes shown(String p, String[] ids) throws TmdNotAuthorizedException {
        Attributes all = p.length() == 0 ? new BasicAttributes(true) : copy((Attributes) entries.get(p));
        if (!isAdministrator(caller()))
            all.remove("password");
        if (ids == null)
            return all;
        Attributes a = new BasicAttributes(true);
        for (int i = 0; i < ids.length; i++)
            if (all.get(ids[i]) != null)
                a.put(all.get(ids[i]));
        return a;
    }

    private void check(String p, String right) throws TmdNotAuthorizedException {
        if (!allowed(p, right))
            throw new TmdNotAuthorizedException("the right " + right + " on " + (p.length() == 0 ? "/" : p) + " is needed");
    }

    private boolean allowed(String p, String right) {
        ISecurityContext sc = caller();
        if (sc == null)
            return false;
        if (isAdministrator(sc))
            return true;
        String roles = sc.getSignableProperty("staticRoleInName");
        return access(p).isAuthorized(sc.getPrincipalName(), roles == null ? new String[0] : roles.split(","), right) == 1;
    }

    private ISecurityContext caller() {
        return SecurityContextUtils.verified(SecurityContextUtils.getCurrentSecurityContext());
    }

    private boolean isAdministrator(ISecurityContext sc) {
        return sc != null && administrator.equals(sc.getPrincipalName());
    }

    /** What the capabilities of the directory grant on the entry at p. */
    private InstanceAccessData access(String p) {
        Map granted = new LinkedHashMap();
        for (Iterator i = entries.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            String cap = (String) e.getKey();
            Attributes a = (Attributes) e.getValue();
            if (!isA(a, "CAPABILITY") || !covers(a, p))
                continue;
            Set rights = new LinkedHashSet();
            for (Iterator c = children(cap).iterator(); c.hasNext();) {
                Attributes ac = (Attributes) entries.get(c.next());
                if (isA(ac, "ACCESSCONDITION"))
                    rights.addAll(values(ac, "right"));
            }
            Set roles = new LinkedHashSet();
            if (isA((Attributes) entries.get(parent(cap)), "ROLE"))
                roles.add(parent(cap));
            for (Iterator r = entries.entrySet().iterator(); r.hasNext();) {
                Map.Entry re = (Map.Entry) r.next();
                for (Iterator c = values((Attributes) re.getValue(), "staticCapability").iterator(); c.hasNext();)
                    if (normalize((String) c.next()).equals(cap) && isA((Attributes) re.getValue(), "ROLE"))
                        roles.add(re.getKey());
            }
            for (Iterator r = roles.iterator(); r.hasNext();) {
                Object role = r.next();
                if (!granted.containsKey(role))
                    granted.put(role, new LinkedHashSet());
                ((Set) granted.get(role)).addAll(rights);
            }
        }
        String[] names = (String[]) granted.keySet().toArray(new String[granted.size()]);
        String[] doids = new String[names.length];
        String[][] rights = new String[names.length][];
        for (int i = 0; i < names.length; i++) {
            doids[i] = value((Attributes) entries.get(names[i]), "DOID");
            Set s = (Set) granted.get(names[i]);
            rights[i] = (String[]) s.toArray(new String[s.size()]);
            names[i] = named(names[i]);
        }
        return new InstanceAccessData(p.length() == 0 ? "0" : value((Attributes) entries.get(p), "DOID"), doids, names, rights);
    }

    private static boolean covers(Attributes cap, String p) {
        for (Iterator i = values(cap, "staticTarget").iterator(); i.hasNext();)
            if (normalize((String) i.next()).equals(p))
                return true;
        for (Iterator i = values(cap, "filterTarget").iterator(); i.hasNext();) {
            String t = normalize((String) i.next());
            if (t.length() == 0 || p.equals(t) || p.startsWith(t + "/"))
                return true;
        }
        return false;
    }

    private static boolean isA(Attributes a, String objClass) {
        List l = a == null ? new ArrayList() : values(a, "objectClass");
        for (int i = 0; i < l.size(); i++)
            if (objClass.equalsIgnoreCase((String) l.get(i)))
                return true;
        return false;
    }

    private static List values(Attributes a, String id) {
        List l = new ArrayList();
        Attribute at = a.get(id);
        for (int i = 0; at != null && i < at.size(); i++)
            try {
                l.add(String.valueOf(at.get(i)).trim());
            } catch (NamingException e) {
                // a value that cannot be read counts as absent
            }
        return l;
    }

    private static String value(Attributes a, String id) {
        List l = a == null ? new ArrayList() : values(a, id);
        return l.isEmpty() ? null : (String) l.get(0);
    }

    private List children(String p) {
        List result = new ArrayList();
        String prefix = p.length() == 0 ? "" : p + "/";
        for (Iterator i = entries.tailMap(prefix).keySet().iterator(); i.hasNext();) {
            String k = (String) i.next();
            if (!k.startsWith(prefix))
                break;
            if (k.indexOf('/', prefix.length()) < 0 && k.length() > prefix.length())
                result.add(k);
        }
        return result;
    }

    private boolean exists(String p) {
        return p.length() == 0 || entries.containsKey(p);
    }

    private static String parent(String p) {
        return p.lastIndexOf('/') < 0 ? "" : p.substring(0, p.lastIndexOf('/'));
    }

    /**
     * "a/b" of the context and name, without empty components ("" and "/" are the root). A name
     * that starts with "root" or with the context's whole path is a full path, as search results give names.
     */
    private static String path(Name context, Name name) {
        StringBuffer sb = new StringBuffer();
        boolean full = startsWith(name, context) || name != null && !name.isEmpty() && name.get(0).equals("root");
        for (int i = 0; context != null && !full && i < context.size(); i++)
            sb.append('/').append(context.get(i));
        for (int i = 0; name != null && i < name.size(); i++)
            sb.append('/').append(name.get(i));
        return normalize(sb.toString());
    }

    /** Whether the name goes on below the whole of a context that is not the root. */
    private static boolean startsWith(Name name, Name context) {
        return context != null && !context.isEmpty() && name != null && name.size() > context.size() && name.startsWith(context);
    }

    /** The path without empty components; a leading "root", the top, is dropped. */
    private static String normalize(String p) {
        StringBuffer sb = new StringBuffer();
        String[] parts = p.split("/");
        for (int i = 0; i < parts.length; i++)
            if (parts[i].trim().length() > 0)
                sb.append(sb.length() == 0 ? "" : "/").append(parts[i].trim());
        return sb.toString().equals("root") ? "" : sb.toString().startsWith("root/") ? sb.substring(5) : sb.toString();
    }

    /** The full name of the entry at p, from the top of the directory, "root". */
    private static String named(String p) {
        return p.length() == 0 ? "root" : "root/" + p;
    }

    private void refresh() throws TmdException {
        if (!file.isFile() || file.lastModified() == stamp)
            return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            entries = (TreeMap) in.readObject();
            nextId = in.readLong();
            stamp = file.lastModified();
        } catch (IOException | ClassNotFoundException e) {
            throw new TmdException("the directory " + file + " cannot be read: " + e);
        }
    }

    private void save() throws TmdException {
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(entries);
            out.writeLong(nextId);
        } catch (IOException e) {
            throw new TmdException("the directory " + file + " cannot be written: " + e);
        }
        if (!tmp.renameTo(file))
            throw new TmdException("the directory " + file + " cannot be replaced");
        stamp = file.lastModified();
    }
}
