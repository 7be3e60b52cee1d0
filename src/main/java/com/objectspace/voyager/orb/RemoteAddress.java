package com.objectspace.voyager.orb;

import com.objectspace.lib.util.Console;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.lib.xurl.XURLUtilities;
import com.objectspace.voyager.NamespaceException;
import com.objectspace.voyager.reference.IReference;
import com.objectspace.voyager.transport.Transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.Hashtable;

/** <font color="red">Voyager internal class -- subject to change without notice.</font>
  * A factory for returning references to remote objects.
  */

public
class RemoteAddress
  extends ORBAddress
{
  /** <font color="red">Voyager internal class -- subject to change without notice.</font> */
  private static final long serialVersionUID = 6060815912465125854L;
  /** <font color="red">Voyager internal class -- subject to change without notice.</font> */
  public static final String PROTOCOL = "voyager";

  /** <font color="red">Voyager internal class -- subject to change without notice.</font> */
  public static Constructor ReferenceFactory = null;

  // Maps guids to their cached references.
  protected static Hashtable Guids = new Hashtable(40);

  String xurl;
  long vmId;
  int objectId;
  String className;
  protected transient Guid guid;
  private String interfaceProxyDataString;


  private RemoteAddress()
  {
  }

  public
  RemoteAddress(IExportableAddress export, String url, Guid guid) {
    String className = export.getClassName();
    initialize(url, className, getCurrentVMId(), export.getObjectId(), ((IORBAddress)export).getTargetHashCode(), guid);
    this.cacheReference(guid, ((IORBAddress)export).getBinding());
  }

  public RemoteAddress(String xurl)
    throws NamespaceException
  {
    String className = null;
    int index = -1;
    index = xurl.indexOf('\n');
    if (index > -1) {
      InterfaceProxyDataHolder holder = parseDataString(xurl.substring(index + 1, xurl.length()));
      if (holder != null)
        className = holder.getClassName();
      xurl = xurl.substring(0, index);
    }
    String args[] = XURL.parse(xurl);
    if ((args[2] != null) && PROTOCOL.equals(args[0])) {
      String[] fields = parse(args[2]);
      try {
        if (className == null)
          className = fields[3];
        initialize(
          args[1],
          className,
          Long.parseLong(fields[1]),
          Integer.parseInt(fields[0]),
          Integer.parseInt(fields[2]),
          Guid.parseGuid(fields[4])
        );
      }
      catch (Exception exception) {
        throw new NamespaceException();
      }
    } else
      throw new NamespaceException("invalid voyager address format");
  }

  public RemoteAddress(String xurl, int objectId) {
    this(xurl, null, objectId);
  }

  /**
   * Construct a RemoteAddress with the specified xurl, className, and id.
   */
  public RemoteAddress(String xurl, String className, int objectId) {
    initialize(xurl, className, getCurrentVMId(), objectId, objectId, null);
  }

  protected IReference cacheReference(IReference ref)
  {
    ref = super.cacheReference(ref);
    if (getGuid() != null)
      cacheReference(getGuid(), ref);
    return ref;
  }

  public static void cacheReference(Object guid, IReference ref)
  {
    Guids.put(guid, ref);
  }

  protected IReference createReference(boolean now) throws IOException
  {
    try {
      if (ReferenceFactory == null)
        throw new IOException("insufficient information to bind");
      return (IReference) ReferenceFactory.newInstance(this, new Boolean(now));
    } catch (InvocationTargetException exception) {
      Throwable throwable = exception.getTargetException();
      if (throwable instanceof IOException)
        throw (IOException) throwable;
      if (throwable instanceof RuntimeException)
        throw (RuntimeException) throwable;
      throw new IOException(throwable.toString());
    } catch (IOException exception) {
      throw exception;
    } catch (RuntimeException exception) {
      throw exception;
    } catch (Exception exception) {
      Console.logStackTrace(exception);
      throw new IOException(exception.toString());
    }
  }

  /**
   * Compares two RemoteAddress objects for equality.
   * Note: this will NOT return true if the two addresses are both to local
   * objects but the VM IDs are different.
   */
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }

    RemoteAddress b = (RemoteAddress) obj;
    return objectId == b.objectId && vmId == b.vmId && xurl.equals(b.xurl);
  }

  public RemoteAddress getAddressWithHost(String host)
  {
    RemoteAddress addr = new RemoteAddress();
    addr.xurl = xurl;
    XURL inner = XURL.acquireXURL(XURLUtilities.getInnerURL(xurl));
    inner = XURL.acquireXURL(inner, host);
    addr.xurl = inner.toString();
    addr.objectId = objectId;
    addr.className = className;
    addr.vmId = vmId;
    addr.setTargetHashCode(getTargetHashCode());
    addr.guid = guid;
    return addr;
  }

  protected IReference getCachedReference()
  {
    IReference ref = null;
    if (isLocal()) {
      ref = ORBServer.getReference(xurl, objectId);
    }
    if (ref == null) {
      ref = super.getCachedReference();
      if (ref == null)
        ref = getCachedReference(getGuid());
    }
    return ref;
  }

  protected static IReference getCachedReference(Object guid)
  {
    return (guid == null) ? null : (IReference) Guids.get(guid);
  }

  /**
   * Returns the className associated with this address.
   */
  public String getClassName() {
    return className;
  }

  /**
   * Returns the id of the current VM.
   */
  public static long getCurrentVMId() {
    return Guid.getCurrentVMId();
  }

  /**
   * Returns the guid of this address, or null if it has none.
   */
  public Object getGuid() {
    return guid;
  }

  /**
   * Returns the address, an IP "nnn.nnn.nnn.nnn" format address.
   */
  public String getHostAddress() {
    XURL url = null;
    if (XURL.isWrapped(xurl)) {
      String[] fields = XURL.parse(xurl);
      if (Transport.useIpForXurl())
        return XURLUtilities.convertToIp(fields[0] + ":" + fields[2]);
      url = XURL.acquireXURL(fields[0] + ":" + fields[2]);
    }
    if (url == null)
      url = XURL.acquireXURL(xurl);
    String s = null;
    try {
      InetAddress addr = InetAddress.getByName(url.getHost());
      s = addr.getHostAddress();
    } catch (Exception exception) {
    }
    return s;
  }

  /**
   * Gets the object Id associated with the address.
   */
  public int getObjectId() {
    return objectId;
  }

  /**
   * Returns the URL associated with this address.
   */
  public String getURL() {
    return xurl;
  }

  /**
   * Returns the VM in which the object exists.
   */
  public long getVmId() {
    return vmId;
  }

  /**
   * Return the object hash code for the address.
   */
  public int hashCode() {
    return ((int)(vmId + objectId)) & 0x0000FFFF; // keep only the lowest 16 bits
  }

  /**
   * Does the initialization for constructors.
   */
  protected void initialize(String xurl, String className, long vmId, int objectId, int hashCode, Guid guid)
  {
    this.xurl = Transport.useIpForXurl() ? XURLUtilities.convertToIp(xurl) : xurl;
    this.objectId = objectId;
    this.className = className;
    this.vmId = vmId;
    setTargetHashCode(hashCode);
    this.guid = guid;
    interfaceProxyDataString = InterfaceProxyDataHolder.getDataString(className);
  }

  /**
   * Returns true if the address is local to the VM.
   */
  public boolean isLocal() {
    return vmId == getCurrentVMId() && (xurl == null || super.isLocal());
  }



  /**
   * Returns true if the address is a reserved address.
   */
  public boolean isReserved()
  {
    return objectId < 0;
  }



  /**
   * Parse an established syntax.
   */
  protected String[] parse(String s) throws NamespaceException {
    String validKeys = "ovhcg";
    String[] result = new String[validKeys.length()];
    int index = 0;
    int scan = 0;
    while (index < s.length()) {
      char c = s.charAt(index++);
      int key = -1;
      if (s.charAt(index++) != '=' || (key = validKeys.indexOf(c)) == -1) {
        throw new NamespaceException();
      }
      scan = s.indexOf('&', index);
      if (scan == -1)
        scan = s.length();
      result[key] = s.substring(index, scan);
      index = scan + 1;
    }
    return result;
  }

  /**
   * Deserializes the interface proxy data held in the given string.
   */
  private static InterfaceProxyDataHolder parseDataString(String dataString)
  {
    try {
      char[] chars = new char[dataString.length()];
      byte[] bytes = new byte[chars.length];
      int len = chars.length;
      dataString.getChars(0, len, chars, 0);
      for (int i = 0; i < len; i++)
        bytes[i] = (byte) chars[i];
      ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
      ObjectInputStream in = new ObjectInputStream(bytesIn);
      // Only the holder and the String and primitive arrays of its fields may be read; any other
      // class stops the read.
      in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(InterfaceProxyDataHolder.class.getName() + ";java.lang.String;!*"));
      return (InterfaceProxyDataHolder) in.readObject();
    } catch (Exception exception) {
      Console.logStackTrace("unable to parse data string", exception, 1);
    }
    return null;
  }

  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    boolean flag = stream.readBoolean();
    if (flag) {
      guid = new Guid(stream);
    }
  }

  protected static void removeCachedReference(Object guid)
  {
    Guids.remove(guid);
  }

  /**
   * Print in the established syntax.
   */
  public String toExternalForm() {
    StringBuffer buffer = new StringBuffer(80);
    buffer.append("v=").append(vmId);
    buffer.append("&o=").append(objectId);
    buffer.append("&h=").append(hashCode());
    if (getGuid() != null)
      buffer.append("&g=").append(getGuid());
    if (className != null)
      buffer.append("&c=").append(className);
    if (interfaceProxyDataString != null)
      buffer.append('\n').append(interfaceProxyDataString);
    return XURL.wrap(getURL(), PROTOCOL, buffer.toString());
  }

  public String toString() {
    return "RemoteAddress( " + xurl + ", vm: " + vmId + ", id: " + objectId + " )";
  }

  public IReference unbind()
  {
    if (getGuid() != null)
      removeCachedReference(getGuid());
    return isLocal() ? ORBServer.removeReference(xurl, objectId) : super.unbind();
  }


  private void writeObject(ObjectOutputStream stream) throws IOException {
    stream.defaultWriteObject();
    stream.writeBoolean(guid != null);
    if (guid != null)
      guid.writeExternal(stream);
  }
}
