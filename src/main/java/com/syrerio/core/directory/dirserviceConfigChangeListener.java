package com.syrerio.core.directory;

import com.syrerio.core.directory.spi.DirMessageCatalog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Locale;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.Name;

/*
 * Verifies the configuration values of dirservice. This should ensure that
 * you don't try and put a dirservice slash or double slash provider that
 * isn't in the form //host:port.
 */
public class dirserviceConfigChangeListener implements VetoableChangeListener {
    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Acme Systems\n" +
        "\n5698-TKS\n" +
        "\nCopyright Acme Systems 1999, 2001 All Rights " +
        "Reserved\n" +
        "\nUS Government Users Restricted Rights - Use, duplication " +
        "or disclosure\nrestricted by GSA ADP Schedule Contract with "+
        "Acme Systems.\n";

	/**
	 * Source-control revision marker, never read by code.
	 */
	private static final java.lang.String sClassRevision = "$Revision: @(#)20 1.1 orb/src/com/syrerio/core/directory/dirserviceConfigChangeListener.java, mm_dir, tks_1.1.0 00/12/11 19:21:25 $";
	
	/**
	 * Set once in the constructor and used to build every veto message.
	 */
	DirMessageCatalog cat = null;
	
    /* loads the message catalog for the default locale */
    public dirserviceConfigChangeListener() {
		// Messages follow the JVM default locale at construction time.
		Locale locale = Locale.getDefault();
        // Each getMessage call below passes an English default text.
        cat = new DirMessageCatalog("com.syrerio.core.directory.dirconfigmessages",locale); 
        
    }
    
    /**
     * Any failure is raised as a plain Exception, which vetoableChange turns into a veto.
     */
    private void verifyHostPort(String val)throws Exception {
    	// make sure the value is like //hostname:portnumber
    		
    	if ((val==null) || (!val.startsWith("//"))){
    		// The value must start with "//".
    		throw new Exception(cat.getMessage("dirservice.xxx.provider.missingslashes", val, "The value: {0} is not of the form //host:port.  " +
            "It must begin with two forward slashes (//)."));
        }
    		
    	// The first colon must come at index 3 or later, so at least one host character follows
    	// "//"; "//:80" has it at 2 and fails.
    	if (val.indexOf(":")<3) {
    		// Raised when the colon is missing or comes right after the slashes.
    		throw new Exception(cat.getMessage("dirservice.xxx.provider.missingcolon", val,"The value: {0} is not of the form //host:port.  " +
           "It must contain a colon (:)."));
        }	
    		
    	// Everything after the first colon must parse as an int; "//h:80" gives "80", while
    	// "//h:80/x" fails.
    	String portString = val.substring(val.indexOf(":")+1);
    	// The range of the port number is not checked.
    	try{
    		// Only the parse is checked.
    		Integer.parseInt(portString);
    	}
    	catch(NumberFormatException e){
            // Raised when the port is not a number.
            throw new Exception(cat.getMessage("dirservice.xxx.provider.badport", val, "The value: {0} is not of the form //host:port.  " +
            "Port is a required number."));
    	}	
    		
    } 
    
    /**
     * verifies that the __DIRSERVICE_PROVIDER string is a semicolon (;) separated list of //host:port
     */
    private void verify__DIRSERVICE_PROVIDER(String val)throws Exception {
    	// Null reuses the missing-slashes message.
    	if (val==null){
    		throw new Exception(cat.getMessage("dirservice.xxx.provider.missingslashes", val, "The value: {0} is not of the form //host:port.  " +
            "It must begin with two forward slashes (//)."));	
        }
    	// Only leading and trailing spaces are trimmed; spaces around inner semicolons stay and
    	// then fail the "//" check.
    	val = val.trim();	
    	// now i have a list of values seperated by semi colan
    	// don't worry about the case of trailing or proceding spaces;
    	if (val.endsWith(";")){
    		// Only one trailing semicolon is dropped, so "a;;" still ends with an empty item.
    		val = val.substring(0, val.length()-1);
        }
    	// Holds the parsed list.
    	Name name;
    	// Syntax properties for CompoundName.
    	Properties parseProps = new Properties();
		// parse syntax for a semicolon separated list
		parseProps.put("jndi.syntax.direction", "left_to_right");
		// With ";" as the separator, each list item becomes one name component.
		parseProps.put("jndi.syntax.separator", ";");
		// A parse failure gets its own invalid-list message.
		try{
			// Parses the list.
			name = new CompoundName(val, parseProps);
	    } catch (InvalidNameException inn){
			// Raised when the list cannot be parsed.
			throw new Exception(cat.getMessage("dirservice.xxx.provider.invalidlist", val, "The value: {0} is not a valid semicolon (;) seperated lists of //host:port."));
	    }
			
		// Every item must pass; the first bad one stops the check.
		for (int i=0; i<name.size(); i++){
		
			// One list item.
			String parsedURL = (String)name.get(i);
		
	    	// Each item is checked as //host:port.
	    	verifyHostPort(parsedURL);
		}
		
    	
    	
    }

	/**
	 * Vetoes any change to an unknown key or to a provider value that
	 * isn't a list of //host:port.
	 */
	public void vetoableChange(PropertyChangeEvent evt)throws PropertyVetoException{
		// A null property name throws NullPointerException here, outside the try, so it escapes
		// instead of being turned into a veto.
		String key = evt.getPropertyName();
	
		
		// A non-String new value throws ClassCastException here, outside the try.
		String value = (String)evt.getNewValue();
	   // Any failure inside becomes a veto.
	   try{
	   	    // Keys match without regard to case.
	   	    if (key.equalsIgnoreCase("DIRSERVICE.SLASH.PROVIDER")){
	    		// Both provider keys use the same check.
	    		verify__DIRSERVICE_PROVIDER(value);
	    	}
	   	    else if (key.equalsIgnoreCase("DIRSERVICE.DOUBLESLASH.PROVIDER")){
	    		// Same check as the slash provider.
	    		verify__DIRSERVICE_PROVIDER(value);
	    	}
	   	    else {
	   	    	// Any other key is always vetoed.
	   	    	throw new Exception(cat.getMessage("unknown", key, "The key: {0} is not a known parameter."));
	   	    }
	   }
	   catch(Exception exc){
	   	// The localized message becomes the veto reason.
	   	throw new PropertyVetoException(exc.getMessage(), evt);
	   }
		
	} 
	 	
}
