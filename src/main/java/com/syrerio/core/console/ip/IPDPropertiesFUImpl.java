package com.syrerio.core.console.ip;

import com.syrerio.core.console.config.gui.AbstractConfigPropertiesFUImpl;

/**
 * The IPDPropertiesFUImpl class is responsible for implementing the
 * behavior of the Functional Unit that supports Configuration Properties
 * of the IP Driver Service.
 */
public class IPDPropertiesFUImpl
    extends AbstractConfigPropertiesFUImpl {

    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Works\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Works 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Works.\n";

    /**
     * ClassRevision holds the version of this class.
     */
    private static final String sClassRevision = "$Revision: @(#)54 1.1 mac/src/com/syrerio/core/console/ip/IPDPropertiesFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:15:18 $";

    /**
     * Constructs an IPDPropertiesFUImpl
     */
    public IPDPropertiesFUImpl() {
        // The GUI class is resolved by name once and cached in a static field. Later constructions
        // reuse it, and a missing class fails with NoClassDefFoundError.
        super(ipdPropertiesFUGUIClass != null
              ? ipdPropertiesFUGUIClass
              : (ipdPropertiesFUGUIClass = classForName("com.syrerio.core.console.ip.IPDPropertiesFUGUI")));
    }

    /**
     * Returns the name of the FUGUI for this component.
     *
     * @return  the FUGUI name.
     */
    public String getFUGUIName() {
        // This name differs from the IPDPropertiesFUGUI class name. Callers that match by this
        // string need it exactly as written.
        return "IPPropertiesFUGUI";
    }

    /**
     * Loads the named class, turning a missing class into an error.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            // This converts the checked exception into an Error, so constructors that use it do
            // not have to declare ClassNotFoundException.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Cached GUI class, loaded on first use.
     */
    static Class ipdPropertiesFUGUIClass;
}
