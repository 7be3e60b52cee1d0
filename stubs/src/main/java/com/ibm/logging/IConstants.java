// Replacement for the outside logging library's IConstants (not served by any registry):
// names of the record attributes the loggers set and the handlers read.
package com.ibm.logging;

public interface IConstants {

  String KEY_LOGGER = "name";
  String KEY_CLASS = "loggingClass";
  String KEY_METHOD = "loggingMethod";
  String KEY_ORGANIZATION = "organization";
  String KEY_PRODUCT = "product";
  String KEY_COMPONENT = "component";
  String KEY_SERVER = "server";
  String KEY_CLIENT = "client";
  String KEY_THREAD = "threadID";
  String KEY_THROWABLE = "throwable";
  String KEY_THROWABLE_TRACE = "throwableTrace";
}
