/*
 * Finds a named set of properties and reports whether the server supplied it.
 * getPropertyFileFromServer asks the device management server through a command message. If that
 * fails, it falls back to a locale resource bundle and then to local files merged by GetLocalCopy.
 * getPropertyFile fetches over HTTP, then falls back to a default-locale bundle and then a single
 * file. Only server-supplied results are written back through SaveToDisk, so later local lookups
 * can find them. Both lookups pause five seconds before returning once they are past their first
 * early exit.
 */
package com.syrerio.dms.dmapi;

import com.syrerio.dms.dmserver.DeviceManagementServerCommander;
import com.syrerio.dms.dmserver.HostAndPort;
import com.syrerio.dms.dmserver.PropertiesFinderCommandMessage;
import com.syrerio.dms.dmserver.Response;
import com.syrerio.dms.ras.DMRASConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.Vector;

/*
 *  Description:    "PropertiesFinder" is a class that can locate and download a
 *                      properties file from the server given a fully-qualified
 *                      package name.
 */
public class PropertiesFinder implements DMRASConstants {

    public static final String copyright =
            "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private static final String copyrightText =
            "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Looked up locally and saved as "Transaction" instead; the server request still uses the name
     * as given.
     */
    private static String CONSOLE_TRANSACTION_FILE = "ConsoleTransaction";

    public static PropertiesResult getPropertyFileFromServer(String hostname,
            String filename) 
    {
        return getPropertyFileFromServer(hostname, filename, Locale.getDefault());
    }

    public static PropertiesResult getPropertyFileFromServer(String hostname,
            String filename,
            Locale loc) {

        Properties props = new Properties();
        boolean local = false;
        boolean foundit = false;
        DeviceManagementServerCommander commander = null;

        String host;
        String port = "0";
        int i;

        if (loc == null) {
            loc = Locale.getDefault();
        }

        // Splits at the last colon so only the final part is the port: "dms1:8080" gives host
        // "dms1" and port "8080". Without a colon the whole string is the host and the port stays
        // "0".
        if ((i = hostname.lastIndexOf(":")) == -1) {
            host = hostname;
        } else {
            host = hostname.substring(0, i);
            port = hostname.substring(i + 1);
        }

        try {
            HostAndPort dmsHostAndPort = new HostAndPort(host, port);

            commander = new DeviceManagementServerCommander(dmsHostAndPort);
        } catch (Exception e) {
            // Returns at once, without trying local sources or sleeping, if the server address
            // cannot be built; local is still false here, so the result reports fromServer as true
            // with null properties.
            return (new PropertiesResult(null, !local));

        }
        String new_name = filename;

        PropertiesFinderCommandMessage command =
                new PropertiesFinderCommandMessage();

        command.setPropertiesFileName(new_name);

        command.setLocale(loc);

        try {
            // Any failure in sending or in process(), including a failed cast, is swallowed so the
            // local fallbacks below run; a null result is handled the same way.
            Response response = commander.sendCommand(command);

            props = (Properties)
                    response.process();

            if (props != null) {
                foundit = true;
            }
        } catch (Exception ee) {
        }

        if (!foundit) {
            if (filename.equals(CONSOLE_TRANSACTION_FILE)) {
                filename = "Transaction";
            }

            try {
                // First fallback: the bundle for the requested locale, copied key by key into a
                // fresh Properties because callers expect that type.
                PropertyResourceBundle configBundle =
                        (PropertyResourceBundle) PropertyResourceBundle.
                        getBundle(filename, loc);

                props = new Properties();

                Enumeration keys = configBundle.getKeys();

                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    Object obj = configBundle.getString((String) key);

                    props.put(key, obj);
                }

                local = true;
                foundit = true;
            } catch (MissingResourceException e) {
            }
        }

        if (!foundit) {
            if (filename.equals(CONSOLE_TRANSACTION_FILE)) {
                filename = "Transaction";
            }

            // Second fallback: local files for the locale merged by GetLocalCopy, which returns
            // null if no file opened.
            props = (Properties)
                    GetLocalCopy(filename, loc);

            if (props != null) {
                foundit = true;
                local = true;
            }
        }

        // Only a server result is cached. A "ConsoleTransaction" result from the server is saved
        // as "Transaction", the name the local fallbacks above look for.
        if (foundit && (local == false)) {
            if (filename.equals(CONSOLE_TRANSACTION_FILE)) {
                filename = "Transaction";
            }

            SaveToDisk(filename, props);
        }

        try {
            // Every path that reaches this point pauses five seconds, found or not.
            Thread.sleep(5000);
        } catch (Exception e) {
        }

        if (foundit == true) {
            return (new PropertiesResult(props, !local));
        }

