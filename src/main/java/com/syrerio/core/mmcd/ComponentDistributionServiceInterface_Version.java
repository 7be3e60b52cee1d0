/*
 * Holds fixed version strings for the component distribution service interface and returns them
 * through static accessors and through instance accessors that need an object; running the class
 * prints the short version.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.component.ComponentVersion;

public class ComponentDistributionServiceInterface_Version extends ComponentVersion{
   
public static final String TMOS_ver = "5";
   
public static final String TMOSupd_ver = "1";
   
public static final String COMP_ver = "4";
   
public static final String BuildLevel = "200105240225";
   
/**
 * Written as a literal made from TMOS_ver, TMOSupd_ver and COMP_ver, so all four must be changed
 * together.
 */
public static final String version = "5.1.4";
   
/**
 * Joins version and BuildLevel with a hyphen.
 */
public static final String fullVersion = "5.1.4-200105240225";
	  
public static String getFullVersion() {
    return fullVersion;
	         
}
	  
public static String getVersion() {
    return version;
	         
}
	  
public String getMyFullVersion() {
    return fullVersion;
	         
}
	  
public String getMyVersion() {
    return version;
	         
}
	  
	  
public static void main(String[] args) {
    System.out.println(ComponentDistributionServiceInterface_Version.getVersion());
	         
}
}
