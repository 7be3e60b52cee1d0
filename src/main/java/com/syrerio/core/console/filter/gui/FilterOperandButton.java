/*
 * Offers a button whose popup is a scrollable list of the metadata's filterable properties, sorted
 * by display name. Picking an entry hides the popup and asks the workspace to insert that
 * property's name. The selection is then cleared, so the same property can be picked again. The
 * constructor builds the list and popup first and registers the button with the workspace last,
 * through attachOperandControl.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.common.gui.PopupTriggerButton;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.meta.MetaDisplayableListCellRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilterOperandButton extends PopupTriggerButton
{
    private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Example Systems\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Systems.\n";
    private final static String sClassRevision =
    "$Revision: @(#)63 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterOperandButton.java, mm_mac, tks_1.1.0 00/12/11 13:13:18 $";

    private FilterWorkspace workspace_;
    private JList           propertyList_;
    private IMetaFilterablePropertyDescriptor[] properties_;

    public FilterOperandButton(FilterWorkspace workspace)
    {
        super(FilterNLS.getLabel("PROPERTY_PB"));

        setPopupPlacement(0);
        setPopupAlignment(0);
        setToolTipText(FilterNLS.getLabel("INSERT_PROPERTY_TT"));

        workspace_  = workspace;
        // The list content is fixed here from the metadata at construction, because the JList is
        // built directly from this array.
        properties_ = getFilterableProperties(workspace_.getMetaData());
        propertyList_ = new JList(properties_);
        propertyList_.setCellRenderer(new MetaDisplayableListCellRenderer());
        // A range can be selected, but getSelectedValue returns only the lowest selected index, so
        // one property is inserted per selection event.
        propertyList_.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        propertyList_.addListSelectionListener(new MyListSelectionListener());
        JScrollPane scrollableList = new JScrollPane(propertyList_);

        setPopupComponent(scrollableList);

        // Registration comes after the popup component is set, so the workspace receives a fully
        // built control.
        workspace_.attachOperandControl(this);
    }

/**
 * Return all the filterable properties in the metadata object sorted alphabetically by the
 * property display names.
 */
    private IMetaFilterablePropertyDescriptor[] getFilterableProperties(IMetaPropertySetDescriptor metadata)
    {
        // The TreeMap is keyed by display name, so it orders by String natural order:
        // case-sensitive, with uppercase before lowercase. For example, "Size", "name" and "Age"
        // come out as "Age", "Size", "name". Two filterable properties with the same display name
        // collide, and the later one in the array replaces the earlier. An empty descriptor array
        // yields an empty result.
        IMetaPropertyDescriptor[]     props;
        TreeMap                       sortedList;
        ArrayList                     list;
        int                           idx;
        Iterator                      iterator;

        props      = metadata.getPropertyDescriptors();
        sortedList = new TreeMap();
        list       = new ArrayList();

        for (idx = 0; idx < props.length; idx++)
        {
            // Descriptors that are not filterable are dropped and never appear in the list.
            if (props[idx] instanceof IMetaFilterablePropertyDescriptor)
            {
                sortedList.put(props[idx].getDisplayName(), props[idx]);
            }
        }

        iterator = sortedList.values().iterator();

        while (iterator.hasNext())
        {
            list.add(iterator.next());
        }

        // The typed zero-length array makes toArray return an IMetaFilterablePropertyDescriptor[],
        // so the cast succeeds.
        return (IMetaFilterablePropertyDescriptor[])list.toArray(new IMetaFilterablePropertyDescriptor[0]);
    }

    private void processListSelection()
    {
        IMetaFilterablePropertyDescriptor property;

        property = (IMetaFilterablePropertyDescriptor)propertyList_.getSelectedValue();

        // This null check is required. clearSelection below fires valueChanged again with an empty
        // selection, and getSelectedValue then returns null, which would otherwise throw here.
        if (property != null)
        {
            // The popup is hidden before the insertion, so the list is closed while the workspace
            // updates.
            hidePopup();
            workspace_.insertFilterProperty(property.getName());
            propertyList_.clearSelection();
        }
    }

    private class MyListSelectionListener implements ListSelectionListener
    {
        MyListSelectionListener()
        {
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // Events are skipped while the selection is still adjusting, for example during a
            // mouse drag across items, so that only the final selection inserts a property.
            if (e.getValueIsAdjusting())
            {
                return;
            }

            processListSelection();
        }
    }
}
