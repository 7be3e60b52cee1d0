// Replacement for the default marshaller factory of the mobile web-services runtime (not served
// by any public registry); only the member the tree calls.
package com.ibm.pvcws.proxy.wsj2me;

import javax.xml.namespace.QName;

/**
 * Default naming of XML types for Java classes.
 */
public class DefaultMarshalFactory {

    /**
     * The XML type name of a class: the namespace is "http://" plus the package names in reverse
     * order plus "/", the local part the simple class name. For example java.util.HashMap gives
     * {http://util.java/}HashMap and com.syrerio.dms.api.Query {http://api.dms.syrerio.com/}Query.
     */
    public static QName defaultGetClassQName(String className) {
        int dot = className.lastIndexOf('.');
        if (dot < 0)
            return new QName("", className);
        String[] pkg = className.substring(0, dot).split("\\.");
        StringBuffer ns = new StringBuffer("http://");
        for (int i = pkg.length - 1; i >= 0; i--) {
            ns.append(pkg[i]);
            if (i > 0)
                ns.append('.');
        }
        ns.append('/');
        return new QName(ns.toString(), className.substring(dot + 1).replace('$', '.'));
    }
}
