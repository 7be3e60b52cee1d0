/*
 * Receives RDMI requests from device agents and answers them with the output message built by a
 * device class. service reads the device ID and new-device flag from the query string (GET) or
 * from the form parameters (POST), which it decodes into an RdmiMessage. It picks an RdmiDevice
 * from the User-Agent header through getDeviceClass and offers the request to the
 * processEnrollmentMessage hook. If the hook declines, it hands the request to connectFromAgent.
 * sendResponse writes the result either as one binary file chunk with a Content-Range header or as
 * a form-encoded name-value body, and both paths use encodeUrl for percent-encoding.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.plugin.base.DeviceClass;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * Basic servlet to support communication between a Device Agent and
 * a DMS Server Plug-in using the RDMI protocol.
 */

public class RdmiServlet extends HttpServlet {

	/**
	 * copyright notice
	 */
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

	/**
	 * servlet information
	 */
	protected String SERVLET_INFO = "Rdmi Communication Servlet v1.11";

	/**
	 * Gets servlet information.
	 */
	public String getServletInfo() { return SERVLET_INFO; }

	/**
	 * parameter names: UniqueIDWithinDCM
	 */
	protected static final String P_DEVICE_ID_SM = "UniqueIDWithinDCM";

	/**
	 * parameter names: DeviceClassShortName
	 */
	protected static final String P_DEVICE_CLASS = "DeviceClassShortName";

	/**
	 * parameter names: DMSURL
	 */
	protected static final String P_DMD_URL = "DMSURL";

	/**
	 * parameter names: IsNewDevice
	 */
	protected static final String P_IS_NEW_DEVICE = "IsNewDevice";

	/**
	 * Default device class name. This name will be used if the plugin 
	 * failed to recognize the User-Agent string.
	 */
	protected String DEVICE_CLASS_NAME = "com.syrerio.dms.plugin.pvc.iad.Iad";

	/**
	 * device class hash table
	 */
	private java.util.Hashtable devClassMap = null;

	/**
	 * parameter names: DEVICE_NAME
	 */
	protected static final String P_DEVICE_ID = "DEVICE_NAME";

	/**
	 * Default character encoding used by the RDMI protocol.
	 */
	protected static final String RDMI_DEFAULT_ENCODING = "ISO-8859-1";

	private static final String JOBSTEP_HEADER = "X-DMS-JobStep";

	private static final String PUTFILE_ATTRIBUTE_HEADER = "X-DMS-putFileAttribute";

	/**
	 * initial size of the url-encoding work buffer
	 */
	protected static final int WORK_BUFFER_SIZE = 256;

	/**
	 * construct a device class hash table.
	 */
	private synchronized void initTable() {

		// The null check inside this synchronized method builds the table only once;
		// getDeviceClass reads devClassMap without a null check, so init must have run before any
		// request reaches service.
		if(devClassMap == null) {

			// Keys are the User-Agent product tokens (the text before any '/'), and values are
			// fully qualified class names handed to DeviceClass.getDeviceClass.
			devClassMap = new java.util.Hashtable();

			devClassMap.put("Aero8000Agent", "com.syrerio.dms.plugin.win.wince.hpcpro.aero8000.Aero8000");
			devClassMap.put("DMS-Agent-WinCE", "com.syrerio.dms.plugin.win.wince.Wince");
			devClassMap.put("DMS-Agent-Win32", "com.syrerio.dms.plugin.win.win32.Win32");
			devClassMap.put("DMS-Agent-IAD", "com.syrerio.dms.plugin.pvc.iad.Iad");
			devClassMap.put("DMS-Agent-Smartphone", "com.syrerio.dms.plugin.win.smartphone.Smartphone");
			devClassMap.put("DMS-Agent-Symbian", "com.syrerio.dms.plugin.symbian.Symbian");
		}
	}

