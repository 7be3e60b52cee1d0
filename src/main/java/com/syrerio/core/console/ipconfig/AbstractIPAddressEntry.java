package com.syrerio.core.console.ipconfig;

import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Map;

/**
 * One IP address or wildcard range of a NAT, with the values of its attributes, as the IP
 * configuration service holds it.
 */
public abstract class AbstractIPAddressEntry
{
  private IIpConfig service;
  private String natName;
  private String address;
  /**
   * values is kept as given and may be null. The table model then shows the NAT's defaults for
   * every value.
   */
  private Map values;

  /**
   * @param service the IP configuration service
   * @param natName name of the NAT that holds the entry
   * @param address the address or range, the entry's key
   * @param values  the values of the entry's attributes
   */
  public AbstractIPAddressEntry(IIpConfig service, String natName, String address, Map values)
  {
    this.service = service;
    this.natName = natName;
    this.address = address;
    this.values = values;
  }

  public IIpConfig getService()
  {
    return service;
  }

  public String getNATName()
  {
    return natName;
  }

  public String getAddress()
  {
    return address;
  }

  public Map getValues()
  {
    return values;
  }

  /**
   * An entry shows as its address. The same address is the key used to find it again in
   * CollectionNode.
   */
  public String toString()
  {
    return address;
  }
}
