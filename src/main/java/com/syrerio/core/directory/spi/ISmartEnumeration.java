/*
 * Extends java.util.Enumeration with a single close method taking no arguments.
 */
package com.syrerio.core.directory.spi;

import java.util.Enumeration;

public interface ISmartEnumeration extends Enumeration {

	public void close();

}
