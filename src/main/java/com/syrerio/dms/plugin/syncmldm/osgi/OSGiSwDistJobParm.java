/*
 * Builds one comma-separated parameter value from several selections.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.TargettingInfo;
import com.syrerio.dms.dmserver.DefaultSwDistJobParm;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Locale;

public class OSGiSwDistJobParm extends DefaultSwDistJobParm {
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n" ;

    /**
     * Calls the superclass once per selection, each time with a one-element array reused across
     * the loop, and joins the results with commas; two selections yielding "a" and "b" give "a,b".
     */
    public String getValuefromSelections(String parmKey, String deviceClassName, String jobType, Object[] selections, Locale locale, TargettingInfo target) throws DMCommonException {
	Object[] oneElementSelections = new Object[1];
	String returnValue = "";
	for (int i=0; i<selections.length; i++) {
	    oneElementSelections[0] = selections[i];
	    returnValue += super.getValuefromSelections
		(parmKey, deviceClassName, jobType, oneElementSelections, locale, target) + ",";
	}
	// drop the trailing delimiter
	returnValue = returnValue.substring(0, returnValue.length()-1);
	DMRASTraceLogger.debug(this,
						   "getValuefromSelections",
						   3,
						   "returnValue = " + returnValue);
	return returnValue;
    }
}
