package com.syrerio.core.mmgatew.gateway;

/**
 *  This interface contains attribtes required by both the NELS and NELC
 *  in order to operate. Primarily used by dependant classes to grab
 *  configuration keys readily and with a minimal of code.
 **/

public interface NelpConstants {

  public static final String MESSAGE_NAME = "nelslog";
  public static final String TRACE_NAME = "nelstrace";
  public final static String NELS = "NelService";
  public final static String KEY_GATEWAYSNMP = "GatewaySNMP";
  public final static String KEY_GATEWAYIP = "GatewayIP";
  public final static String KEY_GATEWAYGENERIC = "GatewayGeneric";
  public final static String KEY_DEFAULTGATEWAYSNMP = "DefaultGatewaySNMP";
  public final static String KEY_DEFAULTGATEWAYIP = "DefaultGatewayIP";
  public final static String KEY_DEFAULTGATEWAYGENERIC = "DefaultGatewayGeneric";
  public final static String KEY_GATEWAY = "Gateway";
  public final static String KEY_DEFAULTGATEWAY = "DefaultGateway";
  /**
   * Both a preferences scope and the key that means the entry applies to every ORB.
   */
  public final static String ALLORB = ".allorbs";
  public final static String CONFIG_NAT_NODE = "/resources/ip/nats";
  public final static String KEY_NAT = "Nats";
  public final static String CONFIG_NODE = "/com/syrerio/core/mmgatew/gateway/nels";
  public final static String CONFIG_SNMP_NODE = "/com/syrerio/core/mmgatew/gateway/nels/GatewaySNMP";
  public final static String CONFIG_IP_NODE = "/com/syrerio/core/mmgatew/gateway/nels/GatewayIP";
  public final static String CONFIG_GENERIC_NODE = "/com/syrerio/core/mmgatew/gateway/nels/GatewayGeneric";
  public final static String MSGFILE = "com.syrerio.core.mmgatew.gateway.tms.FNG_gw_msg";


}
