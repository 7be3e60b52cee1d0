package com.syrerio.tes;

/**
 * A TES topic whose publishers and subscribers must be authorized on a security resource.
 */
public interface TESSecureTopic extends TESTopic
{
    /**
     * The path of the security resource that guards this topic.
     */
    public String getTMDPath();
}
