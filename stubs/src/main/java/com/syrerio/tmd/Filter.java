/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * A search filter in disjunctive form: an entry of the target object class ("TOP": any) passes
 * when one of the clusters holds.
 */
public class Filter implements Serializable {
    private final String objClass;
    private final List clusters = new ArrayList();

    public Filter(String objClass) {
        this.objClass = objClass;
    }

    public void addCluster(Cluster[] add) {
        clusters.addAll(Arrays.asList(add));
    }

    public Cluster[] getClusterArray() {
        return (Cluster[]) clusters.toArray(new Cluster[clusters.size()]);
    }

    public boolean matches(Attributes attrs) throws NamingException {
        if (objClass != null && !objClass.equalsIgnoreCase("TOP")) {
            Attribute oc = attrs.get("objectClass");
            if (oc == null || !String.valueOf(oc.get()).equalsIgnoreCase(objClass))
                return false;
        }
        for (int i = 0; i < clusters.size(); i++)
            if (((Cluster) clusters.get(i)).matches(attrs))
                return true;
        return false;
    }
}
