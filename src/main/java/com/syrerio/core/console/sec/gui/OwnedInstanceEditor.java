package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.OwnedInstanceCacheBinding;

import java.util.ArrayList;

/**
 * Base class for owned instance editors.
 */

abstract public class OwnedInstanceEditor extends BaseAssignmentEditor {

    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Vendor\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: @(#)11 1.1 mac/src/com/syrerio/core/console/sec/gui/OwnedInstanceEditor.java, mm_mac, tks_1.1.0 00/12/11 14:48:30 $"; 

    private static final String className = OwnedInstanceEditor.class.getName();


    private ArrayList deleteList;
    private String    instanceAttrName;

    protected OwnedInstanceEditor(String instanceAttrName) {
        super();
        this.instanceAttrName = instanceAttrName;
        deleteList = new ArrayList();
    }

    /**
     * Return the changed and deleted bindings of the owned instances.
     */
    public OwnedInstanceCacheBinding getOwnedCacheBindings() {
        ArrayList  returnList = new ArrayList();
        CacheBinding binding;

        // Only changed bindings are returned; unchanged ones, state 0, are skipped.
        for (int i=0; i<model.getRowCount(); i++) {
            Object obj = model.getRowObject(i);
            if (obj instanceof CacheBinding) {
                binding = (CacheBinding)obj;
                // state 0: unchanged binding
                if (binding.getState() != 0) {
                    returnList.add(binding);
                }
            }
        }

        // Deleted bindings are added after the changed ones and are never dropped, since the model
        // no longer holds them.
        returnList.addAll(deleteList);
        return new OwnedInstanceCacheBinding(instanceAttrName, returnList);
    }

    /**
     * Overrides the super class method.  This causes any objects to be
     * deleted to be put into a special placeholder list then reaped
     * at the appropriate time.
     */
    protected void handleDeleteFromCache(Object obj) {
        // The object is taken to be a CacheBinding; anything else throws ClassCastException.
        CacheBinding binding = (CacheBinding)obj;
        // state 3: marked for deletion
        binding.setState(3);
        deleteList.add(binding);
    }

    /**
     * Whether to show a control panel; never in this class.
     */
    protected boolean showControlPanel() { return false; }
}
