/*
 * Shows the details of one selected message or trace log record in a Swing panel, using a cache
 * step and a display step. A cache method copies the cells of one MetaTableModel row into instance
 * strings, and a display method rebuilds the panel's children from those strings. The labels and
 * their captioned wrappers are created once in the constructor and reused. Each display call
 * removes all children and adds back only the fields that have text. The two detail-string methods
 * turn the same cached strings into "name: value" lines, so display and text output always reflect
 * whatever was cached last.
 */
package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.MetaTableModel;
import com.syrerio.intl.IntlPreferences;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;
import com.syrerio.pfdk.uil.util.UilWrappingLabel;

import java.awt.GridBagLayout;

import javax.swing.JPanel;




/**
 *  While viewing either a message log view or a trace log view, the user has
 *  the option to display details about a log record by selecting that record.
 *  This panel is responsible for displaying the details of a selected
 *  message or trace record.
 */

public class RasLogViewDetailsPanel extends JPanel {

    // ------------------------------------------------------------------------
    // STATIC
    // ------------------------------------------------------------------------
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n"+
        "\n5698-TKS\n"+
        "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n"+
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"+
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)10 1.1 mac/src/com/syrerio/core/console/logging/RasLogViewDetailsPanel.java, mm_mac, tks_1.1.0 00/12/11 16:12:39 $";



    /**
     *  Fully qualified name of this class.
     */
    private static final String CLASS_NAME = com.syrerio.core.console.logging.RasLogViewDetailsPanel.class.getName();



    /**
     *  The name of the resource bundle that contains this class's localized strings.
     *  Used to get localized strings for presentation to the user.
     */
    private static final String RESOURCE_BUNDLE_NAME = com.syrerio.core.console.logging.RasPfResources.class.getName();



    /**
     * Column count of the message detail grid. Full-width message items span 7 cells, and
     * per-column labels get one seventh of the width left after the gaps.
     */
    private static final int NUM_MSG_COLS = 7;
    /**
     * Column count of the trace detail grid. Full-width trace items span 5 cells, and per-column
     * trace labels get one fifth of the usable width.
     */
    private static final int NUM_TRACE_COLS = 5;

    /**
     *  Number of pixels between adjacent detail columns.
     */
    private static final int DBSIZE = 2;

    /**
     * Total gap pixels across a grid: 7 message columns have 6 gaps, so (7-1)*2 = 12, and 5 trace
     * columns have 4 gaps, so 4*2 = 8. createLogComponents subtracts these before dividing the
     * panel width.
     */
    private static final int DB_MSG_SPACE = (NUM_MSG_COLS-1)*DBSIZE;
    private static final int DB_TRACE_SPACE = (NUM_TRACE_COLS-1)*DBSIZE;



    /**
     *  The string to use when the log text is empty.
     */
    private static final String NO_LOG_TXT = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "NO_TEXT");



    /**
     *  The string to use when the message ID is empty.
     */
    private static final String NO_MSG_ID = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "NO_MSG_ID");



    /**
     *  The object to use for formatting the record parts.
     */
    private static final RasPfFormatHelper helper_ = new RasPfFormatHelper();



    private static final String EMPTY_STRING = "";
    /**
     * COLON ends the captions of wrapped fields. COLONBLANK separates name and value in the inline
     * full-width labels and in the detail strings. LINEFEED ends every detail-string line.
     */
    private static final String COLON = ":";
    private static final String COLONBLANK = ": ";
    private static final String LINEFEED = "\n";



    // ------------------------------------------------------------------------
    // INSTANCE
    // ------------------------------------------------------------------------
    /**
     *  True if a record's details are cached, and true if the cached record
     *  is a message record rather than a trace record.
     */
    private boolean isRecordShown_ = false;
    /**
     * Set true only by cacheMsgDetails; cacheTraceDetails and cacheNoDetails set it false.
     */
    private boolean isMsgRecord_ = false;



    /**
     *  The cached fields of the selected message or trace record.
     */
    private String logTextStr_ = EMPTY_STRING;
    /**
     * Text, time, server, client, method, exception and stack are filled by both cache methods.
     * The msg fields are filled only by cacheMsgDetails and the trace fields only by
     * cacheTraceDetails, and each of these methods empties the other kind. Any field may be null
     * when its table cell is null or a trace value is absent.
     */
    private String logTimeStr_ = EMPTY_STRING;
    private String logServStr_ = EMPTY_STRING;
    private String logClientStr_ = EMPTY_STRING;
    private String logMethodStr_ = EMPTY_STRING;
    private String logExcnStr_ = EMPTY_STRING;
    private String logStackStr_ = EMPTY_STRING;
    private String msgIDStr_ = EMPTY_STRING;
    private String msgSevStr_ = EMPTY_STRING;
    private String msgOrgStr_ = EMPTY_STRING;
    private String msgProdStr_ = EMPTY_STRING;
    private String msgCompStr_ = EMPTY_STRING;
    private String msgClassStr_ = EMPTY_STRING;
    private String traceParmsStr_ = EMPTY_STRING;
    private String traceTypeStr_ = EMPTY_STRING;
    private String traceThreadStr_ = EMPTY_STRING;
    private String traceLoggerStr_ = EMPTY_STRING;
    private String traceWholeClsStr_ = EMPTY_STRING;
    private String traceHexStr_ = EMPTY_STRING;



    /**
     *  The layout helper to use for this panel.
     */
    private UilGridBagHelper layoutHelper_ = null;



    /**
     *  The label shown when no record is selected.
     */
    private UilWrappingLabel noDetailsLabel_ = null;



    /**
     *  The labels to use for the message details panel.
     */
    private UilWrappingLabel msgClassLabel_ = null;
    /**
     * Each label is built once in createLogComponents and reused by every display call; only its
     * text changes. The text, exception and stack labels carry their field name inside their own
     * text, while the others get a caption from the matching wrapper below.
     */
    private UilWrappingLabel msgClientLabel_ = null;
    private UilWrappingLabel msgCompLabel_ = null;
    private UilWrappingLabel msgExcnLabel_ = null;
    private UilWrappingLabel msgIDLabel_ = null;
    private UilWrappingLabel msgMethodLabel_ = null;
    private UilWrappingLabel msgOrgLabel_ = null;
    private UilWrappingLabel msgProdLabel_ = null;
    private UilWrappingLabel msgServLabel_ = null;
    private UilWrappingLabel msgSevLabel_ = null;
    private UilWrappingLabel msgStackLabel_ = null;
    private UilWrappingLabel msgTextLabel_ = null;
    private UilWrappingLabel msgTimeLabel_ = null;



    /**
     *  The labelled components to use for the message details panel.
     */
    private UilLabelledComponent msgClassComp_ = null;
    /**
     * Each wraps one of the message labels with a caption made of a
     * MsgFieldPropertyDescriptor.DISPLAY_NAMES entry plus a colon. It is the wrapper, not the bare
     * label, that displayMsgDetails adds to the grid.
     */
    private UilLabelledComponent msgClientComp_ = null;
    private UilLabelledComponent msgCompComp_ = null;
    private UilLabelledComponent msgIDComp_ = null;
    private UilLabelledComponent msgMethodComp_ = null;
    private UilLabelledComponent msgOrgComp_ = null;
    private UilLabelledComponent msgProdComp_ = null;
    private UilLabelledComponent msgServComp_ = null;
    private UilLabelledComponent msgSevComp_ = null;
    private UilLabelledComponent msgTimeComp_ = null;



    /**
     *  The labels to use for the trace details panel.
     */
    private UilWrappingLabel traceClientLabel_ = null;
    /**
     * Trace counterparts of the message labels. The parameter and hex labels, like text, exception
     * and stack, have no captioned wrapper and are sized to the full panel width.
     */
    private UilWrappingLabel traceExcnLabel_ = null;
    private UilWrappingLabel traceHexLabel_ = null;
    private UilWrappingLabel traceLoggerLabel_ = null;
    private UilWrappingLabel traceMethodLabel_ = null;
    private UilWrappingLabel traceParmsLabel_ = null;
    private UilWrappingLabel traceServLabel_ = null;
    private UilWrappingLabel traceStackLabel_ = null;
    private UilWrappingLabel traceTextLabel_ = null;
    private UilWrappingLabel traceThreadLabel_ = null;
    private UilWrappingLabel traceTimeLabel_ = null;
    private UilWrappingLabel traceTypeLabel_ = null;
    private UilWrappingLabel traceWholeClsLabel_ = null;



    /**
     *  The labelled components to use for the trace details panel.
     */
    private UilLabelledComponent traceClientComp_ = null;
    /**
     * Trace captions come from TraceFieldPropertyDescriptor.DISPLAY_NAMES, except for server,
     * client and method. Those three reuse the message descriptor names, so both views label them
     * the same way.
     */
    private UilLabelledComponent traceLoggerComp_ = null;
    private UilLabelledComponent traceMethodComp_ = null;
    private UilLabelledComponent traceServComp_ = null;
    private UilLabelledComponent traceThreadComp_ = null;
    private UilLabelledComponent traceTimeComp_ = null;
    private UilLabelledComponent traceTypeComp_ = null;
    private UilLabelledComponent traceWholeClsComp_ = null;



    /**
     *  Tracing strings.
     */
    private static final String CONSTRUCTOR = "Constructor";
    /**
     * Method names passed to the trace logger's entry and exit calls, so each trace record names
     * the method it came from.
     */
    private static final String CREATELOGCOMPONENTS = "createLogComponents";
    private static final String CACHENODETAILS = "cacheNoDetails";
    private static final String CACHEMSGDETAILS = "cacheMsgDetails";
    private static final String CACHETRACEDETAILS = "cacheTraceDetails";
    private static final String DISPLAYNODETAILS = "displayNoDetails";
    private static final String DISPLAYMSGDETAILS = "displayMsgDetails";
    private static final String DISPLAYTRACEDETAILS = "displayTraceDetails";
    private static final String GETMSGDETAILSTRING = "getMsgDetailString";
    private static final String GETTRACEDETAILSTRING = "getTraceDetailString";



    /**
     *  Constructs the standard logging details panel.
     */
    public RasLogViewDetailsPanel() {
        // The panel gets a GridBagLayout before the grid-bag helper below is attached to it.
        super (new GridBagLayout());

        // Entry and exit records are written only when the trace logger is on and that record type
        // is loggable. Otherwise no argument objects such as the boxed row number are created.
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);



        // The helper must exist before any display method runs, because each of them adds children
        // through it.
        layoutHelper_ = new UilGridBagHelper(this);



        String noDetailsTxt = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "NO_DETAILS_YET");
        // Unlike the detail labels, the no-details label gets no width argument, and its prompt
        // text is set once here and never changed.
        noDetailsLabel_ = new UilWrappingLabel(ResourceLoader.getIntlPreferences(), noDetailsTxt);



        // createLogComponents runs first so every label and wrapper exists, then cacheNoDetails
        // empties the cache. No display method is called here, so the panel has no children until
        // a caller invokes one.
        createLogComponents();
        cacheNoDetails();



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
    }



    /**
     *  Caches the message details from the given table row.
     *
     *  @param  tableModel  table model to get data from
     *  @param  row         row to get data from
     */
    public void cacheMsgDetails(MetaTableModel tableModel, int row) {
        // Only the row index is recorded on entry, not the table model.
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, CACHEMSGDETAILS, new Integer(row));



        // Message rows map column 0 to severity, 1 time, 2 ID, 3 text, 4 server, 5 client, 6 to 9
        // to msgOrgStr_, msgProdStr_, msgCompStr_ and msgClassStr_, 10 method, 11 exception and 12
        // stack. Each cell must hold a String or null, or the cast throws ClassCastException.
        isRecordShown_ = true;
        isMsgRecord_ = true;
        // Null or empty text is replaced by the localized NO_TEXT string, so the text line always
        // has a value in both the display and getMsgDetailString.
        logTextStr_ = (String) tableModel.getValueAt(row, 3);
        if (logTextStr_ == null || logTextStr_.equals(EMPTY_STRING))
            logTextStr_ = NO_LOG_TXT;
        logTimeStr_ = (String) tableModel.getValueAt(row, 1);
        logServStr_ = (String) tableModel.getValueAt(row, 4);
        logClientStr_ = (String) tableModel.getValueAt(row, 5);
        logMethodStr_ = (String) tableModel.getValueAt(row, 10);
        logExcnStr_ = (String) tableModel.getValueAt(row, 11);
        logStackStr_ = (String) tableModel.getValueAt(row, 12);
        // The ID gets the same substitution, so displayMsgDetails, which adds the ID cell without
        // checking it, always has something to show.
        msgIDStr_ = (String) tableModel.getValueAt(row, 2);
        if (msgIDStr_ == null || msgIDStr_.equals(EMPTY_STRING))
            msgIDStr_ = NO_MSG_ID;
        msgSevStr_ = (String) tableModel.getValueAt(row, 0);
        msgOrgStr_ = (String) tableModel.getValueAt(row, 6);
        msgProdStr_ = (String) tableModel.getValueAt(row, 7);
        msgCompStr_ = (String) tableModel.getValueAt(row, 8);
        msgClassStr_ = (String) tableModel.getValueAt(row, 9);
        // Trace-only fields are emptied so values from a previously cached trace record do not
        // carry over into getTraceDetailString or displayTraceDetails.
        traceParmsStr_ = EMPTY_STRING;
        traceTypeStr_ = EMPTY_STRING;
        traceThreadStr_ = EMPTY_STRING;
        traceLoggerStr_ = EMPTY_STRING;
        traceWholeClsStr_ = EMPTY_STRING;
        traceHexStr_ = EMPTY_STRING;



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, CACHEMSGDETAILS);
    }



    /**
     *  Clears the cached details because no record is selected.
     */
    public void cacheNoDetails() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, CACHENODETAILS);



        // With both flags false and every field empty, getMsgDetailString and getTraceDetailString
        // both return an empty string.
        isRecordShown_ = false;
        isMsgRecord_ = false;
        logTextStr_ = EMPTY_STRING;
        logTimeStr_ = EMPTY_STRING;
        logServStr_ = EMPTY_STRING;
        logClientStr_ = EMPTY_STRING;
        logMethodStr_ = EMPTY_STRING;
        logExcnStr_ = EMPTY_STRING;
        logStackStr_ = EMPTY_STRING;
        msgIDStr_ = EMPTY_STRING;
        msgSevStr_ = EMPTY_STRING;
        msgOrgStr_ = EMPTY_STRING;
        msgProdStr_ = EMPTY_STRING;
        msgCompStr_ = EMPTY_STRING;
        msgClassStr_ = EMPTY_STRING;
        traceParmsStr_ = EMPTY_STRING;
        traceTypeStr_ = EMPTY_STRING;
        traceThreadStr_ = EMPTY_STRING;
        traceLoggerStr_ = EMPTY_STRING;
        traceWholeClsStr_ = EMPTY_STRING;
        traceHexStr_ = EMPTY_STRING;



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, CACHENODETAILS);
    }



    /**
     *  Caches the trace details from the given table row.
     *
     *  @param  tableModel  table model to get data from
     *  @param  row         row to get data from
     */
    public void cacheTraceDetails(MetaTableModel tableModel, int row) {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, CACHETRACEDETAILS, new Integer(row));



        // Trace rows use a different column order from message rows: 1 text, 2 time, 5 method, 6
        // logger, 7 thread, 8 server, 9 client, 10 parameters, 11 exception, 12 stack, 13 bytes,
        // 14 type mask and 15 whole class name.
        isRecordShown_ = true;
        isMsgRecord_ = false;
        logTextStr_ = (String) tableModel.getValueAt(row, 1);
        if (logTextStr_ == null || logTextStr_.equals(EMPTY_STRING))
            logTextStr_ = NO_LOG_TXT;
        logTimeStr_ = (String) tableModel.getValueAt(row, 2);
        logServStr_ = (String) tableModel.getValueAt(row, 8);
        logClientStr_ = (String) tableModel.getValueAt(row, 9);
        logMethodStr_ = (String) tableModel.getValueAt(row, 5);
        logExcnStr_ = (String) tableModel.getValueAt(row, 11);
        logStackStr_ = (String) tableModel.getValueAt(row, 12);
        // Message-only fields are emptied for the same reason the trace fields are emptied in
        // cacheMsgDetails.
        msgIDStr_ = EMPTY_STRING;
        msgSevStr_ = EMPTY_STRING;
        msgOrgStr_ = EMPTY_STRING;
        msgProdStr_ = EMPTY_STRING;
        msgCompStr_ = EMPTY_STRING;
        msgClassStr_ = EMPTY_STRING;



        // Column 10 must hold a String[] or null. A null or zero-length array leaves
        // traceParmsStr_ null, which both display and text output treat like an empty value and
        // skip.
        String[] parms = (String[]) tableModel.getValueAt(row, 10);
        if (parms != null && parms.length > 0)
            traceParmsStr_ = helper_.formatEventParms(parms);
        else
            traceParmsStr_ = null;



        // Column 14 must hold a Long, which RasPfFormatHelper.formatTraceMask turns into text. A
        // null cell leaves the type null, so no type cell or type line appears.
        Long typeMask = (Long) tableModel.getValueAt(row, 14);
        if (typeMask != null)
            traceTypeStr_ = helper_.formatTraceMask(typeMask, false);
        else
            traceTypeStr_ = null;



        // These three columns are copied as they are, and no placeholder is substituted when they
        // are empty.
        traceThreadStr_ = (String) tableModel.getValueAt(row, 7);
        traceLoggerStr_ = (String) tableModel.getValueAt(row, 6);
        traceWholeClsStr_ = (String) tableModel.getValueAt(row, 15);



        // Column 13 must hold a byte[], which bytesToHex renders as text. A null or empty array
        // gives a null hex string, so no hex row is added.
        byte[] bytes = (byte[]) tableModel.getValueAt(row, 13);
        if (bytes != null && bytes.length > 0)
            traceHexStr_ = helper_.bytesToHex(bytes);
        else
            traceHexStr_ = null;



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, CACHETRACEDETAILS);
    }



    /**
     *  Creates the message or trace base components.
     */
    private void createLogComponents() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, CREATELOGCOMPONENTS);



        // All labels built here share the same internationalization preferences from
        // ResourceLoader.
        IntlPreferences intl = ResourceLoader.getIntlPreferences();



        // Widths come from the panel's width at the moment this runs, which is during
        // construction. For example, with a 712-pixel panel a message column is (712-12)/7 = 100
        // and a trace column is (712-8)/5 = 140 after integer division.
        int panelWidth = getWidth();
        int mcWidth = (panelWidth-DB_MSG_SPACE)/NUM_MSG_COLS;
        int tcWidth = (panelWidth-DB_TRACE_SPACE)/NUM_TRACE_COLS;



        // Text, exception, stack, parameter and hex labels get the whole panel width because each
        // of them fills a row of its own.
        msgTextLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, panelWidth);
        traceTextLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, panelWidth);



        msgServLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, mcWidth);
        traceServLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, tcWidth);
        // Server, client and method use the same MsgFieldPropertyDescriptor caption in both the
        // message and trace wrappers.
        String servDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[4];
        msgServComp_ = new UilLabelledComponent(servDescr+COLON, msgServLabel_);
        traceServComp_ = new UilLabelledComponent(servDescr+COLON, traceServLabel_);



        msgClientLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, mcWidth);
        traceClientLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, tcWidth);
        String clientDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[5];
        msgClientComp_ = new UilLabelledComponent(clientDescr+COLON, msgClientLabel_);
        traceClientComp_ = new UilLabelledComponent(clientDescr+COLON, traceClientLabel_);



        msgMethodLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, mcWidth);
        traceMethodLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, tcWidth);
        String methodDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[10];
        msgMethodComp_ = new UilLabelledComponent(methodDescr+COLON, msgMethodLabel_);
        traceMethodComp_ = new UilLabelledComponent(methodDescr+COLON, traceMethodLabel_);



        msgExcnLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, panelWidth);
        traceExcnLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, panelWidth);



        msgStackLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, panelWidth);
        traceStackLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, panelWidth);



        // The time label is three message columns wide, matching the span of 3 it gets in
        // displayMsgDetails. With a 712-pixel panel this is 3*100 = 300 pixels.
        msgTimeLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, 3*mcWidth);
        String msgTimeDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[1];
        msgTimeComp_ = new UilLabelledComponent(msgTimeDescr+COLON, msgTimeLabel_);



        msgIDLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, mcWidth);
        String idDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[2];
        msgIDComp_ = new UilLabelledComponent(idDescr+COLON, msgIDLabel_);



        msgSevLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, mcWidth);
        String sevDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[0];
        msgSevComp_ = new UilLabelledComponent(sevDescr+COLON, msgSevLabel_);



        msgOrgLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, mcWidth);
        String orgDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[6];
        msgOrgComp_ = new UilLabelledComponent(orgDescr+COLON, msgOrgLabel_);



        msgProdLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, mcWidth);
        String prodDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[7];
        msgProdComp_ = new UilLabelledComponent(prodDescr+COLON, msgProdLabel_);



        msgCompLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, mcWidth);
        String compDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[8];
        msgCompComp_ = new UilLabelledComponent(compDescr+COLON, msgCompLabel_);



        msgClassLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, mcWidth);
        String classDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[9];
        msgClassComp_ = new UilLabelledComponent(classDescr+COLON, msgClassLabel_);



        // From here on, each trace-only wrapper takes its caption from
        // TraceFieldPropertyDescriptor.DISPLAY_NAMES.
        traceTimeLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, tcWidth);
        String trcTimeDescr = TraceFieldPropertyDescriptor.DISPLAY_NAMES[2];
        traceTimeComp_ = new UilLabelledComponent(trcTimeDescr+COLON, traceTimeLabel_);



        traceParmsLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, panelWidth);



        traceTypeLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, tcWidth);
        String typeDescr = TraceFieldPropertyDescriptor.DISPLAY_NAMES[3];
        traceTypeComp_ = new UilLabelledComponent(typeDescr+COLON, traceTypeLabel_);



        traceThreadLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, tcWidth);
        String threadDescr = TraceFieldPropertyDescriptor.DISPLAY_NAMES[7];
        traceThreadComp_ = new UilLabelledComponent(threadDescr+COLON, traceThreadLabel_);



        traceLoggerLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, tcWidth);
        String loggerDescr = TraceFieldPropertyDescriptor.DISPLAY_NAMES[6];
        traceLoggerComp_ = new UilLabelledComponent(loggerDescr+COLON, traceLoggerLabel_);



        traceWholeClsLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, tcWidth);
        String wholeClsDescr = TraceFieldPropertyDescriptor.DISPLAY_NAMES[15];
        traceWholeClsComp_ = new UilLabelledComponent(wholeClsDescr+COLON, traceWholeClsLabel_);



        traceHexLabel_ = new UilWrappingLabel(intl, EMPTY_STRING, panelWidth);



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, CREATELOGCOMPONENTS);
    }



    /**
     *  Displays a message record's components on this panel.
     */
    public void displayMsgDetails() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, DISPLAYMSGDETAILS);



        // Visibility is saved and the panel is hidden while children are removed and re-added. It
        // is restored after revalidate, so a panel that was hidden before the call stays hidden.
        boolean wasVisible = isVisible();
        setVisible(false);



        // All previous children, whether the no-details prompt or an earlier layout, are removed
        // before the reused labels are added again.
        removeAll();



        // Display the message text component.
        layoutHelper_.nextRow();
        // The text label embeds its own "name: value" caption instead of using a wrapper. After
        // cacheMsgDetails, logTextStr_ is never empty because of the NO_TEXT substitution.
        String txtDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[3];
        msgTextLabel_.setText(txtDescr+COLONBLANK+logTextStr_);



        // The span of 7 equals NUM_MSG_COLS, so the text takes the whole first row.
        layoutHelper_.addItem(msgTextLabel_, 7, 1, IUilConstants.LEFT_ITEM_BORDER);
        layoutHelper_.nextRow();



        // The ID is added without a null or empty check. After cacheMsgDetails it holds the cell
        // value or the NO_MSG_ID placeholder.
        msgIDLabel_.setText(msgIDStr_);
        layoutHelper_.addItem(msgIDComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);



        // When every value is present, the second row holds ID 1 + severity 1 + time 3 + server 1
        // + client 1 = 7 cells, which fills the message grid. Each optional cell is added only
        // when its string is non-empty.
        if (msgSevStr_ != null && !msgSevStr_.equals(EMPTY_STRING)) {
            msgSevLabel_.setText(msgSevStr_);
            layoutHelper_.addItem(msgSevComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        if (logTimeStr_ != null && !logTimeStr_.equals (EMPTY_STRING)) {
            msgTimeLabel_.setText(logTimeStr_);
            layoutHelper_.addItem(msgTimeComp_, 3, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // If server info is not available, then omit it.
        if (logServStr_ != null && !logServStr_.equals(EMPTY_STRING)) {
            // Server and client are the last cells of the second row.
            msgServLabel_.setText(logServStr_);
            layoutHelper_.addItem(msgServComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }
        if (logClientStr_ != null && !logClientStr_.equals(EMPTY_STRING)) {
            msgClientLabel_.setText(logClientStr_);
            layoutHelper_.addItem(msgClientComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // The third row holds up to five single cells: organization, product, component, class and
        // method, each added only when its string is non-empty.
        layoutHelper_.nextRow();



        // If organization info is not available, then omit it.
        if (msgOrgStr_ != null && !msgOrgStr_.equals(EMPTY_STRING)) {
            msgOrgLabel_.setText(msgOrgStr_);
            layoutHelper_.addItem(msgOrgComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }
        if (msgProdStr_ != null && !msgProdStr_.equals(EMPTY_STRING)) {
            msgProdLabel_.setText(msgProdStr_);
            layoutHelper_.addItem(msgProdComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }
        if (msgCompStr_ != null && !msgCompStr_.equals(EMPTY_STRING)) {
            msgCompLabel_.setText(msgCompStr_);
            layoutHelper_.addItem(msgCompComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        if (msgClassStr_ != null && !msgClassStr_.equals(EMPTY_STRING)) {
            msgClassLabel_.setText(msgClassStr_);
            layoutHelper_.addItem(msgClassComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // If client method info is not available, then omit it.
        if (logMethodStr_ != null && !logMethodStr_.equals(EMPTY_STRING)) {
            // Method closes the third row, and the row ends early when it is absent.
            msgMethodLabel_.setText(logMethodStr_);
            layoutHelper_.addItem(msgMethodComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // Exception and stack each get a new full-width row only when present, with the field name
        // written into the label text.
        if (logExcnStr_ != null && !logExcnStr_.equals(EMPTY_STRING)) {
            layoutHelper_.nextRow();



            String excnDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[11];
            msgExcnLabel_.setText(excnDescr+COLONBLANK+logExcnStr_);



            // A span of 7 makes the exception row as wide as the text row.
            layoutHelper_.addItem(msgExcnLabel_, 7, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        if (logStackStr_ != null && !logStackStr_.equals(EMPTY_STRING)) {
            layoutHelper_.nextRow();



            String stackDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[12];
            msgStackLabel_.setText(stackDescr+COLONBLANK+logStackStr_);



            layoutHelper_.addItem(msgStackLabel_, 7, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // revalidate lays out the new children before the saved visibility is restored.
        revalidate();



        setVisible(wasVisible);



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, DISPLAYMSGDETAILS);
    }



    /**
     *  Displays the no detail message.
     */
    public void displayNoDetails() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, DISPLAYNODETAILS);



        // The hide, rebuild and restore steps are the same as in the detail views, but only the
        // no-details prompt is added.
        boolean wasVisible = isVisible();
        setVisible(false);



        removeAll();
        // No border argument is passed here, unlike the detail cells.
        layoutHelper_.addItem(noDetailsLabel_, 1, 1);
        revalidate();



        setVisible(wasVisible);



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, DISPLAYNODETAILS);
    }



    /**
     *  Displays a trace record's components on this panel.
     */
    public void displayTraceDetails() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, DISPLAYTRACEDETAILS);



        // The trace layout follows the message steps but on the 5-column grid, with a span of 5
        // for each full-width row.
        boolean wasVisible = isVisible();
        setVisible(false);



        removeAll();



        // Display the log text component.
        layoutHelper_.nextRow();
        String txtDescr = TraceFieldPropertyDescriptor.DISPLAY_NAMES[1];
        traceTextLabel_.setText(txtDescr+COLONBLANK+logTextStr_);



        layoutHelper_.addItem(traceTextLabel_, 5, 1, IUilConstants.LEFT_ITEM_BORDER);



        // The parameter row is added only when formatting produced text; the null left by
        // cacheTraceDetails skips it.
        if (traceParmsStr_ != null && !traceParmsStr_.equals(EMPTY_STRING)) {
            layoutHelper_.nextRow();



            String parmDescr = TraceFieldPropertyDescriptor.DISPLAY_NAMES[10];
            traceParmsLabel_.setText(parmDescr+COLONBLANK+traceParmsStr_);



            layoutHelper_.addItem(traceParmsLabel_, 5, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // Like the other trace fields, the type cell is added only when a type string was cached.
        if (traceTypeStr_ != null && !traceTypeStr_.equals(EMPTY_STRING)) {
            traceTypeLabel_.setText(traceTypeStr_);
            layoutHelper_.addItem(traceTypeComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // Unlike the message view, time takes a single trace column, matching the tcWidth its
        // label was built with.
        if (logTimeStr_ != null && !logTimeStr_.equals(EMPTY_STRING)) {
            traceTimeLabel_.setText(logTimeStr_);
            layoutHelper_.addItem(traceTimeComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // Server and client share a row of their own.
        layoutHelper_.nextRow();



        // If server info is not available, then omit it.
        if (logServStr_ != null && !logServStr_.equals(EMPTY_STRING)) {
            traceServLabel_.setText(logServStr_);
            layoutHelper_.addItem(traceServComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }
        if (logClientStr_ != null && !logClientStr_.equals(EMPTY_STRING)) {
            traceClientLabel_.setText(logClientStr_);
            layoutHelper_.addItem(traceClientComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // The last row of single cells holds thread, logger, whole class name and method, each
        // added only when non-empty.
        layoutHelper_.nextRow();



        if (traceThreadStr_ != null && !traceThreadStr_.equals(EMPTY_STRING)) {
            traceThreadLabel_.setText(traceThreadStr_);
            layoutHelper_.addItem(traceThreadComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }
        if (traceLoggerStr_ != null && !traceLoggerStr_.equals(EMPTY_STRING)) {
            traceLoggerLabel_.setText(traceLoggerStr_);
            layoutHelper_.addItem(traceLoggerComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }
        if (traceWholeClsStr_ != null && !traceWholeClsStr_.equals (EMPTY_STRING)) {
            traceWholeClsLabel_.setText(traceWholeClsStr_);
            layoutHelper_.addItem(traceWholeClsComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // If client method info is not available, then omit it.
        if (logMethodStr_ != null && !logMethodStr_.equals(EMPTY_STRING)) {
            traceMethodLabel_.setText(logMethodStr_);
            layoutHelper_.addItem(traceMethodComp_, 1, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        if (logExcnStr_ != null && !logExcnStr_.equals(EMPTY_STRING)) {
            layoutHelper_.nextRow();



            String excnDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[11];
            traceExcnLabel_.setText(excnDescr+COLONBLANK+logExcnStr_);



            // Exception, stack and hex each start a new row and span all 5 trace columns.
            layoutHelper_.addItem(traceExcnLabel_, 5, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        if (logStackStr_ != null && !logStackStr_.equals(EMPTY_STRING)) {
            layoutHelper_.nextRow();



            String stackDescr = MsgFieldPropertyDescriptor.DISPLAY_NAMES[12];
            traceStackLabel_.setText(stackDescr+COLONBLANK+logStackStr_);



            layoutHelper_.addItem(traceStackLabel_, 5, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // If hex dump info is not available, then omit it.
        if (traceHexStr_ != null && !traceHexStr_.equals(EMPTY_STRING)) {
            layoutHelper_.nextRow();



            String hexDescr = TraceFieldPropertyDescriptor.DISPLAY_NAMES[13];
            traceHexLabel_.setText(hexDescr+COLONBLANK+traceHexStr_);



            layoutHelper_.addItem(traceHexLabel_, 5, 1, IUilConstants.LEFT_ITEM_BORDER);
        }



        // The layout is recomputed for the new children, and then the visibility saved at entry is
        // restored.
        revalidate();



        setVisible(wasVisible);



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, DISPLAYTRACEDETAILS);
    }



    /**
     *  Returns the cached message details as text, one "name: value" line
     *  for each non-empty field.
     *
     *  @return String  string representation of the message details
     */
    public String getMsgDetailString() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, GETMSGDETAILSTRING);



        // Indexes into MsgFieldPropertyDescriptor.DISPLAY_NAMES, parallel to columnValues.
        int[] columnNameIndexes = {
            3,
            2,
            0,
            1,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12
        };
        // Lines are emitted in this order: text, ID, severity, time, server, client, organization,
        // product, component, class, method, exception, stack. This array must keep the same
        // length and order as columnNameIndexes, or names and values pair up wrongly.
        String[] columnValues = {
            logTextStr_,
            msgIDStr_,
            msgSevStr_,
            logTimeStr_,
            logServStr_,
            logClientStr_,
            msgOrgStr_,
            msgProdStr_,
            msgCompStr_,
            msgClassStr_,
            logMethodStr_,
            logExcnStr_,
            logStackStr_
        };



        // Every emitted line, including the last, ends with LINEFEED.
        StringBuffer details = new StringBuffer();



        // Null or empty values are skipped, so after cacheMsgDetails the text and ID lines always
        // appear. For example, text "Ready", severity "Info" and an empty ID give three lines:
        // text, then the NO_MSG_ID placeholder, then severity.
        for (int i = 0; i < columnNameIndexes.length; ++i) {
            int cni = columnNameIndexes[i];
            String cv = columnValues[i];



            if (cv != null && !cv.equals(EMPTY_STRING)) {
                details.append(MsgFieldPropertyDescriptor.DISPLAY_NAMES[cni]);
                details.append(COLONBLANK);
                details.append(cv);
                details.append(LINEFEED);
            }
        }



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, GETMSGDETAILSTRING);



        return details.toString();
    }



    /**
     *  Returns the cached trace details as text, one "name: value" line
     *  for each non-empty field.
     *
     *  @return String  string representation of the trace details
     */
    public String getTraceDetailString() {
        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE))
            RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, GETTRACEDETAILSTRING);



        // Indexes into TraceFieldPropertyDescriptor.DISPLAY_NAMES, parallel to columnValues.
        int[] columnNameIndexes = {
            1,
            10,
            3,
            2,
            8,
            9,
            7,
            6,
            15,
            5,
            11,
            12,
            13
        };
        // Lines are emitted in this order: text, parameters, type, time, server, client, thread,
        // logger, whole class, method, exception, stack, hex. This array must stay aligned with
        // columnNameIndexes.
        String[] columnValues = {
            logTextStr_,
            traceParmsStr_,
            traceTypeStr_,
            logTimeStr_,
            logServStr_,
            logClientStr_,
            traceThreadStr_,
            traceLoggerStr_,
            traceWholeClsStr_,
            logMethodStr_,
            logExcnStr_,
            logStackStr_,
            traceHexStr_
        };



        StringBuffer details = new StringBuffer();



        // The filter is the same as in the message version. On a cached message record the
        // trace-only fields are empty, so only the shared fields are listed, under trace
        // descriptor names.
        for (int i = 0; i < columnNameIndexes.length; ++i) {
            int cni = columnNameIndexes[i];
            String cv = columnValues[i];



            if (cv != null && !cv.equals(EMPTY_STRING)) {
                details.append(TraceFieldPropertyDescriptor.DISPLAY_NAMES[cni]);
                details.append(COLONBLANK);
                details.append(cv);
                details.append(LINEFEED);
            }
        }



        if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE))
            RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, GETTRACEDETAILSTRING);



        // The result is the empty string when nothing is cached, as after cacheNoDetails.
        return details.toString();
    }
}
