/*
 * Presents a read-only properties dialog for one component, with a General sheet for name, version
 * and description and a State sheet for install status, run status and statistics load. The
 * constructor creates every display field once. addPropertySheets lays those same field objects
 * into two sheets, and localModelUpdatedFromBackendModel later fills them from the IComponent held
 * by the paired ComponentPropertiesFUImpl. That update also stores the component name in
 * nameString, which createTitleContribution formats into the dialog title, so the title only shows
 * a name after an update has run. The dialog offers only a close button.
 */
package com.syrerio.core.console.component;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.console.common.abstractfu.AbstractJcPropertiesFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;
import com.syrerio.pfdk.uil.util.UilWrappingLabel;
import com.syrerio.util.DisplayableText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * GUI half of a pair: the matching FUImpl class is handed to the superclass constructor, and
 * getImpl casts back to it, so the two classes must stay in step.
 */
public class ComponentPropertiesFUGUI extends AbstractJcPropertiesFUGUI
{
    //***************************************************************************
    // Constants
    //***************************************************************************

    private static final String COPYRIGHT =
              "\nLicensed Materials - Property of Northwind Labs\n\n5698-TKS\n\nCopyright Northwind Labs 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n";

    private static final String sClassRevision =
            "$Revision: @(#)02 1.1 mac/src/com/syrerio/core/console/component/ComponentPropertiesFUGUI.java, mm_mac, tks_1.1.0 00/12/11 15:29:32 $";

    // class references resolved on first use
    static Class componentPropertiesFUGUIClass;
    static Class componentPropertiesFUImplClass;
    static Class componentResourcesClass;

    /**
     * Resolved during class initialisation through the cached lookup, so a missing class fails
     * loading of this class itself; the name is used as the source in every trace call.
     */
    private static final java.lang.String className =
            (componentPropertiesFUGUIClass != null ?
             componentPropertiesFUGUIClass :
             (componentPropertiesFUGUIClass = loadClass("com.syrerio.core.console.component.ComponentPropertiesFUGUI"))).getName();

    //***************************************************************************
    // Members
    //***************************************************************************

    /** resource bundle for this package */
    private ResourceBundle bundle;

    /** (for title of dialog) **/
    private String nameString = "";

    /** Contains the Component's name **/
    private JTextField name;

    /** Contains the Component's version **/
    private JTextField version;
    
    /** Contains the Component's description **/
    private final UilWrappingLabel description;

    /** Contains the Component's installation status **/
    private JTextField installStatus;

    /** Contains the Component's run status **/
    private JTextField runStatus;

    /** Contains the Component's statistics **/
    private JTextField statistics;

    //***************************************************************************
    // Methods
    //***************************************************************************

    /**
     * Creates a new ComponentPropertiesFUGUI.
     */
    public ComponentPropertiesFUGUI()
    {
        // The FUImpl class passed here is the one getFUImpl later returns an instance of;
        // getImpl's cast relies on it.
        super((componentPropertiesFUImplClass != null ?
               componentPropertiesFUImplClass :
               (componentPropertiesFUImplClass = loadClass("com.syrerio.core.console.component.ComponentPropertiesFUImpl"))));

        // Each trace call is guarded by isLogging so nothing is built when tracing is off.
        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.entry(18432L, className, "Constructor");

        // Every label, sheet title, the "UNKNOWN" fallback and the title pattern come from this
        // one bundle; a missing key makes getString throw MissingResourceException when that text
        // is first needed.
        bundle = ResourceLoader.getBundle((componentResourcesClass != null ?
                                                 componentResourcesClass :
                                                         (componentResourcesClass = loadClass("com.syrerio.core.console.component.ComponentResources"))).getName());

        // Fields are built once and reused on every refresh; the column count sets preferred
        // width, and they are read-only because the dialog only displays values.
        name = new JTextField("", 25);
        name.setEditable(false);
        version = new JTextField("", 25);
        version.setEditable(false);
        description = new UilWrappingLabel(ResourceLoader.getIntlPreferences(), "");
        // Borrowing the text field's border makes the wrapping description look like the other
        // fields.
        description.setBorder(version.getBorder());
        installStatus = new JTextField("", 25);
        installStatus.setEditable(false);
        runStatus = new JTextField("", 25);
        runStatus.setEditable(false);
        // Narrower than the other fields because it only ever shows a number or the unknown text.
        statistics = new JTextField("", 10);
        statistics.setEditable(false);

        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }

