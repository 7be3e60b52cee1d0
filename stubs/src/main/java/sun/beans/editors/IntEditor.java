// Replacement for sun.beans.editors.IntEditor (removed from the JDK, served by no registry):
// the property editor for Integer values.
package sun.beans.editors;

import java.beans.PropertyEditorSupport;

public class IntEditor extends PropertyEditorSupport {

  public IntEditor() {
    super();
  }

  public String getJavaInitializationString() {
    Object value = getValue();
    return value == null ? "null" : value.toString();
  }

  /** Throws NumberFormatException (an IllegalArgumentException) for text that is no int. */
  public void setAsText(String text) {
    setValue(text == null ? null : Integer.decode(text.trim()));
  }
}
