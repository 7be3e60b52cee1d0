/*
 * Holds four kinds of requirement (services, packages, bundles, and named resource amounts kept as
 * Long values) and combines them like sets. add merges another instance into this one and sums
 * resource amounts per name. remove takes another instance's items out; packages and bundles match
 * through their own compareTo methods, and a resource name is dropped once the other amount covers
 * the held one. The public checkForNeedsWhichCANNOTBeFulfilled keeps only those given items that
 * these needs also require, and returns them in a new instance with resource amounts cut to the
 * shortfall. Getters return the live collections, and the check fills its result through them.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents the needs of something
 */
public class Needs {
	public static final String copyright = "\n" + "\n" + "(C) Copyright Example Company 2000, 2002" + "\n" + "\n";
	/**
	 * Elements are matched by equals and hashCode through contains and removeAll; the check casts
	 * them to OSGiService.
	 */
	private HashSet neededServices = new HashSet();
	private HashSet neededPackages = new HashSet();
	/**
	 * Maps String resource names to Long amounts; add, remove and the check all cast each value to
	 * Long.
	 */
	private HashMap neededResources = new HashMap();
	private HashSet neededBundles = new HashSet();

	/**
	 * Each collection is copied into a new container but the elements are shared, so adding to or
	 * removing from one instance's sets leaves the other untouched.
	 */
	public Object clone() {
		Needs needsClone = new Needs();
		needsClone.neededServices = (HashSet) neededServices.clone();
		needsClone.neededPackages = (HashSet) neededPackages.clone();
		needsClone.neededResources = (HashMap) neededResources.clone();
		needsClone.neededBundles = (HashSet) neededBundles.clone();
		return needsClone;
	}

	public Needs() {
		neededServices = new HashSet();
		neededPackages = new HashSet();
		neededResources = new HashMap();
		neededBundles = new HashSet();
	}

	/**
	 * Elements are copied into the field sets, but the resource map is stored as given, so later
	 * add and remove calls change the caller's map as well.
	 */
	public Needs(Collection neededServices, Collection neededPackages, HashMap neededResources,
			Collection neededBundles) {
		this.neededServices.addAll(neededServices);
		this.neededPackages.addAll(neededPackages);
		this.neededResources = neededResources;
		this.neededBundles.addAll(neededBundles);
	}

	/**
	 * Returns the live set rather than a copy, so changes made through it change this instance.
	 */
	public Set getNeededServices() {
		return neededServices;
	}

	public Set getNeededPackages() {
		return neededPackages;
	}

	public HashMap getNeededResources() {
		return neededResources;
	}

	public HashSet getNeededBundles() {
		return neededBundles;
	}

	/**
	 * Sets are unioned, while resource amounts are summed per name rather than replaced.
	 */
	public void add(Needs n) {
		neededServices.addAll(n.neededServices);
		neededPackages.addAll(n.neededPackages);
		neededBundles.addAll(n.neededBundles);
		Iterator resourceNames = n.neededResources.keySet().iterator();
		while (resourceNames.hasNext()) {
			String resourceName = (String) resourceNames.next();
			// With this holding cpu=3 and n holding cpu=2 and mem=5, the loop leaves cpu=5 and
			// mem=5; a name missing here starts from 0.
			long resourceValue = ((Long) n.neededResources.get(resourceName)).longValue();
			long currentResourceTotal = 0;
			if (neededResources.containsKey(resourceName)) {
				currentResourceTotal = ((Long) neededResources.get(resourceName)).longValue();
			}
			neededResources.put(resourceName, new Long(currentResourceTotal + resourceValue));
		}
	}

	/**
	 * Drops every element of from that matches, through BundleRequirement.compareTo, at least one
	 * element of toRemove.
	 */
	private void remove(Collection from, Collection toRemove) {
		Iterator i = from.iterator();
		while (i.hasNext()) {
			BundleRequirement aBundleToCompare = (BundleRequirement) i.next();
			Iterator j = toRemove.iterator();
			while (j.hasNext()) {
				BundleRequirement aBundleToRemove = (BundleRequirement) j.next();
				if (aBundleToCompare.compareTo(aBundleToRemove)) {
					// Removing through the iterator keeps the outer loop valid, and the break
					// stops a second remove on the same element, which the iterator would reject.
					i.remove();
					break;
				}
			}
		}
	}

