/*
 * Serializable record of one gateway exchange for an action object. It holds the gateway's ORB id
 * and proxy, the package sent, the owning action object's id, a status from the constants below,
 * and index and item counters. Every field is public and set directly by callers. The
 * package-private constructor starts each record in BUILDING with no package and zero counts.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.orb.info.ORBOid;

import java.io.Serializable;

public class GatewayControl implements Serializable
{

	private static final String sClassRevision = "$Revision: @(#)65 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/GatewayControl.java, mm_gatew, tks_1.1.0 00/12/11 12:40:28 $";
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n" + 
	"\n" + 
	"5698-TKS\n" + 
	"\n" + 
	"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + 
	"\n" + 
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
	"restricted by GSA ADP Schedule Contract with Example Corp.\n";
	/**
	 * COMPLETE is 0 and BUILDING is 1, so a zeroed status reads as complete, not as building.
	 */
	public static final int BUILDING = 1;	
	public static final int SENDING = 2;
	public static final int WAITING = 3;
	public static final int FAILED = 4;
	public static final int COMPLETE = 0;
	public ORBOid GatewayOid;
	public Object Package;
	public Long ActionObjectID;
	public int Status;
	public int indexed;
	public int items;
	public boolean complete;

	public IGateway ProxyToGateway = null;

	GatewayControl()
	{
		GatewayOid = null;
		Package = null;
		ActionObjectID = null;
		complete = false;
		Status = GatewayControl.BUILDING;
		indexed = 0;
		items = 0;
	}


}
