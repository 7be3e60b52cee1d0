// Replacement for the ORB library interface com.objectspace.lib.facets.IFacets (stand-in): the facets (secondary
// objects) attached to an object.
package com.objectspace.lib.facets;

public interface IFacets {
}
