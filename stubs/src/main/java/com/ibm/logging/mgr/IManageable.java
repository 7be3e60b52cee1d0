// Replacement for the outside logging library's mgr.IManageable (not served by any registry).
package com.ibm.logging.mgr;

public interface IManageable {

  String getName();

  void setName(String name);

  String getDescription();

  void setDescription(String description);
}
