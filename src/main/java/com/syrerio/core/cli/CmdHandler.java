/*
 * Serves one command-line client connection on its own thread. run() wraps the connection in a
 * Channel, opens control stream 0 and standard streams 1 to 3, starts the channel and sends a
 * ready ack. It then reads NUL-terminated control strings: Locale, Args and User messages fill
 * fields until an Invoke message parses the options, picks the local or a remote CliService and
 * runs execute under the client's principal. The result goes back as "RC:" plus the return code,
 * and terminate writes error text to the client's stderr and sets the code.
 */
package com.syrerio.core.cli;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.RuntimeRemoteException;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.Version;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.SecurityBase;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.util.GetOpt;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

class CmdHandler implements ICmdHandler, Runnable
{

    private static final String COPYRIGHT = 
	"\nLicensed Materials - Property of Example Vendor\n"+
        "\n5698-TKS\n"+
        "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"+
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"+
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
    private static final String sClassRevision = "$Revision: @(#)90 1.1 orb/src/com/syrerio/core/cli/CmdHandler.java, mm_orb, tks_1.1.0 00/12/11 18:33:51 $";

    ISecurityInfo   savedSecInfo = null; /* security info of this thread, saved before
                     switching to the client's principal and restored after execute() */
    CliService cliService;
    ClientCommConnection cxn;
    Channel channel;
    OutputStream ctlOut;
    InputStream ctlIn;
    InputStream stdIn;
    OutputStream stdOut;
    OutputStream stdErr;
    PrintWriter errWriter;
    PrintWriter outWriter;
    /**
     * Defaults hold until a Locale message replaces them; encoding also decides how every later
     * control string is decoded.
     */
    Locale clientLocale = Locale.getDefault();
    String encoding = System.getProperty("file.encoding");
    /**
     * Filled from the connection itself, or from a User message on WinSock connections, and handed
     * to the security layer in setPrincipal.
     */
    String clientUserId;
    String userId;
    String password;
    String[] args;
    /**
     * Stays 0 unless execute, a parse failure or terminate sets it; sendReturnCode reports
     * whatever it holds at the end.
     */
    int returnCode;
    boolean direct = false;
    boolean showStackTrace = false;
    String orbNameOrId = null;
    String bundle = null;
    String bundleClassName = null;
    String[] cmdArgs = null;
    private ILogger logger = null;
    private ILogger trace = null;

   /**
    * Logical stream numbers on the Channel; the client must use the same numbering.
    */
   static final int CtlFileNum = 0;
   static final int StdInFileNum = 1;
   static final int StdOutFileNum = 2;
   static final int StdErrFileNum = 3;
   /**
    * Prefixes and whole messages exchanged on stream 0; every message is a NUL-terminated string.
    */
   static final String ArgsMsg = "Args:";       // control channel
   static final String InvokeMsg = "Invoke";    // control channel
   static final String UserMsg = "User:";       // control channel
   static final String LocaleMsg = "Locale:";   // control channel
   static final String SetTextModeMsg = "SetTextMode";       // control channel
   static final String SetBinaryModeMsg = "SetBinaryMode";   // control channel
   static final String ServerAckMsg = "IAM_READY";           // control channel
   public static final String CommandName = "wcmd";
   public static final String ResourceBundleName = "com.syrerio.core.cli.tms.FNG_orb_msg";
   public static final String NonTmsResourceBundleName 
	       = "com.syrerio.core.cli.Messages";
   /**
    * 10*60*1000 ms is ten minutes; run applies ProtocolTimeout to the connection, so a change
    * affects only later connections.
    */
   public static final int DefaultProtocolTimeout = 10*60*1000;
   public static int ProtocolTimeout = DefaultProtocolTimeout;
   
   /**
    * Only stores collaborators; all protocol work happens in run on the thread that executes it.
    */
   CmdHandler(CliService cliService, ClientCommConnection cxn)
   {
      this.cliService = cliService;
      this.cxn = cxn;
      logger = CliService.getLogger();
      trace = CliService.getTracer();
   }

