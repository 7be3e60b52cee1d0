package com.syrerio.dms.api;

/**
 * Client-side query: a single clause and/or an expression of clauses, plus the most records to
 * return. QueryUtils converts it into the internal AbstractQuery form.
 */
public class Query implements java.io.Serializable {
    private QueryClause queryClause = null;
    private QueryExpression queryExpression = null;
    private int maxRecords = -1;

    public Query() {
    }

    public Query(QueryClause clause, QueryExpression expression, int maxRecords) {
        this.queryClause = clause;
        this.queryExpression = expression;
        this.maxRecords = maxRecords;
    }

    public QueryClause getQueryClause() {
        return queryClause;
    }

    public void setQueryClause(QueryClause clause) {
        queryClause = clause;
    }

    public QueryExpression getQueryExpression() {
        return queryExpression;
    }

    public void setQueryExpression(QueryExpression expression) {
        queryExpression = expression;
    }

    /**
     * The most records to return; -1 (the default) means all.
     */
    public int getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

   /**
    * Renders the clause and the expression joined by AND, e.g. "A = 1 AND (B = 2)".
    */
   public String toString() {
       StringBuffer stb = new StringBuffer();
       if ( queryClause != null )
           stb.append(queryClause.toString());
       // The expression is wrapped in parentheses so it reads as a single operand of the AND,
       // whatever operators it holds inside.
       if ( queryExpression != null ) {
           if ( queryClause != null )
               stb.append(" AND ");
           stb.append("(").append(queryExpression.toString()).append(")");
       }
       // The limit is always appended, so even a query with neither clause nor expression renders
       // as " maxRecords = -1".
       stb.append(" maxRecords = ").append(maxRecords);
       return stb.toString();
   }
}
