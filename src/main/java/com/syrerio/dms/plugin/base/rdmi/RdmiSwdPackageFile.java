/*
 * Reads RDMI settings from a parsed software distribution package, using keyword values for data
 * type, reboot flags, needed space and post-reboot execution, and a meta file value for how a user
 * may select the package. createExtraData turns the setProperty, agentScript and precheckFiles
 * sections into a property table, a CRLF-joined script and a precheck section object, and
 * createPreProcessData turns shutdownApp lines into indexed pre-process entries. The getters
 * return these fields, so createExtraData must run before getPutFilePrecheck or
 * getPutFilePrecheckControl, because precheckFiles is only assigned there.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.plugin.base.SwdMetaPackageFile;
import com.syrerio.dms.plugin.base.SwdPackageFile;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class handle Analyzing a software distribution package for Rdmi Device.
 */
public class RdmiSwdPackageFile extends SwdPackageFile {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    public static final String VALUE_DATA = "data";
    public static final String VALUE_PROGRAM = "program";
    public static final String VALUE_YES = "yes";
    public static final String VALUE_AFTER_REBOOT = "after_reboot";
    public static final String VALUE_NORMAL_MODE = "normal";
    public static final String VALUE_MAINTENANCE_MODE = "minimum";

    public static final String KEY_REBOOT = "reboot";
    public static final String KEY_SYSTEM_MODE = "system_mode";
    public static final String KEY_AFTER_PROG_OPTION = "after_prog_option";

    private static final String EXTRA_SECTION_SETPROPERTY = "setProperty";
    private static final String EXTRA_SECTION_AGENTSCRIPT = "agentScript";
    private static final String EXTRA_SECTION_PRECHECKFILES = "precheckFiles";
    private static final String EXTRA_SECTION_SHUTDOWNAPP = "shutdownApp";

    public static final int REBOOT_NONE = 0;
    public static final int REBOOT_AFTER_COMP = 1;
    public static final int REBOOT_TO_CHANGE_MODE = 2;
    /**
     * Equals REBOOT_AFTER_COMP | REBOOT_TO_CHANGE_MODE (1|2 = 3), which getRebootType returns when
     * both conditions hold.
     */
    public static final int REBOOT_TO_CHANGE_MODE_AND_AFTER_COMP = 3;

    /**
     * Results of getDataType, chosen from the program_update_mode keyword.
     */
    final static int DTYPE_DATA = 1;
    final static int DTYPE_PROGRAM = 2;
    final static int DTYPE_UNKNOWN = 0;

    /**
     * Bit values 1, 2 and 4 so they can be OR-ed together; 0 means no selection.
     */
    final static int PACKAGE_SELECTION_NO = 0;
    final static int PACKAGE_SELECTION_YES = 1;
    final static int PACKAGE_SELECTION_DELAY = 2;
    final static int PACKAGE_SELECTION_REJECT = 4;
    public static final int USER_SELECTION_FLAG_NONE = PACKAGE_SELECTION_NO;
    /**
     * YES|DELAY is 1|2 = 3, and adding REJECT gives 7.
     */
    public static final int USER_SELECTION_FLAG_YES_DELAY = PACKAGE_SELECTION_YES | PACKAGE_SELECTION_DELAY;
    public static final int USER_SELECTION_FLAG_YES_DELAY_REJECT = PACKAGE_SELECTION_YES | PACKAGE_SELECTION_DELAY | PACKAGE_SELECTION_REJECT;

    /**
     * The default "RDMI1.0" selects the single yes/delay mapping in getUserSelectionTypes; any
     * other value selects the bit flag mapping.
     */
    protected String protocolVersion = "RDMI1.0";

    /**
     * Returned only on the RDMI1.0 path; USER_SELECTION_YES_DELAY is 1, unlike the flag value 3.
     */
    public static final int USER_SELECTION_NONE = 0;
    public static final int USER_SELECTION_YES_DELAY = 1;


    public RdmiSwdPackageFile() {
    }

    public RdmiSwdPackageFile(String protocolVersion) {
        // A null argument keeps the "RDMI1.0" default.
        if (protocolVersion != null) {
            this.protocolVersion = protocolVersion;
        }
    }



