package com.syrerio.util.xml;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A SAX entity resolver with a catalog: public ids and system ids are mapped to other
 * system ids, which the input source mappers added to the resolver turn into input
 * sources (for example DTDs loaded from the class path).
 */
public class CatalogEntityResolver implements EntityResolver {

    /** Greater than 0: each resolution is printed on System.err. */
    public static int Debug = 0;

    private final Hashtable public2System = new Hashtable();
    private final Hashtable system2System = new Hashtable();
    private final Vector mappers = new Vector();

    public CatalogEntityResolver() {
    }

    public void putPublic2System(String publicId, String systemId) {
        public2System.put(publicId, systemId);
    }

    public void putSystem2System(String fromSystemId, String toSystemId) {
        system2System.put(fromSystemId, toSystemId);
    }

    public void addInputSourceMapper(ClassLoaderInputSourceMapper mapper) {
        mappers.addElement(mapper);
    }

    /**
     * The public id is looked up first, then the system id, then the file name that ends
     * the system id (the parser makes a relative system id absolute against the document).
     * When only one id is given it is looked up in both tables. The result (or the id itself
     * when the catalog does not map it) is offered to the mappers.
     *
     * @return the input source; a single id that the catalog does not map stands for itself
     *         (a document named by its file or URL); else null to let the parser open the
     *         system id itself
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        String id = null;
        if (publicId != null)
            id = (String) public2System.get(publicId);
        if (id == null && systemId != null)
            id = (String) system2System.get(systemId);
        // The parser may have made a relative system id absolute, so the bare file name is tried
        // as well: "file:/docs/x.dtd" is looked up as "x.dtd".
        if (id == null && systemId != null && systemId.indexOf('/') >= 0)
            id = (String) system2System.get(systemId.substring(systemId.lastIndexOf('/') + 1));
        // With only a public id given, it is also looked up in the system table.
        if (id == null && systemId == null && publicId != null)
            id = (String) system2System.get(publicId);
        boolean mapped = (id != null);
        // An unmapped id is still offered to the mappers, so a "classloader:" system id works
        // without any catalog entry.
        if (!mapped)
            id = (systemId != null) ? systemId : publicId;

        InputSource source = null;
        // The first mapper that returns a source wins, so the order of addInputSourceMapper calls
        // matters.
        for (int i = 0; source == null && i < mappers.size(); i++)
            source = ((ClassLoaderInputSourceMapper) mappers.elementAt(i)).map(id);
        // A system id that is neither mapped nor handled by a mapper gives null, so the parser
        // opens it itself.
        if (source == null && (mapped || systemId == null))
            source = new InputSource(id);
        // The returned source keeps the public id the parser asked for, even when a mapper made
        // it.
        if (source != null && publicId != null)
            source.setPublicId(publicId);

        if (Debug > 0)
            System.err.println("CatalogEntityResolver: " + publicId + " " + systemId + " -> "
                + ((source == null) ? "null" : id));
        return source;
    }
}
