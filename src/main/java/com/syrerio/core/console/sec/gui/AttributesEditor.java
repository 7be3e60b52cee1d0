package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Editor panel of a set of directory attributes: one MetaPropertyEditor a descriptor, each under
 * its label unless the descriptor needs none, in one column. Values come from JNDI Attributes; the
 * edits go back into Attributes or a cached entry.
 */
public class AttributesEditor extends JPanel
{
    /**
     * descriptors[i] and propertyEditors[i] go together; every loop walks both by the same index.
     */
    private TmdPropertyDescriptor[] descriptors;
    private MetaPropertyEditor[] propertyEditors;

    public AttributesEditor(TmdPropertyDescriptor[] descriptors) throws NamingException
    {
        // Without attributes every editor starts from a null value.
        this(descriptors, null);
    }

    public AttributesEditor(TmdPropertyDescriptor[] descriptors, Attributes attrs) throws NamingException
    {
        this.descriptors = descriptors;
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        setLayout(gb);

        // One column: every row spans the width and keeps its preferred height (weighty 0). cons
        // is reused, and only gridy moves from row to row.
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.insets = new Insets(5, 5, 5, 5);

        propertyEditors = new MetaPropertyEditor[descriptors.length];
        for (int i = 0; i < descriptors.length; i++)
        {
            // A null attrs gives each editor a null start value instead of a lookup.
            Object value = (attrs != null) ? descriptors[i].getValue(attrs) : null;
            propertyEditors[i] = new MetaPropertyEditor(descriptors[i], value, descriptors[i].getInline());
            JComponent comp = descriptors[i].needsLabel() ? createLabel(propertyEditors[i]) : propertyEditors[i];
            // GridBagLayout keeps a copy of cons, so moving gridy, and later changing fill and
            // weighty, does not touch the rows already placed.
            gb.setConstraints(comp, cons);
            add(comp);
            cons.gridy++;
        }

        // The filler row takes the spare height, so the editors stay packed at the top.
        cons.fill = GridBagConstraints.BOTH;
        cons.weighty = 1.0;
        JPanel pad = new JPanel();
        gb.setConstraints(pad, cons);
        add(pad);
    }

    /**
     * The editor under the display name of its property.
     */
    public static JComponent createLabel(MetaPropertyEditor mpe)
    {
        return new UilLabelledComponent(mpe.getPropertyDescriptor().getDisplayName(), mpe);
    }

    /**
     * Adds the formatted message of each editor in error.
     */
    public void appendErrors(Collection formattedErrorList)
    {
        // Messages come in descriptor order, after whatever the list already holds.
        MetaPropertyEditor[] errors = ErrorHandler.getEditorsInError(propertyEditors);
        for (int i = 0; i < errors.length; i++)
            formattedErrorList.add(ErrorHandler.formatError(errors[i]));
    }

    public boolean hasErrors()
    {
        return ErrorHandler.getEditorsInError(propertyEditors).length > 0;
    }

    /**
     * Shows the values of the given attributes; a missing attribute shows its default value.
     */
    public void editCache(Attributes attrs) throws NamingException
    {
        // attrs is read through the descriptors given at construction; only the values change, and
        // no editor is rebuilt.
        for (int i = 0; i < descriptors.length; i++)
            propertyEditors[i].setEditValue((attrs != null) ? descriptors[i].getValue(attrs) : null, false);
    }

    public MetaPropertyEditor getPropertyEditor(int index)
    {
        return propertyEditors[index];
    }

    public MetaPropertyEditor[] getPropertyEditors()
    {
        return propertyEditors;
    }

    /**
     * ERROR when an editor is in error, else MODIFIED when one was changed, else UNMODIFIED.
     */
    public int getPropertyEditorState()
    {
        // An editor in ERROR ends the scan at once; otherwise a single MODIFIED editor is enough
        // to report MODIFIED.
        int state = MetaPropertyEditor.UNMODIFIED;
        for (int i = 0; i < propertyEditors.length; i++)
        {
            int s = propertyEditors[i].getEditState();
            if (s == MetaPropertyEditor.ERROR)
                return s;
            if (s == MetaPropertyEditor.MODIFIED)
                state = s;
        }
        return state;
    }

    /**
     * Writes the value of every editor into attrs.
     */
    public void saveAllToCache(Attributes attrs) throws NamingException
    {
        // Unchanged and null values are written too, unlike saveToCache.
        for (int i = 0; i < descriptors.length; i++)
            descriptors[i].setValue(attrs, propertyEditors[i].getEditValue());
    }

    /**
     * Writes the values of the changed editors into attrs.
     */
    public void saveToCache(Attributes attrs) throws NamingException
    {
        // An editor in ERROR is not MODIFIED, so its value is never written here.
        for (int i = 0; i < descriptors.length; i++)
            if (propertyEditors[i].getEditState() == MetaPropertyEditor.MODIFIED)
                descriptors[i].setValue(attrs, propertyEditors[i].getEditValue());
    }

    /**
     * Puts the values of the changed editors into the cached entry.
     */
    public void saveToCache(CacheBinding cache) throws NamingException
    {
        // A fresh set holds only the changed values, so the entry receives just those; with no
        // change it receives an empty set.
        Attributes attrs = new BasicAttributes();
        saveToCache(attrs);
        cache.modifyAttributes(attrs);
    }

    public void setEnabled(boolean enabled)
    {
        // A panel's enabled state does not reach its children, so every editor is set as well.
        super.setEnabled(enabled);
        for (int i = 0; i < propertyEditors.length; i++)
            propertyEditors[i].setEnabled(enabled);
    }
}
