package com.syrerio.core.mmcd;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.Oid;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
	VersionedComponentConfigWrapper implements VersionedComponent
	as a configuration-API version. This version is 
	an abstraction of a configuration package provided at the
	(fully versioned) component level. Such a package allows
	the storage of arbitrary key-value pairs.<br>
	<p>
	The configuration package may be used by tooling, including
	the Component Inventory tool, to help it inspect versioned
	components. Of course, non-inventory tooling may also use
	this information.
	
*/
public class VersionedComponentConfigWrapper
implements Constants, VersionedComponent, Comparable {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n"
			+ "\n5698-TKS\n"
			+ "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"
			+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision =
		"$Revision: @(#)92 1.3.1.3 orb/src/com/syrerio/core/mmcd/VersionedComponentConfigWrapper.java, mm_pnd, tks_1.1.0 01/03/27 06:48:21 $";
	
	private static String MSG_FILE =
		"com.syrerio.core.mmcd.CDSLabelsBundle";
		
	private String componentName;
	private ComponentVersion version;
	
	private SoftReference orbdefaultsNode;
	private boolean autoFlush = true;
	private boolean orbdefaultsNodeIsDirty = false;
	private boolean cliNodeIsDirty = false;
	private boolean serviceNodeIsDirty = false;
	private boolean servicePropertiesNodeIsDirty = false;
	private boolean failoverNodeIsDirty = false;
	
	/**
		Creates a wrapper for the specified versioned component.
	*/
	public VersionedComponentConfigWrapper(
		Component c,
		ComponentVersion cv) {
		
		super();
		this.componentName = c.getName();
		this.version = cv;
	}
	
	/**
		Creates a wrapper with the name and version of the other versioned component.
	*/
	public VersionedComponentConfigWrapper(VersionedComponent otherVc) {
		super();
		this.componentName = otherVc.getComponentName();
		this.version = otherVc.getVersion();
	}
	
	/**
		Constructs a wrapper for the specified versioned component name.
		<p>
		This constructor handles the shortName or longName notation.
		A name without `@' gets an empty version.
		@see com.syrerio.core.mmcd.VersionedComponent
	*/
	public VersionedComponentConfigWrapper(String newName) {
		int atIndex = newName.lastIndexOf("@");
		if (atIndex < 0) {
			this.componentName = newName;
			this.version = new ComponentVersion(EMPTY_STRING);
		} else {
			this.componentName = newName.substring(0,atIndex);
			this.version = new ComponentVersion(newName.substring(atIndex + 1));
		}
	}
	
	/**
		Construct a wrapper from its parts: A component name and a version.
	*/
	public VersionedComponentConfigWrapper(
		String cName,
		ComponentVersion cv) {
		this.componentName = cName;
		this.version = cv;
	}

	/**
	 * Adds the target to the deployment targets, unless it is already
	 * returned by {@link #getDeploymentTargets getDeploymentTargets()}.
	 */
	public void addDeploymentTarget(
		final OrbInterface target)
	throws java.io.IOException {
		// getDeploymentTargets returns a fresh list parsed from the stored string, so the change
		// is written back through setDeploymentTargets, and only when the target was absent, to
		// avoid a duplicate entry and a needless write.
		final List buffer = getDeploymentTargets();
		if (!buffer.contains(target)) {
			buffer.add(target);
			setDeploymentTargets(buffer);
		}
	}

	public void addOrdinaryPrerequisite(
		VersionedComponent prerequisite)
	throws IOException {
		// Unlike addDeploymentTarget, no contains check is made, so adding a prerequisite twice
		// stores it twice.
		List buffer = getOrdinaryPrerequisites();
		buffer.add(prerequisite);
		setOrdinaryPrerequisites(buffer);
	}
	
	/**
		Add the specified prerequisite to the prerequisites that are
		installed into the same classloader as used by the component.
	*/
	public void addSameClassLoaderPrerequisite(
		VersionedComponent prerequisite)
	throws IOException {
		List buffer = getSameClassLoaderPrerequisites();
		buffer.add(prerequisite);
		setSameClassLoaderPrerequisites(buffer);
	}
	
	/**
		Utility method that helps withAllPrerequisitesPostfixOrder() do its thing.
		<p>
		Recursively add all prerequisites of this component, followed
		by this component itself.
	*/
	public void addWithAllPrerequisitesPostfixOrderTo(
		List accumulator,
		List history) {
		// This component is recorded in history before its prerequisites are visited, so a cycle
		// that leads back to it is skipped instead of recursing without end. Each prerequisite is
		// added to the accumulator only after its own prerequisites, giving postfix order: if A
		// needs B and B needs C, the list is C, B, A.
		history.add(this);
		Iterator iterator = getPrerequisites().iterator();
		while(iterator.hasNext()) {
			// The cast assumes every prerequisite is a VersionedComponentConfigWrapper;
			// getOrdinaryPrerequisites and getSameClassLoaderPrerequisites build such wrappers,
			// but the dynamic prerequisites come from another class and any other type throws
			// ClassCastException here.
			VersionedComponentConfigWrapper prereq =
				(VersionedComponentConfigWrapper) iterator.next();
			// A prerequisite already in the accumulator has been fully expanded, and one in
			// history is being expanded higher up the stack; either way visiting it again would
			// duplicate entries or loop.
			if(  accumulator.contains( prereq )
			  || history.contains( prereq )) {
			  	continue;
			}
			prereq.addWithAllPrerequisitesPostfixOrderTo(accumulator,history);
		}
		accumulator.add(this);
	}
	
	/**
		beTopLevel the wrapped component. The top level attribute indicates
		whether the VC is a user-level well-known build configuration encapsulation.
		<p>
		Software distribution tools can use this information to populate their
		views to the user with.
	*/
	public void beTopLevel()
	throws IOException {
		setTopLevel(true);
	}
	
	/**
		Compares this versioned component with the specified versioned comp,
		first by component name, then by version, and returns:
			<ul>
			<li>a negative value -if this component sorts before that component
			<li>0 -if that component is the same as this component
			<li>a positive value -if this component sorts after that component
			</ul>
	*/
	public int compareTo(VersionedComponent that) {
		int answer = 0;
		
		if( answer == 0 ) {
			// Components are ordered by name first and by version only when the names are equal;
			// equals and hashCode rely on the same two fields, which keeps them consistent with
			// this ordering.
			answer = getComponentName().compareTo(
				that.getComponentName()
			);
		}
		
		if( answer == 0 ) {
			answer = getVersion().compareTo(
				that.getVersion()
			);
		}
		return answer;
	}
	
	public int compareTo(Object that) {
		// The cast throws ClassCastException for objects that are not VersionedComponent, as
		// Comparable allows.
		return compareTo( (VersionedComponent ) that );
	}
	
	/**
		Compares this versioned component with the specified versioned comp and returns:
			true if the two are equal; false otherwise.
	*/
	public boolean equals(VersionedComponent that) {
		return compareTo(that) == 0;
	}
	
	/**
		Compares this versioned component with the specified versioned object and returns:
			true if the two are equal; false otherwise.
		<p>
		The specified object must be an instance of VersionedComponent
	*/
	public boolean equals(Object that) {
		// Any object that is not a VersionedComponent makes this cast throw ClassCastException
		// instead of returning false, and a null argument leads to a NullPointerException in
		// compareTo.
		return equals((VersionedComponent) that);
	}

	public boolean exists() {
		return isInstalled();
	}
	
	/**
		Flush every node that has unflushed changes.
	*/
	public void flush()
	throws IOException {
		// Each node is flushed separately; an IOException from one stops the sequence, leaving the
		// later nodes dirty.
		flushOrbdefaultsNode();
		flushCliNode();
		flushServiceNode();
		flushServicePropertiesNode();
		flushFailoverNode();
	}
	
	/**
		Flush the versioned component node in the cli branch.
		This method only acts if the node has unflushed changes.
	*/
	public void flushCliNode()
	throws IOException {
		// The dirty flag is cleared only after flush() returns, so if flush throws IOException the
		// node stays marked dirty and a later flush tries again.
		if( cliNodeIsDirty ) {
			getCliNode().flush();
			this.cliNodeIsDirty = false;
		}
	}
	
	/**
		Flush the versioned component node in the failover branch.
		This method only acts if the node has unflushed changes.
	*/
	public void flushFailoverNode()
	throws IOException {
		if( failoverNodeIsDirty ) {
			getFailoverNode().flush();
			this.failoverNodeIsDirty = false;
		}
	}
	
	/**
		Flush the versioned component node in the inventory.
		This method only acts if the node has unflushed changes.
	*/
	public void flushOrbdefaultsNode()
	throws IOException {
		if( orbdefaultsNodeIsDirty ) {
			getOrbdefaultsNode().flush();
			this.orbdefaultsNodeIsDirty = false;
		}
	}
	
	/**
		Flush the versioned component node in the service branch.
		This method only acts if the node has unflushed changes.
	*/
	public void flushServiceNode()
	throws IOException {
		if( serviceNodeIsDirty ) {
			getServiceNode().flush();
			this.serviceNodeIsDirty = false;
		}
	}
	
	/**
		Flush the properties node below the service node.
		This method only acts if the node has unflushed changes.
	*/
	public void flushServicePropertiesNode()
	throws IOException {
		if( servicePropertiesNodeIsDirty ) {
			getServicePropertiesNode().flush();
			this.servicePropertiesNodeIsDirty = false;
		}
	}
	
	/**
	    Whether auto flush is on. If true, every put is flushed
	    right away.
	*/
	public boolean getAutoFlush() {
		return autoFlush;
	}

	/**
		The base class name.
	*/	
	public String getBaseClassName() {
		return getPref("baseClass");
	}
	
	protected boolean getBooleanPref(String key, boolean def) {
		return getOrbdefaultsNode().getBoolean(key, def);
	}
	
	/**
		Get the preferences CLI node for this versioned component.
	*/
	protected Preferences getCliNode() {
		return ExtendedPreferences.forName(
			".orbdefaults",
			getConfigPathForCli()
		);
	}
	
	/**
		Removes from comps every entry that is not compatible with this
		versioned component and returns the most recent entry left,
		or null if none is left.
		@see com.syrerio.core.mmcd.VersionedComponent
	*/
	public VersionedComponent getCompatibleMostRecentVersionFromList(
		Collection comps) {
		// Drop non-compatibles
		Iterator versions = comps.iterator();
		// This removes entries from the caller's collection through its iterator, so comps must be
		// modifiable and is changed in place. Note that the test asks each candidate whether it is
		// compatible with this component, not the other way round.
		while (versions.hasNext()) {
			VersionedComponent compare =
				(VersionedComponent) versions.next();
			if (!compare.isCompatibleWith(this)) {
				versions.remove();
			}
		}
		// None left
		if (comps.isEmpty()) {
			return null;
		}
		// Build winner.
		ArrayList list = new ArrayList(comps);
		// Sorting a copy in reverse natural order puts the greatest element first; compareTo
		// orders by component name and then by version, so among entries with one name list.get(0)
		// is the most recent version.
		Collections.sort(list, Collections.reverseOrder());
		return (VersionedComponent) list.get(0);
	}
	
	/**
		The versions stored as compatible with this versioned component.
	*/
	public Collection getCompatibleVersions() {
		StringTokenizer	tokenizer =
			getTokenizerForPref("compatibleVersions");
		TreeSet answer = new TreeSet();
		// Collect values
		while( tokenizer.hasMoreTokens()) {
			answer.add(
				new ComponentVersion(
					tokenizer.nextToken()
				)
			);
		}
		return answer;
	}
	
	/**
		Returns the abstraction Component of which this component is a version.
	*/
	public Component getComponent() {
		return new ComponentConfigWrapper(getComponentName());
	}
	
	/**
		Obtain the component distribution service from the access manager.
	*/
	protected IComponentDistributionService getComponentDistributionService()
	throws ComponentDistributionServiceException {
		try {
			IAccessManager sm = (IAccessManager) Directory.lookup("AccessManager");
			return  (IComponentDistributionService)
				sm.getService("ComponentDistributionService", null);
		} catch(Exception e) {
			throw new ComponentDistributionServiceException(
				"COULD_NOT_OBTAIN_SERVICE",
				MSG_FILE,
				"ComponentDistributionService",
				e
			);
		}
	}
	
	public String getComponentName() {
		return componentName;
	}
	
	/**
		The path of this versioned component's inventory node.
	*/
	protected String getConfigPath() {
		// The inventory path uses the version number only, while the CLI, failover and service
		// paths below use the full version string, so these nodes can sit under different version
		// segments.
		StringBuffer buffer =
			new StringBuffer(
				"/com/syrerio/core/mmcd/inventory/components/"
			);
		buffer.append(getComponentName());
		buffer.append("/");
		buffer.append(getVersion().getNumber().toString());
		return buffer.toString();
	}

	protected String getConfigPathForCli() {
		StringBuffer buffer = 
			new StringBuffer("/com/syrerio/core/cli/bundles/");
		buffer.append(getComponentName());
		buffer.append("/");
		buffer.append(getVersion().toString());
		return buffer.toString();
	}

	protected String getConfigPathForFailover() {
		StringBuffer buffer = 
			new StringBuffer("/com/syrerio/core/failover/supported/");
		buffer.append(getComponentName());
		buffer.append("/");
		buffer.append(getVersion().toString());
		return buffer.toString();
	}

	protected String getConfigPathForService() {
		StringBuffer buffer =
			new StringBuffer("/com/syrerio/core/service/");
		buffer.append(getComponentName());
		buffer.append("/");
		buffer.append(getVersion().toString());
		return buffer.toString();
	}

	/**
		Return the installed versioned components that have this one
		among their prerequisites. Compare with getStaticDependents().
	*/
	public List getDependents()
	throws ComponentDistributionServiceException {
		return getDependents(false);
	}

	/**
		This utility method fetches the list of all installed versioned components
		and keeps those that list this component among their static prerequisites
		(if staticPrereq is true) or among all their prerequisites.
		@see com.syrerio.core.mmcd.IComponentDistributionService
		@see #getDependents
	*/
	protected List getDependents(boolean staticPrereq)
	throws ComponentDistributionServiceException {
		// Every call prints progress to standard output for each dependent it finds.
		System.out.println("looking for dependents of " + this);
		IComponentDistributionService cds =
			getComponentDistributionService();
		
		// Every installed versioned component is scanned and its prerequisite lists are parsed
		// again, so the cost grows with the number of installed components. Matching uses
		// contains, which relies on equals by name and version.
		List allVCs = cds.getInstalledVersionedComponents();
		List dependents = new ArrayList();
		Iterator itAll = allVCs.iterator();
		while(itAll.hasNext()) {
			VersionedComponent candidate =
				(VersionedComponent) itAll.next();
			if( staticPrereq ) {
				if(  candidate.getStaticPrerequisites().contains(this)) {
					System.out.println(candidate.getName() + " ...is a dependent of " + this);
					dependents.add(candidate);
				}
			} else {
				if(  candidate.getPrerequisites().contains(this)) {
					System.out.println(candidate.getName() + " ...is a dependent of " + this);
					dependents.add( candidate );
				}
			}
		}
		return dependents;
	}
	
	/**
		The fully qualified java class name of the deploy/retract
		implementation. This method can return EMPTY_STRING. 
		A zero length string means the wrapped component
		does not implement a predeployment processor.
	*/
	public String getDeployRetractClass() {
		return getPref("deployRetractClass");
	}
	
	/**
	 * Returns the ORBs this versioned component is deployed to.
	 * @return A new list of <tt>OrbConfigWrapper</tt> objects.
	 */
	public List getDeploymentTargets() {
		StringTokenizer tokenizer =
			getTokenizerForPref("deploymentTargets");
		ArrayList answer= new ArrayList();
		while (tokenizer.hasMoreTokens()) {
			// Each token is expected to be an Oid string form; setDeploymentTargets stores the
			// targets' toString values, so round-tripping depends on those strings parsing back as
			// Oids.
			OrbConfigWrapper wrapper = new OrbConfigWrapper(  (Oid) Oid.fromString(tokenizer.nextToken()));
			answer.add(wrapper);
		}
		return answer;
	}
	
	/**
	 * The component informal description.
	 * @return The component description.
	 */
	public String getDescription() {
		return getPref("description");
	}
	
	/**
	 * Obtain a list of the dynamic prerequisites for this versioned component:
	 * for each user entry, the installed versioned components that use it.
	 * @return A non-null list of versioned components - may itself be empty if none
	 * qualify as dynamic prerequisites.
	 */
	public List getDynamicPrerequisites() {
		Collection users = getUserEntries();
		List answer = new ArrayList();
		Iterator iterator = users.iterator();
		while (iterator.hasNext()) {
			DynamicPrerequisiteResourceConfigWrapper2 user = 
				new DynamicPrerequisiteResourceConfigWrapper2(
					(String) iterator.next()
				);
			// Each user entry can add several components and nothing removes repeats, so the same
			// component may appear more than once in the result.
			answer.addAll(
				user.getInstalledUsedByVersionedComponents()
			);
		}
		return answer;
	}
	
	/**
		Get the preferences failover node for this versioned component.
	*/
	protected Preferences getFailoverNode() {
		return ExtendedPreferences.forName(
			".orbdefaults",
			getConfigPathForFailover()
		);
	}
	
	protected int getIntPref(String key, int def) {
		return getOrbdefaultsNode().getInt(key, def);
	}
	
	public boolean getKillOrbOnStartupFailure()	{
		return getBooleanPref("killOrbOnStartupFailure", false);
	}
	
	/**
		Ask the component for the most recent version among its versions
		that is compatible with this one, or null if there is none.
		@see #getCompatibleMostRecentVersionFromList
	*/
	public VersionedComponent getLatestCompatibleVersion() {
		List all = getComponent().getVersions();
		return getCompatibleMostRecentVersionFromList(all);
	}
	
	/**
	 * Obtain the versioned components stored under the key as a
	 * semicolon delimited list.
	 * @param key The key
	 * @return A new list of versioned components.
	 */
	public List getListOfVersionedComponents(
		String key) {
		StringTokenizer tokenizer =
			getTokenizerForPref(key);
		List answer = new ArrayList();
		while (tokenizer.hasMoreTokens()) {
			answer.add(
				new VersionedComponentConfigWrapper(
					tokenizer.nextToken()
				)
			);
		}
		return answer;
	}
	/**
		Returns the `component name@version' format of this versioned component
		in a String.
		@see com.syrerio.core.mmcd.VersionedComponent
	*/
	public String getLongName() {
		StringBuffer buffer =
			new StringBuffer(getComponentName());
		buffer.append("@");
		buffer.append(getVersion().toString());
		return buffer.toString();
	}
	
	/**
		The maximum JVM spec version supported by this component.
	*/
	public DottedDecimal getMaxJVMSpecVersion() {
		return new DottedDecimal(
			getPref("maxJvmSpecVersion")
		);
	}
	
	/**
		The minimum JVM spec version supported by this component.
	*/
	public DottedDecimal getMinJVMSpecVersion() {
		return new DottedDecimal(
			getPref("minJvmSpecVersion")
		);
	}
	
	/**
		The name is the long (ie component@version) form of the name.
	*/
	public String getName() {
		return getLongName();
	}
	
	/**
		Get the preferences node for this versioned component. The node is
		cached through a soft reference and loaded again once it is collected.
	*/
	protected Preferences getOrbdefaultsNode() {
		// Unsynchronized fast path: read the soft reference and fall back to the synchronized
		// loader only when the reference was never set or has been cleared. The dirty flag belongs
		// to this wrapper, not to the node, so a node collected before flush() is reloaded and its
		// unflushed puts may not be on it.
		Preferences result;
		if (orbdefaultsNode != null) {
			result =
				(Preferences) orbdefaultsNode.get();
		} else {
			result = null;
		}
		if( result == null ) {
			result =
				syncGetOrbdefaultsNode();
		}
		return result;
	}

	/**
		A list of the ordinary prerequisites that we depend upon. 
	*/
	public List getOrdinaryPrerequisites() {
		return getListOfVersionedComponents("prerequisites");
	}

	protected String getPref(String key) {
		return getOrbdefaultsNode().get(key, EMPTY_STRING);
	}
	
	/**
		Returns a list of all prerequisites of this component: the ordinary,
		the same classloader and the dynamic prerequisites. To get a 
		Set of this component and all prerequisites, use withAllPrerequisites().
	*/
	public List getPrerequisites() {
		// Ordinary prerequisites come first, then same-classloader, then dynamic ones; duplicates
		// across the three lists are kept.
		List answer = new ArrayList();
		answer.addAll(getOrdinaryPrerequisites());
		answer.addAll(getSameClassLoaderPrerequisites());
		answer.addAll(getDynamicPrerequisites());
		return answer;
	}

	/**
	 * Constructs and returns a list of prerequisites for a list of users
	 */
	public List getPrerequisitesForUsers()
	{
		List answer=new ArrayList();
		Collection userList = getUserEntries();
		Iterator iterator = userList.iterator();
		while (iterator.hasNext()) {
			String aUser = iterator.next().toString();
			DynamicPrerequisiteResourceConfigWrapper2 dprcw = new DynamicPrerequisiteResourceConfigWrapper2(aUser);
			answer.addAll(dprcw.getInstalledUsedByVersionedComponents());
		}
		return answer;
	}

	/**
		The relative path(s) where this component can be found. Non-null.
	*/
	public List getRelativePath() {
		StringTokenizer tokenizer =
			getTokenizerForPref("relativePath");
		ArrayList answer= new ArrayList();
		while (tokenizer.hasMoreTokens()) {
			String s = tokenizer.nextToken();
			answer.add(s);
		}
		return answer;
	}

	public boolean getRunAutomatically()
	throws IOException {
		return getBooleanPref("runAutomatically", false);
	}

	/**
		Obtain a list of prerequisites that will be installed in the same
		classloader as this component.
	*/
	public List getSameClassLoaderPrerequisites() {
		return getListOfVersionedComponents("sameClassLoaderPrerequisites");
	}

	/**
		Get the preferences service node for this versioned component.
	*/
	protected Preferences getServiceNode() {
		return ExtendedPreferences.forName(
			".orbdefaults",
			getConfigPathForService()
		);
	}
	
	protected Preferences getServicePropertiesNode() {
		return ExtendedPreferences.forName(
			".orbdefaults",
			getConfigPathForService() + "/properties"
		);
	}
	
	/**
		Returns the `component name@version number' format of this versioned component
		in a String.
		@see com.syrerio.core.mmcd.VersionedComponent
	*/
	public String getShortName() {
		StringBuffer buffer =
			new StringBuffer(getComponentName());
		buffer.append("@");
		buffer.append(getVersion().getNumber().toString());
		return buffer.toString();
	}
	
	/**
		The set of file names in a simple jar.
		<p>
		Each entry is stored as an ordinary delimited String in the Set.
	*/
	public Collection getSimpleJarEntries() {
		StringTokenizer tokenizer =
			getTokenizerForPref("simpleJarEntryList");
		TreeSet answer = new TreeSet();
		while (tokenizer.hasMoreTokens()) {
			answer.add(new String(tokenizer.nextToken()) );
		}
		return answer;
	}	
	
	/**
		The output directory where simple jar files are to be expanded. 
	*/
	public String getSimpleJarOutputDir() {
		return getPref("simpleJarOutputDir");
	}
	
	/**
		The state the framework starts the versioned component in.
		Defaults to 7 if none is stored.
	*/
	public int getStartState() {
		// Both start and stop state fall back to 7 when no value is stored.
		return getIntPref("startupState",
			7);
	}
	
	public List getStaticDependents()
	throws ComponentDistributionServiceException {
		return getDependents(true);
	}
	
	/**
		A list of the static prerequisites that we depend upon: the
		ordinary and the same classloader prerequisites.
		<p>
		To get a set of this component and all prerequisites, use withAllPrerequisites().
	*/
	public List getStaticPrerequisites() {
		List answer = new ArrayList();
		answer.addAll(getOrdinaryPrerequisites());
		answer.addAll(getSameClassLoaderPrerequisites());
		return answer;
	}
	
	/**
		The state the framework stops the versioned component in.
		Defaults to 7 if none is stored.
	*/
	public int getStopState() {
		return getIntPref("shutdownState",
			7
		);
	}
	
	protected StringTokenizer getTokenizerForPref(String key) {
		// StringTokenizer drops empty tokens, so an unset key (stored as EMPTY_STRING by getPref)
		// yields no tokens and every list getter returns an empty, never null, collection.
		return new StringTokenizer( getPref(key), ";");
	}
	 
	/**
		The type of this versioned component. The type only has to conform
		to tooling that knows what these types mean, hence this VersionedComponent
		accommodates type values but does not interpret them.
		@see Constants
	*/
	public int getType() {
		return getIntPref("type", 0);
	}
	
	/**
		A list describing upgrades that this component supports.
		<p>
		Equivalent to component.getUpgrades(this).
		@see Component
	*/
	public List getUpgrades() {
		return getComponent().getUpgrades(this);
	}
	
	/**
		The set of `used by' entries, each a string.
	*/
	public Collection getUsedByEntries() {
		StringTokenizer tokenizer =
			getTokenizerForPref("usedBy");
		TreeSet answer = new TreeSet();
		while (tokenizer.hasMoreTokens()) {
			answer.add(new String(tokenizer.nextToken()) );
		}
		return answer;
	}
	
	/**
		The set of `user' entries, each a string.
	*/
	public Collection getUserEntries() {
		StringTokenizer tokenizer =
			getTokenizerForPref("user");
		TreeSet answer = new TreeSet();
		while (tokenizer.hasMoreTokens()) {
			answer.add(new String(tokenizer.nextToken()) );
		}
		return answer;
	}

	/**
		The vendor of this component.
	*/
	public String getVendor() {
		return getPref("vendor");
	}
	
	/**
		The vendor of the JVM, if any, for this component.
	*/
	public String getVendorOfMinJVMSpecVersion() {
		return getPref("jvmSpecVendor");
	}
	
	/**
		The version of this component.
		@see ComponentVersion
	*/
	public ComponentVersion getVersion() {
		return version;
	}
	
	/**
		The jar file that wraps the simple jar file being installed. 
	*/
	public String getWrappedJarFileName() {
		return getPref("wrappedJarFileName");
	}
	
	/**
		Returns whether this component has dependents, that is, whether some
		other component(s) have this component as a prerequisite.
		@see #hasStaticDependents
		@see #getDependents
	*/
	public boolean hasDependents()
	throws ComponentDistributionServiceException {
		return ! getDependents().isEmpty();
	}
	
	/**
		Returns true if a deploy/retract class is set for this component.
		@see #getDeployRetractClass
	*/
	public boolean hasPreparationsForDeployAndRetract() {
		// An unset key reads as EMPTY_STRING, so a zero length means no deploy/retract class.
		if (getDeployRetractClass().length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
		Checks if this component has static dependents. A static dependent is a component
		which has this component as a static prerequisite.
	*/
	public boolean hasStaticDependents()
	throws ComponentDistributionServiceException {
		return ! getStaticDependents().isEmpty();
	}
	
	/**
		The component hash code merges the hash of the component name and version.
	*/
	public int hashCode() {
		// XOR of the name and version hashes; it matches equals because both use only the
		// component name and version.
		return getComponentName().hashCode() ^ getVersion().hashCode();
	}
	
	/**
		Returns true if thatVersion is among the compatible versions.
		@see #getCompatibleVersions
	*/
	public boolean isCompatibleWith(ComponentVersion thatVersion) {
		return getCompatibleVersions().contains(thatVersion);
	}
	
	/**
		Returns true if the version of that versioned component is
		among the compatible versions.
		@see #getCompatibleVersions
	*/
	public boolean isCompatibleWith(VersionedComponent that) {
		return isCompatibleWith(that.getVersion());
	}
	
	/**
		Returns true if the version given as string is among the
		compatible versions.
	*/
	public boolean isCompatibleWith(String versionString) {
		return isCompatibleWith(new ComponentVersion(versionString));
	}
	
	/**
		A versioned component is deployable if it is installed.
	*/
	public boolean isDeployable() {
		return isInstalled();
	}
	
	/**
		Is the set of deployment targets non-empty? That is, is this versioned
		component deployed somewhere
		@see #addDeploymentTarget	
	*/
	public boolean isDeployed() {
		return ! getDeploymentTargets().isEmpty();
	}
	
	/**
		Return TRUE if this component has been installed.
	*/
	public boolean isInstalled() {
		return getBooleanPref("installed" , false);
	}
	
	/**
		Returns whether a wrapped jar file name is set, ignoring surrounding
		whitespace.
	*/
	public boolean isJarFileWrapper() {
		// The name is trimmed before the test, so a value of only spaces counts as not set.
		return (getWrappedJarFileName().trim().length() != 0 );
	}
	
	/**
		Is this component native code?
	*/
	public boolean isNativeCode() {
		return getBooleanPref("nativeCode", false);
	}
	
	/**
		Return TRUE if the name or version is missing, the name is empty,
		or this equals a wrapper built from an empty name.
	*/
	public boolean isNull() {
		if (componentName == null || version == null) {
			return true;
		}
		// An empty name gives a wrapper whose version is built from EMPTY_STRING, so this matches
		// a component with an empty name and that same empty version.
		if (equals(new VersionedComponentConfigWrapper(EMPTY_STRING))) {
			return true;
		}
		if(componentName.equals("")) {
			return true;
		}
		return false;
	}
	
	/**
		Is this versioned component a prerequisite? If the component appears
		in the prerequisite list of any other installed versioned component
		in the CDS, it is a prerequisite.
		@see com.syrerio.core.mmcd.VersionedComponent
	*/
	public boolean isPrerequisite()
	throws ComponentDistributionServiceException {
		return isPrerequisite(false);
	}
	
	protected boolean isPrerequisite(boolean staticPrereq)
	throws ComponentDistributionServiceException {
		if( staticPrereq) {
			return hasStaticDependents();
		} else {
			return hasDependents();
		}
	}
	
	/**
		Is this versioned component a static prerequisite? If the component appears
		in the static prerequisite list of any other installed versioned component
		in the CDS, it is a static prerequisite.
		@see com.syrerio.core.mmcd.VersionedComponent
	*/
	public boolean isStaticPrerequisite()
	throws ComponentDistributionServiceException {
		return isPrerequisite(true);
	}
	
	/**
		The topLevel attribute indicates
		whether the VC is a user-level well-known build configuration encapsulation.
		<p>
		Software distribution tools can use this information to populate their
		views to the user with.
	*/
	public boolean isTopLevel()	{
		return getBooleanPref("topLevel", false);
	}
	
	/**
	 * Check if the component supports this version as an upgrade.
	 */
	public boolean isUpgradeSupported()	{
		return getComponent().isUpgradeSupported(this); 
	}
		
	protected void putBooleanPref(
		String key,
		boolean value)
	throws IOException {
		// Each put marks its node dirty first; with autoFlush on, the flush follows at once, and
		// with it off the write stays pending until flush() or the matching flushXxxNode call.
		getOrbdefaultsNode().putBoolean(key, value);
		orbdefaultsNodeIsDirty = true;
		if( autoFlush ) {
			flushOrbdefaultsNode();
		}
	}
	
	protected void putCliPref(String key, String value)
	throws IOException {
		getCliNode().put(key, value);
		cliNodeIsDirty = true;
		if(autoFlush) {
			flushCliNode();
		}
	}

	protected void putFailoverPref(String key, String value)
	throws IOException {
		getFailoverNode().put(key, value);
		failoverNodeIsDirty = true;
		if(autoFlush) {
			flushFailoverNode();
		}
	}
	
	protected void putIntPref(
		String key,
		int value)
	throws IOException {
		getOrbdefaultsNode().putInt(key, value);
		orbdefaultsNodeIsDirty = true;
		if( autoFlush ) {
			flushOrbdefaultsNode();
		}
	}
	
	protected void putPref(
		String key,
		String value)
	throws IOException {
		getOrbdefaultsNode().put(key, value);
		orbdefaultsNodeIsDirty = true;
		if( autoFlush ) {
			flushOrbdefaultsNode();
		}
	}
	
	/**
		Store the items as a semicolon delimited list. 
	*/
	public void putPrefDelimetedString(
		String key,
		Collection items)
	throws IOException {
		// Every item is followed by ";", so ["a","b"] is stored as "a;b;". The trailing separator
		// is harmless because StringTokenizer skips empty tokens on reading. Items whose toString
		// contains ';' would be split apart when read back.
		StringBuffer buffer = new StringBuffer();
		Iterator iterator = items.iterator();
		while(iterator.hasNext()) {
			buffer.append(iterator.next().toString());
			buffer.append(";");
		}
		putPref(key, buffer.toString());
	}

	protected void putServiceBooleanPref(
		String key,
		boolean value)
	throws IOException {
		getServiceNode().putBoolean(key, value);
		serviceNodeIsDirty = true;
		if( autoFlush ) {
			flushServiceNode();
		}
	}
	
	protected void putServicePref(
		String key,
		String value)
	throws IOException {
		getServiceNode().put(key, value);
		serviceNodeIsDirty = true;
		if( autoFlush ) {
			flushServiceNode();
		}
	}
	
	protected void putServicePropertiesPref(
		String key,
		String value)
	throws IOException {
		getServicePropertiesNode().put(key, value);
		servicePropertiesNodeIsDirty = true;
		if( autoFlush ) {
			flushServicePropertiesNode();
		}
	}
	
	/**
		Convenience function to remove this versioned component from its component.
	*/
	public void remove()
	throws IOException {
		getComponent().remove(this);
	}

	/**
	 * <p>
	 * Drop a deployment target. It is no longer returned by
	 * {@link #getDeploymentTargets getDeploymentTargets()}.
	 */
	public void removeDeploymentTarget(OrbInterface target)
	throws java.io.IOException {
		final List buffer = getDeploymentTargets();
		buffer.remove(target);
		setDeploymentTargets(buffer);
	}
	
	public void removeOrdinaryPrerequisite(
		VersionedComponent prerequisite)
	throws IOException {
		List buffer = getOrdinaryPrerequisites();
		buffer.remove(prerequisite);
		setOrdinaryPrerequisites(buffer);
	}
	
	/**
		Drop the specified prerequisite from the same classloader
		prerequisites (if found). No error if it was not found.
	*/
	public void removeSameClassLoaderPrerequisite(
		VersionedComponent prerequisite)
	throws IOException {
		List buffer =
			getSameClassLoaderPrerequisites();
		buffer.remove(prerequisite);
		setSameClassLoaderPrerequisites(buffer);
	}

	public void resetInstalled()
	throws IOException {
		setInstalled(false);
	}
	
	/**
		ResetTopLevel the wrapped component. The top level attribute indicates
		whether the VC is a user-level well-known build configuration encapsulation.
		<p>
		Software distribution tools can use this information to populate their
		views to the user with.
	*/
	public void resetTopLevel()
	throws IOException {
		setTopLevel(false);
	}
	
	public void setAdvertise(boolean advertise)
	throws IOException {
		putServiceBooleanPref("advertise", advertise);
	}
		
	public void setAutoFlush(boolean automatic) {
		autoFlush = automatic;
	}
	
	/**
		Set the base class name.
	*/	
	public void setBaseClassName(String className)
	throws IOException {
		putPref("baseClass", className);
	}
	
	/**
		Deposit a bundle value into the specified key on the CLI node.
	*/
	public void setCliBundle(String key, String value)
	throws IOException {
		putCliPref(key, value);
	}
	
	/**
		Store each specified ComponentVersion instance (pattern).
	*/
	public void setCompatibleVersions(List compatibleVersions)
	throws IOException {
		putPrefDelimetedString(
			"compatibleVersions",
			compatibleVersions
		);
	}
	
	/**
		Set the java class name of the deploy/retract implementation.
	*/
	public void setDeployRetractClass(String name)
	throws IOException {
		putPref("deployRetractClass", name);
	}
	
	public void setDeploymentTargets(Collection deploymentTargets)
	throws IOException {
		putPrefDelimetedString("deploymentTargets", deploymentTargets);
	}
	
	/**
		The information description.
	*/	
	public void setDescription(String desc)
	throws IOException {
		putPref("description", desc);
	}
	
	/**
		Set the external prerequisites
	*/
	public void setExternalPrerequisites(List externalPrerequisites)
	throws IOException {
		// Unlike putPrefDelimetedString, separators go only between items, so ["a","b"] becomes
		// "a;b" with no trailing ';'.
		String externalPrerequisitesString = EMPTY_STRING;
		for (int i = 0; i < externalPrerequisites.size(); i++) {
			if (i != 0) {
				externalPrerequisitesString += ";";
			}
			externalPrerequisitesString += externalPrerequisites.get(i).toString();
		}
		putPref("externalPrerequisites", externalPrerequisitesString);
	}

	public void setInstalled()
	throws IOException {
		setInstalled(true);
	}
	
	public void setInstalled(boolean b)
	throws IOException {
		putBooleanPref("installed", b);
	}
	
	public void setKillOrbOnStartupFailure(boolean newKillOrbOnStartupFailure)
	throws IOException {
		putBooleanPref("killOrbOnStartupFailure", newKillOrbOnStartupFailure);
	}
	
	public void setMaxJVMSpecVersion(DottedDecimal version)
	throws IOException {
		setMaxJVMSpecVersion(version.toString());
	}
	
	public void setMaxJVMSpecVersion(String version)
	throws IOException {
		putPref(
			"maxJvmSpecVersion",
			version
		);
	}
	
	/**
		The jvmVersion is a minimum supported JVM spec version,
		represented as dotted decimal.
	*/
	public void setMinJVMSpecVersion(DottedDecimal version)
	throws IOException {
		setMinJVMSpecVersion(version.toString());
	}
	
	/**
		The jvmVersion is a minimum supported JVM spec version,
		represented as dotted decimal.
	*/
	public void setMinJVMSpecVersion(String version)
	throws IOException {
		putPref(
			"minJvmSpecVersion",
			version
		);
	}
	
	/**
		Replace the entire set of ordinary prerequisites with the 
		specified set. Same as setPrerequisites.
	*/
	public void setOrdinaryPrerequisites(List prerequisites)
	throws IOException {
		// Ordinary prerequisites are stored under the "prerequisites" key, the same key
		// getOrdinaryPrerequisites reads.
		setPrerequisites(prerequisites);
	}
	
	/**
		Replace the entire set of ordinary prerequisites with the 
		specified set. 
	*/
	public void setPrerequisites(List prerequisites) 
	throws IOException {
		putPrefDelimetedString("prerequisites", prerequisites);
	}
	
	/**
		Specify a list of relative path entries.
		@see #getRelativePath
	*/
	public void setRelativePath(List relativePath)
	throws IOException {
		putPrefDelimetedString("relativePath", relativePath);
	}
	
	public void setRunAutomatically(boolean b)
	throws IOException {
		putBooleanPref("runAutomatically", b);
	}

	/**
		Replace the entire set of same classloader prerequisites with the 
		specified set.
	*/
	public void setSameClassLoaderPrerequisites(List sclPrerequisites)
	throws IOException {
		putPrefDelimetedString("sameClassLoaderPrerequisites", sclPrerequisites);
	}
	
	public void setServiceProperties(
		String key,
		String value)
	throws IOException {
		putServicePropertiesPref(key, value);
	}
	
	public void setSimpleJarEntries(Collection entries)
	throws IOException {
		putPrefDelimetedString("simpleJarEntryList", entries);
	}
	
	/**
		Change the output directory for a sjar package.
	*/
	public void setSimpleJarOutputDir(String dir)
	throws IOException {
		putPref("simpleJarOutputDir", dir);
	}
	
	/**
		Set whether the service is started on demand.
	*/
	public void setStartOnDemand(boolean startOnDemand)
	throws IOException {
		putServiceBooleanPref("startOnDemand", startOnDemand);
	}

	/**
		Set the component start state. 
	*/
	public void setStartState(int startState)
	throws IOException {
		putIntPref("startupState", startState);
	}
	
	/**
		Set the component stop state. 
	*/
	public void setStopState(int stopState)
	throws IOException {
		putIntPref("shutdownState", stopState);
	}

	public void setSupportsFailover(String supportsFailover)
	throws IOException {
		putFailoverPref("supportsFailover", supportsFailover);
	}

	/**
		Sets whether the wrapped component is a user-level well-known 
		buildConfiguration encapsulation.
		@see #isTopLevel
	*/
	public void setTopLevel(boolean b)
	throws IOException {
		putBooleanPref("topLevel", b);
	}

	public void setType(int type)
	throws IOException {
		putIntPref("type", type);
	}
	
	/**
		Set the `used by' entries. 
	*/
	public void setUsedByEntries(Collection usedBy)
	throws IOException {
		putPrefDelimetedString("usedBy", usedBy);
	}
	
	/**
		Set the `user' (ie user of this) entries.
	*/
	public void setUserEntries(Collection users)
	throws IOException {
		putPrefDelimetedString("user", users);
	}
	
	/**
		Set the name of the package creation vendor.
	*/
	public void setVendor(String vendor)
	throws IOException {
		putPref("vendor", vendor);
	}
	
	/**
		Set the name of the wrapped jar file associated with this sjar
		jar package component.
	*/
	public void setWrappedJarFileName(String wrappedJarFileName)
	throws IOException {
		putPref("wrappedJarFileName", wrappedJarFileName);
	}
	
	/**
	 * Synchronized so that two threads finding the cache empty do not both load the node; the
	 * check is repeated here because another thread may have filled the reference while this one
	 * waited. The node is held only through a SoftReference, so the garbage collector may clear it
	 * under memory pressure and the next call loads it again from ".orbdefaults" at
	 * getConfigPath().
	 */
	protected synchronized Preferences syncGetOrbdefaultsNode() {
		Preferences result;
		if (orbdefaultsNode != null) {
			result =
				(Preferences) orbdefaultsNode.get();
		} else {
			result = null;
		}
		if(result == null ) {
			result =
				 ExtendedPreferences.forName(
				 	".orbdefaults",
				 	getConfigPath()
				 );
			orbdefaultsNode = new SoftReference(result);
		}
		return result;
	}
	
	public String toString() {
		return getName();
	}
	
	/**
		The component and all of its prerequisites as a set.
		@see #withAllPrerequisitesPostfixOrder
	*/
	public Set withAllPrerequisites() {
		// The set drops the postfix order and uses equals and hashCode to collapse duplicates.
		return new HashSet(withAllPrerequisitesPostfixOrder());
	}
	
	/**
		Compute the component and all of its prerequisites as an
		ordered list, with prerequisites in front of components that they require.
		@see #withAllPrerequisites
	*/
	public List withAllPrerequisitesPostfixOrder() {
		// A fresh accumulator and history on each call, so results from earlier traversals never
		// leak into this one.
		List accumulator = new ArrayList();
		List history = new ArrayList();
		addWithAllPrerequisitesPostfixOrderTo(accumulator, history);
		return accumulator;
	}
}
