package com.syrerio.core.orb.info;

import com.ibm.logging.ILogger;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.util.ex.LocalizedException;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * InfoCli.java contains the CLI for the Information Service.  These commands should be
 * fairly self explanatory, since each command maps to one method in the Information Service Interface 
 * definition. 
 */
public class InfoCli implements ICliBundle, IOrbConstants
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)75 1.1 orb/src/com/syrerio/core/orb/info/InfoCli.java, mm_orb, tks_1.1.0 00/12/11 18:11:41 $";
    
    private static final String CLI_MESSAGE_FILE =
    	"com.syrerio.core.orb.info.InfoProperties";
    
    /**
     * Set by parseArgs on each command and read by printOid, so a command must call parseArgs
     * before it prints any Oid. Commands that skip parseArgs print with whatever the previous
     * command left.
     */
    private boolean rawOid  = false;

    /**
     * Looked up on first use by getInfoService and kept for the life of this object.
     */
    private IInfoService sharedInfoService = null;

    // Logger
    private ILogger logger;

    private static final String DELIMITER = "/";
    private static final String ORBSET_ONLY = "Orbset/";
    private static final int ORBSET_ONLY_LENGTH = ORBSET_ONLY.length();
    private static final String ORBSET_EMBED = "/Orbset/";
    private static final int ORBSET_EMBED_LENGTH = ORBSET_EMBED.length();
    private static final String ORB_ONLY = "Orb/";
    private static final int ORB_ONLY_LENGTH = ORB_ONLY.length();
    private static final String ORB_EMBED = "/Orb/";
    private static final int ORB_EMBED_LENGTH = ORB_EMBED.length();

    /**
     * Constructor for the class.  This sets up the message logger.
     */
    public InfoCli()
    {
        logger = LogManagerFactory.getMessageLogger("orb.msgLogger");
        // Security setup runs at construction. Its failures are only logged, so the CLI object
        // exists even without an Orb security context.
        initApplSec();
    }

    /**
     * Support request for localised error messages
     * @param locale Locale to be used for output
     */
    private String badUsageMessage( Locale locale )
    {
        // Usage errors come from the FNG_orb_msg bundle, not from CLI_MESSAGE_FILE, which holds
        // the success messages and the command-specific usage texts.
        ResourceBundle resBundle =
            ResourceBundle.getBundle(
                "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                locale );
        return resBundle.getString("CLI_BAD_USAGE");
    }
    
    /**
     * Create namespace.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int crtNamespace(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        // The authorization check sits outside the try, so a refusal leaves the command as an
        // exception instead of a message on err. Every command below follows this pattern, with
        // controlRight for changes and queryRight for reads. getNamespaces also asks for
        // controlRight.
        Orb.checkAuthorization( controlRight, secId );
        try {            
            args = parseArgs(args);
            if ( args.length != 1 ) {
                throw new Exception(badUsageMessage(locale));
            }
            String name = args[0];
            IInfoService iis = getInfoService();
            NamespaceOid nsi = InfoService.allocNamespaceId();
            iis.createNamespace(nsi, name, null);

            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            // The String array is passed as MessageFormat's argument array, so {0} in the message
            // receives the printed id.
            log(
                MessageFormat.format(
                       resBundle.getString("CLI_NAMESPACE_CREATED"),
                       new String[] { printOid( nsi ) } ),
                 out);
        }
        catch (Throwable t) {
            // Every failure here, usage errors included, is written to err as its message and the
            // command still returns 0. An exception without a message prints as "null".
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Create a new Orb in the current or the given namespace.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int crtOrb(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {            
            args = parseArgs(args);
            IInfoService iis = getInfoService();
            String orbName = null;
            NamespaceOid nameSpace = null;
            // One argument creates the Orb in the current namespace. Two arguments name the
            // namespace first, and a namespace that does not parse ends the command with
            // CLI_NAMESPACE_NOT_FOUND.
            switch ( args.length ) {
              case 1:
                nameSpace = iis.getCurrentNamespace();
                orbName = args[0];
                break;
              case 2:
                nameSpace = parseNamespaceOid(args[0]);
                if( nameSpace == null ) {
                    throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                                  "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                                  new Object [] { args[0] }, null );
                }
                orbName = args[1];
                break;
              default:
                throw new Exception(badUsageMessage(locale));
            }
            
            ORBOid orbid = InfoService.allocOrbId(nameSpace);
            iis.createOrb(orbid, orbName, null);

            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            log(MessageFormat.format(
                    resBundle.getString("CLI_ORB_CREATED"),
                    new String[] { printOid (orbid) } ),
                out);
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Create a new Orbset in the current or the given namespace.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int crtOrbset(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {            
            args = parseArgs(args);
            IInfoService iis = getInfoService();
            String orbsetName = null;
            NamespaceOid nameSpace = null;
            // The argument rules are the same as in crtOrb: the name alone, or the namespace then
            // the name.
            switch ( args.length ) {
              case 1:
                nameSpace = iis.getCurrentNamespace();
                orbsetName = args[0];
                break;
              case 2:
                nameSpace = parseNamespaceOid(args[0]);
                if( nameSpace == null ) {
                    throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                                  "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                                  new Object [] { args[0] }, null );
                }
                orbsetName = args[1];
                break;
              default:
                throw new Exception(badUsageMessage(locale));
            }
            
            OrbsetOid osi = InfoService.allocOrbsetId(nameSpace);
            iis.createOrbset(osi, orbsetName, null);

            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            log(MessageFormat.format(
                    resBundle.getString("CLI_ORBSET_CREATED"),
                    new String[] { printOid (osi) } ),
                out);
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Delete namespace.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int delNamespace(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            if ( (args.length != 1) ) {
                throw new Exception(badUsageMessage(locale));
            }
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            IInfoService iis = getInfoService();
            NamespaceOid oid = parseNamespaceOid(args[0]);
            if( oid == null ) {
                throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { args[0] }, null );
            }
            iis.destroyNamespace( oid );
            // The confirmation uses oid.toString(), so the -oid option does not change this line.
            // delOrb, delOrbset and setName do the same.
            log(MessageFormat.format(
                    resBundle.getString("CLI_NAMESPACE_DESTROYED"),
                    new String [] { oid.toString() } ),
                out);
        }
        catch ( Throwable t ) {
            log( t.getMessage(),err );
        }
        return 0;
    }

    /**
     * Delete Orb.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int delOrb(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            if ( (args.length != 1) ) {
                throw new Exception(badUsageMessage(locale));
            }
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            ORBOid oi = parseOrbOid(args[0]);
            if ( oi == null ) {
                throw new LocalizedException( "CLI_ORB_NOT_FOUND",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { args[0] }, null );
            }
            iis.destroyOrb(oi);
            log(MessageFormat.format(
                    resBundle.getString("CLI_ORB_DESTROYED"),
                    new String [] { oi.toString() } ),out);
        }
        catch ( Throwable t ) {
            log( t.getMessage(),err );
        }
        return 0;
    }

    /**
     * Delete Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int delOrbset(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            if ( (args.length != 1) ) {
                throw new Exception(badUsageMessage(locale));
            }
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            OrbsetOid osi = parseOrbsetOid(args[0]);
            if ( osi == null ) {
                throw new LocalizedException( "CLI_ORBSET_NOT_FOUND",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { args[0] }, null );
            }
            iis.destroyOrbset(osi);
            log(MessageFormat.format(
                    resBundle.getString("CLI_ORBSET_DESTROYED"),
                    new String [] { osi.toString() } ),out);
        }
        catch ( Throwable t ) {
            log( t.getMessage(),err );
        }
        return 0;
    }

    /**
     * List the directory entries stored under a namespace.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int dirList(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        NamespaceOid nsi = null;
        IInfoService iis = getInfoService();
        try {
            args = parseArgs(args);
            // With no argument the current namespace is listed. One argument names the namespace.
            if ( args.length == 0 ) {
                nsi = iis.getCurrentNamespace();
            }
            else if ( args.length != 1 ) {
                throw new Exception(badUsageMessage(locale));
            }
            else {
                nsi = parseNamespaceOid(args[0]);
            }
            if ( nsi == null ) {
                throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { args[0] }, null );
            }
            DirContext slashCtx =
                (DirContext) Directory.lookup("/");
            // The namespace id, written as lowercase hex without leading zeros, is the top-level
            // directory name. For example, id 255 lists under "ff".
            String nsid = Long.toHexString(nsi.getNamespaceId());
            recursiveList(slashCtx, nsid, out);
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Get evaluation of an Orb.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int evalOrb(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        try {
            args = parseArgs(args);
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                    locale );
            boolean verify = false;
            String  check = null;
            int index = 0;
    
            // One or two arguments: the Orb, then an optional validate= flag. The flag is
            // lowercased, so "Validate=TRUE" turns verification on. Any value other than true
            // leaves it off without error, and any other second argument is a usage error.
            if ( (args.length <= 2) && (args.length >= 1) ) {
                if ( args.length > 1) {
                    check = new String(args[1]).toLowerCase(locale);
                    if (check.startsWith("validate=")) {
                        index = check.indexOf('=');
                        if (check.substring(index+1).equals("true")) {
                            verify = true;
                        }
                    }
                    else {
                        throw new Exception(badUsageMessage(locale));
                    }
                }
                ORBOid oi = parseOrbOid(args[0]);
                // Each returned element is cast to OrbsetOid, so the list must hold only Orbset
                // ids. Anything else ends the command with a ClassCastException message on err.
                ArrayList list = iis.evaluateOrb(oi,verify);
                if (list == null) {
                    throw new Exception(resBundle.getString("CLI_RETURNED_NULL"));
                }
                for ( int x = 0; x < list.size(); x++ ) {
                    OrbsetOid osi = (OrbsetOid) list.get(x);
                    log(printOid(osi), out);
                }
                return 0;
            }
            throw new Exception(badUsageMessage(locale));
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }                                  

    /**
     * Get evaluation of an Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int evalOrbset(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        try {
            args = parseArgs(args);
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                    locale );
            boolean verify = false;
            String  check = null;
            int index = 0;
    
            // The flag handling is the same as in evalOrb. Here the result holds Orb ids.
            if ( (args.length <= 2) && (args.length >= 1) ) {
                if ( args.length > 1) {
                    check = new String(args[1]).toLowerCase(locale);
                    if (check.startsWith("validate=")) {
                        index = check.indexOf('=');
                        if (check.substring(index+1).equals("true")) {
                            verify = true;
                        }
                    }
                    else {
                        throw new Exception(badUsageMessage(locale));
                    }
                }
                OrbsetOid osi = parseOrbsetOid(args[0]);
                ArrayList list = iis.evaluateOrbset(osi,verify);
                if (list == null) {
                    throw new Exception(resBundle.getString("CLI_RETURNED_NULL"));
                }
                for ( int x = 0; x < list.size(); x++ ) {
                    ORBOid oi = (ORBOid) list.get(x);
                    log(printOid(oi), out);
                }
                return 0;
            }
            throw new Exception(badUsageMessage(locale));
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }
    
    /**
     * Generate a unique Identity Oid from the Information Service namespace.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int genIdentity(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        
        try {
            args = parseArgs(args);
            // Without an argument one identity is generated. With two or more arguments all of
            // them are ignored and the count stays 1. A count of zero or less prints nothing, and
            // a non-number reaches err as the NumberFormatException message.
            int count = 1;
            if ( args.length == 1 ) {
                count = Integer.parseInt(args[0]);
            }
        
            IInfoService iis = getInfoService();
            while ( count > 0 ) {
                IdentityOid ident = iis.generateUniqueIdentity();
                log(ident.toString(),out);
                count--;
            }
            return 0;
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }                                  

    /**
     * getInfoService retrieves the Information Service.
     * @return IInfoService the Information Service or exception.
     */
    private IInfoService getInfoService() throws Exception
    {
        // Only a successful lookup is cached. A failed one leaves the field null, so the next
        // command tries again.
        if (this.sharedInfoService != null) {
            return this.sharedInfoService;
        }
        else {
            this.sharedInfoService = InfoService.getInfoService();
            return this.sharedInfoService;
        }
    }

    /**
     * Get name of namespace, Orb, Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getName(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        try {
            args = parseArgs(args);
            if ( args.length != 1 ) {
                throw new Exception(badUsageMessage(locale));
            }
            IInfoService iis = getInfoService();
            Oid oid = parseOid(args[0]);
            // A null parse result is reported as CLI_NAMESPACE_NOT_FOUND whatever kind of id was
            // given. getProperties, setName and setProperties do the same.
            if (oid == null) {
                throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { args[0] }, null );
            }
            // Names and properties are read and written through IInfo, so other Oid kinds are
            // rejected here.
            if ( !(oid instanceof IInfo) ) {
                throw new LocalizedException( "CLI_OID_NOT_IINFO",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { oid }, null );
            }
            IInfo info = (IInfo)oid;
            log(iis.getInfoName(info),out);
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Get OID of namespace of object.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getNamespaceOf(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        args = parseArgs(args);

        try
        {
            if ( args.length != 1 ) {
                throw new Exception(badUsageMessage(locale));
            }
            Oid oid    = parseOid(args[0]);
            IInfoService iis = getInfoService();
            Oid result = iis.getNamespaceOf(oid);
            log(printOid(result), out);
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }

        return 0;
    }

    /**
     * get a list of Namespaces.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getNamespaces(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                    locale );
            // There is no argument check here. Arguments are ignored after parsing, but a leading
            // "-oid" still switches to raw output.
            ArrayList list = iis.getNamespaces();
            // A null list from the service is reported as CLI_RETURNED_NULL, as in the other
            // listing commands. An empty list prints nothing.
            if (list == null) {
                throw new Exception(resBundle.getString("CLI_RETURNED_NULL"));
            }
            for ( int x = 0; x < list.size(); x++ ) {
                NamespaceOid noi = (NamespaceOid) list.get(x);
                log(printOid(noi), out);
            }
            return 0;
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Get OID of current Orb.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getOrbId(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        // getOrbId and getOrbName never call parseArgs, so their arguments are ignored.
        log(InfoService.getCurrentOrbId(),out);
        return 0;
    }

    /**
     * Get name of current Orb.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getOrbName(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        log(InfoService.getCurrentOrbName(),out);
        return 0;
    }

    /**
     * Get list of Orbs.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getOrbs(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization ( queryRight, secId );
        try {
            args = parseArgs(args);
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle("com.syrerio.core.orb.info.tms.FNG_orb_msg",locale);
            ResourceBundle resBundleCli =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale);
            NamespaceOid nsi = null;
            int attrsStart = 0;
            // The first argument is taken as a namespace when it parses as one. Otherwise it must
            // contain '=', and then it is the first attribute and the current namespace is
            // searched. Example: "getOrbs color=red" searches the current namespace for color=red,
            // while "getOrbs ns1 color=red" searches ns1.
            if ( args.length > 0 ) {
                nsi = parseNamespaceOid(args[0]);
                if( nsi == null) {
                    if (args[0].indexOf('=') == -1) {
                        throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                                      "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                                      new Object [] { args[0] }, null );
                    }
                    nsi = iis.getCurrentNamespace();
                }
                else {
                    attrsStart = 1;
                }
            }
            else {
                nsi = iis.getCurrentNamespace();
            }

            // get attributes to match
            Properties attributes = null;
            // attributes stays null when no pairs are given, so getOrbs receives null rather than
            // an empty set.
            if (args.length > attrsStart) {
                attributes = new Properties();
            }
            for (int i=attrsStart; i<args.length; i++) {
                // find equal sign
                int loc = args[i].indexOf('=');
                if (loc == -1) {
                    throw new Exception (resBundleCli.getString("CLI_GETORBS_USAGE"));
                }
                // The split is at the first '=', so "a=b=c" yields key "a" and value "b=c". An
                // empty key or value is a usage error, and a repeated key keeps its last value.
                String key = args[i].substring(0,loc);
                String value = args[i].substring(loc+1);
                if (key == null || key.length() == 0 ||
                    value == null || value.length() == 0) {
                    throw new Exception (resBundleCli.getString("CLI_GETORBS_USAGE"));
                }
                attributes.put(key,value);
            }

            ArrayList list = iis.getOrbs(nsi,attributes);
            if ( list == null ) {
                throw new Exception(resBundle.getString("CLI_RETURNED_NULL"));
            }
            for ( int x = 0; x < list.size(); x++ ) {
                ORBOid oid = (ORBOid) list.get(x);
                log(printOid(oid), out);
            }
            return 0;
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Get list of an Orbset's members.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getOrbsetMembership(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        try {
            args = parseArgs(args);
            if ( args.length != 1 ) {
                throw new Exception(badUsageMessage(locale));
            }
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                    locale );
            OrbsetOid osi = parseOrbsetOid(args[0]);
            if( osi == null ) {
                throw new LocalizedException( "CLI_ORBSET_NOT_FOUND",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { args[0] }, null );
            }
            ArrayList list = iis.getOrbsetMembership(osi);
            if (list == null) {
                throw new Exception(resBundle.getString("CLI_RETURNED_NULL"));
            }
            for ( int x = 0; x < list.size(); x++ ) {
                Oid oid = (Oid) list.get(x);
                log(printOid(oid), out);
            }
            return 0;
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Get list of Orbsets.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getOrbsets(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        try {
            args = parseArgs(args);
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle("com.syrerio.core.orb.info.tms.FNG_orb_msg",locale);
            ResourceBundle resBundleCli =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale);
            NamespaceOid nsi = null;
            int attrsStart = 0;
            // The namespace and attribute rules are the same as in getOrbs, including null
            // attributes when none are given.
            if ( args.length > 0 ) {
                nsi = parseNamespaceOid(args[0]);
                if( nsi == null) {
                    if (args[0].indexOf('=') == -1) {
                        throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                                      "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                                      new Object [] { args[0] }, null );
                    }
                    nsi = iis.getCurrentNamespace();
                }
                else {
                    attrsStart = 1;
                }
            }
            else {
                nsi = iis.getCurrentNamespace();
            }

            // get attributes to match
            Properties attributes = null;
            if (args.length > attrsStart) {
                attributes = new Properties();
            }
            for (int i=attrsStart; i<args.length; i++) {
                // find equal sign
                int loc = args[i].indexOf('=');
                if (loc == -1) {
                    throw new Exception (resBundleCli.getString("CLI_GETORBSETS_USAGE"));
                }
                String key = args[i].substring(0,loc);
                String value = args[i].substring(loc+1);
                if (key == null || key.length() == 0 ||
                    value == null || value.length() == 0) {
                    throw new Exception (resBundleCli.getString("CLI_GETORBSETS_USAGE"));
                }
                attributes.put(key,value);
            }

            ArrayList list = iis.getOrbsets(nsi,attributes);
            if (list == null) {
                throw new Exception(resBundle.getString("CLI_RETURNED_NULL"));
            }
            for ( int x = 0; x < list.size(); x++ ) {
                OrbsetOid oid = (OrbsetOid) list.get(x);
                log(printOid(oid), out);
            }
            return 0;
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Get properties of namespace, Orb, Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getProperties(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        try {
            args = parseArgs(args);
            if (args.length != 1) {
                throw new Exception(badUsageMessage(locale));
            }
            Oid oid = parseOid(args[0]);
            if (oid == null) {
                throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { args[0] }, null );
            }
            if ( !(oid instanceof IInfo) ) {
                throw new LocalizedException( "CLI_OID_NOT_IINFO",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { oid }, null );
            }
            IInfo info = (IInfo)oid;
            IInfoService iis = getInfoService();
            Properties props = iis.getInfoProperties(info, true);
            // Names come in Properties enumeration order, which is unsorted, and each is printed
            // as a "name = value" line.
            Enumeration e = props.propertyNames();
            while (e.hasMoreElements()) {
                String name  = (String)e.nextElement();
                String value = props.getProperty(name);
                log(name + " = " + value, out);
            }
            return 0;
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Get xurls of an Orb.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int getXurls(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        try {
            args = parseArgs(args);
            if ( args.length != 1 ) {
                throw new Exception(badUsageMessage(locale));
            }
            ORBOid oid = parseOrbOid(args[0]);
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                    locale );
            String[] list = iis.xurlOfOrb(oid);
            // A null list is reported as CLI_NAME_NOT_FOUND. An empty list prints nothing.
            if(list == null) {
                throw new Exception(resBundle.getString("CLI_NAME_NOT_FOUND"));
            }
            for ( int x = 0; x < list.length; x++ ) {
                log(list[x], out);
            }
            return 0;
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Show CLI options.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int help ( Locale locale, 
                      String[] args,
                      Reader in, 
                      Writer out, 
                      Writer err
                    )
        throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        ResourceBundle resBundle =
            ResourceBundle.getBundle(
                CLI_MESSAGE_FILE,
                locale );
        // The whole CLI_USAGE text is printed. The arguments are not parsed, so rawOid is left
        // untouched.
        log(resBundle.getString("CLI_USAGE"), out);
        return 0;
    }

    // Application Security
    private ISecurityContext orbSecCtx = null;
    private AuthenticationContext anAuthenticationContext;

    /**
     * Initialise Authenticaction Context.
     */
    private void initApplSec()
    {
        try {
            // Initialisation for the principal system/services/principals/orb runs inside
            // doPrivileged, so permission checks during it stop at this class's protection domain.
            anAuthenticationContext = new AuthenticationContext();
            AccessController.doPrivileged
                ( new AcnInitializeAction( anAuthenticationContext,
                                           "system/services/principals/orb") );
            orbSecCtx = anAuthenticationContext.login();
            orbSecCtx.getPrincipalName();
        } catch (Exception e) {
            // The privileged action's own exception is unwrapped so that the log shows the real
            // cause.
            Exception x = e;
            if (e instanceof PrivilegedActionException)
            {
                PrivilegedActionException PAE =
                    (PrivilegedActionException) x;
                x = PAE.getException();
            }
            logger.exception(4L,
                             this, "initApplSec", x);
        }
    }

    /**
     * Join Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int joinOrbset(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            if ( (args.length != 2) ) {
                throw new Exception(badUsageMessage(locale));
            }
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            // The Orbset comes first and the Orb second, while the confirmation names the Orb
            // first. leaveOrbset takes the same order.
            OrbsetOid osi = parseOrbsetOid(args[0]);
            ORBOid oi = parseOrbOid(args[1]);
            iis.joinOrbset(osi,oi, false);
            log(MessageFormat.format(
                    resBundle.getString("CLI_JOIN_ORBSET"),
                    new String [] { printOid(oi), printOid(osi) } ),out);
        }
        catch ( Throwable t ) {
            log( t.getMessage(),err );
        }
        return 0;
    }

    /**
     * Leave Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int leaveOrbset(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            if ( (args.length != 2) ) {
                throw new Exception(badUsageMessage(locale));
            }
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            OrbsetOid osi = parseOrbsetOid(args[0]);
            ORBOid oi = parseOrbOid(args[1]);
            iis.leaveOrbset(osi,oi, false);
            log(MessageFormat.format(
                    resBundle.getString("CLI_LEAVE_ORBSET"),
                    new String [] { printOid(oi), printOid(osi) } ),out);
        }
        catch ( Throwable t ) {
            log( t.getMessage(),err );
        }
        return 0;
    }

    /**
     * List CLI options.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int list ( Locale locale, 
                      String[] args,
                      Reader in, 
                      Writer out, 
                      Writer err
                    )
        throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );
        // help repeats the queryRight check, so list checks it twice. The arguments are passed on
        // and ignored.
        help(locale, args, in, out, err);
        return 0;
    }

    /**
     * Log message to out.
     * @param msg Message to log
     * @param out Output channel where messages for the user should be written
     */
    public void log( String msg, Writer out ) throws IOException
    {
        // A line feed is written whatever the platform, and out is not flushed.
        out.write( msg+"\n" );
    }

    /**
     * Nest Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int nestOrbset(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            if ( args.length != 2 ) {
                throw new Exception(badUsageMessage(locale));
            }
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            // The parent comes first and the child second, while the confirmation names the child
            // first. unnestOrbset uses the same order.
            OrbsetOid osiParent = parseOrbsetOid(args[0]);
            OrbsetOid osiChild =  parseOrbsetOid(args[1]);
            iis.nestOrbset(osiParent,osiChild,false);
            log(MessageFormat.format(
                    resBundle.getString("CLI_NEST_ORBSET"),
                    new String [] { printOid(osiChild), printOid(osiParent) } ),out);
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Parses the arguments of a CLI command.  If the first argument is the "-oid" option,
     * raw Oid output is switched on and the option is removed from the array.
     * @param args the arguments to parse
     * @return String[] Arguments after parsing
     */
    public String[] parseArgs(String[] args)
    {
        // The flag is reset on every call, so raw output lasts one command only. A null or empty
        // array comes back as given, with raw output off.
        rawOid = false;
        if ((args == null) || (args.length == 0)) {
            return args; 
        }
        // "-oid" is recognised only as the first argument. For example, {"-oid", "ns1"} becomes
        // {"ns1"} with raw output on, while {"ns1", "-oid"} passes through unchanged.
        if (args[0].equals("-oid")) {
            rawOid = true;
            String [] newArgs = new String[args.length-1];
            for (int i=0; i<newArgs.length; i++) {
                newArgs[i] = args[i+1];
            }
            return newArgs;
        } else {
            rawOid = false;
            return args;
        }
    }

    /**
     * Parse the given namespace name string into an Oid
     * @param namespaceString namespace name
     * @return NamespaceOid representation
     */
    public NamespaceOid parseNamespaceOid(String namespaceString) throws Exception
    {
        // The parse helpers return whatever the service returns. Callers here treat null as not
        // found.
        IInfoService iis = getInfoService();
        return iis.parseNamespaceOid(namespaceString);
    }

    /**
     * Parse the given OID name string into an Oid
     * @param oidString OID name
     * @return OID representation
     */
    public Oid parseOid(String oidString) throws Exception
    {
        IInfoService iis = getInfoService();
        return iis.parseOid(oidString);
    }

    /**
     * Parse the given Orb name string into an Oid
     * @param orbString Orb name
     * @return ORBOid representation
     */
    public ORBOid parseOrbOid(String orbString) throws Exception
    {
        IInfoService iis = getInfoService();
        return iis.parseOrbOid(orbString);
    }

    /**
     * Parse the given Orbset name string into an Oid
     * @param orbsetString Orbset name
     * @return OrbsetOid representation
     */
    public OrbsetOid parseOrbsetOid(String orbsetString) throws Exception
    {
        IInfoService iis = getInfoService();
        return iis.parseOrbsetOid(orbsetString);
    }

    /**
     * Print the given Oid name as a string
     * @param oid object to print
     * @return OID representation
     */
    public String printOid(Oid oid)
    {
        // The raw form is the Oid text followed by its name in parentheses. Any failure there,
        // including an Oid that is not IInfo, falls back to the bare text.
        if (rawOid) {
            try {
                return oid.toString()+
                    " ("+InfoService.getInfoService().getInfoName((IInfo)oid)+")";
            } catch (Exception e) {
                return oid.toString();
            }
        } else {
            // Only InfoException falls back to the bare text here, and other exceptions leave
            // printOid. Both branches look the service up directly instead of using the cached
            // field.
            try {
                IInfoService iis = InfoService.getInfoService();
                return iis.getFormattedOid(oid);
            }
            catch(InfoException e) {
                return oid.toString();
            }
        }
    }

    /**
     * recursiveList lists a node -- if it has children, they will also be listed.
     * @param slashCtx context to list.
     * @param target name of object to list.
     * @param out Output channel where the names are written
     */
    private void recursiveList(DirContext slashCtx,
                               String target,
                               Writer out) throws Exception
    {
        try {
            // Depth first: each entry is printed before its children, as a slash-joined path from
            // target. A NamingException quietly ends the listing of that level and keeps what was
            // already printed, and the parent level carries on.
            NamingEnumeration ne = slashCtx.list(target);
            while (ne.hasMore()) {
                NameClassPair pair = (NameClassPair)ne.next();
                String name = target+"/"+pair.getName();
                log(name, out);
                recursiveList(slashCtx,name,out);
            }
        }
        catch (NamingException e) {
            //ignore all naming exceptions...
        }
    }

    /**
     * Run InfoTest with a given list of arguments.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int runInfoTest(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {            
        Orb.checkAuthorization( controlRight, secId );
        // The arguments go to InfoTest unparsed, so "-oid" is not stripped. The test runs on its
        // own thread, the command returns 0 at once, and this method writes nothing to out.
        InfoTest it = new InfoTest(args);
        Thread runIt = new Thread(it,"runInfoTest");
        runIt.start();
        return 0;
    }

    /**
     * Set name of namespace, Orb, Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int setName(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            // Exactly two arguments are taken: the id and the new name.
            if (args.length != 2) {
                throw new Exception(badUsageMessage(locale));
            }
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            Oid oid = parseOid(args[0]);
            if (oid == null) {
                throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { args[0] }, null );
            }
            if ( !(oid instanceof IInfo) ) {
                throw new LocalizedException( "CLI_OID_NOT_IINFO",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { oid }, null );
            }
            IInfo info = (IInfo)oid;
            iis.setInfoName(info, args[1]);
            log(MessageFormat.format(
                    resBundle.getString("CLI_NAME_CHANGE"),
                    new String [] { oid.toString(), args[1] } ),out);
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Set properties of namespace, Orb, Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int setProperties(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            ResourceBundle resBundleCli =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale);
            if (args.length < 2) {
                throw new Exception (resBundleCli.getString("CLI_SET_PROPERTIES_USAGE"));
            }

            Oid oid = parseOid(args[0]);
            if (oid == null) {
                throw new LocalizedException( "CLI_NAMESPACE_NOT_FOUND",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { args[0] }, null );
            }
            if ( !(oid instanceof IInfo) ) {
                throw new LocalizedException( "CLI_OID_NOT_IINFO",
                                              "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                              new Object [] { oid }, null );
            }
            IInfo info = (IInfo)oid;

            // get properties
            Properties props = new Properties();
            // All pairs are checked before any is sent, so one bad pair leaves every property
            // unchanged. The split rules match getOrbs, and success prints no confirmation.
            for (int i=1; i<args.length; i++) {
                // find equal sign
                int loc = args[i].indexOf('=');
                if (loc == -1) {
                    throw new Exception (resBundleCli.getString("CLI_SET_PROPERTIES_USAGE"));
                }
                String key = args[i].substring(0,loc);
                String value = args[i].substring(loc+1);
                if (key == null || key.length() == 0 ||
                    value == null || value.length() == 0) {
                    throw new Exception (resBundleCli.getString("CLI_SET_PROPERTIES_USAGE"));
                }
                props.put(key,value);
            }

            IInfoService iis = getInfoService();
            iis.setInfoProperties(info, props);
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

    /**
     * Show listeners.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int showListeners(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( queryRight, secId );

        // There is no try block here, so a usage error or a failed lookup leaves as an exception
        // instead of going to err.
        args = parseArgs(args);
        if ( args.length != 0 ) {
            throw new Exception(badUsageMessage(locale));
        }

        // getListeners is called on the concrete InfoService, so the service returned by
        // getInfoService must be that class.
        InfoService is = (InfoService)getInfoService();
        String[] listeners = is.getListeners();
        for (int i=0; i<listeners.length; i++) {
            log(listeners[i], out);
        }
        return 0;
    }

    /**
     * Unnest Orbset.
     * @param locale Locale to be used for output
     * @param args Command line arguments to parse
     * @param in Input if required
     * @param out Output channel where messages for the user should be written
     * @param err Output channel where error messages for the user should be written
     */
    public int unnestOrbset(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception
    {
        Orb.checkAuthorization( controlRight, secId );
        try {
            args = parseArgs(args);
            if ( args.length != 2 ) {
                throw new Exception(badUsageMessage(locale));
            }
            IInfoService iis = getInfoService();
            ResourceBundle resBundle =
                ResourceBundle.getBundle(
                    CLI_MESSAGE_FILE,
                    locale );
            OrbsetOid osiParent = parseOrbsetOid(args[0]);
            OrbsetOid osiChild =  parseOrbsetOid(args[1]);
            iis.unnestOrbset(osiParent,osiChild, false);
            log(MessageFormat.format(
                    resBundle.getString("CLI_UNNEST_ORBSET"),
                    new String [] { printOid(osiChild), printOid(osiParent) } ),out);
        }
        catch (Throwable t) {
            log(t.getMessage(),err);
        }
        return 0;
    }

}
