/*
 * Edits a static-member relationship whose target class, relationship, filter attributes and table
 * columns are all supplied by the caller. The constructor hands the binding and relationship to
 * AssignmentEditor and keeps the rest for later. doAdd opens the member selection dialog with
 * those stored values, appends each chosen entry to the table model and sets the dirty flag.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.model.AttributesDescriptorSet;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.RelationshipHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import java.util.Iterator;

import javax.naming.NamingException;

/**
 * Editor for static members.
 *
 */
public class StaticMemberEditor extends AssignmentEditor
{

    private static final String COPYRIGHT = "\n" 
          + "Licensed Materials - Property of Examplesoft\n"
          + "\n"
          + "5698-TKS\n"
          + "\n"
          + "Copyright Examplesoft 1999, 2001 All Rights Reserved\n"
          + "\n"
          + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
          + "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

    private static final String sClassRevision = "$Revision: @(#)72 1.1 mac/src/com/syrerio/core/console/sec/gui/StaticMemberEditor.java, mm_mac, tks_1.1.0 00/12/11 14:39:53 $"; 
    private static final String className = StaticMemberEditor.class.getName();        

    /**
     * These three are assigned only after the super constructor returns, so they are still null
     * while the AssignmentEditor constructor runs.
     */
    private ObjClassHandle och;
    private AttributesDescriptorSet filterAttrDescSet;
    private TmdPropertyDescriptor[] tableDescriptors;

    public StaticMemberEditor(ObjClassHandle och, CacheBinding cache, RelationshipHandle rHandle,
                                                AttributesDescriptorSet filterAttrDescSet, TmdPropertyDescriptor[] tableDescriptors)
            throws NamingException
    {
        super(cache, rHandle, TmdModel.EMPTY_DESCRIPTORS, 5);
        this.och = och;
        this.filterAttrDescSet = filterAttrDescSet;
        this.tableDescriptors = tableDescriptors;
    }

    protected void doAdd()  throws NamingException
    {
        // Uses the caller's class handle, filter attribute set and table descriptors, starting at
        // the root directory, which is also passed as the base.
        Iterator i = FilterAssignmentJcFUGUI.selectMembers(this, TmdModel.getTmdModel().getRootDir(), 
                                                                                                    TmdModel.getTmdModel().getRootDir(), "root", 
                                                                                                    och, filterAttrDescSet, tableDescriptors);
        // Every returned entry is appended as a row; an empty iterator leaves the table unchanged.
        while (i.hasNext())
            model.addRowObject(i.next());
        // Set even when nothing was chosen, so any finished add marks the editor as changed.
        setDirty(true);
    } 	
}
