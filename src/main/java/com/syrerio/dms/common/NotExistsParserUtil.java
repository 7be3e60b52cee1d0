/*
 * Builds an SQL EXISTS or NOT EXISTS sub-select over DeviceView from a QueryCondition's criteria.
 * The two public wrappers pass in the keyword, and processRequest does the work. It joins each
 * criterion's WHERE segment with AND, using one QueryParserUtil instance. After the loop it reads
 * that instance's TableList for the FROM list and appends its join criteria.
 */
package com.syrerio.dms.common;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.api.QueryCondition;
import com.syrerio.dms.api.QueryItem;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.ras.DMRASConstants;

import java.util.ArrayList;

/**
 * Convert a query condition into an EXISTS or NOT EXISTS sub-select.
 *
 **/
public class NotExistsParserUtil
     implements DMAPIConstants, BaseDBConstants,DMRASConstants
{
 public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
 private static final String CLASS_NAME = "com.syrerio.dms.common.NotExistsParserUtil";
 private static final String exceptionMessages = "com.syrerio.dms.common.DMCommonExceptionMsgs";
 private static final String apiExceptionMessages  = "com.syrerio.dms.dmapi.DMAPIExceptionMsgs";


public void NotExistsParserUtil()
{}

public String processExists(String action, QueryCondition qc) throws DMCommonException
{
     String returnString = processRequest(action, qc, "EXISTS");
     return(returnString);
}

public String processNotExists(String action, QueryCondition qc) throws DMCommonException
{
     String returnString = processRequest(action, qc, "NOT EXISTS");
     return(returnString);
}

public String processRequest(String action, QueryCondition qc, String cond) throws DMCommonException
{
     // The condition stored on qc must itself be EXISTS or NOT EXISTS. The cond argument, not this
     // value, is the keyword written into the output.
     String condition = qc.getCondition();
     if (!condition.equals("NOT EXISTS") && !condition.equals("EXISTS"))
     {
          throw new DMCommonException("InternalError",apiExceptionMessages,"invalid condition",null);
     }

     ArrayList queryList = qc.listCriteria();
     if (queryList.size() == 0)
     {
          throw new DMCommonException("InternalError",apiExceptionMessages,"missing criteria",null);
     }

     String returnString = cond + " (SELECT DISTINCT DeviceView.DEVICE_ID FROM ";
     String whereClause = "WHERE ";

     // One parser serves every criterion, so the table list and join criteria read after the loop
     // reflect all of them.
     QueryParserUtil qParser = new QueryParserUtil();

     for (int x=0; x<queryList.size(); x++)
     {
          // Every segment is prefixed with a space, so two criteria give "WHERE  seg1 AND  seg2".
          if (x>0)
          {
               whereClause += " AND ";
          }

          AbstractQuery q = (AbstractQuery)queryList.get(x);

	  if (q instanceof QueryItem)
	  {
	       String attribute = ((QueryItem)q).getAttribute();
	       String operator = ((QueryItem)q).getOperator();
	       Object value = ((QueryItem)q).getValue();

	       whereClause += " " + qParser.processWhereSegment(action, attribute, operator, value);
          }
          else if (q instanceof QueryCondition)
	  {
	       whereClause += " " + qParser.makeComplexWhereClause(action, (QueryCondition)q);
	  }
	  else
	  {
	       throw new DMCommonException("InvalidQueryObject",exceptionMessages,null);
	  }
     }

     // Reached only after every criterion has gone through qParser. An empty list falls back to
     // DeviceView alone, so FROM is never empty.
     ArrayList fromList = qParser.TableList;
     if (fromList.size() == 0) { fromList.add("DeviceView"); }

     String from = "";

     for (int x=0; x<fromList.size(); x++)
     {
          if (x>0)
          { from += ","; }

          from += fromList.get(x);
     }

     // Join text is appended directly after the last segment, with no separator added here.
     whereClause += qParser.constructJoinCriteria();

     returnString += from + " " + whereClause + ")";
     return (returnString);
}


}
