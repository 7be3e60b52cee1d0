package com.syrerio.util.configuration;

import com.syrerio.util.configuration.impl.PerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Import of configuration data from XML documents of the form given by the DTD
 * <code>com/syrerio/util/configuration/dtd/configuration.1.0.dtd</code>:
 * <pre>
 * &lt;configuration [resource="r"]&gt;
 *   &lt;node name="/com/example" [resource="r"]&gt;
 *     &lt;entry key="k" value="v"&gt;
 *       &lt;metadata key="valueClass" value="java.lang.Integer"/&gt;   metadata of key k
 *     &lt;/entry&gt;
 *     &lt;metadata key="description" value="..."/&gt;           metadata of the node
 *     &lt;node name="child"&gt; ... &lt;/node&gt;                     relative to its parent
 *   &lt;/node&gt;
 * &lt;/configuration&gt;
 * </pre>
 * Each node, entry and metadata item is handed to an <code>ImportHandler</code>;
 * the nodes it queued with <code>PerThread.addToFlushList</code> are flushed
 * at the end.
 */
public class Utilities {

    /** receives the content of an imported document */
    public interface ImportHandler {
        void handleNode(Object resource, String node);

        void handleData(Object resource, String node, String key, String value);

        void handleMetadata(Object resource, String node, String key, String metadataKey, String metadataValue);
    }

    public static final String DTD = "com/syrerio/util/configuration/dtd/configuration.1.0.dtd";

    static final String MESSAGES = "com.syrerio.util.configuration.Messages";

    static {
        // a tool without an ORB (OrbUtilities) may name the default resource before it reads any
        // configuration: the factory's implementation sets up such a process when it loads
        if (System.getProperty(Preferences.IMPLEMENTATION_PROPERTY) == null)
            Preferences.implementationClass();
    }

/** import the document in a file or at a URL */
    public static void importXML(String fileOrURL, Object resource, ImportHandler handler)
        throws SAXException, IOException, FileNotFoundException {
        InputStream is;
        File f = new File(fileOrURL);
        // An existing file wins. Anything else is tried as a URL, and a string that is neither is
        // reported as FileNotFoundException, so callers handle both cases alike.
        if (f.isFile())
            is = new FileInputStream(f);
        else {
            try {
                is = new URL(fileOrURL).openStream();
            } catch (MalformedURLException e) {
                throw new FileNotFoundException(fileOrURL);
            }
        }
        // The stream opened here is closed here; importXML(InputStream) never closes the stream it
        // is given.
        try {
            importXML(is, resource, handler);
        } finally {
            is.close();
        }
    }

/** import the document stored as entry in a jar file */
    public static void importXML(String jar, String entry, Object resource, ImportHandler handler)
        throws SAXException, IOException, FileNotFoundException {
        ZipFile zf = new ZipFile(jar);
        // The zip file is closed even when the entry is missing or the import throws.
        try {
            ZipEntry ze = zf.getEntry(entry);
            if (ze == null)
                throw new FileNotFoundException(jar + "!" + entry);
            InputStream is = zf.getInputStream(ze);
            try {
                importXML(is, resource, handler);
            } finally {
                is.close();
            }
        } finally {
            zf.close();
        }
    }

    public static void importXML(InputStream is, Object resource, ImportHandler handler)
        throws SAXException, IOException {
        Element root;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Every external entity is answered locally. The DTD comes from the class path, and
            // any other entity gets a source with no content, so the parser never fetches it
            // itself.
            db.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    InputSource src = resolveDTD(systemId);
                    return src != null ? src : new InputSource(new StringReader(""));
                }
            });
            root = db.parse(is).getDocumentElement();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        importXML(root, resource, handler);
    }

