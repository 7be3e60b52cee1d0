/*
 * Backs a Swing table of configuration properties, with one row per ConfigProperty that holds
 * whether its source is local, the property itself and, when the property has an expression, its
 * value. Each constructor runs init first to load the localized column names. It then decides from
 * the resource name and the security service whether the table may be edited, adds rows, and
 * narrows the table to two columns when no row has an expression. Rows added by the first and
 * third constructors register this model as a listener, so propertyChange later refreshes the
 * matching row, and setValueAt passes a toggle of the local column to ConfigUtilities.
 */
package com.syrerio.core.console.config;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.ex.LocalizedException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ConfigTableModel extends DefaultTableModel implements PropertyChangeListener {

	/**
	 * Three names for local, element and value; setting these keeps every row at three cells.
	 */
	String fColumnNamesIncludingValue[];
	/**
	 * Two names without value; switching to these trims every row vector to two cells, which is
	 * why propertyChange checks the row size before writing the value.
	 */
	String fColumnNamesWithoutValue[];
	private ConfigController fConfigController;
	private ConfigUtilities fConfigUtilities;
	/**
	 * Set once any added property has a format and read through dataIncludesFormat; only init
	 * clears it.
	 */
	private boolean fIncludesFormat;
	/**
	 * True when the controller's resource prints as .orbdefaults, which makes every cell
	 * read-only.
	 */
	private boolean fIsOrbDefaults;
	/**
	 * Result of the write check on the config path; false when the security lookup throws either
	 * resource exception.
	 */
	private boolean fUserHasConfigWriteAccess;

	/**
	 * Cell indices within each row vector; VALUE_COLUMN exists only while the three-name array is
	 * set.
	 */
	public static final int LOCAL_COLUMN = 0;
	public static final int PROPERTY_COLUMN = 1;
	public static final int VALUE_COLUMN = 2;	
	private static final String CONFIG_PATHNAME = "system/services/config";
	private final static String COPYRIGHT = "\nLicensed Materials - Property of Acme Corp" +
	                                        "\n\n5698-TKS\n\nCopyright Acme Corp. 1999, 2001 All Rights Reserved" +
	                                        "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
	                                        "\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)16 1.1 mac/src/com/syrerio/core/console/config/ConfigTableModel.java, mm_mac, tks_1.1.0 00/12/11 14:07:04 $";


public ConfigTableModel(ConfigUtilities configUtilities, ConfigController configController) {
	init(configUtilities, configController);
	fIsOrbDefaults = configController.getResource().toString().equals(".orbdefaults") ? true : false;

	try {
		//Security Service
		ISecurityIdentity secId = new SecurityIdentity(1, CONFIG_PATHNAME);
		AccessRight writeRight = new AccessRight("write");  
		// A missing or unresolved security resource is printed and treated as no write access
		// instead of failing construction.
		fUserHasConfigWriteAccess = SecurityServiceManager.isAuthorized(writeRight, secId);
	} catch (NoSuchResourceException nsre) {
		((LocalizedException)nsre).printStackTrace();
		fUserHasConfigWriteAccess = false;
	} catch (UnresolvedResourceException ure) {
		((LocalizedException)ure).printStackTrace();
		fUserHasConfigWriteAccess = false;
	}

	boolean hasExpression = false;
	Iterator iter = null;
	ConfigProperty property = null;
	// Walks every extended preferences index of the controller; an index with no iterator adds no
	// rows.
	for (int i = 0; i < configController.getExtendedPreferencesLength(); i++) {
		iter = configController.getPropertiesIterator(i);
			if (iter != null)
			{
				while(iter.hasNext()) {
					property = (ConfigProperty)iter.next();
					property.addPropertyChangeListener(this);
					Boolean isLocal = new Boolean(property.isLocalSource());
					// Row cells follow the column constants: a Boolean for the local column, the
					// property object, then its value, or null when it has no expression.
					Object[] row = {
						isLocal,
						property,
						property.hasExpression() ? property.getValue() : null};
					addRow(row);
					if (property.getMetaData().getFormat() != null)
						fIncludesFormat = true;
					// Stays true once any property has an expression, so a single such property
					// keeps the value column for all rows.
					hasExpression = hasExpression || property.hasExpression();
				}
			}
	}

	// Set after the rows are added, so choosing the two-name array cuts the null third cell off
	// each row.
	if (!hasExpression) {
		setColumnIdentifiers(fColumnNamesWithoutValue);
	}
	else {
		setColumnIdentifiers(fColumnNamesIncludingValue);
	} 
}


public ConfigTableModel(ConfigUtilities configUtilities, ConfigController configController, ConfigProperty property) {
	init(configUtilities, configController);
	fIsOrbDefaults = configController.getResource().toString().equals(".orbdefaults") ? true : false;
	try {
		//Security Service
		ISecurityIdentity secId = new SecurityIdentity(1, CONFIG_PATHNAME);
		AccessRight writeRight = new AccessRight("write");  
		fUserHasConfigWriteAccess = SecurityServiceManager.isAuthorized(writeRight, secId);
	} catch (NoSuchResourceException nsre) {
		((LocalizedException)nsre).printStackTrace();
		fUserHasConfigWriteAccess = false;
	} catch (UnresolvedResourceException ure) {
		((LocalizedException)ure).printStackTrace();
		fUserHasConfigWriteAccess = false;
	}
	// With a null property no row is added and the three columns set by init stay in place.
	if (property != null) {
		Boolean isLocal = new Boolean(property.isLocalSource());
		Object[] row = {
			isLocal,
			property,
			property.hasExpression() ? property.getValue() : null};
		addRow(row);
		if (property.getMetaData().getFormat() != null)
			fIncludesFormat = true;

		// Here the column set depends on this one property alone.
		if (!property.hasExpression()) {
			setColumnIdentifiers(fColumnNamesWithoutValue);
		}
		else {
			setColumnIdentifiers(fColumnNamesIncludingValue);
		} 
	}
}

public ConfigTableModel(ConfigUtilities configUtilities, ConfigController configController, Iterator propertiesIterator) {
	init(configUtilities, configController);
	fIsOrbDefaults = configController.getResource().toString().equals(".orbdefaults") ? true : false;
	try {
		//Security Service
		ISecurityIdentity secId = new SecurityIdentity(1, CONFIG_PATHNAME);
		AccessRight writeRight = new AccessRight("write");  
		fUserHasConfigWriteAccess = SecurityServiceManager.isAuthorized(writeRight, secId);
	} catch (NoSuchResourceException nsre) {
		((LocalizedException)nsre).printStackTrace();
		fUserHasConfigWriteAccess = false;
	} catch (UnresolvedResourceException ure) {
		((LocalizedException)ure).printStackTrace();
		fUserHasConfigWriteAccess = false;
	}
	boolean hasExpression = false;
	ConfigProperty property = null;
	// Consumes the given iterator; the caller cannot reuse it afterwards.
	while(propertiesIterator.hasNext()) {
		property = (ConfigProperty)propertiesIterator.next();
		property.addPropertyChangeListener(this);
		Boolean isLocal = new Boolean(property.isLocalSource());
		Object[] row = {
			isLocal,
			property,
			property.hasExpression() ? property.getValue() : null};
		addRow(row);
		if (property.getMetaData().getFormat() != null)
			fIncludesFormat = true;
		hasExpression = hasExpression || property.hasExpression();
	}

	if (!hasExpression) {
		setColumnIdentifiers(fColumnNamesWithoutValue);
	}
	else {
		setColumnIdentifiers(fColumnNamesIncludingValue);
	} 
}

public boolean dataIncludesFormat() {
	return fIncludesFormat;
}

/**
 * Column 0 returns Boolean, so a JTable shows it as a check box; an empty table, or a value column
 * whose first cell is null, falls back to the superclass result.
 */
public Class getColumnClass(int c) {
	// Use the class of the first row's value, if there is one
	if (getRowCount() > 0) {
		Object obj = getValueAt(0, c);
		if (obj != null) {
			return obj.getClass();
		}
	}
	return super.getColumnClass(c);
}

protected void init(ConfigUtilities configUtilities, ConfigController configController) {
	fConfigUtilities = configUtilities;
	fConfigController = configController;
	fIncludesFormat = false;
	// Must run before any rows are added, since the closing setColumnIdentifiers resets the
	// columns to all three names.
	ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
	fColumnNamesIncludingValue = new String[3];
	fColumnNamesWithoutValue   = new String[2];
	fColumnNamesIncludingValue[0] = fColumnNamesWithoutValue[0] = bundle.getString("local");
	fColumnNamesIncludingValue[1] = fColumnNamesWithoutValue[1] = bundle.getString("element");
	fColumnNamesIncludingValue[2] = bundle.getString("value");
	setColumnIdentifiers(fColumnNamesIncludingValue);
}

/**
 * When editable, the local and property columns accept edits while the value column never does;
 * setValueAt acts only on the local column.
 */
public boolean isCellEditable(int row, int column) {
	// Nothing is editable for the ORB defaults or without write access to the configuration
	if (fIsOrbDefaults || !fUserHasConfigWriteAccess)
		return false;
	else
		return column != VALUE_COLUMN;
}

// ConfigPropertyChange listener method
public void propertyChange(PropertyChangeEvent evt) {
	// Get the properties for the configuration item
	// that was just changed.
	ExtendedPreferences preferences = (ExtendedPreferences)evt.getSource();
	// The row is found through this lookup on the source's full name and the event's property
	// name, then matched by reference, so a row is refreshed only if the controller returns the
	// same object that was added.
	ConfigProperty eventProperty = fConfigController.get((
		(Preferences)preferences).fullName(),
		evt.getPropertyName());
	ConfigProperty property;
	Vector rowVector;
	for (int i = 0; i < dataVector.size(); i++) {
		rowVector = (Vector)dataVector.elementAt(i);
		property = (ConfigProperty)rowVector.elementAt(PROPERTY_COLUMN);
		if (property == eventProperty) {
			Boolean isLocal = new Boolean(property.isLocalSource());
			rowVector.setElementAt(isLocal, LOCAL_COLUMN);
			rowVector.setElementAt(property, PROPERTY_COLUMN);
			// The size check skips the value cell when the table has only two columns.
			if (property.hasExpression() && rowVector.size() > VALUE_COLUMN) {
					rowVector.setElementAt(property.getValue(), VALUE_COLUMN);
			}			
			// Fire Update notification 
			fireTableRowsUpdated(i, i);
			// Stops at the first matching row; a later row holding the same property is left as it
			// is.
			return;
		}
	}
}

public void setValueAt(Object aValue, int row, int column) {
	// The row vector is not written here; its cells change only through propertyChange.
	Vector rowVector = (Vector)dataVector.elementAt(row);
	switch(column) {
		case LOCAL_COLUMN: {
			// we're either going up (to local) or
			// back down to global.
			ConfigProperty property = (ConfigProperty)rowVector.elementAt(PROPERTY_COLUMN);
			// aValue must be a Boolean, as the local column holds; a checked cell passes 1 and an
			// unchecked one 2, and other columns are ignored.
			if(((Boolean)aValue).booleanValue()) {
					fConfigUtilities.updateProperty(1, property);
				}
			else
					fConfigUtilities.updateProperty(2, property);
			}
			break;

		default:
			break;
	}
}

}
