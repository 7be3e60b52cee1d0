package com.syrerio.core.smartSets;

import java.io.Serializable;
import java.util.Vector;

/**
 * The definition of a smart set as the smart set service hands it out.
 */
public class QueryInfo implements IQueryInfo, Serializable
{
    private final String smartsetName;
    private final String providerName;
    private final String location;
    private final int pushMinutes;
    /**
     * The columns as the service hands them out: the smart set's key column first, then the chosen
     * columns.
     */
    private final Vector columns;
    /**
     * Clauses come in threes: column name, operator, value text.
     */
    private final Vector clauseVector;
    /**
     * Null for a subset; for a smart set without clauses it is the empty string.
     */
    private final String clause;
    private final String queryString;

    public QueryInfo(String smartsetName, String providerName, String location, int pushMinutes, Vector columns,
                     Vector clauseVector, String clause, String queryString)
    {
        this.smartsetName = smartsetName;
        this.providerName = providerName;
        this.location = location;
        this.pushMinutes = pushMinutes;
        // The vectors are kept as passed, so later changes to them by the caller show through the
        // getters.
        this.columns = columns;
        this.clauseVector = clauseVector;
        this.clause = clause;
        this.queryString = queryString;
    }

    public String getSmartsetName()
    {
        return smartsetName;
    }

    public String getProviderName()
    {
        return providerName;
    }

    public String getLocation()
    {
        return location;
    }

    public int getPushMinutes()
    {
        return pushMinutes;
    }

    public Vector getColumns()
    {
        return columns;
    }

    public Vector getClauseVector()
    {
        return clauseVector;
    }

    public String getClause()
    {
        return clause;
    }

    public String getQueryString()
    {
        return queryString;
    }

    public String toString()
    {
        return smartsetName;
    }
}
