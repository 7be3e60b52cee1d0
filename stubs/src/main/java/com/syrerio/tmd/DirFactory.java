/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import com.syrerio.tmd.server.Directory;
import java.util.Map;

/** Makes the directory that an environment names (key com.syrerio.tmd.DirFactory). */
public interface DirFactory {
    Directory getDirectory(Map env) throws TmdException;
}
