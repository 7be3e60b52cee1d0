/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.server;

import com.syrerio.tmd.InstanceAccess;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The roles that hold rights on one entry, and their rights: what the capabilities of the roles
 * grant on it. A role passed to isAuthorized matches by directory id or by name.
 */
public class InstanceAccessData implements InstanceAccess, Serializable {
    private final String targetDOID;
    private final String[] roleDOIDs;
    private final String[] roleNames;
    private final String[][] rights;

    public InstanceAccessData(String targetDOID, String[] roleDOIDs, String[] roleNames, String[][] rights) {
        this.targetDOID = targetDOID;
        this.roleDOIDs = roleDOIDs;
        this.roleNames = roleNames;
        this.rights = rights;
    }

    public String getTargetDOID() {
        return targetDOID;
    }

    public String[] getRoles() {
        return roleDOIDs.clone();
    }

    /** The rights of the role with this directory id; none for another role. */
    public String[] getRights(String roleDOID) {
        int i = Arrays.asList(roleDOIDs).indexOf(roleDOID);
        return i < 0 ? new String[0] : rights[i].clone();
    }

    public int isAuthorized(String principal, String[] roles, String right) {
        for (int i = 0; roles != null && i < roles.length; i++)
            for (int r = 0; r < roleDOIDs.length; r++)
                if ((roles[i].equals(roleDOIDs[r]) || roles[i].equals(roleNames[r])) && Arrays.asList(rights[r]).contains(right))
                    return 1;
        return 0;
    }

    public int[] isAuthorized(String principal, String[] roles, String[] askedRights) {
        int[] result = new int[askedRights.length];
        for (int i = 0; i < result.length; i++)
            result[i] = isAuthorized(principal, roles, askedRights[i]);
        return result;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("InstanceAccess[").append(targetDOID);
        for (int r = 0; r < roleNames.length; r++)
            sb.append(' ').append(roleNames[r]).append(Arrays.asList(rights[r]));
        return sb.append(']').toString();
    }
}
