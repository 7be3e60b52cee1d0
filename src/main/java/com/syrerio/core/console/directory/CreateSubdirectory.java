package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;

/**
<p>
This utility class manages program flow and program logic for the the
creation of a subdirectory under a given directory.
</p>
**/

public class CreateSubdirectory {

	//  Copyright.

	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n" +
		"5698-TKS\n\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	//  Revision information.
		
	private static final String sClassRevision = 
		"$Revision: @(#)68 1.1 mac/src/com/syrerio/core/console/directory/CreateSubdirectory.java, mm_mac, tks_1.1.0 00/12/11 15:22:58 $";

	// Class name.

	private static final String className = 
		CreateSubdirectory.class.getName();

	// Private Constructor

	private CreateSubdirectory(){}

	public static Binding createSubdirectory(Context context) throws Throwable {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"createSubdirectory");
		}

		// Perform action

		Binding newBinding = null;
		try {
			// Get internationalizable resources

			ResourceBundle resources = ResourceLoader.getBundle(DirectoryResources.class.getName());
			
			// Attempt the default folder name, and on conflict the conflict pattern formatted with 2, 3, 4 and so on.
			boolean notCreated = true;
			// Attempt counter: 1 uses the plain default name, and 2 and later use the conflict
			// pattern formatted with this number.
			int n = 0;
			String unformattedString = null;
			String formattedString = null;
			// The loop runs until a name is free; only NameAlreadyBoundException causes another
			// try, and any other NamingException ends the method.
			while (notCreated) {
				n++;
				if (n == 1) {
					formattedString = resources.getString("NEW_FOLDER");
				}
				else {
					if (n == 2) {
						// The conflict pattern is loaded once, on the second attempt, and reused
						// for every later one.
						unformattedString = resources.getString("NEW_FOLDER_CONFLICT");
					}
					Object[] args = { new Integer(n) };
					formattedString = MessageFormat.format(unformattedString,args);
				}
				try {
					// For example, if the default name and the pattern formatted with 2 are taken,
					// the third attempt uses the pattern formatted with 3.
					context.createSubcontext(formattedString);
					notCreated = false;
					// Listeners are told only after the subcontext exists and its bound object has
					// been looked up.
					newBinding = new Binding(formattedString,context.lookup(formattedString));
					BogusEventContext.fireObjectAdded(context,newBinding);
				}
				catch (NameAlreadyBoundException x) {
					// Will try again
				}
			}
		}
		finally {

			// Trace method exit.

			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L,className,"createSubdirectory");
			}
		}
		// A binding is always returned on normal exit, because the loop only ends once a
		// subcontext has been created.
		return newBinding;

	}

}
