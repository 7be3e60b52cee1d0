package com.syrerio.managed.connectionpool;

import com.syrerio.core.component.ComponentVersion;

/**
 * Gives the component version as fixed strings.
 */
public class DYAConnectionPoolData_Version extends ComponentVersion
{
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    public static final String TMOS_ver = "1";  /* Top Module Original Seed Version */
    public static final String TMOSupd_ver = "1";  /* Top Module Original Seed Update Version */
    public static final String COMP_ver = "0";	/* Component Version */
    public static final String BuildLevel  = "200008161500";

    /**
     * Concatenates to "1.1.0", and fullVersion adds a hyphen and the build level.
     */
    public static final String version = TMOS_ver+"."+TMOSupd_ver+"."+COMP_ver;
    public static final String fullVersion = version+"-"+BuildLevel;

  
    public static String getVersion()
    {
    	return version;
    }
    
    
    public static String getFullVersion()
    {
    	return fullVersion;
    }
    
    
    public String getMyVersion()
    {
      return version;
    }
  
  
    public String getMyFullVersion()
    {
     return fullVersion;
    }
  
  
    /**
     * Main Method.<br><br>
     * Usage: DYAConnectionPoolData_Version.
     * This method will print to standard out the version id of this component.
     */
    public static void main(String[] args)
    {
    	// Prints only the short version, not the full version.
    	System.out.println(getVersion());
    }

}
