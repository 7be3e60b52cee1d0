package com.syrerio.core.console.tes;

import java.util.ListResourceBundle;

/**
 * Labels of the messaging service pages: the orbset summary, an ORB's publishers and subscribers
 * and their statistics.
 */
public class TESResourceBundle extends ListResourceBundle
{
   /**
    * Texts are looked up by key, so renaming a key needs the same change wherever it is read.
    * INTERVAL is labelled in seconds. Unlike the smart set texts, none of these takes an argument.
    */
   private static final Object[][] contents = {
      { "TES_STATS_MENU", "Messaging Service Statistics" },
      { "ORBSET_SUMMARY_TITLE", "Messaging Service Summary" },
      { "ORB_STAT_TITLE", "Messaging Service of the ORB" },
      { "ORB_NAME", "ORB" },
      { "ORB_DOWN", "The messaging service is not running on this ORB." },
      { "TOTAL_FACTORIES", "Factories" },
      { "TOTAL_PUBLISHERS", "Publishers" },
      { "TOTAL_SUBSCRIBERS", "Subscribers" },
      { "TOTAL_MSGS_SENT", "Messages Sent" },
      { "TOTAL_MSGS_RECEIVED", "Messages Received" },
      { "COMPONENTS", "Components" },
      { "PUBLISHERS", "Publishers" },
      { "SUBSCRIBERS", "Subscribers" },
      { "TOPIC", "Topic" },
      { "SELECTOR", "Selector" },
      { "DURABLE", "Durable" },
      { "NUM_MSGS_SENT", "Messages Sent" },
      { "NUM_MSGS_RECEIVED", "Messages Received" },
      { "AVG_MSG_SIZE", "Average Message Size" },
      { "LARGEST_MSG_SIZE", "Largest Message Size" },
      { "ENABLE_STAT", "Collect Statistics" },
      { "AUTO_REFRESH", "Refresh Automatically" },
      { "INTERVAL", "Interval (seconds)" },
      { "REFRESH", "Refresh" },
      { "VIEW_DETAILS", "View Details" },
   };

   /**
    * The array itself is returned; ListResourceBundle reads it once to build its lookup table.
    */
   public Object[][] getContents()
   {
      return contents;
   }
}
