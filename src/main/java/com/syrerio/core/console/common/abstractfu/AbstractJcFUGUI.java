package com.syrerio.core.console.common.abstractfu;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.IJcContextMenuService;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcCloseVetoException;
import com.syrerio.pf.jc.external.JcHelpContribution;
import com.syrerio.pf.jc.external.JcInfoContribution;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.jc.external.JcTaskButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pf.jc.external.JcToolbarContribution;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This class extends {@linkplain AbstractFUGUI} and provides the services needed
 * to make an FU usable on the PF Java client.  It collaborates with the Java
 * client's framework: the workarea manager, the message service and the
 * context menu service, and it supplies the button, help, information, menu,
 * status, task button, title and toolbar contributions of the workarea page.
 */
public abstract class AbstractJcFUGUI extends AbstractFUGUI implements IAbstractJcFUGUI {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: "
		+ "@(#)84 1.1 mac/src/com/syrerio/core/console/common/abstractfu/AbstractJcFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:39:37 $";

	// Client property that links a component to its FUGUI
	private static final String FUGUI_PROPERTY_NAME = "FUGUI_PROPERTY_NAME";

	/**
	 * The class name is loaded through loadClass, so this field and the trace calls that use it
	 * fail during class initialization if the class cannot be found.
	 */
	static final String className = loadClass("com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI").getName();

	//
	// Bundles
	//

	private static final String messageBundleName = loadClass("com.syrerio.core.console.common.abstractfu.AbstractResources").getName();

	//
	// Data
	//

	private ResourceBundle bundle;

	//
	// Swing GUI
	//

	private JComponent component;
	private JcButtonContribution buttonContribution;
	private JcHelpContribution helpContribution;
	private JcInfoContribution infoContribution;
	private JcMenuContribution menuContribution;
	private JcStatusContribution statusContribution;
	private JcTaskButtonContribution taskButtonContribution;
	private JcTitleContribution titleContribution;
	private JcToolbarContribution toolbarContribution;

	private boolean enabled = true;
	private Cursor savedCursor;

	private boolean presentWaiting;

	//
	// Constructors
	//

	/**
	 * Constructor.
	 */
	protected AbstractJcFUGUI() {
		super();

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				18432L,
				className,
				"Constructor");

