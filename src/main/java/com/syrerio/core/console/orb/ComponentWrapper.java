package com.syrerio.core.console.orb;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.util.DisplayableText;

/**
 * This class is used primarily as a way to wrap an IComponent interface such
 * that the toString() method returns its name.
 */
public class ComponentWrapper {
	private IComponent fComponent;
	private String fName;
	private String fVersion;
	private boolean fIsFailoverBackupComponent;
	private static final String COPYRIGHT = "" +
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n" +
		"";
	private static final String sClassRevision =	"$Revision: @(#)67 1.1 mac/src/com/syrerio/core/console/orb/ComponentWrapper.java, mm_mac, tks_1.1.0 00/12/11 16:24:10 $";


	/**
	 * This constructor creates a ComponentWrapper object for the fComponent that
	 * is passed in.
	 * @param component  IComponent  The actual service.
	 */	
	public ComponentWrapper(IComponent component) {
		fComponent = component;
		fIsFailoverBackupComponent = false;
		fName = null;
		fVersion = null;
	}
	
	/**
	 * This constructor creates a ComponentWrapper object for the component that
	 * is passed in - when the component is not installed so there is not an
	 * IComponent object.
	 * @param name     String  The component name.
	 * @param version  String  The component version.
	 */	
	public ComponentWrapper(String name, String version) {
		fComponent   = null;
		fIsFailoverBackupComponent = false;
		fName = name;
		fVersion = version;
	}
	
	/**
	 * This method retrieves a description of the component.
	 * @return a String
	 */	
	public String getDescription() {
		// Uninstalled components built from a name and version have no IComponent, so they have no
		// description.
		if ( null == fComponent ) {
		    return "";
		}
		
		// Any failure, including a null description from the component, is printed and turned into
		// an empty string so table filling carries on.
		try {
			// The description is a DisplayableText object that has to be
			// localized here.
			DisplayableText desc = fComponent.getDescription();
			return desc.getDisplayText(ResourceLoader.getLocale());
        }		
        catch (Throwable ex) {
			ex.printStackTrace();
			return "";
        }
	}
	
	/**
	 * This method retrieves the IComponent.
	 * @return      IComponent        The fComponent it was created with.
	 */
	public IComponent getIComponent() {
		return fComponent;
	}
	
	/**
	 * This method retrieves the name of the component.
	 * @return a String
	 */	
	public String getName() {
		return toString();
	}
	
	/**
	 * This method retrieves the version of the component.
	 * @return a String
	 */	
	public String getVersion() {
		// The version is fetched once and cached; after a failed fetch it is cached as the empty
		// string and never retried.
		if ( null == fVersion && null != fComponent ) {
	        try {
			    fVersion = fComponent.getVersion();
	        }
	        catch (Throwable ex) {
				ex.printStackTrace();
	        }
	    }
		if ( null == fVersion ) {
		    fVersion = "";
		}
		return fVersion;
	}
	
	/**
	 * This method retrieves the flag for failover backup
	 * @return a boolean; true if fail over is enabled
	 */	
	public boolean isFailoverBackupComponent() {
		return fIsFailoverBackupComponent;
	}
	
	/**
	 * This method sets the flag for failover backup
	 * @param value a boolean; true if fail over is enabled
	 */	
	public void setIsFailoverBackupComponent( boolean value ) {
		fIsFailoverBackupComponent = value;
	}
	
	/**
	 * This method retrieves the name of the component.
	 * @return a String
	 */	
	public String toString() {
		// The name is cached after the first success; a failure returns an empty string without
		// caching, so the next call tries again.
		if ( null == fName ) {
 	    	try {
			    fName = fComponent.getName();
			    
			    // A component left with the placeholder name is shown by its class name instead.
			    if ( fName.equals("No Name Set") ) {
			        fName = fComponent.getClass().getName();
			    }
			}
	        catch (Throwable ex) {
		  		ex.printStackTrace();
		  		return "";
	       	}
   	    }
   	    return fName;
	}

}
