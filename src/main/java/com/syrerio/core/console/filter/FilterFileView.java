/*
 * Supplies icons and type labels for a Swing file chooser browsing DirectoryFile entries:
 * directories get a folder icon and a context label, and objects ending in .filter get a filter
 * icon and label. Any other file gets null from the icon and type methods. In Swing, a null from a
 * FileView method lets the chooser's look-and-feel default supply that value.
 */
package com.syrerio.core.console.filter;

import com.syrerio.core.console.common.image.ImageCache;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.directory.filechooser.DirectoryFile;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

public class FilterFileView extends FileView {

    private static final String COPYRIGHT = "\n"
                                            + "Licensed Materials - Property of Example Corp.\n"
                                            + "\n"
                                            + "5698-TKS\n"
                                            + "\n"
                                            + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n"
                                            + "\n"
                                            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                                            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)84 1.1 mac/src/com/syrerio/core/console/filter/FilterFileView.java, mm_mac, tks_1.1.0 00/12/11 13:17:46 $";

    public String getDescription(File f) {
        // Null defers the description to the chooser's default view.
        return null;
    }

    public Icon getIcon(File f) {
        if (f instanceof DirectoryFile) {
            DirectoryFile dirFile = (DirectoryFile) f;
            if (dirFile.isDirectory()) {
                // Images come from ImageCache by file name.
                return ImageCache.get("TV_folder_16.gif");
            } else {
                String objectName = dirFile.getObjectName();
                // The check uses the DirectoryFile object name, the same rule FilterFileFilter
                // applies.
                if (objectName.endsWith(".filter")) {
                    return ImageCache.get("TV_filter_16.gif");
                }
            }
        }
        // Non-DirectoryFile entries and non-filter objects get the default icon.
        return null;
    }

    public String getName(File f) {
        return f.getName();
    }

    public String getTypeDescription(File f) {
        if (f instanceof DirectoryFile) {
            ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.filter.FilterResourceBundle");
            DirectoryFile dirFile = (DirectoryFile) f;
            if (dirFile.isDirectory()) {
                // Directory labels come from the bundle key context, filter files from filterFile.
                return bundle.getString("context");
            } else {
                String objectName = dirFile.getObjectName();
                if (objectName.endsWith(".filter")) {
                    return bundle.getString("filterFile");
                }
            }
        }
        return null;
    }

    public Boolean isTraversable(File f) {
        // Any directory, DirectoryFile or not, is treated as traversable.
        return new Boolean(f.isDirectory());
    }
}
