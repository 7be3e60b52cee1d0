/*
 * Implements the directory command bundle: each public command takes a locale, an argument array,
 * an input reader and output and error writers, and returns an exit code. A command checks its
 * arguments, then works on the directory through Directory, InitialDirContext, the service looked
 * up as SLASH, or a DirVault file, and writes messages from a DirMessageCatalog whose inline
 * English text is the fallback. Argument errors write a message and usage text to the error writer
 * and return 1, and failed operations return 5. getdbinfo and setdbinfo share getVaultName for
 * choosing a datastore, and setdbinfo writes the vault keys that getdbinfo prints. padTo lines up
 * columns for ls -l, the setdbinfo prompts and showlisteners.
 */
package com.syrerio.core.directory;

import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.NamespaceException;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.directory.spi.DirAuthorize;
import com.syrerio.core.directory.spi.DirEventListener;
import com.syrerio.core.directory.spi.DirInvalidDBConnInfoException;
import com.syrerio.core.directory.spi.DirMessageCatalog;
import com.syrerio.core.directory.spi.DirVault;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.PartialResultException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;

/** 
 * The main CLI bundle for Directory commands
 */
public class DirCli implements ICliBundle {
	/** 
	 * Source file version string
	 */
	private static final String sClassRevision = "$Revision: @(#)48 1.1 orb/src/com/syrerio/core/directory/DirCli.java, mm_dir, tks_1.1.0 00/12/11 18:44:07 $"; //$NON-NLS-1$

	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleCo\n" + "\n" + "5698-TKS\n" + "\n"
			+ "Copyright ExampleCo 1999, 2001 All Rights Reserved\n" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with ExampleCo.\n"; //$NON-NLS-1$

	//----------ICliBundle Implementation


	/**
	 * implementation of addobj - does nothing
	 */
	public int addobj(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		// Always reports success without reading any argument or touching the directory.
		return 0;
	}

	/**
	 * implementation of attribute
	 */
	public int attribute(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		// variables
		int op;
		// key and value are filled from the second argument; value stays null for remove, so the
		// attribute passed to modifyAttributes then carries no value.
		String key = null, value = null;
		String path = null;
		// Each command builds its own catalog for the caller's locale; getMessage takes the
		// English text as its last argument and uses it when no translation is found.
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);

		// check for basic syntax errors
		if (args.length != 3) {
			// Help is only recognised as the sole argument; with three arguments, "-?" in first
			// place is treated as an unknown operation instead.
			if (args.length == 1 && (args[0].toLowerCase().equals("-?") || args[0].toLowerCase().equals("-help"))) { //$NON-NLS-1$ //$NON-NLS-2$
				printHelp_ATTRIBUTE(cat, l, out);
				return 0;
			}
			// Usage errors go to the error writer together with the help text, and return 1 so
			// callers can tell them apart from directory failures, which return 5.
			err.write(cat.getMessage("general_incorrectNumArgs", "Incorrect number of arguments.")); //$NON-NLS-1$ //$NON-NLS-2$
			err.write("\n"); //$NON-NLS-1$
			printHelp_ATTRIBUTE(cat, l, err);
			err.flush();
			return 1;
		}

		//====================== Big IF tree to choose action and check params ===
		// 2. which operation
		if (args[0].trim().toUpperCase().equals("ADD")) //$NON-NLS-1$
			op = DirContext.ADD_ATTRIBUTE;
		else if (args[0].trim().toUpperCase().equals("REMOVE") || args[0].trim().toUpperCase().equals("DELETE")) //$NON-NLS-1$ //$NON-NLS-2$
			op = DirContext.REMOVE_ATTRIBUTE;
		else if (args[0].trim().toUpperCase().equals("REPLACE") || args[0].trim().toUpperCase().equals("CHANGE")) //$NON-NLS-1$ //$NON-NLS-2$
			op = DirContext.REPLACE_ATTRIBUTE;
		else {
			// The operation word is trimmed and upper-cased before comparing, so " Add" and "add"
			// both select ADD_ATTRIBUTE; remove/delete and replace/change are synonyms.
			err.write(cat.getMessage("attribute_invalidMod", args[0], "Incorrect parameter: {0} should be one of: add, remove, replace.")); //$NON-NLS-1$ //$NON-NLS-2$
			err.write("\n"); //$NON-NLS-1$
			err.flush();
			return 1;
		}

		// 3. also check the 2nd param based on what operation was chosen
		if (op == DirContext.ADD_ATTRIBUTE || op == DirContext.REPLACE_ATTRIBUTE) {
			// add and replace need a key=value pair: "color" and "color=" are both rejected, while
			// "color=blue" passes.
			if (args[1].indexOf("=") == -1 || args[1].endsWith("=")) { //$NON-NLS-1$ //$NON-NLS-2$
				err.write(cat.getMessage("attribute_invalidPair", args[1], "Incorrect parameter: {0} should be a key value pair.")); //$NON-NLS-1$ //$NON-NLS-2$
				err.write("\n"); //$NON-NLS-1$
				return 1;
			}
			key = args[1].substring(0, args[1].indexOf("=")); //$NON-NLS-1$
			// Splitting is at the first '=' only, so "a=b=c" gives key "a" and value "b=c".
			value = args[1].substring(args[1].indexOf("=") + 1, args[1].length()); //$NON-NLS-1$
		} else
			key = args[1];

		// 4. and last but not least - check path
		path = args[2];

