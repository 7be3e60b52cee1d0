/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.server;

import com.syrerio.tmd.Cluster;
import com.syrerio.tmd.Condition;
import com.syrerio.tmd.Filter;
import com.syrerio.tmd.TmdException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an RFC 2254 filter string ("(&(objectClass=ROLE)(cn=a*))", also "!=" and a bare
 * "((a=b)(c=d))" group, read as "&") into a Filter in disjunctive form. "!" is allowed on a
 * single test only.
 */
public class Str2Filter {
    private static final String[] OPS = { "!=", "<=", ">=", "~=", "=", "<", ">" };
    private static final int[] CODES = { 1, 4, 5, 0, 0, 2, 3 };
    private final String text;
    private int pos;

    public Str2Filter(String text) {
        this.text = text == null ? "" : text.trim();
    }

    public Filter getTmdFilter(String objClass) throws TmdException {
        pos = 0;
        List dnf = parse();
        if (pos != text.length())
            throw new TmdException("filter not valid at " + pos + ": " + text);
        Cluster[] cs = new Cluster[dnf.size()];
        for (int i = 0; i < cs.length; i++) {
            List c = (List) dnf.get(i);
            cs[i] = new Cluster((Condition[]) c.toArray(new Condition[c.size()]));
        }
        Filter f = new Filter(objClass);
        f.addCluster(cs);
        return f;
    }

    /** One parenthesized filter as a list of clusters, each a list of conditions. */
    private List parse() throws TmdException {
        expect('(');
        List result = new ArrayList();
        char c = pos < text.length() ? text.charAt(pos) : ')';
        if (c == '&' || c == '(') {
            if (c == '&')
                pos++;
            result.add(new ArrayList());
            while (peek() == '(') {
                List sub = parse(), product = new ArrayList();
                for (int i = 0; i < result.size(); i++)
                    for (int j = 0; j < sub.size(); j++) {
                        List both = new ArrayList((List) result.get(i));
                        both.addAll((List) sub.get(j));
                        product.add(both);
                    }
                result = product;
            }
        } else if (c == '|') {
            pos++;
            while (peek() == '(')
                result.addAll(parse());
        } else if (c == '!') {
            pos++;
            List sub = parse();
            if (sub.size() != 1 || ((List) sub.get(0)).size() != 1)
                throw new TmdException("\"!\" is supported on a single test only: " + text);
            Condition t = (Condition) ((List) sub.get(0)).get(0);
            int op = t.getRelOp() == 0 ? 1 : t.getRelOp() == 1 ? 0 : t.getRelOp() == 2 ? 5 : t.getRelOp() == 3 ? 4
                : t.getRelOp() == 4 ? 3 : t.getRelOp() == 5 ? 2 : -1;
            if (op < 0)
                throw new TmdException("\"!\" is not supported here: " + text);
            List one = new ArrayList();
            one.add(new Condition(t.getAttribute(), op, t.getValue()));
            result.add(one);
        } else {
            int end = text.indexOf(')', pos);
            if (end < 0)
                throw new TmdException("filter not valid: " + text);
            result.add(test(text.substring(pos, end)));
            pos = end;
        }
        expect(')');
        return result;
    }

    private List test(String s) throws TmdException {
        for (int i = 0; i < OPS.length; i++) {
            int at = s.indexOf(OPS[i]);
            if (at > 0) {
                List one = new ArrayList();
                one.add(new Condition(s.substring(0, at).trim(), CODES[i], s.substring(at + OPS[i].length()).trim()));
                return one;
            }
        }
        throw new TmdException("filter test not valid: " + s);
    }

    private char peek() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void expect(char c) throws TmdException {
        if (peek() != c)
            throw new TmdException("\"" + c + "\" expected at " + pos + ": " + text);
        pos++;
    }
}
