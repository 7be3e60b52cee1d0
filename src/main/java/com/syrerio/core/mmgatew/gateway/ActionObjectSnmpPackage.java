/*
 * Serializable carrier for one SNMP request sent to a gateway. The base package holds target,
 * mode, command, retries, timeout and data. This subclass adds the OIDs, the set and get community
 * names and, for trap commands, a rule and an event listener. ActionObjectSNMP.getPackage builds
 * it, then calls setCommunityNames and, for commands 4 and 5, setRule. toString gives a one-line
 * summary of the request.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.correlator.IEventProcessor;
import com.syrerio.ipop.client.NELNetworkObject;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class ActionObjectSnmpPackage extends ActionObjectPackage implements IActionObjectPackage, Serializable {


	private static final String sClassRevision = "$Revision: @(#)28 1.12 gatew/src/com/syrerio/core/mmgatew/gateway/ActionObjectSnmpPackage.java, mm_gatew, mm_gatew_dev 00/08/30 14:43:24 $";
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n" + 
	"\n" + 
	"5698-TKS\n" + 
	"\n" + 
	"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
	"\n" + 
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
	"restricted by GSA ADP Schedule Contract with Example Corp.\n";


	/**
	 * The array reference is stored as passed to the constructor.
	 */
	private Object[] OidArray = null;

	String SetCommunityName = null;
	String GetCommunityName = null;
	public static Hashtable localListeners = null;
	String Rules = null;
	IEventProcessor Callback = null;

	public ActionObjectSnmpPackage (NELNetworkObject target, NELNetworkObject source, int mode, int command, int retries, int timeout, Object[] oid, Object[] data, 
	String Gateways, IActionObject ActionObjectReference) 
	{
		super(target, source, mode, command, retries, timeout, data, Gateways, ActionObjectReference);
		this.OidArray = oid;
	}


	/*
	   Returns the community name used for get requests
	   */
	public String getGetCommunityName()
	{
		return GetCommunityName;
	}




	/*
	Returns the oid to execute the packaged command on
	*/
	public Object[] getOids() {
		return OidArray;
	}

	public IEventProcessor getRuleCallback() 
	{
		return Callback;
	}
	public String getRules()
	{
		return Rules;
	}
	/*
	   Returns the community name used for set requests
	   */
	public String getSetCommunityName()
	{
		return SetCommunityName;
	}

     public void setCommunityNames(String setName, String getName)
     {
	SetCommunityName = setName;
	GetCommunityName = getName;
     }

     /**
      * The rule is copied; a null rule throws NullPointerException.
      */
     public void setRule(String MyRule, IEventProcessor Call)
     {
		Rules = new String(MyRule);
		Callback = Call;
     }
     
     /**
      * For get (2) and getnext (3), lists the OIDs and then the target addresses, each followed by
      * ", ", and cuts at the last comma: OIDs X and Y on target A give "get X, Y, on IP(s): A".
      * For set (1), the data values come between OIDs and targets. Commands 4 and 5 print the
      * rule, and any other command returns null.
      */
     public String toString() {

     	Vector ips = getTargetVector();
     	int command = getCommand();
     	String text = null;
     	if (command == 2  ||  command == 3) {
     		//get or getnext to ips
     		if (command == 2) text = "get ";
     		else text = "getnext ";
     		for (int i=0; i<this.OidArray.length; ++i) {
     			text += this.OidArray[i] + ", ";
     		}
     		
     		text += "on IP(s): ";
     		for (int i=0; i<ips.size(); ++i) {
     			NELNetworkObject ipNel = (NELNetworkObject)ips.elementAt(i);
     			text += ipNel.getNetworkAddress() + ", ";
     		}
     		// With no targets, the last comma is the one after the final OID, so "on IP(s): " is
     		// cut off as well: "get X, Y".
     		text = text.substring(0, text.lastIndexOf(','));
     		
     	} else if (command == 1) {
     		
     		text = "set ";
     		for (int i=0; i<this.OidArray.length; ++i) {
     			text += this.OidArray[i] + ", ";
     		}
     		
     		text += "data: ";
     		Object[] data = this.getBagData();
     		for (int i=0; i<data.length; ++i) {
     			text += data[i] + ", ";
     		}
     		text += "on IP(s): ";
     		for (int i=0; i<ips.size(); ++i) {
     			NELNetworkObject ipNel = (NELNetworkObject)ips.elementAt(i);
     			text += ipNel.getNetworkAddress().getHostAddress() + ", ";

     		}
     		
     		text = text.substring(0, text.lastIndexOf(','));
     	} else {
     		//trap
     		if (command == 4) {
     			text = "addtraplistener " + this.Rules;
     		} else if (command == 5) {
     			text = "removetraplistener " + this.Rules;
     		}
     	}
        return text;   
    }// toString()

    
    
}
