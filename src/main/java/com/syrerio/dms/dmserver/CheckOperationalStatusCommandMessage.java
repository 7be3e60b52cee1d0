package com.syrerio.dms.dmserver;

public class CheckOperationalStatusCommandMessage extends Command
{
	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
    
    
    /**
     * @return an empty response
     */
  public Response process()
    throws DeviceManagementException, Exception
  {
    return new Response();
  }
  
  
}

// End of file
