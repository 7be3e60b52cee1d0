/*
 * Keeps the ORB interface and the array of components chosen in the paired SelectComponentsFUGUI,
 * and on commit deploys each component to that ORB through the component distribution service.
 * loadFromBackendModel takes the ORB from the input transient value "OrbInterface", while
 * setComponents fills the array and turns null into an empty array. Because of that, getComponents
 * never returns null, and isLocalModelDirty can test the length directly.
 * toBackendModelFromLocalModel deploys the components one at a time in array order and hands each
 * PnDActionStatus to BogusCDSEventSource.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.PnDActionStatus;
import com.syrerio.core.mmcd.VersionedComponent;

/**
 * Front-end unit that deploys the selected components to an ORB.
 */
public class SelectComponentsFUImpl extends AbstractGUIFUImpl {

// COPYRIGHT ---------------------------------------------------------

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
                                           "\n" +
                                           "5698-TKS\n" +
                                           "\n" +
                                           "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
                                           "\n" +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                           "restricted by GSA ADP Schedule Contract with Example Vendor.\n";


// CONSTANTS ---------------------------------------------------------

   private static final String sClassRevision = "$Revision: @(#)35 1.1 mac/src/com/syrerio/core/console/mmcd/SelectComponentsFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:35:49 $";
   /**
    * Class name used as the source in every entry and exit trace of this class.
    */
   private static final String className = SelectComponentsFUImpl.class.getName();


// VARIABLES ---------------------------------------------------------

   private OrbInterface orbInterface;
   /**
    * Only setComponents assigns this field, and it replaces null with an empty array, so the field
    * is never null after construction.
    */
   private VersionedComponent [] components;


// CONSTRUCTORS ------------------------------------------------------

   public SelectComponentsFUImpl() {
      // Names SelectComponentsFUGUI as the GUI class paired with this implementation.
      super(SelectComponentsFUGUI.class);

      final String methodName = "Constructor";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(18432L, className, methodName);
      }

      // Starts with a zero-length array, so isLocalModelDirty and toBackendModelFromLocalModel can
      // read the length before any selection is made.
      setComponents(null);

      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(18432L, className, methodName);
      }
   }


// METHODS -----------------------------------------------------------

   public IComponentDistributionService getComponentDistributionService()
      throws Throwable {

      // The service is fetched from SecurityUtilInternal on every call and is not cached here.
      return SecurityUtilInternal.getComponentDistributionService();
   }

   public VersionedComponent [] getComponents() { return components; }

   public String getFUGUIName() { return "SelectComponentsFUGUI"; }

   public OrbInterface getOrbInterface() { return orbInterface; }

   public boolean isLocalModelDirty() {

      final String methodName = "isLocalModelDirty";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
      }

      // Dirty means at least one component is selected; an empty array gives false, so there is
      // nothing to deploy.
      boolean rval = getComponents().length > 0;

      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                   className,
                   methodName,
                   rval);
      }

      return rval;
   }

   public void loadFromBackendModel() {

      final String methodName = "loadFromBackendModel";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
      }

      // A missing value or a value of any other type fails the instanceof test, which leaves the
      // ORB already held unchanged, or null if none was ever set.
      Object orb = getInputTransientValue("OrbInterface");

      if (orb instanceof OrbInterface) {
         setOrbInterface((OrbInterface)orb);
      }

      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                   className,
                   methodName);
      }
   }

   /**
    * A null argument becomes a zero-length array. A non-null array is stored as given, so later
    * changes the caller makes to it show up here.
    */
   public void setComponents(VersionedComponent [] ary) {
      if (ary == null) {
         ary = new VersionedComponent[0];
      }
      components = ary;
   }

   protected void setOrbInterface(OrbInterface orb) {
      orbInterface = orb;
   }

   public void toBackendModelFromLocalModel() throws Throwable {

      final String methodName = "toBackendModelFromLocalModel";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
      }

      try {

         // The service is obtained once, before the loop, so a failure here throws before any
         // deploy starts; the finally block still writes the exit trace.
         IComponentDistributionService cds = getComponentDistributionService();
         OrbInterface orb = getOrbInterface();
         VersionedComponent [] ary = getComponents();

         // Deploys in array order. An exception from deploy or from the handler stops the loop, so
         // earlier components stay deployed and later ones are not tried.
         for (int i=0; i<ary.length; ++i) {
            PnDActionStatus status =
               cds.deploy(ary[i], orb);

            // Each returned status goes to BogusCDSEventSource together with the ORB and the
            // component it belongs to, one call per component.
            BogusCDSEventSource.handlePnDActionStatus(status,
                                                      4,
                                                      orb,
                                                      ary[i],
                                                      null);
         }

      } finally {
         // Exit trace.
         if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L,
                      className,
                      methodName);
         }
      }
   }
}