    /**
     * Adds property pages to this property sheet
     *
     * @param panel  the panel to add to
     */
    public void addPropertySheets(UilTreePropertiesPanel panel)
    {
        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.entry(16384L, className, "addPropertySheets");

        UilPropertySheet sheet;

        // General sheet
        sheet = new UilPropertySheet(bundle.getString("GENERAL"), null, null);
        JPanel gsheet = sheet.getContentPane();
        gsheet.setLayout(new BorderLayout());
        JPanel tpanel = new JPanel(new java.awt.GridBagLayout());
        // Each sheet's grid sits in its own scroll pane, which is why isSelfScrolling reports
        // true.
        gsheet.add ("Center", new javax.swing.JScrollPane(tpanel));
        UilGridBagHelper helper = new UilGridBagHelper (tpanel);
        helper.addItem (createUilLabelledComponent(bundle.getString("NAME"), name), 1, 1, 0.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);
        // nextRow between items puts each labelled field on a row of its own.
        helper.nextRow();
        helper.addItem (createUilLabelledComponent(bundle.getString("VERSION"), version), 1, 1, 0.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);
        helper.nextRow();
        helper.addItem (new UilLabelledComponent(bundle.getString("DESCRIPTION"), description), 2, 1, 1.0, 1.0, IUilConstants.LEFT_ITEM_BORDER);
        panel.addPropertySheet (null, sheet, null);

        // State sheet
        sheet = new UilPropertySheet(bundle.getString("STATE"), null, null);
        gsheet = sheet.getContentPane();
        gsheet.setLayout(new BorderLayout());
        tpanel = new JPanel(new java.awt.GridBagLayout());
        gsheet.add ("Center", new javax.swing.JScrollPane(tpanel));
        helper = new UilGridBagHelper (tpanel);
        helper.addItem (createUilLabelledComponent(bundle.getString("INSTALL_STATUS"), installStatus), 1, 1, 0.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);
        helper.nextRow();
        helper.addItem (createUilLabelledComponent(bundle.getString("RUN_STATUS"), runStatus), 1, 1, 0.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);
        helper.nextRow();
        helper.addItem (createUilLabelledComponent(bundle.getString("COMPONENT_STATISTIC"), statistics), 1, 1, 0.0, 0.0, IUilConstants.LEFT_ITEM_BORDER);
        helper.nextRow();
        // The glue in the last row takes up spare height so the three fields stay packed at the
        // top of the State sheet.
        helper.addItem (javax.swing.Box.createVerticalGlue(), 2, 1, 1.0, 1.0);
        panel.addPropertySheet (null, sheet, null);

        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exit(16384L, className, "addPropertySheets");
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can be used inside a
     * static initialiser and a super() argument, where a checked exception cannot be handled.
     */
    static Class loadClass(String arg) {
        try {
            return Class.forName (arg);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError
            (e.getMessage());
        }
    }

    /**
     * Creates the button contribution.
     */
    public JcButtonContribution createButtonContribution()
    {
        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.entry(16384L, className, "createButtonContribution");

        JcButtonContribution result;
        // The finally block writes the exit trace even when createCloseButtonContribution throws;
        // the exception still propagates.
        try
        {
            result = createCloseButtonContribution();
        }
        finally
        {
            if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exit(16384L, className, "createButtonContribution");
        }
        return result;
    }

    /**
     * Creates the title contribution
     */
    public JcTitleContribution createTitleContribution()
    {
        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.entry(16384L, className, "createTitleContribution");

        // nameString is "" until the first model update, so an early title substitutes an empty
        // name; for a pattern such as "Properties - {0}" and a component named Scheduler,
        // MessageFormat yields "Properties - Scheduler".
        final String tvars[] = {nameString};
        final String title = MessageFormat.format(bundle.getString("COMPONENT_PROPERTIES_TITLE"), tvars);
        final JcTitleContribution result = new JcTitleContribution(title);

        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exit(16384L, className, "createTitleContribution");
        return result;
    }

    /**
     * Creates a UilLabelledComponent
     *
     * @param label  the label
     * @param component  the component
     * @return the UilLabelledComponent
     */
    private UilLabelledComponent createUilLabelledComponent(String label, JTextField component)
    {
        final UilLabelledComponent result = new UilLabelledComponent(label, component);
        // Pinning the minimum size to the preferred size stops GridBagLayout, which falls back to
        // minimum sizes when space is short, from shrinking the field to almost nothing in a
        // narrow dialog.
        final Dimension size = component.getPreferredSize();
        component.setMinimumSize(size);
        return result;
    }

    /**
     * Returns the <code>ComponentPropertiesFUImpl</code> for this FU
     *
     * @return the <code>ComponentPropertiesFUImpl</code> for this FU
     */
    public ComponentPropertiesFUImpl
             getImpl()
    {
        // Fails with ClassCastException if the framework supplies an implementation other than the
        // class given to the constructor.
        return (ComponentPropertiesFUImpl) getFUImpl();
    }

    /**
     * Returns the present mode used for this <code>ComponentPropertiesFUGUI</code>.
     *
     * @return the present mode used for this <code>ComponentPropertiesFUGUI</code>
     */
    public IAbstractJcFUGUI.PresentType
             getPresentMode()
    {
        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.entry(16384L, className, "getPresentMode");

        final IAbstractJcFUGUI.PresentType result = IAbstractJcFUGUI.PRESENT_NONMODAL_AND_WAIT;

        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exit(16384L, className, "getPresentMode", result);
        return result;
    }

    /**
     * Returns indication if the facilities of this <code>ComponentPropertiesFUGUI</code>
     * do self-scrolling within a <code>JScrollPane</code> component.
     *
     * @return  indication if the facilities of this <code>ComponentPropertiesFUGUI</code>
     * do self-scrolling
     */
    public boolean
             isSelfScrolling()
    {
        // True because addPropertySheets already wraps each sheet's content in a JScrollPane.
        boolean   bReturn              = true;

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className, "isSelfScrolling");

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "isSelfScrolling", bReturn);
        return bReturn;
    }

    /**
     * Refreshes the displayed fields from the component held by the
     * <I>FU</I> implementation.
     */
    public void
             localModelUpdatedFromBackendModel()
                throws Throwable
    {
        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.entry(16384L, className, "localModelUpdatedFromBackendModel");

        // With no component loaded, every field keeps whatever text it had before.
        final Object resource = getImpl().getComponent();
        if(resource != null)
        {
            final IComponent component = (IComponent) resource;

            /***** Name *****/
            nameString = component.getName();
            name.setText(nameString);

            /***** Version *****/
            version.setText(component.getVersion());

            /***** Description *****/
            String displayText = null;
            // A failure while fetching or localising the description is only traced; the
            // description then falls back to a single space.
            try
            {
                final DisplayableText displayableText = component.getDescription();
                if(displayableText != null)
                    displayText = displayableText.getDisplayText(ResourceLoader.getLocale());
            }
            catch(Throwable t)
            {
                if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exception(16384L, className, "localModelUpdatedFromBackendModel", t);
            }
            if(displayText == null || displayText.length() == 0)
                displayText = " ";
            description.setText(displayText);

            // One fallback text is shared by both status fields and the statistics field.
            final String unknown = bundle.getString("UNKNOWN");
            final Status status = component.getStatus();
            // A null status marks both fields unknown; otherwise each is tried separately, so a
            // failure reading one leaves the other correct.
            if(status == null)
            {
                installStatus.setText(unknown);
                runStatus.setText(unknown);
            }
            else
            {
                final Locale locale = ResourceLoader.getLocale();

                /***** Install status *****/
                try
                {
                    installStatus.setText(status.getInstallStatusAsText().getDisplayText(locale));
                }
                catch(Throwable t)
                {
                    if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exception(16384L, className, "localModelUpdatedFromBackendModel", t);
                    installStatus.setText(unknown);
                }

                /***** Run status *****/
                try
                {
                    runStatus.setText(status.getRunStatusAsText().getDisplayText(locale));
                }
                catch(Throwable t)
                {
                    if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exception(16384L, className, "localModelUpdatedFromBackendModel", t);
                    runStatus.setText(unknown);
                }
            }

            /***** Statistics *****/
            final Statistics stats = component.getStats();
            // Alignment is set on both branches because the same field is reused across refreshes:
            // a load of 42 shows "42" right-aligned, and a later null stats switches back to
            // left-aligned unknown text.
            if(stats == null)
            {
                statistics.setHorizontalAlignment(SwingConstants.LEFT);
                statistics.setText(unknown);
            }
            else
            {
                statistics.setHorizontalAlignment(SwingConstants.RIGHT);
                statistics.setText(Integer.toString(stats.getLoad()));
            }
        }

        if(AbstractLoggers.trace.isLogging())AbstractLoggers.trace.exit(16384L, className, "localModelUpdatedFromBackendModel");
    }
}
