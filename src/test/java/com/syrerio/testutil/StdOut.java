package com.syrerio.testutil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a piece of code and returns what it printed on System.out. */
public final class StdOut {
    public interface Body { void run() throws Exception; }

    private StdOut() {}

    /**
     * Synchronized so overlapping captures cannot restore each other's stream; other threads'
     * prints still land here.
     */
    public static synchronized String capture(Body body) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            body.run();
        } finally {
            // Restored even if body throws.
            System.setOut(old);
        }
        return buf.toString("UTF-8");
    }
}
