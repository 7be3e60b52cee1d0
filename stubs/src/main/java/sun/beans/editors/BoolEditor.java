// Replacement for sun.beans.editors.BoolEditor (removed from the JDK, served by no registry):
// the property editor for Boolean values, offering the tags "True" and "False".
package sun.beans.editors;

import java.beans.PropertyEditorSupport;

public class BoolEditor extends PropertyEditorSupport {

  public BoolEditor() {
    super();
  }

  public String getJavaInitializationString() {
    Object value = getValue();
    return value == null ? "null" : value.toString();
  }

  public String getAsText() {
    Object value = getValue();
    return value == null ? null : (((Boolean) value).booleanValue() ? "True" : "False");
  }

  public void setAsText(String text) {
    if (text == null) setValue(null);
    else if (text.trim().equalsIgnoreCase("true")) setValue(Boolean.TRUE);
    else if (text.trim().equalsIgnoreCase("false")) setValue(Boolean.FALSE);
    else throw new IllegalArgumentException(text);
  }

  public String[] getTags() {
    return new String[] {"True", "False"};
  }
}
