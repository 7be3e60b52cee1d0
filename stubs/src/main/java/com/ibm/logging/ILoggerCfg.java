// Replacement for the outside logging library's ILoggerCfg (not served by any registry):
// the configuration side of a logger, written from the calls in this tree.
package com.ibm.logging;

public interface ILoggerCfg {

  /** Name of the ResourceBundle that message keys are looked up in. */
  void setMessageFile(String messageFile);

  void setClient(String client);

  void setServer(String server);

  void addHandler(IHandler handler);
}
