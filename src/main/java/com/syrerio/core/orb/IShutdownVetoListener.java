package com.syrerio.core.orb;

//---------------------------------------------------------
public interface IShutdownVetoListener
//---------------------------------------------------------

{

/**
*  This method is called whenever a "recycle" or "shutdown" request is called on
*  the Orb.  If the Listener thinks that this is a bad idea (say their application
*  is in the middle of something important) then they should throw
*  ShutdownException.
*/
	public void isShutdownAllowed()  throws ShutdownException;
}