   /**
    * Tells the client whether the stdin data is text or binary, then starts a StreamCopier that
    * pumps the client's stdin stream into the given sink. A failed write to the control stream is
    * ignored, so copying starts anyway.
    */
   public void connect(IOrbSink inputStreamSink, boolean isTextStream)
   {
      String msg = null;
      if (isTextStream) {
         msg = SetTextModeMsg+"\0";
      } else {
         msg = SetBinaryModeMsg+"\0";
      }
      try {
            // The mode messages are ASCII, so their character count equals the byte count written.
            ctlOut.write(msg.getBytes(), 0, msg.length());
         ctlOut.flush();
      } catch (IOException e) {
      }
      
      OrbOutputStream stdInOrbStream = new OrbOutputStream(inputStreamSink);
      StreamCopier copier = new StreamCopier(stdIn, stdInOrbStream);
      copier.start();
   }

   /**
    * Parses the count after "Args:", so "Args:3" reads three more strings from the control stream
    * into args. A count that is not a number or is negative throws ProtocolException.
    */
   private void getArgs(String s) throws ProtocolException, IOException
   {
      int argCount = 0;
      try {
         argCount = Integer.parseInt(s.substring(ArgsMsg.length()));
      } catch (NumberFormatException e) {
         Object[] eArgs = {"<nargs>", s};
         throw new ProtocolException("PROTOCOL_ERR_EXPECTED", ResourceBundleName, eArgs, null);
      }
      if (argCount < 0) {
         Object[] eArgs = {"<nargs>", s};
         throw new ProtocolException("PROTOCOL_ERR_EXPECTED", ResourceBundleName, eArgs, null);
      }
	  
      // grow with the strings actually received rather than the announced count
      ArrayList argList = new ArrayList();
      // If the stream ends early, readString throws EOFException and args stays unset.
      for (int i = 0; i < argCount; i++) {
         argList.add(readString(ctlIn));
      }
      args = (String[]) argList.toArray(new String[argList.size()]);
   }
   
   /**
    * Reads control messages until Invoke. A message with any other prefix throws
    * ProtocolException, which ends run without sending a return code.
    */
   private void getCtlData() throws ProtocolException, IOException
   {
      boolean isReading = true;
      
      while (isReading) {
         String s = readString(ctlIn);
         
         if (((IGate) trace).isLogging()) {
            trace.text(1024L, this, "getCtlData", "Got control string: " + s);
         }
         
         if (s.startsWith(LocaleMsg)) {
            getLocaleInfo(s);
         } else if (s.startsWith(ArgsMsg)) {
            getArgs(s);
         } else if (s.startsWith(UserMsg)) {
            getUser(s);
         } else if (s.startsWith(InvokeMsg)) {
            // If invoking, don't read msgs any longer.
	    cxn.setTimeout(Integer.MAX_VALUE); // no timeout during execute
            // Anything thrown by the command is only traced, so the loop still ends normally and
            // run still sends the return code.
            try {
               invokeCmd(s);
            } catch (Throwable t) {
               if (((IGate) trace).isLogging()) {
                  trace.exception(1024L, this,
                               "getCtlData", t);
                  trace.stackTrace(1024L, this,
                               "getCtlData");
               }
            }
            isReading = false;
         } else {
            throw new ProtocolException("EXPECTED_CONTROL_MSG", ResourceBundleName, s, null);
         }
      }
   }

   /**
    * A Locale message is followed by four more strings: language, country, variant and encoding.
    */
   private void getLocaleInfo(String s) throws IOException
   {
      String language = readString(ctlIn);
      String country = readString(ctlIn);
      String variant = readString(ctlIn);
      // Later strings are decoded with this encoding; the three strings above were still decoded
      // with the previous one.
      encoding = readString(ctlIn);
      encoding.replace('-', '_');
      
      if (((IGate) trace).isLogging()) {
         trace.text(1024L, this,
                     "getLocaleInfo", 
                     "Language=" + language + " country=" + country +
                     " variant=" + variant + " encoding=" + encoding
                     );
      }
      // An empty variant selects the two-argument Locale.
      if (variant.length() == 0) {
         clientLocale = new Locale(language, country);
      } else {
         clientLocale = new Locale(language, country, variant);
      }
   }

