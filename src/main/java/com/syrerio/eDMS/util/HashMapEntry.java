/*
 * Pairs one string key with one string value as public, freely mutable fields, with no checks or
 * behaviour of its own.
 */
package com.syrerio.eDMS.util;

public class HashMapEntry {
  public String key;
  public String value;

  public static final String copyright =
"\n\n(C) Copyright Acme Systems 2000, 2002\n\n";

}
