/*
 * Checks job parameters before a file-scan inventory job runs, rejecting bad ones with a
 * JobValidationException that carries an NLSKeys message key and the plugin bundle name. A missing
 * or empty map always fails. Otherwise the file-scan parameters are required only when the
 * comma-separated scan type list names Software, and any one non-blank value among the four path
 * and mask parameters satisfies the check.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.JobValidationException;
import com.syrerio.dms.dmserver.JobValidationInterface;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * OMADM Inventory with File Scan job param validation
 */
public class OMADMInvWithFileScanJobValidation implements JobValidationInterface
{
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    // validates the job parameters for this job
   public void validate(HashMap parameters) throws JobValidationException {

	   if (parameters == null || parameters.size() == 0) {
		   throw new JobValidationException(null, NLSKeys.DYM6474E_NO_JOB_PARMS, NLSKeys.PLUGIN_NLS_FILENAME);
	   }

      // validate that Software Inventory Scan object parameters are specified if
      // the type is software
      boolean softwareScan = false;
      String invScanType = (String)parameters.get("DMS__INV_SCAN_TYPE_PARM");

      // With no scan type parameter, the job passes without any file-scan check.
      if (invScanType != null) {
        // Tokens are split on commas only and compared exactly. "Software,Hardware" matches, but
        // "Hardware, Software" yields the token " Software", which does not.
        StringTokenizer st = new StringTokenizer(invScanType,",");
	    while (st.hasMoreTokens()) {
		    String token = st.nextToken();
		    if (token.equals("Software")) {
			    softwareScan = true;
			    break;
		    }
	    }
        if (softwareScan) {
          // type is software
          boolean scanParmPassed = false;
          String invScanIncludePath = (String)parameters.get("FILE_SCAN_INCLUDE_PATH");
          String invScanExcludePath = (String)parameters.get("FILE_SCAN_EXCLUDE_PATH");
          String invScanIncludeMask = (String)parameters.get("FILE_SCAN_INCLUDE_MASK");
          String invScanExcludeMask = (String)parameters.get("FILE_SCAN_EXCLUDE_MASK");

          // A value made only of spaces trims to empty and counts as missing. For example, an
          // include path of "  " with the other three parameters absent still fails.
          if (invScanIncludePath != null && invScanIncludePath.trim().length()>0) {
            scanParmPassed = true;
          }
          if (invScanExcludePath != null && invScanExcludePath.trim().length()>0) {
            scanParmPassed = true;
          }
          if (invScanIncludeMask != null && invScanIncludeMask.trim().length()>0) {
            scanParmPassed = true;
          }
          if (invScanExcludeMask != null && invScanExcludeMask.trim().length()>0) {
            scanParmPassed = true;
          }

          if (!scanParmPassed) {
            throw new JobValidationException(null, NLSKeys.DYM6492E_MISSING_FILESCAN_PARAMETERS, NLSKeys.PLUGIN_NLS_FILENAME);
          }
        }
      }
   }
}