    /**
     * Returns how a user may select the package, read from the meta file's PackageUserSelection
     * value. For RDMI1.0, only an exact case-insensitive "yes/delay" gives
     * USER_SELECTION_YES_DELAY. Otherwise the lowercased value is searched for yes, delay and
     * reject, and each match adds its bit, so "Yes/Delay/Reject" gives 1|2|4 = 7.
     */
    public int getUserSelectionTypes(SwdMetaPackageFile metaPkgFile) {
        if (protocolVersion.equals("RDMI1.0")) {
            if (metaPkgFile != null) {
                // A null metaPkgFile or a missing key gives USER_SELECTION_NONE.
                String selectionString = metaPkgFile.getValueFromKey("PackageUserSelection");
                //Check value specified package user selection or not

                //For RDMI1.0,
                //"yes/delay" let user can select package
                if ("yes/delay".equalsIgnoreCase(selectionString)) {
                    return USER_SELECTION_YES_DELAY;
                }
            }
            return USER_SELECTION_NONE;
        }

        //For other protocol versions, combine the selection flags found in the value
        int selection = 0;
        String value = "";
        // A null metaPkgFile or a null lookup result throws inside the try; the catch leaves value
        // empty, so no flag is set and 0 is returned.
        try {
            value = metaPkgFile.getValueFromKey("PackageUserSelection").toLowerCase();
        } catch (Exception e) {
        }
        if (value.indexOf("yes") >= 0) {
            selection |= PACKAGE_SELECTION_YES;
        }
        if (value.indexOf("delay") >= 0) {
            selection |= PACKAGE_SELECTION_DELAY;
        }
        if (value.indexOf("reject") >= 0) {
            selection |= PACKAGE_SELECTION_REJECT;
        }
        return selection;
    }


    /**
     * Filled by createExtraData from the setProperty section.
     */
    Hashtable setPropertyHash = new Hashtable();
    /**
     * Filled by createPreProcessData, with keys "shutdownApp" plus the line index.
     */
    Hashtable preProcessHash = new Hashtable();
    /**
     * Stays null unless an agentScript section exists.
     */
    String script = null;
    private RdmiSwdPackageFilePrecheckSection precheckFiles;

