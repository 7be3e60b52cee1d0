package com.syrerio.core.console.common.abstractfu;

import com.ibm.logging.IGate;
import com.syrerio.pf.fmk.external.IFmkFUGUILoaderService;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.sc.external.IScCloseable;
import com.syrerio.pf.sc.external.IScFUGUI;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * <code>AbstractGUIFUImpl</code> is the abstract base class for implementations of IAbstractGUIFUImpl.
 * <p>
 * <b>Restrictions</b> <br>
 * Intended to be subclassed.
 */
public abstract class AbstractGUIFUImpl extends AbstractFUImpl implements
	IAbstractGUIFUImpl
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp\n";

	private static final String sClassRevision = "$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/common/abstractfu/AbstractGUIFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:39:12 $";

	private static final String className = AbstractGUIFUImpl.class.getName();

	/**
	 * The most general allowed <i>main FUGUI</i> class.
	 */
	private static final Class defaultMainFUGUIClass = IAbstractFUGUI.class;

	/**
	 * The registered <i>main FUGUIs</i>.
	 */
	private Vector mainFUGUIs = new Vector();

	private Class expectedMainFUGUIClass;

	/**
	 * Creates a new <code>AbstractGUIFUImpl</code>.
	 */
	protected AbstractGUIFUImpl() {

		// The default goes through the same check as any other class, and always passes it, since
		// IAbstractFUGUI is assignable from itself.
		this(defaultMainFUGUIClass);
	}

	/**
	 * Creates a new <code>AbstractGUIFUImpl</code>.
	 * 
	 * @param expectedMainFUGUIClass
	 *            the expected <i>main FUGUI</i> subclass.
	 */
	protected AbstractGUIFUImpl(Class expectedMainFUGUIClass) {

		super();

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			// With tracing on, a null class fails here with NullPointerException; with tracing off
			// it fails in setExpectedMainFUGUIClass instead.
			AbstractLoggers.trace.entry(18432L, className, "Constructor", expectedMainFUGUIClass.getName());
		}

		// Must be set before any FUGUI is registered, because addMainFUGUI and getMainFUGUIs both
		// read it.
		setExpectedMainFUGUIClass(expectedMainFUGUIClass);

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 * Registers the specified <i>main FUGUI</i>.
	 * 
	 * @param FUGUI
	 *            the <i>main FUGUI</i> to register.
	 */
	protected void addMainFUGUI(IAbstractFUGUI FUGUI) {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			// With tracing on, a null FUGUI throws NullPointerException here; otherwise
			// isInstance(null) is false and IllegalArgumentException is thrown below.
			AbstractLoggers.trace.entry(16384L, className, "addMainFUGUI", FUGUI.getClass().getName());
		}

		try {
			// Rejecting other types keeps every element assignable to the array built in
			// getMainFUGUIs; without this check, copyInto could throw ArrayStoreException there.
			if (!getExpectedMainFUGUIClass().isInstance(FUGUI)) {
				throw (new IllegalArgumentException());
			}

			// Duplicates are not filtered: a FUGUI added twice appears twice in getMainFUGUIs and
			// is closed twice by end.
			mainFUGUIs.addElement(FUGUI);
		} finally {
			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "addMainFUGUI");
			}
		}
	}

	/**
	 * Calls the inherited method, then closes all <i>main FUGUIs</i>.
	 */
	protected void end() {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "end");
		}

		// The inherited shutdown runs before any main FUGUI is closed.
		super.end();

		// Walks a copy, so a FUGUI that unregisters itself while closing does not change the array
		// being iterated.
		IAbstractFUGUI GUIs[] = getMainFUGUIs();

		// Each main FUGUI must also be an IScCloseable; otherwise the cast throws
		// ClassCastException and the remaining FUGUIs stay open.
		for (int i = 0; i < GUIs.length; i++) {
			((IScCloseable) GUIs[i]).close();
		}

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "end");
		}
	}

	/**
	 * @return Returns the expected <i>main FUGUI</i> subclass.
	 */
	public Class getExpectedMainFUGUIClass() {

		return (expectedMainFUGUIClass);
	}

	/**
	 * Returns the <code>IFmkFUGUILoaderService</code>, which is used to load FUGUIs.
	 * 
	 * @return the service.
	 */
	public IFmkFUGUILoaderService getFUGUILoaderService() {

		return ((IFmkFUGUILoaderService) getService(IFmkFUGUILoaderService.class));
	}

	/**
	 * Returns the <code>McrID</code> specifying the MCR data for the FUGUI loaded by default to handle process FU
	 * commands.
	 * 
	 * @return the <code>McrID</code>.
	 */
	public McrID getFUGUIMcrID() {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "getFUGUIMcrID");
		}

		// The last part comes from getFUGUIName, which returns null here; subclasses override it
		// to name the FUGUI to load.
		McrID MR = new McrID("MACImpl", "5.1.2", getFUGUIName());

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "getFUGUIMcrID", MR);
		}

		return (MR);
	}

	/**
	 * Returns the name of the FUGUI to load for this FU.
	 * <p>
	 * This method should be overridden by subclasses.
	 * 
	 * @return <code>null</code>.
	 */
	public String getFUGUIName() {

		return (null);
	}

	/**
	 * Returns the <i>initialization object</i> that is passed to the FUGUI loader when loading FUGUIs.
	 * 
	 * @return the <i>initialization object</i>.
	 */
	public Object getInitObject() {

		return (null);
	}

	/**
	 * <b>Implements</b>: <br>
	 * <code>IAbstractGUIFUImpl.getMainFUGUIs</code> <br>
	 * <p>
	 * Returns (a copy of) the registered <i>main FUGUIs</i>, if any.
	 */
	public IAbstractFUGUI[] getMainFUGUIs() {

		synchronized (mainFUGUIs) {
			// The array's runtime component type is the expected class, so callers may cast it to
			// that subclass's array type. Locking on the Vector keeps the size and the copy
			// consistent with concurrent add and remove, since Vector synchronizes its own methods
			// on itself.
			IAbstractFUGUI[] result = (IAbstractFUGUI[]) Array.newInstance(getExpectedMainFUGUIClass(), mainFUGUIs
				.size());

			mainFUGUIs.copyInto(result);

			return (result);
		}
	}

	/**
	 * Loads the <i>main FUGUI</i> and presents it.
	 */
	public void handleProcessFUCommand() throws Throwable {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "handleProcessFUCommand");
		}

		try {
			IAbstractFUGUI FUGUI = loadMainGUI(getFUGUIMcrID());

			// loadMainGUI returns null when the loaded object is not an IAbstractFUGUI; nothing is
			// presented then.
			if (FUGUI != null) {
				((IScFUGUI) FUGUI).present();
			}
		} finally {
			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "handleProcessFUCommand");
			}
		}
	}

	/**
	 * Calls the inherited method, then notifies each <i>main FUGUI</i> that its local model has been updated.
	 */
	protected void loadFromBackendModel() throws Throwable {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "loadFromBackendModel");
		}

		try {
			super.loadFromBackendModel();

			// A copy, taken after the inherited load so every FUGUI is notified of the finished
			// update.
			IAbstractFUGUI GUIs[] = getMainFUGUIs();

			for (int i = 0; i < GUIs.length; i++) {
				GUIs[i].localModelUpdatedFromBackendModel();
			}
		} finally {
			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "loadFromBackendModel");
			}
		}
	}

	/**
	 * Loads the specified GUI.
	 * 
	 * @param guiID
	 *            specifies the MCR data for the FUGUI to load.
	 * @return the loaded FUGUI, or <code>null</code> if it is not an <code>IAbstractFUGUI</code>.
	 */
	public IAbstractFUGUI loadGUI(McrID guiID) throws Throwable {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "loadGUI", guiID);
		}

		IAbstractFUGUI result = null;

		try {
			// This FU is passed as the owner and getInitObject as the initialization data. A
			// loaded object of any other type is dropped and null is returned.
			Object FUGUI = getFUGUILoaderService().load(getContext(), guiID, this, getInitObject());

			if (FUGUI instanceof IAbstractFUGUI) {
				result = (IAbstractFUGUI) FUGUI;
			}
		} finally {
			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "loadGUI");
			}
		}

		return (result);
	}

	/**
	 * Loads the specified <i>main FUGUI</i>.
	 * <p>
	 * Notifies the new <i>main FUGUI</i> (using
	 * <code>IAbstractFUGUI.localModelUpdatedFromBackendModel</code>) that its local model has been updated from the
	 * backend model.
	 * 
	 * @param guiID
	 *            specifies the MCR data for the FUGUI to load.
	 * @return the loaded <i>main FUGUI</i>.
	 */
	public IAbstractFUGUI loadMainGUI(McrID guiID) throws Throwable {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "loadMainGUI", guiID);
		}

		try {
			IAbstractFUGUI result = loadGUI(guiID);

			if (result != null) {
				// Registered before it is notified, so the FUGUI is already in the main list when
				// it reacts. If it is not of the expected class, IllegalArgumentException
				// propagates and no notification happens.
				addMainFUGUI(result);

				result.localModelUpdatedFromBackendModel();
			}

			return (result);
		} finally {
			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "loadMainGUI");
			}
		}
	}

	/**
	 * Unregisters the specified <i>main FUGUI</i>.
	 * 
	 * @param FUGUI
	 *            the <i>main FUGUI</i> to unregister.
	 */
	public void removeMainFUGUI(IAbstractFUGUI FUGUI) {

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			// With tracing on, a null FUGUI throws NullPointerException here.
			AbstractLoggers.trace.entry(16384L, className, "removeMainFUGUI", FUGUI.getClass().getName());
		}

		// Removes only the first occurrence, so a FUGUI added twice stays registered once.
		mainFUGUIs.removeElement(FUGUI);

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "removeMainFUGUI");
		}
	}

	/**
	 * Modifies the expected <i>main FUGUI</i> subclass.
	 * 
	 * @param newClass
	 *            the new expected <i>main FUGUI</i> subclass.
	 * @see #defaultMainFUGUIClass
	 */
	protected void setExpectedMainFUGUIClass(Class newClass) {

		// Accepts IAbstractFUGUI or any subtype. Anything else throws IllegalArgumentException and
		// keeps the previous value; null throws NullPointerException.
		if (defaultMainFUGUIClass.isAssignableFrom(newClass)) {
			expectedMainFUGUIClass = newClass;
		} else {
			throw (new IllegalArgumentException());
		}
	}
}
