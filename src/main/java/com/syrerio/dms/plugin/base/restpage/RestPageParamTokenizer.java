package com.syrerio.dms.plugin.base.restpage;

/**
 * Splits one command line into tokens; each cut method trims the remaining line, removes the token
 * it found and leaves the rest in place for the next call.
 */
public class RestPageParamTokenizer
{
	public final static String copyright =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private final static String copyrightString =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
	String line;

	RestPageParamTokenizer(String line) {
		this.line = line;
	}
	
	/**
	 * return the head token of the parameter line and update the parameter line.
	 * @return head token of the line. 
	 */
	public String cutCommandToken() 
		throws RestPageException 
	{
	  line = line.trim();

	  int i;
	  // Only ASCII letters are taken, so "SET1 x" returns "SET" and leaves "1 x" in the line.
	  for (i = 0; i < line.length(); i++){
		char c = line.charAt(i);
		if (!isAlpha(c)) break;
	  }

	  String token;
	  token = line.substring(0, i);
	  line = line.substring(i);
	  return token;
	} // cutCommandToken

	/**
	 * Get a variable definition statement in the $VARIABLE command.
	 * 
	 * get a variable definition statement from the line. In the case of 
	 * the head string of the line is a variable name. A variable name
	 * head by '$'. An '=' is between the name and values.
	 * This function cuts the name and the '=' from the line and
	 * returns the name without the leading '$'.
	 * If the head string of the line is not a variable name, return null.
	 * 
	 *  @return a variable name if exist or null if does not exist.
	 */

	String cutVariableDefinitionToken()
		throws RestPageException 
	{
	  line = line.trim();

	  // variable name will be followed by '='. 

	  int k = line.indexOf('=');
	  if (k == -1) return null;
	  if(k == 0) {
		throw new RestPageException("Variable Name is null");
	  }

	  String tok;
	  tok = line.substring(0, k);
	  // A quote before the '=' means the '=' belongs to a quoted value, so this is not a
	  // definition and the line stays unchanged.
	  if (tok.indexOf('"')!=-1) return null;
	  
	  tok = tok.trim();
	  if(tok.length()<=0) {
		throw new RestPageException("Variable Name is null");
	  };
	  if( tok.charAt(0) != '$' ) return null;

	  int i;
	  for (i = 1; i < tok.length(); i++){
		  char c = tok.charAt(i);
		  if (!isAlNum(c)) 
			  break;
	  }

	  // Fails when nothing follows the '$' or when a character other than an ASCII letter or digit
	  // stops the scan early, e.g. "$a-b".
	  if ((i==1) || i<tok.length() ) {
		  throw new RestPageException("variable name " + tok + " is wrong");
	  }

	  // The line is cut only after every check has passed, so a null return leaves the line
	  // untouched.
	  line = line.substring(k + 1);

	  return tok.substring(1);
	} // cutVariableDefinitionToken


	String cutValueToken() 
		throws RestPageException 
	{
	  char c;
	  StringBuffer sb = new StringBuffer();

	  line = line.trim();

	  int i = 0;
	  boolean doubleQuoted = false;

	  // Throws StringIndexOutOfBoundsException when the trimmed line is empty.
	  c = line.charAt(i);
	  if (c == '"') {
		doubleQuoted = true;
		i++;
	  }

	  for (; i < line.length(); i++)
	  {
		 c = line.charAt(i);
		 // Only \\ and \" are valid escapes; a backslash at the very end of the line is appended
		 // as is.
		 if (c == '\\') {
			 if(i+1<line.length()) {
				 i++;
				 c = line.charAt(i);
				 if (c != '\\' && c != '"')  {
					 throw new RestPageException("Unallowed escape char - " + c);
				 } 
			 } 
		  } else if((doubleQuoted && c == '"') || 
			  (!doubleQuoted && (c == ' ' ||  c == '\t'))) 	{
				  // Steps past the closing quote or the separator so it does not stay at the head
				  // of the line; an unterminated quoted value runs to the end of the line.
				  i++;
				  break;
		  }
		  sb.append(c);
	  }

	  line = line.substring(i);
	  return sb.toString();
	} // cutValueToken

	/**
	 * Get a source path (file path) from the head of the line.
	 * @return the source file path.
	 */
	String cutSourcePathToken()
		throws RestPageException 
	{
		line = line.trim();

		int i;
		for (i = 0; i < line.length(); i++){
			char c = line.charAt(i);
			// Only spaces and tabs end the path; quotes and escapes are kept as they are.
			if (c == ' ' || c == '\t')
				break;
		}

		String token;
		token = line.substring(0, i);
		line = line.substring(i);
		return token;
	} // cutSourcePathToken()

private boolean isAlpha(char c) {
  return (c>='A' && c<='Z') || (c>='a' && c<='z');
}

private boolean isAlNum(char c) {
  return (c>='0' && c<='9') || isAlpha(c);
}

} // class RestPageParamTokenizer
