/*
 * Implements the installer helper steps for one fixed component configuration. The pre- and
 * post-install steps succeed at once. The special action blocks on a component checker until that
 * component reports running. The target query returns the ids of the nodes the component is
 * deployed to. Both the wait and the query go through one lazily built wrapper, so they always
 * refer to the same configuration.
 */
package com.syrerio.core.mmcd;

import com.syrerio.core.oid.Oid;

import java.util.Collection;
import java.util.Iterator;

public class TKSHelperConfirmDciRunning implements TKSHelperInt
{
    /**
     * The copyright string
     */
    private final static String COPYRIGHT =
       "\nLicensed Materials - Property of IBM\n" +
       "\n" +
       "5698-TKS\n" +
       "\n" +
       "Copyright IBM Corp. 2001 All Rights Reserved\n" +
       "\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
       
     /**
     * The Revision string
     */
    private final static String sClassRevision="$Revision: $";

    /**
     * Created on first use by getTargetVc and then reused; nothing else in this class assigns it.
     */
    VersionedComponentConfigWrapper targetVc;

    public String[] getDeploymentTargets()
    {
    	// Every target must be an OrbInterface or the cast below throws ClassCastException.
    	Collection targets = getTargetVc().getDeploymentTargets();

    	Iterator iter = targets.iterator();
    	// The array is sized from the collection before iterating and filled in iteration order,
    	// so its length equals the target count; an empty collection gives an empty array, not
    	// null.
    	int size = targets.size();

    	String[] retVals = new String[size];

    	int i = 0;
    	while(iter.hasNext()){
    		retVals[i++] = ((OrbInterface)iter.next()).getId().toString();
    	}
    	return retVals;
    }

    /**
     * Package-private lazy getter: the first call builds the wrapper from the fixed component
     * string, and later calls return that same object.
     */
    VersionedComponentConfigWrapper getTargetVc(){
    	if(targetVc == null){
    		targetVc = new VersionedComponentConfigWrapper("DepotComponentInstaller@5.1.3");
    	}
    	return targetVc;
	}

    public boolean postInstall()
    {
        return true;
    }

    public boolean preInstall()
    {
        return true;
    }

	public boolean specialAction(){
		TKSInstallerComponentChecker ticc = new TKSInstallerComponentChecker();
        // How long to wait is decided inside waitForComponent; its boolean result becomes the
        // outcome of this step unchanged.
        if(ticc.waitForComponent(getTargetVc())){
    		return true;
    	}
    	return false;
    }
}
