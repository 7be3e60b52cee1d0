/*
 * Builds the account properties editor as a tree of property sheets for identification attributes,
 * other attributes, sign-on targets and modification history, all seeded from one cache. The
 * account's object class decides which attributes appear on the identification sheet. Error checks
 * cover only the two attribute sheets. saveToCache writes the sign-on targets and both attribute
 * sheets back into that same cache.
 */
package com.syrerio.core.console.sec.gui;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.TreePropertiesPanelActivator;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AccountEditor extends BaseEditor
{
    private static final String COPYRIGHT="\nLicensed Materials - Property of ExampleSoft\n\n5698-TKS\n\nCopyright ExampleSoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleSoft Inc.\n";

    private static final String sClassRevision = "$Revision: @(#)17 1.1 mac/src/com/syrerio/core/console/sec/gui/AccountEditor.java, mm_mac, tks_1.1.0 00/12/11 14:49:45 $";

    private static final String className = AccountEditor.class.getName();

    private transient UilTreePropertiesPanel tabPane;

    private CacheBinding cache;

    protected ResourceBundle bundle;
    private AttributesEditor accountPanel;
    private AttributesEditor otherPanel;
    private ObjClassHandle accountOCH;
    private SignOnTargetsAssignmentEditor signOnTargetsPanel;

    public AccountEditor(ObjClassHandle accountOCH, CacheBinding cache)
    throws NamingException
    {
        setLayout(new BorderLayout());
        this.accountOCH = accountOCH;

        String objClassName = accountOCH.getObjClassName();

        // Get Editable Attributes
        ArrayList attrNameList = new ArrayList();
        // Each row pairs an object class name with one editable attribute name. Every row whose
        // class matches this account's class under TmdModel.cisEquals contributes its attribute.
        // Example: two matching rows give a two-name list for getDescriptors.
        String attrTable[][] = IConstants.IAccount.EditableByObjClass;
        for (int i=0; i<attrTable.length; i++) {
            if (TmdModel.cisEquals(attrTable[i][0], objClassName)) {
                attrNameList.add(attrTable[i][1]);
            }
        }

        // Fall back to the base descriptors when no editable attributes are listed for this class
        TmdPropertyDescriptor[] editableAttrs;
        if (attrNameList.size() > 0) {
            String[] attrNameAr = new String[attrNameList.size()];
            attrNameAr = (String[])attrNameList.toArray(attrNameAr);
            editableAttrs = accountOCH.getDescriptors(attrNameAr);
        }
        else {
            editableAttrs = accountOCH.getBasePropertyDescriptors();
        }

        // Get Basic Attributes
        this.cache = cache;

        // One snapshot of attributes feeds the identification, other and modification history
        // panels.
        Attributes attrs = cache.getCurrentAttributes();

        // Set up the tree panel
        tabPane = new TreePropertiesPanelActivator(ResourceLoader.getIntlPreferences());
        bundle = SecUtil.getResourceBundle();

        // Create identification panel
        accountPanel = new AttributesEditor(editableAttrs, attrs);
        // Each sheet places its panel in the BorderLayout center, and the attribute panels get
        // scroll panes.
        UilPropertySheet sheet = new UilPropertySheet(bundle.getString("IDENTIFICATION"), "", null);
        JPanel pane = sheet.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(new JScrollPane(accountPanel), "Center");
        tabPane.addPropertySheet(null, sheet, null);

        // Create other panel
        editableAttrs = accountOCH.getDescriptors(IConstants.IAccount.CommonOther);
        otherPanel = new AttributesEditor(editableAttrs, attrs);
        sheet = new UilPropertySheet(bundle.getString("OTHER"), "", null);
        pane = sheet.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(new JScrollPane(otherPanel), "Center");
        tabPane.addPropertySheet(null, sheet, null);

        // Create Sign On Targets panel
        signOnTargetsPanel = new SignOnTargetsAssignmentEditor(cache);
        sheet = new UilPropertySheet(bundle.getString("SIGN_ON_TARGETS"), "", null);
        pane = sheet.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(signOnTargetsPanel, "Center");
        tabPane.addPropertySheet(null, sheet, null);

        // add the modification history
        addModificationHistoryPanel(accountOCH, tabPane, null, attrs);

        add(tabPane, BorderLayout.CENTER);
    }

    public void appendErrors (Collection formattedErrorList)
    {
        // Both attribute panels append into the same collection, identification first. The sign-on
        // targets panel contributes nothing.
        accountPanel.appendErrors(formattedErrorList);
        otherPanel.appendErrors(formattedErrorList);
    }

    public boolean hasErrors()
    {
        // Short-circuits, so otherPanel is checked only when the identification panel has no
        // errors.
        return accountPanel.hasErrors() || otherPanel.hasErrors();
    }


    public void saveToCache() throws NamingException
    {
        // Saves sign-on targets first, then identification, then other attributes, all into the
        // same cache. A NamingException from any step stops the remaining steps.
        signOnTargetsPanel.saveToCache(cache);
        accountPanel.saveToCache(cache);
        otherPanel.saveToCache(cache);
        if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "saveToCache");
    }
}
