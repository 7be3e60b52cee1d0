/*
 * Builds the dialog for creating an IP wildcard entry: a tree of property sheets whose first sheet
 * edits the wildcard and whose remaining sheets edit SNMP values held in a data wrapper.
 * createJComponent must run first, because it creates both the wildcard editor and the wrapper
 * that validation and model transfer read. On OK or Apply the entries are checked in a fixed
 * order, and the base handler runs only if every check passes. toLocalModelFromGUI copies the
 * wildcard and the SNMP value map into the paired CreateIPWildcardFUImpl.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.DefaultMetaPropertyDescriptor;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CreateIPWildcardFUGUI extends AbstractIPConfigFUGUI {
	/**
	 * Created in createIPWildcardSheet, so it is null until createJComponent has run; getWildcard,
	 * validateEntries and toLocalModelFromGUI all depend on that call having happened first.
	 */
	private MetaPropertyEditor ipWildcardEditor;

	/**
	 * Static fields initialize in textual order. The class cache declared below has no initializer
	 * of its own, so the Class stored into it here stays cached instead of being reset to null
	 * afterwards.
	 */
	private static final String className = ((CreateIPWildcardFUGUI.createIPWildcardFUGUIClass != null) ? CreateIPWildcardFUGUI.createIPWildcardFUGUIClass : (CreateIPWildcardFUGUI.createIPWildcardFUGUIClass = loadClass("com.syrerio.core.console.ipconfig.CreateIPWildcardFUGUI"))).getName();

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/ipconfig/CreateIPWildcardFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:20:25 $";

	/**
	 * Lazily filled caches of Class objects looked up by name: each use checks for null, loads the
	 * class once, then reuses it.
	 */
	static Class createIPWildcardFUGUIClass;

	static Class createIPWildcardFUImplClass;

	public CreateIPWildcardFUGUI() {
		// Hands the superclass the Class of the paired implementation, loading and caching it on
		// the first construction.
		super((createIPWildcardFUImplClass != null) ? createIPWildcardFUImplClass : (createIPWildcardFUImplClass = loadClass("com.syrerio.core.console.ipconfig.CreateIPWildcardFUImpl")));

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so lookups
	 * can sit in static field initializers and in a super(...) argument, where a checked exception
	 * cannot be caught.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public JcButtonContribution createButtonContribution() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createButtonContribution");
		}

		JcButtonContribution buttons = new JcButtonContribution();

		// Slots are filled in the order OK, Apply, Cancel; the OK and Apply handlers are
		// overridden below to validate first.
		JcButtonInfo[] infos = new JcButtonInfo[3];

		infos[0] = createOKButton();

		infos[1] = createApplyButton();

		infos[2] = createCancelButton();

		buttons.setButtons(infos);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createButtonContribution");
		}

		return buttons;
	}

	/**
	 * Creates the sheet containing the wildcard editor.
	 */
	private UilPropertySheet createIPWildcardSheet() {
		// The descriptor names the property IPWildcard and seeds it with a fresh IPWildcard value,
		// and the IPWildcardEditor prototype supplies the editing component.
		DefaultMetaPropertyDescriptor metadata = new DefaultMetaPropertyDescriptor("IPWildcard",
			new IPWildcard());
		metadata.setPropertyEditorPrototype(new IPWildcardEditor());

		ipWildcardEditor = new MetaPropertyEditor(metadata, null, true);
		ipWildcardEditor.setIndent(false);

		// The cast to IPWildcardPanel relies on the editor prototype set above producing that
		// panel. Blank input is permitted and the panel starts cleared; validateEntries tests
		// isBlank itself and reports it with its own message.
		IPWildcardPanel addrPanel = (IPWildcardPanel) ipWildcardEditor.getEditComponent();
		addrPanel.setBlankAllowed(true);
		addrPanel.clear();

		UilLabelledComponent comp =
			new UilLabelledComponent(getBundle().getString("WILDCARD"), ipWildcardEditor);

		UilPropertySheet sheet =
			new UilPropertySheet(
				getBundle().getString("RANGE_SHEET_TITLE"),
				getBundle().getString("RANGE_SHEET_DESC"),
				null);

		JPanel root = sheet.getContentPane();

		root.setLayout(new GridBagLayout());
		// The empty border adds 10 pixels of space on the left and right sides only.
		root.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		GridBagConstraints gbc = new GridBagConstraints();
		// With fill NONE and both weights at 1, the single cell takes all spare space while the
		// labelled editor keeps its natural size, pinned at the top-left corner.
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.weighty = 1;
		root.add(comp, gbc);

		return sheet;
	}

	public JComponent createJComponent() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createJComponent");
		}

		/*
		 * Start with an empty set of SNMP values.
		 */
		setDataWrapper(new SNMPConfigDataWrapper(new HashMap()));

		/*
		 * Create a tree properties panel and add the sheets to it. The first
		 * sheet is the wildcard sheet, the rest hold the SNMP parameters.
		 */
		UilTreePropertiesPanel panel = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());
		panel.addPropertySheet(null, createIPWildcardSheet(), null);
		addSNMPPropertySheets(panel);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createJComponent");
		}

		return panel;
	}

	public JcTitleContribution createTitleContribution() {
		// Reads the NAT name from the node the implementation loaded in
		// fromBackendModelToLocalModel, so that step must already have run.
		String natName = getImpl().getNATName();
		String title;

		// Example: for the NAT name default_nat the fixed CREATE_ADDRESS_TITLE text is used; for
		// any other name, say nat1, the CREATE_NAT_ADDRESS_TITLE pattern is formatted with nat1 as
		// argument {0}.
		if (natName.equals("default_nat")) {
			title = getBundle().getString("CREATE_ADDRESS_TITLE");
		} else {
			String[] tokens = new String[1];
			tokens[0] = natName;
			title =
				MessageFormat.format(
					getBundle().getString("CREATE_NAT_ADDRESS_TITLE"),
					tokens);
		}

		return new JcTitleContribution(title);
	}

	public CreateIPWildcardFUImpl getImpl() {
		return (CreateIPWildcardFUImpl) getFUImpl();
	}

	private IPWildcard getWildcard() {
		return (IPWildcard) ipWildcardEditor.getEditValue();
	}

	/**
	 * Overridden to validate the entries first.
	 */
	public void handleApply() {
		// A failed check has already shown its popup, so returning here skips the base handler
		// entirely.
		if (validateEntries()) {
			super.handleApply();
		}
	}

	/**
	 * Overridden to validate the entries first.
	 */
	public void handleOK() {
		if (validateEntries()) {
			super.handleOK();
		}
	}

	public void toLocalModelFromGUI() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "toLocalModelFromGUI");
		}

		try {
			// Each setter marks the implementation dirty. The values map is passed on exactly as
			// the wrapper returns it, and the finally block keeps the trace exit paired with the
			// entry even when a setter throws.
			getImpl().setWildcard(getWildcard());
			getImpl().setValues(getDataWrapper().getValues());
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "toLocalModelFromGUI");
			}
		}
	}

	/**
	 * Validate the entry in the wildcard editor and the SNMP values.
	 */
	private boolean validateEntries(){
		// The checks run in a fixed order and stop at the first failure, each showing one popup: a
		// blank wildcard, then an edit state of 2 from the editor, then SNMP values still on
		// defaults, then any exception from the wrapper's validate.
		IPWildcardPanel addrPanel = (IPWildcardPanel) ipWildcardEditor.getEditComponent();
		if (addrPanel.isBlank()) {
			showErrorMessagePopup("FNGMC1008E");
			return false;
		}
		else {

			int state = ipWildcardEditor.getEditState();
			if (state == 2) {
				showErrorMessagePopup("FNGMC1005E");
				return false;
			}
		}

		/*
		  * Be sure that the SNMP values are set and valid.
		  */
		if (getDataWrapper().usesDefaults()) {
			showErrorMessagePopup("FNGMC1031E");
			return false;
		}
		else {
			try {
				// Any exception is reduced to the same message ID as the edit-state-2 case, so the
				// exception's own detail is not shown.
				getDataWrapper().validate();
			} catch (Exception exception) {
				showErrorMessagePopup("FNGMC1005E");
				return false;
			}
		}
		
		return true;
	}
}
