package com.syrerio.core.console.logging;

import java.util.ListResourceBundle;

/**
 * Labels of the record types that a logging filter selects, the descriptions of the logging
 * pages' own loggers and the texts the record formatter puts in place of missing data.
 */
public class RasPfUtilResources extends ListResourceBundle
{
   /**
    * The keys are fixed lookup names; only the values are shown and may be translated. A
    * translated bundle that lacks a key falls back to this base bundle's value through the
    * ResourceBundle parent chain.
    */
   private static final Object[][] contents = {
      { "TITLE_MSG_TYPES", "Message Types" },
      { "TITLE_TRACE_TYPES", "Trace Types" },
      { "MSG_TYPE_FATAL", "Fatal" },
      { "MSG_TYPE_ERROR", "Error" },
      { "MSG_TYPE_WARNING", "Warning" },
      { "MSG_TYPE_INFO", "Information" },
      { "TRACE_TYPE_API", "API" },
      { "TRACE_TYPE_CALLBACK", "Callback" },
      { "TRACE_TYPE_ENTRY", "Entry" },
      { "TRACE_TYPE_EXIT", "Exit" },
      { "TRACE_TYPE_ERROR_EXC", "Error or Exception" },
      { "TRACE_TYPE_LEVEL1", "Level 1" },
      { "TRACE_TYPE_LEVEL2", "Level 2" },
      { "TRACE_TYPE_LEVEL3", "Level 3" },
      { "TRACE_TYPE_MISC_DATA", "Miscellaneous Data" },
      { "TRACE_TYPE_OBJ_CREATE", "Object Created" },
      { "TRACE_TYPE_OBJ_DELETE", "Object Deleted" },
      { "TRACE_TYPE_PERF", "Performance" },
      { "TRACE_TYPE_PRIVATE", "Private" },
      { "TRACE_TYPE_PUBLIC", "Public" },
      { "TRACE_TYPE_STATIC", "Static" },
      { "TRACE_TYPE_SVC", "Service" },
      { "RASFUGUI_MSGLOGGER", "Message logger of the console's logging pages" },
      { "RASFUGUI_TRACELOGGER", "Trace logger of the console's logging pages" },
      { "NO_MSG_TEXT", "(the message text is not available)" },
      { "HEX_DATA_TRACE", "Hexadecimal data" },
   };

   public Object[][] getContents()
   {
      return contents;
   }
}
