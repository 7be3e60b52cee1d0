/*
 * Base for type codes that read and write values of one type on IIOP streams, with shared
 * singletons for primitives, strings, TypeCode and Any. getTypeCode maps a Java class to its code
 * through a synchronized static cache that the static initializer pre-fills, and uses findTypeCode
 * for any other class. read decodes a type code from a stream by its integer kind, handing complex
 * kinds to a fresh subclass instance. Operations for structured kinds default to throwing
 * TypeCodeException, so subclasses override only what applies.
 */
package com.objectspace.voyager.corba;

import com.objectspace.voyager.ClassManager;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Hashtable;

/**
 * TypeCode reads/writes values to io streamer
 */
public abstract class TypeCode implements IConstants, IValueStreamer, Serializable {
  private static final long serialVersionUID = 20000L;

  private static final Class[] NO_CLASSES = new Class[] {
  };

  private static final Object[] NO_OBJECTS = new Object[] {
  };

  /**
   * Class-to-code cache, filled at class initialization and then by getTypeCode on each miss; no
   * shown code removes entries.
   */
  private static final Hashtable TypeCodes = new Hashtable();

  /**
   * Each PrimitiveCode gets the same byte that read matches for it; for example, LongTypeCode is 3
   * and read's case 3 returns it.
   */
  public static TypeCode NullTypeCode = new PrimitiveCode((byte) 0);
  public static TypeCode VoidTypeCode = new PrimitiveCode((byte) 1);
  public static TypeCode BooleanTypeCode = new PrimitiveCode((byte) 8);
  public static TypeCode CharTypeCode = new PrimitiveCode((byte) 9);
  public static TypeCode WcharTypeCode = new PrimitiveCode((byte) 26);
  public static TypeCode OctetTypeCode = new PrimitiveCode((byte) 10);

  public static TypeCode ShortTypeCode = new PrimitiveCode((byte) 2);
  public static TypeCode UnsignedShortTypeCode = new PrimitiveCode((byte) 4);
  public static TypeCode LongTypeCode = new PrimitiveCode((byte) 3);
  public static TypeCode UnsignedLongTypeCode = new PrimitiveCode((byte) 5);
  public static TypeCode LongLongTypeCode = new PrimitiveCode((byte) 23);
  public static TypeCode UnsignedLongLongTypeCode = new PrimitiveCode((byte) 24);
  public static TypeCode DoubleTypeCode = new PrimitiveCode((byte) 7);
  public static TypeCode FloatTypeCode = new PrimitiveCode((byte) 6);

  public static TypeCode StringTypeCode = new StringCode();
  public static TypeCode WstringTypeCode = new WstringCode();
  public static TypeCode TypeCodeTypeCode = new TypeCodeCode();
  public static TypeCode AnyTypeCode = new AnyCode();

  /**
   * Class handles cached on first use. The static initializer fills most of them, while
   * exceptionClass and objectClass are filled the first time findTypeCode needs them.
   */
  static Class voidClass;
  static Class booleanClass;
  static Class characterClass;
  static Class byteClass;
  static Class shortClass;
  static Class integerClass;
  static Class longClass;
  static Class doubleClass;
  static Class floatClass;

  static Class stringClass;
  static Class anyClass;
  static Class typeCodeClass;
  static Class primitiveCodeClass;
  static Class stringCodeClass;
  static Class wstringCodeClass;
  static Class anyCodeClass;
  static Class sequenceCodeClass;
  static Class enumCodeClass;
  static Class structCodeClass;
  static Class unionCodeClass;
  static Class exceptionCodeClass;
  static Class objectCodeClass;

  static Class exceptionClass;
  static Class objectClass;

