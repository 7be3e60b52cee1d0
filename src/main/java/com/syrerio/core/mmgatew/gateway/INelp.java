/*
 * The contract of the NEL service: default and listed gateways for a NAT id, resolution of NAT
 * names, ids and endpoints, status and cache dumps, and resolution of NELNetworkObject arrays. The
 * resolve methods report a security refusal and an unavailable service through separate checked
 * exceptions.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.ipop.client.NELNetworkObject;

import java.util.Enumeration;
import java.util.Vector;

public interface INelp {

  /**
   * The name and principal path under which the service is found; the name has the same text as
   * NelpConstants.NELS.
   */
  public final static String NELSERVICE = "NelService";
  public final static String NEL_PRINCIPAL = "system/services/principals/nels/NELS";

  public ORBOid getDefaultGateway(int natId) throws SecurityAccessException;
  public String getCliStatus() throws Exception;
  public String dumpNats() throws Exception;
  public Vector listGateway(int natId) throws Exception;
  public Enumeration listEndpointCache() throws Exception;
  public int resolveNatId(String natName) throws Exception;
  public int resolveNatId(int natId) throws Exception;
  public int resolveEndpoint() throws Exception;
  public NELNetworkObject[] resolve(NELNetworkObject[] objs) throws SecurityAccessException, NelNotAvailableException;
  public NELNetworkObject[] resolveSecurity (NELNetworkObject[] objs) throws SecurityAccessException, NelNotAvailableException;

}
