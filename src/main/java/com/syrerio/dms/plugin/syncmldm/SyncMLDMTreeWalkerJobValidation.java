/*
 * Checks a tree-walker job's parameter map: a null or empty map is rejected, and each key must be
 * one of three known names. None of the three is required, so a map holding only STORE_NODES
 * passes, and the first unrecognized key throws with that key as its argument.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.JobValidationException;
import com.syrerio.dms.dmserver.JobValidationInterface;

import java.util.HashMap;
import java.util.Iterator;

public class SyncMLDMTreeWalkerJobValidation implements		JobValidationInterface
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
			String key = null;
			String value  = null;
			Iterator i = parameters.keySet().iterator();
			while(i.hasNext() ) {
				key   = (String)i.next();
				value = (String)parameters.get(key);
				if (key.equals("TREE_WALKER_TARGET_URI")) {
					// A key present with a null value is rejected; an empty string passes.
					if(value == null)
					{
						throw new JobValidationException(key,
						   "DYM6467E_MISSING_TREE_WALKER_TARGET_URI",
						   "com.syrerio.dms.plugin.syncmldm.BaseOMADMMsgs");
					}
				} 
				else if (key.equals("SEARCH_DEPTH")) 
				{
					try
					{
						// Only parseability is checked: "3" and "-1" pass, while "deep" or a null
						// value throws NumberFormatException and is reported with that value.
						Integer.parseInt(value);
					}
					catch(NumberFormatException nfx)
					{
						throw new JobValidationException(key,
						   "DYM6477E_INVALID_SEARCH_DEPTH_PARM",
						   "com.syrerio.dms.plugin.syncmldm.BaseOMADMMsgs", value);
					}
				}
				else if (key.equals("STORE_NODES")) 
				{

				} else {
					throw new JobValidationException(key,
						     "DYM6449E_UNRECOGNIZED_CMD_IN_PARAM_KEY_P", 
							 "com.syrerio.dms.plugin.syncmldm.BaseOMADMMsgs", key);
				}
			} //while
		} //else
	} //validate
} //class