			AbstractLoggers.trace.exit(
				18432L,
				className,
				"Constructor");
		}
	}

	/**
	 * Constructor.
	 */
	protected AbstractJcFUGUI(Class expectedFUImplClass) {
		super(expectedFUImplClass);

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				18432L,
				className,
				"Constructor",
				expectedFUImplClass.getName());

			AbstractLoggers.trace.exit(
				18432L,
				className,
				"Constructor");
		}
	}

	//
	// Implementation
	//

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException forName) {
			throw new NoClassDefFoundError(forName.getMessage());
		}
	}

	//
	// FUGUI methods
	//

	/**
	 * Close the window.
	 */
	public void close() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"close");
		}

		IJcWorkAreaManager wam = getWorkAreaManager();

		// The workarea manager is fetched on each call; this method does not check whether the
		// service is null.
		wam.close(this);

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"close");
		}
	}

	/**
	 * A convenience operation to create an <B>Apply</B> button.
	 * <P>
	 * The default implementation uses {@linkplain
	 * com.syrerio.pf.jc.external.JcButtonInfo#getPredefinedButton
	 * JcButtonInfo.getPredefinedButton} with the predefined button ID
	 * <CODE>"BUTTON_APPLY"</CODE>.  Clicking it calls {@linkplain #handleApply}.
	 *
	 * @return an <B>Apply</B> button
	 */
	public JcButtonInfo createApplyButton() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createApplyButton");
		}

		JcButtonInfo applyButton =
			JcButtonInfo.getPredefinedButton("BUTTON_APPLY");

		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleApply();
			}
		});

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createApplyButton");
		}

		return applyButton;
	}

	/**
	 * Create the FUGUI's button contribution.
	 * <P>
	 * The default implementation does nothing and returns <CODE>null</CODE>.
	 *
	 * @return the button contribution
	 */
	public JcButtonContribution createButtonContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createButtonContribution");
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createButtonContribution");
		}

		return null;
	}

	/**
	 * A convenience operation to create a <B>Cancel</B> button.
	 * <P>
	 * The default implementation uses {@linkplain
	 * com.syrerio.pf.jc.external.JcButtonInfo#getPredefinedButton
	 * JcButtonInfo.getPredefinedButton} with the predefined button ID
	 * <CODE>"BUTTON_CANCEL"</CODE>.  Clicking it calls {@linkplain #handleCancel}.
	 *
	 * @return a <B>Cancel</B> button
	 */
	public JcButtonInfo createCancelButton() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createCancelButton");
		}

		JcButtonInfo cancelButton =
			JcButtonInfo.getPredefinedButton("BUTTON_CANCEL");

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleCancel();
			}
		});

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createCancelButton");
		}

		return cancelButton;
	}

	/**
	 * A convenience operation to create a <B>Close</B> button.
	 * <P>
	 * The default implementation uses {@linkplain
	 * com.syrerio.pf.jc.external.JcButtonInfo#getPredefinedButton
	 * JcButtonInfo.getPredefinedButton} with the predefined button ID
	 * <CODE>"BUTTON_CLOSE"</CODE>.  It is the default button, and clicking
	 * it calls {@linkplain #handleCancel}.
	 *
	 * @return a <B>Close</B> button
	 */
	public JcButtonInfo createCloseButton() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createCloseButton");
		}

		JcButtonInfo closeButton =
			JcButtonInfo.getPredefinedButton("BUTTON_CLOSE");

		// Both the Close and the OK button mark themselves as the default button. Close calls
		// handleCancel rather than a close handler.
		closeButton.setDefaultButton(true);

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleCancel();
			}
		});

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createCloseButton");
		}

		return closeButton;
	}

	/**
	 * A convenience operation to create a <B>Close</B> button in a button
	 * contribution.
	 *
	 * @return a <B>Close</B> button contribution
	 */
	public JcButtonContribution createCloseButtonContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createCloseButtonContribution");
		}

		JcButtonContribution rc = new JcButtonContribution();

		// Each call builds new buttons with new listeners, so contributions from separate calls
		// never share a button.
		rc.setButtons(new JcButtonInfo [] { createCloseButton() });

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createCloseButtonContribution");
		}

		return rc;
	}

	/**
	 * Create the FUGUI's help contribution.
	 * <P>
	 * The default implementation does nothing and returns <CODE>null</CODE>.
	 *
	 * @return the help contribution
	 */
	public JcHelpContribution createHelpContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createHelpContribution");
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createHelpContribution");
		}

		return null;
	}

	/**
	 * Create the FUGUI's information contribution.
	 * <P>
	 * The default implementation does nothing and returns <CODE>null</CODE>.
	 *
	 * @return the information contribution
	 */
	public JcInfoContribution createInfoContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createInfoContribution");
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createInfoContribution");
		}

		return null;
	}

	/**
	 * Create the FUGUI's primary component.  The main window's workarea
	 * page will contain the component that you return.
	 * <P>
	 * It is created once, lazily, by {@linkplain #getJComponent}.
	 *
	 * @return the GUI's component
	 *
	 * @see #getJComponent
	 */
	public abstract javax.swing.JComponent createJComponent();

	/**
	 * A convenience operation to create a button contribution that has
	 * <B>OK</B> and <B>Cancel</B> buttons.
	 *
	 * @return an <B>OK</B>/<B>Cancel</B> button contribution
	 */
	public JcButtonContribution createLimitedButtonContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createLimitedButtonContribution");
		}

		JcButtonContribution rc = new JcButtonContribution();

		// The buttons appear in the order of this array, with OK first and then Cancel.
		rc.setButtons(new JcButtonInfo [] {
			createOKButton(),
			createCancelButton(),
		});

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createLimitedButtonContribution");
		}

		return rc;
	}

	/**
	 * Create the FUGUI's menu contribution.
	 * <P>
	 * The default implementation does nothing and returns <CODE>null</CODE>.
	 *
	 * @return the menu contribution
	 */
	public JcMenuContribution createMenuContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createMenuContribution");
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createMenuContribution");
		}

		return null;
	}

	/**
	 * A convenience operation to create an <B>OK</B> button.
	 * <P>
	 * The default implementation uses {@linkplain
	 * com.syrerio.pf.jc.external.JcButtonInfo#getPredefinedButton
	 * JcButtonInfo.getPredefinedButton} with the predefined button ID
	 * <CODE>"BUTTON_OK"</CODE>.  It is the default button, and clicking
	 * it calls {@linkplain #handleOK}.
	 *
	 * @return an <B>OK</B> button
	 */
	public JcButtonInfo createOKButton() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createOKButton");
		}

		JcButtonInfo okButton =
			JcButtonInfo.getPredefinedButton("BUTTON_OK");

		okButton.setDefaultButton(true);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleOK();
			}
		});

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createOKButton");
		}

		return okButton;
	}

	/**
	 * A convenience operation to create a button contribution that has
	 * <B>OK</B>, <B>Apply</B>, <B>Undo</B>, and <B>Cancel</B> buttons.
	 *
	 * @return a standard button contribution
	 */
	public JcButtonContribution createStandardButtonContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createStandardButtonContribution");
		}

		JcButtonContribution rc = new JcButtonContribution();

		// The order here is the order of the buttons: OK, Apply, Undo, then Cancel. OK is the
		// default button.
		rc.setButtons(new JcButtonInfo [] {
			createOKButton(),
			createApplyButton(),
			createUndoButton(),
			createCancelButton(),
		});

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createStandardButtonContribution");
		}

		return rc;
	}

	/**
	 * Create the FUGUI's status contribution.
	 * <P>
	 * The default implementation does nothing and returns <CODE>null</CODE>.
	 *
	 * @return the status contribution
	 */
	public JcStatusContribution createStatusContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createStatusContribution");
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createStatusContribution");
		}

		return null;
	}

	/**
	 * Create the FUGUI's task button contribution.
	 * <P>
	 * The default implementation does nothing and returns <CODE>null</CODE>.
	 *
	 * @return the task button contribution
	 */
	public JcTaskButtonContribution createTaskButtonContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createTaskButtonContribution");
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createTaskButtonContribution");
		}

		return null;
	}

	/**
	 * Create the FUGUI's title contribution.  Subclasses must provide it.
	 *
	 * @return the title contribution
	 */
	public abstract JcTitleContribution createTitleContribution();

	/**
	 * Create the FUGUI's toolbar contribution.
	 * <P>
	 * The default implementation does nothing and returns <CODE>null</CODE>.
	 *
	 * @return the toolbar contribution
	 */
	public JcToolbarContribution createToolbarContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createToolbarContribution");
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createToolbarContribution");
		}

		return null;
	}

	/**
	 * A convenience operation to create an <B>Undo</B> button.  Its label
	 * and mnemonic come from the FU resources; clicking it calls
	 * {@linkplain #handleUndo}.
	 *
	 * @return an <B>Undo</B> button
	 */
	public JcButtonInfo createUndoButton() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"createUndoButton");
		}

		JcButtonInfo undoButton = new JcButtonInfo();

		undoButton.setText(getBundle().getString("UNDO"));
		// Only the first character of the mnemonic string is used; an empty string makes charAt(0)
		// throw StringIndexOutOfBoundsException.
		undoButton.setMnemonic(getBundle().getString("UNDO_MNEMONIC").charAt(0));

		undoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleUndo();
			}
		});

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"createUndoButton");
		}

		return undoButton;
	}

	/**
	 * Get the FU resources.
	 *
	 * @return the FU resources
	 */
	protected ResourceBundle getBundle() {
		// The first check without a lock avoids synchronizing on every call, and syncGetBundle
		// checks again while holding the lock, so the bundle is loaded only once even when several
		// threads call this.
		if (bundle == null) {
			syncGetBundle();
		}

		return bundle;
	}

	/**
	 * Get the button contribution associated with an FU.
	 * If the button contribution has not yet been created, it will
	 * be now.
	 *
	 * @return the button contribution
	 */
	public JcButtonContribution getButtonContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getButtonContribution");
		}

		JcButtonContribution rc;

		try {

			// Initialize the button contribution if needed.
			if (buttonContribution == null) {
				buttonContribution = createButtonContribution();
			}

			rc = buttonContribution;
		}
		catch (RuntimeException e) {
			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(
					16384L,
					className,
					"getButtonContribution",
					e);
			}

			showThrowable(e);
			throw e;

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"getButtonContribution");
			}

		}

		return rc;
	}

	/**
	 * Get a convenient reference to the workarea's context menu service.
	 *
	 * @return the context menu service
	 */
	public IJcContextMenuService getContextMenuService() {
		return (IJcContextMenuService)getService(loadClass("com.syrerio.pf.jc.external.IJcContextMenuService"));
	}

	/**
	 * Given any <code>Component</code>, find the FUGUI attached to it
	 * or to its nearest ancestor.
	 *
	 * @return the ancestor FUGUI, or <CODE>null</CODE> if there is none
	 */
	public static AbstractJcFUGUI getFUGUIFor(Component comp) {
		Object fugui = null;

		// The search walks up the parent chain and stops at the first JComponent that has the
		// property set. Anything that is not an AbstractJcFUGUI, or a chain with no property at
		// all, gives null.
		for (;  comp != null;  comp = comp.getParent()) {

			// On a <code>JComponent</code>?
			if (comp instanceof JComponent) {

				// On an FUGUI?
				fugui = ((JComponent)comp).getClientProperty(FUGUI_PROPERTY_NAME);
				if (fugui != null) {

					break;
				}

			}

		}

		return (fugui instanceof AbstractJcFUGUI)?
			((AbstractJcFUGUI)fugui): (null);
	}

	/**
	 * Get the help contribution associated with an FU.
	 * If the help contribution has not yet been created, it will
	 * be now.
	 *
	 * @return the help contribution
	 */
	public JcHelpContribution getHelpContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getHelpContribution");
		}

		JcHelpContribution rc;

		try {

			// Initialize the help contribution if needed.
			if (helpContribution == null) {
				helpContribution = createHelpContribution();
			}

			rc = helpContribution;
		}
		catch (RuntimeException e) {
			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(
					16384L,
					className,
					"getHelpContribution",
					e);
			}

			showThrowable(e);
			throw e;

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"getHelpContribution");
			}

		}

		return rc;
	}

	/**
	 * Get the information contribution associated with an FU.
	 * If the information contribution has not yet been created, it will
	 * be now.
	 *
	 * @return the information contribution
	 */
	public JcInfoContribution getInfoContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getInfoContribution");
		}

		JcInfoContribution rc;

		try {

			// Initialize the information contribution if needed.
			if (infoContribution == null) {
				infoContribution = createInfoContribution();
			}

			rc = infoContribution;
		}
		catch (RuntimeException e) {
			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(
					16384L,
					className,
					"getInfoContribution",
					e);
			}

			showThrowable(e);
			throw e;

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"getInfoContribution");
			}

		}

		return rc;
	}

	/**
	 * Get the <I>main</I> GUI's component.
	 *
	 * @return the component
	 */
	public javax.swing.JComponent getJComponent() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getJComponent");
		}

		JComponent rc;

		try {

			// Initialize the component if needed
			if (component == null) {
				// An exception from createJComponent leaves component null, so the next call tries
				// to create it again.
				component = createJComponent();
				if (component != null) {
					// The FUGUI is stored as a client property on its own component so that
					// getFUGUIFor can find it from any descendant. A null result from
					// createJComponent is not cached, so createJComponent runs again on the next
					// call.
					component.putClientProperty(FUGUI_PROPERTY_NAME, this);
				}
			}

			rc = component;
		}
		catch (RuntimeException e) {
			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(
					16384L,
					className,
					"getJComponent",
					e);
			}

			showThrowable(e);
			throw e;

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"getJComponent");
			}

		}

		return rc;
	}

	/**
	 * Get the FUGUI's menu contribution.
	 * If the menu contribution has not yet been created, it will
	 * be now.
	 *
	 * @return the menu contribution
	 */
	public JcMenuContribution getMenuContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getMenuContribution");
		}

		JcMenuContribution rc;

		try {

			// Initialize the menu contribution if needed.
			if (menuContribution == null) {
				menuContribution = createMenuContribution();
			}

			rc = menuContribution;
		}
		catch (RuntimeException e) {
			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(
					16384L,
					className,
					"getMenuContribution",
					e);
			}

			showThrowable(e);
			throw e;

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"getMenuContribution");
			}

		}

		return rc;
	}

	/**
	 * Get a convenient reference to the workarea's message service.
	 *
	 * @return the message service
	 */
	public IFmkMessageService getMessageService() {
		return (IFmkMessageService)getService(loadClass("com.syrerio.pf.fmk.external.IFmkMessageService"));
	}

	/**
	 * Get the presentation mode used by {@linkplain #present()}.  The default
	 * implementation returns the "present and wait" mode.  Override it if you
	 * want to make the FU work in other modes.
	 *
	 * @return the present mode
	 */
	public PresentType getPresentMode() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getPresentMode");
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"getPresentMode",
				IAbstractJcFUGUI.PRESENT_AND_WAIT);
		}

		// PRESENT_AND_WAIT is returned whenever this method is not overridden; present() reads
		// this value on every call.
		return IAbstractJcFUGUI.PRESENT_AND_WAIT;
	}

	/**
	 * Get the status contribution associated with an FU.
	 * If the status contribution has not yet been created, it will
	 * be now.
	 *
	 * @return the status contribution
	 */
	public JcStatusContribution getStatusContribution() {

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getStatusContribution");
		}

		JcStatusContribution rc;

		try {

			// Initialize the status contribution if needed.
			if (statusContribution == null) {
				statusContribution = createStatusContribution();
			}

			rc = statusContribution;
		}
		catch (RuntimeException e) {
			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(
					16384L,
					className,
					"getStatusContribution",
					e);
			}

			showThrowable(e);
			throw e;

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"getStatusContribution");
			}

		}

		return rc;
	}

	/**
	 * Get the task button contribution associated with an FU.
	 * If the task button contribution has not yet been created, it will
	 * be now.
	 *
	 * @return the task button contribution
	 */

	public JcTaskButtonContribution getTaskButtonContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getTaskButtonContribution");
		}

		JcTaskButtonContribution rc;

		try {

			// Initialize the task button contribution if needed.
			if (taskButtonContribution == null) {
				taskButtonContribution = createTaskButtonContribution();
			}

			rc = taskButtonContribution;
		}
		catch (RuntimeException e) {
			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(
					16384L,
					className,
					"getTaskButtonContribution",
					e);
			}

			showThrowable(e);
			throw e;

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"getTaskButtonContribution");
			}

		}

		return rc;
	}

	/**
	 * Get the FUGUI's title contribution.
	 * If the title contribution has not yet been created, it will
	 * be now.
	 *
	 * @return the title contribution
	 */
	public JcTitleContribution getTitleContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getTitleContribution");
		}

		JcTitleContribution rc;

		try {

			// Initialize the title contribution if needed.
			if (titleContribution == null) {
				// createTitleContribution is abstract, so the result depends entirely on the
				// subclass. As with the other contributions, a null result is not cached.
				titleContribution = createTitleContribution();
			}

			rc = titleContribution;
		}
		catch (RuntimeException e) {
			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(
					16384L,
					className,
					"getTitleContribution",
					e);
			}

			showThrowable(e);
			throw e;

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"getTitleContribution");
			}

		}

		return rc;
	}

	/**
	 * Get the toolbar contribution associated with an FU.
	 * If the toolbar contribution has not yet been created, it will
	 * be now.
	 *
	 * @return the toolbar contribution
	 */
	public JcToolbarContribution getToolbarContribution() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"getToolbarContribution");
		}

		JcToolbarContribution rc;

		try {

			// Initialize the toolbar contribution if needed.
			if (toolbarContribution == null) {
				toolbarContribution = createToolbarContribution();
			}

			rc = toolbarContribution;
		}
		catch (RuntimeException e) {
			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exception(
					16384L,
					className,
					"getToolbarContribution",
					e);
			}

			showThrowable(e);
			throw e;

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"getToolbarContribution");
			}

		}
		return rc;
	}

	/**
	 * Get a convenient reference to the workarea's workarea manager.
	 *
	 * @return the workarea manager
	 */
	public IJcWorkAreaManager getWorkAreaManager() {
		return (IJcWorkAreaManager)getService(loadClass("com.syrerio.pf.jc.external.IJcWorkAreaManager"));
	}

	/**
	 * Asks the user whether the FU's information should be saved.
	 * <P>
	 * This implementation pops up a decision message offering to save or not.
	 * If the user chooses to save, then {@linkplain
	 * IAbstractFUImpl#handleOK the impl's <B>OK</B> handler} is called on a
	 * new low-priority thread.  Otherwise, {@linkplain #handleCancel} is
	 * invoked.  If the message returns no choice, nothing is done.
	 *
	 * @see #handleSaveDecisionOnSwingThread
	 */
	protected void handleSaveDecision() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"handleSaveDecision");
		}

		// The first button is created with true and the second with false; the result is compared
		// with the first button's key, "SAVE", so these keys and that comparison must be changed
		// together.
		FmkMessageServiceButtonInfo buttons [] = {
			new FmkMessageServiceButtonInfo(
				"SAVE", "SAVE_MNEMONIC", true),
			new FmkMessageServiceButtonInfo(
				"NOSAVE", "NOSAVE_MNEMONIC", false)
		};

		String result = getMessageService().showDecisionMessage(
			getContext(),
			"FNGMC0201I",
			loadClass("com.syrerio.core.console.common.abstractfu.AbstractMessages").getName(),
			buttons,
			SwingUtilities.windowForComponent(getJComponent()));

		// A null result means the message returned no choice, and in that case neither the save
		// thread nor handleCancel is run, so the page stays open.
		if (result != null) {

			// Yes?
			if (result.equals("SAVE")) {
				// Choosing SAVE runs the impl's OK handler on a new low-priority thread, so this
				// method returns before the save has finished; any throwable from the handler is
				// reported through showThrowable rather than reaching the caller.
				Thread thread = new Thread() {
					public void run() {
						// Trace
						if (AbstractLoggers.trace.isLogging()) {
							AbstractLoggers.trace.entry(
								16384L,
								className,
								"handleSaveDecision.Thread");
						}

						try {

							// Invoke the user's OK handler
							((IAbstractFUImpl)getFUImpl()).handleOK();
						}
						catch (Throwable t) {
							// Trace
							if (AbstractLoggers.trace.isLogging()) {
								AbstractLoggers.trace.exception(
									16384L,
									className,
									"handleSaveDecision.Thread",
									t);
							}

							showThrowable(t);
						}
						finally {

							// Trace
							if (AbstractLoggers.trace.isLogging()) {
								AbstractLoggers.trace.exit(
									16384L,
									className,
									"handleSaveDecision.Thread");
							}

						}

					}
				};
				thread.setPriority(Thread.MIN_PRIORITY);

				thread.start();
			}

			// No.  Invoke the user's cancel handler.
			else {
				handleCancel();
			}

		}

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"handleSaveDecision");
		}

	}

	/**
	 * The operation that's called to ask if you'd like to save an FU's
	 * information.  This is the same operation as
	 * {@linkplain #handleSaveDecision}, except that it is queued with
	 * <I>invokeLater</I> so that the message box appears on the AWT/Swing thread.
	 */
	protected void handleSaveDecisionOnSwingThread() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"handleSaveDecisionOnswingThread");
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				handleSaveDecision();
			}
		});

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"handleSaveDecisionOnswingThread");
		}

	}

	/**
	 * This is the internal operation that's called by the public, asynchronous
	 * {@linkplain #showThrowable} operation.  It has the job of formatting
	 * a throwable and presenting it to the user.  This implementation converts
	 * the throwable into a message via {@linkplain AbstractFUGUI#mapThrowable},
	 * and then presents it through the message service.
	 *
	 * @see #showThrowable
	 */
	protected void internalShowThrowable(final Throwable t) {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"internalShowThrowable");
			AbstractLoggers.trace.exception(
				16384L,
				className,
				"internalShowThrowable",
				t);
		}

		Throwable throwable = t;

		// If it's a wrapper, get the real exception
		if (throwable instanceof ThrowableWrapper) {

			// If the wrapper holds a valid throwable, use it.
			Throwable x = ((ThrowableWrapper)throwable).getThrowable();
			if (x != null) {
				throwable = x;
			}

		}

		// Try to display the throwable
		MessageInfo info = mapThrowable(throwable);

		// Trace
		if (AbstractLoggers.message.isLogging()) {
			AbstractLoggers.message.message(
				16388L,
				className,
				"internalShowThrowable",
				info.getBundle(),
				info.getKey(),
				info.getTokens());
		}

		Window parent = null;

		// The component field is read directly instead of through getJComponent, so an error
		// raised before the component exists does not create it; in that case parent stays null
		// and the message is shown with no parent window.
		if (component != null) {
			parent = SwingUtilities.windowForComponent(component);
		}

		getMessageService().showMessage(
			getContext(),
			info.getKey(),
			info.getBundle(),
			parent,
			true,
			info.getTokens());

		// The stack trace is printed in addition to the message, even when message logging is
		// turned off.
		throwable.printStackTrace();

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"internalShowThrowable");
		}

	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Tells whether the FUGUI's component does its own scrolling.
	 * <P>
	 * The default is that the FUGUI is <I>not</I> self-scrolling.
	 *
	 * @return <CODE>true</CODE> if the FUGUI is self-scrolling, <CODE>false</CODE> otherwise
	 */
	public boolean isSelfScrolling() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"isSelfScrolling");
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"isSelfScrolling",
				false);
		}

		return false;
	}

	/**
	 * Perform any necessary cleanup operations and wake up a waiting
	 * non-modal presentation.
	 */
	public void notifyClosed() {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"notifyClosed");
		}

		// Perform any necessary cleanup operations
		getFUImpl().removeMainFUGUI(this);

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"notifyClosed");
		}

		// The notify is sent only when a PRESENT_NONMODAL_AND_WAIT caller set presentWaiting;
		// clearing the flag first makes a second notifyClosed do nothing. A single notify is
		// enough because only one present call is expected to be waiting on this object.
		synchronized (this) {
			if (presentWaiting)

				// Notify.
				{
				presentWaiting = false;
				notify();
			}
		}

	}

	/**
	 * The operation that's called by the framework to ask if your FU is ready
	 * to close.
	 * <P>
	 * This implementation always vetoes the close by throwing
	 * <CODE>JcCloseVetoException</CODE>.  If the FUGUI is enabled, it first
	 * starts a thread that either invokes the asynchronous,
	 * {@linkplain AbstractJcFUGUI#handleSaveDecisionOnSwingThread save
	 * decision handler} when the local model is dirty, or
	 * {@linkplain #handleCancel} otherwise.
	 *
	 * @see #handleSaveDecisionOnSwingThread
	 */
	public void notifyClosing() throws JcCloseVetoException {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"notifyClosing");
		}

		try {
			// While the FUGUI is disabled no thread is started, so a close request is simply
			// vetoed and ignored until setEnabled(true) is called.
			if (isEnabled()) {
				// The dirty check runs on a separate low-priority thread so that copying the GUI
				// into the local model and asking the impl whether it is dirty never holds up the
				// caller of notifyClosing.
				Thread thread = new Thread() {
					public void run() {
						// Trace
						if (AbstractLoggers.trace.isLogging()) {
							AbstractLoggers.trace.entry(
								16384L,
								className,
								"notifyClosing.Thread");
						}

						try {
							// Copy all controls to the local model, but don't
							// copy them back to the control.

							toLocalModelFromGUI();

							// Is the model dirty?  If so, let the user know.

							if (((IAbstractFUImpl)getFUImpl()).isLocalModelDirty()) {
								// The decision dialog is queued onto the Swing thread because this
								// code runs on the background thread, and the dialog is parented
								// to a window found from the component.
								handleSaveDecisionOnSwingThread();
							}

							// Not dirty: call the user's cancel handler.

							else {
								handleCancel();
							}
						}
						catch (Throwable t) {
							// Trace
							if (AbstractLoggers.trace.isLogging()) {
								AbstractLoggers.trace.exception(
									16384L,
									className,
									"notifyClosing.Thread",
									t);
							}

							showThrowable(t);
						}
						finally {

							// Trace
							if (AbstractLoggers.trace.isLogging()) {
								AbstractLoggers.trace.exit(
									16384L,
									className,
									"notifyClosing.Thread");
							}

						}

					}
				};
				thread.setPriority(Thread.MIN_PRIORITY);

				thread.start();
			}

			// Veto the closing.  Wait for asynchronous event to pick up.
			throw new JcCloseVetoException();
		}

		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"notifyClosing");
			}

		}

	}

	/**
	 * Present the window onscreen using the
	 * {@linkplain #getPresentMode desired mode}.
	 */
	public void present() {

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"present");
		}

		// The mode is read again on every present() call, so an override may return a different
		// mode each time.
		present(getPresentMode());

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"present");
		}

	}

	/**
	 * Present the window onscreen.
	 */
	public void present(PresentType mode) {
		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"present",
				mode);
		}

		try {

			IJcWorkAreaManager wam = getWorkAreaManager();

			// Present
			if (mode == IAbstractJcFUGUI.PRESENT) {
				wam.present(this);
			}

			// Present and wait (the default)
			else if (mode == IAbstractJcFUGUI.PRESENT_AND_WAIT) {
				wam.presentAndWait(this);
			}

			// Present modal
			else if (mode == IAbstractJcFUGUI.PRESENT_MODAL) {
				wam.presentModal(this);
			}

			// Present non-modal
			else if (mode == IAbstractJcFUGUI.PRESENT_NONMODAL) {
				wam.presentNonModal(this);
			}

			// Present non-modal and wait until notifyClosed
			else if (mode == IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT) {
				// This mode blocks the caller until notifyClosed clears presentWaiting, and a
				// blocked event thread could never deliver the close events that would wake it, so
				// the call is refused there.
				if (SwingUtilities.isEventDispatchThread()) {
					throw new IllegalStateException(
						"Would block AWT event thread");
				}

				// presentWaiting is set before the page shows and waited on under the same monitor
				// that notifyClosed takes, so a page closed at once still clears it and the wait
				// ends.
				synchronized (this) {
					presentWaiting = true;
				}

				wam.presentNonModal(this);

				synchronized (this) {
					try {
						// Any interruption or other throwable here is swallowed and present
						// returns as if the page had closed, with presentWaiting possibly still
						// true.
						while (presentWaiting)
							wait();
					}
					catch (Throwable t) {}
				}
			}

			// Illegal
			else {
				// Any mode not handled above, null included, is rejected with an
				// IllegalArgumentException.
				throw new IllegalArgumentException();
			}

		}
		finally {

			// Trace
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(
					16384L,
					className,
					"present");
			}

		}

	}

	/**
	 * Sets the enabled state of the FU.  While disabled, the component
	 * shows a wait cursor.
	 */
	public void setEnabled(boolean enabled) {

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"setEnabled",
				new Boolean(enabled));
		}

		// Nothing is done when the state is unchanged, so repeated calls neither touch the cursor
		// nor create the component and button contribution through the getters below.
		if (this.enabled != enabled) {

			// Get the JComponent
			JComponent component = getJComponent();

			// Turn ON the disabled cursor.
			if (!enabled) {

				// The original cursor is saved only once, so a second disable cannot overwrite it
				// with the wait cursor, and enabling restores it only when one was saved.
				if (this.savedCursor == null) {
					this.savedCursor = component.getCursor();
					component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}

			}

			// Turn OFF the disabled cursor.
			else {

				if (this.savedCursor != null) {
					component.setCursor(this.savedCursor);
					this.savedCursor = null;
				}

			}

			// Set the enabled state of the component
			component.setEnabled(enabled);

			// Set the enabled state of all buttons
			JcButtonContribution contrib = getButtonContribution();

			// The button contribution is null by default, and then only the component is enabled
			// or disabled. Buttons that an FU adds without going through getButtonContribution are
			// not affected.
			if (contrib != null) {
				JcButtonInfo buttons [] = contrib.getButtons();
				for (int i = 0; i < buttons.length; i++) {
					buttons[i].setEnabled(enabled);
				}
			}

			// Save the new state of the FU.
			this.enabled = enabled;
		}

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"setEnabled");
		}

	}

	/**
	 * Uses the message service to display the specified throwable to the
	 * user.  If the executing thread is the AWT event thread, then the
	 * throwable is displayed synchronously.  Otherwise, it is displayed
	 * via <I>invokeLater</I>.  Note that this means
	 * <B><CODE>DO NOT</CODE></B> assume that the throwable is displayed
	 * when this operation returns.  It may have not even started!
	 * <P>
	 * Note that the implementation delegates all work to
	 * {@linkplain #internalShowThrowable} to do the real work, whether
	 * this operation is called asynchronously or not.
	 *
	 * @see #internalShowThrowable
	 */
	public void showThrowable(final Throwable t) {

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(
				16384L,
				className,
				"showThrowable");
			AbstractLoggers.trace.exception(
				16384L,
				className,
				"showThrowable",
				t);
		}

		// On the AWT thread?
		if (SwingUtilities.isEventDispatchThread()) {
			// On the event thread the message is shown before this method returns; on any other
			// thread it is only queued with invokeLater and may not have started when the method
			// returns.
			internalShowThrowable(t);
		}

		// Off the AWT thread
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					internalShowThrowable(t);
				}
			});
		}

		// Trace
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(
				16384L,
				className,
				"showThrowable");
		}

	}

	/**
	 * Synchronized getBundle method to protect from multithreaded calls.
	 */
	protected synchronized void syncGetBundle() {
		if (bundle == null) {
			bundle = ResourceLoader.getBundle(loadClass("com.syrerio.core.console.common.abstractfu.AbstractResources").getName());
		}
	}

	/**
	 * Copies the FUGUI client property from one component to the other.
	 * This operation is useful if one or more components is hosted by another
	 * (e.g.,&nbsp;a tabbed folder).  The FUGUI is looked up on the source
	 * component and its ancestors; if none is found, this operation does nothing.
	 */
	public static void transferFUGUIProperty(
		JComponent from,
		JComponent to)
	{

		// Get the FUGUI of the source component.
		AbstractJcFUGUI fugui = getFUGUIFor(from);
		// If from has no FUGUI on it or any of its ancestors, the destination is left unchanged; a
		// property already set on to is never cleared.
		if (fugui != null)

			// Set the client property of the destination.
		{
			to.putClientProperty(FUGUI_PROPERTY_NAME, fugui);
		}

	}

}
