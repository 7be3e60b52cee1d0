/*
 * Turns one column, its value or values, and an operator into a SQL-style condition. A single
 * value yields key, value and operator. Two or more values instead fill the parallel orVector and
 * orOperator lists and set the qualifier to OR, leaving value and operator null. Values containing
 * '*' become LIKE or NOT LIKE patterns with % and _ escaped, and null or empty values with = or !=
 * become IS NULL or IS NOT NULL; the unaltered fields keep the caller's input.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.ras.DMRASConstants;

import java.util.ArrayList;
import java.util.Vector;

public class WhereList implements DMAPIConstants, DMRASConstants {
    public final static String copyright = 
"\n\n" +
"(C) Copyright Example Corp 2000, 2002\n\n";
    private final static String s = copyright;

    private String key = null;
    private Object      value = null;
    /**
     * unalteredValue and unalteredOperator keep the input before translation, while value and
     * operator hold the translated form.
     */
    private Object            unalteredValue = null;
    private String operator = null;
    private String      unalteredOperator = null;
    /**
     * Stays AND for a single condition; doOrWork switches it to OR.
     */
    private String qualifier = "AND"; // default

    /**
     * Parallel lists: element i of orOperator applies to element i of orVector, and both stay
     * empty unless two or more values were given.
     */
    private Vector orVector = new Vector();
    private Vector orOperator = new Vector();

    private static final String CLASS_NAME = "com.syrerio.dms.dmapi.WhereList";

    // This is the copy ctor.
    private WhereList( String sKey, Object oValue, String sOperator, String sQualifier, Vector vOrVector, Vector vOrOperator ) {
        // Copies the translated value and operator into the unaltered fields too, and keeps the
        // given vectors as they are.
        key              = sKey;
        value            = oValue;
        unalteredValue   = oValue;
        operator         = sOperator;
        unalteredOperator= sOperator;
        qualifier        = sQualifier;
        orVector         = vOrVector;
        orOperator       = vOrOperator;
    } 

    public WhereList( String Key, Object Value ) {
        // A list of two or more values becomes an OR of equality tests. A one-element list is
        // treated as a single value, and an empty list throws IndexOutOfBoundsException at get(0).
        if ( Value instanceof ArrayList ) {
            ArrayList v = ( ArrayList )Value;
            if ( v.size() > 1 ) {
                Vector newValue = new Vector();
                Vector opVec = new Vector();
                unalteredOperator = "=";
                unalteredValue = ( ArrayList )v.clone();
                for( int k = 0; k < v.size(); k++ ) {
                    newValue.add( v.get( k ) );
                    opVec.add( "=" );
                }
                doOrWork( Key, newValue, opVec );
            } else { // size == 1
                doWork( Key, v.get( 0 ), ( String )null );
            }
        } else {
            doWork( Key, Value, ( String )null );
        }
    }

    public WhereList( String Key, Object Value, String Operator ) {
        // Same splitting as the two-argument form, but every value in the OR list gets the given
        // operator; a null operator is treated as = for each value.
        if ( Value instanceof ArrayList ) {
            ArrayList v = ( ArrayList )Value;
            if ( v.size() > 1 ) {
                Vector newValue = new Vector();
                Vector opVec = new Vector();
                for( int k = 0; k < v.size(); k++ ) {
                    newValue.add( v.get( k ) );
                    opVec.add( Operator );
                }
                doOrWork(Key, newValue, opVec);
            } else { // size == 1
                doWork(Key, v.get( 0 ), Operator);
            }
        } else {
            doWork( Key, Value, Operator );
        }
    }

    public WhereList( String Key, Vector ValueVector ) {
        this( Key, ValueVector, "=" );
    }

    public WhereList( String Key, Vector ValueVector, String Operator ) {
        // Fewer than two values means a single condition on the first one, so an empty Vector
        // throws ArrayIndexOutOfBoundsException.
        if ( ValueVector.size() < 2 ) {
            doWork( Key, ValueVector.elementAt( 0 ), Operator );
            return;
        }

        if ( Operator == null ) Operator = "=";

        Vector v = new Vector();
        for ( int x = 0; x < ValueVector.size(); x++ ) {
            v.addElement( Operator );
        }

        doOrWork( Key, ValueVector, v );
    }

    public WhereList( String Key, ArrayList ValueList, ArrayList OperatorList ) {
        // Values and operators pair by index, so OperatorList needs at least as many entries as
        // ValueList.
        if ( ValueList.size() > 1 ) {
            Vector ValueVector = new Vector();
            Vector OperatorVector = new Vector();
            for ( int k = 0; k < ValueList.size(); k++ ) {
                ValueVector.add( ValueList.get( k ) );
                OperatorVector.add( OperatorList.get( k ) );
            }
            doOrWork(Key, ValueVector, OperatorVector);
        } else {
            doWork( Key, ValueList.get( 0 ), ( String )OperatorList.get( 0 ) );
        }
    }

    public WhereList( String Key, Vector ValueVector, Vector OperatorVector ) {
        if ( ValueVector.size() < 2 ) {
            doWork( Key, ValueVector.elementAt( 0 ), ( String )OperatorVector.elementAt( 0 ) );
            return;
        }
        doOrWork( Key, ValueVector, OperatorVector );
    }

    /**
     * Builds the single-value form; a null or empty operator counts as = for both the unaltered
     * and the translated operator.
     */
    private void doWork( String Key, Object Value, String Operator ) {
        unalteredValue = Value;
        // set unalteredOperator
        if ( ( Operator == null ) || ( Operator.length() == 0 ) ) unalteredOperator = "=";
        else unalteredOperator = Operator;

        // A '*' in the value forces LIKE, or NOT LIKE for !=, replacing any other operator: a
        // value a* with > becomes LIKE a%.
        if ( ( Value instanceof String ) && ( Value != null ) && ( Value != "" ) ) {
            value = wildCardCheck( ( String )Value );
            if ( value != null ) {
                if ( ( Operator != null ) && ( Operator.equalsIgnoreCase( "!=" ) ) ) {
                    Operator = "NOT LIKE";
                } else {
                    Operator = "LIKE";
                }
            }
        }

        if ( value == null ) value = Value;
        // Operators other than = and != pass through unchanged even for a null value, so < with
        // null stays <. By contrast, = with null or an empty string becomes IS NULL, and != with
        // either becomes IS NOT NULL.
        if ( ( Operator != null ) && ( ! Operator.equalsIgnoreCase( "=" ) ) ) {
            if ( Operator.equalsIgnoreCase( "!=" ) ) {
                if ( value == null ) {
                    operator = "IS NOT NULL";
                } else if ( ( value instanceof String ) && ( ( ( String )value ).length() == 0 ) ) {  
                    operator = "IS NOT NULL";
                } else {
                    operator = Operator;
                }
            } else {
                operator = Operator;
            }
        } else {
            if ( value == null ) { 
                operator = "IS NULL";
            } else if ( ( value instanceof String ) && ( ( ( String )value ).length() == 0 ) ) {
                operator = "IS NULL";
            } else {
                operator = "=";
            }
        }
        key = Key;
    }

    /**
     * Applies the same translation as doWork to each value and appends the results to orVector and
     * orOperator. The unaltered value is a new list of the raw values, and the unaltered operator
     * is only the first operator.
     */
    private void doOrWork( String Key, Vector ValueVector, Vector OperatorVector ) {
        ArrayList tempValue = new ArrayList();
        for ( int x = 0; x < ValueVector.size(); x++ ) {
            tempValue.add(ValueVector.elementAt( x ) );
        }
        unalteredValue = tempValue;
        unalteredOperator = ( String )OperatorVector.elementAt( 0 );

        for ( int x = 0; x < ValueVector.size(); x++ ) {
            Object val   = ValueVector.elementAt( x );
            String oper  = ( String )OperatorVector.elementAt( x );

            if ( ( val instanceof String ) && ( val != null ) && ( ( String )val != "" ) ) {
                String val2 = wildCardCheck( ( String )val );

                if ( val2 != null ) {
                    if ( ( oper != null ) && oper.equalsIgnoreCase( "!=" ) ) {
                        oper = "NOT LIKE";
                    } else {
                        oper = "LIKE";
                    }

                    val = val2;
                }
            }

            orVector.addElement( val );

            // A null or = operator becomes = or IS NULL depending on the value, and != on a null
            // or empty value becomes IS NOT NULL; every other operator is kept.
            if ( ( oper != null ) && ( ! oper.equalsIgnoreCase( "=" ) ) ) {
                if ( oper.equalsIgnoreCase( "!=" ) ) {
                    if ( val == null ) {
                        oper = "IS NOT NULL";
                    } else if ( ( val instanceof String ) && ( ( ( String )val ).length() == 0 ) ) {
                        oper = "IS NOT NULL";
                    }
                }
            } else {
                if ( val == null ) {
                    oper = "IS NULL";
                } else if ( ( val instanceof String ) && ( ( ( String )val ).length() == 0 ) ) {
                    oper = "IS NULL";
                } else {
                    oper = "=";
                }
            }

            orOperator.addElement( oper );
        }

        key = Key;
        qualifier = "OR";
    }

    /**
     * Returns null when the value has no '*'. Otherwise every % is escaped to \%, then every _ to
     * \_, and finally each * becomes %, so 50%_a* becomes 50\%\_a%.
     */
    private String wildCardCheck( String Value ) {
        String val = "";
        if ( Value.indexOf( "*" ) >= 0 ) {
            // first escape percent signs in Value.
            int z = 0;
            int x=Value.indexOf( "%" );
            while ( x >= 0 ) {
                String prefix = Value.substring( z, x );
                val = val + prefix + "\\%";
                z = x + 1;
                if ( z > Value.length() ) {
                    break;
                } else {
                    x = Value.indexOf( "%", z );
                }
            }

            if ( z < Value.length() ) {                          
                val = val + Value.substring( z ) ;
            }                                                                                                         

            // Now fix underscore in val.
            String val2 = "";
            int w = 0;
            int y = val.indexOf( "_" );

            while ( y >= 0 ) {
                String prefix = val.substring( w, y );
                val2 = val2 + prefix + "\\_";
                w = y + 1;

                if ( w > val.length() ) {
                    break;
                } else {
                    y = val.indexOf( "_", w );
                }
            }

            if ( w < val.length() ) {           
                val2 = val2 + val.substring( w );
            }

            // The escaping runs before this replace, so only the % signs coming from * stay
            // unescaped.
            val2 = val2.replace( '*', '%' );

            return ( val2);
        }
        return null;
    }

    public String getKey() { 
        return key; 
    }

    public void setKey( String k ) { 
        key = k; 
    }

    public Object getValue() { 
        return value; 
    }

    public Object getUnalteredValue() { 
        return unalteredValue;
    }

    public String getOperator() { 
        return operator; 
    }

    public String getUnalteredOperator() { 
        return unalteredOperator;
    }

    /**
     * Returns the live vector, so changes by the caller alter this condition.
     */
    public Vector getOrVector() { 
        return orVector; 
    }

    public Vector getOrOperator() { 
        return orOperator; 
    }

    public String getQualifier() {
        return qualifier;
    }

    public String toString() {
        return ( "key=" + key + " value=" + value + " operator=" + operator + " qualifier=" + qualifier + " orVector=" + orVector + " orOperator=" + orOperator );
    }

    /**
     * The clone gets copies of both vectors, whose elements are shared, and it is given the
     * translated value and operator. Its unaltered fields therefore hold the translated form
     * rather than the original input.
     */
    public Object clone() {
        return ( new WhereList( key, value, operator, qualifier, ( Vector )orVector.clone(), ( Vector )orOperator.clone() ) );
    }
}
