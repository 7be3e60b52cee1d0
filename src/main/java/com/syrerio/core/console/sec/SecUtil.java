/*
 * Loads two shared resource bundles for the security console on first use: one for UI strings and
 * one for messages. It also offers single-argument MessageFormat helpers and a check for whether a
 * text carries a message id. Each public getter checks its field, and only while that field is
 * null calls a synchronized loader that checks it again before loading, so the lookup by bundle
 * name runs once per bundle.
 */
package com.syrerio.core.console.sec;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcNLSMessageTextParser;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class SecUtil 
{

  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision =
    "$Revision: @(#)52 1.1 mac/src/com/syrerio/core/console/sec/SecUtil.java, mm_mac, tks_1.1.0 00/12/11 15:19:20 $";

    private static ResourceBundle bundle;
    
    private static ResourceBundle messageBundle;
    
    /**
     * Wraps the one argument in an array for MessageFormat, so format("User {0}", "x") gives "User
     * x".
     */
    public static String format(String fmtString, Object arg) {
        Object[] args = { arg };
        return MessageFormat.format(fmtString, args);
    }

    /**
     * The parameter hides the static bundle field; a key missing from the given bundle makes
     * getString throw MissingResourceException before any formatting.
     */
    public static String format(ResourceBundle bundle, String fmtKey, Object arg) {
        return format(bundle.getString(fmtKey), arg);
    }

    public static ResourceBundle getMessageBundle() {

        if(messageBundle == null) {
            syncGetMessageBundle();
        }
        return messageBundle;
    }

    public static ResourceBundle getResourceBundle() {

        if(bundle == null) {
            syncGetResourceBundle();
        }
        return bundle;
    }
  
    /**
     * A new parser is built on each call. The result is true only when the parsed message id is
     * non-null and not blank, so text without an id, or with only whitespace as its id, gives
     * false.
     */
    public static boolean isFormatted(String message) {

        JcNLSMessageTextParser messageTextParser = new JcNLSMessageTextParser();

        messageTextParser.setupEventMsgText(true, message, null);

        String msgID = messageTextParser.getMsgId();

        return (msgID != null && msgID.trim().length() != 0);
    }

    /**
     * The second null check inside the synchronized method stops two threads that both passed the
     * getter's check from loading the bundle twice.
     */
    private static synchronized ResourceBundle syncGetMessageBundle() {

        if(messageBundle == null) {
            messageBundle = ResourceLoader.getBundle("com.syrerio.core.console.sec.SecurityMessages");
        }

        return messageBundle;
    }

    private static synchronized ResourceBundle syncGetResourceBundle() {

        if(bundle == null) {
            bundle = ResourceLoader.getBundle("com.syrerio.core.console.sec.SecurityResourceBundle");
        }

        return bundle;
    }
}
