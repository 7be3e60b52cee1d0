package com.syrerio.dms.api;

import com.syrerio.dms.common.FixMessageFormat;
import com.syrerio.dms.common.LocalizedMessageBundleUtils;
import com.syrerio.dms.common.SimpleParser;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Static helpers that look keys up in resource bundles, following INHERIT_BUNDLE links to parent
 * bundles.
 */
public class ServiceUtils {
   
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   
   /**
    *   Translates a key from one of our resource bundles into a local-specific label.
    *
    *   @param   javaClass   The java class to load the resource from.
    *   @param   locale      The local to load the resource from.
    *   @param   labelKey    The key to look up.
    *   @param   label       The default label, returned if a localized value cannot be found for the key.
    */
    public static String translate (String javaClass, Locale locale, String labelKey, String label) {
      
      // The bundle name is the class name with "Msgs" added, so "a.B" looks in "a.BMsgs".
      String  nlsFile  = null;
      String  tmpstr   = null;
      
      //  Build the name of our resource bundle.
      nlsFile = new StringBuffer ().append ( javaClass ).append ( "Msgs" ).toString ();
      
      //  If we're not supposed to translate it, return it as is.
      if (labelKey == null) return (label);

      //  If we've not been supplied a local, use the system default.
      if (locale == null)   locale = Locale.getDefault ();
      
      // Lookup key in this bundle
      try {
         // Any lookup failure leaves tmpstr null, which starts the walk up the parent bundles.
         tmpstr = LocalizedMessageBundleUtils.getString (nlsFile , locale , labelKey, null);
      } catch (Exception e) 
      {
	     
      }

      // If described/short message not found then lookup in parent bundle(s)
      String bundle = nlsFile;
      // Each pass reads INHERIT_BUNDLE from the current bundle and tries the key there; the loop
      // ends when the key is found or a bundle has no parent.
      while (tmpstr == null)
      {
         try
         {
            bundle = LocalizedMessageBundleUtils.getString (bundle , locale , 
               "INHERIT_BUNDLE", null);
	
            try {
                tmpstr = LocalizedMessageBundleUtils.getString (bundle, locale, labelKey, null);
            } catch (Exception ee) {
                  // key not found in this bundle
            }    
	 
         } catch (Exception e) 
         {
	     // no nlsXXX or no inheritXXX property.
            tmpstr = label;
	    // Once no parent can be read, the caller's default label is the answer, and it may be
	    // null.
	    break;
         }           
      }
      
      return (tmpstr);
   }

    /**
     *   Translates the labels in a list of id|label pairs to be locale sensitive.
     *   Expected format:  id|label,otherid|otherlabel.
     *
     *   @param  choices      The list of choices
     *   @param  javaClass    The java class to load the resources from.
     *   @param  locale       The client's locale.
     *   @return              The localized string.
     */
    public static String translateChoices(String choices, String javaClass, Locale locale) {
      // Output keeps the id|label,id|label form with only labels translated; ids pass through
      // unchanged.
      StringBuffer translated_str = new StringBuffer();
      boolean first_time = true;
      String[] next_choice = null;

      Vector<String[]>choice_list = SimpleParser.parseChoice(choices);

      Enumeration<String[]> e = choice_list.elements();
      while (e.hasMoreElements())
      {
         next_choice = e.nextElement();
         if (! first_time)
            translated_str.append(",");
         else
            first_time = false;
         // The label serves as both key and default, so an untranslated label comes back as is.
         translated_str.append(next_choice[0]).append("|").append(translate(javaClass, locale,
            next_choice[1], next_choice[1]));
      }

      return (translated_str.toString());
    }
    
    /**
     *   Translates the contents of a message, and its parameters.
     *
     *   @param  msgkey         The key to the string.
     *   @param  msg_parms      The parms for formatting.
     *   @param  resource_file  The resource bundle to look the key up in.
     *   @param  locale         The locale to translate into.
     *   @return                The string after being translated, or the msgkey if not found.
     */
    public static String getTranslatedMessage (String msgkey, Object [] msg_parms, String resource_file, Locale locale)
    {
       String error_msg = null;

       if (locale == null)
          locale = Locale.getDefault();


       // Rewrites msg_parms in place: nulls become empty strings and "#NLSKEY#" parameters become
       // translated text.
       if (msg_parms != null && msg_parms.length > 0) 
       {
          for (int i = 0; i < msg_parms.length; i++)
          {

             if (msg_parms[i] == null)
                msg_parms[i] = "";
             else
             {
                String msg_parm = msg_parms[i].toString();
                int j;
             
                // Takes the text after the 8-character marker as a key; "x#NLSKEY#ERR1" becomes
                // key "ERR1", and a marker with nothing after it is left alone.
                if ((j = msg_parm.indexOf("#NLSKEY#")) != -1 && 
                   msg_parm.length() > j + 8)
                {
                   String msg_key = msg_parm.substring(j + 8);
                   // Recursion passes null parameters, so a nested key is translated without
                   // formatting.
                   msg_parms[i] = getTranslatedMessage(msg_key, null, resource_file, locale);
                }
             }
          }
       }

            //  Translate the message key
       try   //  To find the string in the user's locale.
       {
          error_msg = LocalizedMessageBundleUtils.getString (resource_file, locale, msgkey, msgkey, msg_parms);
       } catch ( MissingResourceException m)
       {
          error_msg = msgkey;
       }

       
       // If described/short message not found then lookup in parent bundle(s)
       String bundle = resource_file;
       // A result that still contains msgkey counts as not found, so parents are searched; text
       // that legitimately contains its own key also triggers this.
       while (error_msg.indexOf(msgkey) != -1)
       {
          try
          {
             bundle = LocalizedMessageBundleUtils.getString (bundle , locale , 
                "INHERIT_BUNDLE", null);
          
             try {
                 error_msg = LocalizedMessageBundleUtils.getString (bundle, locale, msgkey, msgkey, msg_parms);
             } catch (Exception ee) {
                 // key not found in this bundle
             }    
	      
          } catch (Exception e) 
          {
	     // no nlsXXX or no inheritXXX property.
             error_msg = msgkey;
	     break;
          }
       }     

       // With no translation found, the key itself is used as the format pattern for the
       // parameters.
       if ((error_msg.indexOf(msgkey)) != -1)
       {   //  If this returned the key, then no translation was found; Use the default value for the key.
           //  Format any arguments the user might have given for this message.
          FixMessageFormat fm = new FixMessageFormat (msgkey);
          error_msg = fm.format (msg_parms);
       }

       return (error_msg);
    }
   
}
