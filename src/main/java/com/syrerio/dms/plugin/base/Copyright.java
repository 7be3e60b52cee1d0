package com.syrerio.dms.plugin.base;

public class Copyright
{
	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

	public static final String COPYRIGHT_2002 = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	public static final String COPYRIGHT = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	public static final String FULL_COPYRIGHT = 
		"\n\nLicensed Materials - Property of IBM\n" +
		"5724-C06, 5724-C94\n" +
		"(C) Copyright IBM Corp. 2000, 2002.  All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
}
