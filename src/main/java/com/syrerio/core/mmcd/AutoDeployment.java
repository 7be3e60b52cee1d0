/*
 * Brings one orb up to a list of components named in a preferences node. getDifferences compares
 * the names stored as keys under deployListNode with the components already desired on the orb,
 * and autoDeploy runs a DeployComponentAction for each missing one, pausing ten seconds after each
 * and once more at the end. When nothing is missing, a boolean under doneKey in the orb's
 * per-class preferences is set to true, and isDone reads that flag.
 */
package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.oid.Oid;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class AutoDeployment {
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)01 1.1 orb/src/com/syrerio/core/mmcd/AutoDeployment.java, mm_pnd, tks_1.1.0 00/12/11 20:15:20 $";
   protected Oid oid;
   protected String doneKey;
   protected String deployListNode;
   /**
    * Node whose keys are the component names to deploy.
    */
   private Preferences needed;
   private OrbConfigWrapper cw;
   /**
    * Per-orb preferences for this class, holding the done flag.
    */
   private Preferences completed;
   static final String TRACE_NAME = "cds.ComponentDistributionTrace";
   static final String LOG_NAME = "cds.ComponentDistributionLog";
   private static ILogger trace = LogManagerFactory.getTraceLogger("cds.ComponentDistributionTrace");
   private static ILogger log = LogManagerFactory.getMessageLogger("cds.ComponentDistributionLog");

   public AutoDeployment(Oid target, String key, String node) {
      this.trace(128L, "3argConstructor", "Entry");
      this.oid = target;
      this.doneKey = key;
      this.deployListNode = node;
      this.completed = ExtendedPreferences.forClass(this.oid, this);
      this.needed = ExtendedPreferences.forName(this.deployListNode);
      // Used only to read the components already desired on the orb.
      this.cw = new OrbConfigWrapper(this.oid);
      this.trace(256L, "3argConstructor", "Exit");
   }

   public void autoDeploy() throws Exception {
      this.trace(128L, "autoDeploy", "Entry");
      Iterator deployments = this.getDifferences().iterator();

      while(deployments.hasNext()) {
         VersionedComponent vc = (VersionedComponent)deployments.next();
         // A fresh wrapper per deployment, so each action reads the orb's current configuration.
         OrbConfigWrapper oi = new OrbConfigWrapper(this.oid);
         DeployComponentAction dca = new DeployComponentAction(vc, oi);

         try {
            this.trace(1024L, "autoDeploy", "Calling deploy for " + vc.getName());
            dca.runAndThrow();
            this.trace(1024L, "autoDeploy", "Called deploy for " + vc.getName());
         } catch (ComponentDistributionServiceException e) {
            trace.exception(512L, "AutoDeployment", "autoDeploy", e);
            log.exception(512L, "AutoDeployment", "autoDeploy", e);
         }

         this.delay();
      }

      this.delay();
      this.trace(256L, "autoDeploy", "Exit");
   }

   private void delay() throws Exception {
      // Ten-second pause of 10000 ms.
      Thread.sleep(10000L);
   }

   public Collection getAutoDeployList() {
      ArrayList answer = new ArrayList();
      String[] sList = this.needed.keys();

      for(int i = 0; i < sList.length; ++i) {
         // Each key is taken as a component name.
         answer.add(new VersionedComponentConfigWrapper(sList[i]));
      }

      return answer;
   }

   private Collection getDesiredComponents() {
      return ((BasicOrbConfigWrapper)this.cw).getDesiredComponents();
   }

   // Components on the auto-deploy list not yet desired on the orb; marks the work as done when nothing is left.
   public Collection getDifferences() {
      this.trace(128L, "getDifferences", "Entry");
      ArrayList answer = new ArrayList(this.getAutoDeployList());
      // Equality between list entries and desired components decides what counts as already
      // deployed.
      answer.removeAll(this.getDesiredComponents());
      if (answer.isEmpty()) {
         try {
            // Side effect: an empty difference records the done flag, which isDone relies on.
            this.setConfig(true);
         } catch (IOException e) {
            log.exception(512L, "AutoDeployment", "getDifferences", e);
            if (trace.isLogging()) {
               trace.exception(512L, "AutoDeployment", "getDifferences", e);
            }
         }
      }

      this.trace(256L, "getDifferences", "Exit");
      return answer;
   }

   public Oid getoid() {
      return this.oid;
   }

   public boolean isDone() {
      // Called for its side effect of setting the flag once the list is complete, so the read
      // below sees current state.
      this.getDifferences();
      return this.completed.getBoolean(this.doneKey, false);
   }

   public void setConfig(boolean desiredState) throws IOException {
      this.trace(128L, "setConfig", "Entry");
      boolean cfgStatus = this.completed.getBoolean(this.doneKey, false);
      // Writes and flushes only when the stored value differs, so repeated calls leave storage
      // untouched.
      if (cfgStatus != desiredState) {
         if (desiredState) {
            this.completed.putBoolean(this.doneKey, true);
         } else {
            this.completed.putBoolean(this.doneKey, false);
         }

         this.completed.flush();
      }

      this.trace(256L, "setConfig", "Exit");
   }

   private void trace(long type, String method, String message) {
      // Skips the trace call entirely when tracing is off.
      if (trace.isLogging()) {
         trace.text(type, "AutoDeployment", method, message);
      }

   }

   static {
      ((ILoggerCfg)log).setMessageFile("com.syrerio.core.mmcd.tms.FNG_pd_msg");
   }
}
