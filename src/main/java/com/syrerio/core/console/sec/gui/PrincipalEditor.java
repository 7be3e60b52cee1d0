/*
 * Builds a tabbed property editor for one directory principal entry and writes the user's edits
 * back to its cache binding. The constructor runs initEditor, which looks up the object class
 * handle by name, reads the cache's current attributes and lets handleCreateBasePages add the
 * information page. It then adds the assigned roles, dynamically assigned roles and modification
 * history pages, in that order. saveToCache later gathers attribute changes from the information
 * page into a new attribute set, lets the roles page write to the cache directly, and then applies
 * the gathered set to the cache. Subclasses change the base pages and saved attributes by
 * overriding the two handle methods.
 */
package com.syrerio.core.console.sec.gui;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.TreePropertiesPanelActivator;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.core.console.sec.model.TmdModel;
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

@SuppressWarnings({"unchecked", "rawtypes", "ThisEscapedInObjectConstruction"})
public class PrincipalEditor extends BaseEditor {

    private static final String COPYRIGHT = "\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "5698-TKS\n" +
            "\n" +
            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision =
            "$Revision: @(#)25 1.1 mac/src/com/syrerio/core/console/sec/gui/PrincipalEditor.java, mm_mac, tks_1.1.0 00/12/11 14:51:27 $";
    // Resolves the class once through classForName and caches it in principalEditorClass; the
    // resulting name identifies this class in the trace entry and exit records written by
    // saveToCache.
    private static final String className = (PrincipalEditor.principalEditorClass != null ? PrincipalEditor.principalEditorClass : (PrincipalEditor.principalEditorClass = classForName("com.syrerio.core.console.sec.gui.PrincipalEditor"))).getName();
    private transient UilTreePropertiesPanel tabPane;
    private CacheBinding cache;
    // Loaded when the object is built; handleCreateBasePages loads it again, and initEditor then
    // reads it for the titles of the pages it adds.
    protected ResourceBundle bundle = SecUtil.getResourceBundle();
    private AttributesEditor informationPanel;
    private AssignedRolesEditor rolesPanel;
    private ObjClassHandle principalOCH;

    // Leaves every field except bundle unset, so a subclass using this constructor must call
    // initEditor itself; until then hasErrors returns false and appendErrors does nothing.
    protected  PrincipalEditor() {}

    /**
     * Constructor for PrincipalEditor.
     * @param dir
     */
    public PrincipalEditor(DirContext dir,
                           CacheBinding cache) throws NamingException {
        // The object class name comes from the cache binding, so the pages built follow the
        // entry's own class.
        initEditor(cache.getObjClassName(), dir, cache);
    }

    /**
     * Method handleCreateBasePages.
     * @param panel
     * @param principalOCH
     * @param dir
     * @param cache
     * @param attrs
     */
    protected void handleCreateBasePages(UilTreePropertiesPanel panel,
                                         ObjClassHandle principalOCH,
                                         DirContext dir,
                                         CacheBinding cache,
                                         Attributes attrs) throws NamingException {
        bundle = SecUtil.getResourceBundle();

        informationPanel = new AttributesEditor(
                principalOCH.getDescriptors(IConstants.IPrincipal.InformationAttrs),
                attrs);
        // The first property editor on the information page is disabled, so the value it shows
        // cannot be edited here.
        MetaPropertyEditor pe = informationPanel.getPropertyEditor(0);
        pe.setEnabled(false);

        UilPropertySheet sheet =
                new UilPropertySheet(
                        bundle.getString(/*NLSTBC*/ "INFORMATION"),
                        /*NLSTBC*/ "", null);
        JPanel c = sheet.getContentPane();
        c.setLayout(new BorderLayout());
        c.add(new JScrollPane(informationPanel), /*NLSTBC*/ "Center");
        // Adds to the tabPane field, not to the panel parameter; initEditor passes that same
        // object, so both refer to one container when called from there.
        tabPane.addPropertySheet(null, sheet, null);
    }
    /**
     * Method handleSaveToCache.
     * @param attrs
     * @throws NamingException
     */
    protected void handleSaveToCache(Attributes attrs) throws NamingException {
        // Only the information page contributes attributes here; role changes are written
        // separately in saveToCache.
        informationPanel.saveToCache(attrs);
    }

