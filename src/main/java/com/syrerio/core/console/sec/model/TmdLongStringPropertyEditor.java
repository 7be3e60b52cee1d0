package com.syrerio.core.console.sec.model;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * Editor of a long string attribute (longvarchar syntax): a text area of several lines.
 */
public class TmdLongStringPropertyEditor extends TmdStringPropertyEditor
{
	private JScrollPane scroll;

	protected JTextComponent createTextComponent()
	{
		// 4 rows by 30 columns, wrapping at word boundaries.
		JTextArea area = new JTextArea(4, 30);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		return area;
	}

	public Component getCustomEditor()
	{
		// The area is wrapped once, and the same scroll pane is returned after that.
		if (this.scroll == null)
		{
			this.scroll = new JScrollPane(getTextComponent());
		}
		return this.scroll;
	}
}
