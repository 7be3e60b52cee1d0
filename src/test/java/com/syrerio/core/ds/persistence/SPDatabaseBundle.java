package com.syrerio.core.ds.persistence;

import com.syrerio.core.cli.ICliBundle;

import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

/**
 * A command bundle for the tests, added to a running ORB (SPDatabase needs the ORB's identity): it opens SPDatabase
 * handles through the persistence service, as SPSTests does with the service it asks the access manager for.
 */
public class SPDatabaseBundle implements ICliBundle
{
    /** bind DB NAME VALUE: binds VALUE as NAME, then reopens DB read-only: prints what NAME finds and whether a bind is refused */
    public int bind(Locale l, String[] a, Reader in, Writer out, Writer err) throws Exception
    {
        ISerializedPersistenceService service = new SerializedPersistenceService();
        IDatabase db = service.open(a[0], Persistence.openReadWrite);
        // VALUE is bound under the two-part name {"test", NAME}.
        db.bind(a[2], new String[] { "test", a[1] });
        // The read-write handle is closed before the same database is reopened read-only.
        db.close();
        IDatabase readOnly = service.open(a[0], Persistence.openReadOnly);
        try {
            out.write(readOnly.lookup(new String[] { "test", a[1] }) + "\n");
            // The read-only handle is expected to throw UnsupportedOperationException here; if it
            // does not, nothing more is printed.
            readOnly.bind("other", new String[] { "test", "other" });
        } catch (UnsupportedOperationException refused) {
            out.write("bind refused\n");
        } finally {
            // Closed whether the lookup and bind succeed or not.
            readOnly.close();
        }
        return 0;
    }
}
