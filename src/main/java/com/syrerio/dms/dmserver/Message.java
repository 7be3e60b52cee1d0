package com.syrerio.dms.dmserver;

import java.io.Serializable;

/**
 * A message is an abstraction that is sent between a User Interface and the
 * Device Management Server.  These messages will be sent using Java Object
 * Serialization.  These messages have no methods, one would consider them simple
 * like a data container.
 *
 */

public abstract class Message implements java.io.Serializable, Cloneable {

    /**
     * Messages cross between the user interface and the server by object serialization, so
     * subclass fields must be serializable.
     */
    public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
}
