/*
 * Expands a URL template holding placeholders such as %CPU%, %_LOCALE%, %MODEL_% or %_OWNER_% into
 * a list of candidate URLs, using the values given to the constructor. parseURLKeys walks the keys
 * in URL_KEYS order and, for each key it finds, passes every URL in the list through
 * substituteKeyword, which may return several variants. A parallel copy of the template has the
 * keys stripped instead. The result lists the substituted URLs first and the key-free URL last.
 * removeSubstitutionKeys does the stripping alone and needs no instance state.
 */
package com.syrerio.dms.plugin.base;

import java.util.Locale;
import java.util.Vector;

/**
 *
 * Utility for parsing URLs with keywords for substituting properties.
 */
public class URLKeywordParser {
    
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private static final String copyrightString = copyright;

    /**
     * A null value makes its key be removed rather than filled, and language is taken from locale.
     */
    private Locale locale = null;
    private String language = null;
    private String cpuType = null;
    private String currentUser = null;
    private String owner = null;
    private String make = null;
    private String model = null;

    public static final String URL_CPU_KEY          = "CPU";
    public static final String URL_LOCALE_KEY       = "LOCALE";
    public static final String URL_LANGUAGE_KEY     = "LANGUAGE";
    public static final String URL_CURRENT_USER_KEY = "CURRENT_USER";
    public static final String URL_OWNER_KEY        = "OWNER";
    public static final String URL_MAKE_KEY         = "MAKE";
    public static final String URL_MODEL_KEY        = "MODEL";

    /**
     * The array position of each key equals its URL_KEY_INDEX_* constant, which substituteKeyword
     * switches on, so the two must change together.
     */
    public static final String URL_KEYS[] = {
        URL_CPU_KEY,
        URL_LOCALE_KEY,
        URL_LANGUAGE_KEY,
        URL_CURRENT_USER_KEY,
        URL_OWNER_KEY,
        URL_MAKE_KEY,
        URL_MODEL_KEY
    };

    /**
     * Index 1 of each array is the underscore form, and a match there makes substituteKeyword put
     * an underscore before or after the value; for example, %_CPU_% with cpuType x86 gives _x86_.
     */
    public static final String URL_KEY_PREFIXES[] = { "%", "%_" };
    public static final String URL_KEY_SUFFIXES[] = { "%", "_%" };

    public static final int URL_KEY_INDEX_CPU           = 0;
    public static final int URL_KEY_INDEX_LOCALE        = 1;
    public static final int URL_KEY_INDEX_LANGUAGE      = 2;
    public static final int URL_KEY_INDEX_CURRENT_USER  = 3;
    public static final int URL_KEY_INDEX_OWNER         = 4;
    public static final int URL_KEY_INDEX_MAKE          = 5;
    public static final int URL_KEY_INDEX_MODEL         = 6;

    public URLKeywordParser(Locale locale,
                            String cpuType,
                            String currentUser,
                            String owner,
                            String make,
                            String model) {
        this.locale = locale;
        if (locale != null) {
            language = locale.getLanguage();
        }
        this.cpuType = cpuType;
        this.currentUser = currentUser;
        this.owner = owner;
        this.make = make;
        this.model = model;
    }


    public Vector parseURLKeys(String urlname) {
        int i, j, k, l;
        String key = null;
        Vector urls = new Vector();
        String urlNoKeys = urlname;

        // The list starts with the untouched template, so the first key found has something to
        // expand.
        urls.add(urlname);

        for (i = 0; i < URL_KEYS.length; i++) {
            for (j = 0; j < URL_KEY_PREFIXES.length; j++) {
                for (k = 0; k < URL_KEY_SUFFIXES.length; k++) {
                    key = new StringBuffer().append(URL_KEY_PREFIXES[j])
                                            .append(URL_KEYS[i])
                                            .append(URL_KEY_SUFFIXES[k]).toString();
                    // Only the first URL is searched, and because indexOf is used, only the first
                    // occurrence of the key is replaced in each URL.
                    if (((String)urls.elementAt(0)).indexOf(key) >= 0) {
                        Vector tempURLs = new Vector();
                        for (l = 0; l < urls.size(); l++) {
                            Vector v = substituteKeyword((String)urls.elementAt(l), key, i, j, k, false);
                            tempURLs.addAll(v);
                        }
                        urls.removeAllElements();
                        urls.addAll(tempURLs);

                        // Remove all keys from second version.
                        j = URL_KEY_PREFIXES.length;
                        // Pushing j and k to the array lengths ends both inner loops after this
                        // pass, so the other prefix and suffix forms of the same key are not
                        // tried; the out-of-range indexes are not read when removing.
                        k = URL_KEY_SUFFIXES.length;
                        urlNoKeys = (String) substituteKeyword(urlNoKeys, key, i, j, k, true).elementAt(0);
                    }
                }
            }
        }
        // The key-free URL comes last, after the most specific ones; if no key occurs at all, the
        // list holds the input twice.
        urls.add(urlNoKeys);

        return urls;
    }


