/*
 * Leaf rule: compares the measured value of one named metric against a fixed string using one
 * operation. The measured value is always the first argument, so for GREATER_THAN the rule means
 * measured > value.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class JobSchedulingProfileElement_Simple extends JobSchedulingProfileElement {
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	
	private String metric ;
	private String operation ;
	private String value ;
	
	public JobSchedulingProfileElement_Simple(String theMetric, String theOperation, String theValue) 
		throws DeviceManagementException {
		// Unknown operations fail here. Unknown metrics fail only at evaluate.
		super(theOperation) ;
		metric = theMetric ;
		operation = theOperation ;
		value = theValue ;
	}

	public boolean evaluate(DeviceConnectionInfo deviceConnectionInfo, DeviceJob deviceJob) {
		DMRASTraceLogger.entry(this,"evaluate",0) ;
		String measuredValue = getMeasuredValue(metric, deviceConnectionInfo, deviceJob) ;
		boolean returnValue  = getBooleanOperation().perform(measuredValue,value) ;
		DMRASTraceLogger.exit(this,"evaluate",0,"EXIT - returnValue = "+returnValue) ;
		return returnValue ;		
	}
	
	/**
	 * Produces, for example, "(jobPriority GREATER_THAN 3)".
	 */
	public String toString() {
		return new StringBuffer()
		.append("(")
		.append(metric)
		.append(" ")
		.append(operation)
		.append(" ")
		.append(value)
		.append(")")
		.toString() ;
	}
}
