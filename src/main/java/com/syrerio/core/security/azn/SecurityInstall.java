/*
 * Imports security definitions from XML, taken from jar entries, class-loader resources or raw
 * streams, into the security resource store, and lets an installer record and remove per-component
 * install entries. Each import goes through importXML(InputSource): SecXMLParser fills the static
 * queues in DefFiles, MBADefs and Resources, then updateSecurityDatabase drains them in order.
 * Nested definition files come first, then method-needs definitions, then resources, and op codes
 * 1 to 4 are sent to the add, remove, replace and update helpers, which call the inherited store
 * methods. currentJarFile and currentClassLoader tell importDefFiles where nested files live, and
 * the queues are cleared after every import, pass or fail. install and uninstall call the same
 * import path and then create or delete the component's entry under the InstallInfo path.
 */
package com.syrerio.core.security.azn;

import com.syrerio.core.mmcd.IInstallationParticipant;
import com.syrerio.core.mmcd.InstallException;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.security.InvalidInputDataException;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.ResourceUpdateException;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.UnauthorizedException;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.core.security.parser.DefFiles;
import com.syrerio.core.security.parser.MBADef;
import com.syrerio.core.security.parser.MBADefs;
import com.syrerio.core.security.parser.ParsingFailedException;
import com.syrerio.core.security.parser.ResAttribute;
import com.syrerio.core.security.parser.Resource;
import com.syrerio.core.security.parser.Resources;
import com.syrerio.core.security.parser.SecXMLParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.xml.sax.InputSource;

/**
 * Abstract. The store methods it calls (addResource, getResAttributes, modifyResAttributes,
 * removeResource, removeMBADef), the installing flag, the loggers and the trace helpers are all
 * inherited rather than defined here.
 */
public abstract class SecurityInstall extends SecurityDef implements ISecurityInstall, IInstallationParticipant {
	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Sample Vendor\n\n" 
		+ "5698-TKS\n\n"
		+ "Copyright Sample Vendor 1999, 2001 All Rights Reserved\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

	private static final String sClassRevision = 
		"$Revision: @(#)42 1.1 sec/src/com/syrerio/core/security/azn/SecurityInstall.java, mm_sec, tks_1.1.0 00/12/11 21:15:01 $";

