/*
 * Implements a command-line front end to the preferences store. Each public method taking a
 * Locale, an argument array, a Reader and two Writers is one command: it parses its arguments,
 * writes localized text to out or err, and returns a status, mostly 0 when it ran and 1 when the
 * arguments gave it nothing to work on. Most commands accept an optional leading resource name,
 * which toResource recognizes because it does not start with '/', followed by node paths that
 * getNode resolves. Nodes opened for reading are collected in a per-thread set, and the finally
 * block of most commands calls flushNodes to push them out with flush2 and empty that set. Text
 * comes from two resource bundles through the writeOutput and writeError helpers.
 */
package com.syrerio.core.configuration;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.BasePreferences;
import com.syrerio.util.configuration.impl.IllegalConfigurationArgumentException;
import com.syrerio.util.configuration.impl.PreferencesCache;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Preferences API CLI.
 */

public class ConfigCli implements ICliBundle {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp.\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private final static String sClassRevision =
        "$Revision: " +
        "@(#)23 1.1.1.1 " +
        "orb/src/com/syrerio/core/configuration/ConfigCli.java, " +
        "mm_config, tks_1.1.0 01/02/16 14:49:40" +
        " $";

    /**
     * Base name of the bundle that holds normal output text; error text comes from the FNG_cf_msg
     * bundle used by writeError and toResource.
     */
    private static final String CLI_OUTPUT_BUNDLE = "com.syrerio.core.configuration.Messages";
    
    /**
     * Shared empty argument array for messages that take no placeholders; sharing it is harmless
     * because MessageFormat only reads it.
     */
    static final Object[] NO_ARGS = new Object[0];
    /**
     * Holds, per thread, the Set of nodes that getNode and children opened and that flushNodes
     * must push out when the command ends. Because it is thread-local, commands run on different
     * threads never flush each other's nodes.
     */
    static final ThreadLocal nodesToFlush = new ThreadLocal();

    /**
     * Cache names read by the prefcache stats command, in the order their sizes are printed; each
     * is passed to PreferencesCache.getCache.
     */
    static final String[] prefCaches = {
        "orbapi",
        "coalres",
        "switch",
        "file",
        "dir",
    };
        
    /**
     * Creates the thread's set on first use, so flushNodes can treat a null set as "nothing
     * opened". Adding the same node twice keeps one entry, because it is a Set.
     */
    void addNodeToFlush(Preferences p) {
        Set nodes = (Set)nodesToFlush.get();
        if (nodes == null) {
            nodes = new HashSet();
            nodesToFlush.set(nodes);
        }
        nodes.add(p);
    }

