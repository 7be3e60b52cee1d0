package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.sec.model.TmdMultivaluedPropertyDescriptor;

import javax.naming.NamingException;

/**
 * Editor of a multivalued attribute whose values are sets of attributes (complex syntax): one
 * column a sub-attribute, and the attributes editor of one value above the table.
 */
public class MultivaluedComplexAttributeEditorPanel extends MultivaluedAttributeEditorPanel
{
    public MultivaluedComplexAttributeEditorPanel(TmdMultivaluedPropertyDescriptor descriptor) throws NamingException
    {
        // getTable() and getModel() are read only once super(descriptor) has returned; the model's
        // name for column 0 then replaces its header.
        super(descriptor);
        // Every column names its sub-attribute, the first one too.
        getTable().getColumnModel().getColumn(0).setHeaderValue(getModel().getColumnName(0));
    }
}
