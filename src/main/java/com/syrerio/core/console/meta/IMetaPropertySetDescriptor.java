/*
 * A named, displayable set of property descriptors, reached by index, by name, as an array, or as
 * a count.
 */
package com.syrerio.core.console.meta;

public interface IMetaPropertySetDescriptor
    extends IMetaDisplayable
{

    public IMetaPropertyDescriptor getDescriptor(int index);

    public IMetaPropertyDescriptor getDescriptor(String name);

    public int getDescriptorCount();

    public String getName();

    public IMetaPropertyDescriptor[] getPropertyDescriptors();
}
