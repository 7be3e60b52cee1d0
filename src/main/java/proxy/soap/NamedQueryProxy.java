/*
 * Runs each named-query operation either in-process or as a SOAP RPC call. createCall, run once by
 * each constructor, builds an HTTP transport with any credentials, registers serializers for the
 * API types and, if the Transaction bundle enables local use, creates a local NamedQueryService
 * and sets inServerJVM. Each public operation then follows one path: in local mode it logs in once
 * through LocalAuth and delegates with the current locale; otherwise it requires an endpoint,
 * attaches the locale header and cookies, loads method name, encoding and parameters into the one
 * shared Call, invokes it and turns a returned fault into a SOAPException.
 */
package proxy.soap;

import com.ibm.etools.webservice.runtime.XSDAnyTypeSerializer;
import com.syrerio.dms.api.NamedQuery;
import com.syrerio.dms.api.NamedQueryService;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.Header;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.Cookie;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class NamedQueryProxy
{
    public static final String copyright = "\n\n(C) Copyright Example Software 2000, 2002\n\n";

    /**
     * One Call object serves every remote operation; each operation overwrites its method name,
     * encoding, target URI and parameters before invoking it, and those operations are
     * synchronized on the proxy.
     */
    private Call call;
    /**
     * Endpoint set by setEndPoint; while it is null, getURL builds and caches it from stringURL.
     */
    private URL url = null;
    private String userid = null;
    private String password = null;
    private Locale locale = null;

    /**
     * Fallback endpoint text; getURL turns it into a URL only when url is null and this string is
     * non-empty.
     */
    private String stringURL = "http://localhost:80/dmserver/servlet/rpcrouter";

    /**
     * Resolved reflectively in each constructor; stays null if the lookup throws, and createCall
     * then leaves the transport's TCP setting untouched.
     */
    private Method setTcpNoDelayMethod;
    /**
     * Set only by createCall after the local service was created; when true, every operation
     * bypasses SOAP and needs no endpoint.
     */
    private boolean inServerJVM = false;
    /**
     * Holds the local service whenever inServerJVM is true, since both are set in the same branch
     * of createCall.
     */
    private NamedQueryService service = null;
    /**
     * Remembers that LocalAuth succeeded, so the login runs once per proxy rather than once per
     * operation.
     */
    private boolean performedLocalAuth = false;
    /**
     * Passed to the transport by addLocaleToCall before each remote operation; null means no
     * cookies are set.
     */
    private Cookie[] cookies = null;

    //-----------------------------------------------------------
    public NamedQueryProxy()
    {
        try
        {
            // The lookup must come before createCall, which reads setTcpNoDelayMethod;
            // classForName caches each Class in a static field, and any failure, such as the
            // method not existing, is ignored so the proxy still works without it.
            setTcpNoDelayMethod = (classSOAPHTTPConnection == null ? (classSOAPHTTPConnection = classForName("org.apache.soap.transport.http.SOAPHTTPConnection")) : classSOAPHTTPConnection).getMethod("setTcpNoDelay", new Class[] { classBoolean == null ? (classBoolean = classForName("java.lang.Boolean")) : classBoolean });
        }
        catch (Exception ex)
        {
        }
        // Builds the transport and Call and decides local mode; the locale field is still null
        // here, so local mode defaults it to the JVM locale.
        call = createCall();
    }

    //-----------------------------------------------------------

    public NamedQueryProxy(String userid, String password)
    {
        // Credentials are stored before createCall because it hands them to the HTTP transport;
        // they are also the ones LocalAuth uses in local mode.
        this.userid = userid;
        this.password = password;

        try
        {
            setTcpNoDelayMethod = (classSOAPHTTPConnection == null ? (classSOAPHTTPConnection = classForName("org.apache.soap.transport.http.SOAPHTTPConnection")) : classSOAPHTTPConnection).getMethod("setTcpNoDelay", new Class[] { classBoolean == null ? (classBoolean = classForName("java.lang.Boolean")) : classBoolean });
        }
        catch (Exception ex)
        {
        }
        call = createCall();
    }

    //---------------------------------------------------------------------------

    public synchronized void setEndPoint(URL url)
    {
        // Replaces any cached URL; passing null makes the next getURL fall back to the default
        // endpoint text.
        this.url = url;
    }

    public synchronized String getUserid()
    {
        return userid;
    }

    /**
     * Takes effect at the next remote operation, when addLocaleToCall passes the array to the
     * transport.
     */
    public synchronized void setCookies(Cookie[] cookieValues)
    {
        this.cookies = cookieValues;
    }


    public Cookie[] getCookies()
    {
        return cookies;
    }

    /**
     * The locale is read at each operation: sent as a SOAP header remotely, passed as an argument
     * locally, and used by LocalAuth to pick its error message.
     */
    public synchronized void setLocale(Locale newLocale)
    {
        locale = newLocale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * May build and cache the URL from the default text, so it can throw MalformedURLException
     * even though no endpoint was ever set.
     */
    public synchronized URL getEndPoint() throws java.net.MalformedURLException
    {
        return getURL();
    }

    private URL getURL() throws MalformedURLException
    {
        // if url hasn't been initialized, but stringURL has, initialize url
        // from the string.
        if (url == null)
        {
            if (stringURL != null && stringURL.length() > 0)
                url = new URL(stringURL);
        }
        // Returns null only when url is null and stringURL is null or empty; with the default text
        // the first call creates the URL and later calls return the same object.
        return url;
    }

    // getNamedQueries
    public synchronized String[] getNamedQueries() throws Exception
    {

        String targetObjectURI = "urn:NamedQueryService";
        String SOAPActionURI = "";
        // The local branch runs before the endpoint check, so local mode works with no URL at all.
        if (inServerJVM)
        {
            performLocalAuth();
            return service.getNamedQueries(locale);
        }
        if (getURL() == null)
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via NamedQueryProxy.setEndPoint(URL).");

        // Attaches the locale header and cookies to the shared Call before the method-specific
        // settings are loaded.
        addLocaleToCall();
        call.setMethodName("getNamedQueries");
        call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);
        call.setTargetObjectURI(targetObjectURI);

        java.util.Vector params = new java.util.Vector();
        // An empty parameter vector replaces whatever parameters the previous operation left on
        // the shared Call.
        call.setParams(params);
        // getURL returns the URL already cached by the check above.
        Response resp = call.invoke(getURL(), SOAPActionURI);
        // A fault from the service becomes a SOAPException with the same code and text, so callers
        // see one exception type for missing endpoints and server faults alike.
        if (resp.generatedFault())
        {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
        else
        {
            Parameter refValue = resp.getReturnValue();
            // The deserialized return value is cast to String[]; any other type from the service
            // raises ClassCastException here.
            return (String[]) refValue.getValue();
        }
    }

    // -----------------------------------------------------------

    public synchronized long createNamedQuery(NamedQuery namedQuery) throws Exception
    {

        String targetObjectURI = "urn:NamedQueryService";
        String SOAPActionURI = "";
        if (inServerJVM)
        {
            performLocalAuth();
            // Local mode returns the id straight from the service without any SOAP encoding.
            return service.createNamedQuery(namedQuery, locale);
        }
        if (getURL() == null)
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via NamedQueryProxy.setEndPoint(URL).");

        addLocaleToCall();
        call.setMethodName("createNamedQuery");
        call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);
        call.setTargetObjectURI(targetObjectURI);

        java.util.Vector params = new java.util.Vector();
        // Declaring the parameter with the NamedQuery class lets the registry pick the NamedQuery
        // serializer registered in createCall.
        Parameter namedQueryParam = new Parameter("namedQuery", classNamedQuery == null ? (classNamedQuery = classForName("com.syrerio.dms.api.NamedQuery")) : classNamedQuery, namedQuery, org.apache.soap.Constants.NS_URI_SOAP_ENC);
        params.addElement(namedQueryParam);

        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault())
        {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
        else
        {
            Parameter refValue = resp.getReturnValue();
            // The return value arrives as a Long and is unboxed to the primitive result.
            return ((Long) refValue.getValue()).longValue();
        }
    }

    // -----------------------------------------------------------

    public synchronized NamedQuery getNamedQuery(long queryID) throws Exception
    {

        String targetObjectURI = "urn:NamedQueryService";
        String SOAPActionURI = "";
        if (inServerJVM)
        {
            performLocalAuth();
            return service.getNamedQuery(queryID, locale);
        }
        if (getURL() == null)
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via NamedQueryProxy.setEndPoint(URL).");

        addLocaleToCall();
        call.setMethodName("getNamedQuery");
        call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);
        call.setTargetObjectURI(targetObjectURI);

        java.util.Vector params = new java.util.Vector();
        // Long.TYPE declares a primitive long for the wire while the value itself is boxed,
        // because a Parameter carries an Object.
        Parameter queryIDParam = new Parameter("queryID", Long.TYPE, new Long(queryID), org.apache.soap.Constants.NS_URI_SOAP_ENC);
        params.addElement(queryIDParam);

        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault())
        {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
        else
        {
            Parameter refValue = resp.getReturnValue();
            // The NamedQuery deserializer registered in createCall produces the object cast here.
            return (NamedQuery) refValue.getValue();
        }
    }

    // -----------------------------------------------------------

    public synchronized NamedQuery getNamedQueryFromName(String queryName) throws Exception
    {

        String targetObjectURI = "urn:NamedQueryService";
        String SOAPActionURI = "";
        if (inServerJVM)
        {
            performLocalAuth();
            return service.getNamedQueryFromName(queryName, locale);
        }
        if (getURL() == null)
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via NamedQueryProxy.setEndPoint(URL).");

        addLocaleToCall();
        call.setMethodName("getNamedQueryFromName");
        call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);
        call.setTargetObjectURI(targetObjectURI);

        java.util.Vector params = new java.util.Vector();
        // The String class is resolved once and cached in classString, shared with every other
        // String parameter.
        Parameter queryNameParam = new Parameter("queryName", classString == null ? (classString = classForName("java.lang.String")) : classString, queryName, org.apache.soap.Constants.NS_URI_SOAP_ENC);
        params.addElement(queryNameParam);

        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault())
        {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
        else
        {
            Parameter refValue = resp.getReturnValue();
            return (NamedQuery) refValue.getValue();
        }
    }

    //--------------------------------------------------------
    public synchronized void deleteNamedQuery(long queryId) throws Exception
    {

        String targetObjectURI = "urn:NamedQueryService";
        String SOAPActionURI = "";
        if (inServerJVM)
        {
            performLocalAuth();
            service.deleteNamedQuery(queryId, locale);
            // The explicit return keeps the local path from falling through into the SOAP code.
            return;
        }
        if (getURL() == null)
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via NamedQueryProxy.setEndPoint(URL).");

        addLocaleToCall();
        call.setMethodName("deleteNamedQuery");
        call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);
        call.setTargetObjectURI(targetObjectURI);

        java.util.Vector params = new java.util.Vector();
        // The id is sent under the parameter name query_id, unlike the queryID name used by
        // getNamedQuery.
        Parameter queryIdParam = new Parameter("query_id", Long.TYPE, new Long(queryId), org.apache.soap.Constants.NS_URI_SOAP_ENC);
        params.addElement(queryIdParam);

        call.setParams(params);
        // Only a fault matters here; a successful response's return value is not read.
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault())
        {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
    }

    // -----------------------------------------------------------

    public synchronized String[] getQueryViews() throws Exception
    {

        String targetObjectURI = "urn:NamedQueryService";
        String SOAPActionURI = "";
        if (inServerJVM)
        {
            performLocalAuth();
            return service.getQueryViews(locale);
        }
        if (getURL() == null)
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via NamedQueryProxy.setEndPoint(URL).");

        addLocaleToCall();
        call.setMethodName("getQueryViews");
        call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);
        call.setTargetObjectURI(targetObjectURI);

        java.util.Vector params = new java.util.Vector();
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault())
        {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
        else
        {
            Parameter refValue = resp.getReturnValue();
            return (String[]) refValue.getValue();
        }
    }

    // -----------------------------------------------------------

    public synchronized String[] getConnectionQueryViews(String deviceClassName) throws Exception
    {

        String targetObjectURI = "urn:NamedQueryService";
        String SOAPActionURI = "";
        if (inServerJVM)
        {
            performLocalAuth();
            return service.getConnectionQueryViews(deviceClassName, locale);
        }
        if (getURL() == null)
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via NamedQueryProxy.setEndPoint(URL).");

        addLocaleToCall();
        call.setMethodName("getConnectionQueryViews");
        call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);
        call.setTargetObjectURI(targetObjectURI);

        java.util.Vector params = new java.util.Vector();
        Parameter deviceClassNameParam = new Parameter("deviceClassName", classString == null ? (classString = classForName("java.lang.String")) : classString, deviceClassName, org.apache.soap.Constants.NS_URI_SOAP_ENC);
        params.addElement(deviceClassNameParam);

        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault())
        {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
        else
        {
            Parameter refValue = resp.getReturnValue();
            return (String[]) refValue.getValue();
        }
    }

    // -----------------------------------------------------------

    public synchronized Element processSelect(String SQLStatement, long maxRecords) throws Exception
    {

        String targetObjectURI = "urn:NamedQueryService";
        String SOAPActionURI = "";
        if (inServerJVM)
        {
            performLocalAuth();
            return service.processSelect(SQLStatement, maxRecords, locale);
        }
        if (getURL() == null)
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via NamedQueryProxy.setEndPoint(URL).");

        addLocaleToCall();
        call.setMethodName("processSelect");
        // The call-level encoding is literal XML so the result can be read as a DOM Element, while
        // each parameter below still declares SOAP encoding for itself.
        call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
        call.setTargetObjectURI(targetObjectURI);

        java.util.Vector params = new java.util.Vector();
        Parameter SQLstatementParam = new Parameter("SQLStatement", classString == null ? (classString = classForName("java.lang.String")) : classString, SQLStatement, org.apache.soap.Constants.NS_URI_SOAP_ENC);
        params.addElement(SQLstatementParam);
        // maxRecords travels as a primitive long alongside the SQL text.
        Parameter maxRecordsParam = new Parameter("maxRecords", Long.TYPE, new Long(maxRecords), org.apache.soap.Constants.NS_URI_SOAP_ENC);
        params.addElement(maxRecordsParam);

        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault())
        {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
        else
        {
            Parameter refValue = resp.getReturnValue();
            // The literal-XML result is handed back as the Element itself.
            return (Element) refValue.getValue();
        }
    }

    // -----------------------------------------------------------

    public synchronized String[] getQueryAttributeNames(String queryViewName) throws Exception
    {

        String targetObjectURI = "urn:NamedQueryService";
        String SOAPActionURI = "";
        if (inServerJVM)
        {
            performLocalAuth();
            return service.getQueryAttributeNames(queryViewName, locale);
        }
        if (getURL() == null)
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via NamedQueryProxy.setEndPoint(URL).");

        addLocaleToCall();
        call.setMethodName("getQueryAttributeNames");
        call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);
        call.setTargetObjectURI(targetObjectURI);

        java.util.Vector params = new java.util.Vector();
        Parameter queryNameParam = new Parameter("queryViewName", classString == null ? (classString = classForName("java.lang.String")) : classString, queryViewName, org.apache.soap.Constants.NS_URI_SOAP_ENC);
        params.addElement(queryNameParam);

        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault())
        {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
        else
        {
            Parameter refValue = resp.getReturnValue();
            return (String[]) refValue.getValue();
        }
    }

    /**
     * Called once from each constructor; builds the transport and Call, and may switch the proxy
     * into local mode, in which case the returned Call is never invoked.
     */
    private org.apache.soap.rpc.Call createCall()
    {

        // Credentials passed to the constructor go to this transport; with the no-argument
        // constructor both are null and nothing is set.
        org.apache.soap.transport.http.SOAPHTTPConnection phtp = new org.apache.soap.transport.http.SOAPHTTPConnection();
        if (userid != null)
            phtp.setUserName(userid);
        if (password != null)
            phtp.setPassword(password);
        if (locale != null)
        {
        }
        // TCP no-delay is switched on through the reflected method, and any failure while invoking
        // it is ignored.
        if (setTcpNoDelayMethod != null)
        {
            try
            {
                setTcpNoDelayMethod.invoke(phtp, new Object[] { Boolean.TRUE});
            }
            catch (Exception ex)
            {
                // Intentional do nothing
            }
        }
        Call call = new org.apache.soap.rpc.Call();
        call.setSOAPTransport(phtp);

        // The registry belongs to this Call, so the mappings below apply only to this proxy's
        // operations.
        SOAPMappingRegistry smr = call.getSOAPMappingRegistry();

        // Use SOAPMappingRegistry.mapTypes to register each API type with its serializer and deserializer.
        XSDAnyTypeSerializer querySerializer =
                 new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer queryDeSerializer =
                 new XSDAnyTypeSerializer();
        // Each API type uses a new XSDAnyTypeSerializer for both directions, keyed by its QName in
        // the api.dms.syrerio.com namespace.
        smr.mapTypes(org.apache.soap.Constants.NS_URI_SOAP_ENC,
                 new QName("http://api.dms.syrerio.com/", "Query"),
                 classQuery == null ? (classQuery = classForName("com.syrerio.dms.api.Query")) : classQuery, 
                 querySerializer,
                 queryDeSerializer);
        
        XSDAnyTypeSerializer queryClauseSerializer =
                 new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer queryClauseDeSerializer =
                new XSDAnyTypeSerializer();
        // The literal URI is the SOAP encoding namespace, the same one the other mappings take
        // from Constants.
        smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
                new QName("http://api.dms.syrerio.com/", "QueryClause"),
                classQueryClause == null ? (classQueryClause = classForName("com.syrerio.dms.api.QueryClause")) : classQueryClause, 
                queryClauseSerializer,
                queryClauseDeSerializer);

        XSDAnyTypeSerializer queryExpressionSerializer =
                 new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer queryExpressionDeSerializer =
                 new XSDAnyTypeSerializer();
        smr.mapTypes(org.apache.soap.Constants.NS_URI_SOAP_ENC,
                 new QName("http://api.dms.syrerio.com/", "QueryExpression"),
                 classQueryExpression == null ? (classQueryExpression = classForName("com.syrerio.dms.api.QueryExpression")) : classQueryExpression, 
                 queryExpressionSerializer,
                 queryExpressionDeSerializer);

        XSDAnyTypeSerializer namedQuerySerializer =
                 new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer namedQueryDeSerializer =
                 new XSDAnyTypeSerializer();
        smr.mapTypes(org.apache.soap.Constants.NS_URI_SOAP_ENC,
                 new QName("http://api.dms.syrerio.com/", "NamedQuery"),
                 classNamedQuery == null ? (classNamedQuery = classForName("com.syrerio.dms.api.NamedQuery")) : classNamedQuery, 
                 namedQuerySerializer,
                 namedQueryDeSerializer);

        XSDAnyTypeSerializer calendarSerializer =
                 new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer calendarDeSerializer =
                 new XSDAnyTypeSerializer();
        // Calendar values use the same any-type serializer under a QName in a util.java namespace.
        smr.mapTypes(org.apache.soap.Constants.NS_URI_SOAP_ENC,
                             new QName("http://util.java/", "Calendar"),
                             classCalendar == null ? (classCalendar = classForName("java.util.Calendar")) : classCalendar, 
                             calendarSerializer,
                             calendarDeSerializer);

        // When the "Transaction" bundle enables UseLocalAPI, calls go straight to a local service instance
        try
        {
            // A missing bundle or key, a failed cast, or a failure creating the service is
            // swallowed by the catch below, leaving the proxy in remote mode.
            PropertyResourceBundle configBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle("Transaction");
            String useLocal = configBundle.getString("UseLocalAPI");
            // Any letter case of true enables local mode; every other value keeps remote mode.
            if (useLocal.equalsIgnoreCase("true"))
            {
                // Requires NamedQueryService to be a concrete class with an accessible no-argument
                // constructor.
                service = (NamedQueryService) Class.forName("com.syrerio.dms.api.NamedQueryService").newInstance();
                System.out.println("Using local NamedQueryService");
                // if locale is null default it to the locale of the JVM.
                if (locale == null)
                    locale = java.util.Locale.getDefault();
                // Set last, so inServerJVM becomes true only after the service was created.
                inServerJVM = true;
            }
        }
        catch (Exception ex)
        {
        }

        return call;
    }

    /**
     * The flag is set only after LocalAuth returns; a failed login throws first, so the next
     * operation tries to log in again.
     */
    private void performLocalAuth() throws SOAPException
    {

        if (!performedLocalAuth)
            LocalAuth.performLocalAuth(userid, password, locale);
        performedLocalAuth = true;
    }

    /**
     * Called by each remote operation before it sets method name and parameters on the shared
     * Call.
     */
    private void addLocaleToCall()
    {

        if (locale != null)
        {
            DocumentBuilderFactory factory;
            DocumentBuilder builder;
            try
            {
                // A new DOM document is built on every call to hold a single Locale element whose
                // text is locale.toString(), for example en_US for Locale.US.
                factory = DocumentBuilderFactory.newInstance();
                builder = factory.newDocumentBuilder();
                Document doc = builder.newDocument();
                Element localeElement = doc.createElement("Locale");
                Text localeText = doc.createTextNode(locale.toString());
                localeElement.appendChild(localeText);

                Header header = new Header();
                Vector entries = new Vector();
                entries.addElement(localeElement);
                header.setHeaderEntries(entries);
                // The new header replaces the Call's previous one, so only the current locale is
                // sent.
                call.setHeader(header);
            }
            catch (ParserConfigurationException parserException)
            {
                // A parser configuration failure only prints a warning; the operation continues
                // without the locale header.
                System.out.println("Warning - Exception creating xml element. Locale not passed to server. Exception = " + parserException);
            }
        }
        if (cookies != null)
        {
            // The cast holds because createCall installed a SOAPHTTPConnection as the Call's
            // transport.
            SOAPHTTPConnection phtp = (SOAPHTTPConnection) call.getSOAPTransport();
            phtp.setCookies(cookies);
            // The transport is set back on the Call after its cookies change.
            call.setSOAPTransport(phtp);
        }
    }

    // Lazily resolved class references
    static Class classBoolean, classSOAPHTTPConnection, classNamedQuery, classString, classQuery, classQueryClause, classQueryExpression, classCalendar;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the lazy
     * class lookups inside expressions need no throws clause.
     */
    static Class classForName(String s)
    {       
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException _ex)
        {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }
    
}
