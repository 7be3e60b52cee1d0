/*
 * Implements the local manager service on top of SoftwareManager. It triggers an immediate OSGi
 * bundle cache update and deletes software records, either from a list of IDs or from a query
 * converted into a database WHERE clause. Failures from the DM layer are rethrown wrapped in
 * APIException.
 */
package com.syrerio.eDMS;

import com.syrerio.dms.api.APIException;
import com.syrerio.dms.api.Query;
import com.syrerio.dms.api.QueryUtils;
import com.syrerio.dms.api.ServerAPIConstants;
import com.syrerio.dms.api.SoftwareManager;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmapi.DM_Software;
import com.syrerio.dms.plugin.syncmldm.osgi.DMSOSGiSoftwareDistributionJob;
import com.syrerio.dms.ras.DMRASConstants;

import java.util.ArrayList;

public class eDMSLocalManagerServiceImpl
    extends SoftwareManager
    implements
        eDMSLocalManagerService,
        ServerAPIConstants,
        DMRASConstants {

	public static final String copyright =
	    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
    public eDMSLocalManagerServiceImpl()
        throws Exception {
    }

    /**
     * Requests an immediate update of the OSGi bundle cache
     * 
     * @throws Exception
     */
    public void refreshOSGiBundleCache()
        throws Exception {
        
        DMSOSGiSoftwareDistributionJob
            .getOsgiBundleCacheManager_n_Factory()
                .requestImmediateCacheUpdate();

    }
    
    public void deleteSoftware(long[] identifierArray)
        throws Exception {

        ArrayList expressionList = new ArrayList();
        long _softwareId = -1;

        // Every ID is checked before anything is deleted, so a single invalid or in-use ID aborts
        // the whole call with no deletion requested.
        for (int i = 0; i < identifierArray.length; ++i) {
            _softwareId = identifierArray[i];
            if (_softwareId <= 0) {
                throw new APIException(
                    "InvalidSoftwareID",
                    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    new Long(_softwareId).toString(),
                    null);
            }
            if (doJobsUseSW(_softwareId)) {
                throw new APIException(
                    "SoftwareInUse",
                    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    new Long(_softwareId),
                    null);
            }
            // For ID 42 this adds the clause WHERE SW_ID= 42; all clauses are passed to
            // DM_Software together in one call.
            expressionList.add("WHERE SW_ID= " + _softwareId);
        }

        try {
            DM_Software.deleteSoftware(expressionList);
        } catch (DMAPIException ae) {
            throw new APIException(ae);
        }
    }

    /**
    * Supports bulk delete by using query notation.
    */
    public void deleteSoftware(Query query) throws Exception {
        try {
            String expression = createDataBaseWhere("SOFTWARE_API", QueryUtils.convertQueryParmToQuery(query));
            String choice = "Software";
            // The expression is upper-cased so the column test ignores case. DEVICE_CLASS_NAME is
            // checked first, so an expression naming both columns goes to SwForDeviceClass, one
            // naming only device_id goes to InstalledSWView, and anything else, a null expression
            // included, uses Software.
            if (expression != null) {
                String expressionUC = expression.toUpperCase();
                if (expressionUC.indexOf("DEVICE_CLASS_NAME") >= 0) {
                    choice = "SwForDeviceClass";
                } else if (expressionUC.indexOf("DEVICE_ID") >= 0) {
                    choice = "InstalledSWView";
                } 
            }
            DM_API.delete(choice, expression);
        } catch (DMAPIException e) {
            throw new APIException(e);
        }
    }
}
