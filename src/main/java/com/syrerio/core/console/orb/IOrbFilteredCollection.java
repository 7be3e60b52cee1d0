/*
 * A named ORB collection that also supplies the holder of its filter objects.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.console.filter.FilterObjectHolder;
import com.syrerio.core.console.hf.IDataProvider;

public interface IOrbFilteredCollection extends IDataProvider, IOrbCollection
{
    public FilterObjectHolder getObjectHolder();
}
