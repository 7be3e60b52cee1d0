package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.tmd.Message;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SchemaName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.naming.NamingException;
import javax.swing.table.AbstractTableModel;

/**
 * Defines the table structure used by various object class selector
 * panels in the Security Console.
 */

public class ObjClassTableModel extends AbstractTableModel {

    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Vendor\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/sec/gui/ObjClassTableModel.java, mm_mac, tks_1.1.0 00/12/11 14:41:38 $"; 

    /**
     * This is the name of CacheBinding, not of this class, and it is what the trace entries below
     * are logged under.
     */
    private static final String className = CacheBinding.class.getName();

    private String[]       HEADINGS;

    public  static final int NAME        = 0;
    public  static final int DESCRIPTION = 1;

    private ObjClass[]   objClasses;
    private ArrayList    rows;

    /**
     * Creates the default object class table model.  The object
     * classes to be displayed are based upon the configuration of
     * the directory.
     */
    public ObjClassTableModel() {
        ObjClass[] tmp;
        TmdModel  tmd;
        try {
            // We have to look up the object classes
            tmd = TmdModel.getTmdModel();
            // A lookup failure leaves an empty table rather than failing the dialog.
            tmp = tmd.getObjClassList();

        } catch (NamingException ne) {
            AbstractLoggers.trace.exception(16384L,
                                            className, "constructor()", ne);
            // Zero classes gives zero rows, so getRowCount returns 0.
            tmp = new ObjClass[] { };
        }
        init(tmp );
    }

    /**
     * Creates an object class table model.  The object
     * classes to be shown are passed in.
     */
    public ObjClassTableModel(ObjClass[]  objClasses) {
      init(objClasses);
    }

    public int getColumnCount() {
        return HEADINGS.length;
    }

    public String getColumnName(int col)  {
        return HEADINGS[col];
    }

    public ObjClass getObjClass(int row) {
        return objClasses[row];
    }

    public String getObjClassName(int row) {
        SchemaName   sn;
        String       objClassName;
        // The row index refers to the sorted order built in init, not to the order of the array
        // passed in.
        sn = ((SchemaInstance)objClasses[row]).getSchemaName();
        objClassName = sn.getName();
        return objClassName;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Gives a value in the table, given a row and column.
     * Note that the selection column is not part of the model - it
     * is handled by the selection table.
     */
    public Object getValueAt(int row, int col) {
        Object obj = null;

        // return null if out of bounds, else return
        // the value at row, col.
        if ( rows.size() > row && col < HEADINGS.length) {
            String[] data =(String[]) rows.get(row);
            obj = data[col];
        }
        return obj;
    }

    /**
     * Do initialization here so there is a common code path for
     * the constructors.
     */
    protected void init(ObjClass[] objClasses) {
        // Sized to the input, but only filled up to the number of distinct sort keys; duplicate
        // display names leave null slots at the end.
        this.objClasses = new ObjClass[objClasses.length];

        ResourceBundle bundle = SecUtil.getResourceBundle();
        HEADINGS = new String[] { bundle.getString("NAME"),
                                  bundle.getString("DESCRIPTION")
                                };

        rows = new ArrayList();
        TreeMap tm = new TreeMap();

        SchemaName    sn;
        Message       message;

        // Iterate over the entries
        for (int i=0; i<objClasses.length; i++) {
            sn = (((SchemaInstance)(objClasses[i])).getSchemaName());
            message = sn.getNameMessage();
            // The TreeMap sorts rows by formatted display name; two classes with the same name
            // keep only the later one.
            tm.put(TmdModel.formatMessage(message), objClasses[i]);
        }

        // Create a table entry for each object class found
        ObjClass oc;
        String sortKey;

        Iterator iter = tm.keySet().iterator();
        for (int i=0; iter.hasNext();) {
            sortKey = (String)(iter.next());
            oc = (ObjClass)(tm.get(sortKey));
            sn = (((SchemaInstance)oc).getSchemaName());
            String[] tmp = { TmdModel.formatMessage(sn.getNameMessage()),
                             TmdModel.formatMessage(sn.getDescriptionMessage())
            };
            rows.add(tmp);
            // objClasses is filled in the same sorted order as rows, so a row index selects the
            // same class in both.
            this.objClasses[i++] = oc;
        }
    }
}
