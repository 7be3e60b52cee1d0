package com.syrerio.eDMS;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Utility class for Looking up externalized messages.
 *
 */
public class Msg {

	public static final String copyright =
	    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
	/**
	 * Static default bundle, set by setLocale.
	 */
	private static ResourceBundle bundle = null;

	/** The bundle used by this instance for its lookups */
	private ResourceBundle msgBundle = null;
	
	/** HttpSession attribute name to store the resource bundle between servlet calls */
	public final static String RESOURCE = "resource_pizza";

	/** 
	 * The default constructor which sets the locale to the
	 * default java locale.
	 */
	public Msg() {
		msgBundle = loadBundle(Locale.getDefault());
	}
	
	/**
	 * A constructor that sets the message translation
	 * properties based on headers from the HttpServletRequest.
	 * @param request the HttpServletRequest to use for this message
	 */
	public Msg(HttpServletRequest request) {


		HttpSession session = request.getSession();
		ResourceBundle sessionBundle = (ResourceBundle)session.getAttribute(RESOURCE);
		
		// The first request in a session picks the locale; later requests reuse the stored bundle
		// and skip the header.
		if (sessionBundle == null) {
			// get the client's preferred locale based on the HTTP request's Accept-Language header
			Locale locale = getLocale(request.getHeader("Accept-Language"));
	
			// load the bundle for this locale
			msgBundle = loadBundle(locale);
			
			// Store the current bundle in the session context
			session.setAttribute(RESOURCE, msgBundle);
			
		} else {
			msgBundle = sessionBundle;
		}
		
		
	}

