/*
 * Turns a slash-separated string into a JNDI CompositeName. parse picks a starting name from the
 * prefix ("//", "/" or none) and passes the rest to checkNameForInvalidStuff. That check rejects a
 * rest that still starts with a slash or holds two slashes in a row. Any remaining slash-delimited
 * tokens are then appended one by one. Null and rejected names raise InvalidNameException, and
 * every trace call is guarded by the trace logger's IGate.isLogging check.
 */
package com.syrerio.core.directory.spi;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * This NameParser splits a slash-separated name into the components
 * of a CompositeName, keeping a leading "/" or "//" context marker.
 *
 */
public class MillenniumNameParser implements NameParser
{
	    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n" +
                                            "\n" +
                                            "5698-TKS\n" +
                                            "\n" +
                                            "Copyright Acme Systems Inc. 1999, 2001 All Rights Reserved\n" +
                                            "\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

    private static final String sClassRevision = "$Revision: @(#)76 1.1 orb/src/com/syrerio/core/directory/spi/MillenniumNameParser.java, mm_dir, tks_1.1.0 00/12/11 18:49:25 $";

    /**
     * Trace logger for entry, exit and step messages; each call on it in this class first checks
     * IGate.isLogging.
     */
    private static ILogger trace = LogManagerFactory.getTraceLogger("directory.parsertrace");
    /**
     * Message logger; this class only sets its message file, in the static block below.
     */
    private static ILogger logger = LogManagerFactory.getMessageLogger("directory.msglogger");



    // constructor is the default constructor

    //  load the TMS messages
    	 static
    	 	{
    			 // The cast assumes the message logger also implements ILoggerCfg; if it does not,
    			 // class initialization fails with ClassCastException.
    			 ILoggerCfg locLoggerCfg = (ILoggerCfg) logger;
        	locLoggerCfg.setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
    	 }

/**
 *  checkNameForInvalidStuff()
 *   Check for an error in the name.  This method returns true
 *   if the name starts with a slash or contains two slashes in a row.
 */
    private boolean checkNameForInvalidStuff (String subName)
    {
      String methodName = "checkNameFOrInvalidStuff";

      if (((IGate) trace).isLogging())
        trace.entry(128L, this, methodName);

      //
      // Initialize isBad to 'false'
      //

      boolean isBad = false;

          StringBuffer sb = new StringBuffer(subName);
          int size = sb.length();
          // An empty string skips both tests and is reported as not bad.
          if (size > 0)
            {
              // A leading slash here means a slash followed the prefix parse stripped, e.g. "///a"
              // leaves "/a".
              if (sb.charAt(0) !='/')
              {
                // Stops at size - 1 so charAt(i + 1) stays in range; for "a//b" the pair is found
                // at i = 1.
                for (int i = 0; i < size - 1; i++)
                {
                  if ( (sb.charAt(i) =='/') && (sb.charAt(i + 1) == '/'))
                  {
                    isBad = true;
                    if (((IGate) trace).isLogging())
                      trace.text(1024L,
                                 this,
                                 methodName, "String: {0} has too many slashes in a row.", subName);

                    // One doubled slash is enough to reject the name, so the scan ends.
                    break;
                  }
                }
              }
              else
              {
                isBad = true;
                // Returns at once, so no exit trace is written for a leading slash.
                return isBad;
              }
            }

      if (((IGate) trace).isLogging())
        trace.exit(256L, this, methodName);

      return isBad;
    }

/**
 * parse
 *   Create a Name corresponding to "name".
 *   @param name The string to parse.
 *   @return A non-null Name corresponding to "name".
 *   @exception NamingException If the name is null or contains invalid slashes.
 */
  public Name parse (String name) throws NamingException
  {
    String methodName = "parse";

        if (((IGate) trace).isLogging())
          trace.entry(128L, this, methodName, name);

        // Null is rejected here, before the startsWith calls would throw NullPointerException.
        if (name == null) throw new InvalidNameException();

        Name millenniumName = null;
        String subName = name;
        int nameSize = subName.length();

        // The "//" test must come first, since a "//" name also starts with "/" and would
        // otherwise get the single-slash prefix.
        if ( name.startsWith("//") )
        {
          millenniumName = new CompositeName("//");
          subName = subName.substring(2, nameSize);

          if ( ((IGate) trace).isLogging() )
          {
            trace.text(128L, this, methodName, "Name is a doubleslash context name");
          }

        }
        else
          if ( name.startsWith("/") )
          {
            // For "/a/b" this gives the "/" prefix and subName "a/b".
            millenniumName = new CompositeName("/");
            subName = subName.substring(1, nameSize);

            if ( ((IGate) trace).isLogging() )
            {
              trace.text(128L, this, methodName, "Name is a slash context name: {0}", subName);
            }

          }
          else
          {
            // With no prefix, subName keeps the whole string.
            millenniumName = new CompositeName("");

            if ( ((IGate) trace).isLogging() )
            {
              trace.text(128L, this, methodName, "Name is an OrbInitialContextName: {0}", subName);
            }


          }

        if ( ((IGate) trace).isLogging() )
        {
          trace.text(128L, this, methodName, "subName is now: ", subName);
        }

        Integer theLength = new Integer(subName.length());
        if ( ((IGate) trace).isLogging() )
        {
          trace.text(128L, this, methodName, "subName length: ", theLength.toString());
        }


          //
          // Check string for '//' characters in it.
          //
          if (checkNameForInvalidStuff(subName))
          {
            // For "/a//b" the rest is "a//b", which holds a doubled slash, so the name is rejected
            // here.
            throw new InvalidNameException();
          }

          // An empty rest, as for "", "/" or "//", returns only the name built from the prefix.
          if (subName.length() > 0)
          {
            // Tokenizes the full string rather than subName; StringTokenizer treats the prefix
            // slashes as delimiters and skips them, so the tokens match, e.g. "/a/b" gives a, then
            // b.
            StringTokenizer tokenizer = new StringTokenizer(name, "/");
            String nextVal;

            while (tokenizer.hasMoreTokens())
            {
              nextVal = tokenizer.nextToken();

              if ( ((IGate) trace).isLogging() )
              {
                trace.text(1024L, this, methodName, "token is: ", nextVal);
              }

              if ( nextVal == null )
              {
                if ( ((IGate) trace).isLogging() )
                {
                  trace.text(1024L, this, methodName, "nextVal is null");
                }
              }
              else
              if ( nextVal.length() < 1 )
              {
                if ( ((IGate) trace).isLogging() )
                {
                  trace.text(1024L, this, methodName, "length of nextVal is 0");
                }
              }

              // Each token is appended at the end, after the prefix, in the order it appears in
              // the string.
              millenniumName.add(nextVal);
            }

          }

        if (((IGate) trace).isLogging())
          trace.exit(256L, this, methodName);

        // Not null here, since each prefix branch above assigns a CompositeName.
        return millenniumName;
    }



}
