/*
 * Enumerates a hashtable's entries as JNDI Binding objects, reusing the keys and values
 * enumerations it inherits and changing only what each step returns. Each next call takes one
 * element from each of them, so the two advance together.
 */
package com.syrerio.core.directory.spi;

import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingException;

public class RemoteHashtableBindingsEnumeration extends RemoteHashtableNamingEnumeration
{

	 private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n" +
                                            "\n" +
                                            "5698-TKS\n" +
                                            "\n" +
                                            "Copyright Acme Systems Inc. 1999, 2001 All Rights Reserved\n" +
                                            "\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

    private static final String sClassRevision = "$Revision: @(#)79 1.1 orb/src/com/syrerio/core/directory/spi/RemoteHashtableBindingsEnumeration.java, mm_dir, tks_1.1.0 00/12/11 18:50:00 $";


public RemoteHashtableBindingsEnumeration(Hashtable bindings) {
  // The table is handed unchanged to the superclass constructor.
  super(bindings);
}


public Object next() throws NamingException
{
  // Only keys is tested; values is read on the assumption that it holds exactly as many elements.
  if (keys.hasMoreElements() )
  {
    // Keys must be Strings because Binding takes a String name; any other key type raises
    // ClassCastException.
    String key = (String)keys.nextElement();
    Object value = values.nextElement();
    return new Binding(key, value);
  }
  else
  {
    // Once exhausted, the unchecked NoSuchElementException is thrown instead of a NamingException.
    throw new NoSuchElementException();
  }
}

}
