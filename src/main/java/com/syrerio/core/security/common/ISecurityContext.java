package com.syrerio.core.security.common;

import com.syrerio.core.orb.security.ISecurityInfo;

/**
 * The credentials of an authenticated principal. A context travels with a call as the ORB's
 * ISecurityInfo, so the two are interchangeable.
 */
public interface ISecurityContext extends ISecurityInfo
{
    /** Name of the principal the context was issued to. */
    String getPrincipalName();

    /**
     * A signed property of the context: "account", "roles", "staticRoleInName",
     * "staticRoleInDoid", "domainid", "expTimeStamp", ...; null when the context has none.
     */
    String getSignableProperty(String name);
}
