/*
 * Assigned-roles editor for filters: it configures the base editor with a relationship handle
 * built from "filterRole" and "ROLE", an empty descriptor array and 0, and it looks up its own
 * class name once when the class is loaded.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.RelationshipHandle;
import com.syrerio.core.console.sec.model.TmdModel;

import javax.naming.NamingException;

public class FilterAssignedRolesEditor extends BaseAssignedRolesEditor
{
    private static final String sClassRevision = "$Revision: @(#)10 1.1 mac/src/com/syrerio/core/console/sec/gui/FilterAssignedRolesEditor.java, mm_mac, tks_1.1.0 00/12/11 14:48:17 $";
    static Class filterAssignedRolesEditorClass;
    /**
     * Computed during class initialization and cached in the static field, so the lookup happens
     * once.
     */
    private static final String className = (filterAssignedRolesEditorClass != null ? filterAssignedRolesEditorClass : (filterAssignedRolesEditorClass = loadClass("com.syrerio.core.console.sec.gui.FilterAssignedRolesEditor"))).getName();
    /**
     * @param cache The current cache of role assignments to be edited.
     * @param prCache The cache of primary roles.
     */
    public FilterAssignedRolesEditor(CacheBinding cache, PrimaryRoleCache prCache)
      throws NamingException
    {
        super(cache, prCache, new RelationshipHandle("filterRole", "ROLE"), TmdModel.EMPTY_DESCRIPTORS, 0);
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that carries the same message.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException forName)
        {
            throw new NoClassDefFoundError(forName.getMessage());
        }
    }
}
