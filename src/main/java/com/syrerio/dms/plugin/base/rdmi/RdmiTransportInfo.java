package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.plugin.base.DeviceContext;

/**
 * This class contains the transport information required to create a DeviceContext.
 * It hosts such information until it is necessary to fill a DeviceContext.
 * @see com.syrerio.dms.plugin.base.DeviceContext
 */

public class RdmiTransportInfo {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private String servletURL;
    private String agentName;
    private String language;
    private String javaEncoding;
    private String userName;


    /**
     * Constructor. The user name starts unset.
     */
    public RdmiTransportInfo(String url, String agent, String lang, String jEncoding) {
        servletURL = url;
        agentName = agent;
        language = lang;
        javaEncoding = jEncoding;
        userName = null;
    }


    /**
     * extract servlet url.
     *
     * @return servlet url used in transport.
     */
    public String getServletURL() {
        return servletURL;
    }

    /**
     * extract Agent name.
     *
     * @return Agent name used in transport.
     */
    public String getAgentName() {
        return agentName;
    }

    /**
     * extract Language info.
     *
     * @return Language info used in transport.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * extract Java Encoding info.
     *
     * @return Java Encoding info used in transport.
     */
    public String getJavaEncoding() {
        return javaEncoding;
    }

    /**
     * assign user name to transport info.
     *
     * @param newUser   the user name to assign.
     */
    public void setUserName(String newUser) {
        userName = newUser;
    }

    /**
     * extract user name,
     *
     * @return user name info used in transport.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * copy the values of this instance into the given DeviceContext.
     *
     * @param dc    DeviceContext instance in question.
     */
    public void setValuesToDeviceContext(DeviceContext dc) {
        // A null context is ignored.
        if (dc == null) {
            return;
        }
        // The user name is not copied into the context; only the URL, agent, language and encoding
        // are.
        dc.setServletUrl(servletURL);
        dc.setDeviceAgentName(agentName);
        dc.setLanguage(language);        // use language as locale
        dc.setCodeset(javaEncoding);    // use javaEncoding as codeset

    }
}
