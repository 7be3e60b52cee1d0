package com.syrerio.dms.ras;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Run-time control of the server's logging, called by DMSControl:
 * <code>trace=set</code> reloads traceConfig.properties, and <code>joblogging=on|off</code>
 * switches the job logger. Replies 204 when done, 400 for an unknown joblogging value and 500
 * when the trace configuration cannot be loaded.
 */
public class TraceServlet extends HttpServlet
{
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		String trace = req.getParameter("trace");
		String joblogging = req.getParameter("joblogging");

		// Checked before anything is applied, so a rejected request changes neither setting.
		if (joblogging != null && !joblogging.equalsIgnoreCase("on") && !joblogging.equalsIgnoreCase("off"))
		{
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "joblogging must be on or off");
			return;
		}
		// Other trace values, or none, leave the trace configuration as it is.
		if ("set".equalsIgnoreCase(trace))
		{
			try
			{
				DMRASTraceLogger.loadConfiguration();
			}
			catch (Exception e)
			{
				DMRASLoggers.exception(getClass().getName(), "doGet", e);
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "trace configuration not loaded: " + e);
				// A failed reload also skips the joblogging change.
				return;
			}
		}
		if (joblogging != null)
			DMRASLoggers.getJobLogger().setLogging(joblogging.equalsIgnoreCase("on"));
		resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		// POST behaves exactly as GET.
		doGet(req, resp);
	}
}
