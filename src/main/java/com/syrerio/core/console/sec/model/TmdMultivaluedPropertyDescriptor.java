package com.syrerio.core.console.sec.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.meta.EditorNotFoundException;

import java.beans.PropertyEditor;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;

/**
 * Represents a property of a LDAP object that has multiple values.
 * 
 * @see TmdPropertyDescriptor
 */
public class TmdMultivaluedPropertyDescriptor extends TmdPropertyDescriptor {
	/**
	 * The PropertyDescriptor of a single value of this
	 * TmdMultivaluedPropertyDescriptor.
	 */
	private TmdPropertyDescriptor elementDescriptor;

	/**
	 * Constructs instance with the specified parameters.
	 * <p>
	 * 
	 * @param multi
	 *                PropertyDescriptor of an element of this attribute.
	 */
	public TmdMultivaluedPropertyDescriptor(TmdPropertyDescriptor multi) {
		// Reuses the element's name, attribute and syntax definitions, so this property reads and
		// writes the same LDAP attribute as a single element would.
		super(multi.getCN(), multi.getAttributeDef(), multi.getSyntaxDef());
		this.elementDescriptor = multi;
	}

	/**
	 * The default is an empty attribute carrying only this property's name, with no values in it.
	 */
	public Object createDefaultValue() {
		return new BasicAttribute(this.getName());
	}

	public TmdPropertyDescriptor getElementPropertyDescriptor() {
		return elementDescriptor;
	}

	/**
	 * Gets the instance of PropertyEditor used to edit this TMD property.
	 * 
	 * @return PropertyEditor used to edit this TMD property
	 */
	public PropertyEditor getPropertyEditor() throws EditorNotFoundException {
		try {
			return new TmdMultivaluedPropertyEditor(this);
		} catch (NamingException ex) {
			AbstractLoggers.trace.exception(16384L, className,
					"getPropertyEditor", ex);
			// This helper is expected to throw; the return below only satisfies the compiler.
			TmdPropertyEditor.throwEditorNotFoundException(ex);
			return null;
		}
	}

	/**
	 * Gets the multivalued attribute that represents this TMD property.
	 * 
	 * @param objectAttributes
	 *                LDAP attributes of this TMD object
	 * @return the multivalued attribute that represents this TMD property
	 */
	public Object getValue(Attributes objectAttributes) throws NamingException {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
					className, "getValue");
		}

		// Returns the whole Attribute with all its values, not one element; null if the object has
		// no attribute of this name.
		Object value = objectAttributes.get(this.getName());

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
					className, "getValue");
		}
		return value;
	}

	/**
	 * Gets the class that represents a multivalued attribute of this TMD
	 * property.
	 * 
	 * @return the class that represents a multivalued attribute of this TMD
	 *         property
	 */
	public Class getValueClass() {
		// Loaded lazily by name and cached in a static field; a missing class surfaces as
		// NoClassDefFoundError.
		return (attributeClass != null ? attributeClass : (attributeClass = loadClass("javax.naming.directory.Attribute")));
	}

	/**
	 * Sets the value of this TMD property
	 * 
	 * @param objectAttributes
	 *                LDAP attributes of this TMD object
	 * @param attr
	 *                the multivalued attribute that represents this TMD
	 *                property
	 */
	public void setValue(Attributes objectAttributes, Object attr)
			throws NamingException {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,
					className, "setValue");
		}

		// Expects an Attribute, else ClassCastException; put replaces any attribute of the same ID
		// already in objectAttributes.
		objectAttributes.put((Attribute) attr);

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,
					className, "setValue");
		}
	}

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)08 1.1 "
			+ "mac/src/com/syrerio/core/console/sec/model/"
			+ "TmdMultivaluedPropertyDescriptor.java, mm_mac, "
			+ "tks_1.1.0 00/12/11 15:09:54 $";

	private static Class descriptorClass;

	private static Class attributeClass;

	/**
	 * Evaluated during static initialisation, after descriptorClass is declared above, so the
	 * cache field is still null here and loadClass always runs once.
	 */
	private static final String className = (descriptorClass != null ? descriptorClass
			: (descriptorClass = loadClass("com.syrerio.core.console.sec.model."
					+ "TmdMultivaluedPropertyDescriptor")))
			.getName();

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be used in field
	 * initialisers.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
