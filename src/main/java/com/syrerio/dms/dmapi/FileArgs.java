/*
 * Supplies arguments one per line from a text file, trimming each line and skipping blank lines
 * and lines starting with #. A file that cannot be opened is reported on standard error and leaves
 * the reader null, so every call returns null.
 */
package com.syrerio.dms.dmapi;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;

class FileArgs extends Args {
    String filename;
    BufferedReader br;
    public FileArgs(String filename) {
        this.filename = filename;
        try {
            br = new BufferedReader(new FileReader(filename));
        } catch(IOException io) {
            System.err.println("error opening " + filename + ": " + io.getLocalizedMessage());
            br = null;
        }
    }

    @Override
    public String implNextArg() {
        if (br == null)
            return null;
        try {
            while (true) {
                String s = br.readLine();
                if (s == null)
                    return null;
                s = s.trim();
                if (s.length() == 0 || s.startsWith("#"))
                    continue;
                return s;
            }
        } catch (EOFException eof) {
            // End of input or any read failure drops the reader, so later calls return null
            // without touching the file.
            br = null;
            return null;
        } catch (IOException io) {
            System.err.println("error reading " + filename + ": " + io.getLocalizedMessage());
            br = null;
            return null;
        }
    }
}
