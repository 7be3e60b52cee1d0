package com.syrerio.core.oid;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.exception.ServiceUnavailableException;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.ex.LocalizedException;
import com.syrerio.util.ex.LocalizedRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.naming.NamingException;

/**
 * Static entry point that turns an Oid, or its binary form, into a live object by finding the
 * IActivator for the Oid's type and delegating to it.
 */
public final class Activator implements IOrbConstants {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$
	private static final String PREFERENCE_NODE = "/com/syrerio/core/oid/"; //$NON-NLS-1$
	private static final String SERVICE_PROPERTY = "service"; //$NON-NLS-1$
	private static final String OID_CLASS_PROPERTY = "oidclass"; //$NON-NLS-1$
	private static final String MGMT_CLASS_PROPERTY = "mgmtclass"; //$NON-NLS-1$
	private static final String DESCRIPTION_PROPERTY = "description"; //$NON-NLS-1$
	private static final String CLASS = "com.syrerio.core.oid.Activator"; //$NON-NLS-1$

	/**
	 * No instances; all methods are static.
	 */
	private Activator() {}

	/**
	 * Activates a target <code>Oid</code>.
	 * This method can throw one of several different exceptions that contain detailed information about
	 * what went wrong.
	 *
	 * Existing as a reference to a remote object in the system namespace, the object that is the
	 * target of an <code>Oid</code> is subject to change or disappearance at any time.
	 * The exceptions thrown or errors returned by this method should be used by applications to indicate to the user
	 * how to handle or resolve the situation.
	 *
	 * @param oid the <code>Oid</code> to be activated
	 *
	 * @return an <code>Object</code> representing the activated <code>Oid</code>
	 * @exception LocalizedException
	 * @exception OidNotActivatableException
	 * @exception TargetObjectNoLongerExistsException
	 * @exception ServiceUnavailableException
	 */
	public static Object activate(Oid oid)
		throws
			LocalizedException,
			OidNotActivatableException,
			TargetObjectNoLongerExistsException,
			ServiceUnavailableException {

		// Entry and exit are traced only on success; an exception skips the exit trace.
		if (Constants.trace.isLogging())
			Constants.trace.entry(
				65536L,
				"com.syrerio.core.oid.Activator",
				"activate"); //$NON-NLS-1$ //$NON-NLS-2$


		//
		// Validate the Oid
		//
		if (oid == null)
			throw new OidException("NULL_OID_ACTIVATION_ERROR", Constants.MSGFILE); //$NON-NLS-1$

		//
		// Invoke the proper activator
		//
		IActivator activator = getActivatorFor(oid);
		// The activator is never null-checked here; a null activator would cause a
		// NullPointerException.
		Object obj = activator.activate(oid);


		//
		// Return the activated object
		//

		if (Constants.trace.isLogging())
			Constants.trace.exit(
				65536L,
				"com.syrerio.core.oid.Activator",
				"activate"); //$NON-NLS-1$ //$NON-NLS-2$

		return obj;
	}


	/**
	 * Activates a target Oid.  Reconstitutes an Oid from the specified <code>DataInputStream</code>,
	 * then activate it.
	 *
	 * This method can throw one of several different exceptions that contain detailed information about
	 * what went wrong.
	 *
	 * Existing as a reference to a remote object in the system namespace, the object that is the
	 * target of an Oid is subject to change or disappearance at any time.
	 * The exceptions thrown or errors returned by this method should be used by applications to indicate to the user
	 * how to handle or resolve the situation.
	 *
	 * @param din the <code>DataInputStream</code> that represents the <code>Oid</code> to be activated
	 *
	 * @return an <code>Object</code> representing the activated Oid
	 * @exception LocalizedException
	 * @exception OidNotActivatableException
	 * @exception TargetObjectNoLongerExistsException
	 * @exception ServiceUnavailableException
	 */
	public static Object activate(DataInputStream din)
		throws
			LocalizedException,
			OidNotActivatableException,
			TargetObjectNoLongerExistsException,
			ServiceUnavailableException {

		// Any exception from reconstitution reaches the caller before an activator is looked up.
		return activate(reconstitute(din));
	}


