package com.syrerio.dms.common;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.api.QueryCondition;
import com.syrerio.dms.api.QueryItem;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
<p>
  Common utility class used for parsing the queries and list of attributes. Following public methods
  have made available for the users of the parser utility.
</p>
<ul>
<li> convertToString -- This allows the user to convert a QueryItem or QueryCondition object
into a String.
</ul>
 */

public class QueryParserUtil implements DMAPIConstants, BaseDBConstants, DMRASConstants {
	public static final String copyright = "\n\n(C) Copyright Example Software Co. 2000, 2002\n\n";
    private static final String copyrightNotice = "\n\n(C) Copyright Example Software Co. 2000, 2002\n\n";
    private static final String CLASS_NAME = "com.syrerio.dms.common.QueryParserUtil";
    private static final String exceptionMessages = "com.syrerio.dms.common.DMCommonExceptionMsgs";
    private static final String apiExceptionMessages = "com.syrerio.dms.dmapi.DMAPIExceptionMsgs";
    /**
     * Table name (upper case) -> map of column name to STRING, DATE or NUMBER. It is shared by all
     * instances and filled at most once per table, so later schema changes are not seen.
     */
    private static HashMap MetaData = new HashMap();
    /**
     * Template attribute name -> map with ATTRIBUTE_NAME, TYPE and ATTRIBUTE_LOCATION. It is
     * loaded on first use and kept for the life of the class.
     */
    private static HashMap DeviceTemplate = new HashMap();

    public static final String forViewing = "VIEW";
    public static final String forProcessing = "PROCESS";

    /**
     * Tables the current query needs besides DeviceView. processWhereSegment fills it, and
     * constructFromList and constructJoinCriteria read it. Because it is instance state, one
     * instance serves one query at a time.
     */
    public ArrayList TableList = new ArrayList();

    public void QueryParserUtil() {
    }

    /**
     * DeviceView always comes first and is never repeated. Example: TableList
     * [DEVICE_NOTIFICATION, T1] gives "DeviceView, DEVICE_NOTIFICATION, T1".
     */
    public String constructFromList() {
    String mName = "constructFromList";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

    	String fromList = "DeviceView";
		if (TableList.size() > 0) {
			for (int x=0; x<TableList.size(); x++) {
				String t = (String)TableList.get(x);
				if (t.equals("DeviceView"))continue;
				fromList = fromList + ",";
				fromList = fromList + " " + TableList.get(x);
			}
		}
		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);
		return fromList;
    }

    /**
     * Joins each extra table to DeviceView on DEVICE_ID. The result starts with " AND " so it can
     * be appended to a where segment. Example: [DEVICE_NOTIFICATION, T1] gives " AND
     * DeviceView.DEVICE_ID=DEVICE_NOTIFICATION.DEVICE_ID AND DeviceView.DEVICE_ID=T1.DEVICE_ID".
     * It returns "" when no table other than DeviceView is listed.
     */
    public String constructJoinCriteria() {
    String mName = "constructJoinCriteria";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 6);
    	if (TableList.size() <= 0) {
    		return "";
    	}

		boolean foundTable = false;
    	String joinString = " AND ";
		if (TableList.size() > 0) {
			for (int x=0; x<TableList.size(); x++) {
				String t = (String)TableList.get(x);
				if (t.equals("DeviceView")) continue;
				if (foundTable) {
					joinString = joinString + " AND ";
				}
				foundTable = true;
				joinString = joinString + "DeviceView.DEVICE_ID=" + TableList.get(x) + ".DEVICE_ID";
			}
		}
		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);

		if (foundTable) {
			return joinString;
		} else {
			return "";
		}
    }

