/*
 * Keeps directory provider counters and average operation times on top of the base Statistics
 * object. Count values are stored directly through their setters, while each time-average setter
 * takes a cumulative time and an operation count and stores their quotient. The getters simply
 * return whatever was last stored, or zero before any set.
 */
package com.syrerio.core.directory.spi;

import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;

/**
 * Holds statistics about the operation of the provider.
 * It extends <code>Statistics</code> with methods to set
 * resource-specific usage information.
 */

public class DirStatistics extends Statistics {

	private static final String
    COPYRIGHT = "\n" +
    "Licensed Materials - Property of Northwind\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Northwind Ltd. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";
	private static final String sClassRevision = "$Revision: @(#)86 1.1 orb/src/com/syrerio/core/directory/spi/DirStatistics.java, mm_dir, tks_1.1.0 00/12/11 19:14:45 $";

    /**
     * Package-private, so classes in this package can also write these values without going
     * through the setters; the int and long fields start at zero.
     */
    int masterMessageCount;
    int slashEntries;
    int numberAttributes;
    int numberReferrals;
    int numberObjects;
    int numberContexts;
    long bindAvg;
    long searchAvg;
    long lookupAvg;
    long listAvg;
    long listBAvg;

	/**
	 * Passes both arguments unchanged to the Statistics constructor; none of the fields declared
	 * here is set by it.
	 */
	public DirStatistics(Status s, int l) {
		super(s, l);
	}

	public long getBindTimeAvg() {
		return bindAvg;
	}

	public long getListBTimeAvg() {
		return listBAvg;
	}

	public long getListTimeAvg() {
		return listAvg;
	}

	public long getLookupTimeAvg() {
		return lookupAvg;
	}

	public int getMasterMessageCount() {
		return masterMessageCount;
	}

	public int getNumberAttributes() {
		return numberAttributes;
	}

	public int getNumberContexts() {
		return numberContexts;
	}

	public int getNumberReferrals() {
		return numberReferrals;
	}

	public int getSlashEntries() {
		return slashEntries;
	}

	/**
	 * Integer division truncates, so a cumulative time of 1000 over 3 binds stores 333. A numBinds
	 * of zero throws ArithmeticException and the previous average is kept; the other average
	 * setters behave the same way.
	 */
	public void setBindTimeAvg(long cumTime, int numBinds) {
		this.bindAvg = cumTime / numBinds;
	}

	public void setListBTimeAvg(long cumTime, int numBinds) {
		this.listBAvg = cumTime / numBinds;
	}

	public void setListTimeAvg(long cumTime, int numBinds) {
		this.listAvg = cumTime / numBinds;
	}

	public void setLookupTimeAvg(long cumTime, int numBinds) {
		this.lookupAvg = cumTime / numBinds;
	}

	public void setMasterMessageCount(int masterMessageCount) {
		this.masterMessageCount = masterMessageCount;
	}

	public void setNumberAttributes(int numberAttributes) {
		this.numberAttributes = numberAttributes;
	}

	public void setNumberContexts(int numberContexts) {
		this.numberContexts = numberContexts;
	}

	public void setNumberReferrals(int numberReferrals) {
		this.numberReferrals = numberReferrals;
	}

	public void setSearchTimeAvg(long cumTime, int numBinds) {
		this.searchAvg = cumTime / numBinds;
	}

	public void setSlashEntries(int slashEntries) {
		this.slashEntries = slashEntries;
	}
}
