/*
 * Base for a named smart set stored at a location under a provider, and the bridge between console
 * filter trees and the provider's flat query form. A stored query is a Vector of strings read in
 * triples of clause name, operator and value text. convertToFilterTree checks each triple against
 * the descriptor set and chains the triples with AND, and convertToClauseVector walks a tree back
 * into triples, accepting only literal comparisons joined by AND. Member counting, deletion and
 * duplicate-name checks go through the provider's service proxy, passing this set's name and its
 * collection's location.
 */
package com.syrerio.core.console.smartset.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.filter.model.FilterAndOperator;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeNode;
import com.syrerio.core.console.filter.model.FilterTreeWriter;
import com.syrerio.core.console.filter.model.IFilterWritable;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.smartSets.IQueryInfo;

import java.util.Enumeration;
import java.util.Vector;

/** Base class for smart sets 
 */
public abstract class SmartSet {
	private static final String COPYRIGHT = "\n" +
		 "Licensed Materials - Property of Example Vendor" 
		+ "\n\n" + 
		"5698-TKS" 
		+ "\n\n" +
		"Copyright Example Vendor 1999, 2001 "
		+ "All Rights Reserved" + "\n\n" +
		"US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure" + "\n" +
		"restricted by GSA ADP Schedule Contract "
		+ "with Example Vendor." + "\n";
	
	/**
	 * Runs during static initialization before the declaration of smartSetClass is reached; this
	 * works because that declaration has no initializer, so the value assigned here is not reset.
	 */
	private static final String sClassName = ((SmartSet.smartSetClass != null) ? SmartSet.smartSetClass
					: (SmartSet.smartSetClass = loadClass ("com.syrerio.core.console.smartset.model.SmartSet"))).getName();
	private static final String sClassRevision ="$Revision: @(#)23 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSet.java, mm_mac, tks_1.1.0 00/12/11 13:48:03 $";
	static Class smartSetClass;

