/*
 * Keeps a table of component rows in step with install and uninstall progress reported through
 * BogusCDSEventSource. The constructor sets up a data provider and a ComponentNodesTableModel,
 * then registers the node as a listener, so clearListeners must be called to unregister it.
 * Install progress adds a row for any component not already shown and stores the percentage on
 * each row. Uninstall progress updates existing rows and drops them once the percentage reaches
 * 100. Failures on either path, and install or uninstall errors, are passed on through
 * fireThrowableViaRoot.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.ResourceBundle;

/**
 *  Root node of the All Components view.
 */
public class AllComponentsRootNode extends HFExplorerNode
                                   implements IBogusCDSEventListener
{
   private static final String COPYRIGHT =
   "\nLicensed Materials - Property of ExampleCo\n\n" +
   "5698-TKS\n\n" +
   "Copyright ExampleCo 1999, 2001 All Rights Reserved\n\n" +
   "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
   "restricted by GSA ADP Schedule Contract with ExampleCo.\n";

   private static final String sClassRevision = "$Revision: @(#)25 1.1 mac/src/com/syrerio/core/console/mmcd/AllComponentsRootNode.java, mm_mac, tks_1.1.0 00/12/11 15:33:54 $";

   /**
    * Class name passed to every trace entry and exit call below.
    */
   private static final String className = AllComponentsRootNode.class.getName();

   /**
    * Looked up once per node and read only by toString for the display label.
    */
   private final ResourceBundle bundle =
      ResourceLoader.getBundle(DistributionResources.class.getName());


   public AllComponentsRootNode()
   {
      super(5);
      // Tracing is tested first so the entry call and its arguments cost nothing when tracing is
      // off.
      if (((IGate)AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(18432L, className, "Constructor");

      setDataProvider(new AllComponentsDataProvider());
      // The table model receives the controller from getDataController() and the same 5 that was
      // passed to the superclass constructor.
      setData(new ComponentNodesTableModel(getDataController(), 5));

      // Register callback.
      BogusCDSEventSource.addListener(this);

      if (((IGate)AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
   }


   /**
    * Undoes the registration made in the constructor; without it the static listener list in
    * BogusCDSEventSource keeps this node reachable and keeps calling it.
    */
   protected void clearListeners()
   {
      if (((IGate)AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "clearListeners");

      BogusCDSEventSource.removeListener(this);

      if (((IGate)AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(16384L, className, "clearListeners");
   }


   public void errorOccurred(BogusCDSEvent event)
   {
      // Only event types carrying the INSTALL or UNINSTALL bit are reported; a DEPLOY event (4)
      // masked with 3 gives 0 and is ignored.
      if ((event.getEventType() & (BogusCDSEvent.INSTALL | BogusCDSEvent.UNINSTALL)) != 0)
      {
         // Even though this listener is interested in install/uninstall events, it
         // will 'fire' on *any* distribution operation.

         String text = null;

         // The task description may be unavailable; report without it then.
         try
         {
            // If getStatus or the description call throws, text stays null and the Throwable is
            // raised with a null message.
            text = event.getStatus().getCurrentTaskDescription();
         }
         catch (Throwable t )
         {
         }

         fireThrowableViaRoot(new Throwable(text));
      }
   }


   /**
    * Signals a full data change rather than per-row events, so every row is redrawn after each
    * batch of updates.
    */
   protected void refreshComponentNodesTable()
   {
      // Refreshes the whole table.
      ((ComponentNodesTableModel)getData()).fireTableDataChanged();
   }


   public String toString()
   {
      // ResourceBundle.getString throws MissingResourceException if the COMPONENTS key is absent.
      return bundle.getString("COMPONENTS");
   }


   /**
    * Deploy notifications are ignored by this view, including the prerequisite DEPLOY events sent
    * by BogusCDSEventSource.handlePrereqs.
    */
   public void versionedComponentsDeployed(BogusCDSEvent event) {}


   public void versionedComponentsInstalled(BogusCDSEvent event)
   {
      if (((IGate)AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "versionedComponentsInstalled",
                     event);

      try
      {
         // One wrapper holds the event's percentage and is shared by every row updated in this
         // call.
         IntegerWrapper percent = new IntegerWrapper(event.getStatus().getPercentageComplete());

         VersionedComponent[]  vcs = event.getSourceVersionedComponents();
         for (int i = 0; i < vcs.length; i++)
         {
            VersionedComponent vc = vcs[i];

            // Does this affect an existing node?
            ComponentNode componentNode = ((ComponentNodesTableModel)getData()).
                                                getComponentNodeRowObject(vc);

            // No?  Create one.
            if (componentNode == null)
            {
               componentNode = new ComponentNode(vc);
               // Only components with no existing row reach here, so repeated progress events for
               // the same component don't create a second node.
               handleNewDataObjectIfIsCached(componentNode);
            }

            // Update percent complete.
            componentNode.getComponent().setPercentage(percent);
         }

         // Refreshed once after the loop instead of once per component.
         refreshComponentNodesTable();
      }
      catch (Throwable t)
      {
         // Any failure while updating rows is reported through the root instead of propagating
         // back to the event source.
         fireThrowableViaRoot(t);
      }
      finally
      {
         if (((IGate)AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "versionedComponentsInstalled");
      }
   }

   /**
    * Redeploy, retract and rollback notifications have no effect on this view.
    */
   public void versionedComponentsRedeployed(BogusCDSEvent event) {}
   public void versionedComponentsRetracted(BogusCDSEvent event) {}
   public void versionedComponentsRolledBack(BogusCDSEvent event) {}


   public void versionedComponentsUninstalled(BogusCDSEvent event)
   {
      if (((IGate)AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "versionedComponentsUninstalled",
                     event);

      try
      {
         IntegerWrapper percent = new IntegerWrapper(event.getStatus().getPercentageComplete());
         // Removal is decided once for the whole event: at 100 every matching row is removed, and
         // at 99 or less rows only get the new percentage.
         boolean uninstall = (percent.getInteger().intValue() == 100);

         VersionedComponent[] vcs = event.getSourceVersionedComponents();
         for (int i = 0; i < vcs.length; i++)
         {
            ComponentNode componentNode = ((ComponentNodesTableModel)getData()).
                                                getComponentNodeRowObject(vcs[i]);

            // Components with no row are skipped, so uninstall never creates rows.
            if (componentNode != null)
            {
               componentNode.getComponent().setPercentage(percent);

               // Is percent complete = 100?  If so,
               // they're all gone.  No longer browseable.
               if (uninstall)
                  handleRemoveDataObject(componentNode);
            }
         }

         refreshComponentNodesTable();
      }
      catch (Throwable t)
      {
         fireThrowableViaRoot(t);
      }
      finally
      {
         if (((IGate)AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "versionedComponentsUninstalled");
      }
   }


   /**
    * Upgrade notifications are ignored here as well.
    */
   public void versionedComponentsUpgraded(BogusCDSEvent event) {}
}
