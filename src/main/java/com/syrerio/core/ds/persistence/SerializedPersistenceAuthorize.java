/*
 * Checks whether the current caller may use the serialized persistence service in a given open
 * mode. It does this by asking SecurityServiceManager about one of two fixed access rights on the
 * resource "system/services/SerializedPersistence". authorize returns normally when permission is
 * granted and otherwise throws DSRuntimeException. It also turns NoSuchResourceException and
 * TivoliSecurityException from the security check into DSRuntimeException with their own message
 * keys. The trace and message loggers are static and built at class load, and each trace call is
 * guarded by a check that the trace gate is logging.
 */
package com.syrerio.core.ds.persistence;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.ds.exception.DSRuntimeException;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.util.logging.LogManagerFactory;

/** Used for authorization of SerializedPersistence operations. */


public class SerializedPersistenceAuthorize
{
    /**
     * Cast to IGate before each trace call so that isLogging can be checked first, so the logger
     * object must implement IGate or those casts fail with ClassCastException.
     */
    private static ILogger trace                = LogManagerFactory.getTraceLogger( Constants.SERIALIZED_PERSISTENCE_SERVICE_TRACE );
    private static ILogger logger               = LogManagerFactory.getMessageLogger(Constants.SERIALIZED_PERSISTENCE_LOG);
    
  // Statics
   /**
    * The Copyright for this class. 
    */
     private static final String COPYRIGHT =
                                        "\nLicensed Materials - " +
                                        "Property of Acme\n\n5698-TKS\n\nCopyright " +
                                        "Acme 1999, 2001 All Rights " +
                                        "Reserved\n\nUS Government Users " +
                                        "Restricted Rights - Use, duplication or " +
                                        "disclosure\nrestricted by GSA ADP Schedule " +
                                        "Contract with Acme.\n";
    /**
     * Version String for this class.
     */
     private static final String sClassRevision = 
     "$Revision: @(#)84 1.1 ds/src/com/syrerio/core/ds/persistence/SerializedPersistenceAuthorize.java, mm_ds, tks_1.1.0 00/12/11 12:25:08 $";

    /**
     * Name of message file.
     */
    protected static final String MSG_FILE = 
                "com.syrerio.core.ds.persistence.tms.FNG_ds_msg";


    // define logging properties
    protected static final String TRACE_NAME     = 
        Constants.SERIALIZED_PERSISTENCE_SERVICE_TRACE; 
	protected static final String LOG_NAME       = 
        Constants.SERIALIZED_PERSISTENCE_LOG;

    /**
     * Runs once at class load, after the static fields above it in textual order, so logger is
     * already set when it is cast to ILoggerCfg here.
     */
    static
    {
        ((ILoggerCfg) logger).setMessageFile(MSG_FILE);   // do this one time for the logger instance
    }


    // Pre-defined AccessRights

    /** ReadWrite AccessRight. */
    static final AccessRight readWrite_AR = new AccessRight( "write" );

    /** ReadOnly AccessRight. */
    static final AccessRight readOnly_AR = new AccessRight( "read" );

    //
    // Methods
    //
    /**
     * Authorize a mode for open or create.  A read-write mode needs the write
     * right; any other mode needs either the read or the write right.
     */
    public static void authorize( int mode )
    {
        String methodName = "authorize";  // for trace
        if (((IGate) trace).isLogging()) trace.entry(128L,
                        "SerializedPersistenceAuthorize",
                        methodName);

        try
        {
            // Starts false so that only a true answer from the security service grants access.
            boolean permission = false;

            // Only an exact match with openReadWrite (1) asks for the write right. openReadOnly
            // (0) and any other int, such as 7, take the read branch.
            if ( mode == Persistence.openReadWrite )
            {
                permission = SecurityServiceManager.isAuthorized(
                    readWrite_AR, 1, "system/services/SerializedPersistence");
            }
            else // openReadOnly - check both rw and ro ars
            {
                // The || short-circuits: if the read right is granted, the write right is not
                // checked. A caller holding only the write right still passes; for example, read
                // false and write true gives true.
                permission = SecurityServiceManager.isAuthorized(
                    readOnly_AR, 1, "system/services/SerializedPersistence") ||
                    SecurityServiceManager.isAuthorized(
                    readWrite_AR,1, "system/services/SerializedPersistence");
            } // end if readwrite

            if (!permission)
            {
                DSRuntimeException dsre = new DSRuntimeException( "unauthorizedAccess", Constants.EXCEPTIONS_FILE,
                              "system/services/SerializedPersistence", null);
                // The failure is traced as the exit value before the throw, so the trace shows the
                // denied call ending.
                if (((IGate) trace).isLogging()) trace.exit(256L,
                                   "SerializedPersistenceAuthorize",
                                   methodName, dsre);


                throw dsre;

            } // if not permission

            if (((IGate) trace).isLogging())
            {
                trace.text(1024L,
                                   "SerializedPersistenceAuthorize",
                                   methodName,
                                   "call authorized");
            }
            if (((IGate) trace).isLogging()) trace.exit(256L,
                               "SerializedPersistenceAuthorize",
                               methodName, true);
        } // try
        catch ( NoSuchResourceException e )
        {
            // Raised by any isAuthorized call, including the second one in the read branch.
            DSRuntimeException dsre = new DSRuntimeException( "noSuchResourceForAuthorization", Constants.EXCEPTIONS_FILE,
                          "system/services/SerializedPersistence", null);

            if (((IGate) trace).isLogging()) trace.exit(256L,
                               "SerializedPersistenceAuthorize",
                               methodName, dsre);


            throw dsre;
        } // catch
        catch ( TivoliSecurityException tse )
        {
            // The security exception's text is copied into the new exception as its argument.
            DSRuntimeException dsre = new DSRuntimeException( "dsTivoliSecurityException", Constants.EXCEPTIONS_FILE,
                                          tse.toString(), null);

            if (((IGate) trace).isLogging()) trace.exit(256L,
                               "SerializedPersistenceAuthorize",
                               methodName, dsre);


            throw dsre;
        } // catch

    } // public void authorize (int mode)


} // public class SerializedPersistenceAuthorize
