/*
 * Reads one directory entry's "staticMember" and "filterMember" attributes and merges their values
 * into a single String array of member names for the list provider base class. The constructor
 * only stores the context and entry name, and nothing is read until getObjList runs. getObjList
 * fetches both attributes in one getAttributes call and puts static members before filter members.
 */
package com.syrerio.core.console.sec.model;

import java.util.ArrayList;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/** 
 * This class lists the static and filter members of a role.
 */
public class RoleMemberDataProvider extends ObjListDataProvider {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Systems\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or"
        + " disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";
                     
    private static final String sClassRevision = "$Revision: @(#)51 1.1 mac/src/com/syrerio/core/console/sec/model/RoleMemberDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:19:08 $";
                                
    /**
     * Attribute IDs requested from the directory; getObjList then looks each one up again by the
     * same literal name.
     */
    public static final String [] attrNames = { "staticMember", 
                                                "filterMember"};
    private DirContext dir;
    private String roleName;
    
    public RoleMemberDataProvider(DirContext theDir, String theRole) throws NamingException {
        super(null, "PRINCIPAL", null);
        dir = theDir;
        roleName = theRole;
    }

    /**
     * Appends every value of attr in index order. A null attr, meaning the entry lacks that
     * attribute, adds nothing, so a role with only static members still yields a list.
     */
    private static void addMembers(Attribute attr, ArrayList toList) throws NamingException {
        if(attr != null) {
            for(int i=0; i<attr.size(); i++) {
                toList.add(attr.get(i));
            }
        }
    }

    protected String[] getObjList() throws NamingException {
        ArrayList toList = new ArrayList();
        Attributes attrs = dir.getAttributes(roleName, attrNames);
        addMembers(attrs.get("staticMember"), toList);        
        addMembers(attrs.get("filterMember"), toList);        
        // Example: two static values and one filter value give an array of length 3 with the
        // statics first. If any value is not a String, toArray throws ArrayStoreException.
        String [] ret = new String[toList.size()];
        ret = (String[]) toList.toArray(ret);
        return( ret);
    }

}
