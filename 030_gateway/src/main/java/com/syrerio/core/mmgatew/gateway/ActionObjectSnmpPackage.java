/*
 * Describes an SNMP request (get, getnext or set on a list of OIDs) or a trap listener add or
 * remove, carried to the gateway as an action object package. The constructor passes the targets,
 * mode, command, retries, timeout, data and gateways to ActionObjectPackage and keeps the OID
 * array itself. Community names and the rule name with its callback are set afterwards through
 * their setters. toString renders the request as a readable one-line summary.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.correlator.IEventProcessor;
import com.syrerio.ipop.client.NELNetworkObject;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class ActionObjectSnmpPackage extends ActionObjectPackage implements IActionObjectPackage, Serializable
{
  private static final String sClassRevision = "$Revision: @(#)28 1.12 gatew/src/com/syrerio/core/mmgatew/gateway/ActionObjectSnmpPackage.java, mm_gatew, mm_gatew_dev 00/08/30 14:43:24 $";
  private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n"+
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

  private Object[] OidArray = null; //array of Oids, used for get, getnext and set
  String SetCommunityName = null; //IP set community name
  String GetCommunityName = null; //IP get community name
  public static Hashtable localListeners = null;
  String Rules = null; //the rule name
  IEventProcessor Callback = null; //the rule callback

  public ActionObjectSnmpPackage(NELNetworkObject Target,
			 NELNetworkObject Source, int Mode, int Command, int Retries, int Timeout,
			 Object[] _oidArray, Object[] o, String Gateways, IActionObject Reference)
  {
    super(Target, Source, Mode, Command, Retries, Timeout, o, Gateways, Reference);
    // The caller's array is stored by reference, so later changes to it show through getOids and
    // toString.
    OidArray = _oidArray;
  }

  public String getGetCommunityName()	{ return GetCommunityName; }
  public Object[] getOids()	{ return OidArray; }
  public IEventProcessor getRuleCallback()	{ return Callback; }
  public String getRules()	{ return Rules; }
  public String getSetCommunityName()	{ return SetCommunityName; }

  // Sets the community names.
  public void setCommunityNames(String SetName, String GetName)
  {
    SetCommunityName = SetName;
    GetCommunityName = GetName;
  }

  public void setRule(String MyRule, IEventProcessor Call)
  {
    // The rule name is copied into a new String, so a null MyRule throws NullPointerException
    // here.
    Rules = new String(MyRule);
    Callback = Call;
  }

  public String toString()
  {
    String MasterString = null;

    Vector target_vector = this.getTargetVector();

    int command = getCommand();

    // 2 = get, 3 = getnext
    if (command == 2 || command == 3)
    {
      if (command == 2)
        MasterString = "get ";
      else
        MasterString = "getnext ";
      // Each OID is followed by ", ", which leaves a comma before "on IP(s): "; only the last
      // comma is cut later.
      for (int i=0; i<OidArray.length; i++) //add oids
        MasterString += OidArray[i]+", ";
      MasterString += "on IP(s): ";
      for (int i=0; i<target_vector.size(); i++)
      {
        NELNetworkObject temp_netobj = (NELNetworkObject) target_vector.elementAt(i);
        MasterString += temp_netobj.getNetworkAddress()+", ";
      }
      MasterString = MasterString.substring(0, MasterString.lastIndexOf(','));
    } //get/getnext
    else if (command == 1) //SET
    {
      MasterString = "set ";
      for (int i=0; i<OidArray.length; i++) //add oids
        MasterString += OidArray[i]+", ";
      MasterString += "data: ";
      // For a set, the values come from the package's bag data and are listed after the OIDs.
      Object[] SNMPdata = getBagData();
      for (int i=0; i<SNMPdata.length; i++)
        MasterString += SNMPdata[i]+", ";
      MasterString += "on IP(s): ";
      for (int i=0; i<target_vector.size(); i++)
      {
        NELNetworkObject temp_netobj = (NELNetworkObject) target_vector.elementAt(i);
        // The get branch prints the network address object itself, while this branch prints only
        // its host address text.
        MasterString += temp_netobj.getNetworkAddress().getHostAddress()+", ";
      }
      MasterString = MasterString.substring(0, MasterString.lastIndexOf(','));
    } //set
    else //trap listener commands
    {
      // Commands 4 and 5 print the rule name. Any command outside 1 to 5 leaves MasterString null,
      // and that null is returned.
      if (command == 4)
        MasterString = "addtraplistener "+Rules;
      else if (command == 5)
        MasterString = "removetraplistener "+Rules;
    }
    return MasterString;
  } //end toString

} //end ActionObjectSnmpPackage
