/*
 * Adds a set of filter operators, keyed by name, on top of a property descriptor; subclasses
 * decide which operator is the default.
 */
package com.syrerio.core.console.meta;

import java.util.HashMap;

public abstract class AbstractMetaFilterablePropertyDescriptor extends AbstractMetaPropertyDescriptor implements IMetaFilterablePropertyDescriptor {
	  private final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
 private final static String sClassRevision = "$Revision: @(#)91 1.1 mac/src/com/syrerio/core/console/meta/AbstractMetaFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:19:10 $";

	/**
	 * Keyed by op.getName(). Adding an operator whose name is already present replaces the earlier
	 * entry, so the count does not grow.
	 */
	private HashMap operatorMap_ = new HashMap();


	public void addFilterOperator(IMetaFilterOperator op){
		operatorMap_.put(op.getName(), op);
	}


	public abstract IMetaFilterOperator getDefaultFilterOperator();


	public IMetaFilterOperator getFilterOperator(String name){
		return (IMetaFilterOperator)operatorMap_.get(name);
	}


	public int getFilterOperatorCount(){
		return operatorMap_.size();
	}


	public IMetaFilterOperator[] getFilterOperators(){
		// The array follows HashMap iteration order, which is not the order the operators were
		// added.
		return (IMetaFilterOperator[])operatorMap_.values().toArray(new IMetaFilterOperator[0]);
	}


	/**
	 * Removal goes by name, so it drops whatever operator is stored under that name, even if it is
	 * a different instance from op.
	 */
	public void removeFilterOperator(IMetaFilterOperator op){
		operatorMap_.remove(op.getName());
	}

}
