package com.syrerio.dms.common;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Class that contains method to launch the browser
 * available on the user's system.  
 *
 * This class simply has all of the System calls needed 
 * to call the system specific browser call (the default browser on 
 * Windows and Netscape elsewhere) in one place.
 */
public class BrowserLaunch {

    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private final static String WIN ="Windows";

    /**
     * Holds the os.name value read by the last isWindowsPlatform call; launchBrowser compares it
     * only after that call has set it, so the check must come before the version test.
     */
    private static String os = "";


    /**
     * Method that will launch the browser on the user's system with the 
     * specified path to an html file.
     *
     * @param String htmlFile The name of the text html file to be viewed.
     * @return The process that was spawned to launch the browser, or null if nothing was launched. 
     * @exception Exception Generic exception that can be thrown as this method 
     *                    is making OS and command line calls.
     */
    public static Process launchBrowser(String htmlFile) throws Exception {

        String cmd;
        Process p = null;

        // A null or blank name launches nothing and returns null.
        if ((htmlFile != null) && (htmlFile.trim().length() > 0 )) {
            // If we don't have a path to our file that starts with http:// or file:// (our only two options)..
            // then we try to create a path to the file.
            if (!htmlFile.startsWith("http://") && !htmlFile.startsWith("file://")) {
                htmlFile = makeFileURL(htmlFile);
            }

            // Null here means makeFileURL found the file neither at the given path nor on the
            // classpath; nothing is launched and null is returned.
            if (htmlFile != null) {        
                // Depending on the operating system, call the appropriate string 
                // to launch the browser.
                if ( isWindowsPlatform() ) {

                    // The older Windows names get a bare start; every other Windows name goes
                    // through cmd /c start.
                    if (os.equals("Windows 98") ||
                        os.equals("Windows ME") ||
                        os.equals("Windows 95"))
                        cmd = "start \""+htmlFile+"\"";
                    else 
                        cmd = "cmd /c start \"\" \""+htmlFile+"\"";
                    p = Runtime.getRuntime().exec(cmd);

                } else {
                    // The array form passes the URL as one argument, so spaces in it are not split
                    // apart.
                    p = Runtime.getRuntime().exec(new String[] {"netscape", htmlFile});
                }
            }
        }
        return p;
    }



    /**
     * Method that returns true if the underlying platform is 
     * Windows based.
     * 
     * @return True if underlying operating system is Windows, otherwise false. 
     */
    private static boolean isWindowsPlatform() {
        os = System.getProperty("os.name");

        if ( os != null && os.startsWith(WIN)) {
            System.out.println("os is "+os );
            return true;
        } else {
            return false;
        }
    }


    /**
     * This method is called to replace all of the platform specific path seperators 
     * in a specified string with the proper path seperator for the given platform.
     * If the os.name contains "win" (ignoring case), every '/' (a UNIX path seperator)
     * is replaced with the java.io.File.separatorChar.  
     * Otherwise the same string is returned without any attempt to convert path seperators.
     * 
     * @param String changeString The String that may need to be changed from a UNIX to PC path.
     * @return String  Either the same string, or a PC style path.
     */
    private static String makePlatformString(String changeString) {
                      
        String osName = System.getProperty("os.name");
        String newName = changeString;
        
        // Any os.name containing "win" in any case counts, a wider test than the
        // startsWith("Windows") in isWindowsPlatform. For example, "docs/help/index.html" becomes
        // "docs\help\index.html" there.
        if (newName != null && (osName.toLowerCase().indexOf("win") > -1)) {
            newName =  newName.replace('/', File.separatorChar);
        }
        return newName;
    }


    /**
     * Important!: This method uses system calls and the classpath to search for the 
     * specified file.
     *
     * This method is called to create a URL to the webdocs or help so
     * that the browser can be launched to this location.
     * If the file is not found, this function will return null.
     * Otherwise, the fully qualified URL is returned.
     * This method makes no attempt to keyword search or split the intital location string. 
     * The initial location string must match up 100% with the location 
     * of the file, the only exception being that if the file does not exist at the given path, 
     * each entry of the classpath is searched for it.
     * 
     * @param String The relative path information to the file.
     * @return String Full URL to the file, or null if the specified file cannot be located.
     */
    public static String makeFileURL(String partialFileName) {

        String path = null;
        boolean found = false;

        // In case we are running on a Window style platform
        partialFileName = makePlatformString(partialFileName);
        File htmlFile = new File(partialFileName);

        // If the file DOES NOT exist, we must search the class path for
        // location information.
        if (!htmlFile.exists() && !htmlFile.isFile()) {
            htmlFile = null;
            String classpath = System.getProperty("java.class.path");
            // Entries are split on the platform path.separator, ";" on Windows and ":" elsewhere.
            StringTokenizer tokens = new StringTokenizer(classpath,
                    System.getProperty("path.separator"));

            // For each classpath item, we must search for the item and create
            // a file object for the File item.
            while((!found) && tokens.hasMoreTokens()) {
                String tempToken = tokens.nextToken();

                if (tempToken.endsWith(File.separator))
                    htmlFile = new File(tempToken,partialFileName);
                else
                    htmlFile = new File(tempToken+File.separator, partialFileName);

                // A directory with the same name does not count as found.
                found = htmlFile.exists() && htmlFile.isFile();
                System.out.println("Found " +htmlFile.getAbsolutePath()+ " : " + found);
            }
        } else {
            found = true;
        }
        
        // We found it!
        if (found) {
            path = "file://" + htmlFile.getAbsolutePath();
            System.out.println("PATH IS: "+ path);
        }
        return path;
    }
}
