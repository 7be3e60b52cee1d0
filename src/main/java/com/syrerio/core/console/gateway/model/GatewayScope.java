package com.syrerio.core.console.gateway.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;

import java.util.StringTokenizer;

/**
 * GatewayScope contains all of the information used on the default gateway
 * table in the GatewayDefaultPanel.  
 *
 */
public class GatewayScope
{

    //********************************
    // LOGGING REQUIRED CONSTANTS
    //********************************
    // Unused variable warning can be ignored
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)38 1.1 mac/src/com/syrerio/core/console/gateway/model/GatewayScope.java, mm_mac, tks_1.1.0 00/12/11 14:32:23 $";
    private static final String className = GatewayScope.class.getName();
    
	/** The delimiter used to separate the different scope information */
	private static final String DELIMITER 	= ":";
    /** The address returned when no IP or subnet is configured */
    private static final String DEFAULT_IP = "0.0.0.0";
    
    // variables
	private short gatewayService = 2;
    /**
     * Null orbid, ip and subnet together mean nothing is configured, and getAsString then returns
     * an empty string.
     */
    private String orbid = null;
    private String orbName = null;
    private NamespaceOid namespace = null;
    private String ip = null;
    private String subnet = null;
    private String nat = "0";
    /**
     * Starts as a blank name; parseScopeString resets it to null so getNatName looks it up from
     * nat.
     */
    private String natName = " ";

    /** Flag used to indicate that the information has been changed. */
    private boolean isDirty = false;
 
	/**
	 * Copied by the copy constructor, so a copy keeps the default gateway status.
	 */
	private boolean isDefaultGateway = false;

	
	/** Empty constructor */
	public GatewayScope()
	{
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        } // end if trace.isLogging
    
        init();
		
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        } // end if trace.isLogging
    }

	public GatewayScope(GatewayScope originalScope)
	{
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        } // end if trace.isLogging
    
        // fill in fields of new object
        this.gatewayService = originalScope.gatewayService;
        this.orbid = originalScope.orbid;
        this.orbName = originalScope.orbName;
        this.namespace = originalScope.namespace;
        this.ip = originalScope.ip;
        this.subnet = originalScope.subnet;
        this.nat = originalScope.nat;
        this.natName = originalScope.natName;
        // Copies the dirty flag too, so a copy of a changed scope still reports itself as changed.
        this.isDirty = originalScope.isDirty;
        this.isDefaultGateway = originalScope.isDefaultGateway;
        
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        } // end if trace.isLogging

    }
	
	
	/**
	 *  Constructor
	 *  @param pvScopeString String
	 */
	public GatewayScope(String pvScopeString)
	{
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        } // end if trace.isLogging
    
        init();
		parseScopeString(pvScopeString);
		
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        } // end if trace.isLogging

    }
	
	/**
	 * Constructor
	 * @param pvScopeString
	 * @param pvGatewayService
	 */
	public GatewayScope(String pvScopeString, short pvGatewayService)
	{
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        } // end if trace.isLogging
    
        init();
		// Set before parsing, because parsing never touches the service and getNodeName picks its
		// path from it.
		gatewayService = pvGatewayService;
		parseScopeString(pvScopeString);
		
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        } // end if trace.isLogging

    }
	
	/**
	 * Get the scope as a string
	 * @return String
	 */
	public String getAsString()
	{
		if (orbid == null && ip == null && subnet == null)
			return "";

		return 
			(orbid == null ? "" : orbid)
			+ DELIMITER 
			+ getGatewayScopeString();
	}
	
	/**
	 *  Return the gateway service portion of the scope as a string
	 *  @return String
	 */
	public String getGatewayScopeString()
	{
		return getIp() + DELIMITER + getSubnet() + DELIMITER + getNat();
	}
	
	/**
	 * Gets the gateway service type configured for this gateway
	 * @return Returns a short
	 */
	public short getGatewayService()
	{
		return gatewayService;
	}
	
	/** Returns the configured IP Address */
	public String getIp()
	{
		return ip == null ? DEFAULT_IP : ip;
	}
	
	
	/**
	 * Returns the namespace associated with gateway
	 * @return Returns a NamespaceOid
	 */
	public NamespaceOid getNamespace()
	{
		if (namespace == null)
			namespace = ORB.getNamespace(orbid);
		
		return namespace;
	}
	
	/**
	 * Returns the NAT id for the NAT associated with the gateway
	 * @return Returns a String
	 */
	public String getNat()
	{
		return nat;
	}
    
	/**
	 * Returns the name of the NAT associated with the gateway
	 * @return Returns a String
	 */
	public String getNatName()
	{
		if (natName == null)
			natName = Nat.getName(nat);
		
		return natName;
	}
	

	/**
	 * Builds the configuration node path for the gateway service.  
	 * @return String that contains the node path
	 */
	public String getNodeName()
	{	 
		// Use the service to select the node path.
		String nodeName = "";

		// Any service other than 0 or 1, including the default 2, gives an empty path.
		switch (gatewayService)
		{
		case 1: // IP service
			nodeName = "/com/syrerio/core/mmgatew/gateway/nels/GatewayIP/";
			break;
		case 0: // SNMP service
			nodeName = "/com/syrerio/core/mmgatew/gateway/nels/GatewaySNMP/";
			break;
		}
		
		return nodeName;
	}
	
	/** Returns the ORB ObjectId. */
	public String getOrbId()
	{
		return orbid;
	}
	
	/**
	 * Returns the name of the ORB associated with gateway
	 * @return Returns a String
	 */
	public String getOrbName()
	{
		if (orbName == null)
			orbName = ORB.getName(orbid);
		
		return orbName;
	}


    
	/** Returns the currently configured subnet. */
	public String getSubnet()
	{
		return subnet == null ? DEFAULT_IP : subnet;
	}
    

	private void init()
	{
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(8192L, className, "init");
        } // end if trace.isLogging

        try
		{
			// If the info service fails, the trace is printed and namespace stays null, so later
			// lookups by namespace are skipped.
			IInfoService im = InfoService.getInfoService();
			
			// Get the current namespace oid
			namespace = im.getCurrentNamespace();
		}
		catch (InfoException infoexception)
		{
			// Print the message and stack trace
        	infoexception.printStackTrace();
		}
        
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(8192L, className, "init");
        } // end if trace.isLogging

	}

	/**
	 * Returns true if this GatewayScope is for the default gateway
	 * @return Returns a boolean
	 */
	public boolean isDefaultGateway()
	{
		return isDefaultGateway;
	}
	
	/**
	 * Returns true if the information has been changed
	 * @return Returns a boolean
	 */
	public boolean isDirty()
	{
		return isDirty;
	}

	/** Resets the dirty flag to false. */
	private void makeClean()
	{
		isDirty = false;		
	}
	
	/** Sets the dirty flag to true. */
	private void makeDirty()
	{
		isDirty = true;
	}

	
	/**
	 * Parse the scope string.  Each scope string consists of the following:
	 * "orbid:ip:subnet:nat"
	 * @param pvScopeString String
	 */
	private void parseScopeString(String pvScopeString)
	{        
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(8192L, className, "parseScopeString");
        } // end if trace.isLogging

		// Clearing the cached names makes getNatName and getOrbName look them up again for the new
		// values.
		natName = null;
		orbName = null;
		isDefaultGateway = false;
        
        // A null scope indicates configured as default gateway.
        if (pvScopeString == null)
        {
            isDefaultGateway = true;
        }// end if pvScopeString is null

		// StringTokenizer skips empty tokens, so "o1::mask" yields "mask" as the ip, not the
		// subnet; fields keep their old values when tokens run out.
		StringTokenizer tokens = new StringTokenizer(pvScopeString == null ? "" : pvScopeString, DELIMITER);
		
		if (tokens.hasMoreTokens())
		{
			orbid = tokens.nextToken();	

			if (orbid != null)
			{
				// Fill in the namespace directly from the orb id rather than through 'getNamespace()'.
				orbName = ORB.getName(orbid);
				// The namespace is taken from the orb id only when the name lookup gives back
				// something different from the id.
				if (!orbName.equals(orbid))
				{
					namespace = ORB.getNamespace(orbid);
				}
			}
		}

		if (tokens.hasMoreTokens())
		{
			ip = tokens.nextToken();
		}
		else
		{
			// A scope with no ip token, such as just "o1", also counts as the default gateway.
			isDefaultGateway = true;
		}

		if (tokens.hasMoreTokens())
		{
			subnet = tokens.nextToken();
		}
		
		if (tokens.hasMoreTokens())
		{
			nat = tokens.nextToken();
		}
        
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(8192L, className, "parseScopeString");
        } // end if trace.isLogging
    
	}

	/**
	 *  Sets the scope from this string
	 *  @param pvScopeString String 
	 */
	public void setAsString(String pvScopeString)
	{
		parseScopeString(pvScopeString);
	}

	
	/**
	 * Sets the gateway service for this gateway association
	 * @param gatewayService
	 * 
	 */
	public void setGatewayService(short gatewayService)
	{
		this.gatewayService = gatewayService;
		makeDirty();
	}

	/**
	 * Sets the IP address for this gateway association
	 * @param ip String 
	 */
	public void setIp(String ip)
	{
		// Setters mark the scope dirty even when the value does not change.
		makeDirty();
		this.ip = ip;
	}

	/**
	 * Sets the namespace for this gateway association and recomputes the ORB id
	 * @param namespaceId
	 */
	public void setNamespace(NamespaceOid namespaceId)
	{
		makeDirty();
		this.namespace = namespaceId;

		// The orb id is rebuilt from name and namespace; if no id is found, the name itself is
		// kept as the id.
		if (orbName != null && namespace != null)
		{
			orbid = ORB.getID(orbName, namespace);
			// Fall back to the orb name when no id is found
			if (orbid == null)
				orbid = orbName;
		}
	}

	
	/**
	 * Sets the NAT id for this gateway association
	 * @param nat
	 */
	public void setNat(String nat)
	{
		this.makeDirty();
		this.nat = nat;
		
		if (nat != null)
		{
			natName = Nat.getName(nat);
		}
		else
		{
			natName = null;
		}
	}
	/**
	 * Sets the NAT name for this gateway association and correspondingly sets the NAT id
	 */
	public void setNatName(String natName)
	{
		this.makeDirty();
		this.natName = natName;
		
		if (natName != null)
		{
			// Keeps nat and natName in step; a null name also clears nat, which
			// getGatewayScopeString then writes as "null".
			nat = Nat.getID(natName);
		}
		else
		{
			nat = null;
		}
	}

	/** Set the ORB Id for this gateway. */
	public void setOrbId(String orbId)
	{
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, "setOrbId");
        } // end if trace.isLogging

        makeDirty();
		this.orbid = orbId;
		
		if (orbId != null)
		{
			// Setting the id also replaces the namespace with the one taken from the id.
			orbName = ORB.getName(orbId);
			namespace = ORB.getNamespace(orbId);
		}
		else
			orbName = null;        
        
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(16384L, className, "setOrbId");
        } // end if trace.isLogging

    }
	
	/**
	 * Sets the ORB name for this gateway association
	 * @param orbName
	 */
	public void setOrbName(String orbName)
	{
		makeDirty();
		this.orbName = orbName;

		if (this.orbName != null && namespace != null)
		{
			orbid = ORB.getID(orbName, namespace);
			// Fall back to the orb name when no id is found
			if (orbid == null)
				orbid = this.orbName;
		}
	}

    
	/**
	 * Sets the subnet for this gateway association
	 * @param subnet String
	 */
	public void setSubnet(String subnet)
	{
		makeDirty();
		this.subnet = subnet;
	}

}
