/*
 * Checks OSGi version handling: the range class's printed main output, containment by a floor-only
 * range, and how the bundle tool turns manifest package headers into name:version lists.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiBundleTool;
import com.syrerio.testutil.StdOut;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OSGiVersionRangeTest {

    @Test
    void mainChecksARangeAndAVersionAgainstOneRange() throws Exception {
        String out = StdOut.capture(() -> OSGiVersionRange.main(new String[0]));
        // Carriage returns are stripped so the expected text also matches where lines end in CRLF.
        assertEquals("true\nfalse\n", out.replace("\r", ""));
    }

    @Test
    void floorOnlyRangeContainsRangesFromItsFloorUp() throws Exception {
        OSGiVersionRange floor = new OSGiVersionRange("1.0.0");
        assertTrue(floor.compareTo(new OSGiVersionRange("[1.0.0, 2.0.0]")));
        // A range lying wholly below the 1.0.0 floor is rejected.
        assertFalse(floor.compareTo(new OSGiVersionRange("[0.5.0, 0.9.0]")));
    }

    @Test
    void bundleToolGivesEveryNameOfAPackageClauseItsVersionAndKeepsAQuotedRangeWhole(@TempDir Path dir) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Bundle-Name", "sample");
        manifest.getMainAttributes().putValue("Import-Package",
            "a.b;c.d;specification-version=1.2, e.f;version=\"[2.0,3.0)\";resolution:=optional");
        manifest.getMainAttributes().putValue("Export-Package", "g.h;version=1.1;uses:=\"a.b,e.f\"");
        Path jar = dir.resolve("sample.jar");
        new JarOutputStream(Files.newOutputStream(jar), manifest).close();
        // The anonymous subclass wraps fetchBundleInfoFromURL in a local read method so the test
        // can call it.
        OSGiBundleInfo info = new OsgiBundleTool() {
            OSGiBundleInfo read(URL url) throws Exception { return fetchBundleInfoFromURL(url); }
        }.read(jar.toUri().toURL());
        // The range import is listed by its floor, so e.f shows 2.0.0.
        assertEquals("[a.b:1.2.0, c.d:1.2.0, e.f:2.0.0]", info.getImportPackages().toString());
        assertEquals("[g.h:1.1.0]", info.getExportPackages().toString());
    }
}
