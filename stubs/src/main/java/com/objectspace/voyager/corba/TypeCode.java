// Replacement for the ORB library class com.objectspace.voyager.corba.TypeCode (stand-in): the CORBA type code of
// a value; only the string type code that exception type codes name for their members (see ExceptionCode).
package com.objectspace.voyager.corba;

import java.io.Serializable;

public class TypeCode implements Serializable {

  /** CORBA TCKind tk_string. */
  public static final TypeCode StringTypeCode = new TypeCode();

  protected TypeCode() {
  }
}
