/*
 * A filter operator that carries a name in addition to its display text.
 */
package com.syrerio.core.console.meta;

public interface IMetaFilterOperator
    extends IMetaDisplayable
{

    public abstract String getName();
}
