package com.syrerio.core.security.common;

import java.util.StringTokenizer;

/**
 * Evaluates a right expression in the prefix form made by InfixParser against the rights a
 * SetEvaluator allows.
 */
public class PrefixEvaluator
{
    private final SetEvaluator set;
    /**
     * Tokenizer of the current call. evaluate is synchronized because this field is shared.
     */
    private StringTokenizer st;

    public PrefixEvaluator(SetEvaluator set)
    {
        this.set = set;
    }

    /**
     * @exception InvalidExpressionException when the expression is not a complete prefix expression
     */
    public synchronized boolean evaluate(String prefix)
    {
        if (prefix == null)
            throw new InvalidExpressionException("invalidExpression", "null");
        st = new StringTokenizer(prefix, " ");
        boolean result = next(prefix);
        // Extra tokens, as in "a b", mean the input held more than one expression.
        if (st.hasMoreTokens())
            throw new InvalidExpressionException("invalidExpression", prefix);
        return result;
    }

    private boolean next(String prefix)
    {
        if (!st.hasMoreTokens())
            throw new InvalidExpressionException("invalidExpression", prefix);
        String t = st.nextToken();
        if (t.equals("!"))
            return !next(prefix);
        if (t.equals("&")) {
            // Both operands are read before combining, even when the first decides the result, so
            // the tokenizer stays in step with the expression.
            boolean a = next(prefix);
            boolean b = next(prefix);
            return a && b;
        }
        if (t.equals("|")) {
            boolean a = next(prefix);
            boolean b = next(prefix);
            return a || b;
        }
        // Any other token is a right name, looked up in the allowed set.
        return set.contains(t);
    }
}
