package com.syrerio.core.console.config;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits the ConfigProperty cells of a configuration table in the property's ConfigPanel, which
 * the renderer shows too: one panel per property, made once. The panel's listener writes each
 * change to the property and stops the editing; the property itself is the cell's value.
 */
public class ConfigTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private final boolean fIncludeFormat;
	private final boolean fIncludeLabel;
	private final ConfigUtilities fConfigUtilities;
	/**
	 * Keyed by the property itself, so a panel lives as long as this editor and is reused for
	 * every edit of that property.
	 */
	private final HashMap fPanels = new HashMap();
	private ConfigProperty fProperty;

	public ConfigTableCellEditor(boolean includeFormat, boolean includeLabel, ConfigUtilities utilities)
	{
		fIncludeFormat = includeFormat;
		fIncludeLabel = includeLabel;
		fConfigUtilities = utilities;
	}

	/**
	 * The panel of a property, made the first time it is asked for.
	 */
	public ConfigPanel getConfigPanel(ConfigProperty property)
	{
		ConfigPanel panel = (ConfigPanel)fPanels.get(property);
		if (panel == null)
		{
			// The editor passes itself so that the panel's listener can stop the editing once it
			// has written a change.
			panel = fConfigUtilities.createConfigPanel(fIncludeFormat, fIncludeLabel, true, this, property);
			fPanels.put(property, panel);
		}
		return panel;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The cast assumes every cell given to this editor holds a ConfigProperty.
		fProperty = (ConfigProperty)value;
		// the info line tells where the edited property's value comes from
		fConfigUtilities.setSourceField(fProperty);
		return getConfigPanel(fProperty);
	}

	/**
	 * The edited property, after the value typed into its panel is given to it, so that whoever
	 * ends the editing sees the property's new value or its error.
	 */
	public Object getCellEditorValue()
	{
		// Before the first edit begins fProperty is null, and null is returned without an update.
		if (fProperty != null)
			fConfigUtilities.updateProperty(ConfigUtilities.SET_VALUE, fProperty);
		return fProperty;
	}
}
