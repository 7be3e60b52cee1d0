package com.syrerio.core.console.common.abstractfu;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.jc.external.JcToolbarContribution;
import com.syrerio.pf.jc.external.JcToolbarItemInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <code>AbstractHFJcFUGUI</code> is the abstract base class for implementations of IAbstractHFJcFUGUI.
 * <p>
 * <b>Restrictions</b> <br>
 * Intended to be subclassed.
 */
public abstract class AbstractHFJcFUGUI extends AbstractJcFUGUI implements IAbstractHFJcFUGUI, PropertyChangeListener {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp\n";

	private static final String sClassRevision = "$Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/common/abstractfu/AbstractHFJcFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:39:25 $";

	private static final String className = AbstractHFJcFUGUI.class.getName();

	/**
	 * Created on first use by getDataControllerState and reused after that.
	 */
	private IDataControllerState state;

	/**
	 * Read only behind null checks; while it is null, the Start setters do nothing and
	 * isStartEnabled returns false.
	 */
	private JcToolbarItemInfo startToolbarItem;

	private JcToolbarItemInfo stopToolbarItem;

	/**
	 * Creates a new <code>AbstractHFJcFUGUI</code>.
	 */
	protected AbstractHFJcFUGUI() {

		super();

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 * Creates a new <code>AbstractHFJcFUGUI</code>.
	 * <p>
	 * Registers the expected FU implementation class.
	 * 
	 * @param expectedFUImplClass
	 *            the expected FU implementation class.
	 */
	protected AbstractHFJcFUGUI(Class expectedFUImplClass) {

		super(expectedFUImplClass);

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor", expectedFUImplClass.getName());
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 * Creates the data controller state.
	 * <p>
	 * Implemented by subclasses to instantiate the data controller state used by this FUGUI.
	 * 
	 * @return the data controller state: never<code>null</code>.
	 */
	public abstract IDataControllerState createDataControllerState();

	/**
	 * Returns the status contribution.
	 * <p>
	 * The contribution is started while bit 8 of the reader state is set, and stopped otherwise.
	 * <p>
	 * This method can be overridden by subclasses as desired.
	 * 
	 * @return the status contribution.
	 */
	public JcStatusContribution createStatusContribution() {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createStatusContribution");
		}

		JcStatusContribution contrib = new JcStatusContribution("Style Working", "");

		// The reader state is tested with mask 8 to choose running or stopped.
		// createToolbarContribution and readerStateChanged use the same test, so all three must
		// change together.
		if ((getDataControllerState().getReaderState() & 8) != 0) {
			contrib.start();
		} else {
			contrib.stop();
		}

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createStatusContribution");
		}

		return (contrib);
	}

