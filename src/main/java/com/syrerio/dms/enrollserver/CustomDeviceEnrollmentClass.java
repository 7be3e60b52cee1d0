package com.syrerio.dms.enrollserver;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is a placeholder for a custom synchronous enrollment application
 */

public class CustomDeviceEnrollmentClass
{
    /**
     * Each method here is a hook with a neutral default, so a subclass overrides only the steps it
     * needs.
     */
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
	/*
	 * deviceEnrollmentJobParms 
	 *
	 *	Returns the fields of the job to create for the enrollment,
	 *	or null if no job is to be created.
	 */
	public HashMap deviceEnrollmentJobParms ()
	{
		// default implementation: no enrollment job
		return null;			
	}
	
	/*
	 * getResponse 
	 *
	 *	Writes a custom response to the given stream. The default implementation
	 *	writes nothing.
	 */
	public void getResponse (PrintWriter responseStream_out) {
		// Nothing is written, so the caller's response stays as it would be without a custom
		// class.
		return;
	}
	
	/*
	 * deviceEnrollmentPreProcessing
	 *
	 *	Called before the device is enrolled.
	 *
	 *	return
	 *		true to continue the enrollment, false to reject it.
	 */
	public boolean deviceEnrollmentPreProcessing (HttpServletRequest req_in, HashMap ht_deviceProperties_out)
	{
		// if you return false, enrollment will be rejected
		return true;			
	}
	
	/*
	 * getErrorMessage 
	 * Returns the error message for a failed enrollment.
	 */
	public String getErrorMessage () {
		// This text is returned only as the default and carries no detail about the cause.
		return "Enrollment failed";
	}
	
	/*
	 * deviceEnrollmentPostProcessing 
	 *
	 *	Called after enrollment processing. The default implementation does nothing.
	 */
	public void deviceEnrollmentPostProcessing (HttpServletRequest req_in) {
		// An empty default means enrollment ends without any extra work unless a subclass adds it.
		return;
	}
}
