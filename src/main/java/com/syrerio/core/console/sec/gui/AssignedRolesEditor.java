/*
 * Edits the static role assignments held in a cache. It uses the base role editor with the
 * staticRole relationship to ROLE and no extra property descriptors. Adding roles opens a role
 * selection dialog that is given the roles already listed.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.RelationshipHandle;
import com.syrerio.core.console.sec.model.TmdModel;

import java.util.HashMap;
import java.util.Iterator;

import javax.naming.NamingException;

public class AssignedRolesEditor extends BaseAssignedRolesEditor
{

    private static final String COPYRIGHT="\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n";

    private static final String sClassRevision = "$Revision: @(#)01 1.1 mac/src/com/syrerio/core/console/sec/gui/AssignedRolesEditor.java, mm_mac, tks_1.1.0 00/12/11 14:46:15 $";

    private static final String className = AssignedRolesEditor.class.getName();

    public AssignedRolesEditor(CacheBinding cache, PrimaryRoleCache prCache)
    throws NamingException
    {
        super(cache, prCache, new RelationshipHandle("staticRole", "ROLE"), TmdModel.EMPTY_DESCRIPTORS, 5);
    }

    protected void doAdd() throws NamingException
    {
        // Keys are the upper-cased first-column values of the existing rows, with null values, so
        // names that differ only in case collapse to one key.
        HashMap alreadySelectedRows = new HashMap();
        for (int i=0; i<model.getRowCount(); i++) {
            alreadySelectedRows.put( ((String)model.getValueAt(i, 0)).toUpperCase(), null );
        }
        Iterator i = RoleSelectionJcFUGUI.selectRoles(this, alreadySelectedRows);
        while (i.hasNext()) {
            model.addRowObject(i.next());
        }
        // Marked dirty even when the dialog returns no roles.
        setDirty(true);
    }
}
