/*
 * Defines preference node paths for three gateway kinds and the key names read under those nodes.
 * Each node path is absolute and ends with a slash, so a key name can be appended directly to form
 * a full preference path.
 */
package com.syrerio.core.console.gateway;

/**
 * INelPreferences.java
 * Preference nodes and keys of the NEL Preferences of the gateways
 */
public interface INelPreferences {
    public static final String GATEWAY_GENERIC_NODE = "/com/syrerio/core/mmgatew/gateway/nels/GatewayGeneric/";
    public static final String GATEWAY_SNMP_NODE = "/com/syrerio/core/mmgatew/gateway/nels/GatewaySNMP/";
    public static final String GATEWAY_IP_NODE = "/com/syrerio/core/mmgatew/gateway/nels/GatewayIP/";

    public static final String DEFAULT_BANDWIDTH = "DefaultBandwith";
    public static final String DEFAULT_GATEWAY_SNMP = "DefaultGatewaySNMP";
    public static final String DEFAULT_GATEWAY_GENERIC = "DefaultGatewayGeneric";
    public static final String DEFAULT_GATEWAY_IP = "DefaultGatewayIP";
    public static final String DEFAULT_QUALITY_OF_SERVICE_LEVEL = "DefaultQualityOfServiceLevel";
    public static final String ENDPOINT_AGING = "EndpointAging";
    public static final String ENDPOINT_CACHE_SIZE = "EndpointCacheSize";
    public static final String IGNORE_QOS = "IgnoreQualityOfService";
}
