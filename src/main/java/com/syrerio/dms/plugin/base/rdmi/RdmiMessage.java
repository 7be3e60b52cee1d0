/*
 * Adds a command name to a device message, stored under the key cmd.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.plugin.base.DeviceMessage;

public class RdmiMessage extends DeviceMessage
{
	public static final String copyright = "\n\n(C)" +
	" Copyright IBM Corp 2000, 2002" +	"\n\n";

   private static final String copyrightString = copyright;
   protected static final String COMMAND_KEY = "cmd";

   public String getCommand()
   {
     return (String) get(COMMAND_KEY);
   }

   public void setCommand(String cmd)
   {
     // A null command is ignored, leaving any earlier value in place.
     if (cmd != null) {
       put(COMMAND_KEY, cmd);
     }
   }

} /* end of RdmiMessage */