	/**
	 * get a device class object by a HTTP User-Agent header.
	 *
	 * @param HTTPUserAgentHeader   a HTTP User-Agent header string
	 * @return a device class object
	 */
	protected RdmiDevice getDeviceClass(String HTTPUserAgentHeader) {

		// devClass is set only when the RdmiDevice registry knows the header; deviceClassName is
		// filled only on the fallback paths and is used only when devClass is still null.
		RdmiDevice devClass = null;
		String deviceClassName = null;

		// A request without a User-Agent header skips both lookups and goes straight to the
		// default class.
		if(HTTPUserAgentHeader == null) {

			deviceClassName = DEVICE_CLASS_NAME;

		} else {

			// look up a registered device class by the user agent name
			devClass = RdmiDevice.findDeviceClassByHTTPUserAgentName(HTTPUserAgentHeader);

			if(devClass == null) {
				// Example: "DMS-Agent-Win32/2.0" has its slash at offset 15, so the key becomes
				// "DMS-Agent-Win32"; with no slash (-1) or a leading slash (0), the whole header
				// is used as the key.
				int slashOffset = HTTPUserAgentHeader.indexOf('/');
				if(slashOffset > 0) {
					HTTPUserAgentHeader = HTTPUserAgentHeader.substring(0, slashOffset);
				}
				// An unknown token falls back to DEVICE_CLASS_NAME, so deviceClassName is never
				// null once this branch has run.
				deviceClassName = (String)devClassMap.get(HTTPUserAgentHeader);
				if(deviceClassName == null) {
					deviceClassName = DEVICE_CLASS_NAME;
				}
			}
		}

		if(devClass == null) {

			DMRASTraceLogger.debug(this, "getDeviceClass", 3, "  DeviceClass is not registered in RdmiDevice, the servlet selected " + deviceClassName);
			// The cast result may be null, and service answers that case with a 500.
			devClass = (RdmiDevice)DeviceClass.getDeviceClass(deviceClassName);
		}

		DMRASTraceLogger.debug(this, "getDeviceClass", 3, "EXIT - devClass:" + devClass);

		return devClass;
	}

	/**
	 * Initializes the servlet and builds the device class table.
	 */
	public void init(ServletConfig config) throws ServletException {

		// super.init must run first so that the ServletConfig is stored before anything else uses
		// it.
		super.init(config);

		// construct a device class hash table.
		initTable();
	}

	/**
	 * Called for every enrollment request received from an agent
	 * to the servlet.  This
	 * method just returns <code>false</code> and takes no further action.
	 * Override this method in a subclass to provide logic to support
	 * device enrollment by an agent.
	 *
	 * @param req       HttpServletRequest
	 * @param res       HttpServletResponse
	 * @param devname   a device name
	 * @param tInfo     RdmiTransportInfo
	 * @param inMsg     Agent's input message
	 * @return <code>true</code> if a request is an enrollment
	 *          request
	 */
	protected boolean processEnrollmentMessage(HttpServletRequest req, HttpServletResponse res, String devname, RdmiTransportInfo tInfo, RdmiMessage inMsg) {

		DMRASTraceLogger.debug(this, "processEnrollmentMessage", 3, "");
		// Returning false sends every request to the connect path in service; an override that
		// returns true must write the response itself, because service writes nothing further for
		// that request.
		return false;
	}

	// Single entry point for Rdmi handling.
	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		DMRASTraceLogger.debug(this, "service", 3, "ENTER-- - connect from "+req.getRemoteAddr());

		// The Accept-Charset value is taken as one charset name, used to decode POST parameters
		// and later mapped through getJavaEncodingName.
		String encoding = req.getHeader("Accept-Charset");

		if (encoding == null) encoding = RDMI_DEFAULT_ENCODING;

		RdmiMessage inMsg = new RdmiMessage();
		// decode the input
		String qs = req.getQueryString();
		String deviceID = null;
		// Only the exact, case-sensitive value "T" turns isNewDevice on; any other value or no
		// value leaves it false.
		String isNewDeviceStr = "F";
		boolean isNewDevice = false;

		// A session is created when none exists, so the getSession(false) call on the trace line
		// below cannot return null.
		if (req.getSession(false) == null) {
			DMRASTraceLogger.debug(this, "service", 3, "Rdmi Creating Session");
			req.getSession(true);
		} else {
			DMRASTraceLogger.debug(this, "service", 3, "Rdmi Existing Session");
		}

		DMRASTraceLogger.debug(this, "service", 3, "Rdmi Session ID: " + req.getSession(false).getId());

