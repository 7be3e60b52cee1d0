/*
 * Builds Alert commands to send to a device and handles Alerts received from one. Every buildCmd
 * overload puts the alert type into the command's data. The richest overload adds, in order, an
 * options item made of the parameters joined with "&", an item holding the message text, and, for
 * types 1103 and 1104, one item per user choice. process acknowledges every received Alert with a
 * status reply and logs its type. For 1224 and 1226 it passes the command to the device's
 * communication manager and refreshes whether jobs are waiting for the device.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlAlert;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlHeader;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.dmserver.GiveMeAccess;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Vector;

public class SyncMLDMReqAlertHandler
   implements SyncMLDMReqHandler {

   public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

   public SmlCmd buildCmd( String alertType, String key, String alertMsg )
   {
      Vector parms = new Vector();
   	// The short form sends the single parameter "MINDT=60" and no user choices.
   	parms.add("MINDT=60");
         
      return buildCmd( alertType, key, alertMsg, parms, null );
   }
   
   public SmlCmd buildCmd( String alertType, String key, String alertMsg, Vector parms, String[] userChoices )
   {
      Vector alertItems = new Vector();

      SmlItem alertItem;
      SmlItem alertChoiceItem;
      SmlItem alertItemOptions;
      PCData dataQ;
      PCData dataAlert;
      PCData dataOption;
      PCData cmdIDPCDataAlert;
      
      SmlAlert alertCmd;
      String optionString = null;
         
      cmdIDPCDataAlert = new PCData( (short) 7, (short) 503, "tempCmdID" );      
      alertCmd = new SmlAlert( cmdIDPCDataAlert, alertItems );

      dataAlert = new PCData((short) 11, (short) 503, alertType );
      alertCmd.setData( dataAlert );

      alertItemOptions = new SmlItem();

      StringBuffer buf = new StringBuffer();
      // Each parameter is trimmed and its inner spaces become "+", and the results are joined with
      // "&". Example: ["MINDT=60", " TITLE=Install now "] becomes "MINDT=60&TITLE=Install+now".
      for (int i=0; i<parms.size(); i++) {
	String parm = (String)parms.elementAt(i);
        parm = parm.trim().replace(' ', '+');
	if (i==0) 
	     buf.append(parm);
	else 
	     buf.append("&" + parm);
      }
     DMRASTraceLogger.debug(this, "buildCmd", 3, "Parms are: "+ buf.toString());
      dataOption = new PCData((short) 11, (short) 503, buf.toString());
      alertItemOptions.setData(dataOption);	
      alertItems.addElement(alertItemOptions);	

	// The message item follows the options item; any choice items come after it.
	alertItem = new SmlItem();
        dataQ = new PCData((short) 11, (short) 503, alertMsg );
        alertItem.setData( dataQ );
        alertItems.addElement(alertItem);

      if ( (alertType.equals(String.valueOf(1103)) ||
           alertType.equals(String.valueOf(1104))) && (userChoices != null) )
      	{ 
      	 // user options get added here
      	   for ( int i = 0; (i < userChoices.length) && (userChoices[i] != null); i++ )
            {
             alertChoiceItem  = new SmlItem();
	     PCData choice = new PCData((short) 11, (short) 503, userChoices[i] );
             alertChoiceItem.setData( choice );
             alertItems.addElement( alertChoiceItem );
            }
        }
 
      return  alertCmd;
   } 

   /**
    * Minimal form with no items: just the type in the data and the caller's command ID.
    */
   public SmlCmd buildCmd( String alertType, String cmdID )
   {
      Vector alertItems = new Vector();
      
      SmlAlert alertCmd;
      PCData dataAlert;
      PCData cmdIDPCDataAlert;

      cmdIDPCDataAlert = new PCData( (short) 7, (short) 503, cmdID );
      alertCmd = new SmlAlert( cmdIDPCDataAlert, alertItems );

      dataAlert = new PCData((short) 11, (short) 503, alertType );
      alertCmd.setData( dataAlert );
      
      return alertCmd;
   }

    public SmlCmd buildCmd( String alertType )
    {
	return buildCmd(alertType, "tempCmdID");
    }
 
   public void process( SyncMLDMDeviceObject deviceObj,
                        SmlCmd               cmd )
   {
      DMRASTraceLogger.debug(1048576L,
        this, "process", 3, "Alert: handle alert command");
      
      SmlStatus statusCmd;
      
      int statusCode = 200;
      int alertType = 0;
      Vector alertItems = null;
      PCData finalStatus = null;
      SmlHeader reqHdr = deviceObj.getReqMsgHdr();

      try
      {
      	  // Non-numeric alert data is only logged; alertType stays 0 and falls through to the
      	  // default branch.
      	  alertType = Integer.parseInt( ((SmlAlert) cmd).getData().getContentAsString(), 10 );
      } 
      catch (NumberFormatException fe)
      {
	DMRASTraceLogger.debug(this, "process", 3, "Unable to convert to integer");
      }
      // The status is created and queued before the switch, so every received Alert is
      // acknowledged whatever its type; its data is set again at the end of this method.
      statusCmd = SyncMLUtil.createStatus(deviceObj.nextSyncCmdIDAsString(),
                                             reqHdr.getMsgID().getContentAsString(), 
                                             cmd.getCmdID().getContentAsString(), 
                                             "Alert", 
                                             statusCode);
      deviceObj.addReplyCmd(statusCmd);
      switch(alertType) { 
      	case 1222 :
	    DMRASTraceLogger.debug(1048576L,
		this, "process", 3, "!!!! Alert = next message" );  
	    break;
      	case 1200:
	    DMRASTraceLogger.debug(1048576L,
		this, "process", 3, "!!!! Alert = server initiated" );  
	    break;  
	case 1201 :
            DMRASTraceLogger.debug(1048576L,
                this, "process", 3, "!!!! Alert = client initiated" );
            break;
    	case 1223 :
	    DMRASTraceLogger.debug(1048576L,
		this, "process", 3, "!!!! Alert = session abort" );  
	    break;
    	case 221 :	  
	    DMRASTraceLogger.debug(1048576L,
		this, "process", 3, "!!!! Alert = result alert" );
	    break;
	// Both types share this handling. The communication manager is looked up by the device's fully
	// qualified class name, given the command and type, and then GiveMeAccess.workToDo decides
	// whether jobs are available. Any exception is only logged, so the Alert still keeps its
	// status.
	case 1224 :
	case 1226 :
	{	    
	    if (alertType == 1224)
		DMRASTraceLogger.debug(this, "process", 3, "!!!! Alert = client event" );    		    
	    else if (alertType == 1226)
		DMRASTraceLogger.debug(this, "process", 3, "!!!! Generic Alert" );
	    PervasiveDeviceID pervasiveDeviceID = deviceObj.getDmsPervasiveDeviceID();
	    try {
	        SyncMLDMDeviceCommunicationManager dcm = OMADMServlet.getDeviceClass(pervasiveDeviceID.getDeviceCommunicationManagerFullyQualifiedClassName());
		dcm.handleClientEvent(cmd, pervasiveDeviceID, alertType);
		//get jobs to be delivered for this device.
		deviceObj.setJobsAvailable(GiveMeAccess.workToDo(pervasiveDeviceID));
	    } catch (Exception e) {
		DMRASTraceLogger.debug(this, "process", 3, e.toString()); 
	    }
	    }
	    break;
        default:
	    DMRASTraceLogger.debug(this, "process", 3, "!!!! Invalid Alert !!!!");
      }
      // A credential status other than 200 or 212 replaces the reported code. Example: credential
      // status 401 gives status data "401", while 212 gives "200".
      int credentialStatus = deviceObj.getClientCredentialStatus();
      if (credentialStatus != 200 &&
          credentialStatus != 212) {
        finalStatus = new PCData((short) 11, (short) 503, String.valueOf(credentialStatus));
      } else {
        finalStatus = new PCData((short) 11, (short) 503, String.valueOf(statusCode));
      }
      statusCmd.setData(finalStatus);
      		
   }


}
