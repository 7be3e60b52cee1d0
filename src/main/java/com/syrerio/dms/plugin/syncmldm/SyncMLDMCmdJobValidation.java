package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.JobValidationException;
import com.syrerio.dms.dmserver.JobValidationInterface;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;

/**
 * Job Validation for Device Commands
 */
public class SyncMLDMCmdJobValidation implements JobValidationInterface {

	public static final String copyright = 
		"\n\n" +
		"(C) Copyright Sample Vendor 2000, 2002" +
		"\n\n";
		
	private static final String MINDT_KEY = "ALERT_PARM_MINDT";
	private static final String MAXDT_KEY = "ALERT_PARM_MAXDT";


	/**
	 * Validate job. Parameters are those that are passed in when user submits.
	 * If both mindt and maxdt are given, maxdt must be greater than mindt.
	 * 
	 * @param parms
	 * @throws JobValidationException
	 */
	public void validate(HashMap parms) throws JobValidationException {
		final String METHOD = "validate";
		if (parms == null || parms.size() == 0)
		{
			throw new JobValidationException(null, "DYM6474E_NO_JOB_PARMS", "com.syrerio.dms.plugin.syncmldm.BaseOMADMMsgs");
		}
		else
		{
			// Check mindt and maxdt 
			if (parms.containsKey(MINDT_KEY) && parms.containsKey(MAXDT_KEY))
			{
				// The values go through toString and must parse as decimal integers, or
				// NumberFormatException escapes instead of JobValidationException.
				Integer mindt = new Integer(parms.get(MINDT_KEY).toString());	
				Integer maxdt = new Integer(parms.get(MAXDT_KEY).toString());	
				// Equal values are rejected, so mindt=5 with maxdt=5 fails while maxdt=6 passes.
				if (!(maxdt.intValue() > mindt.intValue()))
				{
					throw new JobValidationException(null, "DYM6491E_INVALID_MINDT_MAXDT", "com.syrerio.dms.plugin.syncmldm.BaseOMADMMsgs", 
						mindt, maxdt);
				}
				DMRASTraceLogger.debug(this, METHOD, 3, 
					"mindt (" + mindt + ") and maxdt (" + maxdt + ") validated");
			}
		}
		
		
	}
}
