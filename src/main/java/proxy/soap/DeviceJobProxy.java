/*
 * Acts as a client for a remote device-job service: each public operation either calls a local
 * DeviceJobService directly or sends a SOAP RPC request over HTTP and unpacks the reply. The
 * constructors build one Call object through createCall, which sets up the HTTP transport,
 * registers the type mappings and decides once whether calls stay local. Every remote operation
 * reuses that shared Call, so the operations are synchronized. Each remote call runs in the same
 * order: resolve the endpoint, attach the locale header and cookies, set the method name and
 * parameters, invoke, then turn any fault into a SOAPException.
 */
package proxy.soap;

import com.ibm.etools.webservice.runtime.XSDAnyTypeSerializer;
import com.syrerio.dms.api.DeviceJob;
import com.syrerio.dms.api.DeviceJobService;
import com.syrerio.dms.api.Query;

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

/**
 * Class DeviceJobProxy is the SOAP client for the DeviceJobService.
 *
 * <p> 
 * @see     createCall
 */

public class DeviceJobProxy {
	public static final String copyright = "\n\n" +	"(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * The single Call reused by every remote operation; each operation overwrites its method name,
     * encoding style, target URI, parameters and header before invoking.
     */
    private                     Call call;
    /**
     * Endpoint cache: set by setEndPoint, or filled from stringURL on the first getURL call when
     * still null.
     */
    private                     URL url                 = null;
    /**
     * Credentials are only set by the two-argument constructor; createCall copies them onto the
     * HTTP connection, and performLocalAuth passes them on in local mode.
     */
    private                     String userid           = null;
    private                     String password         = null;
    /**
     * Sent as a SOAP header entry on remote calls and passed as the last argument to the local
     * service; stays null until setLocale or local-mode setup assigns it.
     */
    private                     Locale locale           = null;

    /**
     * Default endpoint used by getURL whenever no URL has been set.
     */
    private String stringURL = "http://localhost:80/dmserver/servlet/rpcrouter";
    
    /**
     * Stays null when the reflective lookup in a constructor fails; createCall then skips the
     * TCP_NODELAY setting.
     */
    private                     Method setTcpNoDelayMethod;
    /**
     * Set once in createCall; when true, every operation calls the local service object and no
     * SOAP request is sent.
     */
    private                     boolean inServerJVM = false;
    /**
     * Non-null only when createCall switched to local mode.
     */
    private                     DeviceJobService service = null;
        
    /**
     * Makes performLocalAuth run its authentication at most once per proxy after a successful
     * attempt.
     */
    private                     boolean performedLocalAuth = false;

    /**
     * Applied to the HTTP transport before each remote call by addLocaleToCall; null means the
     * transport's cookies are left unchanged.
     */
    private Cookie[] cookies = null;

    /**
     * Constructor DeviceJobProxy().
     */
    public DeviceJobProxy() {

	    // Looks up setTcpNoDelay(Boolean) through reflection and caches the classes in static
	    // fields; a NoSuchMethodException falls into the catch and leaves setTcpNoDelayMethod
	    // null.
	    try {
            setTcpNoDelayMethod = (
            soapHttpConnectionClass == null ? (soapHttpConnectionClass = classForName("org.apache.soap.transport.http.SOAPHTTPConnection")) : soapHttpConnectionClass).getMethod("setTcpNoDelay", new Class [] {
            booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass});
	    } catch (Exception thrown) {
	       // Ignore these exception in case this is running on a VM
		   // that does not support setTcpNoDelay.
	    }

        // Has to run after the lookup above, because createCall reads setTcpNoDelayMethod when it
        // configures the connection.
        call = createCall ();
    } // DeviceJobProxy

    /**
     * Stores the credentials before createCall runs, so the HTTP connection built there receives
     * the user name and password.
     */
    public DeviceJobProxy (String userid, String password) {
        this.userid = userid;
        this.password = password;

	    try {
            setTcpNoDelayMethod = (
            soapHttpConnectionClass == null ? (soapHttpConnectionClass = classForName("org.apache.soap.transport.http.SOAPHTTPConnection")) : soapHttpConnectionClass).getMethod("setTcpNoDelay", new Class [] {
            booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass});
	    } catch (Exception thrown) {
	       // Ignore these exception in case this is running on a VM
		   // that does not support setTcpNoDelay.
	    }
        
        // Credentials and the TCP_NODELAY method are already in place here, so createCall can
        // apply them to the new connection.
        call = createCall ();
    } // DeviceJobProxy

   
    /**
     * setEndPoint() - sets the endpoint URL needed to access this proxy.
     * 
     *
     * <p> 
     * @param   url: the endpoint URL
     * @return  void 
     * @see     getEndPoint()
     */
    public synchronized void setEndPoint (URL url) {
		// Takes effect on the next remote call, since every operation reads the endpoint through
		// getURL; passing null makes getURL rebuild the default endpoint from stringURL.
		this.url = url;
    }

