package com.syrerio.core.console.sec.model.impl;

import javax.naming.NamingException;

/**
 * TmdModelImpl factory.
 * <p>
 * Singleton factory for TmdModelImpl.
 * </p>
 **/
public class TmdModelImplFactory {
    private static final String COPYRIGHT =
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private final static String sClassRevision =
    "$Revision: @(#)19 1.1 mac/src/com/syrerio/core/console/sec/model/impl/TmdModelImplFactory.java, mm_mac, tks_1.1.0 00/12/11 15:12:23 $";
    private static TmdModelImpl impl;

    /**
     Create TmdModelImpl based on supplied className.
     @param className   TmdModelImpl class name to create
     @param argv        Collection of strings with implementation specific
                       initialization values.
     @return instance of TmdModelImpl or null if a failure occurs.
     **/
    public static TmdModelImpl create(String className, String[] argv) throws NamingException {
        // Only the first successful instance is kept; later calls return it whatever className is
        // passed.
        if (impl != null) return impl;
        try {
            Class cls = Class.forName(className);
            impl = (TmdModelImpl) cls.newInstance();
            impl.init(argv);
        } catch (ClassNotFoundException notFound) {
            notFound.printStackTrace();
            impl = null;
        } catch (InstantiationException badInstance) {
            badInstance.printStackTrace();
            impl = null;
        } catch (IllegalAccessException denied) {
            denied.printStackTrace();
            impl = null;
        } catch (NamingException ex) {
            impl = null;
            throw ex;
        }

        return impl;
    }

    /**
     Create the default TmdModelImpl (TmdSchemaImpl).
     @return instance of TmdModelImpl or null if a failure occurs.
     **/
    public static TmdModelImpl create(String[] argv) throws NamingException {
        if (impl != null) return impl;

        // Fills impl through the other overload, which already assigned it.
        impl = create("com.syrerio.core.console.sec.model.impl.TmdSchemaImpl", argv);

        return impl;
    }
}
