package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import java.util.ArrayList;
import java.util.Properties;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public final class InfoService implements IInfoService, IActivator,
		IOrbConstants, StateEventListener {

	private transient ILogger trace;
	/**
	 * Shared monitor for the check-then-create step in createOrbset; because it is static, one
	 * lock covers every instance in the same class loader.
	 */
	private static final Long lock = new Long(1L);
	private ISecurityContext orbSecCtx = null;

	/**
	 * Create an ORB in the directory.
	 *
	 * @param oi The ORBOid to create the ORB for
	 * @param name The name of the ORB
	 * @param attrs The attributes of the ORB
	 * @return The ORB created
	 * @exception com.syrerio.core.orb.info.InfoException Raised if an error occurs
	 */
	public DirContext createOrb(ORBOid oi, String name, Properties attrs)
		throws InfoException {
		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"createOrb",
				new Object[] { oi, name, attrs });
		}

		// Authorization is checked before the null check, so an unauthorized caller fails even
		// when the arguments are null.
		checkAuthorization(controlRight);

		// Both the oid and the name must be non-null; if either is null, nothing is looked up and
		// ORB_PASSED_NULL is thrown.
		if (oi != null && name != null) {
			DirContext dc = null;
			ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
			try {
				// Directory work runs under the ORB's own security context rather than the
				// caller's; the caller's context is saved first and put back in the finally block,
				// even when an exception is thrown.
				SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
				NamespaceOid nsi = new NamespaceOid(oi.getNamespaceId());
				ORBOid temp = getOrbByName(name, nsi);
				// A name is unique within its namespace; a match under any ORBOid is rejected and
				// the message carries both the existing ORB and the name.
				if (temp != null) { //there is a ORB with same name
					throw new InfoNameExistsException(
						"ORB_NAME_EXISTS",
						"com.syrerio.core.orb.info.tms.FNG_orb_msg",
						new Object[] { temp, name },
						null);
				}

				DirContext root = (DirContext) Directory.lookup("/");
				String loc = getOrbTarget(oi);
				// The entry is created at the location derived from the oid, under the given name,
				// with the oid's string form and the supplied attributes.
				dc = createCtx(root, loc, name, oi.toString(), attrs);
			} catch (InfoException e) {
				if (((IGate) trace).isLogging()) {
					trace.exception(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrb",
						e);
					trace.exit(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrb");
				}
				throw e;
			} catch (Exception e) {
				if (((IGate) trace).isLogging()) {
					trace.exception(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrb",
						e);
					trace.exit(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrb");
				}
				throw new InfoException(
					"ORB_CREATE_ERROR",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					e);
			} finally {
				// Restores the caller's context on every path, including the rethrow of
				// InfoException, so later calls on this thread do not keep the ORB context.
				SecurityContextUtils.setCurrentSecurityContext(oldCtx);
			}

			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrb");
			}
			return dc;
		} else {
			if (((IGate) trace).isLogging()) {
				trace.text(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrb",
					"ORBOid and Name cannot be null");
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrb");
			}
			throw new InfoException(
				"ORB_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}
	}

	/**
	 * Create an orbset in the directory.
	 *
	 * @param osi The OrbsetOid to create the Orbset for
	 * @param name The name of the Orbset
	 * @param attrs The attributes of the Orbset
	 * @return The Orbset created
	 * @exception com.syrerio.core.orb.info.InfoException Raised if an error occurs
	 */
	public DirContext createOrbset(OrbsetOid osi, String name, Properties attrs)
		throws InfoException {
		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"createOrbset",
				new Object[] { osi, name, attrs });
		}

		checkAuthorization(controlRight);

		if (osi != null && name != null) {
			DirContext dc = null;
			ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
			try {
				SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
				// The namespace comes from the Orbset's own oid, so the duplicate check only looks
				// inside that namespace.
				NamespaceOid nsi = new NamespaceOid(osi.getNamespaceId());
				//Lock so that the name check and the creation happen together
				synchronized (lock) {
					OrbsetOid temp = getOrbsetByName(name, nsi);
					if (temp != null) { //there is an Orbset with same name
						throw new InfoNameExistsException(
							"ORBSET_NAME_EXISTS",
							"com.syrerio.core.orb.info.tms.FNG_orb_msg",
							new Object[] { temp, name },
							null);
					}

					DirContext root = (DirContext) Directory.lookup("/");
					String loc = getOrbsetTarget(osi);
					dc = createCtx(root, loc, name, osi.toString(), attrs);
				}
			} catch (InfoException e) {
				if (((IGate) trace).isLogging()) {
					trace.exception(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrbset",
						e);
					trace.exit(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrbset");
				}
				throw e;
			} catch (Exception e) {
				if (((IGate) trace).isLogging()) {
					trace.exception(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrbset",
						e);
					trace.exit(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrbset");
				}
				throw new InfoException(
					"ORBSET_CREATE_ERROR",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					e);
			} finally {
				SecurityContextUtils.setCurrentSecurityContext(oldCtx);
			}

			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrbset");
			}
			return dc;
		} else {
			if (((IGate) trace).isLogging()) {
				trace.text(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrbset",
					"OrbsetOid and Name cannot be null");
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrbset");
			}
			throw new InfoException(
				"ORBSET_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}
	}

	/**
	 * Destroy an ORB namespace
	 *
	 * @param nsi The ORB namespace to destroy
	 * @exception InfoException if there is an error
	 *
	 */
	public void destroyNamespace(NamespaceOid nsi) throws InfoException {
		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"destroyNamespace",
				new Object[] { nsi });
		}

		checkAuthorization(controlRight);

		if (nsi == null) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace");
			}
			throw new InfoException(
				"NAMESPACE_METHOD_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}

		ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext root = (DirContext) Directory.lookup("/");
			String namespace = getNamespaceTarget(nsi);

			//Check for empty orb list
			ArrayList temp = getOrbs(nsi);
			if (!temp.isEmpty()) {
				Object[] temp1 = getOrbs(nsi).toArray();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < temp1.length; i++) {
					sb.append(
						"\n" + getFormattedOid((ORBOid) temp1[i]));
				}
				throw new InfoException(
					"NAMESPACE_CONTAINS_ORBS",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					sb.toString(),
					null);
			}

			//Check for empty orbset list
			temp = getOrbsets(nsi);
			if (!temp.isEmpty()) {
				Object[] temp1 = getOrbsets(nsi).toArray();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < temp1.length; i++) {
					sb.append(
						"\n"
							+ getFormattedOid(
								(OrbsetOid) temp1[i]));
				}
				throw new InfoException(
					"NAMESPACE_CONTAINS_ORBSETS",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					sb.toString(),
					null);
			}

			//list the entries of the namespace to see what it holds
			NamingEnumeration nc = root.list(namespace);
			while (nc.hasMore()) {
				NameClassPair ncp = (NameClassPair) nc.next();
				// If the directory objects found in the namespace are not empty
				// throw an exception
				if (!ncp.getName().equals("Orb")
					&& !ncp.getName().equals("Orbset")
					&& !ncp.getName().equals("cfg")) {
					throw new InfoException(
						"NAMESPACE_NOT_EMPTY",
						"com.syrerio.core.orb.info.tms.FNG_orb_msg",
						null);
				}
			}
			// Reached only when every check above passed, so a failed check never leaves a partly
			// removed namespace.
			root.destroySubcontext(namespace);
		} catch (NamingException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace");
			}
			throw new InfoException(
				"NAMESPACE_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} catch (InfoException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace");
			}
			throw e;
		} catch (Exception e) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace");
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace",
					e);
			}
			throw new InfoException(
				"NAMESPACE_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(oldCtx);
		}

		if (((IGate) trace).isLogging()) {
			trace.exit(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"destroyNamespace");
		}
	}

	/**
	 * Destroy an ORB.
	 *
	 * To destroy an ORB, ORB can not be a member of any other Orbsets.
	 * If any of these checks fail InfoException is thrown.
	 *
	 * @param oi The ORB to destroy
	 * @exception InfoException if there is an error
	 *
	 */
	public void destroyOrb(ORBOid oi) throws InfoException {

		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"destroyOrb",
				new Object[] { oi });
		}

		checkAuthorization(controlRight);

		if (oi == null) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb");
			}
			throw new InfoException(
				"ORB_METHOD_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}

		ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext root = (DirContext) Directory.lookup("/");
			String orbName = getOrbTarget(oi);
			//Now check if this ORB is member of any Orbsets
			if (!evaluateOrb(oi, false).isEmpty()) {
				Object[] temp1 = evaluateOrb(oi, false).toArray();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < temp1.length; i++) {
					sb.append(
						"\n" + getFormattedOid((OrbsetOid) temp1[i]));
				}
				throw new InfoException(
					"ORB_IS_MEMBER",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					sb.toString(),
					null);
			}
			// The ORB's directory entry is removed only after the membership check finds no
			// Orbsets.
			root.destroySubcontext(orbName);
		} catch (NamingException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb");
			}
			throw new InfoException(
				"ORB_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} catch (InfoException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb");
			}
			throw e;
		} catch (Exception e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb");
			}
			throw new InfoException(
				"ORB_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(oldCtx);
		}

		trace.exit(
			16384L,
			"com.syrerio.core.orb.info.InfoService",
			"destroyOrb");
	}

	/**
	 * Destroy an Orbset from the directory.  Orbset can not be a member of
	 * any other Orbsets and must not have any members of it's own.
	 *
	 * @param orbset The Orbset to destroy
	 * @exception InfoException if there is an error
	 */
	public void destroyOrbset(OrbsetOid orbset) throws InfoException {
		//Default force to false.
		destroyOrbset(orbset, false);
	}

	/**
	 * Destroy an Orbset from the directory.
	 *
	 * @param orbset The Orbset to destroy
	 * @param force If true, the Orbset is first removed from ALL parent
	 *              Orbsets and then ALL its members are removed from it.
	 * @exception InfoException if there is an error
	 */
	public void destroyOrbset(OrbsetOid orbset, boolean force)
		throws InfoException {

		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"destroyOrbset",
				new Object[] { orbset, new Boolean(force)});
		}

		checkAuthorization(controlRight);

		if (orbset == null) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset");
			}
			throw new InfoException(
				"ORBSET_METHOD_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}

		ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext root = (DirContext) Directory.lookup("/");
			//Next check that nothing points to this Orbset, i.e. this Orbset
			//is not a member of any Orbsets.
			String orbsetName = getOrbsetTarget(orbset);
			// Parents are handled before members. Without force, the first non-empty list stops
			// the call, so nothing has been changed yet.
			ArrayList array = getOrbsetMembershipOf(orbset);
			if (!array.isEmpty()) {
				//check if force is true in order to remove this memeber from
				//all parent Orbsets.
				if (!force) {
					//Evaluate to generate collection of parents to throw in exception
					ArrayList result = evaluateOrbsetParents(orbset, false);
					Object[] temp1 = result.toArray();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < temp1.length; i++) {
						sb.append("\n" + getFormattedOid((OrbsetOid) temp1[i]));
					}
					throw new InfoException(
						"ORBSET_HAS_PARENTS",
						"com.syrerio.core.orb.info.tms.FNG_orb_msg",
						sb.toString(),
						null);
				} else {
					//Remove this Orbset from allparent Orbsets.
					for (int i = 0; i < array.size(); i++) {
						OrbsetOid parentOid = (OrbsetOid) array.get(i);
						if (((IGate) trace).isLogging()) {
							trace.text(
								16384L,
								"com.syrerio.core.orb.info.InfoService",
								"destroyOrbset",
								"Attempt to remove from " + parentOid);
						}
						try {
							unnestOrbset(parentOid, orbset, true);
						} catch (InfoException e) {
							throw new InfoException(
								"ORBSET_DESTROY_FORCE_FAILED",
								"com.syrerio.core.orb.info.tms.FNG_orb_msg",
								e);
						}
					}
				}
			}

			//Now check that there are no members.
			ArrayList members = getOrbsetMembership(orbset);
			if (!members.isEmpty()) {
				//Check the force attribute in order to remove ALL members.
				if (!force) {
					// The exception text casts every evaluated member to ORBOid, so the list from
					// evaluateOrbset(orbset, false) must hold only ORB oids.
					Object[] temp1 = evaluateOrbset(orbset, false).toArray();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < temp1.length; i++) {
						sb.append(
							"\n" + getFormattedOid((ORBOid) temp1[i]));
					}
					throw new InfoException(
						"ORBSET_HAS_MEMBERS",
						"com.syrerio.core.orb.info.tms.FNG_orb_msg",
						sb.toString(),
						null);
				} else {
					//First remove all members from this Orbset.
					for (int i = 0; i < members.size(); i++) {
						Oid temp = (Oid) members.get(i);
						if (((IGate) trace).isLogging()) {
							trace.text(
								16384L,
								"com.syrerio.core.orb.info.InfoService",
								"destroyOrbset",
								"Forcing member " + temp + " to leave");
						}
						try {
							// Members can be ORBs or nested Orbsets. ORBs leave through
							// leaveOrbset; anything else is treated as an OrbsetOid and unnested.
							if (temp instanceof ORBOid) {
								leaveOrbset(orbset, (ORBOid) temp, true);
							} else {
								unnestOrbset(orbset, (OrbsetOid) temp, true);
							}
						} catch (InfoException e) {
							throw new InfoException(
								"ORBSET_DESTROY_FORCE_FAILED",
								"com.syrerio.core.orb.info.tms.FNG_orb_msg",
								e);
						}
					}
				}
			}
			// The Orbset entry itself is removed only once it has no parents and no members, or
			// after force has removed them.
			root.destroySubcontext(orbsetName);
		} catch (NamingException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset");
			}
			throw new InfoException(
				"ORBSET_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} catch (InfoException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset");
			}
			throw e;
		} catch (Exception e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset");
			}
			throw new InfoException(
				"ORBSET_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(oldCtx);
		}

		trace.exit(
			16384L,
			"com.syrerio.core.orb.info.InfoService",
			"destroyOrbset");
	}

	/**
	 * Cross mounting two directories is not implemented; always throws
	 * an InfoException.
	 *
	 * @param peer1 The first directory
	 * @param peer2 The second directory
	 */
	public void dirCrossMount(DirContext peer1, DirContext peer2)
		throws InfoException {
		throw new InfoException(
			"METHOD_NOT_IMPLEMENTED",
			"com.syrerio.core.orb.info.tms.FNG_orb_msg",
			null);
	}

	/**
	 * Mounting one context on another is not implemented; always throws
	 * an InfoException.
	 *
	 * @param target The target to mount to
	 * @param candidate The candadate to mount
	 */
	public void dirMount(DirContext target, DirContext candidate)
		throws InfoException {
		throw new InfoException(
			"METHOD_NOT_IMPLEMENTED",
			"com.syrerio.core.orb.info.tms.FNG_orb_msg",
			null);
	}

	/**
	 * Removing a mount between two contexts is not implemented; always
	 * throws an InfoException.
	 *
	 * @param target The target to mount to
	 * @param candidate The candadate to mount
	 */
	public void dirUnMount(DirContext target, DirContext candidate)
		throws InfoException {
		throw new InfoException(
			"METHOD_NOT_IMPLEMENTED",
			"com.syrerio.core.orb.info.tms.FNG_orb_msg",
			null);
	}

	/**
	  *Check if a specified Namepsce exists in the directory.
	  *
	  * @param nsi Namespace ID that is being trying to be verified
	  * @return true if it exists false if not
	  */
	public boolean doesNamespaceExist(NamespaceOid nsi)
		throws InfoException {
		boolean result = false;
		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"doesNamespaceExist",
				new Object[] { nsi });
		}

		// Existence checks need only the query right, whereas the create and destroy methods above
		// need the control right.
		checkAuthorization(queryRight);

		if (nsi == null) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"doesNamespaceExist");
			}
			throw new InfoException(
				"NAMESPACE_METHOD_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}

		ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext root = (DirContext) Directory.lookup("/");
			String name = getNamespaceTarget(nsi);
			// The namespace exists when getCtx returns a context for its target. Any exception,
			// including a failed root lookup, becomes NAMESPACE_CHECK_EXISTS_ERROR rather than
			// false.
			DirContext dc = getCtx(root, name);
			result = dc != null;
		} catch (Exception e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"doesNamespaceExist",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"doesNamespaceExist");
			}
			throw new InfoException("NAMESPACE_CHECK_EXISTS_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(oldCtx);
		}

		trace.exit(
			16384L,
			"com.syrerio.core.orb.info.InfoService",
			"doesNamespaceExist");
		return result;
	}

};
