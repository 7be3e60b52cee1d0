/*
 * Holds one attribute, operator and value comparison as three strings and renders it as text in
 * the form "attribute operator value", printing "=" when no operator is set. QueryUtils reads
 * these parts to build a QueryItem, and QueryExpression joins several clauses with its condition
 * word.
 */
package com.syrerio.dms.api;

public class QueryClause  implements java.io.Serializable {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private String attribute = null;
    private String operator = null;
    private String value = null;

    

     /**
      * Only this constructor seeds the operator; the three-argument constructor stores whatever it
      * is given, null included.
      */
     public QueryClause() {      
         operator = "=";
    }    

     public QueryClause(String attributeName,String operator, String value) {            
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
     * A null argument is ignored, so the previous operator stays in place, which is "=" after
     * default construction.
     */
    public void setOperator(String operator) {
         if ( operator != null ) 
             this.operator = operator;
    }
    
     public String getValue() {
        return value;
    }

    public void setValue(String value) {
         this.value = value;
    }
    
   /**
    * A null or empty operator prints as "=", and a null attribute or value prints as "null"; the
    * value is not quoted, so ("NAME", "LIKE", "ab%") gives "NAME LIKE ab%".
    */
   public String toString() {
       StringBuffer stb = new StringBuffer();
       stb.append(attribute);
       if ( ( operator != null ) && ( operator.length() != 0) ) 
       stb.append(" ").append(operator).append(" ");
       else
       stb.append(" ").append("=").append(" ");
       stb.append(value);
       return stb.toString();
   }
}
