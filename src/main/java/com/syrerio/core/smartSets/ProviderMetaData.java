package com.syrerio.core.smartSets;

import java.io.Serializable;
import java.util.Vector;

/**
 * The description of a provider as the smart set service hands it out.
 */
public class ProviderMetaData implements IProviderMetaData, Serializable
{
    private final String name;
    private final Vector clauses;
    private final Vector columns;

    /**
     * @param clauses the ProviderClauses
     * @param columns the ProviderColumns, the key first
     */
    public ProviderMetaData(String name, Vector clauses, Vector columns)
    {
        this.name = name;
        // Keeps the given vectors, not copies, so later changes by the caller show through here.
        this.clauses = clauses;
        this.columns = columns;
    }

    public String getName()
    {
        return name;
    }

    public int numClauses()
    {
        // A null vector makes this throw NullPointerException.
        return clauses.size();
    }

    public ProviderClause getClause(int index)
    {
        // Outside 0 to size() - 1 this throws ArrayIndexOutOfBoundsException; an element that is
        // not a ProviderClause throws ClassCastException.
        return (ProviderClause) clauses.elementAt(index);
    }

    public int numColumns()
    {
        return columns.size();
    }

    public ProviderColumn getColumn(int index)
    {
        return (ProviderColumn) columns.elementAt(index);
    }
}