  static {
    // Primitive classes map to the same codes as their wrapper classes below, so an int parameter
    // and an Integer value both get LongTypeCode.
    TypeCodes.put(void.class, VoidTypeCode);
    TypeCodes.put(boolean.class, BooleanTypeCode);
    // Java char maps to the wide char code, so CharTypeCode is reached only through read with kind
    // 9, never by class lookup.
    TypeCodes.put(char.class, WcharTypeCode);
    TypeCodes.put(byte.class, OctetTypeCode);
    TypeCodes.put(short.class, ShortTypeCode);
    TypeCodes.put(int.class, LongTypeCode);
    TypeCodes.put(long.class, LongLongTypeCode);
    TypeCodes.put(double.class, DoubleTypeCode);
    TypeCodes.put(float.class, FloatTypeCode);

    TypeCodes.put(voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")), VoidTypeCode);
    TypeCodes.put(booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean")), BooleanTypeCode);
    TypeCodes.put(characterClass != null ? characterClass : (characterClass = classForName("java.lang.Character")), WcharTypeCode);
    TypeCodes.put(byteClass != null ? byteClass : (byteClass = classForName("java.lang.Byte")), OctetTypeCode);
    TypeCodes.put(shortClass != null ? shortClass : (shortClass = classForName("java.lang.Short")), ShortTypeCode);
    TypeCodes.put(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")), LongTypeCode);
    TypeCodes.put(longClass != null ? longClass : (longClass = classForName("java.lang.Long")), LongLongTypeCode);
    TypeCodes.put(doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double")), DoubleTypeCode);
    TypeCodes.put(floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float")), FloatTypeCode);

    TypeCodes.put(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), StringTypeCode);
    TypeCodes.put(anyClass != null ? anyClass : (anyClass = classForName("com.objectspace.voyager.corba.Any")), AnyTypeCode);
    // Each listed TypeCode subclass maps to TypeCodeTypeCode, so a type code passed as a value is
    // encoded as a type code.
    TypeCodes.put(typeCodeClass != null ? typeCodeClass : (typeCodeClass = classForName("com.objectspace.voyager.corba.TypeCode")), TypeCodeTypeCode);
    TypeCodes.put(primitiveCodeClass != null ? primitiveCodeClass : (primitiveCodeClass = classForName("com.objectspace.voyager.corba.PrimitiveCode")), TypeCodeTypeCode);
    TypeCodes.put(stringCodeClass != null ? stringCodeClass : (stringCodeClass = classForName("com.objectspace.voyager.corba.StringCode")), TypeCodeTypeCode);
    TypeCodes.put(wstringCodeClass != null ? wstringCodeClass : (wstringCodeClass = classForName("com.objectspace.voyager.corba.WstringCode")), TypeCodeTypeCode);
    TypeCodes.put(anyCodeClass != null ? anyCodeClass : (anyCodeClass = classForName("com.objectspace.voyager.corba.AnyCode")), TypeCodeTypeCode);
    TypeCodes.put(sequenceCodeClass != null ? sequenceCodeClass : (sequenceCodeClass = classForName("com.objectspace.voyager.corba.SequenceCode")), TypeCodeTypeCode);
    TypeCodes.put(enumCodeClass != null ? enumCodeClass : (enumCodeClass = classForName("com.objectspace.voyager.corba.EnumCode")), TypeCodeTypeCode);
    TypeCodes.put(structCodeClass != null ? structCodeClass : (structCodeClass = classForName("com.objectspace.voyager.corba.StructCode")), TypeCodeTypeCode);
    TypeCodes.put(unionCodeClass != null ? unionCodeClass : (unionCodeClass = classForName("com.objectspace.voyager.corba.UnionCode")), TypeCodeTypeCode);
    TypeCodes.put(exceptionCodeClass != null ? exceptionCodeClass : (exceptionCodeClass = classForName("com.objectspace.voyager.corba.ExceptionCode")), TypeCodeTypeCode);
    TypeCodes.put(objectCodeClass != null ? objectCodeClass : (objectCodeClass = classForName("com.objectspace.voyager.corba.ObjectCode")), TypeCodeTypeCode);
  }

  /**
   * Two arrays compare element by element, recursing for nested arrays. Otherwise the non-null
   * side's equals decides, so a null and a non-null value compare through the non-null object.
   */
  public static boolean __equals(Object o1, Object o2) // check null, array, defer to invoker
  {
    if (((o1 == null) && (o2 == null))) {
      return true;
    }

    if ((o1 != null) && (o2 != null) && o1.getClass().isArray() && o2.getClass().isArray()) {
      return equalsArray(o1, o2);
    } else if (o1 != null) {
      return o1.equals(o2);
    } else {
      return o2.equals(o1);
    }
  }

  /**
   * Turns a missing class into NoClassDefFoundError, so a failure during the static initializer
   * aborts loading TypeCode.
   */
  static Class classForName(String classname) {
    try {
      return Class.forName(classname);
    } catch (ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }

  TypeCode() {
    // empty
  }

  /**
   * Each structured-kind accessor below defaults to this same exception.
   */
  public TypeCode contentType() throws TypeCodeException {
    throw new TypeCodeException("operation not supported");
  }

  public abstract void copyObject(IiopInputStream input, IiopOutputStream output) throws IOException;

  public long defaultIndex() throws TypeCodeException {
    throw new TypeCodeException("operation not supported");
  }

  public TypeCode discriminatorType() throws TypeCodeException {
    throw new TypeCodeException("operation not supported");
  }

  /**
   * Array.get boxes primitive elements before __equals compares them. For example, int arrays
   * {1,2} and {1,2} match, while {1,2} and {1,2,3} fail on length before any element is compared.
   */
  private static boolean equalsArray(Object o1, Object o2) {
    int size = Array.getLength(o1);

    if (size != Array.getLength(o2)) {
      return false;
    }

    for (int i = 0; i < size; i++) {
      if (!__equals(Array.get(o1, i), Array.get(o2, i))) {
        return false;
      }
    }

    return true;
  }

  /**
   * First tries a static no-argument getTypeCode declared on the class itself. If that is missing
   * or fails, Exception subclasses get an ExceptionCode and arrays a SequenceCode. Other types are
   * looked up by the _TYPECODE static field of the type, if it is an interface, or else of the
   * interface pickInterface selects. A null field triggers ClassManager.initializeInterfaces and a
   * second read.
   */
  private static TypeCode findTypeCode(Class type) {
    try {
      return (TypeCode) (type.getDeclaredMethod("getTypeCode", NO_CLASSES).invoke(null, NO_OBJECTS));
    } catch (Exception exception) {
      if ((exceptionClass != null ? exceptionClass : (exceptionClass = classForName("java.lang.Exception"))).isAssignableFrom(type)) {
        return new ExceptionCode(type);
      }

      if (type.isArray()) {
        return new SequenceCode(type);
      }

      // A class with no qualifying remote interface resolves to Object, whose lack of a _TYPECODE
      // field leads to new ObjectCode for Object.
      Class interfac = type.isInterface() ? type : ObjectCode.pickInterface(type, (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))));

      try {
        TypeCode code = (TypeCode) interfac.getDeclaredField("_TYPECODE").get(null);

        if (code != null) {
          return code;
        }

        ClassManager.initializeInterfaces(interfac);

        return (TypeCode) interfac.getDeclaredField("_TYPECODE").get(null);
      } catch (Exception e) {
        return new ObjectCode(interfac);
      }
    }
  }

  /**
   * Resolves the Java class this code describes; ObjectCode, for example, resolves it lazily from
   * its id.
   */
  abstract Class getType() throws ClassNotFoundException;

  /**
   * Synchronized on the class, so concurrent misses for one class build a single code, which stays
   * cached afterwards.
   */
  public synchronized static TypeCode getTypeCode(Class type) {
    TypeCode typecode = (TypeCode) TypeCodes.get(type);

    if (typecode == null) {
      TypeCodes.put(type, typecode = findTypeCode(type));
    }

    return typecode;
  }

  /**
   * Null maps to NullTypeCode rather than to a class lookup.
   */
  public static TypeCode getTypeCode(Object object) {
    return ((object == null) ? NullTypeCode : getTypeCode(object.getClass()));
  }

  /**
   * Returns null, not an exception, when ClassManager cannot load the name.
   */
  public static TypeCode getTypeCode(String string) {
    try {
      return getTypeCode(ClassManager.getClass(string));
    } catch (ClassNotFoundException exception) {
      return null;
    }
  }

  public String id() throws TypeCodeException {
    throw new TypeCodeException("operation not supported");
  }

  public abstract boolean isComplex();

  public abstract int kind();

  public int length() throws TypeCodeException {
    throw new TypeCodeException("operation not supported");
  }

  public int memberCount() throws TypeCodeException {
    throw new TypeCodeException("operation not supported");
  }

  public Any memberLabel(int index) throws TypeCodeException {
    throw new TypeCodeException("operation not supported");
  }

  public String memberName(int index) throws TypeCodeException, ArrayIndexOutOfBoundsException {
    throw new TypeCodeException("operation not supported");
  }

  public TypeCode memberType(int index) throws TypeCodeException, ArrayIndexOutOfBoundsException {
    throw new TypeCodeException("operation not supported");
  }

  public String name() throws TypeCodeException {
    throw new TypeCodeException("operation not supported");
  }

  /**
   * Complex kinds get a fresh instance filled by readComplex, and simple kinds reuse the shared
   * singleton through readSimple. The value -1 is followed by another int passed to readTypeCode.
   * Any unlisted value raises IOException; for example, 13 gives "unrecognized typecode 13".
   */
  static TypeCode read(IiopInputStream stream) throws IOException {
    int code = stream.readInt();

    switch (code) {
      case 14:
        // Kind 14 is the value ObjectCode.kind returns, so an object code written with it reads
        // back as an ObjectCode.
        return stream.readComplex(new ObjectCode());
      case 22:
        return stream.readComplex(new ExceptionCode());

      case 18:
        return stream.readComplex(new StringCode());

      case 27:
        return stream.readComplex(new WstringCode());

      case 15:
        return stream.readComplex(new StructCode());

      case 16:
        return stream.readComplex(new UnionCode());

      case 17:
        return stream.readComplex(new EnumCode());

      case 19:
        return stream.readComplex(new SequenceCode());

      case 3:
        return stream.readSimple(LongTypeCode);

      case 8:
        return stream.readSimple(BooleanTypeCode);

      case 26:
        return stream.readSimple(WcharTypeCode);

      case 1:
        return stream.readSimple(VoidTypeCode);

      case 2:
        return stream.readSimple(ShortTypeCode);

      case 7:
        return stream.readSimple(DoubleTypeCode);

      case 0:
        return stream.readSimple(NullTypeCode);

      case 10:
        return stream.readSimple(OctetTypeCode);

      case 4:
        return stream.readSimple(UnsignedShortTypeCode);

      case 5:
        return stream.readSimple(UnsignedLongTypeCode);

      case 24:
        return stream.readSimple(UnsignedLongLongTypeCode);

      case 23:
        return stream.readSimple(LongLongTypeCode);

      case 6:
        return stream.readSimple(FloatTypeCode);

      case 12:
        return stream.readSimple(TypeCodeTypeCode);

      case 9:
        return stream.readSimple(CharTypeCode);

      case 11:
        return stream.readSimple(AnyTypeCode);

      case -1:
        return stream.readTypeCode(stream.readInt());

      default:
        throw new IOException(new StringBuffer("unrecognized typecode ").append(code).toString());
    }
  }

  public abstract Object readObject(IiopInputStream input) throws IOException, ClassNotFoundException;

  /**
   * A subclass's writeTypeCode output must be what its readTypeCode consumes, as ObjectCode's
   * paired encapsulation of id then name shows.
   */
  public abstract void readTypeCode(IiopInputStream input) throws IOException;

  public abstract void writeObject(IiopOutputStream output, Object object) throws IOException;

  public abstract void writeTypeCode(IiopOutputStream output) throws IOException;
}
