/*
 * An object descriptor that also exposes an IFilterWritable.
 */
package com.syrerio.core.console.meta;

import com.syrerio.core.console.filter.model.IFilterWritable;

public interface IFilterableMetaObjectDescriptor
    extends IMetaObjectDescriptor
{
    public abstract IFilterWritable getFilterWritable();
}
