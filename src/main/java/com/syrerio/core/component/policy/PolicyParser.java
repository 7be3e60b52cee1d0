package com.syrerio.core.component.policy;

import com.ibm.logging.ILogger;
import com.ibm.xml.parsers.DOMParser;
import com.syrerio.core.mmcd.util.jartools.BadDepositDirException;
import com.syrerio.core.mmcd.util.jartools.JarFileNameException;
import com.syrerio.core.mmcd.util.jartools.SelectiveJarExtractor;
import com.syrerio.core.mmcd.util.jartools.SelectiveJarExtractorException;
import com.syrerio.util.logging.LogManagerFactory;
import com.syrerio.util.xml.CatalogEntityResolver;
import com.syrerio.util.xml.ClassLoaderInputSourceMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/**
 * This class determines the JVM level permissions that component jar files
 * are authorized for. It does this based upon the security entries of the
 * component descriptor, which is stored inside of the component
 * <code>jar</code> file.
 * 
 * The descriptor is inspected for the signer and one or more permission
 * block(s). For each permission block a correctly formed Permission object is
 * created.
 */
public class PolicyParser {

	static private final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)45 1.1.1.1 orb/src/com/syrerio/core/component/policy/PolicyParser.java, mm_comp, tks_1.1.0 01/01/19 15:27:41 $";

	//	Used for LogManagerFactory
	transient ILogger logger = null;//DEBUG

	transient ILogger trace = null;//DEBUG

	//** Entity names / info ***/
	private static final String componentDTD = "com/syrerio/core/mmcd/dtd/component.1.0.dtd";

	private static final String pndDTD = "com/syrerio/core/mmcd/dtd/tmos.pnd.1.0.dtd";

	private static final String configurationDTD = "com/syrerio/util/configuration/dtd/configuration.1.0.dtd";

	private static final String securityDefsDTD = "com/syrerio/core/security/dtd/securityDefs.1.0.dtd";

	private static final String versionCompAttr = "versionedComponentAttr";

	private static final String policyEntry = "securityPolicyEntry";

	private static final String permissionEntry = "permissionEntry";

	private static final String jarBaseAttr = "jarBase";

	private static final String signerAttr = "signer";

	private static final String permissionClassAttr = "permissionClass";

	private static final String targetNameAttr = "targetName";

	private static final String actionListAttr = "actionList";

	private static final String parserClass = "com.ibm.xml.parsers.DOMParser";


	/**
	 * Shared by all instances; created on the first parse and reused afterwards.
	 */
	private static CatalogEntityResolver resolver = null;

	private String tmpDir = null;

	private NetPolicy netPolicy = null;

	/**
	 * Chosen by parsePolicy and written by parseXmlPolicy within the same call; parsePolicy is
	 * synchronized, so both see the same file.
	 */
	private File permFile;
	
	/**
	 * String.class looked up by name once and reused for constructor signatures in
	 * createPermission.
	 */
	static Class stringClass;

	/**
	 * Failures are printed, not thrown, so construction always succeeds; fields not yet set stay
	 * null.
	 */
	protected PolicyParser(NetPolicy np)
	{
		try
		{
			logger = LogManagerFactory.getMessageLogger("orb.componentManager");//DEBUG
			trace = LogManagerFactory.getTraceLogger("orb.componentManager");	//DEBUG
			// Deposit directory for extracted jar entries, e.g. base C:\orb gives C:/orb/tmp.
			tmpDir = System.getProperty("orb.baseDir");
			tmpDir = tmpDir + "/tmp";
			tmpDir = tmpDir.replace('\\', '/');
			netPolicy = np;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Merges p into the collection already stored for cs, or stores p itself when cs is new.
	 * CodeSource equality decides the match, so entries for the same URL share one collection.
	 */
	private Hashtable addPermissions(Hashtable returnHashtable, CodeSource cs,
			PolicyPermissionCollection p)
	{
		PolicyPermissionCollection perms = (PolicyPermissionCollection) returnHashtable
				.get(cs);
		if (perms != null)
		{
			for (Enumeration e = p.elements(); e.hasMoreElements();)
			{
				Permission perm = (Permission) e.nextElement();
				perms.add(perm);
			}
		}
		else
		{
			returnHashtable.put(cs, p);
		}
		return returnHashtable;
	}

	/**
	 * Loads a class by name, turning a ClassNotFoundException into a
	 * NoClassDefFoundError.
	 */
	static Class classForName(String classname) {
		// Lets callers avoid a checked exception; for java.lang.String the lookup always succeeds.
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	private CatalogEntityResolver createEntityResolver() throws Exception
	{

		//**************************************
		//** Create the EntityResolver /Mapper *
		//**************************************
		try
		{
			// create a ClassLoaderInputSourceMapper for "classloader:" mapping
			ClassLoaderInputSourceMapper clism = new ClassLoaderInputSourceMapper(
					new PolicyParser(netPolicy), "classloader:");

			// create an empty EntityResolver with the default namespace mapper
			CatalogEntityResolver cer = new CatalogEntityResolver();

			// add the ClassLoaderInputSourceMapper to change any names using the
			// "classloader:" URI pseudo-protocol to a real InputSource for the
			// CatalogEntityResolver
			cer.addInputSourceMapper(clism);

			//  load the DTD catalog for the component DTD
			//
			String componentDTDId = "classloader:" + componentDTD;
			cer.putPublic2System("-//TIVOLI//DTD TMOS Component1.0//EN",
					componentDTDId);
			cer.putPublic2System("-//TIVOLI//DTD TMF Component1.0//EN",
					componentDTDId);
			cer.putSystem2System("component.1.0.dtd", componentDTDId);
			cer.putSystem2System("file:" + componentDTD, componentDTDId);
			cer.putSystem2System("file:///" + componentDTD, componentDTDId);

			//  load the DTD catalog for the pnd DTD
			//
			String pndDTDId = "classloader:" + pndDTD;
			cer.putPublic2System("-//Tivoli//DTD TMOS Planning and Distribution 1.0//EN",
					pndDTDId);
			cer.putSystem2System("pnd.1.0.dtd", pndDTDId);
			cer.putSystem2System("file:" + pndDTD, pndDTDId);
			cer.putSystem2System("file:///" + pndDTD, pndDTDId);

			//  load the DTD catalog for the securityDefs DTD
			//
			String securityDefsDTDId = "classloader:" + securityDefsDTD;
			cer.putPublic2System("-//Tivoli//DTD TMOS Security 1.0//EN",
					securityDefsDTDId);
			cer.putSystem2System("securityDefs.1.0.dtd", securityDefsDTDId);
			cer.putSystem2System("file:" + securityDefsDTD, securityDefsDTDId);
			cer.putSystem2System("file:///" + securityDefsDTD, securityDefsDTDId);

			//  load the DTD catalog for the configuration DTD
			//
			String configurationDTDId = "classloader:" + configurationDTD;
			cer.putPublic2System("-//Tivoli//DTD TMOS Configuration 1.0//EN",
					configurationDTDId);
			cer.putPublic2System("-//Tivoli//DTD TMF configuration 1.0//EN",
					configurationDTDId);
			cer.putSystem2System("configuration.1.0.dtd", configurationDTDId);
			cer.putSystem2System("file:" + configurationDTD, configurationDTDId);
			cer.putSystem2System("file:///" + configurationDTD,
					configurationDTDId);

			// Debug is a static setting, so this silences every resolver.
			CatalogEntityResolver.Debug = 0;

			return cer;
		}
		catch (Exception e)
		{
			throw new Exception(e.toString() + "\n"
					+ "Error while creating entity resolver"); //NLS Candidate
		}
	}

	/**
	 * Serializes the permissions table to the given cache file.
	 */
	private void createPermFile(File permFile, Hashtable perms)
			throws IOException, FileNotFoundException
	{
		// Overwrites any existing cache file; the whole table is written by Java serialization, so
		// keys and values must be serializable.
		FileOutputStream fos = new FileOutputStream(permFile);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(perms);
		oos.close();
		fos.close();
	}

	/**
	 * Builds the Permission by reflection. Which constructor is used depends on which arguments
	 * are null: neither gives the no-argument one, both give (String, String), one gives (String)
	 * with that value. Any failure becomes BadPermissionException listing the three inputs.
	 */
	public static Permission createPermission(String permClass, String targetName,
			String actionList) throws BadPermissionException
	{
		Class parmTypes[];
		Object args[];
		String errorMsg = "";
		Permission perm = null;
		//Parm check
		if (permClass == null)
		{
			Object parms[] =
			{ permClass, targetName, actionList };
			throw new BadPermissionException(parms);
		}

		//Take in RunTimePermission, but provide RuntimePermission
		if (permClass.trim().equals("java.lang.RunTimePermission"))
			permClass = "java.lang.RuntimePermission";
		// Runs before reflection so missing required arguments are reported without trying a
		// constructor.
		isValidPermission(permClass, targetName, actionList);

		//create the permission
		try
		{
			//Get the permission
			Class c = Class.forName(permClass);
			Constructor constructor = null;
			//if there are no parms we assume user wants all
			if (targetName == null && actionList == null)
			{ //create with default constructor
				perm = (Permission) c.newInstance();
			}//end all permissions check
			else if (targetName != null && actionList != null)
			{

				if (targetName.trim().equals("ALLFILES")
						|| targetName.trim().equals("ALL FILES")) //Bit of a hack, but the permission will accept "<<ALL FILES>>"
				{ //therefore we will allow this name as a short hand
					targetName = new String("<<ALL FILES>>");
				}
				// Both parameter types are String; the lazy lookup fills stringClass at most once.
				parmTypes = new Class[]{ stringClass != null? stringClass : (stringClass = classForName("java.lang.String")), (stringClass != null? stringClass : (stringClass = classForName("java.lang.String"))) }; //PropertyPermission
				args = new Object[]
				{ targetName.trim(), actionList.trim() };
				constructor = c.getConstructor(parmTypes);
				perm = (Permission) constructor.newInstance(args);
			}//end go two parm run
			else if (targetName == null && actionList != null)
			{
				// No target: the action list goes to the single-String constructor.
				parmTypes = new Class[]{ stringClass != null? stringClass : (stringClass = classForName("java.lang.String")) };
				args = new Object[]
				{ actionList.trim() };
				constructor = c.getConstructor(parmTypes);
				perm = (Permission) constructor.newInstance(args);
			}
			else if (targetName != null && actionList == null)
			{
				// No action list: e.g. RuntimePermission("exitVM") uses the single-String
				// constructor.
				parmTypes = new Class[]{ stringClass != null? stringClass : (stringClass = classForName("java.lang.String")) };
				args = new Object[]
				{ targetName.trim() };
				constructor = c.getConstructor(parmTypes);
				perm = (Permission) constructor.newInstance(args);
			}//end one parm run
		}
		catch (Exception e)
		{
			// Also reached when the class is not a Permission (ClassCastException) or has no
			// matching public constructor (NoSuchMethodException).
			Thread.dumpStack();
			e.printStackTrace();
			Object problem[] =
			{ permClass, targetName, actionList };
			throw new BadPermissionException(problem);
		}
		// perm is never null here: the four branches cover every null combination of target and
		// actions.
		return perm;
	}

	/**
	 * Expand a user supplied string. The string is composed of an arbitrary
	 * number of substrings containing system property references of the form
	 * ${name}. Those references are expanded within an instance of a <code>String
	 * </code> and returned to the user. As an example the string, ${JVMRUNTIME}${FSEP}bin,
	 * representing a path under windows, would be expanded to, <code>C:/JavaSoft/JRE/1.3/bin
	 * </code>. Backslashes in the property values are printed as forwardslashes.
	 */
	private String expandTarget(String path) throws Exception
	{
		String expandedStr = "";
		// Null, empty or $-free strings are returned as given, without scanning.
		if (path == null || path.length() == 0)
		{
			return path;
		}
		if (path.indexOf("$") == -1)
		{
			return path;
		}
		try
		{
			int length = path.length();
			boolean error = false;
			boolean foundLB = false;
			boolean foundDollar = false;
			String subString = new String("");

			for (int i = 0; i < length && !error; i++)
			{

				char c = path.charAt(i);

				switch (c)
				{
					case '$':
					{
						// A second $ before the closing brace is an error, so "$$" and nested
						// "${a${b}}" are rejected.
						if (foundDollar == true)
						{
							error = true;
						}
						else
						{
							foundDollar = true;
						}
						break;
					}

					case '{':
					{
						// A { is an error unless a $ is pending, e.g. "a{b" fails.
						if (foundLB == false && foundDollar == true)
						{
							foundLB = true;
						}
						else
						{
							error = true;
						}
						break;
					}

					case '}':
					{
						// A } outside a reference, e.g. "a}b", is an error.
						if (foundDollar & foundLB)
						{
							// Property names are trimmed, so "${ user.home }" works.
							String env = System.getProperty(subString.trim());
							if (env != null)
								env = env.replace('\\', '/');
							expandedStr += env;
							foundDollar = false;
							foundLB = false;
							subString = new String("");
						}
						else
						{
							error = true;
						}
						break;
					}

					default:
					{
						if (foundDollar && foundLB)
						{
							Character character = new Character(c);
							subString += character.toString();
						}
						else
						{
							Character character = new Character(c);
							expandedStr += character.toString();
						}//endif foundDollar
						break;
					}
				}
			}
			// A reference left open at the end, e.g. "abc$" or "${x", fails like a syntax error.
			if (foundDollar || foundLB || error)
			{
				expandedStr = "\nFailed to expand " + path; //NLS Candidate
				throw new Exception(expandedStr);
			}
		}
		catch (Exception e)
		{
			if (logger != null && logger.isLogging()) //DEBUG
			{
				logger
						.message(4L, this,
								"PolicyParser.expandTarget",
								"FAILED_TO_EXPAND_TARGET", path); //DEBUG
				logger
						.exception(
								4L,
								this, //DEBUG
								"PolicyParser- Error in expandTarget(" + path + ")", e);
			}
			// Rethrown after logging, so one bad target aborts the whole descriptor parse.
			throw e;
		}
		return expandedStr;
	}

	/**
	 * Filter for permissions that should be skipped. Currently no permission
	 * is avoided.
	 */
	private boolean isAvoidedPermission(String pClass, String pName, String pAction)
	{
		boolean isAvoided = false;

		if (pClass.trim().equals("java.lang.RunTimePermission"))
		{
			pClass = new String("java.lang.RuntimePermission");
		}

		return isAvoided;
	}

	/**
	 * Only the listed JDK classes are checked; any other class passes here and can fail only at
	 * construction.
	 */
	private static void isValidPermission(String permClass, String targetName,
			String actionList) throws BadPermissionException
	{
		boolean valid = true;
		String errorMsg = "";

		if (permClass.trim().equals("java.lang.RuntimePermission")
				|| permClass.trim().equals("java.security.SecurityPermission")
				|| permClass.trim().equals("java.io.SerializablePermission")
				|| permClass.trim().equals("java.lang.reflect.ReflectPermission")//jdk13x
				|| permClass.trim().equals("java.net.NetPermission") //jdk13x
				|| permClass.trim().equals("java.awt.AWTPermission") //jdk13x
		)
		{
			// these permissions need a target name
			if (targetName == null)
			{
				valid = false;
			}
		}

		if (permClass.trim().equals("java.util.PropertyPermission")
				|| permClass.trim().equals("java.io.FilePermission")
				|| permClass.trim().equals("java.net.SocketPermission"))
		{
			// these permissions need both a target name and an action list
			if (targetName == null || actionList == null)
			{
				valid = false;
			}
		}

		if (!valid)
		{
			Object parms[] =
			{ permClass, targetName, actionList };
			throw new BadPermissionException(parms);
		}
	}
	
	//=========================================
	//Get the permissions of a component
	//=========================================
	protected synchronized CodeSourcePermissions parsePolicy(String componentPath,
			String compName, String extCodeBase)
	{
		SelectiveJarExtractor jarExtractor = null;
		String xmlFileName = null;
		String jarFile = null;
		String sourceFileName = null;

		InputStream stream = null;
		InputSource source = null;

		if (trace.isLogging()) //DEBUG
			trace.entry(0L, this, "parsePolicy", //DEBUG
					" comp-path= " + componentPath + " comp-name= " + compName //DEBUG
							+ " extCodeBase= " + extCodeBase); //DEBUG
		// Only file: URLs are accepted, since the jar is read from the local file system.
		if (componentPath != null && !componentPath.startsWith("file:"))
		{
			if (logger != null && logger.isLogging()) //DEBUG
			{
				logger.message(4L, this, //DEBUG
						"NetPolicy.parsePolicy", "INVALID_JAR_FILE", componentPath); //DEBUG
			}
			if (trace.isLogging()) //DEBUG
				trace.exit(0L, this, "parsePolicy", //DEBUG
						" comp-path= " + componentPath + " comp-name= " + compName //DEBUG
								+ " extCodeBase= " + extCodeBase); //DEBUG
			return null;
		}
		try
		{
			//do static policy check
			if (NetPolicy.cacheJVMPolicy)
			{
				// Cache name is the jar's file name plus .perm in cacheJVMPolicyDir, e.g.
				// file:/c:/comp/a.jar gives <dir>/a.jar.perm.
				componentPath = componentPath.replace('\\', '/');
				int lastIndex = componentPath.lastIndexOf("/");
				String fileName = null;
				if(lastIndex > -1)
					fileName = NetPolicy.cacheJVMPolicyDir+ "/" +  componentPath.substring(lastIndex +1) + ".perm";
				else
					fileName = NetPolicy.cacheJVMPolicyDir+ "/" + componentPath + ".perm";

				permFile = new File(fileName);

				if(NetPolicy.cacheJVMPolicy && !permFile.exists())
				{	
					//do nothing
				}
				else //create CodeSourcePerms from this file
				{
					// Only reached when the cache file exists.
					URL url = null;
					try
					{
						if(extCodeBase == null)
							url = new URL(componentPath);
						else url = new URL(extCodeBase);
						CodeSource codeSource = new CodeSource(url,(Certificate[])null);
						Hashtable ht = readPermFile(permFile);
						if(ht != null && ht.size() >0)
						{
							// Only the first entry is used; its permissions are keyed again to the
							// current URL, so a moved jar or another extCodeBase still matches.
							Enumeration keys = ht.keys();
							CodeSource previousCodeSource = (CodeSource)keys.nextElement();
							Hashtable newHt = new Hashtable();
							newHt.put(codeSource,ht.get(previousCodeSource));
							return new CodeSourcePermissions(newHt);
						}
					}
					catch(Exception e)
					{
						// An unreadable cache is not fatal: the descriptor is parsed again and the
						// cache rewritten. An empty cache falls through the same way.
						if (logger != null && logger.isLogging()) //DEBUG
						{
							logger.message(4L, this, //DEBUG
									"NetPolicy.parsePolicy", "READ_FILE_EXCEPTION", permFile); //DEBUG
						}
					}
				}
			} //end do static perm check

			// Descriptor entry inside the jar, e.g. component cm gives cm.xml under that folder.
			xmlFileName = "TIVOLI/" + compName + ".xml";

			try
			{
				URL url = new URL(componentPath);
				// getFile drops the scheme, e.g. file:/c:/x/a.jar gives /c:/x/a.jar.
				sourceFileName = url.getFile();

			}
			catch (MalformedURLException e)
			{
				if (logger != null && logger.isLogging()) //DEBUG
				{
					logger
							.message(
									4L,
									this,
									"NetPolicy.parsePolicy", "JAR_FILE_NOT_FOUND_EXCEPTION", componentPath); //DEBUG
				}
				return null;
			}
			sourceFileName = sourceFileName.replace('\\', '/');

			if (trace.isLogging()) //DEBUG
			{
				trace.text(1L, this, //DEBUG
						"parsePolicy", "PolicyParser- XML FILE = " + xmlFileName
								+ "PolicyParser- CompName = " + compName
								+ "PolicyParser- CompPath = " + componentPath
								+ "PolicyParser- SourceFile = " + sourceFileName); //DEBUG
			}
			try
			{

				jarExtractor = new SelectiveJarExtractor();
				jarExtractor.setSourceFile(sourceFileName);
				jarExtractor.setDepositPath(tmpDir); //no trailing '/'
			}
			catch (JarFileNameException fe)
			{
				if (logger != null && logger.isLogging()) //DEBUG
				{
					logger
							.message(
									4L,
									this, //DEBUG
									"NetPolicy.parsePolicy", "BAD_SOURCE_JARFILE_EXCEPTION", sourceFileName); //DEBUG
					logger
							.exception(
									4L,
									this, //DEBUG
									"NetPolicy.parsePolicy", fe); //DEBUG
				}
				return null;
			}
			catch (BadDepositDirException de)
			{
				if (logger != null && logger.isLogging()) //DEBUG
				{
					logger
							.message(
									4L,
									this, //DEBUG
									"NetPolicy.parsePolicy", "BAD_DEPOSIT_DIR_EXCEPTION", tmpDir); //DEBUG
					logger
							.exception(
									4L,
									this, //DEBUG
									"NetPolicy.parsePolicy", de); //DEBUG
				}
				return null;
			}
			catch (SelectiveJarExtractorException eJar)
			{
				if (logger != null && logger.isLogging()) //DEBUG
					logger
							.exception(
									4L,
									this, //DEBUG
									"NetPolicy.parsePolicy", eJar); //DEBUG
				return null;
			}
			// With no jar set there is nothing to read, and null is returned like any other
			// failure.
			if (jarExtractor.isJarFileSet())
			{
				try
				{
					stream = jarExtractor.getStream(xmlFileName);
				}
				catch (IOException ioe)
				{
					if (logger != null && logger.isLogging()) //DEBUG
					{
						logger
								.message(
										4L,
										this, //DEBUG
										"PolicyParser.parsePolicy", "EXTRACT_XML_IOEXCEPTION", xmlFileName, sourceFileName); //DEBUG
						logger
								.exception(
										4L,
										this, //DEBUG
										"NetPolicy.parsePolicy", ioe); //DEBUG
					}
					return null;
				}
				source = new InputSource(stream);
				try
				{
					// Any parse or permission error returns null, never a partial policy; the
					// finally still closes the stream.
					return parseXmlPolicy(componentPath, source, extCodeBase);
				}
				catch (Exception e)
				{
					if (logger != null && logger.isLogging()) //DEBUG
						logger
								.exception(
										4L,
										this, //DEBUG
										"NetPolicy.parsePolicy",
										e);
					return null;
				}
				finally
				{
					try
					{
						if (stream != null)
							stream.close();
						source = null;
					}
					catch (Exception e)
					{
						if (logger != null && logger.isLogging()) //DEBUG
							logger
									.exception(
											4L,
											this, //DEBUG
											"NetPolicy.parsePolicy", e);
					}
				} //end finally
			}
			else
			{
				return null;
			}
		}
		finally
		{
			// Exit trace is written on every return path, including the early returns inside the
			// try.
			if (trace.isLogging()) //DEBUG
				trace.exit(0L, this, "parsePolicy", //DEBUG
						" comp-path= " + componentPath + " comp-name= " + compName //DEBUG
								+ " extCodeBase= " + extCodeBase); //DEBUG
		}
	}

	/**
	 * Parses the security policy entries of a component descriptor and builds
	 * the permissions for the component's code source.
	 */
	private CodeSourcePermissions parseXmlPolicy(String componentPath, InputSource is,
			String extCodeBase) throws Exception
	{
		// Stays null when the document has no policy entry; the result then wraps null.
		Hashtable returnHashtable = null;
		Element element = null;
		NodeList children = null;
		NodeList grandChildren = null;
		Node child = null;
		Node grandChild = null;
		String jarBase = null;
		String signer = null;
		String permClass = null;
		String target = null;
		String actionList = null;
		NamedNodeMap attrs = null;
		Attr attr = null;
		PolicyPermissionCollection permissions = null;
		CodeSource codeSource = null;
		URL url = null;
		boolean badURL = false;

		Parser parser = null;

		// The parser is cast to DOMParser below, so parserClass must name that class.
		parser = ParserFactory.makeParser(parserClass);

		//======================
		//Set the entityresovler
		//======================
		if (resolver == null)
		{
			resolver = createEntityResolver();
		}
		parser.setEntityResolver(resolver);

		//===========
		//parse files
		//===========
		parser.parse(is);
		//======
		//Traverse the resulting document
		//======
		element = ((DOMParser) parser).getDocument().getDocumentElement();
		if (element != null)
		{
			// getElementsByTagName searches all descendants, not only direct children.
			children = element.getElementsByTagName(policyEntry);
			if (children != null && children.getLength() > 0)
			{
				returnHashtable = new Hashtable();
				for (int i = 0; i < children.getLength(); i++)
				{
					child = children.item(i);
					attrs = child.getAttributes();
					for (int j = 0; j < attrs.getLength(); j++)
					{
						attr = (Attr) attrs.item(j);
						if (attr.getName().trim().equals(signerAttr))
						{
							signer = attr.getValue();
						}
						else if (attr.getName().trim().equals(jarBaseAttr))
						{
							// the code base is taken from the component path
							// or the external code base, not from the attribute
							if (extCodeBase == null)
							{
								url = new URL(componentPath);
							}
							else
							{
								url = new URL(extCodeBase);
							}
						}
					}

					// Same URL the jarBase branch picks, so every entry gets the component path or
					// the external code base.
					if (url == null) // base url was not found
					{
						if (extCodeBase == null)
						{
							url = new URL(componentPath);
						}
						else
						{
							url = new URL(extCodeBase);
						}
					}
					if (trace.isLogging()) //DEBUG
					{
						trace.text(1L, this, "parseXMLPolicy", "jarBase = {0}", url.toString()); //DEBUG
						trace.text(1L, this, "parseXMLPolicy", "signer = {0}", signer); //DEBUG
					}
					// Certificates are null, so the code source matches by URL alone; signer is
					// only traced.
					codeSource = new CodeSource(url, (Certificate[]) null);
					grandChildren = ((Element) child).getElementsByTagName(permissionEntry);
					if (grandChildren != null && grandChildren.getLength() > 0)
					{
						// One fresh collection per entry; addPermissions merges it into any
						// collection already held for that code source.
						permissions = new PolicyPermissionCollection();
						for (int j = 0; j < grandChildren.getLength(); j++)
						{
							grandChild = grandChildren.item(j);
							attrs = grandChild.getAttributes();
							for (int k = 0; k < attrs.getLength(); k++)
							{
								attr = (Attr) attrs.item(k);
								if (attr.getName().trim().equals(permissionClassAttr))
								{
									permClass = attr.getValue();
								}
								else if (attr.getName().trim().equals(targetNameAttr))
								{
									target = attr.getValue();
									// Targets may hold ${property} references; a malformed one
									// aborts the whole parse.
									target = expandTarget(target);
								}
								else if (attr.getName().trim().equals(actionListAttr))
								{
									actionList = attr.getValue();
								}
							}
							if (trace.isLogging()) //DEBUG
							{
								trace
										.text(
												1L,
												this,
												"parsePolicy",
												"\nPolicyParser- Permission Class= "
														+ permClass + "\nPolicyParser- TargetName= "
														+ target + "\nPolicyParser- ActionList= "
														+ actionList); //DEBUG
							}
							// Permissions are granted only when the code base ends in .jar; a
							// directory URL, for example, adds none.
							if (codeSource.getLocation().toString().endsWith(".jar"))
							{
								try
								{
									// disallow RunTimePermission from pnd files //access classpath
									String pClass = new String("java.lang.RunTimePermission");
									// Both spellings of RuntimePermission are dropped without
									// logging.
									if (pClass != null && !permClass.trim().equals(pClass)
											&& !permClass.trim().equals("java.lang.RuntimePermission"))
									{
										Permission newPerm = createPermission(permClass,
												target, actionList);
										permissions.add(newPerm);
									}
								}
								catch (BadPermissionException e)
								{
									if (logger != null && logger.isLogging()) //DEBUG
									{
										//	 If we can't create a permission don't let this break, just
										// skip this permission and create the others.
										String cs = codeSource.getLocation().toString();
										Object[] parms =
										{ cs, permClass, target, actionList };
										logger
												.message(
														4L,
														this, //DEBUG
														"NetPolicy.parsexmlPolicy", "BAD_PERMISSION_EXCEPTION", parms);
									}
								}
							}
							else
							{
								badURL = true;
							}
							// Reset for each permission entry so an attribute missing from the
							// next entry is null, not carried over.
							target = null;
							actionList = null;
							permClass = null;
							attr = null;
						}
						// Collections under a non-jar code base are left out of the table.
						if (!badURL)
						{
							returnHashtable = addPermissions(returnHashtable, codeSource,
									permissions);
						}
					}
					jarBase = null;
					signer = null;
				}
			}
		}
		try
		{
			// Written whenever caching is on, including after a fresh parse that replaced an
			// unreadable cache; a write failure is only logged.
			if (NetPolicy.cacheJVMPolicy)
				createPermFile(permFile, returnHashtable);
		}
		catch (Exception e)
		{
			if (logger != null && logger.isLogging()) //DEBUG
			{
				logger.message(4L, this, //DEBUG
						"NetPolicy.parseXmlPolicy", "CREATE_FILE_EXCEPTION", permFile); //DEBUG
			}
		}
		return new CodeSourcePermissions(returnHashtable);
	}

	/**
	 * Reads a permissions table previously written by createPermFile.
	 */
	private Hashtable readPermFile(File permFile) throws OptionalDataException, ClassNotFoundException, IOException, FileNotFoundException {
		Hashtable csp;
		// Reads back the table createPermFile wrote; content that is not a Hashtable fails with
		// ClassCastException.
		FileInputStream fis = new FileInputStream(permFile);
		ObjectInputStream ois = new ObjectInputStream(fis);
		csp = (Hashtable) ois.readObject();
		ois.close();
		fis.close();
		return csp;
	}
}
