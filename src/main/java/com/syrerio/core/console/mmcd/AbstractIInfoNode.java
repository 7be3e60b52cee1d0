package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.orb.info.IInfo;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;

import java.util.Date;
import java.util.Properties;

/**
 * Base for explorer nodes backed by an IInfo object. Identifier, name and dates are fetched lazily
 * on first access and then cached in fields.
 */
public abstract class AbstractIInfoNode extends com.syrerio.core.console.hf.HFExplorerNode {

    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
        + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
    private static final String sClassRevision = "$Revision: @(#)77 1.1 mac/src/com/syrerio/core/console/mmcd/AbstractIInfoNode.java, mm_mac, tks_1.1.0 00/12/11 15:43:57 $";
    private static final String className = AbstractIInfoNode.class.getName();

    private String identifier;
    private String name;

    private boolean fetchedDates;
    private Date created;
    private Date modified;

    /**
     * Protected constructor.
     */
    protected AbstractIInfoNode() {
        // The value 5 is passed through unchanged to the explorer node superclass.
        super(5);

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "Constructor";
            AbstractLoggers.trace.entry(18432L, className, methodName);
            AbstractLoggers.trace.exit(18432L, className, methodName);
        }
    }

    /**
     * Get the numeric identifer of this node. This method is called once to create the identifer.
     *
     * @return The numeric identifier.
     */
    protected abstract long createIdentifier();

    /**
     * Get the namespace oid.
     *
     * @return NamespaceOid The namespace oid.
     */
    public abstract NamespaceOid getNamespaceOid();

    /**
     * Get the IInfo object.
     *
     * @return IInfo The IInfo object associated with this node.
     */
    protected abstract IInfo getIInfo();

    /**
     * Get the creation date.
     *
     * @return Date The date, or null if it does not exist.
     */
    public Date getCreated() {
        // This unsynchronized check is only a fast path. syncRetrieveDates repeats it under the
        // lock, so concurrent callers fetch the dates only once.
        if (!fetchedDates) {
            syncRetrieveDates();
        }
        return created;
    }

    /**
     * Get the identifier as a hex string.
     *
     * @return String The identifier, never null.
     */
    public String getHexIdentifier() {
        // A null identifier means it has not been created yet. syncGetHexIdentifier rechecks under
        // the lock, so createIdentifier runs at most once.
        if (identifier == null) {
            syncGetHexIdentifier();
        }
        return identifier;
    }

    /**
     * Get the modification date.
     *
     * @return Date The date, or null if it does not exist.
     */
    public Date getModified() {
        if (!fetchedDates) {
            syncRetrieveDates();
        }
        return modified;
    }

    /**
     * Get the name.
     *
     * @return String The name, or a default string if it does not exist. Never null.
     */
    public String getName() {
        // A null name triggers a fetch. reloadName clears the name to force the next call to fetch
        // it again.
        if (name == null) {
            syncRetrieveName();
        }
        return name;
    }

    /**
     * The name changed.
     *
     * @param name The new name.
     */
    public abstract void nameChanged(String name);

    /**
     * Causes the name to be retrieved again.
     */
    public void reloadName() {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "reloadName", name);
        }

        // Let the name be re-fetched by nulling out this reference.
        name = null;

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "reloadName");
        }
    }

    /**
     * Formats the identifier as lowercase hex with no leading zeros, for example 255 becomes "ff".
     * A negative long gives its 16-digit two's complement form.
     */
    protected synchronized void syncGetHexIdentifier() {
        if (identifier == null) {
            identifier = Long.toHexString(createIdentifier());
        }
    }

    /**
     * Fetches the creation and modification dates from the info properties, once.
     */
    protected synchronized void syncRetrieveDates() {
        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "syncRetrieveDates";
            AbstractLoggers.trace.entry(16384L, className, methodName);
        }

        // The flag is set before the fetch, so a failed or partial fetch is never retried. Any
        // date that could not be read stays null for the life of the node.
        if (!fetchedDates) { // Just to be sure.
            fetchedDates = true;

            try {
                // The properties hold the times as decimal strings of milliseconds since the
                // epoch. A missing property leaves its date null.
                Properties p = InfoService.getInfoService().getInfoProperties(getIInfo(), false);
                if (p != null) {
                    String s = p.getProperty("createTime");
                    if (s != null) {
                        // An unparsable time is only traced. The other date is still attempted.
                        try {
                            created = new Date(Long.parseLong(s));
                        } catch (NumberFormatException e) {
                            if (AbstractLoggers.trace.isLogging()) {
                                final String methodName = "syncRetrieveDates";
                                AbstractLoggers.trace.exception(16384L, className, methodName, e);
                            }
                        }
                    }

                    s = p.getProperty("modTime");
                    if (s != null) {
                        try {
                            modified = new Date(Long.parseLong(s));
                        } catch (NumberFormatException e) {
                            if (AbstractLoggers.trace.isLogging()) {
                                final String methodName = "syncRetrieveDates";
                                AbstractLoggers.trace.exception(16384L, className, methodName, e);
                            }
                        }
                    }
                }
            } catch (InfoException e) {
                // Ignored; the dates stay unset.
            }
        }

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "syncRetrieveDates";
            AbstractLoggers.trace.exit(16384L, className, methodName, new Object[]{created, modified});
        }
    }

    /**
     * Fetches the name from the info service, falling back to a default string.
     */
    protected synchronized void syncRetrieveName() {
        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "syncRetrieveName";
            AbstractLoggers.trace.entry(16384L, className, methodName);
        }

        // This recheck matters because several threads may have seen a null name before taking the
        // lock.
        if (name == null) { // Just to be sure.
            try {
                name = InfoService.getInfoService().getInfoName(getIInfo());
                if (name == null) {
                    // A null name from the service falls back to the localized "UNKNOWN" text, so
                    // getName never returns null.
                    name = com.syrerio.core.console.common.util.ResourceLoader.getBundle(DistributionResources.class.getName()).getString("UNKNOWN");
                }
            } catch (InfoException e) {
                // On failure the name is still set to the fallback first, so callers waiting on
                // the lock get a usable value. The exception is then reported.
                name = com.syrerio.core.console.common.util.ResourceLoader.getBundle(DistributionResources.class.getName()).getString("UNKNOWN");

                // Not logged here; passed on to the root node.
                fireThrowableViaRoot(e);
            }
        }

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "syncRetrieveName";
            AbstractLoggers.trace.exit(16384L, className, methodName, name);
        }
    }

    public abstract String toString();
}
