/*
 * Deploy action that, after the inherited sequence builds the needed components and pushes them to
 * depots, also marks every needed component desired on the target orb. Constructors accept either
 * an OrbInterface, wrapped in a read-write config wrapper, or a ready wrapper, each with an
 * optional progress status.
 */
package com.syrerio.core.mmcd;

import java.io.IOException;

public class DeployComponentAction extends AbstractDeployComponentAction {
   private static String MSG_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)12 1.1 orb/src/com/syrerio/core/mmcd/DeployComponentAction.java, mm_pnd, tks_1.1.0 00/12/11 20:17:15 $";

   public DeployComponentAction(VersionedComponent targetVc, OrbInterface targetOrb) {
      super.targetVc = targetVc;
      // A raw orb interface is wrapped so the base class works with a single read-write type.
      super.targetOrb = new OrbReadWriteConfigWrapper(targetOrb);
   }

   public DeployComponentAction(VersionedComponent targetVc, OrbInterface targetOrb, PnDActionStatus actionStatus) {
      super.targetVc = targetVc;
      super.targetOrb = new OrbReadWriteConfigWrapper(targetOrb);
      ((PnDAction)this).actionStatus = actionStatus;
   }

   public DeployComponentAction(VersionedComponent targetVc, OrbReadWriteConfigWrapper targetOrb) {
      super.targetVc = targetVc;
      super.targetOrb = targetOrb;
   }

   public DeployComponentAction(VersionedComponent targetVc, OrbReadWriteConfigWrapper targetOrb, PnDActionStatus actionStatus) {
      super.targetVc = targetVc;
      super.targetOrb = targetOrb;
      ((PnDAction)this).actionStatus = actionStatus;
   }

   protected void addTasksToActionStatus() {
      // Adds a fourth task for the extra step, matching the extra taskCompleted in runAndThrow.
      super.addTasksToActionStatus();
      ((PnDAction)this).actionStatus.addTaskToBeCompleted("Installing on desired orb", 1);
   }

   protected void makeComponentDesiredOnTargetOrb() throws ComponentDistributionServiceException {
      try {
         // Relies on componentsNeeded having been filled by the inherited sequence; on IOException
         // the error is marked and the exception carries the components and the orb.
         super.targetOrb.addAllDesiredComponents(super.componentsNeeded);
      } catch (IOException e) {
         ((PnDAction)this).actionStatus.errorOccurred();
         System.out.println("Could not make component desired on target orb or orbset.");
         throw new ComponentDistributionServiceException("COULD_NOT_SET_COMPONENT_DESIRED_ON_ORB", MSG_FILE, super.componentsNeeded, super.targetOrb, e);
      }
   }

   public void runAndThrow() throws ComponentDistributionServiceException {
      // Depots are prepared first, and only then is the orb told to want the components.
      super.runAndThrow();
      this.makeComponentDesiredOnTargetOrb();
      ((PnDAction)this).actionStatus.taskCompleted();
   }
}
