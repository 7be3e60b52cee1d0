package com.syrerio.core.console.common.abstractfu;

import com.syrerio.pf.fmk.external.IFmkFUGUILoaderService;
import com.syrerio.pf.mcr.external.McrID;

/**
 * IAbstractGUIFUImpl is the interface implemented by the base FUImplementation class for
 * any of the GUI FU that are used by FUImpl's.  This interface is internal to the Mac Plugin.
 */
public interface IAbstractGUIFUImpl extends IAbstractFUImpl
{
	/**
	 * Gets the expected main FUGUI class.
	 * @return the class.
	 */
	Class getExpectedMainFUGUIClass();
	/**
	 * Gets the FU GUI loading service.
	 * @return the loading service or null
	 */
	IFmkFUGUILoaderService getFUGUILoaderService();
	/**
	 * Gets the FUGUIMCRID.
	 * @return the FUGUIMCRID.
	 */
	McrID getFUGUIMcrID();
	/**
	 * Gets the name of the FUGUI.
	 * @return the name of the FUGUI.
	 */
	String getFUGUIName();
	
	/**
	 * Gets the initialization object.
	 * @return the init object.
	 */
	Object getInitObject();
	
	/**
	 * Gets the list of MainFUGUI's.
	 */
	IAbstractFUGUI[] getMainFUGUIs();
	
	/**
	 * Loads a GUI.
	 *
	 * @param mcrid the mcrID for the fugui
	 * @return IAbstractFUGUI the fugui that is being loaded.
	 */
	IAbstractFUGUI loadGUI(McrID mcrid) throws Throwable;
	
	/**
	 * Load a main fu gui.
	 *
	 * @param mcrID the MCR id of the fugui to load.
	 * @return the fu gui that is being loaded.
	 */
	IAbstractFUGUI loadMainGUI(McrID mcrID) throws Throwable;
	
	/**
	 * Removes a Main FUGUI from the list.
	 */
	void removeMainFUGUI(IAbstractFUGUI fugui);
}
