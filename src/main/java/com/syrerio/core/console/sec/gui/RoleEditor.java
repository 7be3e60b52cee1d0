/*
 * Builds a tabbed editor for one role entry held in a CacheBinding and writes the user's edits
 * back to that binding. The constructor reads the entry's current attributes once and gives them
 * to the identification panel, the other-attributes panel and the modification history panel. The
 * two URL fields come from a separate attribute set obtained through PFURLAttribute. A FilterPages
 * object is built on the same tab panel and takes part in error checks and saving. Callers can
 * check hasErrors or collect messages with appendErrors, then call saveToCache to push changes
 * from every part to the cache.
 */
package com.syrerio.core.console.sec.gui;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.PFURLAttribute;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * RoleEditor provides UI for viewing and modifying a role object.
 *
 */
public class RoleEditor extends BaseEditor implements ICacheBindingEditor
{

    private static final String COPYRIGHT = "\n" 
            + "Licensed Materials - Property of Examplesoft\n"
            + "\n"
            + "5698-TKS\n"
            + "\n"
            + "Copyright Examplesoft 1999, 2001 All Rights Reserved\n"
            + "\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

    private static final String sClassRevision = "$Revision: @(#)73 1.1 mac/src/com/syrerio/core/console/sec/gui/RoleEditor.java, mm_mac, tks_1.1.0 00/12/11 14:40:06 $"; 
    private static final String className = RoleEditor.class.getName();        

    /**
     * Both URL labels are read from the resource bundle when the class is initialized;
     * ResourceBundle.getString throws MissingResourceException for an absent key, so a missing
     * entry makes class initialization fail.
     */
    public static final String BANNER_URL = SecUtil.getResourceBundle().getString("BANNER_URL_STR");
    public static final String WELCOME_URL = SecUtil.getResourceBundle().getString("WELCOME_URL_STR");

    /**
     * Shared descriptors for the two URL fields, both with URL syntax; each passes its bundle
     * label for two of its constructor arguments.
     */
    private static TmdPropertyDescriptor BANNER_URL_PROPERTY_DESCRIPTOR = 
        new TmdPropertyDescriptor( "cis", "BANNER_", BANNER_URL, BANNER_URL, TmdModel.URL_SYNTAX);    
    private static TmdPropertyDescriptor WELCOME_URL_DESCRIPTOR = 
        new TmdPropertyDescriptor("cis", "WELCOMEPAGE_", WELCOME_URL, WELCOME_URL, TmdModel.URL_SYNTAX);                  

    /**
     * Handed to bannerPanel, so that panel shows exactly these two fields, banner first and
     * welcome page second.
     */
    private TmdPropertyDescriptor[] BANNER_DESCRIPTORS = { 
        RoleEditor.BANNER_URL_PROPERTY_DESCRIPTOR, RoleEditor.WELCOME_URL_DESCRIPTOR};


    /**
     * Every sheet of the editor is added to this panel, and it fills the centre of the editor's
     * BorderLayout.
     */
    private UilTreePropertiesPanel tabPane;
    private CacheBinding cache;
    protected ResourceBundle bundle;

    /**
     * informationPanel and otherPanel edit the same Attributes read in the constructor, and on
     * save their changes are merged into a single modification.
     */
    private AttributesEditor informationPanel;
    /**
     * Edits the URL attributes, which are loaded and saved through PFURLAttribute rather than
     * through the role's own attribute set.
     */
    private AttributesEditor bannerPanel;

    private AttributesEditor otherPanel;
    /**
     * Built on the same tabPane and binding; it is checked for errors and saved alongside the
     * panels.
     */
    private FilterPages filterPages;
    /**
     * Construct a RoleEditor on the given role cache binding.
     * @param cache the CacheBinding to the role
     */
    public RoleEditor(CacheBinding cache) throws NamingException
    {
        setLayout(new BorderLayout());

        this.cache = cache;
        tabPane = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());

        ObjClassHandle roleOCH = TmdModel.getTmdModel().getObjClassHandle("ROLE");
        bundle = SecUtil.getResourceBundle();
        // This one snapshot is shared by informationPanel, otherPanel and the modification history
        // panel.
        Attributes attrs = cache.getCurrentAttributes();

        informationPanel = new AttributesEditor(
                        roleOCH.getDescriptors(IConstants.IRole.InformationAttrs), attrs);
        UilPropertySheet sheet = new UilPropertySheet(bundle.getString("IDENTIFICATION"), "", null);
        JPanel pane = sheet.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(informationPanel);
        // addPropertySheet runs in the order identification, URLs, other, modification history,
        // with FilterPages constructed on the same tabPane between the URL and other sheets.
        tabPane.addPropertySheet(null, sheet, null);

