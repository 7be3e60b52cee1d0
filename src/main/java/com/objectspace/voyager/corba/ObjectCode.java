/*
 * Encodes and decodes remote object references on IIOP streams. writeObject turns a remote-enabled
 * object, or a proxy with an IIOP address, into an IOR carrying host, port and repository id.
 * readAddress and readProxy parse that form back into an IiopAddress and bind it to a new Proxy.
 * Ids and classes are resolved through IdMapper and cached per formal type in one static table
 * shared by the synchronized getClass and getId. The id and name fields travel in writeTypeCode
 * and readTypeCode, and type is recovered lazily from id.
 */
package com.objectspace.voyager.corba;

import com.objectspace.lib.util.StringUtilities;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.lib.xurl.XURLUtilities;
import com.objectspace.voyager.ClassManager;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.orb.ORBAddress;
import com.objectspace.voyager.reference.IAddress;
import com.objectspace.voyager.transport.Transport;

import java.io.IOException;
import java.util.Hashtable;

public final class ObjectCode extends TypeCode {
  private static final long serialVersionUID = 20000L;

  /**
   * Maps each formal type to its own Hashtable. That table holds id-to-Class entries added by
   * getClass and Class-to-id entries added by getId, both kinds keyed in the same table.
   */
  private static final Hashtable Mappings = new Hashtable();

  private String name;
  private String id;

  /**
   * Not serialized, so after deserialization or readTypeCode it is null until getType resolves it
   * from id.
   */
  private transient Class type;

  public ObjectCode() {
    // empty
  }

  public ObjectCode(Class type) {
    this.type = type;
    id = IdMapper.getDefaultId(type);
    name = StringUtilities.tail(IdMapper.unwrap(id));
  }

  /**
   * If classname cannot be loaded, the exception is dropped and type stays null, so getType later
   * resolves it from id instead.
   */
  public ObjectCode(String classname, String id, String name) {
    super();

    try {
      this.id = id;
      this.name = name;

      type = ClassManager.getClass(classname);
    } catch (ClassNotFoundException exception) {
      // empty
    }
  }

  /**
   * Relays one reference without interpreting it: the id string, then one int for a null
   * reference. Otherwise it copies a tag count and, for each tag, the tag and its length-prefixed
   * bytes. A count of 0 copies no profiles.
   */
  public void copyObject(IiopInputStream input, IiopOutputStream output) throws IOException {
    String id = input.readString();
    output.writeString(id);

    if (id.equals("")) // null reference
    {
      output.writeInt(input.readInt());
    } else {
      int tags = input.readInt();
      output.writeInt(tags);

      for (int i = 1; i <= tags; i++) {
        output.writeInt(input.readInt());
        int size = input.readInt();
        output.writeInt(size);

        for (int j = 0; j < size; j++) {
          output.writeByte(input.readByte());
        }
      }
    }
  }

  private static Class findClass(String id, Class formal) // returns formal on error
  {
    try {
      return IdMapper.getClass(id);
    } catch (ClassNotFoundException notfound) {
      return formal;
    }
  }

  /**
   * Because findClass falls back to formal, a failed lookup is cached too, and later calls for
   * that id and formal return formal without retrying.
   */
  static synchronized Class getClass(String id, Class formal) {
    Hashtable mappings = getMappings(formal);
    Class c = (Class) mappings.get(id);

    if (c == null) {
      mappings.put(id, c = findClass(id, formal));
    }

    return c;
  }

  /**
   * An IIOP address already carries the id it was received with, so that id is reused. Other
   * addresses derive an id from the actual class against this code's type.
   */
  private String getId(IAddress address, Class actual) throws ClassNotFoundException {
    if (address instanceof IiopAddress) {
      return ((IiopAddress) address).getId();
    } else {
      return getId(actual, getType());
    }
  }

  /**
   * Computes the id from the interface pickInterface chooses and caches it under formal. For
   * example, an actual class with no qualifying interface gets formal's id.
   */
  static synchronized String getId(Class actual, Class formal) {
    Hashtable mappings = getMappings(formal);
    String id = (String) mappings.get(actual);

    if (id == null) {
      id = IdMapper.getId(pickInterface(actual, formal));
      mappings.put(actual, id);
    }

    return id;
  }

  private static Hashtable getMappings(Class formal) {
    Hashtable mappings = (Hashtable) Mappings.get(formal);

    if (mappings == null) {
      Mappings.put(formal, mappings = new Hashtable());
    }

    return mappings;
  }

  /**
   * If IdMapper fails, ClassNotFoundException propagates and type stays null, so the next call
   * tries again.
   */
  Class getType() throws ClassNotFoundException {
    if (type == null) {
      return type = IdMapper.getClass(id);
    }

    return type;
  }

  public String id() throws TypeCodeException {
    return id;
  }

  public boolean isComplex() {
    return true;
  }

