package proxy.soap;

import com.ibm.etools.webservice.runtime.XSDAnyTypeSerializer;
import com.syrerio.dms.api.Job;
import com.syrerio.dms.api.JobService;
import com.syrerio.dms.api.Query;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.PropertyResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.Header;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.Cookie;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Client for the remote "urn:JobService" SOAP service. When the "Transaction" bundle sets
 * UseLocalAPI to true, the same methods call a local JobService instead. One Call object is reused
 * by every request, so the synchronized methods keep one request from changing its method name,
 * parameters or headers while another is being built or sent.
 */
public class JobProxy {
    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
    /**
     * Built once by createCall during construction and never replaced. Every remote method
     * rewrites its method name, encoding style, target URI and parameters before invoking. Its
     * header and the cookies on its transport are not reset, so they carry over from one request
     * to the next.
     */
    private Call call;
    /**
     * Stays null until setEndPoint stores a URL or getURL parses stringURL on first use. After
     * that, every remote request goes to this URL.
     */
    private URL url = null;
    /**
     * Set only by the two-argument constructor. createCall copies it into the HTTP connection, and
     * performLocalAuth passes it to LocalAuth.
     */
    private String userid = null;
    private String password = null;
    /**
     * Set by setLocale, or filled with Locale.getDefault() in createCall when local mode is
     * chosen. Local calls pass it to the service, and remote calls send it as a Locale header
     * whenever it is non-null.
     */
    private Locale locale = null;
    /**
     * Parsed only while url is null, so an endpoint given through setEndPoint takes priority over
     * it.
     */
    private String stringURL = "http://localhost:80/dmserver/servlet/rpcrouter";
    /**
     * Null when the reflective lookup in the constructor failed, in which case createCall leaves
     * the connection's socket setting alone.
     */
    private Method setTcpNoDelayMethod;
    /**
     * Set to true only at the end of the successful local-API branch in createCall. Each public
     * service method branches on it.
     */
    private boolean inServerJVM = false;
    /**
     * Assigned in createCall just before inServerJVM becomes true, so it is non-null whenever the
     * local branch runs.
     */
    private JobService service = null;
    /**
     * Becomes true after the first LocalAuth call that does not throw. From then on, local calls
     * skip authentication.
     */
    private boolean performedLocalAuth = false;
    /**
     * Stored as given. Before each remote request, addLocaleToCall hands a non-null array to the
     * shared transport. Setting null later only stops that hand-off, because nothing in this class
     * clears cookies already placed on the transport.
     */
    private Cookie[] cookies = null;
    /**
     * These Class caches are static and filled lazily by the "x != null ? x : (x =
     * classForName(...))" pattern. Two threads may both fill a cache, but each stores the same
     * Class object.
     */
    static Class booleanClass;
    static Class soapHttpConnectionClass;
    static Class stringClass;
    static Class queryClass;
    static Class jobClass;
    /**
     * Filled with the String[] class and used for the eventTypes and keys parameters.
     */
    static Class stringArrayClass;
    /**
     * Filled only while createCall registers the QueryClause type mapping.
     */
    static Class queryClauseClass;
    static Class queryExpressionClass;
    /**
     * Used only for the Calendar mapping in createCall, as is hashMapClass for HashMap.
     */
    static Class calendarClass;
    static Class hashMapClass;

