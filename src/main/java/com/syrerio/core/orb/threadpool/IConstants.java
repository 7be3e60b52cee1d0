/*
 * Logger names, message bundle names and a fallback capacity that ResourcePool gets by
 * implementing this interface.
 */
package com.syrerio.core.orb.threadpool;

public interface IConstants {

    static final String MESSAGE_LOGGER = "orb.msgLogger";
    static final String MESSAGE_FILE = "com.syrerio.core.orb.tms.FNG_orb_msg";
    static final String NON_TMS_MESSAGE_FILE = "com.syrerio.core.orb.Messages";
    static final String TRACER = "orb.tracer";
    /**
     * ResourcePool.setMaxCapacity uses this when it is given a negative capacity.
     */
    static final int DEFAULT_CAPACITY = 10;
}
