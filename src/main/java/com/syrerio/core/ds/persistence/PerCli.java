/*
 * Provides command-line backup, delete, restore and unlock operations for a file-based persistence
 * store, plus help and list commands that print usage text. A database is a set of files named
 * with Constants.SP_SERVICE_DIR_PREFIX, the database name and a fixed suffix; a map is a single
 * file named by its map name. Every file lives under the lazily resolved base path held in
 * SPBasePath. Each public command parses its arguments, calls a private worker and writes a
 * localized message to out, returning 0 on success and 4 on failure. The workers take lock files
 * through SPDatabase.lockFile and delete them in finally blocks. Backups write a .backupMetadata
 * file, and restores read it back to reconcile the shared database-key table.
 */
package com.syrerio.core.ds.persistence;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.lib.db.PersistentDictionary;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ds.exception.DSRuntimeException;
import com.syrerio.core.exception.ServiceUnavailableException;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Command entry points for the ICliBundle interface. Each takes the locale, the argument array and
 * reader and writer streams, but writes only to out. backup and delete are instance methods.
 * restore, unlock, help and list are static, and restore creates its own instance to reach
 * restoreDB and restoreMap.
 */
public class PerCli implements ICliBundle
{

	/**
	 * Base name of the resource bundle that supplies the usage and result texts. It is also
	 * passed, together with a message key, to every ServiceUnavailableException and
	 * DSRuntimeException built here.
	 */
	private static final String EXCEPTIONS_FILE =
		"com.syrerio.core.ds.persistence.PersistenceResource";
	/**
	 * Message file installed on the message logger in the static block. The deleteFileFailed log
	 * calls pass it again.
	 */
	protected static final String MSG_FILE =
		"com.syrerio.core.ds.persistence.tms.FNG_ds_msg";
	/**
	 * Trace logger name, used only in the static initializer.
	 */
	protected static final String TRACE_NAME =
		"ds.SerializedPersistenceService";
	/**
	 * Message logger name, used only in the static initializer.
	 */
	protected static final String LOG_NAME = "ds.SerializedPersistenceLog";

	/**
	 * Obtained in the static initializer. No method shown here writes to it.
	 */
	private static ILogger trace = null;
	/**
	 * Used to log deleteFileFailed when a file is still present after its deletion was attempted.
	 */
	private static ILogger logger = null;
	/**
	 * Shared by all commands for usage text, result text and error text.
	 */
	private static ResourceBundle resource = null;

	/**
	 * Runs once, when the class loads. If the bundle cannot be found, ResourceBundle.getBundle
	 * throws MissingResourceException and class initialization fails. The message logger is cast
	 * to ILoggerCfg so that MSG_FILE can be attached before any msg call is made.
	 */
	static
	{

		resource = ResourceBundle.getBundle(EXCEPTIONS_FILE, Locale.getDefault());
		trace = LogManagerFactory.getTraceLogger(TRACE_NAME);
		logger = LogManagerFactory.getMessageLogger(LOG_NAME);
		((ILoggerCfg)logger).setMessageFile( MSG_FILE );
		
	}
	
	/**
	 * Cached base directory of the store. Whichever method runs first fills it from
	 * SerializedPersistence.getBasePath, and later calls reuse it. Every absolute path in this
	 * class starts with it.
	 */
	private static String SPBasePath = null;
	
	private static final String sClassRevision =
	"$Revision: @(#)75 1.1.1.1 ds/src/com/syrerio/core/ds/persistence/PerCli.java, mm_ds, tks_1.1.0 01/04/02 15:06:47 $";

	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Sample Vendor Inc.\n" +
	"\n" +
	"5698-TKS\n" +
	"\n" +
	"Copyright Sample Vendor Inc. 2001 All Rights Reserved\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";

	/**
	 * Holds no state of its own. All shared data is static.
	 */
	public PerCli()
	{
	}

	/**
	 * Accepts exactly "-db old new" or "-map old new", or "-help" anywhere in the arguments. For
	 * example, {"-db","A","B"} sets oldDBname to A and newDBname to B and then calls backupDB. The
	 * later elements "A" and "B" match no flag. Any other argument count after a flag prints usage
	 * and returns 4.
	 */
	public int backup(
		Locale l,
		String[] args,
		Reader in,
		Writer out,
		Writer err)
		throws Exception
	{
		String oldDBname = null;
		String newDBname = null;
		String oldMapName = null;
		String newMapName = null;
		
		try
		{
			// Resolved before the arguments are read and outside the later try block. A failure
			// here therefore propagates out of backup as ServiceUnavailableException instead of
			// becoming exit code 4.
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
		} 
		catch (IOException ioE) 
		{
			throw new ServiceUnavailableException(
				"noBasePath",
				EXCEPTIONS_FILE,
				ioE );
		}
				
		// Scans every argument, so a flag is only honoured where the length check below also
		// passes.
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-help"))
			{
				// -help wins over any other argument and still counts as success.
				out.write( resource.getString("backupCLIUsage") );
				out.flush();
				return 0;
			}
			else if (args[i].equalsIgnoreCase("-db"))
			{
				// Requiring exactly three arguments also keeps args[i+1] and args[i+2] in range
				// when the flag is the first element.
				if (args.length != 3)
				{
					out.write( resource.getString("backupCLIUsage") );
					out.flush();
					return 4;
				}
				// The names are positional: the source comes first, then the backup name.
				oldDBname = args[i+1];
				newDBname = args[i+2];
			}
			else if (args[i].equalsIgnoreCase("-map"))
			{
				if (args.length != 3)
				{
					out.write( resource.getString("backupCLIUsage") );
					out.flush();
					return 4;
				}
				oldMapName = args[i+1];
				newMapName = args[i+2];
			}
		}
		// Neither flag was found, for example {"A","B","C"}.
		if ((newDBname == null) && (newMapName == null))
		{
			out.write( resource.getString("backupCLIUsage") );
			out.flush();
			return 4;
		}
		