	public void remove(Needs n) {
		DMRASTraceLogger.entry(this, "remove", 3, n, this); //$NON-NLS-1$

		neededServices.removeAll(n.neededServices);
		Iterator i = neededPackages.iterator();
		while (i.hasNext()) {
			OSGiPackage aPackageToCompare = (OSGiPackage) i.next();
			Iterator j = n.neededPackages.iterator();
			while (j.hasNext()) {
				OSGiPackage aPackageToRemove = (OSGiPackage) j.next();
				// The argument order here is n's package compared against the held one, and a
				// single match is enough to drop the held package.
				if (aPackageToRemove.compareTo(aPackageToCompare) >= 0) {
					i.remove();
					break;
				}
			}
		}
		remove(neededBundles, n.neededBundles);
		Iterator resourceNames = n.neededResources.keySet().iterator();
		while (resourceNames.hasNext()) {
			String resourceName = (String) resourceNames.next();
			long resourceValue = ((Long) n.neededResources.get(resourceName)).longValue();
			long currentResourceTotal = 0;
			if (neededResources.containsKey(resourceName)) {
				currentResourceTotal = ((Long) neededResources.get(resourceName)).longValue();
			}
			// A held resource is either dropped or left whole, never reduced: with cpu=2 held and
			// cpu=3 removed, 3-2=1 drops it; with cpu=5 held, 3-5=-2 keeps cpu=5.
			long newResourceValue = resourceValue - currentResourceTotal;
			if (newResourceValue >= 0) {
				neededResources.remove(resourceName);
			}
		}

		DMRASTraceLogger.exit(this, "remove", 3, this); //$NON-NLS-1$
	}

	/**
	 * go through myBundles to see if for each of the entries in those bundles, the client can also fulfill those
	 */
	private void checkForNeedsWhichCANNOTBeFulfilled(HashSet myBundles, HashSet clientBundles, HashSet result) {

		// A client bundle ends up in result only when some bundle of myBundles matches it by
		// compareTo and is also equal to it; result is a set, so several such matches add it once.
		Iterator i = clientBundles.iterator();
		while (i.hasNext()) {
			BundleRequirement aBundleWhichTheClientCannotSatisfy = (BundleRequirement) i.next();

			Iterator j = myBundles.iterator();
			while (j.hasNext()) {
				BundleRequirement aRequiredBundle = (BundleRequirement) j.next();
				if (aRequiredBundle.compareTo(aBundleWhichTheClientCannotSatisfy)) { // They've requested the bundle
																						// we cannot satisfy
					if (aRequiredBundle.equals(aBundleWhichTheClientCannotSatisfy)) { // They've requested all of the
																						// bundle
						result.add(aBundleWhichTheClientCannotSatisfy); // so we return the same thing
					} else if (aRequiredBundle.compareTo(aBundleWhichTheClientCannotSatisfy)) { // They've requested more
																								// than what we don't
																								// have
					} else { // They've underrequested
						result.add(aBundleWhichTheClientCannotSatisfy);
					}
				}
			}
		}
	}

