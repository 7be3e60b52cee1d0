/*
 * Implements command handlers that take a locale, arguments, a reader and two writers, and return
 * an exit code: 0 on success, 1 on a usage error, 5 on failure. The public addserver and
 * removeserver handlers reject empty arguments and pass the rest to private workers. Those workers
 * reach the running ServerManager through the static MSManager instance and report results as
 * localized messages from the CLI bundle. Status prints the desired hierarchy, while list and ls
 * only show help.
 */
package com.syrerio.tes.server;

import com.syrerio.core.cli.ICliBundle;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;
import java.util.ResourceBundle;

public class MSManagerCli implements ICliBundle {

    private static final int addRemoteServer(
        Locale locale,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception {
        // Accepts a child alone or a child plus a parent; for example, {"hostA:1530"} adds the
        // child under a null parent, while three arguments print usage and return 1.
        if (args.length != 1 && args.length != 2) {
            println("ADD_SERVER_USAGE", locale, out);
            return 1;
        }
        String child = args[0];
        String parent = null;
        if (args.length == 2)
            parent = args[1];
        try {
            // This needs an MSManager that has been constructed and started, since shutdown sets
            // its manager back to null.
            ServerManager mgr = MSManager.getInstance().getManager();
            mgr.addRemoteChild(child, parent);
            println("RMT_CHILD_ADD_SUCCESS", locale, out);
            return 0;
        } catch (ServerManagerException sme) {
            // Manager failures are written to err as a localized message and turned into exit code
            // 5 rather than thrown.
            sme.printMessage(locale, err);
            return 5;
        }
    }

    public static final int addserver(
        Locale locale,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception {
        // This catches empty input before delegating, but the worker still applies its own
        // one-or-two-argument check.
        if (args.length == 0) {
            println("ADD_SERVER_USAGE", locale, out);
            return 1;
        }
        return addRemoteServer(locale, args, in, out, err);
    }

    public static final int help(
        Locale locale,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception {
        println("CLI_HELP", locale, out);
        return 0;
    }

    private static final int installAndAddServer(
        Locale locale,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception {
        // Writes literal text instead of a bundle message and reports the failure code 5.
        out.write("Functionality not implemented yet.\n");
        out.flush();
        return 5;
    }

    public static final int list(
        Locale locale,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception {
        return help(locale, args, in, out, err);
    }

    public static final int ls(
        Locale locale,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception {
        return help(locale, args, in, out, err);
    }

    private static final void print(String key, Locale locale, Writer out)
        throws IOException {
        // The bundle is looked up on every call, so a key missing from it makes getString throw a
        // MissingResourceException.
        ResourceBundle bundle =
            ResourceBundle.getBundle(MSConstants.CLI_MESSAGE_FILE, locale);
        out.write(bundle.getString(key));
        out.flush();
    }

    private static final void println(String key, Locale locale, Writer out)
        throws IOException {
        ResourceBundle bundle =
            ResourceBundle.getBundle(MSConstants.CLI_MESSAGE_FILE, locale);
        out.write(bundle.getString(key));
        out.write("\n");
        out.flush();
    }

    private static final int removeRemoteServer(
        Locale locale,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception {
        // Exactly one argument, the server to remove, is allowed here.
        if (args.length != 1) {
            println("RM_SERVER_USAGE", locale, out);
            return 1;
        }
        String child = args[0];
        try {
            ServerManager mgr = MSManager.getInstance().getManager();
            mgr.removeRemoteChild(child);
            println("RMT_CHILD_RM_SUCCESS", locale, out);
            return 0;
        } catch (ServerManagerException sme) {
            sme.printMessage(locale, err);
            return 5;
        }
    }

    public static final int removeserver(
        Locale locale,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception {
        if (args.length == 0) {
            println("RM_SERVER_USAGE", locale, out);
            return 1;
        }
        return removeRemoteServer(locale, args, in, out, err);
    }

    public static final int status(
        Locale locale,
        String[] args,
        Reader in,
        Writer out,
        Writer err)
        throws Exception {
        ServerManager mgr = MSManager.getInstance().getManager();
        // If no hierarchy has been set up yet, this returns a fixed sentence rather than a dumped
        // tree.
        String hierarchy = mgr.getDesiredHierarchy();
        out.write(hierarchy);
        out.write("\n");
        out.flush();
        return 0;
    }
}
