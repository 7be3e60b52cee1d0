package com.syrerio.core.console.config.model;

import java.beans.PropertyEditorSupport;
import java.util.Iterator;
import java.util.TreeMap;

	// This should be used only if enums associated with the properties
    // exist so that the control returned is then a combo box
	// allowing the user to select an enumerator.
	public class ConfigTagEditor extends PropertyEditorSupport {
		private static final String sClassRevision  = "$Revision: @(#)87 1.1 mac/src/com/syrerio/core/console/config/model/ConfigTagEditor.java, mm_mac, tks_1.1.0 00/12/11 14:01:16 $";
		private TreeMap enums_;
		public ConfigTagEditor( TreeMap enums ) {
			super();
			enums_ = enums;
		} // end ConfigTagEditor

		/**
		 * A linear search over the keys; returns null when the current value matches no enum
		 * entry.
		 */
		public String getAsText() {
			Object propertyValue = getValue();

			Iterator iter = enums_.keySet().iterator();
			while ( iter.hasNext() ) {
				String key = (String) iter.next();
				Object enumValue = enums_.get( key );
				if ( enumValue.equals( propertyValue ) ) {
					return key;
				} // end if
			} // end while

			System.out.println( "ERROR: Can't map value in PropertyEditor to Enums" );
			return null;
		} // end getAsText

        public String[] getTags() {
            Object[] keys = enums_.keySet().toArray();
            String[] returnValue = new String[keys.length];

            for ( int i=0; i < keys.length; i++ ) {
                returnValue[i] = keys[i].toString();
            } // end for

            return returnValue;
        } // end getTags

		public void setAsText( String text )
			throws IllegalArgumentException
		{
			// Rejects any text that is not an exact key in the map, which follows the collator's
			// case-insensitive comparison.
			if ( !enums_.containsKey( text ) ) {
				throw new IllegalArgumentException( text );
			} // end if

			Object value = enums_.get( text );
			setValue( value );
		} // end setAsText
	} // end ConfigTagEditor