	/**
	 * Collects those of the given unsatisfiable needs that are actually required by these needs
	 */
	public Needs checkForNeedsWhichCANNOTBeFulfilled(Needs needsWeReallyCannotSatisfy) {
		// Packages, bundles, services and resources are checked in turn against this instance, and
		// each match is written into the live collections of a new result.
		DMRASTraceLogger.entry(this, "checkForNeedsWhichCANNOTBeFulfilled", 3, needsWeReallyCannotSatisfy, this); //$NON-NLS-1$

		Needs result = new Needs();

		Iterator i = needsWeReallyCannotSatisfy.getNeededPackages().iterator();
		while (i.hasNext()) {
			OSGiPackage aPackageWhichTheClientCannotSatisfy = (OSGiPackage) i.next();

			Iterator j = neededPackages.iterator();
			while (j.hasNext()) {
				OSGiPackage aRequiredPackage = (OSGiPackage) j.next();
				// The argument order is the reverse of the one in remove; the loop has no break,
				// but the result is a set, so repeated matches collapse.
				if (aRequiredPackage.compareTo(aPackageWhichTheClientCannotSatisfy) >= 0) { // They've requested more of
																							// what the client doesn't
																							// have
					result.getNeededPackages().add(aPackageWhichTheClientCannotSatisfy);
				}
			}
		}

		// The result's live bundle set is passed in, so the helper fills result directly.
		checkForNeedsWhichCANNOTBeFulfilled(neededBundles, needsWeReallyCannotSatisfy.getNeededBundles(), result
				.getNeededBundles());

		i = needsWeReallyCannotSatisfy.getNeededServices().iterator();
		while (i.hasNext()) {
			OSGiService aServiceWhichTheClientCannotSatisfy = (OSGiService) i.next();

			if (neededServices.contains(aServiceWhichTheClientCannotSatisfy)) { // They've requested more of what the
																				// client doesn't have
				result.getNeededServices().add(aServiceWhichTheClientCannotSatisfy);
			}
		}

		i = needsWeReallyCannotSatisfy.getNeededResources().keySet().iterator();
		while (i.hasNext()) {
			String resourceWhichTheClientCannotSatisfy = (String) i.next();

			if (neededResources.containsKey(resourceWhichTheClientCannotSatisfy)) { // They've requested a resource
																					// which the client doesn't have
				Long requiredResourceAmount = (Long) neededResources.get(resourceWhichTheClientCannotSatisfy);
				Long clientResourceAmount = (Long) needsWeReallyCannotSatisfy.getNeededResources().get(
						resourceWhichTheClientCannotSatisfy);
				// Only a shortfall is reported: with 10 required and 4 given, result gets 6; with
				// 10 given, the name is left out. Names that are only in the argument are ignored.
				if (requiredResourceAmount.compareTo(clientResourceAmount) > 0) { // They've requested more of what the
																					// client doesn't have
					result.getNeededResources().put(resourceWhichTheClientCannotSatisfy,
							new Long(requiredResourceAmount.longValue() - clientResourceAmount.longValue()));
				}
			}
		}

		DMRASTraceLogger.exit(this, "checkForNeedsWhichCANNOTBeFulfilled", 3, result); //$NON-NLS-1$
		return result;
	}

	/**
	 * Lists only the non-empty collections, always in the order services, packages, bundles,
	 * resources; count tells whether a ", " separator is needed. With nothing held, the result is
	 * "{}".
	 */
	public String toString() {

		String result = "{"; //$NON-NLS-1$
		int count = 0;

		if (!neededServices.isEmpty()) {
			result += "neededService=" + neededServices; //$NON-NLS-1$
			++count;
		}

		if (!neededPackages.isEmpty()) {
			if (count > 0) {
				result += ", "; //$NON-NLS-1$
			}
			result += "neededPackage=" + neededPackages; //$NON-NLS-1$
			++count;
		}

		if (!neededBundles.isEmpty()) {
			if (count > 0) {
				result += ", "; //$NON-NLS-1$
			}
			result += "neededBundle=" + neededBundles; //$NON-NLS-1$
			++count;
		}

		if (!neededResources.isEmpty()) {
			if (count > 0) {
				result += ", "; //$NON-NLS-1$
			}
			result += "neededResource=" + neededResources; //$NON-NLS-1$
			++count;
		}

		result += "}"; //$NON-NLS-1$
		return result;
	}

	/**
	 * A resource entry counts as a need even when its amount is 0.
	 */
	public boolean isEmpty() {
		return neededServices.isEmpty() && neededPackages.isEmpty() && neededResources.isEmpty()
				&& neededBundles.isEmpty();
	}
}
