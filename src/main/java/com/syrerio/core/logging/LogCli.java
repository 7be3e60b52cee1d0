/*
 * Serves as a command-line bundle for the logging service: each public method with the (Locale,
 * args, Reader, Writer, Writer) signature is one command that returns 0 on success or 1 after
 * writing a localized help text to err. The constructor looks up the distributed log manager in
 * the directory and obtains a class loader used for every resource bundle load. filter, formatter,
 * handler, message and trace hand their arguments to executeCommand, which builds a configuration
 * path and dispatches to getKeys, getContents, getKeyValue or setKeys; these call the manager and
 * print results, or a localized authorization message, to out. ls, serialtest and test query or
 * exercise the manager and loggers directly.
 */
package com.syrerio.core.logging;

import com.ibm.logging.IFilter;
import com.ibm.logging.IFormatter;
import com.ibm.logging.IGate;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.mgr.IManageable;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.ResourceBundleClassLoader;
import com.syrerio.core.directory.Directory;
import com.syrerio.util.ex.LocalizedException;
import com.syrerio.util.logging.ILogConstants;
import com.syrerio.util.logging.ILogManager;
import com.syrerio.util.logging.IReadLogRecords;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.NamingException;

public class LogCli implements ICliBundle, ILogConstants {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor\n";
    private static final String sClassRevision = "$Revision: @(#)33 1.1 orb/src/com/syrerio/core/logging/LogCli.java, mm_log, tks_1.1.0 00/12/11 18:41:29 $";

    /**
     * Stays null when the directory lookup in the constructor throws NamingException.
     */
    private IDistributedLogManager cliLogManager;
    protected transient ILogger msgLogger = null;
    /**
     * Resource bundle holding the help texts and output labels; it is loaded with cl on each call
     * so the caller's locale is honoured.
     */
    private String BUNDLE_NAME = "com.syrerio.core.logging.Messages";
    private String MSG_FILE = "com.syrerio.core.logging.FNG_log_msg";
    private ClassLoader cl;

