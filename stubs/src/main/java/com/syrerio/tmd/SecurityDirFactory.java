/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import com.syrerio.tmd.server.Directory;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The security directory of this ORB: one directory a process, kept in
 * ${orb.baseDir}/tmd/security.dir. Its administrator, who passes every access check, is the
 * security service's principal system/services/principals/security.
 */
public class SecurityDirFactory implements DirFactory {
    public static final String ADMINISTRATOR = "system/services/principals/security";
    private static final Map directories = new HashMap();

    public Directory getDirectory(Map env) throws TmdException {
        File f = new File(new File(System.getProperty("orb.baseDir", "."), "tmd"), "security.dir").getAbsoluteFile();
        synchronized (directories) {
            Directory d = (Directory) directories.get(f);
            if (d == null) {
                d = new Directory(f, ADMINISTRATOR);
                directories.put(f, d);
            }
            return d;
        }
    }
}
