package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.naming.Context;

/**
<p>
This focus unit is used to drive a JNDI context so as to cause the
creation of a subdirectory under the specified directory.
</p>
**/


public class CreateSubdirectoryFUImpl extends AbstractFUImpl  {

	//  Copyright.

	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n" +
		"5698-TKS\n\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	//  Revision information.
		
	private static final String sClassRevision = 
		"$Revision: @(#)56 1.1 mac/src/com/syrerio/core/console/directory/CreateSubdirectoryFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:20:06 $";

	// Class name.

	private static final String className = 
		CreateSubdirectoryFUImpl.class.getName();

	// Constructor

	public CreateSubdirectoryFUImpl(){

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L,className,"Constructor");
		}

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(18432L,className,"Constructor");
		}
	}

	/**
		Determine if the local model is dirty.
	*/

	public boolean isLocalModelDirty() {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			// The model is always reported dirty, so the backend update always runs.
			AbstractLoggers.trace.entry(16384L,className,"isLocalModelDirty");
		}

		// Perform action

		boolean result = true;

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,className,"isLocalModelDirty",result);
		}

		return result;
		
	}

	/**
		Create a subdirectory under the input context.
	*/

	public void toBackendModelFromLocalModel() throws Throwable {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"toBackendModelFromLocalModel");
		}

		// Perform action.

		try {
			// Input that is not a Context is ignored and nothing is created.
			Object context = getInputTransientResourceValue();
			if (context instanceof Context) {
				// The new binding is dropped; listeners learn of the folder through the added
				// event fired inside createSubdirectory.
				CreateSubdirectory.createSubdirectory((Context)context);
			}
		} 
		finally {

			// Trace method exit.

			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L,className,"toBackendModelFromLocalModel");
			}
		}
	}

}
