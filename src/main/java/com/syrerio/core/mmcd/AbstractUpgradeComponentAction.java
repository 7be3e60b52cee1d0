/*
 * Upgrades a target orb from a source component version to a target version of the same component.
 * runAndThrow first runs the inherited deploy sequence for the target version, then compares the
 * prerequisite closures of source and target: each target component is deployed when no source
 * counterpart exists, left alone when the same version is present, or upgraded from the matching
 * source version. Source components the target no longer needs are then retracted. Both closures
 * are first thinned by filterOldCompatible, so older versions covered by a newer compatible one
 * take no part.
 */
package com.syrerio.core.mmcd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AbstractUpgradeComponentAction extends AbstractDeployComponentAction {
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)22 1.1.1.5 orb/src/com/syrerio/core/mmcd/AbstractUpgradeComponentAction.java, mm_pnd, tks_1.1.0 01/04/03 17:06:14 $";
   /**
    * Version currently in place; it must be installed and share a component name with targetVc.
    */
   protected VersionedComponent sourceVc;
   private static String MSG_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";

   protected void doNothing() {
   }

   // Groups components by component name and keeps, per group, only the versions not compatible with a newer kept one.
   protected Set filterOldCompatible(Collection components) {
      // Holds the current run of components sharing one component name.
      ArrayList common = new ArrayList();
      TreeSet answer = new TreeSet();
      ArrayList sortedComponents = new ArrayList(components);
      // Newest-first order; a run ends when the component name changes, so only neighbouring
      // entries with the same name are grouped together.
      Collections.sort(sortedComponents, Collections.reverseOrder());
      VersionedComponent previousVc = null;
      Iterator allComponents = sortedComponents.iterator();

      // The outer loop runs once: after the iterator is drained, the last run is flushed and the
      // method returns.
      while(true) {
         while(allComponents.hasNext()) {
            VersionedComponent currentVc = (VersionedComponent)allComponents.next();
            if (previousVc == null) {
               common.add(currentVc);
            } else if (!previousVc.getComponentName().equals(currentVc.getComponentName())) {
               answer.addAll(this.filterSameComponentName(common));
               common.clear();
               common.add(currentVc);
            } else {
               common.add(currentVc);
            }

            previousVc = currentVc;
         }

         // The final run has no name change after it, so it is flushed here; empty input skips
         // this and returns an empty set.
         if (!common.isEmpty()) {
            answer.addAll(this.filterSameComponentName(common));
         }

         return answer;
      }
   }

   protected Collection filterSameComponentName(Collection comps) {
      ArrayList answer = new ArrayList();
      ArrayList sortedComps = new ArrayList(comps);
      // Newest-first order means each candidate is compared only with kept versions that precede
      // it.
      Collections.sort(sortedComps, Collections.reverseOrder());
      Iterator components = sortedComps.iterator();

      boolean foundCompatible = false;
      while(components.hasNext()) {
         VersionedComponent currentVc = (VersionedComponent)components.next();
         Iterator results = answer.iterator();
         foundCompatible = false;

         while(results.hasNext()) {
            VersionedComponent compatibleVc = (VersionedComponent)results.next();
            // Example: for versions 3, 2, 1 where 3 is compatible with 2 but nothing is compatible
            // with 1, 3 is kept, 2 is dropped as covered by 3, and 1 is kept.
            if (compatibleVc.isCompatibleWith(currentVc)) {
               foundCompatible = true;
            }
         }

         if (!foundCompatible) {
            answer.add(currentVc);
         }
      }

      return answer;
   }

   protected List getSourceComponents() {
      return this.sourceVc.withAllPrerequisitesPostfixOrder();
   }

   protected VersionedComponent matchedComponent(Collection vCs, VersionedComponent vc) {
      // An exact match wins; otherwise the first candidate with the same component name in
      // iteration order is taken, and null means the component is new on the target.
      if (vCs.contains(vc)) {
         return vc;
      } else {
         Iterator it = vCs.iterator();

         VersionedComponent answer = null;
         while (it.hasNext() && answer == null) {
            VersionedComponent candidate = (VersionedComponent)it.next();
            if (candidate.getComponentName().equals(vc.getComponentName())) {
               answer = candidate;
            }
         }

         return answer;
      }
   }

   protected void retractRemainingSources(Collection currentList) throws ComponentDistributionServiceException {
      System.out.println("retractRemainingSources");
      // Retraction goes through a RetractComponentAction on the same target orb, created with no
      // component of its own.
      RetractComponentAction retractor = new RetractComponentAction(null, super.targetOrb);
      retractor.retractAll(currentList);
   }

   public void runAndThrow() throws ComponentDistributionServiceException {
      // The inherited sequence calls sanityCheck through this, so the source checks below run
      // there; the explicit super call then adds the base checks on target installation and orb id
      // before any upgrade step.
      super.runAndThrow();
      super.sanityCheck();
      this.upgradeComponentsOnTargetOrb();
      ((PnDAction)this).actionStatus.taskCompleted();
   }

   public void sanityCheck() throws ComponentDistributionServiceException {
      // Source must be installed and be the same component as the target, differing only in
      // version.
      if (!this.sourceVc.isInstalled()) {
         throw new ComponentDistributionServiceException("COMPONENT_NOT_INSTALLED", MSG_FILE, this.sourceVc.getName(), (Throwable)null);
      } else if (!this.sourceVc.getComponentName().equals(super.targetVc.getComponentName())) {
         throw new ComponentDistributionServiceException("INCOMPATIBLE_UPGRADE_TARGET", MSG_FILE, super.targetVc.getName(), this.sourceVc.getName(), (Throwable)null);
      }
   }

   protected void simplyDeploy(VersionedComponent vc) throws ComponentDistributionServiceException {
      try {
         // An IOException from the orb is wrapped as COULD_NOT_UPGRADE; simplyUpgrade does the
         // same.
         super.targetOrb.addDesiredComponent(vc);
      } catch (IOException e) {
         throw new ComponentDistributionServiceException("COULD_NOT_UPGRADE", MSG_FILE, e);
      }
   }

   protected void simplyUpgrade(VersionedComponent currentSourceVc, VersionedComponent currentTargetVc) throws ComponentDistributionServiceException {
      try {
         super.targetOrb.upgrade(currentSourceVc, currentTargetVc);
      } catch (IOException e) {
         throw new ComponentDistributionServiceException("COULD_NOT_UPGRADE", MSG_FILE, e);
      }
   }

   // Deploys target components with no source counterpart, upgrades differing versions and retracts leftover sources.
   protected void upgradeComponentsOnTargetOrb() throws ComponentDistributionServiceException {
      VersionedComponent currentVc = this.sourceVc;
      System.out.println("upgradeComponentsOnTargetOrb " + this.sourceVc.toString());
      // The source side uses the unordered closure and the target side the postfix one; filtering
      // turns both into sorted sets.
      Set sourceComponents = this.filterOldCompatible(this.sourceVc.withAllPrerequisites());
      Set targetComponents = this.filterOldCompatible(super.targetVc.withAllPrerequisitesPostfixOrder());
      Iterator targets = targetComponents.iterator();

      while(targets.hasNext()) {
         VersionedComponent currentTargetVc = (VersionedComponent)targets.next();
         VersionedComponent currentSourceVc = this.matchedComponent(sourceComponents, currentTargetVc);
         if (currentSourceVc == null) {
            this.simplyDeploy(currentTargetVc);
         } else {
            // Matched sources are removed so that whatever remains after the loop has no target
            // counterpart.
            sourceComponents.remove(currentSourceVc);
            // Identical versions need no change.
            if (currentSourceVc.equals(currentTargetVc)) {
               this.doNothing();
            } else {
               this.simplyUpgrade(currentSourceVc, currentTargetVc);
            }
         }
      }

      // Remaining sources that are still in the target's full closure are kept, so only components
      // the target no longer needs are retracted.
      sourceComponents.removeAll(super.targetVc.withAllPrerequisites());
      this.retractRemainingSources(sourceComponents);
   }
}
