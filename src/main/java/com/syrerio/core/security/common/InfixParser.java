package com.syrerio.core.security.common;

import java.util.Vector;

/**
 * Turns a right expression written in infix form ("read & (write | control)", "!guest") into
 * prefix form, one token per word separated by single blanks ("& read | write control").
 * Operators: '!' not, '&' and, '|' or (in this order of precedence), and parentheses.
 * A right name is any run of characters other than blanks, operators and parentheses.
 */
public class InfixParser
{
    /**
     * Parse state of one call. toPrefix is synchronized because a shared parser reuses these
     * fields.
     */
    private Vector tokens;
    private int pos;

    public InfixParser()
    {
    }

    /**
     * @exception InvalidExpressionException when the expression is empty or malformed
     */
    public synchronized String toPrefix(String infix)
    {
        if (infix == null)
            throw new InvalidExpressionException("invalidExpression", "null");
        tokens = tokenize(infix);
        pos = 0;
        if (tokens.isEmpty())
            throw new InvalidExpressionException("invalidExpression", infix);
        // Recursive descent: parseOr calls parseAnd, which calls parseNot, so '!' binds tightest
        // and '|' loosest. Example: "a | b & !c" gives "| a & b ! c".
        String result = parseOr(infix);
        // Leftover tokens, such as the ")" in "a)", mean the expression did not end where it
        // should.
        if (pos != tokens.size())
            throw new InvalidExpressionException("invalidExpression", infix);
        return result;
    }

    /** True when the string holds an operator or a parenthesis, i.e. is more than one right name. */
    public static boolean isExpression(String s)
    {
        if (s == null)
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (isSpecial(s.charAt(i)))
                return true;
        }
        return false;
    }

    static boolean isSpecial(char c)
    {
        return c == '&' || c == '|' || c == '!' || c == '(' || c == ')';
    }

    private static Vector tokenize(String s)
    {
        Vector v = new Vector();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // Blanks only separate names. "read write" becomes two tokens; no operator joins them,
            // so the check after parsing rejects it.
            if (Character.isWhitespace(c)) {
                i++;
            } else if (isSpecial(c)) {
                v.addElement(String.valueOf(c));
                i++;
            } else {
                int start = i;
                while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && !isSpecial(s.charAt(i)))
                    i++;
                v.addElement(s.substring(start, i));
            }
        }
        return v;
    }

    private String peek()
    {
        return pos < tokens.size() ? (String) tokens.elementAt(pos) : null;
    }

    private String parseOr(String infix)
    {
        String left = parseAnd(infix);
        while ("|".equals(peek())) {
            pos++;
            // Operators of equal rank group to the left: "a | b | c" gives "| | a b c".
            left = "| " + left + " " + parseAnd(infix);
        }
        return left;
    }

    private String parseAnd(String infix)
    {
        String left = parseNot(infix);
        while ("&".equals(peek())) {
            pos++;
            left = "& " + left + " " + parseNot(infix);
        }
        return left;
    }

    private String parseNot(String infix)
    {
        String t = peek();
        // Running out of tokens where an operand is due, as in "a &", is malformed.
        if (t == null)
            throw new InvalidExpressionException("invalidExpression", infix);
        pos++;
        if (t.equals("!"))
            return "! " + parseNot(infix);
        if (t.equals("(")) {
            String inner = parseOr(infix);
            if (!")".equals(peek()))
                throw new InvalidExpressionException("invalidExpression", infix);
            pos++;
            // Parentheses only group; they are not kept in the prefix form.
            return inner;
        }
        // An operator or ")" where an operand is due, as in "& a" or "()", is malformed.
        if (t.length() == 1 && isSpecial(t.charAt(0)))
            throw new InvalidExpressionException("invalidExpression", infix);
        return t;
    }
}
