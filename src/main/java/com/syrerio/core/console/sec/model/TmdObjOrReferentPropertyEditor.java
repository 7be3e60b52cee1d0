package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.sec.SecUtil;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The PropertyEditor for the object/referent type of an object class
 * attribute. This editor allows the administrator to choose between a regular
 * 'object' access type or a 'referent' access type for a given object class
 */
public class TmdObjOrReferentPropertyEditor extends TmdPropertyEditor
		implements ActionListener {

	public void actionPerformed(ActionEvent ev) {
		String actionCmd = ev.getActionCommand();
		// The action command, "OBJECT" or "REFERENT", becomes the value directly; super is called
		// so the radio buttons are not reset.
		super.setValue(actionCmd);
	}

	public String getAsText() {
		return (String) getValue();
	}

	public Component getCustomEditor() {
		return getRadioPanel();
	}

	public Object getEditorValue() throws Throwable {
		String ret;
		// The result depends only on objRadio: anything other than objRadio being selected,
		// including neither, gives "REFERENT".
		if (objRadio.isSelected()) {
			ret = objRadio.getActionCommand();
		} else {
			ret = refRadio.getActionCommand();
		}
		return ret;
	}

	/**
	 * Property editor for 'object or referent' uses a custom editor so that it
	 * can use the standard 'object' or 'referent' nomenclature
	 */
	protected JPanel getRadioPanel() {
		// Built once and reused; objRadio and refRadio stay null until this runs.
		if (radioPanel == null) {
			ResourceBundle resourceBundle = SecUtil.getResourceBundle();

			radioPanel = new JPanel();
			radioPanel.setLayout(new GridLayout(0, 1));

			objRadio = new JRadioButton(resourceBundle
					.getString("OOBJECT_STR"));
			objRadio.setActionCommand("OBJECT");
			objRadio.addActionListener(this);
			radioPanel.add(objRadio);

			refRadio = new JRadioButton(resourceBundle
					.getString("OREFERENT_STR"));
			refRadio.setActionCommand("REFERENT");
			refRadio.addActionListener(this);

			// The group makes the two buttons mutually exclusive.
			ButtonGroup btngrp = new ButtonGroup();
			btngrp.add(objRadio);
			btngrp.add(refRadio);
			radioPanel.add(refRadio);
		}
		return radioPanel;
	}

	public void setAsText(String value) {
		setValue(value);
	}

	// Updates the radio buttons with their action listeners detached, so
	// that selecting them here does not feed back into the value.

	public void setValue(Object value) {
		if ((radioPanel != null) && (value != null)) {
			try {
				objRadio.removeActionListener(this);
				refRadio.removeActionListener(this);
				// Any string other than "OBJECT", ignoring case, selects referent; a non-String
				// value throws ClassCastException and is logged and rethrown as
				// IllegalArgumentException.
				if ((((String) value).compareToIgnoreCase("OBJECT")) == 0)
				{
					objRadio.setSelected(true);
					refRadio.setSelected(false);
				} else {
					objRadio.setSelected(false);
					refRadio.setSelected(true);
				}
				objRadio.addActionListener(this);
				refRadio.addActionListener(this);
				super.setValue(value);
			} catch (Throwable t) {
				AbstractLoggers.trace.exception(16384L, className, "setValue", t);
				TmdPropertyEditor.throwIllegalArgumentException(t);
			}
		} else {
			// Before the panel exists, or for null, only the stored value changes.
			super.setValue(value);
		}
	}

	public boolean supportsCustomEditor() {
		return true;
	}

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)41 1.1 "
			+ "mac/src/com/syrerio/core/console/sec/model/"
			+ "TmdObjOrReferentPropertyEditor."
			+ "java, mm_mac, tks_1.1.0 00/12/11 15:17:01 $";

	private static Class editorClass;

	/**
	 * Evaluated during static initialisation while editorClass is still null, so loadClass always
	 * runs once here.
	 */
	private static final String className = (editorClass != null ? editorClass
			: (editorClass = loadClass("com.syrerio.core.console.sec.model."
					+ "TmdObjOrReferentPropertyEditor"))).getName();

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private JPanel radioPanel;

	private JRadioButton objRadio;

	private JRadioButton refRadio;
}
