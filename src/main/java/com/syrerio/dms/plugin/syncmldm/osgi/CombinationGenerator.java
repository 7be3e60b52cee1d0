package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

 /**
 *  Given a collection of collections,
 *  this class builds a collection of
 *  all the combinations of their
 *  contents.  The number of combinations
 *  found is the product of the sizes of
 *  the input collections.
 * 
 */
public class CombinationGenerator {
	public static final String copyright =
		"\n\n(C) Copyright Acme Systems 2000, 2002\n\n";
		
	
	private CombinationFilter filter = null;
	

  	/**
  	 *  Finds the combinations of contents of a collection
  	 *  of collections.  For example, the
  	 *  the collection of collections
  	 *  "[ {a, b}, {c, d}, {e f} ]"
  	 *  contains the combinations
  	 *  "ace", "acf", "ade", ... "bdf".
  	 *
  	 *  @param inputCollections the input collections
  	 *  @param resultCollections cleared and filled with the combinations
  	 * 
  	 *  @return ArrayList each element of which is a 
  	 *					   ArrayList constituting
  	 *					   one combination of elements
  	 * 					   from the inputCollections.
  	 */
  	public ArrayList combinations(ArrayList inputCollections, ArrayList resultCollections) {
  		resultCollections.clear();
  		ArrayList resultCollectionBeingBuilt = new ArrayList();
  		generateCombinations(inputCollections, resultCollections, resultCollectionBeingBuilt);
  		return resultCollections;
  	}
  	
  	/**
  	 *  Helper function driving the combinator.
  	 *  Uses recursion.
  	 *
  	 *  @param resultCollectionBeingBuilt
  	 *					a result collection being built 
  	 *					up by this method and its helpers
  	 *
  	 *	@see #combinations(ArrayList, ArrayList)
  	 */
  	private void generateCombinations(ArrayList inputCollections, ArrayList resultCollections, ArrayList resultCollectionBeingBuilt) {
  	    // When no input collections remain, the partial combination is finished; a clone is stored
  	    // because callers go on reusing the list being built.
  	    if(inputCollections.isEmpty()) {
  	    	resultCollections.add(resultCollectionBeingBuilt.clone());
  	    }
  	    else {
  	        Iterator collections = inputCollections.iterator();
  	        Collection currentCollection = null;
  	        if (collections.hasNext()) {
  	            currentCollection = (Collection) collections.next();
  	            // Removes by equals, so the first equal collection is dropped; duplicate or equal
  	            // input collections can make the wrong one go.
  	            ArrayList remainingInputCollections = (ArrayList) inputCollections.clone();
  	            remainingInputCollections.remove(currentCollection);
  	            Iterator elementsInCurrentCollection = currentCollection.iterator();
  	            // An empty current collection adds nothing, so the whole result is empty, because
  	            // the product of the sizes is zero.
  	            while (elementsInCurrentCollection.hasNext()) {
  	                Object elementInCurrentCollection = elementsInCurrentCollection.next();
  	                // Each branch gets its own copy so sibling elements do not append to the same
  	                // list.
  	                ArrayList newResultCollectionBeingBuilt = (ArrayList) resultCollectionBeingBuilt.clone();
  	                newResultCollectionBeingBuilt.add(elementInCurrentCollection);
  	                generateCombinations(remainingInputCollections, resultCollections, newResultCollectionBeingBuilt);
  	            }
  	        }
  	        else {
  	        	if (!resultCollectionBeingBuilt.isEmpty()) {
  	        	    resultCollections.add(resultCollectionBeingBuilt.clone());
  	        	}
  	        }
  	    }
  	}

  	/**
     *  Finds the combinations of contents of a collection of collections, 
     *  of which some are optional
     *
     *  @param inputCollections
     *              the input collections
     *  @param optionalIndicators
     *              whether the collections are optional or not. 
     *  @param resultCollections
     *              cleared and filled with the combinations
     * 
     *  @return ArrayList each element of which is a 
     *					   ArrayList constituting
     *					   one combination of elements
     * 					   from the input Collections.
     *					   The collections in the return
     *					   may be of different length.
     */
    public ArrayList optionalCombinations(ArrayList inputCollections, ArrayList optionalIndicators, ArrayList resultCollections) {
        resultCollections.clear();
        ArrayList modifiedInputCollections= new ArrayList();
        ArrayList collectionBeingBuilt=new ArrayList();
        // Iterates by the size of optionalIndicators, so inputCollections must have at least that
        // many entries and any extra collections are ignored.
        for (int i = 0; i < optionalIndicators.size(); i++) {
            // Each input collection is cloned so adding the marker does not change the caller's
            // lists; each entry must be an ArrayList.
            modifiedInputCollections.add(((ArrayList)inputCollections.get(i)).clone());
            Collection collection=(Collection)modifiedInputCollections.get(i);
            // An optional collection gets a marker element standing for "absent", so for example
            // {a,b} becomes {a,b,marker}, which gives three choices.
            if (((Boolean) optionalIndicators.get(i)).booleanValue())
                 collection.add(new OptionalCombinationNotPresent());
        }
        combinations(modifiedInputCollections, collectionBeingBuilt);
        
        //remove the dummy values...
        for (Iterator it=collectionBeingBuilt.iterator(); it.hasNext();) {
            ArrayList combList=(ArrayList)it.next();
            // The filter sees the combination before the markers are stripped from it.
            if (filter == null || !filter.remove(combList)) {
                ArrayList newComb=new ArrayList();
	            for (int i=0; i < combList.size(); i++) {
	                Object comb = combList.get(i);
	                // Stripping the markers makes the results shorter where optional parts were
	                // absent.
	                if (!(comb instanceof OptionalCombinationNotPresent))
	                    newComb.add(comb);
	            }
	            resultCollections.add(newComb); 
            }
        }
        
        return resultCollections;
    }

	/**
	 * Sets the filter.
	 * @param filter_ The filter to set
	 */
	public void setFilter(CombinationFilter filter_) {
		filter = filter_;
	}
}
