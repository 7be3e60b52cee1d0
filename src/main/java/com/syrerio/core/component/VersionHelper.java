package com.syrerio.core.component;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;

public class VersionHelper
{
	private static final String  COPYRIGHT    = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)72 1.1 orb/src/com/syrerio/core/component/VersionHelper.java, mm_comp, tks_1.1.0 00/12/11 18:30:36 $";

    private static Comparator comparator = null;
    
    /** Compares version numbers of the form
    <tt>&lt;majorversionnumber&gt;.&lt;...&gt;</tt>
    <br>Only the <tt>&lt;majorversionnumber&gt;</tt> is compared. If v1 is
    greater, 1 is returned, if v2 is greater -1 is returned, otherwise 0 is
    returned. Any further tokens are ignored.
    <br>If only one of the versions has a major version number, that one is
    the greater.
    <br>Numbers in the version part can be of any numeric format supported by
    Integer.parseInt().
    @param v1 the first version (cannot be null)
    @param v2 the second version (cannot be null)
    @return 1 if v1 is greater than v2; -1 if v1 is less than v2;
    0 if v1 is equal to v2
    @throws IllegalArgumentException if v1 or v2 are null, or if the major
    version number is not a numeric value
     */
    public static int compareDottedVersions(String v1, String v2) {
        if (v1 == null) {
            throw new IllegalArgumentException("v1 cannot be null");
        }
        if (v2 == null) {
            throw new IllegalArgumentException("v2 cannot be null");
        }
        
        StringTokenizer st1 = new StringTokenizer(v1, ".");
        StringTokenizer st2 = new StringTokenizer(v2, ".");
        
        boolean b1;
        boolean b2;

        // Major version number
        b1 = st1.hasMoreTokens();
        b2 = st2.hasMoreTokens();
        
        // Both first tokens must parse as ints; an empty string has no token and is less than any
        // non-empty one.
        if (b1 && b2) {
	        int i1 = 0;
	        int i2 = 0;
	        
	        try {
	            i1 = Integer.parseInt(st1.nextToken());
	        } catch (NumberFormatException nfe) {
	            throw new IllegalArgumentException(
	                    "v1 does not contain numbers " +
	                    nfe.getMessage());
	        }
	        try {
	            i2 = Integer.parseInt(st2.nextToken());
	        } catch (NumberFormatException nfe) {
	            throw new IllegalArgumentException(
	                    "v2 does not contain numbers " + 
	                    nfe.getMessage());
	        }
	        
	        if (i1 < i2) {
	            return -1;
	        }
	        else if (i1 > i2) {
	            return 1;
	        }
        } else if ((! b1) && (b2)) {
        	return -1;
        } else if ((b1) && (! b2)) {
        	return 1;
        }

        return 0;
    }
	
	/**
	 * True on an exact match, or when realVersion with everything from its first '-' removed
	 * equals expectedVersion, e.g. "5.1.2" matches "5.1.2-1". Null on either side gives false.
	 */
	public static boolean compareVersions(String expectedVersion, String realVersion)
	{
		if ((expectedVersion == null) || (realVersion == null)) {
			return false;
		}

		if (expectedVersion.equals(realVersion)) {
			return true;
		}
		
		int index = realVersion.indexOf('-');
		if (index != -1) {
			String version = realVersion.substring(0, index);
			if (version.equals(expectedVersion)) {
				return true;
			}
		}
		
		
		return false;
	}

	/**
	 * An exact match wins; only then is the part of version before the first '-' tried. Null
	 * entries are skipped, and null is returned when nothing matches.
	 */
	public static String getBestMatch(String[] versions, String version) {
		
		if ((versions == null) || (version == null)) {
			return null;
		}
		
		int len = versions.length;
		
		for (int i = 0; i < len; i++) {
			String v = versions[i];
			if (v != null) {
				if (v.equals(version)) {
					return v;
				}
			}
		}
		
		// Versions did not match directly. We assume version to be
		// something like 5.1.2-1 and listed versions are 5.1.2.
		int index = version.indexOf('-');
		if (index != -1) {
			version = version.substring(0, index);
			for (int i = 0; i < len; i++) {
				String v = versions[i];
				
				if (v != null) {
					if (v.equals(version)) {
						return v;
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * With a version, looks up name/version, then name/ up to the first '-'. Without a version,
	 * returns the highest-versioned child of name. When accept is false, nodes with no keys are
	 * passed over. pref must not be null.
	 */
	public static Preferences getConfigurationNode(Preferences pref, 
			String name, String version, boolean accept)
	{
		if (name == null) {
			return null;
		}
		
		if (version != null) {
			Preferences p = null;
			
			
			// nodeExists is checked first so the lookup does not create the node.
			if (pref.nodeExists(name + "/" + version)) {
				p = pref.node(name + "/" + version);
				if (p != null) {
					if (! accept) {
						String[] keys = p.keys();
						if (keys.length == 0) {
							p = null;
						}
					}
				}
			}
			
			// Also reached when the exact node existed but had no keys and accept is false.
			if (p == null) {
				// We still don't have a match or the node was empty. 
				// As a last resort we look for a node without any
				// "micro" version number. We assume that the version
				// is something like 5.1.2-1 and the node is 5.1.2
				
				int index = version.indexOf('-');
				if (index != -1) {
					String v = version.substring(0, index);

					if (pref.nodeExists(name + "/" + v)) {
						p = pref.node(name + "/" + v);
						if (p != null) {
							if (! accept) {
								String[] keys = p.keys();
								if (keys.length == 0) {
									p = null;
								}
							}
						}
					}
				}
			}
			
			return p;
		}
		
		// Unlike the versioned path, node(name) is called without a nodeExists check.
		Preferences p = pref.node(name);
		
		Preferences[] children = p.children();

		if (children.length == 0) {
			return null;
		}

		// Sort ascending by version and scan from the latest one
		Arrays.sort(children, getVersionComparator());
		
		// After the ascending sort, scanning from the end tries the newest version first.
		for (int i = children.length - 1; i >= 0; i--) {
			if (accept) {
				return children[i];
			} else {
				if (children[i].keys().length != 0) {
					return children[i];
				}
			}
		}

		// No configuration found which accepts this name/
		// version
		return null;
	}
	
	public static Preferences getConfigurationNode(String resource, String path, String name, 
        String version, boolean accept)
	{
        if (path == null) {
            return null;
        }
		// Returns null when path is null; otherwise the Preferences root comes from resource and
		// path.
		Preferences pref = ExtendedPreferences.forName(resource, path);
		
		return getConfigurationNode(pref, name, version, accept);
	}

	public static Preferences getConfigurationNode(String path, String name, String version,
            boolean accept)
	{
	    if (path == null) {
	        return null;
	    }
		Preferences pref = ExtendedPreferences.forName(path);
		return getConfigurationNode(pref, name, version, accept);
	}
	
	/**
	 * The comparator is created lazily and shared. The null check is unsynchronized, so concurrent
	 * callers may each create one; the comparator holds no state.
	 */
	public static Comparator getVersionComparator()
	{
		if (comparator == null) {
			comparator = new VersionComparator();
		}
		return comparator;
	}

}
