package com.syrerio.dms.ras;

import com.ibm.logging.MessageCatalog;

/**
 * Shared resources of the RAS classes.
 */
public class Utilities
{
	/**
	 * The messages of the RAS classes themselves (for example NESTED_EXCEPTION, the header
	 * printed before the stack trace of a nested exception).
	 */
	public static final MessageCatalog rasMsgs = new MessageCatalog("com.syrerio.dms.ras.RASMsgs");

	/**
	 * Holds only static members and is never instantiated.
	 */
	private Utilities()
	{
	}
}
