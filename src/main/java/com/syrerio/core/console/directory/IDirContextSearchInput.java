/*
 * Supplies filter, count and time limits, and recursion for searches.
 */
package com.syrerio.core.console.directory;

public interface IDirContextSearchInput {

	public int getCountLimit();

	public String getFilter();

	public int getTimeLimit();

	public boolean isRecursiveSearch();
}
