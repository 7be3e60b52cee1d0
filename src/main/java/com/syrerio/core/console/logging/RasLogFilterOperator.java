package com.syrerio.core.console.logging;

import com.syrerio.core.console.meta.DefaultMetaFilterOperator;

/**
 *
 * The RasLogFilterOperator class provides a type safe enumeration of filter operators
 * to be used for filtering RAS log entries.
 *
 * <p>Filter operators fall into four basic categories:
 * <ul>1. numeric (INT_PREFIX)
 * <ul>2. alphanumeric (STR_PREFIX)
 * <ul>3. date (DATE_PREFIX)
 * <ul>4. timestamp (TIMESTAMP_PREFIX)
 *
 * <p>Filter operators are limited to the basic set:
 *
 * <ul><li>= (equals)
 * <ul><li>!= (not equals)
 * <ul><li>< (less than)
 * <ul><li><= (less than or equals)
 * <ul><li>> (greater than)
 * <ul><li>>= (greater than or equals)
 *
 */
public class RasLogFilterOperator extends DefaultMetaFilterOperator {
    
    /**
        COPYRIGHT holds the copyright text of this source file.
        sClassRevision is defined in a special format interpretable by the library
        system.
    */
    private static final String
        COPYRIGHT = "\nLicensed Materials - Property of Acme Software\n\n" +
                    "5698-TKS\n\n" +
                    "Copyright Acme Software 1999, 2001 All Rights Reserved\n\n" +
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                    "restricted by GSA ADP Schedule Contract with Acme Software.\n";

    /**
     * The revision string is never read within this class.
     */
    private static final String
        sClassRevision =
            "$Revision: @(#)21 1.1 mac/src/com/syrerio/core/console/logging/RasLogFilterOperator.java, mm_mac, tks_1.1.0 00/12/11 16:14:48 $";
    
    /**
        CLASS_NAME is to be used in display/trace messages to identify the name of
        this class.
    */
    private static final String CLASS_NAME = ( RasLogFilterOperator.ownClass != null ?
                                               RasLogFilterOperator.ownClass : (RasLogFilterOperator.ownClass = classForName("com.syrerio.core.console.logging.RasLogFilterOperator")) ).getName();
    
    /**
        RESOURCE_BUNDLE_NAME refers to the RasPfResources bundle of internationalized
        messages.
    */
    private static final String RESOURCE_BUNDLE_NAME =
                                        ( RasLogFilterOperator.resourcesClass != null ?
                                                  RasLogFilterOperator.resourcesClass : (RasLogFilterOperator.resourcesClass = classForName("com.syrerio.core.console.logging.RasPfResources")) ).getName();

    
    public static final String INT_PREFIX  = "INT";
    public static final String INT_EQ_ID   = "INT_EQ";
    public static final String INT_NE_ID   = "INT_NE";
    public static final String INT_LT_ID   = "INT_LT";
    public static final String INT_LE_ID   = "INT_LE";
    public static final String INT_GT_ID   = "INT_GT";
    public static final String INT_GE_ID   = "INT_GE";
    
    /**
     * Static fields are initialized in textual order, so every operator must be declared above the
     * arrays that list it. Otherwise those array slots would hold null.
     */
    public static final RasLogFilterOperator INT_EQ = new RasLogFilterOperator(INT_EQ_ID, "=");
    public static final RasLogFilterOperator INT_NE = new RasLogFilterOperator(INT_NE_ID, "!=");
    public static final RasLogFilterOperator INT_LT = new RasLogFilterOperator(INT_LT_ID, "<");
    public static final RasLogFilterOperator INT_LE = new RasLogFilterOperator(INT_LE_ID, "<=");
    public static final RasLogFilterOperator INT_GT = new RasLogFilterOperator(INT_GT_ID, ">");
    public static final RasLogFilterOperator INT_GE = new RasLogFilterOperator(INT_GE_ID, ">=");
    /**
     * The order here is the order callers see when listing numeric operators. The entries are
     * shared instances, so changing the array changes what callers get.
     */
    public static final RasLogFilterOperator[] INT_OPERATORS = new RasLogFilterOperator[]
                                                    { INT_EQ, INT_NE, INT_LT, INT_LE, INT_GT, INT_GE };
    
    public static final String STR_PREFIX  = "STR";
    public static final String STR_EQ_ID   = "STR_EQ";
    public static final String STR_NE_ID   = "STR_NE";

    public static final RasLogFilterOperator STR_EQ = new RasLogFilterOperator(STR_EQ_ID, "=");
    public static final RasLogFilterOperator STR_NE = new RasLogFilterOperator(STR_NE_ID, "!=");
    public static final RasLogFilterOperator[] STR_OPERATORS = new RasLogFilterOperator[]
                                                    { STR_EQ, STR_NE };

