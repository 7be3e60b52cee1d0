/*
 * Declares the SSL context contract: the property names and default values it works with, init
 * overloads that take settings from a properties file name, a directory URL, a Properties object
 * or a seed token in several combinations, and accessors for a socket factory, HTTPS protocol
 * handling and the site's X.509 certificates. All property names share one prefix, so every SSL
 * setting sits under a single namespace in a Properties table.
 */
package com.ibm.distman.voyagerx.security.ssl;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;

import java.net.URL;
import java.util.Properties;

public interface ISslContext {
  
  /**
   * Root namespace for security settings, which SSL_KEY_PREFIX and every key below extend.
   */
  public static final String KEY_PREFIX = "voyagerx.security.";
  /**
   * Each SSL key is this prefix plus a suffix; for example KEY_RING_KEY resolves to
   * "voyagerx.security.ssl.keyRing".
   */
  public static final String SSL_KEY_PREFIX = KEY_PREFIX + "ssl.";
  
  public static final String	SSL_CALLBACK_HANDLER_KEY	= SSL_KEY_PREFIX + "callbackHandler";
  public static final String	SERVER_SOCKET_ROLE_KEY		= SSL_KEY_PREFIX + "serverSocketRole";
  public static final String	INSTALL_INVERSE_TRANSPORT_KEY	= SSL_KEY_PREFIX + "installInverseTransport";
  public static final String	ALLOW_ANONYMOUS_LOGIN_KEY	= SSL_KEY_PREFIX + "allowAnonymousLogin";
  public static final String	KEY_RING_KEY			= SSL_KEY_PREFIX + "keyRing";
  public static final String	PASSWORD_KEY			= SSL_KEY_PREFIX + "password";
  public static final String	CIPHER_SUITES_KEY		= SSL_KEY_PREFIX + "cipherSuites";
  public static final String	COMPRESSION_METHODS_KEY		= SSL_KEY_PREFIX + "compressionMethods";
  /**
   * Distinct from CONNECTION_TIMEOUT_KEY on the next line: the suffixes "connectTimeout" and
   * "connectionTimeout" differ, and the two have separate defaults ("120" and "0").
   */
  public static final String	CONNECT_TIMEOUT_KEY		= SSL_KEY_PREFIX + "connectTimeout";
  public static final String	CONNECTION_TIMEOUT_KEY		= SSL_KEY_PREFIX + "connectionTimeout";
  public static final String	SESSION_TIMEOUT_KEY		= SSL_KEY_PREFIX + "sessionTimeout";
  public static final String	CLIENT_AUTHENTICATION_KEY	= SSL_KEY_PREFIX + "clientAuthentication";
  public static final String	CERTIFICATE_CONFIRMATION_KEY	= SSL_KEY_PREFIX + "certificateConfirmation";
  public static final String	ASYNC_CONNECTIONS_KEY		= SSL_KEY_PREFIX + "asyncConnections";
  public static final String	DEBUG_KEY			= SSL_KEY_PREFIX + "debug";
    
  /**
   * Default for SSL_CALLBACK_HANDLER_KEY, given as a fully qualified class name string rather than
   * a class reference.
   */
  public static final String	DEFAULT_SSL_CALLBACK_HANDLER		= "com.ibm.distman.voyagerx.security.ssl.SslCallbackHandler";
  
  /**
   * SERVER and CLIENT are the role values for SERVER_SOCKET_ROLE_KEY, and SERVER is the default.
   */
  public static final String	SERVER				= "server";
  public static final String	CLIENT				= "client";
    
  public static final String	DEFAULT_SERVER_SOCKET_ROLE	= SERVER;
  /**
   * Flags and numbers are held as text, matching the String values that Properties lookups return.
   */
  public static final String	DEFAULT_INSTALL_INVERSE_TRANSPORT	= "false";
  /**
   * Unlike the other defaults this is a boolean, so it cannot go into a Properties table as is,
   * because getProperty returns null for non-String values; it must first be turned into text such
   * as "false".
   */
  public static final boolean	DEFAULT_ALLOW_ANONYMOUS_LOGIN	= false;
  public static final String	DEFAULT_KEY_RING		= "KeyRing.vault";
  public static final String	DEFAULT_PASSWORD		= "secret";
  public static final String	DEFAULT_CIPHER_SUITES		= "SSL_RSA_WITH_3DES_EDE_CBC_SHA";
  
  /**
   * Two names separated by a space, so this one property value holds a list of compression
   * methods.
   */
  public static final String	DEFAULT_COMPRESSION_METHODS	= "IBM_ZIP_SPEED IBM_ZIP_SIZE";
  
  public static final String	DEFAULT_CONNECT_TIMEOUT 	= "120";
  public static final String	DEFAULT_CONNECTION_TIMEOUT	= "0";
  public static final String	DEFAULT_SESSION_TIMEOUT		= "3600";
  public static final String	DEFAULT_CLIENT_AUTHENTICATION	= "true";
  public static final String	DEFAULT_CERTIFICATE_CONFIRMATION	= "true";
  public static final String	DEFAULT_ASYNC_CONNECTIONS	= "true";
  public static final String	DEFAULT_DEBUG			= "false";
  
  /**
   * Initializes object from properties on disk.
   */
  public	void		init(String sslPropertiesFilename) throws Exception;
  
  /**
   * Initializes object from URL and properties on disk.
   */
  public	void		init(String sslPropertiesFilename, URL sslDirectory) throws Exception;
  
  /**
   * Initializes object from URL and default properties.
   */
  public	void		init(URL sslDirectory, Properties sslProperties) throws Exception;
  
  /**
   * Initializes object from URL and properties.
   */
  public	void		init(String sslPropertiesFilename, URL sslDirectory, Properties defProps) throws Exception;
  
  /**
   * Initializes object from properties.
   */
  public	void		init(Properties sslProperties) throws Exception;
  
  /**
   * Initializes object from URL and properties and seed token.
   */
  public	void		init(URL sslDirectory, Properties sslProperties, SSLToken sslToken) throws Exception;
  
  /**
   * Returns SslSocketFactory created out of this context.
   */
  public	ISslSocketFactory	getSocketFactory();
  
  /**
   * Adjusts http protocol handler class.
   */
  public	void		enableHttps() throws SecurityException;
  
  /**
   * Returns site X.509 certificates.
   */
  public	IX509Certificate[]	getX509Certificates();
  
}
