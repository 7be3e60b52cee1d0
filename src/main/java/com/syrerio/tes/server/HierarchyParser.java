package com.syrerio.tes.server;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.ORBOid;

/**
 * Parses the server hierarchy text that ServerNode.unparse() writes:
 * <pre>
 *   node := host ':' port ':' '"' ( oid | "remote" ) '"' '(' [ node { ',' node } ] ')'
 * </pre>
 * A node marked "remote" gets a null oid.
 */
public class HierarchyParser
{
    private final String text;
    private int pos = 0;

    private HierarchyParser(String text)
    {
        this.text = text;
    }

    /**
     * Returns the root node of the hierarchy described by config.
     */
    public static ServerNode parseConfig(String config) throws ParseException
    {
        // Surrounding whitespace is trimmed so that the end check below accepts a trailing
        // newline.
        HierarchyParser parser = new HierarchyParser(config.trim());
        ServerNode root = parser.node();
        // Text left after the root node is an error rather than ignored, e.g. "h:1:\"remote\"()x".
        if (parser.pos != parser.text.length())
            throw parser.error("end of text");
        return root;
    }

    private ServerNode node() throws ParseException
    {
        // upTo trims host and port but leaves the position on the ':' so that expect consumes it.
        String host = upTo(':');
        expect(':');
        String portText = upTo(':');
        expect(':');
        int port;
        try {
            port = Integer.parseInt(portText);
        }
        catch (NumberFormatException e) {
            throw error("a port number");
        }
        expect('"');
        // The oid runs to the next quote with no escaping, so an oid cannot contain '"'.
        int end = text.indexOf('"', pos);
        if (end < 0)
            throw error("'\"'");
        String oidText = text.substring(pos, end);
        pos = end + 1;
        ORBOid oid = null;
        if (!oidText.equals("remote")) {
            try {
                // A cast failure is a RuntimeException too, so an oid of another kind is also
                // reported as a parse error.
                oid = (ORBOid) Oid.fromString(oidText);
            }
            catch (RuntimeException e) {
                throw error("an ORB oid");
            }
        }
        if (host.length() == 0)
            throw error("a host name");
        ServerNode node = new ServerNode(host, port, oid);
        expect('(');
        // peek reads the raw character, so whitespace before ',' or ')' is not allowed between
        // children.
        if (peek() != ')') {
            node.add(node());
            while (peek() == ',') {
                pos++;
                node.add(node());
            }
        }
        expect(')');
        return node;
    }

    private String upTo(char c) throws ParseException
    {
        int end = text.indexOf(c, pos);
        if (end < 0)
            throw error("'" + c + "'");
        String result = text.substring(pos, end).trim();
        pos = end;
        return result;
    }

    private char peek()
    {
        // Returns 0 at the end of the text, which no expect call matches, so running out of text
        // is a parse error.
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void expect(char c) throws ParseException
    {
        if (peek() != c)
            throw error("'" + c + "'");
        pos++;
    }

    private ParseException error(String expected)
    {
        return new ParseException("Expected " + expected + " at position " + pos + " of \"" + text + "\"");
    }
}
