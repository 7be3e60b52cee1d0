/*
 * Swing file-chooser filter that keeps only DirectoryFile entries: directories and objects whose
 * object name ends in .filter, with a localized description.
 */
package com.syrerio.core.console.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.directory.filechooser.DirectoryFile;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

public class FilterFileFilter extends FileFilter {

    private static final String COPYRIGHT = "\n"
                                            + "Licensed Materials - Property of Example Corp.\n"
                                            + "\n"
                                            + "5698-TKS\n"
                                            + "\n"
                                            + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n"
                                            + "\n"
                                            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                                            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/filter/FilterFileFilter.java, mm_mac, tks_1.1.0 00/12/11 13:17:34 $";

    public boolean accept(File f) {
        // Plain java.io.File instances are rejected even if their name matches.
        if (!(f instanceof DirectoryFile)) {
            return false;
        } else if (f.isDirectory()) {
            return true;
        }
        // Matches on the DirectoryFile object name rather than File.getName.
        return ((DirectoryFile) f).getObjectName().endsWith(".filter");
    }

    public String getDescription() {
        ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.filter.FilterResourceBundle");
        String[] args = {".filter"};
        // The bundle's fileFilter pattern receives .filter as argument {0}.
        return MessageFormat.format(bundle.getString("fileFilter"), args);
    }
}
