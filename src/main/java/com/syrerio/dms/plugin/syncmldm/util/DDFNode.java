/*
 * Holds one node's name, URI, format, type, scope and default value, all fixed at construction,
 * plus an optional case-sensitivity marker set later. isCaseSense treats a missing marker as case
 * sensitive, and toString prints every field except the URI, adding CaseSense only when a marker
 * is set.
 */
package com.syrerio.dms.plugin.syncmldm.util;

public class DDFNode {
    private String name;
    private String uri;
    private String dfFormat;
    private String dfType;
    private String dfScope;
    private String dfDefaultValue;
    /**
     * Null means no marker; otherwise the value is "CS" or "CIS".
     */
    private String casesense=null;

    public DDFNode(String name, String uri, String dfFormat, String dfType, String dfScope, String dfDefaultValue) {

        this.name = name;
        this.uri = uri;
        this.dfFormat = dfFormat;
        this.dfType = dfType;
        this.dfScope = dfScope;
        this.dfDefaultValue = dfDefaultValue;
    }
    public String getName() {
        return this.name;
    }
    public String getURI() {
        return this.uri;
    }
    public String getDFFormat() {
        return this.dfFormat;
    }
    public String getDFType() {
        return this.dfType;
    }
    public String getDFScope() {
        return this.dfScope;
    }
    public String getDFDefaultValue() {
        return this.dfDefaultValue;
    }
    public void setCaseSense( String cs ) {
        // Any other value is ignored and the old marker is kept, so setCaseSense("CIS") then
        // setCaseSense("cs") still leaves "CIS", while null clears it.
        if (cs == null || cs.equals("CS") || cs.equals("CIS")) {
            this.casesense = cs;
        }
    }
    public boolean isCaseSenseSupported() {
        return !(this.casesense==null);
    }
    // Unset case sensitivity counts as case sensitive
    public boolean isCaseSense() {
        // The short-circuit keeps equals from running on a null marker.
        return !isCaseSenseSupported() || (this.casesense.equals("CS"));
    }
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("\nDDFNode");
        sb.append("   name=" + this.name);
        sb.append("   DFFormat=" + this.dfFormat);
        sb.append("   DFType=" + this.dfType);
        sb.append("   DFScope=" + this.dfScope);
        sb.append("   DFDefaultValue=" + this.dfDefaultValue);
        if (isCaseSenseSupported()) {
            if (isCaseSense()) 
                sb.append("   CaseSense=true");
            else
                sb.append("   CaseSense=false");
        }
        return sb.toString();
    }
}
