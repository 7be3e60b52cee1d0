package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Editor for an organizational unit entry: property sheets of its information, location and other
 * attributes, and its modification history, over the same cached entry.
 */
public class OUEditor extends BaseEditor implements IConstants.IOU
{
    /**
     * The entry all three sheets read at creation and saveToCache writes to.
     */
    private CacheBinding cache;
    private AttributesEditor informationPanel;
    private AttributesEditor locationPanel;
    private AttributesEditor otherPanel;

    public OUEditor(ObjClassHandle och, CacheBinding cache) throws NamingException
    {
        setLayout(new BorderLayout());
        this.cache = cache;
        ResourceBundle bundle = SecUtil.getResourceBundle();
        UilTreePropertiesPanel tabPane = new UilTreePropertiesPanel(ResourceLoader.getIntlPreferences());
        // One snapshot of the entry fills all three sheets and the history.
        Attributes attrs = cache.getCurrentAttributes();

        informationPanel = new AttributesEditor(och.getDescriptors(InformationAttrs), attrs);
        addSheet(tabPane, bundle.getString("IDENTIFICATION"), informationPanel);
        locationPanel = new AttributesEditor(och.getDescriptors(LocationAttrs), attrs);
        addSheet(tabPane, bundle.getString("LOCATION"), locationPanel);
        otherPanel = new AttributesEditor(och.getDescriptors(OtherAttrs), attrs);
        addSheet(tabPane, bundle.getString("OTHER"), otherPanel);

        // The history sheet comes last, after identification, location and other.
        addModificationHistoryPanel(och, tabPane, null, attrs);
        add(tabPane, BorderLayout.CENTER);
    }

    private static void addSheet(UilTreePropertiesPanel tabPane, String title, AttributesEditor panel)
    {
        // A sheet with an empty description; the panel scrolls inside it.
        UilPropertySheet sheet = new UilPropertySheet(title, "", null);
        JPanel pane = sheet.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(new JScrollPane(panel), BorderLayout.CENTER);
        tabPane.addPropertySheet(null, sheet, null);
    }

    /**
     * Messages come sheet by sheet, in tab order.
     */
    public void appendErrors(Collection formattedErrorList)
    {
        informationPanel.appendErrors(formattedErrorList);
        locationPanel.appendErrors(formattedErrorList);
        otherPanel.appendErrors(formattedErrorList);
    }

    public CacheBinding getCache()
    {
        return cache;
    }

    public boolean hasErrors()
    {
        return informationPanel.hasErrors() || locationPanel.hasErrors() || otherPanel.hasErrors();
    }

    public void saveToCache() throws NamingException
    {
        // The changes of all three sheets go into one set, so the entry gets a single
        // modifyAttributes call; with no change that set is empty.
        Attributes attrs = new BasicAttributes();
        informationPanel.saveToCache(attrs);
        locationPanel.saveToCache(attrs);
        otherPanel.saveToCache(attrs);
        cache.modifyAttributes(attrs);
    }
}