	/**
	 * Activates a target Oid.  Reconstitutes an Oid from the specified byte array,
	 * then activate it.
	 *
	 * This method can throw one of several different exceptions that contain detailed information about
	 * what went wrong.
	 *
	 * Existing as a reference to a remote object in the system namespace, the object that is the
	 * target of an Oid is subject to change or disappearance at any time.
	 * The exceptions thrown or errors returned by this method should be used by applications to indicate to the user
	 * how to handle or resolve the situation.
	 *
	 * @param data <code>byte[]</code> that represents a(n) <code>Oid</code> to be activated
	 *
	 * @return an <code>Object</code> representing the activated <code>Oid</code>
	 * @exception LocalizedException
	 * @exception OidNotActivatableException
	 * @exception TargetObjectNoLongerExistsException
	 * @exception ServiceUnavailableException
	 */
	public static Object activate(byte[] data)
		throws
			LocalizedException,
			OidNotActivatableException,
			TargetObjectNoLongerExistsException,
			ServiceUnavailableException {

		//
		// Guard against simple errors
		//
		if (data == null)
			throw new OidException("NULL_BYTE_ARRAY_ERROR", Constants.MSGFILE); //$NON-NLS-1$
		// An empty array is rejected here, which is clearer than letting readShort fail with an
		// EOF on the stream.
		if (data.length == 0)
			throw new OidException("EMPTY_BYTE_ARRAY_ERROR", Constants.MSGFILE); //$NON-NLS-1$

		//
		// Reconstitute a byte[] into a DataInputStream
		//
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		DataInputStream din = new DataInputStream(in);

		//
		// Activate the object
		//
		return activate(din);
	}