    /**
     * getUserid() - returns the userid that this proxy is using
     * 
     *
     * <p> 
     * @return  String           userid
     * @see     getEndPoint()
     */
    public synchronized String getUserid () {
		return userid;
    }

    /**
     * setLocale() - sets the locale that this proxy will use.
     * 
     *
     * <p> 
     * @param   l: the locale
     * @return  void 
     * @see     getLocale()
     */
    public synchronized void setLocale(Locale l) {
        // Only affects later calls: addLocaleToCall reads the field on each remote call, and the
        // local branch passes it straight to the service, so this replaces the default locale
        // chosen in local mode.
        locale = l;
    }

    /**
     * getLocale() - returns the locale that this proxy is using
     * 
     *
     * <p> 
     * @return  Locale
     * @see     setLocale()
     */
    public Locale getLocale() {
        return locale;
    }

    public synchronized void setCookies (Cookie[] c) {
        // Stores the array reference; the cookies reach the transport only when the next remote
        // operation calls addLocaleToCall.
        cookies = c;
    }

    public Cookie[] getCookies () {
        return cookies;
    }


    /**
     * getEndPoint() - returns the endpoint URL needed to access this proxy.
     * 
     *
     * <p> 
     * @return  URL              the endpoint URL, built from the default string URL if none was set
     * @see     setEndPoint()
     */
    public synchronized URL getEndPoint() throws MalformedURLException {
	// Delegates to getURL, so calling this getter can itself create and cache the default URL.
	return getURL();
    }

