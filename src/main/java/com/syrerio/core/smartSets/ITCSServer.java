package com.syrerio.core.smartSets;

import java.util.Vector;

/**
 * The smart set service ("tcs"). A provider is a described data source: a table of one of the
 * DCM service's data sources, whose columns are the provider's clauses and columns. A smart set is
 * a named query over one provider (its clause vector: name, operator, value, ...) kept at a
 * location; its members are the rows that the query returns. Failures are reported by the
 * results: a negative code, false, or null.
 * <p>
 * Codes: -1 provider not found, -2 query failed, -3 exception, -4 invalid clause, -5 invalid
 * column, -6 base smart set not found, -8 no such smart set, -9 bad push minutes, -11 location
 * not found.
 */
public interface ITCSServer
{
    /** The providers, each as "name: active" or "name: NOT active" (its data source is missing). */
    Vector listProviders();

    /** The clauses and columns of the provider, or null when it is unknown or cannot be described. */
    IProviderMetaData listProviderDetails(String providerName);

    /** The names of the locations. */
    Vector listLocations();

    /**
     * The smart sets (IQueryInfo) of the provider at the location (null: the first location), or
     * at every location when allLocations is true.
     */
    Vector listSmartsets(String providerName, boolean allLocations, String location);

    /** The smart set of the name at the location, or null. */
    IQueryInfo listSmartsetDetails(String smartsetName, String location);

    /**
     * Keeps the smart set of the name at the location: the query of the clause vector over the
     * provider, returning the columns of the column vector; pushMinutes is kept with it.
     * @return 0, or a negative code
     */
    int createSmartset(String smartsetName, String providerName, Vector clauseVector, Vector columnVector,
                       int pushMinutes, String location);

    /**
     * Keeps a smart set whose query is that of the base smart set with the clauses of the clause
     * vector added, returning the base's columns.
     * @return 0, or a negative code
     */
    int createSmartSubSet(String smartsetName, String baseSmartsetName, Vector clauseVector, String location);

    /** Removes the smart set; false when there is none. */
    boolean deleteSmartset(String smartsetName, String location);

    /** The number of members, or a negative code. */
    int countMembers(String smartsetName, String location);

    /**
     * At most count members from the index start, in the order of their key: each member an
     * Object[] of its key and then the values of the smart set's columns (as strings). Each call
     * runs the query, so refresh changes nothing. Null when the smart set is unknown or its query
     * fails.
     */
    Object[] listMembers(String smartsetName, int start, int count, boolean refresh, String location);
}
