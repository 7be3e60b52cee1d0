package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;

import java.util.Collection;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
<p>This utility class manages program flow and program logic for the
retrieving of the attribute values of a
{@link javax.naming.directory.DirContext}.
</p>
<p>This class is a {@link com.syrerio.core.console.hf.IDataProvider}
designed to operate within a {@link com.syrerio.core.console.hf.IReadEngine}.
</p>
*/

public class DirContextAttributesDataProvider implements IDataProvider {

	//  Copyright.

	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n" +
		"5698-TKS\n\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	//  Revision information.
		
	private static final String sClassRevision = 
		"$Revision: @(#)79 1.1 mac/src/com/syrerio/core/console/directory/DirContextAttributesDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:25:03 $";

	// Class name.

	private static final String className = 
		DirContextAttributesDataProvider.class.getName();

	// Input state
		
	private DirContext context;

	// Enumeration of attributes

	private NamingEnumeration enumeration;

	/**
	Array index into attribute-indexed object array of attributes value.
	*/

	static final int VALUE_ATTRIBUTE = 0;

	/**
	Array index into attribute-indexed object array of Integer specifying attribute value index.
	*/

	static final int VALUE_INDEX = 1;

	/**
	Array index bounds of attribute-indexed object array.
	*/

	static final int numberValues = 2;

	/**
	<p>This constructor is the only one available in order to guarantee a Directory
	Context is supplied as an input attribute to this data provider.
	</p>
	@param context Directory context whose attributes are read.
	*/

	public DirContextAttributesDataProvider(
		DirContext context) {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L,className,"Constructor");
		}

		// Perform action.

		this.context = context;

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(18432L,className,"Constructor");
		}

	}

	/**
	@see com.syrerio.core.console.hf.IDataProvider#close
	*/

	public void close(IReadEngine engine) throws Throwable {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"close");
		}

		// Perform action.

		try {
			// Closing twice, or before open, does nothing because the enumeration is cleared after
			// the first close.
			if (enumeration != null) {
				enumeration.close();
			}
			enumeration = null;
		}
		finally {

			// Trace method exit.

			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L,className,"close");
			}
		}
	}

	/**
	@see com.syrerio.core.console.hf.IDataProvider#open
	*/

	public void open(
			IReadEngine engine) 
		throws Throwable {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"open");
		}

		// Perform action.

		try {

			// Get attributes of the context.

			Attributes attributes = context.getAttributes("");

			// At this point check for cancellation and bail if it happened.

			if (!engine.interruptRequested()) {
				// If cancellation is requested, the enumeration stays null and a later read would
				// throw NullPointerException.
				enumeration = attributes.getAll();
			}

		}
		finally {

			// Trace method exit.

			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L,className,"open");
			}
		}

	}

	/**
	@see com.syrerio.core.console.hf.IDataProvider#read
	*/

	public ReadStatus read(
			IReadEngine engine,
			Collection valueCollection, 
			int desiredViewSize) 
		throws Throwable {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"read");
		}

		// Perform action.

		try {

			// The count is of rows, not attributes, so one attribute with several values adds
			// several rows.
			int valuesRead = 0;

			// Read until interrupted, exhausted or the desired number of values is reached.

			while (!engine.interruptRequested() 
				&& enumeration.hasMore() 
				&& valuesRead < desiredViewSize) {

				// Obtain next element of enumeration.	

				Object value = enumeration.next();
				// Elements that are not Attribute instances are skipped without counting.
				if (value instanceof Attribute) {

					// Obtain values of attribute.

					Attribute attribute = (Attribute)value;

					// If empty, then add it alone

					if (attribute.size() == 0) {
						// An empty attribute gets a single row whose index slot is left null,
						// which tells it apart from a valued one.
						Object[] values = new Object[numberValues];
						values[VALUE_ATTRIBUTE] = attribute; 
						valueCollection.add(values);
						valuesRead++;
					}

					// Otherwise add each value separately
					else {
						int size = attribute.size();
						// All values of an attribute are added together, so the total can exceed
						// desiredViewSize; for example, with a limit of 2 and a three-valued
						// attribute, one read returns 3 rows.
						for (int j=0;j<size;j++) {
							Object[] values = new Object[numberValues];
							values[VALUE_ATTRIBUTE] = attribute; 
							values[VALUE_INDEX] = new Integer(j);
							valueCollection.add(values);
							valuesRead++;
						}
					}
					
				}
						
			}

			// The second argument is true once the enumeration is exhausted, and then no further
			// read is needed.
			return (new ReadStatus(valuesRead,!enumeration.hasMore()));

		}
		finally {

			// Trace method exit.

			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L,className,"read");
			}
		}

	}


}
