/*
 * Groups criteria, either single items or nested conditions, under one joining word that defaults
 * to "AND". QueryUtils fills it while converting a QueryExpression, and callers read the criteria
 * back through listCriteria. The "QUERY_CONDITION" type tag is set in the inherited queryType
 * field at construction.
 */
package com.syrerio.dms.api;

import java.util.ArrayList;

public class QueryCondition extends AbstractQuery implements java.io.Serializable {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private String condition = "AND";
    private ArrayList criteriaList = new ArrayList();
    
    private static final long serialVersionUID = 5469194353652361046L;

    public QueryCondition() {
    queryType = "QUERY_CONDITION";
    }

    /**
     * Null criteria are dropped, so entries added this way are never null.
     */
    public void addCriteria(AbstractQuery criteria) {
        if ( criteria != null )
        criteriaList.add(criteria);
    }
    
    public void replaceCriteria(ArrayList criteriaList) {
        if ( criteriaList != null )
        this.criteriaList = criteriaList;
    }

    /**
     * An index at or beyond the current size is silently ignored and does not grow the list.
     */
    public void replaceCriteria(AbstractQuery criteria,int index) {
        
        if ( ( criteriaList != null  ) && ( criteriaList.size() > index ) )
         criteriaList.set(index,criteria);
    }


    public void setCondition(String condition) {
        if ( condition != null )
            this.condition = condition;
    }
    
    public String getCondition() {
        return condition;
    }

    /**
     * Returns the live list, so changes the caller makes alter this condition and the size checks
     * QueryUtils runs on it.
     */
    public ArrayList listCriteria() {
        return criteriaList;
    }

    protected String createQueryCriteria() {
        return null;
    }

}
