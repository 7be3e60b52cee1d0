package com.syrerio.util.logging;

import com.ibm.logging.IConstants;
import com.ibm.logging.IFormatter;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.LogUtil;
import com.ibm.logging.MessageCatalog;
import com.ibm.logging.mgr.IManageable;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Formats message records in a locale: the record's text is a key in its message file,
 * formatted with the record's parameters. The message catalogs used last are kept.
 */
public class MessageFormatter implements IFormatter, IManageable, IConstants {

    private String name;
    private String description;
    private Locale locale = Locale.getDefault();
    private int maxMessageCatalogs = 10;
    // message file -> MessageCatalog, in order of use
    private final LinkedHashMap catalogs = new LinkedHashMap(16, 0.75f, true);

    public MessageFormatter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public synchronized void setLocale(Locale locale) {
        this.locale = (locale == null) ? Locale.getDefault() : locale;
        // Catalogs belong to the old locale, so they are dropped with it.
        catalogs.clear();
    }

    /**
     * Sets how many message catalogs are kept (at least 1).
     */
    public synchronized void setMaxMessageCatalogs(int max) {
        // At least 1, so the catalog getMessage has just added survives the trim that follows.
        maxMessageCatalogs = Math.max(1, max);
        trim();
    }

    /**
     * @return the localized text of the record, without time or origin
     */
    public String getMessage(ILogRecord record) {
        String file = record.getMessageFile();
        if (file == null || record.getText() == null)
            return LogUtil.formatText(record);
        MessageCatalog catalog;
        // The lock covers only the lookup. The catalog formats outside it, so a slow catalog does
        // not block other records.
        synchronized (this) {
            catalog = (MessageCatalog) catalogs.get(file);
            if (catalog == null) {
                catalog = new MessageCatalog(file, locale);
                catalogs.put(file, catalog);
                trim();
            }
        }
        try {
            return catalog.getMessage(record.getText(), (Object[]) record.getParameters());
        }
        catch (RuntimeException e) {
            // the message file itself cannot be loaded
            synchronized (this) {
                // Dropped so that the next record with this file tries loading again rather than
                // reusing a failed catalog.
                catalogs.remove(file);
            }
            return LogUtil.formatText(record);
        }
    }

    /**
     * @return the time stamp, the origin and the localized text of the record
     */
    public String format(ILogRecord record) {
        StringBuffer sb = new StringBuffer();
        Locale l;
        synchronized (this) {
            // Read under the lock because setLocale may change it meanwhile.
            l = locale;
        }
        // A new DateFormat each time: DateFormat is not thread-safe, and format runs unlocked.
        sb.append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, l).format(new Date(record.getTimeStamp())));
        Object cls = record.getAttribute(KEY_CLASS);
        Object method = record.getAttribute(KEY_METHOD);
        if (cls != null)
            sb.append(' ').append(cls).append(method == null ? "" : "." + method);
        sb.append(' ').append(getMessage(record));
        Object trace = record.getAttribute(KEY_THROWABLE_TRACE);
        if (trace != null)
            sb.append(System.getProperty("line.separator")).append(trace);
        return sb.toString();
    }

    private void trim() {
        Iterator i = catalogs.entrySet().iterator();
        // Removes from the oldest-used end until the limit holds, e.g. 11 catalogs with a limit of
        // 10 loses one.
        while (catalogs.size() > maxMessageCatalogs && i.hasNext()) {
            i.next();
            i.remove();
        }
    }

    public String toString() {
        return getClass().getName() + "[" + name + "]";
    }
}
