package com.syrerio.core.ns;

/**
 * Defines the constants used to configure a ClientORB instance.
 */

public interface IClientOrbConstants
{

    /**
     * The default SSL callback handler class name
     */
    static final String DFLT_CLLBCK_HNDLR = "com.ibm.distman.voyagerx.security.ssl.InitialClientSslCallbackHandler";

    /**
     * The default cipher suites that will be accepted by this vault
     */
    static final String DFLT_CPHR_SUITES = "SSL_RSA_EXPORT_WITH_RC4_40_MD5 ";

    /**
     * The client auth default value. Possible values are true or false.
     */
    static final String DFLT_CLNT_ACN  = "false";

    /**
     * The default value for certificate confirmation mode.
     */
    static final String DFLT_CERT_CNFRM = "true";

    /**
     * The default value for allowAsyncConnection.  Is this boolean
     * value is true, then multiple connects and transport creations are
     * permitted and will occur asynchronously.  There is a minor performance
     * overhead when this happens.  If it is set to false, then all connects
     * will be synchronous and over a single transport.
     * 
     */
    static final String DFLT_ALLW_ASYNC_CONN = "true";

    /**
     * The default voyagerStartupClass
     */
    static final String DFLT_STRT_UP_CLSS = "com.syrerio.core.orb.SSLVoyagerStartup";

    /**
     * The property key for the voyagerStartupClass
     */
    static final String STRT_UP_CLSS_KEY = "voyagerStartupClass";

    /**
     * The default value for connecttimeout.
     */
    final static String DFLT_CONNECT_TIMEOUT = "0";

	/**
	 * The default value for connectionTimeout
	 */
	final static String DFLT_CONNECTION_TIMEOUT = "0";

}
