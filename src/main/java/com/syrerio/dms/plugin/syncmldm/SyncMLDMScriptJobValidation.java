/*
 * Checks a script job's parameter map: a null or empty map is rejected with DYM6474E, and every
 * key must be SCRIPT_URL or SCRIPT_ARGS, whose values are not examined.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.JobValidationException;
import com.syrerio.dms.dmserver.JobValidationInterface;

import java.util.HashMap;
import java.util.Iterator;

public class SyncMLDMScriptJobValidation implements		JobValidationInterface
{
	public static final String copyright=
	"\n\n(C) Copyright Example Software 2000, 2002\n\n";

	public void validate(HashMap parameters)
		             throws JobValidationException
	{

		if (null == parameters || 0 == parameters.size()) {

			throw new JobValidationException(null,
				"DYM6474E_NO_JOB_PARMS", "com.syrerio.dms.plugin.syncmldm.BaseOMADMMsgs");
		} else {
			String key    = null;
			String value  = null;
			Iterator i = parameters.keySet().iterator();

			while(i.hasNext() ) {
				key   = (String)i.next();
				value = (String)parameters.get(key);

				if (key.equals("SCRIPT_URL")) {

				} else if (key.equals("SCRIPT_ARGS")) {

				}

				else {

					// The first unrecognized key met aborts validation; with several unknown keys,
					// which one is reported depends on HashMap iteration order.
					throw new JobValidationException(key,
						     "DYM6449E_UNRECOGNIZED_CMD_IN_PARAM_KEY_P", 
							 "com.syrerio.dms.plugin.syncmldm.BaseOMADMMsgs", key);
				}

			} //while


		} //else

	} //validate

} //class
