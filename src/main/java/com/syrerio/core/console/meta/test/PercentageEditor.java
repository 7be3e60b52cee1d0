/*
 * Edits an Integer percentage from 0 to 100, either as text or through a horizontal JSlider
 * returned as the custom editor. Two paths keep the slider and the value in step. setValue moves
 * the slider with the listener detached and then stores the value. A user drag reaches
 * stateChanged, which stores the value through updateValue without touching the slider again, so
 * neither path feeds back into the other.
 */
package com.syrerio.core.console.meta.test;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 A simple editor for a percentage value.
 */
public class PercentageEditor extends PropertyEditorSupport {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
                                            "\n" +
                                            "5698-TKS\n" +
                                            "\n" +
                                            "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
                                            "\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
        "$Revision: @(#)96 1.1 mac/src/com/syrerio/core/console/meta/test/PercentageEditor.java, mm_mac, tks_1.1.0 00/12/11 13:20:14 $";

    // Copies slider moves into the editor's value.
    private class
    SliderChanged implements
                  ChangeListener
    {

        SliderChanged( ) {
        }

        public void stateChanged( ChangeEvent e ) {
            JSlider slider = (JSlider) e.getSource( );
            PercentageEditor.this.updateValue( new Integer( slider.getValue( ) ) );
        }

    }

    private JSlider slider;

    /**
     * Kept in a field because setValue must remove and re-add this same listener instance.
     */
    private ChangeListener listener = new SliderChanged( );

    public
    PercentageEditor( )
    {
        slider = new JSlider( JSlider.HORIZONTAL, 0, 100, 0 );

        // Painted labels follow the major spacing, giving 0, 50 and 100, with minor ticks every
        // 10.
        slider.setMinorTickSpacing( 10 );
        slider.setMajorTickSpacing( 50 );
        slider.setPaintLabels( true );
        slider.setPaintTicks( true );
        slider.setPaintTrack( true );
        slider.addChangeListener( listener );
    }

    public String
    getAsText( )
    {
        return getValue( ).toString( );
    }

    public Component
    getCustomEditor( )
    {
        return slider;
    }

    public void
    setAsText( String s )
       throws IllegalArgumentException
    {
        try {
            int value = Integer.parseInt( s );
            // This IllegalArgumentException is not a NumberFormatException, so it passes the catch
            // below with its own message. For example, "150" yields "Number out of range." and
            // "abc" yields "Invalid syntax.".
            if ( value < 0 || value > 100 ) {
                throw new IllegalArgumentException( "Number out of range." );
            }
            setValue( new Integer( value ) );
        } catch ( NumberFormatException numberFormatException ) {
            throw new IllegalArgumentException( "Invalid syntax." );
        }
    }

    public void
    setValue( Object value )
    {
        // Detaching first stops the slider's change event from calling updateValue and firing a
        // second property change for the same value.
        slider.removeChangeListener( listener );
        slider.setValue( (Integer) value );
        slider.addChangeListener( listener );
        super.setValue( value );
    }

    public boolean
    supportsCustomEditor( )
    {
        return true;
    }

    // Sets the value without moving the slider again.
    private void updateValue( Integer value ) {
        // Calls the superclass directly, because going through the overridden setValue would move
        // the slider that raised the event.
        super.setValue( value );
    }

}
