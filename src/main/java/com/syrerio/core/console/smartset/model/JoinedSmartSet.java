/*
 * Represents a smart set formed by joining two BasicSmartSets on one column of each, exposing both
 * sources, their join columns and their column lists. The creating constructor runs persist, which
 * names the join after its two sources and rejects a name already present in the first set's
 * collection. persist then fills the fields with that collection and the two column lists joined
 * end to end. The loading constructor takes only a collection, name and column list from an
 * IQueryInfo, so the source sets, join columns and per-source column lists stay null for such
 * instances.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.smartSets.IQueryInfo;

import java.util.Arrays;
import java.util.Vector;

/**
 * 
 * <UML>JoinedSmartSet constructed from two basic smartsets, joined on a
 * column of each.</UML>
 */

public class JoinedSmartSet extends SmartSet {
	private BasicSmartSet smartSet1_;
	private BasicSmartSet smartSet2_;
	private String joinColumn1_;
	private String joinColumn2_;
	private String[] columns1_;
	private String[] columns2_;
	private String name_;
	/**
	 * Combined columns: the first set's columns followed by the second's, or those read from the
	 * query info.
	 */
	private String[] columns_;
	private SmartSetCollection collection_;
	private static final String COPYRIGHT = "\n"
			+ "Licensed Materials - Property of Example Corp\n"
			+ "\n"
			+ "5698-TKS\n"
			+ "\n"
			+ "Copyright Example Corp. 1999, 2001 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String className = JoinedSmartSet.class.getName();
	private static final String sClassRevision = "$Revision: @(#)35 1.1 mac/src/com/syrerio/core/console/smartset/model/JoinedSmartSet.java, mm_mac, tks_1.1.0 00/12/11 13:50:35 $";

	protected JoinedSmartSet(BasicSmartSet smartSet1, String joinColumn1,
			String[] columns1, BasicSmartSet smartSet2, String joinColumn2,
			String[] columns2) throws SmartSetCreationFailedException {
		super();

		if (AbstractLoggers.trace.isLogging()) {
			Object[] args = { smartSet1, joinColumn1, Arrays.asList(columns1),
					smartSet2, joinColumn2, Arrays.asList(columns2) };
			AbstractLoggers.trace.entry(18432L, className,
					"Constructor", args);
		}

		// Any exception from persist reaches the caller; finally still writes the exit trace.
		try {
			persist(smartSet1, joinColumn1, columns1, smartSet2, joinColumn2,
					columns2);
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(18432L, className,
						"Constructor");
			}
		}
	}

	protected JoinedSmartSet(SmartSetCollection collection, String ssName,
			IQueryInfo qinfo) {
		super();

		if (AbstractLoggers.trace.isLogging()) {
			Object[] args = { collection, ssName, qinfo };
			AbstractLoggers.trace.entry(18432L, className,
					"Constructor", args);
		}

		collection_ = collection;
		name_ = ssName;

		Vector colVector = qinfo.getColumns();
		// A null column vector becomes an empty array rather than null.
		if (colVector != null) {
			columns_ = convertToColumnArray(colVector);
		} else {
			columns_ = new String[0];
		}

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(18432L, className,
					"Constructor");
		}
	}

	public SmartSetCollection getCollection() {
		return collection_;
	}

	public String[] getColumns() {
		return columns_;
	}

	public String[] getColumns1() {
		return columns1_;
	}

	public String[] getColumns2() {
		return columns2_;
	}

	public String getJoinColumn1() {
		return joinColumn1_;
	}

	public String getJoinColumn2() {
		return joinColumn2_;
	}

	public BasicSmartSet getJoinSmartSet() {
		return smartSet2_;
	}

	public String getName() {
		return name_;
	}

	public BasicSmartSet getSmartSet() {
		return smartSet1_;
	}

	/**
	 * Name is first name + "_JOIN_" + second name, e.g. "A" and "B" give "A_JOIN_B"; a null name
	 * becomes "null".
	 */
	private void persist(BasicSmartSet smartSet1, String joinColumn1,
			String[] columns1, BasicSmartSet smartSet2, String joinColumn2,
			String[] columns2) throws SmartSetCreationFailedException {
		// build the join smartset name
		String name = new StringBuffer(String.valueOf(smartSet1.getName()))
				.append("_JOIN_").append(smartSet2.getName()).toString();

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.text(8192L, className,
					"persist", "SmartSet assigned name", name);
		}

		// check for an existing name
		if (isDuplicateName(smartSet1.getCollection(), name)) {
			// The check uses the first set's collection, which also becomes this join's
			// collection.
			throw new SmartSetAlreadyExistsException(name, smartSet1
					.getCollection().getLocation());
		}

		Vector col1Vector = new Vector(Arrays.asList(columns1));
		System.out.println(new StringBuffer("columns1: ").append(col1Vector)
				.toString());
		Vector col2Vector = new Vector(Arrays.asList(columns2));
		System.out.println(new StringBuffer("columns2: ").append(col2Vector)
				.toString());

		// update the class variables
		name_ = name;
		collection_ = smartSet1.getCollection();

		// combine the two columns
		int j = 0;
		// Sized for both lists; j runs across both loops, so {"a","b"} and {"c"} give
		// {"a","b","c"}.
		columns_ = new String[columns1.length + columns2.length];
		for (int i = 0; i < columns1.length; i++) {
			columns_[j++] = columns1[i];
		}
		for (int i = 0; i < columns2.length; i++) {
			columns_[j++] = columns2[i];
		}

		// update the join data members
		smartSet1_ = smartSet1;
		smartSet2_ = smartSet2;
		joinColumn1_ = joinColumn1;
		joinColumn2_ = joinColumn2;
		columns1_ = columns1;
		columns2_ = columns2;
	}
}
