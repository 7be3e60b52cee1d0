/*
 * Holds protected static final values shared across the persistence package, so any class there or
 * any subclass can read them directly without an instance. The values are file-name suffixes, a
 * directory prefix, reserved key names, lock numbers, a version string, and the names used for
 * exception messages and logging. The class declares no methods. POid and Persistence pass
 * EXCEPTIONS_FILE together with a message key when they build exceptions.
 * SerializedPersistenceAuthorize creates its trace and message loggers from
 * SERIALIZED_PERSISTENCE_SERVICE_TRACE and SERIALIZED_PERSISTENCE_LOG.
 */
package com.syrerio.core.ds.persistence;

import java.io.File;

/* Constants.java --  Represents a constants file for SerializedPersistence and SerializedPersistenceService
*/

public class Constants
{
    /**
     * Built once at class load by appending File.separator, so the prefix ends with the platform
     * separator, for example ".ds_service_dir/" on Unix-like systems and ".ds_service_dir\" on
     * Windows.
     */
    protected static final String SP_SERVICE_DIR_PREFIX          = new StringBuffer(".ds_service_dir").append(File.separator).toString();
    protected static final String SP_SERVICE_OID_OBJ_SUFFIX      = ".oid_to_obj";
    protected static final String SP_SERVICE_NAME_OID_SUFFIX     = ".name_to_oid";
    protected static final String SP_SERVICE_OID_NAME_SUFFIX     = ".oid_to_name";
    protected static final String SP_SERVICE_READWRITELOCK_SUFFIX= ".readWriteLock";
    protected static final String SP_SERVICE_GENOIDLOCK_SUFFIX   = ".genOidLock";
    protected static final String SP_SERVICE_GENOIDDATA_SUFFIX   = ".genOidData";
    protected static final String SP_SERVICE_NAME_SEPARATOR      = "%%%~~~SP SERVICE NAME SEPARATOR";
    protected static final String SP_SERVICE_DEFAULT_PATH        = "DEFAULT_SERIALIZED_PERSISTENCE_SERVICE_DB";
    protected static final int DEFAULT_LOCK_TIMEOUT                   = 30;

    protected static final String SP_LAST_DBKEY_STRING           = "__%PERSISTENCE%RESERVED%NAME%lastDBKey";
    protected static final String SP_SERVICE_METADATA_SUFFIX     = ".backupMetadata";

    protected static final String SP_DBKEYS                      = ".ds_database_keys";
    protected static final String SP_DBKEYS_LOCK_SUFFIX          = ".ds_database_keys.lock";
    protected static final String SP_SYNCH_MAP_LOCK_SUFFIX       = ".synchSerializedPersistenceLock";

    protected static final int LOCK_SLEEP_AMOUNT                 = 200;
    protected static final int LOCK_TRIES                        = 1000;

    protected static final String CURRENT_VERSION                = "1.0"; // for versioning of SP persistents maps


    protected static final String SP_MAP_VERSIONING_INFO_DICTIONARY    = "__sp_internal_versioning_info_for_sp_maps";


    /**
     * This is a dotted name, not a file path. POid, Persistence and SerializedPersistenceAuthorize
     * pass it with a message key such as "invalidOidDIS" or "unauthorizedAccess" when they build
     * exceptions, so its value is shared by every exception those classes raise.
     */
    protected static final String EXCEPTIONS_FILE                = "com.syrerio.core.ds.persistence.PersistenceResource";
    protected static final String SERIALIZED_PERSISTENCE_SERVICE_TRACE  = "ds.SerializedPersistenceService"; // will pull trace levels from this name
    protected static final String SERIALIZED_PERSISTENCE_TRACE   = "ds.SerializedPersistence"; // will pull trace levels from this name
    protected static final String SYNCH_SERIALIZED_PERSISTENCE_TRACE   = "ds.SynchSerializedPersistence"; // will pull trace levels from this name
    /**
     * SerializedPersistenceAuthorize uses this name for its message logger and also exposes it
     * there as LOG_NAME.
     */
    protected static final String SERIALIZED_PERSISTENCE_LOG     = "ds.SerializedPersistenceLog";


   /**
    * Version String for this class.
    */
   private static final String sClassRevision = "$Revision: @(#)85 1.1 ds/src/com/syrerio/core/ds/persistence/Constants.java, mm_ds, tks_1.1.0 00/12/11 12:25:19 $";


   /**
    * The Copyright for this class.
    */
   private static final String COPYRIGHT =   "\nLicensed Materials - " +
                             "Property of Acme\n\n5698-TKS\n\nCopyright " +
                             "Acme 1999, 2001 All Rights " +
                             "Reserved\n\nUS Government Users " +
                             "Restricted Rights - Use, duplication or " +
                             "disclosure\nrestricted by GSA ADP Schedule " +
                             "Contract with Acme.\n";


}
