package com.syrerio.core.ds.persistence;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.ds.exception.DSRuntimeException;
import com.syrerio.core.ds.exception.OIDNotUniqueException;
import com.syrerio.core.ds.exception.ObjectNameNotFoundException;
import com.syrerio.core.ds.exception.ObjectNameNotUniqueException;
import com.syrerio.core.ds.exception.ObjectNotFoundException;
import com.syrerio.core.exception.ServiceUnavailableException;
import com.syrerio.core.oid.ISecurable;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.Orb;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 *  SPDatabase is the serialized-persistence-based implementation of the
 *  IDatabase interface.
 */
public class SPDatabase implements IDatabase
{
	// lookup table for associating an OID with its bound Java Object
	private SerializedPersistence spOidObj_ = null;
	// lookup table for associating a String name with its bound OID
	private SerializedPersistence spNameOid_ = null;
	// lookup table for associating an OID with its binding String name
	private SerializedPersistence spOidName_ = null;

	// name of the database
	String dbBasePath_ = null;
	// view of targets from the database, held through weak references
	Hashtable targetCache_ = null;
	/**
	 * Number of lookups between sweeps that drop cache entries whose targets have been collected.
	 */
	static final int GC_TARGET_CACHE_FREQUENCY = 100;
	int targetCacheMods_ = 0;
	

	// mode we are in, if open
	private int mode_ = -1;
	// location of database, if open
	private String path_ = null;
	// the short identifying this DB
	private short databaseKey_ = -1;
	// exclusive lock target and data file for generateOid
	private String genOidLockFilePath_ = null;
	private String genOidDataFilePath_ = null;
	// exclusive lock target for reads and writes
	private String readWriteLockFilePath_ = null;

	private String dbKeysLockFilePath_ = null;

	//  base path of the serialized persistence files
	private static String SPBasePath = null;

	private static ResourceBundle resource = null;
	private static final String EXCEPTIONS_FILE = "com.syrerio.core.ds.persistence.PersistenceResource";

	private static String MY_ORB_OID;

	// cached NamespaceOid members of local ORB
	private static long MY_ORB_ID;
	private static long MY_NAMESPACE_ID;

	private static int LOCK_TIMEOUT;

	static {
		resource = ResourceBundle.getBundle(EXCEPTIONS_FILE, Locale.getDefault());
		MY_ORB_OID = ((Oid)Orb.getOid()).toString();
		MY_ORB_ID = ((Oid)Orb.getOid()).getOrbId();
		MY_NAMESPACE_ID = ((Oid)Orb.getOid()).getNamespaceId();
		LOCK_TIMEOUT = 0;
	}

	/**
	 *  Tivoli Message Store message file
	 */
	protected static final String MSG_FILE = "com.syrerio.core.ds.persistence.tms.FNG_ds_msg";

	/**
	 *  Trace logger for the Serialized Persistence Service.
	 */
	protected static final String TRACE_NAME = "ds.SerializedPersistenceService";

	/**
	 *  Message logger for Serialized Persistence Service.
	 */
	protected static final String LOG_NAME = "ds.SerializedPersistenceLog";

	/** Tracing Logger */
	private static ILogger trace = LogManagerFactory.getTraceLogger(TRACE_NAME);

	/** Message Logger */
	private static ILogger logger = LogManagerFactory.getMessageLogger(LOG_NAME);

	private static final String CLASS_NAME = "com.syrerio.core.ds.persistence.SPDatabase";

	/**
	 * Kept as a string constant so the revision text is present in the class file.
	 */
	private static final String sClassRevision =
		"$Revision: @(#)74 1.1.1.1 ds/src/com/syrerio/core/ds/persistence/SPDatabase.java, mm_ds, tks_1.1.0 01/04/02 15:07:50 $";

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	static {

		// Initialize the message file
		((ILoggerCfg)logger).setMessageFile(MSG_FILE);
	}

	/**
	 *  Construct a new SPDatabase with default name and read-write access.
	 **/
	public SPDatabase() {

		final String methodName = "SPDatabase()";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);
		try {

			// open the default database in read-write mode
			helperConstructor("DEFAULT_SERIALIZED_PERSISTENCE_SERVICE_DB", 1);

			dbBasePath_ = "DEFAULT_SERIALIZED_PERSISTENCE_SERVICE_DB";
		}
		finally {

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 *  Construct a new SPDatabase bound to the database named by the
	 *  database key encoded in the specified pOid.
	 *
	 *  @param pOid  Persistent Object identifier uniquely identifying
	 *               the database context; this POid must be from the
	 *               same ORB instance and namespace.
	 **/
	public SPDatabase(POid pOid) {

		final String methodName = "SPDatabase( POid )";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);
		try {

			String path = null;
			String fullDBKeysPath=Constants.SP_SERVICE_DIR_PREFIX+".ds_database_keys";

			// The base path is fetched once and cached in a static for all instances.
			try {
				if (SPBasePath == null) {
					SPBasePath = SerializedPersistence.getBasePath();
				}
				dbKeysLockFilePath_ = SPBasePath+File.separator+
					Constants.SP_SERVICE_DIR_PREFIX+".ds_database_keys.lock";
			}
			catch (IOException ioe) {
				throw new ServiceUnavailableException(
					"noBasePath", EXCEPTIONS_FILE);
			}

			// throw exceptions if a null POid is provided
			if (pOid == null) {
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"noPOidDBMapping", EXCEPTIONS_FILE);
			}

			// throw exceptions if pOid is not from our ORB/Namespace
			// HOWEVER, note that it does not have to match the DB key
			if (MY_ORB_ID != ((Oid)pOid).getOrbId() ||
				MY_NAMESPACE_ID != ((Oid)pOid).getNamespaceId()) {
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"foreignPOid", EXCEPTIONS_FILE,
					new Object[] {
						new Long(MY_ORB_ID),
						new Long(MY_NAMESPACE_ID),
						new Long(((Oid)pOid).getOrbId()),
						new Long(((Oid)pOid).getNamespaceId())
					},
					null);
			}