        return (new PropertiesResult(null, !local));
    }

    public static PropertiesResult getPropertyFile(String hostname,
            String filename) {

        Properties props = new Properties();
        boolean local = false;
        boolean foundit = false;

        String new_name = filename.replace('.', '/');

        new_name = new_name + ".properties";

        String sw_url = "http://" + hostname + "/dmserver/" + new_name;

        try {
            URL u = new URL(sw_url);

            java.io.InputStream is = u.openStream();
            try {
                props.load(is);
            } finally {
                is.close();
            }
            foundit = true;
        } catch (MalformedURLException e) {
            // A name that cannot form a URL ends the lookup with null properties and no sleep; an
            // I/O failure instead falls through to the local sources.
            return (new PropertiesResult(null, !local));
        } catch (java.io.IOException ee) {
        }

        if (!foundit) {
            try {
                // Unlike the server variant, this looks up the bundle for the default locale only.
                PropertyResourceBundle configBundle =
                        (PropertyResourceBundle) PropertyResourceBundle.
                        getBundle(filename);

                props = new Properties();

                Enumeration keys = configBundle.getKeys();

                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    Object obj = configBundle.getString((String) key);

                    props.put(key, obj);
                }

                local = true;
                foundit = true;
            } catch (MissingResourceException e) {
            }
        }

        if (!foundit) {
            try {
                // This path has the same ".properties" suffix as the file SaveToDisk writes.
                new_name = filename.replace('.', File.separatorChar) + ".properties";

                // The path is relative to the working directory, which is also where SaveToDisk
                // writes when the class path has no "dmspkgs" entry.
                FileInputStream in = new FileInputStream(new_name);

                props.load(in);
                in.close();
                foundit = true;
                local = true;
            } catch (Exception eee) {
            }
        }

        if (foundit && (local == false)) {
            SaveToDisk(filename, props);
        }

        try {
            Thread.sleep(5000);
        } catch (Exception e) {
        }

        if (foundit == true) {
            return (new PropertiesResult(props, !local));
        }

        return (new PropertiesResult(null, !local));
    }

    private static void SaveToDisk(String name, Properties props) {
        try {
            // Builds the path from the dotted name, then roots it in the class-path entry
            // containing "dmspkgs" if there is one. IOExceptions are ignored, so a failed save
            // leaves the lookup result unchanged.
            String new_name = name.replace('.', File.separatorChar);

            new_name = new_name + ".properties";

            String cp = System.getProperty("java.class.path");

            if (cp != null) {
                int i = cp.indexOf("dmspkgs");

                if (i != -1) {
                    // strt and end bound the whole class-path entry around the match. With
                    // "a.jar:/opt/dmspkgs:b.jar" and ':' as separator the entry is "/opt/dmspkgs",
                    // giving /opt/dmspkgs/com/a/Cfg.properties; a match in the first entry leaves
                    // strt at -1, so the substring starts at 0.
                    int strt = cp.lastIndexOf(File.pathSeparatorChar, i);
                    int end = cp.indexOf(File.pathSeparatorChar, i);
                    String cwd;

                    if (end == -1) {
                        cwd = cp.substring(strt + 1);
                    } else {
                        cwd = cp.substring(strt + 1, end);
                    }
                    new_name = cwd + File.separatorChar + new_name;
                }
            }

            File f = new File(new_name);

            // Parent directories are created first, since FileOutputStream does not create them.
            if (!f.exists()) {
                String parent = f.getParent();

                if (parent != null) {
                    File f2 = new File(parent);

                    f2.mkdirs();
                }
            }

            FileOutputStream out = new FileOutputStream(f);

            // An existing file is overwritten with every entry of props.
            props.store(out, "");
            out.close();
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Builds candidate names from most to least specific, for the requested locale and then for
     * the default one. Every file that exists is loaded into one Properties object, most general
     * first, so keys from more specific files overwrite more general ones. Returns null if no file
     * was read.
     */
    private static Properties GetLocalCopy(String filename, Locale locale) {
        Vector names = new Vector(10);
        Properties props = null;

        // Requested-locale names are listed only when that locale differs from the default, so
        // default names are never listed twice.
        if (!locale.equals(Locale.getDefault())) {
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            String variant = locale.getVariant();

            if ((variant != null) && !variant.equals("")) {
                names.addElement(filename + "_" + lang + "_" +
                        country + "_" + variant + ".properties");
            }

            if ((country != null) && !country.equals("")) {
                names.addElement(filename + "_" + lang + "_" +
                        country + ".properties");
            }

            if ((lang != null) && !lang.equals("")) {
                names.addElement(filename + "_" + lang + ".properties");
            }
        }

        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String variant = Locale.getDefault().getVariant();

        if ((variant != null) && !variant.equals("")) {
            names.addElement(filename + "_" + lang +
                    "_" + country + "_" + variant + ".properties");
        }

        if ((country != null) && !country.equals("")) {
            names.addElement(filename + "_" + lang +
                    "_" + country + ".properties");
        }

        if ((lang != null) && !lang.equals("")) {
            names.addElement(filename + "_" + lang +
                    ".properties");
        }

        names.addElement(filename + ".properties");

        // Walks the list backwards so general files load first. Requesting fr_CA with default
        // en_US lists Cfg_fr_CA, Cfg_fr, Cfg_en_US, Cfg_en and Cfg; Cfg loads first and Cfg_fr_CA
        // last, so its keys win.
        for (int i = names.size() - 1; i >= 0; i--) {
            String new_name = (String) names.elementAt(i);

            try {
                // only the dots of the base name become path separators
                new_name = new_name.substring(0, new_name.length() - ".properties".length())
                        .replace('.', File.separatorChar) + ".properties";

                FileInputStream in = new FileInputStream(new_name);

                // Created only when a file opens, so null means no name matched; a missing file
                // just moves on to the next name.
                if (props == null) {
                    props = new Properties();
                }
                props.load(in);
                in.close();
                
            } catch (Exception eee) {
            }
        }

        return (props);
    }

} //  end "PropertiesFinder" class
