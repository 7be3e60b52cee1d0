/*
 * A standalone Swing frame that shows one meta-property editor for each sample descriptor, so the
 * editors can be tried by hand. createMetaData builds seven descriptors, each with a name, an
 * initial value and an editor prototype. The constructor wraps each descriptor in a
 * MetaPropertyEditor inside a labelled component and adds it to a panel in the centre of the
 * frame. main sets the look and feel, reads an optional "inline" argument and shows the frame;
 * closing the window ends the process.
 */
package com.syrerio.core.console.common.gui.editors;

import com.syrerio.core.console.meta.DefaultMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pfdk.uil.plaf.UilTivoliLookAndFeel;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class TestPropertyEditors extends JFrame
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n"; //$NON-NLS-1$
	private static final String sClassRevision = "$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/common/gui/editors/TestPropertyEditors.java, mm_mac, tks_1.1.0 00/12/11 13:31:09 $"; //$NON-NLS-1$

	/**
	 * The same inline flag is passed to every editor, so all of them use the same mode.
	 */
	public TestPropertyEditors(String title, boolean inline)
	{
		super(title);

		JPanel panel = new JPanel();

		// The order of the list decides the order of the editors in the panel, which uses JPanel's
		// default FlowLayout.
		ArrayList list = createMetaData();

		Iterator it = list.iterator();
		while( it.hasNext()) {
			IMetaPropertyDescriptor metadata = (IMetaPropertyDescriptor)it.next();
			MetaPropertyEditor editor = new MetaPropertyEditor(metadata, null, inline);
			editor.setIndent(false);

			// The label text is the descriptor name, for example "IntegerEditor".
			UilLabelledComponent comp = new UilLabelledComponent(metadata.getName(), editor);
			comp.setAlignmentY(JComponent.TOP_ALIGNMENT);
			panel.add(comp);
		}

		Container content = this.getContentPane();
		// "Center" is the BorderLayout constraint of the frame's default content pane, so the
		// panel fills the window.
		content.add("Center", panel); //$NON-NLS-1$
	}

	private ArrayList createMetaData() {
		ArrayList list = new ArrayList();

		DefaultMetaPropertyDescriptor metadata = new DefaultMetaPropertyDescriptor("TimeIntervalEditor", new TimeInterval(1, TimeInterval.SECOND));
        metadata.setPropertyEditorPrototype(new TimeIntervalEditor(TimeInterval.MILLISECOND, TimeInterval.MINUTE));
		list.add(metadata);

		metadata = new DefaultMetaPropertyDescriptor("IntegerEditor", new Integer(1));
		metadata.setPropertyEditorPrototype(new IntegerEditor(0, 10, true));
		list.add(metadata);

		metadata = new DefaultMetaPropertyDescriptor("BooleanEditor", new Boolean(true));
		metadata.setPropertyEditorPrototype(new BooleanEditor(true, "Boolean Label")); //$NON-NLS-1$
		list.add(metadata);

		// The map keys are display strings and its values are Integers; the initial value 2
		// matches the entry under "2".
		metadata = new DefaultMetaPropertyDescriptor("KeyValueMapEditor", new Integer(2));
		HashMap map = new HashMap();
		map.put("1", new Integer(1)); //$NON-NLS-1$
		map.put("2", new Integer(2)); //$NON-NLS-1$
		map.put("4", new Integer(4)); //$NON-NLS-1$
		map.put("8", new Integer(8)); //$NON-NLS-1$
		map.put("16", new Integer(16)); //$NON-NLS-1$
		metadata.setPropertyEditorPrototype(new KeyValueMapEditor(map));
		list.add(metadata);

		metadata = new DefaultMetaPropertyDescriptor("DateEditor", new Date());
		metadata.setPropertyEditorPrototype(new DateEditor());
		list.add(metadata);

		metadata = new DefaultMetaPropertyDescriptor("SecondsEditor", new Integer(40));
		metadata.setPropertyEditorPrototype(new SecondsEditor(30, 600, true));
		list.add(metadata);

		metadata = new DefaultMetaPropertyDescriptor("DoubleEditor", new Double(0.9999));
		metadata.setPropertyEditorPrototype(new DoubleEditor(-100.0, 100.0));
		list.add(metadata);

		return list;
	}

	protected void exit(boolean force)
	{
		// The force flag is ignored; the process always ends with status 0.
		System.exit(0);
	}

	protected void frameInit()
	{
		// JFrame's constructor calls frameInit, so the closing listener is in place before the
		// constructor body runs.
		super.frameInit();

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit(true);
			}
		});

	}

	public static void main(String[] args)
	{
		try
		{
			// If the look and feel fails to load, the error is printed and startup continues with
			// the default look and feel.
			LookAndFeel laf = new UilTivoliLookAndFeel();
			UIManager.setLookAndFeel(laf);
		}
		catch (Exception exc)
		{
			System.out.println("Exception with setting Tivoli LAF " + exc);//$NON-NLS-1$
			exc.printStackTrace();
		}

		try
		{
			boolean inline = false;
			// Only the first argument is checked, and the check ignores case, so "INLINE" also
			// turns inline mode on; anything else leaves it off.
			if (args.length > 0 && args[0].equalsIgnoreCase("inline")) { //$NON-NLS-1$
				inline = true;
			}
			TestPropertyEditors frame = new TestPropertyEditors("Test Property Editors", inline); //$NON-NLS-1$
			frame.setSize(600, 400);
			frame.setVisible(true);
		}
		catch (Exception e)
		{
			// An exception thrown while building the frame is printed, and the frame is never
			// shown.
			e.printStackTrace();
		}
	}
}
