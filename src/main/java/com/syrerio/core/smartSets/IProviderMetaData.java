package com.syrerio.core.smartSets;

/**
 * The description of a smart set provider: the clauses a query may use and the columns it may
 * return. Column 0 is the key that identifies a member.
 */
public interface IProviderMetaData
{
    String getName();

    int numClauses();

    /**
     * Index runs from 0 to numClauses() - 1.
     */
    ProviderClause getClause(int index);

    int numColumns();

    /**
     * Index runs from 0 to numColumns() - 1; index 0 is always the key.
     */
    ProviderColumn getColumn(int index);
}
