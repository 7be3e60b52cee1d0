/*
 * Reads a meta package file of key=value lines into a property table and counts its application
 * sections. open(String) turns the url name into a list of candidate names with URLKeywordParser,
 * using the locale and CPU type from SwdPackage plus the user, owner, make and model set here. It
 * then hands that list to the inherited open(Vector), which calls init and then read for the first
 * candidate that opens. Keys before the first "[Application" line are stored as they are, while
 * keys inside a section get a numeric suffix. A file is rejected unless it has at least one
 * property and one application section.
 */
package com.syrerio.dms.plugin.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class SwdMetaPackageFile extends SwdPackage {

    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
  
    private final static String copyrightString = copyright;
    
    // package level
    public static final String KEY_PKG_USER_SELECTION = "PackageUserSelection";
    public static final String KEY_PKG_NAME = "PackageName";
    public static final String KEY_PKG_VERSION = "PackageVersion";
    public static final String KEY_PKG_DESCRIPTION = "PackageDescription";
    public static final String KEY_PKG_SHOW_PROGRESS = "ShowDownloadProgress";

    // application level
    // keys of the n-th application section are stored with the suffix n-1
    public static final String KEY_APP_URL = "ApplicationUrl";
    public static final String KEY_APP_HIDE = "ApplicationHide";
    public static final String KEY_APP_NAME = "ApplicationName";
    public static final String KEY_APP_VERSION = "ApplicationVersion";
    public static final String KEY_APP_DESCRIPTION = "ApplicationDescription";
    public static final String KEY_APP_SEL_DISABLE = "ApplicationSelectionDisable";
    public static final String KEY_LAUNCH_APP = "launch_app";

    public static final String KEY_APP_DM_NODE = "ApplicationOMADMNode";
    public static final String KEY_APP_DM_ACTION = "ApplicationOMADMAction";
    public static final String KEY_APP_DM_METATYPE = "ApplicationOMADMMetaType";
    public static final String KEY_APP_DM_METAFORMAT = "ApplicationOMADMMetaFormat";
    
    public static final String VALUE_DM_ACTION_DOWNLOADINBAND = "DownloadInBand";
    public static final String VALUE_DM_ACTION_DOWNLOADOUTOFBAND = "DownloadOutOfBand";
    public static final String VALUE_DM_ACTION_DOWNLOAD_NONE = "DownloadNone";

    private String currentUser = null;
    private String owner = null;
    private String make = null;
    private String model = null;
    
    // beginning of application section, used to count the number of applications
    private static final String APPLICATION_SECTION = "[Application";
    /**
     * Holds package keys unchanged and application keys with their zero-based section suffix, all
     * as strings.
     */
    private Hashtable metaProperties = new Hashtable();
    /**
     * While reading, this is also the number of the section the current line belongs to (0 =
     * package level).
     */
    private int numApplication = 0;

  
    // initializing variables
    void init() {
	metaProperties.clear();
	numApplication = 0;
    }

    // resolves the keywords in the url name and opens the first existing file
    public void open(String urlname) throws SwdPackageFileException {
	this.urlname = urlname;
	// The user, owner, make and model are read at this point, so their setters must be called
	// before open to affect the candidate names.
	URLKeywordParser parser = new URLKeywordParser(locale, cpuType, currentUser, owner,
						       make, model);

	Vector v = parser.parseURLKeys(urlname);
	open(v);	

    } // open


    public void setOwner(String owner) {
	this.owner = owner;
    }
    
    public String getOwner() {
	return owner;
    }

    public void setCurrentUser(String currentUser) {
	this.currentUser = currentUser;
    }

    public String getCurrentUser() {
	return currentUser;
    }

    public void setMake(String make) {
	this.make = make;
    }

    public String getMake() {
	return make;
    }

    
    public void setModel(String model) {
	this.model = model;
    }

    public String getModel() {
	return model;
    }
    

    void read(BufferedReader reader) throws SwdPackageFileException 
    {
	readLines(reader);
    } // read()

    
    void readLines(BufferedReader reader) throws SwdPackageFileException 
    {
	String line;
	String key;
	String value;

	try {
	    // Reset here as well as in init, so a second read on the same object starts counting from
	    // zero.
	    numApplication = 0;
	    while ((line = reader.readLine()) != null) {
		// The length check runs before trim, so a whitespace-only line gets through; it then
		// yields an empty key and is dropped by setKeyValue.
		if (line.length() == 0)
		    continue;
		line = line.trim();

		// count the application sections.
		if (isNextSection(line)) {
		    numApplication++;
		    continue;
		}

		// A line without '=' (a header such as "[Package]", say) gives an empty key and value, so
		// it stores nothing.
		key = getKeyFromLine(line);
		value = getValueFromLine(line);
		setKeyValue(key, value, numApplication);
		
	    } // while ((line = reader.readLine())!=null)

	    // the file needs properties and at least one application section
	    if (!isValidFile()) {
		throw new SwdPackageFileException("INVALID_META_PACKAGE_FILE");
	    }

	} catch (IOException e) {
	    throw new SwdPackageFileException("META_FILE_ERROR", e);
	}
	
    } // readLines()

    

    private boolean isValidFile() {
	if (metaProperties.size() == 0 || numApplication == 0)
	    return false;

	return true;
    }

    private void setKeyValue(String key, String value, int num) {
	// Pairs with an empty key or value are ignored; a repeated key overwrites the earlier value.
	if (key.equals("") || value.equals(""))
	    return;

	// Example: "ApplicationName=Foo" in the second section arrives with num 2 and is stored as
	// "ApplicationName1".
	if (num == 0)
	    metaProperties.put(key, value);
	else
	    metaProperties.put(key+(new Integer(num-1)).toString(), value);
    }


    private boolean isNextSection(String line) {
	return line.startsWith(APPLICATION_SECTION);
    }

    
    public String getValueFromKey(String key) {
	return (String)metaProperties.get(key);
    }

    
    /**
     * num is zero-based: getValueFromKey(KEY_APP_NAME, 0) returns the name from the first
     * application section, and null if that key was absent.
     */
    public String getValueFromKey(String key, int num) {
	return (String)metaProperties.get(key+(new Integer(num)).toString());
    }


    public int getNumApplications() {
	return numApplication;
    }

} // com.syrerio.dms.plugin.base.SwdMetaPackageFile
