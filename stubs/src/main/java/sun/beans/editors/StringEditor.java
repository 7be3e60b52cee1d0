// Replacement for sun.beans.editors.StringEditor (removed from the JDK, served by no registry):
// the property editor for String values.
package sun.beans.editors;

import java.beans.PropertyEditorSupport;

public class StringEditor extends PropertyEditorSupport {

  public StringEditor() {
    super();
  }

  /** The value as a Java string literal. */
  public String getJavaInitializationString() {
    Object value = getValue();
    if (value == null) return "null";
    String s = value.toString();
    StringBuffer sb = new StringBuffer("\"");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          if (c < ' ' || c > '~') sb.append(String.format("\\u%04x", Integer.valueOf(c)));
          else sb.append(c);
      }
    }
    return sb.append('"').toString();
  }

  public void setAsText(String text) {
    setValue(text);
  }
}