		try
		{
			// The database form is checked before the map form.
			if (oldDBname != null)
			{
				if (newDBname == null)
				{
					throw new DSRuntimeException ("noOldDBNameSet", EXCEPTIONS_FILE);
				}
				// backupDB returns true or throws. A thrown failure reaches the catch block below
				// and produces exit code 4.
				if ( ! backupDB(oldDBname, newDBname) )
				{
					out.write( MessageFormat.format(
							resource.getString("backupDBUnsuccessful"),
							new String[]{oldDBname, newDBname} ) );
					out.flush();
					return 4;
				}
				else
				{
					out.write( MessageFormat.format(
							resource.getString("backupDBSuccessful"),
							new String[]{oldDBname, newDBname} ) );
					out.flush();
				}
			}
			else if ( (oldMapName != null) && (newMapName != null) )
			{
				// Same reporting pattern as the database branch, using the map message keys.
				if ( ! backupMap(oldMapName, newMapName) )
				{
					out.write( MessageFormat.format(
							resource.getString("backupMapUnsuccessful"),
							new String[]{oldMapName, newMapName} ) );
					out.flush();
					return 4;
				}
				else
				{
					out.write( MessageFormat.format(
							resource.getString("backupMapSuccessful"),
							new String[]{oldMapName, newMapName} ) );
					out.flush();
				}
			}				
			else
			{
				throw new DSRuntimeException ("noOldAndNewDBNameSet", EXCEPTIONS_FILE);
			}
		}
		catch (Exception e)
		{
			// The exception's toString text goes to out, not err. It therefore includes the
			// exception class name.
			out.write(e.toString() + "\n");
			out.flush();
			return 4;
		}
		return 0;
	}
    
	/**
	 * Copies the four data files of an existing database to a new name and records restore
	 * metadata. It then checks that the source has a valid key-table entry, that the reserved
	 * lastDBKey entry is present, that all four source files exist and that no target file exists.
	 * Three locks are held throughout: the key-table lock, then the source's readWriteLock and
	 * genOidLock. deleteDB and restoreDB take the same three locks in the same order.
	 */
	private boolean backupDB (String oldDBname, String newDBname)
	  	throws UnsupportedOperationException, ServiceUnavailableException
	{
		// Make sure this client has backup/restore authorization
		SerializedPersistenceAuthorize.authorize(1);
		
		// Make sure this client has backup/restore authorization
		SerializedPersistenceAuthorize.authorize(1);

		// Repeated here because backupDB does not rely on backup having resolved the path first.
		try
		{
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
		} 
		catch (IOException ioE) 
		{
			throw new ServiceUnavailableException(
				"noBasePath",
				EXCEPTIONS_FILE,
				ioE );
		}
		// determine full path to the old database files

		String oldReadWriteLockFilePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".readWriteLock";
		// Each path has the form base + separator + prefix + database name + suffix. For example,
		// database X gives base/ + prefix + "X.genOidLock".
		String oldGenOidLockFilePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".genOidLock";
		String oldGenOidDataFilePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".genOidData";
		String oldOidObjPath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".oid_to_obj";
		String oldNameOidPath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".name_to_oid";
		String oldOidNamePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".oid_to_name";
				
		// determine full path to the new database files

		String newGenOidDataFilePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + newDBname + ".genOidData";
		// The target of the copy. A backup adds no key-table entry for this name.
		String newOidObjPath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + newDBname + ".oid_to_obj";
		String newNameOidPath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + newDBname + ".name_to_oid";
		String newOidNamePath = SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + newDBname + ".oid_to_name";
		// This fifth target file has no source counterpart. It is written by outputDBMetadata and
		// later read by restoreDB.
		String newMetadataPath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + newDBname + ".backupMetadata";

		// determine full path to the database keys file & lock

		String dbKeysLockFilePath_ =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + ".ds_database_keys.lock";
		// Given without the base path because it is the name handed to SerializedPersistence.open.
		// The lock path above is absolute.
		String fullDBKeysPath = 
				Constants.SP_SERVICE_DIR_PREFIX + ".ds_database_keys";
		
		// These start as null so the finally block releases only the locks that were actually
		// acquired.
		File dbKeysLockFile = null;
		File readWriteLockFile = null;
		File genLockFile = null;
		// Closed in finally. A failure on close is ignored there.
		SerializedPersistence dbKeyTable = null;
		
		// Everything from here on runs with the locks held, and the finally block releases them
		// whether the backup succeeds or fails.
		try
		{
			// lock the database key table, the old DB's read/write lock, and
			// it's genOid lock.
		
			
			dbKeysLockFile = SPDatabase.lockFile(dbKeysLockFilePath_);
			// If a later lockFile call throws, the locks already taken are non-null and are still
			// removed in finally.
			readWriteLockFile = SPDatabase.lockFile(oldReadWriteLockFilePath);
			genLockFile = SPDatabase.lockFile(oldGenOidLockFilePath);
			
			// read the database key hashtable from disk

			try
			{
				// Opened with mode argument 0 here. deleteDB and restoreDB pass 1.
				dbKeyTable = (SerializedPersistence)SerializedPersistence.open(
					fullDBKeysPath, 0, false);
			}
			catch( IOException ioE ) 
			{
				throw new ServiceUnavailableException(
					"dbKeyCantOpen",
					EXCEPTIONS_FILE,
					fullDBKeysPath,
					ioE );
			}

			// get the old DB's key

			Short myDBKey = null;
			// Each key-table value is an Object[] of exactly two elements: a version String and a
			// Short database key.
			Object[] dbInfo = (Object[])dbKeyTable.get( oldDBname );
			String dbVersion = null;
			// A name with no entry in the key table cannot be backed up.
			if (dbInfo == null)
			{
				throw new UnsupportedOperationException ( MessageFormat.format (
				        resource.getString("noDBKeyFound"), oldDBname) );
			}
			else
			{
				// Any array length other than 2 is reported through dbInfoIncomplete, with the
				// expected count of 2 and the actual count.
				if (dbInfo.length != 2)
				{
					throw new DSRuntimeException ("dbInfoIncomplete",
												  EXCEPTIONS_FILE,
												  "2", String.valueOf(dbInfo.length), null);
				}
				// Only version "1.0" is accepted, both here and wherever else an entry is read.
				dbVersion = (String)dbInfo[0];
				if (! "1.0".equals(dbVersion))
				{
					throw new UnsupportedOperationException ( MessageFormat.format (
						resource.getString("wrongSPVersion"),
						new String[]{oldDBname, dbVersion, "1.0"}) );
				}
				// The source database's own key, later stored as myDBKey in the metadata.
				myDBKey = (Short)dbInfo[1];
			}
			
			// save the current lastDBKey for restoreDB

			Short lastDBKey = null;
			// The reserved entry uses the same {version, Short} layout as a database entry. Its
			// value is saved so that restoreDB can make sure the current counter is at least this
			// value.
			dbInfo = (Object[])dbKeyTable.get(
									"__%PERSISTENCE%RESERVED%NAME%lastDBKey");
			// A missing reserved entry stops the backup before any file is copied.
			if (dbInfo == null)
			{
				throw new UnsupportedOperationException (
				        resource.getString("corruptDBKeyFileLastKey") );
			}
			else
			{
				if (dbInfo.length != 2)
				{
					throw new DSRuntimeException ("dbInfoIncomplete",
												  EXCEPTIONS_FILE,
												  "2", String.valueOf(dbInfo.length), null);
				}
				dbVersion = (String)dbInfo[0];
				if (! "1.0".equals(dbVersion))
				{
					throw new UnsupportedOperationException ( MessageFormat.format (
						resource.getString("wrongSPVersion"),
						new String[]{"__%PERSISTENCE%RESERVED%NAME%lastDBKey",
									 dbVersion, "1.0"}) );
				}
				lastDBKey = (Short)dbInfo[1];
			}
			
			// Make sure there are old database files

			if ((! new File(oldGenOidDataFilePath).exists()) ||
				(! new File(oldOidObjPath).exists()) ||
				 (! new File(oldNameOidPath).exists()) ||
				 (! new File(oldOidNamePath).exists()) )
			{
				// All four data files must exist. The genOidLock and readWriteLock files are not
				// part of the copy.
				throw new UnsupportedOperationException (MessageFormat.format(
					resource.getString("noDBFiles"), oldDBname) );
			}

			// Make sure there isn't already a file with the "newDBname"

			if ( (new File(newGenOidDataFilePath).exists()) ||
				 (new File(newOidObjPath).exists()) ||
				 (new File(newNameOidPath).exists()) ||
				 (new File(newOidNamePath).exists()) ||
				 (new File(newMetadataPath).exists()) )
			{
				// The backup never overwrites files. It stops if any of the five target files,
				// including the metadata file, already exists.
				throw new UnsupportedOperationException (MessageFormat.format(
					resource.getString("dbFilesExist"), newDBname) );
			}
			
			// Now that we have established all the above we really get
			// down to some work.
			
			//  copy the four files into their new corresponding
			// files for the DB as follows:
			//  oldDB.genOidData		->	newDB.genOidData
			//  oldDB.oid_to_obj		->	newDB.oid_to_obj
			//  oldDB.name_to_oid		->	newDB.name_to_oid
			//  oldDB.oid_to_name		->	newDB.oid_to_name
			
			copyFile(oldGenOidDataFilePath, newGenOidDataFilePath);
			// Each copy either completes or throws ServiceUnavailableException. A failure midway
			// can leave some target files in place, and a rerun with the same name is then refused
			// by the existence check above.
			copyFile(oldOidObjPath, newOidObjPath);
			copyFile(oldNameOidPath, newNameOidPath);
			copyFile(oldOidNamePath, newOidNamePath);

			//  Write the metadata information needed for restore
			//
			outputDBMetadata(newMetadataPath, oldDBname, lastDBKey, myDBKey, dbVersion);
		}
		finally
		{
			// Locks are released by deleting their files, and this happens before the key table is
			// closed.
			if (dbKeysLockFile != null)
			{
				dbKeysLockFile.delete();
			}
			if (readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}
			if (genLockFile != null)
			{
				genLockFile.delete();
			}
			if (dbKeyTable != null)
			{
				try
				{
					dbKeyTable.close();
				}
				catch (IOException ioE)
				{
					// Should never happen
				}
			}
		}
		// Success is reported only when every step above completed without throwing.
		return true;
	}
    
	/**
	 * Copies one map file to a new name and records metadata holding its version and original
	 * name. Map paths carry no database prefix. The source is locked through its
	 * .synchSerializedPersistenceLock file.
	 */
	private boolean backupMap (String oldMapName, String newMapName)
		throws UnsupportedOperationException, ServiceUnavailableException
	{
		// Make sure this client has backup/restore authorization
		SerializedPersistenceAuthorize.authorize(1);
		
		// Make sure this client has backup/restore authorization
		SerializedPersistenceAuthorize.authorize(1);
		
		// Same lazy base-path resolution as in backupDB.
		try
		{
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
		} 
		catch (IOException ioE) 
		{
			throw new ServiceUnavailableException(
				"noBasePath",
				EXCEPTIONS_FILE,
				ioE );
		}
				
		// determine paths for the old map files

		String oldMapLockFilePath = SPBasePath + File.separator +
				oldMapName + ".synchSerializedPersistenceLock";
		// A map file is named only by the map name, directly under the base path.
		String oldMapPath = SPBasePath + File.separator + oldMapName;
		
		// determine paths for the new map files

		String newMapPath = SPBasePath + File.separator + newMapName;
		// Written by outputMapMetadata and later read back by restoreMap.
		String newMapMetadataPath = SPBasePath + File.separator +
				newMapName + ".backupMetadata";
				
		// Left null if locking fails, so the finally block has nothing to delete.
		File mapLockFile = null;
		
		// The source lock is held while the existence checks, the copy and the metadata write run.
		try
		{		
			// Lock the source map
		
			mapLockFile = SPDatabase.lockFile(oldMapLockFilePath);
		
			// Make sure there is an old map file

			if ( ! new File(oldMapPath).exists() )
			{
				// A missing source map stops the backup before anything is written.
				throw new UnsupportedOperationException (MessageFormat.format(
					resource.getString("noMapFile"), oldMapPath) );
			}

			// Make sure there isn't already a file with the new map name

			if ( (new File(newMapPath).exists()) ||
				 (new File(newMapMetadataPath).exists()))
			{
				// As with databases, an existing target map file or metadata file stops the
				// backup.
				throw new UnsupportedOperationException (MessageFormat.format(
					resource.getString("mapFilesExist"), newMapName) );
			}
			
			// Now that we have established all the above we really get
			// down to some work.
			
			//  copy the map file into its new corresponding file
			
			copyFile(oldMapPath, newMapPath);

			// Looked up with the map name as given. If the versioning store has no entry, null is
			// returned, and restoreMap later rejects that metadata because its version is not
			// "1.0".
			String oldMapVersion=getMapVersion(oldMapName);

			//  Write the metadata information needed for restore
			//
			outputMapMetadata(newMapMetadataPath, oldMapName, oldMapVersion);
		}
		finally
		{
			// Only one lock is taken for a map, so only one is released here.
			if (mapLockFile != null)
			{
				mapLockFile.delete();
			}
		}
		// Success is reported only after both the copy and the metadata write finished without
		// throwing.
		return true;
	}
    
	/**
	 * Copies src to dst byte for byte and returns true or throws ServiceUnavailableException with
	 * key dbCantOpen. FileOutputStream creates dst or truncates it if it exists, so restoreDB can
	 * copy over a data file that survived deletion.
	 */
	private boolean copyFile (String src, String dst)
		throws ServiceUnavailableException
	{
		// Building File objects touches nothing on disk. Failures appear only when the streams
		// open.
		File srcF = new File(src);
		File dstF = new File(dst);
		FileInputStream inStrm = null;
		FileOutputStream outStrm = null;

		// The source stream is opened first, so a missing source fails before dst is created or
		// truncated.
		try
		{
			// A missing or unreadable source is reported with the source path.
			inStrm = new FileInputStream(srcF);
		}
		catch (FileNotFoundException fnfE)
		{
			throw new ServiceUnavailableException("dbCantOpen",
			        EXCEPTIONS_FILE, src, fnfE );			
		}
		// A failure here is reported with the exception message in place of the path.
		try
		{
			// Opening the output already truncates the destination, so it is empty even if the
			// copy then fails.
			outStrm = new FileOutputStream(dstF);
		}
		catch (IOException ioE)
		{
			throw new ServiceUnavailableException("dbCantOpen",
					EXCEPTIONS_FILE, ioE.getMessage(), null );			
		}
		// The buffer is 102400 bytes. A 250000-byte file is therefore written in three passes of
		// 102400, 102400 and 45200 bytes, as long as available() keeps reporting the bytes that
		// remain.
		final int BUFSIZE = 100 * 1024;
		byte [] b = new byte [BUFSIZE];
		int numRead = 0;
		try
		{
			// An empty source never enters the loop and leaves dst as an empty file.
			if (inStrm.available() != 0)
			{
				// The first chunk is read before the loop so the loop condition can test its
				// length.
				numRead = inStrm.read(b);
				// The loop ends when read returns 0 or -1, or when available() reports 0 after a
				// write.
				while (numRead > 0)
				{
					outStrm.write(b, 0, numRead);
					// Setting numRead to 0 when available() is 0 avoids a further read call.
					if (inStrm.available() == 0)
					{
						numRead = 0;
					}
					else
					{
						numRead = inStrm.read(b);
					}
				}
			}
			// The output is closed before the input, so all written bytes are flushed to dst
			// before the input is released.
			outStrm.close();
			inStrm.close();
		}
		catch (IOException ioE)
		{
			throw new ServiceUnavailableException("dbCantOpen",
					EXCEPTIONS_FILE, ioE.getMessage(), null );
		}
		// Reaching this line means both streams were closed without an IOException.
		return true;
	}
    
	/**
	 * Accepts "-db name" or "-map name" with exactly two arguments, or "-help" anywhere in the
	 * arguments. It deletes a live database or map, or a backup copy made by backup, because both
	 * use the same file naming.
	 */
	public int delete(
		Locale l,
		String[] args,
		Reader in,
		Writer out,
		Writer err)
		throws Exception
	{
		String delDBname = null;
		String delMapName = null;
		
		// As in backup, the loop looks at every argument, but only a flag at the front passes the
		// count check.
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-help"))
			{
				out.write( resource.getString("deleteCLIUsage") );
				out.flush();
				return 0;
			}
			else if (args[i].equalsIgnoreCase("-db"))
			{
				// Requiring exactly two arguments keeps args[i+1] in range.
				if (args.length != 2)
				{
					out.write( resource.getString("deleteCLIUsage") );
					out.flush();
					return 4;
				}
				delDBname = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("-map"))
			{
				if (args.length != 2)
				{
					out.write( resource.getString("deleteCLIUsage") );
					out.flush();
					return 4;
				}
				delMapName = args[i+1];
			}
		}
		// Neither flag was found, so usage is printed and 4 is returned.
		if ((delDBname == null) && (delMapName == null))
		{
			out.write( resource.getString("deleteCLIUsage") );
			out.flush();
			return 4;
		}
		
		try
		{
			// The database form takes precedence. The else branch runs only when a map name was
			// given.
			if (delDBname != null)
			{
				// deleteDB returns true or throws, so the unsuccessful branch is reached only
				// through the catch block.
				if ( ! deleteDB(delDBname) )
				{
					out.write( MessageFormat.format(
							resource.getString("deleteDBUnsuccessful"),
							delDBname ) );
					out.flush();
					return 4;
				}
				else
				{
					out.write( MessageFormat.format(
							resource.getString("deleteDBSuccessful"),
							delDBname ) );
					out.flush();
				}
			}

			else
			{
				if ( ! deleteMap(delMapName) )
				{
					out.write( MessageFormat.format(
							resource.getString("deleteMapUnsuccessful"),
							delDBname ) );
					out.flush();
					return 4;
				}
				else
				{
					out.write( MessageFormat.format(
							resource.getString("deleteMapSuccessful"),
							delMapName ) );
					out.flush();
				}
			}
		}
		catch (Exception e)
		{
			// Any exception thrown by a worker, including a failed authorization, is reported here
			// as exit code 4.
			out.write(e.toString() + "\n");
			out.flush();
			return 4;
		}
		return 0;
	}
    
	/**
	 * Removes a database's key-table entry and its data files under the same three locks that
	 * backupDB uses. Files that are still present after deletion are handled in different ways:
	 * genOidData is only logged, the three map files are emptied through ensureClearMap, and their
	 * entries in the map-version store are removed.
	 */
	private boolean deleteDB (String oldDBname)
		throws UnsupportedOperationException, ServiceUnavailableException
	{
		// Make sure this client has backup/restore authorization
		SerializedPersistenceAuthorize.authorize(1);

		// Same lazy base-path resolution as the other workers.
		try
		{
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
		} 
		catch (IOException ioE) 
		{
			throw new ServiceUnavailableException(
				"noBasePath",
				EXCEPTIONS_FILE,
				ioE );
		}
		
		// determine full path to the database keys file & lock

		String dbKeysLockFilePath_ =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + ".ds_database_keys.lock";

		// These are the same suffixes that backupDB builds, for the database being deleted.
		String oldReadWriteLockFilePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".readWriteLock";
		String oldGenOidLockFilePath =
				SPBasePath + File.separator + Constants.SP_SERVICE_DIR_PREFIX +
				oldDBname + ".genOidLock";
		String oldGenOidDataFilePath =
				SPBasePath + File.separator + Constants.SP_SERVICE_DIR_PREFIX +
				oldDBname + ".genOidData";
		String oldOidObjPath =
				SPBasePath + File.separator + Constants.SP_SERVICE_DIR_PREFIX +
				oldDBname + ".oid_to_obj";
		String oldNameOidPath =
				SPBasePath + File.separator + Constants.SP_SERVICE_DIR_PREFIX +
				oldDBname + ".name_to_oid";
		String oldOidNamePath =
				SPBasePath + File.separator + Constants.SP_SERVICE_DIR_PREFIX +
				oldDBname + ".oid_to_name";
		// Stays null unless the database has no key-table entry. Only then is the .backupMetadata
		// file removed.
		String oldMetadataPath = null;
				
		// determine full path to the database keys files
		
		String fullDBKeysPath = 
				Constants.SP_SERVICE_DIR_PREFIX + ".ds_database_keys";
		
		// Each lock starts as null so the finally block releases only the locks that were
		// acquired.
		File dbKeysLockFile = null;
		File readWriteLockFile = null;
		File genLockFile = null;
		SerializedPersistence dbKeyTable = null;
		
		// The existence check and every file change below run with the three locks held.
		try
		{
			// lock the database key table, the old DB's read/write lock, and
			// it's genOid lock.
		
			dbKeysLockFile = SPDatabase.lockFile(dbKeysLockFilePath_);
			// Taken after the key-table lock and before the genOid lock, the same order used by
			// backupDB and restoreDB.
			readWriteLockFile = SPDatabase.lockFile(oldReadWriteLockFilePath);
			genLockFile = SPDatabase.lockFile(oldGenOidLockFilePath);
			
			// Make sure there are old database files

			if ((! new File(oldGenOidDataFilePath).exists()) ||
				(! new File(oldOidObjPath).exists()) ||
				(! new File(oldNameOidPath).exists()) ||
				(! new File(oldOidNamePath).exists()) )
			{
				// The key table is not opened until all four data files are confirmed, so a
				// missing file leaves the table unchanged.
				throw new UnsupportedOperationException (MessageFormat.format(
					resource.getString("noDBFiles"), oldDBname) );
			}

			// read the database key hashtable from disk

			try
			{
				// Opened with mode argument 1, which delete and restore use because they modify
				// the table.
				dbKeyTable = (SerializedPersistence)SerializedPersistence.open(
						fullDBKeysPath, 1, false);
			}
			catch( IOException ioE ) 
			{
				throw new ServiceUnavailableException(
					"dbKeyCantOpen",
					EXCEPTIONS_FILE,
					fullDBKeysPath,
					ioE );
			}

			// get the old DB's key

			Object[] dbInfo = (Object[])dbKeyTable.get( oldDBname );
			// backupDB never adds the backup name to the key table, so deleting a backup copy
			// takes this branch and also removes its .backupMetadata file.
			if (dbInfo == null)
			{
				// no entry found, restored DB must not have ever been put()
 				oldMetadataPath = SPBasePath + File.separator +
								  Constants.SP_SERVICE_DIR_PREFIX +
								  oldDBname + ".backupMetadata";
			}
			else
			{
				// A live database loses its key entry before its files are removed. If a later
				// step fails, the entry is already gone.
				dbKeyTable.remove ( oldDBname );
			}
			
			// delete/truncate the four files as follows:
			//  oldDB.genOidData		delete
			//  oldDB.oid_to_obj		truncate
			//  oldDB.name_to_oid		truncate
			//  oldDB.oid_to_name		truncate
			//	oldDB.backupMetadata	delete (if it's there)

			try
			{
				// File.delete reports failure by returning false rather than throwing. The catch
				// below therefore sees only runtime exceptions such as SecurityException, and the
				// checks after this block detect files that remain.
				new File(oldGenOidDataFilePath).delete();
				new File(oldOidObjPath).delete();
				new File(oldNameOidPath).delete();
				new File(oldOidNamePath).delete();
				if (oldMetadataPath != null)
				{
					new File(oldMetadataPath).delete();
				}
			}
			catch (Exception e)
			{
				throw new UnsupportedOperationException (e.getMessage());
			}
			// A leftover genOidData file is logged at level 4 and the delete continues.
			if (new File(oldGenOidDataFilePath).exists())
			{
				logger.msg(
					4L,
					this,
					"deleteDB",
					"deleteFileFailed",
					MSG_FILE,
					oldGenOidDataFilePath);
			}
			// The full path is used for the existence test and the prefixed relative name is used
			// to open the map. A file that survived deletion is emptied instead.
			ensureClearMap(oldOidObjPath,
							Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".oid_to_obj");
			ensureClearMap(oldNameOidPath,
							Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".name_to_oid");
			ensureClearMap(oldOidNamePath,
							Constants.SP_SERVICE_DIR_PREFIX + oldDBname + ".oid_to_name");
			// A metadata file that could not be deleted is logged but does not stop the operation.
			if ( (oldMetadataPath != null) && (new File(oldMetadataPath).exists()) )
			{
				logger.msg(
					4L,
					this,
					"deleteDB",
					"deleteFileFailed",
					MSG_FILE,
					oldMetadataPath);
			}
			// Version entries are keyed by the path relative to the base, which
			// SerializedPersistence.dsRelativePath derives inside deleteMapVersionEntry.
			deleteMapVersionEntry(oldOidObjPath);	  
			deleteMapVersionEntry(oldNameOidPath);	  
			deleteMapVersionEntry(oldOidNamePath);	  
		}
		finally
		{
			if (dbKeysLockFile != null)
			{
				dbKeysLockFile.delete();
			}
			if (readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}
			if (genLockFile != null)
			{
				genLockFile.delete();
			}
			if (dbKeyTable != null)
			{
				try
				{
					dbKeyTable.close();
				}
				catch (IOException ioE)
				{
					// Should never happen
				}
			}
		}
		return true;
	}
    
	/**
	 * Deletes a map file and its .backupMetadata file under the map's
	 * .synchSerializedPersistenceLock. If the file survives deletion it is emptied, and the map's
	 * entry is then removed from the versioning store.
	 */
	private boolean deleteMap (String oldMapName)
		throws UnsupportedOperationException, ServiceUnavailableException
	{
		// Make sure this client has backup/restore authorization
		SerializedPersistenceAuthorize.authorize(1);
		
		// Same lazy base-path resolution as the other workers.
		try
		{
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
		} 
		catch (IOException ioE) 
		{
			throw new ServiceUnavailableException(
				"noBasePath",
				EXCEPTIONS_FILE,
				ioE );
		}
		
		// determine paths for the old map files

		String oldMapLockFilePath = SPBasePath + File.separator +
				oldMapName + ".synchSerializedPersistenceLock";
		// The map file sits directly under the base path with no database prefix.
		String oldMapPath = SPBasePath + File.separator + oldMapName;
        // Present only when the map being deleted is a backup copy. The delete below is guarded by
        // an existence test.
        String oldMapMetadataPath = SPBasePath + File.separator +
				oldMapName + ".backupMetadata";
				
		
		// Left null if locking fails, so the finally block deletes nothing.
		File mapLockFile = null;
		
		// All work below runs with the map lock held.
		try
		{		
			// Lock the source map
		
			mapLockFile = SPDatabase.lockFile(oldMapLockFilePath);
		
			// Make sure there is an old map file

			if ( ! new File(oldMapPath).exists() )
			{
				// A missing map file stops the operation before any change is made.
				throw new UnsupportedOperationException (MessageFormat.format(
					resource.getString("noMapFile"), oldMapPath) );
			}
			
			// delete/truncate both files 
			
			try
			{
				// As in deleteDB, failures show up as false return values. The follow-up checks
				// below handle files that were not removed.
				new File(oldMapPath).delete();
				// Only an existing metadata file is deleted. The later check logs one that could
				// not be removed.
				if (new File(oldMapMetadataPath).exists())
				{
					new File(oldMapMetadataPath).delete();
				}
			}
			catch (Exception e)
			{
				throw new UnsupportedOperationException (e.getMessage());
			}

			// The base-relative map name is what SerializedPersistence.open expects.
			ensureClearMap(oldMapPath, oldMapName);
			// A surviving metadata file is logged at level 4 and the delete still succeeds.
			if (new File(oldMapMetadataPath).exists())
			{
				logger.msg(
					4L,
					this,
					"deleteMap",
					"deleteFileFailed",
					MSG_FILE,
					oldMapMetadataPath);
			}
			// Removes the version entry even when ensureClearMap had to empty the file instead of
			// deleting it.
			deleteMapVersionEntry(oldMapPath);	  
		}
		finally
		{
			if (mapLockFile != null)
			{
				mapLockFile.delete();
			}
		}
		return true;
	}
    
	/**
	 * Removes one map's entry from the shared map-version store, which is a PersistentDictionary
	 * under the base path guarded by its own readWriteLock file. Any IOException, including one
	 * from getBasePath, is rethrown as UnsupportedOperationException.
	 */
	private void deleteMapVersionEntry(String fullPath)
	{
	// Opened inside the lock and closed in finally before the lock file is deleted.
	PersistentDictionary versionPD = null;
	File readWriteLockFile = null;

		// The lock is taken before the dictionary opens, so the store is never read or changed
		// without it.
		try
		{
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
			// The versioning store has its own lock file, separate from any database or map lock.
			String versionLockFilePath =
					SPBasePath + File.separator +
					"__sp_internal_versioning_info_for_sp_maps" + ".readWriteLock";
			// Taken before the dictionary is opened, so no other operation can open it while the
			// entry is removed.
			readWriteLockFile = SPDatabase.lockFile(versionLockFilePath);
			// The full path is converted to the key form used by writeMapVersionEntry.
			String relativePath = SerializedPersistence.dsRelativePath(fullPath);

			// The arguments false, null and null are passed as written to the library constructor.
			versionPD = new PersistentDictionary
					(SPBasePath + File.separator +
					 "__sp_internal_versioning_info_for_sp_maps" ,
					 false, null, null);
			// Removing a key that is absent is left to PersistentDictionary to handle.
			versionPD.remove(relativePath);
		}
		catch (IOException ioE)
		{
			// Callers see any I/O failure as an UnsupportedOperationException carrying the
			// original exception's text.
			throw new UnsupportedOperationException (ioE.toString());
		}
		finally
		{
			// Closing first and deleting the lock afterwards keeps the store locked until it is
			// closed.
			try
			{
				if (versionPD != null) versionPD.close();
			}
			catch (IOException ioE)
			{
				throw new UnsupportedOperationException (ioE.toString());
			}
			// The lock file is deleted last, after the dictionary has been closed.
			if ( readWriteLockFile != null )
			{
					readWriteLockFile.delete();
			}
		}			
	}
	
	/**
	 * Deletes a lock file named by its full path, but only when that path starts with SPBasePath
	 * and ends with one of the four lock suffixes used by this class. It returns false for null or
	 * when File.delete fails, and throws when a check fails or the file is missing.
	 */
	private static boolean doUnlockFile (String fullLockPath)
		throws UnsupportedOperationException, ServiceUnavailableException
	{
		// Don't listen to nulls
		if (fullLockPath == null)
		{
			// A null path is reported as a failure rather than an exception.
			return false;
		}
		
		// Check that the prefix is there, limit what can be deleted to sps docs
		try
		{
			// The base path must be known for the prefix check below.
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
		} 
		catch (IOException ioE) 
		{
			throw new ServiceUnavailableException(
				"noBasePath",
				EXCEPTIONS_FILE,
				ioE );
		}
		// A plain string prefix test on the full path.
		if (! fullLockPath.startsWith(SPBasePath))
		{
			throw new UnsupportedOperationException (MessageFormat.format(
				resource.getString("dbUnlockPrefixProb"),
				SPBasePath));
		}

		// Check the suffix, only the known lock files may be removed
		if ( (! fullLockPath.endsWith(".readWriteLock")) &&
			 (! fullLockPath.endsWith(".genOidLock")) &&
			 (! fullLockPath.endsWith(".ds_database_keys.lock")) &&
			 (! fullLockPath.endsWith(".synchSerializedPersistenceLock")) )
	  	{
	  		// The message lists the four accepted suffixes.
	  		throw new UnsupportedOperationException (MessageFormat.format(
				resource.getString("dbUnlockSuffixProb"),
				new String[]{".readWriteLock",
							 ".genOidLock",
							 ".ds_database_keys.lock",
							 ".synchSerializedPersistenceLock"}) );
		}

		// check for permissions
		if (fullLockPath.endsWith(".readWriteLock"))
		{
			// If there's no db prefix then it's a Map
			
			int lockSuffixStart = fullLockPath.lastIndexOf
					(".readWriteLock");
			// Because endsWith has already matched, lastIndexOf finds the suffix exactly at the
			// end of the path.
			if (lockSuffixStart != fullLockPath.length() -
						".readWriteLock".length())
			{
				throw new UnsupportedOperationException (MessageFormat.format(
					resource.getString("rwLockSuffixParseProblem"),
					".readWriteLock",
					new Integer(fullLockPath.length() -
							".readWriteLock".length()),
					new Integer(lockSuffixStart)));
			}
			
			// Only one of these is set. The choice decides which authorization branch runs.
			String mapName = null;
			String dbName = null;
			
			// does it have a database prefix?
			int dsDirStart = fullLockPath.lastIndexOf
									  (Constants.SP_SERVICE_DIR_PREFIX);
			// Example for a map: base "/sp" and path "/sp/m1.readWriteLock" contain no prefix, so
			// mapName is "m1", the substring from base length + 1 up to the suffix. With the
			// prefix present, dbName is the text between the prefix and the suffix.
			if (dsDirStart == -1)			  
			{
				// No, therefore it's a map
				mapName = fullLockPath.substring(SPBasePath.length()+1, lockSuffixStart);
			} 
			else
			{
				// looks like a db lockfile

				dbName = fullLockPath.substring(
							dsDirStart + Constants.SP_SERVICE_DIR_PREFIX.length(),
							lockSuffixStart);
			}

			// Both branches call authorize with the same argument.
			if ( dbName != null)
			{
				// database lock
				SerializedPersistenceAuthorize.authorize(0);
			}
			else
			{
				// map lock
				SerializedPersistenceAuthorize.authorize(0);
			}
		}

		// The existence check below covers every suffix, not only .readWriteLock.
		File f = new File(fullLockPath);
		if (! f.exists())
		{
	  		throw new UnsupportedOperationException (MessageFormat.format(
				resource.getString("dbUnlockNoFile"),
				fullLockPath));
		}
		// File.delete reports failure by returning false, which unlock turns into exit code 4.
		return ( f.delete() );
	}
    
	/**
	 * Makes sure a map file is either gone or empty. It returns true when the file no longer
	 * exists. When the file still exists it opens the map by its relative name, clears it and
	 * returns false. Restore callers use false to refill the emptied map with mapKeysCopy instead
	 * of copying the file over it.
	 */
	private static boolean ensureClearMap(
		String fullPath, String relativeMapPath)
		throws UnsupportedOperationException
	{
		// A file that does not exist counts as cleared.
		boolean result = true;
		// Existence is tested with the full path, but the map is opened with the relative name.
		if ( new File(fullPath).exists() )
		{
			// The file survived deletion, so the result is false even after a successful clear.
			result = false;
			SerializedPersistence delSP = null;
			try
			{
				// Mode 1, as elsewhere when a map is changed.
				delSP = (SerializedPersistence)
					SerializedPersistence.open(
						relativeMapPath, 1, false);
				// Removes every entry, which leaves the file in place but empty.
				delSP.clear();
			}
			catch (IOException ioE)
			{
				throw new UnsupportedOperationException (ioE.getMessage());
			}
			finally
			{
				if (delSP != null)
				{
					try
					{
						delSP.close();
					}
					catch (IOException ioE)
					{
						// Should never happen
					}
				}
			}
		}
		// true means the file was absent, and false means it was present and cleared.
		return result;
	}

	/**
	 * Reads the version string stored for a key in the map-version store, or returns null when
	 * there is none. It uses the same lock and dictionary as deleteMapVersionEntry and
	 * writeMapVersionEntry. The finally block still runs after the return inside the try.
	 */
	private String getMapVersion (String relativePath)
	{
	PersistentDictionary versionPD = null;
	File readWriteLockFile = null;
		try
		{
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
			String versionLockFilePath =
					SPBasePath + File.separator +
					"__sp_internal_versioning_info_for_sp_maps" + ".readWriteLock";
			readWriteLockFile = SPDatabase.lockFile(versionLockFilePath);
			versionPD = new PersistentDictionary
					(SPBasePath + File.separator +
					 "__sp_internal_versioning_info_for_sp_maps" ,
					 false, null, null);
			// The stored value is cast to String. An absent key yields null.
			String theVersion = (String)versionPD.get(relativePath);
			return theVersion;
		}

		catch (IOException ioE)
		{
			throw new UnsupportedOperationException (ioE.toString());
		}
		finally
		{
			try
			{
				if (versionPD != null) versionPD.close();
			}
			catch (IOException ioE)
			{
				throw new UnsupportedOperationException (ioE.toString());
			}
			if ( readWriteLockFile != null )
			{
					readWriteLockFile.delete();
			}
		}
	}
	
	/**
	 * Prints the general usage text and returns 0. It ignores its arguments.
	 */
	public static int help(
		Locale l, String[] args, Reader in, Writer out, Writer err)
		throws Exception
	{
		out.write( resource.getString("CLIUsage") );
		out.flush();
		return 0;
	}

	/**
	 * Gives the same output and result as help.
	 */
	public static int list(
		Locale l, String[] args, Reader in, Writer out, Writer err)
		throws Exception
	{
		// "list" will be the same as "help".
		return help (l, args, in, out, err);
	}
    
	/**
	 * Copies every entry of one map into another map that must be empty. Both are opened by their
	 * base-relative names with mode 1. restoreDB and restoreMap call it after ensureClearMap has
	 * emptied a target file that could not be deleted.
	 */
	private void mapKeysCopy ( String srcMapPath, String targetMapPath )
	{
		Map srcMap = null;
		Map targetMap = null;
		try
		{
			// The target is opened first. If the source then fails to open, the finally block
			// still closes the target.
			targetMap = SerializedPersistence.open
					(targetMapPath, 1, false);
			srcMap = SerializedPersistence.open
				(srcMapPath, 1, false);
			// Refuses to merge into a map that already has entries, such as one that someone else
			// filled after it was cleared.
			if (targetMap.size() != 0) {
				throw new DSRuntimeException( "restoringInNonEmptyMap", EXCEPTIONS_FILE );
			}
			// Map.putAll copies every entry of the source map into the target.
			targetMap.putAll(srcMap);
		}
		catch (IOException ioE)
		{
			throw new UnsupportedOperationException ( ioE.getMessage() );
		}
		finally
		{
			try
			{
				// The source is closed before the target. IOExceptions from either close are
				// ignored.
				if (srcMap != null) ((SerializedPersistence)srcMap).close();
				if (targetMap != null) ((SerializedPersistence)targetMap).close();
			}
			catch (IOException ioE)
			{
				// Should never happen
			}
		}
	}
	
	/**
	 * Writes four serialized objects to the metadata file: the version, the original database
	 * name, the lastDBKey value and the database's own key. restoreDB reads them back in exactly
	 * this order with matching casts, so the order must not change.
	 */
	private void outputDBMetadata
			(String filePath, String origDBname, Short lastDBKey,
			 Short myDBKey, String dbVersion)
			 throws ServiceUnavailableException
	{
		try
		{
			FileOutputStream ostream = new
								  FileOutputStream(filePath);
			// Standard Java serialization. Each writeObject call adds one object to the stream.
			ObjectOutputStream p = new ObjectOutputStream(ostream);
			p.writeObject(dbVersion);
			p.writeObject(origDBname);
			p.writeObject(lastDBKey);
			p.writeObject(myDBKey);
			p.flush();
			ostream.close();
		}
		catch( FileNotFoundException fnfE )
		{
			throw new ServiceUnavailableException(
				"bakMetadataWriteErr",
				EXCEPTIONS_FILE,
				fnfE );
		}
		catch( IOException ioE ) 
		{
			throw new ServiceUnavailableException(
				"bakMetadataWriteErr",
				EXCEPTIONS_FILE,
				ioE );
		}
	}

  	/**
  	 * Writes the version and then the original map name. restoreMap reads them back in that order.
  	 */
  	private void outputMapMetadata
		(String filePath, String origMapName, String version)
		throws ServiceUnavailableException
	{
		try
		{
			FileOutputStream ostream = new
								  FileOutputStream(filePath);
			ObjectOutputStream p = new ObjectOutputStream(ostream);
			p.writeObject(version);
			p.writeObject(origMapName);
			p.flush();
			ostream.close();
		}
		catch( FileNotFoundException fnfE )
		{
			throw new ServiceUnavailableException(
				"bakMetadataWriteErr",
				EXCEPTIONS_FILE,
				fnfE );
		}
		catch( IOException ioE ) 
		{
			throw new ServiceUnavailableException(
				"bakMetadataWriteErr",
				EXCEPTIONS_FILE,
				ioE );
		}
	}

	/**
	 * Accepts "-db backupName" or "-map backupName" with exactly two arguments, or "-help"
	 * anywhere in the arguments. The original name comes from the backup's metadata, and the
	 * success message reports both the backup name and the original name.
	 */
	public static int restore(
		Locale l,
		String[] args,
		Reader in,
		Writer out,
		Writer err)
		throws Exception
	{
		String resDBname = null;
		String resMapName = null;
		
		// Same parsing scheme as delete.
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-help"))
			{
				out.write( resource.getString("restoreCLIUsage") );
				out.flush();
				return 0;
			}
			else if (args[i].equalsIgnoreCase("-db"))
			{
				// Requiring exactly two arguments keeps args[i+1] in range.
				if (args.length != 2)
				{
					out.write( resource.getString("restoreCLIUsage") );
					out.flush();
					return 4;
				}
				resDBname = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("-map"))
			{
				if (args.length != 2)
				{
					out.write( resource.getString("restoreCLIUsage") );
					out.flush();
					return 4;
				}
				resMapName = args[i+1];
			}
		}
		if ((resDBname == null) && (resMapName == null))
		{
			out.write( resource.getString("restoreCLIUsage") );
			out.flush();
			return 4;
		}
		
		try
		{
			// The database form takes precedence over the map form.
			if (resDBname != null)
			{
				// restoreDB is an instance method, so the static command needs an instance to call
				// it.
				PerCli rDatabase = new PerCli();
				String origDBname = rDatabase.restoreDB(resDBname);
				if (origDBname == null)
				{
					out.write( MessageFormat.format(
							resource.getString("restoreDBUnsuccessful"),
							resDBname ) );
					out.flush();
					return 4;
				}
				else
				{
					out.write( MessageFormat.format(
							resource.getString("restoreDBSuccessful"),
							new String[]{resDBname, origDBname} ) );
					out.flush();
				}
			}				
			else
			{
				PerCli rDatabase = new PerCli();
				String origMapName = rDatabase.restoreMap(resMapName);
				if (origMapName == null)
				{
					out.write( MessageFormat.format(
							resource.getString("restoreMapUnsuccessful"),
							resMapName ) );
					out.flush();
					return 4;
				}
				else
				{
					out.write( MessageFormat.format(
							resource.getString("restoreMapSuccessful"),
							new String[]{resMapName, origMapName} ) );
					out.flush();
				}
			}
		
		}
		catch (Exception e)
		{
			out.write(e.toString() + "\n");
			out.flush();
			return 4;
		}
		return 0;
	}
    
	/**
	 * Restores the files of the database recorded in a backup's metadata. The steps run in a fixed
	 * order. It reads the metadata, then invalidates the live database's cache through the
	 * persistence service, then takes the same three locks as backupDB for the original name. It
	 * then reconciles the key table, makes sure the stored last key is at least the backed-up
	 * value, deletes or empties the original's files and copies the backup over them. It returns
	 * the original name.
	 */
	private String restoreDB (String bakDBname)
			throws UnsupportedOperationException, ServiceUnavailableException
	{
		// Make sure this client has backup/restore authorization
		SerializedPersistenceAuthorize.authorize(1);

		// determine full path to the database keys file & lock

		String dbKeysLockFilePath_ = null;
		
		// Same lazy base-path resolution as the other workers.
		try
		{
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
		} 
		catch (IOException ioE) 
		{
			throw new ServiceUnavailableException(
				"noBasePath",
				EXCEPTIONS_FILE,
				ioE );
		}

		// Only the backup paths are known at this point. The original name is not yet known, so
		// its lock paths are built after the metadata has been read.
		dbKeysLockFilePath_ = SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + ".ds_database_keys.lock";

		String bakGenOidDataFilePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + bakDBname + ".genOidData";
		String bakOidObjPath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + bakDBname + ".oid_to_obj";
		String bakNameOidPath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + bakDBname + ".name_to_oid";
		String bakOidNamePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + bakDBname + ".oid_to_name";
		String bakMetadataPath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + bakDBname + ".backupMetadata";

		// Filled from the metadata in the order in which outputDBMetadata wrote them.
		String origDBname = null;
		Short origLastDBKey = null;
		Short myDBKey = null;
		// No lock is held while the metadata is read.
		try
		{
			// A missing metadata file is reported as bakMetadataReadErr.
			FileInputStream istream = new FileInputStream(bakMetadataPath);
			ObjectInputStream p = new ObjectInputStream(istream);
			String version = (String)p.readObject();
			// A version mismatch throws UnsupportedOperationException, which the catch clauses
			// below do not intercept.
			if ( ! "1.0".equals(version) )
			{
				istream.close();
				throw new UnsupportedOperationException ( MessageFormat.format (
					resource.getString("wrongSPVersion"),
					new String[]{bakDBname, version, "1.0"}) );
			}
			// The casts match the types that outputDBMetadata wrote.
			origDBname = (String)p.readObject();
			origLastDBKey = (Short)p.readObject();
			myDBKey = (Short)p.readObject();
			istream.close();
		}
		catch( FileNotFoundException fnfE )
		{
			throw new ServiceUnavailableException(
				"bakMetadataReadErr",
				EXCEPTIONS_FILE,
				fnfE );
		}
		catch( IOException ioE ) 
		{
			throw new ServiceUnavailableException(
				"bakMetadataReadErr",
				EXCEPTIONS_FILE,
				ioE );
		}
		catch( ClassNotFoundException nfE ) 
		{
			throw new ServiceUnavailableException(
				"bakMetadataReadErr",
				EXCEPTIONS_FILE,
				nfE );
		}
		
		// Make sure this client has restore authorization
		SerializedPersistenceAuthorize.authorize(1);

		// This step runs before any lock is taken, because it opens the original database through
		// the service.
		try
		{
			// The service is reached by looking up AccessManager in the Directory.
			IAccessManager am =
				(IAccessManager) Directory.lookup("AccessManager");
				
			ISerializedPersistenceService sps =
				(ISerializedPersistenceService) am.getService(
												"SerializedPersistenceService",
												null);
			// Opened by its original name with mode argument 1 and closed right after
			// invalidation. Any failure in this block, including the lookup or a cast, becomes
			// dbCantInvalidate.
			IDatabase db = sps.open(origDBname, 1);
			SPDatabase spd = (SPDatabase)db;
			// The cache is invalidated for the key recorded at backup time.
			spd.invalidateCache(myDBKey);
			db.close();
		}
		catch (Exception e)
		{
			throw new ServiceUnavailableException(
				"dbCantInvalidate",
				EXCEPTIONS_FILE,
				origDBname, e );
		}

		// These lock paths are built for the original name, so the restore locks the database
		// being overwritten, not the backup copy.
		String oldReadWriteLockFilePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + origDBname + ".readWriteLock";
		String oldGenOidLockFilePath =
				SPBasePath + File.separator +
				Constants.SP_SERVICE_DIR_PREFIX + origDBname + ".genOidLock";
				
		// Each lock starts as null so the finally block releases only the locks that were
		// acquired.
		File dbKeysLockFile = null;
		File readWriteLockFile = null;
		File genLockFile = null;
		SerializedPersistence dbKeyTable = null;
		
		// All remaining steps run with the three locks held.
		try
		{
			// lock the database key table, the old DB's read/write lock, and
			// it's genOid lock.
		
			
			dbKeysLockFile = SPDatabase.lockFile(dbKeysLockFilePath_);
			// Taken in the same order as in backupDB and deleteDB.
			readWriteLockFile = SPDatabase.lockFile(oldReadWriteLockFilePath);
			genLockFile = SPDatabase.lockFile(oldGenOidLockFilePath);
			
			// Make sure there are backup database files

			if ((! new File(bakGenOidDataFilePath).exists()) ||
				(! new File(bakOidObjPath).exists()) ||
				(! new File(bakNameOidPath).exists()) ||
				(! new File(bakOidNamePath).exists()) ||
				(! new File(bakMetadataPath).exists()))
			{
				// All five backup files must exist before the key table is touched.
				throw new UnsupportedOperationException (MessageFormat.format(
					resource.getString("noDBFiles"), bakDBname));
			}

			// read the database key hashtable from disk

			String fullDBKeysPath = 
					Constants.SP_SERVICE_DIR_PREFIX + ".ds_database_keys";
		
			// The key table is opened only after all five backup files are confirmed.
			try
			{
				// Mode 1, because entries may be added or updated below.
				dbKeyTable = (SerializedPersistence)SerializedPersistence.open(
						fullDBKeysPath, 1, false);
			}
			catch( IOException ioE ) 
			{
				throw new ServiceUnavailableException(
					"dbKeyCantOpen",
					EXCEPTIONS_FILE,
					fullDBKeysPath,
					ioE );
			}

			// make sure we can get the old entry from the db key file, and
			// that it matches the one we've read from the backupMetadata DB

			Short currentDBKey = null;
			// The original database either has no entry, for example after it was deleted, or has
			// one that must hold the same key as the backup.
			Object[] dbInfo = (Object[])dbKeyTable.get( origDBname );
			// Without an entry, the backed-up key is reused only if no other database holds it.
			// For example, with myDBKey 7, an entry "other" holding {"1.0", 7} stops the restore
			// with inUseDBKey. The reserved lastDBKey entry is skipped even when its value is 7.
			if (dbInfo == null)
			{
				// No entry yet: make sure no other database uses this key
				Iterator dbMappings = dbKeyTable.entrySet().iterator();
				Map.Entry ent;
				String dbVersion = null;
				short val;
				while (dbMappings.hasNext())
				{
						ent = (Map.Entry)dbMappings.next();
						dbInfo = (Object [])ent.getValue();
					if (dbInfo.length != 2)
					{
						throw new DSRuntimeException ("dbInfoIncomplete",
													  EXCEPTIONS_FILE,
													  "2", String.valueOf(dbInfo.length), null);
					}
					dbVersion = (String)dbInfo[0];
					if (! "1.0".equals(dbVersion))
					{
						throw new UnsupportedOperationException ( MessageFormat.format (
							resource.getString("wrongSPVersion"),
							new String[]{(String)ent.getKey(), dbVersion,
										 "1.0"}) );
					}
					// Do we have a conflict?
					val = (((Short)dbInfo[1]).shortValue());
					// Only the reserved lastDBKey entry is exempt from the key conflict check.
					if ( (val == myDBKey.shortValue()) && ( ! ((String)ent.getKey()).equals("__%PERSISTENCE%RESERVED%NAME%lastDBKey")) )
					{
						String conflictingDBPath = (String)ent.getKey();
						throw new UnsupportedOperationException (MessageFormat.format(
							resource.getString("inUseDBKey"),
							new Object[] {origDBname,
										  myDBKey,
										  conflictingDBPath}) );
					}
				}
				// If we got here then there's no conflict
				dbKeyTable.put (origDBname, new Object[] {"1.0", myDBKey});
			}
			else
			{
				// The existing entry must pass the same length and version checks as in backupDB.
				if (dbInfo.length != 2)
				{
					throw new DSRuntimeException ("dbInfoIncomplete",
												  EXCEPTIONS_FILE,
												  "2", String.valueOf(dbInfo.length), null);
				}
				String dbVersion = (String)dbInfo[0];
				if (! "1.0".equals(dbVersion))
				{
					throw new UnsupportedOperationException (MessageFormat.format(
						resource.getString("wrongSPVersion"),
						new String[]{origDBname, dbVersion, "1.0"}) );
				}
				// A different key means the name now belongs to another database key, so the
				// restore stops with inconsistentBakDBKeys.
				currentDBKey = (Short)dbInfo[1];
				// Was this DB moved?
				if ( ! currentDBKey.equals(myDBKey) )
				{
					throw new UnsupportedOperationException ( MessageFormat.format (
						resource.getString("inconsistentBakDBKeys"),
						new Object [] {origDBname,
									   myDBKey,
									   currentDBKey} ) );
				}
			}

			// Make sure the lastDBKey is at least the one saved at backup time

			Short currentLastKey = null;
			// The current value of the reserved counter, or null if it is absent.
			dbInfo = (Object[])dbKeyTable.get("__%PERSISTENCE%RESERVED%NAME%lastDBKey");			
			if (dbInfo == null)
			{
				currentLastKey = null;
			}
			else
			{
				if (dbInfo.length != 2)
				{
					throw new DSRuntimeException ("dbInfoIncomplete",
												  EXCEPTIONS_FILE,
												  "2", String.valueOf(dbInfo.length), null);
				}
				String dbVersion = (String)dbInfo[0];
				if (! "1.0".equals(dbVersion))
				{
					throw new UnsupportedOperationException (MessageFormat.format(
						resource.getString("wrongSPVersion"),
						new String[]{"__%PERSISTENCE%RESERVED%NAME%lastDBKey", dbVersion, "1.0"}) );
				}
				currentLastKey = (Short)dbInfo[1];
			}
			
			// The counter never drops below the value saved at backup time. With a current value
			// of 5 and a saved value of 9 it becomes 9. With a current value of 12 it stays 12. A
			// missing entry is created with the saved value.
			if ( (currentLastKey == null) ||
				 (currentLastKey.shortValue() < origLastDBKey.shortValue()) )
			{
				// Written before any file is replaced, so it persists even if a later copy fails.
				dbKeyTable.put ( "__%PERSISTENCE%RESERVED%NAME%lastDBKey",
								 new Object[] {"1.0", origLastDBKey} );
			}
			
			// Now it is safe to restore orig

			//  copy the four files into their new corresponding
			// files as follows:
			//  bakDB.genOidData		->	origDB.genOidData
			//  bakDB.oid_to_obj		->	origDB.oid_to_obj
			//  bakDB.name_to_oid		->	origDB.name_to_oid
			//  bakDB.oid_to_name		->	origDB.oid_to_name

			// delete the old files
			String oldGenOidDataFilePath =
					SPBasePath + File.separator +
					Constants.SP_SERVICE_DIR_PREFIX +
					origDBname + ".genOidData";
			// These are the original database's live file paths. The backup files are copied onto
			// them.
			String oldOidObjPath =
					SPBasePath + File.separator +
					Constants.SP_SERVICE_DIR_PREFIX +
					origDBname + ".oid_to_obj";
			String oldNameOidPath =
					SPBasePath + File.separator +
					Constants.SP_SERVICE_DIR_PREFIX +
					origDBname + ".name_to_oid";
			String oldOidNamePath =
					SPBasePath + File.separator +
					Constants.SP_SERVICE_DIR_PREFIX +
					origDBname + ".oid_to_name";

			// As in deleteDB, failures appear as false return values, not exceptions.
			try
			{
				new File(oldGenOidDataFilePath).delete();
				new File(oldOidObjPath).delete();
				new File(oldNameOidPath).delete();
				new File(oldOidNamePath).delete();
			}
			catch (Exception e)
			{
				throw new UnsupportedOperationException (e.getMessage());
			}

			boolean deletedOidObjMap = true;
			boolean deletedNameOidMap = true;
			boolean deletedOidNameMap = true;
			// A surviving genOidData file is only logged. The copy below overwrites it anyway,
			// because FileOutputStream truncates.
			if (new File(oldGenOidDataFilePath).exists())
			{
				logger.msg(
					4L,
					this,
					"deleteDB",
					"deleteFileFailed",
					MSG_FILE,
					oldGenOidDataFilePath);
			}

			// Each flag records whether that map file is gone (true) or was emptied in place
			// (false).
			deletedOidObjMap = ensureClearMap(oldOidObjPath,
											  Constants.SP_SERVICE_DIR_PREFIX + origDBname + ".oid_to_obj");
			deletedNameOidMap = ensureClearMap(oldNameOidPath,
											   Constants.SP_SERVICE_DIR_PREFIX + origDBname + ".name_to_oid");
			deletedOidNameMap = ensureClearMap(oldOidNamePath,
											   Constants.SP_SERVICE_DIR_PREFIX + origDBname + ".oid_to_name");
			// now copy the old bak files

			copyFile(bakGenOidDataFilePath, oldGenOidDataFilePath);

			// A deleted file is replaced by a straight copy. An emptied file is refilled entry by
			// entry through mapKeysCopy, using the prefixed backup and original names.
			if (deletedOidObjMap)
			{
				copyFile(bakOidObjPath, oldOidObjPath);
			} 
			else
			{
				// Restore map
				// File not deleted, confirmed that it's empty
				// ensureClearMap
				mapKeysCopy(Constants.SP_SERVICE_DIR_PREFIX + bakDBname + ".oid_to_obj",
							Constants.SP_SERVICE_DIR_PREFIX + origDBname + ".oid_to_obj");
			}

			if (deletedNameOidMap)
			{
				copyFile(bakNameOidPath, oldNameOidPath);
			} 
			else
			{
				// Restore map
				// File not deleted, confirmed that it's empty
				// ensureClearMap
				mapKeysCopy(Constants.SP_SERVICE_DIR_PREFIX + bakDBname + ".name_to_oid",
							Constants.SP_SERVICE_DIR_PREFIX + origDBname + ".name_to_oid");
			}
			
			if (deletedOidNameMap)
			{
				copyFile(bakOidNamePath, oldOidNamePath);
			}
			else
			{
				// Restore map
				// File not deleted, confirmed that it's empty
				// ensureClearMap
				mapKeysCopy(Constants.SP_SERVICE_DIR_PREFIX + bakDBname + ".oid_to_name",
							Constants.SP_SERVICE_DIR_PREFIX + origDBname + ".oid_to_name");
			}
		}
		finally
		{
			if (dbKeysLockFile != null)
			{
				dbKeysLockFile.delete();
			}
			if (readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}
			if (genLockFile != null)
			{
				genLockFile.delete();
			}
			if (dbKeyTable != null)
			{
				try
				{
					dbKeyTable.close();
				}
				catch (IOException ioE)
				{
					// Should never happen
				}
			}
		}
		// Reached only if every step above completed. The backup files themselves are left in
		// place.
		return origDBname;
	}
    
	/**
	 * Restores a map from a backup. It reads the version and original name from the backup's
	 * metadata, locks the original's .readWriteLock file, deletes or empties the original file,
	 * copies the backup into it and records the version in the map-version store. It returns the
	 * original map name.
	 */
	private String restoreMap (String bakMapName)
		throws UnsupportedOperationException, ServiceUnavailableException
	{
		// Make sure this client has restore authorization
		SerializedPersistenceAuthorize.authorize(1);
		
		// Same lazy base-path resolution as the other workers.
		try
		{
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
		} 
		catch (IOException ioE) 
		{
			throw new ServiceUnavailableException(
				"noBasePath",
				EXCEPTIONS_FILE,
				ioE );
		}
		// Built from the backup name as given, with no prefix, directly under the base path.
		String bakMapMetadataPath = SPBasePath + File.separator +
				bakMapName + ".backupMetadata";
		String bakMapPath = SPBasePath + File.separator + bakMapName;
		String origMapName = null;

		String version = null;

		// No lock is held while the metadata is read.
		try
		{
			FileInputStream istream = new FileInputStream(bakMapMetadataPath);
			ObjectInputStream p = new ObjectInputStream(istream);
			version = (String)p.readObject();
			// Any version other than "1.0", including null, stops the restore. The
			// UnsupportedOperationException passes the catch clauses below.
			if ( ! "1.0".equals(version) )
			{
				istream.close();
				throw new UnsupportedOperationException ( MessageFormat.format (
					resource.getString("wrongSPVersion"),
					new String[]{bakMapName, version, "1.0"}) );
			}
			// The map name to restore into comes from the backup metadata.
			origMapName = (String)p.readObject();
			istream.close();
		}
		catch( FileNotFoundException fnfE )
		{
			throw new ServiceUnavailableException(
				"bakMetadataReadErr",
				EXCEPTIONS_FILE,
				fnfE );
		}
		catch( IOException ioE ) 
		{
			throw new ServiceUnavailableException(
				"bakMetadataReadErr",
				EXCEPTIONS_FILE,
				ioE );
		}
		catch( ClassNotFoundException nfE ) 
		{
			throw new ServiceUnavailableException(
				"bakMetadataReadErr",
				EXCEPTIONS_FILE,
				nfE );
		}
		// Make sure this client has backup/restore authorization
		SerializedPersistenceAuthorize.authorize(1);

		// determine paths for the orig map files

		String origReadWriteLockFilePath = SPBasePath + File.separator +
				origMapName + ".readWriteLock";

		// Left null if locking fails, so the finally block deletes nothing.
		File readWriteLockFile = null;
		
		// All remaining steps run with the original's lock held.
		try
		{		
			// Lock the original map
		
			readWriteLockFile = SPDatabase.lockFile(origReadWriteLockFilePath);
			
			// Make sure there is a backup map file

			if ( ! new File(bakMapPath).exists() )
			{
				throw new UnsupportedOperationException (MessageFormat.format(
					resource.getString("noMapFile"), bakMapPath) );
			}
			
			// delete/truncate the original map file

			String origMapPath = SPBasePath + File.separator + origMapName;
			// As elsewhere, a deletion that fails shows up only when ensureClearMap finds the file
			// still present.
			try
			{
				new File(origMapPath).delete();
			}
			catch (Exception e)
			{
				throw new UnsupportedOperationException (e.getMessage());
			}
			
			// true means the file is gone and can be replaced by a copy. false means it was
			// emptied and must be refilled by key.
			boolean deletedMap = ensureClearMap(origMapPath, origMapName);
			if (deletedMap)
			{
				copyFile(bakMapPath, origMapPath);
			}
			else
			{
				// Both names are base-relative, matching the form that mapKeysCopy opens.
				mapKeysCopy (bakMapName, origMapName);
			}
			// The version recorded is the one read from the metadata, which is always "1.0" at
			// this point.
			writeMapVersionEntry(origMapPath, version);
		}
		finally
		{
			if (readWriteLockFile != null)
			{
				readWriteLockFile.delete();
			}
		}
		return origMapName;
	}

	/**
	 * Takes exactly one argument, the full path of a lock file, or "-help". It passes the path to
	 * doUnlockFile, which returns 0 when the file was deleted and 4 when it was not or when a
	 * check throws.
	 */
	public static int unlock(
		Locale l,
		String[] args,
		Reader in,
		Writer out,
		Writer err)
		throws Exception
	{
		String delLockPath = null;
		// Every argument is examined, so "-help" anywhere prints usage and returns 0 before the
		// count is checked.
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-help"))
			{
				out.write( resource.getString("unlockCLIUsage") );
				out.flush();
				return 0;
			}
			else if (args.length != 1)
			{
				// More than one argument prints usage and returns 4.
				out.write( resource.getString("unlockCLIUsage") );
				out.flush();
				return 4;
			}
			// With a single argument this is also args[0].
			delLockPath = args[i];
		}
		// An empty argument array never enters the loop and reaches this check.
		if (delLockPath == null)
		{
			out.write( resource.getString("unlockCLIUsage") );
			out.flush();
			return 4;
		}
		try
		{
			// The same value as delLockPath, because exactly one argument remains.
			String fn = args[0];
			// Prefix, suffix and existence failures throw, and the catch below reports them as
			// exit code 4.
			if ( ! doUnlockFile(fn) )
			{
				out.write( MessageFormat.format(
						resource.getString("unlockFileUnsuccessful"),
						fn ) );
				out.flush();
				return 4;
			}
			else
			{
				out.write( MessageFormat.format(
						resource.getString("unlockFileSuccessful"),
						fn ) );
				out.flush();
			}
		}
		catch (Exception e)
		{
			out.write(e.toString() + "\n");
			out.flush();
			return 4;
		}
		return 0;
	}
    
	/**
	 * Stores a map's version under its base-relative path in the map-version store. It uses the
	 * same lock file and dictionary as getMapVersion and deleteMapVersionEntry, and any
	 * IOException is rethrown as UnsupportedOperationException.
	 */
	private void writeMapVersionEntry (String fullPath, String version)
	{
	PersistentDictionary versionPD = null;
	File readWriteLockFile = null;

		try
		{
			if (SPBasePath == null)
			{
				SPBasePath = SerializedPersistence.getBasePath();
			}
			String versionLockFilePath =
					SPBasePath + File.separator +
					"__sp_internal_versioning_info_for_sp_maps" + ".readWriteLock";
			readWriteLockFile = SPDatabase.lockFile(versionLockFilePath);
			String relativePath = SerializedPersistence.dsRelativePath(fullPath);

			versionPD = new PersistentDictionary
					(SPBasePath + File.separator +
					 "__sp_internal_versioning_info_for_sp_maps" ,
					 false, null, null);
			// put sets the version for this key, so a restore over an existing entry records the
			// version from the backup.
			versionPD.put(relativePath, version);
		}
		catch (IOException ioE)
		{
			throw new UnsupportedOperationException (ioE.toString());
		}
		finally
		{
			try
			{
				if (versionPD != null) versionPD.close();
			}
			catch (IOException ioE)
			{
				throw new UnsupportedOperationException (ioE.toString());
			}
			if ( readWriteLockFile != null )
			{
					readWriteLockFile.delete();
			}
		}			
	}
}
