/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import java.io.Serializable;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * One test of a filter: attribute, operator and value. Operators: 0 "=", 1 "!=", 2 "<", 3 ">",
 * 4 "<=", 5 ">=", 6 ends with, 7 starts with, 8 contains, 9 "is", 10 "is not". With "=" a value
 * may hold "*" wildcards ("*" alone: the attribute is present). Strings compare without case,
 * numbers as numbers.
 */
public class Condition implements Serializable {
    private final String attribute;
    private final int relOp;
    private final Object value;

    public Condition(String attribute, int relOp, Object value) {
        this.attribute = attribute;
        this.relOp = relOp;
        this.value = value;
    }

    public String getAttribute() {
        return attribute;
    }

    public int getRelOp() {
        return relOp;
    }

    public Object getValue() {
        return value;
    }

    /** True when a value of the attribute passes the test (for "!=" and "is not": when none is equal). */
    public boolean matches(Attributes attrs) throws NamingException {
        Attribute a = attrs.get(attribute);
        boolean negated = relOp == 1 || relOp == 10;
        if (a == null)
            return negated;
        String v = String.valueOf(value).toLowerCase();
        for (NamingEnumeration e = a.getAll(); e.hasMore();) {
            String s = String.valueOf(e.next()).toLowerCase();
            boolean hit;
            switch (relOp) {
            case 2: case 3: case 4: case 5:
                int c = compare(s, v);
                hit = relOp == 2 ? c < 0 : relOp == 3 ? c > 0 : relOp == 4 ? c <= 0 : c >= 0;
                break;
            case 6:
                hit = s.endsWith(v);
                break;
            case 7:
                hit = s.startsWith(v);
                break;
            case 8:
                hit = s.indexOf(v) >= 0;
                break;
            default:
                hit = v.indexOf('*') >= 0 ? s.matches(wildcard(v)) : s.equals(v);
            }
            if (hit)
                return !negated;
        }
        return negated;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static String wildcard(String v) {
        StringBuffer sb = new StringBuffer();
        int from = 0;
        for (int i = v.indexOf('*'); i >= 0; from = i + 1, i = v.indexOf('*', from))
            sb.append(java.util.regex.Pattern.quote(v.substring(from, i))).append(".*");
        return sb.append(java.util.regex.Pattern.quote(v.substring(from))).toString();
    }

    public String toString() {
        return "(" + attribute + " " + relOp + " " + value + ")";
    }
}
