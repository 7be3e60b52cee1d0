// Replacement for the outside logging library's ILogRecord (not served by any registry).
package com.ibm.logging;

public interface ILogRecord extends java.io.Serializable {

  Object getAttribute(String key);

  void setAttribute(String key, Object value);

  String getText();

  void setText(String text);

  long getTimeStamp();

  void setTimeStamp(long timeStamp);

  long getType();

  void setType(long type);

  String[] getParameters();

  void setParameters(String[] parameters);

  String getMessageFile();

  void setMessageFile(String messageFile);
}
