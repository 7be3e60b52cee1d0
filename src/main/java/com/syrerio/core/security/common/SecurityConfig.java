package com.syrerio.core.security.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The principals and access rights configured for this ORB, read from a properties file:
 * the file named by the system property <code>orb.security.config</code>, else
 * <code>security.properties</code> in <code>orb.baseDir</code>. Without a file nothing is
 * configured: no principal can log in and no right is granted.
 * <pre>
 * principal.&lt;name&gt;.password=&lt;password&gt;      (users that log in with a password)
 * principal.&lt;name&gt;.roles=&lt;role&gt;,&lt;role&gt;
 * principal.&lt;name&gt;.account=&lt;account&gt;
 * acl.&lt;resource&gt;=&lt;principal or role&gt;:&lt;right&gt;,&lt;right&gt;;&lt;principal or role&gt;:&lt;right&gt;...
 * acl.&lt;resource&gt;/*=...    (rights on everything below the resource)
 * needs.&lt;class&gt;.&lt;method&gt;=&lt;right expression&gt;   (method-based checks of secured objects)
 * context.lifetime=&lt;seconds a login stays valid&gt;   (default 28800)
 * </pre>
 * A service principal's name is its path below <code>system/services/principals/</code>
 * (e.g. <code>orb</code>, <code>gateway/Gateway</code>).
 */
public final class SecurityConfig
{
    public static final String CONFIG_PROPERTY = "orb.security.config";
    public static final String PRINCIPALS_PATH = "system/services/principals/";

    private static Properties props;

    private SecurityConfig()
    {
    }

    /** Drops the loaded configuration; the next question reads the file again. */
    public static synchronized void reload()
    {
        props = null;
    }

    private static synchronized Properties get()
    {
        if (props == null) {
            Properties p = new Properties();
            String name = System.getProperty(CONFIG_PROPERTY);
            if (name == null && System.getProperty("orb.baseDir") != null)
                name = System.getProperty("orb.baseDir") + File.separator + "security.properties";
            if (name != null && new File(name).isFile()) {
                try {
                    InputStream in = new FileInputStream(name);
                    try {
                        p.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // an unreadable file configures nothing
                }
            }
            props = p;
        }
        return props;
    }

    /** Principal name of a principal path ("system/services/principals/orb" gives "orb"). */
    public static String principalName(String path)
    {
        if (path == null)
            return null;
        String p = path.trim();
        if (p.startsWith("/"))
            p = p.substring(1);
        return p.startsWith(PRINCIPALS_PATH) ? p.substring(PRINCIPALS_PATH.length()) : p;
    }

    public static boolean isPrincipal(String name)
    {
        String prefix = "principal." + name + ".";
        Properties p = get();
        for (java.util.Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            if (((String) e.nextElement()).startsWith(prefix))
                return true;
        }
        return false;
    }

    public static String getPassword(String name)
    {
        return get().getProperty("principal." + name + ".password");
    }

    public static String getAccount(String name)
    {
        return get().getProperty("principal." + name + ".account", name);
    }

    public static String[] getRoles(String name)
    {
        return split(get().getProperty("principal." + name + ".roles"), ",");
    }

    public static String getNeeds(String className, String methodName)
    {
        return get().getProperty("needs." + className + "." + methodName);
    }

    public static long getContextLifetime()
    {
        try {
            return Long.parseLong(get().getProperty("context.lifetime", "28800").trim()) * 1000L;
        } catch (NumberFormatException e) {
            return 28800000L;
        }
    }

    /**
     * The rights that the subjects (a principal and its roles) hold on a resource: the entry of
     * the resource itself, then the "/*" entries of the resource and of each of its parents, then
     * "acl.*".
     */
    public static Set getRights(String resource, String[] subjects)
    {
        Set rights = new HashSet();
        if (resource == null || subjects == null)
            return rights;
        String r = resource.trim();
        while (r.startsWith("/"))
            r = r.substring(1);
        addRights(rights, get().getProperty("acl." + r), subjects);
        String path = r;
        while (true) {
            addRights(rights, get().getProperty("acl." + path + "/*"), subjects);
            int i = path.lastIndexOf('/');
            if (i < 0)
                break;
            path = path.substring(0, i);
        }
        addRights(rights, get().getProperty("acl.*"), subjects);
        return rights;
    }

    private static void addRights(Set rights, String acl, String[] subjects)
    {
        String[] entries = split(acl, ";");
        for (int i = 0; i < entries.length; i++) {
            int colon = entries[i].indexOf(':');
            if (colon < 0)
                continue;
            String who = entries[i].substring(0, colon).trim();
            for (int j = 0; j < subjects.length; j++) {
                if (who.equals(subjects[j])) {
                    String[] r = split(entries[i].substring(colon + 1), ",");
                    for (int k = 0; k < r.length; k++)
                        rights.add(r[k]);
                }
            }
        }
    }

    private static String[] split(String s, String delims)
    {
        if (s == null)
            return new String[0];
        StringTokenizer st = new StringTokenizer(s, delims);
        Set seen = new HashSet();
        java.util.Vector v = new java.util.Vector();
        while (st.hasMoreTokens()) {
            String t = st.nextToken().trim();
            if (t.length() > 0 && seen.add(t))
                v.addElement(t);
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }
}