			// set up locks
			File dbKeysLockFile = null;
			SerializedPersistence dbKeyTable=null;
			try {
				// exclusive lock
				dbKeysLockFile=lockFile(dbKeysLockFilePath_);

				dbKeyTable =
					(SerializedPersistence)SerializedPersistence.open(fullDBKeysPath,
						1,false);

				// An empty key table means no database has ever been registered, so no POid can
				// map to one.
				if (dbKeyTable.isEmpty()) {
					throw new com.syrerio.core.ds.exception.IllegalArgumentException(
						"noPOidDBMapping", EXCEPTIONS_FILE);
				}

				Iterator dbMappings = dbKeyTable.entrySet().iterator();

				short match = pOid.getDatabaseKey();

				while ( dbMappings.hasNext() ) {
					Map.Entry ent = (Map.Entry)dbMappings.next();
					Object[] dbInfo = (Object[])ent.getValue();
					if (dbInfo.length != 2) {
						throw new DSRuntimeException("dbInfoIncomplete",
							EXCEPTIONS_FILE,
							"2",
							String.valueOf(dbInfo.length),
							null);
					}
					String dbVersion = (String)dbInfo[0];
					if (!"1.0".equals(dbVersion)) {
						throw new UnsupportedOperationException(
							MessageFormat.format
								(
									resource.getString("wrongSPVersion"),
									new String[] {
										(String)ent.getKey(),
										dbVersion,
										"1.0"
									}
								)
						);
					}
					short val = ((Short)dbInfo[1]).shortValue();
					// The reserved last-key entry stores a key equal to the newest database's key,
					// so it must be skipped or a POid could resolve to the reserved name as a
					// path.
					if (val == match &&
						!((String)ent.getKey()).equals("__%PERSISTENCE%RESERVED%NAME%lastDBKey"))
					{
						path = (String)ent.getKey();
						break;
					}
				}

				if (path == null) {
					throw new com.syrerio.core.ds.exception.IllegalArgumentException(
						"noPOidDBMapping", EXCEPTIONS_FILE);
				}
			}
			catch (IOException cantOpenDBKeys) {
				throw new ServiceUnavailableException(
					"dbKeyCantOpen", EXCEPTIONS_FILE,
					fullDBKeysPath, null);
			}
			finally {
				// Deleting the lock file releases the lock, and it is released before
				// helperConstructor takes the same lock again; holding it there would deadlock
				// this thread against itself.
				if (dbKeysLockFile != null) {
					// release the exclusive lock over the Database Keys mapping file
					dbKeysLockFile.delete();
				}
				if (dbKeyTable != null) {
					try {
						dbKeyTable.close();
					}
					catch (IOException ioe) {
					}
					}
			}

			// performs all the rest of the setup
			helperConstructor(path, 1);

