/*
 * Holds a distinguished name as eleven slots of string values, each slot a list kept in the order
 * its values were added. Two static tables map print order to slot number and to an attribute key.
 * The string constructor uses them to file values, toString uses them to print in a fixed order,
 * and keyAsString reverses the mapping. equals and hashCode walk the slots directly by number
 * through getComponent, whose null past the end of a slot ends each walk.
 */
package com.ibm.distman.voyagerx.security.ssl;

import java.io.Serializable;
import java.util.StringTokenizer;

public class 
X500Name
implements IX500Name, Serializable
{
    private static final String COPYRIGHT = 
          "\n"
        + "Licensed Materials - Property of Acme\n"
        + "\n"
        + "5698-TKS\n"
        + "\n"
        + "Copyright Acme Corp. 1999, 2001" 
        + " All Rights Reserved\n"
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Acme Corp.\n";

    private static final String sClassRevision =
          "$Revision: @(#)09 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/X500Name.java, mm_orb, tks_1.1.0 00/12/11 20:51:43 $";

    /**
     * Indexed by slot number, not by print position; a null slot means the name has no value for
     * that key.
     */
    String [][] nameComponent = new String[11][];

    // component index for each entry of printSequenceStr
    private static int[] printSequence = {
         1
    ,    9
    ,    5
    ,    4
    ,    8
    ,    3
    ,    7
    ,    10
    ,    0
    ,    2
    ,    6
    };
    /**
     * Entry i is the key for slot printSequence[i]; for example, "ou" sits at position 2 and so is
     * stored in slot 5. Keys are matched without regard to letter case.
     */
    private static String[] printSequenceStr = {
        "cn"
    ,   "title"
    ,   "ou"
    ,   "o"
    ,   "street"
    ,   "l"
    ,   "st"
    ,   "zip"
    ,   "c"
    ,   "email"
    ,   "serial"
    };


    public
    X500Name(String x500Name)
    {
        super();
        if( x500Name == null ) {
            throw new IllegalArgumentException("x500Name == null");
        }
        // Splits on commas, except a comma escaped by a backslash, which stays in its value with its
        // backslash, as toString prints it. Keys that are not recognised are silently ignored.
        StringTokenizer st = new StringTokenizer(x500Name,",");
        while( st.hasMoreTokens() ) {            
            String s = st.nextToken();
            // an odd run of backslashes at the end escapes the comma that followed
            while( s.matches(".*(?<!\\\\)(\\\\\\\\)*\\\\") && st.hasMoreTokens() ) {
                s += "," + st.nextToken();
            }
            // Only the whole token is trimmed, so "cn =Bob" gives the key "cn ", which matches no
            // entry and is dropped, and "cn= Bob" keeps the value " Bob".
            s = s.trim();
            // The split is at the first '=', so the value may itself contain '='. A blank token
            // between two commas trims to "" and fails here, while StringTokenizer skips truly
            // empty tokens such as ",,".
            int pos = s.indexOf('=');
            if( pos < 0 ) {
                throw new IllegalArgumentException(
                    "X500 name '"+x500Name+"' contains illegal token '"+s+"'");
            }
            String key = s.substring(0,pos);
            pos++;
            if( pos >= s.length() ) {
                throw new IllegalArgumentException(
                    "Missing value for '"+key+"' in X500 name '"+x500Name+"'");
            }
            String value = s.substring(pos);
                 
            for( int i = 0; i < printSequence.length; i++ ) {
                if( printSequenceStr[i].equalsIgnoreCase(key) ) {
                    int idx = printSequence[i];
                    String[] array = nameComponent[idx];
                    String[] newArray;
                    // Each repeat of a key grows the slot by one element, so "ou=a, ou=b" stores
                    // {"a", "b"} in that order.
                    if(array == null) {
                        newArray = new String[1];
                    }
                    else {
                        newArray = new String[array.length+1];
                        System.arraycopy(array,0,newArray,0,array.length);
                    }
                    newArray[newArray.length-1] = value;
                    nameComponent[idx] = newArray;
                }
            }
        }
    }

    public
    X500Name(String[][] x500Name)
    {
        if( x500Name == null) {
            throw new IllegalArgumentException("x500Name == null");
        }
    
        // Takes at most eleven rows; extra rows are ignored and missing ones stay null. Row arrays
        // are copied by reference, so later changes to the caller's rows show through.
        int len = x500Name.length < nameComponent.length? x500Name.length : nameComponent.length;
        System.arraycopy(x500Name,0,nameComponent,0,len);
    }

    public boolean
    equals(Object o)
    {
        if( !(o instanceof IX500Name) ) {
            return false;
        }
        IX500Name name = (IX500Name)o;

        // Values are compared in order within each slot and with letter case, so "cn=a, cn=b" is
        // not equal to "cn=b, cn=a". The other name's getComponent must use the same slot
        // numbering.
        for( int i = 0; i < printSequence.length; i++ ) {
            for( int j = 0;;j++ ) {
                String s1 = getComponent(i,j);
                String s2 = name.getComponent(i,j);
                if( s1 == null )  {
                    if( s2 == null ) {
                        break;
                    }
                    else {
                        return false;
                    }
                }
                else if( s2 == null ) {
                    return false;
                }
                else if( !s1.equals(s2) )  {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     *  return 'number'th component in sequence for field 'component'
     *  return null if not found
     */
    public String
    getComponent(int component, int number)
    {
        // A component outside 0 to 10 throws ArrayIndexOutOfBoundsException rather than returning
        // null.
        String[] array = nameComponent[component];
        if( array == null ) {
            return null;
        }
        if( number < 0 || number >= array.length ) {
            return null;
        }
        return array[number];
    }

    public int
    hashCode()
    {
        int hc = 0;
        for( int i = 0; i < printSequence.length; i++ ) {
            for( int j = 0;;j++ ) {
                String s1 = getComponent(i,j);
                if( s1 == null )  {
                    break;
                }
                // XOR ignores order and position, so equal names hash alike, and two identical
                // values cancel out; for example, "ou=x, ou=x" hashes to 0.
                hc ^= s1.hashCode();
            }
        }
        return hc;
    }

    public static String
    keyAsString(int key)
    {
        if( key < 0 || key >= printSequence.length ) {
            throw new IllegalArgumentException("key = "+key);
        }
        // Finds the print-order entry whose slot number is key. For example, key 1 gives "cn".
        for( int i = 0; i < printSequence.length; i++ ) {
            if( printSequence[i] == key ) {
                return printSequenceStr[i];
            }
        }
        throw new IllegalArgumentException("key = "+key);
    }

    /**
     *  dump X500 name
     */
    public String
    toString()
    {
        // Values print in the order of printSequenceStr, so "c=US, cn=Bob" comes out as "cn=Bob,
        // c=US". A name with no values gives "".
        String s = "";
        boolean first = true;
        for( int i = 0; i < printSequence.length; i++ ) {
            for( int j = 0;;j++ ) {
                String s1 = getComponent(printSequence[i],j);
                if( s1 == null )  {
                    break;
                }
                if( !first ) {
                    s += ", ";
                }
                s += printSequenceStr[i]+"="+s1;
                first = false;
            }
        }
        return s;
    }
}