  public int kind() {
    return 14;
  }

  public String name() throws TypeCodeException {
    return name;
  }

  /**
   * Scans only the interfaces actual declares directly, in declaration order, and returns the
   * first one select accepts, or formal if none qualify.
   */
  static Class pickInterface(Class actual, Class formal) {
    Class[] interfaces = actual.getInterfaces();

    for (int i = 0; i < interfaces.length; i++) {
      if (select(interfaces, i, formal)) {
        return interfaces[i];
      }
    }

    return formal;
  }

  /**
   * Returns null for an empty id after consuming its int. Otherwise it walks every tagged profile,
   * but only tag 0 yields an address, so with several the last wins and with none the result is
   * null.
   */
  static IiopAddress readAddress(IiopInputStream stream, Class formal) throws IOException {
    String id = stream.readString();

    if (id.equals("")) // null reference
    {
      stream.readInt();

      return null;
    } else // pass by reference
    {
      IiopAddress address = null;
      int tags = stream.readInt();

      for (int i = 1; i <= tags; i++) {
        int tag = stream.readInt();

        switch (tag) {
          case 0: {
            IiopInputStream profile = stream.readIiopInputStream();

            // The profile's two leading bytes are read and discarded so the host string is next.
            profile.readByte();
            profile.readByte();
            String host = profile.readString();
            int port = profile.readUnsignedShort();
            byte[] key = profile.readBytes(profile.readInt());
            // For example, host h and port 9000 give the default transport name followed by
            // "://h:9000".
            String xurl = new StringBuffer().append(Transport.getDefaultTransport()).append("://").append(host).append(":").append(port).toString();
            // Uses the cached lookup, so an id with no known class yields formal's name.
            String classname = getClass(id, formal).getName();
            address = new IiopAddress(xurl, id, classname, key);
            break;
          }
          case 1: {
            stream.skipByteArray();

            break;
          }
          default:
            stream.skipByteArray();
        }
      }

      return address;
    }
  }

  public Object readObject(IiopInputStream input) throws IOException, ClassNotFoundException {
    return readProxy(input, getType());
  }

  static Proxy readProxy(IiopInputStream input, Class formal) throws IOException {
    try {
      IiopAddress address = readAddress(input, formal);

      // A null address from an empty id gives a null proxy. A ClassNotFoundException raised in
      // this block is rethrown as an IOException carrying its text.
      return (address == null ? null : (Proxy) ((ORBAddress) address).bind(false).newProxy());
    } catch (ClassNotFoundException exception) {
      throw new IOException(exception.toString());
    }
  }

  public void readTypeCode(IiopInputStream input) throws IOException {
    IiopInputStream stream = input.readIiopInputStream();

    id = stream.readString();
    name = stream.readString();
  }

  /**
   * Accepts the interface at index only if Proxy reports that it extends a remote interface, it is
   * assignable to formal, and no later interface is its subtype. For example, with [A, B] where B
   * extends A, A is rejected and B is chosen.
   */
  private static boolean select(Class[] interfaces,
                                int index,
                                Class formal) {
    Class candidate = interfaces[index];

    if (Proxy.osExtendsRemoteInterface(candidate) && formal.isAssignableFrom(candidate)) {
      for (int i = index + 1; i < interfaces.length; i++) {
        if (candidate.isAssignableFrom(interfaces[i])) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  public void writeObject(IiopOutputStream output, Object object) throws IOException {
    if (object == null) // null reference
    {
      output.writeString("");
      output.writeInt(0);
    } else // pass by reference
    {
      // Only a proxy already holding an IIOP address or an object Proxy reports as remote enabled
      // can be sent; anything else would need pass-by-value.
      if (!((object instanceof Proxy) && ((Proxy) object).osGetAddress() instanceof IiopAddress) && !Proxy.osIsRemoteEnabled(object)) {
        throw new IOException(new StringBuffer().append("pass-by-value for ").append(object.getClass()).append(" not supported, implement a Remote interface for pass-by-reference").toString());
      }


      try {
        Proxy proxy = Corba.getProxy(object);
        XURL xurl = XURL.acquireXURL(proxy.getURL());
        String id = getId(proxy.osGetAddress(), object.getClass());

        IiopAddress.writeIOR(output,
                             XURLUtilities.getHost(xurl),
                             XURLUtilities.getPort(xurl),
                             id,
                             proxy);
      } catch (ClassNotFoundException exception) {
        // The local id is out of scope here, so this names the field id of this type code.
        throw new IOException(new StringBuffer().append(id).append(" could not be written").toString());
      }
    }
  }

  /**
   * Must mirror readTypeCode: id then name inside one encapsulation.
   */
  public void writeTypeCode(IiopOutputStream output) throws IOException {
    output.startEncapsulation();
    output.writeString(id);
    output.writeString(name);
    output.endEncapsulation();
  }
}
