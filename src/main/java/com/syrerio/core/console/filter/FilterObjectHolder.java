/*
 * Serializable wrapper that pairs a FilterObject with a lookup name, a modified flag and the
 * IFilterModel that handles it. FilterFUImpl passes these holders in and out of transients and
 * caches them per descriptor. It does not override equals, so comparisons are by instance
 * identity.
 */
package com.syrerio.core.console.filter;

import java.io.Serializable;

public class FilterObjectHolder implements Serializable {
    private static final String COPYRIGHT = "\n"
                                            + "Licensed Materials - Property of Example Corp.\n"
                                            + "\n"
                                            + "5698-TKS\n"
                                            + "\n"
                                            + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n"
                                            + "\n"
                                            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                                            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)81 1.1 mac/src/com/syrerio/core/console/filter/FilterObjectHolder.java, mm_mac, tks_1.1.0 00/12/11 13:17:11 $";

    /**
     * May be null until setFilterObject is called, as with the no-argument constructor.
     */
    private FilterObject fFilterObject;
    private String fJNDIName;
    /**
     * Starts false in every constructor and changes only through setIsModified.
     */
    private boolean fIsModified;
    /**
     * IFilterModel extends Serializable, so the model is serialized along with the holder.
     */
    private IFilterModel fFilterModel;

    public FilterObjectHolder() {
        // Both shorter constructors chain to the three-argument one, leaving the unspecified
        // fields null.
        this(null, null, null);
    }

    public FilterObjectHolder(FilterObject obj) {
        this(obj, null, null);
    }

    public FilterObjectHolder(FilterObject obj, String lookupName, IFilterModel filterModel) {
        fFilterObject = obj;
        fJNDIName = lookupName;
        fIsModified = false;
        fFilterModel = filterModel;
    }

    public IFilterModel getFilterModel() {
        return fFilterModel;
    }

    public FilterObject getFilterObject() {
        return fFilterObject;
    }

    public String getLookupName() {
        return fJNDIName;
    }

    public boolean isModified() {
        return fIsModified;
    }

    public void setFilterModel(IFilterModel model) {
        fFilterModel = model;
    }

    public void setFilterObject(FilterObject obj) {
        fFilterObject = obj;
    }

    public void setIsModified(boolean isModified) {
        fIsModified = isModified;
    }

    public void setLookupName(String mdLookupName) {
        fJNDIName = mdLookupName;
    }
}
