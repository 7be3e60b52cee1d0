package com.syrerio.core.console.logging;

import com.ibm.logging.LogRecord;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaPropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaObjectDescriptor;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.IMetaObjectDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;

import java.beans.PropertyEditor;

/**
 * Property descriptors for the trace event fields.
 */
public class TraceFieldPropertyDescriptor extends AbstractMetaPropertyDescriptor
                                          implements IMetaFilterablePropertyDescriptor {
  static final private String COPYRIGHT = "\n"+
    "Licensed Materials - Property of IBM\n"+
    "\n"+
    "5698-TKS\n"+
    "\n"+
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"+
    "\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  /** Source code version information */
  private static final String sClassRevision = "$Revision: @(#)07 1.1 mac/src/com/syrerio/core/console/logging/TraceFieldPropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:12:05 $";

  /** The trace events set name. */
  public static final String TRACE_SET_NAME = "TraceEventFieldProperties";


  /**
   * The class name is used only as the resource bundle key for ResourceLoader lookups of the set
   * and field display names.
   */
  private final static String RES_BUNDLE = RasPfResources.class.getName();


  /** Empty string */
  public final static String EMPTY_STRING = "";
  /** Period separator */
  public final static String PERIOD = ".";

  /** Trace symbol index. */
  public final static int TRACE_SYMBOL_INDEX = 0;
  /** Trace text index. */
  public final static int TRACE_TEXT_INDEX = 1;
  /** Trace time index. */
  public final static int TRACE_TIME_INDEX = 2;
  /** Trace event type index. */
  public final static int TRACE_TYPE_INDEX = 3;
  /** Trace class index. */
  public final static int TRACE_CLASS_INDEX = 4;
  /** Trace method index. */
  public final static int TRACE_METHOD_INDEX = 5;
  /** Trace logger name index. */
  public final static int TRACE_LOGGER_INDEX = 6;
  /** Trace thread ID index. */
  public final static int TRACE_THREAD_INDEX = 7;
  /** Trace server id index. */
  public final static int TRACE_SERVER_INDEX = 8;
  /** Trace client id index. */
  public final static int TRACE_CLIENT_INDEX = 9;
  /** The number of columns to display for a trace event. */
  public final static int N_TRACE_DISP_COLUMNS = 10;

  /** Trace method parameters index. */
  public final static int TRACE_PARMS_INDEX = N_TRACE_DISP_COLUMNS;
  /** Trace exception text index. */
  public final static int TRACE_EXCEPT_INDEX = TRACE_PARMS_INDEX + 1;
  /** Trace stack frames index. */
  public final static int TRACE_STACK_INDEX = TRACE_EXCEPT_INDEX + 1;
  /** Trace hex data index. */
  public final static int TRACE_HEX_INDEX = TRACE_STACK_INDEX + 1;
  /** The trace event type mask value. */
  public final static int TRACE_MASK_INDEX = TRACE_HEX_INDEX + 1;
  /** The entire classname. */
  public final static int TRACE_WHOLECLASS_INDEX = TRACE_MASK_INDEX + 1;

  /** The number of columns in the trace data type. */
  public final static int N_TRACE_DATA_COLUMNS = TRACE_WHOLECLASS_INDEX + 1;

  /** The trace entry field properties array */
  public final static IMetaPropertyDescriptor[] TRACE_PROPERTIES = {
    new TraceFieldPropertyDescriptor(TRACE_SYMBOL_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_TEXT_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_TIME_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_TYPE_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_CLASS_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_METHOD_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_LOGGER_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_THREAD_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_SERVER_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_CLIENT_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_PARMS_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_EXCEPT_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_STACK_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_HEX_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_MASK_INDEX),
    new TraceFieldPropertyDescriptor(TRACE_WHOLECLASS_INDEX)};

  /** The trace entry field names array */
  public final static String[] FIELD_NAMES = {
    "TRACE_SYMBOL",
    "TRACE_TEXT",
    "TRACE_TIME",
    "TRACE_TYPE",
    "TRACE_CLASS",
    "TRACE_METHOD",
    "TRACE_LOGGER",
    "TRACE_THREAD",
    "TRACE_SERVER",
    "TRACE_CLIENT",
    "TRACE_PARMS",
    "TRACE_EXCEPT",
    "TRACE_STACK",
    "TRACE_HEX",
    "TRACE_MASK",
    "TRACE_WHOLECLASS"
  };


  /** The trace entry field values types */
  public final static Class[] TRACE_VALUE_CLASSES = {
    String.class,           // TRACE_SYMBOL
    String.class,           // TRACE_TEXT
    String.class,           // TRACE_TIME
    String.class,           // TRACE_TYPE
    String.class,           // TRACE_CLASS
    String.class,           // TRACE_METHOD
    String.class,           // TRACE_LOGGER
    String.class,           // TRACE_THREAD
    String.class,           // TRACE_SERVER
    String.class,           // TRACE_CLIENT
    String[].class,         // TRACE_PARMS
    String.class,           // TRACE_EXCEPT
    String.class,           // TRACE_STACK
    byte[].class,           // TRACE_HEX
    Long.class,             // TRACE_MASK
    String.class            // TRACE_WHOLECLASS
  };

  /** Name of the none string */
  public static final String NONE_STRING = "(none)";



  /** The trace entry values default values */
  public final static Object[] TRACE_VALUE_DEFAULTS = {
    NONE_STRING,                       // TRACE_SYMBOL
    NONE_STRING,                       // TRACE_TEXT
    DatePropertyEditor.DEFAULT, // TRACE_TIME
    NONE_STRING,                       // TRACE_TYPE
    NONE_STRING,                       // TRACE_CLASS
    NONE_STRING,                       // TRACE_METHOD
    NONE_STRING,                       // TRACE_LOGGER
    NONE_STRING,                       // TRACE_THREAD
    NONE_STRING,                       // TRACE_SERVER
    NONE_STRING,                       // TRACE_CLIENT
    StringArrayPropertyEditor.DEFAULT, // TRACE_PARMS
    NONE_STRING,                       // TRACE_EXCEPT
    NONE_STRING,                       // TRACE_STACK
    ByteArrayPropertyEditor.DEFAULT,   // TRACE_HEX
    new Long(0),                        // TRACE_MASK
    NONE_STRING                       // TRACE_WHOLECLASS
  };

  /**
   * The lookup runs once, during class initialization, so a later change of locale does not change
   * this name.
   */
  public static final String TRACE_SET_DISPLAY_NAME = ResourceLoader.getString(RES_BUNDLE, "TRACE_ENTRIES");

  /** The trace entry field display names */
  public final static String[] DISPLAY_NAMES = {
    ResourceLoader.getString(RES_BUNDLE, "TRACE_SYMBOL"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_TEXT"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_TIME"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_TYPE"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_CLASS"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_METHOD"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_LOGGER"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_THREAD"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_SERVER"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_CLIENT"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_PARMS"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_EXCEPT"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_STACK"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_HEX"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_MASK"),
    ResourceLoader.getString(RES_BUNDLE, "TRACE_WHOLECLASS")};


  /** The trace entry field filter operators */
  public final static IMetaFilterOperator[][] FILTER_OPS = {
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_SYMBOL
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_TEXT
    RasLogFilterOperator.DATE_OPERATORS,    // TRACE_TIME
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_TYPE
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_CLASS
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_METHOD
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_LOGGER
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_THREAD
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_SERVER
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_CLIENT
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_PARMS
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_EXCEPT
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_STACK
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_HEX
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_MASK
    RasLogFilterOperator.STR_OPERATORS,     // TRACE_WHOLECLASS
  };

  /** The default trace entry field cell editors */
  public final static ICopyablePropertyEditor[] EDITORS = {
    new AnyStringPropertyEditor(),  // TRACE_SYMBOL
    new AnyStringPropertyEditor(),  // TRACE_TEXT
    new DatePropertyEditor(),       // TRACE_TIME
    new AnyStringPropertyEditor(),  // TRACE_TYPE
    new AnyStringPropertyEditor(),  // TRACE_CLASS
    new AnyStringPropertyEditor(),  // TRACE_METHOD
    new AnyStringPropertyEditor(),  // TRACE_LOGGER
    new AnyStringPropertyEditor(),  // TRACE_THREAD
    new AnyStringPropertyEditor(),  // TRACE_SERVER
    new AnyStringPropertyEditor(),  // TRACE_CLIENT
    new StringArrayPropertyEditor(),// TRACE_PARMS
    new AnyStringPropertyEditor(),  // TRACE_EXCEPT
    new AnyStringPropertyEditor(),  // TRACE_STACK
    new ByteArrayPropertyEditor(),  // TRACE_HEX
    new AnyStringPropertyEditor(),   // TRACE_MASK
    new AnyStringPropertyEditor()   // TRACE_WHOLECLASS
  };

  /** The trace entry meta object descriptor */
  private static DefaultMetaObjectDescriptor TRACE_META_OBJ_DESCRIPTOR = null;

  /** The trace format helper */
  private static RasPfFormatHelper FORMAT_HELPER = new RasPfFormatHelper();


  /**
   * These symbols match the entry bit, 0x80, and the exit bit, 0x100, tested in formatTraceData;
   * when both bits are set, entry wins.
   */
  private static final String TRACEENTRY_SYMBOL = "->";
  private static final String TRACEEXIT_SYMBOL = "<-";
  private static final String TRACEINSIDE_SYMBOL = "--";

  // The type of field.
  private int whichField = -1;

  /**
   * Constructs a meta property descriptor with the specified field type.
   */
  public TraceFieldPropertyDescriptor(int field) {
    // The index chooses the entry used from each of the parallel static arrays, so it must be
    // between 0 and 15.
    super();
    // Every per-field getter indexes the static arrays with this value, and an out-of-range index
    // throws ArrayIndexOutOfBoundsException.
    whichField = field;
  }

  /**
   * Creates a new default value for this property descriptor
   * @return the default value object
   */
  public Object createDefaultValue() {
    // The shared default instance is returned, not a copy, so callers must not mutate it.
    return TRACE_VALUE_DEFAULTS[whichField];
  }


  /**
   * Formats the trace event into an Object array containing the
   * trace data. This is the order in which the array is filled
   * and its intended contents.
   *
   * The array is defined as follows:
   * <P><CENTER>
   * <TABLE CELLSPACING=0 CELLPADDING=0 BORDER=0>
   *  <TR><TD>    symbol =              "->"  if entry,
   *                                    "<-"  if exit,
   *                             or     "--"  otherwise  </TD>
   *  <TR><TD>    text   =              the format helper formatted event text  </TD>
   *  <TR><TD>    time   =              the format helper formatted time.   </TD>
   *  <TR><TD>    type   =              the format helper formatted type mask </TD>
   *  <TR><TD> class  = text after last period, or entire, if no period </TD>
   *  <TR><TD> method = the logging method, or empty </TD>
   *  <TR><TD> name  = the logger name      </TD>
   *  <TR><TD> thread ID = the thread ID   </TD>
   *  <TR><TD> server = the server ID   </TD>
   *  <TR><TD> client = the client ID   </TD>
   *  <TR><TD> parms    =  method parms or null </TD>
   *  <TR><TD> exception text = the exception message, or empty </TD>
   *  <TR><TD> stack traceback = the throwable trace, or empty </TD>
   *  <TR><TD> hex data =  the hex data or null </TD>
   *  <TR><TD> type mask = the event type as a Long </TD>
   *  <TR><TD> whole class = the entire class name, or empty </TD>
   * </TABLE>
   * </CENTER><P>
   * @param traceEvent  the trace event
   */
  public static Object[] formatTraceData(LogRecord traceEvent) {
    // The array holds every data column, 16 in all: the 10 display columns first, then parms,
    // exception, stack, hex, mask and whole class at indexes 10 through 15.
    Object[] entry = new Object [N_TRACE_DATA_COLUMNS];

    // Set the entry values into the array for the entry data columns
    entry[TRACE_TEXT_INDEX] = FORMAT_HELPER.formatTraceEventText(traceEvent,false);

    // The raw mask is read once and used three times: for the symbol, for the formatted type text,
    // and boxed as a Long in the mask column.
    long typeMask = traceEvent.getType();
    // Entry and exit are flagged by single bits of the type mask.
    if ( ( typeMask & 0x80L ) == 0x80L )
      entry[TRACE_SYMBOL_INDEX] = TRACEENTRY_SYMBOL;
    else if ( ( typeMask & 0x100L ) == 0x100L )
      entry[TRACE_SYMBOL_INDEX] = TRACEEXIT_SYMBOL;
    else
      entry[TRACE_SYMBOL_INDEX] = TRACEINSIDE_SYMBOL;

    // The time column is filled only after the symbol, but each column is independent, so the
    // order of these steps does not matter.
    entry[TRACE_TIME_INDEX] = FORMAT_HELPER.formatEventTime(traceEvent);

    // Format the type mask.
    entry[TRACE_TYPE_INDEX] = FORMAT_HELPER.formatTraceMask(typeMask, true);

    // Extract the class name.
    String traceClass = null;
    String wholeTraceClass =
      (String)traceEvent.getAttribute("loggingClass");
    // A missing class leaves both the short and the whole class columns as empty strings, never
    // null.
    if ( wholeTraceClass == null )
      traceClass = wholeTraceClass = EMPTY_STRING;
    else
    {
      // A period at index 0 or as the last character is not treated as a separator, so ".Foo" and
      // "a.b." are kept whole rather than giving "Foo" or an empty name.
      int lastPeriod = wholeTraceClass.lastIndexOf(PERIOD);
      // With "com.x.Foo", lastPeriod is 5 and the short name is "Foo"; a name with no period gives
      // -1 and is used as it stands.
      if (  ( lastPeriod > 0 )  &&
              ( lastPeriod < wholeTraceClass.length()-1 ))
        traceClass = wholeTraceClass.substring(lastPeriod+1);
      else
        traceClass = wholeTraceClass;
    }
    // The short name goes to the display column, while the full name is kept for the whole class
    // column at index 15.
    entry[TRACE_CLASS_INDEX] = traceClass; // short class name

    // Extract the method name.
    String traceMethod =
      (String)traceEvent.getAttribute("loggingMethod");
    if ( traceMethod == null )
      traceMethod = EMPTY_STRING;
    entry[TRACE_METHOD_INDEX] = traceMethod;

    // Extract the logger name.
    String traceLogger =
      (String)traceEvent.getAttribute("name");
    if ( traceLogger == null )
      traceLogger = EMPTY_STRING;
    entry[TRACE_LOGGER_INDEX] = traceLogger;

    // Extract the thread ID.
    String threadID =
      (String)traceEvent.getAttribute("threadID");
    if ( threadID == null )
      threadID = EMPTY_STRING;
    entry[TRACE_THREAD_INDEX] = threadID;

    // Extract the server ID.
    String server =
      (String)traceEvent.getAttribute("server");
    if ( server == null )
      server = EMPTY_STRING;
    entry[TRACE_SERVER_INDEX] = server;

    // Extract the client ID.
    String client =
      (String)traceEvent.getAttribute("client");
    if ( client == null )
      client = EMPTY_STRING;
    entry[TRACE_CLIENT_INDEX] = client;

    // Extract the method parameters, if any.
    String[] parms = traceEvent.getParameters();
    // A missing parameter list leaves the column null rather than using
    // StringArrayPropertyEditor.DEFAULT, so consumers of this array must handle null here.
    if ( parms != null )
      entry[TRACE_PARMS_INDEX] = parms;
    else
      entry[TRACE_PARMS_INDEX] = null;

    // Extract the exception text, if any.
    Exception traceEx = (Exception)traceEvent.getAttribute("throwable");
    // With no throwable the column is empty, but if a throwable is present and its message is
    // null, the column holds null.
    if ( traceEx == null )
      entry[TRACE_EXCEPT_INDEX] = EMPTY_STRING;
    else
      entry[TRACE_EXCEPT_INDEX] = traceEx.getMessage();

    // Extract the stack trace text, if any.
    String stackTrace =
      (String)traceEvent.getAttribute("throwableTrace");
    if ( stackTrace == null )
      stackTrace = EMPTY_STRING;
    entry[TRACE_STACK_INDEX] = stackTrace;

    // Extract the hex data, if any.
    byte[] data =
      (byte[])traceEvent.getAttribute("hexData");
    // As with parms, missing hex data is stored as null and not as the editor default.
    if ( data != null )
      entry[TRACE_HEX_INDEX] = data;
    else
      entry[TRACE_HEX_INDEX] = null;

    // Set the typeMask into the array for its column
    entry[TRACE_MASK_INDEX] = new Long(typeMask);

    // Set the whole class into the array for its column
    entry[TRACE_WHOLECLASS_INDEX] = wholeTraceClass;

    return entry;

  }


  /**
   * Contains the default filter operator for this property descriptor.
   * @return the filter operator
   */
  public IMetaFilterOperator getDefaultFilterOperator() {
    // Each field's first operator is its default, so every row of FILTER_OPS must hold at least
    // one operator.
    return FILTER_OPS[whichField][0];
  }


  /**
   * A Console language dependent description of the property.
   * If (@link getDisplayName} isn't enough.
   * @return the code descripion string
   */
  public String getDisplayDescription() {
    return EMPTY_STRING;
  }



  /**
   * The name to be used for displaying the property. Console applications
   * may create different display names for the same property based on the
   * context in which they are used.
   * @return the display name string
   */
  public String getDisplayName() {
    return DISPLAY_NAMES[whichField];
  }


  /**
   * Gets the filter operator that matches the specified operator name from the
   * set of valid operators.
   * @param operatorName  the operator name or null if none is specified
   * @return the filter operator or null
   */
  public IMetaFilterOperator getFilterOperator(String operatorName)
  {
    // A null name falls back to the default operator, but an unknown name returns null.
    if ( operatorName == null )
      return getDefaultFilterOperator();
    IMetaFilterOperator op = null;
    IMetaFilterOperator allOps[] = FILTER_OPS[whichField];
    // The loop stops at the first match, so if two operators share a name, the earlier one is
    // returned.
    for (int i = 0;  ( i < allOps.length ) && ( op == null );  ++i)
      if ( operatorName.equals( allOps[i].getName() ) )
        op = allOps[i];
    return op;
  }

  /**
   * Returns the number of filter operators that are appropriate for this
   * property descriptor.
   * @return the number of operators available.
   */
  public int getFilterOperatorCount() {
    return FILTER_OPS[whichField].length;
  }


  /**
   * Returns the filter operators that are appropriate for this property
   * descriptor.
   * @return the operator names
   */
  public IMetaFilterOperator[] getFilterOperators() {
    // The shared array is returned directly, so a caller that changes it affects every descriptor
    // for that field.
    return FILTER_OPS[whichField];
  }

  /**
   * Returns the meta object descriptor for the trace entries set.
   * @return the meta object descriptor
   */
  public static IMetaObjectDescriptor getMetaObjectDescriptor() {
    // The descriptor is built lazily without synchronization, so two threads calling this at once
    // may each build one and the last assignment wins.
    if ( TRACE_META_OBJ_DESCRIPTOR == null) {
      TRACE_META_OBJ_DESCRIPTOR = new DefaultMetaObjectDescriptor(TRACE_SET_NAME);
      TRACE_META_OBJ_DESCRIPTOR.setDisplayName(TRACE_SET_DISPLAY_NAME);
      // Properties are added in index order, so their position matches the column indexes used by
      // formatTraceData.
      for (int i=0; i<TRACE_PROPERTIES.length; i++)
        TRACE_META_OBJ_DESCRIPTOR.addMetaPropertyDescriptor(TRACE_PROPERTIES[i]);
    }
    return (IMetaObjectDescriptor)TRACE_META_OBJ_DESCRIPTOR;
  }


  /**
   * The name to be associated with the property. This should be a
   * Latin word with no spaces.  Typically, this will be a computer
   * recognizable name like TargetAddress.
   * @return the name string
   */
  public String getName() {
    return FIELD_NAMES[whichField];
  }


  /**
   * Gets the cell editor for this property. If none has been set explicitly, a
   * default may be returned.
   * @return the cell editor for this property
   * @exception EditorNotFoundException thrown by implementers if a cell editor
   *            cannot be found
   */
  public PropertyEditor getPropertyEditor() throws EditorNotFoundException {
    // Each call returns a copy of the shared editor so that callers cannot change the static
    // instance.
    ICopyablePropertyEditor original = EDITORS[whichField];
    return original.copy(original);
  }

  /**
   * The class of the return object associated with this property.
   * This should be one of the wrapper classes, such as java.lang.Integer,
   * or java.lang.String, or a typed Vector of objects.
   * @return the java class
   */
  public Class getValueClass() {
    // Mask values are Long, but the mask is filtered and edited as a string, according to
    // FILTER_OPS and EDITORS.
    return TRACE_VALUE_CLASSES[whichField];
  }

}
