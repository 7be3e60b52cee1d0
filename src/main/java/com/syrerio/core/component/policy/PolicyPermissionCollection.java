/*
 * Holds the permissions granted to one code source, storing and enumerating them through a
 * Permissions set while also remembering an AllComponentPermission separately so that implies can
 * check it before the general set. Adding is refused once the collection is marked read-only.
 * NetPolicyCli's listing commands read these collections as Hashtable values keyed by CodeSource
 * and walk their elements.
 */
package com.syrerio.core.component.policy;

import java.security.PermissionCollection;
import java.security.Permissions;

/**
 * A PolicyPermissionCollection holds the permissions granted to a policy
 * entry (CodeSource). A held AllComponentPermission is consulted first
 * when checking whether a permission is implied.
 */
final class PolicyPermissionCollection extends PermissionCollection
{

    private static final String COPYRIGHT = 
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" + 
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: @(#)47 1.1 orb/src/com/syrerio/core/component/policy/PolicyPermissionCollection.java, mm_comp, tks_1.1.0 00/12/11 18:25:58 $";
    /**
     * Only the most recently added AllComponentPermission is kept here; an earlier one is replaced
     * but still stays in the general set.
     */
    private AllComponentPermission componentPermissions;

    PolicyPermissionCollection() {
    	componentPermissions = null;
    }
    private Permissions permissions = new Permissions();
    
    public void add(java.security.Permission permission)
    {
        if (isReadOnly())
            throw new SecurityException("attempt to add a Permission to a readonly PermissionCollection");
        if(permission instanceof AllComponentPermission) {
        	componentPermissions = (AllComponentPermission)permission;
        }
        permissions.add(permission);
    }

    public java.util.Enumeration elements()
    {
        return permissions.elements();
    }
    
    public boolean implies(java.security.Permission p)
    {
        // A miss here falls through to the general set, so the held permission only adds grants.
        if(componentPermissions != null && componentPermissions.implies(p)) {
        	return true;
        }
        
        return permissions.implies(p);
    }
}
