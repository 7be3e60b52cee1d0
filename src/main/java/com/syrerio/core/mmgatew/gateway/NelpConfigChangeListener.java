/*
 * Checks a configuration store change before it is applied. For an event from an
 * ExtendedPreferences node, it traces the node, key and new value and asks NelpAttributes to
 * verify them. Any exception becomes a PropertyVetoException, which rejects the change. Events
 * from other sources pass unchecked.
 */
package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * This class is used as a mechanism to allow attribute change validation prior to
 * allowing access to the configuration store.
 **/

public class NelpConfigChangeListener implements VetoableChangeListener {

  private final static String COPYRIGHT="\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";

  private static final String CLASS_NAME = "com.syrerio.core.mmgatew.gateway.NelpConfigChangeListener";
  private static ILogger trace = LogManagerFactory.getTraceLogger(NelpConstants.TRACE_NAME);

  /**
   * This code is executed prior to a configuration change operation.
   * In the event that the client wants to veto the change, a PropertyVetoException
   * is thrown.
   **/
  public void vetoableChange (PropertyChangeEvent evt) throws PropertyVetoException {
    String node = null;
    String key = null;
    String value = null;
    try {
      // Built inside the try and before the source check, so a failure here vetoes the change even
      // for events from other sources.
      NelpAttributes attrs = new NelpAttributes(true);
      Object source = evt.getSource();
      // Returning without throwing accepts the change.
      if (!(source instanceof ExtendedPreferences)) {
        return;
      }
      node = ((ExtendedPreferences)source).name();
      key = evt.getPropertyName();
      // A null new value means the key is being removed, as the log messages below report it. A
      // value that is not a String fails the cast and is vetoed by the generic handler.
      value = (String)evt.getNewValue();

      trace.text(
          512L,
          CLASS_NAME, "<vetoableChange>",
          "vetoableChange: " + "\n\n" +
          "\t  node: " + node + "\n" +
          "\t   key: " + key + "\n" +
          "\t value: " + value);

      // verifyAttr rejects a change by throwing; a normal return lets the change proceed.
      attrs.verifyAttr (node,key,value);

    } catch (NoSuchObjectException ne) {
			// The message text is built only when trace logging is on, so nothing is built
			// otherwise.
			if (((IGate)trace).isLogging()) {
      String msg =
          "NoSuchObjectException returned trying to verify the following event values: \n" +
          "  node = " + node + "\n" +
          "  key = " + key + "\n";
      if (value == null) {
        msg=msg+" no value provided (remove operation).\n";
      } else {
        msg=msg+" value " + value + "\n";
      }
      trace.text(
          512L,
          CLASS_NAME, "<vetoableChange>",
          msg);
			}
      // Only the verifier's message is carried into the veto; the exception object itself is not
      // attached.
      throw new PropertyVetoException(ne.getMessage(),evt);
    } catch (Exception e) {
			if (((IGate)trace).isLogging()) {
      String msg =
          "NoSuchObjectException returned trying to verify the following event values: \n" +
          "  node = " + node + "\n" +
          "  key = " + key + "\n";
      // This branch also reports an empty string as a removal, while the branch above reports only
      // null that way.
      if ((value == null) || (value.equals(""))) {
        msg=msg+" no value provided (remove operation).\n";
      } else {
        msg=msg+" value " + value + "\n";
      }
      trace.text(
          512L,
          CLASS_NAME, "<vetoableChange>",
          msg);
			}
			// Every other failure, including a cast or construction error, rejects the change with
			// that exception's message.
			throw new PropertyVetoException(e.getMessage(),evt);
    }
  }

}
