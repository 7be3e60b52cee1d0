// Replacement (a shadowing copy) of Apache SOAP 2.3.1's HTTP transport, written anew: the client
// proxies call setCookies(Cookie[]), which the served class lacks. Built into target/classes,
// it is found before the soap jar's class at compile and run time. It posts the envelope with
// java.net.HttpURLConnection: SOAPAction, basic authentication, cookies, and a timeout; the reply
// body becomes the root part of the response context. Attachments are not supported.
package org.apache.soap.transport.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.SOAPTransport;

public class SOAPHTTPConnection implements SOAPTransport {
    private String userName;
    private String password;
    private Cookie[] cookies;
    private int timeout = 0;
    private String response;
    private Hashtable responseHeaders = new Hashtable();
    private SOAPContext responseContext;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Cookies sent with every following request (null for none). */
    public void setCookies(Cookie[] cookies) {
        this.cookies = cookies;
    }

    /** Connect and read timeout in milliseconds; 0 waits without limit. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Kept for callers; HttpURLConnection chooses the socket options itself. */
    public void setTcpNoDelay(Boolean tcpNoDelay) {
    }

    public void send(URL sendTo, String action, Hashtable headers, Envelope env, SOAPMappingRegistry smr,
                     SOAPContext ctx) throws SOAPException {
        try {
            StringWriter payload = new StringWriter();
            env.marshall(payload, smr, ctx);
            byte[] body = payload.toString().getBytes("UTF-8");

            HttpURLConnection con = (HttpURLConnection) sendTo.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + (action == null ? "" : action) + "\"");
            if (userName != null)
                con.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((userName + ":" + (password == null ? "" : password)).getBytes("UTF-8")));
            if (cookies != null && cookies.length > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < cookies.length; i++)
                    sb.append(i > 0 ? "; " : "").append(cookies[i].toString());
                con.setRequestProperty("Cookie", sb.toString());
            }
            if (headers != null) {
                for (Enumeration e = headers.keys(); e.hasMoreElements();) {
                    String key = (String) e.nextElement();
                    con.setRequestProperty(key, String.valueOf(headers.get(key)));
                }
            }
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();

            // SOAP faults come back with status 500 and an envelope body
            int status = con.getResponseCode();
            InputStream in = (status >= 400) ? con.getErrorStream() : con.getInputStream();
            if (in == null)
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "HTTP " + status + " " + con.getResponseMessage());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0;)
                buf.write(b, 0, n);
            in.close();

            String contentType = con.getContentType() == null ? "text/xml" : con.getContentType();
            String charset = "UTF-8";
            int cs = contentType.toLowerCase().indexOf("charset=");
            if (cs >= 0)
                charset = contentType.substring(cs + 8).replace("\"", "").split(";")[0].trim();
            response = new String(buf.toByteArray(), charset);
            // Set-Cookie headers in the reply only end up in responseHeaders and are never sent
            // with later requests, unlike the Apache SOAP class, which by default keeps the
            // session cookie and sends it back.
            responseHeaders = new Hashtable();
            for (Map.Entry h : con.getHeaderFields().entrySet()) {
                if (h.getKey() != null)
                    responseHeaders.put(h.getKey(), ((List) h.getValue()).get(0));
            }
            responseContext = new SOAPContext();
            responseContext.setRootPart(response, contentType.split(";")[0].trim());
        } catch (SOAPException e) {
            throw e;
        } catch (Exception e) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, "Error sending the SOAP request: " + e, e);
        }
    }

    public BufferedReader receive() {
        return response == null ? null : new BufferedReader(new StringReader(response));
    }

    public Hashtable getHeaders() {
        return responseHeaders;
    }

    public SOAPContext getResponseSOAPContext() {
        return responseContext;
    }
}
