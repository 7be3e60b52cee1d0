/*
 * Captures the user properties of one JMS message so they can be copied onto later messages. The
 * constructor walks the message's property names and skips any name starting with "JMS" as well as
 * "UNIQUE_CONNECTION_ID". It stores each remaining name and value in a table. applyTo then writes
 * every stored pair onto the target message, using the logger kept by the constructor.
 */
package com.syrerio.tes.helpers;

import com.ibm.logging.ILogger;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;

public class Template {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private final static String sClassRevision =
    "$Revision: " +
    "@(#)96 1.1 tes/src/com/syrerio/tes/helpers/Template.java, mm_tes, tks_1.1.0 " +
    "00/12/11 21:42:11 $";

  /**
   * Maps property name to value; it is filled only by the constructor, so a template built from a
   * message with no user properties stays empty.
   */
  Hashtable template = new Hashtable();
  ILogger logger;

  public Template(Message message, ILogger newLogger) {
    if (newLogger.isLogging()) {
      newLogger.entry(0L, this, "Template", message, newLogger);
    }

    logger = newLogger;

    Enumeration e;
    try {
      e = message.getPropertyNames();
    } catch (JMSException exc) {
      // If the names cannot be read, the template stays empty, so applyTo does nothing, and the
      // exit trace below is skipped.
      return;
    }

    while (e.hasMoreElements()) {
      String propName = (String) e.nextElement();

      // skip JMS properties and the connection id property
      if (propName.startsWith("JMS") || propName.equals("UNIQUE_CONNECTION_ID"))
        continue;

      Object propVal;
      try {
        propVal = message.getObjectProperty(propName);
      } catch (JMSException exc) {
        // A property whose value cannot be read is left out, and the rest are still captured.
        continue;
      }

      template.put(propName, propVal);
    }

    if (logger.isLogging()) {
      logger.exit(0L, this, "Template");
    }
  }


  public void applyTo(Message message) {
    if (logger.isLogging()) {
      logger.entry(0L, this, "applyTo", message);
    }

    // no-op if there is no template
    if (template.isEmpty()) {
      return;
    }

    Enumeration e = template.keys();

    while (e.hasMoreElements()) {
      String propName = (String) e.nextElement();

      try {
        // A stored value replaces any same-named property already on the message; a failed set is
        // ignored, so the remaining properties are still applied.
        message.setObjectProperty(propName, template.get(propName));
      } catch (JMSException exc) {
      }
    }

    if (logger.isLogging()) {
      logger.exit(0L, this, "applyTo");
    }
  }

}
