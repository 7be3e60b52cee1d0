package com.syrerio.core.console.smartset.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.smartSets.IProviderMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/*
 * Wrapper for a TCS data provider. This class
 * encapsulates the service and creates and lists
 * SmartSets that are associated with it. TCS
 * only associates SmartSets with providers -- they
 * can't stand alone.
 * <p>
 * SmartSetProvider class also makes sure that only
 * valid MetaPropertySets are passed into the filter panels.
 * For example, only ClauseMetaProperty and
 * ColumnMetaProperty lists are passed into the filter
 * panels. In order to create this we wrap TCS MetaData in
 * our own classes.
 */

public class SmartSetProvider {
	private static final String COPYRIGHT = 
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private static final java.lang.String sClassRevision = "$Revision: @(#)22 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetProvider.java, mm_mac, tks_1.1.0 00/12/11 13:47:50 $";

	private SmartSetService service;

	private String name;

	private IMetaPropertySetDescriptor columnMetaData;
	private IMetaPropertySetDescriptor clauseMetaData;

/**
 * The Class is resolved once and cached here, so className is fixed when the class initializes and
 * trace calls never look it up again.
 */
static java.lang.Class providerClass;
private static final java.lang.String className = (providerClass != null ? providerClass :
		(providerClass = classForName("com.syrerio.core.console.smartset.model.SmartSetProvider"))).getName();

/**
 * SmartSetProvider class constructor.
 */
protected SmartSetProvider(SmartSetService parent, String providerName) throws ProviderNotFoundException {

	// The parameter array is only built while tracing is on, so the normal path creates no extra
	// objects.
	if (AbstractLoggers.trace.isLogging()) {
		Object[] parms = {parent, providerName};
		AbstractLoggers.trace.entry(18432L, className, "Constructor", parms);
	}
	
	// load() runs inside the try so the exit trace is still written when ProviderNotFoundException
	// leaves the constructor.
	try {
		service = parent;
		name = providerName;
		// load() needs service and name, so both must be assigned before it is called.
		load();
	}
	finally {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}
}

/**
 * Turns the checked ClassNotFoundException into an Error so the static field initializer above
 * needs no try block.
 */
static java.lang.Class classForName(String className) {
	try {
		return java.lang.Class.forName(className);
	} catch (ClassNotFoundException exc) {
		throw new NoClassDefFoundError(exc.getMessage());
	}
}

/**
 * Creates a SmartSet instance.
 *
 * @param filter the query filter
 * @param columns the column names
 * @param location the TCS location for this SmartSet. May be null
 *
 * @return SmartSet a reference to a new SmartSet instance
 *
 * @exception SmartSetCreationFailedException a problem occurred during create
 */
public BasicSmartSet createSmartSet(FilterTree filter, String[] columns, String location)
  throws SmartSetCreationFailedException {

	// A push frequency of 0 is passed, so this overload behaves the same as the four-argument form
	// called with 0.
	return createSmartSet(filter, columns, location, 0);
}

/**
 * Creates a SmartSet instance.
 *
 * @param filter the query filter
 * @param columns the column names
 * @param location the TCS location for this SmartSet. May be null
 * @param pushService push service frequency in minutes
 *
 * @return SmartSet a reference to a new SmartSet instance
 *
 * @exception SmartSetCreationFailedException a problem occurred during create
 */
public BasicSmartSet createSmartSet(FilterTree filter, String[] columns,
  String location, int pushService) throws SmartSetCreationFailedException {

	if (AbstractLoggers.trace.isLogging()) {
		// Arrays.asList is only called while tracing, so columns is dereferenced here only in that
		// case.
		Object[] parms = {filter, Arrays.asList(columns), location, new Integer(pushService)};
		AbstractLoggers.trace.entry(16384L, className, "createSmartSet", parms);
	}
	
	BasicSmartSet smartSet = null;
	
	try {
		// Each call builds a new collection for the given location, which may be null. Nothing is
		// cached on this provider.
		SmartSetCollection ssc = new SmartSetCollection(location, this);
		smartSet = ssc.createSmartSet(filter, columns, pushService);
	}
	finally {
		// The finally block writes the exit trace even when SmartSetCreationFailedException is
		// thrown.
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "createSmartSet");
	}
	
