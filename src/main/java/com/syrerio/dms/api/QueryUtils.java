/*
 * Converts a Query, which holds one QueryClause and one QueryExpression tree, into a tree of
 * QueryItem and QueryCondition criteria, and separately collects table names from dotted attribute
 * names. Conversion recurses through nested expressions, validates condition words and splits
 * comma-separated values into lists. Invalid input raises APIException with a message key and the
 * APIExceptionMsgs file name. Both walks handle the clauses before the nested expressions.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class QueryUtils {

	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String API_MSG_FILE = "com.syrerio.dms.api.APIExceptionMsgs";
	private static final String classname = "com.syrerio.dms.api.QueryUtils";

	/**
	 * Wraps the results in a new AND QueryCondition, with the top-level item first and the
	 * converted expression second. A top clause with a null or empty attribute is skipped rather
	 * than rejected, and the query is refused only when neither part yields a criterion.
	 */
	public static AbstractQuery convertQueryParmToQuery(Query query)
			throws APIException {

		DMRASTraceLogger.entry(classname, "convertQueryParmToQuery", 11, query);
		if (query == null) {
			DMRASTraceLogger.debug(classname, "convertQueryParmToQuery", 11,
					"Null query");
			throw new APIException("INVALID_QUERY", API_MSG_FILE, null);
		}

		QueryClause qclause = query.getQueryClause();
		QueryExpression qexpression = query.getQueryExpression();

		QueryItem qItem = null;

		if (qclause != null && qclause.getAttribute() != null
				&& qclause.getAttribute().length() > 0) {
			qItem = QueryUtils.convertQueryClauseToQueryItem(qclause);
		}

		QueryCondition qCondition = null;

		if (qexpression != null) {
			qCondition = QueryUtils
					.convertQueryExpressionToQueryCondition(qexpression);
		}

		// An expression that converts to no criteria counts as absent, so a Query whose parts are
		// both empty fails here.
		if (qItem == null
				&& (qCondition == null || qCondition.listCriteria().size() == 0)) {
			DMRASTraceLogger.debug(classname, "convertQueryParmToQuery", 11,
					"Bad query - " + query.toString());
			throw new APIException("INVALID_QUERY", API_MSG_FILE, null);
		}

		QueryCondition finalQueryCondition = new QueryCondition();
		if (qItem != null)
			finalQueryCondition.addCriteria(qItem);

		if (qCondition != null && qCondition.listCriteria().size() > 0)
			finalQueryCondition.addCriteria(qCondition);
		DMRASTraceLogger.exit(classname, "convertQueryParmToQuery",  11,"convertQueryParmToQuery  - " + finalQueryCondition);
        return finalQueryCondition;
	}

	/**
	 * Recurses depth-first, and every array element must be non-null. A nested expression with no
	 * parts still becomes an empty QueryCondition criterion; only the top level filters those out.
	 */
	public static QueryCondition convertQueryExpressionToQueryCondition(
			QueryExpression expression) throws APIException {
		QueryClause[] clauses = expression.getQueryClauses();
		QueryExpression[] exp_clauses = expression.getQueryExpressions();
		QueryCondition qc = new QueryCondition();
		String condition = expression.getCondition();
		if (condition == null || condition.length() == 0)
			condition = "AND";
		// Trimming happens after the empty check, so a condition of "  " trims to "" and is
		// rejected below instead of defaulting to AND. Matching is case-sensitive, so "and" is
		// rejected too.
		condition = condition.trim();
		if (!(condition.equals("AND") || condition.equals("OR") || condition.equals("NOT EXISTS") || condition.equals("EXISTS"))) {
			throw new APIException("INVALID_QUERY_CONDITION", API_MSG_FILE,
					null);
		}
		qc.setCondition(condition);

		if (clauses != null) {
			for (int i = 0; i < clauses.length; i++) {
				QueryClause qclause = clauses[i];
				QueryItem qitem = QueryUtils
						.convertQueryClauseToQueryItem(qclause);
				qc.addCriteria(qitem);
			}
		}

		if (exp_clauses != null) {
			for (int i = 0; i < exp_clauses.length; i++) {
				QueryExpression qexpression = exp_clauses[i];
				QueryCondition qitem = QueryUtils
						.convertQueryExpressionToQueryCondition(qexpression);
				qc.addCriteria(qitem);
			}
		}
		return qc;
	}

	/**
	 * Unlike the top-level check, an empty attribute passes here; only null is rejected, and the
	 * attribute is not trimmed.
	 */
	public static QueryItem convertQueryClauseToQueryItem(QueryClause qclause)
			throws APIException {
		QueryItem qitem = new QueryItem();
		String attribute = qclause.getAttribute();
		if (attribute == null) {
			DMRASTraceLogger.debug(classname, "convertQueryClauseToQueryItem", 11,
					"Bad queryclause");
			throw new APIException("INVALID_QUERY", API_MSG_FILE, null);

		}
		String operator = qclause.getOperator();
		if (operator == null || operator.length() == 0)
			operator = "=";

		operator = operator.trim();
		String value = qclause.getValue();
		if (value != null && value.length() == 0)
			value = null;

		// Example: "a, b,,c" becomes the list [a, b, c]. The value ", ," yields only blank tokens,
		// so the list stays empty and the original string is kept as the value.
		if (value != null && value.indexOf(",") != -1) {
			ArrayList list_of_values = new ArrayList();
			StringTokenizer stk = new StringTokenizer(value, ",");
			while (stk.hasMoreTokens()) {
				String item = stk.nextToken().trim();
				if (item.length() > 0)
					list_of_values.add(item);
			}
			if (list_of_values.size() > 0)
				qitem.setValue(list_of_values);
			else
				qitem.setValue(value);

		} else {
			qitem.setValue(value);
		}
		qitem.setAttribute(attribute);
		qitem.setOperator(operator);
		return qitem;
	}

	/**
	 * Table names are the upper-cased text before the first dot, so "device.NAME" adds "DEVICE".
	 * Attributes with no dot, or starting with one, add nothing; duplicates are kept; a null query
	 * returns an empty list.
	 */
	public static ArrayList getQueryParmTables(Query query) {
		ArrayList al = new ArrayList();
		DMRASTraceLogger.entry(classname, "getQueryParmTables", 11, query);
		if (query == null)
			return al;
		QueryClause qclause = query.getQueryClause();
		QueryExpression qexpression = query.getQueryExpression();

		if (qclause != null && qclause.getAttribute() != null
				&& qclause.getAttribute().length() > 0) {
			String attr = qclause.getAttribute();
			if (attr.indexOf(".") > 0) {
				String tableName = attr.substring(0, attr.indexOf(".")).toUpperCase();
				al.add(tableName);
			}
		}

		if (qexpression != null) {
			QueryUtils.getQueryExpressionTables(qexpression, al);
		}
		return al;
	}

	/**
	 * Appends into the caller's list instead of returning one, so every level of the recursion
	 * shares a single list. Null clauses are skipped, but nested expressions must be non-null.
	 */
	public static void getQueryExpressionTables(QueryExpression expression,
			ArrayList al) {
		QueryClause[] clauses = expression.getQueryClauses();
		QueryExpression[] exp_clauses = expression.getQueryExpressions();

		if (clauses != null) {
			for (int i = 0; i < clauses.length; i++) {
				QueryClause qclause = clauses[i];
				if (qclause != null && qclause.getAttribute() != null
						&& qclause.getAttribute().length() > 0) {
					String attr = qclause.getAttribute();
					if (attr.indexOf(".") > 0) {
						String tableName = attr.substring(0, attr.indexOf("."))
								.toUpperCase();
						al.add(tableName);
					}
				}
			}
		}

		if (exp_clauses != null) {
			for (int i = 0; i < exp_clauses.length; i++) {
				QueryExpression qexpression = exp_clauses[i];
				QueryUtils.getQueryExpressionTables(qexpression, al);
			}
		}
	}
}
