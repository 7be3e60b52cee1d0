package com.syrerio.core.security;

/**
 * A resource identity: new SecurityIdentity(1, "system/services/ComponentManager").
 */
public class SecurityIdentity implements ISecurityIdentity
{
    public static final int DOID = 0;
    public static final int PATH_NAME = 1;

    private final int idType;
    private final Object identity;

    public SecurityIdentity(int idType, Object identity)
    {
        this.idType = idType;
        this.identity = identity;
    }

    public int getIdType()
    {
        return idType;
    }

    public Object getIdentity()
    {
        return identity;
    }

    /** Name of an identity type. */
    public static String getIdTypeStr(int idType)
    {
        switch (idType) {
        case DOID:
            return "DOID";
        case PATH_NAME:
            return "PathName";
        default:
            // An unknown type prints as, for example, "Unknown(7)" rather than failing.
            return "Unknown(" + idType + ")";
        }
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ISecurityIdentity))
            return false;
        ISecurityIdentity s = (ISecurityIdentity) o;
        // Any ISecurityIdentity with the same type and an equal identity is equal. A null identity
        // equals only another null.
        return s.getIdType() == idType && (identity == null ? s.getIdentity() == null : identity.equals(s.getIdentity()));
    }

    public int hashCode()
    {
        // Uses the same two values as equals. Type 1 with a null identity hashes to 1.
        return idType + (identity == null ? 0 : identity.hashCode());
    }

    public String toString()
    {
        return getIdTypeStr(idType) + ":" + identity;
    }
}
