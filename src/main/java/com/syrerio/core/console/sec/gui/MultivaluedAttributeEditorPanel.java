/*
 * Edits a multi-valued attribute as a table of values, with a single-value property editor above
 * the table and Add, Insert, Set and Delete buttons on the right. Selecting a row loads its value
 * into the editor through editSelection. Each button first checks the editor's value with
 * validateEditorData, then adds, inserts or replaces rows through methods inherited from
 * MultivaluedTablePanel. checkSelectionEnablement enables the buttons according to how many rows
 * are selected.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.TmdMultivaluedPropertyDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class MultivaluedAttributeEditorPanel extends MultivaluedTablePanel {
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
"$Revision: @(#)85 1.1 mac/src/com/syrerio/core/console/sec/gui/MultivaluedAttributeEditorPanel.java, mm_mac, tks_1.1.0 00/12/11 14:42:43 $";
private transient JButton addButton;
private transient JButton insertButton;
private transient JButton setButton;
private transient JButton deleteButton;
private PropertyChangeListener propertyChangeListener;
private transient ResourceBundle bundle;
public static final transient EmptyBorder EMPTY_BORDER_10_0_10_0 = new EmptyBorder(10,0,10,0);
public static final transient EmptyBorder EMPTY_BORDER_5_5_5_5 = new EmptyBorder(5,5,5,5);

public MultivaluedAttributeEditorPanel(TmdMultivaluedPropertyDescriptor descriptor) throws NamingException {

  super();
  this.setLayout(new BorderLayout());
  initTable(descriptor);
  JTable table = getTable();
  
  TableColumn col;   
  col = table.getColumnModel().getColumn(0);
  // Clears the header text of the first column.
  col.setHeaderValue("");
  
  
  
  MetaPropertyEditor editor = getPropertyEditor();
  this.propertyChangeListener = new InternalPropertyChangeListener();
  editor.addPropertyChangeListener("EditValue",
	propertyChangeListener);
  this.add(editor, BorderLayout.NORTH);
  // Runs on every selection event, including those fired while a drag selection is still changing;
  // a NamingException is only printed.
  table.getSelectionModel().addListSelectionListener(
  new ListSelectionListener() {
  public void valueChanged(ListSelectionEvent e) {
	try {
	  editSelection();
	}
	catch (NamingException ex) {
	  ex.printStackTrace();
	}
  }

 });
 this.bundle = SecUtil.getResourceBundle();
 JPanel buttonPanel = new JPanel();
 buttonPanel.setBorder(EMPTY_BORDER_5_5_5_5);
 buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
 // setup add button
 addButton = new JButton(bundle.getString("ADD"));
 Dimension d = addButton.getPreferredSize();
 // Unbounded width with the preferred height lets the button stretch to the full width of the
 // vertical BoxLayout column without growing taller.
 addButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, d.height));
 addButton.addActionListener(new ActionListener(){
 public void actionPerformed(ActionEvent e)
  {

  try {
	doAdd();
  }
  catch (NamingException ex) {
	ex.printStackTrace();
  }
 }
 });

 buttonPanel.add(addButton);
 // setup insert button
 buttonPanel.add(Box.createVerticalStrut(10));
 insertButton = new JButton(bundle.getString("INSERT"));
 Dimension d1 = insertButton.getPreferredSize();
 insertButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, d1.height));
 insertButton.addActionListener(new ActionListener(){
  public void actionPerformed(ActionEvent e)
  {

   try {
	doInsert();
   }
   catch (NamingException ex) {
	ex.printStackTrace();
   }
  }

 });
 
 buttonPanel.add(insertButton);
 // setup set button
 buttonPanel.add(Box.createVerticalStrut(10));
 setButton = new JButton(bundle.getString("SET"));
 Dimension d2 = setButton.getPreferredSize();
 setButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, d2.height));
 setButton.addActionListener(new ActionListener(){
  public void actionPerformed(ActionEvent e)
  {

   try {
	doSet();
   }
   catch (NamingException ex) {
	ex.printStackTrace();
   }
  }

 });

 buttonPanel.add(setButton);
 // setup remove button
 buttonPanel.add(Box.createVerticalStrut(10));
 deleteButton = new JButton(bundle.getString("DELETE"));
 deleteButton.addActionListener(new ActionListener(){
  public void actionPerformed(ActionEvent e)
  {

  try {
	doDelete();
  }
  catch (NamingException ex) {
	ex.printStackTrace();
  }
 }

 });
 
 buttonPanel.add(deleteButton);
 // The glue takes the spare height, keeping the buttons packed at the top.
 buttonPanel.add(Box.createVerticalGlue());
 

 this.add(buttonPanel, BorderLayout.EAST);
 // With nothing selected yet, this leaves only Add enabled.
 checkSelectionEnablement();
}

protected void checkSelectionEnablement()
{

  JTable table = this.getTable();
  int c = table.getSelectedRowCount();
  // Zero rows leaves only Add enabled, one row enables every button, and several rows leave Add
  // and Delete; no branch ever disables Add.
  if (c == 0) {
	setButtonEnabled(setButton, false);
	setButtonEnabled(insertButton, false);
	setButtonEnabled(deleteButton,false);
  }
  else if (c == 1) {
    setButtonEnabled(setButton, true);
	setButtonEnabled(deleteButton, true);
	setButtonEnabled(insertButton, true);
  }
  else if (c > 1) {
	setButtonEnabled(setButton, false);
	setButtonEnabled(insertButton, false);
	setButtonEnabled(deleteButton, true);
  }
}

public void doAdd() throws NamingException
{

  // An invalid editor value aborts the add before any row changes.
  if (validateEditorData() == false) {
	return;
  }
  addFromEditor();
  // The last model row, index 2 when the table now holds 3 values, is passed through convertRow
  // and selected, which also fires the listener that loads it back into the editor.
  int r = convertRow(getModel().getRowCount()-1);
  getTable().setRowSelectionInterval(r, r);
}

public void doInsert() throws NamingException
{

  if (validateEditorData() == false) {
	return;
  }
  insertFromEditor();
  
}

public void doSet() throws NamingException
{

  if (validateEditorData() == false) {
	return;
  }
  replaceFromEditor();
  
}

public void editSelection() throws NamingException
{

   // getSelectedRow returns -1 when nothing is selected; only a non-negative index is read from
   // the model.
   int index = convertRow(getTable().getSelectedRow());
   if (index >= 0) {
	Object theObj = getModel().getRowObject(index);
	setEditValue(theObj);
   }
}

protected void setButtonEnabled(JButton button, boolean state)
{

 if (button.isEnabled() != state) {
  button.setEnabled(state == true);
 }
}

class InternalPropertyChangeListener implements PropertyChangeListener {
 public void propertyChange(PropertyChangeEvent evt) {
 }
}
}
