package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.JobValidationException;
import com.syrerio.dms.dmserver.JobValidationInterface;

import java.util.HashMap;

/**
 * Job Validation for Device Configuration
 */
public class SyncMLDMDevCfgJobValidation implements JobValidationInterface {
	public static final String copyright = 
		"\n\n" +
		"(C) Copyright Sample Vendor 2000, 2002" +
		"\n\n";
		/**
		 * Validate job. Parameters are those that are passed in when user submits;
		 * at least one is required.
		 * 
		 * @param parms
		 * @throws JobValidationException
		 */
		public void validate(HashMap parms) throws JobValidationException {
			
			if (parms == null || parms.size() == 0)
			{
				throw new JobValidationException(null, "DYM6474E_NO_JOB_PARMS", "com.syrerio.dms.plugin.syncmldm.BaseOMADMMsgs");
			}
		}
}
