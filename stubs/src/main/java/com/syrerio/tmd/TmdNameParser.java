/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/** Parses directory names ("a/b/c"). */
public class TmdNameParser implements NameParser {
    public Name parse(String name) throws NamingException {
        return new NameImpl(name);
    }
}
