package com.syrerio.core.security.common;

import java.util.HashSet;
import java.util.Set;

/**
 * Answers whether a right belongs to a set of allowed rights (compared without regard to case).
 */
public class SetEvaluator
{
    private final Set allowed = new HashSet();

    public SetEvaluator(Object[] allowedRights)
    {
        if (allowedRights != null) {
            for (int i = 0; i < allowedRights.length; i++) {
                if (allowedRights[i] != null)
                    allowed.add(allowedRights[i].toString().trim().toLowerCase());
            }
        }
    }

    public boolean contains(String right)
    {
        // A null right is never allowed.
        return right != null && allowed.contains(right.trim().toLowerCase());
    }
}
