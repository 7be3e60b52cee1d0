package com.syrerio.core.mmgatew.gateway;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * The class is responsible for listening to changes in the Gateway Configuration and
 * vetoing values that fail verification.
 */

public class gwConfigChangeListener implements VetoableChangeListener {
   private static final String sClassRevision = "$Revision: @(#)44 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/gwConfigChangeListener.java, mm_gatew, tks_1.1.0 00/12/11 12:36:13 $";

   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"   +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

   /** Method called whenever there is a property change.
     */
   public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
      // A new GatewayAttributes is built for each change, and it verifies the new value for the
      // named property. The new value must be a String or the cast fails and the change is vetoed.
      try {
         GatewayAttributes attrs = new GatewayAttributes();
         // Returning normally lets the change go through.
         attrs.verifyAttribute(evt.getPropertyName(), (String)evt.getNewValue());
            // At this point we allow the change to go ahead.
      } catch (NoSuchObjectException e) {
            // Ignored: the change is not vetoed.
      } catch (Exception e) {
            // Any other problem with the new value vetoes the change.
         throw new PropertyVetoException(e.getMessage(), evt);
      }
   }
}
