/*
 * Vetoes invalid changes to the slash, database pool and smart enumerator configuration settings
 * before they take effect. vetoableChange picks a checking method by the event's property name,
 * compared case-insensitively, and hands it the new value as a String. Each check either returns
 * normally, letting the change stand, or throws an Exception whose text comes from the message
 * catalog built in the constructor. vetoableChange then rewraps that text in a
 * PropertyVetoException carrying the event. Any property name outside the listed keys is vetoed
 * too.
 */
package com.syrerio.core.directory;

import com.syrerio.core.directory.spi.DirMessageCatalog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Locale;

/**
 * Checks change events for the slash configuration parameters.
 * When a value should not be allowed to change, an Exception carrying a
 * translatable message is thrown and turned into a PropertyVetoException,
 * i.e., "The key: {0} is not a known parameter."
 */
public class slashConfigChangeListener implements VetoableChangeListener {

  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Vendor\n\n5698-TKS\n\nCopyright Acme Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Vendor.\n";

  private final static String sClassRevision =
    "$Revision: @(#)19 1.1 orb/src/com/syrerio/core/directory/slashConfigChangeListener.java, mm_dir, tks_1.1.0 00/12/11 19:21:14 $";

  /**
   * Message catalog shared by every check; it is set once in the constructor, so all veto messages
   * use the locale that was the default when this listener was created.
   */
  DirMessageCatalog cat = null;


  /**
   * Default Constructor.
   * Instantiates the translation facility.
   */
  public slashConfigChangeListener() {

    // The default locale is read only here, so a later change to it does not affect the language
    // of this listener's messages.
    Locale locale   = Locale.getDefault();

    // The bundle name is the same one the events listener uses, so both listeners draw on one set
    // of message keys such as invalid.integer and unknown.
    cat = new DirMessageCatalog("com.syrerio.core.directory.dirconfigmessages",
                                locale);

  }



