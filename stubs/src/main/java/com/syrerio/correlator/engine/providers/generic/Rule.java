/*
 * Replacement (stand-in) for the event-correlation engine com.syrerio.correlator, which is outside
 * code and not in the tree. Only what the SNMP gateway calls.
 */
package com.syrerio.correlator.engine.providers.generic;

import com.syrerio.correlator.parser.ParserException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A rule "(ruleID name=value ...)": it fires on an event whose attributes have all the
 * given values; a rule with no condition fires on every event.
 */
public class Rule implements Serializable {
    private String stringForm;
    private String ruleID;
    private Hashtable conditions = new Hashtable();

    public Rule(String text) throws ParserException {
        String t = text == null ? "" : text.trim();
        if (!t.startsWith("(") || !t.endsWith(")")) {
            throw new ParserException("rule must be enclosed in parentheses: " + text);
        }
        StringTokenizer st = new StringTokenizer(t.substring(1, t.length() - 1));
        if (!st.hasMoreTokens()) {
            throw new ParserException("rule has no ID: " + text);
        }
        ruleID = st.nextToken();
        while (st.hasMoreTokens()) {
            String c = st.nextToken();
            int eq = c.indexOf('=');
            if (eq <= 0) {
                throw new ParserException("condition is not name=value: " + c);
            }
            conditions.put(c.substring(0, eq), c.substring(eq + 1));
        }
        stringForm = t;
    }

    public String getStringForm() {
        return stringForm;
    }

    public String getRuleID() {
        return ruleID;
    }

    public boolean matches(Event e) {
        java.util.Enumeration k = conditions.keys();
        while (k.hasMoreElements()) {
            String name = (String) k.nextElement();
            if (!conditions.get(name).equals(e.getAttribute(name))) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        return stringForm;
    }
}
