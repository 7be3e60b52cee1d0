/*
 * Sends help requests on to the configured help URL, carrying the incoming request parameters
 * along as a query string, and writes a short HTML notice when no URL is configured. init must run
 * before service: it borrows the message logger from DeviceManagementServerServlet, or builds its
 * own if that servlet has none. It then loads the localized message catalog into the static cat
 * field and fails startup if that catalog is missing. service later uses the logger to report
 * redirect failures.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.ibm.logging.MessageLogger;
import com.syrerio.dms.common.CommonConfig;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.ras.DMRASLoggers;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.MissingResourceException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelpServlet extends HttpServlet implements DMAPIConstants 
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

  // Manifest constants
  private static final String LOCATION = "Location";

  // Private instance variables
  //
  private MessageLogger msgLogger;

  /////////////////////////////////////////////////////////////////////////////
  // Message catalog for the locale
  /////////////////////////////////////////////////////////////////////////////
  private static MessageCatalog cat = null;
  
public void init(ServletConfig config) throws ServletException
{
  msgLogger = DeviceManagementServerServlet.getMessageLogger();

  // When the main servlet has not set up a logger, this servlet switches the loggers to server-JVM
  // mode and points the logger at the server servlet's message file, so the catalog lookup below
  // still has a file name.
  if (msgLogger == null)
  {
    DMRASLoggers.setToServerJVM();
    msgLogger = DMRASLoggers.getMessageLogger();
    msgLogger.setMessageFile("com.syrerio.dms.dmserver.DeviceManagementServlet");
  }
  
  try
  {
   // Initiallize the message catalog with the current locale
   cat = new MessageCatalog(msgLogger.getMessageFile());
  }
  catch (MissingResourceException mre)
  {
    DMRASTraceLogger.debug(this, "init", 15,
      "The RAS message file, " + msgLogger.getMessageFile() + ", was not found.  " +
      "Localized RAS messages cannot be displayed.");
      
    // Throwing ServletException from init keeps the container from putting this servlet into
    // service, because without the catalog localized messages cannot be shown.
    throw new ServletException("Required RAS message catalog not found - " + msgLogger.getMessageFile());
  }
}
/**
 * Show the help information.
 */
public void service(HttpServletRequest req, HttpServletResponse res)
{
  PrintWriter outWriter = null;

  DMRASTraceLogger.debug(this, "service", 15, "Incoming service request from "+req.getRemoteAddr());
  String redirectUrl = CommonConfig.getDMSHelpUrl();
  StringBuffer parmTemp = new StringBuffer();
  String parmString = null;

  Enumeration parameterNames = req.getParameterNames();
  // Rebuilds the query string from name=value pairs joined by "&", in the order the enumeration
  // returns them. Only the first value of a multi-valued parameter is kept, and values are
  // appended exactly as getParameter returns them; for a=1 and b=2 this yields "a=1&b=2".
  while (parameterNames.hasMoreElements() )
  {
    String name = (String) parameterNames.nextElement();
    String value = req.getParameter(name);
    parmTemp.append(name);
    parmTemp.append("=");
    parmTemp.append(value);
    if (parameterNames.hasMoreElements())
    {
      parmTemp.append("&");
    }
  }

  // With no parameters the URL is left unchanged, so no bare "?" is appended.
  if (parmTemp.length() > 0)
  {
    parmString = "?" + parmTemp.toString();
  }
  else
  {
    parmString = "";
  }

  // Send the redirect for the given help
  try
  {
    // The writer is fetched before the branch, so it is obtained on the redirect path too. An
    // IOException from getWriter or sendRedirect is logged to both trace and message logs and ends
    // the request without the exit trace.
    outWriter = res.getWriter();

    if (redirectUrl != null)
    {
      res.sendRedirect(redirectUrl + parmString);
    }
    else
    {
      // Write out a HTML message instead - the Help url has not been set or could not be found
      res.setContentType("text/html");
      outWriter.println("<HTML>");
      outWriter.println("<BODY>");
      outWriter.println("The Help URL is null.  Please contact your Administrator.");
      outWriter.println("</BODY>");
      outWriter.println("</HTML>");
    }
  }
  catch (IOException ioe)
  {
    DMRASTraceLogger.exception(this, "service", 15, ioe);
    msgLogger.message(4L, this, "service", "DMS_HELP_REDIRECT_FAILED", ioe.getMessage());
    // We were unable to redirect - leave the section and return - the message was logged
    return;
  }

  DMRASTraceLogger.exit(this, "service", 15, "Help request redirect  completed.");
}
public void destroy()
{
  DMRASTraceLogger.debug(this, "service", 15, "[HelpServlet] destroy Help servlet stopped.");
}
}