    /**
     * Lists the direct children of each node path, with an optional resource first. The outer loop
     * body runs at most once because it returns, so it only tells empty arguments (status 1) from
     * non-empty ones. With ["res"] alone the resource is consumed, no path is listed, and the
     * status is still 0.
     */
    public int children(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                // An argument starting with '/' yields null, so it is treated as the first path
                // and argIndex is not advanced past it.
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                for (;argIndex<args.length;argIndex++) {
                    Preferences p = getNode(locale,err,resource,args[argIndex],false);
                    if (p != null) {
                        Preferences[] children = p.children();
                        writeOutput(locale, out, "NODE_NAME_HEADER", p.fullName());
                        for (int j = 0; j < children.length; j++) {
                            // Children are registered for flushing as well as the parent, so
                            // flushNodes also calls flush2 on every child this command listed.
                            addNodeToFlush(children[j]);
                            writeOutput(locale, out, "NODE_NAME_ITEM", children[j].fullName());
                        }
                    }
                }
                out.flush();
                err.flush();
                return 0;
            }
            return 1;
        }
        finally {
            // Runs even when a node lookup or a write throws, so the nodes already opened are
            // flushed before the exception leaves the command.
            flushNodes(locale, err);
        }
    }

    /**
     * Passes each resource argument to OrbUtilities.cleanup, or runs it once without a resource
     * when no arguments are given. The doit flag is only set by a leading "-remove", so the
     * no-argument form always passes false.
     */
    public int cleanup(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            int argIndex = 0;
            boolean doit = false;
            if (args.length != 0) {
                // Only the first argument is checked for "-remove"; the same word later in the
                // list goes through toResource like any other name.
                if (args[argIndex].equals("-remove")) {
                    argIndex++;
                    doit = true;
                }
                // Arguments that do not resolve to a resource, including node paths, are skipped
                // without any message.
                for (;argIndex<args.length;argIndex++) {
                    Object resource = toResource(args[argIndex],true);
                    if (resource != null) {
                        OrbUtilities.cleanup(resource,Locale.getDefault(),out,doit);
                    }
                }
            }
            else {
                OrbUtilities.cleanup(Locale.getDefault(),out,doit);
            }
            out.flush();
            err.flush();
            return 0;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Clears all keys of each named node. The resource is resolved with writeOp set, so toResource
     * rejects the metadata resource and ".orbdefaults" unless the name is prefixed with '!'.
     */
    public int clear(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],true);
                if (resource != null) argIndex++;
                for (;argIndex<args.length;argIndex++) {
                    Preferences p = getNode(locale,err,resource,args[argIndex],false);
                    if (p != null) {
                        p.clear();
                        try {
                            // Flushes right after clearing so the change is stored before the next
                            // node is handled; a DirectoryNotAvailableException is reported per
                            // node and does not stop the loop.
                            p.flush();
                        }
                        catch (DirectoryNotAvailableException ex) {
                            writeError(locale,err,"UPDATE_NOT_SAVED");
                        }
                    }
                }
                err.flush();
                return 0;
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Prints the nodes that Ownership.getNodes returns for each "name@other" argument. Arguments
     * without '@' produce an error line but do not change the status, which is 0 whenever at least
     * one argument was given.
     */
    public int componentnodes(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            if (args.length == 0) return 1;
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                // indexOf takes the first '@', so "a@b@c" splits into "a" and "b@c"; a leading '@'
                // gives an empty first part.
                int at = args[argIndex].indexOf('@');
                if (at >= 0) {
                    String nodes[] = Ownership.getNodes(args[argIndex].substring(0,at),args[argIndex].substring(at+1));
                    writeOutput(locale, out, "COMPONENT_HEADER", args[argIndex]);
                    for (int j = 0; j < nodes.length; j++) {
                        writeOutput(locale, out, "NODE_NAME_ITEM", nodes[j]);
                    }
                }
                else {
                    writeError(locale,err,"NOT_A_COMPONENT",args[argIndex]);
                }
            }
            out.flush();
            err.flush();
            return 0;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Prints every key and its value for each node path, with an optional resource first; it
     * follows the same argument pattern as children.
     */
    public int contents(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                for (;argIndex<args.length;argIndex++) {
                    Preferences p = getNode(locale,err,resource,args[argIndex],false);
                    if (p != null) {
                        writeOutput(locale, out, "NODE_NAME_HEADER", p.fullName());
                        String[] keys = p.keys();
                        for (int j = 0; j < keys.length; j++) {
                            // Passing null as the default means a key listed by keys() but read
                            // back as absent is formatted as "null" by MessageFormat.
                            writeOutput(locale, out, "KEY_VALUE_ITEM", keys[j], p.get(keys[j],null));
                        }
                    }
                }
                out.flush();
                err.flush();
                return 0;
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Runs a sequence of directory-cache subcommands, matched case-insensitively, from one
     * argument list, for example "cache res /a stats". Words that match no subcommand are skipped.
     * The first error stops the loop through break: status 1 for a missing parameter, 2 for an
     * argument that is not a resource or not a path.
     */
    public int dircache(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            int rc = 0;
           
            // The data store returned here must be a DirectoryDataStore, or the cast throws before
            // any argument is read.
            DirectoryDataStore dds = (DirectoryDataStore)OrbMetadataPreferences.getDirDS();
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                // "cache" consumes two more arguments, a resource and a node path; argIndex is
                // advanced by hand so the outer loop's increment then moves past the path.
                if (args[argIndex].equalsIgnoreCase("cache")) {
                    argIndex++;
                    if (argIndex >= args.length) {
                        writeError(locale,err,"MISSING_PARAMETER","<resource>");
                        rc = 1;
                        break;
                    }
                    Object resource = toResource(args[argIndex],false);
                    if (resource == null) {
                        writeError(locale,err,"NOT_A_RESOURCE",args[argIndex]);
                        rc = 2;
                        break;
                    }

                    argIndex++;
                    if (argIndex >= args.length) {
                        writeError(locale,err,"MISSING_PARAMETER","<node>");
                        rc = 1;
                        break;
                    }

                    String path = args[argIndex];
                    // Only a leading '/' is checked here; getNode's '^' and '#' suffixes are not
                    // interpreted, so the string goes to getContextName as written.
                    if (!path.startsWith("/")) {
                        writeError(locale,err,"NODE_NAME_NOT_VALID",path);
                        rc = 2;
                        break;
                    }

                    // Maps the resource and node path to a directory name string, which is then
                    // parsed with the context's own parser before prefetch is called.
                    String contextName = dds.getContextName(resource,path);

                    dds.initialDirContext.prefetch(dds.initialDirContext.getNameParser("").parse(contextName));
                }
                else if (args[argIndex].equalsIgnoreCase("clear")) {
                    
                    // "clear" takes no parameters, so the outer loop continues with the next
                    // argument.
                    dds.initialDirContext.clearCache();
                }
                else if (args[argIndex].equalsIgnoreCase("stats")) {
                    // Prints counters and the cached and uncached subtree lists, each read from
                    // getStatus with the code shown beside its message key.
                    CachingDirContext cdc = dds.initialDirContext;
                    String[] paths;
                    writeOutput(locale,out,"DIRCACHE_SUBTREE_COUNT",cdc.getStatus(4));
                    // The two list codes are cast to String[]; any other result type ends the
                    // command with a ClassCastException. The list headers are printed only when
                    // the list is non-empty.
                    paths = (String[])cdc.getStatus(7);
                    if (paths.length > 0) {
                        writeOutput(locale,out,"DIRCACHE_CACHED_SUBTREE_HEADER");
                        for (int j = 0; j < paths.length; j++) {
                            writeOutput(locale,out,"DIRCACHE_CACHED_SUBTREE",paths[j]);
                        }
                    }
                    paths = (String[])cdc.getStatus(8);
                    if (paths.length > 0) {
                        writeOutput(locale,out,"DIRCACHE_UNCACHED_SUBTREE_HEADER");
                        for (int j = 0; j < paths.length; j++) {
                            writeOutput(locale,out,"DIRCACHE_UNCACHED_SUBTREE",paths[j]);
                        }
                    }

                    writeOutput(locale,out,"DIRCACHE_OBJECTS",
                                cdc.getStatus(5));
                    writeOutput(locale,out,"DIRCACHE_CLASS_NAMES",
                                cdc.getStatus(6));
                    writeOutput(locale,out,"DIRCACHE_ATTRS",
                                cdc.getStatus(101));
                    writeOutput(locale,out,"DIRCACHE_HITS",
                                cdc.getStatus(1));
                    writeOutput(locale,out,"DIRCACHE_MISSES",
                                cdc.getStatus(2));
                    writeOutput(locale,out,"DIRCACHE_PROCESSING_TIME",
                                cdc.getStatus(3));
                }
                else if (args[argIndex].equalsIgnoreCase("uncache")) {
                    // "uncache" reads its resource and path exactly like "cache", with the same
                    // status codes, but calls uncache on the parsed name instead of prefetch.
                    argIndex++;
                    if (argIndex >= args.length) {
                        writeError(locale,err,"MISSING_PARAMETER","<resource>");
                        rc = 1;
                        break;
                    }
                    Object resource = toResource(args[argIndex],false);
                    if (resource == null) {
                        writeError(locale,err,"NOT_A_RESOURCE",args[argIndex]);
                        rc = 2;
                        break;
                    }

                    argIndex++;
                    if (argIndex >= args.length) {
                        writeError(locale,err,"MISSING_PARAMETER","<node>");
                        rc = 1;
                        break;
                    }

                    String path = args[argIndex];
                    if (!path.startsWith("/")) {
                        writeError(locale,err,"NODE_NAME_NOT_VALID",path);
                        rc = 2;
                        break;
                    }

                    String contextName = dds.getContextName(resource,path);
                   
                    dds.initialDirContext.uncache(dds.initialDirContext.getNameParser("").parse(contextName));
                }
            }
            out.flush();
            err.flush();
            // Remains 0 when every subcommand ran, including when the argument list was empty.
            return rc;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Calls flush on each named node. Because getNode also registers these nodes, flushNodes later
     * calls flush2 on them too.
     */
    public int flush(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                for (;argIndex<args.length;argIndex++) {
                    Preferences p = getNode(locale,err,resource,args[argIndex],false);
                    if (p != null) {
                        p.flush();
                    }
                }
                out.flush();
                err.flush();
                return 0;
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Calls flush2 on every node this thread registered, so every element of the set must be a
     * BasePreferences. A DirectoryNotAvailableException prints UPDATE_NOT_SAVED and moves on to
     * the next node, and other IOExceptions are dropped, so one failing node does not stop the
     * others.
     */
    void flushNodes(Locale locale, Writer err) throws IOException {
        Set nodes = (Set)nodesToFlush.get();
        if (nodes != null) {
            for (Iterator it = nodes.iterator();it.hasNext();) {
                try {
                    ((BasePreferences)it.next()).flush2();
                }
                catch (DirectoryNotAvailableException ex) {
                    writeError(locale,err,"UPDATE_NOT_SAVED");
                }
                catch (IOException ex) {
                }
                // Each node is removed after its attempt, whether or not it failed, so the set is
                // empty when the next command starts on this thread.
                it.remove();
            }
        }
    }

    /**
     * Reads values from a single node: an optional resource, then exactly one path, then any
     * number of keys. ["res"] alone consumes the resource and leaves no path; the loop increment
     * then ends the loop and the status is 1.
     */
    public int get(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                if (argIndex < args.length) {
                    // The post-increment moves argIndex past the path, so every remaining argument
                    // is read as a key.
                    Preferences p = getNode(locale,err,resource,args[argIndex++],false);
                    if (p != null) {
                        writeOutput(locale, out, "NODE_NAME_HEADER", p.fullName());
                        // With no keys only the header line is printed, and the status is still 0.
                        while (argIndex<args.length) {
                            String key = args[argIndex++];
                            writeOutput(locale, out, "KEY_VALUE_ITEM", key, p.get(key,null));
                        }
                    }
                    out.flush();
                    err.flush();
                    return 0;
                }
            }
            // Also reached for an empty argument list.
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Turns a path string into a node. The path is scanned from its end for the first '/', '^' or
     * '#' found, and that character decides how the path is read. With create set, the node is
     * created and not registered for flushing; without it, a missing node gives
     * NODE_DOES_NOT_EXIST_ERROR and null. Errors are written to err and null is returned, so
     * callers only need a null check.
     */
    ExtendedPreferences getNode(Locale locale, Writer err, Object resource, String path, boolean create) throws IOException {
        // An empty path or one without a leading '/', such as "a/b", is rejected before scanning.
        if (path.length() == 0 || !path.startsWith("/")) {
            writeError(locale,err,"NODE_NAME_NOT_VALID",path);
            return null;
        }
        // Since the path starts with '/', the backward scan always meets a '/' at index 0 at the
        // latest, so the loop returns before it can end.
        int idx = path.length()-1;
        while (idx >= 0) {
            char ch = path.charAt(idx);
            if (ch == '/') {
                // Created nodes are left out of the flush set; callers that create, such as put,
                // flush the node themselves.
                if (create) {
                    if (resource == null) {
                        return (ExtendedPreferences)Preferences.root().node(path);
                    }
                    else {
                        return (ExtendedPreferences)ExtendedPreferences.forName(resource,path);
                    }
                }
                else {
                    // Without a resource the shared root is used, otherwise the resource's own
                    // root.
                    Preferences root = resource == null
                                       ? Preferences.root()
                                       : ExtendedPreferences.root(resource);
                    if (!root.nodeExists(path)) {
                        writeError(locale,err,"NODE_DOES_NOT_EXIST_ERROR",path);
                        return null;
                    }
                    ExtendedPreferences ep = (ExtendedPreferences)root.node(path);
                    // Registered so the command's finally block writes back anything read or
                    // changed through this node.
                    addNodeToFlush(ep);
                    return ep;
                }
            }
            else if (ch == '^') {
                // For "/a/b^2" the scan reaches '^' first; "2" parses, the node "/a/b" is resolved
                // recursively and inheritFromParents(2) is returned. For "/a/b^x" parsing fails,
                // the exception is swallowed and the scan moves on to '/', so the whole string
                // "/a/b^x" is used as the node name.
                try {
                    int inherit = Integer.parseInt(path.substring(idx+1));
                    ExtendedPreferences ep = getNode(locale,err,resource,path.substring(0,idx),create);
                    return (ep == null) ? null : ep.inheritFromParents(inherit);
                }
                catch (NumberFormatException ex) {
                }
            }
            else if (ch == '#') {
                // For "/a/b#k" this resolves "/a/b" and returns its metadata for "k"; "/a/b#"
                // passes a null key instead of an empty one.
                String key = path.substring(idx+1);
                if (key.length() == 0) key = null;
                ExtendedPreferences ep = getNode(locale,err,resource,path.substring(0,idx),create);
                return (ep == null) ? null : ep.metadata(key);
            }                
            // Characters other than the three markers are skipped, so a marker before the last '/'
            // does not count: "/a#k/b" names the plain node "/a#k/b".
            idx--;
        }
        /* NOTREACHED */
        return null;
    }

    /**
     * Same argument pattern as get, but each value comes from getCoalesced on the node rather than
     * from a plain get.
     */
    public int getcoalesced(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                if (argIndex < args.length) {
                    ExtendedPreferences ep = getNode(locale,err,resource,args[argIndex++],false);
                    if (ep != null) {
                        writeOutput(locale, out, "NODE_NAME_HEADER", ep.fullName());
                        while (argIndex<args.length) {
                            String key = args[argIndex++];
                            writeOutput(locale, out, "KEY_VALUE_ITEM", key, ep.getCoalesced(key));
                        }
                    }
                    out.flush();
                    err.flush();
                    return 0;
                }
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Prints, for each resource argument, the list that initCoalescing returns for it, with the
     * metadata resource left out. An argument that is not a resource, including any node path,
     * gives NOT_A_RESOURCE and the loop continues. As in the other commands, the outer loop only
     * separates empty arguments (status 1) from non-empty ones.
     */
    public int getcoalescing(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                ResourceHandler rh = ResourceHandler.getDefaultHandler();
                for (;argIndex<args.length;argIndex++) {
                    Object resource = toResource(args[argIndex],false);
                    if (resource != null) {
                        writeOutput(locale, out, "RESOURCE_HEADER", rh.resourceToString(resource));
                        // The cast requires the default handler to be an OrbResourceHandler; the
                        // null second argument is passed through as the code gives it.
                        List coal = ((OrbResourceHandler)rh).initCoalescing(resource,null);
                        Iterator iter = coal.iterator();
                        while (iter.hasNext()) {
                            Object item = iter.next();
                            if (showResource(item)) {
                                writeOutput(locale, out, "RESOURCE_ITEM", rh.resourceToString(item));
                            }
                        }
                    }
                    else {
                        writeError(locale,err,"NOT_A_RESOURCE",args[argIndex]);
                    }
                }
                out.flush();
                err.flush();
                return 0;
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Same argument pattern as get, but each value comes from getRaw.
     */
    public int getraw(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                if (argIndex < args.length) {
                    ExtendedPreferences ep = getNode(locale,err,resource,args[argIndex++],false);
                    if (ep != null) {
                        writeOutput(locale, out, "NODE_NAME_HEADER", ep.fullName());
                        while (argIndex<args.length) {
                            String key = args[argIndex++];
                            writeOutput(locale, out, "KEY_VALUE_ITEM", key, ep.getRaw(key));
                        }
                    }
                    out.flush();
                    err.flush();
                    return 0;
                }
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Writes the usage text from the output bundle; the arguments are ignored and nothing is
     * registered, so it needs no finally block.
     */
    public int help(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        writeOutput(locale, out, "CLI_USAGE");
        out.flush();
        return 0;
    }

    /**
     * Imports XML into one resource from each URL argument. It has no try/finally, so no
     * flushNodes call is made, and a malformed URL, an unreadable stream or an import failure ends
     * the command with that exception.
     */
    public int importxml(Locale locale, String args[], java.io.Reader in, java.io.Writer out, java.io.Writer err) throws Exception {
        ResourceHandler rh = ResourceHandler.getDefaultHandler();
        for (int argIndex = 0; argIndex < args.length; argIndex++) {
            // When the first argument is not a resource, for example "file:/x.xml", the default
            // resource is used and that argument is kept as the first URL.
            Object resource = toResource(args[argIndex],true);
            if (resource != null) {
                argIndex++;
            }
            else {
                resource = rh.getDefaultResource();
            }
            while (argIndex < args.length) {
                // Each URL is opened and its stream is handed to OrbUtilities.importXML; the
                // success line is written only after the import returns.
                OrbUtilities.importXML(null, null,
                                       new java.net.URL(args[argIndex]).openStream(),
                                       resource);
                writeOutput(locale, out, "XML_IMPORT_SUCCESSFUL", args[argIndex], rh.resourceToString(resource));
                argIndex++;
            }
            return 0;
        }
        return 1;
    }

    /**
     * Lists only the key names of each node, using the same argument pattern as contents.
     */
    public int keys(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                for (;argIndex<args.length;argIndex++) {
                    Preferences p = getNode(locale,err,resource,args[argIndex],false);
                    if (p != null) {
                        writeOutput(locale, out, "NODE_NAME_HEADER", p.fullName());
                        String[] keys = p.keys();
                        for (int j = 0; j < keys.length; j++) {
                            writeOutput(locale, out, "KEY_ITEM", keys[j]);
                        }
                    }
                }
                out.flush();
                err.flush();
                return 0;
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Alias for help.
     */
    public int list(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        return help(locale,args,in,out,err);
    }

    /**
     * Prints the string form of every known resource except the metadata resource; any argument
     * gives status 1.
     */
    public int listresources(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            if (args.length != 0) return 1;
            Object[] resources = ExtendedPreferences.listResources();
            for (int idx = 0; idx < resources.length; idx++) {
                if (showResource(resources[idx])) {
                    writeOutput(locale, out, "RESOURCE_ITEM", ResourceHandler.getDefaultHandler().resourceToString(resources[idx]));
                }
            }
            out.flush();
            return 0;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Reports existence of each path. Paths go straight to nodeExists without getNode, so '^' and
     * '#' suffixes are not interpreted, no path check is made and nothing is registered for
     * flushing.
     */
    public int nodeexists(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                while (argIndex<args.length) {
                    Preferences p = resource == null
                                    ? Preferences.root()
                                    : ExtendedPreferences.root(resource);
                    String path = args[argIndex++];
                    // Each path produces one line, so "nodeexists /a /b" prints two results.
                    writeOutput(locale, out, p.nodeExists(path) ? "NODE_EXISTS" : "NODE_DOES_NOT_EXIST", path);
                }
                out.flush();
                return 0;
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Only the "stats" word does anything; each occurrence prints all cache sizes again, and the
     * status is always 0.
     */
    public int prefcache(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            int rc = 0;
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                if (args[argIndex].equalsIgnoreCase("stats")) {
                    for (int j = 0; j < prefCaches.length; j++) {
                        writeOutput(locale, out,
                                    "PREFCACHE_SIZE",
                                    prefCaches[j],
                                    new Integer(PreferencesCache.getCache(prefCaches[j]).size()));
                    }
                }
                
            }
            out.flush();
            err.flush();
            return rc;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Sets key=value pairs on one node, creating it if needed. It needs an optional resource, then
     * a path, then pairs; the resource is resolved with writeOp set.
     */
    public int put(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],true);
                if (resource != null) argIndex++;
                if (argIndex < args.length) {
                    // Created with create=true, so the node is not in the flush set, and the
                    // explicit flush below is the one that stores the pairs.
                    Preferences p = getNode(locale,err,resource,args[argIndex++],true);
                    if (p != null) {
                        while (argIndex<args.length) {
                            String kv = args[argIndex++];
                            // Splits at the first '=', so "a=b=c" sets key "a" to "b=c", and "=x"
                            // sets the empty key to "x".
                            int equals = kv.indexOf('=');
                            // The first argument without '=' ends the command with status 1 at
                            // that point; the pairs before it have already been put on the node.
                            if (equals < 0) return 1;
                            p.put(kv.substring(0,equals),kv.substring(equals+1));
                        }
                        // Flushed once after all pairs, so a DirectoryNotAvailableException is
                        // reported once for the whole node.
                        try {
                            p.flush();
                        }
                        catch (DirectoryNotAvailableException ex) {
                            writeError(locale,err,"UPDATE_NOT_SAVED");
                        }
                    }
                    out.flush();
                    return 0;
                }
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Calls refresh on each named node, using the same argument pattern as children.
     */
    public int refresh(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                for (;argIndex<args.length;argIndex++) {
                    Preferences p = getNode(locale,err,resource,args[argIndex],false);
                    if (p != null) {
                        p.refresh();
                    }
                }
                out.flush();
                err.flush();
                return 0;
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Removes the listed keys from one node, then flushes it; the resource is resolved with
     * writeOp set.
     */
    public int remove(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],true);
                if (resource != null) argIndex++;
                if (argIndex < args.length) {
                    Preferences p = getNode(locale,err,resource,args[argIndex++],false);
                    if (p != null) {
                        // Keys are removed one by one before the single flush; removing a key that
                        // is not present is passed to remove unchanged.
                        while (argIndex<args.length) {
                            String key = args[argIndex++];
                            p.remove(key);
                        }
                        try {
                            p.flush();
                        }
                        catch (DirectoryNotAvailableException ex) {
                            writeError(locale,out,"UPDATE_NOT_SAVED");
                        }
                    }
                    out.flush();
                    err.flush();
                    return 0;
                }
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Removes each named node by calling removeNode("") on it, then flushes it. The node was also
     * registered by getNode, so flushNodes calls flush2 on it when the command ends.
     */
    public int removenode(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],true);
                if (resource != null) argIndex++;
                for (;argIndex<args.length;argIndex++) {
                    Preferences p = getNode(locale,err,resource,args[argIndex],false);
                    if (p != null) {
                        p.removeNode("");
                        try {
                            p.flush();
                        }
                        catch (DirectoryNotAvailableException ex) {
                            writeError(locale,out,"UPDATE_NOT_SAVED");
                        }
                    }
                }
                out.flush();
                err.flush();
                return 0;
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Removes each named resource; arguments that do not resolve, including node paths and,
     * without '!', the metadata resource and ".orbdefaults", give NOT_A_RESOURCE.
     */
    public int removeresource(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                // The inner loop consumes every argument, so the outer loop only separates empty
                // arguments (status 1) from non-empty ones (status 0).
                for (;argIndex<args.length;argIndex++) {
                    Object resource = toResource(args[argIndex],true);
                    if (resource != null) {
                        try {
                            ExtendedPreferences.removeResource(resource);
                        }
                        catch (DirectoryNotAvailableException ex) {
                            writeError(locale,out,"UPDATE_NOT_SAVED");
                        }
                    }
                    else {
                        writeError(locale,err,"NOT_A_RESOURCE",args[argIndex]);
                    }
                }
                out.flush();
                err.flush();
                return 0;
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }
    
    /**
     * Hides the metadata resource from listings and "whence" answers; every other resource is
     * shown.
     */
    boolean showResource(Object resource) {
        ResourceHandler rh = ResourceHandler.getDefaultHandler();
        if (rh.resourceEquals(resource,BasePreferences.METADATA_RESOURCE)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Writes an alternate usage text from the same output bundle; like help, it takes no arguments
     * into account.
     */
    public int tivolihelp(Locale locale, String args[], java.io.Reader in, java.io.Writer out, java.io.Writer err) throws Exception {
        writeOutput(locale, out, "TIVOLI_CLI_USAGE");
        out.flush();
        return 0;
    }
    
    /**
     * Decides whether an argument names a resource. It returns null for a node path or for any
     * IllegalArgumentException raised while resolving the name, and callers then treat the
     * argument as a path or report it.
     */
    Object toResource(String resName, boolean writeOp) {
        try {
            // Any leading '/' marks a node path, so a resource name can never start with '/'.
            if (resName.startsWith("/")) {
                return null;
            }
            else {
                // A leading '!' is stripped and disables the checks below, so "!.orbdefaults"
                // resolves even for a write operation.
                boolean force = resName.startsWith("!");
                if (force) {
                    resName = resName.substring(1);
                }
                ResourceHandler rh = ResourceHandler.getDefaultHandler();
                Object resource = rh.getCanonicalResource(resName);
                // The metadata resource is always rejected without '!'; ".orbdefaults" is rejected
                // only when writeOp is set, so read commands can still use it.
                if (!force
                    && (rh.resourceEquals(resource,BasePreferences.METADATA_RESOURCE)
                        || rh.resourceEquals(resource,".orbdefaults") && writeOp)) {
                    throw new IllegalConfigurationArgumentException("NOT_A_RESOURCE","com.syrerio.core.configuration.tms.FNG_cf_msg",resName,null);
                }
                return resource;
            }
        }
        catch (IllegalArgumentException ex) {
            // The exception is swallowed and no message is written here; callers decide whether to
            // report it.
            return null;
        }
    }

    /**
     * For each key, prints which resource supplies the value according to whence, using the same
     * argument pattern as get.
     */
    public int whence(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                if (argIndex < args.length) {
                    ExtendedPreferences ep = getNode(locale,err,resource,args[argIndex++],false);
                    if (ep != null) {
                        writeOutput(locale, out, "NODE_NAME_HEADER", ep.fullName());
                        while (argIndex<args.length) {
                            String key = args[argIndex++];
                            Object answer = ep.whence(key);
                            // A metadata resource answer is printed as "null", the same as no
                            // answer, so it never appears in output.
                            if (answer != null && !showResource(answer)) answer = null;
                            writeOutput(locale, out, "WHENCE_KEY_ITEM", key, answer == null
                                                                      ? "null"
                                                                      : ResourceHandler.getDefaultHandler().resourceToString(answer));
                        }
                    }
                    out.flush();
                    err.flush();
                    return 0;
                }
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Same as whence, but the source is looked up with whenceCoalesced.
     */
    public int whencecoalesced(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
        try {
            for (int argIndex = 0; argIndex < args.length; argIndex++) {
                Object resource = toResource(args[argIndex],false);
                if (resource != null) argIndex++;
                if (argIndex < args.length) {
                    ExtendedPreferences ep = getNode(locale,err,resource,args[argIndex++],false);
                    if (ep != null) {
                        writeOutput(locale, out, "NODE_NAME_HEADER", ep.fullName());
                        while (argIndex<args.length) {
                            String key = args[argIndex++];
                            Object answer = ep.whenceCoalesced(key);
                            if (answer != null && !showResource(answer)) answer = null;
                            writeOutput(locale, out, "WHENCE_KEY_ITEM", key, answer == null
                                                                            ? "null"
                                                                            : ResourceHandler.getDefaultHandler().resourceToString(answer));
                        }
                    }
                    out.flush();
                    err.flush();
                    return 0;
                }
            }
            return 1;
        }
        finally {
            flushNodes(locale, err);
        }
    }

    /**
     * Looks up the key in the error bundle on every call, appends a newline and formats it. A
     * missing key throws MissingResourceException, and a placeholder with no argument is left as
     * written.
     */
    void writeError(Locale locale, Writer err, String key) throws MissingResourceException, IOException {
        err.write(MessageFormat.format(ResourceBundle.getBundle("com.syrerio.core.configuration.tms.FNG_cf_msg", locale).getString(key)+"\n", NO_ARGS));
    }

    /**
     * Formats the message with one argument for its {0} placeholder.
     */
    void writeError(Locale locale, Writer err, String key, Object first) throws MissingResourceException, IOException {
        err.write(MessageFormat.format(ResourceBundle.getBundle("com.syrerio.core.configuration.tms.FNG_cf_msg", locale).getString(key)+"\n", first));
    }

    /**
     * Same as writeError but reads from the output bundle and writes to the given writer; the
     * callers above pass out.
     */
    void writeOutput(Locale locale, Writer out, String key) throws MissingResourceException, IOException {
        out.write(MessageFormat.format(ResourceBundle.getBundle(CLI_OUTPUT_BUNDLE, locale).getString(key)+"\n", NO_ARGS));
    }

    /**
     * The one- and two-argument forms fill {0} and {1}. MessageFormat also formats numbers and
     * dates by the bundle's locale, and single quotes in a message pattern have special meaning.
     */
    void writeOutput(Locale locale, Writer out, String key, Object first) throws MissingResourceException, IOException {
        out.write(MessageFormat.format(ResourceBundle.getBundle(CLI_OUTPUT_BUNDLE, locale).getString(key)+"\n", first));
    }

    void writeOutput(Locale locale, Writer out, String key, Object first, Object second) throws MissingResourceException, IOException {
        out.write(MessageFormat.format(ResourceBundle.getBundle(CLI_OUTPUT_BUNDLE, locale).getString(key)+"\n", first, second));
    }
    
}
