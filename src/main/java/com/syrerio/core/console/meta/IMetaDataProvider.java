/*
 * A data provider that also exposes an object descriptor.
 */
package com.syrerio.core.console.meta;

import com.syrerio.core.console.hf.IDataProvider;

public abstract interface IMetaDataProvider
    extends IDataProvider
{

    public IMetaObjectDescriptor getDescriptor();
}
