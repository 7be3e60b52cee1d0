/*
 * Reads a meta package, whose entries list several application packages, and turns it into
 * selection flags, reply properties, a combined reboot type and a total size. Each per-application
 * step builds a child RdmiSwdPackageFile. The child copies this package's base URL, encoding, CPU
 * type and locale, then opens the URL in that application's ApplicationUrl entry. The total size
 * is cached in packageSize: open clears it, and getPackageSize fills it lazily through
 * getRebootType.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.plugin.base.SwdMetaPackageFile;
import com.syrerio.dms.plugin.base.SwdPackageFileException;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Package file of meta package kind
 */
public class RdmiMetaPackageFile extends SwdMetaPackageFile {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Bit flags OR-ed together by getUserSelectionTypes; 0 means none of the words was found.
     */
    public static final int PACKAGE_SELECTION_NO     = 0x0000; // No bits set means user selection is No.
    public static final int PACKAGE_SELECTION_YES    = 0x0001; // Bit 0 means user selection is Yes.
    public static final int PACKAGE_SELECTION_DELAY  = 0x0002; // Bit 1 means user selection is Delay.
    public static final int PACKAGE_SELECTION_REJECT = 0x0004; // Bit 2 means user selection is Reject

    public static final int SEL_DISABLE_USER_DECISION = 0x0000; // Bit 0 clear means users can select the application
    public static final int SEL_DISABLE_PREREQUISITE  = 0x0001; // Bit 0 means users cannot select the application

    /**
     * Clears the cached size so getPackageSize recomputes it for the newly opened package instead
     * of returning the previous package's total.
     */
    public void open(String url) throws SwdPackageFileException {
	super.open(url);
	packageSize = 0;
    }
    
    /**
     * A null defaultValue marks the key as required: a missing key then throws RdmiException
     * naming it, while any other default is returned in its place.
     */
    public String getValueFromKey(String key, String defaultValue) throws RdmiException {
	String value = super.getValueFromKey(key);
	if (value == null) {
            if (defaultValue == null) 
                throw new RdmiException("no " + key);
            else
                return defaultValue;
        } else {
            return value;
        }
    }
    
    /**
     * Same rule as the package-level lookup, but for one application entry; the exception text
     * names the application as App_ plus app_num.
     */
    public String getValueFromKey(String key, int app_num, String defaultValue) throws RdmiException {
	String value = super.getValueFromKey(key, app_num);
	if (value == null) {
            if (defaultValue == null)
                throw new RdmiException("no " + key + " in App_" + app_num);
            else
                return defaultValue;
        } else {
            return value;
        }
    }
    
    public int getUserSelectionTypes() {
        int selection = PACKAGE_SELECTION_NO; // default value
        String value = "";
        try {
            // A missing key yields the empty default and any failure is swallowed, so the result
            // falls back to PACKAGE_SELECTION_NO.
            value = getValueFromKey("PackageUserSelection", "").toLowerCase();
        } catch (Exception e) {}
        // Substring tests, not exact matches: a value such as Yes,Reject gives 0x0001 | 0x0004 =
        // 5.
        if (value.indexOf ("yes") >= 0) {
            selection |= PACKAGE_SELECTION_YES; // Bit 0 means user selection is Yes.
        }
        if (value.indexOf ("delay") >= 0) {
            selection |= PACKAGE_SELECTION_DELAY; // Bit 1 means user selection is Delay.
        }
        if (value.indexOf ("reject") >= 0) {
            selection |= PACKAGE_SELECTION_REJECT; 
        }
        return selection;
        
    }
    
    public boolean isUserSelectionDisabled(int app_num) {
        boolean selectionDisabled = false; // default value
        try {
            String value = getValueFromKey("ApplicationSelectionDisable", app_num, "");
            // Only the whole word yes, in any case, disables selection; a missing entry or a
            // lookup failure leaves it enabled.
            if (value.equalsIgnoreCase("yes")) {
                selectionDisabled = true; // user selection of application is disabled
            }
        } catch (RdmiException e) {
        }
        return selectionDisabled;
        
    }
    
    private int packageSize;
    public int getPackageSize() {
        // A zero size triggers a full recomputation through getRebootType; failures are swallowed
        // and leave 0, so a package that really totals 0 is recomputed on every call.
        if (packageSize == 0) {
            try {
                getRebootType();
            } catch (RdmiException e) {
            }
        }
        return packageSize;
    }
    private void resetPackageSize() {
        packageSize = 0;
    }
    private void addPackageSize(int sz) {
        packageSize += sz;
    }
    
