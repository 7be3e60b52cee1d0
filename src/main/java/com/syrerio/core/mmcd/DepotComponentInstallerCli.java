/*
 * Command handlers for a console that inspects and drives the depot's pending install and
 * uninstall queue. Each public command takes a locale, arguments, a reader and two writers, prints
 * localized text to the first writer and returns 0. The queue commands fetch the shared
 * LocalComponentActionQueue from DepotComponentInstaller. listDiff and rebuild build a
 * ComponentListChange over that queue, which compares the desired components with those currently
 * available. The trace logger is set up when the class loads, and the commands that trace wrap
 * their work in entry and exit records, written only when tracing is on.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The names showInfo prints match public command methods of this class, and each of those methods
 * has the same parameter list and int result.
 */
public class DepotComponentInstallerCli
    implements ICliBundle
{

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Holdings\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Holdings 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Holdings\n";
    private static final String sClassRevision = "$Revision: @(#)96 1.1 orb/src/com/syrerio/core/mmcd/DepotComponentInstallerCli.java, mm_pnd, tks_1.1.0 00/12/11 20:14:28 $";
    static final String LOG_NAME = "cds.DepotInstallerLog";
    /**
     * This is the same name the static block passes to getTraceLogger, and
     * InstallLocalComponentAction uses it as well, so both classes write to one trace.
     */
    static final String TRACE_NAME = "cds.DepotInstallerTrace";
    private static ILogger logger;
    private static ILogger trace;
    /**
     * Base name of the resource bundle holding keys such as USAGE, EMPTY_QUEUE and NO_DIFF; the
     * commands load it on each call with the caller's locale.
     */
    private static final String CLI_TXT = "com.syrerio.core.mmcd.DepotCliResources";

    /**
     * Prints the localized EMPTY_QUEUE line and returns true only when the collection has no
     * elements. Callers return at once on true, so that line is their only output for an empty
     * queue.
     */
    public boolean checkForEmptyQueue(Collection list, PrintWriter p, ResourceBundle rb)
    {
        if(list.size() == 0)
        {
            p.println(rb.getString("EMPTY_QUEUE"));
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Prints a blank line, then the USAGE text with print (which adds no newline of its own), then
     * a line break and the command names. The reader and the second writer are not used.
     */
    public int help(Locale l, String args[], Reader reader, Writer out, Writer writer1)
        throws Exception
    {
        ResourceBundle rb = ResourceBundle.getBundle("com.syrerio.core.mmcd.DepotCliResources", l);
        // With autoflush on, each println reaches the caller's writer at once.
        PrintWriter p = new PrintWriter(out, true);
        p.println("");
        p.print(rb.getString("USAGE"));
        p.println("");
        showInfo(p);
        return 0;
    }

    /**
     * Prints only the command names, without the usage text that help adds.
     */
    public int list(Locale l, String args[], Reader reader, Writer out, Writer writer1)
        throws Exception
    {
        PrintWriter p = new PrintWriter(out, true);
        showInfo(p);
        return 0;
    }

    /**
     * Reports the difference between desired and available components. findConfigChanges receives
     * the desired list first and the available list second, and each returned change prints as
     * WILL_INSTALL when isNew is true and as WILL_UNINSTALL otherwise.
     */
    public int listDiff(Locale l, String args[], Reader reader, Writer out, Writer writer1)
        throws Exception
    {
        if(((IGate)trace).isLogging())
            trace.entry(128L, this, "DepotComponentInstallerCli.listDiff");
        ResourceBundle rb = ResourceBundle.getBundle("com.syrerio.core.mmcd.DepotCliResources", l);
        PrintWriter p = new PrintWriter(out, true);
        LocalComponentActionQueue lcaq = DepotComponentInstaller.getQueue();
        DepotOrbConfigWrapper orb = new DepotOrbConfigWrapper();
        // Built over the shared queue in the same way rebuild builds one.
        ComponentListChange clc = new ComponentListChange(0, lcaq);
        Collection changes = clc.findConfigChanges(orb.getDesiredAvailableComponents(), orb.getAvailableComponents());
        // An empty result prints the single NO_DIFF line instead of a list.
        if(changes.size() != 0)
        {
            for(Iterator components = changes.iterator(); components.hasNext();)
            {
                ComponentChange cc = (ComponentChange)components.next();
                if(cc.isNew())
                {
                    // MessageFormat fills argument slot 0 of the WILL_INSTALL pattern with the
                    // component object, so the object's string form is what gets printed.
                    String message = MessageFormat.format(rb.getString("WILL_INSTALL"), new Object[] {
                        cc.getComponent()
                    });
                    p.println(message);
                } else
                {
                    String message = MessageFormat.format(rb.getString("WILL_UNINSTALL"), new Object[] {
                        cc.getComponent()
                    });
                    p.println(message);
                }
            }

        } else
        {
            p.println(rb.getString("NO_DIFF"));
        }
        if(((IGate)trace).isLogging())
            trace.exit(256L, this, "DepotComponentInstallerCli.listDiff");
        return 0;
    }

    /**
     * Prints one line per available component using getComponentName. listInstalledComponents
     * walks the same list but prints getName.
     */
    public int listInstalledComponentNames(Locale l, String args[], Reader reader, Writer out, Writer writer1)
        throws Exception
    {
        if(((IGate)trace).isLogging())
            trace.entry(128L, this, "listInstalledComponents");
        OrbConfigWrapper ocw = new OrbConfigWrapper();
        Collection availables = ((DepotOrbConfigWrapper)ocw).getAvailableComponents();
        PrintWriter p = new PrintWriter(out, true);
        for(Iterator availableComponents = availables.iterator(); availableComponents.hasNext();)
        {
            VersionedComponentConfigWrapper vc = (VersionedComponentConfigWrapper)availableComponents.next();
            p.println(vc.getComponentName());
        }

        if(((IGate)trace).isLogging())
            trace.exit(256L, this, "listInstalledComponents");
        return 0;
    }

    /**
     * Prints one line per component in this depot's available list, using each wrapper's getName.
     */
    public int listInstalledComponents(Locale l, String args[], Reader reader, Writer out, Writer writer1)
        throws Exception
    {
        if(((IGate)trace).isLogging())
            trace.entry(128L, this, "listInstalledComponents");
        OrbConfigWrapper ocw = new OrbConfigWrapper();
        Collection availables = ((DepotOrbConfigWrapper)ocw).getAvailableComponents();
        PrintWriter p = new PrintWriter(out, true);
        for(Iterator availableComponents = availables.iterator(); availableComponents.hasNext();)
        {
            VersionedComponentConfigWrapper vc = (VersionedComponentConfigWrapper)availableComponents.next();
            p.println(vc.getName());
        }

        if(((IGate)trace).isLogging())
            trace.exit(256L, this, "listInstalledComponents");
        return 0;
    }

    /**
     * Copies the queue's list before the emptiness check. If anything is queued, it prints
     * PROCESS_QUEUE, runs processActions(true) and prints PROC_COMPLETE. An exception from
     * processActions leaves the command without the completion line.
     */
    public int processQueue(Locale l, String args[], Reader reader, Writer out, Writer writer1)
        throws Exception
    {
        if(((IGate)trace).isLogging())
            trace.entry(128L, this, "DepotComponentInstallerCli.processQueue");
        ResourceBundle rb = ResourceBundle.getBundle("com.syrerio.core.mmcd.DepotCliResources", l);
        LocalComponentActionQueue lcaq = DepotComponentInstaller.getQueue();
        ArrayList list = new ArrayList(lcaq.getList());
        PrintWriter p = new PrintWriter(out, true);
        if(checkForEmptyQueue(list, p, rb))
        {
            if(((IGate)trace).isLogging())
                trace.exit(256L, this, "DepotComponentInstallerCli.showQueue");
            return 0;
        }
        p.println(rb.getString("PROCESS_QUEUE"));
        lcaq.processActions(true);
        p.println(rb.getString("PROC_COMPLETE"));
        if(((IGate)trace).isLogging())
            trace.exit(256L, this, "DepotComponentInstallerCli.processQueue");
        return 0;
    }

    /**
     * Empties the shared queue first, then calls propertyChange(null) on a new
     * ComponentListChange, so whatever that call queues starts from an empty queue. Nothing is
     * printed.
     */
    public int rebuild(Locale l, String args[], Reader reader, Writer out, Writer writer1)
        throws Exception
    {
        if(((IGate)trace).isLogging())
            trace.entry(128L, "DepotComponentInstallerCli", "rebuild");
        LocalComponentActionQueue lcaq = DepotComponentInstaller.getQueue();
        lcaq.clearQueue();
        ComponentListChange clc = new ComponentListChange(0, lcaq);
        clc.propertyChange(null);
        if(((IGate)trace).isLogging())
            trace.exit(256L, "DepotComponentInstallerCli", "rebuild");
        return 0;
    }

    /**
     * Writes the command names one per line. help, list and rebuild are not among them.
     */
    private void showInfo(PrintWriter p)
    {
        p.println("listDiff");
        p.println("listInstalledComponents");
        p.println("listInstalledComponentNames");
        p.println("processQueue");
        p.println("showQueue");
    }

    /**
     * Prints one line per queued action, filled with the action's component name. Actions whose
     * class name contains Uninstall use UNINSTALL_QUEUED, and all others use INSTALL_QUEUED.
     */
    public int showQueue(Locale l, String args[], Reader reader, Writer out, Writer writer1)
        throws Exception
    {
        if(((IGate)trace).isLogging())
            trace.entry(128L, this, "DepotComponentInstallerCli.showQueue");
        ResourceBundle rb = ResourceBundle.getBundle("com.syrerio.core.mmcd.DepotCliResources", l);
        LocalComponentActionQueue lcaq = DepotComponentInstaller.getQueue();
        // The loop works on this copy, so it sees the entries as they were when getList was read.
        ArrayList list = new ArrayList(lcaq.getList());
        PrintWriter p = new PrintWriter(out, true);
        if(checkForEmptyQueue(list, p, rb))
        {
            if(((IGate)trace).isLogging())
                trace.exit(256L, this, "DepotComponentInstallerCli.showQueue");
            return 0;
        }
        for(Iterator actions = list.iterator(); actions.hasNext();)
        {
            // Each queue entry must be a DatedQueueElement wrapping the action; any other element
            // type throws ClassCastException here.
            DatedQueueElement element = (DatedQueueElement)actions.next();
            LocalComponentAction action = element.getLocalComponentAction();
            // The test is on the text of the fully qualified class name.
            // InstallLocalComponentAction does not match, because its name contains Install but
            // not Uninstall.
            if(action.getClass().getName().indexOf("Uninstall") != -1)
            {
                String message = MessageFormat.format(rb.getString("UNINSTALL_QUEUED"), new Object[] {
                    action.getComponentName()
                });
                p.println(message);
            } else
            {
                String message = MessageFormat.format(rb.getString("INSTALL_QUEUED"), new Object[] {
                    action.getComponentName()
                });
                p.println(message);
            }
        }

        if(((IGate)trace).isLogging())
            trace.exit(256L, this, "DepotComponentInstallerCli.showQueue");
        return 0;
    }

    /**
     * Runs when the class loads, so trace is set before any command checks isLogging.
     */
    static 
    {
        trace = LogManagerFactory.getTraceLogger("cds.DepotInstallerTrace");
    }
}
