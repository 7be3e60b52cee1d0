package com.syrerio.core.directory.spi;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * One batch of results from a provider, together with a flag telling whether more batches follow.
 */
public class SmartEnumerationBlock implements Serializable
{

	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Sample Vendor" +
		"\n" +
		"\n5698-TKS" +
		"\n" +
		"\nCopyright Sample Vendor Ltd. 1999, 2001 All Rights Reserved" +
		"\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n";
		
		private static final String sClassRevision = "$Revision: @(#)91 1.1 orb/src/com/syrerio/core/directory/spi/SmartEnumerationBlock.java, mm_dir, tks_1.1.0 00/12/11 19:15:43 $";

		// store the elements
		// Store the boolean lastBlock

		Enumeration block;
		/**
		 * When true, the consumer stops asking the provider for more blocks.
		 */
		boolean lastBlock;


		public SmartEnumerationBlock(Enumeration el, boolean Last)
	{
		// store the sent enumeration in the block variable
			block = el;
		// Same thing for boolean
			lastBlock = Last;
	}


// This method returns the elements
			public Enumeration getData()
	{

	return block;
	}
// This method returns a boolean
	public boolean lastBlock()
	{
	return lastBlock;
	}
	}
