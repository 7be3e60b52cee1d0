/*
 * Shows a details window: a read-only Swing table of the configuration properties and property
 * editors held by a ConfigDetailsFUImpl's cache. The window has a Close button and an editor
 * button. The editor's launcher is created on the first click and reused for later clicks. While
 * tracing is enabled, each traced method logs its entry and exit through AbstractLoggers.trace.
 */
package com.syrerio.core.console.config.gui;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcButtonInfo;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This JC GUI Functional Unit class behaves as the 'View' for the Configuration
 * Details window.
 */
public class ConfigDetailsFUGUI extends AbstractJcFUGUI
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n" +
        "5698-TKS\n\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    private static final String sClassRevision = "$Revision: @(#)97 1.1 mac/src/com/syrerio/core/console/config/gui/ConfigDetailsFUGUI.java, mm_mac, tks_1.1.0 00/12/11 14:03:22 $";
    /**
     * Static initializers run in textual order, so this runs while classConfigDetailsFUGUI is
     * still null, then loads the class and stores it. Because the later declaration has no
     * initializer, the stored value is not reset.
     */
    private static final String className = (ConfigDetailsFUGUI.classConfigDetailsFUGUI != null ? ConfigDetailsFUGUI.classConfigDetailsFUGUI : (ConfigDetailsFUGUI.classConfigDetailsFUGUI = loadClass("com.syrerio.core.console.config.gui.ConfigDetailsFUGUI"))).getName();

/**
**
** Cached class lookups.
**
**/

    static Class classConfigDetailsFUGUI;
    static Class classConfigDetailsFUImpl;
    static Class classAbstractConfigResourceBundle;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so the static initializer and
     * constructor can use it without a throws clause.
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

    //  The launcher of the configuration editor
    //
    private ConfigEditorLauncher configEditorLauncher;

    //////////////////////
    // Constructor
    //////////////////////

    /**
     * Construct a ConfigDetailsFUGUI.
     */

    public ConfigDetailsFUGUI()
    {
        // Registers ConfigDetailsFUImpl as the model type, which makes the cast in getImpl valid.
        super(classConfigDetailsFUImpl != null ? classConfigDetailsFUImpl : (classConfigDetailsFUImpl = loadClass("com.syrerio.core.console.config.gui.ConfigDetailsFUImpl")));
        // The isLogging check skips both trace calls entirely when tracing is off.
        if (AbstractLoggers.trace.isLogging())
        {
            // The constructor does nothing beyond super, so entry and exit are logged back to
            // back.
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    } // end Constructor
    
///////////////////////
// Satisfy abstract methods
///////////////////////

    /**
     * @return the <code>JcButtonContribution</code> for this view.
     */
    
    public JcButtonContribution createButtonContribution()
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.
                entry(16384L, className, "createButtonContribution");
        }
        // The finally block logs the exit even when a bundle key is missing and getString throws
        // MissingResourceException.
        try
        {
            ResourceBundle work =
                ResourceLoader.getBundle((classAbstractConfigResourceBundle != null ? classAbstractConfigResourceBundle : (classAbstractConfigResourceBundle = loadClass("com.syrerio.core.console.config.gui.AbstractConfigResourceBundle"))).getName());
            JcButtonContribution contrib =
                new JcButtonContribution();
            JcButtonInfo editor =
                new JcButtonInfo(work.getString("CONFIG_EDITOR"));
            editor.setTooltipText(work.getString("CONFIG_TOOLTIP"));
            editor.addActionListener
                (new ActionListener()
                 {
                 public void actionPerformed(ActionEvent e)
                 {
                     // The launcher is built only on the first click, so it keeps the resource and
                     // orb or orbset read at that moment; later clicks reuse it.
                     if (configEditorLauncher == null)
                     {
                         configEditorLauncher =
                             new ConfigEditorLauncher
                                (ConfigDetailsFUGUI.this,
                                 "Config",
                                 getImpl().getResource(),
                                 getImpl().getOrbOrOrbset(),
                                 null,
                                 "Config",
                                 "MACImpl",
                                 "5.1.2");
                     }
                     configEditorLauncher.performAction();
                 }
                 });
            // There is no OK button, which fits a model whose isLocalModelDirty always returns
            // false. The editor button comes first, then Close.
            JcButtonInfo[] infos =
                new JcButtonInfo[]{editor,
                                   createCloseButton()};
            contrib.setButtons(infos);
            return contrib;
        }
         finally
        {
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.
                    exit(16384L, className, "createButtonContribution");
            }
        }
    } // end createButtonContribution

    /**
     * @return create the JComponent
     */

    public JComponent createJComponent()
    {
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.
                entry(16384L, className, "createJComponent");
        }
        ConfigDetailsFUImpl impl =
            getImpl();
        // Both iterators come from the model's cache, which throws NullPointerException here if no
        // "ConfigCache" transient was supplied.
        Iterator properties = impl.getConfigProperties();
        Iterator propertyEditors = impl.getConfigPropertyEditors();
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // The provider wraps both iterators, and it is attached to the table model before the
        // table is built around that model.
        ConfigDetailsProvider provider =
            new ConfigDetailsProvider(properties, propertyEditors);
        ConfigDetailsTableModel model =
            new ConfigDetailsTableModel();
        model.setProvider(provider);
        HFUilSFTable table =
            new HFUilSFTable(model, getIntlPreferences());
        IUilSFTableModel table_model =
            (UilDefaultSFTableModel)(((JTable)table).getModel());
            ((JTable)table).setPreferredScrollableViewportSize
                (new Dimension(550, 80));
            ((JTable)table).setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            ((JTable)table).setRowSelectionAllowed(false);
        // Reading starts only after the provider, table and viewport settings are all in place.
        model.startReading();
        // Wrapping the table in its own JScrollPane is why isSelfScrolling returns true.
        panel.add(new JScrollPane(table),
                                  BorderLayout.CENTER);
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.
                exit(16384L, className, "createJComponent");
        }
        return panel;
    } // end createJComponent

    /**
     * @return The title text
     */
    
    public JcTitleContribution createTitleContribution()
    {
        ConfigDetailsFUImpl fuImpl =
            (ConfigDetailsFUImpl)getFUImpl();
        // The title is the localized DETAILS_TITLE text from the model.
        return new JcTitleContribution
        (fuImpl.getText());
    } // end createTitleContribution

    private ConfigDetailsFUImpl getImpl()
    {
        // The cast holds because the constructor registered ConfigDetailsFUImpl as the model
        // class.
        return (ConfigDetailsFUImpl)getFUImpl();
    } // end getImpl

    @Override
    public IAbstractJcFUGUI.PresentType getPresentMode()
    {
        return IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;
    } // end getPresentMode

    @Override
    public boolean isSelfScrolling()
    {
        if (AbstractLoggers.trace.isLogging())
        {
            // Entry and exit, including the returned true, are traced together because the result
            // is a constant.
            AbstractLoggers.trace.entry(16384L, className, "isSelfScrolling");
            AbstractLoggers.trace.exit(16384L, className, "isSelfScrolling", true);
        }
        return true;
    } // end isSelfScrolling
    
} // end ConfigDetailsFUGUI class