        Attributes bAttrs = PFURLAttribute.getCache(cache);   
        bannerPanel = new AttributesEditor(BANNER_DESCRIPTORS, bAttrs);         
        UilPropertySheet sheet1 = new UilPropertySheet(bundle.getString("URLS"), "", null);          
        JPanel pane1 = sheet1.getContentPane();
        pane1.setLayout(new BorderLayout());
        pane1.add(bannerPanel);
        tabPane.addPropertySheet(null, sheet1, null);

        // Receives the names "filter" and "staticMember", two localized page titles, the PERSON
        // class name and the person filter attribute list.
        filterPages = new FilterPages(tabPane, null, cache, "filter", "staticMember",
                                                                                                        bundle.getString("STATIC_MEMBERS"), 
                                                                                                        bundle.getString("MEMBER_FILTER"), 
                                                                                                        "PERSON", IConstants.IPerson.FilterAttrs);

        // add AttributeEditor for other attributes     
        otherPanel = new AttributesEditor(roleOCH.getDescriptors (IConstants.IRole.OtherAttrs), attrs);
        UilPropertySheet sheet2 = new UilPropertySheet(bundle.getString("OTHER"), "", null);
        JPanel pane2 = sheet2.getContentPane();
        pane2.setLayout(new BorderLayout());
        // Only this sheet wraps its panel in a JScrollPane, so a long list of other attributes can
        // scroll.
        pane2.add(new JScrollPane(otherPanel), BorderLayout.CENTER);
        tabPane.addPropertySheet(null, sheet2, null);

        addModificationHistoryPanel(roleOCH, tabPane, null, attrs);
        add(tabPane, BorderLayout.CENTER);
    }

    /**
     * Append the errors of all panels in this editor to the given list.
     * 
     *
     * @param formattedErrorList the list to append errors to
     */
    public void appendErrors(Collection formattedErrorList)
    {
        // Errors are appended in a fixed order: information, URLs, other, then filter pages.
        informationPanel.appendErrors(formattedErrorList);
        bannerPanel.appendErrors(formattedErrorList);
        otherPanel.appendErrors(formattedErrorList);
        filterPages.appendErrors(formattedErrorList);
    }

    /**
     * Returns the cache binding edited by this editor
     * 
     *
     * @return CacheBinding returned
     */
    public CacheBinding getCache()
    {
        return cache;
    }

    /**
     * Returns the JComponent operated on
     * 
     *
     * @return JComponent returned
     */
    public JComponent getJComponent()
    {
        return this;
    }

    /**
     * Return true if the editor contains errors.
     * 
     *
     * @return boolean true if the editor contains errors
     */
    public boolean hasErrors()
    {
        // Short-circuits at the first part that reports errors; for example, if bannerPanel has
        // errors, otherPanel and filterPages are not asked.
        return informationPanel.hasErrors() || bannerPanel.hasErrors() 
            || otherPanel.hasErrors() || filterPages.hasErrors() ;
    }

    /**
     * Iterate through the items in the panel and save their data to the cache.
     *
     * @throws NamingException
     */
    public void saveToCache() throws NamingException
    {
        // Trace entry and exit are written only when the trace gate reports that logging is on.
        if (((IGate) AbstractLoggers.trace).isLogging()) { AbstractLoggers.trace.entry(16384L, className, "saveToCache"); }
        // Starts from an empty set so that changes from informationPanel and otherPanel reach the
        // cache in one modifyAttributes call.
        Attributes attrs = new BasicAttributes();

        informationPanel.saveToCache(attrs);
        otherPanel.saveToCache(attrs);
        cache.modifyAttributes(attrs);

        // URL attributes are written only when bannerPanel reports a non-zero property editor
        // state; otherwise PFURLAttribute is not called at all.
        if (bannerPanel.getPropertyEditorState() != 0)
        {
            // A separate set is needed because the URL values are stored through PFURLAttribute,
            // not through cache.modifyAttributes.
            Attributes bAttrs = new BasicAttributes();
            bannerPanel.saveAllToCache(bAttrs);
            PFURLAttribute.saveToCache(cache, bAttrs);
        }

        // Filter pages write straight to the binding, after the role attributes and the URLs.
        filterPages.saveToCache(cache);

        if (((IGate) AbstractLoggers.trace).isLogging()) { AbstractLoggers.trace.exit(16384L, className, "saveToCache"); }
        add(tabPane, BorderLayout.CENTER);
    }

}