	/**
	 * Builds an empty Oid of the given type so that its fields can be read from a stream
	 * afterwards.
	 */
	protected static Oid constructOid(short typeId) {
		//Constructs {@link Oid}s using information stored in the local preference nodes.
		//@param typeId  the type ID of the {@link Oid} to construct
		//@return an {@link Oid}
		//@exception OidRuntimeException
		//

		String prefNode = null;
		// Stays null when the preference node lacks the oidclass property, which the null check
		// below reports.
		String oidClassName = null;

		// Only InstantiationException, ClassNotFoundException and IllegalAccessException are
		// caught; other failures propagate unchanged, including a ClassCastException when the
		// named class does not implement Oid.
		try {
			//
			// Types 1 to 4 are built in; the class name of any other
			// type is read from its preference node
			//
			if (typeId !=
				Constants.OID_TYPE_INSTALLATION &&
				typeId !=
				Constants.OID_TYPE_ORBSET &&
				typeId !=
				Constants.OID_TYPE_IDENTITY &&
				typeId !=
				Constants.OID_TYPE_ORB) {

				//
				// Build the preference node name for use as lookup key
				//
				prefNode = new String(PREFERENCE_NODE + Short.toString(typeId));

				//
				// Obtain the proper preference node
				//
				Preferences prefNodeRef = ExtendedPreferences.forName(prefNode);

				//
				// Make sure we found it
				//
				if (prefNodeRef == null)
					throw new OidRuntimeException(
						"PREF_NODE_NOT_FOUND", //$NON-NLS-1$
						Constants.MSGFILE,
						prefNode,
						null);

				//
				// Grab the class name for this Oid type
				//
				oidClassName =	prefNodeRef.get(
								OID_CLASS_PROPERTY, null);
			}
			else {
				// Only types 1 to 4 reach this switch, so the empty default is never taken;
				// OID_TYPE_NAMESPACE shares value 1 with OID_TYPE_INSTALLATION and lands in the
				// first case.
				switch (typeId) {
					case Constants.OID_TYPE_INSTALLATION :
						//
						// Build the class name for InstallationOid, since
						// there's no corresponding preference node
						//
						oidClassName =
							"com.syrerio.core.orb.info.NamespaceOid"; //$NON-NLS-1$
						break;
					case Constants.OID_TYPE_ORBSET :
						//
						// Build the class name for OrbsetOid, since
						// there's no corresponding preference node
						//
						oidClassName =
							"com.syrerio.core.orb.info.OrbsetOid"; //$NON-NLS-1$
						break;
					case Constants.OID_TYPE_IDENTITY :
						//
						// Build the class name for IdentityOid, since
						// there's no corresponding preference node
						//
						oidClassName =
							"com.syrerio.core.orb.info.IdentityOid"; //$NON-NLS-1$
						break;
					case Constants.OID_TYPE_ORB :
						//
						// Build the class name for ORBOid, since
						// there's no corresponding preference node
						//
						oidClassName =
							"com.syrerio.core.orb.info.ORBOid"; //$NON-NLS-1$
						break;

					default :
				}
			}

			//
			// Make sure we found a class name
			//
			if (oidClassName == null)
				throw new OidRuntimeException(
					(prefNode == null)
						? "OID_PROPERTY_NOT_FOUND_IN_BASE_OID"
						: "OID_PROPERTY_NOT_FOUND_IN_PREF_NODE", //$NON-NLS-1$
					Constants.MSGFILE,
					prefNode,
					null);

			//
			// Instantiate the returned Oid object
			//
			Class oidClass = Class.forName(oidClassName);
			// The class needs an accessible no-argument constructor; without one, newInstance
			// throws the exceptions handled below.
			Oid oid = (Oid) oidClass.newInstance();

			//
			// Make sure we got an object of the expected type
			//

			if (oid.getType() != typeId) {
				// Rejects a class whose instances report another type, so a misconfigured node
				// cannot pass a mismatched Oid to readBytes.
				throw new OidRuntimeException(
					(prefNode == null)
						? "OID_PROPERTY_NOT_FOUND_IN_BASE_OID"
						: "OID_PROPERTY_NOT_FOUND_IN_PREF_NODE", //$NON-NLS-1$
					Constants.MSGFILE,
					prefNode,
					null);
			}
			// The returned Oid holds only its type; the caller fills in the rest from the stream.
			return oid;
		}
		catch (InstantiationException ie) {

			if (Constants.trace.isLogging())
				Constants.trace.exception(
					65536L,
					"com.syrerio.core.oid.Activator",
					"constructOid",
					ie); //$NON-NLS-1$ //$NON-NLS-2$

			// the Oid class could not be instantiated
			throw new OidRuntimeException(
				(prefNode == null)
					? "OID_INSTANCIATION_ERROR_IN_BASE_OID"
					: "OID_INSTANCIATION_ERROR_IN_PREF_NODE", //$NON-NLS-1$
				Constants.MSGFILE,
				prefNode,
				null);
		}
		catch (ClassNotFoundException cnfe) {

			if (Constants.trace.isLogging())
				Constants.trace.exception(
					65536L,
					"com.syrerio.core.oid.Activator",
					"constructOid",
					cnfe); //$NON-NLS-1$ //$NON-NLS-2$

			// didn't find the Oid class name
			throw new OidRuntimeException(
				(prefNode == null)
					? "OID_CLASS_NOT_FOUND_IN_BASE_OID"
					: "OID_CLASS_NAME_NOT_FOUND_IN_PREF_NODE", //$NON-NLS-1$
				Constants.MSGFILE,
				oidClassName,
				prefNode,
				null);
		}
		catch (IllegalAccessException iae) {

			if (Constants.trace.isLogging())
				Constants.trace.exception(
					65536L,
					"com.syrerio.core.oid.Activator",
					"constructOid",
					iae); //$NON-NLS-1$ //$NON-NLS-2$

			// constructor does not have public access
			throw new OidRuntimeException(
				(prefNode == null)
					? "OID_ILLEGAL_ACCESS_IN_BASE_OID"
					: "OID_ILLEGAL_ACCESS_IN_PREF_NODE", //$NON-NLS-1$
				Constants.MSGFILE,
				oidClassName,
				prefNode,
				null);
		}
	}	/**
	 * Given an <code>Oid</code>, locates and returns its activator.
	 *
	 * <p>If this call fails, it must either throw a localized exception that can be
	 * shown to the user, or log and throw the indicated <code>OidNotActivatableException</code>.</p>
	 *
	 * @param oid	the <code>Oid</code> for which an <code>IActivator</code> is to be returned
	 * @return		the <code>IActivator</code> associated with the <code>Oid</code>
	 *
	 * @exception LocalizedException
	 * @exception LocalizedRuntimeException
	 * @exception OidNotActivatableException
	 * @exception ServiceUnavailableException
	 * @exception TargetObjectNoLongerExistsException
	 */
	public static IActivator getActivatorFor(Oid oid)
		throws
		LocalizedException,
		LocalizedRuntimeException,
		OidNotActivatableException,
		ServiceUnavailableException,
		TargetObjectNoLongerExistsException

