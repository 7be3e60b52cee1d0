/*
 * Collects what a generation job must do on the device: files to delete, template files to
 * localize and part files to copy, each keyed by destination path. Commands fill it while the
 * parameter file is read, and each entry uses the base URL and destination directory current at
 * that moment. buildJobContent then replays everything through the callback.
 */
package com.syrerio.dms.plugin.base.restpage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RestPageFileList {
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private RestPageFileSelector fileSelector;
	private Hashtable partFileList;
	private Hashtable templateList;
	private Vector removingFileList;
	protected String sourceBaseURL = "";
	protected String destBaseDir = "$sys.restpagedir$/";

    public RestPageFileList(RestPageFileSelector fileSelector) {
		this.fileSelector = fileSelector;
        partFileList = new Hashtable();
        templateList = new Hashtable();
		removingFileList = new Vector();
    }

    public void setSourceBaseURL(String baseUrl) {
        sourceBaseURL = baseUrl;
    }

    public void setDestBaseDir(String baseDir) {
        destBaseDir = baseDir;
    }

    /**
     * Splits sourceDir into a directory and a file name. For example, fileName "pics/a.gif" with
     * sourceDir "img/logo.gif" stores the base URL and "img/pics/logo.gif" under destBaseDir +
     * "pics/a.gif". A sourceDir ending in '/' reuses fileName. A ':' after the first character
     * marks an absolute location that serves as its own base. sourceDir must be non-null.
     */
    private void addFile(Hashtable list,String fileName,String sourceDir) {
        String srcfileName = null;
        int idx = sourceDir.lastIndexOf('/');

        if (idx != -1 && idx < sourceDir.length()-1) {
            srcfileName = sourceDir.substring(idx+1);
            sourceDir = sourceDir.substring(0, idx+1);
        }

        if (srcfileName == null) {
            srcfileName = fileName;
        } else {
            int tmpIdx = fileName.lastIndexOf('/');

            if (tmpIdx != -1) {
                srcfileName = fileName.substring(0, tmpIdx+1) + srcfileName;
            }
        }

        String[] source = new String[2];
        int srcFullPath = sourceDir.indexOf(':');
        if (srcFullPath > 0) {
            source[0] = sourceDir;
            source[1] = srcfileName;
        } else {
            source[0] = sourceBaseURL;
            source[1] = sourceDir + srcfileName;
        }
        // A second entry for the same destination replaces the first.
        list.put(destBaseDir + fileName, source);
    }

    public void addPartFile(String fileName,String sourceDir) {
        addFile(partFileList, fileName, sourceDir);
    }

    public void addTemplateFile(String fileName,String sourceDir) {
        addFile(templateList, fileName, sourceDir);
    }

	public void addRemovingFile(String fileName) {
		removingFileList.addElement(destBaseDir + fileName);
	}

    /**
     * Deletions run first, then all templates, then all parts. The order within each Hashtable is
     * not fixed.
     */
    public void buildJobContent(RestPageCallBackApi api,RestPageVarList varList)
		throws RestPageException {

		// Deletions sit outside the try block, so a runtime failure here propagates without being
		// wrapped.
		for (int i=0; i<removingFileList.size(); i++) {
			api.removeFile((String)removingFileList.elementAt(i));
		}

        try {
            Enumeration templateDestFiles = templateList.keys();
            while (templateDestFiles.hasMoreElements()) {
                String destFile = (String)templateDestFiles.nextElement();
                String[] source = (String[])templateList.get(destFile);
                String sourceBaseUrl = source[0];
                String sourceFile = source[1];

                RestPageTemplate template = new RestPageTemplate(sourceBaseUrl,
                                                    sourceFile, fileSelector);

                byte[] content = template.getLocalizedContent(varList);

                api.putFile(content, content.length, destFile);
            }
            Enumeration partDestFiles = partFileList.keys();
            while (partDestFiles.hasMoreElements()) {
                String destFile = (String)partDestFiles.nextElement();
                String[] source = (String[])partFileList.get(destFile);
                String sourceBaseUrl = source[0];
                String sourceFile = source[1];
                String partFileUrl =
                    fileSelector.getActualUrl(sourceBaseUrl, sourceFile);
                api.putFile(partFileUrl,destFile);
            }

        } catch (Exception e) {
			e.printStackTrace();
            // Any failure, including one thrown by the callback, stops the remaining writes and is
            // wrapped together with its cause.
            throw new RestPageException("Error on generating restpage job content",
                                            e);
        }
    }
}
