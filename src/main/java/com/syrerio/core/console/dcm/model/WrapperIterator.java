/*
 * Walks an array of wrappers in index order with a single cursor. next and nextWrapper share that
 * cursor, so mixing the two advances the same position. The array is kept by reference, and remove
 * is rejected every time.
 */
package com.syrerio.core.console.dcm.model;

import com.syrerio.core.console.dcm.DcmPropertiesComponentWrapper;

import java.util.Iterator;

/**
 * The raw Iterator type is used, so next returns Object and callers cast; nextWrapper avoids the
 * cast.
 */
public class WrapperIterator implements Iterator {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
                                            "5698-TKS\n\n" +
                                            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    //  Class revision information.
    private static final String sClassRevision =
             "$Revision: @(#)51 1.1 mac/src/com/syrerio/core/console/dcm/model/WrapperIterator.java, mm_mac, tks_1.1.0 00/12/11 16:20:52 $";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Data members
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private DcmPropertiesComponentWrapper[] values = null;
    /**
     * This is the index of the next element to return; it starts at 0 and only increases.
     */
    private int position = 0;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public WrapperIterator(DcmPropertiesComponentWrapper[] values) {
        // The array must be non-null; an empty array yields no elements.
        this.values = values;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean hasNext() {
        // Example: for a 2-element array this is true at positions 0 and 1 and false at 2.
        return (position < values.length);
    }

    public Object next() {
        // Delegating here keeps next and nextWrapper on the same cursor.
        return nextWrapper();
    }

    public DcmPropertiesComponentWrapper nextWrapper() {
        // Past the end, an IndexOutOfBoundsException is thrown with the position as its message,
        // for example "2" for a 2-element array.
        if (hasNext() && position >= 0) {
            // The post-increment returns the current element and then advances to the next one.
            return values[position++];
        } else {
            throw new IndexOutOfBoundsException(String.valueOf(position));
        }
    }

    public void remove() {
        // Every call throws, so elements cannot be removed through this iterator.
        throw new IllegalStateException();
    }

}


////////////////////////////////////////////////////////////////////////////////////////////////
// End of class
////////////////////////////////////////////////////////////////////////////////////////////////