			dbBasePath_ = path;
		}
		finally {
			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 *  Construct a new SPDatabase with a specified name and mode (access).
	 *  Note that the name is scoped within the local namespace.
	 *
	 *  @param  path  String path specifying where Persistence service
	 *                 is to be opened/created.
	 *  @param  mode  the access mode; 1 is read-write.
	 *
	 **/
	public SPDatabase(String path, int mode) {

		final String methodName = "SPDatabase( String, int )";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);
		try {

			// performs all the rest of the setup
			helperConstructor(path, mode);

			dbBasePath_ = path;

		}
		finally {

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 *  Binds an object to an OID in this database.  The OID is taken from
	 *  the object if it is an ISecurable whose OID is a POid, and is
	 *  generated by this method otherwise.
	 *
	 *  @param  object  The object to bind to a new OID in this Database.
	 *  @return         The OID of the bound object.
	 *
	 *  @precondition   "object is not null"
	 *
	 *  @exception  OIDNotUniqueException
	 *              there is an object already bound to this OID
	 *  @exception com.syrerio.core.ds.exception.IllegalArgumentException
	 *              OID is intended for another local database instance
	 *  @exception  ServiceUnavailableException
	 *              database is unavailable
	 *  @exception  UnsupportedOperationException
	 *              this database is read-only
	 **/
	public POid bind(Object object)
		throws OIDNotUniqueException,
		com.syrerio.core.ds.exception.IllegalArgumentException,
	  UnsupportedOperationException,
		ServiceUnavailableException
	{
		final String methodName = "bind( Object )";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);
		try {

			POid result = bind_helper(object, false);

			return result;

		}
		finally {

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 *  Binds an object to an OID in this database.  The resultant POid will
	 *  be returned to the caller.  The specified name will also be bound to
	 *  the object in the database.
	 *
	 *  @param  object  The object to bind to a new OID in this Database.
	 *  @param  name    A two-element String array.
	 *  @return         The OID of the bound object.
	 *
	 *  @precondition   "object is not null"
	 *
	 *  @exception  OIDNotUniqueException
	 *              there is an object already bound to this OID
	 *  @exception  ObjectNameNotUniqueException
	 *              this name is already bound to an object in this database
	 *  @exception  com.syrerio.core.ds.exception.IllegalArgumentException
	 *              OID is intended for another local database instance
	 *  @exception  ServiceUnavailableException
	 *              database is unavailable
	 *  @exception  UnsupportedOperationException
	 *              this database is read-only
	 **/
	public POid bind(Object object, String[] name)
		throws OIDNotUniqueException,
		ObjectNameNotUniqueException,
		UnsupportedOperationException,
		ServiceUnavailableException
	{
		final String methodName = "bind( Object, String[] )";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);

		POid result = null;

		File readWriteLockFile = null;

		try{
			readWriteLockFile = lockFile(readWriteLockFilePath_);

			if (path_ == null) {
				throw new IllegalStateException(
					resource.getString("unopenService") );
			}

			if (mode_ != 1) {
				throw new UnsupportedOperationException(
					resource.getString("dbNotReadWrite") );
			}

			if (object == null) {
				throw new NullPointerException(
					resource.getString("bindNullObj") );
			}

			if (name == null || name.length < 2 ||
				name[0] == null || name[1] == null) {
				throw new NullPointerException(
					resource.getString("nullName") );
			}

			// Names are stored as one key joined by a fixed separator, so a name component that
			// itself contains the separator can collide with a different pair.
			if (spNameOid_.get(name[0] + "%%%~~~SP SERVICE NAME SEPARATOR" + name[1])
				!= null) {
				throw new ObjectNameNotUniqueException(
					"duplicateName", EXCEPTIONS_FILE, name[0] + "::" + name[1],
					null);
			}

			// true tells bind_helper the read-write lock is already held by this thread; taking it
			// again would wait forever on our own lock file.
			result = bind_helper(object, true);

			// Both directions of the name mapping are written only after the object bind
			// succeeded, so a failed bind leaves no dangling name.
			spNameOid_.put(name[0] + "%%%~~~SP SERVICE NAME SEPARATOR" + name[1], result);
			spOidName_.put(result, name[0] + "%%%~~~SP SERVICE NAME SEPARATOR" + name[1]);

		}
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
		return result;
	}

	private POid bind_helper(Object object, boolean lockedAlready)
		throws OIDNotUniqueException,
		com.syrerio.core.ds.exception.IllegalArgumentException,
		UnsupportedOperationException,
		ServiceUnavailableException
	{
			File readWriteLockFile = null;

			try {
				if (!lockedAlready)
					readWriteLockFile = lockFile(readWriteLockFilePath_);

				if (path_ == null) {
					throw new IllegalStateException(resource.getString("unopenService"));
				}

				if (mode_ != 1) {
					throw new UnsupportedOperationException(resource.getString("dbNotReadWrite"));
				}

				POid result = null;

				if (object == null) {
					throw new NullPointerException(resource.getString("bindNullObj"));
				}

				// Objects that carry their own POid keep it, provided it belongs to this database;
				// all other objects get a freshly generated OID.
				if (object instanceof ISecurable) {
					Oid oid = ((ISecurable)object).getOid();

					if (oid instanceof POid) {
						result = (POid)oid;
						if (!isOidForThisDb(result)) {
							throw new com.syrerio.core.ds.exception.IllegalArgumentException(
							"notLocalOid", EXCEPTIONS_FILE,
							new Object[] { new Short(databaseKey_),
										new Long(MY_ORB_ID),
										new Long(MY_NAMESPACE_ID),
										new Short(result.getDatabaseKey()),
										new Long(((Oid)result).getOrbId()),
										new Long(((Oid)result).getNamespaceId())
									 },
									null);
						}
					}
					else {
						result = generateOid();
					}
				}
				else {
					result = generateOid();
				}

				// Rejecting an existing OID keeps bind from silently replacing an object; rebind
				// is the operation that replaces.
				if (spOidObj_.get(result) != null) {
					throw new OIDNotUniqueException("duplicateOid", EXCEPTIONS_FILE, result, null);
				}

				spOidObj_.put(result, object);

				return result;

			} //end try

			finally {

				if (!lockedAlready && readWriteLockFile != null)
				{
					readWriteLockFile.delete();
				}
			}
	}

	/**
	 *  Closes this database.
	 *
	 *  @exception  ServiceUnavailableException
	 *              unable to close this database
	 **/
	public void close()
		throws ServiceUnavailableException
	{
		final String methodName = "close";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);

		File readWriteLockFile = null;
		try{
			readWriteLockFile = lockFile(readWriteLockFilePath_);

			if (path_ == null) {
				// Closing an already closed database is a no-op.
				return;
			}

			try {
				// The tables are closed in order and nulled one by one; if one close fails, later
				// tables stay open, but path_ is cleared either way so the instance reads as
				// closed.
				spOidObj_.close();
				spOidObj_ = null;

				spNameOid_.close();
				spNameOid_ = null;

				spOidName_.close();
				spOidName_ = null;
			}
			catch (IOException ioe) {
				throw new ServiceUnavailableException(
					"dbCantCloseServ", EXCEPTIONS_FILE,
					path_, ioe);
			}
			finally {
				path_ = null;
			}

		} //end try
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 *  Removes the binding for the object specified by the POid or name.
	 *  Doing so removes the selected object from the database, together
	 *  with its name binding.
	 *
	 *  @param  nameOrPOid  a POid or a two-element String[] name.
	 *
	 *  @precondition   "nameOrPOid is not null"
	 *
	 *  @exception  ObjectNotFoundException
	 *              pOid is not associated with any object in this database,
	 *              or name is not bound
	 *  @exception  com.syrerio.core.ds.exception.IllegalArgumentException
	 *              POid is for use in another local namespace
	 *  @exception  DSRuntimeException
	 *              implementation is corrupt
	 *  @exception  ServiceUnavailableException
	 *              database is unavailable
	 *  @exception  UnsupportedOperationException
	 *              this database is read-only
	 **/
	public void delete(Object nameOrPOid)
		throws ObjectNotFoundException,
		UnsupportedOperationException,
		ServiceUnavailableException
	{
		final String methodName = "delete";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);

		File readWriteLockFile = null;
		try{
			//Lock the readWriteLockFile
			readWriteLockFile = lockFile(readWriteLockFilePath_);

		//Proceed with the actual work
			if (path_ == null) {
				throw new IllegalStateException(
					resource.getString("unopenService") );
			}

			if (mode_ != 1) {
				throw new UnsupportedOperationException(
					resource.getString("dbNotReadWrite") );
			}


			if (nameOrPOid instanceof POid) {
				POid pOid = (POid)nameOrPOid;
				if (!isOidForThisDb(pOid)) {
					// throw exceptions if pOid is not for our DB
					throw new com.syrerio.core.ds.exception.IllegalArgumentException(
						"notLocalOid", EXCEPTIONS_FILE,
						new Object[] { new Short(databaseKey_),
									new Long(MY_ORB_ID),
									new Long(MY_NAMESPACE_ID),
									new Short(pOid.getDatabaseKey()),
									new Long(((Oid)pOid).getOrbId()),
									new Long(((Oid)pOid).getNamespaceId())
								 },
								null);
				}

				// fetch the object before removing it from the database
				Object o = spOidObj_.get(pOid);

				// The object is removed before the cache and name tables are updated; the get just
				// above has no effect on the result.
				o = spOidObj_.remove(pOid);
				if (o == null) {
					throw new ObjectNotFoundException(
						"noObjectForOid", EXCEPTIONS_FILE, pOid, null);
				}

				// now flush its stale references
				if (targetCache_ == null)
					throw new DSRuntimeException(
						"internalProxyCacheNull", EXCEPTIONS_FILE);
				targetCache_.remove( pOid);


				// remove any name bound to this oid
				String tmp = (String)spOidName_.remove(pOid);
				if (tmp != null) {
					POid p = (POid)spNameOid_.remove(tmp);
					// The name removed from the reverse table must map back to the same database
					// and instance key, otherwise the two name tables have diverged.
					if ((p.getDatabaseKey() != pOid.getDatabaseKey()) ||
						(p.getInstanceKey() != pOid.getInstanceKey())) {
						throw new DSRuntimeException("nameOid_oidName_mapsInconsistent",
																		EXCEPTIONS_FILE);
					}
				}

			}
			else if (nameOrPOid instanceof String[]) {
				String[] name = (String[]) nameOrPOid;

				if (name.length < 2 || name[0] == null || name[1] == null) {
					throw new NullPointerException(
						resource.getString("nullName") );
				}

				POid pOid = (POid)spNameOid_.remove(name[0] + "%%%~~~SP SERVICE NAME SEPARATOR" + name[1]);

				if (pOid == null) {
					throw new ObjectNotFoundException(
						"noOidMappedToName", EXCEPTIONS_FILE,
						name[0] + "::" + name[1], null);
				}

				// Here the name is removed first and then the object; a missing object or a
				// reverse name that differs from the one given is treated as table corruption.
				Object o = spOidObj_.remove(pOid);

				// now flush its stale reference
				if (targetCache_ == null)
					throw new DSRuntimeException("internalProxyCacheNull",
													EXCEPTIONS_FILE);

				targetCache_.remove( pOid);

				if ( o == null) {
					throw new DSRuntimeException("oidObj_nameOid_err", EXCEPTIONS_FILE);
				}

				String tmp = (String)spOidName_.remove(pOid);
				String[] oidNameArr = new String[2];
				if (tmp != null) {

					int index1 = tmp.indexOf("%%%~~~SP SERVICE NAME SEPARATOR");
					int index2 = index1 + "%%%~~~SP SERVICE NAME SEPARATOR".length();

					if (index1 >= 0) {
						// Both halves must be non-empty around the separator. For a stored name of
						// "a" + separator + "b", index2 is 1 + separator length, which is less
						// than the length, so the split gives "a" and "b".
						if (index2 > index1 && index2 < tmp.length()) {
							oidNameArr[0] = tmp.substring(0, index1);
							oidNameArr[1] = tmp.substring(index2);
							if (!oidNameArr[0].equals(name[0]) ||
								!oidNameArr[1].equals(name[1])) {
								throw new DSRuntimeException(
									"nameOid_oidName_err",
									EXCEPTIONS_FILE);
							}
						}
						else {
							throw new DSRuntimeException("oidName_wrongName",
										EXCEPTIONS_FILE);
						}
					}
					else {
						throw new DSRuntimeException("oidName_noSep",
										EXCEPTIONS_FILE);
					}
				}
				else {
					throw new DSRuntimeException("oidName_err", EXCEPTIONS_FILE);
				}
			}
			else {
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"namePOidArgException", EXCEPTIONS_FILE);
			}
		} //end try
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 *  Check that the parent directories of path exist, and if not, create them.
	 **/
	private void ensureParentDirsExist(String path) {
		// A path with no separator, or with the separator only at index 0, has no parent directory
		// to create.
		int index1 = path.lastIndexOf(File.separator);
		String checkDir = null;
		if (index1 >= 1)
			checkDir = path.substring(0, index1);
		else
			return;
		File f = new File(checkDir);
		if (!f.isDirectory())
			f.mkdirs();
	}

	/**
	 *  Removes entries of targetCache_ whose targets have been
	 *  garbage collected.
	 **/
	private void garbageCollectTargetCache() {
		// Removing during enumeration is tolerated by Hashtable's key Enumeration, which unlike an
		// Iterator does not fail on concurrent change.
		Enumeration e = targetCache_.keys();
		while (e.hasMoreElements()) {
			POid p = (POid)e.nextElement();
			WeakReference wr = (WeakReference)targetCache_.get(p);
			if (wr.get() == null)
				targetCache_.remove(p);
		}
	}

	/**
	 *  Generates a new POid for this database to be used in a bind.
	 *
	 *  @return  the generated OID
	 *
	 *  @exception  UnsupportedOperationException
	 *              if this database is read-only
	 *  @exception  ServiceUnavailableException
	 *              the OID data file cannot be read or written
	 **/
	public POid generateOid()
		throws UnsupportedOperationException,
		ServiceUnavailableException
	{
		final String methodName = "generateOid";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);

		try {
			if (path_ == null) {
				throw new IllegalStateException(
					resource.getString("unopenService") );
			}

			if (mode_ != 1) {
				throw new UnsupportedOperationException(
					resource.getString("dbNotReadWrite") );
			}

			/* lookup genOid lock/data file and create it if it doesn't exist */
			// read data file

			File genOidLockFile = null;
			int lastInstance = -1;

			try {

				//Lock the genOidLockFile
				genOidLockFile=lockFile(genOidLockFilePath_);

				File genOidDataFile = new File(genOidDataFilePath_);
				// A missing data file counts as a stored value of 0, so the first POid issued then
				// has instance key 1.
				if (!genOidDataFile.exists()) {
					genOidDataFile.createNewFile();
					// stored number is 0
					lastInstance = 0;
				}
				else {
					DataInputStream reader = new DataInputStream(new FileInputStream(new File(genOidDataFilePath_)));
					lastInstance = reader.readInt();
					reader.close();
				}

				// write new number back out to data file
				DataOutputStream writer = new DataOutputStream(new FileOutputStream(new File(genOidDataFilePath_)));
				// The file holds the last issued instance key. If it held 41, this writes 42 and
				// the POid gets 42; the increment is int arithmetic, so past Integer.MAX_VALUE it
				// wraps negative.
				writer.writeInt(lastInstance +1);
				writer.close();
			}
			catch (FileNotFoundException fnfe) {
				throw new ServiceUnavailableException(
					null,
					EXCEPTIONS_FILE,
					fnfe);
			}
			catch (IOException ioe) {
				throw new ServiceUnavailableException(
					null,
					EXCEPTIONS_FILE,
					ioe);
			}
			finally
			{
				if(genOidLockFile != null)
				{
					genOidLockFile.delete();
				}
			}

			/* create the POid and return */
			POid returnValue = null;
			// Reuses lastInstance + 1 rather than rereading the file, so the POid matches the
			// value just written even if another process has since advanced the counter.
			returnValue = new POid(databaseKey_, lastInstance +1);

			return returnValue;
		}

		finally {

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	public String getDBName() {
		return dbBasePath_;
	}

	/**
	 *  Returns the name bound to a specified OID.
	 *
	 *  @param  pOid    The OID of the target to find the name for.
	 *  @return         The bound name, in the form of a two-element
	 *                  String array.
	 *
	 *  @precondition   "pOid.getDatabaseKey() is local to this DatBase"
	 *
	 *  @exception  ObjectNameNotFoundException
	 *              name not bound
	 *  @exception  com.syrerio.core.ds.exception.IllegalArgumentException
	 *              POid is for use in another local namespace
	 *  @exception  DSRuntimeException
	 *              implementation is corrupt
	 *  @exception  ServiceUnavailableException
	 *              database is unavailable
	 **/
	public String[] getName(POid pOid)
		throws ObjectNameNotFoundException,
		ServiceUnavailableException
	{
		final String methodName = "getName";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);
		String[] result = new String[2];

		File readWriteLockFile = null;
		try{
			//Lock the readWriteLockFile
			readWriteLockFile = lockFile(readWriteLockFilePath_);


			// proceed with the real work
			String tmp = null;

			if (path_ == null) {
				throw new IllegalStateException(
					resource.getString("unopenService") );
			}

			if (pOid == null) {
				throw new NullPointerException(
					resource.getString("nullOid") );
			}

			if (!isOidForThisDb(pOid)) {
				// throw exceptions if pOid is not for our DB
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"notLocalOid", EXCEPTIONS_FILE,
					new Object[] { new Short(databaseKey_),
								new Long(MY_ORB_ID),
								new Long(MY_NAMESPACE_ID),
								new Short(pOid.getDatabaseKey()),
								new Long(((Oid)pOid).getOrbId()),
								new Long(((Oid)pOid).getNamespaceId())
							 },
							null);
			}
			tmp = (String)spOidName_.get(pOid);
			if (tmp == null) {
				throw new ObjectNameNotFoundException(
					"noNameMappedToOid", EXCEPTIONS_FILE, pOid, null);

			}

			int index1 = tmp.indexOf("%%%~~~SP SERVICE NAME SEPARATOR");
			int index2 = index1 + "%%%~~~SP SERVICE NAME SEPARATOR".length();

			if (index1 >= 0) {
				// A stored name with nothing after the separator fails the second check and is
				// reported as a malformed name.
				if (index2 > index1 && index2 < tmp.length()) {

					result[0] = tmp.substring(0, index1);
					result[1] = tmp.substring(index2);
				}
				else {
					throw new DSRuntimeException("oidName_wrongName",
						EXCEPTIONS_FILE);
				}
			}
			else {
				throw new DSRuntimeException("oidName_noSep", EXCEPTIONS_FILE);
			}
		} //end try
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
		return result;
	}

	/**
	 *  Returns all of the POids bound to objects in this database.
	 *
	 *  @return         The POids of all of the objects in this database.
	 *
	 *  @exception  ServiceUnavailableException
	 *              database is unavailable
	 **/
	public POid[] getPOids()
		throws ServiceUnavailableException
	{
		final String methodName = "getName";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);
		POid[] result = null;

		File readWriteLockFile = null;
		try{
			//Lock the readWriteLockFile
			readWriteLockFile = lockFile(readWriteLockFilePath_);


			if (path_ == null) {
				throw new IllegalStateException(resource.getString("unopenService") );
			}

			// The returned array is a snapshot of the keys taken while the lock is held.
			POid[] giveBackKeys = (POid[])spOidObj_.keySet().toArray(new POid[0]);

			return giveBackKeys;

		} //end try
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 *  Common setup for the constructors above.
	 **/
	private void helperConstructor(String path, int mode)
		throws ServiceUnavailableException
	{
		/*
		 * Note that this will throw an exception if caller is not authorized
		 * to open databases in the indicated mode.
		 */
		SerializedPersistenceAuthorize.authorize(mode);


		// Each database uses three tables on disk, named from the prefix plus the database path:
		// OID to object, name to OID, and OID to name. bind, rename, unbind and delete keep the
		// last two as exact inverses.
		String fullOidObjPath =
			Constants.SP_SERVICE_DIR_PREFIX+path+".oid_to_obj";
		String fullNameOidPath =
			Constants.SP_SERVICE_DIR_PREFIX+path+".name_to_oid";
		String fullOidNamePath =
			Constants.SP_SERVICE_DIR_PREFIX+path+".oid_to_name";
		String fullDBKeysPath=
			Constants.SP_SERVICE_DIR_PREFIX+".ds_database_keys";

		try {
			if (SPBasePath == null) {
				SPBasePath = SerializedPersistence.getBasePath();
			}
			genOidLockFilePath_ = SPBasePath+File.separator+
				Constants.SP_SERVICE_DIR_PREFIX+path+".genOidLock";

			genOidDataFilePath_ = SPBasePath+File.separator+
				Constants.SP_SERVICE_DIR_PREFIX+path+".genOidData";

			readWriteLockFilePath_ = SPBasePath+File.separator+
				Constants.SP_SERVICE_DIR_PREFIX+path+".readWriteLock";

			dbKeysLockFilePath_ = SPBasePath+File.separator+
				Constants.SP_SERVICE_DIR_PREFIX+".ds_database_keys.lock";


			// create directories as necessary
			ensureParentDirsExist(genOidLockFilePath_);

		}
		catch (IOException ioe) {
			throw new ServiceUnavailableException(
				"noBasePath", EXCEPTIONS_FILE, ioe);
		}

		File dbKeysLockFile = null;
		SerializedPersistence dbKeyTable = null;
		// The database keys table is shared by all databases, so it is read and updated only while
		// holding its own exclusive lock file.
		try {
			// exclusive lock
			dbKeysLockFile=lockFile(dbKeysLockFilePath_);

			dbKeyTable =
				(SerializedPersistence)SerializedPersistence.open(fullDBKeysPath,
					1,false);
			// Each entry is a two-element array of the format version string "1.0" and the Short
			// database key; any other shape or version is rejected.
			Object[] dbInfo = (Object[])dbKeyTable.get(path);
			if (dbInfo != null) {
				if (dbInfo.length != 2) {
					throw new DSRuntimeException("dbInfoIncomplete",
						EXCEPTIONS_FILE,
						"2",
						String.valueOf(dbInfo.length),
						null);
				}
				String dbVersion = (String)dbInfo[0];
				if (!"1.0".equals(dbVersion)) {
					throw new UnsupportedOperationException(
						MessageFormat.format
							(
								resource.getString("wrongSPVersion"),
								new String[] {
									path,
									dbVersion,
									"1.0"
								}
							)
					);
				}
				databaseKey_ = ((Short)dbInfo[1]).shortValue();
			}
			else {
				// A new path gets the last issued key plus one, stored under a reserved name that
				// cannot be a real path entry. On first use the stored key is absent, so the first
				// database gets key 1. The addition is cast to short, so after 32767 it wraps to
				// -32768.
				dbInfo =
					(Object[])dbKeyTable.get("__%PERSISTENCE%RESERVED%NAME%lastDBKey");
				Short lastDBKey = null;
				if (dbInfo == null) {
					lastDBKey = new Short((short)0);
				}
				else {
					if (dbInfo.length != 2) {
						throw new DSRuntimeException("dbInfoIncomplete",
							EXCEPTIONS_FILE,
							"2",
							String.valueOf(dbInfo.length),
							null);
					}
					String dbVersion = (String)dbInfo[0];
					if (!"1.0".equals(dbVersion)) {
						throw new UnsupportedOperationException(
							MessageFormat.format
								(
									resource.getString("wrongSPVersion"),
									new String[] {
										"__%PERSISTENCE%RESERVED%NAME%lastDBKey",
										dbVersion,
										"1.0"
									}
								)
						);
					}
					lastDBKey = (Short)dbInfo[1];
				}
				databaseKey_ = (short)(lastDBKey.shortValue() + 1);
				dbKeyTable.put("__%PERSISTENCE%RESERVED%NAME%lastDBKey",
					new Object[] {"1.0",
								new Short(databaseKey_)});
				dbKeyTable.put(path, new Object[] {"1.0",
												new Short(databaseKey_)});
			}
		}
		catch (IOException cantOpenDBKeys) {
			throw new ServiceUnavailableException(
				"dbKeyCantOpen", EXCEPTIONS_FILE,
				new Object[] {fullDBKeysPath}, cantOpenDBKeys);
		}
		finally {
			if (dbKeysLockFile != null) {
				// release the exclusive lock over the Database Keys mapping file
				dbKeysLockFile.delete();
			}
			if (dbKeyTable != null) {
				try {
					dbKeyTable.close();
				}
				catch (IOException ioe) {
				}
			}
		}

		try {

			spOidObj_ = (SerializedPersistence)SerializedPersistence.open(fullOidObjPath, mode, false);
			spNameOid_ = (SerializedPersistence)SerializedPersistence.open(fullNameOidPath, mode, false);
			spOidName_ = (SerializedPersistence)SerializedPersistence.open(fullOidNamePath, mode, false);

			File genOidDataFile = new File(genOidDataFilePath_);
			// The OID counter file is seeded with 0 so that generateOid can always read an int
			// from it; the first generated instance key is then 1.
			if (!genOidDataFile.exists()) {
				genOidDataFile.createNewFile();

				// stored number is 0
				int lastInstance = 0;
				DataOutputStream writer = new DataOutputStream(new FileOutputStream(new File(genOidDataFilePath_)));
				writer.writeInt(lastInstance);
				writer.close();
			}
		}
		catch (IOException ioe) {
			throw new ServiceUnavailableException(
				"dbCantOpen", EXCEPTIONS_FILE,
				path, ioe);
		}

		// path_ and mode_ are set only after every table has opened, so a failed open leaves the
		// instance reporting closed.
		path_ = path;
		mode_ = mode;
	}

	/**
	 *  Clears the target cache.
	 **/
	protected void invalidateCache(short myDBKey) {
		/* flush Oids from the cache */
		Iterator theOids = targetCache_.keySet().iterator();

		// flush all oids, whatever their database
		while (theOids.hasNext()) {
			POid p = (POid)theOids.next();
				theOids.remove();
		}

	}

	/**
	 *  Are we closed?
	 **/
	public boolean isClosed() {
		return (path_ == null);
	}

	/**
	 * A POid belongs to this database only if its database key, ORB id and namespace id all match;
	 * a null POid never matches.
	 */
	private boolean isOidForThisDb(POid pOid) {
		if (pOid == null ||
			databaseKey_ != pOid.getDatabaseKey() ||
			MY_ORB_ID != ((Oid)pOid).getOrbId() ||
			MY_NAMESPACE_ID != ((Oid)pOid).getNamespaceId()) {

			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Lock the passed in path.
	 * Essentially an inter-process mutex, this function returns
	 * the File handle of the lock file.  When the function returns,
	 * the lock file has been created by this call; deleting it
	 * releases the lock.  Stale lock files are removed after the
	 * configured timeout.  A path that can never be created makes
	 * this method loop forever.
	 *
	 * @param  path  the ".lock" file path to be created
	 */
	protected static File lockFile(String path)
	{
		int repeatCounter = 0;
		File lockFile = new File(path);
		int N_ALLOWABLE_IOEXCEPTIONS = 100;
		boolean finished = false;
		int numExceptions=0;

		// The timeout is read from preferences once and then kept in a static; a configured value
		// below 5 seconds falls back to 30.
		if ( LOCK_TIMEOUT == 0 ) {
			Preferences pref = ExtendedPreferences.forName("/com/syrerio/core/ds/persistence");
			LOCK_TIMEOUT = pref.getInt("TIMEOUT.FOR.STALE.LOCKFILES",
							30);
			if (LOCK_TIMEOUT < 5)
				LOCK_TIMEOUT = 30;
		}


		long currentModTime = 0;
		long startTime = 0;

		while (!finished)
		{
			try
			{
				// createNewFile is atomic, so only one process or thread can create the lock file;
				// the caller that created it holds the lock until it deletes the file. Every
				// public operation below pairs this with a delete in a finally block.
				while (!lockFile.createNewFile())
				{
					repeatCounter++;

					// check up every 1000 repetitions to see if the lock
					// file is old, i.e. is a stale lockFile, so
					// we can clear it.
					if (repeatCounter % 1000 == 0) {
						try {
							long fileTime = lockFile.lastModified();
							if (fileTime != 0) {
								// there was a nominal file date
								if (currentModTime != 0 &&
									currentModTime == fileTime) {
									// the file has not been modified
									if (System.currentTimeMillis() - startTime >
										LOCK_TIMEOUT * 1000) {
										// The timeout has expired.
										// Reap this lock file.
										logger.msg(
											1L,
											CLASS_NAME,
											"lockFile",
											"freeingLockFile",
											MSG_FILE,
											path, String.valueOf(LOCK_TIMEOUT));
										lockFile.delete();
									}
								}
								else {
									// the file may have been modified
									currentModTime = fileTime;
									startTime = System.currentTimeMillis();
								}
							}

							// Sleep only on every 1000th failed attempt; between those the loop
							// spins on createNewFile without pausing.
							Thread.currentThread().sleep(200);
						}
						catch (Exception e) {
							// it's spurious, just try again
						}
					}

					// every 10,000 attempts, print a message stating that
					// we are still trying to acquire a lock
					if (repeatCounter % 10000 == 0) {
						logger.msg(
							1L,
							CLASS_NAME,
							"lockFile",
							"stillLocking",
							MSG_FILE,
							new Object[] {path,
										String.valueOf(
											((long)(System.currentTimeMillis()
												- startTime))/ 1000.0),
										String.valueOf(LOCK_TIMEOUT)
									  });
					}
				}

				finished = true;
			}
			catch (IOException e)
			{
				// after too many failures, remove the lock file and log
				if (++numExceptions >= N_ALLOWABLE_IOEXCEPTIONS) {
					if (lockFile != null)
						lockFile.delete();

					logger.msg(
						1L,
						CLASS_NAME,
						"lockFile",
						"stillLockingIOException",
						MSG_FILE,
						path, e.toString());
					numExceptions = 0;
				}
			}
		}

		return lockFile;
	}

	/**
	 *  Looks up the object bound to either a specified OID or name in this
	 *  database, and returns a Proxy to this object.
	 *  If the argument is a POid, the corresponding object is found by
	 *  retrieving the object stored in the underlying database corresponding
	 *  to the specified POid.
	 *  If the argument is a String[] name bound to an object,
	 *  the POid bound to the name is looked up first and then
	 *  its object is retrieved.
	 *  Targets are cached through weak references.
	 *  @param  nameOrPOid  The OID or name of the target (either a POid or
	 *                      a String[]; see getName for the semantics of
	 *                      the String[]).
	 *
	 *  @return             Proxy to the object
	 *
	 *  @exception  ObjectNotFoundException
	 *              name or OID is not bound, or POid is for use in another
	 *              local namespace
	 *  @exception  com.syrerio.core.ds.exception.IllegalArgumentException
	 *              bad argument
	 *  @exception  DSRuntimeException
	 *              implementation is corrupt
	 *  @exception  ServiceUnavailableException
	 *              database is unavailable
	 **/
	public Proxy lookup(Object nameOrPOid)
		throws ObjectNotFoundException,
		ServiceUnavailableException
	{
		final String methodName = "lookup";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);


		//Lock the readWriteLockFile
		File readWriteLockFile = null;
		try{
			readWriteLockFile = lockFile(readWriteLockFilePath_);



			// start input checking
			if (path_ == null) {
				throw new IllegalStateException(
					resource.getString("unopenService") );
			}

			Object result = null;

			//Increment targetCacheMods_, and call garbageCollectTargetCache() if needed
			if ((++targetCacheMods_ % GC_TARGET_CACHE_FREQUENCY) == 0) {
				garbageCollectTargetCache();
			}

			// if the argument is an OID, extract the POId for processing,
			// remembering to check out validity just in case
			if (nameOrPOid instanceof POid) {

				POid pOid = (POid)nameOrPOid;
				if (!isOidForThisDb(pOid)) {
					// throw exceptions if pOid is not for our DB
					throw new ObjectNotFoundException(
						"notLocalOid", EXCEPTIONS_FILE,
						new Object[] { new Short(databaseKey_),
									new Long(MY_ORB_ID),
									new Long(MY_NAMESPACE_ID),
									new Short(pOid.getDatabaseKey()),
									new Long(((Oid)pOid).getOrbId()),
									new Long(((Oid)pOid).getNamespaceId())
								 },
								null);
				}


				// see if we have the entry in cache first
				if (targetCache_ == null) {
					throw new DSRuntimeException(
						"internalProxyCacheNull", EXCEPTIONS_FILE);
				}
				// Cached entries are weak references; a cleared reference falls through to a read
				// from the persistent table, which then refreshes the cache entry.
				WeakReference wrToTarget = (WeakReference)targetCache_.get(pOid);

				Object target = null;
				Proxy pObj;

				if (wrToTarget != null) {
					target = wrToTarget.get();
					if (target != null) {
						pObj = Proxy.of(target);
						return pObj;
					}
				}

				// not in cache: get from SP service
				result = spOidObj_.get(pOid);

				// check to make sure that the result still exists
				if (result == null) {
					throw new ObjectNotFoundException(
						"noObjectForOid",
						EXCEPTIONS_FILE,
						pOid,
						null);
				}

				targetCache_.put( pOid, new WeakReference(result));
				pObj = Proxy.of(result);

				return pObj;

			}
			else if (nameOrPOid instanceof String[]) {
				// Argument is a name.
				// extract need pOid from SP service and turn into proxy
				String[] name = (String[]) nameOrPOid;

				if (name.length < 2 || name[0] == null || name[1] == null) {
					throw new NullPointerException(
						resource.getString("nullName") );
				}

				// get the pOid from the SP Service
				POid pOid = (POid)spNameOid_.get(
					name[0] + "%%%~~~SP SERVICE NAME SEPARATOR" + name[1]);

				// check to make sure that the result still exists
				if (pOid == null){
					throw new ObjectNotFoundException(
							"noOidMappedToName",
							EXCEPTIONS_FILE,
							name[0] + "::" + name[1],
							null);
				} 

				// A name can map to a POid of another database key only if the tables were written
				// elsewhere; such a name is reported as not found rather than looked up.
				if (!isOidForThisDb(pOid)) {
					throw new ObjectNotFoundException(
						"notLocalOid", EXCEPTIONS_FILE,
						new Object[] { new Short(databaseKey_),
									new Long(MY_ORB_ID),
									new Long(MY_NAMESPACE_ID),
									new Short(pOid.getDatabaseKey()),
									new Long(((Oid)pOid).getOrbId()),
									new Long(((Oid)pOid).getNamespaceId())
								 },
								null);
				}


				// see if we have the entry in cache first
				if (targetCache_ == null) {
					throw new DSRuntimeException(
						"internalProxyCacheNull", EXCEPTIONS_FILE);
				}
				WeakReference wrToTarget = (WeakReference)targetCache_.get(pOid);

				Object target = null;
				Proxy pObj;

				if (wrToTarget != null) {
					target = wrToTarget.get();
					if (target != null) {
						pObj = Proxy.of(target);
						return pObj;
					}
				}

				// not in cache: get from SP service
				result = spOidObj_.get(pOid);

				// check to make sure that the result still exists
				if (result == null)
					throw new DSRuntimeException("oidObj_nameOid_err",
													EXCEPTIONS_FILE);

				targetCache_.put( pOid, new WeakReference(result));
				pObj = Proxy.of(result);

				return pObj;
			}

			else {
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"namePOidArgException", EXCEPTIONS_FILE);
			}
		} //end try
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 * Binds the object to the specified POid in this database,
	 * replacing any object previously bound to it.
	 * The object does not have to be previously bound.
	 * The target cache is updated as well.
	 *
	 * @param oid       the POid to bind the object to
	 * @param object    the object to bind
	 * @return          the POid of the bound object
	 *
	 * @precondition   "object and oid are not null"
	 *
	 *  @exception com.syrerio.core.ds.exception.IllegalArgumentException
	 *              object or oid is null, or OID is intended for another
	 *              database instance
	 *  @exception  ServiceUnavailableException
	 *              database is unavailable
	 *  @exception  UnsupportedOperationException
	 *              this database is read-only
	 *
	 */
	public POid rebind(POid oid, Object object)
		throws com.syrerio.core.ds.exception.IllegalArgumentException,
	  UnsupportedOperationException,
		ServiceUnavailableException
	{
		final String methodName = "rebind( POid, Object )";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);

		File readWriteLockFile = null;
		try {
			readWriteLockFile = lockFile(readWriteLockFilePath_);

			if (path_ == null) {
				throw new IllegalStateException(resource.getString("unopenService"));
			}

			if (mode_ != 1) {
				throw new UnsupportedOperationException(resource.getString("dbNotReadWrite"));
			}

			if (object == null) {
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"rebindNullObj", EXCEPTIONS_FILE);
			}

			if (oid == null) {
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"nullOid", EXCEPTIONS_FILE);
			}

			if (!isOidForThisDb(oid))
			{
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"notLocalOid", EXCEPTIONS_FILE,
					new Object[] { new Short(databaseKey_),
								new Long(MY_ORB_ID),
								new Long(MY_NAMESPACE_ID),
								new Short(oid.getDatabaseKey()),
								new Long(((Oid)oid).getOrbId()),
								new Long(((Oid)oid).getNamespaceId())
							 },
							null);
			}

			// rebind writes unconditionally and does not touch any name bound to the OID, so an
			// existing name keeps pointing at the replaced object.
			spOidObj_.put(oid, object);

			// The cache is refreshed with the new object so later lookups do not return the
			// replaced one.
			targetCache_.put( oid, new WeakReference(object));

			return oid;
		} //end try
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 * Binds the object to its own POid in this database, replacing any
	 * object previously bound to it.  The object must be an ISecurable
	 * whose OID is a POid of this database.  The object does not have
	 * to be previously bound.  The target cache is updated as well.
	 *
	 * @param object    the object to bind
	 * @return          the POid of the bound object
	 *
	 *  @precondition   "object is not null"
	 *
	 *  @exception  com.syrerio.core.ds.exception.IllegalArgumentException
	 *              object is not an ISecurable with a POid, or OID is
	 *              intended for another database instance
	 *  @exception  ServiceUnavailableException
	 *              database is unavailable
	 *  @exception  UnsupportedOperationException
	 *              this database is read-only
	 */
	public POid rebind(Object object)
		throws com.syrerio.core.ds.exception.IllegalArgumentException,
		UnsupportedOperationException,
		ServiceUnavailableException
	{
		final String methodName = "rebind( Object )";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);

		File readWriteLockFile = null;
		try {
			readWriteLockFile = lockFile(readWriteLockFilePath_);

			if (path_ == null) {
				throw new IllegalStateException(resource.getString("unopenService"));
			}

			if (mode_ != 1) {
				throw new UnsupportedOperationException(resource.getString("dbNotReadWrite"));
			}


			POid result = null;

			if (object == null)
			{
				throw new NullPointerException(resource.getString("rebindNullObj"));
			}

			if (! (object instanceof ISecurable)) {
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"rebindNonISecurable", EXCEPTIONS_FILE);
			}

			Oid oid = ((ISecurable)object).getOid();

			if (!(oid instanceof POid)) {
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"rebindNonPOidISecurable", EXCEPTIONS_FILE);
			}

			result = (POid)oid;

			if (!isOidForThisDb(result)) {
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"notLocalOid", EXCEPTIONS_FILE,
					new Object[] { new Short(databaseKey_),
								new Long(MY_ORB_ID),
								new Long(MY_NAMESPACE_ID),
								new Short(result.getDatabaseKey()),
								new Long(((Oid)result).getOrbId()),
								new Long(((Oid)result).getNamespaceId())
							 },
							null);
			}

			spOidObj_.put(result, object);

			targetCache_.put( result, new WeakReference(object));

			return result;
		}
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}

			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 *  Associates a new name with an object bound in this database,
	 *  replacing any name previously bound to it.
	 *
	 *  @param  pOid  identifies the object to rename
	 *  @param  name  the new name of the object
	 *
	 *  @exception  ObjectNameNotUniqueException
	 *              name is already bound to an object in this database
	 *  @exception  UnsupportedOperationException
	 *              if this database is read-only
	 *  @exception  ServiceUnavailableException
	 *              if the database is unavailable
	 **/
	public void rename(POid pOid, String[] name)
		throws ObjectNameNotUniqueException,
		UnsupportedOperationException,
		ServiceUnavailableException
	{
		final String methodName = "rename";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);

		File readWriteLockFile = null;
		try{

			readWriteLockFile = lockFile(readWriteLockFilePath_);


			if ( path_ == null )
				throw new IllegalStateException(
					resource.getString("unopenService") );

			if (mode_ != 1)
				throw new UnsupportedOperationException(
					resource.getString("dbNotReadWrite") );

			if (pOid == null)
				throw new NullPointerException(
					resource.getString("nullOid") );

			if (!isOidForThisDb(pOid)) {
				// throw exceptions if pOid is not for our DB
				throw new com.syrerio.core.ds.exception.IllegalArgumentException(
					"notLocalOid", EXCEPTIONS_FILE,
					new Object[] { new Short(databaseKey_),
								new Long(MY_ORB_ID),
								new Long(MY_NAMESPACE_ID),
								new Short(pOid.getDatabaseKey()),
								new Long(((Oid)pOid).getOrbId()),
								new Long(((Oid)pOid).getNamespaceId())
							 },
							null);
			}

			// get the object to make sure it still exists
			Object o = spOidObj_.get(pOid);

			if (o == null)
				throw new DSRuntimeException("noObjectForOid_", EXCEPTIONS_FILE, pOid, null);

			// A null name array reaches name.length here and throws a plain NullPointerException
			// with no message.
			if (name.length < 2 ||
				name[0] == null || name[1] == null)
				throw new NullPointerException(
					resource.getString("nullName") );

			// A name already bound is rejected even when it is this same object's current name.
			if (spNameOid_.get(name[0] + "%%%~~~SP SERVICE NAME SEPARATOR" + name[1]) != null)
				throw new ObjectNameNotUniqueException(
					"duplicateName", EXCEPTIONS_FILE,
					name[0] + "::" + name[1], null);

			//we already have a name associated with the oid
			POid p = null;
			if (spOidName_.get(pOid) != null)
			{
				// The old name is removed from both tables before the new one is added, so each
				// object has at most one name.
				String tmp = (String)spOidName_.remove(pOid);
				p = (POid)spNameOid_.get(tmp);
				if ((p.getDatabaseKey() != pOid.getDatabaseKey()) ||
					(p.getInstanceKey() != pOid.getInstanceKey()))
				{
					throw new DSRuntimeException("nameOid_oidName_mapsInconsistent", EXCEPTIONS_FILE);
				}

				spNameOid_.remove(tmp);
			}

			spNameOid_.put(
				name[0] + "%%%~~~SP SERVICE NAME SEPARATOR" + name[1],
				pOid);
			spOidName_.put(pOid, name[0] + "%%%~~~SP SERVICE NAME SEPARATOR" + name[1]);

		}
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}
			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}

	/**
	 * Sets the Hashtable used for the target cache, which may be shared
	 * between SPDatabases, and the current modification counter used to
	 * schedule its garbage collection.
	 *
	 * @param h          Hashtable for target caching.
	 * @param gcCounter  initial value of the modification counter.
	 */
	public void setTargetCache(Hashtable h, int gcCounter) {
		// The cache may be shared between databases, which is why entries are keyed by full POid
		// including the database key.
		targetCache_ = h;
		targetCacheMods_ = gcCounter;
	}

	/**
	 * Remove the binding of name from this database. The object bound
	 * to it stays in the database.
	 *
	 * @param  name   a String[] of size two, with the second element
	 *								being the actual name of the object and the other element
	 *								the context string.
	 * @return POid   POid of the unbound name.
	 *
	 *  @exception  ObjectNameNotFoundException
	 *              name not bound
	 *  @exception  UnsupportedOperationException
	 *              this database is read-only
	 *  @exception  ServiceUnavailableException
	 *              the database is unavailable
	 */
	public POid unbind(String[] name)
		throws ObjectNameNotFoundException,
		UnsupportedOperationException,
		ServiceUnavailableException
	{
		final String methodName = "unbind";

		if (((IGate)trace).isLogging())
			trace.entry(128L, this, methodName);

		POid result = null;

		// Lock the readWriteLockFile
		File readWriteLockFile = null;
		try{
			readWriteLockFile = lockFile(readWriteLockFilePath_);


			if (path_ == null)
				throw new IllegalStateException(
					resource.getString("unopenService") );

			if (mode_ != 1)
				throw new UnsupportedOperationException(
					resource.getString("dbNotReadWrite") );

			if (name == null || name.length < 2 ||
				name[0] == null || name[1] == null)
				throw new NullPointerException(
					resource.getString("nullName") );

			// Unbinding removes only the name mappings; the object stays bound to its OID and
			// reachable by POid.
			result = (POid)spNameOid_.remove(name[0] + "%%%~~~SP SERVICE NAME SEPARATOR" + name[1]);

			if (result == null) {
				throw new ObjectNameNotFoundException(
					"noOidMappedToName", EXCEPTIONS_FILE,
					name[0] + "::" + name[1], null);
			}

			String oidName = (String)spOidName_.remove(result);
			String[] oidNameArr = new String[2];
			if (oidName != null) {

				int index1 = oidName.indexOf("%%%~~~SP SERVICE NAME SEPARATOR");
				int index2 = index1 + "%%%~~~SP SERVICE NAME SEPARATOR".length();

				if (index1 >= 0) {
					if (index2 > index1 && index2 < oidName.length()) {
						oidNameArr[0] = oidName.substring(0, index1);
						oidNameArr[1] = oidName.substring(index2);
						if (!oidNameArr[0].equals(name[0]) ||
							!oidNameArr[1].equals(name[1])) {
							throw new DSRuntimeException("oidName_nameOid_err",
								EXCEPTIONS_FILE);
						}
					}
					else {
						throw new DSRuntimeException("oidName_wrongName",
							EXCEPTIONS_FILE);
					}
				}
				else {
					throw new DSRuntimeException("oidName_noSep",
						EXCEPTIONS_FILE);
				}
			}
			else {
				throw new DSRuntimeException("oidName_err", EXCEPTIONS_FILE);
			}

			return result;

		} //end try
		finally
		{
			if(readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}
			if (((IGate)trace).isLogging())
				trace.exit(256L, this, methodName);
		}
	}
}
