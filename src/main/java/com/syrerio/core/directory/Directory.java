package com.syrerio.core.directory;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.NamespaceException;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.Voyager;
import com.syrerio.core.directory.spi.DirAuthorize;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.spi.InitialContextFactory;

/*
 * The Tivoli-Specific interface to the Voyager namespace. This class 
 * is static and provides for the namespace's creation.
 * <p>
 * 																			
 * Directory is implemented as a heirarchy of Context namespace 
 * represented by <code>javax.naming.Context</code> instances.  
 * This is an implementation of the JNDI specification.
 * <p>
 * 
 * Once Voyager is started, the root context of the local ORB is bound
 * in the Voyager namespace under the name "Directory", so that other
 * ORBs may look it up.
 *
 * <B>Interface</B>
 *
 * 		<a href="#OBSOLETEisAbsolute(java.lang.String)">OBSOLETEisAbsolute(String)</a>
 *		<a href="#OBSOLETEisRoot(java.lang.String)">OBSOLETEisRoot(String)</a>
 *		<a href="#bind(java.lang.String, java.lang.Object)">bind(String, Object)</a>
 *		<a href="#bind(java.lang.String, java.lang.Object, javax.naming.directory.Attributes)">bind(String, Object, Attributes)</a>
 *		<a href="#getInitialContext(java.util.Hashtable)">geInitialContext(Hashtable)</a>
 *		<a href="#lookup(java.lang.String)">lookup(String)</a>
 *		<a href="#lookupDirectoryByOrbOid(com.syrerio.core.orb.info.ORBOid)">lookupDirectoryByOrbOid(ORBOid)</a>
 *		<a href="#mkdir(java.lang.String)">mkdir(String)</a>
 *		<a href="#mkdirs(java.lang.String)">mkdirs(String)</a>
 *		<a href="#rename(java.lang.String, java.lang.String)">rename(String, String)</a>
 *		<a href="#rebind(java.lang.String, java.lang.Object)">rebind(String, Object)</a>
 *		<a href="#unbind(java.lang.String)">unbind(String)</a>
 *
 */

public class Directory implements InitialContextFactory {
    /* Class block */
    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Acme Systems\n" +
        "\n5698-TKS\n" +
        "\nCopyright Acme Systems 1999, 2001 All Rights " +
        "Reserved\n" +
        "\nUS Government Users Restricted Rights - Use, duplication " +
        "or disclosure\nrestricted by GSA ADP Schedule Contract with "+
        "Acme Systems.\n";



    /**
     * <code>CVS_ID</code> for RCS
     */
    private static final java.lang.String sClassRevision = "$Revision: @(#)51 1.1 orb/src/com/syrerio/core/directory/Directory.java, mm_dir, tks_1.1.0 00/12/11 18:44:39 $";

