/*
 * Shows a small dialog with one text field for a new NAT name and passes the trimmed name to the
 * paired CreateNATFUImpl. The resource bundle is loaded in the constructor, and createJComponent
 * must run before any call that reads the field. On OK the name is first run through
 * NATNameEditor.setAsText. An IllegalArgumentException aborts the OK and its message is shown in a
 * popup; otherwise the base OK handler runs. toLocalModelFromGUI copies the same trimmed text into
 * the implementation.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CreateNATFUGUI extends AbstractJcFUGUI {
	private JTextField natNameField;

	/**
	 * Loaded once in the constructor and used for every label and title this dialog shows.
	 */
	private ResourceBundle bundle;

	private static final String className = ((CreateNATFUGUI.createNATFUGUIClass != null) ? CreateNATFUGUI.createNATFUGUIClass : (CreateNATFUGUI.createNATFUGUIClass = loadClass("com.syrerio.core.console.ipconfig.CreateNATFUGUI"))).getName();

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)88 1.1 mac/src/com/syrerio/core/console/ipconfig/CreateNATFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:21:57 $";

	static Class createNATFUGUIClass;

	static Class createNATFUImplClass;

	static Class ipConfigResourcesClass;

	public CreateNATFUGUI() {
		super((createNATFUImplClass != null) ? createNATFUImplClass : (createNATFUImplClass = loadClass("com.syrerio.core.console.ipconfig.CreateNATFUImpl")));

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		try {
			// The bundle is looked up by the fully qualified name of IPConfigResources, whose
			// Class is loaded and cached on first use. The finally block keeps the trace exit
			// paired even if loading fails.
			bundle = ResourceLoader.getBundle(((ipConfigResourcesClass != null) ? ipConfigResourcesClass : (ipConfigResourcesClass = loadClass("com.syrerio.core.console.ipconfig.IPConfigResources"))).getName());
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(18432L, className, "Constructor");
			}
		}
	}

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

		// Delegates the button set to the inherited createLimitedButtonContribution and adds only
		// tracing around it.
		JcButtonContribution result = createLimitedButtonContribution();

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createButtonContribution");
		}

		return result;
	}

	public JComponent createJComponent() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createJComponent");
		}

		// The value 15 sets only the preferred width in columns; it does not limit how long the
		// name can be.
		natNameField = new JTextField(15);

		UilLabelledComponent comp =
			new UilLabelledComponent(bundle.getString("NAT_NAME_LABEL"), natNameField);

		// A plain JPanel uses FlowLayout, so the labelled field keeps its preferred size, centred
		// in the top row.
		JPanel panel = new JPanel();

		panel.add(comp);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createJComponent");
		}

		return panel;
	}

	public JcTitleContribution createTitleContribution() {
		return new JcTitleContribution(bundle.getString("CREATE_NAT_TITLE"));
	}

	public CreateNATFUImpl getImpl() {
		return (CreateNATFUImpl) getFUImpl();
	}

	private String getNATName() {
		// Example: an entry of "  nat1 " becomes "nat1"; handleOK validates this trimmed text and
		// toLocalModelFromGUI stores the same text. Throws NullPointerException if called before
		// createJComponent has built the field.
		return natNameField.getText().trim();
	}

	public IAbstractJcFUGUI.PresentType getPresentMode() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "getPresentMode");
		}

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"getPresentMode",
				IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT);
		}

		return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
	}

	/**
	 * If we can't parse the NAT name, don't fire the real OK method.
	 */
	public void handleOK() {
		String natName = getNATName();
		// setAsText serves only as a check: the editor is discarded and its value is never read,
		// so the only thing that matters is whether it throws.
		NATNameEditor editor = new NATNameEditor();

		try {
			editor.setAsText(natName);
		} catch (IllegalArgumentException ex) {
			// The exception message is shown as already formatted text rather than looked up as a
			// message ID.
			showErrorMessagePopup(ex.getMessage());
			return;
		}

		super.handleOK();
	}

	/**
	 * Always return true.
	 */
	public boolean isSelfScrolling() {
		return true;
	}

	/**
	 * Only traces entry and exit, and leaves the text field as it is.
	 */
	public void localModelUpdatedFromBackendModel() {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "localModelUpdatedFromBackendModel");
		}

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"localModelUpdatedFromBackendModel");
		}
	}

	private void showErrorMessagePopup(String message) {
		// The popup is parented to the window that holds this dialog's component;
		// windowForComponent returns null when that component is not yet in a window.
		Window window = SwingUtilities.windowForComponent(getJComponent());
		getMessageService().showPreFormattedMessage(getContext(), message, window, true);
	}

	public void toLocalModelFromGUI() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "toLocalModelFromGUI");
		}

		try {
			getImpl().setNATName(getNATName());
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "toLocalModelFromGUI");
			}
		}
	}
}
