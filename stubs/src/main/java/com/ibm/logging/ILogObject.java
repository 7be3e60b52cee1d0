// Replacement for the outside logging library's ILogObject (not served by any registry).
package com.ibm.logging;

public interface ILogObject {

  String getName();

  String getDescription();
}
