package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

class BundleInfoCombinationFilter extends CombinationFilter
{
  ArrayList optionalIndicator;
 
  BundleInfoCombinationFilter(ArrayList optionalIndicator)
  {
    this.optionalIndicator = optionalIndicator;
  }

	/**
	 * Returns true when an optional bundle shares its name with a non-optional bundle in the same
	 * combination. This applies only if the agent lacks multiple version support. The
	 * optionalIndicator list is indexed in parallel with the combination.
	 */
	boolean remove(ArrayList aCombination)
	{
	  boolean remove = false;
    

    
    if (!OSGiBundleInfo.MULT_VERSION_SUPPORTED_BY_AGENT)
    {
      // for every item in the combination
      for (int i = 0; i < aCombination.size() && !remove; i++)
      {
        // if this item is optional - then it is a viable one for us to remove as duplicates
        if (((Boolean) optionalIndicator.get(i)).booleanValue())
        {
          // if not a not present indicator, then it must contain bundle info
          Object obj = aCombination.get(i);
          if (!(obj instanceof OptionalCombinationNotPresent) && obj instanceof OSGiBundleInfo)
          {
            // search the rest of the combination for a non-optional bundle with the same name
            String bundleName = ((OSGiBundleInfo) obj).getBundleName();
            for (int j = 0; j < aCombination.size(); j++)
            {
              if (j != i)
              {
                // only non-optional items can make this one a duplicate
                if (!((Boolean) optionalIndicator.get(j)).booleanValue())
                {
                  // if it is a bundle info then it is a possible duplicate
                  Object otherObj = aCombination.get(j);
                  if (!(otherObj instanceof OptionalCombinationNotPresent) && otherObj instanceof OSGiBundleInfo)
                  {
                    String otherBundleName = ((OSGiBundleInfo) otherObj).getBundleName();
                    if (bundleName.equals(otherBundleName))
                    {
                      // duplicate found
                      remove = true;
                      break;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
	  return remove;
	}
}
