package com.syrerio.core.console.common.abstractfu;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.ConfigController;
import com.syrerio.core.console.config.ConfigUtilities;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.fmk.external.IFmkMessageService;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcInfoContribution;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * AbstractJcConfigPropertiesFUGUI is the abstract base class for
 * any FUGUI that edits configuration properties through a ConfigController.
 */
abstract public class AbstractJcConfigPropertiesFUGUI extends
		AbstractJcPropertiesFUGUI implements IAbstractJcConfigPropertiesFUGUI
{

   private static final String COPYRIGHT =
	"\n"
	+ "Licensed Materials - Property of Example Vendor\n"
	+ "\n"
	+ "5698-TKS\n"
	+ "\n"
	+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n"
	+ "\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
   private static final String sClassRevision = "$Revision: @(#)97 1.1 mac/src/com/syrerio/core/console/common/abstractfu/AbstractJcConfigPropertiesFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:42:34 $";

	// Used by tracing and logging
	private static final String className =
				AbstractJcConfigPropertiesFUGUI.class.getName();

    /**
     * Object used to perform operations on a node.
     */
	protected ConfigController fConfigController;

    /**
     * Object used to perform operations on the GUI.
     */
    private ConfigUtilities fConfigUtilities;

    /**
     * The menu item for the show key capability.
     * This needs to be here so we have a recollection of it's
     * state when the menu is created again.
     */
    private JcMenuItemInfo fShowKeyMenuItem;

	/**
	 * Creates a new instance for AbstractJcConfigPropertiesFUGUI.
	 */
	protected AbstractJcConfigPropertiesFUGUI()
	{
		fConfigUtilities = null;
		fShowKeyMenuItem = null;
		fConfigController = null;
	}

    /**
     * Creates a new instance for AbstractJcConfigPropertiesFUGUI.
     *
     * @param expectedFUImplClass the corresponding FUImpl class
     */
    protected AbstractJcConfigPropertiesFUGUI(Class expectedFUImplClass)
    {
        super(expectedFUImplClass);
		fConfigController = null;
		fConfigUtilities = null;
		fShowKeyMenuItem = null;
    }

	/**
	 * Closes the config controller, then closes this FUGUI.
	 *
	 * @see IFmkFUGUI#close
	 */
	 public void close()
	 {
		// Throws NullPointerException if setInitObject was never called, because the controller is
		// only assigned there; the controller is closed before the superclass tears the FUGUI
		// down.
		fConfigController.close();
		super.close();
	 }

	/**
	 * Creates the JcButtonContribution for this FU
	 * @return buttonContribution the ButtonContribution to supply in JcButtonPane
	 * @see com.syrerio.pf.jc.external.JcButtonPane
	 */
	public JcButtonContribution createButtonContribution()
	{
		// A resource named ".orbdefaults" gets only a close button, so it offers no apply or OK
		// path; every other resource gets the standard buttons. This overrides the superclass,
		// which always returns the standard buttons.
		if (fConfigController.getResource().toString().equals(".orbdefaults"))
		   return createCloseButtonContribution();
		else
		   return createStandardButtonContribution();
	}

    /**
     * Creates the JcInfoContribution contribution for this FU.
     *
     * @return the JcInfoContribution contribution to supply in JcInfoPane
     * 
     * @see com.syrerio.pf.jc.external.JcInfoPane
     */
	public JcInfoContribution createInfoContribution()
	{
		// The "source" message is formatted with one empty argument, so any {0} placeholder in it
		// renders as nothing.
		ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
		String variables[] =
		{
			""
		};
		return
			new JcInfoContribution(MessageFormat.format(bundle.getString("source"), variables)); //$NON-NLS-1$
	}

	/**
	 * Creates the JcMenuContribution for this FU
	 * @return menuContribution the JcMenuContribution to supply in JcMenuPane
	 * 			 JcMenuContribution holds a list of JcMenuInfo objects.
	 *           JcMenuInfo holds a label and an ordered hierachy
	 *           of JcMenuItemInfo objects.
	 *           JcMenuItemInfo holds a label and a mnemonic.
	 * @see com.syrerio.pf.jc.external.JcMenuPane
	 * @see com.syrerio.pf.jc.external.JcEmptyMenuPane
	 */
	public JcMenuContribution createMenuContribution()
	{
		JcMenuContribution result = new JcMenuContribution();
		JcMenuInfo viewMenu = JcMenuInfo.getPredefinedMenuInfo("VIEW_MENU"); //$NON-NLS-1$
		// The same menu item object is added each time the menu is rebuilt, so its check box state
		// carries over; it is null until init has run.
		viewMenu.add(fShowKeyMenuItem);
		result.add(viewMenu);
		return result;
	}
	
	/**
	 * Creates the JcStatusContribution for this FU
	 * @return JcStatusContribution the StatusContribution to supply in JcStatusPane
	 * @see com.syrerio.pf.jc.external.JcStatusPane
	 */
	public JcStatusContribution createStatusContribution()
	{
	  JcStatusContribution contrib = new JcStatusContribution();
	  // The status contribution is started before it is handed back, so the caller receives it
	  // already running.
	  contrib.start();
	  return contrib;
	}
	

	/**
	 * Creates the JcTitleContribution for this FU
	 * @return titleContribution the TitleContribution to supply in JcTitlePane
	 * @see com.syrerio.pf.jc.external.JcTitlePane
	 */
	public JcTitleContribution createTitleContribution()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(
					16384L,
					className,
					"createTitleContribution"); //$NON-NLS-1$
		}
		String title;
		ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
		// The order here fixes the placeholders in "configTitle": {0} is the component name, {1}
		// the version, {2} the resource name.
		String variables[] =
		   {
			fConfigController.getComponentName(),
			fConfigController.getComponentVersion(),
			fConfigController.getResourceName()
		   };
		title = MessageFormat.format(bundle.getString("configTitle"), variables); //$NON-NLS-1$

		JcTitleContribution result =
			new JcTitleContribution(title);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(
					16384L,
					className,
					"createTitleContribution"); //$NON-NLS-1$
		}

		return result;
	}

    /**
	 * Flushes all modified nodes from the local model.
	 *
     * @return Whether the application should continue normally
	 */
	protected boolean flushTheData()
	{
	  // The restart notice is shown before flushing, so it appears even when the flush is later
	  // vetoed.
	  if (fConfigController.getRequiresRestart())
	  {
         final IFmkMessageService msg = getMessageService();
		 msg.showMessage(
		    getContext(),
            "FNGMC0914I",    //$NON-NLS-1$
            "com.syrerio.core.console.config.ConfigMessages",  //$NON-NLS-1$
            false);
	  }

	  boolean flushOK = true;
	  final ConfigController controller = fConfigController;

	  try
	  {
	    controller.flushModifiedNodes();
	  }
	  catch (PropertyVetoException e)
	  {
	     // The veto details fill message placeholders: {0} the rejected value (or the text
	     // "null"), {1} the property name, {2} the veto reason.
	     final PropertyChangeEvent pce = e.getPropertyChangeEvent();
		 final String parms[] = new String[3];

		 if (pce.getNewValue() != null)
		 {
		     parms[0] = pce.getNewValue().toString();
	     }
	     else
	     {
		     parms[0] = "null"; //$NON-NLS-1$
		 }
		 parms[1] = pce.getPropertyName();
		 parms[2] = e.getMessage();

		 // This path gets the message service through getService, while the other paths in this
		 // class call getMessageService.
		 final IFmkMessageService msg =  (IFmkMessageService) getService(IFmkMessageService.class);
		 msg.showMessage(
		       getContext(),
		       "FNGMC0912E",    //$NON-NLS-1$
		       "com.syrerio.core.console.config.ConfigMessages",  //$NON-NLS-1$
		       true,         //isError
		       parms);
		 // A vetoed flush is reported to the user here and turned into a false result instead of
		 // being propagated.
		 flushOK = false;
      }
	  catch (IOException e)
	  {
	     // A node that could not be written makes the result false as well, so OK asks the user
	     // before the changes are given up.
	     flushOK = false;
	  }

	  // Return whether the application should continue normally
	  return fConfigUtilities.areAllPropertiesOK() && flushOK;
	}

	/**
	 * Returns the fConfigController
	 * @return ConfigController the fConfigController
	 */
	public ConfigController getConfigController()
	{
		return fConfigController;
	}

	/**
	 * Returns the fConfigUtilities
	 * @return ConfigUtilities the fConfigUtilities
	 */
	public ConfigUtilities getConfigUtilities()
	{
		return fConfigUtilities;
	}

	/**
	 * Returns the string that should be displayed for a node.
	 * @param node the node for which you want the display name
	 */
	public static String getDisplayNameForNode(ExtendedPreferences node)
	{
		// With no default bundle, the node's own name serves as the default key, and the full name
		// is used unless the metadata names a bundle.
		return getDisplayNameForNode(node, null, node.name());
	}

	/**
	 * Returns the string that should be displayed for a node.
	 * @param node the node for which you want the display name
	 * @param resourceBundleDefault the default resource bundle to use if
	 * one isn't specified in the metadata of the node.
	 * @param resourceBundleKeyDefault the default key to use if a key isn't
	 * specified in the metadata of the node.
	 */
	public static String getDisplayNameForNode(ExtendedPreferences node, String resourceBundleDefault, String resourceBundleKeyDefault)
	{
		ExtendedPreferences metadata = node.metadata();

		String displayNameBundle = metadata.get("displayNameBundle", resourceBundleDefault); //$NON-NLS-1$
		String displayNameKey = metadata.get("displayNameKey", resourceBundleKeyDefault); //$NON-NLS-1$
		String displayName;
		// The full node name is the fallback whenever no bundle is named, and also when loading
		// the bundle or looking up the key fails.
		if (displayNameBundle == null)
		{
			displayName = node.fullName();
		}
		else
		{
			try
			{
				ResourceBundle bundle = ResourceLoader.getBundle(displayNameBundle);
				displayName = bundle.getString(displayNameKey);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				displayName = node.fullName();
			}
		}
		return displayName;
	}

	/**
	 * based on what is returned from flushTheData
	 * calls super.handleApply() or not
	 */
	public void handleApply()
	{
		// When the flush fails, nothing is applied and the dialog stays as it is, with no prompt
		// to the user.
		if (flushTheData())
		{
			super.handleApply();
		}
	}

	/**
	 * based on what is returned from flushTheData
	 * calls super.HandleOK() or not
	 */
	public void handleOK()
	{
		if (flushTheData())
		{
			super.handleOK();
		}
		else
		{
//FIXME does this need to be localized?
			FmkMessageServiceButtonInfo buttonInfoArr[] =
			{
					new FmkMessageServiceButtonInfo("OK", "OK_MNEMONIC", true), //$NON-NLS-1$ //$NON-NLS-2$
					new FmkMessageServiceButtonInfo("CANCEL", "CANCEL_MNEMONIC", false) //$NON-NLS-1$ //$NON-NLS-2$
			};

			final IFmkMessageService msg =
				getMessageService();
			// When the flush fails the user decides: CANCEL keeps the dialog open, while any other
			// button still completes OK and discards the rejected changes.
			String buttonSelected =msg.showDecisionMessage(
								getContext(),
								"FNGMC0913I",    //$NON-NLS-1$
								"com.syrerio.core.console.config.ConfigMessages",  //$NON-NLS-1$
								buttonInfoArr);
			if (buttonSelected.equals("CANCEL"))
			{
				return; //return without calling super.handleOK();
			}
			else
			{
				super.handleOK(); //we were OK with throwing away the changes
			}
		}
	}

    /**
     * Calls ConfigUtilities.handleUndo to undo changes to all properties.
     */
	public void handleUndo()
	{
		fConfigUtilities.handleUndo();

        //Force the panel to redraw.
		getJComponent().repaint();
	}

    /**
     * Initializes the object.  Creates the show key menu item and a new ConfigUtilities
     * object that may be used to perform validations, check for updates, undo changes and
     * perform other operations related to changes made on the GUI.
     *
     * @param context the context.
     * @param impl the FUImpl.
     * @param initObject the initialization object.
     * @param guiInitializer the guiInitializer.
     *
     * @see com.syrerio.pf.fmk.external.IFmkFUGUI
     */
	public void init(
		IFmkContext context,
		IFmkFUImpl impl,
		Object initObject,
		IFmkFUGUIInitializer guiInitializer)
	{
		// The superclass init runs first; the menu item must exist before ConfigUtilities is
		// built, because that object is bound to it.
		super.init(context, impl, initObject, guiInitializer);
		ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
		fShowKeyMenuItem = new JcMenuItemInfo(bundle.getString("showKey")); //$NON-NLS-1$
		fShowKeyMenuItem.setCheckBox(true);
		fConfigUtilities = new ConfigUtilities(fShowKeyMenuItem, this);
	}

	/**
	 * Present method - checks number of properties before presenting the gui.
	 * If there are no properties, calls close instead of presenting the gui.
	 *
	 * @see IFmkFUGUI#present
	 */
	public void present()
	{
		boolean canShowGUI = false;
		// The loop stops at the first node that has at least one key, so super.present is called
		// at most once. Null nodes and nodes without keys are skipped.
		for (int inst = 0; !canShowGUI && (inst < fConfigController.getExtendedPreferencesLength()); inst++)
		{
		   ExtendedPreferences node = fConfigController.getExtendedPreferences(inst);
	 	   if (node != null)
		   {
			  if (node.keys().length > 0)
			  {
				  super.present();
				  canShowGUI = true;
			  }
		   }
		}

		//otherwise show a message and close
		if (!canShowGUI)
		{
           // When no node has keys, the user is told and the FUGUI closes itself without ever
           // being shown.
           getMessageService().showMessage(
                getContext(),
                "FNGMC0915I",   //$NON-NLS-1$
                "com.syrerio.core.console.config.ConfigMessages",  //$NON-NLS-1$
                true);        //isError
			close();
		}
	}

    /**
     * Sets the init_obj.
     * Sets the fConfigController member and its context,
     * then calls fConfigController.init();
     *
     * @param initObject the init object.
     */
    protected void setInitObject(Object initObject)
    {
    	// The init object must be a ConfigController, or a ClassCastException is thrown. The
    	// context is set before init is called on the controller.
    	fConfigController = (ConfigController) initObject;
    	fConfigController.setContext(getContext());
    	fConfigController.init();
    }

}
