/*
 * Edits the signOnTarget relationship of a cached entry to SERVICE entries as a table of assigned
 * members. The constructor hands the relationship to the AssignmentEditor constructor. doAdd opens
 * the member selection dialog with the SERVICE class's base attribute set and descriptors, appends
 * each chosen entry to the table model and sets the dirty flag.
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
 * Assignment editor for 'signOnTarget' relationship to services.
 *
 */
public class SignOnTargetsAssignmentEditor extends AssignmentEditor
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

    private static final String sClassRevision = "$Revision: @(#)16 1.1 mac/src/com/syrerio/core/console/sec/gui/SignOnTargetsAssignmentEditor.java, mm_mac, tks_1.1.0 00/12/11 14:49:32 $"; 
    private static final String className = SignOnTargetsAssignmentEditor.class.getName();        

    /**
     * Field initializers run only after the super constructor returns, so this handle is still
     * null while the AssignmentEditor constructor runs.
     */
    private ObjClassHandle serviceOCH = TmdModel.getTmdModel().getObjClassHandle("SERVICE");

    public SignOnTargetsAssignmentEditor(CacheBinding cache) throws NamingException
    {
        // Names the signOnTarget relationship to SERVICE entries.
        super(cache, new RelationshipHandle("signOnTarget", "SERVICE"), TmdModel.EMPTY_DESCRIPTORS, 
                                        5);
    }

    protected void doAdd() throws NamingException
    {
        AttributesDescriptorSet attrDescSet = serviceOCH.getBaseAttributesDescriptorSet();        
        TmdPropertyDescriptor[] descriptors = serviceOCH.getBasePropertyDescriptors();          
        // The dialog starts at the root directory, which is also passed as its base, with the
        // label "root".
        Iterator i = FilterAssignmentJcFUGUI.selectMembers(this, 
                                                                                        TmdModel.getTmdModel().getRootDir(), TmdModel.getTmdModel().getRootDir(), 
                                                                                        "root", serviceOCH, attrDescSet, descriptors);	
        // Each returned entry becomes a new table row; if nothing was chosen, no row is added.
        while (i.hasNext())
            model.addRowObject(i.next());

        // Runs whether or not rows were added, so finishing the dialog always marks the editor
        // dirty.
        setDirty(true);
    } 	
}
