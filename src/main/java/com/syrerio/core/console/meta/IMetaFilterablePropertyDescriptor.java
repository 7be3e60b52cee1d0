/*
 * A property descriptor that offers filter operators as an array, by name, or as a count, plus one
 * default operator.
 */
package com.syrerio.core.console.meta;

public interface IMetaFilterablePropertyDescriptor
    extends IMetaPropertyDescriptor
{

    public abstract IMetaFilterOperator getDefaultFilterOperator();

    public abstract IMetaFilterOperator getFilterOperator(String operatorName);

    public abstract int getFilterOperatorCount();

    public abstract IMetaFilterOperator[] getFilterOperators();
}
