package com.syrerio.core.mmcd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * helper class
 *
 *
 * @version $Revision: @(#)66 1.1 orb/src/com/syrerio/core/mmcd/DottedDecimal.java, mm_pnd, tks_1.1.0 00/12/11 20:09:15 $
 */
public class DottedDecimal
    implements Comparable, java.io.Serializable
{
    static private final String sClassRevision =
        "$Revision: @(#)66 1.1 orb/src/com/syrerio/core/mmcd/DottedDecimal.java, mm_pnd, tks_1.1.0 00/12/11 20:09:15 $";

    static final String DEFAULT_DOT = ".";

    /**
     * The default delimiter.  It's a dot as you might expect.
     */
    static String Dot = DEFAULT_DOT;

    /**
     * When this per-instance delimiter is null, the shared static Dot is used. Changing Dot
     * affects every instance that has no delimiter of its own.
     */
    String dot = null;

    /**
     * The contained decimal integers, in processing order
     */
    protected ArrayList integers;

    /**
     * constructor for DottedDecimal
     * @param newString the newString or dotted low to high to create the dotted decimal from
     */
    public DottedDecimal(String newString)
{
    // Parsing uses the delimiter in effect now, which is the static one, because dot cannot be set
    // until after construction. A token that is not an integer throws NumberFormatException.
    StringTokenizer tokenizer = new StringTokenizer(newString, getDot());

    integers = new ArrayList();
    while( tokenizer.hasMoreTokens() )
    {
        integers.add(new Integer(tokenizer.nextToken()));
    }
}

    /**
     * constructor for DottedDecimal.  Shalow copy of the array
     * @param newIntegers the newIntegers
     */
    public DottedDecimal(List newIntegers)
{
    integers = new ArrayList(newIntegers);
}

    /**
     * compare the two dottedDecimal objects.  Return a the comparison of the first non-equal fields.
     * If the two are equally prefixed, the one with more fields compares as smaller.
     * @param that the that
     * @return int the int
     */
    public int compareTo(DottedDecimal that)
{
    Iterator thisIterator = integers.iterator();
    Iterator thatIterator = that.toListOfInteger().iterator();

    // Example: comparing 1.2 with 1.3 returns -1 at the second field, and the length checks are
    // not reached.
    int answer = 0;

// right sizing the loops - since we're equally prefixed, the length will fall out
    while( thisIterator.hasNext() && thatIterator.hasNext() )
    {
        Integer thisNextI = (Integer) thisIterator.next();
        Integer thatNextI = (Integer) thatIterator.next();

        answer = thisNextI.compareTo(thatNextI);
        if( answer != 0 )
        {
            break;
        }
    }

    if( answer != 0 )
    {
        return answer;
    }

    // With an equal prefix, the longer value is smaller, so 1.2.1 comes before 1.2. This is the
    // reverse of the usual version ordering.
    if( thisIterator.hasNext() )
    {
        return -1;
    }

    if( thatIterator.hasNext() )
    {
        return 1;
    }

    return 0;
}

    /**
     * compare the two objects.  Return a the comparison of the first non-equal fields.
     * If the two are equally prefixed, the one with more fields compares as smaller.  Be sure you're comparing
     * DottedDecimal objects, or this will throw a ClassCastException
     * @return int the int
     * @param that the that
     */
    public int compareTo(Object that)
{
    return compareTo((DottedDecimal) that);
}

    /**
     * comparison of like dotted decimal values
     * @param that the "that" to compare with
     * @return boolean true if both hold the same integers
     */
    public boolean equals(DottedDecimal that)
{
    // This overloads equals rather than overriding equals(Object), so collections that call
    // equals(Object) fall back to identity equality.
    return compareTo(that) == 0;
}

    /**
     * get the name of the dot.  Default is a dot
     * @return String the String
     */
    public static String getDOT()
{
    return Dot;
}

    /**
     * get the dot
     * @return String the String
     */
    public String getDot()
{
    if( dot == null )
    {
        return getDOT();
    }
    return dot;
}

    /**
     * hash of the "." delimited string form
     * @return int the int
     */
    public int hashCode()
{
    // The hash always uses ".", so it does not change with the current delimiter. Equal sequences
    // give equal hashes.
    return toString(".").hashCode();
}

    /**
     * set the default delimiter
     * @param newDelimeter the new delimiter, which should be "." by default
     */
    public static void setDOT(String newDelimeter)
{
    Dot = newDelimeter;
}

    /**
     * set the dot - ie not "." maybe "-" or .....
     * @param newDelimeter the newDelimeter
     */
    public void setDot(String newDelimeter)
{
    dot = newDelimeter;
}

    /**
     * a copy of the contained integers
     * @return List the List
     */
    public List toListOfInteger()
{
    // The clone is shallow, but Integer values are immutable, so callers cannot change this object
    // through the returned list.
    return (ArrayList) integers.clone();
}

    /**
     * turn into a string.  use the currently defined dot
     * @return String the String
     */
    public String toString()
{
    return toString(getDot());
}

    /**
     * turn into a string with the passed delimeter
     * @return String the String
     * @param delimeter the delimeter
     */
    protected String toString(String delimeter)
{
    StringBuffer buffer = new StringBuffer();

    Iterator iterator = integers.iterator();
    if( iterator.hasNext() )
    {
        buffer.append(iterator.next().toString());
    }

    while (iterator.hasNext())
    {
        buffer.append(delimeter);
        buffer.append( iterator.next().toString());
    }

    return buffer.toString();
}
};
