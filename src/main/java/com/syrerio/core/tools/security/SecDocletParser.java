package com.syrerio.core.tools.security;

/**
 * Base of com.syrerio.core.security.parser.SecDocletParser. The build-time doclet that read the
 * security tags of the sources needs com.sun.javadoc, which the JDK no longer has; nothing in the
 * tree calls a member of it, so the class is empty.
 */
public class SecDocletParser
{
}
