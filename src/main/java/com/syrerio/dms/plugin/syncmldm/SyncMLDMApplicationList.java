/*
 * Reads a software package description through SwdMetaPackageFile and keeps its package fields and
 * one SyncMLDMApplication per listed application. The owner, make and model set through the
 * setters are copied into the meta file when open runs, so they must be set before open to have
 * any effect. The per-index getters need open to have succeeded first, because applications stays
 * null until then. An index outside the array gets a fixed default instead of an exception.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.plugin.base.SwdMetaPackageFile;
import com.syrerio.dms.plugin.base.SwdPackageFileException;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class SyncMLDMApplicationList
{
	public static final String copyright = 
		"\n\n" +
		"(C) Copyright Sample Vendor 2000, 2002" +
		"\n\n";	
		
	private static final String copyrightString = 
		"\n\n" +
		"(C) Copyright Sample Vendor 2000, 2002" +
		"\n\n";	
	
    /**
     * Bit mask built from the PACKAGE_SELECTION constants below, so several choices can be set
     * together.
     */
    public int packageSelection;

    public static final int PACKAGE_SELECTION_NO = 0;
    public static final int PACKAGE_SELECTION_YES = 1;
    public static final int PACKAGE_SELECTION_DELAY = 2;
    public static final int PACKAGE_SELECTION_REJECT = 4;
    
    public String packageName;
    public String packageVersion;
    public String packageDescription;
    
    public SyncMLDMApplication[] applications;
    
    /**
     * Null until its setter is called; open passes whatever is held at that moment to the meta
     * file.
     */
    private String owner = null;
    private String currentUser = null;
    private String make = null;
    private String model = null;

    /**
      * Opens the package file at the given url and reads its package
      * fields and applications.
      *
      * @param url
      * @param encoding
      * @param lang_ctry language and country, e.g. "en_US"
      *
      * @throws SwdPackageFileException
      * @throws BadParamException if a required field is missing
      */
    public void open(String url, String encoding, String lang_ctry) throws SwdPackageFileException, BadParamException {
        SwdMetaPackageFile m = new SwdMetaPackageFile();

		m.setEncoding(encoding);
        m.setOwner(owner);
        m.setMake(make);
        m.setModel(model);

        // Splits on fixed positions, not on the separator: "en_US" gives language "en" and country
        // "US". A string shorter than three characters makes the second substring throw
        // StringIndexOutOfBoundsException.
        m.setLocale(lang_ctry.substring(0,2), lang_ctry.substring(3));

        // open the package
        m.open(url);

        // PackageName and PackageVersion are required, and a missing one stops open before any
        // application is read; PackageDescription may be null.
        packageName = m.getValueFromKey("PackageName");
        DMRASTraceLogger.debug(this, "open", 3, "++++++++++++++packageName = " + packageName);
        if (packageName == null) {
            throw new BadParamException("DYM6482E_PACKAGE_MISSING_FIELD", "PackageName", url);
        }
        packageVersion = m.getValueFromKey("PackageVersion");
        if (packageVersion == null) {
            throw new BadParamException("DYM6482E_PACKAGE_MISSING_FIELD", "PackageVersion", url);
        }
        packageDescription = m.getValueFromKey("PackageDescription");
                
        // Reset before OR-ing, so a second open does not keep bits from an earlier package.
        packageSelection = PACKAGE_SELECTION_NO;
        String pkg_user_selection = m.getValueFromKey("PackageUserSelection");
        DMRASTraceLogger.debug(this, "open", 3, "++++++++++++++ pkg_user_selection = " + pkg_user_selection);
        if (pkg_user_selection != null) {
            // Matching is by case-insensitive substring, so "Yes, Delay" gives 1 | 2 = 3. A value
            // that contains none of the three words leaves the mask at NO.
            pkg_user_selection = pkg_user_selection.toLowerCase();
            if (pkg_user_selection.indexOf("yes")>=0) {
                packageSelection |= PACKAGE_SELECTION_YES;
            }
            if (pkg_user_selection.indexOf("delay")>=0) {
                packageSelection |= PACKAGE_SELECTION_DELAY;
            }
            if (pkg_user_selection.indexOf("reject")>=0) {
                packageSelection |= PACKAGE_SELECTION_REJECT;
            }
        }
        int numApps = m.getNumApplications();

        DMRASTraceLogger.debug(this, "open", 3, "++++++++++++++ numApps = " + numApps);

        // A package with no applications is rejected and reported as a missing ApplicationUrl
        // field.
        if (numApps==0) {
            throw new BadParamException("DYM6482E_PACKAGE_MISSING_FIELD", "ApplicationUrl", url);
        }
		DMRASTraceLogger.debug(this, "open", 3, "++++++++++++++ SyncApplicationList line 92");
		
        applications = new SyncMLDMApplication[numApps];

        for (int i=0; i<numApps; i++) {
            applications[i] = new SyncMLDMApplication();
            // Each application reads its own entry from the shared meta file by position i.
            applications[i].open(m, i);
        }
    }

    
    public String getAppName(int i) {
        // An out-of-range index returns the index itself as text: with two applications,
        // getAppName(5) gives "5".
        String result = Integer.toString(i);

        if (i>=0 && i<applications.length) {
            result = applications[i].getAppName();
        }

        return result;
    }

    
    public String getAppVersion(int i) {
        String appversion = "0";
        
		if (i>=0 && i<applications.length) {
			appversion = applications[i].getAppVersion();
        }
        
		return appversion;    	
    }
    

    public String getMetaFormat(int i) {
        String metaformat = "bin";
        
		if (i>=0 && i<applications.length) {
			metaformat = applications[i].getMetaFormat();
        }
        
		return metaformat;
    }

    
    public String getMetaType(int i) {
        String metatype = "application/*";
        
		if (i>=0 && i<applications.length) {
			metatype = applications[i].getMetaType();
        }
        
		return metatype;
    }

    
    /**
     * Returns the URI of the application, or build_id if it has none.
     */
    public String getURI(int i, String build_id) {
        String result = Integer.toString(i);

        if (i>=0 && i<applications.length) {
            // build_id replaces only a null URI from an application; an out-of-range index still
            // returns the index text, not build_id.
            result = applications[i].getURI();
        }

        if (result==null) {
            result = build_id;
        }

        return result;
    }


    public String getNode(int i) {
        String result = Integer.toString(i);

        if (i>=0 && i<applications.length) {
            result = applications[i].getNode();
        }

        return result;
    }
    
    public boolean getDownloadInBand(int appIndex)
    {
    	// Defaults to in-band download when the index is out of range.
    	boolean result = true;
    	
    	if (appIndex >= 0 && appIndex < applications.length)
    	{
    		result = applications[appIndex].getDownloadInBand();
    	}
    	
    	return result;
    }
    
    public boolean getDownloadOutOfBand(int appIndex)
    {
    	// Defaults to false when the index is out of range.
    	if (appIndex >= 0 && appIndex < applications.length)
    	{
    		return applications[appIndex].getDownloadOutOfBand();
    	}
    	
    	return false;
    }
   
    public String getOwner() {
        return owner;
    }

    public void setOwner(String s) {
        owner = s;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String s) {
        currentUser = s;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String s) {
        make = s;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String s) {
        model = s;
    }

}
