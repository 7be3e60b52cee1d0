package com.syrerio.core.mmgatew.gateway;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class NelpGatewayParser implements NelpConstants {

  private final static String sClassRevision = "$Revision: @(#)93 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/NelpGatewayCache.java, mm_gatew, mm_gatew_dev 00/02/04 15:58:04 $";
  private final static String COPYRIGHT="\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";
  public static String CLASS_NAME = "com.syrerio.core.mmgatew.NelpGatewayParser";

  private static ILogger message = LogManagerFactory.getMessageLogger(MESSAGE_NAME);
  private static ILogger trace = LogManagerFactory.getTraceLogger(TRACE_NAME);
  static {
		((ILoggerCfg) message).setMessageFile(MSGFILE);
  }

  /**
   * The isValid() method performs the following tasks only:
   * 1) Takes as input a key and a value, and constructs a vector of NelpGatewayElements.
   * 2) Performs syntax checking only.
   * 3) More advanced tasks such as verifying if a given ORB exists is performed elsewhere.
   * The return value, if success, is true.
   * @param key Either an ORBOid as a string or '.allorbs'
   * @param value The element to parse.
   * @return Boolean true indicating the parse was sucessful.
   */
  public static boolean isValid (String key, String value) {
    // Parses the whole entry and then discards the result, so this checks syntax only.
    Vector v = NelpGatewayParser.parseGatewayElements(key,value);
    if (v != null) {
      v.removeAllElements();
      v = null;
      return true;
    }
    return false;
  }

  /**
   * Parse the next three tokens as a single gateway configuration element.
   *
   * Note: When attempting to construct a ORB Oid must comprise of element1 from the configuration. It must follow
   * the rule of ORB OID or else it compromises other routines which perform valida=ation on ORBOid objects.
   * @param orbOid The ORB Oid, or '.allorbs'
   * @param entry The whole configuration entry, used in error reports.
   * @param token The tokenizer positioned at the element to parse.
   * @return A NelpGatewayElement, or null if a failure occured.
   */
  public static NelpGatewayElement parseElement (
      String orbOid,
      String entry,
      StringTokenizer token
      ) {
    // Each element needs three tokens: network address, subnet mask and NAT id.
    if (token.countTokens() < 3) {
      String txt =
          "Missing parts to gateway configuration entry <"+entry+">.\n"+
          "  No modifications made.\n";
      reportParseError(txt, null);
      return null;
    }
    String networkAdd = null;
    String subnetMask = null;
    String natId = null;
    NelpGatewayElement aElement = null;
    try {
      networkAdd = token.nextToken();
      subnetMask = token.nextToken();
      natId = token.nextToken();
    } catch (NoSuchElementException ee) {
       String txt =
          "Format error for gateway string <"+entry+">.\n"+
          "  No modifications were accepted.\n" ;
      reportParseError(txt,ee);
      return null;
    } catch (Exception e) {
       String txt =
          "Format error for gateway string <"+entry+">.\n"+
          "  No modifications were accepted.\n" ;
      reportParseError(txt,e);
      return null;
    }

    try {
      aElement = new NelpGatewayElement(
          networkAdd,subnetMask,Integer.parseInt(natId),orbOid);
      return aElement;
    } catch (Exception e) {
       String txt =
          "Value error for gateway string <"+entry+">.\n"+
          "  No modifications were accepted.\n" ;
      reportParseError(txt,e);
      return null;
    }
  }




  /**
   * Parse the string as a set of gateway configuration elements.
   * Note: When attempting to construct a ORB Oid must comprise of element1 from the configuration. It must follow
   * the rule of ORB OID or else it compromises other routines which perform validate format checking on ORBOid objects.
   * @param entry The encapsulated configuration entry as a string.
   * @return A Vector of NelpGatewayElements, or null if a failure occured.
   */
  public static Vector parseGatewayElements (String entry) {
    Vector gws = new Vector();
    String networkAdd = null;
    String subnetMask = null;
    String natId = null;
    String orbOid = null;

    // Colons and semicolons both act as separators, so "oid:net;mask;1" gives four tokens.
    StringTokenizer token = new StringTokenizer(entry, ":;");
    NelpGatewayElement aElement = null;
    // The first token is always taken as the ORB oid; an empty entry throws
    // NoSuchElementException.
    orbOid = token.nextToken();
    // Runs at least once, so an oid with no element after it fails on the three-token check.
    do {
      aElement = parseElement(orbOid,entry,token);
      // One bad element rejects the whole entry, with no partial result.
      if (aElement==null) {
        if (!gws.isEmpty()) {
          gws.removeAllElements();
          gws = null;
        }
        return null;
      } else {
        gws.addElement(aElement);
      }
    } while (token.hasMoreTokens());

    return gws;
  }


  /**
   * Parse the string into a set of gateway elements that belong to a particular OID.
   * @param key The key from the NelpAttributeServer.
   * @param entry The encapsulated configuration entry as a string.
   * @return A Vector of NelpGatewayElements, or null if a failure occured.
   */
   public static Vector parseGatewayElements (String key, String entry) {
    // Prefixes the key as the first token, so for example "X" with "a;m;2" becomes "X:a;m;2".
    String newEntry = key + ":" + entry;
    return parseGatewayElements(newEntry);
   }

  private static void reportParseError (String txt, Exception e) {
    trace.text(512L,CLASS_NAME,"<parseElement>",txt);
    if (e!=null) {
      // The exception goes to the message log, while the text goes only to trace.
      message.exception(4L,CLASS_NAME,"<parseElement>",e);
    }
  }
}
