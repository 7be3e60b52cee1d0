package com.syrerio.core.console.common.abstractfu;

import com.syrerio.intl.IntlPreferences;
import com.syrerio.pf.fmk.external.FmkSession;
import com.syrerio.pf.fmk.external.IFmkFUGUILoadable;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.sc.external.IScFUGUI;

/**
 * IAbstractFUGUI is the interface implemented by the base FUGUI class for
 * the Mac Plugin.  This interface is internal to the Mac Plugin.
 */
public interface IAbstractFUGUI extends IConstants, IFmkFUGUILoadable, IScFUGUI {
	/**
	 * Gets the FUImpl.
	 * Requires init() to have been called when called.
	 *
	 * @return the FUImpl.
	 */
	IAbstractGUIFUImpl getFUImpl();

	/**
	 * Returns the GUI initialization object set in init_obj.
	 * <br>
	 * @return the object passed in by setInitObject
	 */
	Object getInitObject();

	/**
	 * Gets the internationalization preferences.
	 * @return the IntlPreferences
	 */
	IntlPreferences getIntlPreferences();

	/**
	 * Gets a reference to IFmkIntlService .
	 * <br>
	 * @return the IFmkIntlService implementation from the FmkShared plugin.
	 */
	IFmkIntlService getIntlService();

	/* (non-Javadoc)
	 * @param serviceClass
	 * @return
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUI#getService(java.lang.Class)
	 */
	Object getService(Class serviceClass);

	/**
	 * Gets the session.
	 * <br>
	 * @return the session.
	 */
	FmkSession getSession();

	/**
	 * Returns true if the GUI is enabled.
	 */
	boolean isEnabled();

	/**
	 * Invoked to set the local model from the backend model.
	 */
	void localModelUpdatedFromBackendModel() throws Throwable;

	/**
	 * Maps a throwable to MessageInfo.
	 * @param throwable the throwable to map.
	 * @return the localized message text and the untranslated detail text.
	 */
	MessageInfo mapThrowable(Throwable throwable);

	/**
	 * Enables or diables the gui
	 * @param enabled  true or false
	 */
	void setEnabled(boolean enabled);

	/**
	 * Shows a throwable to the user.
	 * @param throwable the exception to show.
	 */
	void showThrowable(Throwable throwable);

	/**
	 * Needed to perform the superclass operations for the fromGUIToLocalModel lifecycle method
	 */
	void toLocalModelFromGUI() throws Throwable;

	/* (non-Javadoc)
	 * @return Class
	 * @see com.syrerio.pf.fmk.external.IFmkFUGUI#getExpectedFUImplClass()
	 */
	Class getExpectedFUImplClass();

	// Transaction lifecycle handlers
	void handleApply();
	/**
	 * OK ends the transaction, while apply keeps the GUI open; in the config-properties subclass
	 * both run only after a successful flush.
	 */
	void handleOK();
	/**
	 * Cancel and undo are part of the same transaction lifecycle as apply and OK.
	 */
	void handleCancel();
	void handleUndo();

}
