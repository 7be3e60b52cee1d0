/*
 * Tests the configuration store on files in a temporary directory that every test in the class
 * shares. A one-time setup grants the configuration principal read and write on
 * system/services/config, sets the file store root and the Preferences implementation, and
 * registers a resource handler for a fixed ORB oid. Each test runs under the configuration
 * security context, which is put back afterwards. The tests drive ConfigCli commands through
 * config and check what reached disk through readFresh. Because the directory is static, nodes
 * written by one test stay visible to later ones, so each test uses its own node under /test.
 */
package com.syrerio.core.configuration;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.config.ConfigController;
import com.syrerio.core.console.config.ConfigFUGUI;
import com.syrerio.core.console.config.ConfigProperty;
import com.syrerio.core.console.config.ConfigUtilities;
import com.syrerio.core.console.config.ExtendedPreferencesWrapper;
import com.syrerio.core.console.config.model.ConfigPreferenceItem;
import com.syrerio.core.console.config.model.ConfigPropertyMetaData;
import com.syrerio.core.directory.PersistentDirContext;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.SecurityDefinitions;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.FileDataStore;
import com.syrerio.util.configuration.impl.MetadataPreferences;
import com.syrerio.pf.jc.external.JcMenuItemInfo;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Policy;
import java.util.Locale;

import javax.naming.CompositeName;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ORB's configuration store set up as Orb.runOrb does it, on a file store in a temporary directory. */
class OrbConfigurationTest {

    @TempDir
    static Path cfg;

    /**
     * The ORB's oid: the resource that a put without an explicit resource writes to, and the name
     * whence prints for such a value.
     */
    static Object orb;

    /**
     * The test thread's security context from before the test, which restore puts back so the
     * configuration context does not carry over.
     */
    ISecurityContext saved;

    /**
     * Runs once, before any test, so every test sees the same store root, resource handler and
     * ORBBASEDIR variable.
     */
    @BeforeAll
    static void initEnvironment() throws Exception {
        // the configuration principal may write the configuration
        SecurityDefinitions.install(cfg.toFile(), SecurityDefinitions.service("configuration", "services")
            + SecurityDefinitions.grant("services", "config", "staticTarget", "system/services/config", "read", "write")
            + SecurityDefinitions.resource("system/services/config", "COMMONSERVICE"));
        // The store keeps node files under this root, then the resource's directory, then the node
        // path; consoleFlushReportsANodeThatCannotBeWritten relies on this layout.
        System.setProperty(FileDataStore.ROOT_PROPERTY, cfg.toString());
        System.setProperty("javax.Preferences.implementation", OrbMetadataPreferences.class.getName());
        orb = Oid.fromString("3.1a.1.2");
        ResourceHandler.setDefaultHandler(new OrbResourceHandler(orb));
        // Imported values expand this variable: ${ORBBASEDIR}/lib becomes cfg + "/lib", as
        // importLandsKeysAndMetadata checks.
        MetadataPreferences.setVariable("ORBBASEDIR", cfg.toString());
        OrbMetadataPreferences.setEnvInitialized(true);
    }

    @BeforeEach
    void runAsConfiguration() {
        // Saved before the switch, so restore can undo it even when the test fails.
        saved = SecurityContextUtils.getCurrentSecurityContext();
        SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
    }

    @AfterEach
    void restore() {
        SecurityContextUtils.setCurrentSecurityContext(saved);
    }

    /** a second store object (its own cache) reads what the first one wrote */
    static String readFresh(Object resource, String node, String key) {
        // The store named "fresh" is a separate object with its own cache, so a value that only
        // sits in the writing store's cache is not seen here; null is passed as the default for a
        // missing key.
        return FileDataStore.getFileDataStore("fresh").root(resource).node(node).get(key, null);
    }

    /** runs a command of ConfigCli ("wcmd config ...") and returns what it wrote */
    static String config(String command, String... args) throws Exception {
        // Output and error go to the same writer, so the returned text holds both.
        StringWriter out = new StringWriter();
        // Finds the public ConfigCli method named by command with the signature (Locale, String[],
        // Reader, Writer, Writer), with no input reader; an exception thrown inside arrives
        // wrapped in InvocationTargetException and fails the test.
        ConfigCli.class.getMethod(command, Locale.class, String[].class, Reader.class, Writer.class, Writer.class)
            .invoke(new ConfigCli(), Locale.ENGLISH, args, null, out, out);
        return out.toString();
    }

