package com.syrerio.dms.api;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Locale;

import org.w3c.dom.Element;

/**
 * SOAP-facing facade (urn:NamedQueryService) over NamedQueryManager. Failures reach the caller
 * as a SOAPException whose fault code is the SOAP server fault code with ".NamedQueryService"
 * appended and whose message is the exception's text in the caller's locale.
 */
public class NamedQueryService implements APIConstants, DMRASConstants {
    private final static String API_MSG_FILE = "com.syrerio.dms.api.APIExceptionMsgs";

    /**
     * Each method traces entry, delegates to the manager, and converts any exception through
     * fault, so a SOAP caller only ever receives a SOAPException.
     */
    public String[] getNamedQueries(Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getNamedQueries", COMP_API, "locale = " + locale);
        try {
            return NamedQueryManager.getNamedQueries();
        } catch(Exception e) {
            throw fault(e, locale);
        }
    }

    public long createNamedQuery(NamedQuery namedQuery, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "createNamedQuery", COMP_API, "namedQuery = " + namedQuery + " locale = " + locale);
        try {
            return NamedQueryManager.createNamedQuery(namedQuery);
        } catch(Exception e) {
            throw fault(e, locale);
        }
    }

    public NamedQuery getNamedQuery(long queryID, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getNamedQuery", COMP_API, "queryID = " + queryID + " locale = " + locale);
        try {
            return NamedQueryManager.getNamedQuery(queryID);
        } catch(Exception e) {
            throw fault(e, locale);
        }
    }

    public NamedQuery getNamedQueryFromName(String queryName, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getNamedQueryFromName", COMP_API, "queryName = " + queryName + " locale = " + locale);
        try {
            return NamedQueryManager.getNamedQueryFromName(queryName);
        } catch(Exception e) {
            throw fault(e, locale);
        }
    }

    public void deleteNamedQuery(long query_id, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "deleteNamedQuery", COMP_API, "query_id = " + query_id + " locale = " + locale);
        try {
            NamedQueryManager.deleteNamedQuery(query_id);
        } catch(Exception e) {
            throw fault(e, locale);
        }
    }

    public String[] getQueryViews(Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getQueryViews", COMP_API, "locale = " + locale);
        try {
            return NamedQueryManager.getQueryViews();
        } catch(Exception e) {
            throw fault(e, locale);
        }
    }

    public String[] getConnectionQueryViews(String deviceClassName, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getConnectionQueryViews", COMP_API, "deviceClassName = " + deviceClassName + " locale = " + locale);
        try {
            return NamedQueryManager.getConnectionQueryViews(deviceClassName);
        } catch(Exception e) {
            throw fault(e, locale);
        }
    }

    public Element processSelect(String SQLStatement, long maxRecords, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "processSelect", COMP_API, "SQLStatement = " + SQLStatement + " locale = " + locale);
        try {
            return NamedQueryManager.processSQLSelect(SQLStatement, maxRecords);
        } catch(Exception e) {
            throw fault(e, locale);
        }
    }

    public String[] getQueryAttributeNames(String queryViewName, Locale locale) throws Exception {
        DMRASTraceLogger.entry(this, "getQueryAttributeNames", COMP_API, "queryViewName = " + queryViewName + " locale = " + locale);
        try {
            String[] names = DeviceManager.getQueryAttributeNames(queryViewName);
            // A null result from DeviceManager becomes an empty array, so the caller always gets
            // an array, even when the view has no attributes.
            return names != null ? names : new String[0];
        } catch(Exception e) {
            throw fault(e, locale);
        }
    }

    /**
     * An APIException keeps its own message; anything else is printed and wrapped as
     * INTERNAL_ERROR.
     */
    private org.apache.soap.SOAPException fault(Exception e, Locale locale) {
        APIException ae;
        if (e instanceof APIException) {
            ae = (APIException) e;
        } else {
            // Only unexpected exceptions print a stack trace; an APIException is passed through
            // without one.
            e.printStackTrace();
            ae = new APIException("INTERNAL_ERROR", API_MSG_FILE , "", e);
        }
        // The locale must be set before getMessage is called so the fault text is rendered in the
        // caller's language.
        ae.setLocale(locale);
        return new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_SERVER +  ".NamedQueryService", ae.getMessage() );
    }
}
