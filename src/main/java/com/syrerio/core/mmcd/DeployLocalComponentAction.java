package com.syrerio.core.mmcd;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.InvalidComponentRequestException;
import com.syrerio.core.component.policy.util.BootUpdater;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.version.VersionObj;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;

/**
 * This class represents an action that can be be run locally.<br>
 * It deploys a single component, upgrading an older compatible version of it when one is usable.
 */
public class DeployLocalComponentAction implements LocalComponentAction
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n" +
															"\n" +
															"5698-TKS\n" +
															"\n" +
															"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
															"\n" +
															"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
															"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)62 1.4.1.4 orb/src/com/syrerio/core/mmcd/DeployLocalComponentAction.java, mm_pnd, tks_1.1.0 01/05/03 15:33:07 $";

	/**
	* This is the name of the trace logger used by this class.
	**/
	static final String TRACE_NAME = "cds.LocalInstallerTrace";
	
	/**
	* This is the name of the message logger used by this class.
	**/
	static final String MESSAGE_NAME = "cds.ComponentDistributionLog";

	/**
	* This is the <code>ILogger</code> object used for all trace messages.
	**/
	private static ILogger trace = LogManagerFactory.getTraceLogger(TRACE_NAME);

	/**
	* This is the <code>ILogger</code> object used for all logged messages.
	**/
	private static ILogger msg = LogManagerFactory.getMessageLogger(MESSAGE_NAME);

   private String componentName;
   private Preferences pref;
   private OrbInterface usableDepot;
   private Throwable problem;
   private transient boolean upgrade;
   private transient DeployedVersionedComponent source;
   private transient DeployedVersionedComponent target;
	private transient boolean applyChanges = true;   // used to indicate whether changes should be reflected in the Patch Mgr
	private transient boolean patchesEnabled = true;

    /*
     * Set the message file for the message logger
     */
    static {
        ((ILoggerCfg)msg).setMessageFile("com.syrerio.core.mmcd.tms.FNG_pd_msg");
    }


   /**
    * Constructor - create a new <code>LocalComponentAction</code> type object
    *
    */
   public DeployLocalComponentAction(String component)
   {
		 if (trace.isLogging()) {
			 trace.entry(128L, "DeployLocalComponentAction", "DeployLocalComponentAction_constructor");
		 }

		 componentName = component;
		
		 pref = ExtendedPreferences.forName("/com/syrerio/core/mmcd/inventory/");
		
		 if (trace.isLogging()) {
			 trace.exit(256L, "DeployLocalComponentAction", "DeployLocalComponentAction_constructor");
		 }
   }

   /**
    * Determine whether or not the action can be run - check all prereqs for the Action
    *
    * @return boolean indicating whether or not the action can be run
    */
   public boolean arePrereqsMet()
   {
      if (trace.isLogging()) {
         trace.entry(128L, "DeployLocalComponentAction", "arePrereqsMet");
      }

		// Get the component that this Action is trying to deploy
      VersionedComponentConfigWrapper3 vcw = new VersionedComponentConfigWrapper3(componentName);

		// Get the prereqs for that component and iterate over them
      List prereqs = vcw.getPrerequisites();
      Iterator it = prereqs.iterator();
		
		// Iterate through each component, and make sure all of it's prereqs have been
		// met before allowing this action to run.
      while(it.hasNext()) {
			// Get action for current component
	    	VersionedComponent currentPrereq = (VersionedComponent)(it.next());
			// A fresh action is built only to reuse getStatus, which reports a prereq as met when
			// it or a compatible version is already usable.
			DeployLocalComponentAction lca = new DeployLocalComponentAction(currentPrereq.getName());

			// Check to see if any action that is is on this component has been run successfully
			if (!lca.getStatus()) {
				// Check to see if the reason this prereq is not met is because it has
				// the current component as a prereq.
				if (!circularDependencyDetected(vcw,currentPrereq)) {
					// No circular dependency so let 'em know move along.
					if (trace.isLogging()) {
						trace.text(1024L, "DeployLocalComponentAction", "arePrereqsMet", "Cannot deploy {0} because prereq {1} has not been met.", componentName, currentPrereq.getName());
						trace.exit(256L, "DeployLocalComponentAction", "arePrereqsMet");
					}

					return false;
				} else {
					// This trace call is not guarded by isLogging, unlike the others.
					trace.text(1024L, "DeployLocalComponent", "arePrereqsMet", "WARNING!! Circular prereq exists between {0} and {1}. It's possible nothing bad will happen, but...", vcw.getName(), currentPrereq.getName());
				}
			} // end if
		} // end while

			
         if (trace.isLogging()) {
            trace.text(1024L, "DeployLocalComponentAction", "arePrereqsMet", "All prereqs have been met for deploying {0}.", componentName);
            trace.exit(256L, "DeployLocalComponentAction", "arePrereqsMet");
         }
		 
		return true;
   }

	/**
	 * Determine whether this deploy is an upgrade of an older compatible usable version,
	 * and set the source if it is.
	 */
	private void calculateSources() throws Exception
	{
      upgrade = false;


      OrbConfigWrapper ocw = new OrbConfigWrapper();
      Collection usableComponents = ocw.getUsableComponents();
      // Narrows the usable list to versions of this component only; the caller owns the returned
      // collection, which is changed in place.
      usableComponents.retainAll(target.getComponent().getVersions());
      ArrayList usableComps = new ArrayList(usableComponents);
      // Picks the newest compatible version, but a running one is preferred over a merely usable
      // one when both exist.
      VersionedComponent olderCompatible = getOlderCompatible(usableComps);

      if (trace.isLogging()) {
         trace.text(1024L, this, "calculateTargets", (new StringBuffer("Determine correct action based on usable list: ")).append(usableComps.toString()).toString());
      }

		// An older compatible version alone is not enough: the upgrade only applies when the
		// target's upgrade source names the same component. Otherwise control falls through and
		// this stays a plain deploy.
		if (olderCompatible != null) {
			VersionedComponent tempSource = target.getUpgradeSource();
			if (tempSource.getComponentName().equals(target.getComponentName())) {
				upgrade = true;
				source = new DeployedVersionedComponentConfigWrapper(olderCompatible.getName());
            if (trace.isLogging()) {
               trace.text(1024L, this, "calculateTargets", (new StringBuffer("Upgrade detected from ")).append(source.getName()).append(" to ").append(target.getName()).toString());
				}
				return;
			}
		}

		else {
			VersionedComponent newerCompatible = getNewerCompatible(usableComps);
			if (newerCompatible != null) {
				if (trace.isLogging()) {
					trace.text(1024L, this, "calculateSources", "It looks like {0} is being rolled back to {1}", target.getName(), newerCompatible.getName());
				}
				throw new Exception("Rollback will be handled be the RetractLocalComponentAction");
			}
		}

      if (trace.isLogging()) {
         trace.text(1024L, "DeployLocalComponentAction", "calculateSources", "Just a regular deploy for {0}", target.getName());
      }

      upgrade = false;
	}


   /**
    * Issue the upgrade or install of the component to the component manager
    *
    */
   private void callComponentManager() throws Exception
   {
		 if (trace.isLogging()) {
			 trace.entry(128L, "DeployLocalComponentAction", "callComponentManager");
		 }
		
		 // Only components of type 1 are handed to the component manager.
		 if (target.getType() == 1) {
			 try {
				 new OrbConfigWrapper();

				 if (upgrade == true) {
					 if (trace.isLogging()) {
						 trace.text(1024L, "DeployLocalComponentAction", "callComponentManager", "The component {0} is an upgrade for {1}.", componentName, source.getName());
					 }

					 // Tell component manager to upgrade
					 upgradeComponent(target, source);

					 if (trace.isLogging()) {
						 trace.text(1024L, "DeployLocalComponentAction", "callComponentManager", "Upgrade from {0} to {1} was just issued to component manager.", source.getName(), componentName);
					 }
				 }
				
				 else {

				 	// A regular deploy is being called here
				 	VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(componentName);

				 	// A plain deploy is started only when the component is marked to run
				 	// automatically.
				 	if (vc.getRunAutomatically()) {
					 	// Tell component manager to install
					 	installComponent(target);

					 	if (trace.isLogging()) {
						 	trace.text(1024L, "DeployLocalComponentAction", "callComponentManager", "Install for {0} was just issued to component manager.", componentName);
			         }
		         }
		       }
			 } catch (Exception e) {
			   if (trace.isLogging()) {
	            trace.exception(512L, "DeployLocalComponentAction", "callComponentManager", e);
	         }

				 msg.message(2L,  "DeployLocalComponentAction", "callComponentManager", "COMPONENT_MANAGER_FAILED", componentName);
	         msg.exception(2L, "DeployLocalComponentAction", "callComponentManager", e);
			 }
		 }

		 if (trace.isLogging()) {
	         trace.exit(256L, "DeployLocalComponentAction", "callComponentManager");
	     }
   }


   /**
    * Determine whether or not the child component has the parent component as a prereq
    *
    * @param parentVc - the component to look for among the child's prereqs
    * @param childVc - the component whose prereqs are checked
    * @return boolean indicating whether or not a prereq already exist
    */
   protected boolean circularDependencyDetected(VersionedComponent parentVc, VersionedComponent childVc)
   {
		// See if the potential child has the potential parent as a prereq
		VersionedComponentConfigWrapper3 child = new VersionedComponentConfigWrapper3(childVc.getName());
		if (child.getPrerequisites().contains(parentVc)) {
			// There's a circular dependency
			return true;
		} else {
			return false;
		}
   }

   /**
    * Determine whether an object is the same as this object
    */
   public boolean equals(DeployLocalComponentAction lca)
   {
		 // This overloads equals rather than overriding equals(Object), so collections using
		 // equals(Object) do not call it. hashCode still uses only the component name and class
		 // name.
		 if (getComponentName().equals(lca.getComponentName())) {
			   return true;
		 } else {
			   return false;
		 }
   }

	/**
	 * Find the first running version that is compatible with the target.
	 */
	protected DeployedVersionedComponent findRunningSource() throws Exception
	{

		ArrayList running = new ArrayList();
		IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
      Enumeration comps = am.getComponents(target.getComponentName());
      while (comps.hasMoreElements()) {
         IComponent comp = (IComponent)comps.nextElement();
         // Builds a version object and discards it; the next line builds its own.
         new ComponentVersion(comp.getVersion());
         DeployedVersionedComponent possibleSource = new DeployedVersionedComponentConfigWrapper(comp.getName(), new ComponentVersion(comp.getVersion()));
         if (target.isCompatibleWith(possibleSource)) {
            running.add(possibleSource);
		   }
      }

      // Relies on the natural ordering of the wrappers, so the first element is the lowest
      // compatible running version.
      Collections.sort(running);
      if (running.isEmpty() == false) {
         return(DeployedVersionedComponent)running.get(0);
      } else {
         return null;
      }
	}

   /**
    * Return the name of the component to deploy.
    */
   public String getComponentName()
   {
 		return componentName;
   }

	private String getCurrentVersion(VersionedComponent component)
	{
		return component.getVersion().getNumber().toString();
	}

	/**
	 * Get the amount of time to sleep before trying the action in seconds.
	 *
	 * @param <code>int</code> numberDelays - the number of times the action has been delayed
	 * @return <code>int</code> - the configured retry delay in seconds
	 */
	public int getDelayAmount(int numberDelays)
	{
		Preferences pref = Preferences.forClass(this);
		// The retry delay does not grow with numberDelays. Each attempt waits the configured
		// value, which is 30 seconds by default.
		return pref.getInt("retryDelayInSeconds", 30);
	} // end of getDelayAmount

	/**
	 * Gets the maximum number of times to retry the action.
	 *
	 * @return <code>int</code> - the maximum number of retries for any action
   *
	 */
	 public int getMaxNumberRetries()
	 {
		Preferences pref = Preferences.forClass(this);
		return pref.getInt("maxNumberRetriesForAction", 10);
	 }

	/**
	 * Return the highest version in the list that is compatible with the target, or null.
	 */
	private VersionedComponent getNewerCompatible(List list)
	{
		// Same descending order as getOlderCompatible, but here the compatibility test runs from
		// the listed version toward the target.
		Collections.sort(list, Collections.reverseOrder());
		Iterator comps = list.iterator();

		while (comps.hasNext()) {
			VersionedComponent oldtempVc = (VersionedComponent)comps.next();
			if (oldtempVc.isCompatibleWith(target)) {
				return oldtempVc;
			}
		}

		return null;
	}

	private VersionedComponent getOlderCompatible(List list) throws Exception
	{
		VersionedComponent answer = null;

		// Sorting in reverse order visits the highest versions first. The first compatible hit is
		// kept as the fallback, and a running compatible version returns at once.
		Collections.sort(list, Collections.reverseOrder());
		Iterator comps = list.iterator();

		while (comps.hasNext()) {
			VersionedComponent tempVc = (VersionedComponent)comps.next();
			if (target.isCompatibleWith(tempVc)) {
				if (answer == null) {
					answer = tempVc;
				}
				if (isRunning(tempVc)) {
					return tempVc;
				}
			}
		}

		return answer;
	}



   /**
    * Return the exact error if the action failed
    */
   public String getProblem()
   {
   			if (problem == null) {
   				return "";
       }
   			return problem.toString();
   }

   /**
    * Indicate the status of the action.
    *
    * @return <code>boolean</code> indicating if the action has been run successfully
    */
   public boolean getStatus()
   {
      if (trace.isLogging()) {
         trace.entry(128L, "DeployLocalComponentAction", "DeployLocalComponentAction_getStatus");
      }

      // The exact version being usable counts as success. Failing that, any usable version of the
      // same component that is compatible with it also counts.
      VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(componentName);
      OrbConfigWrapper ocw = OrbConfigWrapper.getCurrentOrbConfig();
      Collection c = ocw.getUsableComponents();

      if (c.contains(vc)) {
         if (trace.isLogging()) {
            trace.exit(256L, "DeployLocalComponentAction", "DeployLocalComponentAction_getStatus");
         }
         return true;
      } else {
         Collection versions = vc.getComponent().getVersions();
         // Keeps only the usable versions of this component before the compatibility scan.
         versions.retainAll(c);
         Iterator components = versions.iterator();

         // Is there another version in the list that is compatible with the target that is already installed
         while(components.hasNext()) {
            VersionedComponentConfigWrapper vccw = (VersionedComponentConfigWrapper)(components.next());

            if (vccw.isCompatibleWith(vc)) {
               if (trace.isLogging()) {
                  trace.exit(256L, "DeployLocalComponentAction", "DeployLocalComponentAction_getStatus");
               }
               return true;
            }
         }
      }

      if (trace.isLogging()) {
         trace.exit(256L, "DeployLocalComponentAction", "DeployLocalComponentAction_getStatus");
      }

      return false;
   }

   /**
    * Return a hashcode to help with collections
    *
    * @return <code>int</code> the hashcode for the <code>DeployLocalComponentAction</code> object
    */
	public int hashCode()
	{
		// Mixes in the class name so that different action types on the same component get
		// different hashes.
		return (componentName.hashCode() ^ getClass().getName().hashCode());
	}

  /**
    * Start the component through the access manager unless it is already running.
    */
   private void installComponent(VersionedComponent vc) throws InvalidComponentRequestException, ComponentNotFoundException, ClassNotFoundException, NamingException
   {
		if (applyChanges) {
			 IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");

			 // The lookup acts as a running check: the component is started only when getComponent
			 // throws, so an already running version is not started twice.
			 try {
				am.getComponent(vc.getComponentName(), vc.getVersion().getNumber().toString());
			 } catch (Exception e) {
				am.startComponent(vc.getComponentName(), vc.getVersion().getNumber().toString());
			}
		 }
	}


	private boolean isRunning(VersionedComponent vc) throws Exception
	{
		IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
		IComponentManager cm = (IComponentManager)am.getComponent("cm", null);
		try {
			cm.getComponent(vc.getComponentName(), vc.getVersion().getNumber().toString());
		} catch(ComponentNotFoundException e) {
			return false;
		}
		return true;
	}


   /**
    * Run the action.
    */
   public void run()
   {
	  try {

		 	if (trace.isLogging()) {
     			trace.entry(128L, "DeployLocalComponentAction", "run");
	     		trace.text(1024L, this, "run", "Deploy action for component {0} has started.", componentName);
     		}

     		// Clears any earlier failure so that getProblem reflects only this run.
     		problem = null;
     		Collection targetDepotUrls = null;
     		Collection sourceDepotUrls = null;

  			try {
     			// Determine whether or not to apply changes from Patch Mgr
     			patchesEnabled = pref.getBoolean("patchesEnabled", true);

					target = new DeployedVersionedComponentConfigWrapper(componentName);
					// Must run before the depot lookups, because it sets upgrade and source, which
					// decide whether a source depot is needed.
					calculateSources();  /* This determines whether source is set and if it is an update */

					DepotActions targetda = new DepotActions();
					targetDepotUrls = targetda.getURLsFromDepotForComponent(targetda.findGoodDepotForComponent(target), target);
					ComponentPreparation targetcp = new ComponentPreparation(target, targetDepotUrls, true);

					ComponentPreparation sourcecp = null;

					if (upgrade == true)
					{
						DepotActions sourceda = new DepotActions();
						sourceDepotUrls = sourceda.getURLsFromDepotForComponent(sourceda.findGoodDepotForComponent(source), source);
						sourcecp = new ComponentPreparation(source, sourceDepotUrls, false);
					}

					// The basic test and the pre scripts both run before any configuration
					// changes, so a false result here leaves the usable list untouched.
					if (testComponent(targetcp))
					{
						if (runPreScripts(targetcp, sourcecp))
						{
  					  	if (trace.isLogging()) {
     						   trace.text(1024L, this, "run", "Adding the component {0} to the list of usable components.", componentName);
     					   }

               		OrbConfigWrapper ocw = new OrbConfigWrapper();

			     		   	if (patchesEnabled) {
						   		// The patch manager can turn off applyChanges. When it is off,
						   		// installComponent and upgradeComponent skip the access manager,
						   		// while the usable list and runnable list are still updated.
						   		applyChanges = VersionObj.getInstance().applyChanges();
						    	if (trace.isLogging()) {
									trace.text(1024L, "DeployLocalComponentAction", "run", "The patch manager flag to apply deployment changes is set to: {0}", new Boolean(applyChanges));
								}
			     			}

						// Upgrade the component in the boot directory - if needed
						BootUpdater bootUpdater = new BootUpdater();
						boolean changesMade = bootUpdater.upgradeCompInBootDir(target.getName(), false);

						if(changesMade && (trace.isLogging())) {
							trace.text(1024L, this, "run", "Changes were made to the boot directory");
						}

						// The target is added to the usable list before the source is removed.
						// This way a usable version of the component exists at every point in
						// between.
						ocw.addUsableComponent(target);

						// Update the component manager's runnable list (if necessary)
						updateRunnableList();

						if (upgrade) {
							ocw.removeUsableComponent(source);
						}

						/*
                   * If the component is an upgrade and the config indicates that a reboot is necessary,
                   * then add this component to a reboot list and reboot the orb in the future.
                   */
						if(upgrade) {
							VersionedComponentConfigWrapper2 vc2 = new VersionedComponentConfigWrapper2(componentName);
							if (vc2.doesUpgradeRequireReboot()) {
								// Entries on the reboot list later block upgrades of any component
								// that has one of them among its prerequisites, as checked in
								// upgradeComponent.
								LocalComponentInstaller.addToRebootList(target);
								Orb orb = Orb.getSingleton();
								if (!(orb.getMachineNeedsReboot())) {
									orb.setMachineNeedsReboot(true);
								}
							}
							vc2 = null;
						}

						if (trace.isLogging()) {
     						   trace.text(1024L, this, "run", "Checking to see if upgrade or rollback needs to be called.");
     					}

							if (upgrade) {
								// The source preparation is cleaned up only on upgrade, since
								// sourcecp is null otherwise.
								sourcecp.cleanup(true);
							}

							targetcp.cleanup(true);
							// Runs after the config changes, so a component manager failure is
							// only logged and does not undo the deploy.
							callComponentManager();

						if (trace.isLogging()) {
     						   trace.text(1024L, this, "run", "Now let's call the post deploy/upgrade method for {0}", componentName);
      					   }

						runPostScripts(targetDepotUrls, sourceDepotUrls);

						// The patch manager is told about the removal before the addition,
						// mirroring the order of the usable list changes.
						if(patchesEnabled) {
							if (upgrade == true) {
								VersionObj.getInstance().componentRemoved(source.getName());
							}
							VersionObj.getInstance().componentAdded(target.getName());
						}

						if (trace.isLogging()) {
     						   trace.text(1024L, this, "run", "That's it for {0} -- deployment complete.", componentName);
      					   }
					}
					else
					{
						if (trace.isLogging())
						{
     					   trace.text(1024L, this, "run", "The pre deploy/upgrade script returned false so we cannot continue.");
     					   trace.exit(256L, "DeployLocalComponentAction", "run");
     					}

					}
				}
				else
				{
					msg.message(2L, "DeployLocalComponentAction", "run", "BASICTEST_FAILED", componentName);
					if (trace.isLogging())
					{
						trace.text(1024L, "DeployLocalComponentAction", "run", "The basic test for this component failed.");
     					   trace.exit(256L, "DeployLocalComponentAction", "run");
					}
    };
			}
  			catch(Throwable e)
			{
            if (trace.isLogging())
            {
				  	trace.text(1024L, this, "run", "The run of the Deploy failed. It will get rescheduled. The Exception is below...");
				  	trace.exception(512L, "DeployLocalComponentAction", "run", e);
            }

				problem = e;
        		}

			finally {
				if (trace.isLogging()) {
     				   trace.exit(256L, "DeployLocalComponentAction", "DeployLocalComponentAction_run");
     			}

        		}
	 }
	 catch (Throwable basicException)
	 {
		 	throw basicException;
	 }
}

   /**
    * Run the post scripts.
    */
   private void runPostScripts(Collection targets, Collection sources) throws Exception
   {
	   if (upgrade == true) {
   	     	// On upgrade, postUpgrade runs twice: first from the target's files, then from the
   	     	// source's. Only the second cleanup passes true.
   	     	ComponentPreparation finish = new ComponentPreparation(target, targets, false);
        		finish.postUpgrade(source, target);
        		finish.cleanup(false);

	  	 finish = new ComponentPreparation(source, sources, false);
        		finish.postUpgrade(source, target);
        		finish.cleanup(true);

         	finish = null;

			if (trace.isLogging()) {
				trace.text(1024L, "DeployLocalComponentAction", "runPostScripts", "postUpgrade method was run.");
			}
		} else {
   	     	ComponentPreparation finish = new ComponentPreparation(target, targets, false);
        		finish.postDeploy();
        		finish.cleanup(true);

			if (trace.isLogging()) {
				trace.text(1024L, "DeployLocalComponentAction", "runPostScripts", "postDeploy method was run.");
			}
		}
   }

   /**
    * Run the pre scripts.
    */
   private boolean runPreScripts(ComponentPreparation targetcp, ComponentPreparation sourcecp) throws Exception
   {
	   if (upgrade == true) {
	  	    if (targetcp.preUpgrade(source, target) == false) {
			 	msg.message(2L, "DeployLocalComponentAction", "runPreScripts", "PREUPGRADE_FAILED", componentName);
				if (trace.isLogging()) {
		        		trace.text(1024L, "DeployLocalComponentAction", "runPreScripts", "preUpgrade method was run and returned false!  Upgrade failed.");
  	     		}
  	     		return false;
  	     	}
	      	else {
			if (trace.isLogging()) {
				trace.text(1024L, "DeployLocalComponentAction", "runPreScripts", "preUpgrade method was run and returned true!.");
			}
		}

	  	 // Unlike the target's, the source's preUpgrade result is only traced and never stops the
	  	 // upgrade.
	  	 if (sourcecp.preUpgrade(source, target) == true) {
			if (trace.isLogging()) {
					trace.text(1024L, "DeployLocalComponentAction", "runPreScripts", "preUpgrade method was run and returned true for source!.");
			} } else {
				if (trace.isLogging()) {
					trace.text(1024L, "DeployLocalComponentAction", "runPreScripts", "preUpgrade method was run and returned false for source.");
				}
		}
	   } else {
  	        	if (targetcp.preDeploy() == false) {
		 		msg.message(2L, "DeployLocalComponentAction", "runPreScripts", "PREDEPLOY_FAILED", componentName);
		  	 if (trace.isLogging()) {
		        		trace.text(1024L, "DeployLocalComponentAction", "runPreScripts", "preDeploy method was run and returned false!  Deploy failed.");
					}
     			return false;
     		}
            else {
                if (trace.isLogging()) {
                trace.text(1024L, "DeployLocalComponentAction", "runPreScripts", "preDeploy method was run and returned true!.");
            }
        }
		}
		return true;
   }



   /**
    * Run the basic test.
    *
    */
   private boolean testComponent(ComponentPreparation cp)
   {
	 return cp.runBasicTest();
   }

   /**
    * This method will test the connection to a software depot.
    *
    * @return <code>boolean</code> - true if a usable software depot was found for the component, false otherwise.
    */
   private boolean testSoftwareDepotConnection() throws MalformedURLException, InfoException
   {
	  if (trace.isLogging()) {
		 trace.entry(128L, "DeployLocalComponentAction", "testSoftwareDepotConnection");
	  }

      boolean rc = false;
      VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(componentName);
      DepotActions da = new DepotActions();

      // Also stores the depot found, or null, in usableDepot as a side effect.
      usableDepot = da.findGoodDepotForComponent(vc);

      if (usableDepot != null) {
         rc = true;
      }

	  if (trace.isLogging()) {
		 trace.exit(256L, "DeployLocalComponentAction", "testSoftwareDepotConnection");
	  }

      return rc;
   }


	private void updateRunnableList() throws IOException
	{
		// Only components of type 1 go on the component manager's runnable list.
		if (target.getType() == 1) {
			VersionedComponentConfigWrapper vc = new VersionedComponentConfigWrapper(componentName);
			boolean autorun = vc.getRunAutomatically();

			if (autorun) {
				if (trace.isLogging()) {
		           trace.text(1024L, "DeployLocalComponentAction", "callComponentManager", "Adding component {0} to the component manager's runnable list.", componentName);
		        }

				CMRunnableList rl = new CMRunnableList();
				rl.add(target);

				if (upgrade == true) {
					if (trace.isLogging()) {
		              trace.text(1024L, "DeployLocalComponentAction", "callComponentManager", "Removing component {0} from the component manager's runnable list.", source.getName());
		           }

					rl.remove(source);
				}
			}
		}
   }


	private void upgradeComponent(VersionedComponent newvc, DeployedVersionedComponent oldvc) throws InvalidComponentRequestException, ComponentNotFoundException, ClassNotFoundException, NamingException
	{
   		/* See if this component or any of it's prereqs is on the list of components that need a reboot.
   		 * If so, an upgrade will not be called.
   		 */

   		if (Orb.getSingleton().getMachineNeedsReboot()) {
       		ArrayList compsNeedingReboot = new ArrayList(LocalComponentInstaller.getRebootList());
       		Collection compsToLoad = target.withAllPrerequisites();

			compsNeedingReboot.retainAll(compsToLoad);

			if (!(compsNeedingReboot.isEmpty())) {
		    		if (trace.isLogging()) {
					trace.text(1024L, "DeployLocalComponent", "upgradeComponent", "Component {0} can not be upgraded because these components require the orb to be restarted: {1}", target, compsNeedingReboot);
				}

				msg.message(2L, "DeployLocalComponentAction", "upgradeComponent", "COMPONENT_UPGRADE_REQUIRES_REBOOT", componentName);
				return;
			 }
		}

		if (applyChanges) {
			/* Make sure the component to be upgraded is actually running before releasing the upgrade */
			IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");

			// The upgrade is only issued when the old version is running. If the lookup fails,
			// nothing reaches the component manager and no error is raised.
			try {
				am.getComponent(oldvc.getComponentName(), getCurrentVersion(oldvc));
			} catch (Exception e) {
				if (trace.isLogging()) {
					trace.text(1024L, "DeployLocalComponent", "upgradeComponent", "Component {0} version {1} is not running so upgrade will not be issued to component manager.", oldvc.getComponentName(), getCurrentVersion(oldvc));
					trace.exception(1024L, "DeployLocalComponent", "upgradeComponent", e);
				}
				return;
			}

			IComponentManager cm = (IComponentManager)(am.getComponent("cm", null));
			cm.upgrade(newvc.getComponentName(), getCurrentVersion(oldvc), getCurrentVersion(newvc), null);
		}
	}
}
