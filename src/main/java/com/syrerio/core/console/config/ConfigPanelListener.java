package com.syrerio.core.console.config;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.table.TableCellEditor;

/**
 * One listener for a property field that handles combo selection, item changes, Tab and Enter
 * keys, and the local/inherited popup. Every change calls updateProperty and, when the field is
 * used as a table cell editor, stops editing.
 */
public class ConfigPanelListener extends MouseAdapter implements KeyListener,
		ActionListener, ItemListener {
	private ConfigProperty fProperty;
	private ConfigUtilities fConfigUtilities;
	private TableCellEditor fTableCellEditor;
	private Component[] fComponents; // These can be any focus-traversable
										// Components for this panel.

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\n"
			+ "Copyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
	private static final String sClassRevision = "$Revision: @(#)17 1.1 mac/src/com/syrerio/core/console/config/ConfigPanelListener.java, mm_mac, tks_1.1.0 00/12/11 14:07:15 $";

	public ConfigPanelListener(ConfigProperty property,
			ConfigUtilities fConfigUtilities, Component[] components,
			TableCellEditor tableCellEditor) {
		this.fProperty = property;
		this.fConfigUtilities = fConfigUtilities;
		this.fComponents = components;
		this.fTableCellEditor = tableCellEditor;
	}

	// Select an item from the choices.
	public void actionPerformed(ActionEvent ale) {
		Component component = fProperty.getMetaPropertyEditor()
				.getEditComponent();
		if (component instanceof JComboBox) {
			fProperty.getMetaData().getPropertyEditor().setAsText(
					(String) ((JComboBox) component).getSelectedItem());
			// Mode 0 is the plain update; the popup actions use 1 for local and 2 for inherited.
			fConfigUtilities.updateProperty(0,
					fProperty);
			if (fTableCellEditor != null)
				fTableCellEditor.stopCellEditing(); // if this is being used as
													// a cell editor
		}
	}

	public void itemStateChanged(ItemEvent e) {
		// Both selection and deselection count as changes, so unchecking a box is saved too.
		if (e.getStateChange() == ItemEvent.SELECTED
				|| e.getStateChange() == ItemEvent.DESELECTED) {
			fConfigUtilities.updateProperty(0,
					fProperty);
			if (fTableCellEditor != null)
				fTableCellEditor.stopCellEditing(); // if this is being used as
													// a cell editor
		}
	}

	// This method is used to help the user navigate through the table
	// so that they don't need to use the mouse to select components
	// within a field.
	public void keyPressed(KeyEvent event) {
		// Tab events are handled before focus moves. If Tab will move focus to another of this
		// field's components, the user is moving inside the field. fComponents must be non-null.
		if (event.getKeyCode() == KeyEvent.VK_TAB) {
			// If focus will move to another of this field's components, the user is
			// navigating within the field, so nothing is done.
			for (int i = 0; i < fComponents.length; i++) {
				if (fComponents[i].hasFocus()
						&& (event.isShiftDown() ? i > 0 : i < fComponents.length - 1)) {
					return;
				}
			}
			// Focus is leaving the field, so the value is committed on leaving.
			this.fConfigUtilities.updateProperty(
					0, fProperty);
			if (fTableCellEditor != null)
				fTableCellEditor.stopCellEditing(); // if this is being used as
													// a cell editor
		}

		// If the user presses the enter key, check with the table
		// to see what to do
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			fConfigUtilities.updateProperty(0,
					fProperty);
			if (fTableCellEditor != null)
				fTableCellEditor.stopCellEditing(); // if this is being used as
													// a cell editor
			fConfigUtilities.handleEnterKey();
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	// Mouse events may bring up the local/inherited source popup menu.
	public void mouseClicked(MouseEvent event) {
		// All three mouse events call showPopup because the popup trigger fires on press on some
		// platforms and on release on others.
		showPopup(event);
	}

	public void mousePressed(MouseEvent event) {
		showPopup(event);
	}

	public void mouseReleased(MouseEvent event) {
		showPopup(event);
	}

	// Shows the popup if valid
	private void showPopup(MouseEvent me) {
		// The menu is shown only when the property has an inherited value to switch to.
		if (me.isPopupTrigger() && fProperty.getHasInheritedValue()) {
			JPopupMenu popupMenu = new JPopupMenu();
			AbstractAction forceLocalAction = new forceLocalAction(this,
					fProperty, fTableCellEditor, fConfigUtilities);
			AbstractAction forceInheritedAction = new forceInheritedAction(
					this, fProperty, fTableCellEditor, fConfigUtilities);

			ResourceBundle resource = ResourceLoader
					.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
			String[] params = { resource.getString("local") };
			String[] params2 = { fProperty.getInheritedSourceName() };
			String patternString = resource.getString("source");
			JRadioButtonMenuItem forceLocal = null, forceInherited = null;
			forceLocal = new JRadioButtonMenuItem(MessageFormat.format(
					patternString, params));
			forceInherited = new JRadioButtonMenuItem(MessageFormat.format(
					patternString, params2));
			ButtonGroup group = new ButtonGroup();
			group.add(forceLocal);
			group.add(forceInherited);

			// The code checks whether the local or inherited source values are
			// set / used.
			if (fProperty.isLocalSource())
				forceLocal.setSelected(true);
			else
				forceInherited.setSelected(true);

			forceLocal.addActionListener(forceLocalAction);
			forceInherited.addActionListener(forceInheritedAction);

			popupMenu.add(forceLocal);
			popupMenu.add(forceInherited);
			
			// Positioned relative to the first component, so fComponents must not be empty; the
			// mouse coordinates are assumed to be relative to that component.
			popupMenu.show(fComponents[0], me.getX(), me.getY());
		}
	}

	// This class forces the UI to switch to local source
	static class forceLocalAction extends AbstractAction {
		ConfigProperty fProperty;

		ConfigUtilities fConfigUtilities;

		TableCellEditor fTableCellEditor;

		public forceLocalAction(ConfigPanelListener configPanelListener,
				ConfigProperty property, TableCellEditor tableCellEditor,
				ConfigUtilities fConfigUtilities) {
			ResourceBundle resource = ResourceLoader
					.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
			String[] params = { resource.getString("local") };
			String patternString = resource.getString("source");
			putValue(AbstractAction.NAME, MessageFormat.format(patternString,
					params));

			this.fProperty = property;
			this.fConfigUtilities = fConfigUtilities;
			this.fTableCellEditor = tableCellEditor;
		}

		public void actionPerformed(ActionEvent ae) {
			fConfigUtilities.updateProperty(
					1, fProperty);
			if (fTableCellEditor != null)
				fTableCellEditor.stopCellEditing(); // if this is being used as
													// a cell editor
		}
	}

	// This class forces the UI to switch to inherited source
	static class forceInheritedAction extends AbstractAction {
		ConfigProperty fProperty;

		ConfigUtilities fConfigUtilities;

		TableCellEditor fTableCellEditor;

		public forceInheritedAction(ConfigPanelListener configPanelListener,
				ConfigProperty property, TableCellEditor tableCellEditor,
				ConfigUtilities fConfigUtilities) {
			ResourceBundle resource = ResourceLoader
					.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
			String[] params = { property.getInheritedSourceName() };
			String patternString = resource.getString("source");
			putValue(AbstractAction.NAME, MessageFormat.format(patternString,
					params));

			this.fProperty = property;
			this.fConfigUtilities = fConfigUtilities;
			this.fTableCellEditor = tableCellEditor;
		}

		public void actionPerformed(ActionEvent ae) {
			fConfigUtilities.updateProperty(
					2, fProperty);
			if (fTableCellEditor != null)
				fTableCellEditor.stopCellEditing(); // if this is being used as
													// a cell editor
		}
	}

	// Listens to radio and check buttons
	class abstractButtonItemListener implements ItemListener {
		ConfigProperty fProperty;

		ConfigUtilities fConfigUtilities;

		TableCellEditor fTableCellEditor;

		public abstractButtonItemListener(ConfigProperty property,
				TableCellEditor tableCellEditor, ConfigUtilities fConfigUtilities) {
			this.fProperty = property;
			this.fConfigUtilities = fConfigUtilities;
			this.fTableCellEditor = tableCellEditor;
		}

		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED
					|| e.getStateChange() == ItemEvent.DESELECTED) {
				fConfigUtilities.updateProperty(
						0, fProperty);
				if (fTableCellEditor != null)
					fTableCellEditor.stopCellEditing(); // if this is being used
														// as a cell editor
			}
		}
	}
}