    /**
     * Source of nested definition files for importDefFiles. importXML(JarFile, String) sets it and
     * clears currentClassLoader. importXML(ClassLoader, InputStream) does the reverse. A direct
     * importXML(InputSource) or importXML(InputStream) call changes neither, so it resolves nested
     * files against whatever the last of those entry points left.
     */
    private JarFile currentJarFile = null;
    /**
     * Used by importDefFiles only when currentJarFile is null. When both are null, every nested
     * file is reported as missing.
     */
    private ClassLoader currentClassLoader = null;
	private static final String className = "SecurityInstall";
/**
 * Wraps the parsed definition in an AZNMBADef built from its class and resource type names and
 * copies in every method-to-needs pair from getNewNeeds. It then stores the result with
 * addResource under the AZNMBADef's own path and type. A null definition or a null new-needs map
 * writes nothing. The installing flag is left to the callers, addThisMBADef and replaceThisMBADef.
 */
private void _addMBADef(MBADef mbaDef) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {

	if (mbaDef == null)
		return;

	if (AZNUtils.debug)
		System.out.println("SecurityInstall: _addMBADef: " + mbaDef.getClassName()+ ": " + mbaDef.getResTypeName());

	HashMap         newNeeds = mbaDef.getNewNeeds();
	
	if (newNeeds != null) {
		AZNMBADef	aznMbaDef = new AZNMBADef(mbaDef.getClassName(), mbaDef.getResTypeName());
		String 		method;
		String 		needs;
		
		for (Iterator itr = newNeeds.keySet().iterator(); itr.hasNext(); ) {
			method = (String) itr.next();
			needs = (String) newNeeds.get(method);
			aznMbaDef.addNeeds(method, needs);
		}
			
		// When the definition is already stored, this can fail with the instanceExists key, which
		// addThisMBADef ignores and replaceThisMBADef does not.
		addResource(aznMbaDef.getPathName(), aznMbaDef.getResourceTypeName(), aznMbaDef.toAttributes());
	}
}
/**
 * Turns the parsed resource's new attributes into JNDI attributes and writes them, plus an
 * objectClass equal to the resource type name, as a new entry at the resource's path. A resource
 * with no new attributes is still created, carrying only objectClass.
 */
private void _addResource(Resource res) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {

	if (res == null)
		return;

	if (AZNUtils.debug)
		System.out.println("-- SecurityInstall: _addResource: " + res.getPathName());

	String		pathName = res.getPathName();
	String 		resType = res.getResTypeName();
    Attributes  attrs = new BasicAttributes();
	HashMap     newAttr = res.getNewAttrs();
    
	if (newAttr != null) {
		attrs = getAttributes(newAttr);
	}

	// Add objectClass attribute.
	attrs.put(new BasicAttribute("objectClass", resType));
	// installing is raised only for the duration of this write. replaceThisResource also calls
	// this method, and it gets the flag reset to false here.
	installing = true;
    addResource(pathName, resType, attrs);
	installing = false;

	if (AZNUtils.debug)
		System.out.println("-- SecurityInstall: _addResource: " + res.getPathName()+ " exit");
}
/**
 * Returns the first value of the named attribute cast to String, or null when the entry has no
 * such attribute. For a multi-valued attribute, only its first value is seen.
 */
private String _getAttributeValue(Attributes attrs, String name) throws NamingException
{
    Attribute tmpAttr = attrs.get(name); 
    
    if (tmpAttr == null) {
        return null;   
    }
    return (String) tmpAttr.get();
}
/**
 * Records that a component is installed, at a path made from the fixed InstallInfo prefix and
 * compFullName; for example, "Foo" maps to system/services/security/InstallInfo/Foo. If the entry
 * already exists, its version and URL are only read and traced, and the entry is not changed. Only
 * a NoSuchResourceException from the lookup leads to creating it.
 */
protected void _updateInstallEntry(String compName, String compVersion, String compURL, String compFullName )
    throws TivoliSecurityException
{
    String pathName;
    String currentVer;
    String currentURL;

   	trace(className, "_updateInstallEntry:Entry name=", compName 
        + ", version=" + compVersion + ", URL=" + compURL + ", fullName=" + compFullName);

    // The pathName of the Install entry is the well known value catenated with the name of the 
    // installed image (it will be unique)
    pathName = "system/services/security/InstallInfo/" + compFullName;

    // Set up the Attributes object
    
    Attribute                    currentVersionAttr = new BasicAttribute("currentVersion", compVersion);
    Attribute                    currentURLAttr = new BasicAttribute("currentURL", compURL);
    
	installing = true;

	try {
         // A null return only produces a trace. A missing entry shows up as
         // NoSuchResourceException, which the catch below treats as a first install.
         Attributes attrs = getResAttributes(1, pathName, null);

        if (attrs != null) {
            try {
				currentVer = _getAttributeValue(attrs, "currentVersion");	
                currentURL = _getAttributeValue(attrs, "currentURL");	

            	trace(className, "_updateInstallEntry:entryExists", compName 
					+ ":currentVer=" + currentVer + ", currentURL=" + currentURL);
            } catch (NamingException ne) {
            	if (AZNUtils.debug) 
            		ne.printStackTrace();
            	// A failure reading the stored values is wrapped with the namingException key and
            	// keeps the original as its cause.
            	throw new ResourceUpdateException("namingException", ne); 
            }
        } else
        	trace(className, "_updateInstallEntry", "entryDoesNotExist for " + compName);
    } catch (NoSuchResourceException e) {
    	trace(className, "_updateInstallEntry:FirstTimeInstall:", compName 
            + ":currentVer=" + compVersion + ", currentURL=" + compURL);

                // A new entry gets four attributes: currentVersion, currentURL, changeHistory and
                // objectClass SecInstallInfo. It is written with addResource under that same type.
                Attributes                   attrs = new BasicAttributes();

                Attribute   attr;
                // changeHistory starts with one value: the full name followed by the current time
                // in Date's default text form.
                attr = new BasicAttribute("changeHistory", new String(compFullName 
                                                                        + " installed on " + new Date().toString()));

                attrs.put(currentVersionAttr);
                attrs.put(currentURLAttr);
    			attrs.put(attr);
				attrs.put(new BasicAttribute("objectClass", "SecInstallInfo"));
                
    			addResource(pathName, "SecInstallInfo", attrs);
            }
    installing = false;

    
   	trace(className, "_updateInstallEntry:Exit name=", compName 
        + ", version=" + compVersion + ", URL=" + compURL + ", fullName=" + compFullName);
}
/**
 * Applies a parsed update to a stored method-needs definition in three fixed phases: remove needs,
 * then replace needs, then add needs. Because removal runs before addition, a needs value that
 * appears in both the remove and add maps ends up stored. Each phase runs only when its map is
 * non-null.
 */
private void _updateMBADef(MBADef mbaDef) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {
	if (mbaDef == null)
		return;

	if (AZNUtils.debug)
		System.out.println("SecurityInstall: _updateMBADef: " + mbaDef.getClassName()+ ": " + mbaDef.getResTypeName());

	// Builds an AZNMBADef only to get its path, so the path matches the one _addMBADef stored the
	// definition under.
	String 				pathName = new AZNMBADef(mbaDef.getClassName(), mbaDef.getResTypeName()).getPathName();
	HashMap         	needs = mbaDef.getRemoveNeeds();
	Attributes 			modAttrs;
	String 				mName;
	Attribute			attr;
	Iterator 			itr;
	
	if (needs != null) {
		modAttrs = new BasicAttributes();
		attr = null;
		// Only the map's values are used, and the method-name keys are dropped; for example,
		// {m1:"a", m2:"b"} becomes one method_needs attribute holding "a" and "b". Equal values
		// merge, because BasicAttribute ignores a value it already holds.
		for (itr = needs.keySet().iterator(); itr.hasNext(); ) {
			mName = (String) itr.next();
			if (attr == null)
				attr = new BasicAttribute("method_needs", (String) needs.get(mName));
			else
				attr.add((String) needs.get(mName));	
		}
		modAttrs.put(attr);
		if (trcLogger != null && trcLogger.isLogging())
			trcLogger.entry(0, className, "_updateMBADef:removeNeeds", mbaDef.getClassName(), attr);
		if (AZNUtils.debug)
			System.out.println("SecurityInstall: _updateMBADef:removeNeeds: " + attr);
			
		// REMOVE_ATTRIBUTE with values deletes just those values from the stored method_needs, not
		// the whole attribute.
		modifyResAttributes(1, pathName, DirContext.REMOVE_ATTRIBUTE, modAttrs);
	}

	needs = mbaDef.getReplaceNeeds();
	if (needs != null) {
		try {
			// The replace phase reads the current stored definition, rebuilds it as an AZNMBADef,
			// applies each parsed pair with addNeeds, and writes back the full attribute set with
			// REPLACE_ATTRIBUTE. It works from stored data so that needs not named in the parsed
			// map survive.
			Attributes  mbaDefAttrs = getResAttributes(1, pathName);
			AZNMBADef   aznMbaDef = new AZNMBADef(mbaDefAttrs);
		
			for (itr = needs.keySet().iterator(); itr.hasNext(); ) {
				mName = (String) itr.next();
				aznMbaDef.addNeeds(mName, (String) needs.get(mName));		
			}
			if (trcLogger != null && trcLogger.isLogging())
				trcLogger.entry(0, className, "_updateMBADef:replaceNeeds", mbaDef.getClassName(), aznMbaDef.toAttributes());
			if (AZNUtils.debug)
				System.out.println("SecurityInstall: _updateMBADef:replaceNeeds: " + mbaDef.getClassName() 
					+ ":" + aznMbaDef.toAttributes());
			modifyResAttributes(1, pathName, DirContext.REPLACE_ATTRIBUTE, aznMbaDef.toAttributes());
		} catch (NoSuchResourceException nsre) {
			// A definition that is not stored is reported as a ResourceUpdateException, keyed
			// noSuchResource, carrying the path.
			throw new ResourceUpdateException("noSuchResource", pathName, nsre);	
		} 
	}

	needs =  mbaDef.getNewNeeds();
	if (needs != null) {
		modAttrs = new BasicAttributes();
		attr = null;
		for (itr = needs.keySet().iterator(); itr.hasNext(); ) {
			mName = (String) itr.next();
			if (attr == null)
				attr = new BasicAttribute("method_needs", (String) needs.get(mName));
			else
				attr.add((String) needs.get(mName));	
		}
		modAttrs.put(attr);
		if (trcLogger != null && trcLogger.isLogging())
			trcLogger.entry(0, className, "_updateMBADef:addNeeds", mbaDef.getClassName(), attr);
		if (AZNUtils.debug)
			System.out.println("SecurityInstall: _updateMBADef:addNeeds: " + mbaDef.getClassName() + ":" + attr);
			
		// ADD_ATTRIBUTE merges the collected values into the stored method_needs, alongside what
		// the remove and replace phases left.
		modifyResAttributes(1, pathName, DirContext.ADD_ATTRIBUTE, modAttrs);
	}
}
/**
 * Applies a parsed update to a stored resource in the same remove, replace, add order, each phase
 * built from one parsed attribute map. Remove and replace use the Attributes overload of
 * modifyResAttributes. The add phase builds an explicit ModificationItem array, one ADD_ATTRIBUTE
 * item per attribute.
 */
private void _updateResource(Resource res) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {

	if (res == null)
		return;

	if (AZNUtils.debug)
		System.out.println("-- SecurityInstall: _updateResource: " + res.getPathName());

	String		pathName = res.getPathName();
	String 		resType = res.getResTypeName();
	HashMap     attr = res.getRemoveAttrs();
	Attributes  modAttrs; 

	if (attr != null) {
		modAttrs = getAttributes(attr);
		if (AZNUtils.debug)
			System.out.println("-- SecurityInstall: _updateResource:removeAttr: " + modAttrs);
		modifyResAttributes(1, pathName, DirContext.REMOVE_ATTRIBUTE, modAttrs);	
	}

	attr = res.getReplaceAttrs();
	if (attr != null) {
		modAttrs = getAttributes(attr);
		if (AZNUtils.debug)
			System.out.println("-- SecurityInstall: _updateResource:replaceAttr: " + modAttrs);
		modifyResAttributes(1, pathName, DirContext.REPLACE_ATTRIBUTE, modAttrs);	
	}

	attr = res.getNewAttrs();
	if (attr != null) {
		modAttrs = getAttributes(attr);
		if (AZNUtils.debug)
			System.out.println("-- SecurityInstall: _updateResource:addAttr: " + modAttrs);
		// The array length equals modAttrs.size(), and getAll yields exactly that many attributes;
		// with two new attributes, i runs 0 and 1 and fills the array.
		ModificationItem[] modItems = new ModificationItem[modAttrs.size()];
		try {
			NamingEnumeration names = modAttrs.getAll();
			int i = 0;
			while (names.hasMore())
			{
				modItems[i++] = new ModificationItem(DirContext.ADD_ATTRIBUTE, (Attribute) names.next());
			}
		} catch (NamingException neNamingException) {
			// Reported with only the message key; the NamingException is not attached.
			throw new ResourceUpdateException("namingException");		
		}
		
		modifyResAttributes(1, pathName, modItems);		
	}

	if (AZNUtils.debug)
		System.out.println("-- SecurityInstall: _updateResource: " + res.getPathName() + " exit");
}
/**
 * Deletes a component's install entry at the same path _updateInstallEntry uses. Unlike install,
 * there is no create branch: the stored version and URL are traced and the entry is removed.
 * Security exceptions from the lookup or removal are traced as not installed and rethrown
 * unchanged.
 */
protected void _updateUninstallEntry(String compName, String compVersion, String compURL, String compFullName ) 
    throws TivoliSecurityException
{
    String 						pathName;
    String 						currentVer;
    String 						currentURL;

   	trace(className, "_updateUninstallEntry:Entry name=", compName 
        + ", version=" + compVersion + ", URL=" + compURL + ", fullName=" + compFullName);

    // The pathName of the Install entry is the well known value catenated with the name of the 
    // installed image (it will be unique)
    pathName = "system/services/security/InstallInfo/" + compFullName;

    // Set up the Attributes object
    
    Attribute                    currentVersionAttr = new BasicAttribute("currentVersion", compVersion);
    Attribute                    currentURLAttr = new BasicAttribute("currentURL", compURL);

    try {
        // If the entry exists, it is removed.
        
         Attributes attrs = getResAttributes(1, pathName);

        if (attrs != null) {
            try {
				currentVer = _getAttributeValue(attrs, "currentVersion");	
         	    currentURL = _getAttributeValue(attrs, "currentURL");	

            	trace(className, "_updateUninstallEntry:entryExists", compName 
					+ ":currentVer=" + currentVer + ", currentURL=" + currentURL);
				
                // Deletes the entry only after its values have been read, so a read failure leaves
                // the entry in place.
                removeResource(1, pathName);
            } catch (NamingException ne) {
            	if (AZNUtils.debug) 
            		ne.printStackTrace();
            	throw new ResourceUpdateException("namingException", ne); 
            }
        } else
        	trace(className, "_updateUninstallEntry", "entryDoesNotExist for " + compName);
    } catch (TivoliSecurityException tse) {
    	trace(className, "_updateUninstallEntry:CompNotInstalled:", compName 
            + ":currentVer=" + compVersion + ", currentURL=" + compURL);
            
        throw tse;
    }
   	trace(className, "_updateUninstallEntry:Exit name=", compName 
        + ", version=" + compVersion + ", URL=" + compURL + ", fullName=" + compFullName);
}
/**
 * Adds the queued definition stored under this path in MBADefs.newMBADefs_ and dequeues it after
 * success. A definition that already exists (key instanceExists) is not an error; its queue entry
 * stays until updateSecurityDatabase clears the queues. Any other failure propagates. A path
 * missing from the map reaches _addMBADef as null, which writes nothing.
 */
private void addThisMBADef(String pathName) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {
	
	if (AZNUtils.debug)
		System.out.println("------- SecurityInstall: addThisMBADef : " + pathName);

	try {
		installing = true;
		_addMBADef((MBADef) MBADefs.newMBADefs_.get(pathName));
		installing = false;
		MBADefs.newMBADefs_.remove(pathName);
	} catch (ResourceUpdateException rue) {
		if (!rue.getMessageKey().equals("instanceExists"))
			throw rue;
	}
}
/**
 * Adds the queued resource stored under this path in Resources.newResources_ and dequeues it after
 * success. instanceExists is ignored. Any other failure first records the path in
 * Resources.errorResources_ and is then rethrown. A path with no queued resource returns at once.
 */
private void addThisResource(String pathName) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {

	if (AZNUtils.debug)
		System.out.println("------- SecurityInstall: addThisResources..... " + pathName);

	try {
		Resource res = (Resource) Resources.newResources_.get(pathName);

		if (res == null) 
            return;

		_addResource(res);
		Resources.newResources_.remove(pathName);
	} catch (ResourceUpdateException rue) {
		if (!rue.getMessageKey().equals("instanceExists")) {
			Resources.errorResources_.add(pathName);	
			throw rue;
		}
	}
}
/**
 * Builds a multi-valued attribute from the parsed value vector: element 0 creates it and the rest
 * are added in order. For example, ["a","b","c"] gives three values, while ["a","a"] gives one,
 * because BasicAttribute ignores a value already present. A null vector returns null, which
 * getAttributes skips.
 */
private Attribute getAttribute(String aName, ResAttribute resAttr) {

	if (AZNUtils.debug)
    	System.out.println("SecurityInstall: getAttribute: " + aName);

	Vector 	 	value = resAttr.getValue();

	if (value != null) {
		BasicAttribute  ba = new BasicAttribute(aName, value.get(0)); 				

		for (int i = 1; i < value.size(); i++) {
			ba.add(value.get(i));			
		}
		return ba;
    }
	return null;
}
/**
 * Converts a parsed map of attribute name to ResAttribute into a new BasicAttributes, one
 * attribute per key. Keys whose ResAttribute has no value vector are left out, so the result can
 * be empty but is never null.
 */
private Attributes getAttributes(HashMap attr) {
	Attributes  attrs;
	String      aName;
	ResAttribute        resAttr;

	if (AZNUtils.debug)
    	System.out.println("----- SecurityInstall: getAttributes..... ");

    attrs = new BasicAttributes();
	for (Iterator itr = attr.keySet().iterator(); itr.hasNext(); ) {
		aName = (String) itr.next();
		resAttr = (ResAttribute) attr.get(aName);	
		Attribute a = getAttribute(aName, resAttr);
		if (a != null)
			attrs.put(a);
	}
	return attrs;
}
/**
 * getInstallObjective and getName return fixed labels that identify this participant to the
 * installation framework.
 */
public String getInstallObjective() {
	return "SecurityInstall";
}
public String getName() {
	return "AZNEngine";
}
/**
 * Gives the label for a queued operation code, for trace and debug text only. The dispatch in
 * updateSecurityDatabase uses the same codes: 1 add, 2 remove, 3 replace, 4 update. Any other code
 * gives the empty string.
 */
private String getOpStr(int op) {
	if (op == 1)
		return "ADD";
	else if (op == 2)
		return "REMOVE";
	else if (op == 3)
		return "REPLACE";
	else if (op == 4)
		return "UPDATE";
	else
		return "";	
}
/**
 * Imports each definition file named in the XML just processed, in list order. Each file is opened
 * from the current jar or, failing that, the current class loader, and passed to
 * importXML(InputSource), which parses and applies it at once. The first file that cannot be
 * opened stops the loop with missingXMLFileInJar, naming the source and file, and files already
 * imported stay applied.
 */
private void importDefFiles(Vector files) throws InvalidInputDataException, ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {
	String	methodName = "importDefFiles";
	Iterator itr;
	String	fName;
	InputStream	is;
	JarEntry	entry;
	// The definition files come either from the current jar file or from the current class loader.
	String	source = (currentJarFile != null) ? currentJarFile.getName() : String.valueOf(currentClassLoader);

	if (AZNUtils.debug)
    	System.out.println("SecurityInstall: importDefFiles..... " + files.toString() + " from " + source);
	if (trcLogger != null && trcLogger.isLogging())		
		trcLogger.entry(0, className, methodName, files,  "from " + source);

	for (itr = files.iterator(); itr.hasNext(); ) {

		fName = (String) itr.next();
		is = null;
		if (currentJarFile != null) {
			// getJarEntry returns null for a name not in the jar, which leaves is null and reaches
			// the missing-file exception below.
			entry = currentJarFile.getJarEntry(fName);	
			if (entry != null) {
				try { 
					is = currentJarFile.getInputStream(entry);
				} catch (IOException eIOException) {
					throw new ResourceUpdateException("exception", eIOException);
				}
			}		
		}
		else if (currentClassLoader != null)
		{
			is = currentClassLoader.getResourceAsStream(fName);
		}
		
		/*
		 * At this stage if inputstream is null that means that the xml file does not exist
		 * in the jar file, throw the exception.
		 */
         
		if (is == null) {
			throw new ResourceUpdateException("missingXMLFileInJar", source, fName, null);
		}
		// This re-enters the synchronized importXML on the same thread. Java monitors are
		// reentrant, so the nested import does not block on this object.
		importXML(new InputSource(is));
	}
	if (trcLogger != null && trcLogger.isLogging())		
		trcLogger.exit(0, className, methodName, files);
}
/**
 * This method is called to import security administration data from an XML file. The Security Service does not
 * determine any logical order in which the resources in this file should be processed. Therefore the client
 * application must ensure that all resources referenced in the file have already been imported.
 */
public void importXML(InputStream inStrm) throws InvalidInputDataException,  ResourceUpdateException, 
		UnresolvedResourceException, UnauthorizedException {

	// Wraps the stream and delegates. It leaves currentJarFile and currentClassLoader as they
	// were, so nested definition files resolve against the previous source.
	String methodName = "importXML(InputStream)";

	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.entry(0, className, methodName);

	importXML(new InputSource(inStrm));

	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.exit(0, className, methodName);
}
/**
 * <code>importXML</code> can be used by the component administrators to load the security 
 * related data for their component independent of the installation process.
 * The Security Service does not
 * determine any logical order in which the resources in this file should be processed. Thus the client
 * application must ensure that all resources referenced in the file has already been imported.
 *
 * @param cLoader
 *		The ClassLoader to use for resolving resources contained in the XML file.
 * @param iStrm
 *		The XML file containing the security information to be loaded.
 * @see java.lang.ClassLoader
 * @see java.io.InputStream
 * @exception com.syrerio.core.security.InvalidInputDataException
 *		There was a problem parsing the XMLfile
 * @exception com.syrerio.core.security.UnauthorizedException
 *		The caller is not authorized to import xml files
 * @exception com.syrerio.core.security.UnresolvedResourceException
 *		Exception thrown if one or more resources referenced in the XML file, can not be resolved
 * @exception com.syrerio.core.security.ResourceUpdateException
 *		Unexpected Exception
 * @see com.syrerio.core.security.UnauthorizedException
 * @see com.syrerio.core.security.UnresolvedResourceException
 * @see com.syrerio.core.security.InvalidInputDataException
 * @see com.syrerio.core.security.ResourceUpdateException
 */
public synchronized void importXML(ClassLoader cLoader, InputStream iStrm) 
	throws InvalidInputDataException, ResourceUpdateException, UnresolvedResourceException,
		UnauthorizedException {
		
	String					methodName = "importXML(ClassLoader, iStrm)";
	Exception               eCaught = null;
	InvalidInputDataException       e2Throw = null;
    
	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.entry(0, className, methodName, cLoader.toString());
    
	// The loader is recorded before the null check, so it becomes the source for later imports
	// even when this call fails.
	currentClassLoader = cLoader;
	currentJarFile = null;
	if (iStrm != null) {
		// Locking the loader as well as this object excludes any other thread holding the loader's
		// monitor, such as another instance importing through the same loader.
		synchronized (currentClassLoader) {
			importXML(new InputSource(iStrm));
		}		
		return;
	} else {
		// Two exceptions are made: the ResourceUpdateException is only logged, and the caller
		// receives an InvalidInputDataException with the nullInputStream key and no cause.
		eCaught = new ResourceUpdateException("nullInputStream");
		e2Throw = new InvalidInputDataException("nullInputStream"); 
	}
	if (e2Throw != null) {
		if (eCaught != null) {
			if (trcLogger != null && trcLogger.isLogging()) {
				trcLogger.exception(512L, className, methodName, eCaught);
			}
			msgLogger.exception(4L, className, methodName, eCaught);
		}
		throw e2Throw;
	} else {            
		traceWithSC(1024L, className, methodName, cLoader.toString(), iStrm, 
			"APIPassed");
        }
		
	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.exit(0, className, methodName, cLoader.toString() + iStrm);
}
/**
 * <code>importXML</code> can be used by the component administrators to load the security 
 * related data for their component independent of the installation process.
 * The Security Service does not
 * determine any logical order in which the resources in this file should be processed. Thus the client
 * application must ensure that all resources referenced in the file has already been imported.
 *
 * @param cLoader
 *		The ClassLoader to use for resolving resources contained in the XML file.
 * @param inFile
 *		The XML file containing the security information to be loaded.
 * @see java.lang.ClassLoader
 * @exception com.syrerio.core.security.InvalidInputDataException
 *		There was a problem parsing the XMLfile
 * @exception com.syrerio.core.security.UnauthorizedException
 *		The caller is not authorized to import xml files
 * @exception com.syrerio.core.security.UnresolvedResourceException
 *		Exception thrown if one or more resources referenced in the XML file, can not be resolved
 * @exception com.syrerio.core.security.ResourceUpdateException
 *		Unexpected Exception
 * @see com.syrerio.core.security.UnauthorizedException
 * @see com.syrerio.core.security.UnresolvedResourceException
 * @see com.syrerio.core.security.InvalidInputDataException
 * @see com.syrerio.core.security.ResourceUpdateException
 */
public synchronized void importXML(ClassLoader cLoader, String inFile)
	throws InvalidInputDataException, ResourceUpdateException, UnresolvedResourceException,
		UnauthorizedException {

	// Resolves the file name through the loader and hands the stream to the loader-and-stream
	// overload. A name the loader cannot find gives a null stream, which that overload reports as
	// nullInputStream. A null name is reported here instead, as missingXMLFile.
	String						methodName = "importXML(ClassLoader, String)";
	Exception                       eCaught = null;
	InvalidInputDataException       e2Throw = null;
		
	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.entry(0, className, methodName, cLoader.toString());

	if (inFile != null)
	{
		importXML(cLoader, cLoader.getResourceAsStream(inFile));
	} else {
		eCaught = new ResourceUpdateException("missingXMLFile", inFile, null);
		e2Throw = new InvalidInputDataException("missingXMLFile", inFile, eCaught); 
	}
	if (e2Throw != null) {
		if (eCaught != null) {
			if (trcLogger != null && trcLogger.isLogging()) {
				trcLogger.exception(512L, className, methodName, eCaught);
			}
			msgLogger.exception(4L, className, methodName, eCaught);
		}
		throw e2Throw;
	} else
		traceWithSC(1024L, className, methodName, cLoader.toString(), inFile,
			"APIPasses");
		
	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.exit(0, className, methodName, cLoader.toString() + ":" + inFile);
}
public synchronized void importXML(String jarFileName, String inFile) throws InvalidInputDataException,
	ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {

	// Opens the named jar with signature verification and imports one entry from it through
	// importXML(JarFile, String).
	String						methodName = "importXML(JarFileName, inFile)";
	Exception   	            eCaught = null;
	InvalidInputDataException   e2Throw = null;
	
	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.entry(0, className, methodName, jarFileName, inFile);

	try { 
    	JarFile jarFile = new JarFile(jarFileName, true); // pass in true so signed entries are verified
		importXML(jarFile, inFile);
	} catch (FileNotFoundException fnfe) {
		if (AZNUtils.debug)
           	fnfe.printStackTrace(System.err);			
		eCaught = fnfe;	
		e2Throw = new InvalidInputDataException("missingXMLFileInJar", jarFileName, inFile, fnfe); 
	} catch (IOException ioe) {
		if (AZNUtils.debug)
	      ioe.printStackTrace(System.err);
		eCaught = ioe;    
		e2Throw = new InvalidInputDataException("invalidXMLFileInJar", jarFileName, inFile, ioe);
	}              
	if (eCaught != null) {
	    if (trcLogger != null && trcLogger.isLogging())
			trcLogger.exception(512L, className, methodName, eCaught);
		// The original I/O exception is logged, and the InvalidInputDataException that wraps it is
		// thrown.
		msgLogger.exception(4L, className, methodName, eCaught);
		throw e2Throw;
	} else {
		traceWithSC(1024L, className, methodName, jarFileName, inFile,
			"APIPassed");
	}
	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.exit(0, className, methodName, inFile);
}
public synchronized void importXML(JarFile jarFile, String inFile) throws InvalidInputDataException,
	ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {
		
		
	String						methodName = "importXML(JarFile, inFile)";
	Exception               eCaught = null;
	InvalidInputDataException       e2Throw = null;
	
	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.entry(0, className, methodName, jarFile.getName(), inFile);

	// Makes this jar the source for nested definition files and clears the loader, so
	// importDefFiles reads only from this jar.
	currentJarFile = jarFile;
	currentClassLoader = null;
	JarEntry	
        entry = currentJarFile.getJarEntry(inFile);
	
	// A missing entry becomes missingXMLFileInJar with no cause attached, so only the APIFailed
	// trace below is written and nothing goes to msgLogger. An I/O failure opening the entry
	// becomes invalidXMLFile.
	if (entry != null) {
		InputStream is;

		try {
			is = currentJarFile.getInputStream(entry);
			if (is != null) {
                // Locking the jar as well as this object excludes other threads synchronizing on
                // the same JarFile for the whole parse and apply.
                synchronized (currentJarFile) {
                    importXML(new InputSource(is));
                }
				return;
			} else {
				eCaught = new ResourceUpdateException("missingXMLFile", inFile, null);		
				e2Throw = new InvalidInputDataException("missingXMLFile", inFile, eCaught); 
			}
        } catch (IOException ioe) {
        	if (AZNUtils.debug)
           		ioe.printStackTrace(System.err);
			eCaught = ioe;    
			e2Throw = new InvalidInputDataException("invalidXMLFile", inFile, ioe);
		}
	} else
		e2Throw = new InvalidInputDataException("missingXMLFileInJar", jarFile.getName(), inFile, null);
		
	if (e2Throw != null) {
		if (eCaught != null) {
			if (trcLogger != null && trcLogger.isLogging())
				trcLogger.exception(512L, className, methodName, eCaught);
			msgLogger.exception(4L, className, methodName, eCaught);
		}
		traceWithSC(1024L, className, methodName, jarFile.getName(), inFile,
			"APIFailed");
		
		throw e2Throw;
	}
	traceWithSC(1024L, className, methodName, jarFile.getName(), inFile,
		"APIPassed");

	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.exit(0, className, methodName, jarFile.getName() + inFile);
}
/**
 * <code>importXML</code> can be used by the component administrators to load the security 
 * related data for their component independent of the installation process.
 * The Security Service does not
 * determine any logical order in which the resources in this file should be processed. Thus the client
 * application must ensure that all resources referenced in the file has already been imported.
 *
 * @param inSrc
 *		An <code>InputSource</code> embodying the XML file containing the security information to be loaded.
 * @exception com.syrerio.core.security.InvalidInputDataException
 *		There was a problem parsing the XMLfile
 * @exception com.syrerio.core.security.UnauthorizedException
 *		The caller is not authorized to import xml files
 * @exception com.syrerio.core.security.UnresolvedResourceException
 *		Exception thrown if one or more resources referenced in the XML file, can not be resolved
 * @exception com.syrerio.core.security.ResourceUpdateException
 *		Unexpected Exception
 * @see org.xml.sax.InputSource
 * @see com.syrerio.core.security.UnauthorizedException
 * @see com.syrerio.core.security.UnresolvedResourceException
 * @see com.syrerio.core.security.InvalidInputDataException
 * @see com.syrerio.core.security.ResourceUpdateException
 */
public synchronized void importXML(InputSource inSrc) throws InvalidInputDataException,  
    ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {

	// This is where every import ends up: parse the source into the static queues, then apply them
	// with updateSecurityDatabase. Exceptions raised while applying propagate unchanged. A parse
	// failure becomes InvalidInputDataException with the parser's key and message.
	String
		methodName = "importXML(InputSource)";        
	
    traceWithSC(128L, className, methodName, inSrc, null, null);
	// When isEnabled reports false for the current security context, nothing is parsed or written
	// and the call returns normally, so install reports success in that case.
	if (!isEnabled(true, justGetSecurityContext())) {
		return;
	}

    try {
	   	SecXMLParser.parse(inSrc);
		updateSecurityDatabase();
	} catch (ParsingFailedException e) {
		if (AZNUtils.debug)
			e.printStackTrace(System.err);
		// what the parser queued before it failed is dropped, as updateSecurityDatabase drops it
		DefFiles.clear();
		MBADefs.clear();
		Resources.clear();
		throw new InvalidInputDataException(e.getKey(), e.getMessage(), e);
	}

	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.exit(0, className, methodName);
}
/**
 * Imports each stream in array order as a separate parse and apply. The lock is taken per element,
 * so other imports can run between elements. A failure stops at that element, and the earlier ones
 * stay applied.
 */
public void importXML(InputStream[] inStrms) throws InvalidInputDataException,  ResourceUpdateException, 
		UnresolvedResourceException, UnauthorizedException {
			
	String	methodName = "importXML(InputStream[])";

	if (trcLogger != null && trcLogger.isLogging()) {
		trcLogger.entry(0, className, methodName, new Integer(inStrms.length));
	}

	for (int i = 0; i < inStrms.length; i++) {
		importXML(inStrms[i]);		
	}
	if (trcLogger != null && trcLogger.isLogging()) {
		trcLogger.exit(0, className, methodName, new Integer(inStrms.length));
	}
}
/**
 * Same per-element behavior as the stream array: each source is parsed and applied separately, in
 * order, and the first failure stops the loop.
 */
public void importXML(InputSource[] inSrcs) throws InvalidInputDataException,  ResourceUpdateException, 
		UnresolvedResourceException, UnauthorizedException {
			
	String	methodName = "importXML(InputSource[])";

	if (trcLogger != null && trcLogger.isLogging()) {
		trcLogger.entry(0, className, methodName, new Integer(inSrcs.length));
	}

	for (int i = 0; i < inSrcs.length; i++) {
		importXML(inSrcs[i]);		
	}

	if (trcLogger != null && trcLogger.isLogging()) {
		trcLogger.exit(0, className, methodName, new Integer(inSrcs.length));
	}
}
/**
 * @see com.syrerio.core.mmcd.IInstallationParticipant#install(VersionedComponent , JarFile)
 */
public boolean install( VersionedComponent comp, JarFile jFile )
    throws InstallException
{
	// Installs a component's security data from its jar, then records the install entry. The XML
	// name is the component name plus .xml under a fixed top-level folder; for a component named
	// Foo, that is the entry Foo.xml in that folder. A disabled security service returns true
	// without importing or recording anything.
	String        methodName = "install(VersionedComponent, JarFile)";

	// Both arguments are required. A missing one gives securityInstallFailed, wrapping an
	// illegalArgument ResourceUpdateException.
	if (comp == null || jFile == null) {
        throw new InstallException("securityInstallFailed", "com.syrerio.core.security.tms.FNG_sec_msg",
                 new ResourceUpdateException("illegalArgument", methodName, null));
	}

	String compName = comp.getLongName();

	traceWithSC(128L, className, methodName, compName, jFile.getName(), null);
	if (!isEnabled(true, justGetSecurityContext())) {
		return true;
	}

    // Construct the file Name that contains the import data.

    String compXMLFile = "TIVOLI/" + comp.getComponentName() + ".xml";

	// Import the file. If the import reports that an instance already exists, the
	// install entry is still updated.
	
	try {
		// A missing or unparsable XML entry arrives as InvalidInputDataException. It lands in the
		// general catch below and becomes securityInstallFailed, so no install entry is written.
		importXML(jFile, compXMLFile);
  		updateInstallEntry(comp, jFile);
	} catch (ResourceUpdateException rue) {
		if (trcLogger != null && trcLogger.isLogging())
			trcLogger.exception(512L, className, methodName, rue);
		if (!rue.getMessageKey().equals("instanceExists")) {
			throw new InstallException("securityInstallFailed", "com.syrerio.core.security.tms.FNG_sec_msg", rue);
		} else {
  			// An exception thrown here is not caught by the sibling catch clauses, so an
  			// InstallException from this second attempt goes straight to the caller.
  			updateInstallEntry(comp, jFile);
		}
	} catch (InstallException ie) {
		if (AZNUtils.debug)
			ie.printStackTrace(System.err);
		if (trcLogger != null && trcLogger.isLogging()) {
			trcLogger.exception(512L, className, methodName, ie);
		}
		throw ie;
	} catch (Exception e) {
		if (AZNUtils.debug)
			e.printStackTrace(System.err);
		if (trcLogger != null && trcLogger.isLogging()) {
			trcLogger.exception(512L, className, methodName, e);
		}
        throw new InstallException("securityInstallFailed", "com.syrerio.core.security.tms.FNG_sec_msg", e);
	}
	if (trcLogger != null && trcLogger.isLogging()) {
		trcLogger.exit(0, className, methodName, compName + jFile.getName()); 
	}
	return true;
}
/**
 * Removes the stored definition queued under this path, by its class and resource type names, then
 * dequeues it. A path not in MBADefs.removeMBADefs_ does nothing. Failures propagate without being
 * recorded in any error list.
 */
private void removeThisMBADef(String pathName) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {

	if (AZNUtils.debug)
		System.out.println("------- SecurityInstall: removeThisMBADef : " + pathName);

	MBADef mDef = (MBADef) MBADefs.removeMBADefs_.get(pathName);

	if (mDef == null)
		return;

	removeMBADef(mDef.getClassName(), mDef.getResTypeName());
	MBADefs.removeMBADefs_.remove(pathName);
}
/**
 * Removes the stored resource queued under this path, by the parsed resource's security id rather
 * than its path, and dequeues it after success. A failed removal records the path in
 * Resources.errorResources_ before rethrowing.
 */
private void removeThisResource(String pathName) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {
	if (AZNUtils.debug)
		System.out.println("------- SecurityInstall: removeThisResource..... " + pathName);

	Resource res = (Resource)  Resources.removeResources_.get(pathName);

	if (res == null) 
		return;

	try {
        removeResource(res.getSecId());
		Resources.removeResources_.remove(pathName);
     } catch (ResourceUpdateException rue) {
	 	Resources.errorResources_.add(pathName);	
		throw rue;
	} 
}
/**
 * Replaces a stored definition by removing it and adding the parsed one, both with installing
 * raised. Unlike addThisMBADef, an instanceExists failure on the add is not ignored.
 */
private void replaceThisMBADef(String pathName) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {
	if (AZNUtils.debug)
		System.out.println("------- SecurityInstall: replaceThisMBADef : " + pathName);

	MBADef mDef = (MBADef) MBADefs.replaceMBADefs_.get(pathName);

	if (mDef == null)
		return;

	installing = true;
	removeMBADef(mDef.getClassName(), mDef.getResTypeName());
	_addMBADef(mDef);
	installing = false;

	MBADefs.replaceMBADefs_.remove(pathName);
}
/**
 * Replaces a stored resource by deleting it by security id and adding the parsed one back.
 * instanceExists on the add is ignored and the entry is still dequeued. Other add failures record
 * the path in Resources.errorResources_ and are rethrown, while a failed delete propagates
 * unrecorded.
 */
private void replaceThisResource(String pathName) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {
	if (AZNUtils.debug)
		System.out.println("------- SecurityInstall: replaceThisResource..... " + pathName);

	Resource res = (Resource) Resources.replaceResources_.get(pathName);

	if (res == null) 
		return;

	installing = true;
	removeResource(res.getSecId());
	installing = false;

	try {
		_addResource(res);
    } catch (ResourceUpdateException rue) {
    	if (!rue.getMessageKey().equals("instanceExists")) {
		 	Resources.errorResources_.add(pathName);	
	 		throw rue;
		}
    }	     
	Resources.replaceResources_.remove(pathName);
}
/**
 * @see com.syrerio.core.mmcd.IInstallationParticipant#uninstall( VersionedComponent , JarFile)
 */
public boolean uninstall( VersionedComponent comp, JarFile jFile ) throws InstallException
{	
	// Handles uninstall by deleting the component's install entry only; security data imported
	// from its XML is not touched here. The jar is used only for argument checking and tracing. A
	// disabled security service returns true at once.
	String methodName = "uninstall(VersionedComponent, JarFile)";

	if (comp == null || jFile == null) {
        throw new InstallException("securityUninstallFailed", "com.syrerio.core.security.tms.FNG_sec_msg",
                 new ResourceUpdateException("illegalArgument", methodName, null));
    }

	String compName = comp.getLongName();

	traceWithSC(128L, className, methodName, compName, jFile.getName(), null);
	if (!isEnabled(true, justGetSecurityContext())) {
		return true;
	}

	updateUninstallEntry(comp, jFile);

	if (trcLogger != null && trcLogger.isLogging()) {
		trcLogger.exit(0, className, methodName, compName + jFile.getName()); 
	}
	return true;
}
/**
 * Maps the component onto _updateInstallEntry's arguments: component name, version text, relative
 * path text, and full name, which forms the entry path. A security exception is traced and logged
 * under APIFailedMsgKey, then rethrown as securityInstallFailed.
 */
private void updateInstallEntry(VersionedComponent comp, JarFile jFile) throws InstallException
{
    try {
        _updateInstallEntry(comp.getComponentName(), comp.getVersion().toString(), 
            comp.getRelativePath().toString(), comp.getName());
    } catch (TivoliSecurityException tse) {
        traceAndLogException(className, "updateInstallEntry", tse, APIFailedMsgKey, 
            comp.getComponentName(), comp.getName(), comp.getRelativePath().toString());
		throw new InstallException("securityInstallFailed", "com.syrerio.core.security.tms.FNG_sec_msg", tse);
    }
}
/**
 * Applies everything the parser queued, in three stages: nested definition files, then
 * method-needs definitions, then resources. In the last two stages, index i of allResources_ and
 * allOperations_ together give one path and its operation code, in the order the parser recorded
 * them. The first exception stops everything, entries already applied stay written, and the
 * finally block clears all three queues in every outcome.
 */
private void updateSecurityDatabase() throws InvalidInputDataException, ResourceUpdateException, 
		UnresolvedResourceException, UnauthorizedException {

	String methodName = "updateSecurityDatabase";
	String cmStr = className + ": " + methodName + ": "; 
	
	if (trcLogger != null && trcLogger.isLogging())
		trcLogger.entry(0, className, methodName);

	try {
    
		if (DefFiles.files_ != null) {
			if (trcLogger != null && trcLogger.isLogging())
				trcLogger.entry(0, className, methodName, "Definition Files", DefFiles.files_);

			// The names are copied before DefFiles.clear(), so the nested imports started by
			// importDefFiles begin with an empty file list while this loop still has every name.
			Vector files = new Vector(DefFiles.files_);

			DefFiles.clear();
			importDefFiles(files);
		}

		int     	resNos = MBADefs.allResources_.size();
		String		pathName;
		int     	op;
		String      str;

		// This pass only lists the queued definitions for debug and trace output; the pass below
		// applies them.
		if (resNos > 0) {
			if (trcLogger != null && trcLogger.isLogging()) {
				trcLogger.entry(0, className, methodName, "MBADefs:NumberOfEntries:" + resNos);
			}

			if (AZNUtils.debug) 
				System.out.println(cmStr + "MBADefs:numberOfEntries=" + resNos);

			for (int i = 0; i < resNos; i++) {
				op = ((Integer) MBADefs.allOperations_.get(i)).intValue();			
				str = "Entry " + i + ": " + MBADefs.allResources_.get(i) + ", operation=" + getOpStr(op);

				if (AZNUtils.debug)
					System.out.println(str);

				if (trcLogger != null && trcLogger.isLogging()) {
					trcLogger.entry(0, className, methodName, str); 
				}
			}
		}

		for (int i = 0; i < MBADefs.allResources_.size(); i++) {
			pathName = (String) MBADefs.allResources_.get(i);
			op = ((Integer) MBADefs.allOperations_.get(i)).intValue();
			str = "MBADefs: class=" + pathName + ", op=" + getOpStr(op); 
			if (trcLogger != null && trcLogger.isLogging()) {
				trcLogger.entry(0, className, methodName, str);
			}
			if (AZNUtils.debug) 
				System.out.println(cmStr + str); 

			// Operation codes outside 1 to 4 match no branch and are skipped silently.
			if (op == 1) 
				addThisMBADef(pathName);
			else if (op == 2)
				removeThisMBADef(pathName);
			else if (op == 4) 
				updateThisMBADef(pathName);
			else if (op == 3)	
				replaceThisMBADef(pathName);
		}
		// The definition queues are cleared before resources are applied. The finally block
		// repeats the clears for the paths that leave through an exception.
		MBADefs.clear();

		resNos = Resources.allResources_.size();
		if (resNos > 0) {
			if (trcLogger != null && trcLogger.isLogging())
				trcLogger.entry(0, className, methodName, "Resources:NumberOfEntries:" + resNos);
			if (AZNUtils.debug) 
				System.out.println(cmStr + "Resources:numberOfEntries=" + resNos);

			for (int i = 0; i < resNos; i++) {
				op = ((Integer) Resources.allOperations_.get(i)).intValue();			
				str = "Entry " + i + ": " + Resources.allResources_.get(i) + ", operation=" + getOpStr(op);
				if (AZNUtils.debug)
					System.out.println(str);
				if (trcLogger != null && trcLogger.isLogging()) {
					trcLogger.entry(0, className, methodName, str); 
				}
			}
		}

		for (int i = 0; i < Resources.allResources_.size(); i++) {
			pathName = (String) Resources.allResources_.get(i);
			op = ((Integer) Resources.allOperations_.get(i)).intValue();
			str = "Resources: pathName=" + pathName + ", op=" + getOpStr(op);
			if (trcLogger != null && trcLogger.isLogging())
				trcLogger.entry(0, className, methodName, str); 
			if (AZNUtils.debug) 
				System.out.println(cmStr + str);

			// Matches the current path against each path that already failed, either exactly or as
			// a descendant. For example, errPath "a/b" matches "a/b" and "a/b/c" but not "a/bc",
			// because of the appended slash. A match produces a debug line only.
			for (int j = 0; j < Resources.errorResources_.size(); j++) {
				String errPath = (String) Resources.errorResources_.get(j);
				if (pathName.equals(errPath) || pathName.startsWith(errPath + "/")) {
					if (AZNUtils.debug) 
						System.out.println(cmStr + "Can not " + getOpStr(op) + " " + pathName); 
				}
			}
			if (op == 1) 
				addThisResource(pathName);

			else if (op == 2)
				removeThisResource(pathName);

			else if (op == 4) 
				updateThisResource(pathName);

			else if (op == 3)	
				replaceThisResource(pathName);
		}
		Resources.clear();

		if (trcLogger != null && trcLogger.isLogging())
			trcLogger.exit(0, className, methodName);

	} catch (UnauthorizedException ue) {
		// UnauthorizedException is rethrown unchanged. As with every other exception, the finally
		// block still empties the queues.
		throw ue;
	} finally {
		DefFiles.clear();
		MBADefs.clear();
		Resources.clear();
	}
}
/**
 * Applies the queued update for this path through _updateMBADef, which does nothing for a path
 * absent from MBADefs.updateMBADefs_, then dequeues it. A failure skips the dequeue and
 * propagates.
 */
private void updateThisMBADef(String pathName) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {
	if (AZNUtils.debug)
		System.out.println("------ SecurityInstall: updateThisMBADef : " + pathName);

	_updateMBADef((MBADef) MBADefs.updateMBADefs_.get(pathName));
	MBADefs.updateMBADefs_.remove(pathName);
}
/**
 * Applies the queued update for this path through _updateResource and dequeues it after success.
 * Any phase failure records the path in Resources.errorResources_ and is rethrown, and phases that
 * ran before the failure stay written.
 */
private void updateThisResource(String pathName) throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException {
	if (AZNUtils.debug)
		System.out.println("------- SecurityInstall: updateThisResource..... " + pathName);

	Resource res = (Resource) Resources.updateResources_.get(pathName);

	if (res == null) 
		return;

	try {
		_updateResource(res);
		Resources.updateResources_.remove(pathName);
	} catch (ResourceUpdateException rue) {
		Resources.errorResources_.add(pathName);	
		throw rue;
	}	        
}
/**
 * Same argument mapping as updateInstallEntry, feeding _updateUninstallEntry. A security exception
 * is traced and logged, then rethrown as securityUninstallFailed.
 */
private void updateUninstallEntry(VersionedComponent comp, JarFile jFile) throws InstallException
{
    try {
        _updateUninstallEntry(comp.getComponentName(), comp.getVersion().toString(), 
            comp.getRelativePath().toString(), comp.getName());
    } catch (TivoliSecurityException tse) {
        traceAndLogException(className, "updateUninstallEntry", tse, APIFailedMsgKey, 
            comp.getComponentName(), comp.getName(), comp.getRelativePath().toString());
		throw new InstallException("securityUninstallFailed", "com.syrerio.core.security.tms.FNG_sec_msg", tse);
    }
}
}
