package com.syrerio.dms.dmserver;

import java.util.HashMap;

/**
 * This interface is used when implemented to allow a plug in to validate user entered parms prior to starting a job.
 */
public interface JobValidationInterface {
    /**
     * Returning normally means the parameters passed. A failure is reported as a
     * JobValidationException naming the parameter.
     */
    public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
    /**
     * This method validates the user entered parameters for the job
     * @param parmHash A map containing all of the user input values with the DMS__ keyword as the key. 
     * @throw JobValidationException
     */
	public void validate(HashMap parmHash)
		throws JobValidationException;
}
