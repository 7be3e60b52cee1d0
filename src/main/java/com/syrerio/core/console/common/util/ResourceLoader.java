/*
 * Answers locale, resource-bundle, string and service lookups through a framework context taken
 * from JcUserUtils.getBaseContext, and falls back to the plain JDK defaults when that context is
 * null. Overloads that take a context fetch the IFmkIntlService from it and delegate to it. The
 * no-context overloads call getContext first, then choose either the JDK path or the matching
 * context overload. The traced lookups log entry and exit only when tracing is on, and they log
 * exit in a finally block so every entry is matched even when the lookup throws. Class objects are
 * loaded once, on first use, and kept in static fields.
 */
package com.syrerio.core.console.common.util;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.intl.IntlPreferences;
import com.syrerio.intl.IntlPreferencesImpl;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.jc.external.JcUserUtils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds only static members, and its constructor is private, so callers use the class directly and
 * never create an instance.
 */
public class ResourceLoader
{
    private static final String COPYRIGHT =
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Ltd. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Ltd.\n";

    private static final String sClassRevision =
    "$Revision: @(#)06 1.1 mac/src/com/syrerio/core/console/common/util/ResourceLoader.java, mm_mac, tks_1.1.0 00/12/11 13:44:27 $";

    /**
     * Class name
     */
    private static final String className =
                                (ResourceLoader.resourceLoaderClass != null ?
                                ResourceLoader.resourceLoaderClass :
                                (ResourceLoader.resourceLoaderClass = loadClass("com.syrerio.core.console.common.util.ResourceLoader"))).getName();

    /**
     * Load the argument class name.
     *
     * @param name <code>String</code> class name.
     *
     * @returns <code>Class</code>
     *
     * @exception NoClassDefFoundError On ClassNotFoundException.
     */
    static Class loadClass(String name) {
        // Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
        // static field initialisers and getIntlService can call it without a try block.
        try {
           return Class.forName(name);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** Class reference */
    static Class resourceLoaderClass;

    /**
     * Default constructor. Will not be called.
     */
    private ResourceLoader() {
    }

    /**
     * The context must not be null, because getIntlService calls context.getService on it
     * directly; a null context throws NullPointerException.
     */
    public static ResourceBundle getBundle(
                                       IFmkContext context,
                                       String baseName) {
        // Every trace call in the class passes the same 16384L value and the class name, so all
        // its entries and exits share one trace category.
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "getBundle", baseName);
        ResourceBundle resourcebundle;
        try {
            resourcebundle = getIntlService(context).getBundle(context, baseName);
        } finally {
            // The exit is logged in finally so it pairs with the entry above even when the service
            // throws.
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className,
                                           "getBundle");
        }
        return resourcebundle;
    }

    public static ResourceBundle getBundle(String baseName) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "getBundle", baseName);
        ResourceBundle resourcebundle;
        try {
            IFmkContext context = getContext();
            // With no framework context, the JDK ResourceBundle.getBundle uses the JVM default
            // locale.
            if (context == null)
                resourcebundle = ResourceBundle.getBundle(baseName);
            else
               resourcebundle = getBundle(context, baseName);
           } finally {
               if (AbstractLoggers.trace.isLogging())
                   AbstractLoggers.trace.exit(16384L, className,
                                              "getBundle");
           }
           return resourcebundle;
       }

    /**
     * This may return null. The getBundle, getIntlPreferences, getLocale and getString overloads
     * check for null, but getIntlService() and getService(Class) pass the value straight on.
     */
    public static IFmkContext getContext() {
        return JcUserUtils.getBaseContext();
    }

    public static IntlPreferences getIntlPreferences() {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "getIntlPreferences");
        IntlPreferences intlpreferences;
        try {
            IFmkContext context = getContext();
            // With no context, the default preferences from IntlPreferencesImpl are returned
            // instead of a per-context set.
            if (context == null)
               intlpreferences = IntlPreferencesImpl.getDefault();
            else
               intlpreferences = getIntlPreferences(context);
           } finally {
               if (AbstractLoggers.trace.isLogging())
                   AbstractLoggers.trace.exit(16384L, className,
                                              "getIntlPreferences");
           }
           return intlpreferences;
       }

    public static IntlPreferences getIntlPreferences(
                                            IFmkContext context) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "getIntlPreferences");
        IntlPreferences intlpreferences;
        try {
            intlpreferences = getIntlService(context).getIntlPreferences(context);
        } finally {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className,
                                           "getIntlPreferences");
        }
        return intlpreferences;
    }

    public static IFmkIntlService getIntlService() {
        // Does no null check, so it throws NullPointerException when there is no base context.
        return getIntlService(getContext());
    }

    /** Class reference */
    static Class intlServiceClass;

    /**
     * Loads the IFmkIntlService class once and caches it in intlServiceClass, then uses it as the
     * key for the context's service lookup; the cast expects the context to return that service
     * type.
     */
    public static IFmkIntlService getIntlService(IFmkContext context) {
        return (IFmkIntlService) context.getService(intlServiceClass != null ?
                                                        intlServiceClass :
                       (intlServiceClass = loadClass("com.syrerio.pf.fmk.external.IFmkIntlService")));
    }

    public static Locale getLocale() {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "getLocale");
        Locale locale;
        try {
            IFmkContext context = getContext();
            // With no context, the JVM default locale is returned.
            if (context == null)
                locale = Locale.getDefault();
            else
                locale = getLocale(context);
        } finally {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className,
                                           "getLocale");
        }
        return locale;
    }

    public static Locale getLocale(IFmkContext context) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "getLocale");
        Locale locale;
        try {
            // The locale comes from the context's intl preferences, so a traced call logs a
            // getIntlPreferences entry and exit nested inside the getLocale pair.
            locale = getIntlPreferences(context).getLanguageLocale();
        } finally {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className,
                                           "getLocale");
        }
        return locale;
    }

    public static Object getService(IFmkContext context, Class cl) {
        return context.getService(cl);
    }

    /**
     * Takes the context from getContext with no null check, unlike the traced no-context
     * overloads.
     */
    public static Object getService(Class cl) {
        return getService(getContext(), cl);
    }
    public static String getString(
                                     IFmkContext context,
                                     String baseName, 
                                     String key)
    {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "getString", baseName, key);
        String string;
        try {
            // Both the bundle lookup and the key lookup are left to the intl service for this
            // context.
            string = getIntlService(context).getString(context,
                                                       baseName, key);
        } finally {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className,
                                           "getString");
        }
        return string;
    }

    public static String getString(String baseName, String key) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "getString", baseName, key);
        String string;
        try {
            IFmkContext context = getContext();
            if (context == null)
                string = ResourceBundle.getBundle(baseName).getString(key);
            else
                string = getString(context, baseName, key);
        } finally {
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className,
                                           "getString");
        }
        return string;
    }
}
