/*
 * Creates a new orbset under a given parent namespace with a unique default name. The first
 * attempt uses NEW_ORBSET. After each InfoNameExistsException, the next attempt uses the
 * NEW_ORBSET_CONFLICT pattern filled with the attempt number. Every attempt allocates a fresh
 * orbset id from the parent before creating. After a success it fires an orbset-added event
 * carrying the parent and the new id, and returns that id.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.orb.info.InfoNameExistsException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class CreateOrbset
{
  /*
   * Constants
   */
  private         static final String COPYRIGHT =
  "\nLicensed Materials - Property of Example Corp.\n" +
  "\n" +
  "5698-TKS\n" +
  "\n" +
  "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
  "\n" +
  "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
  "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private         static final String      sClassRevision = "$Revision: @(#)63 1.1 mac/src/com/syrerio/core/console/mmcd/CreateOrbset.java, mm_mac, tks_1.1.0 00/12/11 15:41:13 $";
  private         static final String            className = CreateOrbset.class.getName();

  /*
   * Constructors
   */
  private CreateOrbset()
  {
    if (((IGate) AbstractLoggers.trace).isLogging())
    {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit (18432L, className, "Constructor");
    }
  }

  /*
   * Public Methods
   */
  public static OrbsetOid createOrbset(NamespaceOid parent) throws Throwable
  {
    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "createOrbset");

    OrbsetOid rv = null;

    try
    {
      ResourceBundle bundle = ResourceLoader.getBundle(DistributionResources.class.getName());
      String message = null;
      boolean tryAgain = true;
      boolean collisionOccurred = false;
      int counter = 0;

      // Retry with a numbered name until one is not taken yet
      while (tryAgain)
      {
        // The counter numbers the attempts, so the first retry gets 2.
        counter++;
        String name = null;

        if (counter == 1)
        {
          name = bundle.getString("NEW_ORBSET");
          // This flag makes the conflict pattern load once, on the second attempt. The later
          // retries reuse it.
          collisionOccurred = true;
        }
        else
        {
          if (collisionOccurred == true)
          {
            message = bundle.getString("NEW_ORBSET_CONFLICT");
            collisionOccurred = false;
          }

          Object[] tokens = new Object[] {new Integer(counter)};
          // For example, the fourth attempt formats the conflict pattern with 4.
          name = MessageFormat.format(message, tokens);
        }

        try
        {
          // The id is allocated from the parent on every attempt, including retries.
          rv = InfoService.allocOrbsetId(parent);
          InfoService.getInfoService().createOrbset(rv, name, null);
          // This flag is cleared only once createOrbset returns. A name clash skips it and the
          // event, so the loop retries with the next number.
          tryAgain = false;

          // The event fires only after the orbset exists, and any exception it throws propagates
          // to the caller.
          BogusInfoServiceEventSource.fireOrbsetAdded(parent, rv);
        }
        catch (InfoNameExistsException e) {}
      }
    }
    finally
    {
      // The exit trace runs on both success and failure.
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "createOrbset");
    }

    // The loop has no attempt limit, so this line is reached only after a creation succeeds.
    return rv;
  }
}
