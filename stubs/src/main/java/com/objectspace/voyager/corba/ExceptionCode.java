// Replacement for the ORB library class com.objectspace.voyager.corba.ExceptionCode (stand-in): the CORBA type
// code of a user exception (tk_except). Nothing in this build reads type codes (the IIOP engine that would is
// left out), so init keeps nothing.
package com.objectspace.voyager.corba;

public class ExceptionCode extends TypeCode {

  public void init(Class exceptionClass, String id, String name, String[] memberNames, TypeCode[] memberTypes) {
  }
}