    /**
     * Uses the default endpoint, and sends no user name or password on the HTTP connection.
     */
    public JobProxy() {
        // The catch covers Exception only. A NoClassDefFoundError from classForName is an Error,
        // so it still leaves the constructor.
        try {
            // setTcpNoDelay is found by reflection so the class still loads against a
            // SOAPHTTPConnection that lacks it. If the lookup fails, the method stays null and
            // createCall skips it.
            setTcpNoDelayMethod =
                    (soapHttpConnectionClass != null ? soapHttpConnectionClass : (soapHttpConnectionClass = classForName("org.apache.soap.transport.http.SOAPHTTPConnection")))
                            .getMethod("setTcpNoDelay", new Class[]{booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))});
        } catch (Exception e) {
        }
        // createCall must run after setTcpNoDelayMethod is set, because it reads that field.
        call = createCall();
    }

    /**
     * The credentials go to the HTTP connection, and to LocalAuth when the local API is used.
     */
    public JobProxy(String userid, String password) {
        // userid and password must be set before createCall, which copies them into the connection
        // only once.
        this.userid = userid;
        this.password = password;
        // Same reflective lookup as the no-argument constructor, and a failure again leaves
        // setTcpNoDelayMethod null.
        try {
            setTcpNoDelayMethod =
                    (soapHttpConnectionClass != null ? soapHttpConnectionClass : (soapHttpConnectionClass = classForName("org.apache.soap.transport.http.SOAPHTTPConnection")))
                            .getMethod("setTcpNoDelay", new Class[]{booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))});
        } catch (Exception e) {
        }
        // Besides building the Call, createCall may switch this instance to local mode and fill in
        // the locale, so none of that is decided until this line runs.
        call = createCall();
    }

    /**
     * Replaces the endpoint built from stringURL. It takes effect on the next request because
     * every call reads getURL() again.
     */
    public synchronized void setEndPoint(URL url) {
        // No null check is made. Passing null makes the next getURL parse stringURL again and use
        // the default endpoint.
        this.url = url;
    }

    /**
     * Returns the name given to the two-argument constructor, or null for the no-argument one.
     */
    public synchronized String getUserid() {
        return userid;
    }

    /**
     * Takes effect on the next request. In local mode, setting null here sends a null locale to
     * the service, because the default is filled in only once, inside createCall.
     */
    public synchronized void setLocale(Locale l) {
        locale = l;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * The array is not copied, so changes the caller makes to it later are seen by the next remote
     * request.
     */
    public synchronized void setCookies(Cookie[] c) {
        cookies = c;
    }

    public Cookie[] getCookies() {
        return cookies;
    }


    /**
     * If no endpoint has been set, builds one from the default stringURL.
     */
    public synchronized URL getEndPoint() throws MalformedURLException {
        // The first call may parse stringURL and store the result, after which this returns the
        // same URL object until setEndPoint replaces it.
        return getURL();
    }

    /**
     * Caches the parsed default URL on first use. It returns null only when no URL was set and
     * stringURL is null or empty; the remote branches turn that null into a client SOAPException.
     */
    private URL getURL() throws MalformedURLException {
        // The default is parsed only while no endpoint is stored, so an endpoint from setEndPoint
        // is never overwritten here.
        if (url == null) {
            if (stringURL != null && stringURL.length() > 0) {
                // If parsing throws MalformedURLException, url stays null, so every later call
                // parses again and throws again.
                url = new java.net.URL(stringURL);
            }
        }
        return url;
    }

    /**
     * Returns a DOM Element rather than a mapped bean. It is the only call sent with the
     * literal-XML encoding style.
     */
    public synchronized Element getJobParmMetaData(String deviceClassName, String jobType)
            throws Exception {
        // Every service method uses this same target URI. It is set on the Call before invoking
        // and set again through setFullTargetObjectURI on the fault path.
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        // inServerJVM is decided once in createCall, so whether this proxy goes local or remote
        // never changes after construction.
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // Returns whatever the service returns, with no conversion. The locale passed is the
            // proxy's own, which may be the default filled in by createCall.
            return service.getJobParmMetaData(deviceClassName, jobType, locale);
        } else {
            // getURL is read here and again at invoke. Because this method and setEndPoint are
            // both synchronized, both reads see the same endpoint.
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            // Must come before invoke: it puts the locale header and any cookies on the shared
            // Call.
            addLocaleToCall();
            call.setMethodName("getJobParmMetaData");
            // The encoding style set here stays on the shared Call. Every other method sets its
            // own style, so none inherits this one.
            call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            call.setTargetObjectURI(targetObjectURI);
            // A new Vector for each request, so parameters left by the previous method never ride
            // along with this one.
            java.util.Vector params = new java.util.Vector();
            // The parameter names must match the ones the service expects.
            org.apache.soap.rpc.Parameter deviceClassNameParam = new org.apache.soap.rpc.Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
            // deviceClassName goes first and jobType second, and the service receives them in that
            // order.
            params.addElement(deviceClassNameParam);
            org.apache.soap.rpc.Parameter jobTypeParam = new org.apache.soap.rpc.Parameter("jobType", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), jobType, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobTypeParam);
            call.setParams(params);
            // Transport failures are thrown from invoke as exceptions and never reach the fault
            // check below.
            Response resp = call.invoke(getURL(), SOAPActionURI);
            // A fault reply is not returned as a value. Its code and text become the SOAPException
            // the caller sees.
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                // Runs only on a fault, just before the fault is rethrown as a SOAPException
                // carrying the server's code and text.
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                // The cast expects a DOM Element, and any other return type raises
                // ClassCastException.
                return (Element) refValue.getValue();
            }
        }
    }

    /**
     * Job, Query, QueryClause and QueryExpression travel through the serializers mapped in
     * createCall.
     */
    public synchronized Job[] getJobsFromQuery(Query queryParm)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // Local mode hands over the Query object itself, so it does not go through the
            // serializers mapped in createCall.
            return service.getJobsFromQuery(queryParm, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getJobsFromQuery");
            // Resets the encoding to SOAP encoding, so a literal-XML style left by
            // getJobParmMetaData is not carried into this request.
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // The Query is serialized through the mapping registered in createCall under the API
            // namespace.
            org.apache.soap.rpc.Parameter queryParmParam = new org.apache.soap.rpc.Parameter("queryParm", queryClass != null ? queryClass : (queryClass = classForName("com.syrerio.dms.api.Query")), queryParm, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(queryParmParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                // The service's reply must deserialize to a Job array, or the cast fails with
                // ClassCastException.
                return (com.syrerio.dms.api.Job[]) refValue.getValue();
            }
        }
    }

    /**
     * Takes no arguments besides the proxy's locale and returns the service's list of named
     * queries.
     */
    public synchronized String[] getNamedQueries()
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getNamedQueries(locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getNamedQueries");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            // This list stays empty, so the request carries no arguments. setParams also replaces
            // whatever list the previous request left on the shared Call.
            java.util.Vector params = new java.util.Vector();
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * Same no-argument pattern as getNamedQueries, differing only in the remote method name.
     */
    public synchronized String[] getDeviceClasses()
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // The local service receives only the locale.
            return service.getDeviceClasses(locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getDeviceClasses");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * Same no-argument pattern, returning the String array the service sends back.
     */
    public synchronized String[] getJobTargetScopeValues()
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getJobTargetScopeValues(locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getJobTargetScopeValues");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                // Most methods follow the same pattern: set the method name, encoding and target
                // URI, replace the parameter list, invoke, and then either rethrow a fault or cast
                // the return value.
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * Returns the value the service sends back. The response must hold a Long, or the cast and
     * unboxing fail.
     */
    public synchronized long createJob(Job job)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // In local mode the long comes directly from the service, with no boxing.
            return service.createJob(job, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("createJob");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // The Job is serialized through the Job mapping registered in createCall.
            org.apache.soap.rpc.Parameter jobParam = new org.apache.soap.rpc.Parameter("job", jobClass != null ? jobClass : (jobClass = classForName("com.syrerio.dms.api.Job")), job, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return ((java.lang.Long) refValue.getValue()).longValue();
            }
        }
    }

    /**
     * A fault from the server is the only failure reported. Otherwise the method returns nothing.
     */
    public synchronized void validateJob(Job job)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // In local mode the only failure signal is an exception thrown by the service.
            service.validateJob(job, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("validateJob");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            org.apache.soap.rpc.Parameter jobParam = new org.apache.soap.rpc.Parameter("job", jobClass != null ? jobClass : (jobClass = classForName("com.syrerio.dms.api.Job")), job, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            // There is no else branch, so the return value of a normal reply is never read.
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            }
        }
    }

    /**
     * Follows the same path as validateJob except for the remote method name, and likewise reads
     * nothing from a normal reply.
     */
    public synchronized void updateJob(Job job)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // Forwards the Job and locale without changing them.
            service.updateJob(job, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("updateJob");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            org.apache.soap.rpc.Parameter jobParam = new org.apache.soap.rpc.Parameter("job", jobClass != null ? jobClass : (jobClass = classForName("com.syrerio.dms.api.Job")), job, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            }
        }
    }

    /**
     * Sends the same two named String parameters as getJobParmMetaData, but with SOAP encoding,
     * and expects a String array back instead of an Element.
     */
    public synchronized String[] getJobParmKeys(String deviceClassName, String jobType)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getJobParmKeys(deviceClassName, jobType, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getJobParmKeys");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // Parameter order is deviceClassName, then jobType, matching the local call above.
            org.apache.soap.rpc.Parameter deviceClassNameParam = new org.apache.soap.rpc.Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(deviceClassNameParam);
            org.apache.soap.rpc.Parameter jobTypeParam = new org.apache.soap.rpc.Parameter("jobType", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), jobType, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobTypeParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * Same request shape as getJobParmKeys, but the reply is a single String, not an array.
     */
    public synchronized String getNotificationPolicy(String deviceClassName, String jobType)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getNotificationPolicy(deviceClassName, jobType, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getNotificationPolicy");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            org.apache.soap.rpc.Parameter deviceClassNameParam = new org.apache.soap.rpc.Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(deviceClassNameParam);
            org.apache.soap.rpc.Parameter jobTypeParam = new org.apache.soap.rpc.Parameter("jobType", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), jobType, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobTypeParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                // A reply that is not a String raises ClassCastException.
                return (java.lang.String) refValue.getValue();
            }
        }
    }

    /**
     * No arguments are sent remotely, and the local service receives only the locale.
     */
    public synchronized String[] getJobIntervalUnits()
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getJobIntervalUnits(locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getJobIntervalUnits");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * Returns nothing. The only failure a caller sees is an exception from the local service, from
     * invoke, or from a fault reply.
     */
    public synchronized void deleteJob(long jobId)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // The id is passed as a primitive long, with no range check in this class.
            service.deleteJob(jobId, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("deleteJob");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // Long.TYPE marks the parameter as the primitive long. The name "job_id" differs from
            // the "jobID" used in getJob, and each must match the name the service expects.
            org.apache.soap.rpc.Parameter jobIdParam = new org.apache.soap.rpc.Parameter("job_id", Long.TYPE, new Long(jobId), "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobIdParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            }
        }
    }

    /**
     * Same no-argument pattern as getNamedQueries.
     */
    public synchronized String[] getQueryAttributeNames()
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getQueryAttributeNames(locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getQueryAttributeNames");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * Same shape as deleteJob, sending one "job_id" long, and a normal reply's value is ignored.
     */
    public synchronized void cancelJob(long jobId)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            service.cancelJob(jobId, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("cancelJob");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // Uses the same "job_id" name as deleteJob and removeJob.
            org.apache.soap.rpc.Parameter jobIdParam = new org.apache.soap.rpc.Parameter("job_id", Long.TYPE, new Long(jobId), "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobIdParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            }
        }
    }

    /**
     * Same shape as deleteJob and cancelJob, differing only in the remote method name.
     */
    public synchronized void removeJob(long jobId)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // In local mode the result depends entirely on the service's removeJob.
            service.removeJob(jobId, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("removeJob");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            org.apache.soap.rpc.Parameter jobIdParam = new org.apache.soap.rpc.Parameter("job_id", Long.TYPE, new Long(jobId), "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobIdParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            }
        }
    }

    /**
     * Sends the same "queryParm" parameter as getJobsFromQuery but expects a count back.
     */
    public synchronized int countJobsFromQuery(Query queryParm)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // The local service returns an int directly, so no Integer cast is involved on this
            // path.
            return service.countJobsFromQuery(queryParm, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("countJobsFromQuery");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // The Query goes through the same Query mapping as in getJobsFromQuery.
            org.apache.soap.rpc.Parameter queryParmParam = new org.apache.soap.rpc.Parameter("queryParm", queryClass != null ? queryClass : (queryClass = classForName("com.syrerio.dms.api.Query")), queryParm, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(queryParmParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                // The response must hold an Integer for this cast to succeed.
                return ((java.lang.Integer) refValue.getValue()).intValue();
            }
        }
    }

    /**
     * Fetches a single Job by id, sending the id under the name "jobID".
     */
    public synchronized Job getJob(long jobID)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getJob(jobID, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getJob");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            org.apache.soap.rpc.Parameter jobIDParam = new org.apache.soap.rpc.Parameter("jobID", Long.TYPE, new Long(jobID), "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobIDParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                // A reply that does not deserialize to a Job raises ClassCastException.
                return (com.syrerio.dms.api.Job) refValue.getValue();
            }
        }
    }

    /**
     * Sends one String parameter and expects a String array back.
     */
    public synchronized String[] getJobTypes(String deviceClassName)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getJobTypes(deviceClassName, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getJobTypes");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // deviceClassName is the only parameter of this request.
            org.apache.soap.rpc.Parameter deviceClassNameParam = new org.apache.soap.rpc.Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(deviceClassNameParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * Sends the device id as a primitive long and expects a Job array back.
     */
    public synchronized Job[] getJobsForDevice(long deviceId)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getJobsForDevice(deviceId, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getJobsForDevice");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // Named "device_id", the same name getJobParmChoices uses for its device parameter.
            org.apache.soap.rpc.Parameter deviceIdParam = new org.apache.soap.rpc.Parameter("device_id", Long.TYPE, new Long(deviceId), "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(deviceIdParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (com.syrerio.dms.api.Job[]) refValue.getValue();
            }
        }
    }

    /**
     * Same no-argument pattern as getNamedQueries.
     */
    public synchronized String[] getJobStatusValues()
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            return service.getJobStatusValues(locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getJobStatusValues");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * Sends four parameters in the order parmKey, deviceClassName, jobType, device_id.
     */
    public synchronized String[] getJobParmChoices(String parmKey, String deviceClassName, String jobType, long device_id)
            throws
            Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // The local call takes the same four values in the same order, with the locale added
            // last.
            return service.getJobParmChoices(parmKey, deviceClassName, jobType, device_id, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("getJobParmChoices");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            org.apache.soap.rpc.Parameter parmKeyParam = new org.apache.soap.rpc.Parameter("parmKey", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), parmKey, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(parmKeyParam);
            org.apache.soap.rpc.Parameter deviceClassNameParam = new org.apache.soap.rpc.Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(deviceClassNameParam);
            org.apache.soap.rpc.Parameter jobTypeParam = new org.apache.soap.rpc.Parameter("jobType", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), jobType, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobTypeParam);
            // The fourth parameter is a primitive long named "device_id". Unlike the three Strings
            // before it, it is boxed for the Parameter.
            org.apache.soap.rpc.Parameter devIdParam = new org.apache.soap.rpc.Parameter("device_id", Long.TYPE, new Long(device_id), "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(devIdParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * url is the address passed to the service, not this proxy's endpoint. The returned id is the
     * one deregisterForJobEvent takes.
     */
    public synchronized long registerForJobEvent(long jobID, String url, String[] eventTypes)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // Inside this method the url argument hides the url field, but getURL() below still
            // reads the field, so the request goes to the proxy's endpoint.
            return service.registerForJobEvent(jobID, url, eventTypes, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("registerForJobEvent");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // Parameter order is jobID, url, eventTypes.
            org.apache.soap.rpc.Parameter jobIdParam = new org.apache.soap.rpc.Parameter("jobID", Long.TYPE, new Long(jobID), "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(jobIdParam);
            // The caller's url is sent as an ordinary String parameter.
            org.apache.soap.rpc.Parameter urlIDParam = new org.apache.soap.rpc.Parameter("url", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), url, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(urlIDParam);
            // "[Ljava.lang.String;" is the JVM binary name of String[].
            org.apache.soap.rpc.Parameter typesParam = new org.apache.soap.rpc.Parameter("eventTypes", stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")), eventTypes, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(typesParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                // The reply must hold a Long. That value is the notification id used by
                // deregisterForJobEvent.
                return ((java.lang.Long) refValue.getValue()).longValue();
            }
        }
    }

    /**
     * Takes the notification id returned by registerForJobEvent and sends it as "notificationID".
     */
    public synchronized void deregisterForJobEvent(long notificationID)
            throws Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            service.deregisterForJobEvent(notificationID, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("deregisterForJobEvent");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // Boxed into a Long with Long.TYPE, like the other primitive long parameters.
            org.apache.soap.rpc.Parameter notIdParam = new org.apache.soap.rpc.Parameter("notificationID", Long.TYPE, new Long(notificationID), "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(notIdParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            }
        }
    }

    /**
     * Sends the key array and resource name, and returns the String[] in the response.
     */
    public synchronized String[] LookupTranslatedString(String[] keys, String resourceName)
            throws
            Exception {
        String targetObjectURI = "urn:JobService";
        String SOAPActionURI = "";
        if (inServerJVM) {
// use the local API directly
            performLocalAuth();
            // The local service receives the key array, the resource name and the locale, in that
            // order.
            return service.LookupTranslatedString(keys, resourceName, locale);
        } else {
            if (getURL() == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");
            addLocaleToCall();
            call.setMethodName("LookupTranslatedString");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setTargetObjectURI(targetObjectURI);
            java.util.Vector params = new java.util.Vector();
            // The String[] class is taken from the same cache that registerForJobEvent fills.
            org.apache.soap.rpc.Parameter keysParam = new org.apache.soap.rpc.Parameter("keys", stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")), keys, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(keysParam);
            org.apache.soap.rpc.Parameter resourceNameParam = new org.apache.soap.rpc.Parameter("resourceName", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), resourceName, "http://schemas.xmlsoap.org/soap/encoding/");
            params.addElement(resourceNameParam);
            call.setParams(params);
            Response resp = call.invoke(getURL(), SOAPActionURI);
            if (resp.generatedFault()) {
                Fault fault = resp.getFault();
                call.setFullTargetObjectURI(targetObjectURI);
                throw new org.apache.soap.SOAPException(fault.getFaultCode(), fault.getFaultString());
            } else {
                org.apache.soap.rpc.Parameter refValue = resp.getReturnValue();
                return (java.lang.String[]) refValue.getValue();
            }
        }
    }

    /**
     * Builds the shared Call. It copies the current credentials into a new HTTP connection, and
     * maps the API beans, Calendar and HashMap to XSDAnyTypeSerializer for SOAP encoding.
     */
    private Call createCall() {
        // A new connection for each Call. The credentials are read only at this point.
        SOAPHTTPConnection soapHTTPConnection = new SOAPHTTPConnection();
        // A null userid or password is simply not set on the connection.
        if (userid != null) {
            soapHTTPConnection.setUserName(userid);
        }
        if (password != null) {
            soapHTTPConnection.setPassword(password);
        }
        // Null when the constructor's reflective lookup failed, in which case no socket option is
        // changed.
        if (setTcpNoDelayMethod != null) {
            try {
                // Any failure is ignored, and the connection keeps its default socket setting.
                setTcpNoDelayMethod.invoke(soapHTTPConnection, new Object[]{Boolean.TRUE});
            } catch (Exception ex) {
            }
        }
        // The transport is attached before the registry is read, so the Call carries both the
        // connection and the mappings below.
        Call call = new Call();
        call.setSOAPTransport(soapHTTPConnection);
        // The mappings below go into this Call's own registry, so they apply only to requests sent
        // through it.
        SOAPMappingRegistry smr = call.getSOAPMappingRegistry();
        XSDAnyTypeSerializer jobSerializer = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer jobDeserializer = new XSDAnyTypeSerializer();
        // Each type gets its own serializer and deserializer instance, registered under the SOAP
        // encoding namespace.
        smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName("http://api.dms.syrerio.com/", "Job"), (jobClass != null ? jobClass : (jobClass = JobProxy.classForName("com.syrerio.dms.api.Job"))), jobSerializer, jobDeserializer);
        XSDAnyTypeSerializer querySerializer = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer queryDeserializer = new XSDAnyTypeSerializer();
        // Query, QueryClause and QueryExpression are all registered under the same namespace as
        // Job.
        smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName("http://api.dms.syrerio.com/", "Query"), (queryClass != null ? queryClass : (queryClass = JobProxy.classForName("com.syrerio.dms.api.Query"))), querySerializer, queryDeserializer);
        XSDAnyTypeSerializer queryClauseSerializer = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer queryClauseDeserializer = new XSDAnyTypeSerializer();
        smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName("http://api.dms.syrerio.com/", "QueryClause"), (queryClauseClass != null ? queryClauseClass : (queryClauseClass = JobProxy.classForName("com.syrerio.dms.api.QueryClause"))), queryClauseSerializer, queryClauseDeserializer);
        XSDAnyTypeSerializer queryExpressionSerializer = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer queryExpressionDeserializer = new XSDAnyTypeSerializer();
        smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName("http://api.dms.syrerio.com/", "QueryExpression"), (queryExpressionClass != null ? queryExpressionClass : (queryExpressionClass = JobProxy.classForName("com.syrerio.dms.api.QueryExpression"))), queryExpressionSerializer, queryExpressionDeserializer);
        XSDAnyTypeSerializer calendarSerializer = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer calendarDeserializer = new XSDAnyTypeSerializer();
        // Calendar and HashMap are registered under a separate namespace from the API beans.
        smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName("http://util.java/", "Calendar"), (calendarClass != null ? calendarClass : (calendarClass = JobProxy.classForName("java.util.Calendar"))), calendarSerializer, calendarDeserializer);
        XSDAnyTypeSerializer hashMapSerializer = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer hashMapDeserializer = new XSDAnyTypeSerializer();
        // HashMap is the last mapping. After this the registry is complete and the mode check
        // follows.
        smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName("http://util.java/", "HashMap"), (hashMapClass != null ? hashMapClass : (hashMapClass = JobProxy.classForName("java.util.HashMap"))), hashMapSerializer, hashMapDeserializer);
