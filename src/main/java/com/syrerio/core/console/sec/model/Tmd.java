/*
 * Provides console commands that exercise a security directory. Each public method taking a
 * locale, arguments, reader and writers is one command that prints to standard output; those that
 * check their argument count return -1 on a mismatch, and all return 0 otherwise. The constructor
 * registers itself as the shared instance and opens a root DirContext through
 * TmdInitialDirCtxFactory, and getTmd with syncGetTmd creates that instance lazily. The static
 * list and listAttributes helpers print enumerations and attribute sets for the commands. The
 * schema commands go through TmdModel rather than this root.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.security.acn.server.IAcnEngine;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.pf.fmk.Fmk;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.tmd.ITmdConstants;
import com.syrerio.tmd.Message;
import com.syrerio.tmd.TmdInitialDirCtxFactory;
import com.syrerio.tmd.TmdNameParser;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SchemaName;

import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

public class Tmd implements ICliBundle, ITmdConstants {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Systems\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or"
        + " disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)33 1.1 mac/src/com/syrerio/core/console/sec/model/Tmd.java, mm_mac, tks_1.1.0 00/12/11 15:15:21 $";

    /**
     * Every constructor call assigns this field, not only calls through getTmd, so directly
     * constructing a Tmd replaces the shared instance.
     */
    private static Tmd tmd;
    /**
     * Platform line separator, used when test writes to the command's Writer rather than to
     * standard output.
     */
    public static final String NL = System.getProperties().getProperty("line.separator");
    private DirContext root;
    /**
     * Shared parser that turns string names into Name objects before lookups, including the empty
     * name used to list the root itself.
     */
    public static final NameParser Parser = new TmdNameParser();
    
    public Tmd() throws NamingException {
        // Registers this object as the shared instance before the root context is opened.
        tmd = this;
        Hashtable env = new Hashtable();
        // Names the directory factory class in the environment, which TmdInitialDirCtxFactory
        // receives when building the root context.
        env.put("com.syrerio.tmd.DirFactory", "com.syrerio.tmd.SecurityDirFactory");
        root = (DirContext) new TmdInitialDirCtxFactory().getInitialContext(env);
    }

    /**
     * Creates sc under parent as an "OU" entry whose ou and description both equal sc, printing
     * the attributes before creation and after it. It then looks sc up again through parent and
     * returns that context instead of the one createSubcontext gave back. For example,
     * createChild(root, "child1") returns the context parent resolves "child1" to.
     */
    protected DirContext createChild(DirContext parent, String sc) throws NamingException {
        Attributes attrs = new BasicAttributes();
        attrs.put("ou", sc);
        attrs.put("objectClass", "OU");
        attrs.put ("description", sc);
        listAttributes(new StringBuffer("About to createSubcontext parent=")
                       .append(parent.getNameInNamespace())
                       .append(", sc=")
                       .append(sc).toString(), attrs);

        DirContext childDir = parent.createSubcontext(sc, attrs);
        System.out.println(new StringBuffer("create subContext ").append(sc)
                           .append("=").append(childDir).toString());
        System.out.println(new StringBuffer("getting ").append(sc).append(" attributes").toString());
        listAttributes(parent, sc);
        System.out.println(new StringBuffer("looking up ").append(sc).toString());
        childDir = (DirContext) parent.lookup(sc);
        System.out.println(new StringBuffer(String.valueOf(sc))
                           .append("=").append(childDir).append(", NameInNamespace=").append(childDir.getNameInNamespace()).toString());
        return(childDir);
    }

    /**
     * Authentication is enabled only around signOn. If signOn throws, disableAuthentication still
     * runs and the engine does not stay enabled.
     */
    public int fmkLogin(Locale loc, String[] args, Reader r, Writer w, Writer err) throws Exception {
        // Expects exactly a username and a password. Any other count prints usage and returns -1
        // before the authentication engine is touched.
        if(args.length != 2) {
            System.out.println("args are username password");
            return(-1);
        }

        ISecurityContext c = SecurityContextUtils.getCurrentSecurityContext();
        System.out.println(new StringBuffer("Security context principal = ").append(c.getPrincipalName()).toString());

        System.out.println("enabling acn");
        IAcnEngine acn = (IAcnEngine) getACNService();
        acn.enableAuthentication();

        try {
            System.out.println("creating an Fmk");
            Fmk fmk = new Fmk();
            // Echoes the username but masks the password as asterisks in the log line.
            System.out.println(new StringBuffer("signon (").append(args[0]).append(", ").append("****").append(")").toString());
            IFmkContext fc = fmk.signOn(args[0], args[1]);
            System.out.println(new StringBuffer("fmkcontext=").append(fc).toString());
        } finally {
            System.out.println("disableing acn");
            acn.disableAuthentication();
        }

        return(0);
    }
    
    /**
     * Finds the AccessManager component in the Directory and asks it for the
     * AuthenticationService. The cast throws ClassCastException if that service is not an
     * IAcnEngine.
     */
    private IAcnEngine getACNService() throws Exception {
        IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
        IAcnEngine acn = (IAcnEngine) am.getService("AuthenticationService", null);
        return(acn);
    }

    public DirContext getRoot() {
        return(root);
    }

    /**
     * Unsynchronized fast path: only when no instance exists yet does the call take the class lock
     * in syncGetTmd.
     */
    public static Tmd  getTmd() throws NamingException {
        if (tmd == null) {
            return(syncGetTmd());
        }
        return(tmd);
    }
    
    /**
     * Prints a heading naming path, then hands the enumeration to the one-argument list.
     */
    public static void  list(String path, NamingEnumeration e) throws NamingException {
        System.out.println(new StringBuffer("Listing ").append(path).toString());
        list(e);
    }
        
    /**
     * Prints the runtime class and string form of each element until hasMore is false, so the
     * enumeration is used up afterwards.
     */
    public static void  list(NamingEnumeration e) throws NamingException {
        while(e.hasMore()) {
            Object obj = e.next();
            System.out.println(new StringBuffer("Class =").append(obj.getClass()).append(", obj=").append(obj).toString());
        }
    }

    /**
     * Prints each attribute ID followed by its values and a blank line, then one more blank line
     * after all attributes. A multi-valued attribute prints its first value on the ID's line and
     * the rest on the next line with ", " before each. For example, values a, b and c print "id =
     * a" and then ", b, c". An attribute with no values prints only "id = ".
     */
    public static void  listAttributes(String n, Attributes attrs) throws NamingException {
        NamingEnumeration attrEnum = attrs.getIDs();
        NamingEnumeration valueEnum = null;
        Attribute currentAttr = null;
        String attrID = null;
        
        System.out.println(new StringBuffer(String.valueOf(n)).append(" Attributes:").toString());
        while(attrEnum.hasMore()) {
            attrID = (String) attrEnum.next();
            System.out.print(new StringBuffer(String.valueOf(attrID)).append(" = ").toString());
            currentAttr = attrs.get(attrID);
            if(currentAttr.size() > 1) {
                valueEnum = currentAttr.getAll();
                System.out.println(valueEnum.next());
                while(valueEnum.hasMore()) {
                    System.out.print(new StringBuffer(", ").append(valueEnum.next()).toString());
                }
            }
            else if(currentAttr.size() > 0) {
                System.out.println(currentAttr.get());
            }

            System.out.println("");
        }
        System.out.println("");
    }


    /**
     * Parses n into a Name and reads that entry's attributes relative to context, printing them
     * under the original string n.
     */
    public static void  listAttributes(DirContext context, String n) throws NamingException {
        Name name = Parser.parse(n);
        Attributes attrs = context.getAttributes(name);
        listAttributes(n, attrs);
    }

    /**
     * A null name drops the leading label. The three fields are appended with no separator, so the
     * output reads msgnum=<n>msgcat=... as one run.
     */
    public static void printMessage(String name, Message msg) {
        if(name != null) {
            System.out.println(new StringBuffer(String.valueOf(name)).append(": msgnum=").append(msg.getMsgNumber())
                               .append("msgcat=").append(msg.getMsgCatalog()).append("msgdefformat=").append(msg.getDefaultFormat()).toString());
        }
        else {
            System.out.println(new StringBuffer("msgnum=").append(msg.getMsgNumber())
                               .append("msgcat=").append(msg.getMsgCatalog()).append("msgdefformat=").append(msg.getDefaultFormat()).toString());
        }
    }

    /**
     * Casts the object class to SchemaInstance to reach its schema name; a handle whose object
     * class is some other type throws ClassCastException.
     */
    private void printOCH(ObjClassHandle och) throws NamingException {
        // print the handle, its schema name and its base properties
        System.out.println(new StringBuffer("Name=").append(och.getName())
                           .append(", ObjClass=")
                           .append(och.getObjClass()).toString());
        printSchemaName(((SchemaInstance)och.getObjClass()).getSchemaName());
        TmdPropertyDescriptor [] descriptors = och.getBasePropertyDescriptors();
        for(int i=0; i<descriptors.length; i++) {
            System.out.println(descriptors[i].getName());
        }
    }
                    
    public static void printSchemaName(SchemaName sn) {
        printMessage("nameMessage", sn.getNameMessage());
        printMessage("descriptionMessage", sn.getDescriptionMessage());
    }

    /**
     * Takes a path and an LDAP filter string and searches every level below that path relative to
     * root, printing each result.
     */
    public int search(Locale loc, String[] args, Reader r, Writer w, Writer err) throws Exception {
        DirContext root = getRoot();
        if(args.length != 2) {
            System.out.println("2 args required [path] [filter]");
            return(-1);
        }
        
        // subtree search
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        NamingEnumeration e = root.search(args[0], args[1], controls);
        list("Search root", e);
        return(0);
    }

    /**
     * Checks again under the class lock. The new instance assigns tmd in its own constructor, so a
     * caller that was waiting for the lock finds it set and gets the same object.
     */
    private static synchronized Tmd syncGetTmd() throws NamingException {
        if (tmd == null) {
            return(new Tmd());
        }
        return(tmd);
    }
    
    /**
     * Runs several independent probes, each in its own try, so a failure prints a stack trace and
     * the next probe still runs. It writes the root to w first and flushes w only at the end.
     */
    public int test(Locale loc, String[] args, Reader r, Writer w, Writer err) throws Exception {
        DirContext root = getRoot();
        w.write(new StringBuffer("root = ")
                .append(root)
                .append(NL)
                .toString());
        try {
            System.out.println("Listing root");
            NamingEnumeration e = root.list("root");
            list("list root", e);
        } catch (NamingException ex) {
            ex.printStackTrace();
        }

        try {
            // Builds the nested chain child1/child2/child3/child4. Because all four calls share
            // one try, a failure at any level skips the deeper ones.
            DirContext child1 = createChild(
                root, "child1");
            DirContext child2 = createChild(
                child1, "child2");
            DirContext child3 = createChild(
                child2, "child3");
            createChild(child3, "child4");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
            
        try {
            System.out.println("Listing root by empty name");
            // Parsing the empty string gives a name that refers to root itself, so this lists
            // root's direct children.
            Name n = Parser.parse("");
            System.out.println(new StringBuffer("Name=").append(n).toString());
            NamingEnumeration e = root.list(n);
            list("list root", e);
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
            
        try {
            System.out.println("searching root");
            Attributes attrs = new BasicAttributes();
            attrs.put("cn", "ou2");
            String [] retAttrs = { "cn", "objectClass" };
            // Attribute-match search for entries under "root" whose cn is "ou2".
            NamingEnumeration e = root.search("root", attrs);
            list("Search root", e);
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
            
        try {
            System.out.println("searching rfc root");
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Subtree search under "root" for entries whose objectClass is Role.
            NamingEnumeration e = root.search("root", "(&(objectClass=Role)(objectClass=Role))", controls);
            list("Search root", e);
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
            
        w.flush();
        return(0);
    }

    /**
     * Lists the named schema entry, then the bindings under "Class Definition", then prints the
     * Person object class handle. Only the Person step is caught; failures in the earlier listings
     * propagate to the caller.
     */
    public int testSchema(Locale loc, String[] args, Reader r, Writer w, Writer err) throws Exception {
        // A wrong argument count prints usage and ends the command.
        if(args.length != 1) {
            System.out.println("args: schemaNAme");
            return(-1);
        }
        TmdModel model = TmdModel.getTmdModel();
        DirContext root = model.getRootDir();
        DirContext schema = root.getSchema("");
        NamingEnumeration e = schema.list(args[0]);
        list(args[0], e);
        
        // now try listing bindings
        e = schema.listBindings("Class Definition");
        list("bindings", e);


        try {
            System.out.println("Getting Person obj class");
            ObjClassHandle och = model.getObjClassHandle("Person");
            System.out.println(new StringBuffer("och = ").append(och).toString());
            printOCH(och);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return(0);
    }

    /**
     * Prints a handle for every object class the model knows, fetching each by its schema name. A
     * failure inside this loop is not caught, so it ends the command before the Person step.
     */
    public int testSchema2(Locale loc, String[] args, Reader r, Writer w, Writer err) throws Exception {
        TmdModel model = TmdModel.getTmdModel();
        Iterator i = model.getObjClasses();
        while(i.hasNext()) {
            ObjClass oc = (ObjClass) i.next();
            ObjClassHandle och = model.getObjClassHandle(((SchemaInstance)oc).getSchemaName().getName());
            printOCH(och);
        }

        try {
            System.out.println("Getting Person obj class");
            ObjClassHandle och = model.getObjClassHandle("Person");
            System.out.println(new StringBuffer("och = ").append(och).toString());
            printOCH(och);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return(0);
    }

    /**
     * Prints the principal name of the current security context.
     */
    public int who(Locale loc, String[] args, Reader r, Writer w, Writer err) throws Exception {
        ISecurityContext c = SecurityContextUtils.getCurrentSecurityContext();
        System.out.println(new StringBuffer("Security context principal = ").append(c.getPrincipalName()).toString());
        return(0);
    }
}
