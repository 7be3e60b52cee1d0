package com.syrerio.dms.plugin.base;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.api.QueryCondition;
import com.syrerio.dms.api.QueryItem;
import com.syrerio.dms.dmserver.DeviceManagementException;

import java.util.ArrayList;

/**
 * Builds the assert string sent to a client from a tree of query conditions and items. Fields are
 * separated by '^' and records by '%'.
 */
public class ConnectionQuery 
{
	public static final String copyright = Copyright.copyright;

	static String QC_START = "[QC_START]";
	static String QC_END = "[QC_END]";
	static String FIELD_SEP = new String(new char[] {'^'});
	static String RECORD_SEP = new String(new char[] {'%'});
	
	/**
	 * This routine creates the Connection ASSERT String to send to the client
	 * using the query condition/item structure.
	 */
  public static String buildAssertString(AbstractQuery queryObj) throws DeviceManagementException
  {
  	// For a null query an empty string is returned before any parsing.
  	String assertStr = "";
		String processStr = "";
		int pStart, pEnd;
		
		if (queryObj == null)
		{
			return assertStr;
		}
		
		if (queryObj instanceof QueryItem)
		{
			String attribute = ((QueryItem) queryObj).getAttribute();
			String operator = ((QueryItem) queryObj).getOperator();
			String value = (String) (((QueryItem) queryObj).getValue());
			String condition = "EXISTS";
			
			assertStr = processAssertItem(condition, null, attribute, operator, value);
		}
		else if (queryObj instanceof QueryCondition)
		{
			processStr = processAssertCondition((QueryCondition) queryObj, null);
		}
		
		// Condition groups are consumed from the innermost, i.e. the last "[QC_START]", outward,
		// and each group is prepended, so the outer groups end up first.
		pStart = processStr.lastIndexOf(QC_START);
		pEnd = processStr.indexOf(QC_END, pStart);
		
		while (pStart != -1 && pEnd != -1)
		{
			// pEnd-1 drops the record separator that closes the group's last record.
			String qcStr = new String(processStr.substring(pStart+QC_START.length(), pEnd-1));
			String detailLine = "";
			int pSep = qcStr.indexOf(RECORD_SEP);
			int lineRemainder = 0;
			boolean firstPass = true;
			
			// The first record keeps all its fields; every later record keeps only its last field,
			// found by skipping three '^' separators past the record start.
			while (pSep != -1)
			{
				if (firstPass)
				{
			    // only process the characters up to the record separator on
			    // the first pass
					detailLine += qcStr.substring(0, pSep);
					firstPass = false;
				}
				else
				{
					// skip over to the last field, linerRemainder is location of start 
					// of last field on each record line or -1 if no more FIELD_SEPS
					for (int i = 0; i < 3; i++)
					{
						if (lineRemainder > 0)
							lineRemainder = qcStr.indexOf(FIELD_SEP, ++lineRemainder);
					}
					if (lineRemainder != -1)
					{
						// append from last field to record separator
						detailLine += qcStr.substring(lineRemainder, pSep);
					}
				}
				lineRemainder = pSep+1;
				pSep = qcStr.indexOf(RECORD_SEP, pSep+1);
			}
			
			if (!firstPass)
			{
				// skip over to the last field with the last record
				for (int i = 0; i < 3; i++)
				{
					if (lineRemainder > 0)
						lineRemainder = qcStr.indexOf(FIELD_SEP, ++lineRemainder);
				}
			}
			if (lineRemainder != -1)
		    {
				// append from last field in last record to end
				assertStr = detailLine + qcStr.substring(lineRemainder) + RECORD_SEP + assertStr;
		    }
		    
		    // remove the start QC and end QC strings from processStr
		    do
		    {
		      // Removing one group can leave an empty "[QC_START][QC_END]" pair behind, so removal
		      // repeats until the next pair holds content.
		      processStr = processStr.substring(0, pStart) + processStr.substring(pEnd+QC_END.length());
		      pStart = processStr.lastIndexOf(QC_START);
		      pEnd = processStr.indexOf(QC_END, pStart);
		    } while (pStart != -1 && pEnd != -1 &&
		      pStart+QC_START.length() == pEnd);
		} // end while
		
		// remove the last(now first) record separator
		assertStr = assertStr.substring(0, assertStr.length()-1);
		
		// 2 indexOf(FIELD_SEP), then indexOf(FIELD_SEP) again to get 
		// position of field to check.
		pStart = assertStr.lastIndexOf(RECORD_SEP);
		if (pStart == -1)
		{
			pStart = 0;
		}
		for (int i = 0; i < 2; i++)
		{
			if (pStart != -1)
				pStart = assertStr.indexOf(FIELD_SEP, ++pStart);
		}

		pEnd = assertStr.indexOf(FIELD_SEP, ++pStart);
		
		if (pStart != -1 && pEnd != -1)
		{
			assertStr = assertStr.substring(0, pStart) + "\\0" + assertStr.substring(pEnd);
		}
		
		return assertStr;
  }
  
