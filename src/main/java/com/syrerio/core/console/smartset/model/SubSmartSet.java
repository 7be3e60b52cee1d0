package com.syrerio.core.console.smartset.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.smartSets.IQueryInfo;
import com.syrerio.core.smartSets.ProviderClause;

import java.util.Arrays;
import java.util.Vector;

/**
 * This class provides creation of sub-SmartSets (SmartSets created
 * by including an additional filter to the query of an already existing 
 * SmartSet).  The sub-SmartSet shares 
 * column information with its base SmartSet but creating this 
 * class results in the creation of a new query instance in the 
 * TCS server. This class maintains a reference
 * to the base SmartSet object.
 * <p>
 * A sub-SmartSet should not reference another sub-SmartSet; however
 * this referencing is not currently prohibited.
 * <p>
 * This class throws a 
 * com.syrerio.core.console.smartset.model.SmartSetCreationFailedException if
 * creation or persisting of the sub-SmartSet fails in the underlying
 * TCS server.
 * <p>
 * This class throws a 
 * com.syrerio.core.console.smartset.model.SmartSetAlreadyExistsException if
 * creation or persisting of an smartset results in a SmartSet already existing.
 */

public class SubSmartSet extends SmartSet {

	private BasicSmartSet smartSet_;
	private String name_;
	private FilterTree filter_;
	private String[] columns_;
	private SmartSetCollection collection_;

	private static final java.lang.String COPYRIGHT = 
		"\nLicensed Materials - Property of Acme\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Acme Corp.\n";

static java.lang.Class subSmartSetClass;
/**
 * The Class is cached at class initialization so trace calls use a fixed class name.
 */
private static final java.lang.String className = (subSmartSetClass != null ? subSmartSetClass :
		(subSmartSetClass = classForName("com.syrerio.core.console.smartset.model.SubSmartSet"))).getName();

