package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTable;
import com.syrerio.pfdk.uil.sfselectiontable.UilSFSelectionTableModel;
import com.syrerio.tmd.schema.ObjClass;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * GUI for displaying a selection table of Object Classes.
 */

public class ObjClassSelectionJcFUGUI extends AbstractTmdJcDialog {

    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Vendor\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Vendor.\n";


    private static final String sClassRevision = "$Revision: @(#)15 1.1 mac/src/com/syrerio/core/console/sec/gui/ObjClassSelectionJcFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:49:20 $";

    private UilSFSelectionTableModel    selModel;
    private ObjClassTableModel          model;
    private UilSFSelectionTable         selTable;
    private ArrayList                   results;
    private ResourceBundle              bundle;
    private String                      title;

    /**
     * Create the buttons for this jc frame.
     * @return The newly created button contribution.
     */
    public JcButtonContribution createButtonContribution() {
        JcButtonContribution  jcbc = new JcButtonContribution();
        JcButtonInfo[] jcbi = { createOKButton(),
                                createCancelButton()
                              };
        jcbc.setButtons(jcbi);
        return jcbc;
    }

    /**
     * Constructs the main component
     *
     * @return The component we just created
     */
    public JComponent createJComponent() {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.setBorder(new EmptyBorder(20,20,20,20));

        bundle = SecUtil.getResourceBundle();

        // A new list is made each time the component is built, so selections from an earlier
        // showing are not carried over; handleOK appends to this list.
        results = new ArrayList();

        // A model set through setObjClasses before this point is kept; only when none was set are
        // all object classes loaded from the directory.
        if (model == null) {
            model = new ObjClassTableModel();
        }

        // create the table
        selModel = new UilSFSelectionTableModel(model);
        selTable = new UilSFSelectionTable(selModel,
                                           getIntlPreferences());

        contentPane.add(new JScrollPane(selTable), "Center");

        return contentPane;
    }

    public JcTitleContribution createTitleContribution() {

        ResourceBundle bundle = SecUtil.getResourceBundle();

        // A title passed through setTitle wins; a null title falls back to the bundle text, and
        // that fallback is then kept in the field.
        if (title == null) title = bundle.getString("SELECT_OBJ_CLASSES");

        JcTitleContribution jctc = new JcTitleContribution(title);

        return jctc;
    }

    /**
     * Return an iterator that contains the object classes selected by the user.
     * @return The selected object classes
     */
    public Iterator getSelectedObjClasses() {
        // Empty until OK is pressed; after Cancel the iterator has no elements. Calling it before
        // createJComponent throws, since results is still null.
        return results.iterator();
    }

    /**
     * Things to do when the OK button is pressed.
     */
    public void handleOK() {
        // The selection array is indexed like the model rows, so index i maps to the object class
        // in sorted row i.
        Boolean[] bool = selTable.getSelectionArray();

        for (int i=0; i<bool.length; i++)
            if (bool[i].booleanValue())
            results.add(model.getObjClassName(i));

        // The names are gathered before the superclass handles OK, so they are already in results
        // when the caller reads them after present returns.
        super.handleOK();
    }

    /**
     * Static convenience method that can be used to allow the user
     * to select object classes.  All object classes in the directory
     * will be allowed to be selected.
     *
     * @param gui  The gui that is calling the method.
     */
    public static Iterator selectObjClasses(AbstractJcFUGUI gui) {
        // A null class list means the dialog loads every object class in the directory.
        return selectObjClasses(gui, null);
    }

    /**
     * Static convenience method that can be used to allow the user
     * to select object classes.  A list of object classes to choose
     * from may be passed as the second argument.
     *
     * @param gui        The gui that is calling the method.
     * @param objClasses Object classes to choose from.
     */
    public static Iterator selectObjClasses(AbstractJcFUGUI gui,
                                            ObjClass[]      objClasses) {
      return selectObjClasses(gui, objClasses, null);
    }

    /**
     * Static convenience method that can be used to allow the user
     * to select object classes.  A list of object classes to choose
     * from may be passed as the second argument.
     *
     * @param gui        The gui that is calling the method.
     * @param objClasses Object classes to choose from.
     * @param title      Gui title, optional
     */

    public static Iterator selectObjClasses(AbstractJcFUGUI  gui,
                                            ObjClass[]       objClasses,
                                            String           title) {
        // run subgui
        try {
            ObjClassSelectionJcFUGUI  subgui;
            IAbstractGUIFUImpl        fuImpl;

            fuImpl  = ((AbstractFUGUI) gui).getFUImpl();
            // The loaded GUI must be this class, or the cast fails and the catch below reports it.
            subgui  = (ObjClassSelectionJcFUGUI)
                      fuImpl.loadGUI(new McrID("MACImpl",
                                               "5.1.2",
                                               "ObjClassSelectionFUGUI",
                                               "FUGUIDefinition"));
            // Only a non-null array replaces the model; with null the default directory lookup
            // happens when the component is built.
            if (objClasses != null) subgui.setObjClasses(objClasses);
            subgui.setTitle(title);
            subgui.present();
            // The selection is read after present returns, which relies on present showing the
            // dialog modally.
            return subgui.getSelectedObjClasses();
        } catch (Throwable t) {
          // Any failure, including a bad cast or load error, is shown to the user, and an empty
          // iterator is returned so callers never get null.
          gui.showThrowable(t);
          return (new ArrayList()).iterator();
        }
    }


    public void setObjClasses(ObjClass[] objClasses) {
      // Has effect only if called before createJComponent, which keeps an existing model.
      model = new ObjClassTableModel(objClasses);
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
