/*
 * Returns whatever the shared tmdModel holds through getAll, instead of running a directory query.
 * Both constructors only forward to InstanceDataProvider: one takes property descriptors and the
 * other takes attribute names.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.IReadEngine;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/** A data provider which returns all entries known to the TmdModel */
public class ScaffoldDataProvider extends InstanceDataProvider {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Systems\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or"
        + " disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)11 1.1 mac/src/com/syrerio/core/console/sec/model/ScaffoldDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:10:37 $";

    public ScaffoldDataProvider(DirContext root, String objClassName, TmdPropertyDescriptor [] descriptors) throws NamingException {
        super(root, objClassName, descriptors);
    }

    public ScaffoldDataProvider(DirContext root, String objClassName, String [] attrs) throws NamingException {
        super(root, objClassName, attrs);
    }

    /**
     * The read engine argument is never consulted, so every call returns the model's complete
     * enumeration whatever context or object class the provider was built with.
     */
    protected NamingEnumeration handleCreateResults(IReadEngine eng) throws Throwable {
        return(tmdModel.getAll());
    }
}