	{
		// ensure that we are acting with the ORB's server-side security
		// context ...
		ISecurityContext savedSecurityContext = SecurityContextUtils.getCurrentSecurityContext();
		// The ORB's context is installed only for the lookup, and the finally block restores the
		// caller's context even when the lookup throws.
		try {
			// Constants.orbSecCtx stays null if authentication failed in Constants.init, so the
			// lookup then runs under that null context.
			SecurityContextUtils.setCurrentSecurityContext(Constants.orbSecCtx);

			return getActivatorForUnprotected(oid);
		}
		finally {
			SecurityContextUtils.setCurrentSecurityContext(savedSecurityContext);
		}
	}

    /**
     * Resolves the activator without touching the security context; it is only called through
     * getActivatorFor, which sets up the ORB context first.
     */
    private static IActivator getActivatorForUnprotected(Oid oid)
        throws
        LocalizedException,
        LocalizedRuntimeException,
        OidNotActivatableException,
        ServiceUnavailableException,
        TargetObjectNoLongerExistsException

    {
		//
		// Declare the returned activator
		//
		IActivator activator = null;

		// Types 1 to 4 are always served by InfoService; every other type must name its service in
		// its preference node.
		String serviceName = null;

		try {
			//
			// Obtain the Oid underlying values
			//
			oid.getNamespaceId();
			// Called only for their side effects; the namespace and orbset values are discarded
			// here.
			oid.getOrbsetId();

			// An ORB id of zero means the service is looked up locally instead of on the ORB that
			// owns the Oid.
			long orbId = oid.getOrbId();

			//
			// If the input Oid is broken, fail
			//
			if (oid.getType() == Constants.OID_TYPE_INVALID)
				throw new OidNotActivatableException(
					"BAD_OID_TYPE", //$NON-NLS-1$
					Constants.MSGFILE);

			//
			// Build the preference node name for use as lookup key
			//
			String oidType = Short.toString(oid.getType());

			//
			// Obtain the name of the service
			//
			if (oid.getType() !=
				Constants.OID_TYPE_INSTALLATION &&
				oid.getType() !=
				Constants.OID_TYPE_ORBSET &&
				oid.getType() !=
				Constants.OID_TYPE_IDENTITY &&
				oid.getType() !=
				Constants.OID_TYPE_ORB) {


				// For example, type 11 gives the node "/com/syrerio/core/oid/11".
				String prefNode =
					new String(
						PREFERENCE_NODE + oidType);

				//
				// Obtain the proper preference node
				//
				Preferences prefNodeRef = ExtendedPreferences.forName(prefNode);

				//
				// Make sure we found it
				//
				if (prefNodeRef == null)
					throw new OidRuntimeException(
						"PREFERENCE_NODE_NOT_FOUND", //$NON-NLS-1$
						Constants.MSGFILE,
						oidType,
						null);

				//
				// Grab the service name for this Oid type
				//
				serviceName =
					prefNodeRef.get(
						SERVICE_PROPERTY, null);
			} else {
				// if it's one of the low numbered (hard-coded)
				// types, we use the InfoService


				serviceName = "InfoService"; //$NON-NLS-1$
			}

			//
			// Make sure we found a service name
			//
			if (serviceName == null)
				throw new OidRuntimeException(
					"SERVICE_NAME_NOT_FOUND", //$NON-NLS-1$
					Constants.MSGFILE,
					oidType,
					null);

			// Directory.lookup may throw NamingException, which the catch below turns into an
			// OidException.
			IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
			if (am == null) {
				Constants.log.message(
							4L,
							"com.syrerio.core.oid.Activator",
							"activate",
							"SVC_MGR_NOT_FOUND",
							Constants.MSGFILE); //$NON-NLS-1$ //$NON-NLS-2$

				throw new OidRuntimeException(
					"LSM_NOT_FOUND",
					Constants.MSGFILE);
			}

			//
			// Obtain the activator: the InfoService itself, the local
			// service, or the service on the ORB that owns the Oid
			//
			if (serviceName.equals("InfoService")) { //$NON-NLS-1$
				// The InfoService is used as the activator itself; the cast to IActivator is
				// implicit in the assignment.
				activator = (InfoService) InfoService.getInfoService();
			}
			else if (orbId == 0) {
				activator = (IActivator) am.getService(serviceName, null);
			} else {
				// Asks the InfoService which ORB owns the Oid, then asks the AccessManager for the
				// named service on that ORB.
				ORBOid orboid = InfoService.getInfoService().getOrbOf(oid);
				activator = (IActivator) am.getServiceByOrbOid(orboid, serviceName, null);
			}
			// A null or non-activator result from the AccessManager is not checked here, and a
			// null return makes activate throw a NullPointerException.
			return activator;
		} catch (NamingException e) {

			if (Constants.trace.isLogging())
				Constants.trace.exception(
					65536L,
					"com.syrerio.core.oid.Activator",
					"getActivatorFor",
					e); //$NON-NLS-1$ //$NON-NLS-2$

			throw new OidException("OID_EXCEPTION", Constants.MSGFILE, e); //$NON-NLS-1$
		}
	}	/**
	 * Initializes the class.
	 *
	 *
	 */
	public static void init() {
		// Must run before any other method here, since the trace and log loggers and the ORB
		// security context are all set by Constants.init.
		Constants.init();
	}


