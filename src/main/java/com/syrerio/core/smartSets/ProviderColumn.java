package com.syrerio.core.smartSets;

import java.io.Serializable;

/**
 * A column of a smart set provider: a value that a query may return, of a value type of
 * ProviderClause.
 */
public class ProviderColumn implements Serializable
{
    /**
     * All fields are final: a column never changes once built.
     */
    private final String name;
    /**
     * One of ProviderClause's value type constants; nothing here checks that.
     */
    private final int columnType;
    private final boolean joinable;
    /**
     * A column that is not searchable cannot be used in a clause vector.
     */
    private final boolean searchable;

    /**
     * @param joinable   the column identifies rows (part of the table's primary key)
     * @param searchable the column is also a clause of the provider
     */
    public ProviderColumn(String name, int columnType, boolean joinable, boolean searchable)
    {
        this.name = name;
        this.columnType = columnType;
        this.joinable = joinable;
        this.searchable = searchable;
    }

    public String getName()
    {
        return name;
    }

    public int getColumnType()
    {
        return columnType;
    }

    public boolean is_joinable()
    {
        return joinable;
    }

    public boolean is_searchable()
    {
        return searchable;
    }
}
