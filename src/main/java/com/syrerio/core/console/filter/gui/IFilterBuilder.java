/*
 * Declares a builder that opens a filter edit either empty or on an existing FilterTree, both
 * against a property-set descriptor, and later reports the edit state as an int, an error message
 * and the resulting tree.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

/**
 * Interface used to start it off
 */
public interface IFilterBuilder
{
    static public final int UNMODIFIED = 0;
    static public final int MODIFIED   = 1;
    static public final int ERROR      = 2;
    
    /**
     * Same property name string as FilterWorkspace.EDIT_STATE_NAME.
     */
    public static final String EDIT_STATE_NAME         = "EditState";

    public void createNewFilter(IMetaPropertySetDescriptor metaData);
    public void editFilter(IMetaPropertySetDescriptor metaData, FilterTree filter);
    public String getEditErrorMessage();
    public int getEditState();
    public FilterTree getFilter() throws InvalidFilterSyntaxException;

}
