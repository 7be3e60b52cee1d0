package com.syrerio.core.ns;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.GetOpt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;

/**
 This class provides a tool for recovery of object request broker
 (ORB) trust information.  It can recover the Certificate Authority (CA)
 component of the admin ORB's vault ("ca"), the ID ORB's vault
 ("idorbvault"), or an ORB's vault ("orbvault").  Existing vault files
 are backed up with a timestamp extension before recovery.

 This tool outputs messages and errors.
*/
public class NSRecover
    implements INetSecMsgKeys
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n" +
        "\n5698-TKS\n"+
        "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"+
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
        "$Revision: @(#)07 1.1 orb/src/com/syrerio/core/ns/NSRecover.java, mm_orb, tks_1.1.0 00/12/11 20:33:59 $";

    // possible operations for recovering
    private static final String RECOVER_CA = "ca";
    private static final String RECOVER_IDORB_VAULT = "idorbvault";
    private static final String RECOVER_ORB_VAULT = "orbvault";

    // User options
    private static String orbid = "";
    private static String orbDir = "";
    private static String userid = "";
    private static String password = "";
    private static String raHost = "";
    private static String raPort = "";
    private static boolean useSSL = true;

    private static ILogger trace = null;
    private static String className = "NSRecover";

    static {
        // Tracing starts switched off; the -t option turns it on while the options are parsed, and
        // recovery code passes that state on to the installers.
        trace = LogUtil.getTraceLogger();
        ((IGate) trace).setLogging(false);
    }    

    // name of msg file
    private static final String tmsFile =
        "com.syrerio.core.ns.tms.FNG_ns_msg";

    // name of nontms msg file
    private static final String msgFile =
        "com.syrerio.core.ns.NetworkSecurityMessages";

    /**
     Create the specified backup directory and copy the contents of the
     specified vault directory into it.

    @param vaultDir  the absolute path to the vault to be backed up

    @param vaultBackup  the path to the new backup directory

    @return  boolean  true => succeeded, false => failed
    */
    private static boolean backupVaultDir( String vaultDir, String vaultBackup )
    {
        String methodName = "backupVaultDir";

        File vaultBackupDir = new File( vaultBackup );

        // mkdir fails if the directory already exists or its parent is missing, so the caller must
        // pass a name that is not yet taken.
        if( ! vaultBackupDir.mkdir() ) {
            trace.text(
                1024L,
                className,
                methodName,
                "Unable to mkdir: "
                +vaultBackupDir.getAbsolutePath()
                );
            return false;
        }

        return copyDir( vaultDir, vaultBackup );

    } // end backupVaultDir


    /**
     Add an extension and backup the files: keyring and keyring.sth (the
     vault files for the admin orb.

    @param vaultName  keyring file name

    @param stashName  kering.sth file name

    @return  boolean  true => succeeded, false => failed
    */
    private static boolean backupVaultFiles( String vaultName, String stashName )
    {
        String methodName = "backupVaultFiles";

        // One extension is shared by both files so the vault and its stash backups match, e.g.
        // "LocalOrbVault.keyring.2001-3-5--9-7-3" and "LocalOrbVault.keyring.sth.2001-3-5--9-7-3".
        String timeExt = getTimeStampExt();

        // copy the vault file
        if( ! copyFile( vaultName, (vaultName+timeExt) ) ) {
            return false;
        }

        // copy the vault stash file
        if( ! copyFile( stashName, (stashName+timeExt) ) ) {
            return false;
        }

        return true;

    } // end backupVaultFiles


    /**
     Copies the contents of the specified source directory into the specified
     target directory.

    @param source  the name of the directory to be copied

    @param target  the name of the directory to which the contnets of
                   "source" will be copied

    @return  boolean  true => succeeded, false => failed
    */
    private static boolean copyDir( String source, String target )
    {
        String methodName = "copyDir";

        File sourceDir = new File( source );
        File targetDir = new File( target );

        String[] fileList = sourceDir.list();

        // list() returns null when the source is missing or not a directory; an empty directory
        // returns an empty array and counts as success.
        if( fileList == null ) {
            // directory is not accessible, or
            // this is not a directory

            trace.text(
                1024L,
                className,
                methodName,
                "Unable to copy directory: "
                +sourceDir );

            return false;
        }

        trace.text(
            1024L,
            className,
            methodName,
            "Copying dir " +source +" to " +target );

        // Subdirectories are created in the target and copied recursively; the first failure stops
        // the copy and leaves the target partly filled.
        for( int i = 0; i < fileList.length; i++ ) {

            File newSource = new File( sourceDir, fileList[i] );

            if( newSource.isDirectory() ) {
                // need to create the directory in the target dir and recurse again

                File newDir = new File( targetDir, fileList[i] );

                if( ! newDir.mkdir() ) {
                    trace.text(
                        1024L,
                        className,
                        methodName,
                        "Unable to mkdir: "
                        +newDir.getAbsolutePath() );

                    return false;
                }

                if( ! copyDir( newSource.getAbsolutePath(),
                               newDir.getAbsolutePath() ) )
                {
                    return false;
                }
            }
            else {
                if( ! copyFileToDir(
                        source, fileList[i],
                        target ) )
                {
                    return false;
                }
            }
        }

        return true;

    } // end copyDir


    /**
     Create a copy of the file specified in another file with the specified name.

    @param sourceFile

    @param targetFile

    @return  boolean  true => succeeded, false => failed
    */
    private static boolean copyFile( String sourceFile, String targetFile )
    {
        String methodName = "copyFile";

        try {
            File source = new File( sourceFile );
            File target = new File( targetFile );

            BufferedInputStream is = new BufferedInputStream(
                new FileInputStream( source ) );

            BufferedOutputStream os = new BufferedOutputStream(
                new FileOutputStream( target ) );

            trace.text(
                1024L,
                className,
                methodName,
                "Copying file "
                +source.getAbsolutePath()
                +" to "
                +target.getAbsolutePath() );

            byte[] copyBuff = new byte[4096];
            int byteCount;

            // While there is more data in the input file...
            while( is.available() > 0 ) {
                // Copy the file
                byteCount = Math.min( copyBuff.length, is.available() );
                is.read( copyBuff, 0, byteCount );
                os.write( copyBuff, 0, byteCount );
            }
            // Close the files
            is.close();
            // The streams are closed only on the success path; when an IOException is thrown they
            // are left for the garbage collector.
            os.close();
        }
        catch( IOException ioe ) {
            trace.exception( 4L, className, methodName, ioe );
            trace.text(
                1024L,
                className,
                methodName,
                "Error copying file "
                +sourceFile
                +" for backup." );
            return false;
        }

        return true;

    } // end copyFile


    /**
     Copies the specified file to the specified directory.

    @param sourceDir  the directory where the file  resides

    @param sourceFile  the name of the file

    @param targetDir  the name of the directory

    @return  boolean  true => succeeded, false => failed
    */
    private static boolean copyFileToDir(
        String sourceDir,
        String sourceFile,
        String targetDir )
    {
        String methodName = "copyFileToDir";

        try {
            File source = new File( sourceDir, sourceFile );
            File target = new File( targetDir, sourceFile );

            BufferedInputStream is = new BufferedInputStream(
                new FileInputStream( source ) );

            BufferedOutputStream os = new BufferedOutputStream(
                new FileOutputStream( target ) );

            trace.text(
                1024L,
                className,
                methodName,
                "Copying file "
                +source.getAbsolutePath()
                +" to "
                +target.getAbsolutePath() );

            byte[] copyBuff = new byte[4096];
            int byteCount;

            // While there is more data in the input file...
            while( is.available() > 0 ) {
                // Copy the file
                byteCount = Math.min( copyBuff.length, is.available() );
                is.read( copyBuff, 0, byteCount );
                os.write( copyBuff, 0, byteCount );
            }
            // Close the files
            is.close();
            os.close();
        }
        catch( IOException ioe ) {
            trace.exception( 4L, className, methodName, ioe );
            trace.text(
                1024L,
                className,
                methodName,
                "Error copying file "+sourceFile+" for backup." );
            return false;
        }

        return true;

    } // end copyFileToDir


    /**
     If the specified option was specified more than once, say so
     (and then quit).

    @param optChar  the option that was duplicated

    @see  showSyntaxAndExit()
    */
    private static void duplicateOption( char optChar )
    {
        String optStr = new String( new char[]{ optChar } );
        String outStr = getMessageText(
            "DUPLICATE_PARAMETER",
            "-"+optStr,
            null );
        System.out.println( outStr );
        showSyntaxAndExit();
    } // end duplicateOption


    /**
     Get a message from the TMS message file.

    @param msgKey  the message key

    @param sub0  optional substitution string

    @param sub1  optional substitution string

    @return  String  the requested TMS message as a String
    */
    private static String getMessageText( String msgKey, String sub0, String sub1 )
    {
        // The key doubles as the default text, so a missing message prints its key instead of
        // failing. Null substitutions are passed through as they are.
        return new DisplayableText(
            tmsFile,
            msgKey,
            msgKey,
            new Serializable[]{sub0,sub1} ).getDisplayText();
    } // end getMessageText


    /**
     Get a message from the non-TMS message file.

    @param msgKey  the message key

    @param sub0  optional substitution string

    @param sub1  optional substitution string

    @return  String  the requested non-TMS message as a String
    */
    private static String getNonTmsMessageText( String msgKey, String sub0, String sub1 )
    {
        return new DisplayableText(
            msgFile,
            msgKey,
            msgKey,
            new Serializable[]{sub0,sub1} ).getDisplayText();
    } // end getNonTmsMessageText


    /**
     Return the string appended to a backup file.

    @return  String  the timestamp extension
    */
    private static String getTimeStampExt()
    {
        Calendar cal = Calendar.getInstance();

        // Fields are not zero-padded and the month is shifted from Calendar's 0-based value, so 5
        // March 2001 at 09:07:03 gives ".2001-3-5--9-7-3". Two calls within one second return the
        // same string.
        return new StringBuffer(".").append(cal.get( Calendar.YEAR ))
            .append("-").append(cal.get( Calendar.MONTH )+1)
            .append("-").append(cal.get( Calendar.DATE ))
            .append("--").append(cal.get( Calendar.HOUR_OF_DAY ))
            .append("-").append(cal.get( Calendar.MINUTE ))
            .append("-").append(cal.get( Calendar.SECOND ))
            .toString();

    } // end getTimeStampExt


    /**
     Parses the command line and runs the requested recovery operation.

    @param args  the command line arguments
    */
    public static void main( String [] args )
    {
        int opCodeIndex = parseArgs( args );

        // parseArgs returns the index of the first argument that is not an option; exactly one
        // argument, the operation, must follow the options.
        if( opCodeIndex < 0 || opCodeIndex >= args.length ) {
            // missing operation

            System.out.println( getMessageText(
                "MISSING_PARAMETERS",
                null,
                null ) );
            showSyntaxAndExit();
        }

        // Anything after the operation is rejected, naming the first extra argument.
        if( args.length > (opCodeIndex+1) ) {
            // extra operation

            System.out.println( getMessageText(
                "INVALID_PARAMETER",
                args[opCodeIndex+1],
                null ) );
            showSyntaxAndExit();
        }

        String opcode = args[opCodeIndex];

        // Operation names are matched case-insensitively, so "CA" and "ca" both select CA
        // recovery.
        if( opcode.equalsIgnoreCase( RECOVER_CA ) ) {

            recoverCA();
        }
        else if( opcode.equalsIgnoreCase( RECOVER_IDORB_VAULT ) ) {

            recoverIDOrbVault();
        }

        else if( opcode.equalsIgnoreCase( RECOVER_ORB_VAULT ) ) {

            recoverOrbVault();
        }
        else {

            System.out.println( getMessageText(
                "INVALID_PARAMETER",
                opcode,
                null ) );

            showSyntaxAndExit();
        }

        // A completed recovery exits with 0; every failure path exits earlier with 1.
        System.exit(0);

    } // end main


    /**
     Verifies that command line arguments and command specific arguments.

    @param args  the command line arguments

    @return  int  the index into the args array of the operation to be performed
    */
    private static int parseArgs( String[] args )
    {
        // Options i, d, u, p, h and o take a value; t and n are flags. optErr is off so this
        // method reports bad options itself, using the message files.
        GetOpt opts = new GetOpt( args, "i:d:u:p:h:o:tn" );
        opts.optErr = false;
        int result = opts.getopt();

        while( result != -1 ) {

            char optChar = (char) result;
            switch( optChar ) {
                case 'i':
                    // An option counts as already seen only once it holds a non-empty value, so a
                    // repeated option whose first value was empty is accepted.
                    if( ! orbid.equals( "" ) ) {
                        duplicateOption( optChar );
                    }
                    orbid = opts.optArgGet();
                    break;
                case 'd':
                    if( ! orbDir.equals( "" ) ) {
                        duplicateOption( optChar );
                    }
                    orbDir = opts.optArgGet();
                    break;
                case 'u':
                    if( ! userid.equals( "" ))  {
                        duplicateOption( optChar );
                    }
                    userid = opts.optArgGet();
                    break;
                case 'p':
                    if( ! password.equals( "" ) ) {
                        duplicateOption( optChar );
                    }
                    password = opts.optArgGet();
                    break;
                case 'h':
                    if( ! raHost.equals( "" ) ) {
                        duplicateOption( optChar );
                    }
                    raHost = opts.optArgGet();
                    break;
                case 'o':
                    if( ! raPort.equals( "" ) ) {
                        duplicateOption( optChar );
                    }
                    raPort = opts.optArgGet();
                    break;
                case 't':  // trace on
                    ((IGate) trace).setLogging( true );
                    break;
                case 'n':  // dont use ORB SSL
                    useSSL = false;
                    break;
                // ':' reports an option given without a value; the argument just before optIndex
                // names it.
                case ':':
                    System.out.println( getMessageText(
                        "MISSING_PARAMETER_VALUE",
                        args[opts.optIndexGet()-1],
                        null ) );
                    showSyntaxAndExit();
                    break;
                // Any other character, including an unknown option, is reported as invalid and
                // ends the run.
                default:
                    System.out.println( getMessageText(
                        "INVALID_PARAMETER",
                        args[opts.optIndexGet()-1],
                        null ) );
                    showSyntaxAndExit();
            }

            result = opts.getopt();
        }

        // Once getopt returns -1, optIndex points at the first argument after the options.
        return opts.optIndexGet();

    } // end parseArgs


    /**
     Recover just the certificate authority component of the admin ORBs vault.

    */
    private static void recoverCA()
    {
        String methodName = "recoverCA";

        trace.entry(
            1048576L,
            className,
            methodName );

        trace.text(
            1024L,
            className,
            methodName,
            "orbid: "+orbid,
            ", orbDir: "+orbDir );

        // CA recovery needs -i and -d, and rejects -u, -h and -o since they only apply to
        // orbvault.
        if( orbid.equals( "" ) || orbDir.equals( "" ) ) {
            // mandatory options missing

            System.out.println( getMessageText(
                "MISSING_PARAMETERS",
                null,
                null ) );
            showSyntaxAndExit();
        }

        if( ! userid.equals( "" ) ) {
            System.out.println( getMessageText(
                "INVALID_PARAMETER",
                "-u",
                null ) );
            showSyntaxAndExit();
        }

        if( ! raHost.equals( "" ) ) {
            System.out.println( getMessageText(
                "INVALID_PARAMETER",
                "-h",
                null ) );
            showSyntaxAndExit();
        }

        if( ! raPort.equals( "" ) ) {
            System.out.println( getMessageText(
                "INVALID_PARAMETER",
                "-o",
                null ) );
            showSyntaxAndExit();
        }

        // look in the vault and verify its orbid
        // against the orbid given
        String vaultDirName =
            orbDir
            + File.separator
            + "private";

        String vaultName =
            vaultDirName
            + File.separator
            + "LocalOrbVault.keyring";

        String stashName = vaultName+".sth";
        LocalOrbVault lov = new LocalOrbVault( vaultName, stashName );

        String vaultOrbid = null;

        try {
            // open the vault so that it can be scraped for ORBID
            lov.open();

            vaultOrbid = lov.getOrbID();

            trace.text(
                1024L,
                className,
                methodName,
                "Vault ORBID: "+vaultOrbid );

            // A vault with no ORBID certificate only prints a warning and recovery continues; only
            // a vault ORBID that differs from the one given ends the run.
            if( vaultOrbid == null ) {

                System.out.println( getMessageText(
                    "ORBID_NOT_VERIFIED_NO_CERT",
                    orbid,
                    null ) );
            }
            else if( ! vaultOrbid.equals( orbid ) ) {

                // the ORBID in the vault differs from the ORBID given

                System.out.println( getMessageText(
                    "INCORRECT_ORBID",
                    orbid,
                    vaultOrbid ) );

                System.exit( 1 );
            }
        }
        catch( Exception e ) {
            // unable to open the vault, or to verify by scraping the vault

            trace.exception(
                4L,
                className,
                methodName,
                e );

            // A vault that cannot be opened or read is not fatal; recovery goes on unverified
            // after reporting it.
            System.out.println( e );

            System.out.println( getMessageText(
                "ORBID_NOT_VERIFIED_VAULT_ERROR",
                vaultName,
                orbid ) );
        }

        // first, create a backup directory that doesn't currently exist
        String vaultBackup;
        do {
            // The timestamp has one-second resolution, so within the same second this keeps
            // rebuilding the same name until the clock moves on; the loop never returns a
            // directory that already exists.
            vaultBackup = vaultDirName + getTimeStampExt();
        }
        while( new File( vaultBackup ).exists() );

        // copy existing directory contents to backup directory
        if( ! backupVaultDir( vaultDirName, vaultBackup ) ) {
            // error copying existing vault files

            System.out.println( getMessageText(
                "VAULT_DIR_BACKUP_FAILED",
                vaultDirName,
                null ) );
        }
        //remove ca from directory
        String caDirName = vaultDirName
            +File.separator				
            +"ca";
        // The ca directory is removed even when the backup above failed; only a message is
        // printed, and the reinstall below still runs.
        if( ! removeDir( caDirName ) ) {
            // error removing CA files

            System.out.println( getMessageText(
                "CA_DIR_DELETE_FAILED",
                caDirName,
                null ) );
        }

        // re-install the CA
        IDNSInstallData data = new IDNSInstallData();
        data.vaultDir = new File( vaultDirName );
        data.orbid = new String( orbid );
        data.traceOn = ((IGate) trace).isLogging();

        IDNSInstall installer = new IDNSInstall();

        try {
            installer.installNS( data );
        }
        catch( Exception e ) {

            // some exception occurred

            trace.exception(
                4L,
                className,
                methodName,
                e );

            System.out.println( getMessageText(
                "CA_RECOVERY_FAILED",
                e.toString(),
                null ) );

            System.exit( 1 );
        }


        System.out.println( getMessageText(
            "CA_RECOVERED",
            null,
            null ) );

        System.out.println( getMessageText(
            "ORB_VAULT_RECOVERED",
            orbid,
            null ) );

        trace.exit(
            1048576L,
            className,
            methodName );

    } // end recoverCA


    /**
     Recover admin/certificate authority/ids orb vault

    */
    private static void recoverIDOrbVault()
    {
        String methodName = "recoverIDOrbVault";

        trace.entry(
            1048576L,
            className,
            methodName );

        trace.text(
            1024L,
            className,
            methodName,
            "orbid: "+orbid,
            ", orbDir: "+orbDir );

        // ID ORB vault recovery takes the same options as CA recovery: -i and -d are required, and
        // -u, -h and -o are rejected.
        if( orbid.equals( "" ) || orbDir.equals( "" ) ) {
            // mandatory options missing

            System.out.println( getMessageText(
                "MISSING_PARAMETERS",
                null,
                null ) );
            showSyntaxAndExit();
        }

        if( ! userid.equals( "" ) ) {
            System.out.println( getMessageText(
                "INVALID_PARAMETER",
                "-u",
                null ) );
            showSyntaxAndExit();
        }

        if( ! raHost.equals( "" ) ) {
            System.out.println( getMessageText(
                "INVALID_PARAMETER",
                "-h",
                null ) );
            showSyntaxAndExit();
        }

        if( ! raPort.equals( "" ) ) {
            System.out.println( getMessageText(
                "INVALID_PARAMETER",
                "-o",
                null ) );
            showSyntaxAndExit();
        }

        // look in the vault and verify its orbid
        // against the orbid given
        String vaultDirName =
            orbDir
            + File.separator
            + "private";

        String vaultName =
            vaultDirName
            + File.separator
            + "LocalOrbVault.keyring";

        String stashName = vaultName+".sth";
        LocalOrbVault lov = new LocalOrbVault( vaultName, stashName );

        String vaultOrbid = null;

        try {
            // open the vault so that it can be scraped for ORBID
            lov.open();

            vaultOrbid = lov.getOrbID();

            trace.text(
                1024L,
                className,
                methodName,
                "Vault ORBID: "+vaultOrbid );

            if( vaultOrbid == null ) {

                System.out.println( getMessageText(
                    "ORBID_NOT_VERIFIED_NO_CERT",
                    orbid,
                    null ) );
            }
            else if( ! vaultOrbid.equals( orbid ) ) {

                // the ORBID in the vault differs from the ORBID given

                System.out.println( getMessageText(
                    "INCORRECT_ORBID",
                    orbid,
                    vaultOrbid ) );

                System.exit( 1 );
            }
        }
        catch( Exception e ) {
            // unable to open the vault, or to verify by scraping the vault

            trace.exception(
                4L,
                className,
                methodName,
                e );

            System.out.println( e );

            System.out.println( getMessageText(
                "ORBID_NOT_VERIFIED_VAULT_ERROR",
                vaultName,
                orbid ) );
        }

        // back up (by copying with a timestamp extension) files /private/LocalOrbVault.keyring
        if( ! backupVaultFiles( vaultName, stashName ) ) {
            // error copying existing vault files

            System.out.println( getMessageText(
                "VAULT_FILES_BACKUP_FAILED",
                vaultName,
                stashName ) );
        }

	    String caVaultFilename =
		    orbDir
			+ File.separator
			+ "private"
		    + File.separator
		    + "ca"
		    + File.separator
		    + "CAVault.keyring";


		File caStash = new File(caVaultFilename);
		NSCA ca = new NSCA();
		try
		  {
		    // The CA is started from its existing vault in private/ca, so the ID ORB can be
		    // registered with it below; if it fails to start, nothing is reinstalled.
		    ca.startCA(
			    caVaultFilename,
				caVaultFilename
				+ ".sth",
				orbDir
				+ File.separator
				+ "private"
				+ File.separator
				+ "ca");
		  }
		catch( NetworkSecurityException nse )
		  {
			trace.exception(
				4L,
				className,
				methodName,
				nse );

			System.out.println( getMessageText(
				"CA_STARTUP_FAILED",
				nse.toString(),
				null ) );

			System.exit( 1 );
		  }

		// re-install the id vault and orb
		IDNSInstallData data = new IDNSInstallData();
		data.vaultDir = new File( vaultDirName );
		data.orbid = new String( orbid );
		data.traceOn = ((IGate) trace).isLogging();

		IDNSInstall installer = new IDNSInstall();

		try
		  {
			// The new system vault replaces lov, and registration uses this new vault rather than
			// the one opened for the ORBID check.
			lov = installer.installSystemVault( data );
			installer.registerIDOrb( data, lov, ca );
		  }
		catch( Exception e )
		  {
			// some exception occurred

			trace.exception(
				4L,
				className,
				methodName,
				e );

			System.out.println( getMessageText(
				"ORB_VAULT_RECOVERY_FAILED",
				orbid,
				e.toString() ) );

			System.exit( 1 );
		  }

        System.out.println( getMessageText(
            "ORB_VAULT_RECOVERED",
            orbid,
            null ) );

        trace.exit(
            1048576L,
            className,
            methodName );

    } // end recoverIDOrbVault


    /**
     Recover an orb vault using the given user id, password and
     registration host and port.

    */
    private static void recoverOrbVault()
    {
        String methodName = "recoverOrbVault";

        trace.entry(
            1048576L,
            className,
            methodName );

        // The password itself is never traced; only whether one was given is shown.
        trace.text(
            1024L,
            className,
            methodName,
            "orbid: "+orbid,
            ", orbDir: "+orbDir
            +", userid: "+userid
            +", password: "+(password.equals("") ? null : "<specified>")
            +", hostname: "+raHost
            +", port: "+raPort );

        // Orb vault recovery needs -i, -u, -d, -h and -o; the password may instead be prompted for
        // below.
        if( orbid.equals( "" ) 
		|| userid.equals( "" )
		|| orbDir.equals( "" )
		|| raHost.equals( "" )
		|| raPort.equals( "" ) ) {
            // mandatory options missing

            System.out.println( getMessageText(
                "MISSING_PARAMETERS",
                null,
                null ) );
            showSyntaxAndExit();
        }

        // password for the given user id (the prompt window is made only when -p gave none)
        PasswordPrompt pwPrompt = null;

        // Only an empty password keeps the prompt looping; a null from the prompt means the user
        // gave none, so the loop breaks and the tool exits with status 0 rather than 1.
        while( password.equals( "" ) ) {
            // prompt until non-empty password entered
            // (will return null if password not provided at all)

            if( pwPrompt == null ) {
                pwPrompt = new PasswordPrompt( userid );
            }
            password = pwPrompt.getPassword();
            if( password == null ) {
                break;
            }
        }

        if( password == null ) {
            System.out.println( getMessageText("NO_PASSWORD", null, null ) );
            System.exit( 0 );
        }

        // look in the vault and verify its orbid
        // against the orbid given
        String vaultDirName =
            orbDir
            + File.separator
            + "private";

        String vaultName =
            vaultDirName
            + File.separator
            + "LocalOrbVault.keyring";

        String stashName = vaultName+".sth";
        LocalOrbVault lov = new LocalOrbVault( vaultName, stashName );

        String vaultOrbid = null;

        try {
            // open the vault so that it can be scraped for ORBID
            lov.open();

            vaultOrbid = lov.getOrbID();

            trace.text(
                1024L,
                className,
                methodName,
                "Vault ORBID: "+vaultOrbid );

            if( vaultOrbid == null ) {

                System.out.println( getMessageText(
                    "ORBID_NOT_VERIFIED_NO_CERT",
                    orbid,
                    null ) );
            }
            else if( ! vaultOrbid.equals( orbid ) ) {

                // the ORBID in the vault differs from the ORBID given

                System.out.println( getMessageText(
                    "INCORRECT_ORBID",
                    orbid,
                    vaultOrbid ) );

                System.exit( 1 );
            }
        }
        catch( Exception e ) {
            // unable to open the vault, or to verify by scraping the vault

            trace.exception(
                4L,
                className,
                methodName,
                e );

            System.out.println( e );

            System.out.println( getMessageText(
                "ORBID_NOT_VERIFIED_VAULT_ERROR",
                vaultName,
                orbid ) );
        }

        // back up (by copying with a timestamp extension) files /private/LocalOrbVault.keyring
        if( ! backupVaultFiles( vaultName, stashName ) ) {
            // error copying existing vault files

            System.out.println( getMessageText(
                "VAULT_FILES_BACKUP_FAILED",
                vaultName,
                stashName ) );
        }


 	BootPrintNSInstallData data = new BootPrintNSInstallData();
        data.vaultDir = new File( vaultDirName );
        // The orb name is fixed for this install; only the ORBID, host and port come from the
        // user.
        data.orbName = "CONFIRMATION";
        data.orbID = orbid;

        data.orbRaHostName = raHost;
        data.orbRaPort = raPort;

        data.traceOn = ((IGate) trace).isLogging();

        // The -n flag selects the startup class without SSL; SSL is the default.
        if( useSSL ) {
            // start the ORB up with SSL
            trace.text(
                1024L,
                className,
                methodName,
                "Using SSL..." );

            data.sslStartUpClassName = "com.syrerio.core.orb.SSLVoyagerStartup";
        }
        else {
            // don't use SSL
            trace.text(
                1024L,
                className,
                methodName,
                "Not using SSL..." );

            data.sslStartUpClassName = "com.syrerio.core.orb.NoSSLVoyagerStartup";
        }
        data.userID = userid;
	data.password = password;

        BootPrintNSInstall installer = new BootPrintNSInstall();
        String installedOrbID = null;

        try {
	    // The returned ORBID is not compared with the one given; the success message names the
	    // ORBID from the command line.
	    installedOrbID = installer.installNS( data );
        }
        catch( Exception e ) {

            // some exception occurred

            trace.exception(
                4L,
                className,
                methodName,
                e );

            System.out.println( getMessageText(
                "ORB_VAULT_RECOVERY_FAILED",
                orbid,
                e.toString() ) );

            System.exit( 1 );
        }
        System.out.println( getMessageText(
            "ORB_VAULT_RECOVERED",
            orbid,
            null ) );

        trace.exit(
            1048576L,
            className,
            methodName );

    } // end recoverOrbVault


    /**
     Remove the contents of the specified directory including
     all subdirectory contents and subdirectories.

    @param source  the name of the directory to be removed

    @return  boolean  true => succeeded, false => failed
    */
    private static boolean removeDir( String source )
    {
        String methodName = "removeDir";

        File sourceDir = new File( source );
        String[] fileList = sourceDir.list();

        // list() returns null when the path is missing, unreadable or not a directory; that is
        // reported as failure and nothing is deleted.
        if( fileList == null ) {
            // directory is not accessible, or
            // this is not a directory

            trace.text(
                1024L,
                className,
                methodName,
                "Unable to remove directory: "
                + source );

            return false;
        }

        // Contents are removed depth first, because File.delete() only removes a directory once it
        // is empty.
        for( int i = 0; i < fileList.length; i++ ) {

            File delSource = new File( sourceDir, fileList[i] );

            if( delSource.isDirectory() ) {
                // recursively remove the directory

                if( ! removeDir( delSource.getAbsolutePath() ) ) {
                    return false;
                }
            }
            else {
                // delete the file

                trace.text(
                    1024L,
                    className,
                    methodName,
                    "Removing file: "
                    +delSource.getAbsolutePath() );

                if( ! delSource.delete() ) {

                    trace.text(
                        1024L,
                        className,
                        methodName,
                        "Unable to delete "
                        +delSource.getAbsolutePath() );

                    return false;
                }

            }
        }

        // now remove the directory itself

        trace.text(
            1024L,
            className,
            methodName,
            "Removing directory: "+sourceDir.getAbsolutePath() );

        if( ! sourceDir.delete() ) {

            trace.text(
                1024L,
                className,
                methodName,
                "Unable to delete "
                +sourceDir.getAbsolutePath() );

            return false;
        }

        return true;

    } // end removeDir


    /**
     Print the syntax help text to STDOUT and then exit.

    */
    private static void showSyntaxAndExit()
    {
        System.out.println( getNonTmsMessageText( "NSRECOVER_SYNTAX_HELP", null, null ) );
        // Every syntax error ends here with exit status 1, so callers of this never carry on past
        // the call.
        System.exit( 1 );

    } // end showSyntaxAndExit

} // end class
