/*
 * Builds the SyncML DM command sequence for a job that controls OSGi bundles on a device, then
 * turns the device's reply into a job status. init must run first: it queues commands that reset
 * the ./OSGi/BundleControl/Step subtree, write one numbered step per set of job parameters, and
 * read back the status leaves. complete later reads those status leaves from the results table
 * that the queued Gets fill. It normalises the code to 1–5 and passes it to the communication
 * manager.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceCommunicationManager;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class BundleControlJob extends BaseJob
{
   /**
    * Holds the copyright information
    *
    * @serial copyright information
    */
   public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

   /**
    * All device paths hang off this root; the status leaves are both the Get targets queued at the
    * end of init and the keys complete looks up in results.
    */
   protected static final String BundleControlNode="./OSGi/BundleControl";
   protected static final String BundleControlStepNode=BundleControlNode+"/Step";
   protected static final String BUNDLE_CONTROL_STATUS_CODE_LEAF=BundleControlNode+"/Results/Status/Code";
   protected static final String BUNDLE_CONTROL_STATUS_MESSAGE_LEAF=BundleControlNode+"/Results/Status/Message";
   protected static final String BUNDLE_CONTROL_STATUS_LAST_COMMAND_LEAF = BundleControlNode + "/Results/Status/LAST_COMMAND";

   /**
    * Code and message reported when the device answered but sent no status code leaf.
    */
   private int serverInitiatedStatusCode= 4;
   private String serverInitiatedStatusMessage = "Error Detected At Server";

   /**
    * constructor
    * @param deviceObject Device Object
    * @param dj instance ot DeviceJob
    */
   public BundleControlJob(Object deviceObject,DeviceJob dj)
   {

      super(dj);

      this.deviceObject=(SyncMLDMDeviceObject)deviceObject;
      DMRASTraceLogger.debug(this,"ctor",3,"DMS JobID="+dj.getSubmittedJobID());

   }
   /**
    * Joins bundle lists with commas; a null or empty list yields the addition unchanged, otherwise
    * "a:1" plus "b:2" gives "a:1,b:2".
    */
   private String appendToListAsAppropriate(String list,String addition)
   {
      DMRASTraceLogger.debug(this,"appendToListAsAppropriate",3,"list = "+list+" addition = "+addition);

      if (list==null || list.equals(""))
         list=addition;
      else
         list+=","+addition;

      DMRASTraceLogger.debug(this,"appendToListAsAppropriate",3,"UpdatedList = "+list);

      return list;
   }


   public void init()
   {
      DMRASTraceLogger.debug(this,"init",3,"");
      int stepNumber=0;

      boolean done = false;
               
      // The flag is fixed to true, so a Replace on the Step node's ACL, whose value grants Add,
      // Get, Replace and Delete to every server, is always queued first.
      boolean serverHandleACL = true;
      
      if (serverHandleACL)
      {
        addSyncMLDMCmd(SyncMLDMDeviceObject.replaceHandler.buildCmd(deviceObject,BundleControlStepNode+"?prop=ACL",
            "Add=*&Get=*&Replace=*&Delete=*",null,null,null,true));
      }

      //Delete the step subtree before adding it again
      addSyncMLDMCmd(SyncMLDMDeviceObject.deleteHandler.buildCmd(BundleControlStepNode));
      // Recreates Step as an empty interior node so numbered steps can be added beneath it.
      addSyncMLDMCmd(SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject,BundleControlStepNode,"","text/plain","0","node"));

      Hashtable jobParameters =  getJobParameters();

      // Steps are read in order from 1, and the loop stops at the first step with no action or no
      // bundles; a gap, such as steps 1 and 3 with no step 2, drops every step after it.
      do
      {
         stepNumber++;
         String actionKey =       "Action";
         String bundlesFromInventoryKey =       "BundlesFromInventory";
         String bundlesFromRepositoryKey = "BundlesFromRepository";
         String bundlesFromTextBoxKey =    "BundlesFromTextBox";

         // Step 1 uses bare keys; later steps prefix the step number, e.g. step 2 reads "2#Action"
         // and "2#BundlesFromTextBox".
         if (stepNumber!=1)
         {
            actionKey=stepNumber+"#"+actionKey;
            bundlesFromInventoryKey=stepNumber+"#"+bundlesFromInventoryKey;
            bundlesFromRepositoryKey=stepNumber+"#"+bundlesFromRepositoryKey;
            bundlesFromTextBoxKey=stepNumber+"#"+bundlesFromTextBoxKey;
         }

         String action  = (String) jobParameters.get(actionKey);
         String bundleList  = (String) jobParameters.get(bundlesFromInventoryKey);
         bundleList         = appendToListAsAppropriate(bundleList,(String) jobParameters.get(bundlesFromRepositoryKey));
         bundleList         = appendToListAsAppropriate(bundleList,(String) jobParameters.get(bundlesFromTextBoxKey));
         if ((action==null || bundleList == null) || (action.equals("") || bundleList.equals("")))
         {
            done = true;
         }
         else
         {

            StringTokenizer tokenizedListOfBundles = new StringTokenizer(bundleList,",");

            // Each step becomes Step/<n> with an Action leaf and one leaf per bundle, named by the
            // bundle name and holding its version.
            String bundleControlStepNode = BundleControlStepNode+"/"+stepNumber;
            addSyncMLDMCmd(SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject,bundleControlStepNode,"","text/plain","0","node"));
            addSyncMLDMCmd(SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject,bundleControlStepNode+"/"+"Action",
               action,"text/plain",String.valueOf(action.length()),"chr"));

            while (tokenizedListOfBundles.hasMoreElements())
            {
               String bundleNameAndVersion = (String) tokenizedListOfBundles.nextToken();
               DMRASTraceLogger.debug(this,"init",3,"bundleNameAndVersion = "+bundleNameAndVersion);

               // Entries without ':' are logged and skipped rather than failing the job; for "
               // org.x : 1.0 " the trimmed name org.x and version 1.0 produce the leaf
               // Step/<n>/org.x with value 1.0.
               int locationOfDelimeter = bundleNameAndVersion.indexOf(":");
               if (locationOfDelimeter==-1)
               {
                  DMRASTraceLogger.debug(this,"init",3,"What, no ':' - should fail job");
                  continue;
               }
               String bundleName     = bundleNameAndVersion.substring(0,locationOfDelimeter).trim();
               String bundleVersion  = bundleNameAndVersion.substring(locationOfDelimeter+1).trim();
               DMRASTraceLogger.debug(this,"init",3,"bundleName = "+bundleName+" bundleVersion = "+bundleVersion);
               String bundleNode = bundleControlStepNode+"/"+bundleName;
               addSyncMLDMCmd(SyncMLDMDeviceObject.addHandler.buildCmd(deviceObject,bundleNode,
                  bundleVersion,"text/plain",String.valueOf(bundleVersion.length()),"chr"));
            }
         }
      } while (!done);

      // Fetch the status code and message from the device.
      addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(BUNDLE_CONTROL_STATUS_CODE_LEAF));
      addSyncMLDMCmd(SyncMLDMDeviceObject.getHandler.buildCmd(BUNDLE_CONTROL_STATUS_MESSAGE_LEAF));

   }

   /**
    * Only an incoming code of 1 makes the device's status leaves count; any other code is kept as
    * given. Every path ends with the code clamped to 1–5, results cleared and completeJob called.
    */
   public boolean complete(int statusCode)
   {
      DMRASTraceLogger.debug(this,"complete",3,"");

      // extract message stuff from hash table
      String message = null;
      String statusFromClient = null;
      if (statusCode == 1)
      {
         try
         {
            statusFromClient = (String) results.get(BUNDLE_CONTROL_STATUS_CODE_LEAF);
            if (statusFromClient != null)
            {
               // A non-numeric code leaf throws NumberFormatException, which the catch below turns
               // into code 4 with the exception text as the message.
               statusCode = Integer.parseInt((String)results.get(BUNDLE_CONTROL_STATUS_CODE_LEAF));
               message=(String)results.get(BUNDLE_CONTROL_STATUS_MESSAGE_LEAF);
            } else {
              statusCode = serverInitiatedStatusCode;
              message=serverInitiatedStatusMessage;

            }
         } catch (Exception e)
         {
            DMRASTraceLogger.debug(this,"complete",3,e.toString());
            e.printStackTrace();

            statusCode = 4;
            message=e.toString();
         }

      }
      if (message==null) message = "";
      // Codes outside 1–5 become 4, e.g. a device code of 7 is reported as 4.
      switch (statusCode)
      {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
            break;
         default:
            statusCode = 4;
      }
      DMRASTraceLogger.debug( this, "complete", 3, "statusCode = " + statusCode + " message=" + message );
      results.clear();
      deviceObject.jobStatusMsg = message;
      return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject,statusCode);

   }


}
