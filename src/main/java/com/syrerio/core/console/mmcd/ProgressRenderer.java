package com.syrerio.core.console.mmcd;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the task column of the component tables: the percentage of the component's running
 * distribution task (an IntegerWrapper) as a progress bar, and an empty cell when no task runs.
 */
public class ProgressRenderer extends JProgressBar implements TableCellRenderer
{
	private final DefaultTableCellRenderer empty = new DefaultTableCellRenderer();

	public ProgressRenderer()
	{
		// The 0 to 100 range lets the task's percentage be set as the value directly; the painted
		// string then reads e.g. "40%".
		super(0, 100);
		setStringPainted(true);
		setBorderPainted(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	                                               boolean hasFocus, int row, int column)
	{
		// Any other value, null included, is drawn by the plain renderer with no value, which
		// gives an empty cell.
		if (!(value instanceof IntegerWrapper))
			return empty.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setValue(((IntegerWrapper) value).getInteger().intValue());
		// One bar serves every cell, so its background must be set on each call; otherwise a
		// selected row's colour would carry over to later cells.
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
