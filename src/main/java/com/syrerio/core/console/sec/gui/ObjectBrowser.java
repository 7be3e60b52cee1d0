/*
 * Builds a read-only panel that shows one directory object of a given object class, with one
 * property editor per schema descriptor. The constructor looks up the class handle in the shared
 * TmdModel, picks which descriptors to show, and calls internalInit to lay them out in a
 * two-column grid. readObject fetches the chosen attributes for a path through the DirContext, and
 * viewCache fills and disables each editor. Because descriptors and propertyEditors are indexed
 * together, internalInit must run before viewCache.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A class to view an object of a known type, in a typed way; that is,
 * with the time formatted correctly, etc.
 */

public class ObjectBrowser extends JPanel {

    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Vendor\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: @(#)33 1.1 mac/src/com/syrerio/core/console/sec/gui/ObjectBrowser.java, mm_mac, tks_1.1.0 00/12/11 14:53:14 $";

    private static final String className = ObjectBrowser.class.getName();

    /**
     * Parallel arrays: propertyEditors[i] displays descriptors[i], and internalInit gives both the
     * same length.
     */
    private TmdPropertyDescriptor[]  descriptors;
    private MetaPropertyEditor[]     propertyEditors;

    private DirContext dir;
    private String pathName;

    /**
     * Attribute IDs requested from the directory in readObject; they are kept in step with the
     * descriptors so that each displayed property is fetched.
     */
    private String[]  attrNames;

    /**
     * Constructor.
     *
     */
    public ObjectBrowser(DirContext dir,
                          String objClassName,
                          String[] attrNames) throws NamingException {
        this.dir = dir;
        this.pathName = pathName;

        TmdModel             tmd;
        ObjClassHandle       och;

        tmd    = TmdModel.getTmdModel();
        och    = tmd.getObjClassHandle(objClassName);

        // With no names given, every base property is shown, and the attribute list is taken from
        // the descriptor names.
        if (attrNames == null) {
            descriptors = och.getBasePropertyDescriptors();
            this.attrNames = new String[descriptors.length];
            for (int i=0; i<descriptors.length; i++) {
                this.attrNames[i] = descriptors[i].getName();
            }
        } else {
            // Caller names are copied into a new array one slot longer so that "objectClass" can
            // be appended, e.g. {"cn","sn"} becomes {"cn","sn","objectClass"}; the caller's array
            // is left unchanged.
            this.attrNames = new String[attrNames.length + 1];
            System.arraycopy(attrNames, 0, this.attrNames, 0, attrNames.length);
            this.attrNames[this.attrNames.length-1] = "objectClass";
            descriptors = och.getDescriptors(this.attrNames);
        }
        // Passing null attrs builds only the layout; values arrive later through readObject or
        // viewCache.
        internalInit(descriptors, null);
    }

    protected void internalInit(TmdPropertyDescriptor[] descriptors,
                                Attributes              attrs)
                                    throws NamingException {

        GridBagLayout        gb          = new GridBagLayout();
        GridBagConstraints   cons        = new GridBagConstraints();

        setLayout(gb);

        MetaPropertyEditor      mpe;

        propertyEditors = new MetaPropertyEditor[descriptors.length];

        cons.anchor     = GridBagConstraints.NORTHWEST;
        cons.fill       = GridBagConstraints.NONE;
        // RELATIVE is -1, so the first gridy++ in the loop starts the grid at row 0.
        cons.gridy      = GridBagConstraints.RELATIVE;
        cons.gridx      = GridBagConstraints.RELATIVE;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.insets = new Insets(5, 5, 5, 5);

        // For each property, add an editor component.
        for (int i=0; i<descriptors.length; i++) {

            propertyEditors[i] = new MetaPropertyEditor(descriptors[i],
                                                        null,
                                                        descriptors[i].getInline());
            mpe = propertyEditors[i];
            mpe.setIndent(false);

            // Establish the correct layout
            JComponent comp =
                (descriptors[i].needsLabel() ?
                 AttributesEditor.createLabel(mpe) :
                 (JComponent)mpe);

            // Editors are placed two per row: an even index starts a new row in column 0, and an
            // odd index goes to column 1. For example, i=0 goes to (0,0), i=1 to (1,0) and i=2 to
            // (0,1).
            if ((i+1)%2==0) {
                cons.gridx = 1;
            } else {
                cons.gridy++;
                cons.gridx = 0;
            }

            gb.setConstraints(comp, cons);
            add(comp);
        }

        // A filler panel one row below and to the right of the editors takes all spare space
        // through its weights, which keeps the editors packed at the top left.
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.gridx = 2;
        cons.gridy++;
        cons.anchor = GridBagConstraints.CENTER;

        JPanel pad = new JPanel();
        gb.setConstraints(pad, cons);
        add(pad);

        if (attrs != null) viewCache(attrs);
    }

    public void readObject(String pathName) throws NamingException {
        Attributes      attrs;
        attrs = dir.getAttributes(pathName, attrNames);
        viewCache(attrs);
    }

    public void viewCache(Attributes attrs) throws NamingException {
        TmdPropertyDescriptor  pd;
        Object  value;

        // Null attributes clear and disable every editor instead of failing.
        if (attrs == null) {
            for (int i=0; i< descriptors.length; i++) {
                propertyEditors[i].setEditValue(null, false);
                propertyEditors[i].setEnabled(false);
            }
            return;
        }

        for (int i=0; i<descriptors.length; i++) {
            pd = descriptors[i];
            // Each descriptor pulls its own value out of the attribute set, and the editor is then
            // disabled so the panel stays view-only.
            value = pd.getValue(attrs);
            propertyEditors[i].setEditValue(value, false);
            propertyEditors[i].setEnabled(false);
        }
    }
}
