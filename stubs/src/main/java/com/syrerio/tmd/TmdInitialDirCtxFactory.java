/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Opens the root context of the directory that the environment names (com.syrerio.tmd.DirFactory,
 * see DirFactoryManager); the environment travels with the context (object factories...).
 */
public class TmdInitialDirCtxFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable env) throws NamingException {
        Hashtable e = env == null ? new Hashtable() : (Hashtable) env.clone();
        try {
            return new TmdDirContext(DirFactoryManager.getDirectory(e), e, new NameImpl(""));
        } catch (TmdException ex) {
            throw TmdDirContext.naming(ex);
        }
    }
}