	/**
	 * Recursively process a query condition to form the assert string
	 */
	public static String processAssertCondition(QueryCondition queryCond, String prevCond) throws DeviceManagementException
	{
		String queryString = "";
		String condition = queryCond.getCondition();
		
		ArrayList criteriaList = queryCond.listCriteria();
		
		queryString = QC_START;

		for (int x = 0; x < criteriaList.size(); x++)
		{
			AbstractQuery aq = (AbstractQuery) criteriaList.get(x);

			if (aq instanceof QueryItem)
			{
				String attribute = ((QueryItem) aq).getAttribute();
				String operator = ((QueryItem) aq).getOperator();
				String value = (String) (((QueryItem) aq).getValue());
				
				if (value == null || value.equals(""))
				{
					value = "NULL";
				}
				
				queryString = queryString + processAssertItem(condition, prevCond, attribute, operator, value);
			}
			else if (aq instanceof QueryCondition)
			{
				// Once a nested condition is seen, prevCond stays as this condition for the items
				// that follow it as well.
				prevCond = condition;
				queryString = queryString + processAssertCondition((QueryCondition) aq, prevCond);
			}
			else
			{
				// Criteria must be either QueryItem or QueryCondition.
				throw new DeviceManagementException("Unknown query condition type: " + criteriaList);
			}
		}
		queryString += QC_END;
		
		return queryString;
	} // end of processAssertCondition

	/**
	 * After recursively going down a query condition object, process a query item object with
	 * the condition of this parent condition object and the condition of the previous condition
	 * object (passed as a parameter) to form a correct logical expression string.
	 */
	public static String processAssertItem(String condition, String prevCond, String attribute, String operator, String value) throws DeviceManagementException
	{
		String queryString = "";
		String existTag = "EXISTS";	// EXISTS or NOT EXISTS
		String nextOper = "";	// && or ||
		String tableName = "";
		String attributeName = "";
		
		if (attribute.indexOf(".") > 0)
		{
			tableName = attribute.substring(0, attribute.indexOf(".")).toUpperCase();
			attributeName = attribute.substring(attribute.indexOf(".")+1);
			
			// NOT EXISTS on either this condition or the parent condition makes the record NOT
			// EXISTS.
			if (condition.compareToIgnoreCase("NOT EXISTS") == 0 || 
				(prevCond != null && prevCond.compareToIgnoreCase("NOT EXISTS") == 0))
			{
				existTag = "NOT EXISTS";
			}
			if (prevCond == null)
			{
				prevCond = condition;
			}
			// don't care about the condition at this point
			// give priority to AND first
			if (prevCond.compareToIgnoreCase("OR") == 0)
			{
				nextOper = "||";
			}
			else
			{
				// AND or NOT
				nextOper = "&&";
			}
		}
		else
		{
			throw new DeviceManagementException("Unknown device attribute: " + attribute);
		}

		queryString = tableName + FIELD_SEP + existTag + FIELD_SEP + 
				nextOper + FIELD_SEP + attributeName + operator + value + RECORD_SEP;

		return queryString;
	} // end of processAssertItem

}
