package com.syrerio.core.console.logging;

import com.ibm.logging.LogRecord;

/**
 * A trace record that the logging pages hand to isLoggable before they trace, so a logger's
 * filters decide on the type that the entry or exit call after the test passes (public 16384,
 * private 8192, constructor 2048, callback 32) and the text that the logger gives that call.
 */
public class RasTestableRecord extends LogRecord
{
   /**
    * Types are bit sums. A constructor adds 2048 to the public or private bit (16384 + 2048 =
    * 18432, 8192 + 2048 = 10240), and a callback adds 32 (16384 + 32 = 16416).
    */
   public static final RasTestableRecord PUB_METHOD_ENTRY_TRACE = new RasTestableRecord(16384L, "ENTRY");
   public static final RasTestableRecord PUB_METHOD_EXIT_TRACE = new RasTestableRecord(16384L, "EXIT");
   public static final RasTestableRecord PUB_CTOR_ENTRY_TRACE = new RasTestableRecord(18432L, "ENTRY");
   public static final RasTestableRecord PUB_CTOR_EXIT_TRACE = new RasTestableRecord(18432L, "EXIT");
   public static final RasTestableRecord PUB_CALLBACK_ENTRY_TRACE = new RasTestableRecord(16416L, "ENTRY");
   public static final RasTestableRecord PUB_CALLBACK_EXIT_TRACE = new RasTestableRecord(16416L, "EXIT");
   public static final RasTestableRecord PRIV_METHOD_ENTRY_TRACE = new RasTestableRecord(8192L, "ENTRY");
   public static final RasTestableRecord PRIV_METHOD_EXIT_TRACE = new RasTestableRecord(8192L, "EXIT");
   public static final RasTestableRecord PRIV_CTOR_ENTRY_TRACE = new RasTestableRecord(10240L, "ENTRY");
   public static final RasTestableRecord PRIV_CTOR_EXIT_TRACE = new RasTestableRecord(10240L, "EXIT");

   /**
    * The constructor is private, so these ten shared static instances are the only ones. Their
    * type and text must not be changed after construction, because every caller tests against
    * them.
    */
   private RasTestableRecord(long type, String text)
   {
      setType(type);
      setText(text);
   }
}
