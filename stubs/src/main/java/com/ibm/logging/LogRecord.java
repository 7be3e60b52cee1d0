// Replacement for the outside logging library's LogRecord (not served by any registry):
// a serializable record of type, time stamp, text, parameters, message file and attributes.
package com.ibm.logging;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LogRecord implements ILogRecord, IRecordType {

  private static final long serialVersionUID = 1L;

  private static Hashtable supportedTypes;

  private final Hashtable attributes = new Hashtable();
  private long type;
  private long timeStamp = System.currentTimeMillis();
  private String text;
  private String[] parameters;
  private String messageFile;
  /** The parameters as the caller passed them, for formatting in this process only. */
  transient Object[] values;

  public Object getAttribute(String key) {
    return attributes.get(key);
  }

  /** A null value removes the attribute. */
  public void setAttribute(String key, Object value) {
    if (value == null)
      attributes.remove(key);
    else
      attributes.put(key, value);
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public long getTimeStamp() { return timeStamp; }
  public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
  public long getType() { return type; }
  public void setType(long type) { this.type = type; }
  public String[] getParameters() { return parameters; }
  public void setParameters(String[] parameters) { this.parameters = parameters; values = null; }
  public String getMessageFile() { return messageFile; }
  public void setMessageFile(String messageFile) { this.messageFile = messageFile; }

  /** The type names of IRecordType mapped to their Long values. */
  public synchronized Hashtable getSupportedTypes() {
    if (supportedTypes == null) {
      Hashtable types = new Hashtable();
      Field[] fields = IRecordType.class.getFields();
      for (int i = 0; i < fields.length; i++) {
        try {
          types.put(fields[i].getName(), fields[i].get(null));
        } catch (IllegalAccessException e) {
          // public interface constants are always readable
        }
      }
      supportedTypes = types;
    }
    return supportedTypes;
  }

  /**
   * The mask as type names joined by " | " ("TYPE_ALL" and "TYPE_NONE" for the extremes,
   * bits without a name as a decimal number).
   */
  public String maskToString(long mask) {
    if (mask == TYPE_ALL) return "TYPE_ALL";
    if (mask == 0L) return "TYPE_NONE";
    StringBuffer sb = new StringBuffer();
    long rest = mask;
    for (int bit = 0; bit < 63; bit++) {
      long value = 1L << bit;
      if ((mask & value) == 0L) continue;
      String name = typeName(value);
      if (name == null) continue;
      if (sb.length() > 0) sb.append(" | ");
      sb.append(name);
      rest &= ~value;
    }
    if (rest != 0L) {
      if (sb.length() > 0) sb.append(" | ");
      sb.append(rest);
    }
    return sb.toString();
  }

  /** Parses what maskToString writes: type names or numbers separated by '|', '+', ',' or blanks. */
  public long maskLongValue(String mask) {
    long value = 0L;
    if (mask == null) return value;
    Hashtable types = getSupportedTypes();
    StringTokenizer st = new StringTokenizer(mask, "|+, \t");
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      Object named = types.get(token.toUpperCase());
      if (named != null) {
        value |= ((Long) named).longValue();
      } else {
        try {
          value |= Long.decode(token).longValue();
        } catch (NumberFormatException e) {
          // unknown names add no bits
        }
      }
    }
    return value;
  }

  private String typeName(long value) {
    Enumeration e = getSupportedTypes().keys();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      if (((Long) supportedTypes.get(name)).longValue() == value) return name;
    }
    return null;
  }

  public String toString() {
    return LogUtil.formatText(this);
  }
}
