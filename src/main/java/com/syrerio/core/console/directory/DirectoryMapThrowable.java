/*
 * Chooses a localized message for a Throwable by testing its type against a fixed list of naming,
 * directory and serialization exceptions. Each match picks one message key, and that key is paired
 * with the class name of DirectoryMessages, used as the bundle name, in a MessageInfo. Types not
 * in the list give null, so callers must handle a missing message. Both this class and the
 * messages class are loaded once through Class.forName and cached in static fields.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.MessageInfo;
import com.syrerio.core.directory.DirNoSlashException;
import com.syrerio.core.directory.DirReadOnlyModeException;
import com.syrerio.core.directory.ReadOnlyContextException;
import com.syrerio.core.directory.spi.DirAuthorizationException;

import java.io.NotSerializableException;

import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidSearchFilterException;

/**
 * This class maps exceptions into messages.
 *
 * There are methods to map exceptions into messages. Messages are language-dependent.
 *
 */
public class DirectoryMapThrowable {
    private static final String sClassRevision = "$Revision: @(#)87 1.1 mac/src/com/syrerio/core/console/directory/DirectoryMapThrowable.java, mm_mac, tks_1.1.0 00/12/11 15:26:35 $";
    /**
     * The class name is resolved when the class is initialized, through the cached Class field and
     * loadClass.
     */
    private static final String className = ((DirectoryMapThrowable.directoryMapThrowableClass != null) ? DirectoryMapThrowable.directoryMapThrowableClass : (DirectoryMapThrowable.directoryMapThrowableClass = loadClass("com.syrerio.core.console.directory.DirectoryMapThrowable"))).getName();
    static Class directoryMapThrowableClass;
    static Class directoryMessagesClass;

    /**
     * Constructor is private.
     */
    private DirectoryMapThrowable() {
    }

    /**
     * The checked ClassNotFoundException becomes a NoClassDefFoundError, so static initializers
     * and callers need no checked handling.
     */
    static Class loadClass(String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Maps a Throwable into a MessageInfo.
     */
    public static MessageInfo mapThrowable(Throwable e) {
        // Entry and exit are traced under the mask 16384 only while tracing is on.
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, DirectoryMapThrowable.className, "mapThrowable");
        }
        // The bundle name is the name of the DirectoryMessages class, which is loaded on first use
        // and cached in directoryMessagesClass.
        String bundleName = (com.syrerio.core.console.directory.DirectoryMapThrowable.directoryMessagesClass != null?
                    com.syrerio.core.console.directory.DirectoryMapThrowable.directoryMessagesClass :
                    (com.syrerio.core.console.directory.DirectoryMapThrowable.directoryMessagesClass = DirectoryMapThrowable.loadClass("com.syrerio.core.console.directory.DirectoryMessages"))).getName();
        String key = null;
        MessageInfo messageInfo = null;
        // The first matching instanceof test wins. For example, a NameNotFoundException reaches
        // the second test and gets key FNGMC0101E.
        if (e instanceof NameAlreadyBoundException)
            key = "FNGMC0100E";
        else if (e instanceof NameNotFoundException)
            key = "FNGMC0101E";
        else if (e instanceof AttributeModificationException)
            key = "FNGMC0102E";
        else if (e instanceof AttributeInUseException)
            key = "FNGMC0103E";
        else if (e instanceof InvalidNameException)
            key = "FNGMC0104E";
        else if (e instanceof InvalidSearchFilterException)
            key = "FNGMC0105E";
        else if (e instanceof OperationNotSupportedException)
            key = "FNGMC0106E";
        else if (e instanceof DirNoSlashException)
            key = "FNGMC0107E";
        else if (e instanceof NotSerializableException)
            key = "FNGMC0108E";
        else if (e instanceof ReadOnlyContextException)
            key = "FNGMC0109E";
        else if (e instanceof DirReadOnlyModeException)
            key = "FNGMC0110E";
        else if (e instanceof ContextNotEmptyException)
            key = "FNGMC0115E";
        else if (e instanceof SlashAddNamingListenerException)
            key = "FNGMC0119E";
        else if (e instanceof DirAuthorizationException)
            key = "FNGMC0120E";
        // When no type matched, key stays null and so does messageInfo. For example, a
        // NullPointerException maps to null.
        if (bundleName != null && key != null)
            messageInfo = new MessageInfo(bundleName, key);
        if (AbstractLoggers.trace.isLogging()) {
            // The exit trace records the bundle and key, and the key may be null.
            AbstractLoggers.trace.exit(16384L, DirectoryMapThrowable.className, "mapThrowable", new Object[] {
                        bundleName, key
                    });
        }
        return messageInfo;
    }
}
