/*
 * Runs a filtered directory search below a named entry and hands the resulting enumeration to the
 * base provider. Each constructor lets InstancesOfObjClassDataProvider record the parent context,
 * entry name and attributes first. init then settles the search controls and the filter.
 * handleCreateResults later searches parent at dirName with exactly those two values.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.IReadEngine;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/** A data provider which returns the results of a filtered directory search */
public class SearchDataProvider extends InstancesOfObjClassDataProvider {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Systems\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or"
        + " disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)37 1.1 mac/src/com/syrerio/core/console/sec/model/SearchDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:16:11 $";

    /**
     * Filter string stored as given and passed unchanged to every search.
     */
    protected String filter;
    /**
     * Controls reused by every search this provider runs; their returning attributes are always
     * set by init.
     */
    protected SearchControls cons;

    public SearchDataProvider(SearchControls theCons,
                              String theFilter,
                              DirContext root, 
                              DirContext parent, 
                              String dir, 
                              String objClassName, 
                              TmdPropertyDescriptor [] descriptors) throws NamingException {
        super(root, parent, dir, objClassName, descriptors);
        // init runs after super because it reads getAttributeNames, which this class inherits
        // rather than defines.
        init(theCons, theFilter);
    }

    public SearchDataProvider(SearchControls theCons, 
                              String theFilter , 
                              DirContext root, 
                              DirContext parent, 
                              String dir, 
                              String objClassName, 
                              String [] attrs) throws NamingException {
        super(root, parent, dir, objClassName, attrs);
        init(theCons, theFilter);
    }

    protected NamingEnumeration handleCreateResults(IReadEngine eng) throws Throwable {
        return(parent.search(dirName, filter, cons));
    }

    /**
     * With no controls given, a fresh subtree-scope set is made so the search covers every level
     * below dirName; supplied controls keep their own scope. In both cases the returning
     * attributes are overwritten with getAttributeNames. Any attribute selection the caller put on
     * theCons is therefore replaced, and the caller's object is changed in place.
     */
    protected void init(SearchControls theCons, String theFilter) {
        if (theCons == null) {
            cons = new SearchControls();
            cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
        } else {
            cons = theCons;
        }
        cons.setReturningAttributes(getAttributeNames());
        filter = theFilter;
    }
}