    /**
     *Create common data defined in extra section.
     */
    protected void createExtraData() {
        Vector v = getSpecificExtraSection(EXTRA_SECTION_SETPROPERTY);
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                String line = (String) v.elementAt(i);
                String key = getKeyFromLine(line);
                String value = getValueFromLine(line);
                // Lines with an empty key are skipped; a repeated key keeps the value from its
                // last line.
                if (key.length() != 0) {
                    setPropertyHash.put(key, value);
                }
            }
        }

        v = getSpecificExtraSection(EXTRA_SECTION_AGENTSCRIPT);
        if (v != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < v.size(); i++) {
                // Each line gets CRLF appended, so the lines "a" and "b" give "a\r\nb\r\n".
                String str = ((String) v.elementAt(i)) + "\r\n";
                sb.append(str);
            }
            script = sb.toString();
        }

        v = getSpecificExtraSection(EXTRA_SECTION_PRECHECKFILES);
        // Created even when the section is missing and v is null; the section object reads its
        // file entries from v and sends keyword and URL lookups to this package.
        precheckFiles = new RdmiSwdPackageFilePrecheckSection(v, this);
    }


    /**
     *Create pre-process data defined in extra section.
     */
    protected void createPreProcessData() {
        Vector v = getSpecificExtraSection(EXTRA_SECTION_SHUTDOWNAPP);
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                String line = (String) v.elementAt(i);
                // The key uses the line's position in the section, so the lines "a", "" and "b"
                // give shutdownApp0 and shutdownApp2.
                if (line.length() != 0) {
                    preProcessHash.put(EXTRA_SECTION_SHUTDOWNAPP + i, line);
                }
            }
        }
    }


    /**
     * Returns marked type, 1 is DATA, 2 is PROGRAM and 0 is other type.
     */
    public int getDataType() {
        // Exact, case-sensitive match; a missing keyword gives DTYPE_UNKNOWN.
        if (RdmiSwdPackageFile.VALUE_PROGRAM.
                equals(getValueFromKeyword("program_update_mode")))
            return DTYPE_PROGRAM;
        else if (RdmiSwdPackageFile.VALUE_DATA.
                equals(getValueFromKeyword("program_update_mode")))
            return DTYPE_DATA;
        return DTYPE_UNKNOWN;
    }

    /**
     * Returns the reboot flags: reboot to change system mode and/or reboot after the component.
     */
    public int getRebootType() {
        String rebootStr = getValueFromKeyword(RdmiSwdPackageFile.KEY_REBOOT);
        String modeStr = getValueFromKeyword(RdmiSwdPackageFile.KEY_SYSTEM_MODE);
        int v = RdmiSwdPackageFile.REBOOT_NONE;
        // Both tests ignore case: system_mode "Minimum" with reboot "YES" gives 2|1 = 3.
        if (modeStr != null && modeStr.equalsIgnoreCase(RdmiSwdPackageFile.VALUE_MAINTENANCE_MODE))
            v |= RdmiSwdPackageFile.REBOOT_TO_CHANGE_MODE;
        if (rebootStr != null && rebootStr.equalsIgnoreCase(RdmiSwdPackageFile.VALUE_YES))
            v |= RdmiSwdPackageFile.REBOOT_AFTER_COMP;
        return v;
    }

    /**
     * Returns if the os execute reboot after the component.
     */
    public boolean getReboot() {
        // Unlike getRebootType, this test is case-sensitive.
        if (RdmiSwdPackageFile.VALUE_YES.
                equals(getValueFromKeyword(RdmiSwdPackageFile.KEY_REBOOT)))
            return true;
        return false;
    }

    /**
     * Returns need free space. This value is parsed from "need_space"
     * value, 65536 when it is not given.
     */
    public int getDataSize() throws NumberFormatException {
        int needSpace = 65536;
        String value = getValueFromKeyword("need_space");
        if (value != null && value.length() > 0) {
            // Integer.parseInt does not trim, so " 100" or any non-numeric text throws
            // NumberFormatException to the caller.
            needSpace = Integer.parseInt(value);
        }
        return needSpace;
    }

    /**
     * Returns if the program is executed after reboot.
     */
    public boolean getExecuteAfterReboot() {
        // Case-sensitive exact match; a missing keyword gives false.
        if (RdmiSwdPackageFile.VALUE_AFTER_REBOOT.
                equals(getValueFromKeyword(RdmiSwdPackageFile.KEY_AFTER_PROG_OPTION)))
            return true;
        return false;
    }

    /**
     * Returns removed file vector.
     */
    public Vector getRemoveFile() {
        // Returns the superclass's exclude file list unchanged.
        return getExcludeFiles();
    }


    /**
     * get precheck file hash data. this hash is key->dst path, value->src path.
     */
    public Hashtable getPutFilePrecheck() {
        Hashtable h = new Hashtable();
        for (int i = 0; i < precheckFiles.getNumOfFiles(); i++) {
            String src = precheckFiles.getValueFromKeyInFilesSection("(internal_key)file_src_path", i);
            String dst = precheckFiles.getValueFromKeyInFilesSection("(internal_key)file_dst_path", i);
            // Keyed by destination, so entries sharing a dst path keep the last src; Hashtable
            // rejects nulls, so a missing path throws NullPointerException.
            h.put(dst, src);
        }
        return h;
    }

    /**
     * get precheck file hash control data. this hash is key->dst path, value->control string.
     */
    public Hashtable getPutFilePrecheckControl() {
        Hashtable h = new Hashtable();
        for (int i = 0; i < precheckFiles.getNumOfFiles(); i++) {
            String dst = precheckFiles.getValueFromKeyInFilesSection("(internal_key)file_dst_path", i);
            String mode = precheckFiles.getValueFromKeyInFilesSection("m", i);
            // Missing mode, owner or group become empty strings so the control string never
            // contains "null".
            if (mode == null)
                mode = "";
            String owner = precheckFiles.getValueFromKeyInFilesSection("u", i);
            if (owner == null)
                owner = "";
            String group = precheckFiles.getValueFromKeyInFilesSection("g", i);
            if (group == null)
                group = "";
            // For example, mode "644", owner "root" and no group give "m=644&u=root&g=".
            h.put(dst, "m=" + mode + "&u=" + owner + "&g=" + group);
        }
        return h;
    }


    /**
     * get sent file hash data. this hash is key->dst path, value->src path.
     */
    public Hashtable getPutFile() {
        Hashtable h = new Hashtable();
        // Same mapping as getPutFilePrecheck, but over this package's own files section.
        for (int i = 0; i < getNumOfFiles(); i++) {
            String src = getValueFromKeyInFilesSection("(internal_key)file_src_path", i);
            String dst = getValueFromKeyInFilesSection("(internal_key)file_dst_path", i);
            h.put(dst, src);
        }
        return h;
    }

    /**
     * get sent file hash control data. this hash is key->dst path, value->control string.
     */
    public Hashtable getPutFileControl() {
        Hashtable h = new Hashtable();
        for (int i = 0; i < getNumOfFiles(); i++) {
            String dst = getValueFromKeyInFilesSection("(internal_key)file_dst_path", i);
            String mode = getValueFromKeyInFilesSection("m", i);
            if (mode == null)
                mode = "";
            String owner = getValueFromKeyInFilesSection("u", i);
            if (owner == null)
                owner = "";
            String group = getValueFromKeyInFilesSection("g", i);
            if (group == null)
                group = "";
            h.put(dst, "m=" + mode + "&u=" + owner + "&g=" + group);
        }
        return h;
    }

    /**
     * get property data defined in setProperty section.
     */
    public Hashtable getSetProperty() {
        // Returns the field itself, so changes made by callers show up in this object.
        return setPropertyHash;
    }

    /**
     * get pre-process data.
     */
    public Hashtable getPreProcess() {
        return preProcessHash;
    }

    /**
     * get script.
     */
    public String getScript() {
        // Null when the package has no agentScript section.
        return script;
    }
}
