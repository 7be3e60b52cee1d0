package com.syrerio.core.console.common.gui.editors;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property editor for TimeInterval values. A TimeIntervalChooser is
 * offered as the custom editor component.
 *
 */
public class TimeIntervalEditor extends CustomPropertyEditorSupport
                                implements ICopyablePropertyEditor
{

  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

  private static final String sClassRevision = "$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/common/gui/editors/TimeIntervalEditor.java, mm_mac, tks_1.1.0 00/12/11 13:30:28 $";


    // Local Instance Variables
    private int minUnits_ = 0;
    private int maxUnits_ = 5;

    private TimeIntervalChooser chooser_;
    private PropertyChangeListener listener_ = new ChooserChanged();


    /**
     * Default constructor - this will create an editor
     * with the default range of allowable units
     */
    public TimeIntervalEditor ()
    {
        // empty
    }


    /**
     * Create an editor for editing a time interval within the given range of units
     *
     * @param minUnit  Smallest allowed unit of the time interval
     * @param maxUnit  Largest allowed unit of the time interval
     */
    public TimeIntervalEditor (int minUnit, int maxUnit)
    {
        minUnits_ = minUnit;
        maxUnits_ = maxUnit;
    }


    /**
     * Method to create a copy of self.
     *
     * @return A new object with the same state as self.
     */
    public ICopyablePropertyEditor copy ()
    {
      // The copy gets only the unit range. The current value and any chooser are not carried over,
      // so the copy builds its own chooser on first use.
      TimeIntervalEditor theClone
        = new TimeIntervalEditor (minUnits_, maxUnits_);
      return theClone;
    }


    /**
     * Returns a String representation of the time interval value.
     */
    public String getAsText ()
    {
        // Requires a value to have been set first: a null value fails here rather than returning
        // text.
        return getValue().toString();
    }


    /**
     * Returns the external component for editing the time interval,
     * creating it on first use.
     */
    public Component getCustomEditor ()
    {
        // The chooser is built once, lazily, and seeded with whatever value is current at that
        // moment. Later values reach it through setValue.
        if (chooser_ == null)
        {
            chooser_ = new TimeIntervalChooser ((TimeInterval) getValue(),
                                                minUnits_, maxUnits_);
            // Both listeners stay registered for the life of the chooser. Only the "TimeInterval"
            // one is briefly removed in setValue.
            chooser_.addPropertyChangeListener ("TimeInterval", listener_);
            chooser_.addPropertyChangeListener ("EditState", listener_);
        }

        return chooser_;
    }


    /**
     * Set the value of the time interval given a string; the string will be parsed
     * to look for the time interval, then the value will be set.  If the parse fails
     * an IllegalArgumentException will be thrown
     */
    public void setAsText (String text) throws IllegalArgumentException
    {
        try
        {
          TimeInterval interval = new TimeInterval (text);
          
          // Both bounds are inclusive. With the default range 0..5, units 0 and 5 are accepted and
          // 6 is rejected.
          if (interval.getUnits() < minUnits_ ||
              interval.getUnits() > maxUnits_)
              throw new IllegalArgumentException
                (
                  EditorNLS.getBundle().getString
                    (
                      "PERCENT_OUT_OF_RANGE"
                    )
                );

          setValue (interval);
        }

        catch (NumberFormatException nfe)
        {
            // Only a NumberFormatException from parsing is translated here. The range error above
            // is already an IllegalArgumentException and passes through unchanged.
            throw new IllegalArgumentException
              (
                 EditorNLS.getBundle().getString
                   (
                     "PERCENT_INVALID_SYNTAX"
                   )
              );
        }
    }

    
    /**
     * Sets the current value of the time interval.
     */
    public void setValue (Object ti)
    {
        // since TimeIntervalChooser is a PropertyChangeFiring bean,
        // we do the setValue slightly differently, namely by
        // NOT causing it to fire so that we don't cause an infinite
        // recursion.

        if (chooser_ != null)
        {
            // Detaching first means the chooser's own "TimeInterval" event does not call
            // updateValue, which would set the value a second time. The listener is reattached
            // right after, so user edits still flow back.
            chooser_.removePropertyChangeListener ("TimeInterval", listener_);
            chooser_.setTimeInterval ((TimeInterval) ti);
            chooser_.addPropertyChangeListener ("TimeInterval", listener_);
        }

        // The stored value is updated after the chooser, so the chooser already shows the new
        // interval when listeners of this editor are notified.
        super.setValue (ti);
    }


    public boolean supportsCustomEditor ()
    {
        return true;
    }


    /**
     * Stores a value that came from the chooser without pushing it back into the chooser, unlike
     * setValue.
     */
    private void updateValue (TimeInterval ti)
    {
        super.setValue (ti);
    }


    /**
     * Relays chooser changes to the editor: new intervals become the editor value, and invalid
     * edit states become an error indication.
     */
    private class ChooserChanged implements PropertyChangeListener
    {
        ChooserChanged ()
        {
            // empty
        }


        public void propertyChange (PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals ("TimeInterval"))
                updateValue (chooser_.getTimeInterval());
            else if (evt.getPropertyName().equals ("EditState"))
            {
                IEditorState state = chooser_.getEditState();
                // Only the invalid state is acted on; any other edit state is ignored here.
                if (state instanceof EditorInvalidState)
                    indicateError (((EditorInvalidState) state).getMessage());
            }
        }
    }
}
