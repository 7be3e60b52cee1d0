package com.syrerio.core.security;

import com.syrerio.core.security.common.InfixParser;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A right ("read") or a boolean expression of rights ("read &amp; write",
 * "control | (read &amp; !guest)") that a caller needs on a resource.
 */
public class AccessRight implements Serializable
{
    private final String right;
    private final String prefix;
    private final String[] rights;

    /**
     * @exception com.syrerio.core.security.common.InvalidExpressionException if right is a
     *            malformed expression
     */
    public AccessRight(String right)
    {
        this.right = right;
        // Only an expression is parsed. A plain right keeps prefix null, which is what isExpr()
        // tests.
        if (InfixParser.isExpression(right)) {
            prefix = new InfixParser().toPrefix(right);
            Vector v = new Vector();
            StringTokenizer st = new StringTokenizer(prefix, " ");
            while (st.hasMoreTokens()) {
                String t = st.nextToken();
                // Operators are skipped and repeats dropped, so "read | (read & !guest)" gives
                // {"read", "guest"}.
                if (!t.equals("&") && !t.equals("|") && !t.equals("!") && !v.contains(t))
                    v.addElement(t);
            }
            rights = new String[v.size()];
            v.copyInto(rights);
        } else {
            prefix = null;
            // A null right names no rights. The array is empty rather than null, so
            // getAccessRights() still works.
            rights = right == null ? new String[0] : new String[] {right.trim()};
        }
    }

    /** The right or expression as it was given. */
    public String getRight()
    {
        return right;
    }

    /** The single right of a right that is not an expression. */
    public String getAccessRight()
    {
        return right == null ? null : right.trim();
    }

    public boolean isExpr()
    {
        return prefix != null;
    }

    /** Every right the expression names, each once. */
    public String[] getAccessRights()
    {
        // A copy, so a caller cannot change the rights held here.
        return (String[]) rights.clone();
    }

    /** The expression in prefix form ("&amp; read write"); for a single right the right itself. */
    public String getPrefixRight()
    {
        return prefix != null ? prefix : getAccessRight();
    }

    public String toString()
    {
        return right;
    }
}
