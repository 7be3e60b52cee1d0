package com.syrerio.core.console.orb.orbset.filter;

import com.syrerio.core.console.common.gui.editors.IPropertyEditorComponents;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.util.UilGridBagHelper;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;

/**
 * AttributePanel provides an interface similar to AttributeNameValuePair
 * except that <code>String</code> is stored as the name and value types
 * and a <code>JPanel</code> with corresponding name and value widgets
 * (<code>JTextFields</code>) is provided to represent the display portion.
 * <p>
 * Changes to the text fields are reported to listeners registered with
 * {@link #addDocumentListener(DocumentListener)}, such as the
 * <code>AttributeEditor</code>.
 * </p>
 *
 * @see AttributeEditor
 * @see com.syrerio.pfdk.uil.util.UilLabelledComponent
 */
public class AttributePanel extends JPanel
	  implements IPropertyEditorComponents {

	// Fields
	private JTextField
		fAttributeName,
		fAttributeValue;

	private static final String
		COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
	private static final String
		sClassRevision = "$Revision: @(#)93 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/AttributePanel.java, mm_mac, tks_1.1.0 00/12/11 16:29:52 $";

	/**
	 * Constructs an instance with labelled name and value text fields
	 * separated by an '=' label.
	 *
	 * @see com.syrerio.core.console.common.util.ResourceLoader#getBundle(String)
	 */
	public AttributePanel() {
		// The grid-bag helper adds the name, '=' and value cells in a single row from left to
		// right.
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(5, 5, 5, 5));

		UilGridBagHelper gbh = new UilGridBagHelper( this );
		// Each label below falls back to its own key when the bundle has no entry for it.
		ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.orbset.filter.OrbsetFilterResourceBundle"); //$NON-NLS-0$

		fAttributeName = new JTextField(20);
		String name;
		try {
			name = bundle.getString("Name");  // $NON-NLS-0$
		} catch (MissingResourceException e) {
			name = "Name";  // $NON-NLS-0$
		}
		// A weight of 1.0 lets the name and value fields share extra width, while the '=' label
		// keeps its own size.
		gbh.addItem( new UilLabelledComponent(name, fAttributeName),
					 1, 1, 1.0d, 0.0d, IUilConstants.LEFT_ITEM_BORDER);

		JLabel attributeEquals = new JLabel("=");  // $NON-NLS-0$
		// An empty label keeps the '=' cell aligned with the labelled fields on either side.
		gbh.addItem( new UilLabelledComponent("", attributeEquals),
					 1, 1, 0.0d, 0.0d, IUilConstants.MIDDLE_ITEM_BORDER);

		fAttributeValue = new JTextField(20);
		String value;
		try {
			value = bundle.getString("Value");	// $NON-NLS-0$
		} catch (MissingResourceException e) {
			value = "Value";	// $NON-NLS-0$
		}
		gbh.addItem( new UilLabelledComponent(value, fAttributeValue),
					 1, 1, 1.0d, 0.0d, IUilConstants.RIGHT_ITEM_BORDER);
	}

	/**
	 * Constructs an instance.
	 *
	 * @param  name  the name
	 * @param  value the value
	 */
	public AttributePanel(String name, String value) {
		// Listeners can only be added after construction, so setting text here fires no document
		// events.
		this();
		setName(name);
		setValue(value);
	}

	/**
	 * Adds the specified <code>DocumentListener</code> to the textfields.
	 *
	 * @param  l  the <code>DocumentListener</code> to be added
	 */
	public void addDocumentListener(DocumentListener l) {
		// The same listener goes on both documents, so it cannot tell which field changed.
		fAttributeName.getDocument().addDocumentListener(l);
		fAttributeValue.getDocument().addDocumentListener(l);
	}

	/**
	 * Returns an array of AWT components which receive input from the
	 * panel.
	 *
	 * @return The AWT components which receive input from the panel.
	 * @see com.syrerio.core.console.common.gui.editors.IPropertyEditorComponents#getEditComponents()
	 */
	public Component[] getEditComponents() {
		// A new array is built on each call, holding the name field and then the value field.
		Component focusComponents[] = { fAttributeName, fAttributeValue };
		return focusComponents;
	}

	/**
	 * Returns the JTextField name string.
	 *
	 * @return  the JTextField name string
	 */
	public String getName() {
		// This overrides Component.getName, so it returns the field text and not the component's
		// name.
		return fAttributeName.getText();
	}

	/**
	 * Returns the JTextField value string.
	 *
	 * @return  the JTextField value string
	 */
	public String getValue() {
		return fAttributeValue.getText();
	}

	/**
	 * Removes the specified <code>DocumentListener</code> from the textfields.
	 *
	 * @param  l  the <code>DocumentListener</code> to be removed
	 */
	public void removeDocumentListener(DocumentListener l) {
		// Must be paired with addDocumentListener; AttributeEditor relies on this to write the
		// fields without events.
		fAttributeName.getDocument().removeDocumentListener(l);
		fAttributeValue.getDocument().removeDocumentListener(l);
	}

	/**
	 * Sets the JTextField name string.
	 *
	 * @param  name  the name string
	 */
	public void setName(String name) {
		// This overrides Component.setName and fills the text field instead; a null value clears
		// the field.
		fAttributeName.setText(name);
	}

	/**
	 * Sets the JTextField value string.
	 *
	 * @param  value the value string
	 */
	public void setValue(String value) {
		fAttributeValue.setText(value);
	}
}