    public boolean hasErrors() {
        // Reports no errors when the information page has not been created yet.
        return informationPanel == null ? false : informationPanel.hasErrors();
    }
    /**
     * @param errors
     */
    public void appendErrors(Collection errors) {
        if (informationPanel != null) {
            informationPanel.appendErrors(errors);
        }; // if
    }


    /**
     * Method initEditor.
     * @param objClassName
     */
    protected void initEditor(String objClassName, DirContext dir,
                              CacheBinding cache) throws NamingException {
        setLayout(new BorderLayout());
        // The handle supplies the attribute descriptors for the information page and the
        // modification history page.
        principalOCH = TmdModel.getTmdModel().getObjClassHandle(objClassName);

        tabPane = new TreePropertiesPanelActivator(
                        ResourceLoader.getIntlPreferences());
        this.cache = cache;
        Attributes attrs = cache.getCurrentAttributes();

        // Runs after tabPane and cache are set because the overridable page builder uses tabPane,
        // and before the role pages so the information page comes first.
        handleCreateBasePages(tabPane, principalOCH, dir, cache, attrs);

        // The roles editor is kept in a field because saveToCache later asks it to write role
        // assignments into the cache.
        rolesPanel = new AssignedRolesEditor(cache, null);
        UilPropertySheet sheet =
                new UilPropertySheet(
                        bundle.getString(/*NLSTBC*/ "ASSIGNED_ROLES"),
                        /*NLSTBC*/ "", null);
        JPanel c = sheet.getContentPane();
        c.setLayout(new BorderLayout());
        c.add(rolesPanel, /*NLSTBC*/ "Center");

         tabPane.addPropertySheet(null, sheet, null);

        UilPropertySheet dynamicRolesSheet =
                new UilPropertySheet(
                        bundle.getString(/*NLSTBC*/ "DYN_ASSIGNED_ROLES"),
                        /*NLSTBC*/ "", null);
        JPanel dynamicRolesPane = dynamicRolesSheet.getContentPane();
        dynamicRolesPane.setLayout(new BorderLayout());
        dynamicRolesPane.add(new FilterAssignedRolesEditor(cache, null), /*NLSTBC*/ "Center");
        tabPane.addPropertySheet(null, dynamicRolesSheet, null);

        addModificationHistoryPanel(principalOCH,
                                    tabPane,
                                    null,
                                    IConstants.IPerson.ModificationAttrs, attrs);
        add(tabPane, /*NLSTBC*/
        "Center");

    }

    /**
     * Method saveToCache.
     * @throws NamingException
     */
    public void saveToCache() throws NamingException {
        // Trace records are written only when the trace logger is enabled, so the entry and exit
        // calls cost nothing otherwise.
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L,
                                        className, /*NLSTBC*/
            "saveToCache");
        }
        // A fresh, empty attribute set collects only what handleSaveToCache adds, so
        // modifyAttributes receives just those values.
        Attributes attrs = new BasicAttributes();
        handleSaveToCache(attrs);
        // Role assignments go straight into the cache, before the collected attributes are
        // applied.
        rolesPanel.saveToCache(cache);
        // If handleSaveToCache throws, neither roles nor attributes are saved and no exit trace
        // record is written.
        cache.modifyAttributes(attrs);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L,
                                       className, /*NLSTBC*/
            "saveToCache");
        }
    }

    /**
     * Returns the principal object class handle.
     * @return ObjClassHandle
     */
    public ObjClassHandle getPrincipalOCH() {
        return principalOCH;
    }
    static Class principalEditorClass;

    // Wraps ClassNotFoundException in NoClassDefFoundError so a missing class fails static
    // initialization with an unchecked error.
    static Class classForName(String className) {
         try {
              return Class.forName(className);
         } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }}
