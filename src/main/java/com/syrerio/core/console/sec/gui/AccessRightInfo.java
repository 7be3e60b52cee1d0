/*
 * Holds the display data for one right of an object class, read from its schema definition,
 * together with the short names of the rights it implies. The table model creates each instance
 * and later builds its hierarchy tree from the per-class map, which is why the right keeps a
 * reference back to that model.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.tmd.schema.ObjClassHasRight;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.TmdRightDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class AccessRightInfo
{
    private static final String COPYRIGHT="\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n";

    private static final String sClassRevision = "$Revision: @(#)34 1.1 mac/src/com/syrerio/core/console/sec/gui/AccessRightInfo.java, mm_mac, tks_1.1.0 00/12/11 14:53:27 $";

    // instance variables
    private String forClassName;    // name of the object class this right belongs to
    private String rightName, displayName, description;
    private ArrayList parentList, impliedRightNames;
    private DefaultTreeModel model;
    private AccessConditionTableModel tableModel;

    public AccessRightInfo (AccessConditionTableModel tableModel, String className, ObjClassHasRight hr) throws NamingException
    {
        forClassName = className;
        this.tableModel = tableModel;

        TmdModel model = TmdModel.getTmdModel();
        TmdRightDefinition right = model.getTmdRightDef(hr);

        // The plain schema name is the key used in the table model's maps. The display name and
        // description are formatted messages.
        rightName = ((SchemaInstance)right).getSchemaName().getName();
        displayName = TmdModel.formatMessage(((SchemaInstance)right).getSchemaName().getNameMessage());
        description = TmdModel.formatMessage(((SchemaInstance)right).getSchemaName().getDescriptionMessage());

        parentList = new ArrayList();
        impliedRightNames = new ArrayList();
        Name[] impliedRights = hr.getImpliedRights();
        for (int imp=0; imp<impliedRights.length; imp++) {
            // Keeps only the last component of each implied right's Name so that it matches the
            // right-name keys. Example: a Name with components a, b and c is stored as c.
            impliedRightNames.add(impliedRights[imp].get(impliedRights[imp].size()-1));
        }
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Iterator getImpliedRights() {
        return impliedRightNames.iterator();
    }

    public DefaultTreeModel getRightHeirarchy() {
        // Built on the first call and cached, so later calls return the same tree even if the
        // model's map has changed since.
        if (model == null) {
            TreeNode root = tableModel.genRightHeirarchy(forClassName, this, new HashSet());
            model = new DefaultTreeModel(root);
        }
        return model;
    }

    public String getRightName() {
        return rightName;
    }

    public boolean hasImpliedRights() {
        return (impliedRightNames.size() > 0);
    }
}
