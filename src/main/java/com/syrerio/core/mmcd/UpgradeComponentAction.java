/*
 * Builds an upgrade action for a versioned component by storing a source component, a target
 * component and a target orb in fields inherited from AbstractUpgradeComponentAction, then extends
 * the inherited task list with one upgrade step.
 */
package com.syrerio.core.mmcd;

/**
 * this class implements the methods required to upgrade a versioned component.
 *
 */

public class UpgradeComponentAction extends
        AbstractUpgradeComponentAction
{

   private static final String     COPYRIGHT      = "\nLicensed Materials - Property of Example Corp.\n\nCopyright Example Corp. All Rights Reserved\n";

   private static final String     sClassRevision = "$Revision: @(#)21 1.1 orb/src/com/syrerio/core/mmcd/UpgradeComponentAction.java, mm_pnd, tks_1.1.0 00/12/11 20:18:49 $";

   private static String           MSG_FILE       = "com.syrerio.core.mmcd.CDSLabelsBundle";

   public UpgradeComponentAction (VersionedComponent  sourceVc,
                                  VersionedComponent  targetVc,
                                  OrbInterface      targetOrb)
   {
      this.sourceVc = sourceVc;

      this.targetVc = targetVc;
      // Wrapping the plain orb interface here means both constructors leave targetOrb holding an
      // OrbReadWriteConfigWrapper.
      this.targetOrb = new OrbReadWriteConfigWrapper(targetOrb);
   }
                                  
   public UpgradeComponentAction (VersionedComponent        sourceVc,
                                  VersionedComponent        targetVc,
                                  OrbReadWriteConfigWrapper targetOrb)
   {
      this.sourceVc = sourceVc;

      this.targetVc = targetVc;
      this.targetOrb = targetOrb;
   }

   protected void addTasksToActionStatus()
   {
      // Calling the superclass first keeps the inherited tasks registered ahead of the upgrade
      // task added below.
      super.addTasksToActionStatus();
      actionStatus.addTaskToBeCompleted(
               "Upgrading on desired orb", 1);
   }
}
