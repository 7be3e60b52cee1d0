/*
 * Edits the seeAlso relationship of a cached entry to PERSON entries as a table of assigned
 * members. The constructor sets up the base assignment editor for that relationship. doAdd opens
 * the member selection dialog using PERSON class descriptors, appends each chosen entry to the
 * table model and marks the editor dirty.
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
 * Assignment editor for 'seeAlso' relationship to persons.
 *
 */
public class SeeAlsoAssignmentEditor extends AssignmentEditor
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

    private static final String sClassRevision = "$Revision: @(#)24 1.1 mac/src/com/syrerio/core/console/sec/gui/SeeAlsoAssignmentEditor.java, mm_mac, tks_1.1.0 00/12/11 14:51:14 $"; 
    private static final String className = SeeAlsoAssignmentEditor.class.getName();        

    /**
     * Field initializers run before the constructor body, so this handle is already set when
     * initEditor is called.
     */
    private ObjClassHandle och = TmdModel.getTmdModel().getObjClassHandle("PERSON");
    private TmdPropertyDescriptor[] descriptors;

    public SeeAlsoAssignmentEditor(CacheBinding cache) throws NamingException
    {
        // Uses initEditor instead of a super constructor call, naming the seeAlso relationship to
        // PERSON.
        initEditor(cache,  new RelationshipHandle("seeAlso", "PERSON"), 
                TmdModel.EMPTY_DESCRIPTORS, 5);
    }

    protected void doAdd()  throws NamingException
    {
        AttributesDescriptorSet attrDescSet = och.getBaseAttributesDescriptorSet();        
        TmdPropertyDescriptor[] descriptors = och.getBasePropertyDescriptors();          
        // The root directory is passed both as the base and as the starting point, with the label
        // "root".
        Iterator i = FilterAssignmentJcFUGUI.selectMembers(this, 
                                                                                                TmdModel.getTmdModel().getRootDir(), 
                                                                                                TmdModel.getTmdModel().getRootDir(), 
                                                                                                "root", och, attrDescSet, descriptors);
        // Every entry the dialog returns is appended; an empty iterator adds nothing.
        while (i.hasNext())
            model.addRowObject(i.next());

        // Called even when nothing was chosen, so any completed add marks the editor as changed.
        setDirty(true);
    } 	
}
