package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SchemaName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.naming.NamingException;
import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The concrete object classes of the directory schema for a combo box, shown by their display
 * names in alphabetical order; the index of an entry gives its schema name back.
 */
public class ObjClassListModel extends AbstractListModel implements ComboBoxModel
{
    /**
     * displayNames and objClassNames are parallel: the same index gives the shown text and its
     * schema name.
     */
    private ArrayList displayNames = new ArrayList();
    private ArrayList objClassNames = new ArrayList();
    private Object selected;

    public ObjClassListModel() throws NamingException
    {
        ObjClass[] objClasses = TmdModel.getTmdModel().getConcreteObjClassList();
        // Sorted by display name; two classes with equal display names keep only the schema name
        // put last.
        TreeMap tm = new TreeMap();
        for (int i = 0; i < objClasses.length; i++)
        {
            SchemaName sn = ((SchemaInstance) objClasses[i]).getSchemaName();
            tm.put(TmdModel.formatMessage(sn.getNameMessage()), sn.getName());
        }
        for (Iterator i = tm.keySet().iterator(); i.hasNext();)
        {
            Object displayName = i.next();
            displayNames.add(displayName);
            objClassNames.add(tm.get(displayName));
        }
    }

    public Object getElementAt(int index)
    {
        return displayNames.get(index);
    }

    public int getSize()
    {
        return displayNames.size();
    }

    public Object getSelectedItem()
    {
        return selected;
    }

    public void setSelectedItem(Object item)
    {
        selected = item;
        // -1, -1 tells a combo box that the selection changed, not the list.
        fireContentsChanged(this, -1, -1);
    }

    public String getObjClassName(int index)
    {
        return (String) objClassNames.get(index);
    }

    /**
     * The index of the object class, its name compared without case; -1 when it is not listed.
     */
    public int getObjClassNameIndex(String objClassName)
    {
        // Linear scan; the first case-insensitive match wins.
        for (int i = 0; i < objClassNames.size(); i++)
            if (TmdModel.cisEquals((String) objClassNames.get(i), objClassName))
                return i;
        return -1;
    }
}