	/**
	 * Reconstitutes an <code>Oid</code> from its binary form as written to the stream.
	 * For <code>Oid</code> to be reconstituted here, it must be of a
	 * class supported by Activator.
	 *
	 * @param din the <code>DataInputStream</code> that represents the <code>Oid</code> to be reconstituted
	 *
	 * @return an <code>Oid</code> reconstituted form the stream.
	 * @exception LocalizedException
	 * @exception OidNotActivatableException
	 */
	public static Oid reconstitute(DataInputStream din)
		throws LocalizedException, OidNotActivatableException {


		//
		// Declare the unique type ID for this Oid
		//
		short oidTypeKey;

		//
		// Unused path name
		//
		String prefNode = null;

		//
		// Declare the returned Oid
		//
		Oid oid = null;

		// The binary form is a short type id followed by whatever the Oid's own readBytes
		// consumes.
		try {
			//
			// Obtain the unique type ID for this Oid
			//
			oidTypeKey = din.readShort();

			// OidRuntimeException from constructOid is unchecked and passes straight through; only
			// IOException is turned into OidNotActivatableException.
			oid = constructOid(oidTypeKey);
			oid.readBytes(din);
		}
		catch (IOException e) {
			if (Constants.trace.isLogging())
				Constants.trace.exception(
					65536L,
					"com.syrerio.core.oid.Activator",
					"reconstitute",
					e); //$NON-NLS-1$ //$NON-NLS-2$

			// ioexception here is a fatal error
			throw new OidNotActivatableException(
				"INVALID_OID_INPUTSTREAM", //$NON-NLS-1$
				Constants.MSGFILE);
		}

		//
		// Return the reconstituted Oid
		//

		return oid;
	}


	/**
	 * Reconstitutes an <code>Oid</code> from its binary form as written to the stream.
	 * For <code>Oid</code> to be reconstituted here, it must be of a
	 * class supported by Activator.
	 *
	 * @param data	<code>byte[]</code> that represents the <code>Oid</code> to be reconstituted
	 *
	 * @return an <code>Oid</code> reconstituted form the stream/array.
	 * @exception LocalizedException
	 * @exception OidNotActivatableException
	 * @exception TargetObjectNoLongerExistsException
	 * @exception ServiceUnavailableException
	 */
	public static Oid reconstitute(byte[] data)
		throws
			LocalizedException,
			OidNotActivatableException,
			TargetObjectNoLongerExistsException,
			ServiceUnavailableException {


		//
		// Guard against simple errors
		//
		if (data == null)
			throw new OidException(
				"RECONSTITUTION_NULL_BYTE_ARRAY_ERROR", //$NON-NLS-1$
				Constants.MSGFILE);
		// Same guard as activate(byte[]) but with its own message keys, so each error names the
		// operation that failed.
		if (data.length == 0)
			throw new OidException(
				"RECONSTITUTION_EMPTY_BYTE_ARRAY_ERROR", //$NON-NLS-1$
				Constants.MSGFILE);

		//
		// Reconstitute a byte[] into a DataInputStream
		//
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		DataInputStream din = new DataInputStream(in);

		//
		// Return the reconstituted Oid
		//
		return reconstitute(din);
	}
}
