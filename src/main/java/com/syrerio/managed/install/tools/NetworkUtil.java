package com.syrerio.managed.install.tools;

/**
 * This class contains utility methods involving Network access
 * 
 **/
public class NetworkUtil
{
    public static final String copyright =
        "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
    
    /** Class revision string. */
	private static final String sClassRevision 
	= "$Revision: @(#)19 1.3.1.4 src/com/syrerio/managed/install/tools/NetworkUtil.java, sdm.install.common, dms_18 05/08/23 20:07:27 $";

	/** Copyright string. */
    private static final String copyright2001 =
        "\n\n(C) Copyright Sample Vendor 2001\n\n";
    
    /**
     * Resolves the local address and then looks that address up again, so the result is the name
     * the resolver gives for the address. Returns null on any failure.
     */
    public String getLocalHostname()
    {
        String ipAddress = null;
        String clientName = null;

        try
        {
            // Get the IP address of the local host.
            ipAddress = java.net.InetAddress.getLocalHost().getHostAddress();
            
            // Retrieve the hostname associated with this address.
            clientName = java.net.InetAddress.getByName(ipAddress).getHostName();
        }
        catch (java.net.UnknownHostException e)
        {
            // Unable to determine the IP address.
            // We'll return the name as null.
        }
        catch (Exception e)
        {
            // Some other unexpected exception.
            // We'll return the name as null.
        }
        
        return clientName;
    }
    
    /**
     * Returns the local address as text, or null after printing the exception.
     */
    public String getLocalHostaddress()
    {
        String ipAddress = null;

        try
        {
            // Get the IP address of the local host.
            ipAddress = java.net.InetAddress.getLocalHost().getHostAddress();
            
        }
        catch (java.net.UnknownHostException e)
        {
            // Unable to determine the IP address.
            // We'll return the address as null.
         	System.out.println(e);
        }
        catch (Exception e)
        {
            // Some other unexpected exception.
            // We'll return the address as null.
             System.out.println (e);
        }
        
        return ipAddress;
    }

    
    /**
     * Prints both lookups; either may print null if resolution fails.
     */
    public static void main (String [] args) {
       
        NetworkUtil netTools = new NetworkUtil();
        
        System.out.println ("getLocalHostname() = " + netTools.getLocalHostname());
        System.out.println ("getLocalHostaddress() = " + netTools.getLocalHostaddress());
        
    }
}
