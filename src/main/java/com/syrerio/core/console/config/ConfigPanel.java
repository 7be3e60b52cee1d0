/*
 * Swing panel that shows the property editor of one ConfigProperty and forwards edit-component
 * lookups and value changes to that editor. setConfigProperty takes the editor from the property,
 * and add replaces it with the editor actually placed on the panel, so the getters and
 * setEditValue act on whichever was set last.
 */
package com.syrerio.core.console.config;

import com.syrerio.core.console.common.gui.editors.IPropertyEditorComponents;
import com.syrerio.core.console.meta.MetaPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ConfigPanel extends JPanel {
	private MetaPropertyEditor fPropertyEditor;

	private ConfigProperty fConfigProperty;

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\n"
			+ "Copyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
	private static final String sClassRevision = "$Revision: @(#)19 1.1 mac/src/com/syrerio/core/console/config/ConfigPanel.java, mm_mac, tks_1.1.0 00/12/11 14:07:38 $";

	/**
	 * Leaves 5 pixels above and below and a 1 pixel vertical gap; the other constructor applies
	 * neither.
	 */
	public ConfigPanel(ConfigProperty configProperty) {
		super();
		setBorder(new EmptyBorder(5, 0, 5, 0));
		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setVgap(1);
		setLayout(borderLayout);
		setConfigProperty(configProperty);
	}

	public ConfigPanel(LayoutManager mgr, ConfigProperty configProperty) {
		super(mgr);
		setConfigProperty(configProperty);
	}

	public Component add(MetaPropertyEditor fPropertyEditor) {
		this.fPropertyEditor = fPropertyEditor;
		return super.add(fPropertyEditor);
	}

	public ConfigProperty getConfigProperty() {
		return fConfigProperty;
	}

	public Component getEditComponent() {
		return fPropertyEditor.getEditComponent();
	}

	/**
	 * An editor whose component implements IPropertyEditorComponents reports its sub-components,
	 * and any other editor yields a one-element array holding its single component.
	 */
	public Component[] getEditComponents() {
		Component component = fPropertyEditor.getEditComponent();
		Component[] components;
		if (component instanceof IPropertyEditorComponents) {
			IPropertyEditorComponents customComp = (IPropertyEditorComponents) component;
			components = customComp.getEditComponents();
		} else {
			components = new Component[1];
			components[0] = component;
		}
		return components;
	}

	public MetaPropertyEditor getMetaPropertyEditor() {
		return fPropertyEditor;
	}

	/**
	 * Only records the editor, and nothing is added to the panel until add is called. A null
	 * property fails here.
	 */
	public void setConfigProperty(ConfigProperty property) {
		this.fConfigProperty = property;
		fPropertyEditor = property.getMetaPropertyEditor();
	}

	/**
	 * Same as passing false for forceUpdate.
	 */
	public void setEditValue(Object value) {
		fPropertyEditor.setEditValue(value, false);
	}

	public void setEditValue(Object value, boolean forceUpdate) {
		fPropertyEditor.setEditValue(value, forceUpdate);
	}
}