  /**
   * Check that the DBPOOL.CONNECTION.POOL.SIZE value is correct.
   */
  private void verify__DBPOOL_CONNECTION_POOL_SIZE(String val)
   throws Exception {

    // Integer.parseInt throws NumberFormatException for null, for text with spaces or other
    // non-digits, and for numbers beyond the int range, so the catch below gives all of these the
    // same out-of-range message.
    try {
      int value = Integer.parseInt(val);

      // The bounds are inclusive: for example "2" and "100" pass, while "1" fails with the
      // arguments {"1", "2", "100"}.
      if (value < 2 ||
          value > 100) {

        // The arguments are the raw value and the two bounds as strings, filling {0}, {1} and {2}
        // in the message.
        Object[] objs = {val, Integer.toString(2), Integer.toString(100)};

        // This Exception is not a NumberFormatException, so the catch below does not intercept it
        // and it passes straight up to vetoableChange.
        throw new Exception(cat.getMessage("invalid.integer",
                                           objs,
                                           "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
      }
    } catch (NumberFormatException e) {

      Object[] objs = {val, Integer.toString(2), Integer.toString(100)};

      throw new Exception(cat.getMessage("invalid.integer",
                                         objs,
                                         "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
    }

  }


  /**
   * Check that the MAXDELETIONTRANSACTION value is correct.
   */
  private void verify__MAXDELETIONTRANSACTION(String val)
   throws Exception {

    // Same parse and range pattern as the pool size check, with the range 10 to 10000.
    try {
      int value = Integer.parseInt(val);

      if (value < 10 ||
          value > 10000) {

        Object[] objs = {val, Integer.toString(10), Integer.toString(10000)};

        throw new Exception(cat.getMessage("invalid.integer",
                                           objs,
                                           "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
      }
    } catch (NumberFormatException e) {

      Object[] objs = {val, Integer.toString(10), Integer.toString(10000)};

      throw new Exception(cat.getMessage("invalid.integer",
                                         objs,
                                         "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
    }

  }


  /**
   * The REPLICATE.SLASH.EVENT.TOPIC value is accepted without checking.
   */
  private void verify__REPLICATE_SLASH_EVENT_TOPIC(String val)
   throws Exception {
  }


  /**
   * Check that the SLASH.USE.VAULT value is correct.
   */
  private void verify__SLASHUSEVAULT(String val)
   throws Exception {

    // The comparison ignores case, so "true", "False" and "TRUE" all pass, but there is no trim,
    // so " true" is rejected.
    if (val == null ||
        (!val.equalsIgnoreCase("TRUE") &&
         !val.equalsIgnoreCase("FALSE"))) {

      throw new Exception(cat.getMessage("invalid.boolean",
                                         val,
                                         "The value: {0} is invalid.  It must be either true or false."));
    }
  }


  /**
   * Check that the SLASH.CONTEXT.CACHE.SIZE value is correct.
   */
  private void verify__SLASH_CONTEXT_CACHE_SIZE(String val)
   throws Exception {

    try {
      // Same parse and range pattern with the range 10 to 10000; for example "9999" passes and
      // "10001" fails.
      int value = Integer.parseInt(val);

      if (value < 10 ||
          value > 10000) {

        Object[] objs = {val, Integer.toString(10), Integer.toString(10000)};

        throw new Exception(cat.getMessage("invalid.integer",
                                           objs,
                                           "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
      }
    } catch (NumberFormatException e) {

      Object[] objs = {val, Integer.toString(10), Integer.toString(10000)};

      throw new Exception(cat.getMessage("invalid.integer",
                                         objs,
                                         "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
    }

  }


  /**
   * Check that the SLASH.DBDRIVER value is correct.
   */
  private void verify__SLASH_DBDRIVER(String val)
   throws Exception {

    // A null driver is accepted without any check.
    if (val != null) {
      // startsWith is case-sensitive, so a value that matches either prefix only in a different
      // case is rejected.
      boolean dasServer = val.startsWith("com.syrerio.das");
      boolean db2Server = val.startsWith("COM.ibm.db2.jdbc");

      // The driver passes if it begins with either of the two prefixes.
      if (!dasServer && !db2Server) {
        throw new Exception(cat.getMessage("invalid.required",
                                            "SLASH.DBDRIVER",
                                           "The driver: {0} is not supported."));
      }
    }
  }


  /**
   * Check that the SLASH.DBPASS value is correct.
   */
  private void verify__SLASH_DBPASS(String val)
   throws Exception {

    // Only null is rejected; the content of the value is not examined.
    if (val == null) {
      throw new Exception(cat.getMessage("invalid.required",
                                          "SLASH.DBPASS",
                                          "The value: {0} is required."));
    }
  }

  /**
   * Check that the SLASH.DBURL value is correct.
   */
  private void verify__SLASH_DBURL(String val)
   throws Exception {

    // As with the password, only null is rejected.
    if (val == null) {
      throw new Exception(cat.getMessage("invalid.required",
                                          "SLASH.DBURL",
                                          "The value: {0} is required."));
    }
  }

  /**
   * Check that the SLASH.DBUSER value is correct.
   */
  private void verify__SLASH_DBUSER(String val)
   throws Exception {

    // As with the password and URL, only null is rejected.
    if (val == null) {
      throw new Exception(cat.getMessage("invalid.required",
                                          "SLASH.DBUSER",
                                          "The value: {0} is required."));
    }
  }


  /**
   * Check that the SLASH.ENABLE.CACHING value is correct.
   */
  private void verify__SLASH_ENABLE_CACHING(String val)
   throws Exception {

    // Case-insensitive and untrimmed, in the same way as the vault check.
    if (val == null ||
        (!val.equalsIgnoreCase("TRUE") &&
         !val.equalsIgnoreCase("FALSE"))) {

      throw new Exception(cat.getMessage("invalid.boolean",
                                         val,
                                         "The value: {0} is invalid.  It must be TRUE or FALSE"));
    }
  }


  /**
   * Check the SLASH.MASTER.OR.SLAVE value is correct.
   */
  private void verify__SLASH_MASTER_OR_SLAVE(String val)
   throws Exception {

    // Unlike the boolean checks, the value is trimmed first, so " master " passes; null is tested
    // before trim to avoid calling it on null.
    if (val == null ||
        (!(val.trim().equalsIgnoreCase("MASTER") ||
           val.trim().equalsIgnoreCase("SLAVE")))) {

      throw new Exception(cat.getMessage("slash.master.or.slave.invalid",
                                         val,
                                         "The value: {0} is invalid.  Must be MASTER or SLAVE"));
    }
  }


  /**
   * Check that the SMARTENUMERATOR.NUMBER.BLOCKS.BUFFER value is correct.
   */
  private void verify__SMARTENUMERATOR_NUMBER_BLOCKS_BUFFER(String val)
   throws Exception {

    try {
      // The lowest allowed value here is 1, the smallest lower bound among these numeric checks.
      int value = Integer.parseInt(val);

      if (value < 1 ||
          value > 100) {

        Object[] objs = {val, Integer.toString(1), Integer.toString(100)};

        throw new Exception(cat.getMessage("invalid.integer",
                                           objs,
                                           "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
      }
    } catch (NumberFormatException e) {

      Object[] objs = {val, Integer.toString(1), Integer.toString(100)};

      throw new Exception(cat.getMessage("invalid.integer",
                                         objs,
                                         "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
    }

  }

  /**
   * Check that the SMARTENUMERATOR.NUMBER.ELEMENTS.BLOCK value is correct.
   */
  private void verify__SMARTENUMERATOR_NUMBER_ELEMENTS_BLOCK(String val)
   throws Exception {

    try {
      int value = Integer.parseInt(val);

      // Range 2 to 1000 inclusive; for example "1000" passes and "1001" fails.
      if (value < 2 ||
          value > 1000) {

        Object[] objs = {val, Integer.toString(2), Integer.toString(1000)};

        throw new Exception(cat.getMessage("invalid.integer",
                                           objs,
                                           "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
      }
    } catch (NumberFormatException e) {

       Object[] objs = {val, Integer.toString(2), Integer.toString(1000)};

      throw new Exception(cat.getMessage("invalid.integer",
                                         objs,
                                         "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
    }

  }

  /**
   * Check that the SMARTENUMERATOR.TIMEOUT.SECONDS value is correct.
   */
  private void verify__SMARTENUMERATOR_TIMEOUT_SECONDS(String val)
   throws Exception {

    try {
      int value = Integer.parseInt(val);

      // Range 2 to 60 inclusive; "0" and "61" are both rejected.
      if (value < 2 ||
          value > 60) {

        Object[] objs = {val, Integer.toString(2), Integer.toString(60)};

        throw new Exception(cat.getMessage("invalid.integer",
                                           objs,
                                           "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
      }
    } catch (NumberFormatException e) {

      Object[] objs = {val, Integer.toString(2), Integer.toString(60)};

      throw new Exception(cat.getMessage("invalid.integer",
                                         objs,
                                         "The value: {0} is invalid.  It must be a number between {1} and {2} inclusive."));
    }

  }






  /**
   * Handle change events, vetoing values that are invalid.
   */
  public void vetoableChange(PropertyChangeEvent evt)
    throws PropertyVetoException {

    // The property name decides which check runs.
    String key = evt.getPropertyName();
    // The new value is cast to String, since every check takes a String.
    String value = (String)evt.getNewValue();
    String oldvalue = (String)evt.getOldValue();

    // Every check throws a plain Exception, so this single try lets one catch turn any failure
    // into a veto.
    try {

      // The keys are tested in order with equalsIgnoreCase, so "slash.dburl" and "SLASH.DBURL"
      // reach the same check, and the first match wins.
      if (key.equalsIgnoreCase("SLASH.MASTER.OR.SLAVE")) {

        verify__SLASH_MASTER_OR_SLAVE(value);

      } else if (key.equalsIgnoreCase("REPLICATE.SLASH.EVENT.TOPIC")) {

        verify__REPLICATE_SLASH_EVENT_TOPIC(value);

      } else if (key.equalsIgnoreCase("SLASH.ENABLE.CACHING")) {

        verify__SLASH_ENABLE_CACHING(value);

      } else if (key.equalsIgnoreCase("SLASH.CONTEXT.CACHE.SIZE")) {

        verify__SLASH_CONTEXT_CACHE_SIZE(value);

      } else if (key.equalsIgnoreCase("SLASH.DBURL")) {

        verify__SLASH_DBURL(value);

      } else if (key.equalsIgnoreCase("SLASH.DBUSER")) {

        verify__SLASH_DBUSER(value);

      } else if (key.equalsIgnoreCase("SLASH.DBPASS")) {

        verify__SLASH_DBPASS(value);

      } else if (key.equalsIgnoreCase("DBPOOL.CONNECTION.POOL.SIZE")) {

        verify__DBPOOL_CONNECTION_POOL_SIZE(value);

      } else if (key.equalsIgnoreCase("SMARTENUMERATOR.NUMBER.ELEMENTS.BLOCK")) {

        verify__SMARTENUMERATOR_NUMBER_ELEMENTS_BLOCK(value);

      } else if (key.equalsIgnoreCase("SMARTENUMERATOR.NUMBER.BLOCKS.BUFFER")) {

        verify__SMARTENUMERATOR_NUMBER_BLOCKS_BUFFER(value);

      } else if (key.equalsIgnoreCase("SMARTENUMERATOR.TIMEOUT.SECONDS")) {

        verify__SMARTENUMERATOR_TIMEOUT_SECONDS(value);

      } else if (key.equalsIgnoreCase("MAXDELETIONTRANSACTION")) {

        verify__MAXDELETIONTRANSACTION(value);

      } else if (key.equalsIgnoreCase("SLASH.DBDRIVER")) {

        verify__SLASH_DBDRIVER(value);

      } else if (key.equalsIgnoreCase("SLASH.USE.VAULT")) {

        verify__SLASHUSEVAULT(value);

      } else {

        // Unknown keys are rejected, so only the listed parameters can ever be changed through
        // this listener.
        throw new Exception(cat.getMessage("unknown",
                                           key,
                                           "The key: {0} is not a known parameter."));
      }

    } catch (Exception exc) {

      // Only the message text is carried over, and the event is attached so that the caller can
      // tell which change was refused.
      throw new PropertyVetoException(exc.getMessage(),
                                      evt);
    }
  }
}