   /**
    * Finds the CliService of the ORB named by -i through the AccessManager. On every failure it
    * writes a message to stderr and returns null, so invokeCmd skips execute. An unparsable ORB id
    * or no available service gives code 2, and any other exception, including the directory
    * lookup, gives code 4.
    */
   private ICliService getService() throws Exception
   {
      IAccessManager accMgr = null;
      ICliService cliSvc = null;
      try {
         accMgr = (IAccessManager)Directory.lookup("AccessManager");
         try {
            ORBOid oid = InfoService.getInfoService().parseOrbOid(orbNameOrId);
            if (oid != null) {
               cliSvc = (ICliService)accMgr.getServiceByOrbOid(oid,
                                             "CliService", null);
            } else {
               ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName,
                                                                   clientLocale);
	       Object[] eArgs = {orbNameOrId};
	       String pattern = resBundle.getString("NO_CLI_SERVER_FOUND_ID");
	       String msg = MessageFormat.format(pattern, eArgs);
               terminate(msg, null, showStackTrace, 2);
            }
         } catch (NoServiceAvailableException nse) {
               ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName,
                                                                   clientLocale);
	       Object[] eArgs = {orbNameOrId};
	       String pattern = resBundle.getString("NO_CLI_SERVER_FOUND_ID");
	       String msg = MessageFormat.format(pattern, eArgs);
               terminate(msg, nse, showStackTrace, 2);
         }
      } catch (Exception e) {
               ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName,
                                                                   clientLocale);
	      Object[] eArgs = {orbNameOrId};
	       String pattern = null;
           pattern = resBundle.getString("EXCEPTION_LOOKING_UP_SVR_ID");
	       String msg = MessageFormat.format(pattern, eArgs);
               terminate(msg, e, showStackTrace, 4);
      }
      return cliSvc;
   }
   
   private void getUser(String s)
   {
      // the identity of a non-WinSock connection is taken from the connection itself
      if (!(cxn instanceof WinSockClientCommConnection)) {
         return;
      }
      // For example "User:abc" yields "abc".
      clientUserId = s.substring(UserMsg.length());
   }
   
   /**
    * Without a successful option parse the code is 1 and nothing runs; -v also lands here, so
    * showing the version reports 1. With no -i the local cliService is used. Failures map to
    * codes: a security exception gives 3, a remote error gives 4, and anything else gives 4.
    */
   private void invokeCmd(String s) throws Throwable
   {
      if (!parseArgs()) {
         returnCode = 1;
         if (((IGate) trace).isLogging()) {
            trace.text(1024L, this,
                        "invokeCmd", "parse failure");
         }
         return;
      }

      try {
         
         ICliService cliSvc = null;
         if (orbNameOrId == null) {
            cliSvc = cliService;
         } else {
            cliSvc = getService();
         }
         if (((IGate) trace).isLogging()) {
            trace.text(1024L, this,
                        "invokeCmd", "cliSvc=" + cliSvc);
         }
         
         if (cliSvc != null) {
            // Each standard stream is wrapped in a buffer and then a sink, and these are what the
            // command writes its output to.
            BufferedOutputStream bout = new BufferedOutputStream(this.stdOut);
            SinkToOutputStreamAdapter stdOutSink = new SinkToOutputStreamAdapter(bout);
            BufferedOutputStream berr = new BufferedOutputStream(this.stdErr);
            SinkToOutputStreamAdapter stdErrSink = new SinkToOutputStreamAdapter(berr);
            if (((IGate) trace).isLogging()) {
               trace.text(1024L, this,
                        "invokeCmd", "calling .execute()");
            }
 	    try {
	      // Reads the thread's current security info under privilege so the finally block can put
	      // it back.
	      savedSecInfo = (ISecurityInfo)AccessController.doPrivileged(new PrivilegedAction() {
		public Object run()
		  {
		    return SecurityBase.getSecurityInfo();
		  }
	      });
	      setPrincipal(); // set principal to cli user, during execute()
	      
              returnCode = cliSvc.execute(clientLocale,
                                        encoding,
                                        showStackTrace,
                                        bundle,
                                        bundleClassName,
                                        cmdArgs,
                                        stdOutSink,
                                        stdErrSink,
                                        this);
	    }
	    finally {
	      // Running in finally restores the saved info whether execute returns or throws, so the
	      // client's principal does not stay on this thread.
	      AccessController.doPrivileged(new PrivilegedAction() { // reset principal
		public Object run()
		  {
		    SecurityBase.setSecurityInfo(savedSecInfo);
		    return null;
		  }
	      });
	    }
         }
      } catch (TivoliOrbSecurityException secExc) {
         ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, clientLocale);
	  Object[] eArgs = {secExc.toString()};
	  String pattern = resBundle.getString("SECURITY_FAILURE");
	  String msg = MessageFormat.format(pattern, eArgs);
          terminate(msg, secExc, showStackTrace, 3);
      } catch (RuntimeRemoteException rtr) {
        ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, clientLocale);
         String msg;
	 // A refused connection gets a fixed message; other remote errors name the ORB and the
	 // underlying cause.
	 if (rtr.detail instanceof ConnectException)  {
           msg = resBundle.getString("COULD_NOT_CONNECT_TO_SERVER");
         }
	 else  {
          Object[] eArgs = {orbNameOrId, rtr.detail.toString()};
          String pattern = resBundle.getString("REMOTE_ERROR");
          msg = MessageFormat.format(pattern, eArgs);
         }
           terminate(msg, rtr.detail, showStackTrace, 4);
      } catch (Throwable t) {
            ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName,
                                                                   clientLocale);
          String msg = resBundle.getString("EXECUTE_ERROR");
          terminate(msg, t, showStackTrace, 4);
      }
   }

   /**
    * Options come first, and what remains decides the call. With nothing left, usage is printed
    * and false returned. With one argument the bundle is "cli" and that argument is the only
    * command argument. With more, the first names the bundle and the rest become cmdArgs. For
    * example, if five args start with "-i" and its value, parsing stops at index 2, three remain,
    * bundle is args[2] and cmdArgs is args[3] and args[4].
    */
   private boolean parseArgs() throws ProtocolException
   {
      boolean result = true;
      if (args == null)  {
        throw new ProtocolException("MISSING_ARGS", ResourceBundleName);
      }
      /*
       * -i ORB name or id
       * -k show stack traces
       * -v show version
       * -u user id
       * -p password
       * -o, -z, -f accepted and ignored
       */
      GetOpt opts = new GetOpt(args, "ki:vu:p:o:zf:");
      int ch;
      while ((ch = opts.getopt()) != -1)  {
         switch (ch) {
            case ('i') : orbNameOrId = opts.optArgGet();
                         break;
            case ('k') : showStackTrace = true;
                         break;
            case ('u') : userId = opts.optArgGet();
                         break;
            case ('p') : password = opts.optArgGet();
                         break;
            case ('o') : opts.optArgGet(); // just swallow
                         break;
            case ('z') : break; //just swallow for compatibility
            case ('f') : break; // just swallow for compatibility 
            // Prints the version and stops parsing, so no command runs.
            case ('v') : showVersion();
                         return false;
            // An unknown option prints usage but parsing continues.
            case ('?') : usage();
                         break;
            default    : break;
          }
      }

      int currentArg = opts.optIndexGet();
      switch (args.length - currentArg) {
        case (0) :  usage();
                    result = false;
                    break;
        case (1) :  cmdArgs = new String[1];
                    cmdArgs[0] = args[currentArg];
                    bundle = "cli";
                    break;

          default :   bundle = args[currentArg];
                      cmdArgs = new String[args.length - (currentArg + 1)];
                      System.arraycopy(args,
                                        currentArg + 1,
                                        cmdArgs,
                                        0,
                                        (args.length - (currentArg + 1)));
        }
      
      return result;
   }
   
   /**
    * Collects bytes until a NUL or end of stream, without storing the NUL. The buffer starts at 40
    * bytes and doubles when full, so the 41st byte grows it to 80. End of stream with no bytes
    * read throws EOFException, while end of stream after some bytes returns them as a string.
    * Decoding uses the current encoding field.
    */
   private String readString(InputStream in) throws IOException
                     {
      int c;
      int len = 0;
      byte[] buf = new byte[40];
      
      while ((c = in.read()) > 0) {
         if (len == buf.length) {
            byte[] newBuf = new byte[buf.length * 2];
            System.arraycopy(buf, 0, newBuf, 0, len);
            buf = newBuf;
         }
         buf[len++] = (byte) c;
      }
      if (c < 0 && len == 0) {
         throw new EOFException();
      }
         
      String result = new String(buf, 0, len, encoding);
      if (((IGate) trace).isLogging()) {
            // only the length is traced, strings may carry passwords
            trace.text(1024L, this,
                        "readString", "String Read, length=" + len);
      }
      return result;
   }
   
   /**
    * Runs the whole session for one connection. The identity is taken before any stream is opened,
    * all four logical streams are opened before channel.start(), and the protocol timeout covers
    * the ack and control messages.
    */
   public void run()
   {
      if (((IGate) trace).isLogging()) {
         trace.entry(0L, this, "run");
      }
      try {
         // Only get the user id if it's not a WinSock connection
         if (!(cxn instanceof WinSockClientCommConnection)) {
	    clientUserId = cxn.getClientIdentity();
	 }
         channel = new Channel(cxn.getInputStream(), cxn.getOutputStream());
         ctlIn = channel.openInputStream(CtlFileNum);
         ctlOut = channel.openOutputStream(CtlFileNum);
         stdIn = channel.openInputStream(StdInFileNum);
         stdOut = channel.openOutputStream(StdOutFileNum);
         stdErr = channel.openOutputStream(StdErrFileNum);
         errWriter = new PrintWriter(stdErr, true);
         outWriter = new PrintWriter(stdOut, true);
         channel.start();
	 cxn.setTimeout(ProtocolTimeout);
         sendServerAck();
         getCtlData();
         // Only reached when the control phase ends normally; protocol and I/O errors skip the
         // return code.
         sendReturnCode();
         try {
            channel.close();
         } catch (IOException e) {
         }
      } catch (InterruptedIOException e) {
	// InterruptedIOException is a subclass of IOException, so this catch has to come first; it is
	// where the read timeout set above shows up.
	logger.message(4L, this, "run", "CLI_TIMEOUT");
      } catch (IOException ioe) {
	logger.exception(4L, this, "run", ioe);
      } catch (ProtocolException pex) {
	logger.exception(4L, this, "run", pex);
      } finally {  // always close the connection
         try {
            // Runs on every path, including after a ProtocolException, so the connection never
            // outlives run.
            cxn.close();
         } catch (IOException ioe) {
	    logger.exception(4L, this, "run", ioe);
         }
      }
      if (((IGate) trace).isLogging()) {
         trace.exit(0L, this, "run");
      }
   }
   
   private void sendReturnCode() throws IOException
   {
      // For example, a returnCode of 3 is sent as "RC:3" followed by a NUL.
      String s = new StringBuffer("RC:").append(returnCode).append("\0").toString();
      ctlOut.write(s.getBytes(), 0, s.length());
      ctlOut.flush();
   }
   
   private void sendServerAck() throws IOException
   {
      // The ack is only sent on the control channel on non-Windows platforms.
	String platform = System.getProperty("os.name");	
	if (!platform.startsWith("Windows"))  {
           String s = ServerAckMsg + "\0";
           ctlOut.write(s.getBytes(), 0, s.length());
      	   ctlOut.flush();
      }
   }

   private void setPrincipal() throws TivoliOrbSecurityException
   {
      AccessController.doPrivileged(new PrivilegedAction() {
         public Object run()
            {
               // userId and password stay null unless -u or -p was given.
               SecurityBase.setSecurityInfoFor(clientUserId, userId, password);
               return null;
            }
         });
   }

   private void showVersion()
   {
      outWriter.println(Version.getVersion()); 
   }

   private void terminate(String msg, Throwable t, boolean showStackTrace)
   {
      terminate(msg, t, showStackTrace, 1);
   }

   /**
    * Writes the message, then either the stack trace or just the throwable, to the client's
    * stderr. It records the code but does not stop anything, so callers must return on their own,
    * and a later call replaces the code. errWriter flushes on each println.
    */
   private void terminate(String msg, Throwable t, boolean showStackTrace, int code)
   {
      if (msg != null) {
         errWriter.println(msg);
      }
      if (t != null) {
         if (showStackTrace) {
            t.printStackTrace(errWriter);
         } else {
            errWriter.println(t);
         }
      }

      returnCode = code;
   }
   
   private void usage()
   {
      // Uses the non-TMS message bundle, with the command name "wcmd" filling the pattern.
      ResourceBundle resBundle = ResourceBundle.getBundle(NonTmsResourceBundleName, clientLocale);
      Object[] eArgs = {CommandName};
      String pattern = resBundle.getString("CLI_USAGE");
      String msg = MessageFormat.format(pattern, eArgs);
      errWriter.println(msg);
   }
}
