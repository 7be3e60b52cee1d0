/*
 * Passes the caller's locale to every RPC call handled by this Apache SOAP Java provider. locate
 * scans the envelope header for Locale entries, parses the text into a java.util.Locale, and falls
 * back to the server default when none is sent. It appends the result as an extra parameter named
 * locale, then lets the superclass resolve the target. invoke runs the call and turns any non-SOAP
 * exception into a server fault.
 */
package com.syrerio.dms.api;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Header;
import org.apache.soap.SOAPException;
import org.apache.soap.providers.RPCJavaProvider;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.server.DeploymentDescriptor;
import org.w3c.dom.Element;

public class DMRPCJavaProvider extends RPCJavaProvider {
    public static final String copyright =
            "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    public void locate(DeploymentDescriptor dd, Envelope env, Call call,
                       String methodName, String targetObjectURI,
                       SOAPContext reqContext) throws SOAPException {

        Locale locale = Locale.getDefault();
        String locale_str = null;

        Header hdr = env.getHeader();
        if (hdr != null && hdr.getHeaderEntries() != null) {
            Vector hdr_entries = hdr.getHeaderEntries();
            // Each match overwrites locale_str, so when there are several Locale entries the last
            // one with a child node wins; an entry with no child leaves any earlier value in
            // place.
            for (int i = 0; i < hdr_entries.size(); i++) {
                Element locale_element = (Element) hdr_entries.elementAt(i);
                String tagName = locale_element.getTagName();
                if (tagName.equals("Locale")) {
                    if (locale_element.getFirstChild() != null)
                        locale_str =
                                locale_element.getFirstChild().getNodeValue();
                }
            }
        }

        // parse "language_country_variant" from the client's Locale header
        if (locale_str != null) {
            String language = "";
            String country = "";
            String variant = "";
            StringTokenizer stk = new StringTokenizer(locale_str, "_");
            // An empty string skips parsing and yields Locale("", "", "").
            if (!locale_str.equals("")) {
                // StringTokenizer drops empty tokens, so for "_US" the first token is "US" and is
                // taken as the country; "_US_X" also sets variant X.
                if (locale_str.startsWith("_")) {
                    country = stk.nextToken();
                    if (stk.hasMoreTokens()) variant = stk.nextToken();
                } else if (locale_str.indexOf("__") != -1) {
                    language = stk.nextToken();
                    variant = stk.nextToken();
                } else {
                    language = stk.nextToken();
                    if (stk.hasMoreTokens()) country = stk.nextToken();
                    if (stk.hasMoreTokens()) variant = stk.nextToken();
                }
            }
            locale = new Locale(language, country, variant);
        }

        Parameter parm = new Parameter("locale", (localeClass == null) ?
                (localeClass = classForName("java.util.Locale")) :
                localeClass, locale, Constants.NS_URI_SOAP_ENC);

        // The locale is appended after the client's own arguments. The list is created when the
        // call carried none and is stored back, so the superclass sees it.
        Vector parms = call.getParams();
        if (parms == null) {
            parms = new Vector();
        }
        parms.addElement(parm);
        call.setParams(parms);

        super.locate(dd, env, call, methodName, targetObjectURI, reqContext);
    }

    public void invoke(SOAPContext reqContext, SOAPContext resContext)
            throws SOAPException {

        // SOAPExceptions pass through unchanged. Any other exception, including runtime ones,
        // becomes a SOAPException with the server fault code and only e.toString() as its text; e
        // itself is not passed on.
        try {
            super.invoke(reqContext, resContext);
        } catch (Exception e) {
            if (e instanceof SOAPException)
                throw (SOAPException) e;
            else
                throw new SOAPException(Constants.FAULT_CODE_SERVER, e.toString());
        }
    }


    /**
     * This cache is filled on the first call to locate and is shared by all instances.
     */
    static Class localeClass;

    /**
     * Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
     * callers need no try block.
     */
    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
