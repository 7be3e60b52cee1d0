/*
 * Represents a smart set defined by a filter and a column list and keeps it in step with the set
 * stored on the smart set service. Creating or modifying goes through persist, which turns the
 * filter into a clause vector and derives the set's name from it. It rejects a name already in the
 * target collection, optionally deletes the current set, asks the service proxy to create the new
 * one, and only then updates the fields. Loading runs the other way: load reads name, push
 * minutes, columns and clauses from an IQueryInfo and rebuilds the filter tree. createSubset and
 * createJoin build subsets and joins from an existing instance.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.meta.AbstractMetaPropertySetDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.smartSets.IQueryInfo;
import com.syrerio.core.smartSets.ProviderClause;

import java.util.Arrays;
import java.util.Vector;

public class BasicSmartSet extends SmartSet {
	private String name_;
	private FilterTree filter_;
	private String[] columns_;
	/**
	 * Push interval in minutes passed to the service; the default 0 means the set is not in push
	 * mode.
	 */
	private int pushMinutes_ = 0;
	/**
	 * Null until persist succeeds or load sets it.
	 */
	private SmartSetCollection collection_;

	private static final String className = BasicSmartSet.class.getName();
	private static final String COPYRIGHT = "\n"
			+ "Licensed Materials - Property of Example Corp\n"
			+ "\n"
			+ "5698-TKS\n"
			+ "\n"
			+ "Copyright Example Corp. 1999, 2001 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)34 1.1 mac/src/com/syrerio/core/console/smartset/model/BasicSmartSet.java, mm_mac, tks_1.1.0 00/12/11 13:50:22 $";

	protected BasicSmartSet(SmartSetCollection collection, FilterTree filter,
			String[] columns) throws SmartSetCreationFailedException {
		// Creates the set on the service with no push interval.
		this(collection, filter, columns, 0);
	}

	protected BasicSmartSet(SmartSetCollection collection, FilterTree filter,
			String[] columns, int pushMinutes)
			throws SmartSetCreationFailedException {
		super();

		if (AbstractLoggers.trace.isLogging()) {
			Object[] args = { collection, filter, Arrays.asList(columns),
					new Integer(pushMinutes) };
			AbstractLoggers.trace.entry(18432L, className,
					"Constructor", args);
		}

		// Any exception from persist reaches the caller; finally still writes the exit trace.
		try {
			persist(filter, columns, collection, pushMinutes, false);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(18432L, className,
						"Constructor");
			}
		}
	}

	protected BasicSmartSet(SmartSetCollection collection, String ssName,
			IQueryInfo qinfo) {
		super();

		if (AbstractLoggers.trace.isLogging()) {
			Object[] args = { collection, ssName, qinfo };
			AbstractLoggers.trace.entry(18432L, className,
					"Constructor", args);
		}

		// Set before load, so load keeps this collection instead of building one from the query
		// info.
		collection_ = collection;
		load(collection_.getProvider().getService(), ssName, qinfo);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(18432L, className,
					"Constructor");
		}
	}

	/**
	 * For when no collection is known: load then builds a provider and a collection from the query
	 * info.
	 */
	protected BasicSmartSet(SmartSetService service, String ssName,
			IQueryInfo qinfo) {
		super();

		if (AbstractLoggers.trace.isLogging()) {
			Object[] args = { service, ssName, qinfo };
			AbstractLoggers.trace.entry(18432L, className,
					"Constructor", args);
		}

		load(service, ssName, qinfo);

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(18432L, className,
					"Constructor");
		}
	}

	private Object convert(String value) {
		return value;
	}

	/**
	 * Creates a JoinedSmartSet object with this smart set as the first entry
	 * and joinSmartSet as the second entry of the joined pair.
	 * 
	 * @return JoinedSmartSet type
	 */
	public JoinedSmartSet createJoin(String joinColumn1, String[] columns1,
			BasicSmartSet joinSmartSet, String joinColumn2, String[] columns2)
			throws SmartSetCreationFailedException {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L,
					className, "createJoin");
		}

		JoinedSmartSet joinedSmartSet = null;

		try {
			joinedSmartSet = new JoinedSmartSet(this, joinColumn1, columns1,
					joinSmartSet, joinColumn2, columns2);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L,
						className, "createJoin");
			}
		}

		return joinedSmartSet;
	}

	public SubSmartSet createSubset(FilterTree filter)
			throws SmartSetCreationFailedException {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L,
					className, "createSubset");
		}

		SubSmartSet subSmartSet = null;

		// The finally block writes the exit trace even when the SubSmartSet constructor throws;
		// the exception still reaches the caller.
		try {
			subSmartSet = new SubSmartSet(this, filter);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L,
						className, "createSubset");
			}
		}

		return subSmartSet;
	}

	public SmartSetCollection getCollection() {
		return collection_;
	}

	public com.syrerio.core.console.meta.IMetaPropertySetDescriptor getColumnMetaData() {
		// Builds a new descriptor set on each call holding the provider's descriptor for each of
		// this set's columns in column order; e.g. columns {"a","b"} give a's descriptor then b's,
		// in a set named after this smart set.
		MyColumnMetaData metaData = new MyColumnMetaData();
		String columns[] = getColumns();

		for (int i = 0; i < columns.length; i++) {
			IMetaPropertyDescriptor desc = getProvider().getColumnMetaData()
					.getDescriptor(columns[i]);
			metaData.addMetaPropertyDescriptor(desc);
		}

		return metaData;
	}

	public String[] getColumns() {
		return columns_;
	}

	public FilterTree getFilter() {
		return filter_;
	}

	public String getName() {
		return name_;
	}

	public int getPushMinutes() {
		return pushMinutes_;
	}

	public boolean isPushMode() {
		// E.g. 5 minutes gives true, while 0 or a negative value gives false.
		return getPushMinutes() > 0;
	}

	private void load(SmartSetService service, String name, IQueryInfo proxy) {
		// Only builds a collection when none was given; a missing provider is rethrown unchecked
		// as SmartSetRuntimeException.
		if (collection_ == null) {
			String providerName = proxy.getProviderName();
			SmartSetProvider provider = null;
			try {
				provider = new SmartSetProvider(service, providerName);
			} catch (ProviderNotFoundException ex) {
				throw new SmartSetRuntimeException(ex);
			}
			collection_ = new SmartSetCollection(proxy.getLocation(), provider);
		}

		name_ = name;
		pushMinutes_ = proxy.getPushMinutes();

		Vector vector = proxy.getColumns();
		columns_ = convertToColumnArray(vector);

		vector = proxy.getClauseVector();
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.text(8192L, className,
					"load", "SmartSet query vector value", vector);
		}

		// The filter is rebuilt with the provider's clause metadata, the same metadata persist
		// uses to turn a filter into clauses.
		filter_ = convertToFilterTree(vector, getProvider().getClauseMetaData());
	}

	/**
	 * Replaces this smart set, removing the old one.
	 */
	public void modify(FilterTree filter, String[] columns)
			throws SmartSetCreationFailedException {
		modify(filter, columns, 0);
	}

	/**
	 * Replaces this smart set, removing the old one.
	 */
	public void modify(FilterTree filter, String[] columns, int pushMinutes)
			throws SmartSetCreationFailedException {
		if (AbstractLoggers.trace.isLogging()) {
			Object[] args = { filter, Arrays.asList(columns),
					new Integer(pushMinutes) };
			AbstractLoggers.trace.entry(16384L,
					className, "modify", args);
		}

		try {
			// Keeps the current collection; replace set to true makes persist delete the existing
			// set before creating the new one.
			persist(filter, columns, getCollection(), pushMinutes, true);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L,
						className, "modify");
			}
		}
	}

	/**
	 * Replaces this smart set at the given location, removing the old one.
	 */
	public void modify(FilterTree filter, String[] columns, String location,
			int pushMinutes) throws SmartSetCreationFailedException {
		if (AbstractLoggers.trace.isLogging()) {
			Object[] args = { filter, Arrays.asList(columns), location,
					new Integer(pushMinutes) };
			AbstractLoggers.trace.entry(16384L,
					className, "modify", args);
		}

		try {
			// A new collection at the given location with the same provider lets the set move,
			// while deletion still targets its current location.
			persist(filter, columns, new SmartSetCollection(location,
					getProvider()), pushMinutes, true);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L,
						className, "modify");
			}
		}
	}

	/**
	 * 
	 * @post true <UML>establish smart set object</UML>
	 */
	private void persist(FilterTree filter, String[] columns,
			SmartSetCollection collection, int pushMinutes, boolean replace)
			throws SmartSetCreationFailedException {
		// convert filter into a vector
		Vector clauseVector = convertToClauseVector(filter, collection
				.getProvider().getClauseMetaData());

		// The name comes from the clause vector, not from the caller; clause metadata and the
		// create call go through the collection argument because collection_ is still null when
		// persist runs from a constructor.
		String name = new String(ProviderClause.toName(clauseVector));

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.text(8192L, className,
					"persist", "SmartSet query vector value", clauseVector);
			AbstractLoggers.trace.text(8192L, className,
					"persist", "SmartSet assigned name", name);
		}

		// Checked before anything is deleted, so a name clash leaves the existing set untouched.
		if (isDuplicateName(collection, name)) {
			throw new SmartSetAlreadyExistsException(name, collection
					.getLocation());
		}

		Vector colVector = new Vector(Arrays.asList(columns));

		if (replace) {
			// Deletion uses this object's current name and location, i.e. the set as it was before
			// this call; a false result aborts before anything is created.
			if (!getProvider().getService().getProxy().deleteSmartset(
					getName(), getLocation())) {
				throw new SmartSetReplaceFailedException(getName(),
						getLocation());
			}
		}

		int status = collection.getProvider().getService().getProxy()
				.createSmartset(name,
						collection.getProvider().getName(), clauseVector,
						colVector, pushMinutes, collection.getLocation());
		// A negative status is an error code from the service, translated into text for the
		// exception.
		if (status < 0) {
			throw new SmartSetTCSCreationFailedException(name, collection
					.getLocation(), collection.getProvider().getService()
					.translateTCSErrorCode(status));
		}

		// Fields change only after creation succeeded, so an exception above leaves this object
		// describing its previous set.
		name_ = name;
		collection_ = collection;
		filter_ = filter;
		columns_ = columns;
		pushMinutes_ = pushMinutes;
	}

	/**
	 * Descriptor set returned by getColumnMetaData, named and displayed with this smart set's name
	 * and carrying no description.
	 */
	public class MyColumnMetaData extends AbstractMetaPropertySetDescriptor {
		public String getDisplayDescription() {
			return null;
		}

		public String getDisplayName() {
			return getName();
		}

		public String getName() {
			return BasicSmartSet.this.getName();
		}
	}

}