	return smartSet;
}

/**
 * Returns the number of clauses in the provider's query. A clause
 * is a comparison between a value and a column(property name)
 * in the data provider's view.
 *
 * @return int the number of clauses
 */
public int getClauseCount() {
	// clauseMetaData is set by load() in the constructor, so it is in place for any provider that
	// was constructed.
	return clauseMetaData.getDescriptorCount();
}

/**
 * A SmartSetProvider is constructed by gathering descriptor
 * information from its underlying data provider. It treats
 * descriptors that are used for query clauses and column
 * lists differently. This method returns the descriptors
 * that can be used as query clauses.
 *
 * @return metaData the descriptors that can be used as query clauses.
 */
public IMetaPropertySetDescriptor getClauseMetaData() {
	return clauseMetaData;
}

/**
 * Returns the number of columns in the provider's query. A column
 * is a single object attribute that is returned as part of the query.
 *
 * @return int the number of columns
 */
public int getColumnCount() {
	// Counts columnMetaData, which is separate from the clause descriptors and may hold a
	// different number of entries.
	return columnMetaData.getDescriptorCount();
}

/**
 * A SmartSetProvider is constructed by gathering descriptor
 * information from its underlying data provider. It treats
 * descriptors that are used for query columns and column
 * lists differently. This method returns the descriptors
 * that can be used as query columns.
 *
 * @return metaData the descriptors that can be used as query columns.
 */
public IMetaPropertySetDescriptor getColumnMetaData() {
	return columnMetaData;
}

/**
 * Gets the name of this provider.
 *
 * @return The Name value
 */
public String getName() {
	return name;
}

/**
 * Returns a reference to the SmartSet service that is used by this class.
 *
 * @return SmartSetService a reference to the SmartSet service
 */
public SmartSetService getService() {

	return service;
}

/**
 * Returns the collections of SmartSets whose queries are performed
 * by this provider.
 *
 * @return array the SmartSetCollections that were created by this data provider
 */
public SmartSetCollection[] getSmartSetCollections() {

	if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "getSmartSetCollections");
	
	SmartSetCollection[] ssca = null;
	// The proxy is asked again on each call, so every call returns new SmartSetCollection objects,
	// one per location the server reports.
	Vector locations = service.getProxy().listLocations();
	
	// With no locations the method returns null, not an empty array, so callers must check for
	// null.
	if (locations.size() > 0) {
		ArrayList al = new ArrayList();
	
		for (int i = 0; i < locations.size(); i++) {
			String location = (String)locations.elementAt(i);
			al.add(new SmartSetCollection(location, this));
		}
		
		// The seed array has length 1. For n elements, toArray returns an array of exactly n: for
		// n = 1 it fills the seed, for n = 3 it allocates a new array of length 3.
		ssca = (SmartSetCollection[])al.toArray(new SmartSetCollection[1]);
	}
	
	if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.exit(16384L, className, "getSmartSetCollections");
	
	return ssca;
}

/**
 * Loads the descriptors from the data provider.
 *
 * @exception ProviderNotFoundException the provider was not found
 */
private void load() throws ProviderNotFoundException {
	// A null result from the server is the only sign, as far as this code goes, that the provider
	// name is unknown.
	IProviderMetaData pmd = service.getProxy().listProviderDetails(name);

	if (pmd == null)
		throw new ProviderNotFoundException(name);

	// The clause and column descriptors both come from the same provider details, but through
	// different adapters, so only valid properties reach each filter panel.
	clauseMetaData = MetaDataAdapter.createFromClause(pmd);
	columnMetaData = MetaDataAdapter.createFromColumn(pmd);
}

/**
 * Returns the provider name when it is converted to a string.
 *
 * @return the provider name
 */
public String toString() {

	// The provider name is used as the display text, for example in lists.
	return getName();
}
}
