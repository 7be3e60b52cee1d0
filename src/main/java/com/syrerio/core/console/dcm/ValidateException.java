/*
 * A checked exception that pairs a validation message with the AWT component the failure relates
 * to. A handler can then reach that component alongside the message text.
 */
package com.syrerio.core.console.dcm;

import java.awt.Component;

/**
 * Being a checked Exception, it has to be declared or caught by any method that throws it.
 */
public class ValidateException extends Exception {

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
             "$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/dcm/ValidateException.java, mm_mac, tks_1.1.0 00/12/11 16:19:47 $";

    //  Class information for AbstractLogger
    private static final String  className = ValidateException.class.getName();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Data members
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private Component component = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public ValidateException(String msg, Component component) {
        // The message goes to Exception and comes back through getMessage.
        super(msg);

         // The component is stored as given and may be null.
         this.component = component;
    }

    /**
     * Returns the component passed to the constructor, which is null if the thrower supplied none.
     */
    public Component getComponent() {
        return component;
    }
}


////////////////////////////////////////////////////////////////////////////////////////////////
// End of class
////////////////////////////////////////////////////////////////////////////////////////////////