	private static final java.lang.String sClassRevision = "$Revision: @(#)36 1.1 mac/src/com/syrerio/core/console/smartset/model/SubSmartSet.java, mm_mac, tks_1.1.0 00/12/11 13:50:48 $";

/**
 * SubSmartSet constructor.
 *
 * @param basicSmartSet base SmartSet
 * @param filter the filter that defines additional query constraints.
 * Using this filter in the TCS
 * programming model requires that new clauses be added to the
 * base SmartSet's query vector. This, followed by a createSmartSubSet
 * call results in the creation of a sub-SmartSet.
 * @exception com.syrerio.core.console.smartset.model.SmartSetCreationFailedException
 * creation of a sub-SmartSet failed
 */
protected SubSmartSet(BasicSmartSet basicSmartSet, FilterTree filter)
  throws SmartSetCreationFailedException {

	if (AbstractLoggers.trace.isLogging()) {
		Object[] parms = {basicSmartSet, filter};
		AbstractLoggers.trace.entry(18432L, className, "Constructor", parms);
	}

	try {
		// All fields are set inside persist, and only after the server call succeeds. If it
		// throws, no object is built.
		persist(basicSmartSet, filter);
	}
	finally {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}
}

/**
 * Creates a sub-SmartSet from a query retrieved from a collection.
 * Queries do not specify which SmartSet they are derived from, so
 * the resulting sub-SmartSet has no filter and no base SmartSet.
 */
protected SubSmartSet(SmartSetCollection collection, String subSetName, IQueryInfo qi) {
	// This path has no base SmartSet and no filter, so getSmartSet and getFilter return null.
	super();

	if (AbstractLoggers.trace.isLogging()) {
		Object[] parms = {collection, subSetName, qi};
		AbstractLoggers.trace.entry(18432L, className, "Constructor", parms);
	}

	collection_ = collection;
	name_ = subSetName;
	filter_ = null;

	// A query without columns yields an empty array, never null, so callers of getColumns can
	// iterate without checking.
	Vector colVector = qi.getColumns();
	if (colVector != null) {
		columns_ = convertToColumnArray(colVector);
	} else {
		columns_ = new String[0];
	}

	if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.exit(18432L, className, "Constructor");
}

static java.lang.Class classForName(String className) {
	try {
		return java.lang.Class.forName(className);
	} catch (ClassNotFoundException exc) {
		throw new NoClassDefFoundError(exc.getMessage());
	}
}

/**
 * Returns the SmartSetCollection that this SmartSet belongs to.
 * <br><br>
 * 
 * @return SmartSetCollection the SmartSetCollection that this SmartSet belongs to.
 */
public SmartSetCollection getCollection() {
	return collection_;
}

/**
 * Returns the query columns set at creation time.
 *
 * @return String[] the query columns set at creation time
 */
public String[] getColumns() {
	return columns_;
}

/**
 * Returns the query filter for this SmartSet. If this is null,
 * then all rows from the provider are returned.
 *
 * @return the query filter for this SmartSet
 */
public FilterTree getFilter() {
	return filter_;
}

/**
 * Returns the name of this SmartSet.  This is guaranteed to be
 * unique across all SmartSets for a given SmartSet provider, and
 * across SmartSets in the same location.
 *
 * @return the name of this SmartSet.
 */
public String getName() {
	return name_;
}

/**
 * Returns the BasicSmartSet to which this sub-SmartSet links.
 *
 * @return the base SmartSet for this sub-SmartSet.
 */
public BasicSmartSet getSmartSet() {
	return smartSet_;
}

/**
 * Persists the subSmartSet - a SmartSet created
 * by including an additional filter to the query of a TCS SmartSet.<br>
 * <br>
 * The name of the subsmartset created is in the form:
 * &lt;basic smartset name&gt;_AND_&lt;filter name&gt;
 * 
 * @param basicSmartSet the base SmartSet which query vector will be augmented
 * by the filter.
 * @param filter the query filter, which will become 
 * augmented to the query vector in the base SmartSet.
 */
private void persist(BasicSmartSet basicSmartSet, FilterTree filter)
  throws SmartSetCreationFailedException {
	// Create a new query vector by adding additional clauses from the filter.
	// A clause is made up of a value, operator and property name.
	Vector queryVector = convertToClauseVector(filter,
	  basicSmartSet.getColumnMetaData());

	// Name the sub-SmartSet by concatenating the base SmartSet name and the query filter.
	String subSmartSetName = basicSmartSet.getName()
	  + "_AND_" + ProviderClause.toName(queryVector);

	// The query vector and the generated name are traced before the duplicate check, so a failed
	// creation can still be diagnosed.
	if (AbstractLoggers.trace.isLogging()) {
		AbstractLoggers.trace.text(8192L, className, "persist",
		  "SmartSet query vector value", queryVector);
		AbstractLoggers.trace.text(8192L, className, "persist",
		  "SmartSet assigned name", subSmartSetName);
	}

	// The name is checked against the base collection before anything is created on the server. A
	// clash raises SmartSetAlreadyExistsException.
	if (isDuplicateName(basicSmartSet.getCollection(), subSmartSetName)) {
		throw new SmartSetAlreadyExistsException(subSmartSetName,
		  basicSmartSet.getCollection().getLocation());
	}

	new Vector(Arrays.asList(basicSmartSet.getColumns()));

	// The sub-SmartSet is created on the server under the base SmartSet's name and location. A
	// negative result is a server error code.
	int result = basicSmartSet.getProvider().getService().getProxy()
	  .createSmartSubSet(subSmartSetName, basicSmartSet.getName(),
	  queryVector, basicSmartSet.getCollection().getLocation());
	if (result < 0) {
		// The code is turned into readable text for the message. For example, -11 gives the
		// location-not-found text.
		throw new SmartSetTCSCreationFailedException(subSmartSetName,
		  basicSmartSet.getCollection().getLocation(),
		  basicSmartSet.getProvider().getService().translateTCSErrorCode(result));
	}

	// These fields are assigned only after the server reports success, so a failed persist leaves
	// the object unset.
	name_ = subSmartSetName;
	collection_ = basicSmartSet.getCollection();
	filter_ = filter;
	// The column array is shared with the base SmartSet, not copied, so changes to either array
	// show up in both.
	columns_ = basicSmartSet.getColumns();
	this.smartSet_ = basicSmartSet;
}
}
