/*
 * Deploys a versioned component and everything it needs onto a target orb or orbset. runAndThrow
 * drives a fixed sequence: register progress tasks, validate the target, compute the prerequisite
 * closure into componentsNeeded, collect the depots serving the target into depots, then mark
 * every needed component as desired-available on each depot. Those two transient fields carry
 * results between steps, so later steps depend on earlier ones having run. Subclasses extend
 * runAndThrow and addTasksToActionStatus, and sanityCheck is called through this, so a subclass
 * override of it replaces the base check in that sequence.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractDeployComponentAction extends PnDAction {
   /**
    * Component to deploy and the orb it goes to; both must be set before runAndThrow, since every
    * step reads them.
    */
   protected VersionedComponent targetVc;
   protected OrbReadWriteConfigWrapper targetOrb;
   /**
    * Filled by runAndThrow from calculateNeededComponents, with prerequisites placed before the
    * components that need them.
    */
   protected transient Collection componentsNeeded;
   /**
    * Filled by runAndThrow from getDepots, so it holds each depot at most once.
    */
   protected transient Collection depots;
   private static String MSG_FILE = "com.syrerio.core.mmcd.CDSLabelsBundle";
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)20 1.2.1.3 orb/src/com/syrerio/core/mmcd/AbstractDeployComponentAction.java, mm_pnd, tks_1.1.0 01/03/27 15:32:41 $";

   protected void addComponentsToDepots() {
      // A failure on one depot is counted on actionStatus and the loop moves on, so the remaining
      // depots are still updated and no exception leaves this method.
      Iterator i = this.depots.iterator();

      while (i.hasNext()) {
         try {
            OrbConfigWrapper temp = (OrbConfigWrapper)i.next();
            // Each entry is rebuilt as an OrbConfigWrapper2 from its id to reach
            // addAllDesiredAvailableComponents.
            OrbConfigWrapper2 orb = new OrbConfigWrapper2(((BasicOrbConfigWrapper)temp).getId());
            orb.addAllDesiredAvailableComponents(this.componentsNeeded);
         } catch (Exception e) {
            ((PnDAction)this).actionStatus.errorOccurred();
            System.out.println("Could not make component desiredAvailable on depots.");
         }
      }

   }

   /**
    * Registers the three tasks that runAndThrow marks complete one by one; the number of
    * taskCompleted calls there matches these entries.
    */
   protected void addTasksToActionStatus() {
      ((PnDAction)this).actionStatus.addTaskToBeCompleted("Building Prerequisite Tree", 1);
      ((PnDAction)this).actionStatus.addTaskToBeCompleted("Getting Component Depots", 1);
      ((PnDAction)this).actionStatus.addTaskToBeCompleted("Adding Components to Depot", 1);
   }

   // Depth-first walk of the prerequisite tree; prerequisites are added to the accumulator before the component itself.
   public void addWithNeededComponents(VersionedComponent subjectComp, List accumulator, List history) throws ComponentDistributionServiceException {
      VersionedComponentConfigWrapper3 subject = new VersionedComponentConfigWrapper3(subjectComp.getName());
      // Recording the subject before recursing stops a prerequisite cycle from looping forever.
      history.add(subject);
      Collection prereqs = ((VersionedComponentConfigWrapper)subject).getPrerequisites();
      Iterator i = prereqs.iterator();

      while (i.hasNext()) {
         VersionedComponent prereq = (VersionedComponent)i.next();
         // The listed prerequisite is swapped for an installed or compatible version, so the walk
         // follows what is actually available; this call throws when nothing fits.
         VersionedComponent nextSubject = installedArgumentOrCompatibleVersion(prereq, subject);
         if (!accumulator.contains(nextSubject) && !history.contains(nextSubject)) {
            this.addWithNeededComponents(nextSubject, accumulator, history);
         }
      }

      // Added only after all its prerequisites, e.g. A needs B and B needs C gives [C, B, A].
      accumulator.add(subject);
   }

   public List calculateNeededComponents() throws ComponentDistributionServiceException {
      List accumulator = new ArrayList();
      List history = new ArrayList();
      // History is separate from the result so components on the current path that are not yet
      // finished are not walked again.
      this.addWithNeededComponents(this.targetVc, accumulator, history);
      return accumulator;
   }

   public boolean doesOidExist(Oid anOid) {
      if (anOid == null) {
         return false;
      } else {
         try {
            IInfoService is = InfoService.getInfoService();
            // Only orbset and orb ids are checked; any other Oid type, and any failure reaching
            // the info service, counts as not existing.
            if (anOid instanceof OrbsetOid) {
               return is.doesOrbsetExist((OrbsetOid)anOid);
            } else {
               return anOid instanceof ORBOid ? is.doesOrbExist((ORBOid)anOid) : false;
            }
         } catch (Exception e) {
            return false;
         }
      }
   }

   protected Collection getComponentDepots() throws ComponentDistributionServiceException {
      Collection componentDepots = ((BasicOrbConfigWrapper)this.targetOrb).getComponentDepots();

      try {
         // The target's own depots are merged with the depots of the orbs inside it; a lookup
         // failure is marked on actionStatus and rethrown as a service exception.
         componentDepots.addAll(((BasicOrbConfigWrapper)this.targetOrb).getOrbsComponentDepots());
         return componentDepots;
      } catch (InfoException e) {
         ((PnDAction)this).actionStatus.errorOccurred();
         System.out.println("Could not find depots of orbs in target orbset.");
         throw new ComponentDistributionServiceException("EX_COULDNT_FIND_DEPOTS_OF_ORBS_IN_TARGET_ORBSET", MSG_FILE, e);
      }
   }

   protected Set getDepots() throws ComponentDistributionServiceException {
      Set allDepots = new HashSet();
      Collection componentDepots = this.getComponentDepots();
      Iterator cdIterator = componentDepots.iterator();

      while (cdIterator.hasNext()) {
         DepotOrbConfigWrapper currentDepot = (DepotOrbConfigWrapper)cdIterator.next();
         // Each depot brings its parent depots too, and the HashSet drops duplicates when depots
         // share parents.
         allDepots.addAll(currentDepot.getThisWithAllParentDepots());
      }

      return allDepots;
   }

   public VersionedComponent installedArgumentOrCompatibleVersion(VersionedComponent comp, VersionedComponent parent) throws ComponentDistributionServiceException {
      VersionedComponent answer = null;
      VersionedComponentConfigWrapper3 argument = new VersionedComponentConfigWrapper3(comp.getName());
      // Choice order: the installed argument, else its latest compatible version, else the
      // argument itself when it forms a cycle with parent or is a dynamic prerequisite of parent;
      // otherwise it throws.
      if (((VersionedComponentConfigWrapper)argument).isInstalled()) {
         answer = argument;
      } else {
         answer = ((VersionedComponentConfigWrapper)argument).getLatestCompatibleVersion();
         if (answer == null) {
            // If the argument's own prerequisites include the parent, the two need each other, so
            // the uninstalled argument is accepted instead of failing.
            if (((VersionedComponentConfigWrapper)argument).withAllPrerequisites().contains(parent)) {
               System.out.println("Circular prereq found between " + ((VersionedComponentConfigWrapper)argument).getName() + " and " + parent.getName());
               answer = argument;
            } else {
               // A missing prerequisite is tolerated only when parent lists it as dynamic.
               if (!parent.getDynamicPrerequisites().contains(argument)) {
                  System.out.println("Missing prereq is: " + ((VersionedComponentConfigWrapper)argument).getName());
                  throw new ComponentDistributionServiceException("MISSING_PREREQUISITE_OR_COMPATIBLE_VERSION", MSG_FILE, ((VersionedComponentConfigWrapper)argument).getName(), (Throwable)null);
               }

               System.out.println(parent.getName() + " has a dynamic prereq " + ((VersionedComponentConfigWrapper)argument).getName() + " that is not installed.");
               answer = argument;
            }
         }
      }

      return answer;
   }

   public void run() {
      // Wraps runAndThrow for callers that cannot take a checked exception; the failure is printed
      // and marked on actionStatus instead.
      try {
         this.runAndThrow();
      } catch (ComponentDistributionServiceException cdse) {
         cdse.printStackTrace();
         ((PnDAction)this).actionStatus.errorOccurred();
      }

   }

   public void runAndThrow() throws ComponentDistributionServiceException {
      this.addTasksToActionStatus();
      // Validation runs after the tasks are registered but before any work, so a bad target throws
      // without touching depots or orbs.
      this.sanityCheck();
      this.componentsNeeded = this.calculateNeededComponents();
      ((PnDAction)this).actionStatus.taskCompleted();
      this.depots = this.getDepots();
      ((PnDAction)this).actionStatus.taskCompleted();
      this.addComponentsToDepots();
      ((PnDAction)this).actionStatus.taskCompleted();
   }

   public void sanityCheck() throws ComponentDistributionServiceException {
      // The component must already be installed, and the target orb or orbset id must be known to
      // the info service.
      if (!this.targetVc.isInstalled()) {
         throw new ComponentDistributionServiceException("COMPONENT_NOT_INSTALLED", MSG_FILE, this.targetVc.getName(), (Throwable)null);
      } else if (!this.doesOidExist(((BasicOrbConfigWrapper)this.targetOrb).getId())) {
         throw new ComponentDistributionServiceException("OID_DOES_NOT_EXIST", MSG_FILE, ((BasicOrbConfigWrapper)this.targetOrb).toString(), (Throwable)null);
      }
   }
}
