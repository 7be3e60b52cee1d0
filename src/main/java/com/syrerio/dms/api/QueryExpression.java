/*
 * Models a query as a tree: an array of leaf clauses plus an array of nested expressions, all
 * joined by one condition word. QueryUtils walks this tree to build QueryCondition objects and to
 * collect table names, and toString renders it as text with each nested expression in parentheses.
 * The arrays are stored by reference and may be null.
 */
package com.syrerio.dms.api;

public class QueryExpression  implements java.io.Serializable {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private QueryClause [] queryClauses = null;
    private QueryExpression [] queryExpressions = null;
    private String condition = "AND";

    public QueryExpression() {         
    }

    public void setQueryClauses(QueryClause [] clauses) {
        queryClauses = clauses;
    }

    public QueryClause [] getQueryClauses() {
        return queryClauses;
    }
    
     /**
      * The indexed accessors need the array to be set and i inside its bounds; otherwise the usual
      * null or index exception is thrown.
      */
     public QueryClause  getQueryClauses(int i) {
        return queryClauses[i];
    }

    public void setQueryClauses(int i, QueryClause  value) {
        queryClauses [i] = value;
    }

    public void setQueryExpressions(QueryExpression [] clauses) {
        queryExpressions = clauses;
    }

    public QueryExpression [] getQueryExpressions() {
        return queryExpressions;
    }
    
     public QueryExpression  getQueryExpressions(int i) {
        return queryExpressions[i];
    }

    public void setQueryExpressions(int i, QueryExpression  value) {
        queryExpressions [i] = value;
    }
    
    
    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCondition() {
        return condition;
    }

   /**
    * Clauses come first, then nested expressions, joined by the condition, with null or empty
    * treated as AND. For example, OR with clauses A = 1 and B = 2 plus one nested expression C = 3
    * renders as "A = 1 OR B = 2 OR (C = 3)". EXISTS and NOT EXISTS wrap the output in a prefix and
    * " )" and join the parts with AND.
    */
   public String toString() {
       String cond = condition;
       String initial_cond = "";
       StringBuffer stb = new StringBuffer();
       if ( cond == null || cond.length() == 0 )
           cond = "AND";
       // The prefix is written with an underscore, "NOT_EXISTS(", although the condition word has
       // a space.
       if ( cond.equals("NOT EXISTS")) {
    	   stb.append("NOT_EXISTS(");
           cond = "AND";
           initial_cond = "NOT EXISTS";
       } else if ( cond.equals("EXISTS")) {
    	   stb.append("EXISTS(");
           cond = "AND";
           initial_cond = "EXISTS";
       }
       
       if ( queryClauses != null ) {
           for (int j =0; j < queryClauses.length; j++ ) {
               // Each element must be non-null, because it is rendered through toString.
               QueryClause qc = queryClauses[j];
               stb.append(qc.toString());
               if ( j < queryClauses.length - 1 ) 
                   stb.append(" ").append(cond).append(" ");
           }
       }
       
       if ( queryExpressions != null ) {
        // With no clauses, the output starts with a single space before the first parenthesis.
        stb.append(" ");
        if ( queryClauses != null ) 
        stb.append(cond).append(" ");                  
         for ( int j = 0; j < queryExpressions.length ; j++ ) {
              QueryExpression qe = queryExpressions[j];
              stb.append("(").append(qe.toString()).append(")");
              if ( j <  ( queryExpressions.length - 1 ) )
                      stb.append(" ").append(cond).append(" ");        
         }            
       }
       if ( initial_cond.equals("NOT EXISTS") || initial_cond.equals("EXISTS") ) 
    	   stb.append(" )");
       return stb.toString();
   }
}
