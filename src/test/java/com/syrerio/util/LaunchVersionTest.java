package com.syrerio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.orb.Version;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import org.junit.jupiter.api.Test;

class LaunchVersionTest {

    @Test
    void launchDashVPrintsTheVersion() throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", cp, "com.syrerio.core.orb.Launch", "-v")
            .redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(1, p.waitFor()); // Launch exits with 1 after printing the version
        assertEquals(Version.getVersion(), out.toString("UTF-8").trim());
    }

    @Test
    void getoptParsesGroupsArgumentsLongOptionsAndErrors() {
        GetOpt o = new GetOpt(new String[] {"-kv", "-ifoo", "-u", "bob", "-x", "-p"}, "kvi:u:p:");
        o.optErr = false;
        assertEquals('k', o.getopt());
        assertEquals('v', o.getopt());
        assertEquals('i', o.getopt());
        assertEquals("foo", o.optArgGet());
        assertEquals('u', o.getopt());
        assertEquals("bob", o.optArgGet());
        assertEquals('?', o.getopt());
        assertEquals(':', o.getopt());
        assertEquals(6, o.optIndexGet()); // args[optIndex - 1] names the option without a value
        assertEquals(-1, o.getopt());

        LongOpt[] longOpts = {new LongOpt("endState", 1, 'e'), new LongOpt("force", 0, 'f')};
        o = new GetOpt(new String[] {"-force", "--endState=3", "-end", "4", "operand"}, "", longOpts);
        assertEquals('f', o.getopt());
        assertEquals('e', o.getopt());
        assertEquals("3", o.optArgGet());
        assertEquals('e', o.getopt());
        assertEquals("4", o.optArgGet());
        assertEquals(-1, o.getopt());
        assertEquals(4, o.optIndexGet());
    }
}