    @Test
    void ownResourceOverridesOrbDefaults() throws Exception {
        // With "!.orbdefaults" first, put writes into the .orbdefaults resource, which whence
        // confirms on the next line.
        config("put", "!.orbdefaults", "/test/coalesce", "level=1");
        assertEquals("Node /test/coalesce:\nlevel from .orbdefaults\n", config("whence", "/test/coalesce", "level"));

        // Without a resource argument, put writes to the ORB's own resource; get and whence then
        // report 2 from orb, while getcoalesced is expected to report 1, the .orbdefaults value.
        config("put", "/test/coalesce", "level=2");
        assertEquals("Node /test/coalesce:\nlevel=2\n", config("get", "/test/coalesce", "level"));
        assertEquals("Node /test/coalesce:\nlevel from " + orb + "\n", config("whence", "/test/coalesce", "level"));
        assertEquals("Node /test/coalesce:\nlevel=1\n", config("getcoalesced", "/test/coalesce", "level"));

        // Once the ORB's own value is removed, get falls back to level=1 from .orbdefaults.
        config("remove", "/test/coalesce", "level");
        assertEquals("Node /test/coalesce:\nlevel=1\n", config("get", "/test/coalesce", "level"));
    }

    @Test
    void importLandsKeysAndMetadata() throws Exception {
        File xml = cfg.resolve("import.xml").toFile();
        // The DOCTYPE loads its DTD through a classloader: URL; port carries valueClass metadata,
        // and the sub node's dir uses the ${ORBBASEDIR} variable.
        Files.write(xml.toPath(), ("<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE configuration SYSTEM \"classloader:com/syrerio/util/configuration/dtd/configuration.1.0.dtd\">\n"
            + "<configuration><node name=\"/test/imported\">\n"
            + "  <entry key=\"port\" value=\"9990\"><metadata key=\"valueClass\" value=\"java.lang.Integer\"/></entry>\n"
            + "  <node name=\"sub\"><entry key=\"dir\" value=\"${ORBBASEDIR}/lib\"/></node>\n"
            + "</node></configuration>\n").getBytes("UTF-8"));

        // Imports the file on behalf of component "comp", version "1.0"; the checks below expect
        // the keys in .orbdefaults, the metadata in .metadata, and both nodes recorded as that
        // component's.
        OrbUtilities.main(new String[] { "-component", "comp", "-version", "1.0", "-import", xml.getPath() });

        ExtendedPreferences n = ExtendedPreferences.forName(".orbdefaults", "/test/imported");
        assertEquals("9990", n.get("port", null));
        assertEquals("java.lang.Integer", n.metadata("port").get("valueClass", null));
        // Looked up without a resource, the value imported into .orbdefaults is still found, with
        // the variable already expanded.
        assertEquals(cfg + "/lib", ExtendedPreferences.forName("/test/imported/sub").get("dir", null));
        assertEquals("9990", readFresh(".orbdefaults", "/test/imported", "port"));
        // Metadata lives in its own resource, where each path segment gets a "node." prefix and
        // the key gets a "key." prefix.
        assertEquals("java.lang.Integer", readFresh(".metadata", "/node.test/node.imported/key.port", "valueClass"));
        assertArrayEquals(new String[] { "/test/imported", "/test/imported/sub" },
            Ownership.getNodes("comp", "1.0"));
    }

    /** the console's configuration pages write through a wrapper that keeps edits until they are flushed; a new key is added */
    @Test
    void consoleWrapperAddsANewKey() throws Exception {
        config("put", "/test/wrapped", "level=1");
        // The wrapper holds edits in memory: getInt sees 3 before anything is written, and only
        // putAndFlush makes the fresh store read "3" from the ORB's resource.
        ExtendedPreferencesWrapper wrapper = new ExtendedPreferencesWrapper(ExtendedPreferences.forName("/test/wrapped"));
        wrapper.putInt("depth", 3);
        assertEquals(3, wrapper.getInt("depth", 0));
        wrapper.putAndFlush();
        assertEquals("3", readFresh(orb, "/test/wrapped", "depth"));
    }

