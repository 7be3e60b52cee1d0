package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.plugin.base.SwdPackageFile;

import java.net.URL;
import java.util.Vector;

/**
 *This class is used for RDMI only. Holds the precheck files section of RdmiSwdPackageFile
 *and delegates keyword and URL lookups to the parent package.
 */
class RdmiSwdPackageFilePrecheckSection extends SwdPackageFile {
    private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private Vector v;
    private SwdPackageFile parent;

    /**
     *Constructor.
     * @param v specific section vector.
     */
    public RdmiSwdPackageFilePrecheckSection(Vector v, SwdPackageFile parsedPackage) {
        this.v = v;
        parent = parsedPackage;
        // Called in the constructor after v and parent are set, because the overrides below need
        // both.
        createFileDirectoryData();
    }

    /**
     *Override section method.
     */
    public Vector getSection(int section_number) {
        // Every section number maps to the same vector, which may be null.
        return v;
    }

    /**
     *Override section method.
     */
    public String getValueFromKeyword(String key) {
        return parent.getValueFromKeyword(key);
    }

    /**
     *Override section method.
     */
    public URL getUrl() {
        return parent.getUrl();
    }


}