		//====================== finished checking params, parsed params into:
		// op
		// path
		//    /* key[=value] */
		try {
			//this doesn't really need to know anything
			// about how a directory context resolves names
			// or anything, there are no name resolution concerns
			// and there's only one... top level attribute...

			DirContext dCtx = new InitialDirContext();

			//do the modification
			(dCtx).modifyAttributes(path, op, new BasicAttributes(key, value));
		} catch (NameNotFoundException e) {
			// The three specific naming exceptions are caught before NamingException, which they
			// extend; reordering the catches would make Java reject the later, unreachable
			// handlers.
			err.write(cat.getMessage("general_notFound", path, "The object or context at {0} was not found.")); //$NON-NLS-1$ //$NON-NLS-2$
			err.write("\n"); //$NON-NLS-1$
			err.flush();
			return(5);
		} catch (OperationNotSupportedException e) {
			err.write(cat.getMessage("attribute_notSupported", path, "The object {0} is not in a context that supports attributes.")); //$NON-NLS-1$ //$NON-NLS-2$
			err.write("\n"); //$NON-NLS-1$
			err.flush();
			return(5);
		} catch (AttributeInUseException e) {
			err.write(cat.getMessage("attribute_alreadyInUse", key, "The attribute {0} already contains a value.")); //$NON-NLS-1$ //$NON-NLS-2$
			err.write("\n"); //$NON-NLS-1$
			err.flush();
			return(5);
		} catch (NamingException e) {
			// Any other naming failure, such as a lost connection to the store, ends here with the
			// generic data or connectivity message.
			err.write(cat.getMessage("attribute_slashProblem", "The directory reported a data or connectivity problem while executing the command.")); //$NON-NLS-1$ //$NON-NLS-2$
			err.write("\n"); //$NON-NLS-1$
			err.flush();
			return(5);
		} catch (Exception e) {
			// Non-naming exceptions also get a stack trace written to the error writer, which is
			// flushed afterwards so the trace is not left in a buffer.
			err.write(cat.getMessage("general_unexpectedException", e.toString(), "An unexpected exception was received: {0}")); //$NON-NLS-1$ //$NON-NLS-2$
			err.write("\n"); //$NON-NLS-1$
			e.printStackTrace(new PrintWriter(err));
			err.flush();
			return(5);
		}

