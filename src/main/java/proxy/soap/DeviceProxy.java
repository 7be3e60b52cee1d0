/*
 * Acts as a client for a device-management service, either sending each request as a SOAP RPC over
 * HTTP or, when the "Transaction" resource bundle sets UseLocalAPI to true, calling a
 * DeviceService instance in the same JVM. The constructors look up an optional TCP option on the
 * HTTP connection class and then call createCall. createCall builds one Call that every request
 * reuses, puts the credentials on its transport, registers the type mappings and decides which
 * mode the proxy uses. Each public operation is synchronized and takes one of two paths. In local
 * mode it authenticates once and delegates with the locale. Otherwise it resolves the endpoint,
 * attaches the locale header and cookies, sets the method, encoding and target, builds parameters,
 * invokes, turns a SOAP fault into SOAPException and casts the return value.
 */
package proxy.soap;

import com.ibm.etools.webservice.runtime.XSDAnyTypeSerializer;
import com.syrerio.dms.api.Device;
import com.syrerio.dms.api.DeviceService;
import com.syrerio.dms.api.Query;
import com.syrerio.dms.api.Software;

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

public class DeviceProxy
{
  public final static String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

  /**
   * The single Call shared by every remote method. Each method overwrites its method name,
   * encoding, target, parameters and header, which is why every method that mutates it is
   * synchronized on this proxy.
   */
  private Call call;
  /**
   * Cached endpoint. It stays null until setEndPoint supplies one or getURL builds it from
   * stringURL, and getURL then keeps returning it.
   */
  private URL url = null;
  /**
   * Credentials are read in two places: by createCall, which copies them onto the HTTP connection,
   * and by performLocalAuth, which passes them to LocalAuth. Both stay null with the no-argument
   * constructor.
   */
  private String userid = null;
  private String password = null;
  /**
   * In SOAP mode a non-null value is sent as a Locale header. In local mode it is passed as the
   * last argument of every service call, and createCall fills it with the JVM default if it is
   * still null.
   */
  private Locale locale = null;
  /**
   * Fallback endpoint text, used only while url is null. A non-empty value means getURL never
   * returns null unless setEndPoint(null) is followed by a malformed string.
   */
  private String stringURL = "http://localhost:80/dmserver/servlet/rpcrouter";
  /**
   * Stays null when the connection class has no setTcpNoDelay(Boolean) or the lookup throws. In
   * that case createCall skips the option.
   */
  private Method setTcpNoDelayMethod = null;
  /**
   * Set to true only inside createCall, after the local DeviceService has been created. Every
   * public method checks it first, and nothing in this class resets it.
   */
  private boolean inServerJVM = false;
  /**
   * Guards performLocalAuth so that LocalAuth runs at most once after it succeeds.
   */
  private boolean performedLocalAuth = false;
  /**
   * Non-null only in local mode. It receives every call in place of the SOAP Call.
   */
  private DeviceService service = null;
  /**
   * Stored by reference and pushed onto the transport by addLocaleToCall before each remote
   * invoke. Null means the proxy leaves the connection's cookies alone.
   */
  private Cookie[] cookies = null;

  /**
   * Class objects cached lazily by the ternaries throughout the class through loadClass. They are
   * static, so every proxy in the JVM shares them. The first use of each one pays for a
   * Class.forName lookup.
   */
  static Class booleanClass, soapHTTPConnectionClass, stringClass, queryClass, deviceClass, stringArrayClass, queryClauseClass, queryExpressionClass, softwareClass, hashMapClass, calendarClass;

