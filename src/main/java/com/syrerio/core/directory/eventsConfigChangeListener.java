package com.syrerio.core.directory;

import com.syrerio.core.directory.spi.DirMessageCatalog;
import com.syrerio.util.configuration.ExtendedPreferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Locale;

/**
 * Checks change events for the events configuration parameters.
 * When a value should not be allowed to change, an Exception carrying a
 * translatable message is thrown and turned into a PropertyVetoException,
 * i.e., "The key: {0} is not a known parameter."
 */
public class eventsConfigChangeListener implements VetoableChangeListener {

  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Vendor\n\n5698-TKS\n\nCopyright Acme Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Vendor.\n";

  private final static String sClassRevision =
    "$Revision: @(#)21 1.1 orb/src/com/syrerio/core/directory/eventsConfigChangeListener.java, mm_dir, tks_1.1.0 00/12/11 19:21:35 $";

  DirMessageCatalog cat = null;


  /**
   * Default Constructor.
   * Instantiates the translation facility.
   */
  public eventsConfigChangeListener() {

    Locale locale   = Locale.getDefault();

    cat = new DirMessageCatalog("com.syrerio.core.directory.dirconfigmessages",
                                locale);

  }


  /**
   * Check that the EVENTS.DISABLE.DIREVENTS value is correct.
   * Verifies that the resource and value are non-null and are
   * correct.
   */
  private void verify__EVENTS_DISABLE_DIREVENTS(String val, Object source)
   throws Exception {

    // Only a change made through ExtendedPreferences whose resource is exactly ".allorbs" is
    // accepted; any other source, including null, is vetoed even when the value itself is valid.
    if (source == null ||
        !(source instanceof ExtendedPreferences) ||
        !((String)((ExtendedPreferences)source).resource()).equals(".allorbs")) {

      throw new Exception(cat.getMessage("invalid.source",
                                         source,
                                         ".allorbs",
                                         "Bad resource {0}.  This parameter must be defined on the {1} resource."));
    }

    // Case is ignored, so "true" and "False" pass, but surrounding whitespace is not trimmed and "
    // TRUE" is rejected.
    if (val == null ||
        (!val.equalsIgnoreCase("TRUE") &&
         !val.equalsIgnoreCase("FALSE"))) {

      throw new Exception(cat.getMessage("invalid.boolean",
                                         val,
                                         "The value: {0} is invalid.  It must be TRUE or FALSE"));
    }
  }

  /**
   * Check that the EVENTS.MAX.QUEUE.SIZE value is correct.
   */
  private void verify__EVENTS_MAX_QUEUE_SIZE(String val)
   throws Exception {

    try {
      // Parsing a null value throws NumberFormatException, so null lands in the catch below and
      // gets the same range message as text like "abc".
      int value = Integer.parseInt(val);

      // Both bounds are inclusive: 10 and 10000 pass, 9 and 10001 are vetoed.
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
   * The EVENTS.MQSERIES.HOST value is accepted without checking.
   */
  private void verify__EVENTS_MQSERIES_HOST(String val)
   throws Exception {
  }

  /**
   * Handle change events, vetoing values that are invalid.
   */
  public void vetoableChange(PropertyChangeEvent evt)
    throws PropertyVetoException {

    // A null property name fails here with a NullPointerException before the try block, so it
    // escapes as a runtime exception instead of a veto; the null guard in the unknown-key branch
    // below is never reached.
    String key = evt.getPropertyName();
    // The cast assumes every new value is a String; any other type throws ClassCastException
    // outside the try block and is not turned into a veto.
    String value = (String)evt.getNewValue();

    try {

      if (key.equalsIgnoreCase("EVENTS.DISABLE.DIREVENTS")) {

        verify__EVENTS_DISABLE_DIREVENTS(value, evt.getSource());

      } else if (key.equalsIgnoreCase("EVENTS.MQSERIES.HOST")) {

        verify__EVENTS_MQSERIES_HOST(value);

      } else if (key.equalsIgnoreCase("EVENTS.MAX.QUEUE.SIZE")) {

        verify__EVENTS_MAX_QUEUE_SIZE(value);

      } else {

        throw new Exception(cat.getMessage("unknown",
                                           (key == null)?"null":key,
                                           "The key: {0} is not a known parameter."));
      }

    } catch (Exception exc) {

      // Every check failure is reported as a PropertyVetoException carrying the translated message
      // and the original event, so the caller can reject the change.
      throw new PropertyVetoException(exc.getMessage(),
                                      evt);
    }
  }
}