	static Class loadClass(String name) {
		try {
			return java.lang.Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * walker.write calls back into the writable. An unsupported construct, an unknown property or
	 * an unconvertible value makes getVector return null, which is traced and turned into
	 * SmartSetRuntimeException.
	 */
	protected Vector convertToClauseVector (
		FilterTree filter, 
		IMetaPropertySetDescriptor descriptorSet) 
	{
		FilterTreeWriter walker = new FilterTreeWriter();
		MyFilterWritable writable = new MyFilterWritable (descriptorSet);
		walker.write (filter, writable);
		Vector clauses = writable.getVector();
		if (clauses == null) {
			AbstractLoggers.trace.text(
				512L,
				sClassName, 
				"convertToClauseVector", 
				"Cannot convert filter tree to SmartSet query vector");
			throw new SmartSetRuntimeException();
		}
		return clauses;
	}

	protected String[] convertToColumnArray(Vector columnVector) {
		// The array is one shorter than the vector because the first element is skipped, so [x, a,
		// b] gives [a, b]; an empty vector makes the size -1 and raises
		// NegativeArraySizeException.
		String[] columns = new String[columnVector.size()-1];
		int i = 0;
		Enumeration en = columnVector.elements();
		// skip over the first column
		en.nextElement();
		for ( ; en.hasMoreElements(); ) {
	        String colName = (String) en.nextElement();
			columns[i++] = colName;
		}
		return columns;
	}

	protected FilterTree convertToFilterTree (
		Vector queryVector, 
		IMetaPropertySetDescriptor descriptorSet) 
	{
		FilterTreeNode result = null;
		// Three elements are consumed per iteration, so a vector whose size is not a multiple of
		// three ends in NoSuchElementException; an empty vector produces a FilterTree with a null
		// root.
		for (Enumeration en = queryVector.elements(); en.hasMoreElements(); ) {
	        String clauseName = ((String) en.nextElement()).trim();
	        String clauseOp = ((String) en.nextElement()).trim();
			String clauseValueString = ((String) en.nextElement()).trim();
			
			// Each triple must name a known clause, use an operator that clause allows, and carry
			// convertible value text, or a trace entry is written and SmartSetRuntimeException is
			// thrown.
			IMetaFilterablePropertyDescriptor clauseDescriptor = 
				(IMetaFilterablePropertyDescriptor)
				descriptorSet.getDescriptor(clauseName);
			if (clauseDescriptor == null) {
				AbstractLoggers.trace.text(
					512L,
					sClassName, 
					"load", 
					"Clause name not found in metadata",
					clauseName);
				throw new SmartSetRuntimeException();
			}
			
			// sanity check
			if (clauseDescriptor.getFilterOperator(clauseOp) == null) {
				AbstractLoggers.trace.text(
					512L,
					sClassName, 
					"load", 
					"Clause operator not found in metadata",
					clauseName,
					clauseOp);
				throw new SmartSetRuntimeException();
			}

			// The value text was trimmed above, so string values are kept without surrounding
			// spaces.
			Object clauseValue = MetaDataAdapter.convertToObject(clauseValueString, clauseDescriptor);
			if (clauseValue == null) {
				AbstractLoggers.trace.text(
					512L,
					sClassName, 
					"load", 
					"Cannot convert clause value string to object",
					clauseName,
					clauseValueString);
				throw new SmartSetRuntimeException();
			}
			// Clauses are folded to the left, so a, b, c becomes AND(AND(a, b), c), the same
			// all-AND shape that MyFilterWritable accepts on the way back.
			if (result == null) {
				result = new FilterLiteralOperand(
					clauseName,
					clauseOp,
					clauseValue);
			} else {
				result = new FilterAndOperator(
					result, 
					new FilterLiteralOperand(
						clauseName,
						clauseOp,
						clauseValue));
			}
		}
		return new FilterTree(result);
	}

	/** Gets the number of smart set members
	 */
	public int countMembers() {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, sClassName, "countMembers");
		}
		int count = this.getProvider().getService().getProxy().countMembers(getName(), getLocation());
		// A negative count from the proxy is traced and reported as 0, so callers never see a
		// negative size.
		if (count < 0) {
			AbstractLoggers.trace.text(
				512L,
				sClassName, 
				"countMembers", 
				"ITCSServer.countMembers returned " + count);
			count = 0;
		}
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, sClassName, "countMembers", count);
		}
		return count;
	}

	/** Deletes a smart set from the repository 
	 * @throws SmartSetDeletionFailedException if the deletion was not successful
	 */
	public void delete() throws SmartSetDeletionFailedException {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, sClassName, "delete");
		}
		// The finally block writes the exit trace both on success and when
		// SmartSetDeletionFailedException is thrown.
		try {
			boolean success = getProvider().getService().getProxy().deleteSmartset(getName(), getLocation());
			if (!success) {
				throw new SmartSetDeletionFailedException(getName(), getLocation());
			}
		}
		finally {
			if (((IGate) AbstractLoggers.trace).isLogging()) {
				AbstractLoggers.trace.exit(16384L, sClassName, "delete");
			}
		}
	}

	/** Factory for creating SmartSetMembers 
	 * @return a new SmartSetMembers
	 */
	public SmartSetMembers fetchMembers() {
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L, sClassName, "fetchMembers");
		}
		SmartSetMembers members = new SmartSetMembers(this);
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L, sClassName, "fetchMembers");
		}
		return members;
	}

	/** Gets the parent smart set collection
	 */
	public abstract SmartSetCollection getCollection();

	/** Gets the names of the columns to fetch from the repository
	 * when retrieving SmartSetMembers, as an array of String
	 */
	public abstract String[] getColumns(); 

	/** Gets the location 
	 */
	public String getLocation() {
		return getCollection().getLocation();
	}

	/** Gets the name 
	 */
	public abstract String getName();

	/** Gets the parent smart set provider 
	 */
	public SmartSetProvider getProvider() {
		return getCollection().getProvider();
	}


	protected boolean isDuplicateName(SmartSetCollection collection, String smartSetName) {
		// Asks the proxy for the provider's sets at the collection's location and compares names
		// with equals, so the check is case-sensitive and returns on the first match.
		Vector smartsets = collection.getProvider().getService().getProxy().listSmartsets(
			collection.getProvider().getName(), false, collection.getLocation());

		if (smartsets.size() == 0)
			return false;
		
		for (int i=0; i<smartsets.size(); i++) {
			IQueryInfo info = (IQueryInfo)smartsets.elementAt(i);
			String ssName = info.getSmartsetName();
			if (ssName.equals(smartSetName))
			{
				return true;
			}
		}
		return false;
	}

	public String toString() {
		return getName();
	}

	/**
	 * Collects a filter tree into the flat triple form. Instead of throwing from the callbacks, an
	 * unsupported construct sets error, which getVector reports as null after the walk.
	 */
	private class MyFilterWritable implements IFilterWritable {

		private Vector v = new Vector();
		private IMetaPropertySetDescriptor descSet;
		private boolean error = false;
		
		public MyFilterWritable (IMetaPropertySetDescriptor descriptorSet) {
			this.descSet = descriptorSet;
		}

		public Vector getVector() {
			return (error)?null:v;
		}

		/**
	 	* Write conjunction (AND) of current operand and previous operand.
	 	*/
		public void writeAndOperator () {}

		/** 
	 	* Write literal expression
	 	*
	 	* @param name The name of the left operand property.
		 * @param oper The string operator.
	 	* @param value The literal value of the right operand.
	 	*/
		public void writeLiteralExpression (String name, String oper, Object value) {
			// A name missing from the descriptor set, or a value of an unsupported class, marks
			// the whole conversion as failed; the triple is added only when both checks pass.
			IMetaPropertyDescriptor descriptor = descSet.getDescriptor(name);
			if (descriptor == null) {
				error = true;
				return;
			}
			String valueString = MetaDataAdapter.convertToString(value, descriptor);
			if (valueString == null) {
				error = true;
				return;
			}
			v.addElement(name);
			v.addElement(oper);
			v.addElement(valueString);
		} 

		/** 
	 	* Nest/parenthesize current tree.
	 	*/
		public void writeNestOperator () {
			// Nesting is rejected because the flat vector of triples cannot record grouping.
			error = true;
		}

		/** 
	 	* Negate current tree.
	 	*/
		public void writeNotOperator () {
			error = true;
		}

		/** Write conjunction (OR) of current operand and previous operand.
	 	*/
		public void writeOrOperator () {
			error = true;
		}

		/** 
	 	* Write expression comparing two properties.
	 	*/
		public void writePropertyExpression (
			String leftPropertyName,
			String leftPropertyOperator,
			String rightPropertyName) 
		{
			error = true;
		}

		/** 
	 	* Unnest/unparenthesize current tree.
	 	*/
		public void writeUnnestOperator() {
			error = true;
		}

	}

}