// check configuration file, see if we should be using a local API instead of through soap services
        try {
            // If the bundle or key is missing, or JobService can't be created, the exception is
            // swallowed and the proxy stays in remote SOAP mode.
            PropertyResourceBundle configBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle("Transaction");
            // A missing key makes getString throw, and the catch below leaves the proxy in remote
            // mode.
            String useLocal = configBundle.getString("UseLocalAPI");
            // Any value other than "true" (case ignored) keeps SOAP mode.
            if (useLocal.equalsIgnoreCase("true")) {
                // Needs a public no-argument constructor on JobService. If creation fails, the
                // exception goes to the catch, and inServerJVM stays false.
                service = (JobService) Class.forName("com.syrerio.dms.api.JobService").newInstance();
                System.out.println("Using local JobService");
                // Locale.getDefault() is filled in only for local mode. In remote mode a null
                // locale means no Locale header is sent.
                if (locale == null)
                    locale = Locale.getDefault();
                // Set last, so a failure at any earlier step of this branch leaves the proxy in
                // remote mode.
                inServerJVM = true;
            }
        } catch (Exception e1) {
        }
        // The Call is returned in both modes. In local mode no service method uses it.
        return call;
    }

    /**
     * Authenticates once per proxy instance. If LocalAuth throws, the flag is not set, so the next
     * call tries again.
     */
    private void performLocalAuth()
            throws SOAPException {
        // Skipped once the flag is set, so later calls reuse the first successful authentication.
        if (!performedLocalAuth)
            LocalAuth.performLocalAuth(userid, password, locale);
        // Reached only when LocalAuth returns normally or was skipped.
        performedLocalAuth = true;
    }

    /**
     * Must run before each invoke. The Locale header replaces the Call's header only when a locale
     * is set; otherwise a header set on an earlier call stays on the Call.
     */
    private void addLocaleToCall() {
        // With a null locale, no new header is built, and the header from any earlier request
        // stays on the shared Call.
        if (locale != null) {
            try {
                // A new factory, builder and document are created on every request, and the Locale
                // element belongs to that one-off document.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.newDocument();
                // The header carries a single entry: an element named Locale whose text is the
                // locale string.
                Element loc_element = doc.createElement("Locale");
                // Locale.toString() gives a form such as "en_US".
                Text txt = doc.createTextNode(locale.toString());
                loc_element.appendChild(txt);
                Header header = new Header();
                java.util.Vector entries = new java.util.Vector();
                entries.addElement(loc_element);
                header.setHeaderEntries(entries);
                // setHeader replaces any header left by an earlier request, so only one Locale
                // entry is ever sent.
                call.setHeader(header);
            } catch (ParserConfigurationException p) {
                // A parser setup failure does not stop the request; it is sent without the locale.
                System.out.println("Warning - Exception creating xml element. Locale not passed to server. Exception = " + p);
            }
        }
        // The cookies are put on the shared transport, so they also stay in place for later
        // requests.
        if (cookies != null) {
            // The cast holds because the Call's transport is the SOAPHTTPConnection set in
            // createCall, and the same object is set back here.
            SOAPHTTPConnection soapHTTPConnection = (SOAPHTTPConnection) call.getSOAPTransport();
            soapHTTPConnection.setCookies(cookies);
            // Setting the same connection object back leaves the Call pointing at it, now with the
            // cookies attached.
            call.setSOAPTransport(soapHTTPConnection);
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so it can be
     * used inside the inline cache expressions without a try block.
     */
    static Class classForName(String className) {
        try {
            // Class.forName(String) loads through the class loader of this class.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Only the message is carried over. The original exception is not attached as the
            // cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
