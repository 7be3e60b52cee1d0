package com.syrerio.core.console.meta;

import com.syrerio.core.console.hf.HFTableModel;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;

/***************************************
 * Table model whose columns are described by a meta object descriptor.<br>
 */

public class MetaTableModel extends HFTableModel
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    private final static String sClassRevision = "$Revision: @(#)13 1.1 mac/src/com/syrerio/core/console/meta/MetaTableModel.java, mm_mac, tks_1.1.0 00/12/11 13:23:55 $";
    /**
     * The descriptor is transient, so a deserialized model has no columns until a descriptor is
     * set again or a meta provider is opened.
     */
    private transient IMetaObjectDescriptor descriptor;

    /*******************************
    * Constructor, without MetaObjectDescriptor<br>
    */
    public MetaTableModel()
    {
        // The default buffer size is 255.
        this(255);
    }


    /*******************************
    * Constructor, without MetaObjectDescriptor<br>
    */
    public MetaTableModel(int bufsiz)
    {
        super(bufsiz);
    }


    /*******************************
    * Method to get the number of columns in this table model<br>
    * @return int column count<br>
    */
    public int getColumnCount()
    {
        // With no descriptor the table has no columns, so the column lookups below are never asked
        // for an index.
        return ((descriptor!=null) ? descriptor.getDescriptorCount() : 0);
    }


    /*******************************
    * Method to get the header for the selected column (0-based)<br>
    * @return String the column header text<br>
    * @param col int index (0-based) of the column to return header of<br>
    */
    public String getColumnName(int col)
    {
        if (descriptor==null) return "";

        /* retrieve the descriptor and ask it for a display name */
        IMetaPropertyDescriptor mdesc = descriptor.getDescriptor(col);
        return mdesc.getDisplayName();
    }


    /*******************************
    * Method to get the object displayed in the selected column at the selected row<br>
    * @param rowObj Object result of IReadEngine.getNextResult() from which to extract data<br>
    * @param col index of column to extract from rowObj<br>
    * @return Object value stored at col index, or null if there is no descriptor<br>
    */
    public Object getColumnObject(Object rowObj, int col)
    {
        /* just return the value from the associated descriptor */
        return (descriptor!=null) ? descriptor.getPropertyValue(col, rowObj) : null;
    }


    /*******************************
    * Get the metaObjectDescriptor<br>
    */
    public IMetaObjectDescriptor getMetaObjectDescriptor()
    {
        return descriptor;
    }

    /*******************************<br>
    * This is what sets our descriptor from the provider<br>
    * @param provider IdataProvider to set this model up with<br>
    * @param engine IReadEngine to read with<br>
    *<br>
    */
    public void handleOpen(IDataProvider provider, IReadEngine engine)
    {
        if (provider instanceof IMetaDataProvider)
        {
            // The descriptor is taken before super.handleOpen, so the column count is already
            // known when the base class starts reading; other providers keep the descriptor as it
            // was.
            descriptor = ((IMetaDataProvider)provider).getDescriptor();
        }
        super.handleOpen(provider, engine);
    }


    /*******************************<br>
    * Set the meta data provider and start reading from it.<br>
    * @param dataProvider IMetaDataProvider to set as the provider of data for this model<br>
    */
    public void setMetaDataProvider(IMetaDataProvider dataProvider)
    {
        super.setDataProvider(dataProvider);
        // Reading begins right away, so the descriptor comes from this provider through
        // handleOpen.
        startReading();
    }


    /*******************************<br>
    * Set the MetaObjectDescriptor.<br>
    * @param descriptor  the MetaObjectDescriptor to set, can be null<br>
    */
    public void setMetaObjectDescriptor(IMetaObjectDescriptor descriptor)
    {
        this.descriptor = descriptor;
        fireTableStructureChanged();
    }

}
