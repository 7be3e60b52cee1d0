/*
 * Implements the shared command handlers of a gateway command-line bundle, while subclasses supply
 * the gateway service name, the command list and the status command. Each handler first fetches
 * the gateway from the AccessManager under a privileged security context, then checks its
 * arguments and calls the gateway. Handlers write messages to out and return 0 on success, 1 on a
 * syntax error, 4 on a caught exception, and 5 when no gateway is found or a removal fails. The
 * privileged context is created once by getPrivilegedSecCtxt and kept in a static field. Each
 * lookup swaps that context in and puts the caller's back in a finally block. finish and the
 * no-argument stop reuse the cached context, so they rely on getGateway having already filled it.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.ipop.client.NELNetworkObject;

import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Base class for the gateway command line bundle with the list, query,
 * remove, resume, stop and finish commands.
 *
 **/
public abstract class GatewayCli
    implements IGatewayCli, ICliBundle
{
  /**
   * Static Variable for version string.
   **/
  private static final String sClassRevision =
      "$Revision: @(#)43 1.1 gatew/src/com/syrerio/core/mmgatew/gateway/GatewayCli.java, mm_gatew, tks_1.1.0 00/12/11 12:36:02 $";
  /**
   * COPYRIGHT notice.
   */
  private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n"
      ;

  /**
   * The bundle for the command messages.
   */
  public static ResourceBundle clibundle =
      ResourceBundle.getBundle(
          "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg");

  /**
   * Border line that list writes before and after its block of usage lines.
   */
  public static final String ASTERISK =
      "* * * * * * * * * * * * * * * * * * * * * * * *\n";

  public static final String DASHES =
      "==========================================================\n";

  private IGateway gateway;

  /**
   * Privileged gateway security context shared by every instance. It is filled by the first
   * successful getPrivilegedSecCtxt call and reused afterwards, including directly by finish and
   * stop.
   */
  private static ISecurityContext sctxt;

  /**
   * Polling period in milliseconds for the drain loop in finish. With MAX_TICKS at 20, the loop
   * waits at most about 20 × 500 ms = 10 seconds.
   */
  private static final int SLEEP_INTERVAL = 500;

  private static final int MAX_TICKS = 20;

  public GatewayCli() {
  }

  /**
   * Order matters here: intake and dispatch are switched off first, so the queued and in-process
   * counts can only fall while the loop waits. The service is stopped even if the counts never
   * reach zero within the wait.
   */
  public int finish(Locale locale, String[] args, Reader in, Writer out,
                    Writer err) throws Exception {

    String msg = "\n";
    IGateway gateway = null;

    try {
      gateway = getGateway(out, getGatewayName());
    }
    catch (Exception e) {
      {
        msg += "Exception fetching Gateway - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }

    // A null gateway means getGatewayName returned null or the lookup yielded no service. It is
    // reported with the WHICH_GATEWAY message and code 5.
    if (gateway == null) {
      out.write(MessageFormat.format(clibundle.getString("WHICH_GATEWAY"), new String[] {getGatewayName(), "\n"}));
      return 5;
    }

    // Stop accepting and dispatching packages before the
    // gateway service is stopped.

    gateway.setAcceptAOP(false);
    gateway.setDispatchAOP(false);

    // Now drain the current queues. We allow 10 seconds.

    int ticks = 0;
    // The body runs at least once and exits as soon as both counts are zero or below. For example,
    // 3 queued and 0 in process makes it sleep 500 ms per tick until the counts drop or 20 ticks
    // have passed.
    do {
      GatewayStatus staQ = gateway.getGatewayItem(GatewayBasicStatus.IPACKETSQUEUED);
      GatewayStatus staP = gateway.getGatewayItem(GatewayBasicStatus.IPACKETSINPROCESS);
      // Status contents are parsed as integers, and a NumberFormatException here is not caught by
      // finish, so it reaches the caller.
      int numQ = Integer.parseInt(staQ.getContents());
      int numP = Integer.parseInt(staP.getContents());
      if (numQ <= 0 && numP <= 0) {
        break;
      }
      Thread.sleep(SLEEP_INTERVAL);
      ticks++;
    } while (ticks < MAX_TICKS);

    // Stop the gateway service through the AccessManager,
    // using the gateway security context.
    ISecurityContext saved_sctxt = null;

    IAccessManager sm = null;
    try {
      saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
      // Uses the static context already cached by the getGateway call above instead of logging in
      // again.
      SecurityContextUtils.setCurrentSecurityContext(sctxt);
      sm = (IAccessManager) Directory.lookup("AccessManager");
    }
    catch (Exception e) {
      {
        msg += "Exception fetching ServiceManager - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }
    finally {
      SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
    }
    try {
      // stopService runs after the finally block has restored the caller's context, so it runs
      // under that context, not the privileged one.
      sm.stopService(getGatewayName(), null);
      return 0;
    }
    catch (Exception e) {
      {
        msg += "Exception stopping Gateway - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }

  }

  /**
   * Returns the command names supported by this bundle.
   **/
  public abstract String[] getCommands();

  /**
   * Looks up the named gateway service through the AccessManager,
   * using the privileged gateway security context. Returns null if
   * no gateway name is given.
   **/
  protected IGateway getGateway(Writer out, String WhichGateway) throws
      Exception {

    IGateway FetchedGateway = null;
    ISecurityContext saved_sctxt = null;
    ISecurityContext priv_sctxt = null;

    if (WhichGateway == null) {
      return null;
    }

    try {
      saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();

      // May log in on the first call. Later calls return the cached static context.
      priv_sctxt = getPrivilegedSecCtxt();
      SecurityContextUtils.setCurrentSecurityContext(priv_sctxt);

      IAccessManager sm = (IAccessManager) Directory.lookup(
          "AccessManager");
      FetchedGateway = (IGateway) sm.getService(WhichGateway, null);
    }
    catch (Exception e) {
      {
        throw e;
      }
    }
    finally {
      // Runs even when the lookup throws, so the privileged context never stays current after this
      // method returns.
      SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
    }

    return FetchedGateway;
  }

  /**
   * Returns the name of the gateway service.
   **/
  public abstract String getGatewayName();

  /**
   * Logs in once as the gateway principal and caches the resulting context in the static sctxt;
   * any later call returns the cached value. A PrivilegedActionException raised by the initialize
   * action is unwrapped, so callers see the underlying exception instead.
   */
  private ISecurityContext getPrivilegedSecCtxt() throws Exception {

    if (this.sctxt != null) {
      return sctxt;
    }
    try {
      AuthenticationContext actxt = new AuthenticationContext();
      AccessController.doPrivileged(new AcnInitializeAction(actxt,
          "system/services/principals/gateway/Gateway"));
      actxt.loginNoThread();
      this.sctxt = actxt.getSecurityContext();
    }
    catch (Exception e1) {
      Exception e = e1;
      if (e instanceof PrivilegedActionException) {
        PrivilegedActionException pae = (PrivilegedActionException) e;
        e = pae.getException();
      }

      throw e;
    }

    return sctxt;
  }

  /**
   * Writes a framed block made of a border, the localized POSSIBLE message naming the gateway, one
   * usage line per command and a closing border. For example, commands {query, stop} for gateway G
   * give "wcmd G  query" and "wcmd G  stop". It always returns 0.
   */
  public int list(Locale locale, String[] args, Reader in, Writer out,
                  Writer err) throws Exception {

    String[] CommandList;

    CommandList = getCommands();
    out.write(ASTERISK);
    out.write(MessageFormat.format(clibundle.getString("POSSIBLE"), new String[] { getGatewayName() }));

    for (int i = 0; i < CommandList.length; i++) {
      String s = new String("wcmd " + getGatewayName() + "  " +
                            CommandList[i] + "\n");
      out.write(s);
    }
    out.write(ASTERISK);
    out.write("\n");
    return 0;
  }

  /**
   * Parse an address from the command line
   */
  protected NELNetworkObject parseAddress(Writer out, String s) throws
      Exception {

    int natId = 0;
    String natname = null;
    NELNetworkObject addr = null;
    StringTokenizer token = new StringTokenizer(s, ":");
    try {
      String address;

      // There are no tokens only for an empty or all-colon string, and then the whole input is
      // used as the address.
      if (token.countTokens() == 0) {
        address = s;
      }
      else {
        address = token.nextToken();
        if (token.hasMoreElements()) {
          String nn = token.nextToken();
          try {
            natId = Integer.parseInt(nn);
          }
          catch (NumberFormatException e) {
            natname = nn;
          }
        }
      }
      addr = new NELNetworkObject(address);
      // An object without a network address is discarded and null is returned.
      if (addr == null || addr.getNetworkAddress() == null) {
        addr = null;
      }
      else {
        if (natname != null) {
          addr.setPrivateNetworkName(natname);
        }
        else {
          addr.setPrivateNetworkID(natId);
        }
      }
      return addr;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Takes exactly one argument, "queue" or "dispatch" in any letter case. It prints whether that
   * stage is active, then prints each package as "<id>: <package>". A null or empty list leaves
   * only the state line and still returns 0.
   */
  public int query(Locale locale, String[] args, Reader in, Writer out,
                   Writer err) throws Exception {

    String msg = "\n";
    IGateway gateway = null;

    try {
      gateway = getGateway(out, getGatewayName());
    }
    catch (Exception e) {
      {
        msg += "Exception fetching Gateway - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }

    if (gateway == null) {
      out.write(MessageFormat.format(clibundle.getString("WHICH_GATEWAY"), new String[] {getGatewayName(), "\n"}));
      return 5;
    }

    if (args.length != 1) {
      out.write(clibundle.getString("WCMD_SYNTAX_ERROR"));
      return 1;
    }

    Object[] list;
    if (args[0].equalsIgnoreCase("queue")) {

      if (gateway.getAcceptAOP()) {
        out.write(clibundle.getString("QUEUE_ACTIVE"));
      }
      else {
        out.write(clibundle.getString("QUEUE_STOPPED"));
      }
      list = gateway.getQueuedAOPs();
    }
    else {

      if (args[0].equalsIgnoreCase("dispatch")) {
        if (gateway.getDispatchAOP()) {
          out.write(clibundle.getString("DISPATCHER_ACTIVE"));
        }
        else {
          out.write(clibundle.getString("DISPATCHER_STOPPED"));
        }
        // Only the dispatched-list fetch is wrapped here. An exception from getQueuedAOPs leaves
        // query unhandled.
        try {
          list = gateway.getDispatchedAOPs();
        }
        catch (Exception e) {
          msg +=
              "Exception querying Gateway dispatch queue- \n";
          msg += e.toString();
          msg += "\n";
          out.write(msg);
          out.flush();
          return 4;
        }

      }
      else {
        out.write(clibundle.getString("WCMD_SYNTAX_ERROR"));
        return 1;
      }
    }

    if (list == null || list.length == 0) {

      return 0;
    }

    out.write("--------------------------------\n");
    for (int i = 0; i < list.length; i++) {
      IActionObjectPackage p = (IActionObjectPackage) list[i];
      out.write(String.valueOf(p.getActionObjectID()) + ": " + p + "\n");
    }
    return 0;
  }

  /**
   * Takes one numeric package ID. parseInt sits outside any try, so a non-numeric argument throws
   * NumberFormatException to the caller. The int is boxed as a Long for removeAOP, and a false
   * result returns 5.
   */
  public int remove(Locale locale, String[] args, Reader in, Writer out,
                    Writer err) throws Exception {

    String msg = "\n";
    IGateway gateway = null;

    try {
      gateway = getGateway(out, getGatewayName());
    }
    catch (Exception e) {
      {
        msg += "Exception fetching Gateway - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }

    if (gateway == null) {
      out.write(MessageFormat.format(clibundle.getString("WHICH_GATEWAY"), new String[] {getGatewayName(), "\n"}));
      return 5;
    }
    if (args.length != 1) {
      out.write(clibundle.getString("WCMD_SYNTAX_ERROR"));
      return 1;
    }

    int aopID = Integer.parseInt(args[0]);

    boolean success = false;

    try {
      success = gateway.removeAOP(new Long(aopID));
    }
    catch (Exception e) {
      {
        msg +=
            "Exception removing Gateway ActionObject - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }

    if (success) {
      return 0;
    }
    else {
      return 5;
    }
  }

  /**
   * "accept" re-enables intake and "dispatch" re-enables dispatching, matching either in any
   * letter case. Any other word is a syntax error and returns 1.
   */
  public int resume(Locale locale, String[] args, Reader in, Writer out,
                    Writer err) throws Exception {

    String msg = "\n";
    IGateway gateway = null;

    try {
      gateway = getGateway(out, getGatewayName());
    }
    catch (Exception e) {
      {
        msg += "Exception fetching Gateway - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }

    if (gateway == null) {
      out.write(MessageFormat.format(clibundle.getString("WHICH_GATEWAY"), new String[] {getGatewayName(), "\n"}));
      return 5;
    }
    if (args.length != 1) {
      out.write(clibundle.getString("WCMD_SYNTAX_ERROR"));
      return 1;
    }
    try {
      if (args[0].equalsIgnoreCase("accept")) {
        gateway.setAcceptAOP(true);
      }
      else {
        if (args[0].equalsIgnoreCase("dispatch")) {
          gateway.setDispatchAOP(true);
        }
        else {
          out.write(clibundle.getString("WCMD_SYNTAX_ERROR"));
          return 1;
        }
      }
    }
    catch (Exception e) {
      {
        msg +=
            "Exception issuing Gateway command - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }

    return 0;
  }

  public abstract int status(Locale locale, String[] args, Reader in,
                             Writer out, Writer err) throws Exception;

  /**
   * With no arguments, stops the whole gateway service without the draining that finish performs.
   * With one argument, it turns off only accept or dispatch, the reverse of resume.
   */
  public int stop(Locale locale, String[] args, Reader in, Writer out,
                  Writer err) throws Exception {

    String msg = "\n";
    IGateway gateway = null;

    try {
      gateway = getGateway(out, getGatewayName());
    }
    catch (Exception e) {
      {
        msg += "Exception fetching Gateway - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }

    if (gateway == null) {
      out.write(MessageFormat.format(clibundle.getString("WHICH_GATEWAY"), new String[] {getGatewayName(), "\n"}));
      return 5;
    }

    // This branch always returns, so the checks below are reached only with one or more arguments.
    if (args.length == 0) {
      ISecurityContext saved_sctxt = null;
      IAccessManager sm = null;
      try {
        saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
        SecurityContextUtils.setCurrentSecurityContext(sctxt);
        sm = (IAccessManager) Directory.lookup("AccessManager");
      }
      catch (Exception e) {
        {
          msg += "Exception fetching ServiceManager - \n";
          msg += e.toString();
          msg += "\n";
          out.write(msg);
          out.flush();
        }
        return 4;
      }
      finally {
        SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
      }
      try {
        sm.stopService(getGatewayName(), null);
        return 0;
      }
      catch (Exception e) {
        {
          msg += "Exception stopping Gateway - \n";
          msg += e.toString();
          msg += "\n";
          out.write(msg);
          out.flush();
        }
        return 4;
      }

    }

    // More than one argument is a syntax error.
    if (args.length != 1) {
      out.write(clibundle.getString("WCMD_SYNTAX_ERROR"));
      return 1;
    }

    try {
      if (args[0].equalsIgnoreCase("accept")) {
        gateway.setAcceptAOP(false);
      }
      else {
        if (args[0].equalsIgnoreCase("dispatch")) {
          gateway.setDispatchAOP(false);
        }
        else {
          out.write(clibundle.getString("WCMD_SYNTAX_ERROR"));
          return 1;
        }
      }
    }
    catch (Exception e) {
      {
        msg +=
            "Exception issuing Gateway command - \n";
        msg += e.toString();
        msg += "\n";
        out.write(msg);
        out.flush();
      }
      return 4;
    }

    return 0;
  }
}
