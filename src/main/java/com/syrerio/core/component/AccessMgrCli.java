/*
 * Implements the accmgr command set: each public command method takes a locale, an argument array,
 * a reader and two writers. It parses its options through parseArgs into a table keyed name,
 * version, properties, orbid and force, looks up the access manager and calls one operation on it.
 * The constructor logs in under a fixed principal path, and getAccessManager runs its directory
 * lookup under that login, so construction must finish before any command runs. Most commands
 * build their output in one msg string that a finally block writes and flushes, so text reaches
 * out even on early returns and failures. Handled outcomes return 0 on success, 1 when usage text
 * is shown and 2 when the lookup or operation fails.
 */
package com.syrerio.core.component;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.IInfo;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.service.IService;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.StartServiceException;
import com.syrerio.util.GetOpt;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

public class AccessMgrCli implements ICliBundle {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n"
			+ "\n" + "5698-TKS\n" + "\n"
			+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)37 1.1 orb/src/com/syrerio/core/component/AccessMgrCli.java, mm_comp, tks_1.1.0 00/12/11 18:23:08 $";

	/**
	 * Command names printed by list; each matches a public method of this class with the same five
	 * parameters, so keep this array and the methods in step.
	 */
	private static String[] commands = { "list", "help", "usage",
			"getService", "getServices", "listServices", "startService",
			"stopService", "getComponent", "startComponent", "stopComponent",
			"localAvail", "remoteAvail" };
	/**
	 * Authentication context that the constructor creates and logs in, then passed to every access
	 * manager lookup.
	 */
	private AuthenticationContext actx = null;

	/**
	 * Initialises the context for the ComponentManager principal path inside a privileged block,
	 * then logs in without a thread; a failure in either step throws, and no instance is created.
	 */
	public AccessMgrCli() throws Exception {
		actx = new AuthenticationContext();
		try {
			AccessController.doPrivileged(new AcnInitializeAction(actx, "system/services/principals/ComponentManager"));
		} catch (PrivilegedActionException pae) {
			// doPrivileged wraps the checked exception raised by the action, so it is unwrapped
			// and rethrown as the AuthenticationException the action raised, letting callers see
			// the real cause.
			AuthenticationException ae = (AuthenticationException) pae.getException();
			throw ae;
		}

		// acquire a thread-less login
		// if this is not successful, allow the exception to be thrown
		actx.loginNoThread();
	}

	/**
	 * Runs a directory lookup for the name AccessManager as the logged-in identity of actx. A null
	 * result is reported to out but returned as is, so each caller checks for null and sets code
	 * 2. A failing lookup is reported, flushed and rethrown, leaving the caller's catch to add its
	 * own message.
	 */
	protected IAccessManager getAccessManager(Writer out) throws Exception {
		String msg = "\n";
		IAccessManager accMgr = null;

		try {
			accMgr = (IAccessManager) RunAsUtil.runAs(new DirectoryLookup("AccessManager"), this.actx);

			if (accMgr == null) {
				msg += "AccessManager not found.\n\n";
				// Not flushed here; every caller flushes out in its own finally block.
				out.write(msg);
			}

			return accMgr;
		} catch (Exception e) {
			out.write("AccessManager not found\n");
			out.flush();
			throw e;
		}
	}

	/**
	 * Lists every component, the components with one name, or one component by name and version,
	 * depending on which of -c and -v were given; with no arguments it lists all of them.
	 */
	public int getComponent(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		IComponent component = null;
		Hashtable arguments = null;
		Enumeration comps = null;
		String msg = "\n";
		String name = null;
		String version = null;
		String usage = "Get component(s) from the orb\n"
				+ "Usage 1: wcmd accmgr getComponent \n"
				+ "Usage 2: wcmd accmgr getComponent -c<comp-name>\n"
				+ "Usage 3: wcmd accmgr getComponent -c<comp-name> -v[version]\n";
		int rv = 0;

		try {
			// -h alone shows usage and returns 1; the finally block still writes msg.
			if (args.length == 1 && args[0].equals("-h")) {
				msg += usage;
				rv = 1;
				return rv;
			}

			if (args.length > 0) {

				// parseArgs throws on a malformed option, and the catch below reports that with
				// code 2.
				arguments = this.parseArgs(args, out, usage);
				if (arguments.size() == 0) {
					msg += usage;
					rv = 1;
					return rv;
				}

				name = (String) arguments.get("name");
				version = (String) arguments.get("version");
			}

			IAccessManager accMgr = this.getAccessManager(out);
			if (accMgr != null) {
				// The call is chosen by which options are present; for example -cFoo gives
				// getComponents("Foo") and -cFoo -v1 gives getComponent("Foo", "1").
				if(name == null && version == null) {
					comps = accMgr.getComponents();
				} else if(name != null && version == null) {
					comps = accMgr.getComponents(name);
				} else if(name != null && version != null) {
					// If this returns null, the getName call throws and the catch reports the
					// component as not found with code 2.
					component = (IComponent) accMgr.getComponent(name, version);
					msg += "Component " + component.getName() + " version "
					+ component.getVersion() + "\n";
				} else {
					rv = 1;
					msg += "Invalid options. \n" + usage;
				}

				// A non-empty enumeration returns 0 here; msg is still written by finally.
				if (comps != null && comps.hasMoreElements()) {
					while(comps.hasMoreElements()) {
						component = (IComponent) comps.nextElement();	
						msg += "Component " + component.getName() + " version "
							+ component.getVersion() + "\n";
					}
					
					return rv;
				} else {
					// Reached with an empty or absent enumeration; the not-found message is added
					// only when no single component was fetched either.
					if (component == null) {
						rv = 2;
						msg += "Component " + name + " version " + version
							+ " not found\n";
					}
				}
			} else {
				rv = 2;
			}
		} catch (Exception ex) {
			msg += "Component " + name + " version " + version
					+ " not found\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} finally {
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
	 * Looks up one service by name and optional version, adding -p properties or an -i orb id when
	 * given, and prints the name and version of the service it finds.
	 */
	public int getService(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		Hashtable arguments = null;
		IService service = null;
		String name = null;
		String version = null;
		String orbName = null;
		String orbId = null;
		Properties properties = null;
		String msg = "\n";
		String usage = "Usage 1: wcmd accmgr getService -s<service-name> -v[version]\n"
				+ "Usage 2: wcmd accmgr getService -s<service-name> -v[version] -p<prop-key1>=<prop-value1> -p<prop-key2>=<prop-value2> ... \n"
				+ "Usage 3: wcmd accmgr getService -s<service-name> -v[version]\n"
				+ "Usage 4: wcmd accmgr getService -i<orbid> -s<service-name> -v[version]\n"
				+ "where version is optional";
		int rv = 0;

		try {
			// -h is recognised as the first argument whatever follows it, and an empty argument
			// list also shows usage.
			if (args.length == 0 || (args[0].equals("-h"))) {
				msg += usage;
				rv = 1;
				return rv;
			}

			IAccessManager accMgr = this.getAccessManager(out);
			if (accMgr != null) {
				arguments = parseArgs(args, out, usage);
				if (arguments.size() > 0) {
					name = (String) arguments.get("name");
					version = (String) arguments.get("version");
					orbId = (String) arguments.get("orbid");
					properties = (Properties) arguments.get("properties");

					// orbName is never assigned in this method, so the branch depends only on
					// orbId and properties. With neither, the two-argument lookup runs; with
					// properties alone, they are added. Any orb id goes to the orb-specific
					// lookup, which is not given the properties.
					if (orbName == null && orbId == null && properties == null) {
						service = (IService) accMgr.getService(name,
								version);
					} else if (orbName == null && orbId == null
							&& properties != null) {
						service = (IService) accMgr
								.getService(name, version, properties);
					} else {
						ORBOid oidInfo = null;
						try {
							IInfoService is = InfoService.getInfoService();
							// The -i text is parsed into an ORB oid; if no service is available
							// there, the lookup is retried using the oid's string form as the orb
							// name.
							oidInfo = is.parseOrbOid((String) arguments
									.get("orbid"));
							service = (IService) accMgr.getServiceByOrbOid(
											oidInfo, name, version);
						} catch (NoServiceAvailableException ex) {
							service = (IService) accMgr.getServiceByOrbName(
											oidInfo.toString(), name, version);
						} catch (InfoException ex) {
							// An unparsable orb id leaves service null, so the not-found branch
							// below also runs and the code stays 2.
							msg += "InfoException caught:";
							ex.printStackTrace(new PrintWriter(out));
							rv = 2;
						}
					}
					// Services are printed through their IComponent view; a returned service that
					// does not implement IComponent makes the cast throw, and the general catch
					// reports it as not found.
					if (service != null) {
						msg += ((IComponent) service).getName() + " version "
								+ ((IComponent) service).getVersion() + "\n";
					} else {
						msg += "Service " + name + " version " + version
								+ " not found\n";
						rv = 2;
					}
				} else {
					msg += usage;
					rv = 1;
				}
			} else {
				rv = 2;
			}
		} catch (NoServiceAvailableException ex) {
			msg += "No service available\n";
			ex.printStackTrace(new PrintWriter(err));
			rv = 2;
		} catch (InvalidServiceRequestException ex) {
			msg += "Invalid service request\n";
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} catch (StartServiceException ex) {
			msg += "Start service exception\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(err));
			rv = 2;
		} catch (LsmNotRunningException ex) {
			msg += "Lsm not running\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(err));
			rv = 2;
		} catch (Exception ex) {
			msg += "Service " + name + " version " + version
					+ " not found\n";
			ex.printStackTrace(new PrintWriter(err));
			rv = 2;
		} finally {
			out.write(msg);
			out.flush();
		}

		return rv;
	}

	/**
	 * Lists every service matching a required -s name plus optional version and properties; a
	 * missing version or missing properties are passed on as null.
	 */
	public int getServices(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		int rv = 0;
		Hashtable arguments = null;
		Properties properties = null;
		String msg = "\n";
		String name = null;
		String version = null;
		String usage = "Usage 1: wcmd accmgr getServices -s<service-name> -p<prop-key1>=<prop-value1> -p<prop-key2>=<prop-value2> ... \n"
				+ "Usage 2: wcmd accmgr getServices -s<service-name> -v[version] -p<prop-key1>=<prop-value1> -p<prop-key2>=<prop-value2> ... \n";

		try {
			if (args.length == 0 || (args.length == 1 && args[0].equals("-h"))) {
				msg += usage;
				rv = 1;
				return rv;
			}

			arguments = this.parseArgs(args, out, usage);
			if (arguments.size() > 0) {
				name = (String) arguments.get("name");

				// A call with only -v or -p gives a non-empty table but no name, so usage is shown
				// with code 1.
				if (name == null) {
					msg += usage;
					rv = 1;
					return rv;
				}

				version = (String) arguments.get("version");
				properties = (Properties) arguments.get("properties");

				IAccessManager accMgr = this.getAccessManager(out);
				if (accMgr != null) {
					Enumeration services = null;
					IService service = null;
					services = accMgr.getServices(name, version, properties);
					// A null enumeration counts as not found; an empty one prints nothing and
					// still returns 0.
					if (services != null) {
						while (services.hasMoreElements()) {
							service = (IService) services.nextElement();
							msg += ((IComponent) service).getName() + " version "
									+ ((IComponent) service).getVersion() + "\n";
						}
					} else {
						rv = 2;
						msg += "Service not found\n";
					}
				} else {
					rv = 2;
				}
			} else {
				msg += usage;
				rv = 1;
			}
		} catch (InvalidServiceRequestException ex) {
			msg += "Invalid service request\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} catch (NoServiceAvailableException ex) {
			msg += "No service available\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} catch (LsmNotRunningException ex) {
			msg += "Lsm not running\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} catch (Exception ex) {
			// The general failure message lists the searched properties. For example, -sFoo -pa=1
			// gives "Service Foo, version null, properties a=1 not found" followed by the
			// exception text. The Hashtable's key order decides the order of the pairs.
			msg += "Service " + name + ", version " + version
					+ ", properties ";
			if (properties == null) {
				msg += "null not found\n" + ex.toString();
				ex.printStackTrace(new PrintWriter(out));
				rv = 2;
			} else {
				Enumeration keys = properties.keys();
				String value = null;
				String key = null;
				while (keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					value = (String) properties.get(key);
					msg += key + "=" + value + " ";
				}
				msg += "not found\n" + ex.toString();
				rv = 2;
			}
		} finally {
			out.write(msg);
			out.flush();
		}

		return rv;
	}

	/**
	 * Produces the same output and return code as list.
	 */
	public int help(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		return this.list(locale, args, in, out, err);
	}

	/**
	 * Prints every name in commands, one per line, followed by a hint about -h; always returns 0.
	 */
	public int list(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		int rv = 0;
		String msg = "Available commands: \n\n";
		for (int i = 0; i < commands.length; i++) {
			msg += commands[i].concat("\n");
		}
		msg += "\nwcmd accmgr <command> -h for usage help\n";

		out.write(msg);
		out.flush();

		return rv;
	}

	/**
	 * Lists the services on the local orb or, with -i, on the orb whose name is resolved from that
	 * id through the info service.
	 */
	public int listServices(Locale locale, String[] args, Reader in,
			Writer out, Writer err) throws Exception {
		Hashtable arguments = null;
		String msg = "\n";
		Enumeration services = null;
		String orb = null;
		IService service = null;
		String usage = "Usage 1: wcmd accmgr listServices \n"
				+ "Usage 2: wcmd accmgr listServices -i<orbid>\n";
		int rv = 0;

		try {

			// Usage is written and flushed directly, before finally writes msg, which at this
			// point holds only a newline.
			if (args.length == 1 && args[0].equals("-h")) {
				out.write(usage);
				out.flush();

				rv = 1;
				return rv;
			}
			ORBOid oidInfo = null;
			Oid oid = null;
			String orbName = null;
			if (args.length > 0) {

				arguments = this.parseArgs(args, out, usage);

				// orb keeps the raw -i text for messages and for choosing the call form, while
				// orbName receives the resolved name used for the lookup.
				orb = (String) arguments.get("orbid");
				try {
					IInfoService is = InfoService.getInfoService();
					// The id is parsed, turned back into text and parsed again to obtain an Oid,
					// which is passed to getInfoName as an IInfo.
					oidInfo = is.parseOrbOid((String) arguments.get("orbid"));
					oid = is.parseOrbOid(oidInfo.toString());
					IInfo oidInfo2 = (IInfo) oid;
					orbName = is.getInfoName(oidInfo2);
				} catch (InfoException ex) {
					// An info failure sets code 2 but does not stop the command; the lookup below
					// still runs with whatever orbName holds.
					msg += "InfoException caught:" + ex.toString();
					ex.printStackTrace(new PrintWriter(out));
					rv = 2;
				}
			}

			IAccessManager accMgr = this.getAccessManager(out);
			if (accMgr != null) {

				// Without -i, the no-argument form lists the local services.
				if (orb == null) {
					services = accMgr.listLocalServices();
				} else {
					services = accMgr.listLocalServices(orbName);
				}

				// A null enumeration means none were found; the message names the orb text given
				// with -i, or the local orb.
				if (services == null) {
					if (orb == null) {
						msg += "No service found on local orb\n";
					} else {
						msg += "No service found on " + orb + "\n";
					}
					rv = 2;
				} else
					while (services.hasMoreElements()) {
						service = (IService) services.nextElement();
						msg += ((IComponent) service).getName() + " version "
								+ ((IComponent) service).getVersion() + "\n";
					}
			} else {
				rv = 2;
			}

		} catch (LsmNotRunningException ex) {
			msg += "Lsm is not running\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} catch (InvalidServiceRequestException ex) {
			msg += "Invalid Service Request exception\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} catch (Exception ex) {
			if (orb == null) {
				msg += "No service found on local orb\n" + ex.toString();
			} else {
				msg += "No service found on " + orb + "\n" + ex.toString();
			}
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} finally {
			out.write(msg);
			out.flush();
		}

		return rv;
	}

	/**
	 * Prints TRUE or FALSE for whether a service matching the required -s name and optional
	 * version and properties is locally available. There is no catch block, so exceptions from
	 * parseArgs and the access manager reach the caller after finally writes msg.
	 */
	public int localAvail(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		int rv = 0;
		Properties properties = null;
		Hashtable arguments = null;
		String msg = "\n";
		String name = null;
		String version = null;
		String usage = "Usage 1: wcmd accmgr localAvail -s<service-name> -p<prop-key1>=<prop-value1> -p<prop-key2>=<prop-value2> ... \n"
				+ "Usage 2: wcmd accmgr remoteAvail -s<service-name> -v<version> -p<prop-key1>=<prop-value1> -p<prop-key2>=<prop-value2> ... \n";

		try {
			if (args.length == 0 || (args.length == 1 && args[0].equals("-h"))) {
				msg += usage;
				rv = 1;
				return rv;
			}

			arguments = this.parseArgs(args, out, usage);
			// A non-empty table without -s, such as one from -v1 alone, fails the name check just
			// below and also shows usage.
			if (arguments.size() == 0) {
				msg += usage;
				rv = 1;
				return rv;
			}

			name = (String) arguments.get("name");
			if (name == null) {
				msg += usage;
				rv = 1;
				return rv;
			}

			version = (String) arguments.get("version");
			properties = (Properties) arguments.get("properties");

			IAccessManager accMgr = this.getAccessManager(out);
			if (accMgr != null) {
				boolean ret = accMgr
						.isLocallyAvailable(name, version, properties);
				if (ret) {
					msg += "TRUE\n";
				} else {
					msg += "FALSE\n";
				}
			} else {
				rv = 2;
			}
		} finally {
			out.write(msg);
			out.flush();
		}

		return rv;

	}
	
	/**   
	 * Utility routine that processes args of the form -c<name> or -s<name>,
	 * -v<version>, -p<key>=<value>, -i<orbid> and -f.
	 * @param args command line input.
	 * @return a Hashtable with opt values indexed by opt type.
	 */
	private Hashtable parseArgs(String[] args, Writer out, String usage) throws Exception {

		int ch;
		boolean badValue = false;
		// Keys are name, version, properties (a Properties object), orbid and force; only the
		// options actually seen are present, so an empty table means none were recognised.
		Hashtable inputValues = new Hashtable(10);
		String msg = "\n";
		Properties properties = null;

		try {
			
			// Callers check the argument count first, but an empty array still marks the input bad
			// and throws after the usage text is written.
			if ( args.length == 0 ) {
				badValue = true;
				msg += usage;
			} else {
				String arg = null;

				// Letters followed by a colon take a value; f takes none.
				GetOpt options = new GetOpt(args, "n:v:p:o:s:c:i:z:f");
				// The loop stops at the end of the options or at the first bad value.
				while (((ch = options.getopt()) != -1) && !badValue) {
					switch (ch) {
					case 'c':
					// -c and -s fill the same name slot, so giving both, or either one twice, is
					// rejected.
					case 's':
						if (inputValues.containsKey("name")) {
							msg += "invalid -n " + options.optArgGet() + "\n";
							badValue = true;
						} else {
							inputValues.put("name", options.optArgGet());
						}
						break;
					case 'v':
						if (inputValues.containsKey("version")) {
							msg += "invalid -v " + options.optArgGet() + "\n";
							badValue = true;
						} else {
							inputValues.put("version", options.optArgGet());
						}
						break;
					case 'p':
						if (inputValues.containsKey("property")) {
							msg += "invalid -p " + options.optArgGet() + "\n";
							badValue = true;
						} else if (!inputValues.containsKey("properties")) {
							// The first -p creates the Properties object stored under properties;
							// later -p options add to that same object.
							properties = new Properties();
							inputValues.put("properties", properties);
						}

						if (!badValue) {
							properties = (Properties) inputValues
									.get("properties");

							arg = options.optArgGet();
							String key = null;
							String value = null;
							String val = arg;
							// Splits on '=' and accepts exactly two tokens: a=b gives key a and
							// value b; a=b=c gives three tokens and =b gives one, and both are
							// rejected; a==b gives two, because empty tokens are skipped.
							StringTokenizer tok = new StringTokenizer(val, "=");
							if (tok.countTokens() == 2) {
								key = (String) tok.nextElement();
								value = (String) tok.nextElement();
								if (properties.containsKey(key)) {
									msg += "Duplicate property -p " + key + "\n";
									badValue = true;
									// Leaves the switch; the loop condition then sees badValue and
									// ends the scan.
									break;
								}
								properties.put(key, value);
							} else {
								msg += "invalid property -p " + val + "\n";
								badValue = true;
							}

						}
						break;
					case 'i':
						if (inputValues.containsKey("orbid")) {
							msg += "invalid -i " + options.optArgGet() + "\n";
							badValue = true;
						} else {
							inputValues.put("orbid", options.optArgGet());
						}
						break;
					case 'f':
						if (inputValues.containsKey("force")) {
							msg += "invalid -f " + options.optArgGet() + "\n";
							badValue = true;
						} else {
							// -f is stored as the string true, which stopComponent compares
							// against.
							inputValues.put("force", "true");
						}
						break;
					// Any other letter, including letters the option string accepts but no case
					// handles, is reported together with the usage text.
					default:
						msg += "Invalid option: " + options.optArgGet() + "\n"
								+ usage;
						badValue = true;
						break;
					}
				}
			}
			
		} catch (Exception ex) {
			// NOP
		} finally {
			// Collected error text is written only when something was added, so a clean parse
			// prints nothing.
			if (!msg.equals("\n")) {
				out.write(msg);
				out.flush();
			}

			// Because this return or throw sits in finally, it decides the outcome even when the
			// try block threw; an exception from GetOpt therefore yields what was gathered so far
			// unless badValue was already set.
			if (badValue) {
				throw new Exception("invalid input arguments");
			} else {
				return inputValues;
			}
		}
	}

	/**
	 * Same flow as localAvail, but it asks isRemotelyAvaliable; exceptions likewise reach the
	 * caller after msg is written.
	 */
	public int remoteAvail(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		int rv = 0;
		boolean badValue = false;
		Properties properties = null;
		Hashtable arguments = null;
		String msg = "\n";
		String name = null;
		String version = null;
		String usage = "Usage 1: wcmd accmgr remoteAvail -s<service-name> -p<prop-key1>=<prop-value1> -p<prop-key2>=<prop-value2> ... \n"
				+ "Usage 2: wcmd accmgr remoteAvail -s<service-name> -v<version> -p<prop-key1>=<prop-value1> -p<prop-key2>=<prop-value2> ... \n";

		try {
			if (args.length == 0 || (args.length == 1 && args[0].equals("-h"))) {
				msg += usage;
				rv = 1;
				return rv;
			}

			arguments = this.parseArgs(args, out, usage);
			if (arguments.size() == 0) {
				msg += usage;
				rv = 1;
				return rv;
			}

			name = (String) arguments.get("name");
			if (name == null) {
				msg += usage;
				rv = 1;
				return rv;
			}
			version = (String) arguments.get("version");
			properties = (Properties) arguments.get("properties");

			IAccessManager accMgr = this.getAccessManager(out);
			if (accMgr != null) {
				boolean ret = accMgr
						.isRemotelyAvaliable(name, version, properties);
				if (ret) {
					msg += "TRUE\n";
				} else {
					msg += "FALSE\n";
				}
			} else {
				rv = 2;
			}
		} finally {
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
	 * Asks the access manager to start the component named by -c, with an optional -v; the success
	 * message confirms only that the call returned.
	 */
	public int startComponent(Locale locale, String[] args, Reader in,
			Writer out, Writer err) throws Exception {
		int rv = 0;
		String name = null;
		String version = null;
		Hashtable arguments = null;
		String msg = "\n";
		IAccessManager accMgr = null;
		String usage = "Start a component on the orb\n"
				+ "Usage 1: wcmd accmgr startComponent -c<comp-name> \n"
				+ "Usage 2: wcmd accmgr startComponent -c<comp-name> -v <version>\n";

		try {
			if (args.length == 0 || (args.length == 1 && args[0].equals("-h"))) {
				msg += usage;
				rv = 1;
				return rv;
			}

			arguments = this.parseArgs(args, out, usage);
			// An empty table shows usage; otherwise name and version are passed on as found, and
			// either may be null.
			if (arguments.size() > 0) {

				name = (String) arguments.get("name");
				version = (String) arguments.get("version");

				accMgr = this.getAccessManager(out);
				if (accMgr != null) {
					accMgr.startComponent(name, version);
					msg += "Start has been called on component " + name
							+ " version " + version + "\n";
				} else {
					rv = 2;
				}
			} else {
				msg += usage;
				rv = 1;
			}
		} catch (Exception ex) {
			msg += "Start component " + name + " version " + version
					+ " failed\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} finally {
			out.write(msg);
			out.flush();
		}

		return rv;
	}

	/**
	 * Asks the access manager to start the service named by -s, with an optional -v; any failure,
	 * including a parseArgs error, prints the exception and returns 2.
	 */
	public int startService(Locale locale, String[] args, Reader in,
			Writer out, Writer err) throws Exception {
		int rv = 0;
		String name = null;
		String version = null;
		Hashtable arguments = null;
		String msg = "\n";
		IAccessManager accMgr = null;

		String usage = "Usage 1: wcmd accmgr startService -s<service-name> \n"
				+ "Usage 2: wcmd accmgr startService -s<service-name> -v <version>\n";

		try {
			if (args.length == 0 || (args.length == 1 && args[0].equals("-h"))) {
				msg += usage;
				rv = 1;
				return rv;
			}

			arguments = this.parseArgs(args, out, usage);
			if (arguments.size() == 0) {
				msg += usage;
				rv = 1;
				return rv;
			}

			name = (String) arguments.get("name");
			version = (String) arguments.get("version");
			accMgr = this.getAccessManager(out);
			if (accMgr != null) {
				// version is null when -v is absent and is passed on as is.
				accMgr.startService(name, version);
				msg += "Start has been called on service " + name
						+ " version " + version + "\n";
			} else {
				rv = 2;
			}
		} catch (Exception ex) {
			msg += "Start service " + name + " version " + version
					+ " failed.\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} finally {
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
	 * Stops a component named by -c with an optional -v, passing needReply false when -f was given
	 * and true otherwise.
	 */
	public int stopComponent(Locale locale, String[] args, Reader in,
			Writer out, Writer err) throws Exception {
		int rv = 0;
		String name = null;
		String version = null;
		Hashtable arguments = null;
		String msg = "\n";
		IAccessManager accMgr = null;
		String usage = "Stop a component and remove it from the orb\n"
			+ "Usage 1: wcmd accmgr stopComponent -c <comp-name> \n"
			+ "Usage 2: wcmd accmgr stopComponent -c <comp-name> -v <version>\n"
			+ "Usage 3: wcmd accmgr stopComponent -c <comp-name> -v <version> -f\n";

		try {
			if (args.length == 0 || (args.length == 1 && args[0].equals("-h"))) {
				msg += usage;
				rv = 1;
				return rv;
			}

			arguments = this.parseArgs(args, out, usage);
			if (arguments.size() == 0) {
				msg += usage;
				rv = 1;
				return rv;
			}

			name = (String) arguments.get("name");
			version = (String) arguments.get("version");
			String force = (String) arguments.get("force");
			boolean needReply = false;

			accMgr = this.getAccessManager(out);
			if (accMgr != null) {
				// The two calls differ only in the needReply flag; -f maps to false.
				if("true".equals(force)) {
					needReply = false;
				    accMgr.stopComponent(name, version, needReply);	
				}
				else {
					needReply = true;
				    accMgr.stopComponent(name, version, needReply);
				}
				msg += "Stop has been called on component " + name
						+ " version " + version + "\n";
			} else {
				rv = 2;
			}
		} catch (Exception ex) {
			msg += "Stop component " + name + " version " + version
					+ " failed\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} finally {
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
	 * Asks the access manager to stop the service named by -s, with an optional -v; any failure,
	 * including bad options from parseArgs, prints the exception and returns 2.
	 */
	public int stopService(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		int rv = 0;
		Hashtable arguments = null;
		String name = null;
		String version = null;
		String msg = "\n";
		IAccessManager accMgr = null;
		String usage = "Usage 1: wcmd accmgr stopService -s<service-name> \n"
				+ "Usage 2: wcmd accmgr stopService -s<service-name> -v<version>\n";

		try {
			if (args.length == 0 || (args.length == 1 && args[0].equals("-h"))) {
				msg += usage;
				rv = 1;
				return rv;
			}

			arguments = this.parseArgs(args, out, usage);
			if (arguments.size() == 0) {
				msg += usage;
				rv = 1;
				return rv;
			}

			name = (String) arguments.get("name");
			version = (String) arguments.get("version");

			accMgr = this.getAccessManager(out);
			if (accMgr != null) {
				accMgr.stopService(name, version);
				msg += "Stop has been called on service " + name
						+ " version " + version + "\n";
			} else {
				rv = 2;
			}
		} catch (Exception ex) {
			msg += "Stop service " + name + " version " + version
					+ " failed.\n" + ex.toString();
			ex.printStackTrace(new PrintWriter(out));
			rv = 2;
		} finally {
			out.write(msg);
			out.flush();
		}
		return rv;
	}

	/**
	 * Another alias for list, like help.
	 */
	public int usage(Locale locale, String[] args, Reader in, Writer out,
			Writer err) throws Exception {
		return this.list(locale, args, in, out, err);
	}
}