  /**
   * If setTcpNoDelay cannot be found, the proxy still works. The connection simply keeps its
   * default TCP setting.
   */
  public DeviceProxy()
  {
    // Exceptions from the lookup are swallowed, including NoSuchMethodException. An Error such as
    // NoClassDefFoundError from loadClass would still escape the constructor.
    try{
        // This lookup has to come before createCall, which reads setTcpNoDelayMethod.
        setTcpNoDelayMethod = (soapHTTPConnectionClass != null ? soapHTTPConnectionClass : (soapHTTPConnectionClass = loadClass("org.apache.soap.transport.http.SOAPHTTPConnection"))).
                                getMethod("setTcpNoDelay",
                                new Class[] {(booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))});
    }catch(Exception e){
        // setTcpNoDelay not available on this connection class
    }
    // With this constructor userid and password are still null, so the HTTP connection gets no
    // credentials and local authentication receives nulls.
    call = createCall();
  }

  /**
   * Credentials must be assigned before createCall runs, because createCall copies them onto the
   * HTTP connection at that moment.
   */
  public DeviceProxy(String userid,String password)
  {
    this.userid = userid;
    this.password = password;
    try{
        // Same reflective lookup as the no-argument constructor. The two must stay in step,
        // because createCall only applies the option when this field is set.
        setTcpNoDelayMethod = (soapHTTPConnectionClass != null ? soapHTTPConnectionClass : (soapHTTPConnectionClass = loadClass("org.apache.soap.transport.http.SOAPHTTPConnection"))).
                                getMethod("setTcpNoDelay",
                                new Class[] {(booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))});

    }catch(Exception e){
        // setTcpNoDelay not available on this connection class
    }
    // Runs after the credential assignments, so the new SOAPHTTPConnection is created with both
    // values.
    call = createCall();
  }

  /**
   * Synchronized, so it cannot swap the endpoint in the middle of a request. The new URL is used
   * from the next remote call on. Passing null makes getURL rebuild the URL from stringURL.
   */
  public synchronized void setEndPoint(URL url)
  {
    this.url = url;
  }

  /**
   * Returns the identity given to the constructor. Nothing in this class changes it afterwards.
   */
  public synchronized String getUserid()
  {
    return userid;
  }

  /**
   * The new value reaches the server on the next call, through addLocaleToCall or as the argument
   * to the local service. In local mode createCall has already replaced an initial null with the
   * default locale.
   */
  public synchronized void setLocale(Locale l)
  {
    locale = l;
  }

  /**
   * Unlike the setter, this getter is not synchronized, so a reader may see a stale value.
   */
  public Locale getLocale()
  {
    return locale;
  }

  /**
   * The array is kept as given, so later changes to its elements by the caller are seen on the
   * next request.
   */
  public synchronized void setCookies(Cookie[] c)
  {
    cookies = c;
  }

  /**
   * Unsynchronized, like getLocale, and it returns the same array reference that setCookies
   * stored.
   */
  public Cookie[] getCookies()
  {
    return cookies;
  }

  /**
   * Can build and cache the URL from stringURL as a side effect. A malformed stringURL throws here
   * as well.
   */
  public synchronized URL getEndPoint()  throws MalformedURLException
  {
    return getURL();
  }

  /**
   * The URL is built from stringURL only when no endpoint has been set. Once built, it is cached
   * in url, so later calls reuse it until setEndPoint replaces it. A malformed stringURL surfaces
   * as MalformedURLException from every remote call.
   */
  private URL getURL()  throws MalformedURLException
  {
    // For example, with no setEndPoint call and the default stringURL, the first call creates the
    // rpcrouter URL and caches it, and every later call returns that same object.
    if ((url == null) && (stringURL != null) && (stringURL.length() > 0))
    {
      url = new URL(stringURL);
    }
    return url;
  }

  // _______________________ DeviceService methods _______________________
  public synchronized Element getDeviceInventory(long deviceId) throws Exception
  {
    // Every operation in this class targets the same service URN. Only the method name, encoding
    // and parameters differ from one to the next.
    String targetObjectURI = "urn:DeviceService";
    // An empty SOAPAction is sent with every request, so the server must dispatch on the target
    // URI and method name alone.
    String SOAPActionURI = "";
    // In local mode the URL, the Call and the cookies are never used. Authentication happens on
    // the first local call.
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDeviceInventory(deviceId,locale);
    }

    // This check also builds and caches the URL the first time, so the getURL() passed to invoke
    // below returns the cached object.
    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    // Must run before invoke, because the shared Call may still carry the header or cookies of an
    // earlier request. The locale and cookies set now are what this request sends.
    addLocaleToCall();

    call.setMethodName("getDeviceInventory");
    // This method uses the literal-XML encoding so that the return value arrives as a DOM Element.
    // The same applies to the other methods that return Element.
    call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The device id travels as a SOAP-encoded long, whatever the call-level encoding.
    Parameter deviceIdParam = new Parameter("device_id", long.class, new Long(deviceId), "http://schemas.xmlsoap.org/soap/encoding/");
    // The key "device_id" has to match what the server expects for this operation. Other
    // operations send ids under "deviceID" or "notificationID".
    params.addElement(deviceIdParam);
    // setParams replaces the whole parameter list left on the shared Call by the previous method,
    // so parameters never carry over between operations.
    call.setParams(params);

    // invoke blocks until the HTTP response is parsed. A transport or serialization failure
    // surfaces as SOAPException and leaves the rest of this method unexecuted.
    Response resp = call.invoke(getURL(), SOAPActionURI);

    // A SOAP fault becomes a SOAPException carrying the server's fault code and fault string.
    // Transport errors propagate from invoke itself.
    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      // The target is set again on the shared Call before the fault is rethrown. Only the fault
      // code and fault string pass to the caller, and any fault detail is dropped.
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    // If the response carries no return parameter, refValue is null and the next line throws
    // NullPointerException.
    Parameter refValue = resp.getReturnValue ();  
    // The cast assumes the server returns an Element. Any other type throws ClassCastException.
    Element result = (Element)refValue.getValue();
    return result;
  }

  /**
   * Returns the metadata as a literal DOM Element. The device class name itself is sent
   * SOAP-encoded.
   */
  public synchronized Element getInventoryTableMetaData(String deviceClassName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getInventoryTableMetaData(deviceClassName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getInventoryTableMetaData");
    // Literal XML again, so the reply is handed back as the Element cast below.
    call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // On first use this loads String through loadClass and caches it in the static stringClass.
    // The remaining String parameters in the class reuse that Class.
    Parameter deviceClassNameParam = new Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceClassNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    Element result = (Element)refValue.getValue();
    return result;
  }

  /**
   * Sends a Query and gets Device objects back. Both directions depend on the XSDAnyTypeSerializer
   * mappings that createCall registers for Query, QueryClause, QueryExpression and Device.
   */
  public synchronized Device[] getDevicesFromQuery(Query queryParm) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDevicesFromQuery(queryParm,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDevicesFromQuery");
    // SOAP encoding is needed here, because the result is an array of mapped beans and not an XML
    // fragment.
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // Clauses and expressions nested inside the Query are serialized through their own mappings. A
    // nested type without a mapping makes invoke fail.
    Parameter queryParmParam = new Parameter("queryParm", queryClass != null ? queryClass : (queryClass = loadClass("com.syrerio.dms.api.Query")), queryParm, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(queryParmParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    // The server's array must deserialize as Device[]. An Object[] or another array type would
    // throw ClassCastException here.
    Device[] result = (Device[])refValue.getValue();
    return result;
  }

  /**
   * Returns the attribute keys for one notification type as a String array.
   */
  public synchronized String[] getNotificationAttributeKeys(String notificationType) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getNotificationAttributeKeys(notificationType,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getNotificationAttributeKeys");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The wire parameter is named "deviceClassName" even though it carries notificationType. The
    // server matches parameters by this name.
    Parameter deviceClassNameParam = new Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), notificationType, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceClassNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Deletes by id and returns nothing. Success means only that invoke did not throw and the
   * response held no fault, because no return value is read.
   */
  public synchronized void deleteDevice(long deviceId) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      service.deleteDevice(deviceId,locale);
      return;
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("deleteDevice");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The id is boxed as Long but declared as long.class, so the server receives an xsd:long and
    // can match a primitive long parameter.
    Parameter deviceIdParam = new Parameter("device_id", long.class, new Long(deviceId), "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceIdParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
  }

  /**
   * Sends a whole Device and returns the long value from the response, for example a reply of 42
   * comes back as 42L.
   */
  public synchronized long createDevice(Device device) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.createDevice(device,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    // The locale header is attached even for this write operation, because every remote method
    // shares the same preparation step.
    addLocaleToCall();

    call.setMethodName("createDevice");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The wire parameter is named "deviceID" but carries the whole Device, serialized with the
    // Device mapping from createCall.
    Parameter deviceIDParam = new Parameter("deviceID", deviceClass != null ? deviceClass : (deviceClass = loadClass("com.syrerio.dms.api.Device")), device, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceIDParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    // If the server returns no value, unboxing here throws NullPointerException.
    Long result = (Long)refValue.getValue();
    return result.longValue();
  }

  /**
   * Returns the notification types defined for one device class. The single String parameter is
   * named "deviceClassName".
   */
  public synchronized String[] getDeviceClassNotificationTypes(String deviceClassName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDeviceClassNotificationTypes(deviceClassName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDeviceClassNotificationTypes");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter deviceClassNameParam = new Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceClassNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Returns the inventory table names for a device class as a String array. The remote path is the
   * same as in getDeviceClassNotificationTypes, and only the method name differs.
   */
  public synchronized String[] getInventoryTableNames(String deviceClassName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getInventoryTableNames(deviceClassName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getInventoryTableNames");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter deviceClassNameParam = new Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceClassNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * The table name is sent under the key "tableName" and the answer comes back as a String array.
   */
  public synchronized String[] getQueryAttributeNames(String tableName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getQueryAttributeNames(tableName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getQueryAttributeNames");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter tableNameParam = new Parameter("tableName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), tableName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(tableNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Looks up one device by name inside a class. Both values are sent in this order, name first,
   * under their parameter names.
   */
  public synchronized Device getDeviceFromName(String deviceName, String deviceClassName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDeviceFromName(deviceName,deviceClassName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDeviceFromName");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The two Parameter objects share the cached String class. The order of addElement fixes the
    // order of the parameters in the SOAP body.
    Parameter deviceNameParam = new Parameter("deviceName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), deviceName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceNameParam);
    Parameter deviceClassNameParam = new Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceClassNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    // A null return value from the server comes through as a null Device and is not treated as an
    // error.
    Device result = (Device)refValue.getValue();
    return result;
  }

  /**
   * Sends the modified Device under the key "device", where createDevice uses "deviceID", and
   * ignores any return value.
   */
  public synchronized void updateDevice(Device device) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      service.updateDevice(device,locale);
      return;
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("updateDevice");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // Serialized with the same Device mapping as in createDevice, so changes to that mapping
    // affect both calls.
    Parameter deviceParam = new Parameter("device", deviceClass != null ? deviceClass : (deviceClass = loadClass("com.syrerio.dms.api.Device")), device, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
  }

  /**
   * Takes no arguments, so in local mode only the locale is passed to the service.
   */
  public synchronized String[] getNamedQueries() throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getNamedQueries(locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getNamedQueries");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    // An empty parameter vector is still set, which replaces the parameters left on the Call by
    // the previous request.
    Vector params = new Vector();
    // Without this call the Call would still hold the parameters of the previous operation and
    // would send them with this request.
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Device attribute metadata comes back as a literal XML Element, like the other metadata
   * operations in this class.
   */
  public synchronized Element getDeviceAttributeMetaData(String deviceClassName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDeviceAttributeMetaData(deviceClassName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDeviceAttributeMetaData");
    // Only the call-level encoding is literal XML. The String parameter keeps its SOAP encoding
    // URI.
    call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter deviceClassNameParam = new Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceClassNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    Element result = (Element)refValue.getValue();
    return result;
  }

  /**
   * Unlike getNotificationAttributeKeys, this method sends the notification type under the key
   * "notificationType".
   */
  public synchronized Element getNotificationAttributeMetaData(String notificationType) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getNotificationAttributeMetaData(notificationType,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getNotificationAttributeMetaData");
    call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The parameter name matches the argument name here, so the server sees "notificationType".
    Parameter notificationTypeParam = new Parameter("notificationType", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), notificationType, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(notificationTypeParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    Element result = (Element)refValue.getValue();
    return result;
  }

  /**
   * Returns the attribute keys for a device class. Its wire layout matches the other methods that
   * take a single deviceClassName.
   */
  public synchronized String[] getDeviceClassAttributeKeys(String deviceClassName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDeviceClassAttributeKeys(deviceClassName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDeviceClassAttributeKeys");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter deviceClassNameParam = new Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceClassNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Counts the devices that match the same Query that getDevicesFromQuery accepts, and returns an
   * int instead of an array.
   */
  public synchronized int countDevicesFromQuery(Query queryParm) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.countDevicesFromQuery(queryParm,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("countDevicesFromQuery");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // Reuses the lazily cached Query class and the Query mapping from createCall.
    Parameter queryParmParam = new Parameter("queryParm", queryClass != null ? queryClass : (queryClass = loadClass("com.syrerio.dms.api.Query")), queryParm, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(queryParmParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    // A missing return value makes intValue throw NullPointerException.
    Integer result = (Integer)refValue.getValue();
    // Unboxes to a primitive int. A reply that deserializes as Long instead of Integer fails at
    // the cast with ClassCastException.
    return result.intValue();
  }

  /**
   * Returns the list of device classes. It takes no arguments and sends an empty parameter list.
   */
  public synchronized String[] getDeviceClasses() throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDeviceClasses(locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDeviceClasses");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // An empty Vector is set so that no parameters left over from the previous operation are sent.
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Fetches one Device by id. The id goes out under "deviceID", unlike getDeviceInventory, which
   * uses "device_id".
   */
  public synchronized Device getDevice(long deviceID) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDevice(deviceID,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDevice");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The long id is wrapped in a Long for the Parameter, which cannot hold a primitive.
    Parameter deviceIDParam = new Parameter("deviceID", long.class, new Long(deviceID), "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceIDParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    // Deserialized through the Device mapping. The cast throws ClassCastException if the server
    // returns some other type.
    Device result = (Device)refValue.getValue();
    return result;
  }

  /**
   * Returns all notification types. It takes no arguments, like getDeviceClasses.
   */
  public synchronized String[] getNotificationTypes() throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getNotificationTypes(locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getNotificationTypes");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Returns an Element for one device rendered through the named display view, sent as a second
   * String parameter after the long id.
   */
  public synchronized Element getDeviceInventoryView(long deviceId, String displayView) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDeviceInventoryView(deviceId,displayView,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDeviceInventoryView");
    // Literal XML, so the view comes back as a DOM Element and not as a mapped bean.
    call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter deviceIdParam = new Parameter("device_id", long.class, new Long(deviceId), "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceIdParam);
    Parameter displayViewParam = new Parameter("displayView", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), displayView, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(displayViewParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    Element result = (Element)refValue.getValue();
    return result;
  }

  /**
   * Returns the inventory view for every device matched by the Query, as one literal Element.
   */
  public synchronized Element getDeviceInventoryFromQuery(Query queryParm, String displayView) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDeviceInventoryFromQuery(queryParm,displayView,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDeviceInventoryFromQuery");
    call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The Query is SOAP-encoded through its mapping even though the reply uses literal XML.
    Parameter queryParmParam = new Parameter("queryParm", queryClass != null ? queryClass : (queryClass = loadClass("com.syrerio.dms.api.Query")), queryParm, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(queryParmParam);
    Parameter displayViewParam = new Parameter("displayView", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), displayView, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(displayViewParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    Element result = (Element)refValue.getValue();
    return result;
  }

  /**
   * Returns the members of a group as an array of user names.
   */
  public synchronized String[] getUsersInGroup(String groupName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getUsersInGroup(groupName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getUsersInGroup");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter groupNameParam = new Parameter("groupName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), groupName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(groupNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * The argument is sent as "owner", and the groups come back as a String array.
   */
  public synchronized String[] getGroupsForUser(String owner) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getGroupsForUser(owner,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getGroupsForUser");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter ownerParam = new Parameter("owner", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), owner, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(ownerParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Returns the ids of the devices in a group as a primitive long[].
   */
  public synchronized long[] getDevicesInGroup(String groupName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getDevicesInGroup(groupName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getDevicesInGroup");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter groupNameParam = new Parameter("groupName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), groupName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(groupNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    // The cast requires the response to deserialize as a primitive long array. A Long[] would
    // throw ClassCastException.
    long[] result = (long[])refValue.getValue();
    return result;
  }

  /**
   * This method is synchronized, like the others, because it mutates the shared Call. Concurrent
   * calls therefore cannot interleave their settings on it.
   */
  public synchronized String[] getDeviceAttributeChoices(String parmKey, String deviceClassName, long device_id) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      // Parameter order in local mode is key, class name, id, then locale.
      return service.getDeviceAttributeChoices(parmKey,deviceClassName, device_id,locale);
    }

    // Like the other methods, this check runs before any change to the shared Call, so a missing
    // endpoint leaves the Call untouched.
    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL)."); }
    addLocaleToCall();

    call.setMethodName("getDeviceAttributeChoices");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter parmKeyParam = new Parameter("parmKey", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), parmKey, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(parmKeyParam);
    Parameter deviceClassNameParam = new Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceClassNameParam);
    // The third parameter reuses the "device_id" key and long.class, matching getDeviceInventory.
    Parameter devIdParam = new Parameter("device_id", long.class, new Long(device_id), "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(devIdParam);
    call.setParams(params);
    
    Response resp = call.invoke(getURL(), SOAPActionURI );

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI( targetObjectURI );
      // Only the code and string of the fault reach the caller, as in every other method in this
      // class.
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * This method is synchronized too, because it mutates the same shared Call.
   */
  public synchronized String[] getNotificationAttributeChoices(String parmKey, String notificationType, long device_id) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      // Local mode passes the same three values plus the locale.
      return service.getNotificationAttributeChoices(parmKey,notificationType, device_id,locale);
    }

    // Fails before addLocaleToCall, so neither the header nor the cookies are touched when no
    // endpoint exists.
    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via JobProxy.setEndPoint(URL)."); }
    addLocaleToCall();

    call.setMethodName("getNotificationAttributeChoices");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter parmKeyParam = new Parameter("parmKey", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), parmKey, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(parmKeyParam);
    Parameter notificationParam = new Parameter("notificationType", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), notificationType, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(notificationParam);
    // The id goes out as a SOAP-encoded long named "device_id", after the two String parameters.
    Parameter devIdParam = new Parameter("device_id", long.class, new Long(device_id), "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(devIdParam);
    call.setParams(params);
    
    Response resp = call.invoke(getURL(), SOAPActionURI );

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI( targetObjectURI );
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Returns the installed software of one device. It relies on the Software mapping registered in
   * createCall for deserialization.
   */
  public synchronized Software[] getInstalledSoftware(long deviceID) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.getInstalledSoftware(deviceID,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("getInstalledSoftware");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter deviceIDParam = new Parameter("deviceID", long.class, new Long(deviceID), "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(deviceIDParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    // Each array element is deserialized through the Software mapping. The array itself must
    // arrive as Software[] for the cast to hold.
    Software[] result = (Software[])refValue.getValue();
    return result;
  }

  /**
   * Sends a batch of keys and a resource name, and returns one String per key as produced by the
   * service.
   */
  public synchronized String[] LookupTranslatedString(String[] keys, String resourceName) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      // In local mode the proxy's locale goes straight to the service, which presumably uses it to
      // choose the translation.
      return service.LookupTranslatedString(keys,resourceName,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("LookupTranslatedString");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The String[] class is loaded by its binary name "[Ljava.lang.String;", which is the form
    // Class.forName accepts for arrays.
    Parameter keysParam = new Parameter("keys", stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;")), keys, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(keysParam);
    // The resource name follows the keys array, so the parameter order is keys, then resourceName.
    Parameter resourceNameParam = new Parameter("resourceName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), resourceName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(resourceNameParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    String[] result = (String[])refValue.getValue();
    return result;
  }

  /**
   * Registers a callback address for events of the given types on a device class and returns the
   * long from the reply.
   */
  public synchronized long registerForDeviceEvent(String deviceClassName, String url, String[] eventTypes) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      return service.registerForDeviceEvent(deviceClassName,url,eventTypes,locale);
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("registerForDeviceEvent");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    Parameter dcNameParam = new Parameter("deviceClassName", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), deviceClassName, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(dcNameParam);
    // This url parameter is sent to the server as data. It is not the endpoint, which comes from
    // getURL().
    Parameter urlIDParam = new Parameter("url", stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), url, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(urlIDParam);
    // The event types use the same cached String[] class as LookupTranslatedString.
    Parameter typesParam = new Parameter("eventTypes", stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;")), eventTypes, "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(typesParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
    Parameter refValue = resp.getReturnValue ();  
    Long result = (Long)refValue.getValue();
    // Unboxes the Long reply. A missing return value throws NullPointerException at the earlier
    // getValue call.
    return result.longValue();
  }

  /**
   * Sends the long id under "notificationID" and ignores any return value, so only a fault or an
   * exception signals failure.
   */
  public synchronized void deregisterForDeviceEvent(long notificationID) throws Exception
  {
    String targetObjectURI = "urn:DeviceService";
    String SOAPActionURI = "";
    if (inServerJVM)
    {
      performLocalAuth();
      service.deregisterForDeviceEvent(notificationID,locale);
      return;
    }

    if (getURL() == null)
    {  throw new SOAPException(Constants.FAULT_CODE_CLIENT, "A URL must be specified via DeviceProxy.setEndPoint(URL).");  }
    addLocaleToCall();

    call.setMethodName("deregisterForDeviceEvent");
    call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
    call.setTargetObjectURI(targetObjectURI);

    Vector params = new Vector();
    // The long is declared as long.class so that it is encoded as a SOAP long, like the other id
    // parameters.
    Parameter notIdParam = new Parameter("notificationID", long.class, new Long(notificationID), "http://schemas.xmlsoap.org/soap/encoding/");
    params.addElement(notIdParam);
    call.setParams(params);

    Response resp = call.invoke(getURL(), SOAPActionURI);

    if (resp.generatedFault ())
    {
      Fault fault = resp.getFault ();
      call.setFullTargetObjectURI(targetObjectURI);
      throw new SOAPException(fault.getFaultCode (), fault.getFaultString ());
    }
  }

  // _______________________ Internal call initialization code _______________________
  private Call createCall()
  {
    // One connection per proxy. Everything configured on it here lasts for the proxy's lifetime,
    // because the proxy never replaces the connection.
    SOAPHTTPConnection soapHTTPConnection = new SOAPHTTPConnection();
    // userid and password are read here, once. The two-argument constructor sets them before
    // calling createCall, so the transport carries them. Changing them later would not reach this
    // connection.
    if(userid != null)
        soapHTTPConnection.setUserName(userid);
    // The password is set independently of the user name, so either one can be applied without the
    // other.
    if(password != null)
        soapHTTPConnection.setPassword(password);
    // This is non-null only when the constructor found setTcpNoDelay(Boolean) on the connection
    // class. createCall must therefore run after that lookup, or the option is never applied.
    if(setTcpNoDelayMethod != null){
        try{
            // Boolean.TRUE matches the Boolean parameter type looked up in the constructor. A
            // failure here only leaves the transport's default setting in place.
            setTcpNoDelayMethod.invoke(soapHTTPConnection, new Object[] {Boolean.TRUE});
        }catch(Exception ex){
            // Ignore
        }
    }

    // This Call is built and returned even in local mode, where no public method then uses it.
    Call call = new Call ();
    // Later, addLocaleToCall reads this transport back and casts it to SOAPHTTPConnection to set
    // cookies, which depends on this being the transport installed.
    call.setSOAPTransport(soapHTTPConnection);

    // Device, Query, QueryClause, QueryExpression, Software, HashMap and Calendar are all
    // registered under the SOAP encoding style with XSDAnyTypeSerializer in both directions. A
    // type sent or returned by a call must be mapped here, or the SOAP library cannot serialize
    // it.
    SOAPMappingRegistry smr = call.getSOAPMappingRegistry();
    // Each type gets its own serializer and deserializer instances, although they are all of the
    // same class.
    XSDAnyTypeSerializer deviceSerializer = new XSDAnyTypeSerializer();
    XSDAnyTypeSerializer deviceDeserializer = new XSDAnyTypeSerializer();
    // The class fields are loaded lazily and shared across instances. Repeating the load in a race
    // is harmless, because Class.forName returns the same Class.
    smr.mapTypes( "http://schemas.xmlsoap.org/soap/encoding/", new QName( "http://api.dms.syrerio.com/", "Device" ), (deviceClass != null ? deviceClass : (deviceClass = loadClass("com.syrerio.dms.api.Device"))), deviceSerializer, deviceDeserializer );
    XSDAnyTypeSerializer querySerializer = new XSDAnyTypeSerializer();
    XSDAnyTypeSerializer queryDeserializer = new XSDAnyTypeSerializer();
    // Query is also mapped both ways, so getDevicesFromQuery, countDevicesFromQuery and
    // getDeviceInventoryFromQuery can send it.
    smr.mapTypes( "http://schemas.xmlsoap.org/soap/encoding/", new QName( "http://api.dms.syrerio.com/", "Query" ), (queryClass != null ? queryClass : (queryClass = loadClass("com.syrerio.dms.api.Query"))), querySerializer, queryDeserializer );
    XSDAnyTypeSerializer queryClauseSerializer = new XSDAnyTypeSerializer();
    XSDAnyTypeSerializer queryClauseDeserializer = new XSDAnyTypeSerializer();
    // QueryClause and QueryExpression are mapped so that objects nested inside a Query can be
    // serialized.
    smr.mapTypes( "http://schemas.xmlsoap.org/soap/encoding/", new QName( "http://api.dms.syrerio.com/", "QueryClause" ), (queryClauseClass != null ? queryClauseClass : (queryClauseClass = loadClass("com.syrerio.dms.api.QueryClause"))), queryClauseSerializer, queryClauseDeserializer );
    XSDAnyTypeSerializer queryExpressionSerializer = new XSDAnyTypeSerializer();
    XSDAnyTypeSerializer queryExpressionDeserializer = new XSDAnyTypeSerializer();
    smr.mapTypes( "http://schemas.xmlsoap.org/soap/encoding/", new QName( "http://api.dms.syrerio.com/", "QueryExpression" ), (queryExpressionClass != null ? queryExpressionClass : (queryExpressionClass = loadClass("com.syrerio.dms.api.QueryExpression"))), queryExpressionSerializer, queryExpressionDeserializer );
    XSDAnyTypeSerializer softwareSerializer = new XSDAnyTypeSerializer();
    XSDAnyTypeSerializer softwareDeserializer = new XSDAnyTypeSerializer();
    // Software needs a mapping for getInstalledSoftware to deserialize its array.
    smr.mapTypes( "http://schemas.xmlsoap.org/soap/encoding/", new QName( "http://api.dms.syrerio.com/", "Software" ), (softwareClass != null ? softwareClass : (softwareClass = loadClass("com.syrerio.dms.api.Software"))), softwareSerializer, softwareDeserializer );
    XSDAnyTypeSerializer hashMapSerializer = new XSDAnyTypeSerializer();
    XSDAnyTypeSerializer hashMapDeserializer = new XSDAnyTypeSerializer();
    smr.mapTypes( "http://schemas.xmlsoap.org/soap/encoding/", new QName( "http://util.java/", "HashMap" ), (hashMapClass != null ? hashMapClass : (hashMapClass = loadClass("java.util.HashMap"))), hashMapSerializer, hashMapDeserializer );
    XSDAnyTypeSerializer calendarSerializer = new XSDAnyTypeSerializer();
    XSDAnyTypeSerializer calendarDeserializer = new XSDAnyTypeSerializer();
    smr.mapTypes( "http://schemas.xmlsoap.org/soap/encoding/", new QName( "http://util.java/", "Calendar" ), (calendarClass != null ? calendarClass : (calendarClass = loadClass("java.util.Calendar"))), calendarSerializer, calendarDeserializer );

    // The local-service switch is read only here, once per proxy, from the "Transaction" bundle's
    // UseLocalAPI key. Any failure is swallowed, including a missing bundle, a missing key, a
    // failed class load or a failed cast, and the proxy then stays in SOAP mode.
    try{
      // getBundle looks the bundle up by its base name on the class path. The cast to
      // PropertyResourceBundle fails if the bundle is backed by a class instead.
      PropertyResourceBundle configBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle("Transaction");
      // getString throws MissingResourceException when the key is absent. The catch below swallows
      // it, so the proxy stays in SOAP mode.
      String useLocal = configBundle.getString("UseLocalAPI");
      // The comparison ignores case, so "TRUE" and "True" also switch to local mode, while any
      // other value leaves SOAP mode in place.
      if (useLocal.equalsIgnoreCase("true"))
      {
        // From here on every public call bypasses the SOAP Call and goes straight to this object.
        service = (DeviceService)Class.forName("com.syrerio.dms.api.DeviceService").newInstance();
        // The message goes to standard output once for each proxy that enters local mode.
        System.out.println("Using local DeviceService");
        // Local calls pass the locale straight to the service, so a default is filled in here. In
        // SOAP mode a null locale just means no Locale header is sent.
        if (locale == null)
        {
          locale=Locale.getDefault();
        }
        // This flag is set last, so an exception in the lines above leaves the proxy in SOAP mode.
        inServerJVM = true;
      }
    }catch(Exception e2){ }

    // The caller assigns this to the field. By then inServerJVM and locale may already have been
    // set as side effects of this method.
    return call;
  }

  /**
   * Local authentication runs at most once per proxy. The flag is set even when the call is
   * skipped. An exception from LocalAuth leaves the flag false, so the next call tries again.
   */
  private void performLocalAuth() throws org.apache.soap.SOAPException
  {
    if (performedLocalAuth == false)
    {
      // Gets the constructor's credentials and the locale as they are now, which in local mode
      // createCall has already defaulted if it was null.
      LocalAuth.performLocalAuth(userid,password,locale);
    }
    // Reached only when LocalAuth returned normally or was skipped. Later local calls on this
    // proxy then never authenticate again.
    performedLocalAuth = true;
  }

  /**
   * This must run before every invoke, because the Call is reused across methods and carries the
   * last header and cookies set on it. A locale change is picked up on the next call. Setting the
   * locale back to null does not clear a header set earlier, so the old Locale header keeps being
   * sent.
   */
  private void addLocaleToCall()
  {
    try{
      // A null locale skips the header entirely, which leaves any header that an earlier call put
      // on the shared Call.
      if (locale != null)
      {
        // A new factory, builder and document are made on every call. The header element therefore
        // always belongs to a fresh document.
        DocumentBuilderFactory factory =
        DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();
        // The header entry is a bare "Locale" element whose text is Locale.toString(), for example
        // "en_US".
        Element loc_element = doc.createElement ("Locale");
        Text txt = (Text) doc.createTextNode (locale.toString());
        loc_element.appendChild (txt);
        // The header holds exactly one entry, the Locale element, and setHeader replaces any
        // header already on the Call.
        Header header = new Header ();
        Vector entries = new Vector ();
        entries.addElement (loc_element);
        header.setHeaderEntries (entries);
        call.setHeader (header);
      }
    }catch(ParserConfigurationException p){
      // When the parser cannot be configured, the request still goes out, either without a Locale
      // header or with the one from the previous call.
      System.out.println("Warning - Exception creating xml element. Locale not passed to server. Exception = "+p);
    }
    // Cookies are pushed onto the shared transport each time. A null array leaves whatever cookies
    // the connection already had.
    if (cookies != null)
    {
      // The cast holds because createCall always installs a SOAPHTTPConnection.
      SOAPHTTPConnection soapHTTPConnection = (SOAPHTTPConnection)call.getSOAPTransport();
      // The cookie array is handed to the connection before each request, so a setCookies call
      // made between requests takes effect on the next one.
      soapHTTPConnection.setCookies(cookies);
      // The same connection object is reinstalled, so the Call keeps using the transport that
      // createCall configured.
      call.setSOAPTransport(soapHTTPConnection);
    }
  }

   /**
    * A missing class is turned into NoClassDefFoundError, an Error, so it escapes the
    * catch(Exception) blocks in the constructors and in createCall.
    */
   static Class loadClass(java.lang.String className) {
       try{
	        // The one-argument Class.forName resolves through the class loader that loaded
	        // DeviceProxy and initializes the class if it has not been initialized yet.
	        return Class.forName(className);
       }catch(ClassNotFoundException e){
           throw new NoClassDefFoundError(e.getMessage());
       }
  }
}
