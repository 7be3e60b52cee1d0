package com.syrerio.core.console.smartset.gui;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.smartset.model.SmartSetProvider;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;
import com.syrerio.pfdk.uil.sftable.UilSFTable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * ProviderViewer
 * 
 * This component is used to view the available clauses and columns of a
 * SmartSetProvider.
 */

public class ProviderViewer
		extends JPanel
{

	/** The SmartSetProvider being viewed */
	private SmartSetProvider provider;

	/** Class name for logging. */
	private static final String className = ((ProviderViewer.viewerClass != null) ? ProviderViewer.viewerClass
			: (viewerClass = loadClass("com.syrerio.core.console.smartset.gui.ProviderViewer"))).getName();

	/**
	 * This field is declared after className but still holds null while className is initialized,
	 * since static fields start as null before their initializers run, so loadClass runs once
	 * here.
	 */
	static Class viewerClass;

	/**
	 * Constructor for ProviderViewer.
	 */
	public ProviderViewer()
	{
		// Trace code for restricted logging below.
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(18432L, className, "Constructor");

		// Initialize the ProviderViewer with the BorderLayout Layout Manager.
		// The properties panel goes in the CENTER of this BorderLayout.
		setLayout(new BorderLayout());

		// Trace code for restricted logging below.
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}
	/**
	 * Loads the class with the given name.
	 * 
	 * @param name java.lang.String
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Create the property sheet listing the provider's clauses.
	 */
	private UilPropertySheet createClausesViewPanel()
	{
		// The third argument is passed as null for both sheets.
		UilPropertySheet sheet = new UilPropertySheet(SmartSetNLS.getBundle().getString("VIEW_CLAUSES_TITLE"), SmartSetNLS
				.getBundle().getString("VIEW_CLAUSES_DESC"), null);

		JPanel root = sheet.getContentPane();

		// Get the metadata describing the clauses and how they should be
		// formatted and displayed.
		IMetaPropertySetDescriptor metadata = provider.getClauseMetaData();

		// Use the clauses' metadata as the model for the UilSFTable.
		UilSFTable table = new UilSFTable(new ProviderClauseTableModel(metadata), ResourceLoader.getIntlPreferences());

		// Add the UilSFTable in a scroll pane so that it can scroll if it
		// does not fit in the space available.
		JScrollPane scrollPane = new JScrollPane(table);

		// Use the BorderLayout Layout Manager since the scroll pane will
		// go in the CENTER of the BorderLayout.
		root.setLayout(new BorderLayout());

		// Add the scroll pane to the CENTER of the Layout Manager.
		root.add(scrollPane, BorderLayout.CENTER);

		// We are done with this page.
		return sheet;
	}
	/**
	 * Create the property sheet listing the provider's columns.
	 */
	private UilPropertySheet createColumnsViewPanel()
	{
		UilPropertySheet sheet = new UilPropertySheet(
				SmartSetNLS.getBundle().getString("VIEW_COLUMNS_TITLE"),
				SmartSetNLS.getBundle().getString("VIEW_COLUMNS_DESC"), null);

		JPanel root = sheet.getContentPane();

		// Get the metadata describing the columns and how they should be
		// formatted and displayed.
		IMetaPropertySetDescriptor metadata = provider.getColumnMetaData();

		// Use the columns' metadata as the model for the UilSFTable.
		UilSFTable table = new UilSFTable(new ProviderColumnTableModel(metadata), ResourceLoader.getIntlPreferences());

		// Add the UilSFTable in a scroll pane so that it can scroll if it
		// does not fit in the space available.
		JScrollPane scrollPane = new JScrollPane(table);

		// Use the BorderLayout Layout Manager since the scroll pane will
		// go in the CENTER of the BorderLayout.
		root.setLayout(new BorderLayout());

		// Add the scroll pane to the CENTER of the Layout Manager.
		root.add(scrollPane, BorderLayout.CENTER);

		// We are done with this page.
		return sheet;
	}
	/**
	 * Create the properties panel holding the columns and clauses sheets.
	 */
	private void createGUIElements()
	{
		// Create a panel with tree navigation.
		UilTreePropertiesPanel panel = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());

		// Add the property sheets.
		panel.addPropertySheet(null, createColumnsViewPanel(), null);
		// Sheets appear in the order added, with columns first and clauses second.
		panel.addPropertySheet(null, createClausesViewPanel(), null);

		// Add the properties panel to this instance of ProviderViewer.
		add(panel, BorderLayout.CENTER);
	}
	/**
	 * Get the provider this component displays.
	 * 
	 * @return The SmartSetProvider.
	 */
	public SmartSetProvider getProvider()
	{
		return provider;
	}
	/**
	 * Update the UI with new information based on the provider passed in.
	 */
	public void viewProvider(SmartSetProvider provider)
	{
		// Trace code for restricted logging below.
		if (((IGate) AbstractLoggers.trace).isLogging())
		{
			Object objectArray[] = { provider };
			AbstractLoggers.trace.entry(16384L, className, "viewProvider", objectArray);
		}
		// The provider is stored before the sheets are built because both sheet builders read it,
		// so passing null fails inside createGUIElements after the old content has already been
		// removed.
		this.provider = provider;

		// Remove existing GUI elements.
		removeAll();

		// Create and add the property sheets.
		createGUIElements();

		// Force re-layout since the components no longer match up.
		validate();

		// Trace code for restricted logging below.
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(16384L, className, "viewProvider");
	}



	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)45 1.1 mac/src/com/syrerio/core/console/smartset/gui/ProviderViewer.java, mm_mac, tks_1.1.0 00/12/11 13:52:42 $";
}
