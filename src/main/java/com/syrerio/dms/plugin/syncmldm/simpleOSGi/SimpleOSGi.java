package com.syrerio.dms.plugin.syncmldm.simpleOSGi;

import com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDM;
import com.syrerio.dms.plugin.syncmldm.util.UriNode;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.TreeMap;

/** The SimpleOSGi DM - An example of how to use the OSGiSyncMLDM
 * 
 *
 */
public class SimpleOSGi extends OSGiSyncMLDM 
{
	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n"; 

	/**
	 * Returned unchanged by getVersion.
	 */
	public static final String VERSION = "1.8";
	
  /** Constructor - traces the entry
	**/
	public SimpleOSGi() 
	{
		DMRASTraceLogger.debug(this,
				"ctor", 3, "ENTRY");				
	}

  /** Determine if this DM should be used to communicate with the device described
   *  by the DevInfo nodes within the supplied TreeMap
   *  @param devInfoHash - The TreeMap which contains the DM node hierarchy
   *  @return (int) - The higher the value, the higher the probability that this is the DM to be used
   */
  public int claimDevice(TreeMap devInfoHash) 
  {
  	int claimScore = 0;  	
		String devMan = null;
  	String devMod = null;
	
 		DMRASTraceLogger.debug(this,
 				"claimDevice", 3, "Checking DevInfo in order to claimDevice");
 		 		
 		// A null map claims nothing and returns 0 rather than failing.
 		if (devInfoHash != null)
 		{
 			// The Man node is read but the result never affects the score; a map without this key
 			// makes getData throw on null.
 			UriNode uriNode = (UriNode)devInfoHash.get("./DevInfo/Man");
 			devMan = uriNode.getData();

 			uriNode = (UriNode)devInfoHash.get("./DevInfo/Mod");
 			devMod = uriNode.getData();
 			
 			// claim any device whose model names an OSGi agent
 			if (devMod != null && devMod.startsWith("OSGi")) 
 			{
				claimScore = claimScore + 2;
			}
		}	
  	
  	return claimScore;
  }  
      
  public String getVersion() 
	{
		return VERSION;
	}

}
