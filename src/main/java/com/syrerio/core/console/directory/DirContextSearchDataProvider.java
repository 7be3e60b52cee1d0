/*
 * Supplies directory search results to a read engine in batches. open runs a search below the
 * context, using the filter, scope and limits from the search input. Each read call then moves up
 * to the requested number of results into the collection, and close releases the enumeration.
 * Calls must go open, then read one or more times, then close. When the constructor was not given
 * a DirContext, or open has not run, read reports no rows and the end of data.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;

import java.util.Collection;

import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class DirContextSearchDataProvider implements IDataProvider
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
   private static final String sClassRevision = "$Revision: @(#)81 1.1 mac/src/com/syrerio/core/console/directory/DirContextSearchDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:25:26 $";

   private static final String className = DirContextSearchDataProvider.class.getName();

   /**
    * Null before open, after close, or whenever the context is null.
    */
   private NamingEnumeration enum_;
   private final DirContext context;
   private final IDirContextSearchInput input;

   public DirContextSearchDataProvider(Object dirContext, IDirContextSearchInput input)
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(18432L,className,"Constructor");
      this.input = input;

      // A non-DirContext argument leaves context null, so open performs no search.
      if (dirContext instanceof DirContext)
        this.context = (DirContext)dirContext;
      else
        this.context = null;

      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(18432L,className,"Constructor");
   }

   public void close(IReadEngine readEngine) throws Throwable
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"close");

      try
      {
         // The null check lets close run safely when open never searched.
         if (enum_ != null) {
           enum_.close();
         }

         // Clearing the field makes a later read report the end of data and makes a repeated close
         // do nothing.
         enum_ = null;
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"close");
      }
   }

   public void open(IReadEngine readEngine)throws Throwable
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"open");
      try
      {
         if (context != null)
         {

           SearchControls searchControls = new SearchControls();

           // A recursive search covers the whole subtree; otherwise only the direct children of
           // the context are searched.
           searchControls.setSearchScope(input.isRecursiveSearch()?SearchControls.SUBTREE_SCOPE:
                                         SearchControls.ONELEVEL_SCOPE);
           searchControls.setCountLimit(input.getCountLimit());
           searchControls.setTimeLimit(input.getTimeLimit());
           // Links are followed, and each SearchResult carries its bound object as well as its
           // attributes.
           searchControls.setDerefLinkFlag(true);
           searchControls.setReturningObjFlag(true);
           // The empty name searches relative to the context itself.
           enum_ = context.search("", input.getFilter(), searchControls);
         }
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"open");
      }
   }

   public ReadStatus read(IReadEngine readEngine, Collection collection, int numberRowsNeeded) throws Throwable
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"read");
      try
      {
         if (enum_ == null)
         {
            // Zero rows with the end flag set, which is the same flag the normal path passes as
            // !hasMore.
            return new ReadStatus(0,true);
         }

         int  count   = 0;
         boolean hasMore;
         // hasMore is tested first, so it is refreshed on every pass. The loop stops at the end of
         // the results, when the batch is full, or on an interrupt. For example, with 2 rows
         // needed and 5 results left, it adds 2 rows, stops with hasMore true, and returns (2,
         // false). An interrupt likewise returns the rows read so far, not marked as finished.
         while ((hasMore = enum_.hasMore()) && count < numberRowsNeeded && !readEngine.interruptRequested())
         {
           SearchResult sr = (SearchResult)enum_.next();

           collection.add(sr);
           count++;
         }

         return new ReadStatus(count,!hasMore);
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"read");
      }
   }
}
