package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.ObjClassHandle;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;
import com.syrerio.pfdk.uil.propsheet.UilTreePropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The access condition page of a capability: a table of the rights of the target object class, its own and inherited (of
 * the object or of the referent, as the capability's access type says), where the rights the access
 * condition grants are checked. Saving puts the checked rights into the access condition's "right"
 * attribute.
 */
public class AccessConditionPages
{
    private CacheBinding accessCon;
    private ObjClassHandle targetOCH;
    private AccessConditionTableModel model;
    private JTable table;
    /**
     * -1 matches neither access type, so the first setObjOrReferent(0) always builds a model.
     */
    private int objOrRef = -1;
    private boolean changed;

    public AccessConditionPages(UilTreePropertiesPanel tabPane, CacheBinding accessCon, ObjClassHandle targetOCH)
        throws NamingException
    {
        this.accessCon = accessCon;
        this.targetOCH = targetOCH;
        // Reporting Boolean for the rights column makes JTable use the labelled check box renderer
        // below, and a check box editor. Every other column is drawn as text.
        table = new JTable() {
            public Class getColumnClass(int col) {
                return (col == AccessConditionTableModel.ACCESS_RIGHT) ? Boolean.class : String.class;
            }
        };
        // each right's check box is labelled with the right's name
        table.setDefaultRenderer(Boolean.class, new TableCellRenderer() {
            private final JCheckBox box = new JCheckBox();

            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int col) {
                box.setSelected(Boolean.TRUE.equals(value));
                // The label is read from the current model on each paint, so it follows a model
                // replaced by setObjOrReferent.
                box.setText(model.getRightSetting(row).getDisplayName());
                box.setBackground(selected ? t.getSelectionBackground() : t.getBackground());
                return box;
            }
        });
        // Building the first model sets changed; it is cleared here so that merely opening the
        // page does not count as an edit.
        setObjOrReferent(0);
        changed = false;

        UilPropertySheet sheet = new UilPropertySheet(SecUtil.getResourceBundle().getString("ACCESS_CONDITION_STR"), "", null);
        JPanel pane = sheet.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(new JScrollPane(table), BorderLayout.CENTER);
        tabPane.addPropertySheet(null, sheet, null);
    }

    /**
     * The rights the access condition grants now: those checked in the table, else those saved.
     */
    private String[] getGrantedRights() throws NamingException
    {
        // Once a model exists, a switch of access type carries the rights checked so far across,
        // instead of the saved ones.
        if (model != null)
            return model.getGrantedRights();
        Attribute attr = accessCon.getAttribute("right");
        if (attr == null)
            return new String[0];
        // An attribute with no values gives an empty array.
        String[] rights = new String[attr.size()];
        int i = 0;
        for (NamingEnumeration e = attr.getAll(); e.hasMore();)
            rights[i++] = e.next().toString();
        return rights;
    }

    /**
     * Shows the rights of the given access type (0 the object, 1 the referent); the granted
     * rights are kept.
     */
    public void setObjOrReferent(int value) throws NamingException
    {
        // The same type keeps the current model, and with it the user's edits.
        if (value == objOrRef)
            return;
        model = new AccessConditionTableModel(getGrantedRights(), targetOCH, true, value);
        objOrRef = value;
        // The new type lists other rights, so a save must rewrite the attribute even when the new
        // model is not dirty.
        changed = true;
        table.setModel(model);
    }

    public void appendErrors(Collection formattedErrorList)
    {
    }

    public boolean hasErrors()
    {
        return false;
    }

    public void saveToCache() throws NamingException
    {
        // Nothing is written unless the type was switched or a right was toggled.
        if (!changed && !model.isDirty())
            return;
        String[] rights = model.getGrantedRights();
        // A new attribute replaces the whole "right" attribute; with no rights checked, it is
        // written with no values.
        Attribute attr = new BasicAttribute("right");
        for (int i = 0; i < rights.length; i++)
            attr.add(rights[i]);
        accessCon.put(attr);
    }
}
