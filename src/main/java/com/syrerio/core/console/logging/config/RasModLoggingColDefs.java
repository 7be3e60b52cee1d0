/*
 * Supplies the localized column headings for three tables of logging elements (loggers, handlers
 * and filters), plus index constants that name each column position. A static initializer runs
 * once, when the class is first initialized. It looks up each heading key through ResourceLoader
 * in the bundle named after RasPfResources and stores the text in the matching public array slot.
 * Key arrays, heading arrays and INDEX constants must stay aligned: key n fills heading slot n,
 * which the constant with value n names.
 */
package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.logging.RasPfResources;

public final class RasModLoggingColDefs {
    //************************************************************************
    // Header Information
    //************************************************************************
    private static final String COPYRIGHT = "\n"
            + "Licensed Materials - Property of Acme Software\n" + "\n"
            + "5698-TKS\n" + "\n"
            + "Copyright Acme Software 1999, 2001 All Rights Reserved\n" + "\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Software\n";

    private static final String sClassRevision = "$Revision: @(#)73 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingColDefs.java, mm_mac, tks_1.1.0 00/12/11 16:04:13 $";

    private static final String CLASS_NAME = RasModLoggingColDefs.class
            .getName();
    /**
     * Column 0 holds the element itself in all three tables, so this value equals each of the
     * LOGGERMOD_, HANDLERMOD_ and FILTERMOD_LOGGING_ELEMENT_INDEX constants.
     */
    public static final int LOGGING_ELEMENT_INDEX = 0;
    /************************************************************************
     * The loggerMod imformation that is shared
     ************************************************************************/
    public static String[] loggerModCols = new String[10];
    public static final int LOGGERMOD_LOGGING_ELEMENT_INDEX = 0;
    public static final int LOGGERMOD_ENABLED_INDEX = 1;
    public static final int LOGGERMOD_NAME_INDEX = 2;
    public static final int LOGGERMOD_DESCR_INDEX = 3;
    public static final int LOGGERMOD_GROUP_INDEX = 4;
    public static final int LOGGERMOD_GUIHAND_INDEX = 5;
    public static final int LOGGERMOD_CONSOLEHAND_INDEX = 6;
    public static final int LOGGERMOD_DATABASEHAND_INDEX = 7;
    public static final int LOGGERMOD_ASCIIHAND_INDEX = 8;
    public static final int LOGGERMOD_OTHERHAND_INDEX = 9;
    /**
     * Ten keys fill the ten-slot loggerModCols. Adding a key without growing that array makes the
     * static block throw ArrayIndexOutOfBoundsException while the class is being initialized.
     */
    private static final String[] loggerModColsDescrKeys = { "LOGMOD_ELEMENT",
            "LOGGERMOD_ENABLED", "LOGMOD_NAME", "LOGMOD_DESCR",
            "LOGMOD_GROUP", "LOGGERMOD_GUIHAND", "LOGGERMOD_CONSOLEHAND",
            "LOGGERMOD_DATABASEHAND", "LOGGERMOD_ASCIIHAND",
            "LOGGERMOD_OTHERHAND" };
    /************************************************************************
     * The handlerMod imformation that is shared
     ************************************************************************/
    public static String[] handlerModCols = new String[7];
    public static final int HANDLERMOD_LOGGING_ELEMENT_INDEX = 0;
    public static final int HANDLERMOD_ENABLED_INDEX = 1;
    public static final int HANDLERMOD_NAME_INDEX = 2;
    public static final int HANDLERMOD_DESCR_INDEX = 3;
    public static final int HANDLERMOD_GROUP_INDEX = 4;
    public static final int HANDLERMOD_TYPE_INDEX = 5;
    public static final int HANDLERMOD_FILE_INDEX = 6;
    /**
     * Keys 0 to 4 are the same keys the logger table uses, so both tables show identical element,
     * enabled, name, description and group headings. LOGMOD_TYPE is shared with the filter table,
     * leaving HANDLERMOD_FILE as the only handler-specific key.
     */
    private static final String[] handlerModColsDescrKeys = { "LOGMOD_ELEMENT",
            "LOGGERMOD_ENABLED", "LOGMOD_NAME", "LOGMOD_DESCR",
            "LOGMOD_GROUP", "LOGMOD_TYPE", "HANDLERMOD_FILE" };
    /************************************************************************
     * The filterMod imformation that is shared
     ************************************************************************/
    public static String[] filterModCols = new String[5];
    /**
     * Filters have no enabled column, so name sits at index 1 here rather than 2 as in the other
     * two tables. Code reading filter rows must use these FILTERMOD constants.
     */
    public static final int FILTERMOD_LOGGING_ELEMENT_INDEX = 0;
    public static final int FILTERMOD_NAME_INDEX = 1;
    public static final int FILTERMOD_DESCR_INDEX = 2;
    public static final int FILTERMOD_GROUP_INDEX = 3;
    public static final int FILTERMOD_TYPE_INDEX = 4;
    private static final String[] filterModColsDescrKeys = { "LOGMOD_ELEMENT",
            "LOGMOD_NAME", "LOGMOD_DESCR", "LOGMOD_GROUP", "LOGMOD_TYPE" };

    /***********************************************************************
     * The name of the resource bundle for the panel
     */
    private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class
            .getName();

    static {

        // Initialize all of loggerMod descriptions
        for (int i = 0; i < loggerModColsDescrKeys.length; i++) {
            // Each loop is bounded by its key array's length, not its heading array's. This block
            // must stay below RESOURCE_BUNDLE_NAME and the key arrays, because static initializers
            // run in textual order and would otherwise read null.
            RasModLoggingColDefs.loggerModCols[i] = ResourceLoader.getString(
                    RasModLoggingColDefs.RESOURCE_BUNDLE_NAME,
                    RasModLoggingColDefs.loggerModColsDescrKeys[i]);
        }

        // Initialize all of handlerMod descriptions
        for (int i = 0; i < handlerModColsDescrKeys.length; i++) {
            // Seven handler keys fill the seven slots of handlerModCols, in the order the
            // HANDLERMOD constants give.
            RasModLoggingColDefs.handlerModCols[i] = ResourceLoader.getString(
                    RasModLoggingColDefs.RESOURCE_BUNDLE_NAME,
                    RasModLoggingColDefs.handlerModColsDescrKeys[i]);
        }

        // Initialize all of filterMod descriptions
        for (int i = 0; i < filterModColsDescrKeys.length; i++) {
            // Five filter keys fill the five slots of filterModCols. Each result is stored exactly
            // as ResourceLoader returns it, with no check on the value.
            RasModLoggingColDefs.filterModCols[i] = ResourceLoader.getString(
                    RasModLoggingColDefs.RESOURCE_BUNDLE_NAME,
                    RasModLoggingColDefs.filterModColsDescrKeys[i]);
        }
    } // end static

} // end class
