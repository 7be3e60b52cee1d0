// Part of the replacement for the ORB library com.objectspace.voyager (stand-in): the ORB runtime. It keeps the
// exported objects (by id) and the names bound in this VM, and carries calls, name lookups and remote creations as
// frames of Java-serialized requests and replies ("VSTB", kind, call id, length, data) over the connections of the
// transport registered for the address's scheme (transport.Transport). Its request handler reads the frames that
// arrive on a transport's connections: requests are served on ORB threads (on the reading thread when the
// connection does not allow concurrent use, so that the reply leaves on the connection the request came in on), and
// replies are handed to the calls waiting for them; a client connection becomes a server to read its replies.
// Incoming requests pass the tree's SecurityBase checks, as the library's did: remote requests enabled, and calls
// to ISecured objects authorized by the ORB's security checker.
package com.objectspace.voyager;

import com.objectspace.voyager.context.Context;
import com.objectspace.voyager.context.ContextContainer;
import com.objectspace.voyager.context.IContextController;
import com.objectspace.voyager.context.ThreadContext;
import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.system.IService;
import com.objectspace.voyager.transport.IRequestHandler;
import com.objectspace.voyager.transport.ITransportConnection;
import com.objectspace.voyager.transport.Transport;
import com.syrerio.core.orb.security.ISecured;
import com.syrerio.core.orb.security.ISecurityChecker;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.SecurityBase;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public final class Remoting {

  static final int CALL = 0, ONEWAY = 1, LOOKUP = 2, CREATE = 3, REPLY = 4;

  /** Address the listener binds to when startup names no host; loopback unless this property says otherwise. */
  static final String BIND_ADDRESS_PROPERTY = "voyager.bindAddress";

  /** A peer may create (CREATE) only public concrete classes of this package prefix that have a public no-arg constructor. */
  static final String CREATABLE_PREFIX = "com.syrerio.";

  private static final byte[] MAGIC = { 'V', 'S', 'T', 'B' };

  private static final Map exports = new HashMap();
  private static final Map ids = new IdentityHashMap();
  private static final Map names = new HashMap();
  private static final Map pending = new HashMap();
  private static final Set used = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));
  private static long lastCallId;
  private static boolean prepared;
  private static String localUrl;

  static final class Request implements Serializable {
    private static final long serialVersionUID = 1L;
    String target;
    String declaringClass;
    String method;
    String[] parameterTypes;
    Object[] args;
    Hashtable context = new Hashtable();
  }

  static final class Reply implements Serializable {
    private static final long serialVersionUID = 1L;
    Object value;
    Throwable exception;
    Hashtable context = new Hashtable();
  }

  /** A call waiting for its reply. */
  static final class Pending {
    byte[] reply;
  }

  /** Reads the frames of this runtime on the transports' connections. */
  static final IRequestHandler HANDLER = new IRequestHandler() {
    public String getTag() {
      return "vstb";
    }

    public int getHeaderSize() {
      return MAGIC.length;
    }

    public boolean canProcess(InputStream in) throws IOException {
      for (int i = 0; i < MAGIC.length; i++)
        if (in.read() != MAGIC[i])
          return false;
      return true;
    }

    public void process(final ITransportConnection connection, InputStream in) throws IOException {
      DataInputStream d = new DataInputStream(in);
      final int kind = d.readInt();
      final long id = d.readLong();
      final byte[] data = new byte[d.readInt()];
      d.readFully(data);
      if (kind == REPLY) {
        connection.releaseInput();
        Pending p;
        synchronized (pending) {
          p = (Pending) pending.remove(Long.valueOf(id));
        }
        if (p != null) {
          synchronized (p) {
            p.reply = data;
            p.notifyAll();
          }
        }
      } else if (kind == ONEWAY || connection.allowsConcurrentUse()) {
        connection.releaseInput();
        ThreadManager.assignThreadTo(new Runnable() {
          public void run() {
            serve(connection, kind, id, data);
          }
        }, "voyager-request");
      } else {
        try {
          serve(connection, kind, id, data);
        } finally {
          connection.releaseInput();
        }
      }
    }
  };

  /**
   * Exported objects, event listeners (callbacks), and objects that are not serializable
   * but have interfaces travel as proxies.
   */
  static final class MarshalOut extends ObjectOutputStream {
    MarshalOut(OutputStream out) throws IOException {
      super(out);
      enableReplaceObject(true);
    }

    protected Object replaceObject(Object obj) {
      if (obj == null || referenceOf(obj) != null || obj instanceof Class)
        return obj;
      if (exported(obj) || obj instanceof EventListener
          || (!(obj instanceof Serializable) && obj.getClass().getInterfaces().length > 0))
        return proxyOf(obj);
      return obj;
    }
  }

  static final class MarshalIn extends ObjectInputStream {
    MarshalIn(InputStream in) throws IOException {
      super(in);
    }

    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
      try {
        return Class.forName(desc.getName(), false, ClassManager.getClassLoader());
      } catch (ClassNotFoundException e) {
        return super.resolveClass(desc);
      }
    }

    protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
      ClassLoader loader = ClassManager.getClassLoader();
      Class[] c = new Class[interfaces.length];
      for (int i = 0; i < c.length; i++)
        c[i] = Class.forName(interfaces[i], false, loader);
      return java.lang.reflect.Proxy.getProxyClass(loader, c);
    }
  }

  // ---------------------------------------------------------------- proxies and exports

  static Reference referenceOf(Object o) {
    if (o != null && java.lang.reflect.Proxy.isProxyClass(o.getClass())) {
      Object h = java.lang.reflect.Proxy.getInvocationHandler(o);
      if (h instanceof Reference)
        return (Reference) h;
    }
    return null;
  }

  private static boolean exported(Object object) {
    synchronized (exports) {
      return ids.containsKey(object);
    }
  }

  static Proxy proxyOf(Object object) {
    if (object == null)
      return null;
    if (referenceOf(object) != null)
      return (Proxy) object;
    String id;
    synchronized (exports) {
      id = (String) ids.get(object);
      if (id == null) {
        id = UUID.randomUUID().toString();
        ids.put(object, id);
        exports.put(id, object);
      }
    }
    LinkedHashSet interfaces = new LinkedHashSet();
    interfaces.add(Proxy.class);
    for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
      Class[] is = c.getInterfaces();
      for (int i = 0; i < is.length; i++)
        if (java.lang.reflect.Modifier.isPublic(is[i].getModifiers()) && !is[i].isSealed())  // no proxy implements a sealed one
          interfaces.add(is[i]);
    }
    ClassLoader loader = object.getClass().getClassLoader();
    if (!sees(loader, Proxy.class))
      loader = Proxy.class.getClassLoader();
    boolean forwardToString = false;
    ArrayList visible = new ArrayList();
    for (Iterator i = interfaces.iterator(); i.hasNext();) {
      Class c = (Class) i.next();
      if (!sees(loader, c))
        continue;
      visible.add(c);
      try {
        forwardToString |= (c == Proxy.class ? object.getClass() : c).getMethod("toString").getDeclaringClass() != Object.class;
      } catch (NoSuchMethodException e) {
      }
    }
    return (Proxy) java.lang.reflect.Proxy.newProxyInstance(loader, (Class[]) visible.toArray(new Class[0]),
        new Reference(id, object, forwardToString));
  }

  private static boolean sees(ClassLoader loader, Class c) {
    try {
      return Class.forName(c.getName(), false, loader) == c;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  static Object exported(String id) {
    synchronized (exports) {
      return exports.get(id);
    }
  }

  static boolean isExported(String id) {
    return exported(id) != null;
  }

  static void unexport(Proxy proxy) {
    Reference r = referenceOf(proxy);
    if (r == null || r.local == null)
      return;
    synchronized (exports) {
      exports.remove(r.id);
      ids.remove(r.local);
    }
  }

  // ---------------------------------------------------------------- names

  static void bind(String name, Object object) throws NamespaceException {
    Proxy p = proxyOf(object);
    synchronized (names) {
      Object old = names.get(name);
      if (old != null && !old.equals(p))
        throw new NamespaceException("name already bound: " + name);
      names.put(name, p);
    }
  }

  static Object lookup(String name) throws NamespaceException {
    int slashes = name.indexOf("//");
    if (slashes >= 0) {
      int path = name.indexOf('/', slashes + 2);
      String url = path < 0 ? name : name.substring(0, path);
      String rest = path < 0 ? "" : name.substring(path + 1);
      if (!isLocalUrl(url)) {
        Reply reply = exchange(url, LOOKUP, request(rest));
        if (reply.exception instanceof NamespaceException)
          throw (NamespaceException) reply.exception;
        rethrowUnchecked(reply.exception);
        return reply.value;
      }
      name = rest;
    }
    Object found = lookupLocal(name);
    if (found == null)
      throw new NamespaceException("name not bound: " + name);
    return found;
  }

  private static Object lookupLocal(String name) {
    synchronized (names) {
      Object p = names.get(name);
      if (p != null)
        return p;
    }
    Object o = exported(name);
    return o == null ? null : proxyOf(o);
  }

  static Object create(String className, String url) {
    if (url != null && url.indexOf("//") >= 0) {
      int path = url.indexOf('/', url.indexOf("//") + 2);
      String u = path < 0 ? url : url.substring(0, path);
      if (!isLocalUrl(u)) {
        Reply reply = exchange(u, CREATE, request(className));
        rethrowUnchecked(reply.exception);
        return reply.value;
      }
    }
    try {
      return proxyOf(ClassManager.getClass(className).newInstance());
    } catch (Exception e) {
      throw new RuntimeRemoteException(e);
    }
  }

  private static Request request(String target) {
    Request r = new Request();
    r.target = target;
    return r;
  }

  private static void rethrowUnchecked(Throwable t) {
    if (t == null)
      return;
    if (t instanceof RuntimeException)
      throw (RuntimeException) t;
    if (t instanceof Error)
      throw (Error) t;
    throw new RuntimeRemoteException((Exception) t);
  }

  // ---------------------------------------------------------------- client side

  /** Sends a call to the remote object of proxy without waiting for it (message.OneWay). */
  public static void oneWay(Proxy proxy, Method method, Object[] args) {
    try {
      call(referenceOf(proxy), proxy, method, args, true);
    } catch (Throwable t) {
      // one-way calls report nothing back
    }
  }

  static Object call(Reference ref, Proxy proxy, Method method, Object[] args, boolean oneway) throws Throwable {
    Request r = request(ref.id);
    r.declaringClass = method.getDeclaringClass().getName();
    r.method = method.getName();
    Class[] types = method.getParameterTypes();
    r.parameterTypes = new String[types.length];
    for (int i = 0; i < types.length; i++)
      r.parameterTypes[i] = types[i].getName();
    r.args = args;
    ContextContainer container = ThreadContext.getCurrent();
    Function function = new Function(method, (short) 0);
    IContextController[] controllers = Context.getDefaultAdapter().getControllers();
    for (int i = 0; i < controllers.length; i++) {
      Object value = controllers[i].getPropagationContext(container, proxy, function, args, 0);
      if (value != null)
        r.context.put(controllers[i].getID(), value);
    }
    Reply reply = exchange(ref.url, oneway ? ONEWAY : CALL, r);
    if (reply == null)
      return null;
    for (int i = 0; i < controllers.length; i++)
      controllers[i].updateContainer(container, reply.context.get(controllers[i].getID()), 1, null);
    Throwable t = reply.exception;
    if (t == null)
      return reply.value;
    if (t instanceof RuntimeException || t instanceof Error)
      throw t;
    Class[] declared = method.getExceptionTypes();
    for (int i = 0; i < declared.length; i++)
      if (declared[i].isInstance(t))
        throw t;
    throw new RuntimeRemoteException((Exception) t);
  }

  private static Reply exchange(String url, int kind, Request request) {
    byte[] data;
    try {
      data = marshal(request);
      prepare();
    } catch (IOException e) {
      throw new RuntimeRemoteException(e);
    } catch (StartupException e) {
      throw new RuntimeRemoteException(e.getException());
    }
    for (int attempt = 0; ; attempt++) {
      ITransportConnection c = null;
      boolean reused = false;
      Long id = null;
      Pending p = null;
      try {
        c = Transport.acquireConnection(url);
        if (c == null)
          throw new IOException("no connection to " + url);
        reused = !used.add(c);
        synchronized (c) {
          if (!c.isServer())
            c.becomeServer();
        }
        synchronized (pending) {
          id = Long.valueOf(++lastCallId);
          if (kind != ONEWAY)
            pending.put(id, p = new Pending());
        }
        send(c, kind, id.longValue(), data);
        if (p == null)
          return null;
        synchronized (p) {
          while (p.reply == null && c.isOpen())
            p.wait(250);
        }
        if (p.reply == null)
          throw new IOException("connection to " + url + " closed");
        return (Reply) unmarshal(p.reply);
      } catch (IOException e) {
        if (c != null)
          c.close();
        if (reused && attempt == 0)
          continue;
        throw new RuntimeRemoteException(e);
      } catch (ClassNotFoundException e) {
        throw new RuntimeRemoteException(e);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new RuntimeRemoteException(new InterruptedIOException("call to " + url + " interrupted"));
      } finally {
        if (p != null) {
          synchronized (pending) {
            pending.remove(id);
          }
        }
      }
    }
  }

  /** Writes one frame on the connection's output. */
  private static void send(ITransportConnection c, int kind, long id, byte[] data) throws IOException {
    OutputStream out = c.lockOutput();
    try {
      DataOutputStream d = new DataOutputStream(out);
      d.write(MAGIC);
      d.writeInt(kind);
      d.writeLong(id);
      d.writeInt(data.length);
      d.write(data);
      d.flush();
    } finally {
      c.releaseOutput();
    }
  }

  private static byte[] marshal(Object o) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new MarshalOut(bytes);
    out.writeObject(o);
    out.close();
    return bytes.toByteArray();
  }

  private static Object unmarshal(byte[] data) throws IOException, ClassNotFoundException {
    return new MarshalIn(new ByteArrayInputStream(data)).readObject();
  }

  // ---------------------------------------------------------------- server side

  static synchronized boolean isStarted() {
    return localUrl != null;
  }

  /** The URL of this ORB ("scheme://host:port"); starts the ORB on a free port if it is not running. */
  static synchronized String localUrl() {
    if (localUrl == null) {
      try {
        startup(null);
      } catch (StartupException e) {
        throw new RuntimeRemoteException(e.getException());
      }
    }
    return localUrl;
  }

  static boolean isLocalUrl(String url) {
    String mine;
    synchronized (Remoting.class) {
      mine = localUrl;
    }
    if (mine == null || url == null)
      return false;
    if (mine.equals(url))
      return true;
    int colon = url.lastIndexOf(':');
    if (colon < 0 || !url.substring(colon).equals(mine.substring(mine.lastIndexOf(':'))))
      return false;
    try {
      InetAddress a = InetAddress.getByName(url.substring(url.indexOf("//") + 2, colon));
      return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null;
    } catch (IOException e) {
      return false;
    }
  }

  /** Loads the transports of the autoload list (once, for a VM that calls out before it starts) and adds the handler. */
  private static synchronized void prepare() throws StartupException {
    if (prepared)
      return;
    Voyager.autoload();
    Transport.addRequestHandler(HANDLER);
    prepared = true;
  }

  /** spec: null (any free port), "port", "//host:port" or "scheme://host:port". */
  static synchronized void startup(String spec) throws StartupException {
    if (localUrl != null)
      return;
    Voyager.autoload();
    prepare();
    IService[] services = Voyager.getServices();
    for (int i = 0; i < services.length; i++)
      services[i].startup();
    String xurl = spec == null ? "0" : spec;
    if (xurl.endsWith("/"))
      xurl = xurl.substring(0, xurl.length() - 1);
    if (xurl.indexOf("//") < 0)
      xurl = "//" + System.getProperty(BIND_ADDRESS_PROPERTY, "127.0.0.1") + ":" + xurl;
    try {
      localUrl = Transport.acquireServer(xurl).getURL();
    } catch (IOException e) {
      throw new StartupException(e);
    }
  }

  static void shutdown() {
    synchronized (Remoting.class) {
      if (localUrl == null)
        return;
      localUrl = null;
    }
    IService[] services = Voyager.getServices();
    for (int i = 0; i < services.length; i++)
      services[i].shutdown();
    synchronized (exports) {
      exports.clear();
      ids.clear();
    }
    synchronized (names) {
      names.clear();
    }
  }

  /** Serves one request that arrived on c; the reply (none for a one-way call) leaves on c. */
  private static void serve(ITransportConnection c, int kind, long id, byte[] data) {
    Reply reply = new Reply();
    Request request = null;
    try {
      request = (Request) unmarshal(data);
    } catch (Exception e) {
      reply.exception = new RuntimeRemoteException(e);
    }
    if (request != null)
      dispatch(kind, request, c, reply);
    if (kind == ONEWAY)
      return;
    try {
      byte[] answer;
      try {
        answer = marshal(reply);
      } catch (IOException e) {
        Reply failed = new Reply();
        failed.exception = new RuntimeRemoteException(e instanceof NotSerializableException ? e
            : new IOException("reply could not be sent: " + e));
        answer = marshal(failed);
      }
      send(c, REPLY, id, answer);
    } catch (IOException e) {
      c.close();
    }
  }

  private static void dispatch(int kind, Request request, ITransportConnection c, Reply reply) {
    try {
      if (kind == LOOKUP || kind == CREATE) {
        SecurityBase.checkAcceptRemoteRequest(null, null);
        reply.value = kind == LOOKUP ? lookup(request.target) : create(creatable(request.target), null);
        return;
      }
      Object target = exported(request.target);
      if (target == null)
        throw new ObjectNotFoundException("object " + request.target + " is not exported in " + localUrl);
      ClassLoader loader = ClassManager.getClassLoader();
      Class[] types = new Class[request.parameterTypes.length];
      for (int i = 0; i < types.length; i++)
        types[i] = typeOf(request.parameterTypes[i], loader);
      Method method = Class.forName(request.declaringClass, false, loader).getMethod(request.method, types);
      SecurityBase.checkAcceptRemoteRequest(null, method);
      ContextContainer container = new ContextContainer();
      ThreadContext.setCurrent(container);
      Function function = new Function(method, (short) 0);
      IContextController[] controllers = Context.getDefaultAdapter().getControllers();
      for (int i = 0; i < controllers.length; i++)
        controllers[i].updateContainer(container, request.context.get(controllers[i].getID()), 0, c);
      if (target instanceof ISecured)
        authorize(method, request.args, target);
      try {
        reply.value = method.invoke(target, request.args);
      } catch (InvocationTargetException e) {
        reply.exception = e.getTargetException();
      }
      for (int i = 0; i < controllers.length; i++) {
        Object value = controllers[i].getPropagationContext(container, null, function, null, 1);
        if (value != null)
          reply.context.put(controllers[i].getID(), value);
      }
    } catch (Exception e) {
      reply.exception = e;
    }
  }

  /** As the library did for secured objects: the ORB's checker must authorize the caller's security info (no checker: refused). */
  private static void authorize(Method method, Object[] args, Object target) {
    ISecurityChecker checker = (ISecurityChecker) AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        return SecurityBase.getSecurityChecker();
      }
    });
    ISecurityInfo info = (ISecurityInfo) AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        return SecurityBase.getSecurityInfo();
      }
    });
    if (checker == null || !checker.isAuthorized(info, method, args, target))
      throw new TivoliOrbSecurityException();
  }

  /** className if a peer may create it (see CREATABLE_PREFIX); the class is not initialized before it passes. */
  private static String creatable(String className) throws Exception {
    if (className == null || !className.startsWith(CREATABLE_PREFIX))
      throw new TivoliOrbSecurityException();
    Class c = Class.forName(className, false, ClassManager.getClassLoader());
    if (!java.lang.reflect.Modifier.isPublic(c.getModifiers()) || java.lang.reflect.Modifier.isAbstract(c.getModifiers()))
      throw new TivoliOrbSecurityException();
    c.getConstructor();
    return className;
  }

  private static final Map PRIMITIVES = new HashMap();
  static {
    Class[] p = { int.class, long.class, short.class, byte.class, char.class, boolean.class, float.class,
        double.class, void.class };
    for (int i = 0; i < p.length; i++)
      PRIMITIVES.put(p[i].getName(), p[i]);
  }

  private static Class typeOf(String name, ClassLoader loader) throws ClassNotFoundException {
    Class c = (Class) PRIMITIVES.get(name);
    return c != null ? c : Class.forName(name, false, loader);
  }
}
