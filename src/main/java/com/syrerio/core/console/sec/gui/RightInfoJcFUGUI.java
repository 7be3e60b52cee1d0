/*
 * Dialog that shows an access right's hierarchy as an icon-free tree with a single OK button.
 * showRightInfo finds the dialog framework owning a component, loads this dialog, hands it the
 * AccessRightInfo through setRightInfo and presents it. createJComponent then reads that stored
 * entry to build the tree, so setRightInfo has to come first. Loading failures are shown through
 * the framework instead of being thrown.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.mcr.external.McrID;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RightInfoJcFUGUI extends AbstractTmdJcDialog {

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
            "$Revision: @(#)06 1.1 mac/src/com/syrerio/core/console/sec/gui/RightInfoJcFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:47:18 $";
    private AccessRightInfo entry;

    public JcButtonContribution createButtonContribution() {
        JcButtonContribution buttons = new JcButtonContribution();
        JcButtonInfo[] infos = {
            createOKButton()
        };
        buttons.setButtons(infos);
        return buttons;
    }

    public JComponent createJComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // entry must already be set; with a null entry this line throws NullPointerException.
        JTree tree = new JTree(entry.getRightHeirarchy());
        // A fresh renderer with its open, closed and leaf icons cleared draws every node as plain
        // text.
        DefaultTreeCellRenderer tcr = new DefaultTreeCellRenderer();
        tcr.setOpenIcon(null);
        tcr.setClosedIcon(null);
        tcr.setLeafIcon(null);
        tree.setCellRenderer(tcr);
        panel.add(tree);
        return panel;
    }

    public JcTitleContribution createTitleContribution() {
        ResourceBundle bundle = SecUtil.getResourceBundle();
        return new JcTitleContribution(bundle.getString(/*NLSTBC*/ "ACCESS_RIGHT_DETAILS"));
    }

    /**
     * Method setRightInfo.
     * @param entry
     */
    public void setRightInfo(AccessRightInfo entry) {
        this.entry = entry;
    }

    /**
     * Method showRightInfo.
     * @param c
     * @param entry
     */
    public static void showRightInfo(Component c, AccessRightInfo entry) {
        AbstractJcFUGUI gui = AbstractJcFUGUI.getFUGUIFor(c);
        try {
            IAbstractGUIFUImpl impl = ((AbstractFUGUI) gui).getFUImpl();
            // The loaded GUI is cast to this class, so the definition named here must produce a
            // RightInfoJcFUGUI; otherwise the ClassCastException is caught below.
            RightInfoJcFUGUI fugui = (RightInfoJcFUGUI) impl.loadGUI(new McrID(/*NLSTBC*/ "MACImpl", /*NLSTBC*/ "5.1.2", /*NLSTBC*/ "RightInfoFUGUI", "FUGUIDefinition"));
            fugui.setRightInfo(entry);
            fugui.present();
        }
        catch (Throwable t) {
            // Any failure while loading, setting or presenting is shown through the framework of
            // the owning component.
            gui.showThrowable(t);
        }
    }

}
