package com.syrerio.core.ipconfig;

import com.syrerio.tes.TESTopicImpl;

/**
 * The messaging-service topic of the IP configuration service's change events. The int property
 * messageType is 1 NAT added, 2 NAT removed, 3 address added, 4 address removed, 5 address
 * changed, 6 defaults changed; natName names the NAT, ipAddress and isRange the address or range,
 * valueKeys the changed keys (comma-separated).
 */
public class IpConfigMessage extends TESTopicImpl
{
    /**
     * Carries no state; each event is in the message properties set by IpConfigImpl.publish.
     */
    public IpConfigMessage()
    {
    }
}
