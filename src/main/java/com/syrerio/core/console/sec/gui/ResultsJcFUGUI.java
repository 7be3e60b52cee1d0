/*
 * Dialog that runs a directory search and shows the matching entries in a ResultsPanel with a
 * single OK button. runResults finds the dialog framework owning a component, loads this dialog
 * through it, stores the search inputs with setFilterData and presents it. createJComponent then
 * builds the panel from those stored inputs and starts the search, so setFilterData has to be
 * called before the component is created. Errors while loading or searching are shown through the
 * framework instead of being thrown.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.mcr.external.McrID;

import javax.naming.directory.DirContext;
import javax.swing.JComponent;

public class ResultsJcFUGUI extends AbstractTmdJcDialog {

    private static final String COPYRIGHT = "\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "5698-TKS\n" +
            "\n" +
            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision =
            "$Revision: @(#)05 1.1 mac/src/com/syrerio/core/console/sec/gui/ResultsJcFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:47:06 $";

    /**
     * Members
     */
    private ResultsPanel resultsPanel;
    private DirContext dir;
    private DirContext parent;
    private String dirName;
    private String objClassName;
    private String filter;
    private TmdPropertyDescriptor[] tableDescriptors;

    public ResultsJcFUGUI() {
        // The interface class is resolved once, cached in iAbstractGUIFUImplClass and handed to
        // the superclass.
        super((iAbstractGUIFUImplClass != null ? iAbstractGUIFUImplClass : (iAbstractGUIFUImplClass = classForName("com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl"))));
    }

    public JComponent createJComponent() {
        try {
            // Reads the fields set by setFilterData; on any Throwable the error is shown and the
            // current resultsPanel, null after a failed first call, is returned.
            resultsPanel = new ResultsPanel(parent, dir, dirName);
            resultsPanel.setFilterData(objClassName, tableDescriptors);
            // A null filter leaves the table empty because doRun returns without searching.
            resultsPanel.doRun(filter);
        }
        catch (Throwable ex) {
            showThrowable(ex);
        }
        return resultsPanel;
    }

    public JcButtonContribution createButtonContribution() {
        JcButtonContribution buttons = new JcButtonContribution();
        JcButtonInfo[] infos = {
            createOKButton()
        };
        buttons.setButtons(infos);
        return buttons;
    }

    public JcTitleContribution createTitleContribution() {
        return new JcTitleContribution(SecUtil.getResourceBundle().getString(/*NLSTBC*/ "FILTER_RESULTS"));
    }

    /**
     * Method runResults.
     * @param c
     * @param dir
     * @param filter
     * @param tableDescriptors
     */
    public static void runResults(
        JComponent c,
        DirContext parent, DirContext dir,
        String dirName,
        String filter,
        String objectClassName,
        TmdPropertyDescriptor[] tableDescriptors) {
        AbstractJcFUGUI gui = AbstractJcFUGUI.getFUGUIFor(c);
        try {
            IAbstractGUIFUImpl impl = ((AbstractFUGUI) gui).getFUImpl();
            // The loaded GUI is cast to this class, so the definition named here must produce a
            // ResultsJcFUGUI; otherwise a ClassCastException is caught and shown through gui.
            ResultsJcFUGUI fugui = (ResultsJcFUGUI) impl.loadGUI(new McrID(/*NLSTBC*/ "MACImpl", /*NLSTBC*/ "5.1.2", /*NLSTBC*/ "FilterRunnerFUGUI", /*NLSTBC*/ "FUGUIDefinition"));
            fugui.setFilterData(parent, dir, dirName, filter, objectClassName, tableDescriptors);
            fugui.present();
        }
        catch (Throwable t) {
            gui.showThrowable(t);
        }
    }

    /**
     * Method setFilterData.
     * @param dir
     * @param filter
     * @param tableDescriptors
     */
    public void setFilterData(
        DirContext parent,
        DirContext dir,
        String dirName,
        String filter,
        String objectClassName,
        TmdPropertyDescriptor[] tableDescriptors) {

        // Only stores the values; no search runs until createJComponent builds the panel.
        this.parent           = parent;
        this.dir              = dir;
        this.dirName          = dirName;
        this.filter           = filter;
        this.objClassName     = objectClassName;
        this.tableDescriptors = tableDescriptors;


    }
    static Class iAbstractGUIFUImplClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so a missing class fails static
     * initialization with an unchecked error.
     */
    static Class classForName(String className) {
         try {
              return Class.forName(className);
         } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }}
