/*
 * Shows a multivalued attribute whose values are themselves attribute sets, with one column per
 * attribute descriptor of the complex descriptor and one row per value.
 */
package com.syrerio.core.console.sec.model;

import javax.naming.directory.Attribute;

public class MultivaluedComplexTableModel
		extends MultivaluedTableModel
{
	private static final String COPYRIGHT =
		"\n" + //$NON-NLS-1$
		"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"5698-TKS\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n" //$NON-NLS-1$
		;

	private static final String sClassRevision =
		"$Revision: @(#)07 1.1 mac/src/com/syrerio/core/console/sec/model/MultivaluedComplexTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:09:42 $"; //$NON-NLS-1$

	public MultivaluedComplexTableModel(javax.naming.directory.Attribute attr, TmdComplexPropertyDescriptor complexDescriptor)
	{
		// The descriptor set supplies the columns, and the complex descriptor itself becomes the
		// element descriptor.
		super(attr, complexDescriptor.getAttributeDescriptorSet().getTmdPropertyDescriptors(), complexDescriptor);
	}

	protected Object handleGetValue(Object object, TmdPropertyDescriptor descriptor, int columnIndex)
               throws javax.naming.NamingException
	{
        javax.naming.directory.Attributes attrs = (javax.naming.directory.Attributes)object;
		Attribute attr = attrs.get(descriptor.getName());
		// Each row object is cast to Attributes. The cell is the first value of the attribute
		// named by the column's descriptor, or null when that attribute is absent or has no
		// values.
		return(attr != null && attr.size() > 0 ? attr.get() : null);
	}
}
