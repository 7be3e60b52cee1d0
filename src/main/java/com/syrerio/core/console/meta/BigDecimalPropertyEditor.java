/*
 * Converts BigDecimal property values to and from text for editors that work on strings.
 */
package com.syrerio.core.console.meta;

import java.beans.PropertyEditorSupport;
import java.math.BigDecimal;

public class BigDecimalPropertyEditor extends PropertyEditorSupport {
	  private final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
 private final static String sClassRevision = "$Revision: @(#)05 1.1 mac/src/com/syrerio/core/console/meta/BigDecimalPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 13:22:21 $";

  	/**
  	 * Shows a null value as an empty string rather than "null".
  	 */
  	public String getAsText() {      
             Object value = getValue(); 
             return (value != null) ? value.toString() : ""; 
    }
	
	
	/**
	 * Parses with new BigDecimal(text), so "1.50" keeps scale 2. Unparseable text becomes an
	 * IllegalArgumentException whose message is the text.
	 */
	public void setAsText(String text) throws java.lang.IllegalArgumentException {
		try{
		  setValue(new BigDecimal(text));
		}catch(NumberFormatException ex){
		  throw new IllegalArgumentException(text);
		}

	}

}
