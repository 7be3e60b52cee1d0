/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/** Object factory of the organizational units right below the directory's root. */
public class TopOrgUnitObjectFactory extends InstanceObjectFactory {
    public TopOrgUnitObjectFactory() {
        super("OU");
    }

    protected boolean isA(String oc, DirContext entry) throws NamingException {
        return super.isA(oc, entry) && entry.getNameInNamespace().indexOf('/') < 0;
    }
}