    /* Trace and messages */
    private static String synchLock = "synchVar1";
    /**
     * Trace calls below are guarded by isLogging so argument work is skipped when tracing is off.
     */
    private static ILogger trace = LogManagerFactory.getTraceLogger("directory.directorytrace");
	/**
	 * The message file must be set before any logger.exception call, which the static block below
	 * ensures.
	 */
	private static ILogger logger = LogManagerFactory.getMessageLogger("directory.msglogger");
	static {
		((ILoggerCfg)logger).setMessageFile ("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
	}

	/**
	 * Name of the service manager topic in the local directory.
	 */
	public static final String SERVICEMGR = "Service";

	/**
	 * Name of the service manager configuration service topic in the local directory.
	 */
	public static final String CONFIG_SERVICE = "Configuration";

	/**
	 * Name of the default (primary) logger topic in the local directory.
	 */
	public static final String PRIMARY_LOGGER = "Logger/Default";

	/**
	 * Name of the Directory Context
	 */
	public static final String DIRECTORY ="Directory";

    /**
     * A reference to the 'local' directory, created in the static block.
     */
    static OrbInitialContext localTop = null;

    /**
     * A reference to the 'proxied' directory.
     */
    static Context localTopProxy = null;


	static {
		
        // All system properties are passed as the environment, though the factory ignores them.
        Properties env = System.getProperties();
        // A process that runs no ORB (a console) names the ORB whose directory it uses: orb.xurl=//host:port
        String xurl = env.getProperty("orb.xurl");
        // This factory also installs the custom builder with NamingManager as a side effect.
        OrbInitialContextFactory tLCF = new OrbInitialContextFactory();
        try {
			if (xurl != null)
				localTopProxy = (Context) Namespace.lookup(xurl + "/" + DIRECTORY);
			else
				localTop = (OrbInitialContext) tLCF.getInitialContext(env);
		} // end try
		catch (NamespaceException ne) {
			logger.exception(4L, DIRECTORY, "static block", ne);
		}
		catch (NamingException ne) {
			// On failure localTop stays null, and getInitialContext then throws
			// NoInitialContextException.
			logger.exception(
				4L, 
				DIRECTORY, 
				"static block", 
				ne);
		} // end catch
		
	}

    /* General block */
    

    /**
     * <code>OBSOLETEisAbsolute</code>
     * <p>
     * Returns <code>true</code> if <code>path</code> starts with '/'.
     *
     * @param 		path 		a <code>String</code> value
     * @return 		a <code>boolean</code> value
     */
	public static boolean OBSOLETEisAbsolute(String path) {
		// trivial -> if it starts with a slash, it is absolute
		if (path != null && path.startsWith("/"))
			return true;
		// A null path is never absolute.
		return false;

	} // end of OBSOLETEisAbsolute

    /**
     * <code>OBSOLETEisRoot</code>
     * <p>
     * Returns <code>true</code> if <code>path</code> is a reference
     * to the local root.
     *
     * @param       path        a <code>String</code> value
     * @return      a <code>boolean</code> value
     */
	public static boolean OBSOLETEisRoot(String path) {

		// trivial -> only a single slash is the root
		if (path != null && path.equals("/"))
			return true;
		// Only the exact string "/" counts; "//" or "/x" return false.
		return false;

	} 
    
        
        /**
         * <code>bind</code>
         * <p>
         * Binds an object to a name within this directory. A pass-thru 
         * to <code>javax.naming.Context</code>.
         *
         * @param       path              The path, depending on what is being bound, or XURL
         * @param       obj             The obj to be bound.
         * @exception   javax.naming.NamingException    if the bind failed
         */
        public static void bind(String path, Object obj) throws NamingException {
			// Authorization runs before any naming work, so an unauthorized caller never reaches
			// the directory.
			DirAuthorize.authorize(DirAuthorize.readWrite_AR);

            // The catch only rethrows, so the exception reaches the caller unchanged.
            try {
                // Get Naming Service for this orb
                getDirectory().bind(path, obj);
            } catch (NamingException e) {
                throw e;
            }
        }
        

        /**
         * <code>bind</code>
         * <p>
         * Binds an object to a name within this directory. A pass-thru 
         * to <code>DirContext</code>.
         *
         * @param       path              The path, depending on what is being bound, or XURL
         * @param       obj             The obj to be bound.
         * @param       attrs            The list of attributes to be associated with the object
         * @exception   javax.naming.NamingException    if the bind failed
         */ 
        public static void bind(String path, Object obj, Attributes attrs) throws NamingException {
			// Write access is checked before the cast, so a denied caller fails first.
			DirAuthorize.authorize(DirAuthorize.readWrite_AR);

            try {
                // Get Naming Service for this orb
                ((DirContext)getDirectory()).bind(path, obj, attrs);
            } catch (NamingException e) {
                throw e;
            }
        }

	// getDirectory
	//---------------------------------------------------------------------------
	private static Context getDirectory() {
		
		// already have the local topCtx?
		if (localTopProxy == null) {
		
			// Before Voyager starts, the unproxied context is returned and nothing is cached, so a
			// later call can still proxy and publish it.
			if (Voyager.isStarted()) {

				// proxy the tops ORBContext
				localTopProxy = (Context)Proxy.of(localTop); 
			
				// Binding under "Directory" lets other ORBs find this root;
				// lookupDirectoryByOrbOid and lookupDirectoryByOrbXURL build that same name.
				try {

					// Proxied
					Namespace.bind("Directory", Proxy.of(localTop));
					// If the bind fails, the proxy stays cached and is still returned below, and
					// later calls never retry the bind.
					return localTopProxy;
				}
				catch (NamespaceException ne) {
					// ignored
				} 
				catch (Exception e) {
					logger.exception(
						4L, 
						DIRECTORY, 
						"getDirectory", 
						e);
				}
			} else { 
				// localTop may be null here if the static block failed.
				return localTop;
			}

		} 
		// Reached when a proxy was cached earlier or the bind threw.
		return localTopProxy;

	} // end of getDirectory

    /* OrbInitialContextFactory block - these methods are required to implement the JNDI spec. */

    /**
    * Obtain an environment for this context factory.
    * <p>
    * This method implements the getInitialContext method required by the
    * <code>InitialContextFactory</code> interface.  It returns the proxied
    * <code>localTop</code> context, creating and caching the proxy on first use.
    * <p>
    * 
    * @param       env             The environment variables that determine how the
    * context is obtained.  None are used.
    *
    * @return      A context for the InitialContext.
    *
    * @exception javax.naming.NamingException If an naming error occurs.
    */
	   
    public Context getInitialContext(Hashtable env) throws NamingException {
		
		// Needs read-write authorization even though it only returns a context.
		DirAuthorize.authorize(DirAuthorize.readWrite_AR);

        /* If the topContext wasn't set during static block then 
         * we weren't able to create the top context.
         */
        if (localTop == null && localTopProxy == null)
            throw new NoInitialContextException();

		// have we already voyagerized localTop?
		if (localTopProxy != null) {
            // Yes, simply use the cached reference
        } else { // no, need to voyagerize it and cache the results
			// Unlike getDirectory, this caches the proxy without binding it into the Voyager
			// namespace, so a later getDirectory call will not publish it either.
			localTopProxy = (Context)Proxy.of(localTop); 
        }

        /* Return the cached value of the top level context */
        return localTopProxy;
    }

	// getInstance
	//---------------------------------------------------------------------------
	protected static InitialContextFactory getInstance() {
        
		// Returns null if creating or proxying the instance fails; the error is only printed.
		InitialContextFactory icf = null;
		try { 
			// The factory is created reflectively by class name and wrapped in a Voyager proxy.
			icf = (InitialContextFactory) Proxy.of(Class.forName("com.syrerio.core.directory.Directory").newInstance()); 
        } catch (Exception e) {
            System.out.println( e.toString() );
            e.printStackTrace();
        }

        return icf;
    }

    // lookup
	//---------------------------------------------------------------------------
	public static Object lookup(String path) throws NamingException {
        // Entry trace comes before the authorization check, so denied calls are still traced.
        final String methodName = "lookup(string)";

		if (((IGate)trace).isLogging()) {
			trace.entry(128L, 
				DIRECTORY, 
				methodName, path);
		}

		// Read access is enough for a lookup.
		DirAuthorize.authorize(DirAuthorize.read_AR);

		// trace the lookup
		if (((IGate)trace).isLogging()) {
			trace.text(1024L, 
				DIRECTORY,
				"Directory.lookup", "lookup({0})", path);
		}

		// Any NamingException from the lookup skips the exit trace.
		Object obj = getDirectory().lookup(path);
		if (((IGate)trace).isLogging()) {
			trace.exit(256L, 
				DIRECTORY, 
				methodName, path);
		}
        // The object is returned as found; no type is enforced.
        return obj;
	}

	// lookupDirectoryByOrbOid
	//---------------------------------------------------------------------------
	public static Context lookupDirectoryByOrbOid(ORBOid orbOid) throws NamingException {

		// Method name used as the trace label.
		final String methodName = "lookupDirectoryByOrbOid";

		// Entry trace runs before the null check, so a null oid is still traced.
		if (((IGate)trace).isLogging()) {
			trace.entry(128L, 
				DIRECTORY, 
				methodName, orbOid);
		}

		// Authorization is checked before the oid is validated.
		DirAuthorize.authorize(DirAuthorize.read_AR);

		// need an info service instance
		IInfoService info = null;

		// A null oid is reported as an invalid name whose text is "null".
		if (null == orbOid) {
			throw new InvalidNameException( "null" );
		}

		// Only the first xURL is used.
		String[] xurlArray = null;
		// Any failure from the info service is rethrown as a plain NamingException with the
		// original text.
		try {
			// The info service maps an ORB oid to its endpoint xURLs.
			info = InfoService.getInfoService();
			xurlArray = info.xurlOfOrb(orbOid);
		}
		catch (Exception e ) {
			// The original exception is kept only as text.
			throw new NamingException(e.toString());
		}
		// A null array means the ORB is unknown; an empty array would instead throw
		// ArrayIndexOutOfBoundsException at index 0.
		if (null==xurlArray) {
			// The oid's text is used as the missing name.
			throw new NameNotFoundException(orbOid.toString());
		}

		// get the orb endpoint (xURL of the orb) 
		String pathName = xurlArray[0];

		// add path and lookup
		if (!pathName.endsWith("/")) {
			// Keeps exactly one slash, so "//h:1" and "//h:1/" both give "//h:1/Directory".
			pathName = pathName + "/";
		}

		// This matches the name getDirectory binds in the Voyager namespace.
		pathName += "Directory";

		// trace the xURL
		if (((IGate)trace).isLogging()) {
			// The full path is traced before the lookup.
			trace.text(1024L, 
				DIRECTORY, 
				methodName, "doing Namespace lookup on: \"{0}\"", pathName);
		}
		// Any failure, including a ClassCastException on the result, is reported as
		// NameNotFoundException.
		try {
			// The remote object must implement IOrbInitialContext.
			IOrbInitialContext	xURLContext = (IOrbInitialContext)Namespace.lookup(pathName);
			// The finally block writes the exit trace on both success and failure.
			return xURLContext;
		}
		catch( Exception e ) {
			// The cause is kept only as text.
			throw new NameNotFoundException(e.toString());
		}
		finally {
			// The exit trace runs whether the lookup succeeded or failed.
			if (((IGate)trace).isLogging()) {
				// Exit trace shared by success and failure.
				trace.exit(256L, 
					DIRECTORY, 
					methodName);
			}
		}
	}

	// lookupDirectoryByOrbXURL
	//---------------------------------------------------------------------------
	public static Context lookupDirectoryByOrbXURL(String xurl) throws NamingException {

		// Method name used as the trace label.
		final String methodName = "lookupDirectoryByOrbXURL";

		// Entry trace before authorization.
		if (((IGate)trace).isLogging()) {
			trace.entry(128L, 
				DIRECTORY, 
				methodName, xurl);
		}
		
		// Read access is enough for a remote lookup.
		DirAuthorize.authorize(DirAuthorize.read_AR);

		// All calls share one class-wide lock, so remote lookups run one at a time.
		synchronized (synchLock) {
			// Up to three attempts with no delay between them.
			int numRetrys = 3;

			// The loop ends only on success or after three failures.
			while (numRetrys>0) {
				// Any exception counts as one failed attempt.
				try {
					// build XURL to go to Directory()

					String findThis = xurl + "/" +
						DIRECTORY;

					// trace the XURL
					if (((IGate)trace).isLogging()) {
						// Traced on every attempt.
						trace.text(1024L, 
							DIRECTORY, 
							methodName, "Performing Namespace lookup on: \"{0}\"", findThis);
					}

					// Unlike lookupDirectoryByOrbOid, no slash is trimmed, so a trailing "/" on
					// xurl gives "//".
					Context ctx = (Context)Namespace.lookup(findThis);
					// Exit trace on success.
					if (((IGate)trace).isLogging()) {
						// Exit trace on success.
						trace.exit(256L, 
							DIRECTORY, 
							methodName);
					}

					// Returning here leaves the synchronized block and releases the lock.
					return ctx;
				} catch (Exception e) {
					// trace the failure
					if (((IGate)trace).isLogging()) {
						// Each failure is traced before retrying.
						trace.text(1024L, 
							DIRECTORY,
							methodName, "Retrying on Voyager Namespace lookup.");
					}

					// One attempt used.
					numRetrys--;
				}
			}

			// After three failures the original causes are lost; only the xurl is reported.
			NameNotFoundException nnfe = new NameNotFoundException(xurl);
			// Exit trace on failure.
			if (((IGate)trace).isLogging()) {
				// Exit trace on failure.
				trace.exit(256L, 
					DIRECTORY, 
					methodName, nnfe);
			}
			// Thrown while the lock is still held, and released as it leaves the block.
			throw nnfe;

		} // end synchronized
	} // end lookupDirectoryByOrbXURL


	// mkdir
	//---------------------------------------------------------------------------
	public static Context mkdir( String path ) throws NamingException {

		// Method name used as the trace label.
		final String methodName = "mkdir";
		// Holds the new subcontext.
		Context newCtx;

		// Entry trace with the path.
		if (((IGate)trace).isLogging()) {
			// Entry trace with the path.
			trace.entry(128L, DIRECTORY, 
				methodName, "path name is: {0}",path);
		}

		// Write access is checked before the path is parsed.
		DirAuthorize.authorize(DirAuthorize.readWrite_AR);

		// Empty defaults.
		String parent = "";
		// Empty defaults.
		String newDir = "";


		// A null path is rejected before parsing.
		if ( path==null )
			throw new InvalidNameException();

		// create a parent and child string for lookup/logging
		CompositeName	name = new CompositeName(path);
		// The last component is the new context; for "a/b/c" that is "c", with parent "a/b".
		newDir = (String)name.get(name.size()-1);
		// Removing it leaves only the parent components in name.
		name.remove(name.size()-1);

		// A single-component path leaves an empty parent, which looks up the root.
		parent = name.toString();

		// lookup the parent
		Object obj = lookup(parent);

		// if the lookup succeeds, 
		// return a typed reference
		newCtx = ((Context)obj).createSubcontext(newDir);
		// The new subcontext returned by the parent context.
		return newCtx;

	} // end of mkdir


	// mkdirs
	//---------------------------------------------------------------------------
	public static Context mkdirs( String path ) throws NamingException {

		// Method name used as the trace label.
		final String methodName = "mkdirs";
		// Will hold the deepest context created.
		Context pCtx = null;

		// Entry trace without the path.
		if (((IGate)trace).isLogging()) {
			trace.entry(128L, DIRECTORY, methodName);
		}
                
	    // A null path is rejected.
	    if (path==null)
			throw new InvalidNameException();
                
		// Traces the path.
		if (((IGate)trace).isLogging()) {
			// Traces the path.
			trace.text(1024L, DIRECTORY, 
				methodName, "path name is: {0}",path);
		}

		// Write access is checked before any lookups.
		DirAuthorize.authorize(DirAuthorize.readWrite_AR);



		// Set false at the first missing prefix.
		boolean keepGoing = true;
		// Components not yet checked.
		Name aName = new CompositeName(path);
		// Prefix built so far.
		Name bName = new CompositeName();
                
        // Moves one component at a time from aName to bName until a prefix is not found; for
        // "a/b/c" with only "a" bound, it stops at "a/b".
        while (keepGoing) {
			// Takes the next component.
			try {
				// When every prefix exists, remove(0) on an empty name is taken to mean the whole
				// path is already bound.
				bName.add((String)aName.remove(0));
			}
			catch( ArrayIndexOutOfBoundsException e ) {
				// since we are removing from the head, eventually
				// we will have to catch an ArrayIndexOOB exception.
				throw new NameAlreadyBoundException(path);
			}
			// Checks if the prefix exists.
			try {
				// Only NameNotFoundException ends the search; other lookup errors go to the
				// caller.
				lookup(bName.toString());
			} 
			catch (NameNotFoundException e) {
				// we're going to hit one eventually
				keepGoing = false;
			}
		}


		// make the first missing context
		pCtx = mkdir(bName.toString());
                
        // create remaining contexts for childNames
        while ( aName.size() != 0 ) {
			// Each remaining component is created under the one before, so the loop order matters.
			bName.add( (String)aName.remove(0) );
                // Each call does a fresh lookup of its parent.
                pCtx = mkdir(bName.toString());
                
        }

	// The deepest context created.
	return pCtx;
	} // end of mkdirs

	// parentOf
	//---------------------------------------------------------------------------
	public static String parentOf( String path ) {

		// Null maps to null.
		if (path==null) {
			return null;
		}

		// return parent if possible
		if (path.lastIndexOf('/')>0)
			return path.substring(0,path.lastIndexOf('/'));

		// A path with no slash, or only a leading one such as "/a", yields "".
		return "";

	} // end of parentOf


	// rebind
	//---------------------------------------------------------------------------
	public static void rebind( String nameString, Object obj ) throws NamingException {

		// Write access is needed.
		DirAuthorize.authorize(DirAuthorize.readWrite_AR);

		// Passed straight to the current root context.
		getDirectory().rebind(nameString,obj);

	} // end of rebind

	// rename
	//---------------------------------------------------------------------------
	public static void rename( String oldNameString, String newNameString ) throws NamingException {

		// Write access is needed.
		DirAuthorize.authorize(DirAuthorize.readWrite_AR);

		// Passed straight to the current root context.
		getDirectory().rename(oldNameString, newNameString);

	} // end of rename

	// unbind
	//---------------------------------------------------------------------------
	public static void unbind( String path ) throws NamingException {

		// Write access is checked before any name is resolved.
		DirAuthorize.authorize(DirAuthorize.readWrite_AR);

		// make sure we use the appropriate directory
		getDirectory().unbind(path);

	} // end of unbind
	
}