    public Vector substituteKeyword(String urlname, String key, int keyIndex, int prefixIndex, int suffixIndex, boolean removeKey) {
        int i;
        String[] replaceVal = null;
        Vector newURLs = new Vector();

        // When removing, replaceVal stays null and the key is replaced by an empty string below.
        if (!removeKey) {
            switch (keyIndex) {
                case URL_KEY_INDEX_CPU:
                    if (cpuType != null) {
                        replaceVal = new String[] { cpuType };
                    }
                    break;

                case URL_KEY_INDEX_LOCALE:
                    if (locale != null) {
                        // Two candidates are produced, language_country first and then the
                        // language alone; an empty country gives a value such as en_.
                        replaceVal = new String[] {new StringBuffer().append(locale.getLanguage()).append("_").append(locale.getCountry()).toString(),
                                                   locale.getLanguage()};
                    }
                    break;

                case URL_KEY_INDEX_LANGUAGE:
                    if (language != null) {
                        replaceVal = new String[] { language };
                    }
                    break;

                case URL_KEY_INDEX_CURRENT_USER:
                    if (currentUser != null) {
                        replaceVal = new String[] { currentUser };
                    }
                    break;

                case URL_KEY_INDEX_OWNER:
                    if (owner != null) {
                        replaceVal = new String[] { owner };
                    }
                    break;

                case URL_KEY_INDEX_MAKE:
                    if (make != null) {
                        replaceVal = new String[] { make };
                    }
                    break;

                case URL_KEY_INDEX_MODEL:
                    if (model != null) {
                        replaceVal = new String[] { model };
                    }
                    break;
            }
        }

        // The key must occur in urlname, because an absent key makes beginIndex -1 and the
        // substring below throws StringIndexOutOfBoundsException; parseURLKeys checks for the key
        // first.
        int beginIndex = urlname.indexOf(key);
        int endIndex = beginIndex + key.length();

        if (replaceVal != null) {
            for (i = 0; i < replaceVal.length; i++) {
                if (prefixIndex == 1) {
                    replaceVal[i] = new StringBuffer().append("_").append(replaceVal[i]).toString();
                }
                if (suffixIndex == 1) {
                    replaceVal[i] = new StringBuffer().append(replaceVal[i]).append("_").toString();
                }
            }
        } else {
            replaceVal = new String[] { "" };
            // A key sitting between two slashes takes its trailing slash with it, so /a/%MAKE%/b
            // becomes /a/b rather than /a//b.
            if ((beginIndex > 0) && (urlname.charAt(beginIndex - 1) == '/')
                    && (endIndex < urlname.length()) && (urlname.charAt(endIndex) == '/')) {
                endIndex++;
            }
        }

        for (i = 0; i < replaceVal.length; i++) {
            newURLs.add(new StringBuffer().append(urlname.substring(0, beginIndex))
                                          .append(replaceVal[i])
                                          .append(urlname.substring(endIndex)).toString());
        }
        return newURLs;
    }

    /**
     * For each key, the first prefix and suffix form found loses its first occurrence, using the
     * same slash rule as substituteKeyword, and the loop indexes are then pushed out of range to
     * skip that key's other forms.
     */
    public static String removeSubstitutionKeys(String urlString) {
        for (int i = 0; i < URL_KEYS.length; i++) {
            for (int j = 0; j < URL_KEY_PREFIXES.length; j++) {
                for (int k = 0; k < URL_KEY_SUFFIXES.length; k++) {
                    String key = new StringBuffer().append(URL_KEY_PREFIXES[j])
                                            .append(URL_KEYS[i])
                                            .append(URL_KEY_SUFFIXES[k]).toString();
                    if (urlString.indexOf(key) >= 0) {
                        int beginIndex = urlString.indexOf(key);
                        int endIndex = beginIndex + key.length();

                        if ((beginIndex > 0) && (urlString.charAt(beginIndex - 1) == '/')
                                && (endIndex < urlString.length()) && (urlString.charAt(endIndex) == '/')) {
                            endIndex++;
                        }

                        urlString = new StringBuffer().append(urlString.substring(0, beginIndex)).append(urlString.substring(endIndex)).toString();

                        j = URL_KEY_PREFIXES.length;
                        k = URL_KEY_SUFFIXES.length;
                    }
                }
            }
        }
        return urlString;
    }
}
