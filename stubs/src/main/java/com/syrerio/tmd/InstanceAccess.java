/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

/**
 * The access that roles have to one directory entry. Results: 1 granted, 0 denied, -1 unknown.
 * Roles are given by their directory id (DOID) or name.
 */
public interface InstanceAccess {
    int isAuthorized(String principal, String[] roles, String right);

    int[] isAuthorized(String principal, String[] roles, String[] rights);
}
