package com.syrerio.eDMS;

import com.syrerio.dms.api.Query;

public interface eDMSLocalManagerService {

	static final String copyright =
	    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Requests an immediate update of the OSGi bundle cache
     * 
     * @throws Exception
     */
    public void refreshOSGiBundleCache()
        throws Exception;

   /**
    * Supports bulk delete by using query notation.
    */
    public void deleteSoftware(Query query) throws Exception;

    /**
    * Tries to delete software that is identified by its software ID.
    * Software can only be removed if it is not used by any currently
    * defined job.
    * @param identifierArray the software IDs to delete
    * @throws Exception if an ID is invalid, the software is in use
    * or the deletion fails
    */
    public void deleteSoftware(long[] identifierArray)
        throws Exception;

}
