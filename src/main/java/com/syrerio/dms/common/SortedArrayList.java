package com.syrerio.dms.common;

import com.syrerio.dms.common.gui.Comparer;

import java.util.ArrayList;

/**
 * This class provides a buffer for ordered insertion of elements that
 * are used to create the array storing them.  They can be inserted
 * in ascending or descending order.  Keep in mind that this is a
 * convenience class, and there is some overhead.
 * 
 * Without a Comparer, elements are kept in insertion order.
 * 
 */
public class SortedArrayList
{
	public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
	static final String copyrightLong = "\n\n(C) Copyright Sample Vendor 1999.\n\n";
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	private int sortDirection = ASCENDING;
	private Comparer arrayListComparer = null;
	private ArrayList alist = null;
 
	
/**
 * SortedArrayList default constructor.
 */
public SortedArrayList() {
	alist = new ArrayList();
}

public SortedArrayList(int sortDir) {

	this();

	setSortDirection(sortDir);
}

public SortedArrayList(Comparer comp) {

	this();

	setComparer(comp);
}

public SortedArrayList(int sortDir, Comparer comp) {

	this(sortDir);

	setComparer(comp);
}

/*
 * Set the directions for sorting.
 * 
 * @param sortDir Determines the direction of sort.  Must be ASCENDING or
 * 		  DESCENDING.
 */
public void setSortDirection(int sortDir) {
	
	// Any value other than ASCENDING or DESCENDING is ignored, so the previous direction
	// (ASCENDING by default) stays in effect.
	if ((sortDir == ASCENDING) || (sortDir == DESCENDING))
		sortDirection = sortDir;
}

/*
 * Get the sort direction. 
 * 
 * @return Returns the direction of the sort, ASCENDING or DESCENDING.
 */  
public int getSortDirection() {

	return sortDirection;
}   

/**
 * Set the Comparer for this SortedArrayList.
 *
 */
public void setComparer(Comparer comp) {
	
	arrayListComparer = comp;
}


/**
 * Return the Comparer for this SortedArrayList.
 *
 */
public Comparer getComparer() {

	return arrayListComparer;
}


/**
 * Re-sort this class's ArrayList using the stored Comparer.
 */
public void sortArrayList() {
    
    // Make a copy of this object's ArrayList.
    ArrayList tempArrayList = new ArrayList(alist.size());
    // Copy first, because insertSortedElement works on alist, which is replaced next and rebuilt
    // from this copy.
    for (int i = 0; i < alist.size(); i++) {
      tempArrayList.add(alist.get(i));
    }
    
    // Rebuild the ordered inserted values in the ArrayList.
    alist = new ArrayList();
    for (int j = 0; j < tempArrayList.size(); j++) {
      // Re-inserting applies the current Comparer and direction, so this also re-sorts after
      // either one changes.
      insertSortedElement(tempArrayList.get(j));
    }
}

/**
 * Sort the passed in ArrayList using the passed in Comparer and
 * return the sorted ArrayList.
 */
public static ArrayList sortArrayList(ArrayList unSortedArrayList, int sortDir, Comparer comp) {

  // An empty input gives an empty list, but a null input gives null.
  if (unSortedArrayList == null) return null;
  
  SortedArrayList sortVect = new SortedArrayList(sortDir, comp);
    
  for (int i = 0; i < unSortedArrayList.size(); i++) {
    
    sortVect.insertSortedElement(unSortedArrayList.get(i));
  }
  
  // The caller gets the list built here, not the one passed in.
  return sortVect.getArrayList();
}

/**
 * Insert the passed in element at its sorted position.  Without a
 * comparer, or when the list is empty, the element is simply appended.
 */
public void insertSortedElement(Object element) {
    
	// Without a Comparer, nothing is ever reordered, so the list keeps insertion order.
	if (arrayListComparer == null || alist.size() <= 0) {
		alist.add(element);
	} else {
		boolean inserted = false;
		for (int i = 0; i < alist.size() && inserted == false; i++) {
			int compare = arrayListComparer.compare(element, alist.get(i));
			switch (sortDirection) {
				case ASCENDING:
					// A new element goes before the first equal one, so among equal elements the
					// later-inserted one comes first.
					if (compare == 0 || compare < 0) {
						alist.add(i, element);
						inserted = true;
					} 
					break;
				case DESCENDING:
					// In DESCENDING mode, equal elements are ordered the same way: the newest goes
					// before existing equals.
					if (compare == 0 || compare > 0) {
						alist.add(i, element);
						inserted = true;
					} 
					break;
			}
		}
		// No existing element ranked after it, so it belongs at the end.
		if (inserted == false)
			alist.add(element);
	}
}


public ArrayList getArrayList() {
  
    // This returns the live list, so outside changes bypass the ordering.
    return alist;
}

}
