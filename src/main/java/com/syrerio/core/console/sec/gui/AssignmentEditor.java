package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.RelationshipHandle;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

/**
 * Table of the entries that one relationship attribute of a cached entry refers to (seeAlso,
 * staticRole, signOnTarget, members...). The rows are read from the attribute's values; saving
 * writes the paths of the rows back as the attribute's new values.
 */
public class AssignmentEditor extends BaseAssignmentEditor
{
    private RelationshipHandle relationship;

    protected AssignmentEditor()
    {
        super();
    }

    public AssignmentEditor(CacheBinding cache, RelationshipHandle relationship,
                            TmdPropertyDescriptor[] descriptors, int supportedButtons)
        throws NamingException
    {
        this();
        initEditor(cache, relationship, descriptors, supportedButtons);
    }

    protected void initEditor(CacheBinding cache, RelationshipHandle relationship,
                              TmdPropertyDescriptor[] descriptors, int supportedButtons)
        throws NamingException
    {
        // This is set before the base initEditor, which may ask for the data provider. With
        // relationship still null, handleCreateDataProvider would return null.
        this.relationship = relationship;
        initEditor(cache, descriptors, supportedButtons);
    }

    public RelationshipHandle getRelationship()
    {
        return relationship;
    }

    protected IDataProvider handleCreateDataProvider(CacheBinding cache, TmdPropertyDescriptor[] descriptors)
        throws NamingException
    {
        // With no cache or no relationship there is no provider, and the table stays empty.
        if (cache == null || relationship == null)
            return null;
        return relationship.createToInstanceProvider(cache.getAttribute(relationship.getAttrName()), descriptors);
    }

    /**
     * The attribute gets the full path of every row, in the table's order.
     */
    protected void handleSaveToCache(CacheBinding cache, InstanceTableModel model)
        throws NamingException
    {
        DirContext root = TmdModel.getTmdModel().getRootDir();
        // Starting from an empty attribute drops the entries whose rows were removed.
        Attribute attr = relationship.createAttribute();
        for (int i = 0; i < model.getRowCount(); i++)
            RelationshipHandle.referenceObject(root, attr, model.getRowObject(i));
        cache.put(attr);
        // The editor is marked clean only after put succeeded; if put throws, it stays dirty.
        setDirty(false);
    }
}
