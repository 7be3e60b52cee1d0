/*
 * Builds the Swing view for one orb set summary, using the orb collection and name held by the
 * paired TESOrbSetFUImpl. createDataControllerState creates the table model. createJComponent
 * wraps that model in a single-selection table, hands both to a TESOrbSetPanel and then starts
 * reading. Because the model field is only set in createDataControllerState, createJComponent
 * throws a NullPointerException at startReading if it runs first. The toolbar adds a refresh
 * button that calls the panel's refreshTable once the panel exists.
 */
package com.syrerio.core.console.tes;

import com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcToolbarContribution;
import com.syrerio.pf.jc.external.JcToolbarItemInfo;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class TESOrbSetFUGUI
	extends AbstractHFJcFUGUI
{
	private static final String COPYRIGHT =
	"\n" +
	"Licensed Materials - Property of IBM\n" +
	"\n" +
	"5698-TKS\n" +
	"\n" +
	"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision =
	"$Revision: @(#)60 1.1 mac/src/com/syrerio/core/console/tes/TESOrbSetFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:44:07 $";

	private TESOrbSetPanel tesPanel = null;
	private OrbSetTableModel orbSetTableModel;

	private static final String className = TESOrbSetFUGUI.class.getName();

	/**
	Creates a new TESOrbSetFUGUI.
	**/

	public TESOrbSetFUGUI()
	{
		// Links this GUI to its implementation class; the implementation's constructor passes this
		// class back the same way.
		super(TESOrbSetFUImpl.class);

		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(18432L, className, "Constructor");

		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}

	public IDataControllerState createDataControllerState()
	{
		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "createDataControllerState");

		// Each call replaces the shared model field, so a later createJComponent uses the most
		// recently created model.
		orbSetTableModel = new OrbSetTableModel();
		
		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.exit(16384L, className, "createDataControllerState");

		return orbSetTableModel;
	}

	public JComponent createJComponent()
	{
		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "createJComponent");

		TESOrbSetFUImpl impl = getImpl();
		IOrbCollection orbset = impl.getOrbSet();
		String name = impl.getName();

		// Show the contents of the list
		HFUilSFTable table = new HFUilSFTable(orbSetTableModel, this.getIntlPreferences());
		// The panel uses this sorted view model to map a selected view row back to a model row
		// before looking up the orb.
		IUilSFTableModel sftm = (UilDefaultSFTableModel)table.getModel();
		// Columns keep their own widths, so wide tables scroll sideways inside the panel's scroll
		// pane instead of being squeezed.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);       //Turn off auto resizing
		// The panel tracks only one selectedRow, so multiple selection would be ignored beyond the
		// lead row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
		tesPanel = new TESOrbSetPanel(orbset, name, table, orbSetTableModel, sftm, this);

		// Reading begins only after the panel constructor has attached an OrbSetProvider to the
		// model through setProvider.
		orbSetTableModel.startReading();
		
		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.exit(16384L, className, "createJComponent");
	
		return tesPanel;
	}

	public JcTitleContribution createTitleContribution()
	{
		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");

		TESOrbSetFUImpl fuImpl = (TESOrbSetFUImpl)getFUImpl();
		// The title comes from the implementation's formatted ORBSET_SUMMARY_TITLE text with the
		// orb set name filled in.
		String title = fuImpl.getText();
		JcTitleContribution result = new JcTitleContribution(title);

		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");

		return result;
	}

	public JcToolbarContribution createToolbarContribution()
	{
		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "createToolbarContribution");

		JcToolbarContribution contrib = super.createToolbarContribution();
		// Separate icons cover the normal, disabled, rollover and pressed states of the refresh
		// button.
		JcToolbarItemInfo item = new JcToolbarItemInfo(ImageCache.get("TB_refresh_24.gif"));
		item.setDisabledIcon(ImageCache.get("TB_refresh_unavail_24.gif"));
		item.setRolloverIcon(ImageCache.get("TB_refresh_mouseov_24.gif"));
		item.setPressedIcon(ImageCache.get("TB_refresh_pushed_24.gif"));

		ResourceBundle bundle = ResourceLoader.getBundle(TESResourceBundle.class.getName());
		// ResourceBundle.getString throws MissingResourceException if REFRESH is absent, because
		// there is no key fallback here as there is in the panel's getLabel.
		String tooltip = bundle.getString("REFRESH");
		item.setTooltipText(tooltip);

		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The button can fire before createJComponent has built the panel, while the field
				// is still null.
				if (tesPanel != null)
				tesPanel.refreshTable();
			}});

		contrib.add(item);

		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.exit(16384L, className, "createToolbarContribution");

		return contrib;
	}

	/**
	 * Same cast as createTitleContribution, kept in one place for createJComponent.
	 */
	private TESOrbSetFUImpl getImpl()
	{
		return (TESOrbSetFUImpl)getFUImpl();
	}

	public boolean isSelfScrolling()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "isSelfScrolling");
			AbstractLoggers.trace.exit(16384L, className, "isSelfScrolling", true);
		}
		return true; // we are own scrolling pane; get rid of outer scrollbars
	}
}
