/*
 * Holds the person's primaryRole value between loading and saving, shared by the role editors and
 * the primary-role cell renderer. The value is read from the cache once, and the object is marked
 * dirty only by setPrimaryRole. saveToCache does nothing until then. Once dirty, it writes the
 * role back only if that role can still be found and is still assigned; otherwise it removes the
 * attribute.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.TmdModel;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

public class PrimaryRoleCache {
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n";
    private static final String sClassRevision = "$Revision: @(#)22 1.1 mac/src/com/syrerio/core/console/sec/gui/PrimaryRoleCache.java, mm_mac, tks_1.1.0 00/12/11 14:50:49 $";

    private String primaryRole;
    private boolean isDirty;

    public PrimaryRoleCache(CacheBinding cache) throws NamingException {
        Object value = cache.getAttributeValue("primaryRole");
        // toString lets any stored value type be compared as a role name; a missing attribute
        // leaves the field null.
        primaryRole = (value != null ? value.toString() : null);
        isDirty = false;
    }

    public String getPrimaryRole() { return primaryRole; }
    /**
     * Null-safe: false when either side is null, so with no primary role set no row counts as
     * primary.
     */
    public boolean isPrimaryRole(String role) {
        if ((primaryRole != null) && (role != null)) {
            return primaryRole.equals(role);
        } else {
            return false;
        }
    }

    /**
     * The role is kept only if a lookup of its name under the TmdModel root directory succeeds and
     * the name appears in staticRole or, failing that, in filterRole. For example, a role found by
     * the lookup and listed only in filterRole is put back, while a failed lookup removes
     * primaryRole. Any NamingException during these checks also removes it.
     */
    public void saveToCache(CacheBinding cache) throws NamingException {
        if (!isDirty) return;
        if (primaryRole == null) {
            cache.remove("primaryRole");
        } else {
            boolean primaryOk = false;
            try {                                               //does the role exist ?
                TmdModel.getTmdModel()
                    .getRootDir()
                        .lookup(primaryRole);
                Attribute attr = cache.getAttribute("staticRole");
                primaryOk = TmdModel.attributeContainsString(primaryRole,attr);
                if (!primaryOk) {
                    attr = cache.getAttribute("filterRole");
                    primaryOk = TmdModel.attributeContainsString(primaryRole,attr);
                }
            } catch (NamingException x) {
                primaryOk = false;
            }
            //If primary role is still assigned save it else remove it.
            if (primaryOk) {
                cache.put(new BasicAttribute("primaryRole",primaryRole));
            } else {
                cache.remove("primaryRole");
            }
        }
    }


    public void setPrimaryRole(String primaryRole) {
        this.primaryRole = primaryRole;
        isDirty = true;
    }
}
