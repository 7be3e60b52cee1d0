package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

/**
 *  A CombinationFilter object is used by
 *  a CombinationGenerator to remove combinations
 *  that are not desired.  
 *
 *  @see CombinationGenerator
 */
abstract class CombinationFilter {
	/**
	 *  Given a candidate combination, decide whether it should
	 *  be removed from the collection.  The default
	 *  implementation of this method returns false,
	 *  defeating any effect the class had.
	 *
	 *  @param aCombination a candidate combination
	 *  @return boolean true if the combination should be removed
	 *					false otherwise
	 */
	boolean remove(ArrayList aCombination) {
		// Keeping every combination is the default; subclasses override this to prune.
		return false;
	}
}
