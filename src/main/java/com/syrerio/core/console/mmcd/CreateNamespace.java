/*
 * Creates a new namespace under a unique default name by trial. The first attempt uses the
 * NEW_NAMESPACE name. After each InfoNameExistsException, the next attempt uses the
 * NEW_NAMESPACE_CONFLICT pattern filled with the attempt counter. Every attempt allocates a fresh
 * id before calling createNamespace. After a success it fires a namespace-added event and returns
 * the id. The class is used only through its static method, and its constructor is private.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.orb.info.InfoNameExistsException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class CreateNamespace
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

  private         static final String      sClassRevision = "$Revision: @(#)44 1.1 mac/src/com/syrerio/core/console/mmcd/CreateNamespace.java, mm_mac, tks_1.1.0 00/12/11 15:37:33 $";
  private         static final String            className = CreateNamespace.class.getName();

  /*
   * Constructors
   */
  private CreateNamespace()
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
  public static NamespaceOid createNamespace() throws Throwable
  {
    if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.entry(16384L, className, "CreateNamespace");

    NamespaceOid rv = null;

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
        // The counter numbers the attempts, so the first retry is 2, not 1.
        counter++;
        String name = null;

        if (counter == 1)
        {
          name = bundle.getString("NEW_NAMESPACE");
          // Setting this flag on the first attempt makes the conflict pattern load once, on the
          // second attempt. The later retries reuse that pattern.
          collisionOccurred = true;
        }
        else
        {
          if (collisionOccurred == true)
          {
            message = bundle.getString("NEW_NAMESPACE_CONFLICT");
            collisionOccurred = false;
          }

          Object[] tokens = new Object[] {new Integer(counter)};
          // For example, the third attempt formats the conflict pattern with 3.
          name = MessageFormat.format(message, tokens);
        }

        try
        {
          // A new id is allocated on every attempt, including retries after a name clash.
          rv = InfoService.allocNamespaceId();
          InfoService.getInfoService().createNamespace(rv, name, null);
          // This flag is cleared only after createNamespace returns. A name clash skips this line
          // and the event, and the loop retries with the next number. Any other exception leaves
          // the method.
          tryAgain = false;

          // The event fires only after the namespace exists. If firing throws, the exception
          // propagates even though the namespace was created.
          BogusInfoServiceEventSource.fireNamespaceAdded(rv);
        }
        catch (InfoNameExistsException e) {}
      }
    }
    finally
    {
      if (((IGate) AbstractLoggers.trace).isLogging()) AbstractLoggers.trace.exit(16384L, className, "CreateNamespace");
    }

    // The loop has no attempt limit, so the method returns only after a creation succeeds or a
    // non-clash exception is thrown.
    return rv;
  }
}