    /**
     * Get Reboot type of package
     * @return combined reboot type of all applications in the package
     * @throws com.syrerio.dms.plugin.base.rdmi.RdmiException
     */
    public int getRebootType() throws RdmiException {
        int numApps = getNumApplications();
        int rebootType = 0;
        RdmiSwdPackageFile p;
        resetPackageSize();
        try {
            for (int app_num = 0; app_num < numApps; ++app_num) {
                p = new RdmiSwdPackageFile();
                p.setBaseUrl(getUrl());
                p.setEncoding(getEncoding());
                p.setCPUType(getCPUType());
                Locale locale = getLocale();
                p.setLocale(locale.getLanguage(), locale.getCountry());
                // ApplicationUrl is required, so a missing entry throws RdmiException from the
                // lookup.
                p.open(getValueFromKey("ApplicationUrl", app_num, null));
                // Reboot types are combined with OR, so the result holds every bit set by any
                // application; with no applications it is 0.
                rebootType |= p.getRebootType();
                addPackageSize(p.getDataSize());
            }
            return rebootType;
        } catch (SwdPackageFileException e) {
            // Drops the partial sum collected so far before wrapping the error, so getPackageSize
            // does not report it.
            resetPackageSize();
            throw new RdmiException(e.toString(), e);
        } catch (NumberFormatException e) {
            resetPackageSize();
            throw new RdmiException(e);
        }
    }
    
    /**
     * Get properties for reply to the client
     * @param hash : parameter hash
     * @param parmName : parameter name
     * @throws com.syrerio.dms.plugin.base.rdmi.RdmiException
     */
    public void putHash(Hashtable hash, String parmName) throws RdmiException {
        // package
        hash.put(parmName + "_selection", Integer.toString(getUserSelectionTypes()));
        // PackageName is the only required package entry; the other package entries default to
        // empty strings.
        hash.put(parmName + "_pkgName", getValueFromKey("PackageName", null));
        hash.put(parmName + "_pkgVer", getValueFromKey("PackageVersion", ""));
        hash.put(parmName + "_pkgDesc", getValueFromKey("PackageDescription", ""));
        // Written under a fixed key without the parmName prefix, so it is shared by every package
        // put into the same table.
        hash.put("ShowDownloadProgress", getValueFromKey("ShowDownloadProgress", ""));
        
        int numApps = getNumApplications();

        // application
        if (numApps == 0)
            throw new RdmiException("no applications in the package");
        for (int i = 0; i < numApps; ++i)
            putHashApp(hash, parmName + "_app", i);
    }
    protected void putHashApp(Hashtable hash, String parmName, int app_num) throws RdmiException {
        // Applications are numbered from 1 in reply keys: with parmName pkg_app, app_num 0 gives
        // keys beginning pkg_app_1.
        String appParmName = parmName + "_" + Integer.toString(app_num + 1);
        hash.put(appParmName + "_name", getValueFromKey("ApplicationName", app_num, null));
        hash.put(appParmName + "_version", getValueFromKey("ApplicationVersion", app_num, ""));
        hash.put(appParmName + "_description", getValueFromKey("ApplicationDescription", app_num, ""));
        int selectionDisable = SEL_DISABLE_USER_DECISION; // default value
        String value = getValueFromKey("ApplicationSelectionDisable", app_num, "");
        if (value.equalsIgnoreCase("yes")) {
            selectionDisable |= SEL_DISABLE_PREREQUISITE; // Bit 0 means user selection of application is disabled
        }
        hash.put(appParmName + "_selectionDisable", Integer.toString(selectionDisable));
        // Opens the application's own package file to read its data size and reboot keyword, with
        // the same settings getRebootType uses.
        RdmiSwdPackageFile p = new RdmiSwdPackageFile();
        p.setBaseUrl(getUrl());
        p.setEncoding(getEncoding());
        p.setCPUType(getCPUType());
        Locale locale = getLocale();
        p.setLocale(locale.getLanguage(), locale.getCountry());
        try {
            p.open(getValueFromKey("ApplicationUrl", app_num, null));
        } catch (SwdPackageFileException e) {
            // Copies the message key and parameters so the client-facing error text of the package
            // failure survives the wrapping.
            RdmiException rdmiEx = new RdmiException(e.toString(), e);
            rdmiEx.setErrorMsgKey(e.getErrorMsgKey());
            rdmiEx.setErrorMsgParms(e.getErrorMsgParms());
            throw rdmiEx;
        }
        try {
            int needSpace = p.getDataSize();
            hash.put(appParmName + "_needSpace", Integer.toString(needSpace));
        } catch (NumberFormatException e) {
            throw new RdmiException("bad need_space option value :" + value);
        }
	
	// Case-sensitive match, unlike the selection checks; once any application reports yes the flag
	// stays true for this object, since no code in this class sets it back to false.
	value = p.getValueFromKeyword("reboot");
	if (value.equals("yes")) {
	    rebootFlag = true;
	}
    }

    private boolean rebootFlag = false;
    public boolean getRebootFlag() {
	return rebootFlag;
    }

}