	/**
	 * Returns the toolbar contribution.
	 * <p>
	 * The default implementation contains a "Stop" toolbar item, plus the "Start" toolbar item if it is supported.
	 * <p>
	 * This method can be overridden by subclasses as desired.
	 * 
	 * @return the toolbar contribution.
	 */
	public JcToolbarContribution createToolbarContribution() {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "createToolbarContribution");
		}

		JcToolbarContribution contrib = new JcToolbarContribution();

		// Each call builds a new Stop item and replaces the field, so later enable changes reach
		// only the most recently created item.
		stopToolbarItem = new JcToolbarItemInfo(ImageCache.get("TB_stop_24.gif")); //$NON-NLS-1$
		stopToolbarItem.setDisabledIcon(ImageCache.get("TB_stop_unavail_24.gif")); //$NON-NLS-1$
		stopToolbarItem.setRolloverIcon(ImageCache.get("TB_stop_mouseov_24.gif")); //$NON-NLS-1$
		stopToolbarItem.setPressedIcon(ImageCache.get("TB_stop_pushed_24.gif")); //$NON-NLS-1$
		stopToolbarItem.setTooltipText(getBundle().getString("STOP")); //$NON-NLS-1$

		// Routes through handleStop so that a subclass override takes effect.
		stopToolbarItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				handleStop();
			}
		});

		if (isStartToolbarItemSupported()) {
			startToolbarItem = new JcToolbarItemInfo(ImageCache.get("TB_start_24.gif")); //$NON-NLS-1$
			startToolbarItem.setDisabledIcon(ImageCache.get("TB_start_unavail_24.gif")); //$NON-NLS-1$
			startToolbarItem.setRolloverIcon(ImageCache.get("TB_start_mouseov_24.gif")); //$NON-NLS-1$
			startToolbarItem.setPressedIcon(ImageCache.get("TB_start_pushed_24.gif")); //$NON-NLS-1$
			startToolbarItem.setTooltipText(getBundle().getString("START")); //$NON-NLS-1$

			// Routes through handleStart so that a subclass override takes effect.
			startToolbarItem.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {

					handleStart();
				}
			});
		}

		// Seeds the enabled states from the current reader state, so the toolbar is correct before
		// any change event arrives.
		if ((getDataControllerState().getReaderState() & 8) != 0) {
			setStartEnabled(false);
			setStopEnabled(true);
		} else {
			setStartEnabled(true);
			setStopEnabled(false);
		}

		// Returns false in this class, so by default only Stop is added.
		if (isStartToolbarItemSupported()) {
			contrib.add(startToolbarItem);
		}

		contrib.add(stopToolbarItem);

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "createToolbarContribution");
		}

		return (contrib);
	}

	/**
	 * Returns the data controller state, creating it on first use.
	 * 
	 * @return the data controller state.
	 */
	public IDataControllerState getDataControllerState() {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "getDataControllerState");
		}

		// createDataControllerState should not return null; if it does, it is called again on the
		// next access.
		if (state == null) {
			state = createDataControllerState();
		}

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "getDataControllerState");
		}

		return (state);
	}

	/**
	 * "Handles" the "Start" toolbar item.
	 * <p>
	 * The default implementation issues <code>IDataControllerState.startReading</code>.
	 * <p>
	 * This method can be overridden by subclasses as desired.
	 */
	protected void handleStart() {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleStart");
		}

		getDataControllerState().startReading();

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "handleStart");
		}
	}

	/**
	 * "Handles" the "Stop" toolbar item.
	 * <p>
	 * The default implementation issues <code>IDataControllerState.stopReading</code>.
	 * <p>
	 * This method can be overridden by subclasses as desired.
	 */
	protected void handleStop() {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleStop");
		}

		getDataControllerState().stopReading();

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "handleStop");
		}
	}

	/**
	 * Calls the inherited method, then registers itself as a <i>reader state change listener</i> on the data
	 * controller state so that it can update GUI attributes.
	 * 
	 * @param context
	 *            the context.
	 * @see #createDataControllerState
	 */
	public void init(IFmkContext context, IFmkFUImpl FUImpl, Object initObject, IFmkFUGUIInitializer GUIInitializer) {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "init");
		}

		super.init(context, FUImpl, initObject, GUIInitializer);

		// Runs after the inherited init. From here on, propertyChange receives readerState and
		// throwable events from the state.
		getDataControllerState().addReaderStateChangeListener(this);

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "init");
		}
	}

	/**
	 * Returns <code>true</code> if the &quot;Start&quot; toolbar item is enabled.
	 * 
	 * @return <code>true</code> if the &quot;Start&quot; toolbar item is enabled.
	 */
	public boolean isStartEnabled() {

		if (startToolbarItem == null) {
			return (false);
		}

		return (((JcMenuItemInfo) startToolbarItem).isEnabled());
	}

	/**
	 * Returns <code>true</code> if the &quot;Start&quot; toolbar item is to be added. The value returned by this method is constant.
	 * <p>
	 * This method can be overridden by subclasses as desired.
	 * 
	 * @return <code>true</code> if the &quot;Start&quot; toolbar item is to be added.
	 */
	public boolean isStartToolbarItemSupported() {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "isStartToolbarItemSupported");
			AbstractLoggers.trace.exit(16384L, className, "isStartToolbarItemSupported", false);
		}

		return (false);
	}

	/**
	 * Returns <code>true</code> if the &quot;Stop&quot; toolbar item is enabled.
	 * 
	 * @return <code>true</code> if the &quot;Stop&quot; toolbar item is enabled.
	 */
	public boolean isStopEnabled() {

		if (stopToolbarItem == null) {
			return (false);
		}

		return (((JcMenuItemInfo) stopToolbarItem).isEnabled());
	}

	/**
	 * Stops reading, then calls the inherited method.
	 */
	public void notifyClosed() {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "notifyClosed");
		}

		// Reading is stopped before the inherited close handling runs.
		getDataControllerState().stopReading();

		super.notifyClosed();

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "notifyClosed");
		}
	}

	/**
	 * <b>Implements</b>: <br>
	 * <code>PropertyChangeListener.propertyChange</code> <br>
	 * <p>
	 * Listens for <i>reader state changed</i> events in order to update GUI attributes, and shows reported throwables.
	 * 
	 * @see com.syrerio.core.console.hf.IDataControllerState
	 */
	public void propertyChange(PropertyChangeEvent event) {

		String propertyName = event.getPropertyName();

		// Other property names are ignored. A readerState event must carry an Integer; a null or
		// other value throws here.
		if (propertyName.equals("readerState")) {
			int readerState = ((Integer) event.getNewValue()).intValue();

			readerStateChanged(readerState);
		} else if (propertyName.equals("throwable")) {
			// A throwable event must carry a Throwable, or the cast fails.
			Throwable throwable = (Throwable) event.getNewValue();

			showThrowable(throwable);
		}
	}

	/**
	 * Called after the reader state changes. The new reader state is passed as an argument.
	 * <p>
	 * The default implementation of this method updates the state of this <code>AbstractHFJcFUGUI</code>'s toolbar items and status bar contributions accordingly.
	 * <p>
	 * This method can be overridden by subclasses as desired.
	 * 
	 * @param readerState
	 *            the new reader state.
	 */
	protected void readerStateChanged(int readerState) {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "readerStateChanged", new Integer(readerState));
		}

		// Same mask-8 test as at creation: the status contribution runs and only Stop is enabled
		// while the flag is set; otherwise the reverse.
		if ((readerState & 8) != 0) {
			getStatusContribution().start();

			setStartEnabled(false);
			setStopEnabled(true);
		} else {
			getStatusContribution().stop();

			setStartEnabled(true);
			setStopEnabled(false);
		}

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "readerStateChanged");
		}
	}

	/**
	 * Enables or disables the &quot;Start&quot; toolbar item.
	 * 
	 * @param enabled
	 *            <code>true</code> to enable; <code>false</code> to disable.
	 */
	public void setStartEnabled(boolean enabled) {

		// Stays a no-op until the item exists, so calls made before the toolbar is built have no
		// effect.
		if (startToolbarItem != null) {
			((JcMenuItemInfo) startToolbarItem).setEnabled(enabled);
		}
	}

	/**
	 * Enables or disables the &quot;Stop&quot; toolbar item.
	 * 
	 * @param enabled
	 *            <code>true</code> to enable; <code>false</code> to disable.
	 */
	public void setStopEnabled(boolean enabled) {

		// Stays a no-op until createToolbarContribution has built the Stop item.
		if (stopToolbarItem != null) {
			((JcMenuItemInfo) stopToolbarItem).setEnabled(enabled);
		}
	}
}
