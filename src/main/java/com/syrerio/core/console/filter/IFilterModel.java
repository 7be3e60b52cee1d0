/*
 * Contract for a filter store that finds, saves and removes FilterObjectHolders and reports
 * whether each operation is permitted.
 */
package com.syrerio.core.console.filter;

import com.syrerio.core.console.common.gui.IPSGUI;

import java.io.Serializable;

public interface IFilterModel extends Serializable, IPSGUI {
    public FilterObjectHolder findFilter();
    public boolean hasFindFilterAccess();
    public boolean hasRemoveFilterAccess();
    public boolean hasSaveFilterAccess();
    public void removeFilter(FilterObjectHolder value);
    /**
     * Returns the holder to use afterwards; FilterFUImpl replaces its current holder with it.
     */
    public FilterObjectHolder saveFilter(FilterObjectHolder value);
}
