/*
 * Builds the person editor: a tree of property sheets over one directory entry held in a
 * CacheBinding, with a photo-and-identification page first, then attribute, see-also, role and
 * modification-history pages. The seven attribute-based panels are all built from the same
 * Attributes snapshot taken from the cache at construction. The see-also and role editors work on
 * the CacheBinding itself, and both role editors share one PrimaryRoleCache. hasErrors and
 * appendErrors combine the results of the seven attribute-based panels. saveToCache collects their
 * edits into one batch, applies it to the cache, and writes the primary role last.
 */
package com.syrerio.core.console.sec.gui;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.TreePropertiesPanelActivator;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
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
import javax.naming.directory.DirContext;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PersonEditor extends BaseEditor implements IConstants.IPerson
  {
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor\n";
    private static final String sClassRevision = "$Revision: @(#)00 1.1 mac/src/com/syrerio/core/console/sec/gui/PersonEditor.java, mm_mac, tks_1.1.0 00/12/11 14:46:02 $";
    private final static String className = PersonEditor.class.getName();

    private final transient UilTreePropertiesPanel tabPane;
    private CacheBinding cache;
    protected ResourceBundle bundle;

    private PersonMainPanel identificationPanel;
    private AttributesEditor detailedIdentificationPanel;
    private AttributesEditor jobInformationPanel;
    private AttributesEditor mailPanel;
    private AttributesEditor detailedMailPanel;
    private AttributesEditor contactInfoPanel;
    private SeeAlsoAssignmentEditor seeAlsoPanel;
    private AttributesEditor otherPanel;
    private AssignedRolesEditor rolesPanel;
    private PrimaryRoleCache prCache;

    public PersonEditor(DirContext dir, CacheBinding cache) throws NamingException
    {
        super();
        setLayout(new BorderLayout());
        // The PERSON object class handle supplies the attribute descriptors; each page picks its
        // group of descriptors through a constant from IConstants.IPerson.
        ObjClassHandle personOCH = TmdModel.getTmdModel().getObjClassHandle("PERSON");
        tabPane = new TreePropertiesPanelActivator( ResourceLoader.getIntlPreferences() );
        bundle = SecUtil.getResourceBundle();
        this.cache = cache;
        // Created before the role editors because the assigned and filter role sheets both receive
        // this same instance, so a primary role chosen on either sheet ends up in one place.
        prCache = new PrimaryRoleCache(cache);

        // Read once; every attribute-based panel below starts from this same snapshot rather than
        // reading the cache again.
        Attributes attrs = cache.getCurrentAttributes();
        identificationPanel = new PersonMainPanel(personOCH,attrs);
        UilPropertySheet rootSheet = new UilPropertySheet(bundle.getString("PERSON"),null,null);
        JPanel pane = rootSheet.getContentPane();
        pane.setLayout(new BorderLayout());
        // The identification page and the detailed identification page are wrapped in scroll
        // panes; the later attribute pages are added to their sheets directly.
        pane.add(new JScrollPane(identificationPanel),BorderLayout.CENTER);
        tabPane.addPropertySheet(null,rootSheet,null);

        detailedIdentificationPanel = new AttributesEditor(personOCH.getDescriptors(DetailedIdentificationAttrs),attrs);
        UilPropertySheet sheet = new UilPropertySheet(bundle.getString("DETAILS1"), "",null);
        JPanel pane1 = sheet.getContentPane();
        pane1.setLayout(new BorderLayout());
        pane1.add(new JScrollPane(detailedIdentificationPanel),BorderLayout.CENTER);
        tabPane.addPropertySheet(null,sheet,null);

        jobInformationPanel = new AttributesEditor(personOCH.getDescriptors(JobInformationAttrs),attrs);
        UilPropertySheet sheet1 = new UilPropertySheet("Job Information", "",null);
        JPanel pane2 = sheet1.getContentPane();
        pane2.setLayout(new BorderLayout());
        pane2.add(new JScrollPane(jobInformationPanel),BorderLayout.CENTER);
        tabPane.addPropertySheet(null,sheet1,null);

        mailPanel = new AttributesEditor(personOCH.getDescriptors(MailAttrs),attrs);
        UilPropertySheet sheet2 = new UilPropertySheet(bundle.getString("MAIL1"), "",null);
        JPanel pane3 = sheet2.getContentPane();
        pane3.setLayout(new BorderLayout());
        pane3.add(mailPanel,BorderLayout.CENTER);
        tabPane.addPropertySheet(null,sheet2,null);

        detailedMailPanel = new AttributesEditor(personOCH.getDescriptors(DetailedMailAttrs),attrs);
        UilPropertySheet sheet3 = new UilPropertySheet(bundle.getString("MAIL2"), "",null);
        JPanel pane4 = sheet3.getContentPane();
        pane4.setLayout(new BorderLayout());
        pane4.add(detailedMailPanel,BorderLayout.CENTER);
        tabPane.addPropertySheet(null,sheet3,null);

        contactInfoPanel = new AttributesEditor(personOCH.getDescriptors(ContactInfoAttrs),attrs);
        UilPropertySheet sheet4 = new UilPropertySheet(bundle.getString("CONTACT_INFO"), "",null);
        JPanel pane5 = sheet4.getContentPane();
        pane5.setLayout(new BorderLayout());
        pane5.add(contactInfoPanel,BorderLayout.CENTER);
        tabPane.addPropertySheet(null,sheet4,null);

        seeAlsoPanel = new SeeAlsoAssignmentEditor(cache);
        UilPropertySheet sheet5 = new UilPropertySheet(bundle.getString("SEE_ALSO"), "",null);
        JPanel pane6 = sheet5.getContentPane();
        pane6.setLayout(new BorderLayout());
        pane6.add(seeAlsoPanel,BorderLayout.CENTER);
        tabPane.addPropertySheet(null,sheet5,null);

        otherPanel = new AttributesEditor(personOCH.getDescriptors(OtherAttrs),attrs);
        UilPropertySheet sheet6 = new UilPropertySheet(bundle.getString("OTHER"), "",null);
        JPanel pane7 = sheet6.getContentPane();
        pane7.setLayout(new BorderLayout());
        pane7.add(otherPanel,BorderLayout.CENTER);
        tabPane.addPropertySheet(null,sheet6,null);

        // The assigned roles editor is held in a field so that saveToCache can write its changes
        // back to the cache.
        rolesPanel = new AssignedRolesEditor(cache,prCache);
        UilPropertySheet sheet7 = new UilPropertySheet(bundle.getString("ASSIGNED_ROLES"),"",null);
        JPanel pane8 = sheet7.getContentPane();
        pane8.setLayout(new BorderLayout());
        pane8.add(rolesPanel,BorderLayout.CENTER);
        tabPane.addPropertySheet(null,sheet7,null);

        UilPropertySheet sheet8 = new UilPropertySheet(bundle.getString("DYN_ASSIGNED_ROLES"),"",null);
        JPanel pane9 = sheet8.getContentPane();
        pane9.setLayout(new BorderLayout());
        // This editor is not kept in a field, so it takes no part in hasErrors, appendErrors or
        // saveToCache; it shares prCache with the assigned roles sheet.
        pane9.add(new FilterAssignedRolesEditor(cache,prCache),BorderLayout.CENTER);
        tabPane.addPropertySheet(null,sheet8,null);

        // Adds a modification-history page built from the ModificationAttrs descriptor group over
        // the same attribute snapshot.
        BaseEditor.addModificationHistoryPanel(personOCH,tabPane,null,ModificationAttrs,attrs);
        add(tabPane,BorderLayout.CENTER);
    }

    /**
     * Only the seven attribute-based panels report errors; the see-also and role editors add
     * nothing to the list.
     */
    public void appendErrors(Collection formattedErrorList) {
        identificationPanel.appendErrors(formattedErrorList);
        detailedIdentificationPanel.appendErrors(formattedErrorList);
        jobInformationPanel.appendErrors(formattedErrorList);
        contactInfoPanel.appendErrors(formattedErrorList);
        mailPanel.appendErrors(formattedErrorList);
        detailedMailPanel.appendErrors(formattedErrorList);
        otherPanel.appendErrors(formattedErrorList);
    }

    public static TmdPropertyDescriptor[] getFilterablePersonAttributes() {
        return null;
    }

    /**
     * Short-circuits: the first panel reporting errors ends the check, so the panels after it are
     * not asked.
     */
    public boolean hasErrors() {
        return
            identificationPanel.hasErrors() ||
            detailedIdentificationPanel.hasErrors() ||
            jobInformationPanel .hasErrors() ||
            contactInfoPanel .hasErrors() ||
            mailPanel       .hasErrors() ||
            detailedMailPanel    .hasErrors() ||
            otherPanel         .hasErrors();
    }

    /**
     * The isLogging checks mean the entry and exit trace calls are made only when tracing is
     * switched on.
     */
    public void saveToCache() throws NamingException
    {
      if (((IGate) AbstractLoggers.trace).isLogging()) {
        AbstractLoggers.trace.entry(16384L,className,"saveToCache");
      }
      
      // A fresh, empty batch; each attribute-based panel adds its values to it, and nothing
      // reaches the cache until modifyAttributes below.
      Attributes attrs = new BasicAttributes();
      identificationPanel.saveToCache(attrs);
      detailedIdentificationPanel.saveToCache(attrs);
      jobInformationPanel.saveToCache(attrs);
      mailPanel.saveToCache(attrs);
      detailedMailPanel.saveToCache(attrs);
      contactInfoPanel.saveToCache(attrs);
      // The see-also and role editors write straight to the cache instead of into the batch.
      seeAlsoPanel.saveToCache(cache);
      otherPanel.saveToCache(attrs);
      rolesPanel.saveToCache(cache);
      cache.modifyAttributes(attrs);    
      // Runs last so that the staticRole and filterRole check in PrimaryRoleCache sees whatever
      // the role editors and the batch have already written to the cache.
      prCache.saveToCache(cache);
      
      if (((IGate) AbstractLoggers.trace).isLogging()) {
        AbstractLoggers.trace.exit(16384L,className,"saveToCache");
      }  
    }
}