    /**
     * Builds the URL lazily and caches it in url, so later calls return the same object; a badly
     * formed stringURL throws MalformedURLException out to the calling operation.
     */
    private URL getURL() throws MalformedURLException {

        /* Check to see if the url is set, if not, then use the stringURL to create the url */
        if ((url == null) && (stringURL != null) &&
            (stringURL.length() > 0)) {
            // For example, with url null and the default stringURL, this creates the localhost URL
            // on port 80 with path /dmserver/servlet/rpcrouter, and every later call skips this
            // branch.
            url = new URL (stringURL);
        }
        return url;
    }


    
    /**
     * getDeviceJob() - Returns a DeviceJob Object.
     * 
     *
     * <p> 
     * @param   jobID: 
     * @param   deviceID: 
     * @return  DeviceJob 
     * @see     createDeviceJob()
     */
     public synchronized DeviceJob getDeviceJob(long jobID, long deviceID) throws Exception {         

      // The SOAP service name that the server routes on; every operation in this class targets the
      // same URN and sends an empty SOAPAction.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        // In local mode the one-time authentication runs first, then the request goes straight to
        // the service object with the current locale; neither the endpoint nor the Call is used.
        performLocalAuth();
        return service.getDeviceJob(jobID, deviceID, locale);
      } else {

       // Resolving the endpoint here also fills the url cache, so the invoke below reuses the same
       // URL object.
       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        // Has to run before invoke because it replaces the Call's header and sets cookies on its
        // transport, both of which are shared with every other operation.
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("getDeviceJob");
     // SOAP encoding applies to the whole request; the summary and status operations use the
     // literal XML style here instead.
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     // A fresh parameter vector on every call means no parameters left over from an earlier
     // operation on the shared Call are sent.
     Vector    params                      =                       new Vector ();
        // Parameter names and their order must match what the server method expects; jobID is sent
        // first, then deviceID, both as SOAP-encoded longs.
        Parameter jobIDParam = new Parameter("jobID", long.class, new Long(jobID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (jobIDParam);
     
        Parameter deviceIDParam = new Parameter("deviceID", long.class, new Long(deviceID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (deviceIDParam);
     
     call.setParams (params);
     // Blocks until the HTTP reply arrives; transport failures come out of invoke as
     // SOAPException, while server-side errors come back as a fault inside the response.
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        // Resets the Call's target URI to the service URN, then turns the server's fault code and
        // fault string into a SOAPException for the caller.
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
        else {
           Parameter refValue = resp.getReturnValue();


              // The reply is deserialized through the DeviceJob mapping registered in createCall;
              // any other value type raises ClassCastException here.
              return (DeviceJob)refValue.getValue();
                  }
         }

    }

     
    /**
     * createDeviceJob() - creates a Device Job Object.
     * 
     *
     * <p> 
     * @param   jobID: 
     * @param   deviceID: 
     * @return  void 
     * @see     getDeviceJob()
     */
     public synchronized void createDeviceJob(long jobID, long deviceID) throws Exception {         

      // Follows the same local-or-remote flow as getDeviceJob; the reply is checked only for a
      // fault and any return value is ignored.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        // The local service call returns nothing here, so control falls through to the end of the
        // method.
        service.createDeviceJob(jobID, deviceID, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("createDeviceJob");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        Parameter jobIDParam = new Parameter("jobID", long.class, new Long(jobID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (jobIDParam);
     
        Parameter deviceIDParam = new Parameter("deviceID", long.class, new Long(deviceID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (deviceIDParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        // A fault is the only way this operation signals failure to its caller.
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
         }

    }

     
    /**
     * getDeviceJobCompletionValues() - Gets Completion Values
     * 
     *
     * <p> 
     * @return  String[] 
     * @see     createDeviceJob()
     */
     public synchronized String[] getDeviceJobCompletionValues() throws Exception {         

      // Same flow as getDeviceJob, except that no arguments are sent.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        return service.getDeviceJobCompletionValues(locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("getDeviceJobCompletionValues");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
     // Setting an empty vector still matters, because it replaces any parameters a previous
     // operation left on the shared Call.
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
        else {
           Parameter refValue = resp.getReturnValue();


              // The server is expected to return a string array; each element is one completion
              // value as the service reports it.
              return (String[])refValue.getValue();
                  }
         }

    }

     
    /**
     * getDeviceJobsFromQuery() - 
     * 
     *
     * <p> 
     * @param   queryParm: 
     * @return  DeviceJob[] 
     * @see     createDeviceJob()
     */
     public synchronized DeviceJob[] getDeviceJobsFromQuery(Query queryParm) throws Exception {         

      // Sends a Query object as the only argument and returns the matching device jobs.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        return service.getDeviceJobsFromQuery(queryParm, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("getDeviceJobsFromQuery");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        // Serializing the Query depends on the Query type mapping that createCall registered on
        // this Call's mapping registry; the class object is loaded once and kept in the static
        // cache.
        Parameter queryParmParam = new Parameter("queryParm", 
            queryClass == null ? (queryClass = classForName("com.syrerio.dms.api.Query")) : queryClass,
         queryParm, Constants.NS_URI_SOAP_ENC);
        
     params.addElement (queryParmParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
        else {
           Parameter refValue = resp.getReturnValue();


              // Casts the deserialized array, whose elements use the DeviceJob mapping from
              // createCall.
              return (DeviceJob[])refValue.getValue();
                  }
         }

    }

     
    /**
     * getQueryAttributeNames() - 
     * 
     *
     * <p> 
     * @return  String[] 
     * @see     createDeviceJob()
     */
     public synchronized String[] getQueryAttributeNames() throws Exception {         

      // Takes no arguments and returns the attribute names as a string array, following the same
      // flow as getDeviceJobCompletionValues.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        return service.getQueryAttributeNames(locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("getQueryAttributeNames");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
     // The empty vector removes parameters left over from the previous operation on the shared
     // Call.
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
        else {
           Parameter refValue = resp.getReturnValue();


              return (String[])refValue.getValue();
                  }
         }

    }

     
    /**
     * countDeviceJobsFromQuery() - 
     * 
     *
     * <p> 
     * @param   queryParm: 
     * @return  int 
     * @see     createDeviceJob()
     */
     public synchronized int countDeviceJobsFromQuery(Query queryParm) throws Exception {         

      // Same Query argument as getDeviceJobsFromQuery, but the server returns only the number of
      // matches.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        return service.countDeviceJobsFromQuery(queryParm, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("countDeviceJobsFromQuery");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        Parameter queryParmParam = new Parameter("queryParm", 
            queryClass == null ? (queryClass = classForName("com.syrerio.dms.api.Query")) : queryClass,
         queryParm, Constants.NS_URI_SOAP_ENC);
        
     params.addElement (queryParmParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
        else {
           Parameter refValue = resp.getReturnValue();


        // The SOAP reply arrives as a boxed Integer and is unboxed here; for example, a reply
        // value of 7 is returned as the int 7.
        return ((Integer)refValue.getValue()).intValue();
            }
         }

    }

     
    /**
     * getDeviceJobSummary() - 
     * 
     *
     * <p> 
     * @param   jobId: 
     * @return  Element 
     * @see     createDeviceJob()
     */
     public synchronized Element getDeviceJobSummary(long jobId) throws Exception {         

      // Returns a DOM element rather than a mapped Java object, because this request uses the
      // literal XML encoding style.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        return service.getDeviceJobSummary(jobId, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("getDeviceJobSummary");
     // Literal XML encoding lets the reply body come back as a DOM Element, which the cast below
     // relies on; the parameter itself still carries SOAP encoding.
     call.setEncodingStyleURI ("http://xml.apache.org/xml-soap/literalxml");
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        // This operation sends its argument as job_id rather than jobID; the server side matches
        // on this exact name.
        Parameter jobIdParam = new Parameter("job_id", long.class, new Long(jobId),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (jobIdParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
        else {
           Parameter refValue = resp.getReturnValue();


              // The returned Element belongs to the response document built by the SOAP library.
              return (Element)refValue.getValue();
                  }
         }

    }

     
    /**
     * deleteDeviceJob() - 
     * 
     *
     * <p> 
     * @param   jobId: 
     * @param   deviceId: 
     * @return  void 
     * @see     createDeviceJob()
     */
     public synchronized void deleteDeviceJob(long jobId, long deviceId) throws Exception {         

      // Same flow as createDeviceJob: no return value, and failure is reported only through a
      // fault.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        service.deleteDeviceJob(jobId, deviceId, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("deleteDeviceJob");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        // Uses the underscore names job_id and device_id, like the summary and status operations,
        // not the camel-case names used by createDeviceJob.
        Parameter jobIdParam = new Parameter("job_id", long.class, new Long(jobId),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (jobIdParam);
     
        Parameter deviceIdParam = new Parameter("device_id", long.class, new Long(deviceId),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (deviceIdParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
         }

    }

     
    /**
     * getDeviceJobStatus() - 
     * 
     *
     * <p> 
     * @param   jobId: 
     * @param   deviceId: 
     * @return  Element 
     * @see     createDeviceJob()
     */
     public synchronized Element getDeviceJobStatus(long jobId, long deviceId) throws Exception {         

      // Like getDeviceJobSummary, this asks for a literal XML reply and returns it as a DOM
      // Element, here keyed by both job and device.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        return service.getDeviceJobStatus(jobId, deviceId, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("getDeviceJobStatus");
     // Switching the Call's encoding style here affects only this invocation, because every other
     // operation sets its own style before invoking.
     call.setEncodingStyleURI ("http://xml.apache.org/xml-soap/literalxml");
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        Parameter jobIdParam = new Parameter("job_id", long.class, new Long(jobId),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (jobIdParam);
     
        Parameter deviceIdParam = new Parameter("device_id", long.class, new Long(deviceId),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (deviceIdParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
        else {
           Parameter refValue = resp.getReturnValue();


              return (Element)refValue.getValue();
                  }
         }

    }

     
    /**
     * registerForJobCompletion() - registers a url
     * 
     *
     * <p> 
     * @param   jobID: 
     * @param   deviceID: 
     * @param   url: 
     * @param   status: 
     * @return  long 
     * @see     createDeviceJob()
     */
     public synchronized long registerForJobCompletion(long jobID, long deviceID, String url, String status[]) throws Exception {         

      // Sends four arguments and returns the long that the server assigns to the registration;
      // deregisterForJobCompletion takes such an identifier.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        // The local service receives the same four arguments plus the locale, without any SOAP
        // conversion.
        return service.registerForJobCompletion(jobID, deviceID, url, status, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("registerForJobCompletion");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        Parameter jobIdParam = new Parameter("jobID", long.class, new Long(jobID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (jobIdParam);
     
        Parameter deviceIDParam = new Parameter("deviceID", long.class, new Long(deviceID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (deviceIDParam);
     
        // The callback URL goes out as an xsd string; the String class is resolved once and kept
        // in the static cache.
        Parameter urlIDParam = new Parameter("url", 
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
        url, Constants.NS_URI_SOAP_ENC);
        
     params.addElement (urlIDParam);
     
        // The status array is declared with the binary class name of String[], so the SOAP array
        // serializer is selected for it.
        Parameter statusParam = new Parameter("status", 
            stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass,
         status, Constants.NS_URI_SOAP_ENC);
        
     params.addElement (statusParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
        else {
           Parameter refValue = resp.getReturnValue();


                // The server's long reply arrives as a boxed Long and is unboxed here.
                return ((Long)refValue.getValue()).longValue();
                    }
         }

    }

     
    /**
     * registerInteractiveJob() - registers an interactive job
     * 
     *
     * <p> 
     * @param   jobID: 
     * @param   deviceID: 
     * @param   url: 
     * @param   status: 
     * @return  long 
     * @see     createDeviceJob()
     */
     public synchronized long registerInteractiveJob(long jobID, long deviceID, String url, String status[]) throws Exception {         

      // Builds the same four-argument request as registerForJobCompletion but under a different
      // method name, and also returns a long identifier.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        // In local mode the arguments and locale go directly to the service.
        return service.registerInteractiveJob(jobID, deviceID, url, status, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("registerInteractiveJob");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        Parameter jobIdParam = new Parameter("jobID", long.class, new Long(jobID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (jobIdParam);
     
        Parameter deviceIDParam = new Parameter("deviceID", long.class, new Long(deviceID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (deviceIDParam);
     
        Parameter urlIDParam = new Parameter("url", 
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
        url, Constants.NS_URI_SOAP_ENC);
        
     params.addElement (urlIDParam);
     
        // Each status string is serialized as one element of a SOAP-encoded string array.
        Parameter statusParam = new Parameter("status", 
            stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass,
         status, Constants.NS_URI_SOAP_ENC);
        
     params.addElement (statusParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
        else {
           Parameter refValue = resp.getReturnValue();


                return ((Long)refValue.getValue()).longValue();
                    }
         }

    }

     
    /**
     * deregisterForJobCompletion() - deregisters a url from a job completion
     * 
     *
     * <p> 
     * @param   notificationID: 
     * @return  void 
     * @see     createDeviceJob()
     */
     public synchronized void deregisterForJobCompletion(long notificationID) throws Exception {         

      // Sends the identifier returned by an earlier registration as a single long argument; the
      // reply is only checked for a fault.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        service.deregisterForJobCompletion(notificationID, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("deregisterForJobCompletion");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        // The parameter name notificationID must match the name the server method expects.
        Parameter notIdParam = new Parameter("notificationID", long.class, new Long(notificationID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (notIdParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
         }

    }

     
    /**
     * deregisterInteractiveJob() - deregisters a url from an Interactive Job
     * 
     *
     * <p> 
     * @param   notificationID: 
     * @return  void 
     * @see     createDeviceJob()
     */
     public synchronized void deregisterInteractiveJob(long notificationID) throws Exception {         

      // Mirrors deregisterForJobCompletion for interactive-job registrations, with the same single
      // long argument and no return value.
      String targetObjectURI =                    "urn:DeviceJobService";
	  String      SOAPActionURI         =                            "";
      if (inServerJVM) {
        performLocalAuth();
        service.deregisterInteractiveJob(notificationID, locale);
      } else {

       if (getURL() == null) {
		    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
		    "A URL must be specified via DeviceJobProxy.setEndPoint(URL).");
	    }
        addLocaleToCall();


     // Build the call.
     call.setMethodName ("deregisterInteractiveJob");
     call.setEncodingStyleURI (Constants.NS_URI_SOAP_ENC);
     call.setTargetObjectURI (targetObjectURI);
     Vector    params                      =                       new Vector ();
        // Sent as a SOAP-encoded long, just like the other identifier arguments.
        Parameter notIdParam = new Parameter("notificationID", long.class, new Long(notificationID),
        Constants.NS_URI_SOAP_ENC);
        
     params.addElement (notIdParam);
     
     call.setParams (params);
     Response  resp                        =       call.invoke (getURL(), SOAPActionURI);
     
     // Check the response.
     if (resp.generatedFault ()) {
        Fault           fault         = resp.getFault ();
        call.setFullTargetObjectURI (targetObjectURI);
        throw new SOAPException (fault.getFaultCode (), fault.getFaultString ());
		    }
         }

    }

     
    /**
     * createCall() - Builds the SOAP call object, registers the type mappings
     * and switches to the local DeviceJobService when so configured.
     * 
     *
     * <p> 
     * @return  Call 
     */
    private Call createCall() {
        // A new HTTP connection per proxy; the credentials set on it are sent with every request
        // this Call makes.
        SOAPHTTPConnection soapHTTPConnection  =  new SOAPHTTPConnection ();
        if (userid != null) {
            soapHTTPConnection.setUserName(userid);
        }
        if (password != null) {
            soapHTTPConnection.setPassword(password);
        }        
        if (locale != null) {
            // the locale is sent with each call by addLocaleToCall()
        }
        // Turns on TCP_NODELAY through the method found in the constructor; any failure from
        // invoke is ignored and the connection keeps its default setting.
        if (setTcpNoDelayMethod != null) {
          try {
            setTcpNoDelayMethod.invoke (soapHTTPConnection, new Object[] { Boolean.TRUE });
          } catch (Exception thrown) {
		    // Ignore these exception in case this is running on a VM
		    // that does not support setTcpNoDelay.
	      }
		}
        // This local variable shadows the call field, and the returned object is what the
        // constructor stores.
        Call  call  =   new Call();
        call.setSOAPTransport (soapHTTPConnection);
        
        // Type mappings are registered on this Call's own registry, so they apply to every
        // operation that reuses it.
        SOAPMappingRegistry smr   = call.getSOAPMappingRegistry ();
        XSDAnyTypeSerializer ser_1                 =     new XSDAnyTypeSerializer ();
        XSDAnyTypeSerializer deSer_1               =    new XSDAnyTypeSerializer ();
        // Each API type is tied to a qualified XML name and handled by a pair of any-type
        // serializers, one used to write the value and one to read it back.
        smr.mapTypes (Constants.NS_URI_SOAP_ENC,
                 new QName ("http://api.dms.syrerio.com/", "Query"),
                 queryClass == null ? (queryClass = classForName("com.syrerio.dms.api.Query")) : queryClass, ser_1, deSer_1);
        XSDAnyTypeSerializer ser_4                 =     new XSDAnyTypeSerializer ();
        XSDAnyTypeSerializer deSer_4               =    new XSDAnyTypeSerializer ();
        smr.mapTypes (Constants.NS_URI_SOAP_ENC,
                 new QName ("http://api.dms.syrerio.com/", "DeviceJob"),
                 deviceJobClass == null ? (deviceJobClass = classForName("com.syrerio.dms.api.DeviceJob")) : deviceJobClass, ser_4, deSer_4);
        XSDAnyTypeSerializer ser_6                 =     new XSDAnyTypeSerializer ();
        XSDAnyTypeSerializer deSer_6               =    new XSDAnyTypeSerializer ();
        smr.mapTypes (Constants.NS_URI_SOAP_ENC,
                 new QName ("http://api.dms.syrerio.com/", "QueryClause"),
                 queryClauseClass == null ? (queryClauseClass = classForName("com.syrerio.dms.api.QueryClause")) : queryClauseClass, ser_6, deSer_6);
        XSDAnyTypeSerializer ser_9                 =     new XSDAnyTypeSerializer ();
        XSDAnyTypeSerializer deSer_9               =    new XSDAnyTypeSerializer ();
        smr.mapTypes (Constants.NS_URI_SOAP_ENC,
                 new QName ("http://api.dms.syrerio.com/", "QueryExpression"),
                 queryExpressionClass == null ? (queryExpressionClass = classForName("com.syrerio.dms.api.QueryExpression")) : queryExpressionClass, ser_9, deSer_9);

        XSDAnyTypeSerializer ser_12                 =     new XSDAnyTypeSerializer ();
        XSDAnyTypeSerializer deSer_12               =    new XSDAnyTypeSerializer ();
        // Calendar and HashMap are mapped under a separate namespace, which lets values of those
        // types inside the API objects be serialized.
        smr.mapTypes (Constants.NS_URI_SOAP_ENC,
                 new QName ("http://util.java/", "Calendar"),
                 calendarClass == null ? (calendarClass = classForName("java.util.Calendar")) : calendarClass, ser_12, deSer_12);

        XSDAnyTypeSerializer ser_13                 =     new XSDAnyTypeSerializer ();
        XSDAnyTypeSerializer deSer_13               =    new XSDAnyTypeSerializer ();
        smr.mapTypes (Constants.NS_URI_SOAP_ENC,
                 new QName ("http://util.java/", "HashMap"),
                 hashMapClass == null ? (hashMapClass = classForName("java.util.HashMap")) : hashMapClass, ser_13, deSer_13);

    // Reads the Transaction resource bundle; any exception, such as a missing bundle or key, or a
    // failure to instantiate the service, is swallowed and the proxy stays in SOAP mode.
    try {
         PropertyResourceBundle configBundle = (PropertyResourceBundle)
               PropertyResourceBundle.getBundle("Transaction");
         String useLocal = configBundle.getString("UseLocalAPI");
         // Only a case-insensitive match on true switches modes; any other value keeps SOAP mode.
         if (useLocal.equalsIgnoreCase ("true")) {
             // The service is created by reflection with its no-argument constructor, and this
             // proxy keeps the instance for its lifetime.
             service = (DeviceJobService) Class.forName("com.syrerio.dms.api.DeviceJobService")
             .newInstance();
             // The locale field is still null during construction, so in local mode it starts as
             // the JVM default until setLocale changes it.
             if (locale == null) {
               locale = Locale.getDefault();
             }
             System.out.println("Using local DeviceJobService");
             // Set last, after the service and locale are ready, so an exception thrown earlier in
             // the block leaves inServerJVM false.
             inServerJVM = true;
         }
    } catch (Exception e) {
         // assume not in server JVM
    } 


        // The Call is returned even when local mode was chosen, although the local branches never
        // use it.
        return call;
    }

    /**
     * Authenticates the local service call once per proxy, passing the proxy's credentials and
     * locale.
     */
    private void performLocalAuth() throws SOAPException {
      // Only the LocalAuth call is guarded by this if; if it throws, the flag below is never set
      // and the next operation tries again.
      if (! performedLocalAuth)
        LocalAuth.performLocalAuth(userid, password, locale);
      // Reached only after successful authentication, or when it has already run, so later calls
      // skip LocalAuth.
      performedLocalAuth = true;
	}


    /**
     * Prepares the shared Call for one remote invocation by attaching the locale header and the
     * current cookies.
     */
    private void addLocaleToCall() {
      // When locale is null the header is left as it was, so a header set by an earlier invocation
      // stays on the Call.
      if (locale != null) {
          try {
               // send the locale as a SOAP header entry
               DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
               DocumentBuilder builder = factory.newDocumentBuilder();
               Document doc = builder.newDocument();
               Element loc_element = doc.createElement("Locale");
               // The header carries the locale's toString form; for example, Locale.FRANCE becomes
               // the text fr_FR inside a Locale element.
               Text txt = doc.createTextNode(locale.toString());
               loc_element.appendChild(txt);    

               Header header = new Header();
               Vector entries = new Vector();
               entries.addElement(loc_element);
               
               header.setHeaderEntries(entries);
      
               // Replaces the Call's whole header with a single entry built from a new DOM
               // document.
               call.setHeader(header);
         } catch (ParserConfigurationException p) {
               // If the XML parser cannot be configured, the request still goes out, just without
               // an updated locale header.
               System.out.println("Warning - Exception creating xml element. Locale not passed to server. "+
               "Exception = "+p);
         }
      }

      // Cookies are copied onto the existing HTTP transport before each call; a null array leaves
      // whatever cookies the transport already holds.
      if (cookies != null) {
        SOAPHTTPConnection soapHTTPConnection = (SOAPHTTPConnection) call.getSOAPTransport();
        soapHTTPConnection.setCookies(cookies);
        // Sets the same transport object back on the Call after its cookies have been updated.
        call.setSOAPTransport(soapHTTPConnection);
      }
        
    }


    /* cached java.lang.Class objects */
    static Class booleanClass;
    /**
     * Static caches shared by all proxies, each filled by its first conditional lookup; threads
     * that race at worst load the same Class again.
     */
    static Class soapHttpConnectionClass;
    static Class queryClass;
    static Class stringClass;
    static Class stringArrayClass;
    static Class deviceJobClass;
    static Class queryClauseClass;
    static Class queryExpressionClass;
    static Class calendarClass;
    static Class hashMapClass;
    
    /**
     * @return java.lang.Class
     * @param className java.lang.String
     *
     */
    static Class classForName(String className) {
        // Resolves a class by name through the class loader.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows a missing class as NoClassDefFoundError, an Error, so callers that catch
            // only Exception, such as the constructors, do not stop it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} // End class DeviceJobProxy
