package com.syrerio.dms.dmserver;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * PropertiesFinderCommandMessage is a command message class used to send properties
 * bundle filename and locale from user interface to the server so that messages can
 * be taken from the properties bundle indicated by the filename and locale.
 */

public class PropertiesFinderCommandMessage extends Command {

    public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	
	/**
	 * Both must be set before process runs; a null filename or locale makes getBundle throw
	 * NullPointerException, which is not caught.
	 */
	private String filename;
	private Locale loc;
	
	
  /**
    * Command processing method.
    *
    * @return             A reference to the <code>PropertiesFinderResponseMessage</code>
    *                     created.
    */
  public Response process()
  throws DeviceManagementException, Exception {
	  
	PropertiesFinderResponseMessage resp = new PropertiesFinderResponseMessage();
	try{
		
		// The cast throws ClassCastException if the bundle found is a class-based ResourceBundle
		// rather than a properties file.
		PropertyResourceBundle configBundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle(filename,loc); 
		resp.setProperties(configBundle);
	 }catch(MissingResourceException e){
		 // A missing bundle is not reported to the caller; the response goes back without
		 // properties set.
		 System.out.println("PropertiesFinderCommandMessage:process"+e.toString());
	 }
	 return resp;
  }
	
  /**
    * Sets the Properties filename.
    *
    * @param             Properties filename
    */	
	
  public void setPropertiesFileName(String fileName) {
	 filename = fileName;	 
  }
  
  /**
    * Sets the Locale of the Properties file to be found.
    *
    * @param             Locale value.
    */	
  
  public void setLocale(Locale locale) {
	 loc = locale;	 
  }	
}
