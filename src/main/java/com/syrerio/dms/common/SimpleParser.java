package com.syrerio.dms.common;

import java.util.StringTokenizer;
import java.util.Vector;

public class SimpleParser {

	public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";	
        
        // Delimiter parameter indicates what char to break tokens on and default to use is ","
        // while "\" is the escape character allowing users to break tokens on other places
	public static Vector parse(String choice) {
   		return parse(choice, false, ',', '\\');
  	}   
  	
	// You can choose whether escape chars are kept in the tokens, with the default delimiter and escape char
	public static Vector parse(String choice, boolean returnEscape) {
   		return parse(choice, returnEscape, ',', '\\');
  	}
  		
  	// You can specify the token delimiter, but still use the default escape char "\"
  	public static Vector parse(String choice, boolean returnEscape, char delim) {
   		return parse(choice, returnEscape, delim, '\\');
	}
	
	
	/**
	 * Without the escape char, StringTokenizer drops empty tokens and does not trim: "a,,b" gives
	 * [a, b]. With it, tokens are trimmed, empty ones are kept, and the last is always added:
	 * "a\,b, ,c" gives ["a,b", "", "c"].
	 */
	public static Vector parse(String choice, boolean returnEscape, char delim, char escape) {
		Vector v = new Vector();
		
		// no escape char present: plain tokenizing is enough
		if (choice.indexOf(String.valueOf(escape)) == -1) {
			StringTokenizer st = new StringTokenizer(choice, String.valueOf(delim), false);
			while (st.hasMoreTokens()) {	
				v.addElement(st.nextToken());
		 	}
			return v;
		}
		
	  	String token = new String();
  		char[] chars = choice.toCharArray();
	  	
	  	for (int x=0; x < chars.length; x++) {
	  		if (chars[x] == escape) {
	  			// keep the escape char if asked, then take the next char literally
  				if (returnEscape) {
	  				token += String.valueOf(chars[x]);
  				}
	  			// Advancing x consumes the escaped char, so an escaped delimiter or escape stays
	  			// in the token.
	  			token += String.valueOf(chars[++x]);	  				
	  		}
	  		else if (chars[x] == delim) {
	  			v.addElement((token.trim()));
	  			token = new String();
	  		}
	  		else {
	  			token += String.valueOf(chars[x]);
	  		}
	  	}
  		// add last token
  		v.addElement(token.trim());
  		return v;
  	}
  	
  	
  	// A bar inside a token separates the value from its label for tokens that have such
  	// Escape char is "\" and delimiter is ","
	public static Vector parseChoice(String choice) {
		Vector v = new Vector();
		StringTokenizer st = null;
		char delim = ',';
		char escape = '\\';
		char bar = '|';
		
		// no escape char present: plain tokenizing is enough
		if (choice.indexOf(String.valueOf(escape)) == -1) {
			st = new StringTokenizer(choice, String.valueOf(delim), false);
			// A fresh array is needed after each add because the Vector keeps the reference, not a
			// copy.
			String[] valuePlusLabel = new String[2];
			
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				
				if (token.indexOf("|") == -1) {		
					valuePlusLabel[0] = token;
					valuePlusLabel[1] = token;
					v.addElement(valuePlusLabel);
					valuePlusLabel = new String[2];	
                   		}
				else {
					valuePlusLabel[0] = token.substring(0, token.indexOf("|"));
					valuePlusLabel[1] = token.substring(token.indexOf("|")+1);
					v.addElement(valuePlusLabel);
					valuePlusLabel = new String[2];	
				}
		 	}
			return v;
		}
		
	  	String token = new String();
	  	String[] valuePlusArray = new String[2];
  		boolean barUsed = false;
  		char[] chars = choice.toCharArray();
	  	
	  	for (int x=0; x < chars.length; x++) {
	  		if (chars[x] == escape) {
	  			// An escaped bar or delimiter is taken literally, not as a separator.
	  			token += String.valueOf(chars[++x]);	  				
	  		}
	  		else if (chars[x] == delim) {
	  			if (barUsed) {
	  				valuePlusArray[1] = token.trim();
	  				v.addElement(valuePlusArray);
	  			 	valuePlusArray = new String[2];
	  			}
	  			else {
	  				valuePlusArray[0] = token.trim();
	  				valuePlusArray[1] = token.trim();
	  				v.addElement(valuePlusArray);
	  				valuePlusArray = new String[2];
	  			}
	  			token = new String();
	  			barUsed = false;
	  		}
	  		else if (chars[x] == bar) {
  				barUsed = true;
			  	valuePlusArray[0] = token.trim();
			  	token = new String();	
  			}
	  		else {
	  			token += String.valueOf(chars[x]);
	  		}
	  	}
  		// add last token
  		valuePlusArray[1] = token.trim();
  	
    		// With no bar in the final token, value and label are the same text.
    		if (!barUsed) {
			valuePlusArray[0] = token.trim();
		}

		v.addElement(valuePlusArray);
		return v;	
  	}  	
}
