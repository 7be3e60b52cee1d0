/*
 * Wraps an arbitrary string as a JavaBeans property value, so its text form and its value are the
 * same string. The public constructor writes entry and exit trace records only when the trace
 * logger is logging and accepts that record type. The editor is copied by building a new, empty
 * one.
 */
package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;

import java.beans.PropertyEditorSupport;

public class AnyStringPropertyEditor
    extends PropertyEditorSupport
    implements ICopyablePropertyEditor {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n"
            + "5698-TKS\n\n"
            + "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: @(#)13 1.1 mac/src/com/syrerio/core/console/logging/AnyStringPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:13:15 $";
    private static final String CLASS_NAME = AnyStringPropertyEditor.class.getName();
    private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

    //  Constructors ..
    public AnyStringPropertyEditor() {
        super();
        // Both conditions must hold before the entry record is written, and the exit check repeats
        // them, so trace settings changed during construction are honoured.
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_ENTRY_TRACE)) {
            final String CONSTRUCTOR = "Constructor";
            RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
        }
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_EXIT_TRACE)) {
            final String CONSTRUCTOR = "Constructor";
            RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
        }
    }
    /**
     * The argument is not read; the result is a fresh editor with no value set, so copies never
     * share state.
     */
    public ICopyablePropertyEditor copy(ICopyablePropertyEditor original) {
        return new AnyStringPropertyEditor();

    }
    /**
     * A value must have been set first, because toString is called on it directly.
     */
    public String getAsText() {
        return super.getValue().toString();
    }
    /**
     * The text is stored unchanged, with no parsing or validation.
     */
    public void setAsText(String t) {
        super.setValue(t);
    }
}
