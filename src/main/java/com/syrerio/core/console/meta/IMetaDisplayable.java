/*
 * Anything that has a display name and a description. MetaDisplayableListCellRenderer shows the
 * name.
 */
package com.syrerio.core.console.meta;

public abstract interface IMetaDisplayable
{

    public abstract String getDisplayDescription();

    public abstract String getDisplayName();
}
