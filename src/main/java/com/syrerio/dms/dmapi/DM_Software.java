package com.syrerio.dms.dmapi;

import com.syrerio.dms.ras.DMRASConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

// This software class provides the application program interface for the processing
// of the software requests for the database.
/** This software class provides the application program interface
<p>The following object types are supported with the DM_Software class.
<pre>
SOFTWARE (represents the software table)
SW_AVAILABILITY (represents the sw_availability table)
</pre>
<p>A description of the methods is as follows:
<p>createSoftware() - used for creating device software in the database.
<p>deleteSoftware() - used for deleting device software from the database.
<p>updateSoftware() - used for updating device software in the database.
<p>readSoftware() - used for reading device software information from the database.
<p>replaceSwAvailability() - used for replacing software availability information.
*/
public class DM_Software extends DM_Object implements Serializable, DMRASConstants {

	public static final String copyright = "\n\n(C) Copyright Sample Systems 2000, 2002\n\n";
    private final static String s = copyright;

	private static final String CLASS_NAME = "com.syrerio.dms.dmapi.DM_Software";
	/**
	 * Shared by every instance. It is filled from the base class on first construction and reused
	 * afterwards.
	 */
	private static ValidateInterface validationClass = null;

	/** Class constructor.
	 */
	protected DM_Software() {
		super();
		if ( validationClass != null ) {
			super.setValidationClass(validationClass);
		} else {
			setupValidationClass();
		}
	}

	private synchronized void setupValidationClass() {
		validationClass = super.getValidationClass();
	}

