package com.syrerio.core.serviceManager;

import java.util.Vector;

/**
 * The scopes (TES topic suffixes) a service request travels through: the installation scope
 * at level 0, the region scope at level 1, then any domain scopes; and the scope the request
 * is published to at present.
 */
public class ManagementScope implements java.io.Serializable
{
    /**
     * Index is the level: 0 installation, 1 region, 2 and up domain scopes.
     */
    private Vector scopes = new Vector();
    private String currentScope = null;

    /** Puts the scope at the given level, in place of the scope held there. */
    public void addScope(String scope, int level)
    {
        // A level past the end is appended at index size(), not at that level: with one scope
        // held, addScope(s, 3) puts s at index 1.
        if (level < scopes.size())
            scopes.setElementAt(scope, level);
        else
            scopes.addElement(scope);
    }

    /** Adds the scope after the others, unless it is held already. */
    public void addScope(String scope)
    {
        // Null and duplicate scopes are ignored.
        if (scope != null && !scopes.contains(scope))
            scopes.addElement(scope);
    }

    public Vector getScopes()
    {
        // The held Vector itself, so changes made through it change this scope.
        return scopes;
    }

    public String getCurrentScope()
    {
        return currentScope;
    }

    public void setCurrentScope(String scope)
    {
        currentScope = scope;
    }

    public String toString()
    {
        return "ManagementScope[current=" + currentScope + ", scopes=" + scopes + "]";
    }
}