	/** 
	 * Returns the internationalized message without arguments.
	 * @param key the key to specify which message to choose.
	 */
	public String getString(String key) {
		// With no bundle, or with the key missing, the key itself is the message.
		if (msgBundle == null) {
			return key;
		}
		try {
			return msgBundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** 
	 * Returns the internationalized message and formats it with the given int parameter.
	 * @param key the key to specify which message to choose.
	 * @param arg1 the one and only argument
	 */
	public String getString(String key, int arg1) {
		return getString(key, new Object[] { Integer.toString(arg1)});
	}

	/** 
	 * Returns the internationalized message and formats it with the given char parameter.
	 * @param key the key to specify which message to choose.
	 * @param arg1 the one and only argument
	 */
	public String getString(String key, char arg1) {
		return getString(key, new Object[] { String.valueOf(arg1)});
	}
	/** 
	 * Returns the internationalized message and formats it with the given Object parameters.
	 * @param key the key to specify which message to choose.
	 * @param arg1 the first argument
	 * @param arg2 the second argument 
	 */
	public String getString(String key, Object arg1, Object arg2) {
		return getString(key, new Object[] { arg1, arg2});
	}

	/** 
	 * Returns the internationalized message and formats it with the given Object array<br>
	 * placeholders {0} to {9} are replaced with the arguments, a backslash escapes a brace<br>
	 * @param key the key to specify which message to choose.
	 * @param args the array of Object arguments 
	 */
	public String getString(String key, Object[] args) {
		// message to format
		String message = key;

		if (msgBundle != null) {
			try {
				message = msgBundle.getString(key);
			} catch (java.util.MissingResourceException e) {
				;
			}
		}
		
		return format(message, args);
	}
	
	private static String format(String message, Object[] args) {
		StringBuffer buf = new StringBuffer();
		// Null arguments print as "<null>" so formatting never throws on them.
		String[] strs = new String[args.length];

		for(int i=0;i<args.length;i++)
			if(args[i] == null)
				strs[i] = "<null>";
			else
				strs[i] = args[i].toString();
				
		int i = 0;
		for(int j = message.indexOf('{', 0);
		j >= 0; 
		j = message.indexOf('{', i))
		{
			// A backslash before a brace gives a literal brace; the backslash is removed.
			if((j != 0) && (message.charAt(j-1) == '\\'))
			{
				if(j != 1)
					buf.append(message.substring(i, j - 1));
				buf.append('{');
				i = j + 1;
				continue;
			}
			// Fewer than three characters left means no room for "{n}", so the rest is copied as
			// it stands.
			if(j > message.length() - 3)
			{
				buf.append(message.substring(i, message.length()));
				i = message.length();
				continue;
			}
			// Only one digit fits, so "{10}" is not a placeholder and the text is copied.
			byte b = (byte)Character.digit(message.charAt(j + 1), 10);
			if(b >= 0 && message.charAt(j + 2) == '}')
			{
				buf.append(message.substring(i, j));
				// An index with no matching argument prints "<missing argument>", for example
				// "{2}" with two arguments.
				if(b >= strs.length)
					buf.append("<missing argument>");
				else
					buf.append(strs[b]);
				i = j + 3;
				continue;
			} else
			{
				buf.append(message.substring(i, j + 1));
				i = j + 1;
				continue;
			}
		}

		if(i < message.length())
			buf.append(message.substring(i, message.length()));
		return buf.toString();
	}

  public static void setLocale(final Locale locale) {
    bundle = loadBundle(locale);
  }

  private static ResourceBundle loadBundle(final Locale locale) {
    try {
        // Loading runs privileged so callers without resource permission still get the bundle.
        return (ResourceBundle)AccessController.doPrivileged(
              new PrivilegedAction() {
                    public Object run() {
                        return ResourceBundle.getBundle("com.ibm.osg.sample.pizza.nls.ExternalMessages",locale);
                    }
              });
		} catch (java.util.MissingResourceException e) {
		// If the bundle is missing, every lookup returns its key.
		return null;
	}
  }
  
	/////////////////////
	// UTILITY METHODS //
	/////////////////////
	
	/**
	* Utility method for checking a string to see if is empty.
	* @return true if the string is null or has only whitespace
	*/
	public static boolean isEmptyString(String s) {
		if (s == null || s.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Picks the locale with the highest quality from an Accept-Language header value.
	 * @return the chosen locale, or the default locale if none matches
	 */
	public static Locale getLocale(String language) {

		if( isEmptyString(language) )
		return Locale.getDefault();

		Locale l = null;
		double q = 0;
	
		StringTokenizer tok = new StringTokenizer(language, ",");
		while( tok.hasMoreTokens() )
		{
			String entry = tok.nextToken().trim();  
			String code = "";
			double qual = 0;
	
			String q_str = "";
			int qs = entry.indexOf(';');

			if( qs != -1 )
			{
				code = entry.substring(0, qs);
				// skips ";q="
				q_str = entry.substring(qs + 3, entry.length());
	
				try {
					qual = new Double(q_str).doubleValue();
				} catch(Throwable t) {
					// A q value that does not parse counts as 1, which is full preference.
					qual = 1;
				}
	
			} else {
				qual = 1;
				code = entry;
			}

			String language_code = "";
			String country_code = "";
			String variant_code = "";
			
			int is = code.indexOf('-');
	
			if( is != -1 )
			{
				language_code = code.substring(0, is);
				country_code = code.substring(is + 1);  
				int ic = country_code.indexOf('-');
				if( ic != -1 )
				{
					variant_code = country_code.substring(ic + 1);
					country_code = country_code.substring(0, ic);
				}
			} else {
				language_code = code;
			}
	
			// A blank tag or the "*" wildcard picks nothing.
			if(isEmptyString(language_code) || language_code.equals("*"))
				continue;

			// Strictly greater, so on a tie the first entry wins; for "fr;q=0.8,de;q=0.8" that is
			// fr.
			if( qual > q )
			{
				q = qual;
				l = new Locale(language_code, country_code, variant_code);

			}
	
			// Nothing ranks above 1, so the search stops at the first full-quality entry.
			if(qual == 1)
				break;
		}
	
		// if no locale matched, use default
		if( l == null )
		l = Locale.getDefault();

		return l;
	}
  
}
