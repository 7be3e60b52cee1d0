/*
 * Holds one comparison in the form QueryUtils produces from a QueryClause. It has an attribute
 * name, an operator and a value that is either a single String or, for comma-separated input, an
 * ArrayList of trimmed strings. It carries the "QUERY_ITEM" type tag only when built with the
 * three-argument constructor.
 */
package com.syrerio.dms.api;

public class QueryItem extends AbstractQuery implements java.io.Serializable {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private String attribute = null;
    private String operator = "=";
    private Object value = null;
    
    private static final long serialVersionUID = 3738561754760992034L;

    /**
     * Leaves queryType at the value inherited from AbstractQuery and the operator at "=";
     * convertQueryClauseToQueryItem builds items with this constructor.
     */
    public QueryItem() {      
    }

    public QueryItem(String attributeName,String operator, Object value) {            
        queryType = "QUERY_ITEM";

         attribute = attributeName;
         this.operator = operator;
         this.value = value;
    }

    

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attributeName) {
        attribute = attributeName;
    }
    
     public String getOperator() {
        return operator;
    }

    /**
     * A null operator is ignored and the current one is kept.
     */
    public void setOperator(String operator) {
         if ( operator != null ) 
             this.operator = operator;
    }
    
     public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
         this.value = value;
    }
    
    protected String createQueryCriteria() {
       return null;
   }
}
