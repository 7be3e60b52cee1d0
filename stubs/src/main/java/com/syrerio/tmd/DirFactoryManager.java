/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import com.syrerio.tmd.server.Directory;
import java.util.Map;

/** Hands out the directory of the factory class named by the environment's com.syrerio.tmd.DirFactory. */
public class DirFactoryManager {
    public static final String DIR_FACTORY = "com.syrerio.tmd.DirFactory";

    public static Directory getDirectory(Map env) throws TmdException {
        String name = env == null ? null : (String) env.get(DIR_FACTORY);
        if (name == null)
            name = SecurityDirFactory.class.getName();
        try {
            return ((DirFactory) Class.forName(name).newInstance()).getDirectory(env);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new TmdException("no directory factory " + name + ": " + e);
        }
    }
}