    /** the console's configuration model: a value whose class has no property editor loads and saves as its text */
    @Test
    void consoleModelKeepsAValueWithoutAnEditor() throws Exception {
        config("put", "/test/noeditor", "home=/opt/x");
        ExtendedPreferences node = ExtendedPreferences.forName("/test/noeditor");
        // java.io.File is the value class with no property editor in this test; the item pairs the
        // node with the root of .orbdefaults.
        node.metadata("home").put("valueClass", "java.io.File");
        ConfigPropertyMetaData meta = new ConfigPropertyMetaData(
            new ConfigPreferenceItem("home", node, ExtendedPreferences.forName(".orbdefaults", "/")));
        // Both load and save use the plain text, "/opt/x" in and "/opt/y" out to the node.
        assertEquals("/opt/x", meta.loadValue());
        meta.saveValue("/opt/y");
        assertEquals("/opt/y", node.get("home", null));
    }

    /** the console's configuration page: a value typed wrong, then typed back as it is stored, no longer keeps OK from closing */
    @Test
    void consoleValueTypedBackAsStoredIsNoLongerInError() throws Exception {
        config("put", "/test/retyped", "maxMembers=100");
        // init must run before the node is added so the controller can hand out its properties.
        ConfigController controller = new ConfigController(orb);
        controller.init();
        controller.addExtendedPreferences(ExtendedPreferences.forName("/test/retyped"));
        ConfigProperty property = controller.get("/test/retyped", "maxMembers");
        ConfigUtilities utilities = new ConfigUtilities(new JcMenuItemInfo("key"), new ConfigFUGUI());
        // The value's editor is a text field; "lots" cannot stand for the stored 100, so the page
        // is in error until "100" is typed again.
        JTextField field = (JTextField) property.getMetaPropertyEditor().getEditComponent();
        field.setText("lots");
        utilities.updateProperty(ConfigUtilities.SET_VALUE, property);
        assertFalse(utilities.areAllPropertiesOK());
        field.setText("100");
        utilities.updateProperty(ConfigUtilities.SET_VALUE, property);
        assertTrue(utilities.areAllPropertiesOK());
    }

    /** the console's configuration page: a node the store cannot write is reported by the flush instead of taken as saved */
    @Test
    void consoleFlushReportsANodeThatCannotBeWritten() throws Exception {
        config("put", "/test/unwritable", "level=1");
        ConfigController controller = new ConfigController(orb);
        controller.init();
        controller.addExtendedPreferences(ExtendedPreferences.forName("/test/unwritable"));
        // true means the new value was accepted and the node is now modified, so the flush below
        // tries to write it.
        assertTrue(controller.get("/test/unwritable", "level").setValue("2"));
        // a directory where the store writes the node's new file
        Files.createDirectories(cfg.resolve(ResourceHandler.getDefaultHandler().resourceToString(orb))
            .resolve("test/unwritable/prefs.properties.new"));
        // The blocked file must surface as an IOException from flushModifiedNodes.
        assertThrows(IOException.class, controller::flushModifiedNodes);
    }

    /** a prefetched subtree is kept in the cache under the full names of its entries, the searched one included */
    @Test
    void prefetchCachesTheSubtreeUnderFullNames() throws Exception {
        // The directory context persists under cfg; the third argument of BasicAttributes makes
        // attribute ids ignore case.
        DirContext dir = new PersistentDirContext(cfg.resolve("prefetch.dir").toFile());
        dir.createSubcontext("a", new BasicAttributes("level", "1", true));
        dir.createSubcontext("a/b", new BasicAttributes("level", "2", true));
        CachingDirContext cache = new CachingDirContext(dir);
        // Prefetches only "a"; both lookups below, including the child a/b, go by full name.
        cache.prefetch(new CompositeName("a"));
        assertEquals("1", cache.getAttributes("a").get("level").get());
        assertEquals("2", cache.getAttributes("a/b").get("level").get());
    }
}
