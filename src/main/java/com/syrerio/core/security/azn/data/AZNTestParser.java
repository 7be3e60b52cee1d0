/*
 * Runs authorization test cases described in XML files. A SAX parser built once in the static
 * initializer streams each document through this handler, whose callbacks gather a test's
 * attributes and text into static fields. startElement records which query a test element selects,
 * and the data elements fill in rights, identities, cache flag and user. endElement of the test
 * element then logs that user in, invokes the matching SecurityServiceManager query, logs out and
 * resets the fields. All state is static and shared, so two concurrent parses would overwrite each
 * other's fields.
 */
package com.syrerio.core.security.azn.data;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.PartiallyAuthorizedResourcesException;
import com.syrerio.core.security.PartiallyUnresolvedResourcesException;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.acn.server.IAcnEngine;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.xml.CatalogEntityResolver;
import com.syrerio.util.xml.ClassLoaderInputSourceMapper;

import java.io.File;
import java.io.Writer;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;

/**
 * The AZNTestParser class parses XML compliant AZN authorization test data
 * file and makes the corresponding invocation to the SecurityServiceManager.
 */
public class AZNTestParser extends HandlerBase
{
  private static final String copyright =
    "\n" + "Licensed Materials - Property of Example Corp.\n" + "\n" + "5698-TKS\n" + "\n" + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" + "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Example Corp.\n";
  private static final String sClassRevision = "$Revision: @(#)" +
                                               "39" + " " + "1.1" + " " +
                                               "sec/src/com/syrerio/core/security/azn/data/AZNTestParser.java" + ", " + "mm_sec" + ", " + "tks_1.1.0" + " " +
                                               "00/12/11 21:14:26" + " $";
  // Set debug is true to get more info about parsing
  static boolean debug = true;
  final static String parserClass = "com.ibm.xml.parsers.ValidatingSAXParser";
  static Parser XMLparser;
  static CatalogEntityResolver entityResolver;
  /**
   * Destination for print; null means standard output. Each parse call sets it and nothing resets
   * it, so later prints go to the last Writer passed.
   */
  static Writer sysOut = null;
  /**
   * Last answer from the single-identity isAuthorized query; reset to true after every test.
   */
  static boolean result = true;
  /**
   * Cleared when a checked answer differs from its expected result; reset at the start of each
   * InputSource parse.
   */
  static boolean passed = true;
  /**
   * Log of every print since the last InputSource parse, kept whether or not debug is on.
   */
  static String outStr = new String("");
  /**
   * startTag (0) and endTag (1) tell the process methods whether an element is opening or closing.
   */
  static int startTag;
  static int endTag;
  // test case variables
  static String testId_;
  static String idTypeStr_;
  /**
   * 1 for PATHNAME, 0 for SEC_DIR_ID, -1 for any other value and between tests.
   */
  static int idType_;
  static String userName_;
  static String password_;
  static AccessRight rights_;
  static String identity_;
  static boolean cacheFlag_;
  static String expectedResult_;
  /**
   * Every character chunk reported since the last reset, each as its own entry. It is cleared only
   * after a test ends, so text from all elements of one test, including whitespace between them,
   * lands in the same set.
   */
  static HashSet currentSet_;
  /**
   * Same object as currentSet_, taken when aznBulkData closes.
   */
  static HashSet identitySet_;
  /**
   * Right names split out of the collected text when aznRightData1 closes.
   */
  static HashSet rightSet_;
  // security contexts
  static ISecurityContext secContext_;
  static AuthenticationContext ac_;
  static boolean acnEnabled;
  /**
   * Query code chosen from the test element name; -1 means none.
   */
  static int SSMCall;
  final static int TESTISAUTH = 1;
  final static int TESTISAUTHNODE = 2;
  final static int TESTISAUTHBULK = 3;
  final static int TESTISAUTHNODES = 4;
  final static int TESTGETAUTHRES = 5;
  final static int TESTGETAUTHNODES = 6;
  final static int TESTGETALLOWEDRIGHTS1 = 7;
  static
  {
    // One handler instance receives both document and error callbacks. Exceptions are only
    // printed, so class loading continues and the tag markers below are still set.
    try
    {
      XMLparser = ParserFactory.makeParser(parserClass);
      setEntityResolver();
      DocumentHandler handler = new AZNTestParser();
      XMLparser.setDocumentHandler(handler);
      XMLparser.setErrorHandler((ErrorHandler) handler);
      XMLparser.setEntityResolver(entityResolver);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    startTag = 0;
    endTag = 1;
    acnEnabled = false;
    SSMCall = -1;
  }

  /**
   * A parser may split one text node over several calls, so one value can arrive as several
   * entries. The set also drops repeated chunks: identities "a" and "a" in two text nodes give one
   * entry.
   */
  public void characters(char[] ch, int start, int length)
  {
    String str = new String(ch, start, length);
    if (currentSet_ == null)
    {
      currentSet_ = new HashSet();
    }
    currentSet_.add(str);
  }

  /**
   * Looks up the access manager in the Directory, fetches its authentication service and enables
   * it once per JVM. On failure acnEnabled stays false, so the next test tries again.
   */
  private void enableACN()
  {
    if (!acnEnabled)
    {
      try
      {
        print("Enabling ACN Engine ...");
        IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
        IAcnEngine acn = (IAcnEngine) am.getService("AuthenticationService", null);
        acn.enableAuthentication();
        acnEnabled = true;
      }
      catch (Exception e)
      {
        print("Exception while enabling ACN Engine: " + e.toString());
      }
    }
  }

  public void endDocument()
  {}

  /**
   * Any element whose name starts with "test" triggers the query, including names setSSMCall does
   * not know. makeSSMCall must run before initVariables, because it reads the fields that
   * initVariables clears.
   */
  public void endElement(String name)
  {
    if (name.startsWith("test"))
    {
      makeSSMCall();
      initVariables();
    }
    else if (name.equals("aznBulkData"))
    {
      // Attributes are passed as null because the closing branch does not read them.
      processAznBulkData(null, endTag);
    }
    else if (name.equals("aznRightData1"))
    {
      processAznRightData1(null, endTag);
    }
  }

  public void error(SAXParseException ex)
  {
    ex.getMessage();
    System.out.println("[Error] " + getLocationString(ex) + ": " + ex.getMessage());
  }

  /**
   * Rethrowing ends XMLparser.parse with this exception, so parse(InputSource) prints it and
   * returns false.
   */
  public void fatalError(SAXParseException ex) throws SAXException
  {
    System.out.println("[Fatal Error] " + getLocationString(ex) + ": " + ex.getMessage());
    System.out.println("Terminating");
    // Any fatal parse error ends parsing of the current document.
    throw ex;

  }

  /**
   * Requires idType and cacheFlag attributes, because their values are compared directly.
   * cacheFlag is true only for the exact string "true"; "TRUE" gives false.
   */
  private void getAttrValues(AttributeList atts)
  {
    idTypeStr_ = atts.getValue("idType");
    identity_ = atts.getValue("identity");
    if (idTypeStr_.equals("PATHNAME"))
    {
      idType_ = 1;
    }
    else if (idTypeStr_.equals("SEC_DIR_ID"))
    {
      idType_ = 0;
    }
    else
    {
      idType_ = -1;
    }
    if (atts.getValue("cacheFlag").equals("true"))
    {
      cacheFlag_ = true;
    }
    else
    {
      cacheFlag_ = false;
    }
  }

  private String getLocationString(SAXParseException ex)
  {
    StringBuffer str = new StringBuffer();
    String systemId = ex.getSystemId();
    if (systemId != null)
    {
      System.out.println("systemID: " + systemId);
      int index = systemId.lastIndexOf('/');
      if (index != -1)
        systemId = systemId.substring(index + 1);
      str.append(systemId);
    }
    str.append(':');
    str.append(ex.getLineNumber());
    str.append(':');
    str.append(ex.getColumnNumber());
    return str.toString();

  }

  public static String getMessageStr()
  {
    return outStr;
  }

  /**
   * Runs at document start and after each test. It resets per-test fields and result but leaves
   * passed, outStr and acnEnabled alone, so they span tests.
   */
  private void initVariables()
  {
    testId_ = null;
    idType_ = -1;
    userName_ = null;
    password_ = null;
    rights_ = null;
    identity_ = null;
    cacheFlag_ = false;
    expectedResult_ = null;
    secContext_ = null;
    ac_ = null;
    currentSet_ = null;
    identitySet_ = null;
    rightSet_ = null;
    SSMCall = -1;
    result = true;
  }

  /**
   * The login establishes the user whose security context makeSSMCall reads next. An
   * authentication failure is only printed, and the test still runs.
   */
  private void login(String u, String p)
  {
    try
    {
      print("Logging in as " + u);
      ac_ = new AuthenticationContext();
      ac_.initialize(u, p);
      ac_.login();
      print("Log in successful...");
    }
    catch (AuthenticationException ae)
    {
      print(ae.toString());
    }
  }

  /**
   * Ends the session opened by login through the same ac_.
   */
  private void logout()
  {
    try
    {
      ac_.logout();
      print("Logged out...");
    }
    catch (AuthenticationException ae)
    {
      print(ae.toString());
    }
  }

  /**
   * Needs a directory and at least one file name; each path is dirName plus the separator plus the
   * name. Files go straight to XMLparser, so the results only print and no pass or fail is
   * returned.
   */
  public static void main(String[] args) throws Exception
  {
    String dirName = ".";
    if (args.length > 0)
      dirName = args[0];
    else
    {
      System.out.println("Usage: java com.syrerio.core.security.azn.data.AZNTestParser <dirName>" + " <[file1 file2 ...]>");
      System.exit(0);
    }
    if (args.length > 1)
    {
      for (int i = 1; i < args.length; i++)
        XMLparser.parse(dirName + File.separator + args[i]);
    }
    else
    {
      System.out.println("Usage: java com.syrerio.core.security.azn.data.AZNTestParser <dirName>" + " <[file1 file2 ...]>");
      System.exit(0);
    }

  }

  /**
   * Enables authentication, logs in, reads the resulting security context, then dispatches on
   * SSMCall. Any exception, including one from a field the test never filled, is caught here,
   * which skips logout for that test and lets parsing go on to the next test.
   */
  private void makeSSMCall()
  {
    try
    {
      print("\n\nRunning Test... Id: " + testId_ + "\n");
      enableACN();
      login(userName_, password_);
      secContext_ = SecurityContextUtils.getCurrentSecurityContext();
      print("User Info: principalName=" + secContext_.getPrincipalName() + ", account=" + secContext_.getSignableProperty("account"));
      print(" Role=" + secContext_.getSignableProperty("staticRoleInDoid"));
      print("cacheFlag: " + cacheFlag_ + "\n " + "idType: " + idTypeStr_);
      switch (SSMCall)
      {
        case TESTISAUTH:
          print(" identity: " + identity_ + "\n " + "rights: " + rights_.getRight() + "\n");
          result = SecurityServiceManager.isAuthorized(rights_, idType_, identity_, cacheFlag_);
          print(" isAuthorized()(Expected:" + expectedResult_ + "): " + result);
          // Checked only when a result attribute was given. Boolean.valueOf treats anything but
          // "true" (any case) as false, so expected "yes" with answer false counts as a match.
          if (expectedResult_ != null && Boolean.valueOf(expectedResult_).booleanValue() != result)
            passed = false;
          break;
        case TESTISAUTHNODE:
          print(" identity: " + identity_ + "\n " + "rights: " + rights_.getRight() + "\n");
          print(" isAuthorizedNode()(Expected:" + expectedResult_ + "): " + result);
          break;
        case TESTISAUTHBULK:
        {
          print(" identities: " + identitySet_.toString() + "\n " + "rights: " + rights_.getRight() + "\n");
          Collection results = SecurityServiceManager.isAuthorized(rights_, idType_, identitySet_, cacheFlag_);
          print(" isAuthorized():" + results.toString());
          break;
        }
        case TESTISAUTHNODES:
        {
          print(" identities: " + identitySet_.toString() + "\n");
          print(" rights: " + rights_.getRight() + "\n");
          break;
        }
        case TESTGETAUTHRES:
        {
          print(" identities: " + identitySet_.toString() + "\n " + "rights: " + rights_.getRight() + "\n");
          try
          {
            // A partial answer arrives as an exception carrying the authorized subset plus the
            // resources that were not found or not resolved.
            Collection results = SecurityServiceManager.getAuthorizedResources(rights_, idType_, identitySet_, cacheFlag_);
            print(" getAuthorizedResources():" + results.toString());
          }
          catch (PartiallyAuthorizedResourcesException pare)
          {
            print("\n Exception.getAuthorizedResources():" + pare.getAuthorizedResources().toString());
            print("\n Exception.getUnfoundResources():" + pare.getUnfoundResources().toString());
          }
          catch (PartiallyUnresolvedResourcesException pure)
          {
            print("\n Exception.getAuthorizedResources():" + pure.getAuthorizedResources().toString());
            print("\n Exception.getUnresolvedResources():" + pure.getUnresolvedResources().toString());
          }
          break;
        }
        case TESTGETAUTHNODES:
        {
          print(" identities: " + identitySet_.toString() + "\n " + "rights: " + rights_.getRight() + "\n");
          break;
        }
        case TESTGETALLOWEDRIGHTS1:
        {
          print(" rights: " + rightSet_.toString() + "\n " + "identity: " + identity_ + "\n");
          // Asks which of the collected right names the user holds on one identity.
          Collection results = SecurityServiceManager.getAllowedAccessRights(rightSet_, idType_, identity_, cacheFlag_);
          print(" getAllowedAccessRights():" + results.toString());
          break;
        }
        default:
          print("UNKNOWN Test Case.....");
      }
      logout();
    }
    catch (Exception e)
    {
      System.out.println("AZNTestParser............ Exception Start");
      e.printStackTrace();
      System.out.println("AZNTestParser............ Exception End");
    }
  }

  /**
   * Turns the name into an InputSource through the catalog resolver. sysOut is set first, so the
   * "Parsing File" line reaches out, but the InputSource parse then clears outStr, leaving that
   * line out of getMessageStr.
   */
  public static boolean parse(String fileName, Writer out)
  {
    boolean rslt = true;
    sysOut = out;
    print("Parsing File..... " + fileName);
    try
    {
      rslt = parse(entityResolver.resolveEntity(fileName, null), out);
    }
    catch (Exception e)
    {
      e.printStackTrace(System.err);
      rslt = false;
    }
    return rslt;
  }

  public static boolean parse(InputSource is, Writer out)
  {
    // Clears the message log and the outcome for each document; getMessageStr returns only the
    // output of the most recent parse.
    outStr = new String("");
    passed = true;
    sysOut = out;
    try
    {
      XMLparser.parse(is);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;

    }
    // Returns false when an isAuthorized answer of this document differed from its expected result.
    return passed;
  }

  /**
   * Combines the results with &=, so every file is still parsed after a failure and any failure
   * yields false; an empty array yields true.
   */
  public static boolean parse(String files[], Writer out)
  {
    boolean rslt = true;
    for (int i = 0; i < files.length; ++i)
    {
      rslt &= parse(files[i], out);
    }
    return rslt;
  }

  /**
   * The Writer gets no newline per message, unlike standard output, and a write failure is printed
   * without stopping the run.
   */
  public static void print(String s)
  {
    outStr = outStr + s + "\n";
    if (debug)
    {
      if (sysOut == null)
      {
        System.out.println(s);
      }
      else
      {
        try
        {
          sysOut.write(s);
          sysOut.flush();
        }
        catch (Exception e)
        {
          e.printStackTrace(System.err);
        }
      }
    }
  }

  /**
   * The opening tag reads the test id, rights and shared attributes. The closing tag takes all
   * text gathered since the last reset as the identity set.
   */
  private void processAznBulkData(AttributeList atts, int tag)
  {
    if (tag == startTag)
    {
      testId_ = atts.getValue("testId");
      rights_ = new AccessRight(atts.getValue("rights"));
      getAttrValues(atts);
    }
    else
    {
      identitySet_ = currentSet_;
    }
  }

  /**
   * Single-identity test data, the only kind that carries an expected result.
   */
  private void processAznData(AttributeList atts)
  {
    testId_ = atts.getValue("testId");
    rights_ = new AccessRight(atts.getValue("rights"));
    getAttrValues(atts);
    expectedResult_ = atts.getValue("result");

  }

  /**
   * Splits each collected text chunk on commas and spaces: "read, write" and "delete" yield {read,
   * write, delete}. The closing branch expects some text to have been gathered since the last
   * reset, because it iterates currentSet_ directly.
   */
  private void processAznRightData1(AttributeList atts, int tag)
  {
    if (tag != startTag) // End of aznRightData1
    {
      rightSet_ = new HashSet();
      Iterator itr = currentSet_.iterator();
      while (itr.hasNext())
      {
        String rights = (String) itr.next();
        StringTokenizer st = new StringTokenizer(rights, ", ");
        while (st.hasMoreTokens())
        {
          rightSet_.add(st.nextToken());
        }
      }
      return;
    }
    // Start of aznRightData1 tag
    testId_ = atts.getValue("testId");
    getAttrValues(atts);
  }

  /**
   * Runs only the opening handling; endElement has no aznRightData2 branch, so rightSet_ is not
   * built from its text.
   */
  private void processAznRightData2(AttributeList atts)
  {
    processAznRightData1(atts, startTag);
  }

  private void processUserEntry(AttributeList atts)
  {
    userName_ = atts.getValue("name");
    password_ = atts.getValue("password");
  }

  public static void setDebug(boolean flag)
  {
    debug = flag;
  }

  /**
   * Maps public and system ids of both DTDs, in several spellings, to classloader ids. The
   * ClassLoaderInputSourceMapper then loads them from the classpath instead of disk.
   */
  private static void setEntityResolver()
  {
    String secDefDTD = "com/syrerio/core/security/dtd/securityDefs.1.0.dtd";
    String secDefDTDId = "classloader:" + secDefDTD;
    String aznTestDTD = "com/syrerio/core/security/azn/data/AZNTest.dtd";
    String aznTestDTDId = "classloader:" + aznTestDTD;
    entityResolver = new CatalogEntityResolver();
    entityResolver.addInputSourceMapper(new ClassLoaderInputSourceMapper(new AZNTestParser()));
    entityResolver.putPublic2System("-//TIVOLI/DTD TMF securityDefs 1.0//EN", secDefDTDId);
    entityResolver.putPublic2System("-//TIVOLI/DTD TMF securityDefs1.0//EN", secDefDTDId);
    entityResolver.putSystem2System("securityDefs.1.0.dtd", secDefDTDId);
    entityResolver.putSystem2System("file:" + secDefDTD, secDefDTDId);
    entityResolver.putSystem2System("file:///" + secDefDTD, secDefDTDId);
    entityResolver.putPublic2System("-//TIVOLI/DTD TMF AZNTest 1.0//EN", aznTestDTDId);
    entityResolver.putPublic2System("-//TIVOLI/DTD TMF AZNTest1.0//EN", aznTestDTDId);
    entityResolver.putSystem2System("AZNTest.dtd", aznTestDTDId);
    entityResolver.putSystem2System("file:" + aznTestDTD, aznTestDTDId);
    entityResolver.putSystem2System("file:///" + aznTestDTD, aznTestDTDId);
  }

  /**
   * Unknown test names leave SSMCall at -1, which makeSSMCall reports as an unknown test case.
   */
  private void setSSMCall(String name)
  {
    if (name.equals("testIsAuth"))
    {
      SSMCall = TESTISAUTH;
    }
    else if (name.equals("testIsAuthNode"))
    {
      SSMCall = TESTISAUTHNODE;
    }
    else if (name.equals("testIsAuthBulk"))
    {
      SSMCall = TESTISAUTHBULK;
    }
    else if (name.equals("testIsAuthNodes"))
    {
      SSMCall = TESTISAUTHNODES;
    }
    else if (name.equals("testGetAuthRes"))
    {
      SSMCall = TESTGETAUTHRES;
    }
    else if (name.equals("testGetAuthNodes"))
    {
      SSMCall = TESTGETAUTHNODES;
    }
    else if (name.equals("testGetAllowedRights1"))
    {
      SSMCall = TESTGETALLOWEDRIGHTS1;
    }
    else
    {
      SSMCall = -1;
    }
  }

  public void startDocument()
  {
    initVariables();
  }

  /**
   * Test elements only record the query. The data and userEntry elements nested in them fill the
   * fields that the test's closing tag then uses.
   */
  public void startElement(String name, AttributeList atts)
  {
    if (name.startsWith("test"))
    {
      setSSMCall(name);
    }
    else if (name.equals("aznData"))
    {
      processAznData(atts);
    }
    else if (name.equals("aznBulkData"))
    {
      processAznBulkData(atts, startTag);
    }
    else if (name.equals("aznRightData1"))
    {
      processAznRightData1(atts, startTag);
    }
    else if (name.equals("aznRightData2"))
    {
      processAznRightData2(atts);
    }
    else if (name.equals("userEntry"))
    {
      processUserEntry(atts);
    }
  }

  public void warning(SAXParseException ex)
  {
    System.out.println("[Warning] " + getLocationString(ex) + ": " + ex.getMessage());
  }
}
