/*
 * Shows a read-only properties dialog for one versioned component, split into a General sheet and
 * three table sheets for JAR paths, upgraded components and prerequisite components. The
 * constructor builds every field and table and wires each table model to its own DataController.
 * addPropertySheets then lays these out in that sheet order. When the paired impl reports new
 * data, localModelUpdatedFromBackendModel copies the component's attributes into the fields and
 * starts each controller reading. notifyClosed stops all three before the inherited close
 * handling.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractJcPropertiesFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.hf.HFControlPanel;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.mmcd.DeployedVersionedComponent;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;
import com.syrerio.pfdk.uil.util.UilWrappingLabel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Presents details about a VersionedComponent.
 * This FU is non-modal.
 */

public class VersionedComponentPropertiesFUGUI
	extends AbstractJcPropertiesFUGUI {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
		"5698-TKS\n\n" +
		"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	 
	private static final String sClassRevision = "$Revision: @(#)42 1.1 mac/src/com/syrerio/core/console/mmcd/VersionedComponentPropertiesFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:37:10 $";
	/**
	 * Passed as the class argument to every trace entry and exit call in this class.
	 */
	private final static String className = VersionedComponentPropertiesFUGUI.class.getName(); 

	/**
	 * Supplies every label, sheet name and title pattern; a key missing from the bundle makes
	 * getString throw MissingResourceException.
	 */
	private final ResourceBundle bundle;

	/**
	 * Display-only fields, filled from the component in localModelUpdatedFromBackendModel and
	 * placed on the General sheet by addPropertySheets.
	 */
	private final JTextField name;
	private final JTextField version;
	private final JTextField vendor;
	private final JTextField baseClass;
	private final JTextField startState;
	private final JTextField stopState;
	private final JTextField minJVM;
	private final JTextField JVMVendor;
	private final JTextField wrappedJarFileName;
	/**
	 * Flags shown as check boxes that the user cannot toggle; retract and rollback are hidden
	 * unless the component is a deployed one.
	 */
	private final JCheckBox topLevel;
	private final JCheckBox nativeCode;
	private final JCheckBox killOrbOnStartupFailure;
	private final JCheckBox upgrade;
	private final JCheckBox retract;
	private final JCheckBox rollback;
	private final UilWrappingLabel description;
	/**
	 * Each table below is fed by the DataController of the same prefix.
	 */
	private final HFUilSFTable jarsTable;
	private final HFUilSFTable upgradesTable;
	private final HFUilSFTable prereqsTable;

	/**
	 * Their reading is started per model update and stopped in notifyClosed.
	 */
	private final DataController jarsDataController;
	private final DataController upgradesDataController;
	private final DataController prereqsDataController;

	/**
	 * A check box that the user cannot modify or focus.
	 */
	private static class DisabledCheckBox extends JCheckBox {
		private final VersionedComponentPropertiesFUGUI owner;
		/**
		 * The label is passed in already looked up from the resource bundle.
		 */
		public DisabledCheckBox(VersionedComponentPropertiesFUGUI owner, String label) {
			super(label);
			this.owner = owner;
		}
		//Make the checkbox un-modifiable:
		public void addMouseListener(MouseListener l) {}
		//Make the checkbox un-focusable:
		public boolean isFocusTraversable() { return false; }
		//Refuse focus requests:
		public boolean isRequestFocusEnabled() { return false; }
	}

	/**
	 * Only creates and configures the components; nothing is laid out until addPropertySheets and
	 * nothing is filled until the model update. Passing the impl class to super pairs this GUI
	 * with VersionedComponentPropertiesFUImpl, which passes this class back.
	 */
	public VersionedComponentPropertiesFUGUI() {
		super(VersionedComponentPropertiesFUImpl.class);
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(18432L, className, "Constructor");

		bundle = ResourceLoader.getBundle(DistributionResources.class.getName());

		//Text fields (un-modifiable):
		name = new JTextField("");
		// Every text field is made non-editable, so the sheet only displays values.
		name.setEditable(false);
		version = new JTextField("");
		version.setEditable(false);
		vendor = new JTextField("");
		vendor.setEditable(false);
		baseClass = new JTextField("");
		baseClass.setEditable(false);
		startState = new JTextField("");
		startState.setEditable(false);
		stopState = new JTextField("");
		stopState.setEditable(false);
		minJVM = new JTextField("");
		minJVM.setEditable(false);
		JVMVendor = new JTextField("");
		JVMVendor.setEditable(false);
		wrappedJarFileName = new JTextField("");
		wrappedJarFileName.setEditable(false);

		//Check boxes (un-modifiable):
		topLevel = new DisabledCheckBox(this, bundle.getString("TOPLEVEL"));
		// Each of these six boxes is a DisabledCheckBox, so setSelected calls from the model
		// update still change them while mouse and focus input are refused.
		nativeCode = new DisabledCheckBox(this, bundle.getString("NATIVE")); 
		killOrbOnStartupFailure = new DisabledCheckBox(this, bundle.getString("KILL_ORB_ON_STARTUP_FAILURE")); 
		upgrade = new DisabledCheckBox(this, bundle.getString("UPGRADE_SUPPORTED"));
		retract = new DisabledCheckBox(this, bundle.getString("RETRACT_SUPPORTED"));
		rollback = new DisabledCheckBox(this, bundle.getString("ROLLBACK_SUPPORTED"));

		//Description:
		description = new UilWrappingLabel(ResourceLoader.getIntlPreferences(), "");
		// Borrows the text field border so the wrapping description label looks like the fields
		// around it.
		description.setBorder(version.getBorder());

		//JAR paths:
		JarPathsTableModel jarsTableModel = new JarPathsTableModel(5);
		// The model is handed straight to its DataController below, so the controller pushes data
		// into it.
		jarsTable = new HFUilSFTable(jarsTableModel, ResourceLoader.getIntlPreferences());
		// Row selection is turned off because the tables only list data.
		jarsTable.setRowSelectionAllowed(false);

		jarsDataController = new DataController(jarsTableModel);

		//Upgraded components:
		upgradesDataController = new DataController();
		// ComponentLeavesTableModel takes the controller in its constructor, so the controller
		// must exist first; the model is then registered as a consumer of that same controller.
		ComponentLeavesTableModel upgradesTableModel = new ComponentLeavesTableModel(upgradesDataController, 5);
		upgradesDataController.addDataConsumer(upgradesTableModel);
		upgradesTable = new HFUilSFTable(upgradesTableModel, ResourceLoader.getIntlPreferences());
		upgradesTable.setRowSelectionAllowed(false);

		//Prereq components:
		prereqsDataController = new DataController();
		ComponentLeavesTableModel prereqsTableModel = new ComponentLeavesTableModel(prereqsDataController, 5);
		// Same wiring as the upgrades table, with a separate controller and model.
		prereqsDataController.addDataConsumer(prereqsTableModel);
		prereqsTable = new HFUilSFTable(prereqsTableModel, ResourceLoader.getIntlPreferences());
		prereqsTable.setRowSelectionAllowed(false);

		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}

	/**
	 * Sheets are added to the panel in this order: General, JAR paths, Upgrades, Prerequisites. It
	 * relies on the fields built by the constructor and adds the same field instances, not copies.
	 */
	public void addPropertySheets(UilTreePropertiesPanel panel) {
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "addPropertySheets");

		//General:
		UilPropertySheet generalSheet = new UilPropertySheet(bundle.getString("GENERAL"), null, null);
		JPanel generalPane = generalSheet.getContentPane();
		// The grid panel sits inside a scroll pane in the centre, which is why isSelfScrolling
		// reports true.
		generalPane.setLayout(new BorderLayout());
		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPane.add("Center", new JScrollPane(generalPanel));
		UilGridBagHelper generalHelper = new UilGridBagHelper(generalPanel);
		// Each row places two items and a horizontal glue, then nextRow() starts the next row; the
		// glue is the only item in the row whose third numeric argument is 1.
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("NAME"), name), 1, 1, 0, 0, IUilConstants.LEFT_ITEM_BORDER);
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("VERSION"), version), 1, 1, 0, 0, IUilConstants.RIGHT_ITEM_BORDER);
		generalHelper.addItem(Box.createHorizontalGlue(), 1, 1, 1, 0);
		generalHelper.nextRow();
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("VENDOR"), vendor), 1, 1, 0, 0, IUilConstants.LEFT_ITEM_BORDER);
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("BASE_CLASS_NAME"), baseClass), 1, 1, 0, 0, IUilConstants.RIGHT_ITEM_BORDER);
		generalHelper.addItem(Box.createHorizontalGlue(), 1, 1, 1, 0);
		generalHelper.nextRow();
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("START_STATE"), startState), 1, 1, 0, 0, IUilConstants.LEFT_ITEM_BORDER);
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("STOP_STATE"), stopState), 1, 1, 0, 0, IUilConstants.RIGHT_ITEM_BORDER);
		generalHelper.addItem(Box.createHorizontalGlue(), 1, 1, 1, 0);
		generalHelper.nextRow();
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("MIN_JVM"), minJVM), 1, 1, 0, 0, IUilConstants.LEFT_ITEM_BORDER);
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("MIN_JVM_VENDOR"), JVMVendor), 1, 1, 0, 0, IUilConstants.RIGHT_ITEM_BORDER);
		generalHelper.addItem(Box.createHorizontalGlue(), 1, 1, 1, 0);
		generalHelper.nextRow();
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("WRAPPED_JAR_FILE_NAME"), wrappedJarFileName), 1, 1, 0, 0, IUilConstants.LEFT_ITEM_BORDER);
		// This row has a single field, so a glue takes the second slot to keep three items per
		// row.
		generalHelper.addItem(Box.createHorizontalGlue(), 1, 1, 0, 0);
		generalHelper.addItem(Box.createHorizontalGlue(), 1, 1, 1, 0);
		generalHelper.nextRow();
		generalHelper.addItem(topLevel, 1, 1, 0, 0, IUilConstants.LEFT_ITEM_BORDER);
		generalHelper.addItem(nativeCode, 1, 1, 0, 0, IUilConstants.RIGHT_ITEM_BORDER);
		generalHelper.addItem(Box.createHorizontalGlue(), 1, 1, 1, 0);
		generalHelper.nextRow();
		generalHelper.addItem(killOrbOnStartupFailure, 1, 1, 0, 0, IUilConstants.LEFT_ITEM_BORDER);
		generalHelper.addItem(upgrade, 1, 1, 0, 0, IUilConstants.LEFT_ITEM_BORDER);
		generalHelper.addItem(Box.createHorizontalGlue(), 1, 1, 1, 0);
		generalHelper.nextRow();
		generalHelper.addItem(retract, 1, 1, 0, 0, IUilConstants.RIGHT_ITEM_BORDER);
		generalHelper.addItem(rollback, 1, 1, 0, 0, IUilConstants.LEFT_ITEM_BORDER);
		generalHelper.addItem(Box.createHorizontalGlue(), 1, 1, 1, 0);
		generalHelper.nextRow();
		// The description is wrapped in a scroll pane and passes 3 where the single cells pass 1
		// for the first numeric argument.
		generalHelper.addItem(new UilLabelledComponent(bundle.getString("DESCRIPTION"), new JScrollPane(description)), 3, 1, 1, 0, IUilConstants.LEFT_ITEM_BORDER);
		generalHelper.nextRow();
		// A final vertical glue item closes the grid below the description.
		generalHelper.addItem(Box.createVerticalGlue(), 3, 1, 1, 1);
		panel.addPropertySheet(null, generalSheet, null);

		//JAR paths:
		UilPropertySheet jarsSheet = new UilPropertySheet(bundle.getString("JAR_PATHS"), null, null);
		JPanel jarsPane = jarsSheet.getContentPane();
		jarsPane.setLayout(new BorderLayout());
		// The table scrolls in the centre and a control panel built on the same controller sits
		// below it; the other two table sheets repeat this pattern.
		jarsPane.add("Center", new JScrollPane(jarsTable));
		jarsPane.add("South", new HFControlPanel(jarsDataController));
		panel.addPropertySheet(null, jarsSheet, null);

		//Upgraded components:
		UilPropertySheet upgradesSheet = new UilPropertySheet(bundle.getString("UPGRADES"), null, null);
		JPanel upgradesPane = upgradesSheet.getContentPane();
		upgradesPane.setLayout(new BorderLayout());
		upgradesPane.add("Center", new JScrollPane(upgradesTable));
		upgradesPane.add("South", new HFControlPanel(upgradesDataController));
		panel.addPropertySheet(null, upgradesSheet, null);

		//Prereq components:
		UilPropertySheet prereqsSheet = new UilPropertySheet(bundle.getString("PREREQS"), null, null);
		JPanel prereqsPane = prereqsSheet.getContentPane();
		prereqsPane.setLayout(new BorderLayout());
		prereqsPane.add("Center", new JScrollPane(prereqsTable));
		prereqsPane.add("South", new HFControlPanel(prereqsDataController));
		panel.addPropertySheet(null, prereqsSheet, null);

		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "addPropertySheets"); 
	}

	/**
	 * Returns only the inherited close button; the try/finally still writes the exit trace if
	 * creating it throws.
	 */
	public JcButtonContribution createButtonContribution() {
		//This dialog has no custom buttons of its own:
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "createButtonContribution");
		try {
			return createCloseButtonContribution();
		} finally {
			if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "createButtonContribution");
		}
	}

	/**
	 * Builds the window title from the component's name and version number. Expects the impl to
	 * hold a component, since its methods are called without a null check. With no ORB interface
	 * the two-argument TITLE2 pattern is used; otherwise the three-argument pattern adds the ORB
	 * name.
	 */
	public JcTitleContribution createTitleContribution() {
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");
		VersionedComponentPropertiesFUImpl impl = getImpl();
		VersionedComponent component = getImpl().getComponent();
		OrbInterface orb = impl.getOrbInterface();
		String title;
		if (orb == null) {
			//No ORB interface given:
			String[] args = new String[] {
				component.getComponentName(),
				component.getVersion().getNumber().toString()
			};
			title = MessageFormat.format(bundle.getString("COMPONENT_PROPERTIES_TITLE2"), args);
		}

		else {
			//ORB interface given, include its name:
			String orbName;
			// Any Throwable from reading the ORB name is swallowed, and the bundle's UNKNOWN text
			// goes into the title instead.
			try {
				orbName = orb.getName();
			} catch (Throwable e) {
				//The ORB name could not be read:
				orbName = bundle.getString("UNKNOWN");
			}
			String[] args = new String[] { component.getComponentName(), component.getVersion().getNumber().toString(), orbName };
			title = MessageFormat.format(bundle.getString("COMPONENT_PROPERTIES_TITLE"), args);
		}
		JcTitleContribution titleContribution = new JcTitleContribution(title);
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");
		return titleContribution;
	}

	/**
	 * The cast holds because the constructor registered VersionedComponentPropertiesFUImpl as the
	 * impl class.
	 */
	public VersionedComponentPropertiesFUImpl getImpl() {
		return (VersionedComponentPropertiesFUImpl)getFUImpl();
	}

	/**
	 * Always reports the non-modal-and-wait mode.
	 */
	public IAbstractJcFUGUI.PresentType getPresentMode() {
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "getPresentMode");
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "getPresentMode", IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT);
		return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
	}

	/**
	 * Returns true because addPropertySheets already wraps the General panel and each table in a
	 * JScrollPane.
	 */
	public boolean isSelfScrolling() {
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "isSelfScrolling");
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "isSelfScrolling", true);
		return true;
	}

	/**
	 * The FU model has been updated with new information; fills the fields
	 * and tables from the component held by the FU model.
	 */
	public void localModelUpdatedFromBackendModel() throws Throwable {
		// Runs after the impl has loaded its inputs. If no component was stored, nothing is
		// changed and the fields keep their earlier contents. Otherwise every field is rewritten
		// from that component.
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "localModelUpdatedFromBackendModel");
		try {
			VersionedComponent component = getImpl().getComponent();
			if (component != null) {

				this.name.setText(component.getComponentName());
				this.version.setText(component.getVersion().getNumber().toString());
				this.vendor.setText(component.getVendor());
				this.baseClass.setText(component.getBaseClassName());
				// String.valueOf turns the state values into text.
				this.startState.setText(String.valueOf(component.getStartState()));
				this.stopState.setText(String.valueOf(component.getStopState()));
				this.minJVM.setText(component.getMinJVMSpecVersion().toString());
				this.JVMVendor.setText(component.getVendorOfMinJVMSpecVersion());
				this.wrappedJarFileName.setText(component.getWrappedJarFileName());
				this.topLevel.setSelected(component.isTopLevel());
				this.nativeCode.setSelected(component.isNativeCode());
				this.killOrbOnStartupFailure.setSelected(component.getKillOrbOnStartupFailure());
				this.upgrade.setSelected(component.isUpgradeSupported());
				// Only a DeployedVersionedComponent carries retract and rollback flags; for any
				// other component both boxes are hidden and their selected state is left as it
				// was.
				boolean isDeployedComponent = (component instanceof DeployedVersionedComponent);
				this.retract.setVisible(isDeployedComponent);
				this.rollback.setVisible(isDeployedComponent);
				if (isDeployedComponent) {
					DeployedVersionedComponent deployedComponent = (DeployedVersionedComponent)component;
					this.retract.setSelected(deployedComponent.isRetractSupported());
					this.rollback.setSelected(deployedComponent.isRollbackSupported());
				}
				String descriptionString = component.getDescription();
				// A null or empty description is replaced with a single space, so the label is
				// never given empty text.
				if (descriptionString == null || descriptionString.length() == 0) descriptionString = " ";
				this.description.setText(descriptionString);

				// Each table gets a fresh provider built from the current component before reading
				// starts; the provider must be set before startReading so that reading uses this
				// component.
				this.jarsDataController.setDataProvider(new JarPathsDataProvider(component));
				this.jarsDataController.startReading();

				this.upgradesDataController.setDataProvider(new UpgradeComponentsDataProvider(component));
				this.upgradesDataController.startReading();

				this.prereqsDataController.setDataProvider(new PrereqComponentsDataProvider(component));
				this.prereqsDataController.startReading();
			}
		}
		finally {
			if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "localModelUpdatedFromBackendModel");
		}
	}

	/**
	 * Extended to stop reading the data
	 * of the tables.
	 */

	public void notifyClosed() {
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "notifyClosed");
		// Stops all three controllers before the inherited close handling runs.
		jarsDataController.stopReading();
		upgradesDataController.stopReading();
		prereqsDataController.stopReading();
		super.notifyClosed();
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "notifyClosed");
	}
}
