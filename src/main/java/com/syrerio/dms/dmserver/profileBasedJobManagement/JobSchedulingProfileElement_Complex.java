/*
 * Combines two child rules with one operation. Both children are evaluated, each boolean is turned
 * into "true" or "false", and the two strings go to the operation. Children may be simple or
 * complex, so trees nest to any depth.
 */
package com.syrerio.dms.dmserver.profileBasedJobManagement;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class JobSchedulingProfileElement_Complex extends JobSchedulingProfileElement {

	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;
	private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n" ;

	private ProfileElementEvaluationInterface 
		profileElementEvaluationInterfaceLHS,
		profileElementEvaluationInterfaceRHS ;
	private String operation ;

	public JobSchedulingProfileElement_Complex(ProfileElementEvaluationInterface profileElementEvaluationInterface_LHS,
												String theOperation,
												ProfileElementEvaluationInterface profileElementEvaluationInterface_RHS) 
													throws DeviceManagementException {
		// The superclass validates the operation and throws DeviceManagementException for an
		// unknown name.
		super(theOperation) ;
		profileElementEvaluationInterfaceLHS = profileElementEvaluationInterface_LHS ;
		profileElementEvaluationInterfaceRHS = profileElementEvaluationInterface_RHS ;
		operation = theOperation ;
	}

	public boolean evaluate(DeviceConnectionInfo deviceConnectionInfo, DeviceJob deviceJob) {
		DMRASTraceLogger.entry(this,"evaluate",0) ;
		// Both arguments are computed before perform runs, so there is no short-circuit. For
		// example, with OR, children true and false give perform("true","false").
		boolean returnValue = getBooleanOperation().perform(
			String.valueOf(profileElementEvaluationInterfaceLHS.evaluate(deviceConnectionInfo, deviceJob)),
			String.valueOf(profileElementEvaluationInterfaceRHS.evaluate(deviceConnectionInfo, deviceJob))) ;
		DMRASTraceLogger.exit(this,"evaluate",0,"EXIT - returnValue = "+returnValue) ;
		return returnValue ;
	}
		
	/**
	 * Nests recursively, for example "[(jobPriority GREATER_THAN 3) AND (jobType EQUALS x)]".
	 */
	public String toString() {
		return new StringBuffer()
			.append("[")
			.append(profileElementEvaluationInterfaceLHS.toString())
			.append(" ")
			.append(operation )
			.append(" ")
			.append(profileElementEvaluationInterfaceRHS.toString())
			.append("]")
			.toString() ;		
	}
}
