/*
 * Converts between software package labels and SW_ID values for a removal job, and parmKey chooses
 * between two catalogues. For DMS__ID_OF_SOFTWARE_PACKAGE, packages come from SwForDeviceClass
 * filtered by device class and, when given, job type, and they fill sw_values and sw_ids. For any
 * other key, a distinct column list is read for the device class alone, and it fills the
 * installed_pkg_ maps. Both lookup methods pick the same pair of maps with the same key test, and
 * they fill them through getListofSelections when the id map is empty. The four maps are only
 * added to.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.LocalizedMessageBundleUtils;
import com.syrerio.dms.common.TargettingInfo;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DefaultSwRemovalJobParm implements JobParmInterface {

	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	/**
	 * Used only for the DMS__ID_OF_SOFTWARE_PACKAGE key: this one maps an id string to its label,
	 * and sw_ids maps a label back to its id.
	 */
	private HashMap sw_values = new HashMap();
	private HashMap sw_ids = new HashMap();
	/**
	 * Used for every other key, in the same two directions; a row with SW_ID 7 gives "7" → label
	 * here and label → 7 in installed_pkg_sw_ids.
	 */
	private HashMap installed_pkg_sw_values = new HashMap();
	private HashMap installed_pkg_sw_ids = new HashMap();


	public Object[] getListofSelections(String parmKey, String deviceClassName, String jobType, Locale locale, TargettingInfo target) throws DMCommonException {
		ArrayList swlist = null;
		ArrayList return_list = new ArrayList();
		String[] return_array = new String[0];
		// The match is exact and case-sensitive, so any other spelling of the key takes the else
		// branch.
		if (parmKey.equals("DMS__ID_OF_SOFTWARE_PACKAGE")) {
			try {
				if (jobType == null) {
					swlist = DM_API.read("SwForDeviceClass", null, "WHERE DEVICE_CLASS_NAME = '" + escapeSql(deviceClassName) + "'", null, -1);
				} else {
					swlist = DM_API.read("SwForDeviceClass", null, "WHERE DEVICE_CLASS_NAME = '" + escapeSql(deviceClassName) + "' AND JOB_TYPE = '" + escapeSql(jobType) + "'", null, -1);
				}
				// An empty or null result returns a zero-length array and leaves the maps
				// unchanged, so the lookups will query again.
				if (swlist == null || swlist.size() == 0) {
					return return_array;
				}
				for (int i = 0; i < swlist.size(); i++) {

					HashMap sw_record = (HashMap)swlist.get(i);
					String sw_name = (String)sw_record.get("SW_NAME");
					String sw_version = (String)sw_record.get("SW_VERSION");
					String sw_type = (String)sw_record.get("SW_TYPE");
					String bundleName = "com.syrerio.dms.dmserver.CommonMsgs";
					String s = com.syrerio.dms.common.LocalizedMessageBundleUtils.getString(bundleName, locale, "softwareTemplate", "{0} (version {1}) {2}", sw_name, sw_version, sw_type);
					String sw_url = (String)sw_record.get("SW_URL");


					Long sw_id = (Long)sw_record.get("SW_ID");
					sw_values.put(sw_id.toString(), s);
					// If two rows give the same label, the later id overwrites the earlier one,
					// and the label then maps to the last id read.
					sw_ids.put(s,sw_id);
					return_list.add(s);
				}
			} catch (DMAPIException e) {
				throw new com.syrerio.dms.common.DMCommonException("SQLCommandFailure", e);
			}
			return (String[])return_list.toArray(return_array);
		}
		else {
			try {
				ArrayList selected_cols = new ArrayList();
				// Asks the read for distinct SW_ID together with the four descriptive columns,
				// instead of the full row that the other branch reads with a null column list.
				selected_cols.add("distinct SW_ID");
				selected_cols.add("SW_NAME");
				selected_cols.add("SW_VERSION");
				selected_cols.add("SW_TYPE");
				selected_cols.add("SW_URL");
				// Unlike the other branch, jobType plays no part in this filter.
				swlist = DM_API.read("SwForDeviceClass", selected_cols, "WHERE DEVICE_CLASS_NAME = '" + escapeSql(deviceClassName) + "'", null, -1);
				if (swlist == null || swlist.size() == 0) {
					return return_array;
				}
				for (int i = 0; i < swlist.size(); i++) {

					HashMap sw_record = (HashMap)swlist.get(i);
					String sw_name = (String)sw_record.get("SW_NAME");
					String sw_version = (String)sw_record.get("SW_VERSION");
					String sw_type = (String)sw_record.get("SW_TYPE");
					String bundleName = "com.syrerio.dms.dmserver.CommonMsgs";
					String s = com.syrerio.dms.common.LocalizedMessageBundleUtils.getString(bundleName, locale, "softwareTemplate", "{0} (version {1}) {2}", sw_name, sw_version, sw_type);
					String sw_url = (String)sw_record.get("SW_URL");

					Long sw_id = (Long)sw_record.get("SW_ID");
					installed_pkg_sw_values.put(sw_id.toString(), s);
					// These entries never reach sw_ids, so a label listed here is not found by
					// lookups made under the DMS__ID_OF_SOFTWARE_PACKAGE key.
					installed_pkg_sw_ids.put(s,sw_id);
					return_list.add(s);

				}
			} catch (DMAPIException e) {
				// A DM_API failure in either branch is rethrown under the same SQLCommandFailure
				// key, with the cause kept.
				throw new com.syrerio.dms.common.DMCommonException("SQLCommandFailure", e);
			}
			return (String[])return_list.toArray(return_array);
		}
	}

	public String getValuefromSelections(String parmKey, String deviceClassName, String jobType, Object[] selections, Locale locale, TargettingInfo target) throws DMCommonException{

		// This key test must match the one in getListofSelections, or the fill and the lookup
		// would work on different maps.
		if (parmKey.equals("DMS__ID_OF_SOFTWARE_PACKAGE")) {
			/* if this parm hasn't been called yet, get the list
			*/
			if (sw_ids.size() == 0) {
				getListofSelections(parmKey, deviceClassName, jobType, locale, null);
			}

			/* none selected, therefore value is null
			*/
			if (selections.length == 0) {
				return null;
			}
			else {
				// Only the first selection is looked up, and any further selections are ignored.
				Long swid = (Long)sw_ids.get(selections[0]);
				/* cannot find that string therefore return null
				*/
				if (swid == null) {
					return null;
				}
				else {
					return swid.toString();
				}
			}
		}
		else {
			/* if this parm hasn't been called yet, get the list
			*/
			if (installed_pkg_sw_ids.size() == 0) {
				// The fill call uses the same non-matching key, so getListofSelections takes its
				// else branch and fills the installed_pkg_ maps read below.
				getListofSelections(parmKey, deviceClassName, jobType, locale, null);
			}

			/* none selected, therefore value is null
			*/
			if (selections.length == 0) {
				return null;
			}
			else {
				Long swid = (Long)installed_pkg_sw_ids.get(selections[0]);
				/* cannot find that string therefore return null
				*/
				if (swid == null) {
					return null;
				}
				else {
					return swid.toString();
				}
			}

		}

	}


	public Object[] getSelectionsfromValue(String parmKey, String deviceClassName, String jobType, String value, Locale locale, TargettingInfo target) throws DMCommonException {

		if (parmKey.equals("DMS__ID_OF_SOFTWARE_PACKAGE")) {
			/* if this parm hasn't been called yet, get the list
			*/
			if (sw_ids.size() == 0) {
				getListofSelections(parmKey, deviceClassName, jobType, locale, null);
			}

			String[] rtn = new String[1];
			// An id with no entry still gives a one-element array, holding null.
			String sw_desc = (String)sw_values.get(value);
			rtn[0] = sw_desc;
			return rtn;
		}
		else {
			/* if this parm hasn't been called yet, get the list
			*/
			if (installed_pkg_sw_ids.size() == 0) {
				getListofSelections(parmKey, deviceClassName, jobType, locale, null);
			}

			String[] rtn = new String[1];
			// As in the other branch, an unknown value gives a one-element array whose element is
			// null.
			String sw_desc = (String)installed_pkg_sw_values.get(value);
			rtn[0] = sw_desc;
			return rtn;
		}
	}

	/* doubles single quotes so the value stays inside its SQL string literal
	*/
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

}
