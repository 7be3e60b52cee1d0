// Part of the replacement for the console framework's registry (stand-in): reads the registration data that each
// plug-in ships as META-INF/pf-plugin.properties on the class path:
//   package=NAME and version=V            the plug-in package all its ids are in
//   action.NAME=CLASS                     the FUImpl class performing an action
//   fugui.NAME=CLASS, TYPE.NAME=CLASS     the FUGUI class loaded under an id (TYPE: the id's type, e.g. FUGUIDefinition)
//   label.NAME=TEXT                       the text of an action in menus and in the task list (default: NAME)
//   property.NAME.KEY=VALUE               an input property (a String) of the action NAME, given to its FUImpl when
//                                         the caller passes none of that name
//   menu.TYPE=NAME,NAME...                the actions of a context menu for objects of TYPE (a class or interface
//                                         name, or a type name such as PERSON/TMD)
//   task.N=NAME                           the top-level tasks, in the order of N
package com.syrerio.pf.mcr;

import com.syrerio.pf.mcr.external.IMcrServices;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrProperty;
import com.syrerio.pf.mcr.external.McrPropertyMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class McrRegistry implements IMcrServices {

  public static final String RESOURCE = "META-INF/pf-plugin.properties";

  private static McrRegistry defaultRegistry;

  private final ClassLoader loader;
  /** McrID string -> class name, for actions and for FUGUIs (kept apart: an action and a FUGUI may share a name). */
  private final HashMap actions = new HashMap();
  private final HashMap fuguis = new HashMap();
  private final HashMap labels = new HashMap();
  /** McrID string of an action -> its registered input properties */
  private final HashMap properties = new HashMap();
  /** type name -> McrIDs of its actions */
  private final HashMap menus = new HashMap();
  private final ArrayList tasks = new ArrayList();

  /** The registry of the plug-ins on the class path of loader. */
  public McrRegistry(ClassLoader loader) throws IOException {
    this.loader = loader;
    for (Enumeration e = loader.getResources(RESOURCE); e.hasMoreElements();)
      load((URL) e.nextElement());
  }

  public static synchronized McrRegistry getDefault() throws IOException {
    if (defaultRegistry == null)
      defaultRegistry = new McrRegistry(McrRegistry.class.getClassLoader());
    return defaultRegistry;
  }

  private void load(URL url) throws IOException {
    Properties p = new Properties();
    InputStream in = url.openStream();
    try {
      p.load(in);
    } finally {
      in.close();
    }
    String pkg = p.getProperty("package");
    String version = p.getProperty("version");
    if (pkg == null || version == null)
      throw new IOException(url + " names no package and version");
    TreeMap taskOrder = new TreeMap();
    for (Iterator i = p.keySet().iterator(); i.hasNext();) {
      String key = (String) i.next();
      String value = p.getProperty(key).trim();
      int dot = key.indexOf('.');
      if (dot < 0)
        continue;
      String kind = key.substring(0, dot);
      String name = key.substring(dot + 1);
      if (kind.equals("action"))
        actions.put(new McrID(pkg, version, name).toString(), value);
      else if (kind.equals("fugui"))
        fuguis.put(new McrID(pkg, version, name).toString(), value);
      else if (kind.equals("label"))
        labels.put(new McrID(pkg, version, name).toString(), value);
      else if (kind.equals("menu"))
        for (StringTokenizer t = new StringTokenizer(value, ","); t.hasMoreTokens();)
          add(menus, name, new McrID(pkg, version, t.nextToken().trim()));
      else if (kind.equals("property") && name.lastIndexOf('.') > 0) {
        String action = new McrID(pkg, version, name.substring(0, name.lastIndexOf('.'))).toString();
        if (!properties.containsKey(action))
          properties.put(action, new McrPropertyMap());
        ((McrPropertyMap) properties.get(action)).put(
            new McrProperty(new McrPropertyName(name.substring(name.lastIndexOf('.') + 1), String.class.getName()), value));
      }
      else if (kind.equals("task"))
        taskOrder.put(Integer.valueOf(name), new McrID(pkg, version, value));
      else if (!kind.equals("package") && !kind.equals("version"))
        fuguis.put(new McrID(pkg, version, name, kind).toString(), value);
    }
    tasks.addAll(taskOrder.values());
  }

  private static void add(HashMap map, String key, Object value) {
    LinkedHashSet values = (LinkedHashSet) map.get(key);
    if (values == null)
      map.put(key, values = new LinkedHashSet());
    values.add(value);
  }

  /** The FUImpl class registered for an action. */
  public Class getActionClass(McrID action) throws ClassNotFoundException {
    return load(actions, action, "action");
  }

  /** The FUGUI class registered under an id. */
  public Class getFUGUIClass(McrID fugui) throws ClassNotFoundException {
    return load(fuguis, fugui, "FUGUI");
  }

  private Class load(HashMap map, McrID id, String what) throws ClassNotFoundException {
    String className = (String) map.get(id.toString());
    if (className == null)
      throw new IllegalArgumentException("no " + what + " is registered as " + id);
    return Class.forName(className, true, loader);
  }

  /** The input properties of an action: its registered ones, replaced by those of the same name given. */
  public McrPropertyMap getActionProperties(McrID action, McrPropertyMap given) {
    McrPropertyMap result = new McrPropertyMap();
    McrPropertyMap registered = (McrPropertyMap) properties.get(action.toString());
    if (registered != null)
      result.putAll(registered);
    if (given != null)
      result.putAll(given);
    return result;
  }

  public String getLabel(McrID action) {
    String label = (String) labels.get(action.toString());
    return label == null ? action.getComponentName() : label;
  }

  /** The actions registered for a type name, in registration order. */
  public List getActions(String typeName) {
    LinkedHashSet actions = (LinkedHashSet) menus.get(typeName);
    return actions == null ? new ArrayList() : new ArrayList(actions);
  }

  /** The actions registered for a class, its superclasses and its interfaces. */
  public List getActions(Class c) {
    LinkedHashSet result = new LinkedHashSet();
    for (; c != null; c = c.getSuperclass()) {
      result.addAll(getActions(c.getName()));
      addInterfaces(result, c.getInterfaces());
    }
    return new ArrayList(result);
  }

  private void addInterfaces(LinkedHashSet result, Class[] interfaces) {
    for (int i = 0; i < interfaces.length; i++) {
      result.addAll(getActions(interfaces[i].getName()));
      addInterfaces(result, interfaces[i].getInterfaces());
    }
  }

  /** The top-level tasks of all plug-ins. */
  public McrID[] getTasks() {
    return (McrID[]) tasks.toArray(new McrID[tasks.size()]);
  }
}