		// Cookies are only logged by name and play no part in handling the request.
		Cookie[] cookies = req.getCookies();

		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				String cookieName = cookies[i].getName();
				DMRASTraceLogger.debug(this, "service", 3, "Rdmi Cookie: " + cookieName);
			}
		}

		// GET request
		if(qs != null) {
			DMRASTraceLogger.debug(this, "service", 3, "query string = (" + qs + ")");
			try {
				// parseQueryString maps each name to an array of values; a name given twice yields
				// an array of length 2 and is ignored, leaving deviceID null or the flag at "F".
				java.util.Hashtable h = HttpUtils.parseQueryString(qs);
				String[] values = (String[])h.get(P_DEVICE_ID);
				if (values != null && values.length == 1)
					deviceID = values[0];

				values = (String[])h.get(P_IS_NEW_DEVICE);
				if (values != null && values.length == 1)
					isNewDeviceStr = values[0];

			} catch (IllegalArgumentException ila) { // may be thrown by parseQueryString()
				DMRASTraceLogger.debug(this, "service", 3, "Invalid query string. (" + qs + ")");
				// A malformed query string ends the request with 400 before any device class
				// lookup.
				res.sendError(HttpServletResponse.SC_BAD_REQUEST); // 400
				DMRASTraceLogger.debug(this, "service", 3, "EXIT--");
				return;
			}
		} else { // POST request

			// On this path the parameters come from the request body and are copied into inMsg; on
			// the GET path inMsg stays empty.
			Enumeration parameterNames = req.getParameterNames();

			while (parameterNames.hasMoreElements()) {
				String key = (String) parameterNames.nextElement();
				// Each value is turned back into bytes as ISO-8859-1 and decoded with the agent's
				// charset, which assumes the container read the body as ISO-8859-1; for example, a
				// two-byte UTF-8 character that arrived as two Latin-1 chars becomes one char
				// again.
				try {

					// from byte array encoded by the ISO-8859-1 char set
					inMsg.put(key,new String(req.getParameter(key).getBytes("ISO-8859-1"), encoding));

				} catch (Exception ex) {
					ex.printStackTrace();
					DMRASTraceLogger.debug(this, "service", 3, "exception decoding inMsg, encoding = " + encoding + ", key = " + key + ", val = " + req.getParameter(key));
					// If the charset name is unsupported or decoding fails, the container's raw
					// value is stored instead, so no key is dropped.
					inMsg.put(key, req.getParameter(key));
				}
			}

			// The device ID and the flag are read back from the decoded message, so they carry the
			// agent's charset rather than the raw form.
			deviceID = (String)inMsg.get(P_DEVICE_ID); 
			isNewDeviceStr = (String)inMsg.get(P_IS_NEW_DEVICE);
			if (isNewDeviceStr == null) {
				isNewDeviceStr = "F";
			}
		}
		if (isNewDeviceStr.equals("T"))
			isNewDevice = true;

		// getRequestURL rebuilds the URL without the query string, so a GET's parameters do not
		// end up in servletUrl.
		String servletUrl = HttpUtils.getRequestURL(req).toString();
		String agentName = req.getHeader("User-Agent");
		String language = req.getHeader("Accept-Language");

		DMRASTraceLogger.debug(this, "service", 3, "device ID   (" + deviceID + ")");
		DMRASTraceLogger.debug(this, "service", 3, "isNewDevice (" + isNewDevice + ")");
		DMRASTraceLogger.debug(this, "service", 3, "servlet     (" + servletUrl + ")");
		DMRASTraceLogger.debug(this, "service", 3, "agent       (" + agentName + ")");
		DMRASTraceLogger.debug(this, "service", 3, "language    (" + language + ")");
		DMRASTraceLogger.debug(this, "service", 3, "encoding    (" + encoding + ")");
		DMRASTraceLogger.debug(this, "service", 3, "input body  (" + inMsg +")");

		RdmiDevice deviceClass = null;
		deviceClass = getDeviceClass(agentName);

		if(deviceClass == null) {

			DMRASTraceLogger.debug(this, "service", 3, " Can not get object handle of device class for User-Agent:" + agentName);
			// A missing device class yields 500, whereas a missing device ID later yields 400.
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR); // 500
			DMRASTraceLogger.debug(this, "service", 3, "EXIT--");
			return;
		}

		// From here on, encoding is the device class's Java name for the charset, and it is used
		// both in tInfo and in sendResponse.
		encoding = deviceClass.getJavaEncodingName(encoding);

		RdmiTransportInfo tInfo = new RdmiTransportInfo(servletUrl, agentName, language, encoding);

		// getRemoteUser is null unless the container authenticated the request.
		tInfo.setUserName(req.getRemoteUser());

		// enroll request from non registered agent.
		if(!processEnrollmentMessage(req, res, deviceID, tInfo, inMsg)) {

			// connect request from registered agent.
			DMRASTraceLogger.debug(this, "service", 3, "connect from Agent");

			// The device ID is checked only after enrollment is declined, so an enrollment
			// override can accept requests that carry no ID.
			if(deviceID == null) {
				DMRASTraceLogger.debug(this, "service", 3, "Can not find a device ID.");
				res.sendError(HttpServletResponse.SC_BAD_REQUEST); // 400
			} else {

				// A null outMsg means nothing is written to the response.
				RdmiOutputMessage outMsg = deviceClass.connectFromAgent(deviceID, tInfo, inMsg, isNewDevice);

				if(outMsg != null) {

					try {
						// An IOException while sending is reported to the device class as an error
						// event and logged; any other exception is only logged, and neither
						// reaches the container.
						sendResponse(deviceID, res, outMsg, encoding);
					} catch (IOException ioe) {
						deviceClass.sendDeviceErrorEventFromServlet(
								deviceID,
								ioe,
								RdmiDevice.ET_ERROR,
								"Can not send any response to device agent.");
						DMRASTraceLogger.exception(this, "service", 3, ioe);
					} catch (Exception e) {
						DMRASTraceLogger.exception(this, "service", 3, e);
					}
				}
			}
		}

		DMRASTraceLogger.debug(this, "service", 3, "EXIT-- - done");
	}

	/**
	 * Sends a response.
	 */
	protected void sendResponse(String deviceID, HttpServletResponse res, RdmiOutputMessage msg, String encoding) throws IOException {

		ServletOutputStream sos = res.getOutputStream();

		String protoVersion = msg.getProtocolVersion();

		// The job-step header carries the message sequence number and is sent for every protocol
		// version except RDMI1.0 and RDMI1.1.
		if (! (protoVersion.equals("RDMI1.1") || protoVersion.equals("RDMI1.0")) ) {
			res.setHeader(JOBSTEP_HEADER, String.valueOf(msg.getSequenceNumber()));
		}

		if (msg.isBinaryOutput()) {   /* file transfer */

			byte[] data = msg.getBinaryData();

			int startPosition = msg.getStartPosition();
			int endPosition = msg.getEndPosition();
			int size = msg.getSize();
			int totalSize = msg.getTotalSize();
			String destination = msg.getDestination();
			StringBuffer sb = new StringBuffer();
			sb.append("\n===== Binary Output =====");
			sb.append("\nstart = " + startPosition);
			sb.append("\nend   = " + endPosition);
			sb.append("\nsize  = " + size);
			sb.append("\ntotal = " + totalSize);
			sb.append("\nfile  = " + destination);
			sb.append("\n(protocol:" + protoVersion + ")");
			sb.append("\nactSize = " + msg.getActualSize());
			DMRASTraceLogger.debug(this, "sendResponse", 3, sb.toString());

			// Status and headers are all set before the first write to sos, so they are still
			// sent.
			res.setStatus(HttpServletResponse.SC_OK);


			/* encode destination file name */
			if (! protoVersion.equals("RDMI1.0") ) {

				// Except under RDMI1.0, the destination name is converted to bytes in the agent's
				// charset and percent-encoded; the work buffer is three times the input because
				// encodeUrl may turn every byte into %XX.
				byte[] localizedDestination = destination.getBytes(encoding);

				byte[] workBuf = new byte[localizedDestination.length * 3];

				int n = encodeUrl(localizedDestination, 0, localizedDestination.length, workBuf, 0, workBuf.length);
				// encodeUrl emits only ASCII bytes, so building the String with the default
				// charset keeps them intact.
				destination = new String(workBuf, 0, n);
				DMRASTraceLogger.debug(this, "sendResponse", 3, "encoded localized fileName: " + destination);
			}

			res.setContentType("application/octet-stream; name=\""+destination+"\"");

			/**
			 * set content range
			 */
			res.setHeader("Content-Range",
					"bytes " + startPosition + "-" + endPosition + "/" + totalSize);

			/**
			 * set X-DMS-putFileAttribute header
			 */
			String extraString = msg.generatePutFileAttributeHeader();
			// The attribute header is added only when the message generates one.
			if(extraString != null) {
				res.setHeader(PUTFILE_ATTRIBUTE_HEADER, extraString);
			}

			// Content-Length comes from getSize, while the number of bytes written comes from
			// getActualSize.
			res.setContentLength(size);
			sos.write(data, 0, msg.getActualSize());

		} else { // send multiple name-value pairs

			DMRASTraceLogger.debug(this, "sendResponse", 3, "===== Text Output =====");
			DMRASTraceLogger.debug(this, "sendResponse", 3, "cmd = " + msg.getCommand());
			DMRASTraceLogger.debug(this, "sendResponse", 3, "msg = " + msg);

			// The body is built in memory first so that its exact length can be set as
			// Content-Length before writing.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Enumeration enumeration = msg.keys(); /* the message has name-pairs */
			// One work buffer is reused for every key and value and replaced only when a larger
			// one is needed.
			byte[] workBuf = new byte[WORK_BUFFER_SIZE];
			int oldSize = workBuf.length;
			boolean firstLoop = true;

			while (enumeration.hasMoreElements()) {

				String keyString = (String) enumeration.nextElement();

				byte[] key = keyString.getBytes(encoding);
				byte[] value = ((String)msg.get(keyString)).getBytes(encoding);

				// Example: a 10-byte key with a 100-byte value gives 300, which exceeds 256, so a
				// 300-byte buffer is made; a later pair with a 20-byte value reuses that buffer
				// but passes 60 as outSize.
				int currentSize = Math.max(key.length * 3, value.length * 3);
				if (currentSize > oldSize) {
					workBuf = new byte[currentSize];
					oldSize = currentSize;
				}

				// '&' goes only between pairs, giving for example "a=1&b=2", in the order
				// msg.keys() returns.
				if (firstLoop) {
					firstLoop = false;
				} else {
					baos.write('&');
				}

				int n = encodeUrl(key, 0, key.length, workBuf, 0, currentSize);
				baos.write(workBuf, 0, n);
				baos.write('=');

				n = encodeUrl(value, 0, value.length, workBuf, 0, currentSize);
				baos.write(workBuf, 0, n);
			}

			byte[] body = baos.toByteArray();
			int total = body.length;
			res.setStatus(HttpServletResponse.SC_OK);
			res.setContentType("application/x-www-form-urlencoded");
			res.setContentLength(total);
			sos.write(body, 0, total);

		}

		// flush pushes the buffered bytes to the agent on both paths.
		sos.flush();
	}

	/**
	 * Encodes url parameters.
	 */
	public static int encodeUrl(byte[] inBuf, int inOff, int inSize, byte[] outBuf, int outOff, int outSize) {

		// outSize is never checked, so the caller must give at least three bytes of room per input
		// byte; the return value is the count of bytes written, starting at outOff.
		int inPos = inOff;
		int outPos = outOff;
		int endPos = inOff + inSize;
		int n = 0;

		while (inPos < endPos) {

			// The mask turns a signed byte into 0-255; for example, byte -61 becomes 195 and is
			// written as "%c3", because forDigit yields lowercase hex.
			int c = inBuf[inPos++] & 0xFF; //[0, 255]

			if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || ('0' <= c && c <= '9')) {
				outBuf[outPos++] = (byte) c;
				n++;
			} else if (c == ' ') {
				// Space becomes '+', as in form encoding, rather than "%20".
				outBuf[outPos++] = '+';
				n++;
			} else {
				// Every other byte, including '.', '-', '_' and '*', becomes %XX; for example, '/'
				// (47) becomes "%2f".
				outBuf[outPos++] = '%';
				outBuf[outPos++] = (byte)Character.forDigit((c >> 4) & 0xf, 16);
				outBuf[outPos++] = (byte)Character.forDigit( c       & 0xf, 16);
				n += 3;
			}
		}
		// n always equals outPos - outOff, the number of bytes written into outBuf.
		return n;
	}
}
