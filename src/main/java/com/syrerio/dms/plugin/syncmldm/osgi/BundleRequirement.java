package com.syrerio.dms.plugin.syncmldm.osgi;

/**
 * This class represents a requirement for a bundle.
 *
 */
public abstract class BundleRequirement extends Requirement {
	public static final String copyright =
	   "\n\n(C) Copyright Acme Systems 2000, 2002\n\n";
	
	
	private String name;
	private OSGiVersionRange versionRange;

	/**
	 * Constructor using the required parameters.
	 * 
	 * @param bundleSymbolicName Name of the required bundle.
	 * @param versionRange Version range of the required bundle.
	 * @param optional Is this requirement optional?
	 */
	public BundleRequirement(String bundleSymbolicName, OSGiVersionRange versionRange, boolean optional) {
		
		init(bundleSymbolicName, versionRange, optional);
		}

	/**
	 * Constructor using required parameters.  The version range
	 * is given as a string and converted to an OSGiVersionRange.
	 * The requirement is not optional.
	 * 
	 * @param bundleSymbolicName Bundle symbolic name.
	 * @param versionRange Version range definition.
	 */
	public BundleRequirement(String bundleSymbolicName, String versionRange) {
		
		OSGiVersionRange range = null;
		
		try {
	   		 range = new OSGiVersionRange(versionRange);
		}
		catch(Exception e) {
				// If exception is thrown, range stays null.
		}
		
		// A version range string that fails to parse leaves the range null, so getVersionRange may
		// return null and compareTo, equals, hashCode and toString will then throw
		// NullPointerException.
		init(bundleSymbolicName, range, false);
	}
	
	/**
	 * Constructor using required parameters.  The version range
	 * is given as a string and converted to an OSGiVersionRange.
	 * 
	 * @param bundleSymbolicName Bundle symbolic name.
	 * @param versionRange Version range definition.
	 * @param optional Is this package optional?
	 */
	public BundleRequirement(String bundleSymbolicName, String versionRange, boolean optional) {
		
		OSGiVersionRange range = null;
		
		try {
	   		 range = new OSGiVersionRange(versionRange);
		}
		catch(Exception e) {
				// If exception is thrown, range stays null.
		}
		
		init(bundleSymbolicName, range, optional);
	}
	
	/**
	 * Shared by all constructors so the optional flag, range and name are set in one place;
	 * neither argument is checked for null.
	 */
	private void init(String bundleSymbolicName, OSGiVersionRange versionRange, boolean optional) {
		super.setOptional(optional);
		this.versionRange = versionRange;
		this.name = bundleSymbolicName;

}
	/**
	 * @return The name of the bundle.
	 */
	public String getName() {
		return (name);
	}

	/**
	 * @param string The name of the bundle.
	 */
	public void setName(String string) {
		name = string;
	}

	/**
	 * @return The version range.
	 */
	public OSGiVersionRange getVersionRange() {
		return (versionRange);
	}

	/**
	 * @param versionRange The version range.
	 */
	public void setVersionRange(OSGiVersionRange versionRange) {
		this.versionRange = versionRange;
	}

	/**
	 * Returns true only when the names match and the version ranges agree by
	 * OSGiVersionRange.compareTo; the argument must be a BundleRequirement or the cast throws
	 * ClassCastException.
	 */
	public boolean compareTo(Object o) {
		boolean returnValue = false;
		BundleRequirement bundleToCompareWith = (BundleRequirement) o;
		if (name.equals(bundleToCompareWith.getName())) {
			returnValue = versionRange.compareTo(bundleToCompareWith.versionRange);
		}
		return (returnValue);
	}

	public boolean equals(Object object) {
	  // isInstance on the runtime class means a subclass instance can equal its parent but not the
	  // reverse, so equals is not symmetric across subclasses.
	  if (getClass().isInstance(object)) {
	    BundleRequirement x = (BundleRequirement) object;
	    return name.equals(x.name) && versionRange.equals(x.versionRange);
	  } else {
	    return false;
	  }
	}
		
	/**
	 * Hashes the same "name:range" text that toString builds, so requirements that are equal by
	 * name and range text share a hash code.
	 */
	public final int hashCode() {
		String asString =
			new StringBuffer().append(name).append(":").append(versionRange.toString()).toString();
		return asString.hashCode();
	}
	
	/**
	 * Returns null rather than a copy, so callers must not rely on clone.
	 */
	public Object clone() {
		return null;
	}
	
  public String toString() {
    return new StringBuffer().append(name).append(":").append(versionRange.toString())
        .toString();
  }
}
