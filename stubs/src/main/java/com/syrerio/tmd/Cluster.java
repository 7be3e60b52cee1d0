/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import java.io.Serializable;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/** Conditions that must all hold. */
public class Cluster implements Serializable {
    private final Condition[] conditions;

    public Cluster(Condition[] conditions) {
        this.conditions = conditions;
    }

    public Condition[] getConditions() {
        return conditions;
    }

    public boolean matches(Attributes attrs) throws NamingException {
        for (int i = 0; i < conditions.length; i++)
            if (!conditions[i].matches(attrs))
                return false;
        return true;
    }
}
