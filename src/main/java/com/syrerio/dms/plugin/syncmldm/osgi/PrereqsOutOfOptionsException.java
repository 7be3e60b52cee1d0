package com.syrerio.dms.plugin.syncmldm.osgi;

/** Thrown when all options for prerequisite resolution have been tried and no solution was found.
 */
public class PrereqsOutOfOptionsException extends PrereqsCouldNotBeResolvedException {

    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

	/**
	 * Only the message-key form with a single parameter is offered, and it passes through to the
	 * logging constructor of the superclass.
	 */
	public PrereqsOutOfOptionsException(String key, String file, Object parm1, Exception e) {
		super(key, file, parm1, e);
	}

}
