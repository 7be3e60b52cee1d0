// Part of the replacement for the ORB library com.objectspace.voyager (stand-in): the ORB runtime. It keeps the
// exported objects (by id) and the names bound in this VM, listens on the ORB's port and carries calls, name
// lookups and remote creations over TCP as length-prefixed frames of Java-serialized requests and replies. Incoming
// requests pass the tree's SecurityBase checks, as the library's did: remote requests enabled, and calls to ISecured
// objects authorized by the ORB's security checker.
package com.objectspace.voyager;

import com.objectspace.voyager.context.Context;
import com.objectspace.voyager.context.ContextContainer;
import com.objectspace.voyager.context.IContextController;
import com.objectspace.voyager.context.ThreadContext;
import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.transport.ITransportConnection;
import com.syrerio.core.orb.security.ISecured;
import com.syrerio.core.orb.security.ISecurityChecker;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.SecurityBase;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Remoting {

  static final int CALL = 0, ONEWAY = 1, LOOKUP = 2, CREATE = 3;

  /** Address the listener binds to when startup names no host; loopback unless this property says otherwise. */
  static final String BIND_ADDRESS_PROPERTY = "voyager.bindAddress";

  /** A peer may create (CREATE) only public concrete classes of this package prefix that have a public no-arg constructor. */
  static final String CREATABLE_PREFIX = "com.syrerio.";

  private static final Map exports = new HashMap();
  private static final Map ids = new IdentityHashMap();
  private static final Map names = new HashMap();
  private static final Map idle = new HashMap();
  private static final Set serving = new HashSet();
  private static ServerSocket server;
  private static String localUrl;
  private static int backlog = 50;
  private static Limit serverConnectionLimit;

  /** A limit that may change while the ORB runs (-1 = none). */
  public interface Limit {
    int get();
  }

  /** The listen backlog of the ORB's port (taken at the next startup). */
  public static synchronized void setServerListenBacklog(int value) {
    backlog = value;
  }

  /** Server connections beyond this limit are closed as soon as they are accepted; null = no limit. */
  public static synchronized void setServerConnectionLimit(Limit limit) {
    serverConnectionLimit = limit;
  }

  /** The number of open server connections and of idle client connections. */
  public static int[] getConnectionCounts() {
    int[] counts = new int[2];
    synchronized (serving) {
      counts[0] = serving.size();
    }
    synchronized (idle) {
      for (Iterator i = idle.values().iterator(); i.hasNext();)
        counts[1] += ((LinkedList) i.next()).size();
    }
    return counts;
  }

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

  /** One TCP connection, either to a remote ORB (client side) or accepted by this ORB's listener. */
  static final class Connection implements ITransportConnection {
    final Socket socket;
    final String url;
    final DataInputStream in;
    final DataOutputStream out;

    Connection(Socket socket, String url) throws IOException {
      this.socket = socket;
      this.url = url;
      socket.setTcpNoDelay(true);
      in = new DataInputStream(socket.getInputStream());
      out = new DataOutputStream(socket.getOutputStream());
    }

    void write(int kind, byte[] data) throws IOException {
      out.writeInt(kind);
      out.writeInt(data.length);
      out.write(data);
      out.flush();
    }

    byte[] read() throws IOException {
      byte[] data = new byte[in.readInt()];
      in.readFully(data);
      return data;
    }

    public String getURL() {
      return url;
    }

    public boolean isOpen() {
      return !socket.isClosed();
    }

    public void close() {
      try {
        socket.close();
      } catch (IOException e) {
      }
    }

    public String toString() {
      return "Connection(" + url + ")";
    }
  }

  /** Objects that implement IRemote, or are not serializable but have interfaces, travel as proxies. */
  static final class MarshalOut extends ObjectOutputStream {
    MarshalOut(OutputStream out) throws IOException {
      super(out);
      enableReplaceObject(true);
    }

    protected Object replaceObject(Object obj) {
      if (obj == null || referenceOf(obj) != null || obj instanceof Class)
        return obj;
      if (obj instanceof IRemote || (!(obj instanceof Serializable) && obj.getClass().getInterfaces().length > 0))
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
        if (java.lang.reflect.Modifier.isPublic(is[i].getModifiers()))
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
        forwardToString |= c != Proxy.class && c.getMethod("toString").getDeclaringClass() != Object.class;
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
      String url = path < 0 ? name.substring(slashes) : name.substring(slashes, path);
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
      String u = url.substring(url.indexOf("//"));
      if (u.indexOf('/', 2) > 0)
        u = u.substring(0, u.indexOf('/', 2));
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
    } catch (IOException e) {
      throw new RuntimeRemoteException(e);
    }
    for (int attempt = 0; ; attempt++) {
      Connection c = null;
      boolean pooled = false;
      try {
        synchronized (idle) {
          LinkedList l = (LinkedList) idle.get(url);
          if (l != null && !l.isEmpty()) {
            c = (Connection) l.removeFirst();
            pooled = true;
          }
        }
        if (c == null)
          c = open(url);
        c.write(kind, data);
        Reply reply = null;
        if (kind != ONEWAY) {
          c.in.readInt();
          reply = (Reply) unmarshal(c.read());
        }
        release(c);
        return reply;
      } catch (IOException e) {
        if (c != null)
          c.close();
        if (pooled && attempt == 0)
          continue;
        throw new RuntimeRemoteException(e);
      } catch (ClassNotFoundException e) {
        c.close();
        throw new RuntimeRemoteException(e);
      }
    }
  }

  private static Connection open(String url) throws IOException {
    String hostPort = url.substring(url.indexOf("//") + 2);
    int colon = hostPort.lastIndexOf(':');
    Socket s = new Socket();
    s.connect(new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1))));
    return new Connection(s, url);
  }

  private static void release(Connection c) {
    synchronized (idle) {
      LinkedList l = (LinkedList) idle.get(c.url);
      if (l == null)
        idle.put(c.url, l = new LinkedList());
      l.addLast(c);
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
    return server != null;
  }

  /** The URL of this ORB ("//host:port"); starts a listener on a free loopback port if none is running. */
  static synchronized String localUrl() {
    if (server == null) {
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

  /** spec: null (any free port), "port", "//host:port" or "protocol://host:port". */
  static synchronized void startup(String spec) throws StartupException {
    if (server != null)
      return;
    String host = null;
    int port = 0;
    if (spec != null) {
      String s = spec.indexOf("//") >= 0 ? spec.substring(spec.indexOf("//") + 2) : spec;
      if (s.endsWith("/"))
        s = s.substring(0, s.length() - 1);
      int colon = s.lastIndexOf(':');
      if (colon >= 0) {
        host = s.substring(0, colon);
        s = s.substring(colon + 1);
      }
      port = Integer.parseInt(s);
    }
    try {
      InetAddress bind = InetAddress.getByName(host != null ? host
          : System.getProperty(BIND_ADDRESS_PROPERTY, "127.0.0.1"));
      ServerSocket ss = new ServerSocket();
      ss.setReuseAddress(true);
      ss.bind(new InetSocketAddress(bind, port), backlog);
      server = ss;
      String advertised = host != null ? host
          : bind.isAnyLocalAddress() ? InetAddress.getLocalHost().getHostAddress() : bind.getHostAddress();
      localUrl = "//" + advertised + ":" + ss.getLocalPort();
    } catch (IOException e) {
      throw new StartupException(e);
    }
    final ServerSocket listening = server;
    Thread acceptor = new Thread("voyager-listener" + localUrl) {
      public void run() {
        while (true) {
          final Socket s;
          try {
            s = listening.accept();
          } catch (IOException e) {
            return;
          }
          ThreadManager.assignThreadTo(new Runnable() {
            public void run() {
              serve(s);
            }
          }, "voyager-server");
        }
      }
    };
    acceptor.setDaemon(true);
    acceptor.start();
  }

  static void shutdown() {
    ArrayList close = new ArrayList();
    synchronized (Remoting.class) {
      if (server == null)
        return;
      try {
        server.close();
      } catch (IOException e) {
      }
      server = null;
      localUrl = null;
    }
    synchronized (serving) {
      close.addAll(serving);
      serving.clear();
    }
    synchronized (idle) {
      for (Iterator i = idle.values().iterator(); i.hasNext();)
        close.addAll((LinkedList) i.next());
      idle.clear();
    }
    for (Iterator i = close.iterator(); i.hasNext();)
      ((Connection) i.next()).close();
    synchronized (exports) {
      exports.clear();
      ids.clear();
    }
    synchronized (names) {
      names.clear();
    }
  }

  private static void serve(Socket s) {
    Connection c;
    try {
      c = new Connection(s, "//" + s.getInetAddress().getHostAddress() + ":" + s.getPort());
    } catch (IOException e) {
      return;
    }
    Limit limit;
    synchronized (Remoting.class) {
      limit = serverConnectionLimit;
    }
    synchronized (serving) {
      int max = limit == null ? -1 : limit.get();
      if (max >= 0 && serving.size() >= max) {
        c.close();
        return;
      }
      serving.add(c);
    }
    try {
      while (true) {
        int kind;
        try {
          kind = c.in.readInt();
        } catch (EOFException e) {
          return;
        }
        byte[] data = c.read();
        final Reply reply = new Reply();
        Request request = null;
        try {
          request = (Request) unmarshal(data);
        } catch (Exception e) {
          reply.exception = new RuntimeRemoteException(e);
        }
        if (kind == ONEWAY) {
          final Request r = request;
          final Connection from = c;
          if (r != null)
            ThreadManager.assignThreadTo(new Runnable() {
              public void run() {
                dispatch(ONEWAY, r, from, new Reply());
              }
            }, "voyager-oneway");
          continue;
        }
        if (request != null)
          dispatch(kind, request, c, reply);
        byte[] answer;
        try {
          answer = marshal(reply);
        } catch (IOException e) {
          Reply failed = new Reply();
          failed.exception = new RuntimeRemoteException(e instanceof NotSerializableException ? e
              : new IOException("reply could not be sent: " + e));
          answer = marshal(failed);
        }
        c.write(kind, answer);
      }
    } catch (IOException e) {
      // connection closed by the peer
    } finally {
      c.close();
      synchronized (serving) {
        serving.remove(c);
      }
    }
  }

  private static void dispatch(int kind, Request request, Connection c, Reply reply) {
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
