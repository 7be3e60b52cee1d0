/*
 * Serializable value holding a filter's name, description, filter tree and the class name of its
 * metadata descriptor. Only the class name is stored, so each getMetaPropertySetDescriptor call
 * builds a new descriptor instance through its no-argument constructor and loses any state the
 * original held.
 */
package com.syrerio.core.console.filter;

import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

import java.io.Serializable;

public class FilterObject implements Serializable {
    private String fName = null;
    private String fDescription = null;
    /**
     * Fully qualified class name of the descriptor, not the descriptor itself; a null here makes
     * getMetaPropertySetDescriptor return null.
     */
    private String fIMetaPropertySetDescriptorClassName = null;
    private FilterTree fFilterTree = null;

    private static final String COPYRIGHT = "\n"
                                            + "Licensed Materials - Property of Example Corp.\n"
                                            + "\n"
                                            + "5698-TKS\n"
                                            + "\n"
                                            + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n"
                                            + "\n"
                                            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                                            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/filter/FilterObject.java, mm_mac, tks_1.1.0 00/12/11 13:17:23 $";

    public String getDescription() {
        return fDescription;
    }

    public FilterTree getFilterTree() {
        return fFilterTree;
    }

    /**
     * Creates a new descriptor instance from the stored class name, or returns null on failure.
     */
    public IMetaPropertySetDescriptor getMetaPropertySetDescriptor() {
        try {
            // Needs a public no-argument constructor; any Throwable, including a missing class or
            // a failed cast, is printed and yields null.
            return (IMetaPropertySetDescriptor) Class.forName(fIMetaPropertySetDescriptorClassName).newInstance();
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String getName() {
        return fName;
    }

    public void setDescription(String description) {
        this.fDescription = description;
    }

    public void setFilterTree(FilterTree filterTree) {
        this.fFilterTree = filterTree;
    }

    public void setMetaPropertySetDescriptor(IMetaPropertySetDescriptor desc) {
        // A null descriptor throws NullPointerException; only desc.getClass() is kept.
        fIMetaPropertySetDescriptorClassName = desc.getClass().getName();
    }

    public void setName(String name) {
        this.fName = name;
    }
}
