package com.syrerio.dms.common.gui;

/**
 * Ordering used by SortedArrayList: negative, zero or positive as o1 sorts before, with or after
 * o2.
 */
public interface Comparer
{
	/**
	 * Must give the same answer every time for the same pair, since the sorted order relies on it.
	 */
	public int compare(Object o1, Object o2);
}