/** import a &lt;configuration&gt; element (or a document element holding one) */
    public static void importXML(Element config, Object resource, ImportHandler handler)
        throws IOException {
        Element c = config;
        // A document element other than configuration is searched for its first configuration
        // descendant in document order. With none, nothing is imported and the method returns at
        // once.
        if (!c.getTagName().equals("configuration")) {
            NodeList nl = c.getElementsByTagName("configuration");
            if (nl.getLength() == 0)
                return;
            c = (Element) nl.item(0);
        }
        Object res = resourceOf(c, resource);
        try {
            importChildren(c, res, "/", handler);
        } finally {
            PerThread.cleanup();
        }
    }

    static Object resourceOf(Element e, Object inherited) {
        String r = e.getAttribute("resource");
        // getAttribute gives the empty string for an absent attribute. The resource is then the
        // inherited one, or else the handler's default import resource. A given value goes through
        // stringToResource.
        if (r.length() == 0)
            return inherited != null ? inherited : ResourceHandler.getDefaultHandler().getDefaultImportResource();
        return ResourceHandler.getDefaultHandler().stringToResource(r);
    }

    static void importChildren(Element parent, Object resource, String path, ImportHandler handler) {
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            // Text, comments and unknown tags are skipped. Unknown elements are not descended
            // into.
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element e = (Element) n;
            String tag = e.getTagName();
            if (tag.equals("node")) {
                String name = e.getAttribute("name");
                // Example: path "/a" and name "b" give "/a/b"; path "/" gives "/b"; name "/x" is
                // absolute. Trailing slashes are trimmed but "/" stays, so a missing name yields
                // the parent's own path.
                String p = name.startsWith("/") ? name : (path.equals("/") ? "/" : path + "/") + name;
                while (p.length() > 1 && p.endsWith("/"))
                    p = p.substring(0, p.length() - 1);
                Object res = resourceOf(e, resource);
                // The node is reported before its contents, so handlers see it before its data,
                // metadata and children.
                handler.handleNode(res, p);
                importChildren(e, res, p, handler);
            } else if (tag.equals("entry")) {
                String key = e.getAttribute("key");
                // An entry without a value attribute reports only its metadata. An entry's own
                // resource attribute is not read; it uses its node's resource.
                if (e.hasAttribute("value"))
                    handler.handleData(resource, path, key, e.getAttribute("value"));
                NodeList ml = e.getChildNodes();
                for (int j = 0; j < ml.getLength(); j++) {
                    // Only direct metadata children of the entry count; other elements inside an
                    // entry are ignored.
                    if (ml.item(j) instanceof Element && ((Element) ml.item(j)).getTagName().equals("metadata")) {
                        Element m = (Element) ml.item(j);
                        handler.handleMetadata(resource, path, key, m.getAttribute("key"), m.getAttribute("value"));
                    }
                }
            } else if (tag.equals("metadata")) {
                // A null key marks metadata of the node itself rather than of one of its keys.
                handler.handleMetadata(resource, path, null, e.getAttribute("key"), e.getAttribute("value"));
            }
        }
    }

/** resolve "classloader:path" and the DTD's own name from the class path */
    static InputSource resolveDTD(String systemId) {
        if (systemId == null)
            return null;
        String name = null;
        // "classloader:/x/y.dtd" names "x/y.dtd". Any system id ending in the DTD's file name maps
        // to DTD, whatever its directory.
        if (systemId.startsWith("classloader:"))
            name = systemId.substring("classloader:".length());
        else if (systemId.endsWith("configuration.1.0.dtd"))
            name = DTD;
        if (name == null)
            return null;
        // Class loader resource names take no leading slash.
        while (name.startsWith("/"))
            name = name.substring(1);
        // The context class loader is tried first, then the loader of this class.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream in = cl != null ? cl.getResourceAsStream(name) : null;
        if (in == null)
            in = Utilities.class.getClassLoader().getResourceAsStream(name);
        // An unfound resource still yields a source, so the parser does not try to open the system
        // id itself.
        InputSource is = in != null ? new InputSource(in) : new InputSource(new StringReader(""));
        // Kept so that relative references inside the DTD resolve against it.
        is.setSystemId(systemId);
        return is;
    }

/** @return the message that the option arg lacks its argument */
    protected static String missingArgMessage(String arg) {
        try {
            // Both a missing bundle and a missing key throw MissingResourceException, and either
            // one falls back to the fixed text.
            return MessageFormat.format(ResourceBundle.getBundle(MESSAGES).getString("MISSING_ARGUMENT"), new Object[] { arg });
        } catch (MissingResourceException e) {
            return "Missing argument for " + arg;
        }
    }
}
