/*
 * Client-side proxy for a software-management service that either sends each request as a SOAP RPC
 * call over HTTP or, when configuration selects local mode, calls a service object directly in the
 * same JVM. A constructor builds one reusable Call through createCall. createCall puts credentials
 * and TCP no-delay on the HTTP transport, registers serializers for the API types and reads the
 * "Transaction" bundle to choose local mode. Every service operation follows the same path. In
 * local mode it authenticates once and delegates to the service with the stored locale. Otherwise
 * it attaches the locale header and cookies, fills in the method name and parameters on the shared
 * Call, invokes it at the endpoint and turns a SOAP fault into a SOAPException. The service
 * operations are synchronized because they all reuse and mutate that one Call.
 */
package proxy.soap;

import com.ibm.etools.webservice.runtime.XSDAnyTypeSerializer;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class SoftwareProxy {
    public static final String copyright = "\n\n"
			+ "(C) Copyright Example Corp 2000, 2002\n\n";

    /**
     * Single SOAP call object created once by the constructor and reused by every remote
     * operation; its method name, parameters, header and transport cookies are overwritten per
     * request, which is why the operations are synchronized.
     */
    private Call call;
    /**
     * Endpoint parsed lazily from stringURL by getURL or replaced by setEndPoint; while null, the
     * default string is parsed on next use.
     */
    private URL url = null;

    /**
     * Default endpoint used whenever no URL has been set; because it is non-empty, getURL only
     * returns null if this string is changed to empty or null.
     */
    private String stringURL = "http://localhost:80/dmserver/servlet/rpcrouter";

    /**
     * Credentials copied onto the HTTP transport in createCall and also used for local
     * authentication; the no-argument constructor leaves them null, so no credentials are set on
     * the transport.
     */
    private String userid = null;
    private String password = null;
    /**
     * Sent as a SOAP header by addLocaleToCall when non-null; in local mode createCall fills it
     * with the JVM default, so the service gets a locale unless setLocale(null) is called later.
     */
    private Locale locale = null;
    /**
     * Looked up reflectively so the code still runs with a SOAPHTTPConnection that lacks
     * setTcpNoDelay; it stays null in that case and createCall then skips the call.
     */
    private Method setTcpNoDelayMethod;
    /**
     * Set once in createCall from the UseLocalAPI setting; when true, every operation bypasses
     * SOAP and calls service directly.
     */
    private boolean inServerJVM = false;
    /**
     * Service object used directly in local mode; it stays null in remote mode.
     */
    private com.syrerio.dms.api.SoftwareService service = null;
    /**
     * Makes LocalAuth run only until it first succeeds for this proxy.
     */
    private boolean performedLocalAuth = false;
    /**
     * Cookies pushed onto the transport before each remote request by addLocaleToCall; while null,
     * the transport's cookies are left as they are.
     */
    private org.apache.soap.transport.http.Cookie[] cookies = null;

    /**
     * Class objects cached lazily through classForName at first use; they are static, so all proxy
     * instances share them.
     */
    static Class booleanClass;
    static Class soapHttpConnectionClass;
    static Class stringClass;
    static Class softwareClass;
    static Class queryClass;
    static Class queryClauseClass;
    static Class queryExpressionClass;

    static Class calendarClass;

    /**
     * Builds a proxy without credentials; the TCP no-delay lookup must run before createCall,
     * which reads setTcpNoDelayMethod.
     */
    public SoftwareProxy() {
        super();
  try {
      // A NoSuchMethodException is swallowed and leaves the field null; a missing class would
      // surface as NoClassDefFoundError from classForName, which this catch does not intercept.
      setTcpNoDelayMethod = (soapHttpConnectionClass == null ? (soapHttpConnectionClass = classForName("org.apache.soap.transport.http.SOAPHTTPConnection")) : soapHttpConnectionClass).getMethod("setTcpNoDelay", new Class[] { (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass) });
  } catch (Exception ex) {
      /* ignore */
  }
        call = createCall();
    }

    /**
     * Stores the credentials before createCall so that they reach the HTTP transport and later
     * local authentication.
     */
    public SoftwareProxy(String p_userid, String p_password) {
        super();

        userid = p_userid;
        password = p_password;

        try {
      setTcpNoDelayMethod = (soapHttpConnectionClass == null ? (soapHttpConnectionClass = classForName("org.apache.soap.transport.http.SOAPHTTPConnection")) : soapHttpConnectionClass).getMethod("setTcpNoDelay", new Class[] { (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass) });
        } catch (Exception ex) {
            /* ignore */
        }

        call = createCall();
    }

    /**
     * Takes effect on the next remote call, since getURL reads this field each time; passing null
     * makes getURL fall back to the default string.
     */
    public synchronized void setEndPoint(URL endpoint) {
        url = endpoint;
    }

    public synchronized String getUserid() {
        return userid;
    }

    public synchronized void setLocale(Locale l) {
        locale = l;
    }

    public Locale getLocale() {
        return locale;
    }

  public synchronized void setCookies(org.apache.soap.transport.http.Cookie[] c) {
        cookies = c;
    }

  public org.apache.soap.transport.http.Cookie[] getCookies() {
    return cookies;
  }

    /**
     * Returns the effective endpoint; on first use this parses the default string and caches the
     * result in url as a side effect.
     */
    public synchronized java.net.URL getEndPoint() throws java.net.MalformedURLException {
        return getURL();
    }

    /**
     * Converts stringURL into url only while url is null; later calls return the cached object. A
     * string that cannot be parsed throws MalformedURLException, which propagates out of every
     * remote operation.
     */
    private java.net.URL getURL() throws java.net.MalformedURLException {
        if ((url == null) && (stringURL != null) && (stringURL.length() > 0))
            url = new java.net.URL(stringURL);

        return url;
    }

    /**
     * Returns the device class names. Local mode delegates with the stored locale; remote mode
     * sends a call with no parameters and casts the return value to String[], so a reply of
     * another type fails with ClassCastException.
     */
    public synchronized String[] getDeviceClasses()
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        // inServerJVM is fixed at construction, so this branch choice never changes for a given
        // proxy.
        if (inServerJVM) {
            performLocalAuth();
            return service.getDeviceClasses(locale);
        }
        // Guard for an endpoint that cannot be resolved; with the non-empty default string it is
        // only reached if that default is emptied.
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        // Must run before invoke so the locale header and cookies are on the Call for this
        // request.
        addLocaleToCall();
        call.setMethodName("getDeviceClasses");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        // An empty vector is still set, replacing parameters left on the shared Call by an earlier
        // operation.
        Vector params = new Vector();
        call.setParams(params);
        // getURL is called again here and returns the same cached URL checked above; errors raised
        // during invoke propagate directly.
        Response resp = call.invoke(getURL(), SOAPActionURI);
        // A SOAP fault from the server becomes a SOAPException carrying the server's fault code
        // and fault text.
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return (String[])refValue.getValue();
        }
    }

    /**
     * Same pattern as getDeviceClasses, returning the list of software type names.
     */
    public synchronized String[] getSoftwareTypes()
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.getSoftwareTypes(locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("getSoftwareTypes");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return (String[])refValue.getValue();
        }
    }

    /**
     * Filters device classes by one software type; remote mode sends sw_type as a single
     * SOAP-encoded string parameter.
     */
    public synchronized String[] getDeviceClassesForSoftwareType(String sw_type)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.getDeviceClassesForSoftwareType(sw_type, locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("getDeviceClassesForSoftwareType");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        // The parameter name sw_type is what the service sees on the wire, so it must match the
        // server side.
        Parameter swtypeParam = new Parameter("sw_type", (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), sw_type, "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(swtypeParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return (String[])refValue.getValue();
        }
    }

    /**
     * Lists job types for one software type, using the same single sw_type parameter as
     * getDeviceClassesForSoftwareType.
     */
    public synchronized String[] getJobTypesForSoftwareType(String sw_type)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.getJobTypesForSoftwareType(sw_type, locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("getJobTypesForSoftwareType");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        Parameter swtypeParam = new Parameter("sw_type", (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), sw_type, "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(swtypeParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return (String[])refValue.getValue();
        }
    }

    /**
     * Lists software types for one device class, sent as a string parameter named device_class.
     */
    public synchronized String[] getSoftwareTypesForDeviceClass(String device_class)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.getSoftwareTypesForDeviceClass(device_class, locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("getSoftwareTypesForDeviceClass");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        Parameter swtypeParam = new Parameter("device_class", (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), device_class, "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(swtypeParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return (String[])refValue.getValue();
        }
    }

    /**
     * Fetches one software record by its numeric ID; the reply is deserialized through the
     * Software mapping registered in createCall and cast back.
     */
    public synchronized com.syrerio.dms.api.Software getSoftware(long softwareID)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.getSoftware(softwareID, locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("getSoftware");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        // The primitive long is boxed because Parameter holds an Object, while long.class keeps
        // the declared type as the primitive; for example 42 travels as the long value 42.
        Parameter softwareIDParam = new Parameter("softwareID", long.class, new Long(softwareID), "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(softwareIDParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return (com.syrerio.dms.api.Software)refValue.getValue();
        }
    }

    /**
     * Sends a changed software record; the method is void, so a non-fault reply is ignored and
     * only a fault is reported as an exception.
     */
    public synchronized void updateSoftware(com.syrerio.dms.api.Software software)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            service.updateSoftware(software, locale);
            return;
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("updateSoftware");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        // Declared with the Software class so that the serializer registered for it in createCall
        // is used.
        Parameter softwareParam = new Parameter("software", (softwareClass == null ? (softwareClass = classForName("com.syrerio.dms.api.Software")) : softwareClass), software, "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(softwareParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
    }

    /**
     * Creates a software record and returns the ID assigned by the service. The userid and
     * password arguments shadow the proxy fields: they are sent as explicit parameters, while the
     * fields still authenticate the transport or the local session.
     */
    public synchronized long createSoftware(com.syrerio.dms.api.Software software, String userid, String password)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.createSoftware(software, userid, password, locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("createSoftware");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        Parameter softwareParam = new Parameter("software", (softwareClass == null ? (softwareClass = classForName("com.syrerio.dms.api.Software")) : softwareClass), software, "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(softwareParam);
        // Parameter order on the wire is software, userid, password.
        Parameter useridParam = new Parameter("userid", (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), userid, "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(useridParam);
        Parameter passwordParam = new Parameter("password", (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), password, "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(passwordParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            // The reply is unboxed from Long; a null return value would throw NullPointerException
            // here.
            return ((Long)refValue.getValue()).longValue();
        }
    }

    /**
     * Returns the attribute names the service accepts in queries; the request carries no
     * parameters.
     */
    public synchronized String[] getQueryAttributeNames()
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.getQueryAttributeNames(locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("getQueryAttributeNames");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return (String[])refValue.getValue();
        }
    }

    /**
     * Runs a query and returns the matching software records; Query and its clause and expression
     * parts are serialized through the mappings registered in createCall.
     */
    public synchronized com.syrerio.dms.api.Software[] getSoftwareFromQuery(com.syrerio.dms.api.Query queryParm)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.getSoftwareFromQuery(queryParm, locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("getSoftwareFromQuery");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        Parameter queryParmParam = new Parameter("queryParm", (queryClass == null ? (queryClass = classForName("com.syrerio.dms.api.Query")) : queryClass), queryParm, "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(queryParmParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return (com.syrerio.dms.api.Software[])refValue.getValue();
        }
    }

    /**
     * Lists the software installed on one device, identified by deviceID sent as a long.
     */
    public synchronized com.syrerio.dms.api.Software[] getInstalledSoftware(long deviceID)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.getInstalledSoftware(deviceID, locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("getInstalledSoftware");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        Parameter deviceIDParam = new Parameter("deviceID", long.class, new Long(deviceID), "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(deviceIDParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return (com.syrerio.dms.api.Software[])refValue.getValue();
        }
    }

    /**
     * Counts query matches instead of returning them; the result arrives boxed as an Integer and
     * is unboxed, so a null return value throws NullPointerException.
     */
    public synchronized int countSoftwareFromQuery(com.syrerio.dms.api.Query queryParm)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            return service.countSoftwareFromQuery(queryParm, locale);
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("countSoftwareFromQuery");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        Parameter queryParmParam = new Parameter("queryParm", (queryClass == null ? (queryClass = classForName("com.syrerio.dms.api.Query")) : queryClass), queryParm, "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(queryParmParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        } else {
            Parameter refValue = resp.getReturnValue();
            return ((Integer)refValue.getValue()).intValue();
        }
    }

    /**
     * Deletes one software record by ID; as with updateSoftware, only a fault is reported.
     */
    public synchronized void deleteSoftware(long softwareID)
            throws Exception {
        String targetObjectURI = "urn:SoftwareService";
        String SOAPActionURI = "";
        if (inServerJVM) {
            performLocalAuth();
            service.deleteSoftware(softwareID, locale);
            return;
        }
        if (getURL() == null) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                    "A URL must be specified via SoftwareProxy.setEndPoint(URL).");
        }
        addLocaleToCall();
        call.setMethodName("deleteSoftware");
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setTargetObjectURI(targetObjectURI);

        Vector params = new Vector();
        // The wire name here is software_ID, while getSoftware uses softwareID; the server's
        // parameter name must match this spelling.
        Parameter softwareIDParam = new Parameter("software_ID", long.class, new Long(softwareID), "http://schemas.xmlsoap.org/soap/encoding/");
        params.addElement(softwareIDParam);
        call.setParams(params);
        Response resp = call.invoke(getURL(), SOAPActionURI);
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            call.setFullTargetObjectURI(targetObjectURI);
            throw new SOAPException(fault.getFaultCode(), fault.getFaultString());
        }
    }

    /**
     * Builds the HTTP transport and the Call shared by all remote operations, and decides local
     * mode. Both constructors call it after credentials and setTcpNoDelayMethod are set, so it
     * sees them; locale is still null at this point.
     */
    private Call createCall() {
      SOAPHTTPConnection soapHTTPConnection = new SOAPHTTPConnection();
      if (userid != null) {
          soapHTTPConnection.setUserName(userid);
      }

      if (password != null) {
          soapHTTPConnection.setPassword(password);
      }

      if (locale != null) {
      }

      // Invoked reflectively with Boolean.TRUE to turn on TCP no-delay; any failure is ignored and
      // the connection keeps its default.
      if (setTcpNoDelayMethod != null) {
          try {
	                    setTcpNoDelayMethod.invoke(soapHTTPConnection, new Object[] { Boolean.TRUE });
          } catch (Exception ex) {
              /* ignore */
          }
      }

      Call call = new Call();
      call.setSOAPTransport(soapHTTPConnection);

      /* Register serializers for the API types */
        SOAPMappingRegistry smr = call.getSOAPMappingRegistry();

        XSDAnyTypeSerializer ser_1 = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer deSer_1 = new XSDAnyTypeSerializer();
        smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
             new QName("http://api.dms.syrerio.com/", "Query"),
             (queryClass == null ? (queryClass = classForName("com.syrerio.dms.api.Query")) : queryClass),
             ser_1, deSer_1);

        XSDAnyTypeSerializer ser_2 = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer deSer_2 = new XSDAnyTypeSerializer();
        smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
             new QName("http://api.dms.syrerio.com/", "Software"),
             (softwareClass == null ? (softwareClass = classForName("com.syrerio.dms.api.Software")) : softwareClass),
             ser_2, deSer_2);

        XSDAnyTypeSerializer ser_6 = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer deSer_6 = new XSDAnyTypeSerializer();
        smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
             new QName("http://api.dms.syrerio.com/", "QueryClause"),
             (queryClauseClass == null ? (queryClauseClass = classForName("com.syrerio.dms.api.QueryClause")) : queryClauseClass),
             ser_6, deSer_6);

        XSDAnyTypeSerializer ser_10 = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer deSer_10 = new XSDAnyTypeSerializer();
        smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
             new QName("http://api.dms.syrerio.com/", "QueryExpression"),
             (queryExpressionClass == null ? (queryExpressionClass = classForName("com.syrerio.dms.api.QueryExpression")) : queryExpressionClass),
             ser_10, deSer_10);

        XSDAnyTypeSerializer ser_12 = new XSDAnyTypeSerializer();
        XSDAnyTypeSerializer deSer_12 = new XSDAnyTypeSerializer();
        // Calendar gets the same treatment under its own namespace.
        smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
             new QName("http://util.java/", "Calendar"),
             (calendarClass == null ? (calendarClass = classForName("java.util.Calendar")) : calendarClass),
             ser_12, deSer_12);

      // Local mode is chosen from the UseLocalAPI key of the Transaction bundle. A missing bundle
      // or key, a failed cast or a failure to instantiate the service throws an exception that is
      // swallowed here, leaving the proxy in remote mode.
      try {
          PropertyResourceBundle configBundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle("Transaction");
          String useLocal = configBundle.getString("UseLocalAPI");
          if (useLocal.equalsIgnoreCase("true")) {
        // The service is instantiated reflectively through its no-argument constructor.
        service = (com.syrerio.dms.api.SoftwareService)Class.forName("com.syrerio.dms.api.SoftwareService").newInstance();
        System.out.println("Using local SoftwareService");
                // The default locale fills in only when none was set, so local calls carry a
                // locale.
                if (locale == null)
                    locale = Locale.getDefault();
                // Set last so that any earlier exception leaves the proxy in remote mode.
                inServerJVM = true;
          }
      }
      catch (Exception e) {
      }
      return call;
    }

    /**
     * Authenticates with the proxy's credentials and locale the first time a local operation runs.
     * The flag is set only after LocalAuth returns, so if it throws, the flag stays false and the
     * next operation retries.
     */
    private void performLocalAuth() throws SOAPException{
        if (!performedLocalAuth) {
            LocalAuth.performLocalAuth(userid, password, locale);
        }
        performedLocalAuth = true;
    }

    /**
     * Prepares the shared Call for one request: it wraps the locale in a header entry and copies
     * cookies onto the HTTP transport.
     */
    private void addLocaleToCall() {
        if (locale != null) {
          try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();
            // The header entry is a single Locale element whose text is locale.toString(); for
            // example, Locale.US gives en_US.
            Element loc_element = doc.createElement("Locale");
            Text txt = doc.createTextNode(locale.toString());
            loc_element.appendChild(txt);
            org.apache.soap.Header header = new org.apache.soap.Header();
            Vector entries = new Vector();
            entries.addElement(loc_element);
            header.setHeaderEntries(entries);
            call.setHeader(header);
          }
          catch(javax.xml.parsers.ParserConfigurationException p){
            // A parser configuration failure only logs a warning; the call proceeds without the
            // locale header.
            System.out.println("Warning - Exception creating xml element. Locale not passed to server. Exception = "+p);
          }
        }
        if(cookies != null){
          // The cast holds because createCall installs a SOAPHTTPConnection and this method only
          // puts the same object back.
          org.apache.soap.transport.http.SOAPHTTPConnection soapHTTPConnection =
              (org.apache.soap.transport.http.SOAPHTTPConnection)call.getSOAPTransport();
          soapHTTPConnection.setCookies(cookies);
          // Sets the same transport object on the Call again after adding the cookies.
          call.setSOAPTransport(soapHTTPConnection);
        }
    }

      /**
       * Loads a class by name and converts ClassNotFoundException into NoClassDefFoundError, so
       * the lazy cache expressions need no checked-exception handling; the error propagates out of
       * whichever operation triggered the load.
       */
      static Class classForName(String className) {
          try {
              return Class.forName(className);
          } catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
          }
      }
}