    public static final String DATE_PREFIX = "DATE";
    public static final String DATE_EQ_ID  = "DATE_EQ";
    public static final String DATE_LT_ID  = "DATE_LT";
    public static final String DATE_GT_ID  = "DATE_GT";

    public static final RasLogFilterOperator DATE_EQ = new RasLogFilterOperator(DATE_EQ_ID, "=");
    public static final RasLogFilterOperator DATE_LT = new RasLogFilterOperator(DATE_LT_ID, "<");
    public static final RasLogFilterOperator DATE_GT = new RasLogFilterOperator(DATE_GT_ID, ">");
    public static final RasLogFilterOperator[] DATE_OPERATORS = new RasLogFilterOperator[]
                                                    { DATE_EQ, DATE_LT, DATE_GT };

    public static final String TIMESTAMP_PREFIX = "TIMESTAMP";
    public static final String TIMESTAMP_EQ_ID  = "TIMESTAMP_EQ";
    public static final String TIMESTAMP_LT_ID  = "TIMESTAMP_LT";
    public static final String TIMESTAMP_GT_ID  = "TIMESTAMP_GT";

    public static final RasLogFilterOperator TIMESTAMP_EQ = new RasLogFilterOperator(TIMESTAMP_EQ_ID, "=");
    public static final RasLogFilterOperator TIMESTAMP_LT = new RasLogFilterOperator(TIMESTAMP_LT_ID, "<");
    public static final RasLogFilterOperator TIMESTAMP_GT = new RasLogFilterOperator(TIMESTAMP_GT_ID, ">");
    public static final RasLogFilterOperator[] TIMESTAMP_OPERATORS = new RasLogFilterOperator[]
                                                { TIMESTAMP_EQ, TIMESTAMP_LT, TIMESTAMP_GT };

    /**
     * get() searches only this array. A new operator must be added here as well as to its category
     * array, or get() will not find it. Ids are unique, so the order only changes how long the
     * scan takes.
     */
    private static final RasLogFilterOperator[] ALL_OPERATORS = new RasLogFilterOperator[]
                                                    { INT_EQ, INT_NE, INT_LT, INT_LE, INT_GT, INT_GE,
                                                      STR_EQ, STR_NE,
                                                      DATE_EQ, DATE_LT, DATE_GT,
                                                      TIMESTAMP_EQ, TIMESTAMP_LT, TIMESTAMP_GT };
    
    /* Static Attributes */
    
    static Class ownClass;
    /**
     * ownClass and resourcesClass have no initializer on purpose. The CLASS_NAME and
     * RESOURCE_BUNDLE_NAME initializers above assign them first. An "= null" here would run
     * afterwards and clear the cached classes.
     */
    static Class resourcesClass;
    
    /*          */
    /* Methods: */
    /*          */
    
    
    /**
    Requires: Id and display name are not null
    Modifies: This field filter operator
    Effects:  Constructs a new log field filter operator object
    @param id The id of the filter operator
    @param dispName The UI display name
    */
    private RasLogFilterOperator(String id, String dispName) {
        // The id goes to the superclass, and get() compares names through getName(). Ids must stay
        // unique across all four categories, e.g. "INT_EQ" and "STR_EQ" both display "=" but are
        // told apart only by id.
        super(id);
        setDisplayName(dispName);
    }
    
    /*
        classForName delegates to the Class.forName method to retrieve a class.
        This method is required to allow static variables of enumerated classes to
        be initialized using this class name.
    */
    static Class classForName(String className) {
        Class returnCl = null;
        
        try {
            // Class.forName loads and initializes the named class.
            returnCl = Class.forName(className);
        } catch (ClassNotFoundException x) {
            // The checked exception becomes an Error so this method can be called from static
            // field initializers, which cannot throw checked exceptions.
            throw new NoClassDefFoundError(x.getMessage());
        } //catch (ClassNotFoundException x)
        return returnCl;
    }

    
    /**
    Requires: opName is valid
    Modifies: 
    Effects:  Returns a filter operator object by name
        @param opName the operator name
        @return the filter operator object, or null if no operator has that name
    */
    public static RasLogFilterOperator get(String opName) {
        RasLogFilterOperator op;
        RasLogFilterOperator theOp = null;
        
        // The loop stops at the first match.
        for (int i = 0, n = ALL_OPERATORS.length; i < n && theOp == null; i++) {
            op = ALL_OPERATORS[i];
            // The match is exact and case-sensitive, e.g. "int_eq" returns null. A null opName
            // matches nothing, so the result is null rather than an exception.
            if (op.getName().equals(opName)) {
                theOp = op;
            }
        }
        
        return theOp;
    }
        
}
