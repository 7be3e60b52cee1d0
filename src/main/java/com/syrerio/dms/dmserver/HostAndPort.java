package com.syrerio.dms.dmserver;

/**
 * This class encapsulates a host and a port allowing both the host and port to be modeled by a single class.  The port is optional and may be ommitted if the default port for the transport protocol (e.g. HTTP uses port 80, etc.) is desired.
 *
 */
public class HostAndPort {

    /**
     * Immutable after construction; equality and hashing rest on hostAndPortAsString alone.
     */
    public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
  private String host;
  private Long port;
  private String hostAndPortAsString;

  /**
   * Use this field to indicate that the default port for the protocol is rquested.
   */
  public  static final  Long USE_DEFAULT_PORT_FOR_PROTOCOL=  new Long(0);


/*
 *  HostAndPort()
 *  
 * This constructor is private to prevent use. 
 *  
 */
  private  HostAndPort(){}


  /**
   * @param host   The name of the host.
   * @param port   The port number of the host.
   */
  public  HostAndPort(String host, long port){

    this.host = host;
    this.port = new Long(port);
    init();
  }
  /**
   * @param host   The name of the host.
   * @param port   The String representation of the
   *               port number of the host.
   */

  public  HostAndPort(String host, String port){

    this.host = host;
    // A non-numeric port string throws NumberFormatException.
    this.port = new Long(port);
    init();
  }

  /**
   * @param host   The name of the host.
   */
  public  HostAndPort(String host){

    this.host = host;
    this.port = USE_DEFAULT_PORT_FOR_PROTOCOL;
    init();
  }
  /*
   *
   * init
   *
   */

  private void init() {

    // ("srv", 8080) gives "srv:8080"; ("srv", 0) and ("srv") both give "srv".
    if (port.equals(USE_DEFAULT_PORT_FOR_PROTOCOL)) {
      hostAndPortAsString = host;
    }
    else {
      hostAndPortAsString = host + ":" + port;
    }
  }

  /**
     * Compares the HostAndPort class.  Two HostAndPorts objects will be considered equal if they have the same host and port.
     * @return true if the object in question is equal as described above.
   */

  public boolean equals(Object object) {
      // isInstance admits subclasses. Because only the string is compared, ("srv", 0) equals
      // ("srv"), but ("srv", 80) does not.
      if (this.getClass().isInstance(object)) {
      return hostAndPortAsString.equals(((HostAndPort)object).hostAndPortAsString);
    }
      return false;
  }

  /**
   * Get the hashcode
   * @return the hashCode
   */

  final public int hashCode() {
      // final keeps hashCode consistent with the string-based equals in subclasses.
      return hostAndPortAsString.hashCode();
  }

  /**
   * Get the String representation of the host and port.
   * @return the string rep.
   */
  public String toString() {
      return hostAndPortAsString;
  }
  /**
   * Get the host
   * @return the host
   */
  public String getHost() {
      return host;
  }
  /**
   * Get the port number
   * @return the port
   */
  public long getPort()  {
      return port.longValue();
  }
  /**
   * Get the port number as a string.
   * @return the port
   */
  public String getPortAsString()  {
      return port.toString();
  }

}