	/** Insert software information into the database.
	 @param entry
	*/
	public static HashMap createSoftware(HashMap entry)
		throws DMAPIException {
		DM_Software s = new DM_Software();
		// With SW_AVAILABILITY present, the software row and one availability row per listed job
		// class ID are written in one batch.
		if ( entry.containsKey("SW_AVAILABILITY") ) {
			ArrayList availJobClass = (ArrayList) entry.get("SW_AVAILABILITY");
			// If the key is present, its list must be non-empty. A null or empty list is refused,
			// not treated as no availability.
			if ( availJobClass == null || availJobClass.size() == 0 ) {
				throw new DMAPIException( "EmptySwAvailabilityList", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
			}
			// Remove the sw availability and build the insert
			// into the software table.
			HashMap newSW = (HashMap) entry.clone();
			// HashMap.clone is shallow, so removing the key from the copy leaves the caller's map
			// holding SW_AVAILABILITY.
			newSW.remove("SW_AVAILABILITY");

			ArrayList SQLstatements = new ArrayList();
			// Validation and the insert both see the copy, which no longer has the list key.
			s.validateInsert("SOFTWARE",newSW);
			String insertStatement = s.createInsertStatement("SOFTWARE",newSW,"SW_ID_seq");
			SQLstatements.add(insertStatement);

			// SW_ID is read from newSW after createInsertStatement is called with SW_ID_seq. The
			// availability rows depend on that value, so the insert statement must be built first.
			Long swID = (Long) newSW.get("SW_ID");

			ArrayList insertAvailSW = new ArrayList();
			for ( int x = 0; x < availJobClass.size(); x++ ) {
				HashMap input = new HashMap();
				input.put("SW_ID",swID);
				// Each list element is stored as JOB_CLASS_ID exactly as given, with no type check
				// here.
				input.put("JOB_CLASS_ID",availJobClass.get(x));
				insertAvailSW.add(input);
			}
			ArrayList insertStatements = s.createInsertStatements("SW_AVAILABILITY",insertAvailSW,null);
			for ( int x = 0; x < insertStatements.size(); x++ ) {
				SQLstatements.add((String) insertStatements.get(x));
			}
			s.processBatch(SQLstatements);
			// The ID is copied into the caller's map, which is returned still holding
			// SW_AVAILABILITY.
			entry.put("SW_ID",swID);
			return entry;

		}
		// Without availability data, this is a plain validated insert.
		s.validateInsert("SOFTWARE",entry);
		return s.createDataBaseEntries("SOFTWARE",entry,"SW_ID_seq");
	}

	/** Delete software information from the database.
	 @param where
	*/
	public static int deleteSoftware(String where)
		throws DMAPIException {
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Software s = new DM_Software();
		return s.deleteDataBaseEntries("SOFTWARE",where);
	}

	/** Delete software information from the database.
	 @param wheres
	*/
	public static int deleteSoftware(ArrayList wheres)
		throws DMAPIException {
		if ( wheres == null || wheres.size() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Software s = new DM_Software();

		// The counts from the base delete are summed. For example, counts {2, 0, 3} return 5.
		int[] rc = s.deleteDataBaseEntries("SOFTWARE",wheres);
		int howMany = 0;
		for ( int x = 0; x < rc.length; x++ ) {
			howMany += rc[x];
		}
		return howMany;
	}

	/** Update software information into the database.
	 @param set
	 @param where
	*/
	public static int updateSoftware(HashMap set,String where)
		throws DMAPIException {
		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		if ( set == null || set.size() == 0 ) {
			throw new DMAPIException( "MissingInputForUpdate", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		DM_Software s = new DM_Software();
		s.validateUpdate("SOFTWARE",set);
		return s.updateDataBaseEntries("SOFTWARE",set,where);
	}

	/** Read software information from the database.
	 @param elements
	 @param where
	 @param order
	 @param maxResultSize
	*/
	public static ArrayList readSoftware(ArrayList elements, String where, String order, long maxResultSize)
		throws DMAPIException {
		DM_Software s = new DM_Software();
		return s.readDataBaseEntries("SOFTWARE",elements,where,order,maxResultSize);
	}

	/** Replace software availability information in the database.
	 @param availabilityList
	 @param where
	*/
	public static void replaceSwAvailability(ArrayList availabilityList,
												   String where)
		throws DMAPIException {

		if ( where == null || where.length() == 0 ) {
			throw new DMAPIException( "MissingWhereClauseForReplace", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
		}
		// The where string may come with or without the WHERE keyword, and the test ignores case
		// and surrounding spaces. For example, " where SW_ID=4" is kept and "SW_ID=4" becomes
		// "WHERE SW_ID=4".
		String wl = where.toUpperCase().trim();
		if ( ! wl.startsWith("WHERE") ) {
			where = "WHERE " + where;
		}
		ArrayList list = new ArrayList();
		String sql = "DELETE FROM SW_AVAILABILITY " + where;
		// The delete is queued ahead of the inserts in the same batch, so the list replaces the
		// matching rows.
		list.add(sql);

		DM_Software sw = new DM_Software();
		// A null or empty list leaves only the delete, which clears the matching availability
		// rows.
		if ( availabilityList != null && availabilityList.size() > 0 ) {
			String insertStatement = "INSERT INTO SW_AVAILABILITY(SW_ID,JOB_CLASS_ID) VALUES (";
			for ( int k = 0; k < availabilityList.size(); k++ ) {
				HashMap swAvailEntry = (HashMap) availabilityList.get(k);
				Long swID = (Long) swAvailEntry.get("SW_ID");
				Long jobClassID = (Long) swAvailEntry.get("JOB_CLASS_ID");
				// Both IDs must be present as Long. The check runs before the batch, so one
				// incomplete entry stops the whole call before anything is sent.
				if ( swID == null || jobClassID == null ) {
					throw new DMAPIException( "RequiredFieldMissingForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs","SW_AVAILABILITY",null);
				}
				// The IDs are written as numbers without validateInsert. For example, SW_ID 7 and
				// JOB_CLASS_ID 12 give "... VALUES (7,12)".
				String newInsert = insertStatement +
								   swID + "," +
								   jobClassID + ")";
				list.add(newInsert);
			}
		}

		sw.processBatch(list);
	}



  }