		//SUCCESS = no errors, exit quite normally
		return(0);
	}

	/**
	 * Shows a numbered menu of datastores and loops until the user picks 1 to 5, returning the
	 * vault file name for that choice; choice 5 asks for a free-form vault file name.
	 */
	private String getVaultName(BufferedReader input, Writer out, DirMessageCatalog cat) throws Exception {
		int dataStoreSelection = 1;
		String fileName = "";
		String answer = "";
		// The menu numbers printed here must stay in step with the case labels in the switch
		// below.
		out.write("1" + "  " + cat.getMessage("setdbinfo_directoryPrimaryLong", "Directory Slash service primary datastore")
				+ "\n");
		out.write("2" + "  " + cat.getMessage("setdbinfo_directoryBackupLong", "Directory Slash service backup datastore")
				+ "\n");
		out.write("3" + "  " + cat.getMessage("setdbinfo_loggingServiceDB", "Logging Service datastore") + "\n");
		out.write("4" + "  " + cat.getMessage("setdbinfo_secAuditLogging", "Security Audit Logging datastore") + "\n");
		out.write("5" + "  " + cat.getMessage("setdbinfo_otherLoggingDB", "Other datastores") + "\n");
		out.write("\n");

		// Loops forever until a valid choice is made; the break after the switch is the only
		// normal way out.
		while (true) {
			try {
				out.write(cat.getMessage("setdbinfo_whichDB", "Enter the number of the datastore") + " : ");
				out.flush();
				answer = input.readLine();
				// End of input becomes an IOException, which the NumberFormatException handler
				// does not catch, so it leaves the method instead of prompting forever.
				if (answer == null)
					throw new IOException("End of input reached.");
				// parseInt throws for text such as "abc"; for out-of-range numbers such as 7, the
				// default case throws the same exception, so both paths print one message and
				// prompt again.
				dataStoreSelection = Integer.parseInt(answer);
				switch(dataStoreSelection) {
				case 1:
					fileName = "directoryvault1";
					break;
				case 2:
					fileName = "directoryvault2";
					break;
				case 3:
					fileName = "loggingVault";
					break;
				case 4:
					fileName = "secAuditVault";
					break;
				case 5:
					// fileName is still empty on entering case 5, so the prompt is shown at least
					// once and repeats while the answer is blank or only spaces.
					while (fileName.trim().equals("")) {
						out.write(cat.getMessage("setdbinfo_promptDB", "Enter the vault file name of this datastore") + " : ");
						out.flush();
						fileName = input.readLine();
					}
					break;
				default:
					throw new NumberFormatException();
				}
				break;
			} catch (NumberFormatException e) {
				// The message gets the raw answer plus the bounds 1 and 5, for example "The
				// selection 7 is invalid.  Please select a number between 1 and 5".
				out.write(cat.getMessage("setdbinfo_invalidInt", new Object[] {
					answer, new Integer(1), new Integer(5)
				}, "The selection {0} is invalid.  Please select a number between {1} and {2}"));
				out.write("\n");
			}
		}

		return fileName;
	}

	/**
	 * implementation of getdbinfo
	 */
	public int getdbinfo(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		// Prints the connection settings stored in the chosen vault, one KEY=value line each.
		String fileName = "";
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);
		boolean isPrimary = true;
		// Authorization is checked before the arguments, so a caller without the privilege fails
		// even when asking for help.
		DirAuthorize.authorize(DirAuthorize.priviledged_AR);
		
		// getdbinfo takes no arguments at all; even "-?" counts as an error here and leads to the
		// help text on the error writer.
		if (args.length > 0) {
            err.write(cat.getMessage("general_incorrectNumArgs", "Incorrect number of arguments.")); //$NON-NLS-1$ //$NON-NLS-2$
            err.write("\n"); //$NON-NLS-1$
			printHelp_GETDBINFO(cat, l, err);
            err.flush();
            return(1);};

		BufferedReader input = new BufferedReader(in);
		fileName = getVaultName(input, out, cat);

		// A missing vault is reported on the normal output and still returns 0, pointing the user
		// to setdbinfo, which creates the values.
		if (!DirVault.exists(fileName)) {
			out.write(cat.getMessage("getdbinfo_DNE", fileName, "setdbinfo", "Could not find the vault file {0}.  Run the {1} command first."));
			return 0;
		}

		DirVault vault = new DirVault(fileName);

		// Each key is printed after a leading newline, so the block starts on a fresh line after
		// the menu prompt.
		String DBURL = vault.get("DBURL");
		out.write("\n");
		out.write("DBURL=" + DBURL);

		String DBUSER = vault.get("DBUSER");
		out.write("\n");
		out.write("DBUSER=" + DBUSER);

		String DBPASS = vault.get("DBPASS");
		out.write("\n");
		out.write("DBPASS=" + DBPASS);

		String DBDRIVER = vault.get("DBDRIVER");
		out.write("\n");
		out.write("DBDRIVER=" + DBDRIVER);

		String DBPORT = vault.get("DBPORT");
		out.write("\n");
		out.write("DBPORT=" + DBPORT);

		String DBDATASOURCE = vault.get("DBDATASOURCE");
		out.write("\n");
		out.write("DBDATASOURCE=" + DBDATASOURCE);
		
		// VAULTTOUSE is printed only for the primary directory vault; setdbinfo does not write
		// this key.
		if (fileName.equals("directoryvault1")) {
			String VAULTTOUSE = vault.get("VAULTTOUSE");
			out.write("\n");
			out.write("VAULTTOUSE=" + VAULTTOUSE);
		}

		out.write("\n");
		out.flush();

		return 0;
	}

	/**
	 * implementation for help - lists the available commands
	 */
	public int help(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		// Lists each command name padded to a 14-character column followed by its one-line
		// description.
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);
		out.write("attribute     " + cat.getMessage("attribute_long", "Add, remove, or replace attributes on an object or context.") + "\n");
		out.write("getdbinfo     " + cat.getMessage("getdbinfo_long", "Displays the database connection information.") + "\n");
		out.write("ls            " + cat.getMessage("ls_long", "Lists the contents of a context in the Directory Service.") + "\n");
		out.write("maint         " + cat.getMessage("maint_long", "Switch the mode of the slash service between maintenance and normal modes.") + "\n");
		out.write("mkdir         " + cat.getMessage("mkdir_long", "Makes a new context in the Directory Service.") + "\n");
		out.write("rename        " + cat.getMessage("rename_long", "Moves an object or a context to a different part of the directory heirarchy.") + "\n");
		out.write("rmdir         " + cat.getMessage("rmdir_long", "Deletes a context or an object from the Directory Service.") + "\n");
		out.write("setdbinfo     " + cat.getMessage("setdbinfo_long", "Configures the database connection information.") + "\n");
		out.write("showlisteners " + cat.getMessage("showlisteners_long", "Displays all the event listeners on the ORB.") + "\n");
		out.flush();
		return(0);
	}

	/**
	 * implementation of list  - just does a help.
	 */
	public int list(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		// list prints the same command summary as help.
		return help(l, args, in, out, err);
	}

	/**
	 * perform ls
	 */
	public int ls(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		// Flags may appear in any order and combination; the single argument that is not a flag
		// becomes the path, and the path stays empty when none is given.
		boolean longListing = false, doAttributes = false, doEnvironment = false;
		String path = ""; //$NON-NLS-1$
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);
		try {
			for (int i = 0; i < args.length; i++) {
				// Flags are matched case-insensitively, so "-L" works like "-l".
				if (args[i].toLowerCase().equals("-l")) //$NON-NLS-1$
					longListing = true;
				else if (args[i].toLowerCase().equals("-a")) //$NON-NLS-1$
					doAttributes = true;
				else if (args[i].toLowerCase().equals("-e")) //$NON-NLS-1$
					doEnvironment = true;
				else if (args[i].equals("-?") || args[i].toLowerCase().equals("-help")) { //$NON-NLS-1$ //$NON-NLS-2$
					printHelp_LS(cat, l, out);
					return(0);
				} else if (!path.equals("")) {
					err.write(cat.getMessage("general_unexpectedArgument", args[i], "The argument {0} is unexpected.")); //$NON-NLS-1$ //$NON-NLS-2$
					err.write("\n"); //$NON-NLS-1$
					err.flush();
					printHelp_LS(cat, l, err);
					return(1);
				} else
					path = args[i];
			}

			Object o;

			try {
				// The target is looked up once up front; a missing name returns 5 here before any
				// flag is processed.
				o = Directory.lookup(path);
			} catch (NameNotFoundException e) {
				err.write(cat.getMessage("general_notFound", path, "The object or context at {0} was not found.")); //$NON-NLS-1$ //$NON-NLS-2$
				err.write("\n");
				err.flush();
				return(5);
			}

			/*I exit quite gracefully if they ask for attributes that don't exist on
			  the specified object, however this means I have to check in two separate
			  places for whether or not this is a context (i.e. to see if child entries
			  should be listed, too) */
			if (doAttributes) {
				// if doAttribs, then PATH is the DirContext with the
				/* object whose attributes we want to look at.   However, if PATH
				  does not specify an object in a DirContext then error out nicely */
				Name n_path = new CompositeName(path); //use a name so I can extract the last component
				// The attributes are read from the parent context using the last name component;
				// for "a/b/c" the parent "a/b" is looked up and getAttributes is called with "c".
				String r_path = "";
				// An empty path has no components, so nothing is removed and the attributes of the
				// empty name are asked from the looked-up parent.
				if (n_path.size() > 0)
					r_path = (String) n_path.remove(n_path.size() - 1);
				Object obj = Directory.lookup(n_path.toString());
				// Attribute problems are only reported, not returned, so with -a the command can
				// go on to the environment and the listing.
				if (!(obj instanceof DirContext)) {
					err.write(cat.getMessage("ls_attrsNoDirCtx", "Attributes do not exist on objects not inside a DirContext."));
					err.write("\n");
					err.flush();
				} else {
					try {
						Attributes attrs = ((DirContext) obj).getAttributes(r_path);
						NamingEnumeration nenum = attrs.getAll();
						// An empty attribute set is reported on the error writer but is not a
						// failure.
						if (!nenum.hasMore()) {
							err.write(cat.getMessage("ls_noAttrs", "There are no attributes for this object."));
							err.write("\n");
							err.flush();
						}
						while (nenum.hasMore()) {
							out.write(nenum.next().toString());
							out.write("\n");
							out.flush();
						}
					} catch (OperationNotSupportedException e) {
						err.write(cat.getMessage("ls_attrsNotSupported", "The object or context is inside a DirContext that does not support attributes."));
						err.write("\n");
						err.flush();
					}
				}
			}
			if (doEnvironment) {
				// The environment of any Context is listed as its keys only; each key is cast to
				// String, so a non-String key would land in the generic exception handler.
				if (!(o instanceof Context)) {
					err.write(cat.getMessage("ls_envNotSupported", "Environments do not exist on objects that are not Contexts."));
					err.write("\n");
					err.flush();
				} else {
					try {
						Hashtable env = ((Context) o).getEnvironment();
						Enumeration hashEnum = env.keys();
						if (!hashEnum.hasMoreElements()) {
							err.write(cat.getMessage("ls_noEnvs", "There is no environment associated with this context."));
							err.write("\n");
							err.flush();
						}
						while (hashEnum.hasMoreElements()) {
							out.write((String) hashEnum.nextElement());
							out.write("\n");
							out.flush();
						}
					} catch (OperationNotSupportedException e) {
						err.write(cat.getMessage("ls_noEnvs", "There is no environment associated with this context."));
						err.write("\n");
						err.flush();
					}
				}
			}

			// A non-context with -a has already printed its attributes and falls through to return
			// 0; without -a there is nothing to list, so it returns 5.
			if (!(o instanceof Context)) { // list has no meaning or effect
				if (!doAttributes) {
					err.write(cat.getMessage("ls_noList", "Name is not a context and cannot be listed."));
					err.write("\n");
					err.flush();
					return(5);
				}
			} else {
				Context ctx = (Context) o;

				NamingEnumeration enumeration;

				// Long listing asks for bindings so ncpToString can also print each bound object;
				// the short form only needs names and class names.
				if (longListing)
					enumeration = ctx.listBindings(""); //list the current conext
				else
					enumeration = ctx.list(""); //list the current context

				// Each entry is written and flushed as it arrives, so partial output is visible if
				// a later entry throws.
				while (enumeration.hasMore()) {
					NameClassPair ncp = (NameClassPair) enumeration.next();
					String outString = ncpToString(ncp, longListing);
					out.write(outString);
					out.write("\n");
					out.flush();
				}
			}
		} catch (PartialResultException e) {
			err.write(cat.getMessage("ls_slashProblem", "The directory reported a data or connectivity problem while executing the command."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (DirNoDoubleSlashException e) {
			err.write(cat.getMessage("ls_noDoubleSlash", "The double slash context is not currently supported.  Path not found."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (Exception e) {
			err.write(cat.getMessage("general_unexpectedException", e.toString(), "An unexpected exception was received: {0}"));
			err.write("\n");
			e.printStackTrace(new PrintWriter(err));
			err.flush();
			return(5);
		}

		// Both writers are flushed on success as well, since some branches above write to err
		// without returning.
		err.flush();
		out.flush();
		return(0);
	}

	/**
	 * Implement 'maint'
	 */
	public int maint(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);

		// Local action codes picked by the argument switch; -1 stays only if no case sets one, and
		// every such path returns early.
		final int DISPLAY_ONLY = 0, MODE_READONLY = 1, MODE_NORMAL = 2, RECONNECT_PRIMARY = 3, RECONNECT_SECONDARY = 4;
		int action = -1;

		// parse through params
		switch (args.length) {
		// No arguments shows the current mode without changing it.
		case 0 : // this is ok
			action = DISPLAY_ONLY;
			break;
		case 1 : // maintenance modes
			// Help words here are case-sensitive, while readonly and normal are compared in lower
			// case, so "readOnly" as printed in the help is accepted.
			if (args[0].equals("-?") || args[0].equals("-help")) {
				printHelp_MAINT(cat, l, out);
				return(0);
			} else if (args[0].toLowerCase().equals("readonly")) {
				action = MODE_READONLY;
				break;
			} else if (args[0].toLowerCase().equals("normal")) {
				action = MODE_NORMAL;
				break;
			}
			err.write(cat.getMessage("general_unexpectedArgument", args[0], "The argument {0} is unexpected.")); //$NON-NLS-1$ //$NON-NLS-2$
			err.write("\n"); //$NON-NLS-1$
			printHelp_MAINT(cat, l, err);
			err.flush();
			return(1);

		// Two arguments are only valid as "reconnect primary" or "reconnect secondary"; every
		// branch either breaks with an action or returns 1, so control never falls into the
		// default case.
		case 2 : // the only valid case for 2 is "reconnect X" where X is primary or secondary
			if (args[0].toLowerCase().equals("reconnect")) {
				if (args[1].toLowerCase().equals("primary")) {
					action = RECONNECT_PRIMARY;
					break;
				} else if (args[1].toLowerCase().equals("secondary")) {
					action = RECONNECT_SECONDARY;
					break;
				} else { // bad 2nd word
					err.write(cat.getMessage("general_unexpectedArgument", args[1], "The argument {0} is unexpected.")); //$NON-NLS-1$ //$NON-NLS-2$
					err.write("\n"); //$NON-NLS-1$
					printHelp_MAINT(cat, l, err);
					err.flush();
					return(1);
				}
			} else { // err - bad params
				err.write(cat.getMessage("general_unexpectedArgument", args[0], "The argument {0} is unexpected.")); //$NON-NLS-1$ //$NON-NLS-2$
				err.write("\n"); //$NON-NLS-1$
				printHelp_MAINT(cat, l, err);
				err.flush();
				return(1);
			}

		// Three or more arguments are rejected before any service lookup.
		default : // >2, too many params
			err.write(cat.getMessage("general_incorrectNumArgs", "Incorrect number of arguments.")); //$NON-NLS-1$ //$NON-NLS-2$
			err.write("\n"); //$NON-NLS-1$
			printHelp_MAINT(cat, l, err);
			err.flush();
			return(1);
		}

		// lookup slash service
		IDirMaintenance service = null;

		// The service is looked up only after the arguments are valid, so usage errors are
		// reported even when the service is not running.
		try {
			// lookup the maitenance
			service = (IDirMaintenance) Namespace.lookup("SLASH");
		} catch (NamespaceException x) {
			// slash isn't running
			err.write(cat.getMessage("maint_noService", "slash", "The {0} service is not running on this ORB."));
			err.write("\n");
			err.flush();
			return(5);
		}

		try {
			switch (action) {
			case DISPLAY_ONLY :
				// isMaintenanceMode returning true is displayed as read only and false as normal.
				boolean mode = service.isMaintenanceMode();
				if (!mode) {
					out.write(cat.getMessage("maint_displayMode", "slash", cat.getMessage("maint_normal", "normal"), "The {0} service is running in {1} mode."));
					out.write("\n");
				} else if (mode) {
					out.write(cat.getMessage("maint_displayMode", "slash", cat.getMessage("maint_readOnly", "read only"), "The {0} service is running in {1} mode."));
					out.write("\n");
				}
				break;
			case MODE_READONLY :
				service.enterMaintenanceMode();
				break;
			case MODE_NORMAL :
				service.enterNormalMode();
				break;
			case RECONNECT_PRIMARY :
				// Invalid connection data is written to the error writer without a trailing
				// newline and the command still returns 0; any other exception goes to the outer
				// handler and returns 5.
				try {
					service.reconnectPrimary();
				} catch (DirInvalidDBConnInfoException ivci) {
					String nonTranslated = "The connection information was invalid.";
					nonTranslated = nonTranslated + " The directory was not connected to the requested database.";
					err.write(cat.getMessage("maint_badConnInfo", ivci.toString(), nonTranslated));
				}
				break;
			case RECONNECT_SECONDARY :
				try {
					service.reconnectSecondary();
				} catch (DirInvalidDBConnInfoException ivci) {
					String nonTranslated = "The connection information was invalid.";
					nonTranslated = nonTranslated + " The directory was not connected to the requested database.";
					err.write(cat.getMessage("maint_badConnInfo", ivci.toString(), nonTranslated));
				}

			}
		} catch (Exception e) {
			// something bad happened during maintenance
			err.write(cat.getMessage("general_unexpectedException", e.toString(), "An unexpected exception was received: {0}"));
			err.write("\n");
			e.printStackTrace(new PrintWriter(err));
			err.flush();
			return(5);

		}

		out.flush();
		return(0);
	}

	/**
	 * implementation of mkdir
	 */
	public int mkdir(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		// createMode is set by -r and selects Directory.mkdirs, which is asked to create all
		// sub-contexts, instead of mkdir.
		String path = "";
		boolean createMode = false;
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);
		for (int i = 0; i < args.length; i++) {
			//RECURSIVE mode
			if (args[i].toLowerCase().equals("-r"))
				createMode = true;
			else if (args[i].toLowerCase().equals("-?") || args[i].toLowerCase().equals("-help")) {
				printHelp_MKDIR(cat, l, out);
				return 0;
			} else {
				// Only one path is accepted; a second non-flag argument returns 1.
				if (!path.equals("")) {
					err.write(cat.getMessage("general_unexpectedArgument", args[i], "The argument {0} is unexpected."));
					err.write("\n");
					printHelp_MKDIR(cat, l, err);
					err.flush();
					return(1);
				} else
					path = args[i];
			}
		}

		// A missing or whitespace-only path is a usage error, checked only after every argument
		// has been seen.
		if (path.trim().equals("")) {
			err.write(cat.getMessage("mkdir_missingPath", "The directory to create must be specified."));
			err.write("\n");
			printHelp_MKDIR(cat, l, err);
			err.flush();
			return(1);
		}

		try {
			if (!createMode)
				Directory.mkdir(path);
			else
				Directory.mkdirs(path);
		} catch (NameAlreadyBoundException e) {
			err.write(cat.getMessage("mkdir_nameExists", path, "The name: {0} already exists."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (DirNoDoubleSlashException e) {
			err.write(cat.getMessage("mkdir_noDoubleSlash", "The double slash context is not currently supported. Context cannot be made."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (NamingException e) {
			err.write(cat.getMessage("mkdir_slashProblem", "The directory reported a data or connectivity problem while executing the command."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (Exception e) {
			err.write(cat.getMessage("general_unexpectedException", e.toString(), "An unexpected exception was received: {0}"));
			err.write("\n");
			e.printStackTrace(new PrintWriter(err));
			err.flush();
			return(5);
		}

		return(0);
	}

	//--------------Utility methods------------------------

	/**
	 * Take a Name Class Pair and format for output - translates java class names into packages.
	 */
	private String ncpToString(NameClassPair ncp, boolean longListing) {
		// For ls output: the short form is just the name; the long form adds columns for the class
		// and the bound object.
		StringBuffer buf = new StringBuffer(ncp.getName());
		if (longListing) {
			// Columns start at 20 and 55: name "foo" with class "java.lang.String" gives "foo",
			// spaces to column 20, "String", then spaces to column 55.
			padTo(buf, 20);
			// Only the text after the last '.' is kept, so "java.lang.String" becomes "String"; a
			// name without a dot is kept whole because lastIndexOf returns -1.
			String className = ncp.getClassName().substring(ncp.getClassName().lastIndexOf('.') + 1);
			buf.append(className);
			padTo(buf, 55);
			// Only Binding entries, produced by listBindings for -l, carry an object to print.
			if (ncp instanceof Binding) {
				Object obj = (((Binding) ncp).getObject());
				buf.append(obj.toString());
			}
		}
		return(buf.toString());
	}

	//pad a StringBuffer to len by adding spaces to the end of the str
	private void padTo(StringBuffer buf, int len) {
		// When the text already fills the column, one space is still added so columns never run
		// together; a 25-character buffer padded to 20 becomes 26 characters long.
		if (buf.length() >= len)
			buf.append(' ');
		while (buf.length() < len)
			buf.append(' ');
	}

	/**
	 * Help message for ATTR
	 */
	private void printHelp_ATTRIBUTE(DirMessageCatalog cat, Locale l, Writer out) throws IOException {
		// The help printers write to whichever writer they get: out when help is asked for, err
		// after a usage error.
		out.write("\n");
		out.write(cat.getMessage("attribute_long", "Add, remove, or replace attributes on an object or context."));
		out.write("\n\n");
		out.write("attribute add x=y path\n");
		out.write("attribute remove x path\n");
		out.write("attribute replace x=y path\n");
		out.write("\n");
		out.write("   path            " + cat.getMessage("attribute_path_1", "The location in the Directory Service of the object to"));
		out.write("\n");
		out.write("                   " + cat.getMessage("attribute_path_2", "perform the attribute modification on."));
		out.write("\n");
		out.write("   add             " + cat.getMessage("attribute_add", "add an attribute"));
		out.write("\n");
		out.write("   remove, delete  " + cat.getMessage("attribute_remove", "delete an attribute"));
		out.write("\n");
		out.write("   replace, change " + cat.getMessage("attribute_replace", "replace an existing attribute"));
		out.write("\n");
		out.write("   x               " + cat.getMessage("attribute_x", "attribute name"));
		out.write("\n");
		out.write("   y               " + cat.getMessage("attribute_y", "attribute value (only for add and replace)"));
		out.write("\n");
		out.write("   -? -help        " + cat.getMessage("general_-h", "This help message."));
		out.write("\n");
		out.flush();
	}

	/**
	 * Print help for getdbinfo
	 */
	private void printHelp_GETDBINFO(DirMessageCatalog cat, Locale l, Writer out) throws IOException {
		// Usage text for getdbinfo, which takes no arguments.
		out.write("\n");
		out.write("getdbinfo    " + cat.getMessage("getdbinfo_long", "Displays the database connection information.") + "\n");
		out.write("\n");
		out.write("getdbinfo \n\n");
		out.write("   -? -help       " + cat.getMessage("general_-h", "This help message.") + "\n\n");
		out.write("  getdbinfo\n");
		out.flush();
	}

	/**
	 * Print help for LS
	 */
	private void printHelp_LS(DirMessageCatalog cat, Locale l, Writer out) throws IOException {
		// Usage text for ls; the flags listed here must match the parser in ls.
		out.write("\n");
		out.write(cat.getMessage("ls_long", "Lists the contents of a context in the Directory Service."));
		out.write("\n\n");
		out.write("ls [-l] [-a] [-e] path");
		out.write("\n\n");
		out.write("   path      " + cat.getMessage("ls_path_1", "The name of the ocontext to list, or if using the -a option,"));
		out.write("\n");
		out.write("             " + cat.getMessage("ls_path_2", "the context or object to list attributes for."));
		out.write("\n");
		out.write("   -l        " + cat.getMessage("ls_-l_1", "Long listing.  Will list the java package names as well as"));
		out.write("\n");
		out.write("             " + cat.getMessage("ls_-l_2", "the directory names of the objects."));
		out.write("\n");
		out.write("   -a        " + cat.getMessage("ls_-a", "Lists the attributes associated with an object or context."));
		out.write("\n");
		out.write("   -e        " + cat.getMessage("ls_-e", "Lists the environment associated with a context."));
		out.write("\n");
		out.write("   -? -help  " + cat.getMessage("general_-h", "This help message."));
		out.write("\n");
		out.flush();
	}

	/**
	 * Print help for MAINT
	 */
	private void printHelp_MAINT(DirMessageCatalog cat, Locale l, Writer out) throws IOException {
		// Usage text for maint, including the accepted mode words.
		out.write("\n");
		out.write(cat.getMessage("maint_long", "Switch the mode of the slash service between maintenance and normal modes."));
		out.write("\n\n");
		out.write("maint [readOnly | normal | reconnect {primary | secondary}]\n\n");
		out.write("   readOnly       " + cat.getMessage("maint_readOnly_mode", "Turn maintenance mode on.  The slash service will only allow read operations.") + "\n");
		out.write("   normal         " + cat.getMessage("maint_normal_mode", "Turn maitenance mode off.  The slash service will perform all operations.") + "\n");
		out.write("   reconnect      " + cat.getMessage("maint_reconnect", "Drop current connections and reconnect to the primary or backup datastore.") + "\n");
		out.write("      primary     " + cat.getMessage("maint_primary", "Reconnects to the primary datastore.") + "\n");
		out.write("      secondary   " + cat.getMessage("maint_secondary", "Reconnect to the secondary datastore.") + "\n");
		out.write("   -? -help       " + cat.getMessage("general_-h", "This help message.") + "\n\n");
		out.write("  maint readOnly\n");
		out.write("  maint normal\n");
		out.write("  maint reconnect primary\n");
		out.write("  maint reconnect secondary\n");
		out.write("  maint\n");
		out.flush();
	}

	/**
	 * Print help for MKDIR
	 */
	private void printHelp_MKDIR(DirMessageCatalog cat, Locale l, Writer out) throws IOException {
		// Usage text for mkdir and its -r option.
		out.write("\n");
		out.write(cat.getMessage("mkdir_long", "Makes a new context in the Directory Service."));
		out.write("\n\n");
		out.write("mkdir [-r] path");
		out.write("\n\n");
		out.write("   path      " + cat.getMessage("mkdir_path", "The context to create."));
		out.write("\n");
		out.write("   -r        " + cat.getMessage("mkdir_-r", "Recursively create all sub-contexts."));
		out.write("\n");
		out.write("   -? -help  " + cat.getMessage("general_-h", "This help message."));
		out.write("\n");
		out.flush();
	}

	/**
	 * Print help for RENAME
	 */
	private void printHelp_RENAME(DirMessageCatalog cat, Locale l, Writer out) throws IOException {
		// Usage text for rename.
		out.write("\n");
		out.write(cat.getMessage("rename_long", "Moves an object or a context to a different part of the directory heirarchy."));

		out.write("\n\n");
		out.write("rename oldName newName");
		out.write("\n\n");
		out.write("   oldName      " + cat.getMessage("rename_oldName", "path name of the existing object or context"));
		out.write("\n");
		out.write("   newName      " + cat.getMessage("rename_newName", "path name that oldName will be moved to"));

		out.write("\n");
		out.write("   -? -help     " + cat.getMessage("general_-h", "This help message."));
		out.write("\n");
		out.flush();
	}

	/**
	 * Print help message for RMDIR
	 */
	private void printHelp_RMDIR(DirMessageCatalog cat, Locale l, Writer out) throws IOException {
		// Usage text for rmdir.
		out.write("\n");
		out.write(cat.getMessage("rmdir_long", "Deletes a context or an object from the Directory Service."));
		out.write("\n\n");
		out.write("rmdir path");
		out.write("\n\n");
		out.write("   path      " + cat.getMessage("rmdir_path", "The name of the object of context to delete."));
		out.write("\n");
		out.write("   -? -help  " + cat.getMessage("general_-h", "This help message."));
		out.write("\n");
		out.flush();
	}

	/**
	 * Print help for setdbinfo
	 */
	private void printHelp_SETDBINFO(DirMessageCatalog cat, Locale l, Writer out) throws IOException {
		// Usage text for setdbinfo, which takes no arguments.
		out.write("\n");
		out.write("setdbinfo     " + cat.getMessage("setdbinfo_long", "Configures the database connection information.") + "\n");
		out.write("\n");
		out.write("setdbinfo\n\n");
		out.write("   -? -help       " + cat.getMessage("general_-h", "This help message.") + "\n\n");
		out.write("  setdbinfo\n");
		out.flush();
	}

	/**
	 * Print help for SHOWLISTENERS
	 */
	private void printHelp_SHOWLISTENERS(DirMessageCatalog cat, Locale l, Writer out) throws IOException {
		// Usage text for showlisteners.
		out.write("\n");
		out.write(cat.getMessage("showlisteners_long", "Displays all the event listeners on the ORB."));
		out.write("\n\n");
		out.write("showlisteners\n");
		out.write("\n");
		out.write("   -? -help       " + cat.getMessage("general_-h", "This help message."));
		out.write("\n");
		out.flush();
	}

	/**
	 * implementation of RENAME
	 */
	public int rename(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		String oldName = "";
		String newName = "";
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);

		// Exactly two names are required; with one argument, only "-?" or "-help" prints help, and
		// that path returns 1 like any other usage error.
		if (args.length != 2) {
			if (args.length == 1 && (args[0].equals("-?") || args[0].toLowerCase().equals("-help"))) {
				printHelp_RENAME(cat, l, out);
				return 1;
			}
			err.write(cat.getMessage("general_incorrectNumArgs", "Incorrect number of arguments."));
			err.write("\n");
			printHelp_RENAME(cat, l, err);
			err.flush();
			return(1);
		}

		oldName = args[0];
		newName = args[1];
		// Specific rename failures are caught before NamingException so each one gets its own
		// message; anything left over gets the generic data or connectivity text.
		try {
			Directory.rename(oldName, newName);
		} catch (ContextNotEmptyException e) {
			err.write(cat.getMessage("rename_notEmpty", oldName, "The context at {0} must be empty."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (ReadOnlyContextException e) {
			err.write(cat.getMessage("rename_readOnly", "The directory is read only and cannot be renamed."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (NameNotFoundException e) {
			err.write(cat.getMessage("general_notFound", oldName, "The object or context at {0} was not found."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (NamingException e) {
			err.write(cat.getMessage("rename_slashProblem", "The directory reported a data or connectivity problem while executing the command."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (Exception e) {
			err.write(cat.getMessage("general_unexpectedException", e.toString(), "An unexpected exception was received: {0}"));
			err.write("\n");
			e.printStackTrace(new PrintWriter(err));
			err.flush();
			return(5);
		}
		return(0);
	}

	/**
	 * Implementation of RMDIR
	 */
	public int rmdir(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		// Deletes the object or context at a single path; a help flag anywhere in the arguments
		// stops processing and prints help.
		String path = "";
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);
		for (int i = 0; i < args.length; i++) {
			if (args[i].toLowerCase().equals("-?") || args[i].toLowerCase().equals("-help")) {
				printHelp_RMDIR(cat, l, out);
				return 0;
			} else {
				// A second path is rejected with 1 instead of removing two names.
				if (!path.equals("")) {
					err.write(cat.getMessage("general_unexpectedArgument", args[i], "The argument {0} is unexpected."));
					err.write("\n");
					printHelp_RMDIR(cat, l, err);
					err.flush();
					return(1);
				}

				path = args[i];
			}
		}

		// Checked after the loop so "rmdir" with no arguments, or with only blanks, shows the
		// missing-path message.
		if (path.trim().equals("")) {
			err.write(cat.getMessage("rmdir_missingPath", "The path must be specified."));
			err.write("\n");
			printHelp_RMDIR(cat, l, err);
			err.flush();
			return(1);
		}

		// Directory.unbind is called for both objects and contexts; its failures are mapped to
		// messages, each returning 5.
		try {
			//remove the object or context
			Directory.unbind(path);
		} catch (ReadOnlyContextException e) {
			err.write(cat.getMessage("rmdir_readOnly", path, "The directory: {0} is read only and cannot be removed."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (NameNotFoundException e) {
			err.write(cat.getMessage("rmdir_nameNotFound", "The context to remove was not found."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (DirNoDoubleSlashException e) {
			err.write(cat.getMessage("rmdir_noDoubleSlash", "The double slash context is not currently supported. Context cannot be removed."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (NamingException e) {
			err.write(cat.getMessage("rmdir_slashProblem", "The directory reported a data or connectivity problem while executing the command."));
			err.write("\n");
			err.flush();
			return(5);
		} catch (Exception e) {
			err.write(cat.getMessage("general_unexpectedException", e.toString(), "An unexpected exception was received: {0}"));
			err.write("\n");
			e.printStackTrace(new PrintWriter(err));
			err.flush();
			return(5);
		}

		return(0);
	}

	/**
	 * implementation of SETDBINFO
	 */
	public int setdbinfo(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		// Prompts for each connection setting with the current value as default, then writes the
		// values back into the chosen vault.
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);
		String fileName = "";

		// The argument check comes before authorization here, while getdbinfo authorizes first.
		if (args.length > 0) {
            err.write(cat.getMessage("general_incorrectNumArgs", "Incorrect number of arguments.")); //$NON-NLS-1$ //$NON-NLS-2$
            err.write("\n"); //$NON-NLS-1$
			printHelp_SETDBINFO(cat, l, err);
            err.flush();
            return(1);
        };

		DirAuthorize.authorize(DirAuthorize.priviledged_AR);
        BufferedReader input = new BufferedReader(in);

		fileName = getVaultName(input, out, cat);
		DirVault vault = new DirVault(fileName);

		// Current vault values are the starting defaults; blank user, password and driver fall
		// back to built-in defaults below.
		String DBUSERID = vault.get("DBUSER");
		String DBURL = vault.get("DBURL");
		String DBPASSWORD = vault.get("DBPASS");
		String DBDRIVER = vault.get("DBDRIVER");
		String DBHOSTNAME = "";
		String DBPORT = "";
		String DBDATASOURCE = "";

        if (DBUSERID.trim().equals("")) {
            DBUSERID = "db2admin";
        }
        if (DBPASSWORD.trim().equals("")) {
            DBPASSWORD = "db2admin";
        }
        if (DBDRIVER.trim().equals("")) {
            DBDRIVER = "com.syrerio.das.jdbc.daDriver";
        }
		// With no stored URL, host, port and datasource get placeholder defaults; otherwise they
		// are cut out of the URL.
		if (DBURL.trim().equals("")) {
			DBHOSTNAME = "myhost.mycompany.com";
			DBPORT = "8001";
			DBDATASOURCE = "alias";
		} else {
			// The host lies between "//" and the last ':', the port between the last ':' and the
			// last '/', the datasource after the last '/'; a URL ending in //h:50000/d gives h,
			// 50000 and d.
			DBHOSTNAME = DBURL.substring(DBURL.indexOf("//") + 2, DBURL.lastIndexOf(":"));
			DBPORT = DBURL.substring(DBURL.lastIndexOf(":") + 1, DBURL.lastIndexOf("/"));
			DBDATASOURCE = DBURL.substring(DBURL.lastIndexOf("/") + 1);
		}

		StringBuffer setdbinfo_dbHostName = new StringBuffer(cat.getMessage("setdbinfo_dbHostName", "Enter the database hostname"));
		StringBuffer setdbinfo_dbPort = new StringBuffer(cat.getMessage("setdbinfo_dbPort", "Enter the database port"));
		StringBuffer setdbinfo_dbDataSource = new StringBuffer(cat.getMessage("setdbinfo_dbDataSource", "Enter the database alias (datasource)"));
		StringBuffer setdbinfo_dbUserID = new StringBuffer(cat.getMessage("setdbinfo_dbUserID", "Enter the database user ID"));
		StringBuffer setdbinfo_dbPassword = new StringBuffer(cat.getMessage("setdbinfo_dbPassword", "Enter the database password"));
		StringBuffer setdbinfo_dbDriver = new StringBuffer(cat.getMessage("setdbinfo_dbDriver", "Enter the database driver"));
		String answer = "";

		// max is the longest prompt length plus one, so after padding every prompt is the same
		// width and even the longest ends in a space; prompts of 26 and 30 characters both become
		// 31.
		int max = Math.max(setdbinfo_dbDriver.length(), Math.max(setdbinfo_dbPassword.length(), Math.max(Math.max(setdbinfo_dbHostName.length(), setdbinfo_dbPort.length()), Math.max(setdbinfo_dbDataSource.length(), setdbinfo_dbUserID.length()))));
		max++;
		padTo(setdbinfo_dbHostName, max);
		padTo(setdbinfo_dbPort, max);
		padTo(setdbinfo_dbDataSource, max);
		padTo(setdbinfo_dbUserID, max);
		padTo(setdbinfo_dbPassword, max);
		padTo(setdbinfo_dbDriver, max);

		out.write("\n");

		// An empty answer keeps the default in brackets; the loop repeats only while the resulting
		// value is blank.
		do {
			out.write(setdbinfo_dbHostName + "[" + DBHOSTNAME + "] : ");
			out.flush();
			answer = input.readLine();
			if (!answer.equals(""))
				DBHOSTNAME = answer;
		} while (DBHOSTNAME.trim().equals(""));

		// A non-numeric port makes parseInt throw before DBPORT is changed, and the empty catch
		// leads back to the prompt; a valid or kept port exits through break.
		do {
			out.write(setdbinfo_dbPort + "[" + DBPORT + "] : ");
			out.flush();

			try {
				answer = input.readLine();
				if (!answer.equals("")) {
					Integer.parseInt(answer);
					DBPORT = answer;
				}
				// continue in this do-while goes to the always-true condition, so a blank port
				// prompts again.
				if (DBPORT.trim().equals(""))
					continue;
				break;
			} catch (NumberFormatException e) {
			}
		} while (true);

		do {
			out.write(setdbinfo_dbDataSource + "[" + DBDATASOURCE + "] : ");
			out.flush();
			answer = input.readLine();
			if (!answer.equals(""))
				DBDATASOURCE = answer;
		} while (DBDATASOURCE.trim().equals(""));

		do {
			out.write(setdbinfo_dbUserID + "[" + DBUSERID + "] : ");
			out.flush();
			answer = input.readLine();
			if (!answer.equals(""))
				DBUSERID = answer;
		} while (DBUSERID.trim().equals(""));

		do {
			out.write(setdbinfo_dbPassword + "[" + DBPASSWORD + "] : ");
			out.flush();
			answer = input.readLine();
			if (!answer.equals(""))
				DBPASSWORD = answer;
		} while (DBPASSWORD.trim().equals(""));

		do {
			out.write(setdbinfo_dbDriver + "[" + DBDRIVER + "] : ");
			out.flush();
			answer = input.readLine();
			if (!answer.equals(""))
				DBDRIVER = answer;
		} while (DBDRIVER.trim().equals(""));

		out.write("\n");
		out.flush();

		// The URL is rebuilt from its three parts in the same layout the parsing above expects, so
		// the next run splits it back into the same defaults.
		DBURL = "jdbc:dastdo://" + DBHOSTNAME + ":" + DBPORT + "/" + DBDATASOURCE;

		// Six keys are stored; VAULTTOUSE, which getdbinfo shows for the primary vault, is not
		// written here.
		vault.put("DBURL", DBURL);
		vault.put("DBUSER", DBUSERID);
		vault.put("DBPASS", DBPASSWORD);
		vault.put("DBDRIVER", DBDRIVER);
		vault.put("DBPORT", DBPORT);
		vault.put("DBDATASOURCE", DBDATASOURCE);

		return 0;
	}

	/**
	 * implementation of showlisteners
	 */
	public int showlisteners(Locale l, String[] args, Reader in, Writer out, Writer err) throws Exception {
		DirMessageCatalog cat = new DirMessageCatalog("com.syrerio.core.directory.dirclimessages", l);

		// Any argument other than a leading help flag is an error, since the command takes none.
		if (args.length != 0) {
			if (args[0].equals("-?") || args[0].equals("-help")) {
				printHelp_SHOWLISTENERS(cat, l, out);
				return 0;
			}
			err.write(cat.getMessage("general_incorrectNumArgs", "Incorrect number of arguments."));
			err.write("\n");
			printHelp_SHOWLISTENERS(cat, l, err);
			err.flush();
			return(1);
		}

		// The root name is looked up and cast to IOrbInitialContext to reach the listener
		// registry.
		IOrbInitialContext oic = (IOrbInitialContext) Directory.lookup("");

		Enumeration listeners = oic.getListeners();

		// No listeners is a normal outcome and returns 0 with a message on the normal output.
		if (!listeners.hasMoreElements()) {
			out.write(cat.getMessage("showlisteners_none", "There are no event listeners running on the ORB."));
			out.write("\n");
			out.flush();
			return 0;
		}

		while (listeners.hasMoreElements()) {
			DirEventListener listener = (DirEventListener) listeners.nextElement();

			String scope = listener.getScope();
			StringBuffer scope_buf = new StringBuffer(scope);
			// Scope and target are padded to 16 and 30 columns; padTo adds at least one space, so
			// long values still stay apart.
			padTo(scope_buf, 16);

			String target = listener.getTarget();
			StringBuffer target_buf = new StringBuffer(target);
			padTo(target_buf, 30);

			NamingListener list = listener.getListener();
			String type = "";

			// N marks a namespace-change listener and O an object-change listener; one that is
			// both shows "N,O", and one that is neither shows "unk".
			if (list instanceof NamespaceChangeListener)
				type = "N";
			if (list instanceof ObjectChangeListener) {
				if (!type.equals(""))
					type += ",";
				type += "O";
			}
			if (type.equals(""))
				type = "unk";

			StringBuffer type_buf = new StringBuffer(type);
			padTo(type_buf, 6);

			// Each line is written as target, then scope, then type, then the listener's own
			// toString.
			out.write(target_buf + scope_buf.toString() + type_buf + list + "\n");
		}

		out.flush();
		return 0;
	}
}
