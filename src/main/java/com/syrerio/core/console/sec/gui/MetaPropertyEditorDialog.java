/*
 * Puts a MetaPropertyEditor above OK and Cancel buttons and shows the panel in a modal dialog on
 * demand. openEditDialog builds the dialog once, centers it and shows it. Because the dialog is
 * modal, setVisible blocks until closeEditDialog disposes it, and ok() then tells whether the user
 * confirmed. OK closes only when editorValid and validateEditorData both pass; Cancel and the
 * window's close box record false.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.pfdk.uil.util.UilWindowUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class MetaPropertyEditorDialog extends JPanel {
private static final String COPYRIGHT =
"\n" +
"Licensed Materials - Property of Acme Inc.\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Inc. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Inc.\n";
private static final String sClassRevision =
"$Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/sec/gui/MetaPropertyEditorDialog.java, mm_mac, tks_1.1.0 00/12/11 14:42:17 $";
private AttributesEditor attrPanel;
private transient JButton cancelButton;  
private transient JButton okButton;
private JDialog childWindow;
private MetaPropertyEditor editor;
public static final transient EmptyBorder EMPTY_BORDER_10_0_10_0 = new EmptyBorder(10,0,10,0);
public static final transient EmptyBorder EMPTY_BORDER_5_5_5_5 = new EmptyBorder(5,5,5,5);
private boolean ok;
private JComponent parent;
private ResourceBundle bundle;

public MetaPropertyEditorDialog(JComponent parent, MetaPropertyEditor editor)  throws NamingException
{

 super();
 this.setLayout(new BorderLayout());
 this.add(editor, BorderLayout.CENTER);
 this.editor = editor;
 this.parent = parent;
 AbstractJcFUGUI.transferFUGUIProperty(parent, this);
 this.ok = false;
 this.bundle = SecUtil.getResourceBundle();
 JPanel buttonPanel = new JPanel();
 buttonPanel.setBorder(EMPTY_BORDER_5_5_5_5); 
 okButton = new JButton(bundle.getString("Ok"));
 okButton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e)
  {

   // editorValid returns true here, so unless a subclass overrides it, validateEditorData inside
   // closeEditDialog decides whether OK closes the dialog.
   if (editorValid())
   closeEditDialog(true);
  }

 });
 
 buttonPanel.add(okButton);
 cancelButton = new JButton(bundle.getString("CANCEL"));
 cancelButton.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e)
  {

   closeEditDialog(false);
  }

 });
 
 buttonPanel.add(cancelButton);
 JPanel panel = new JPanel();
 panel.setLayout(new BorderLayout());
 panel.add(buttonPanel, BorderLayout.EAST);
 this.add(panel, BorderLayout.SOUTH);
 checkSelectionEnablement();
}

/**
 * Empty hook, called from the constructor and on each openEditDialog; an override runs from the
 * superclass constructor before the subclass's own fields are initialized.
 */
protected void checkSelectionEnablement()
{

}

public void closeEditDialog(boolean value)
{

  if (value) {
	// A failed validation returns before ok is set, so the dialog stays open and the previous
	// result is kept.
	if (!validateEditorData()) {
	  return;
	}
  }
  // The result is stored before dispose, so it is already set when the blocking setVisible call in
  // openEditDialog returns.
  this.ok = value;
  if (childWindow != null) {
	childWindow.dispose();
  }
}

public boolean editorValid()
{

 return true;
}

public boolean ok()
{

 return ok;
}

public void openEditDialog()
{

  checkSelectionEnablement();
  // The dialog is created once and reused, so later calls show the same disposed dialog again with
  // this panel still inside it.
  if (childWindow==null) {
	Window ref = SwingUtilities.windowForComponent(parent);
	// windowForComponent gives null when the parent is in no window; null, and also an owning
	// Dialog, fall through to an ownerless dialog.
	if (ref instanceof Frame) {
	 childWindow = new JDialog((Frame) ref, bundle.getString("EDIT"), true);
	} else {
	 childWindow = new JDialog( (Frame) null, bundle.getString("EDIT"), true);
	}
	childWindow.addWindowListener(new WindowAdapter() {
	 public void windowClosing(WindowEvent e)
	 {

	  closeEditDialog(false);
	 }

	});
	childWindow.getContentPane().add(this);
	childWindow.pack();
	// A non-null window that is not a Frame, such as a Dialog, still centers the ownerless dialog
	// over itself.
	if (ref != null) {
	  UilWindowUtils.centerOnWindow(childWindow, ref);
	} else {
	  UilWindowUtils.centerOnScreen(childWindow);
	}
  }
  childWindow.setVisible(true);
}

protected void setButtonEnabled(JButton button, boolean state)
{

 // setEnabled is called only when the state actually changes.
 if (button.isEnabled() != state) {
	button.setEnabled(state == true);
 }
}

public boolean validateEditorData()
{

 return ErrorHandler.validateEditorData(this, editor);
}
}
