/*
 * Checked exception with an optional detail message, declared by IOrb.xurlFromLabel beside
 * ORBNotFoundException and NamingException.
 */
package com.syrerio.core.orb;

//------------------------------------------------------------
public class MultipleORBFoundException extends Exception
//------------------------------------------------------------
{
  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
/**
 * Leaves the detail message null.
 */
public MultipleORBFoundException() {}
public MultipleORBFoundException(String s)
{
super(s);
}
}
