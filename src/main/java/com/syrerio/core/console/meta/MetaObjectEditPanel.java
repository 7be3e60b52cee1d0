/*
 * Builds a Swing form for editing one object's properties, with one row per property descriptor.
 * Each row pairs a label with a MetaPropertyEditor seeded from the object's current value. The
 * editors are kept in order so that "EditState" listeners can be attached to or detached from all
 * of them in one call, and setObject reloads every editor from another object. editObject splits a
 * descriptor's properties into pages of seven, builds a panel for each page, adds the pages to a
 * MetaObjectEditor and shows it in a dialog.
 */
package com.syrerio.core.console.meta;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MetaObjectEditPanel extends JPanel
{

    private static final transient String sClassRevision = "$Revision: @(#)12 1.1 mac/src/com/syrerio/core/console/meta/MetaObjectEditPanel.java, mm_mac, tks_1.1.0 00/12/11 13:23:43 $";
    
    private transient Object metaObject;
    private transient IMetaObjectDescriptor descriptor;
    /**
     * Index-aligned with the descriptor array given to the constructor.
     */
    private transient MetaPropertyEditor fields[];
    public static final transient Font SUBTITLE_FONT = new Font("Dialog", 0, 12);
    /**
     * editObject closes a page after every seventh property.
     */
    private static final transient int PROPS_PER_PAGE = 7;

    public MetaObjectEditPanel(Object atom, IMetaObjectDescriptor descriptor)
    {
        this(atom, descriptor, descriptor.getPropertyDescriptors());
    }
    
    /**
     * Each value is fetched from descriptor by the property's name, so every given property must
     * be known to that object descriptor.
     */
    public MetaObjectEditPanel(Object metaObject, IMetaObjectDescriptor descriptor, IMetaPropertyDescriptor metaPropertyDescriptors[])
    {
        this.setLayout(new BorderLayout());
        
        this.metaObject = metaObject;
        this.descriptor = descriptor;
        JPanel fieldPanel = new JPanel();
        // The axis value 1 is BoxLayout.Y_AXIS, so the rows stack vertically.
        fieldPanel.setLayout(new BoxLayout(fieldPanel, 1));
        fields = new MetaPropertyEditor[metaPropertyDescriptors.length];

        for (int i = 0; i < metaPropertyDescriptors.length; i++)
        {
            // The 5-pixel strut goes only between rows, never before the first one.
            if (i > 0)
                fieldPanel.add(Box.createVerticalStrut(5));
            JLabel title = new JLabel(metaPropertyDescriptors[i].getDisplayName());
            // 2 is SwingConstants.LEFT and 0 is CENTER, so the title is left-aligned and
            // vertically centred.
            title.setHorizontalTextPosition(2);
            title.setFont(SUBTITLE_FONT);
            title.setHorizontalAlignment(2);
            title.setVerticalAlignment(0);
            Object objValue = descriptor.getPropertyValue(metaPropertyDescriptors[i].getName(), metaObject);
            MetaPropertyEditor field = new MetaPropertyEditor(metaPropertyDescriptors[i], objValue);
            JPanel panel = new JPanel();
            panel.setLayout(new GridLayout(1, 2));
            panel.add(title);
            panel.add(field);
            // Capping the height at the preferred height keeps BoxLayout from stretching rows, and
            // the width stays unbounded. Leftover space goes to the glue added after the loop.
            panel.setMaximumSize(new Dimension(0x7fffffff, panel.getPreferredSize().height));
            fieldPanel.add(panel);
            fields[i] = field;
        }

        fieldPanel.add(Box.createVerticalGlue());
        this.add(fieldPanel, "Center");
    }

    public void addMetaPropertyEditFieldStateListener(PropertyChangeListener listener)
    {
        for( int i = 0; i < this.fields.length; i++ )
        {
            this.fields[i].addPropertyChangeListener("EditState", listener);
        }
    }

    /**
     * toArray throws ArrayStoreException if the list holds anything that is not an
     * IMetaPropertyDescriptor.
     */
    public static MetaObjectEditPanel create(Object metaObject, IMetaObjectDescriptor descriptor, ArrayList metaPropertyDescriptors)
    {
        IMetaPropertyDescriptor []propDesc;
        propDesc = new IMetaPropertyDescriptor[metaPropertyDescriptors.size()];
        metaPropertyDescriptors.toArray(propDesc);
        return new MetaObjectEditPanel(metaObject, descriptor, propDesc);
    }

    /**
     * Example: 16 properties close page 1 at i = 6 and page 2 at i = 13, and the final two become
     * page 3 after the loop. With zero properties no page is added.
     */
    public static void editObject(Frame owner, boolean modal, Object metaObject, IMetaObjectDescriptor descriptor)
    {
        ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.meta.MetaResources");
        String [] tokens = {descriptor.getName()};
        String msg = MessageFormat.format(bundle.getString("EDITTING"), tokens);
        JDialog dialog = new JDialog(owner, msg);
        
        MetaObjectEditor set = new MetaObjectEditor(bundle.getString("EDIT"));
        
        int page = 0;
        int c = descriptor.getDescriptorCount();
        ArrayList list = new ArrayList();
        for (int i = 0; i < c; i++)
        {
            list.add(descriptor.getDescriptor(i));
            if ((i + 1) % PROPS_PER_PAGE == 0)
            {
                page ++;
                String [] tokens1 = {String.valueOf(page)};
                msg = MessageFormat.format(bundle.getString("PAGE"), tokens1);
                set.addEditPanel(msg, MetaObjectEditPanel.create(metaObject, descriptor, list));
                // create has already copied the list into an array, so a new list just starts the
                // next page.
                list = new ArrayList();
            }
        }
        // Adds the last partial page. It is skipped when the count is an exact multiple of seven,
        // so no empty page is added.
        if (list.size() > 0)
        {
            page ++;
            String [] tokens1 = {String.valueOf(page)};
            msg = MessageFormat.format(bundle.getString("PAGE"), tokens1);
            set.addEditPanel(msg, MetaObjectEditPanel.create(metaObject, descriptor, list));
        }

        dialog.getContentPane().add(set, "Center");
        dialog.pack();
        // Set after pack, so the dialog opens at 500 by 400 whatever its preferred size.
        dialog.setSize(500, 400);
        dialog.setVisible(true);
    }

    public MetaPropertyEditor [] getFields()
    {
        return (this.fields);
    }

    public void removeMetaPropertyEditFieldStateListener(PropertyChangeListener listener)
    {
        for(int i = 0; i < this.fields.length; i++)
        {
            this.fields[i].removePropertyChangeListener("EditState", listener);
        }
    }
    
    /**
     * Values are read through the descriptor given at construction, so the new object is read as
     * that descriptor's type. The registered listeners are unchanged.
     */
    public void setObject(Object metaObject)
    {
        this.metaObject = metaObject;
        for( int i = 0; i < this.fields.length; i++ )
        {
            fields[i].setEditValue(this.descriptor.getPropertyValue(fields[i].getPropertyDescriptor().getName(), metaObject));
        }
    }
}
