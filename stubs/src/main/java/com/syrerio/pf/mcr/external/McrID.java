// Replacement for the console framework's registry id com.syrerio.pf.mcr.external.McrID (stand-in): names an
// action, a FUGUI or a resource type of a plug-in package. Its string form "package/version/name[/type]" is what
// McrID(String) parses back (the action command of the context-menu items); '/' and '\' inside a part are escaped
// with '\'.
package com.syrerio.pf.mcr.external;

import java.io.Serializable;
import java.util.ArrayList;

public class McrID implements Serializable {

  private final String packageName;
  private final String packageVersion;
  private final String componentName;
  private final String type;

  public McrID(String packageName, String packageVersion, String componentName) {
    this(packageName, packageVersion, componentName, null);
  }

  public McrID(String packageName, String packageVersion, String componentName, String type) {
    if (packageName == null || packageVersion == null || componentName == null)
      throw new IllegalArgumentException("McrID needs a package, a version and a name");
    this.packageName = packageName;
    this.packageVersion = packageVersion;
    this.componentName = componentName;
    this.type = type == null || type.length() == 0 ? null : type;
  }

  /** Parses the form written by toString. */
  public McrID(String encoded) {
    this(parse(encoded));
  }

  private McrID(String[] parts) {
    this(parts[0], parts[1], parts[2], parts[3]);
  }

  private static String[] parse(String encoded) {
    if (encoded == null)
      throw new IllegalArgumentException("null McrID");
    ArrayList parts = new ArrayList();
    StringBuffer part = new StringBuffer();
    for (int i = 0; i < encoded.length(); i++) {
      char c = encoded.charAt(i);
      if (c == '\\' && i + 1 < encoded.length())
        part.append(encoded.charAt(++i));
      else if (c == '/') {
        parts.add(part.toString());
        part.setLength(0);
      } else
        part.append(c);
    }
    parts.add(part.toString());
    if (parts.size() < 3 || parts.size() > 4)
      throw new IllegalArgumentException("not an McrID: " + encoded);
    String[] result = new String[4];
    parts.toArray(result);
    return result;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getPackageVersion() {
    return packageVersion;
  }

  public String getComponentName() {
    return componentName;
  }

  public boolean equals(Object o) {
    return o instanceof McrID && toString().equals(o.toString());
  }

  public int hashCode() {
    return toString().hashCode();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    escape(sb, packageName).append('/');
    escape(sb, packageVersion).append('/');
    escape(sb, componentName);
    if (type != null)
      escape(sb.append('/'), type);
    return sb.toString();
  }

  private static StringBuffer escape(StringBuffer sb, String part) {
    for (int i = 0; i < part.length(); i++) {
      char c = part.charAt(i);
      if (c == '/' || c == '\\')
        sb.append('\\');
      sb.append(c);
    }
    return sb;
  }
}
