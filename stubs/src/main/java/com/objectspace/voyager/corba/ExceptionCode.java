// Replacement for the ORB library class com.objectspace.voyager.corba.ExceptionCode (stand-in): the CORBA type
// code of a user exception (tk_except): its class, repository id, name and the names and type codes of its
// public members, in order.
package com.objectspace.voyager.corba;

public class ExceptionCode extends TypeCode {

  private Class exceptionClass;
  private String id;
  private String name;
  private String[] memberNames;
  private TypeCode[] memberTypes;

  public ExceptionCode() {
    super(22);
  }

  public void init(Class exceptionClass, String id, String name, String[] memberNames, TypeCode[] memberTypes) {
    if (memberNames.length != memberTypes.length)
      throw new IllegalArgumentException("member names and type codes differ in number");
    this.exceptionClass = exceptionClass;
    this.id = id;
    this.name = name;
    this.memberNames = (String[]) memberNames.clone();
    this.memberTypes = (TypeCode[]) memberTypes.clone();
  }
}
