package com.syrerio.dms.plugin.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class SwdPackageFile extends SwdPackage {
    /**
     * copyright
     */
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * copyright string
     */
    private final static String copyrightString = copyright;

    // SECTION 0 KEYWORD
    public static final String KEY_DEFAULT_DEST = "default_dest";
    /**
     * Relative path definition
     */
    public static final String KEY_SRC_RELPATH = "src_relpath";
    public static final String KEY_NEED_SPACE = "need_space";
    public static final String KEY_NO_OVERWRITE = "no_overwrite";
    public static final String KEY_AFTER_PROG_PATH = "after_prog_path";
    public static final String KEY_AFTER_PROG_PATH_NO_WAIT = "after_prog_path_no_wait";
    public static final String KEY_CREATE_DIRECTORIES = "create_directories";
    public static final String KEY_PRECHECK_PROG_PATH = "precheck_prog_path";

    public static final String KEY_DELETE_RECURSIVE = "recursive_delete";

    public static final String KEY_IS_APP = "is_app";
    public static final String KEY_REBOOT_START = "reboot_at_start";
    public static final String KEY_REBOOT_END = "reboot_at_end";

    public static final String KEY_PROGRAM_UPDATE_MODE = "program_update_mode";

    public static final String KEY_META_FORMAT = "meta_format";
    public static final String KEY_META_TYPE = "meta_type";
    public static final String KEY_URI = "uri";

    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String KEY_ALERTMSG_TYPE = "alertMsg_type";
    public static final String KEY_UIALERT_TYPE = "uiAlert_type";

    // SECTION 1 KEYWORD file/directory relative value
    public static final String KEY_FILE_SRC_PATH = "(internal_key)file_src_path";
    public static final String KEY_FILE_DST_PATH = "(internal_key)file_dst_path";
    public static final String KEY_FILE_DESCRIPTION = "Xd";
    public static final String KEY_FILE_DST = "d";
    public static final String KEY_FILE_NAME = "n";
    public static final String KEY_FILE_SRC = "s";
    public static final String KEY_FILE_OWNER = "u";
    public static final String KEY_FILE_GROUP = "g";
    public static final String KEY_FILE_PERMISSIONS_MODE = "m";

    /**
     * <pre>
     * Section numbers of the package file, in the order the sections appear
     * </pre>
	 */
    private final static int SECTION_KEYWORD = 0;
    private final static int SECTION_FILE_DIRECTORY = 1;
    private final static int SECTION_NESTED_FILE = 2;
    private final static int SECTION_EXCLUDE_FILE = 3;
    private final static int SECTION_EXTRA = 4;

    /**
     * Lines of each section, keyed by the section number
     */
    private Hashtable sections = new Hashtable();

    /**
     * Version line data
     */
    private String version_line = "";

    /**
     * <pre>
     * KEYWORDS section data table
     * the key  --- string value of keyword
     * the value --- string value of keyword
     * </pre>
     */
    private Hashtable keywords = new Hashtable();

    /**
     * <pre>
     * EXCLUDE section data
     * each element is a line of the exclude section as a String
     * </pre>
     */
    private Vector exclude_files = new Vector();

    /**
     * <pre>
     * file data table vector , the index of Vector is same the sequence line of package file
     * the item of Vector is a Hashtable, the keywords are KEY_FILE_XXX KEYS e.g. KEY_FILE_SRC
     *  KEY_FILE_DST_PATH, KEY_FILE_OWNER, KEY_FILE_GROUP, KEY_FILE_PERMISSIONS_MODE etc.
     *  Notice: the keyword of FILE section was relative path, this data was absolute path.
     * </pre>
     */
    private Vector files = new Vector();

    //set true if to get absolute uri for file source.
    private boolean isSourceFileReturnFullUrl = false;

    /**
     * <pre>
     * The inital method of package-file parse data
     * </pre>
     */
    void init() {
        // The tables are only cleared here; read does not call this, so reading a second file
        // without init first appends to the earlier files and exclude_files.
        sections.clear();
        version_line = "";
        keywords.clear();
        files.removeAllElements();
        exclude_files.removeAllElements();
    }

    /**
     * <pre>
     * Parse/read a package-file
     * @param in a BufferedReader of the package-file
     * @throws SwdPackageFileException
     * </pre>
     */
    void read(BufferedReader in) throws SwdPackageFileException {
        // Steps run in a fixed order: sections must be split before any create step reads them,
        // and keywords must be parsed before the file section, because changeSrcAddDst reads
        // default_dest and src_relpath from the keywords table.
        try {
            separateSections(in);
            createPreProcessData();
            createKeywordData();
            createFileDirectoryData();
            createExcludeFileData();
            createExtraData();
        } catch (SwdPackageFileException spfe) {
            // Rewrapping keeps the innermost original exception, because the wrapping constructor
            // copies getOriginalException from an SwdPackageFileException cause instead of storing
            // the wrapper itself.
            throw new SwdPackageFileException(spfe.toString(), spfe);
        }
    }

    /**
     * <pre>
     * Get keywords
     * @return a keywords Hashtable
     * </pre>
     */
    public Hashtable getKeywords() {
        return keywords;
    }

    /**
     * <pre>
     * Get the value of a keyword
     * @param key the keyword of KEYWORDS section
     * @return key value, or "" if the key does not exist
     * </pre>
     */
    public String getValueFromKeyword(String key) {
        String value = (String) keywords.get(key);
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * <pre>
     * Get all file details
     * @return Vector of details for every file
     * </pre>
     */
    public Vector getFiles() {
        return files;
    }

    /**
     * <pre>
     * Get the total number of files
     * @return int number of files
     * </pre>
     */
    public int getNumOfFiles() {
        return files.size();
    }

    /**
     * <pre>
     * Get a value of key from the i'th file, return null if the key does not exist
     * @param key key string value
     * @param num index of the file, counting from 0
     * @return value String of key in the file line
     * </pre>
     */
    public String getValueFromKeyInFilesSection(String key, int num) {
        // Throws ArrayIndexOutOfBoundsException when num is outside 0 to getNumOfFiles()-1; the
        // result is null for a key the line did not set.
        Hashtable h = (Hashtable) files.elementAt(num);
        return (String) h.get(key);
    }

    public void setIsSourceFileReturnFullUrl(boolean returnFullUrl) {
        isSourceFileReturnFullUrl = returnFullUrl;
    }

    public boolean getIsSourceFileReturnFullUrl() {
        return isSourceFileReturnFullUrl;
    }

    /**
     * <pre>
     * Get the Exclude file list, notice: the exclude file name was relative
     * return a Vector with String elements. It might be empay if have not exclude file or exclude section
     * </pre>
     */
    public Vector getExcludeFiles() {
        return exclude_files;
    }

    public Vector getExtraSection() {
        Vector ev = getSection(SECTION_EXTRA);
        return ev;
    }

    /**
     * Returns null only when there is no extra section, and an empty Vector when the named
     * subsection is missing or has no lines.
     */
    public Vector getSpecificExtraSection(String section_name) {
        Vector ev = getSection(SECTION_EXTRA);

        if (ev == null)
            return null;

        Vector nv = new Vector();

        // add the square brackets to both ends of the section name
        String header = new StringBuffer().append("[").append(section_name).append("]").toString();
        boolean during_section = false;

        // go through each line in the section
        for (int i = 0; i < ev.size(); i++) {
            String line = (String) ev.elementAt(i);

            // if we have already found the section and we
            // find a new section, we are just finished
            if (during_section && line.length() != 0 && line.charAt(0) == '[') {
                return nv;
            }

            // if we are currently in the section, we add the line
            if (during_section)
                nv.addElement(line);

            line = line.trim();
            if (line.compareTo(header) == 0) {
                during_section = true;
            }
        }
        // return size may be zero, this depends on whether the requested section was found
        return nv;
    }

    /**
     * <pre>
     * Create the key/value data for ALL Keywords
     * </pre>
     */
    void createKeywordData() {
        String line;

        Vector v = getSection(SECTION_KEYWORD);
        if (v == null) {
            return;
        }

        String key;
        String value;

        // after_prog_path and after_prog_path_no_wait may appear on several lines,
        // so a running counter is appended to their keys

        int progPath = 0, no_wait = 0;
        for (int i = 0; i < v.size(); i++) {
            line = (String) v.elementAt(i);

            key = getKeyFromLine(line);
            value = getValueFromLine(line);

            // Lines with no key or no value are dropped, so a keyword given with an empty value
            // reads back as "" from getValueFromKeyword.
            if (key.length() == 0 || value.length() == 0)
                continue;

            // Each repeat gets its own numbered key, e.g. two after_prog_path lines become
            // after_prog_path0 and after_prog_path1. The key keeps the case it had in the file,
            // and a repeat of any other keyword replaces the earlier value.
            if (key.equalsIgnoreCase(KEY_AFTER_PROG_PATH)) {
                keywords.put(new StringBuffer().append(key).append(progPath++).toString(), value);
            } else if (key.equalsIgnoreCase(KEY_AFTER_PROG_PATH_NO_WAIT)) {
                keywords.put(new StringBuffer().append(key).append(no_wait++).toString(), value);
            } else
                keywords.put(key, value);
        }
    }

    /**
	 * <pre>
	 * Create vector data, it are the files to be copied
     * The File Keywords section data Vector
     * Each a Hashtable element of this vector mean a file information
     * </pre>
     */
    protected void createFileDirectoryData() {
        Vector v = getSection(SECTION_FILE_DIRECTORY);

        if (v == null) {
            return;
        }

		int i;
		SwdStringTokenizer st;

		for (i = 0; i < v.size(); i++)
        {
            Hashtable fields = new Hashtable();

            String line = (String) v.elementAt(i);
            st = new SwdStringTokenizer(line);

            int j = 0; // counts tokens
            while (st.hasMoreTokens()) {
                line = st.nextToken();
                String key;

                // The first token is also stored as a source path here, and it still falls through
                // to the key/value handling below.
                if (j == 0) // this is the filename
                {
        			String value = line;
                    // remove " or '
                    int vLastIndex = value.length() - 1;
                    // Quotes are stripped only when both ends match and the token is at least two
                    // characters long, e.g. "a b" becomes a b, while a lone " is left unchanged.
                    if (vLastIndex >= 1 &&
                            ((value.charAt(0) == '"' && value.charAt(vLastIndex) == '"') ||
                            (value.charAt(0) == '\'' && value.charAt(vLastIndex) == '\''))) {
                        value = value.substring(1, vLastIndex);
                    }

                    String src_file = value;

                    // src is index 0
                    fields.put(KEY_FILE_SRC_PATH, src_file);
                }
                // all other fields should use the key
                key = getKeyFromLine(line);

                // If the value is empty string '', return ""
                String value = getValueFromLine(line);

                // remove " or '
                int vLastIndex = value.length() - 1;
                if (vLastIndex >= 1 &&
                        ((value.charAt(0) == '"' && value.charAt(vLastIndex) == '"') ||
                    (value.charAt(0) == '\'' && value.charAt(vLastIndex) == '\''))) {
                    value = value.substring(1, vLastIndex);
                }

                // all other indexes are any of the file_keys
                fields.put(key, value);

                j++;
            }
            // handle the keys d, n and s together with default_dest and src_relpath
            changeSrcAddDst(fields);
            files.addElement(fields);
        }
    }

    /**
	 * <pre>
	 * Fill with the src and dst (full name) correctly
     * Get the source path, used the "s" part (if specified), if not specified resolved against the package URL and src_relpath
     *
     * Get the destination path
     * The file name is the "n" part if specified, otherwise the last part of the source
     * The directory is the "d" part if specified, otherwise default_dest
     * if neither "d" nor default_dest exist, the destination is the file name only
     *
     * @param fields the hashtable for one line of the file section
     * </pre>
     */
    void changeSrcAddDst(Hashtable fields) {
        String default_dst = getValueFromKeyword(KEY_DEFAULT_DEST);
        String default_src = getValueFromKeyword(KEY_SRC_RELPATH);
        // Backslashes become '/' so paths written in Windows style split and join the same way as
        // URL paths.
        default_dst = default_dst.replace('\\', '/');
        default_src = default_src.replace('\\', '/');

        String spec_dst = new String();
        if (fields.containsKey(KEY_FILE_DST)) {
            spec_dst = (String) fields.get(KEY_FILE_DST);
            spec_dst = spec_dst.replace('\\', '/');
        }

        String spec_src = new String();
        if (fields.containsKey(KEY_FILE_SRC)) {
            spec_src = (String) fields.get(KEY_FILE_SRC);
            spec_src = spec_src.replace('\\', '/');
        }

        String spec_name = new String();
        if (fields.containsKey(KEY_FILE_NAME)) {
            spec_name = (String) fields.get(KEY_FILE_NAME);
        }

        String oldSrc = new String();
        if (fields.containsKey(KEY_FILE_SRC_PATH)) {
            oldSrc = (String) fields.get(KEY_FILE_SRC_PATH);
            oldSrc = oldSrc.replace('\\', '/');
        }

        // Change relative path to absolute path
        String newSrc = oldSrc;
        // An "s" value is joined as a plain path with getAddPath and is not resolved against the
        // package URL, e.g. s=pkg with first token a.txt gives pkg/a.txt.
        if (spec_src.length() != 0) {
            newSrc = getAddPath(spec_src, oldSrc);
        } else {
    		URL defUrl = getUrl();
            if (default_src != null && default_src.length() > 0) {
                // The trailing '/' is needed so that URL resolution treats src_relpath as a
                // directory; without it the last segment would be replaced, e.g. base/sub + a.txt
                // would give base/a.txt.
                if (!default_src.endsWith("/")) {
                    default_src = new StringBuffer().append(default_src).append('/').toString();
                }

                try {
                    defUrl = new URL(defUrl, default_src);
                }//default_src is invalid, will use orignal defUrl
                catch (MalformedURLException me) {
                }
            }

            try {
                // If oldSrc is already an absolute URL, it replaces defUrl entirely. When the URL
                // is malformed, the path stays as it was written.
                URL newUrl = new URL(defUrl, oldSrc);
                // an absolute oldSrc replaces defUrl entirely
                // change newSrc to absolute URI
                newSrc = newUrl.toString();
            } catch (MalformedURLException me) {
            }
        }


        // put the new source file path
        if (oldSrc.compareTo(newSrc) != 0) {
            fields.remove(KEY_FILE_SRC_PATH);
            fields.put(KEY_FILE_SRC_PATH, newSrc);
        }

        // the "n" key overrides the file name used for the destination
        if (spec_name.length() != 0) {
            // From here on newSrc only supplies the destination file name; the source path has
            // already been stored.
            newSrc = spec_name;
        }


        // fill with dest file name, e.g. testdir/someFile.txt
        String newDst = "";
        if (spec_dst.length() != 0) {
            newDst = getDstFullPathName(newSrc, spec_dst);
        } else if (default_dst.length() != 0) {
            newDst = getDstFullPathName(newSrc, default_dst);
        } else {
            // With no directory given, only the last path segment is kept. A path ending in '/' is
            // kept whole.
            int lastIndex = newSrc.lastIndexOf('/');
            if ((lastIndex >= 0) && (lastIndex + 1 < newSrc.length())) {
                newDst = newSrc.substring(lastIndex + 1);
            } else {
                newDst = newSrc;
            }
        }
        //decode if % chars inside
        if (newDst.indexOf("%") != -1) {
            // Only the destination is decoded, e.g. my%20file.txt becomes "my file.txt"; the
            // source URL keeps its escapes.
            try {
                newDst = URLDecoder.decode(newDst.replace("+", "%2B"));
            } catch (IllegalArgumentException e) {
            }
        }
        fields.put(KEY_FILE_DST_PATH, newDst);
    }

    /**
	 * <pre>
	 * @param base the leading path, e.g. "dir" or "dir/"
     * @param part the trailing path, e.g. "file" or "/file"
     * @return both joined with exactly one '/' between them
     * </pre>
     */
    private String getAddPath(String base, String part) {
        // Examples: dir/ + /f gives dir/f, dir + f gives dir/f, and dir/ + f gives dir/f.
        if (base.endsWith("/") && part.startsWith("/")) {
            return new StringBuffer().append(base).append(part.substring(1)).toString();
		} else if (!(base.endsWith("/") || part.startsWith("/"))) {
            return new StringBuffer().append(base).append("/").append(part).toString();
        } else {
            return new StringBuffer().append(base).append(part).toString();
		}
	}

    /**
	 * <pre>
	 * @param src the source file name, e.g. temp/add/sif1.txt
     * @param dst the dst directory, e.g. tempadd
     * @return the last part of src appended to dst, e.g. tempadd/sif1.txt
     * </pre>
     */
    private String getDstFullPathName(String src, String dst) {
        // If src is empty or contains only '/', the name is "" and the result is dst followed by
        // '/'.
        StringTokenizer st = new StringTokenizer(src, "/");
        String SrcFileName = new String();
        while (st.hasMoreTokens()) {
            SrcFileName = st.nextToken();
        }
        return getAddPath(dst, SrcFileName);
    }

    /**
	 * <pre>
	 * Create the data vector for Exclude file section data
     * </pre>
     */
    void createExcludeFileData() {
        String f;

        Vector v = getSection(SECTION_EXCLUDE_FILE);

        if (v == null) {
            return;
        }

        for (int i = 0; i < v.size(); i++) {
            f = ((String) v.elementAt(i));
            exclude_files.addElement(f);
        }
    }

    protected void createExtraData() {

    }

    /**
     * <pre> Hook for subclasses; does nothing here
     * </pre>
     */
    protected void createPreProcessData() {
    }

    /**
     * <pre>
     * Parse the sections from a buffered reader
     * </pre>
     *
     * @param in
     * @throws SwdPackageFileException
     */
	void separateSections(BufferedReader in) throws SwdPackageFileException {
		try {
            String line;
            int section_number = 0;
            Vector v = new Vector();

            while ((line = in.readLine()) != null) {
                // leading and trailing whitespace is removed from every line
                line = line.trim();

                // Blank lines and lines starting with '#' are dropped in every section, so a
                // section can never contain a comment line.
                if (line.length() == 0)
                    continue;

                if (line.startsWith("#")) {
                    continue;
                }

                // Only a line that is exactly "%" after trimming ends a section.
                if (line.compareTo("%") != 0) {
                    v.addElement(line);
                } else {
                    // Section numbers count the "%" separators, so a missing separator shifts all
                    // later sections to lower numbers.
                    sections.put(new Integer(section_number), v);
                    section_number++;
                    v = new Vector();
                }
            }

            // store the last section, which has no closing "%"
            sections.put(new Integer(section_number), v);

        } catch (IOException e) {
            throw new SwdPackageFileException("PACKAGE_FILE_IO_ERROR ", e);
        } catch (Exception e) {
            // Any unexpected runtime failure is wrapped too, so callers only need to handle
            // SwdPackageFileException.
            throw new SwdPackageFileException("PACKAGE_FILE_SEPARATION_EXCEPTION ", e);
        }
    }

    /**
     * <pre>
     * check the version line
     * @param line the version string
     * @return true if the line starts with "#", false otherwise
     * </pre>
     */
    boolean checkVersionLine(String line) {
        if (line.startsWith("#"))
            return true;
        else
            return false;
    }

    /**
     * <pre>
     * @param section_number desired section number.
     * @return Vector of the lines of that section, or null if it does not exist
     * </pre>
     */
    public Vector getSection(int section_number) {
        return (Vector) sections.get(new Integer(section_number));
    }

}
