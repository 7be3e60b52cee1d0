/*
 * Shows three grouped radio buttons for the filter search scope, SUBTREE, ONELEVEL or OBJECT, and
 * saves the choice to the cache's filterScope attribute. The constructor reads the stored scope,
 * uses SUBTREE when none is stored, and selects the matching button. A shared listener records
 * each click, and saveToCache writes only after at least one click.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.CacheBinding;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FilterScopeEditor extends JPanel {
  
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$
  private static final String sClassRevision = "$Revision: @(#)29 1.1 mac/src/com/syrerio/core/console/sec/gui/FilterScopeEditor.java, mm_mac, tks_1.1.0 00/12/11 14:52:23 $"; //$NON-NLS-1$

  // Constants
  public static final String SUBTREE  = "SUBTREE"; //$NON-NLS-1$
  public static final String ONELEVEL = "ONELEVEL"; //$NON-NLS-1$
  public static final String OBJECT   = "OBJECT"; //$NON-NLS-1$

  // Instance data members
  private boolean isModified;
  /**
   * Keeps the stored value until a click. A stored value that matches none of the constants
   * selects no button and is kept as it is.
   */
  private String scope;
  
  JRadioButton subtreeButton;
  JRadioButton oneLevelButton;
  JRadioButton objectButton;

  public FilterScopeEditor(CacheBinding cache) throws NamingException {

    setLayout(new GridLayout(0,1));

    ResourceBundle bundle = SecUtil.getResourceBundle();

    isModified = false;
    // The cast expects a String value; any other type throws ClassCastException here.
    scope = (String) cache.getAttributeValue("filterScope");
    if (scope == null) {
      scope = SUBTREE;
    }

    subtreeButton = new JRadioButton(bundle.getString("SUBTREE_STR")); //$NON-NLS-1$
    subtreeButton.setActionCommand(SUBTREE);
    if (scope.equals(SUBTREE)) {
      subtreeButton.setSelected(true);
    }
    add(subtreeButton);
    oneLevelButton = new JRadioButton(bundle.getString("ONELEVEL_STR")); //$NON-NLS-1$
    oneLevelButton.setActionCommand(ONELEVEL);
    add(oneLevelButton);
    if (scope.equals(ONELEVEL)) {
      oneLevelButton.setSelected(true);
    }
    objectButton = new JRadioButton(bundle.getString("OBJECT_STR")); //$NON-NLS-1$
    objectButton.setActionCommand(OBJECT);
    if (scope.equals(OBJECT)) {
      objectButton.setSelected(true);
    }
    add(objectButton);

    // Group the radio buttons.
    ButtonGroup group = new ButtonGroup();
    group.add(subtreeButton);
    group.add(oneLevelButton);
    group.add(objectButton);

    // Register a listener for the radio buttons.
    ActionListener listener = new ActionListener() {
      // A radio button fires on every click, so clicking the button that is already selected still
      // sets isModified and makes saveToCache write the same value again.
      public void actionPerformed(ActionEvent e) {
        scope = e.getActionCommand();
        isModified = true;
      }
    };
    subtreeButton.addActionListener(listener);
    oneLevelButton.addActionListener(listener);
    objectButton.addActionListener(listener);
  }

  /**
   * Without a click the cache stays unchanged, even when filterScope was missing and the scope
   * fell back to SUBTREE.
   */
  public void saveToCache(CacheBinding cache) {
    if (isModified) {
      cache.put("filterScope", scope); //$NON-NLS-1$
    }
  }
 
}