    public LogCli() {
        msgLogger = LogManagerFactory.getMessageLogger("log.msgLogger");
        try {
            cliLogManager = (IDistributedLogManager) Directory.lookup("LogMgr/DistributedLogMgr");
            // doPrivileged fetches the bundle class loader with this class's own permissions,
            // independent of the callers on the stack; cl stays null if the lookup above throws,
            // because this assignment comes after it in the same try.
            cl = (ClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
						
						public Object run() {
							return ResourceBundleClassLoader.getBundleClassLoader();
						}
			});
        } catch (NamingException ne) {
            // A failed lookup is logged as DLM_PROXY_ERROR with "Local Orb" as the data item, and
            // construction still completes.
            msgLogger.msg(4L, (Object) this, "LogCli", "DLM_PROXY_ERROR", MSG_FILE, "Local Orb");
            ne.printStackTrace();
        }
    }

    /**
     * Parses [-r resource] [-g group | element] command [params] and runs the command, returning
     * false for malformed input so the caller prints help. Example with type "trace/" and args
     * {"-r","res","com.foo.Bar","-keys"}: resource is "res", the element holds a '.', so inherit
     * becomes 2 and the element becomes "com/foo/Bar", giving fullPath
     * "/com/syrerio/util/logging/trace/com/foo/Bar", and -keys with nothing after it calls
     * getKeys.
     */
    private boolean executeCommand(String[] args, String type, Writer out, Locale l) throws Exception {
        boolean isOk = true;
        String resource = null;
        String group = null;
        String command = null;

        // fullPath begins as "/com/syrerio/util/logging/" plus type, for example
        // ".../logging/trace/".
        String fullPath = new StringBuffer().append("/com/syrerio/util/logging/").append(type).toString();
        int count = 0;
        // Every caller checks that args is non-empty before calling, so args[0] exists here.
        if (args[count].equals("-r")) {
            count++;
            // A trailing "-r" with no resource name after it is malformed.
            if (count == args.length)
                return false;
            resource = args[count++];
        }

        // Passed to the manager as its int operation: 1 by default, 2 when the element names a
        // nested path.
        int inherit = 1;
        // -g is recognised only as the first token or right after "-r resource"; the group is
        // appended to the path directly, with no separator added, and takes the place of an
        // element.
        if (count < args.length && args[count].equals("-g")) {
            count++;
            if (count == args.length)
                return false;
            group = args[count++];
            fullPath = new StringBuffer().append(fullPath).append(group).toString();
        }

        // Without a group, the next token is either an element name or, if it starts with "-", the
        // command itself; for example {"-keys"} lists the keys of the bare type directory
        // "/com/syrerio/util/logging/filter/".
        if (group == null) {
            if (count == args.length)
                return false;
            String element = args[count++];

            if (!element.startsWith("-")) {
                // Dotted names become slash-separated, and either a '.' or a '/' sets inherit to
                // 2: "a.b" becomes "a/b" with inherit 2, while "a" keeps inherit 1.
                int index = element.indexOf('.');
                if (index != -1) {
                    inherit = 2;
                    element = element.replace('.', '/');
                }
                index = element.indexOf('/');
                if (index != -1)
                    inherit = 2;
                fullPath = new StringBuffer().append(fullPath).append(element).toString();
                if (count == args.length)
                    return false;
                command = args[count++];
            } else {
                command = element;
            }
        } else {
            if (count == args.length)
                return false;
            command = args[count++];
        }

        // -keys and -contents take no parameters, so any extra argument makes the command invalid.
        if (command.equals("-keys")) {
            if (count == args.length) {
                getKeys(fullPath, resource, inherit, out, l);
            } else {
                isOk = false;
            }
        } else if (command.equals("-contents")) {
            if (count == args.length) {
                getContents(fullPath, resource, inherit, out, l);
            } else {
                isOk = false;
            }
        } else if (command.equals("-get")) {
            // -get needs at least one key; every argument from count onward is treated as a key.
            if (args.length > count)
                getKeyValue(fullPath, resource, count, args, inherit, out, l);
            else
                isOk = false;
        } else if (command.equals("-set")) {
            if (args.length > count) {
                // Every -set parameter is checked before any change is sent: it must hold an '='
                // that is not its last character, so "level" and "level=" are rejected, while "=x"
                // passes with an empty key.
                for (int index = count; index < args.length; index++) {
                    int equalsIndex = args[index].indexOf('=');
                    if (equalsIndex < 0 || ((equalsIndex == (args[index].length() - 1))))
                        return false;
                }

                setKeys(fullPath, resource, count, args, out, l);
            } else {
                isOk = false;
            }
        } else {
            // An unknown command word is reported as invalid.
            isOk = false;
        }
        // false signals only a syntax problem; authorization failures are printed to out by the
        // helpers and still yield true.
        return isOk;
    }

    /**
     * The bundle is loaded before the length check so the help text is available for the
     * empty-args case; an empty args array or a false result from executeCommand writes
     * FILTER_HELP to err and returns 1.
     */
    public int filter(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int length = args.length;
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
        String errMsg = rb.getString("FILTER_HELP");

        if (length < 1) {
            err.write(errMsg);
            return (1);
        }
        boolean isOk = executeCommand(args, "filter/", out, l);
        if (!isOk) {
            err.write(errMsg);
            return (1);
        } else {
            return (0);
        }
    }

    /**
     * Same flow as filter, using the "formatter/" path prefix and the FORMATTER_HELP text.
     */
    public int formatter(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int length = args.length;
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
        String errMsg = rb.getString("FORMATTER_HELP");

        if (length < 1) {
            err.write(errMsg);
            return (1);
        }
        boolean isOk = executeCommand(args, "formatter/", out, l);
        if (!isOk) {
            err.write(errMsg);
            return (1);
        } else {
            return (0);
        }
    }

    /**
     * The manager returns two parallel arrays: row 0 holds names and row 1 holds the values at the
     * same indexes; a null row 0 means nothing was found and prints NO_CONTENTS followed by the
     * path.
     */
    private void getContents(String fullPath, String resource, int inherit, Writer out, Locale l) throws Exception {
        try {
            String[][] contents = cliLogManager.getContents(fullPath, resource, inherit);
            ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
            if (contents[0] != null) {
                // The index advances inside the write below, after the value for the current name
                // has been read.
                for (int i = 0; i < contents[0].length;) {
                    out.write(contents[0][i]);
                    // A null value is replaced in place by the localized VALUE_NOT_DEFINED text
                    // before it is printed.
                    if (contents[1][i] == null)
                        contents[1][i] = rb.getString("VALUE_NOT_DEFINED");
                    out.write(new StringBuffer().append(": ").append(contents[1][i++]).append("\n").toString());
                }
            } else {
                out.write(new StringBuffer().append(rb.getString("NO_CONTENTS")).append(fullPath).append("\n").toString());
            }
        } catch (LogAuthorizationException lae) {
            out.write(lae.getLocalizedMessage(l));

        }
    }

    /**
     * i is the index of the first key in args; the keys from i to the end are copied out and sent
     * in one request, and the values come back in the same order.
     */
    private void getKeyValue(String fullPath, String resource, int i, String[] args, int inherit, Writer out, Locale l) throws Exception {
        try {
            int length = args.length - i;
            String[] keyValues = new String[length];
            System.arraycopy(args, i, keyValues, 0, length);
            String[] values = cliLogManager.getKeyValue(fullPath, resource, keyValues, inherit);
            ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
            String key, value;
            if (values != null) {
                // The loop is bounded by args, not by values, walking i over the keys and j from 0
                // over the values; with args {"a","-get","level","file"} and i 2 it prints "level:
                // " with values[0], then "file: " with values[1].
                for (int j = 0; i < args.length;) {
                    key = args[i++];
                    value = values[j++];
                    if (value == null)
                        value = rb.getString("VALUE_NOT_DEFINED");
                    out.write(new StringBuffer().append(key).append(": ").append(value).append("\n").toString());
                }
            } else {
                out.write(new StringBuffer().append(rb.getString("NO_VALUES")).append(fullPath).append("\n").toString());
            }
        } catch (LogAuthorizationException lae) {
            out.write(lae.getLocalizedMessage(l));

        }
    }

    /**
     * A null key array prints NO_KEYS followed by the path, and the bundle is loaded only for that
     * case; an empty non-null array prints nothing.
     */
    private void getKeys(String fullPath, String resource, int inherit, Writer out, Locale l) throws Exception {
        try {
            String[] keys = cliLogManager.getKeys(fullPath, resource, inherit);
            if (keys != null) {
                for (int i = 0; i < keys.length;)
                    out.write(new StringBuffer().append(keys[i++]).append("\n").toString());
            } else {
                ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
                out.write(new StringBuffer().append(rb.getString("NO_KEYS")).append(fullPath).append("\n").toString());
            }
        } catch (LogAuthorizationException lae) {
            out.write(lae.getLocalizedMessage(l));
        }
    }

    /**
     * Same flow as filter, using the "handler/" path prefix and the HANDLER_HELP text.
     */
    public int handler(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int length = args.length;
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
        String errMsg = rb.getString("HANDLER_HELP");

        if (length < 1) {
            err.write(errMsg);
            return (1);
        }
        boolean isOk = executeCommand(args, "handler/", out, l);
        if (!isOk) {
            err.write(errMsg);
            return (1);
        } else {
            return (0);
        }
    }

    /**
     * Writes the general help to err and returns 0 whatever the arguments.
     */
    public int help(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
        String errMsg = rb.getString("GENERAL_HELP");

        err.write(errMsg);
        return (0);
    }

    /**
     * Writes the list help to err and returns 0 whatever the arguments.
     */
    public int list(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
        String errMsg = rb.getString("LIST_HELP");

        err.write(errMsg);
        return (0);
    }

    /**
     * Prints message loggers and trace loggers with a count line after each group, then handlers
     * and filters with their managed names, then formatters without a count; it always returns 0.
     */
    public int ls(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int rv = 0;

        Enumeration ml = ((ILogManager) cliLogManager).getMessageLoggers();

        int count = 0;
        while (ml.hasMoreElements()) {
            out.write(new StringBuffer().append(((ILogger) ml.nextElement()).toString()).append("\n").toString());
            count++;
        }
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
        String numLoggers = rb.getString("NUM_MLOGGERS");
        out.write(new StringBuffer().append(numLoggers).append(count).append("\n\n").toString());

        Enumeration tl = ((ILogManager) cliLogManager).getTraceLoggers();

        count = 0;
        while (tl.hasMoreElements()) {
            out.write(new StringBuffer().append(((ILogger) tl.nextElement()).toString()).append("\n").toString());
            count++;
        }

        numLoggers = rb.getString("NUM_TLOGGERS");
        out.write(new StringBuffer().append(numLoggers).append(count).append("\n\n").toString());

        Enumeration h = ((ILogManager) cliLogManager).getHandlers();

        while (h.hasMoreElements()) {
            // Each handler is cast to IManageable for its name, so an element that does not
            // implement it throws ClassCastException; filters below are treated the same way.
            IHandler handler = (IHandler) (h.nextElement());
            out.write(new StringBuffer().append(handler.toString()).append(" : ").append(((IManageable) (handler)).getName())
                    .append("\n").toString());
        }

        Enumeration f = ((ILogManager) cliLogManager).getFormatters();

        while (f.hasMoreElements()) {
            out.write(new StringBuffer().append(((IFormatter) f.nextElement()).toString()).append("\n").toString());
        }

        Enumeration filters = ((ILogManager) cliLogManager).getFilters();

        while (filters.hasMoreElements()) {
            IFilter filter = (IFilter) (filters.nextElement());
            out.write(new StringBuffer().append(filter.toString()).append(" : ").append(((IManageable) (filter)).getName())
                    .append("\n").toString());
        }

        return (rv);
    }

    public int message(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int length = args.length;
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
        String errMsg = rb.getString("MESSAGE_HELP");

        if (length < 1) {
            err.write(errMsg);
            return (1);
        }
        boolean isOk = executeCommand(args, "message/", out, l);
        if (!isOk) {
            err.write(errMsg);
            return (1);
        } else {
            return (0);
        }
    }

    /**
     * Reads up to fetchSize records from the handler registered as "serialMsgFile", which must
     * implement IReadLogRecords, and prints them to out.
     */
    public int serialtest(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int rv = 0;

        IReadLogRecords ir = (IReadLogRecords) ((ILogManager) cliLogManager).getHandler("serialMsgFile");

        Iterator data;
        int fetchSize = 10;

        //... Get the number of records to process, default = 10 ....//
        try {
            // The catch covers both a missing argument and a non-numeric one, leaving the default
            // in place.
            fetchSize = Integer.parseInt(args[0]);
        } catch (Exception eat) {
            // OK.
        }

        // ... CALL readRecords() ...//
        data = ir.readRecords(fetchSize);
        out.write("Testing SerialFileHandlerReader...\n");

        // Only the first element of the iterator is used, and it must be a Vector of log records.
        if (data != null && data.hasNext()) {
            Vector records = (Vector) data.next();
            int i = 0;
            // fetchSize is clamped to the records returned: asking for 10 when 4 come back prints
            // 4.
            if (fetchSize >= records.size()) {
                fetchSize = records.size();
            }

            // When no "minimal" formatter exists, each record is printed as its timestamp date
            // followed by its text.
            IFormatter formatter = ((ILogManager) cliLogManager).getMessageFormatter("minimal");

            for (; i < fetchSize; i++) {
                ILogRecord record = (ILogRecord) records.elementAt(i);
                if (formatter == null) {
                    out.write(new StringBuffer().append(new Date(record.getTimeStamp()).toString()).append(" ").append(
                            record.getText()).append("\n").toString());
                } else {
                    out.write(formatter.format(record));
                }

            }
        }

        data = null;
        return (rv);
    }

    /**
     * Flattens "key=value" parameters into alternating key and value entries, splitting at the
     * first '=': {"level=3","a=b=c"} becomes {"level","3","a","b=c"}. executeCommand has already
     * checked that each parameter contains an '='.
     */
    private void setKeys(String fullPath, String resource, int i, String[] args, Writer out, Locale l) throws IOException {
        try {
            int length = args.length - i;
            int count = 0;
            String key, value;
            String[] keyValues = new String[2 * length];
            for (int index = i; index < args.length; index++) {
                int equalIndex = args[index].indexOf('=');
                key = args[index].substring(0, equalIndex);
                value = args[index].substring(equalIndex + 1);
                keyValues[count++] = key;
                keyValues[count++] = value;
            }
            // An authorization failure is written to out, so the caller still reports success.
            cliLogManager.setKeys(fullPath, resource, keyValues);
        } catch (LogAuthorizationException lae) {
            out.write(lae.getLocalizedMessage(l));
        }
    }

    /**
     * Logs a text and two messages on test.testLogger, sets a message file on test.eventLogger and
     * logs TEST_BULK_EVENTS bulkSize times with the loop index as data, then writes one
     * performance trace if the tracer is enabled; nothing is written to out, and it returns 0.
     */
    public int test(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int bulkSize = 11;

        //... Get the number of events to log, default = 11 ....//

        try {
            // A missing or non-numeric argument leaves bulkSize at its default.
            bulkSize = Integer.parseInt(args[0]);
        } catch (Exception e) {
        }
        ;

        int rv = 0;
        String msgFile = "com.syrerio.util.logging.TestMsgs";

        ILogger logger = LogManagerFactory.getMessageLogger("test.testLogger");

        logger.text(1L, "this", "test", "Testing DistributedLogManager");

        logger.msg(4L, this.getClass().getName(), "test", "EXAMPLE", msgFile);
        logger.msg(2L, this.getClass().getName(), "test", "TEST_LOGGING", msgFile);

        ILogger elogger = LogManagerFactory.getMessageLogger("test.eventLogger");

        ((ILoggerCfg) elogger).setMessageFile(msgFile);

        // A bulkSize of zero or less logs no bulk events.
        for (int i = 0; i < bulkSize; i++) {

            Integer number = new Integer(i);

            elogger.message(1L, this.getClass().getName(), "test", "TEST_BULK_EVENTS", number);

        }

        ILogger tracer = LogManagerFactory.getTraceLogger("test.testTracer");

        if (((IGate) tracer).isLogging()) {
            tracer.text(131072L, this.getClass().getName(), "test", "Testing Trace for TYPE_PERF");
        }
        return (rv);
    }

    /**
     * Same flow as filter, using the "trace/" path prefix and the TRACE_HELP text.
     */
    public int trace(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
        int length = args.length;
        ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, l, cl);
        String errMsg = rb.getString("TRACE_HELP");

        if (length < 1) {
            err.write(errMsg);
            return (1);
        }
        boolean isOk = executeCommand(args, "trace/", out, l);
        if (!isOk) {
            err.write(errMsg);
            return (1);
        } else {
            return (0);
        }
    }
}
