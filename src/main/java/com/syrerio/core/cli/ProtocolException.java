package com.syrerio.core.cli;

import com.syrerio.util.ex.LocalizedException;

/**
 * Signals a malformed multiplexed stream, such as a missing marker, PCI byte or file number, or
 * early end of input.
 */
public class ProtocolException
	extends LocalizedException
{
	/**
	 *
	 *   Create and initialize a new object.
	 *
	 *   @param   messageId   the message ID
	 *   @param   rbName      resource bundle name (used to look up messages)
	 *
	 */
	public ProtocolException( String messageId, String rbName )
	{
		// No cause is attached; the message is looked up by ID in the named resource bundle.
		super( messageId, rbName, null );
	}



	/**
	 *
	 *   Create and initialize a new object. 
	 *
	 *   @param   messageId   the message ID 
	 *   @param   resBundle   resource bundle name (this is used to look up messages)
	 *   @param   cause       the embedded cause (null if none)
	 *
	 */
	public ProtocolException( String messageId, String resBundle, Exception cause )
	{
		// The cause is passed through unchanged and may be null.
		super(messageId, resBundle, cause);
	}


	/**
	 *
	 *   Create and initialize a new object. 
	 *
	 *   @param   messageId   the message ID 
	 *   @param   resBundle   resource bundle name (this is used to look up messages)
	 *   @param   substitute  the message parameter for substitution
	 *   @param   cause       the embedded cause (null if none)
	 *
	 */
	public ProtocolException( String messageId, String resBundle, Object substitute, Exception cause )
	{
		// A single substitution value fills the message pattern.
		super( messageId, resBundle, substitute, cause );
	}


	/**
	 *
	 *   Create and initialize a new object. 
	 *
	 *   @param   messageId   the message ID 
	 *   @param   resBundle   resource bundle name (this is used to look up messages)
	 *   @param   parm1  the first message parameter for substitution
	 *   @param   parm2  the second message parameter for substitution
	 *   @param   cause       the embedded cause (null if none)
	 *
	 */
	public ProtocolException( String messageId, String resBundle, Object parm1, Object parm2, Exception cause )
	{
		// Two values fill the first and second placeholders of the message pattern, in order.
		super( messageId, resBundle, parm1, parm2, cause );
	}


	/**
	 *
	 *   Create and initialize a new object. 
	 *
	 *   @param   messageId   message ID
	 *   @param   resBundle   resource bundle name (used to look up messages)
	 *   @param   substitutes the array of objects for message parameter substitution
	 *   @param   cause       the embedded cause (null if none)
	 *
	 */
	public ProtocolException( String messageId, String resBundle, Object[] substitutes, Exception cause )
	{
		// The array supplies every substitution value, in the order the placeholders take them.
		super( messageId, resBundle, substitutes, cause );
	}

}
