/*
 * Builds the first resolution stage for an edgelet application. Each bundle combination stored in
 * the EdgeletApplicationInfo becomes one ResolutionStageFulfillmentOption, scored with the
 * resolver's ranking criteria. EdgeletApplicationAutoPrereqResolver.init creates this stage only
 * when the cache has info for the primary package.
 */
package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.plugin.syncmldm.osgi.AutoPrereqResolver;
import com.syrerio.dms.plugin.syncmldm.osgi.PrereqResolutionStage;
import com.syrerio.dms.plugin.syncmldm.osgi.RankingCriteria;
import com.syrerio.dms.plugin.syncmldm.osgi.ResolutionStageFulfillmentOption;
import com.syrerio.dms.plugin.syncmldm.osgi.ResolutionStageFulfillmentOptionComparator;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class EdgeletApplicationPrereqResolutionStage extends PrereqResolutionStage {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";




/**
    @param edgeletToLoad edgelet application info object from whose arraysOfBundleInfosComprisingApplication we should create
        resolution stage fulfillment option objects.
*/
public EdgeletApplicationPrereqResolutionStage(EdgeletApplicationInfo edgeletToLoad, AutoPrereqResolver theAutoPrereqResolver) {
    super();
    DMRASTraceLogger.debug(this, "ctor", 3, "ENTRY");
    // This must be assigned before the ranking criteria are read on the following lines.
    autoPrereqResolver = theAutoPrereqResolver;

    // form a collection of resolution stage fulfillment options
    ArrayList rawBundleCombination = new ArrayList();
    Iterator rawBundleCombinationsInterator;
    RankingCriteria rankingCriteria = autoPrereqResolver.getRankingCriteria();
    // Returns a shallow copy of the outer list, so the iteration below walks that copy. The inner
    // combination lists are still the ones stored in the info object.
    ArrayList rawBundleCombinations = edgeletToLoad.getArraysOfBundleInfosComprisingApplication();
    // kept sorted by the fulfillment option comparator
    sortedResolutionStageFulfillmentOptions = new TreeSet(new ResolutionStageFulfillmentOptionComparator());
    rawBundleCombinationsInterator = rawBundleCombinations.iterator();
    while (rawBundleCombinationsInterator.hasNext()) {
        rawBundleCombination = (ArrayList) rawBundleCombinationsInterator.next();
        ResolutionStageFulfillmentOption resolutionStageFulfillmentOption = new ResolutionStageFulfillmentOption(rawBundleCombination, rankingCriteria);
        // A TreeSet keeps only one of any options the comparator ranks as equal. An application
        // with no combinations leaves the set empty.
        sortedResolutionStageFulfillmentOptions.add(resolutionStageFulfillmentOption);
    }

    DMRASTraceLogger.debug(this, "ctor", 3, "EXIT");
}

}
