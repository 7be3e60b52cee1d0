/*
 * Defines the shared view for configuration-property windows, whose model is an
 * AbstractConfigPropertiesFUImpl subclass. The view gives the window OK, details-launch and Cancel
 * buttons, and takes its title and ConfigCache from that model. The details button opens a
 * ConfigEditorLauncher on the model's resource, orb or orbset, and cache. On OK, the cache is
 * validated before the inherited OK processing runs. If validation fails, the user chooses between
 * continuing and returning to the window.
 */
package com.syrerio.core.console.config.gui;

import com.syrerio.core.console.common.abstractfu.AbstractJcPropertiesFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * This abstract GUI Functional Unit acts as the 'View' for the
 * Configuration Properties functional units.
 */

public abstract class AbstractConfigPropertiesFUGUI extends AbstractJcPropertiesFUGUI
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n" +
        "5698-TKS\n\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: @(#)94 1.1 mac/src/com/syrerio/core/console/config/gui/AbstractConfigPropertiesFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:02:44 $";

/**
**
** Cached class lookups.
**
**/

    static Class classAbstractConfigPropertiesFUImpl;
    /**
     * Each cached Class stays null until an expression that needs it calls loadClass and stores
     * the result, so every class name is resolved at most once per field.
     */
    static Class classConfigDetailsResourceBundle;
    static Class classConfigMessages;
    static Class classAbstractConfigResourceBundle;

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error,
     * so constructors and field expressions can call this without declaring or catching anything.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
/**
 * Constructs an AbstractConfigPropertiesFUGUI with
 * AbstractConfigPropertiesFUImpl as its 'Model'.
 */


	public AbstractConfigPropertiesFUGUI()
	{
		// Hands the model class to the base class, which pairs this view with an instance of that
		// model; getImpl relies on this pairing for its cast.
		super(classAbstractConfigPropertiesFUImpl != null ? classAbstractConfigPropertiesFUImpl : (classAbstractConfigPropertiesFUImpl = loadClass("com.syrerio.core.console.config.gui.AbstractConfigPropertiesFUImpl")));
	}

    /**
     * Builds the button bar from scratch on each call, and looks up the resource bundle again each
     * time.
     */
    @Override
    public JcButtonContribution createButtonContribution()
    {
        JcButtonContribution contrib =
            new JcButtonContribution();

        //  Create the launch editor button
        //
        ResourceBundle stWork =
            ResourceLoader.getBundle((classAbstractConfigResourceBundle != null ? classAbstractConfigResourceBundle : (classAbstractConfigResourceBundle = loadClass("com.syrerio.core.console.config.gui.AbstractConfigResourceBundle"))).getName());
        // ResourceBundle.getString throws MissingResourceException if CONFIG_DETAILS or
        // CONFIG_DETAILS_TOOLTIP is absent, so the bundle must define both keys.
        JcButtonInfo editor =
            new JcButtonInfo(stWork.getString("CONFIG_DETAILS"));
        editor.setTooltipText(stWork.getString("CONFIG_DETAILS_TOOLTIP"));
        editor.addActionListener
            (new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
            {
                
                // Each click builds a fresh launcher, so it always sees the model's current
                // resource, orb or orbset, and cache, rather than values from an earlier click.
                ConfigEditorLauncher configEditorLauncher =
                    new ConfigEditorLauncher
                        (AbstractConfigPropertiesFUGUI.this,
                         "ConfigDetails",
                         getImpl().getResource(),
                         getImpl().getOrbOrOrbset(),
                         getConfigCache(),
                         null,
                         "ConfigDetails",
                         "MACImpl",
                         "5.1.2");
                configEditorLauncher.performAction();
            }
            });
        // The array order sets the on-screen order: OK first, then the details button, then
        // Cancel.
        JcButtonInfo[] infos =
            new JcButtonInfo[]{createOKButton(),
                               editor,
                               createCancelButton()};
        contrib.setButtons(infos);
        return contrib;
    } // end createButtonContribution

	public JcTitleContribution createTitleContribution()
	{
		// The title is the model's unlocalized text, for example "Edit Properties of Web version 2
		// on orbA".
		return new JcTitleContribution(getImpl().getText());
	} // end createTitleContribution


/**
 * Returns the property cache for the resource.
 *
 * @return the property cache for the resource.
 */

    public ConfigCache getConfigCache()
    {
        // Returns null until the model's fromBackendModelToLocalModel has built the cache, and
        // callers such as handleOK dereference it directly.
        return getImpl().getCache();
    } // end getConfigCache


    /**
     * Returns the 'Model' object associated with this 'GUI' functional unit.
     * We cast the superclass handle to suit the data type of our 'Model' object.
     */

    private AbstractConfigPropertiesFUImpl getImpl()
    {
        // The cast holds because the constructor registered AbstractConfigPropertiesFUImpl as the
        // model type; any other model would cause a ClassCastException here.
        return (AbstractConfigPropertiesFUImpl)getFUImpl();
    } // end getImpl

    @Override
    public IAbstractJcFUGUI.PresentType getPresentMode()
    {
        return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
    } // end getPresentMode

    @Override
    public void handleOK()
    {
        //  First, validate all entries in the cache; if validation
        //  fails, the user decides whether to continue.
        //
        try
        {
            // Any Throwable from validate, from requiresRestart or from the restart notice is
            // caught below, so all three lead to the same continue-or-cancel decision.
            getConfigCache().validate();
            if (getConfigCache().requiresRestart())
            {
                // The restart notice appears only when validation succeeded and the cache reports
                // that its changes need a restart.
                getMessageService().showMessage
                    (getContext(),
                     "REQUIRES_RESTART",
                     (classConfigDetailsResourceBundle != null ? classConfigDetailsResourceBundle : (classConfigDetailsResourceBundle = loadClass("com.syrerio.core.console.config.gui.ConfigDetailsResourceBundle"))).getName(),
                     true);
            }
        }
        catch (Throwable TNotValidated)
        {
            // The decision dialog offers exactly two answers, and the code below tests only for
            // "CANCEL".
            FmkMessageServiceButtonInfo[] buttons =
                new FmkMessageServiceButtonInfo[]
                    {new FmkMessageServiceButtonInfo
                        ("OK", "OK_MNEMONIC", true),
                     new FmkMessageServiceButtonInfo
                        ("CANCEL", "CANCEL_MNEMONIC", false)};
            String response =
                getMessageService().showDecisionMessage
                    (getContext(),
                     "FNGMC0913I",
                     (classConfigMessages != null ? classConfigMessages : (classConfigMessages = loadClass("com.syrerio.core.console.config.ConfigMessages"))).getName(),
                     buttons);
            // Every response other than "CANCEL" falls through to super.handleOK, so choosing OK
            // proceeds even though validation failed.
            if (response.equals("CANCEL"))
            {
                    // Returning before super.handleOK skips the inherited OK processing and puts
                    // keyboard focus back on the window's component.
                    getJComponent().requestFocus();
                    return;
            }
        }
        // Reached after a successful validation, or after the user chose to continue past a failed
        // one.
        super.handleOK();

    } // end handleOK

    @Override
    public boolean isSelfScrolling()
    {
        // Unlike ConfigDetailsFUGUI, which wraps its table in its own JScrollPane and returns
        // true, this view reports that it does no scrolling of its own.
        return false;
    } // end isSelfScrolling

} // end AbstractConfigPropertiesFUGUI class