/*----------------------------------------------------------------------------
Method to construct a WHERE clause from the QueryItem or QueryCondition object
that has been provided.

@param action action (View or Process) which will be used to decide whether the attribute
	should be the template attribute name or the corresponding database name

@param queryObj Object containing the information which is used to construct a where clause
				The object must be either an instance of QueryItem or QueryCondition (or one of
				their subclasses).

@return String -- Corresponding where clause for the AbstractQuery object, in the form
				specified by the method signature.
----------------------------------------------------------------------------*/
    public String convertToString(String action, AbstractQuery queryObj) throws DMCommonException {
    String mName = "convertToString";
    DMRASTraceLogger.entry(CLASS_NAME, mName, 6);

		if (queryObj == null) {
			DMRASTraceLogger.debug(524288L,CLASS_NAME , mName, 6 ,"AbstractQuery input object was null");

    		return null;
		}

		// Cleared so that tables from an earlier call do not reach this query's FROM list.
		// Afterwards constructFromList and constructJoinCriteria reflect only the last query
		// converted.
		TableList.clear();

		// This stays empty when queryObj is neither a QueryItem nor a QueryCondition.
		String whereClause = "";
		if (queryObj instanceof QueryItem) {
    		DMRASTraceLogger.debug(524288L,CLASS_NAME , mName, 6 ,"AbstractQuery is an instance of QueryItem");

    		String attribute = ((QueryItem)queryObj).getAttribute();
    		String operator = ((QueryItem)queryObj).getOperator();
    		Object value = ((QueryItem)queryObj).getValue();
    		String whereSegment = processWhereSegment(action, attribute, operator, value);
    		// The join criteria are appended only after the segment is built, because building the
    		// segment is what fills TableList.
    		whereSegment += constructJoinCriteria();
    		whereClause = "WHERE " + whereSegment;

    	} else if (queryObj instanceof QueryCondition) {
    		DMRASTraceLogger.debug(524288L,CLASS_NAME , mName, 6 ,"AbstractQuery is an instance of QueryCondition");

    		String complexWhere = makeComplexWhereClause(action, (QueryCondition)queryObj);
    		complexWhere += constructJoinCriteria();
    		whereClause = "WHERE " + complexWhere;
		}

		DMRASTraceLogger.debug(524288L,CLASS_NAME , mName, 6 ,"returning -- "+whereClause);
		DMRASTraceLogger.exit(CLASS_NAME, mName, 6);
    	return whereClause;
    }

	/**
	 * Builds the SQL condition for one attribute and records in TableList any table the condition
	 * needs. Accepted forms: "TABLE.COLUMN" (a dynamic device table, or NOTIFICATION.name), a
	 * fixed DeviceView column, QUERY_ID or QUERY_NAME, LEAVE_UNALTERED (SQL text), or a device
	 * template attribute.
	 */
	String processWhereSegment(String action, String attribute, String operator, Object value) throws DMCommonException {
	    String mName = "processWhereSegment";
    	DMRASTraceLogger.debug(1048576L,CLASS_NAME , mName, 6 ,"creating where segment for attribute "+attribute);

		String whereSegment = "";

		// A dot at index 0 does not count, so ".X" is handled as a plain attribute.
		if (attribute.indexOf(".") > 0) {
			//this is an attribute for one of the dynamic device tables
			//need to build the where segment and also keep the table name

			String tableName = attribute.substring(0, attribute.indexOf(".")).toUpperCase();
			String attributeName = attribute.substring(attribute.indexOf(".")+1).toUpperCase();
			tableName = tableName.trim();
			attributeName = attributeName.trim();

			DMRASTraceLogger.debug(524288L,CLASS_NAME , mName, 6 ,"working with table "+tableName+" attribute "+attributeName);

			// NOTIFICATION.name matches DEVICE_NOTIFICATION rows with that ATTRIBUTE_NAME and
			// always compares the value as a string. Example: NOTIFICATION.EMAIL = 'a' gives
			// (DEVICE_NOTIFICATION.ATTRIBUTE_NAME='EMAIL' AND DEVICE_NOTIFICATION.ATTRIBUTE_VALUE
			// = 'a').
			if (tableName.equals("NOTIFICATION")) {

				//this is a query into the notification table
				whereSegment += "(DEVICE_NOTIFICATION.ATTRIBUTE_NAME='" + adjustSingleQuote(attributeName) + "' AND ";
				whereSegment += createWhereSegment("DEVICE_NOTIFICATION.ATTRIBUTE_VALUE", "STRING", operator, value) + ")";
				if (!TableList.contains("DEVICE_NOTIFICATION")) {
					TableList.add("DEVICE_NOTIFICATION");
				}
			} else {
				//this is a query into a dynamic device table
				if (!MetaData.containsKey(tableName)) {
					// Column types are read from the database once per table name. A null result
					// is cached as well, so an unknown table fails below on every call without a
					// new lookup.
					addToMetaDataCache(tableName);
				}

				HashMap rows = (HashMap)MetaData.get(tableName);
				if (rows == null || rows.size() == 0) {
					throw new DMCommonException("InvalidTableName", apiExceptionMessages, tableName, null);
				}
				// The lookup uses the upper-cased column name, so it matches only columns that the
				// metadata reports in upper case. The SQL itself is written with the attribute
				// text as given.
				String dataType = (String)rows.get(attributeName);
				if (dataType == null) {
					throw new DMCommonException("InvalidColumnName", apiExceptionMessages, tableName, attributeName, null);
				}
				whereSegment += createWhereSegment(attribute, dataType, operator, value);
				if (!TableList.contains(tableName)) {
					TableList.add(tableName.toUpperCase().trim());
				}
			}

			return whereSegment;
		}

		// attribute names are compared in upper case
		attribute = attribute.toUpperCase().trim();

		if (attribute.equals("DEVICE_NAME") || attribute.equals("DEVICE_CLASS_NAME")
			|| attribute.equals("NOTIFICATION_TYPE")) {

			//these attributes are contained on the DeviceView table
			whereSegment += createWhereSegment("DeviceView." + attribute, "STRING", operator, value);

		} else if (attribute.equals("DEVICE_ID") || attribute.equals("DEVICE_CLASS_ID")) {

			whereSegment += createWhereSegment("DeviceView." + attribute, "NUMBER", operator, value);

		} else if (action.equals(forViewing) && attribute.equals("QUERY_ID")) {

			//occurs when building a query to return a list of queries
			whereSegment += createWhereSegment(attribute, "NUMBER", operator, value);

		} else if (action.equals(forViewing) && attribute.equals("QUERY_NAME")) {

			//this will handle the case when building a query to return a list of queries
			whereSegment += createWhereSegment(attribute, "STRING", operator, value);

		} else if (action.equals(forProcessing) && (attribute.equals("QUERY_ID") || attribute.equals("QUERY_NAME"))) {

			//this occurs when the query is being used to select devices
			//val must be a valid query name or query id
			if (!operator.equals("=")) {
				throw new DMCommonException("InvalidOperatorForQuery", exceptionMessages, operator, null);
			}

			// When selecting devices, a named query stands for the devices it selects and is
			// expanded into an inner select. Only "=" is accepted.
			String innerSelect = QueryParser.xpandQueryToDeviceInnerSelect(attribute, value);
			if (innerSelect == null) {
				// When the named query gives no inner select, this condition is used in its place
				// so the where clause stays well formed.
				innerSelect = "DeviceView.DEVICE_ID IS NULL";
			}
			whereSegment += innerSelect;

		} else if (attribute.equals("LEAVE_UNALTERED")) {

			//assume that this is the only and last parameter
			//a typical string would be --
			//		depth > 7 and machine = 'server1.example'
			//a more complex string would be --
			//		depth > 7 and machine in (select machine from device_machine where clientVersion='10')
			//		or
			//		depth = 'none" and machine in (select machine from device_unicenter)

			whereSegment += " (" + value + ")";

			// if the first word of the value is qualified by a table name, that table is added
			// to the TableList so a join to it is built
			StringTokenizer st = new StringTokenizer((String)value, " ");
			// The value is SQL text and is copied as is inside parentheses, so it must be a
			// String. An empty or all-blank value makes nextToken throw NoSuchElementException.
			String firstWord = st.nextToken();
			if (firstWord.indexOf(".") > 0) {
				// The first dot of the whole value lies in the first word, so this is that word's
				// table qualifier. Example: "DEVICE_MACHINE.depth > 7" adds DEVICE_MACHINE.
				String tName = ((String)value).substring(0, ((String)value).indexOf(".")).toUpperCase().trim();
				if (!TableList.contains(tName)) {
					TableList.add(tName);
				}
			}
		} else {
			//is there a hash map that contains the template attributes yet

			if (DeviceTemplate == null || DeviceTemplate.isEmpty()) {
				// The template is loaded on first use; later calls use the cached map.
				cacheDeviceTemplateData();
			}

			// Template keys are stored as read from the table but looked up upper-cased here, so
			// only upper-case template names can match.
			HashMap hm = (HashMap)DeviceTemplate.get(attribute.toUpperCase().trim());
			if (hm == null || hm.isEmpty()) {
				throw new DMCommonException("InvalidDeviceAttribute", apiExceptionMessages, attribute, null);
			}

			String location = (String)hm.get("ATTRIBUTE_LOCATION");
			String type = (String)hm.get("TYPE");
			// An attribute with no location is a DeviceView column.
			if (location == null || location.length() == 0) {
				if (!TableList.contains("DeviceView")) {
					TableList.add("DeviceView");
				}
				whereSegment += createWhereSegment("DeviceView." + attribute, type, operator, value);

			} else {

				// CLASS attributes are compared as numbers under their own name when viewing. When
				// processing they add nothing, which leaves the segment empty. Locations that are
				// neither CLASS nor TABLE also give an empty segment.
				if (action.equals(forViewing) && location.startsWith("CLASS")) {
					whereSegment += createWhereSegment(attribute, "NUMBER", operator, value);
				} else if (action.equals(forProcessing) && location.startsWith("CLASS")) {
					//class attributes add nothing when processing
				} else if (location.startsWith("TABLE")) {
					// skip the location prefix and its separator
					String tableName = location.substring(6);
					// location is "TABLE", one separator character, then the table name. Example:
					// "TABLE" + any one character + "DEVICE_MACHINE" gives DEVICE_MACHINE. Nothing
					// after the separator raises InternalError.
					if (tableName == null || tableName.length() == 0) {
						throw new DMCommonException("InternalError", apiExceptionMessages, attribute, null);
					}

					if (!TableList.contains(tableName)) {
						// add the table to the list of table to used
						TableList.add(tableName);
					}
					// add the where clause for the device attribute value
					whereSegment += createWhereSegment(tableName + "." + attribute, type, operator, value);
				}
			}
		}

		return whereSegment;
	}

    /**
     * Joins the criteria with the condition word and recurses into nested conditions. Example: AND
     * over DEVICE_ID=1 and DEVICE_CLASS_ID=2 gives "( DeviceView.DEVICE_ID = 1 AND
     * DeviceView.DEVICE_CLASS_ID = 2 )". EXISTS and NOT EXISTS are handed whole to
     * NotExistsParserUtil.
     */
    String makeComplexWhereClause(String action, QueryCondition clause) throws DMCommonException {

    	String condition = clause.getCondition();
    	String whereClause = "(";

		if (condition.equals("NOT EXISTS")) {
			NotExistsParserUtil notExistsParser = new NotExistsParserUtil();
			whereClause += notExistsParser.processNotExists(action, clause);
    		return whereClause+")";
		}

		if (condition.equals("EXISTS")) {
			NotExistsParserUtil notExistsParser = new NotExistsParserUtil();
			whereClause += notExistsParser.processExists(action, clause);
    		return whereClause+")";
		}

    	// An empty criteria list gives "( )".
    	ArrayList criteriaList = clause.listCriteria();
    	for (int x=0; x<criteriaList.size(); x++) {
    		if (x>0)
    			whereClause = whereClause + " " + condition;

    		AbstractQuery q = (AbstractQuery)criteriaList.get(x);
    		if (q instanceof QueryItem) {

    			String attribute = ((QueryItem)q).getAttribute();
    			String operator = ((QueryItem)q).getOperator();
    			Object value = ((QueryItem)q).getValue();
    			whereClause += " " + processWhereSegment(action, attribute, operator, value);

    		} else if (q instanceof QueryCondition) {

    			whereClause += " " + makeComplexWhereClause(action, (QueryCondition)q);

    		} else {

				throw new DMCommonException("InvalidQueryObject", exceptionMessages, null);
    		}
    	}

    	whereClause += " )";
    	return whereClause;
    }

    /**
     * Renders "attribute qualifier value" for one condition; dataType is STRING, DATE or NUMBER,
     * and any other type is written as a number. A one-element list is treated as its element. A
     * blank string counts as null, and null turns = and != into IS NULL and IS NOT NULL. A list
     * turns them into IN and NOT IN, and a STRING value containing * turns them into LIKE and NOT
     * LIKE.
     */
    private String createWhereSegment(String attribute, String dataType, String operator, Object value) throws DMCommonException {

		String whereClause = attribute+" ";

		// at this point if value is either a null or an empty string then.. if the operator is
		// is for equality then the where clause will be automatically be corrected to building a
		// 'IS NULL or IS NOT NULL' query based on the operation

		// if the operator is either 'IS NULL' or 'IS NOT NULL' then the value doesn't matter and the
		// where clause will be the where clause will be built without anything else after the where clause

		String modifiedValue = null;
		boolean modifiedValueHasQualifier = false;
		String qualifier = "";

		// if the list of values only contains a single value then just make that single value
		// the new singular value
		if (value instanceof ArrayList && ((ArrayList)value).size()==1) {
			value = ((ArrayList)value).get(0);
		}

		if (value instanceof String) {
			String v2 = (String)value;
			v2 = v2.trim();
			if (v2.length() == 0 || v2 == null) {
				value = null;
			}
		}

		if (operator.equals("IS NULL")) {
			qualifier = "IS NULL";
		}

		if (operator.equals("IS NOT NULL")) {
			qualifier = "IS NOT NULL";
		}

		// qualifier is compared with == on purpose. It is only ever assigned string literals,
		// which are interned, so == works. A value built at run time would break these checks.
		if (value == null && qualifier == "") {

			// based on the operator and the fact that the value is null (or empty string),
			// automatically set the qualifier to the correct value based on the operator
			if (operator.equals("=")) {

				qualifier = "IS NULL";

			} else if (operator.equals("!=")) {

				qualifier = "IS NOT NULL";

			} else {

				throw new DMCommonException("InvalidOperatorForNullValue", exceptionMessages, operator, null);
			}

		} else if (value instanceof ArrayList) {
			// In a STRING list where any element contains *, each element becomes its own LIKE or
			// plain comparison. They are joined by OR for = and by AND for !=. Example (spacing
			// aside): A = [x*, y] gives "(A LIKE 'x%' escape '\' OR A = 'y')".
			if (dataType.equals("STRING")) {
				// if the value is a string and the list of values contains
				// any that have wildcards then do multiple like statements tied together with 'or'
				boolean containsWildCards = false;
				ArrayList aValue = (ArrayList)value;
				for (int i=0; i<aValue.size(); i++) {
					String newValue = wildCardCheck((String)aValue.get(i));
					if (newValue != null) {
						containsWildCards = true;
						modifiedValueHasQualifier = true;
						break;
					}
				}
				if (containsWildCards) {
					char escapeChar = '\\';
					if (operator.equals("=")) {

						qualifier = "LIKE";

					} else if (operator.equals("!=")) {

						qualifier = "NOT LIKE";
					}
					modifiedValue = "";
					for (int i=0; i<aValue.size(); i++) {
						if (i>0) {
							modifiedValue += (operator.equals("!=") ? " AND " : " OR ") + attribute;
						}
						String newValue = wildCardCheck((String)aValue.get(i));
						if (newValue != null) {
							modifiedValue += " " + qualifier + " '" + adjustSingleQuote(newValue) + "' escape '" + escapeChar + "'";
						} else {
							modifiedValue += " " + operator + " '" + adjustSingleQuote((String)aValue.get(i)) + "'";
						}
					}
				}
			}
			// Lists without wildcards: = gives IN, != gives NOT IN, and any other operator fails.
			// Example: NUMBER A = [1, 2] gives "A IN (1, 2)".
			if (qualifier == "") {
				if (operator.equals("=")) {

					qualifier = "IN";

				} else if (operator.equals("!=")) {

					qualifier = "NOT IN";

				} else {
					throw new DMCommonException("InvalidOperatorForListOfValues", exceptionMessages, operator, null);
				}

				String list = "(";
				ArrayList values = (ArrayList)value;
				for (int x=0; x<values.size(); x++) {
					Object v = values.get(x);
					if (x>0)
						list += ", ";

					if (dataType.equals("DATE")) {

						// DATE list elements may be Date objects or strings in the form
						// yyyy-MM-ddTHH:mm:ss, read as GMT.
						if (v instanceof String) {
							v = createDateFromString((String)v);
						}

						list += processDate(v);

					} else if (dataType.equals("STRING")) {

						list += "'" + adjustSingleQuote((String)v) + "'";

					}else {
						list += numberLiteral(v);
					}
				}
				list += ")";
				modifiedValue = list;
			}
		}

		// A single STRING value containing * turns = into LIKE and != into NOT LIKE, and any other
		// operator fails. Example: A = "ab*" gives "A LIKE  'ab%' escape '\'".
		if (qualifier == "" && dataType.equals("STRING")) {

			String newValue = wildCardCheck((String)value);
			if (newValue != null) {

				if (operator.equals("=")) {

					qualifier = "LIKE";

				} else if (operator.equals("!=")) {

					qualifier = "NOT LIKE";

				} else {

					throw new DMCommonException("InvalidOperatorForWildCards", exceptionMessages, operator, null);
				}

				char escapeChar = '\\';
				modifiedValue = " '" + adjustSingleQuote(newValue) + "' escape '" + escapeChar + "'";
			}
		}

		// Any other operator, such as < or >=, is written as given.
		if (qualifier == "") {
			qualifier = operator;
		}

		// IS NULL and IS NOT NULL take no value.
		if (modifiedValue == null) {
			if (!qualifier.equals("IS NULL") && !qualifier.equals("IS NOT NULL")) {
				if (dataType.equals("DATE")) {
					if (value instanceof String) {
						value = createDateFromString((String)value);
					}
					modifiedValue = processDate(value);
				} else if (dataType.equals("STRING")) {
					modifiedValue = "'" + adjustSingleQuote((String)value) + "'";
				} else {
					modifiedValue = numberLiteral(value);
				}
			}
		}

		// Wildcard lists already repeat the attribute in each term, so the whole expression is
		// wrapped in parentheses to keep the OR terms together.
		if (modifiedValueHasQualifier) {
			whereClause = "(" + whereClause + " " + modifiedValue + ")";
		} else if (qualifier.equals("IS NULL") || qualifier.equals("IS NOT NULL")) {
			whereClause += qualifier;
		} else {
			whereClause += qualifier + " " + modifiedValue;
		}

		return whereClause;
	}

    /**
     * Replaces, in place, each QUERY_ID or QUERY_NAME item in the tree with the stored criteria of
     * that query, and walks nested conditions. Only = is allowed. Names are matched exactly as
     * written, without the upper-casing that processWhereSegment applies.
     */
    void transformQueryCondition(QueryCondition queryObj) throws DMCommonException {

    	ArrayList criteriaList = queryObj.listCriteria();
    	if (criteriaList == null || criteriaList.size() == 0) return;

    	for (int x=0; x<criteriaList.size(); x++) {

    		AbstractQuery q = (AbstractQuery)criteriaList.get(x);
    		if (q instanceof QueryItem) {

    			String attribute = ((QueryItem)q).getAttribute();
    			if (attribute.equals("QUERY_ID") || attribute.equals("QUERY_NAME")) {

    				String operator = ((QueryItem)q).getOperator();
    				if (!operator.equals("=")) {
    					throw new DMCommonException("InvalidOperatorForQuery", exceptionMessages, operator, null);
    				}
    				Object value = ((QueryItem)q).getValue();
    				AbstractQuery replacedQuery = QueryParser.getQueryCriteria(value);
    				queryObj.replaceCriteria(replacedQuery, x);
    			}

    		} else if (q instanceof QueryCondition) {

    			transformQueryCondition((QueryCondition)q);

    		} else {

				throw new DMCommonException("InvalidQueryObject", exceptionMessages, null);
    		}
    	}
    }

    /**
     * Returns null when the value has no *. Otherwise % and _ are escaped with a backslash so they
     * match literally, and each * becomes %. The backslash matches the "escape '\'" clause that
     * callers add. Example: "ab*_c%" gives "ab%\_c\%".
     */
    private String wildCardCheck(String Value) {
    	String val = "";
    	if (Value.indexOf("*") < 0) {
    		return null;
    	}

		int z=0;
		for (int x=Value.indexOf("%"); x>=0; x=Value.indexOf("%", z)) {

			String prefix = Value.substring(z, x);
			val += prefix + "\\%";
			z = x + 1;

			if (z > Value.length()) {
				break;
			}
		}
		if (z < Value.length()) {
			val += Value.substring(z);
		}

    	String val2 = "";
		z=0;
		for (int x=val.indexOf("_"); x>=0; x=val.indexOf("_", z)) {

			String prefix = val.substring(z, x);
			val2 += prefix + "\\_";
			z = x + 1;

			if (z > val.length()) {
				break;
			}
		}
		if (z < val.length()) {
			val2 += val.substring(z);
		}

		// This must come after the escaping; otherwise the % produced from * would be escaped too
		// and match only a literal %.
		val2 = val2.replace('*', '%');

		return val2;
    }

	/**
	 * A null or empty string gives null. The text is parsed as yyyy-MM-ddTHH:mm:ss in GMT;
	 * DateFormat.parse ignores text after a valid prefix. Unparsable text raises
	 * InvalidDateFormat.
	 */
	private Date createDateFromString(String sDate) throws DMCommonException {

		if (sDate == null || sDate.length() <= 0) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		try {
			return sdf.parse(sDate);
		} catch (ParseException pe) {
			throw new DMCommonException("InvalidDateFormat", exceptionMessages, sDate, null);
		}
	}

	/**
	 * Formats in GMT like createDateFromString, so a date given as a string keeps its clock time
	 * in the SQL.
	 */
	private String processDate(Object value) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		// the date is written in the timestamp escape syntax, in GMT
		String dval = "{ts '" + formatter.format((Date)value) + "'}";
		return dval;
	}

	/**
	 * Numbers and Booleans are written with toString. Any other value must parse as a BigDecimal
	 * after trimming, so only numeric text reaches the SQL. Example: " 42 " gives "42", and "4x"
	 * raises InternalError.
	 */
	private String numberLiteral(Object value) throws DMCommonException {
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		String s = value.toString().trim();
		try {
			new java.math.BigDecimal(s);
		} catch (NumberFormatException nfe) {
			throw new DMCommonException("InternalError", apiExceptionMessages, s, null);
		}
		return s;
	}

	/**
	 * Doubles every apostrophe for an SQL string literal. Example: "it's" gives "it''s". The early
	 * return handles an apostrophe at the very end.
	 */
	private String adjustSingleQuote(String text) {
		String result = "";
		int i = 0, j = 0;

		while ( (i = text.indexOf('\'', j)) != -1) {
			result += text.substring(j, i+1) + "'";
			j = i+1;

			if (j == text.length()) return result;
		}

		result += text.substring(j);
		return result;
	}

	/**
	 * The check is repeated here so that a table cached since the caller's check is not loaded
	 * again.
	 */
	private synchronized void addToMetaDataCache(String tableName) throws DMCommonException {

		if (!MetaData.containsKey(tableName)) {
			HashMap rows = getMetaData(tableName);
			MetaData.put(tableName, rows);
		}
	}

	/**
	 * Maps CHAR, VARCHAR and LONGVARCHAR to STRING; DATE, TIME and TIMESTAMP to DATE; and every
	 * other JDBC type to NUMBER. Returns null when the database returns no metadata.
	 */
	private HashMap getMetaData(String tableName) throws DMCommonException {

		DBRequest dbRequest = new DBRequest();

		ArrayList metaData = dbRequest.getColumnMetaData(tableName);
		if (metaData != null) {
			HashMap columns = new HashMap();
			for (int x=0; x<metaData.size(); x++) {

				HashMap hm = (HashMap)metaData.get(x);
				String columnName = (String)hm.get("COLUMN_NAME");
				Integer type = (Integer)hm.get("DATA_TYPE");

				String dataType;
				int dType = type.intValue();
				switch (dType) {
					case java.sql.Types.CHAR:
					case java.sql.Types.VARCHAR:
					case java.sql.Types.LONGVARCHAR:
						dataType = "STRING";
						break;

					case java.sql.Types.TIMESTAMP:
					case java.sql.Types.TIME:
					case java.sql.Types.DATE:
						dataType = "DATE";
						break;

					default:
						dataType = "NUMBER";
				}

				columns.put(columnName, dataType);
			}
			return columns;
		}

		return null;
	}

	/**
	 * Loads only while the cache is empty, so repeated calls cost one database read at most once
	 * it is filled.
	 */
	private synchronized void cacheDeviceTemplateData() throws DMCommonException {
		if (DeviceTemplate.isEmpty()) {
			DeviceTemplate = getDeviceTemplateData();
		}
	}

	/**
	 * Template type String, Bool or Boolean maps to STRING; Int or Integer to NUMBER; Date to
	 * DATE. Any other type gives "", which createWhereSegment writes as a number.
	 */
	private HashMap getDeviceTemplateData() throws DMCommonException {

		DBRequest dbRequest = new DBRequest();

		String sqlCommand = "SELECT DISTINCT ATTRIBUTE_NAME, TAB_LABEL, TYPE, ATTRIBUTE_LOCATION ";
		sqlCommand += " FROM Device_Attribute_Template";

		ArrayList results = dbRequest.processSelect(sqlCommand, -1L);
		if (results != null) {
			HashMap attributes = new HashMap();
			for (int x=0; x<results.size(); x++) {
				HashMap hm = (HashMap)results.get(x);
				String attrName = (String)hm.get("ATTRIBUTE_NAME");
				String tabLabel = (String)hm.get("TAB_LABEL");
				// Rows whose ATTRIBUTE_NAME equals TAB_LABEL (ignoring case) are left out of the
				// template map.
				if (attrName.equalsIgnoreCase(tabLabel)) {
					continue;
				}

				HashMap temp = new HashMap();
				temp.put("ATTRIBUTE_NAME", attrName);

				String type = (String)hm.get("TYPE");
				String dType = "";
				if (type.equals("String") || type.equals("Bool") || type.equals("Boolean")) {
					dType = "STRING";
				} else if (type.equals("Int") || type.equals("Integer")) {
					dType = "NUMBER";
				} else if (type.equals("Date")) {
					dType = "DATE";
				}
				temp.put("TYPE", dType);

				String location = (String)hm.get("ATTRIBUTE_LOCATION");
				temp.put("ATTRIBUTE_LOCATION", location);

				attributes.put(attrName, temp);
			}
			return attributes;
		}

		return null;
	}
}
