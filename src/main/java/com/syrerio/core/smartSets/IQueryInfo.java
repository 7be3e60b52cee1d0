package com.syrerio.core.smartSets;

import java.util.Vector;

/**
 * The definition of a smart set, as the smart set service returns it.
 */
public interface IQueryInfo
{
    String getSmartsetName();

    String getProviderName();

    /**
     * The same location string that ITCSServer takes to find the smart set.
     */
    String getLocation();

    /**
     * Kept with the smart set as given to createSmartset.
     */
    int getPushMinutes();

    /** The provider's key column, then the columns the smart set returns. */
    Vector getColumns();

    /** The clauses: name, operator, value, name, operator, value, ... */
    Vector getClauseVector();

    /** The condition of a smart set made over a provider (SQL, "" for none); null for a subset. */
    String getClause();

    /** The SQL query that gives the members. */
    String getQueryString();
}
