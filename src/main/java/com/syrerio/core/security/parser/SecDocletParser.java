/*
 * Declares no methods or constructors of its own, so every parsing behavior comes from the
 * superclass of the same simple name in the tools security package, reachable here under this
 * package's name.
 */
package com.syrerio.core.security.parser;

/**
 * Parser for security definitions. Inherits from com.syrerio.core.tools.security.SecDocletParser.
 */
public class SecDocletParser extends com.syrerio.core.tools.security.SecDocletParser {

  /**
   * Private static constants, visible only within this class; they change nothing in the inherited
   * parsing behavior.
   */
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = "$Revision: @(#)69 1.1 sec/src/com/syrerio/core/security/parser/SecDocletParser.java, mm_sec, tks_1.1.0 00/12/11 21:20:15 $";

}
