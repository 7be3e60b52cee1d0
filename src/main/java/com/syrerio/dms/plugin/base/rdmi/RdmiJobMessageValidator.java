/*
 * Checks device replies against the state expected at one point of a job. Each instance works in
 * one mode chosen by its name, one of the four constants. validateMessage reads the command and
 * the numeric cltState field, and throws RdmiException(4) when the message is null or the mode's
 * condition fails.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.plugin.base.DeviceClassException;
import com.syrerio.dms.plugin.base.JobMessageValidator;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class RdmiJobMessageValidator implements JobMessageValidator
{
	public static final String copyright = "\n\n(C)" +
	" Copyright IBM Corp 2000, 2002" +	"\n\n";

   private static final String copyrightString = copyright;
   public static final String INITIAL_VALIDATOR = "initialValidator";
   public static final String REQUEST_JOB_VALIDATOR = "requestJobValidator";
   public static final String COMPLETE_JOB_VALIDATOR = "completeJobValidator";
   public static final String DEFAULT_VALIDATOR = "defaultValidator";

   /**
    * Also serves as the mode key in validateMessage; a name matching none of the constants makes
    * every message fail.
    */
   private String name;

   public RdmiJobMessageValidator(String name)
   {
     this.name = name;
     DMRASTraceLogger.debug(this, "ctor", 3, "instanciate " + name);
   }

   public String toString()
   {
      return name;
   }

   public void validateMessage(Object msg) throws DeviceClassException
   {
     RdmiMessage input = (RdmiMessage) msg;
      boolean isValid = false;
      if (input != null)
      {
         String cmd = input.getCommand();
         if (cmd == null) cmd = "";
         String state = (String) input.get("cltState");
         // A missing cltState becomes -1, which no state check accepts; a non-numeric value throws
         // NumberFormatException.
         int stateCode = (state == null) ? -1 : Integer.parseInt(state);
         if (name.equals(INITIAL_VALIDATOR))
         {
           DMRASTraceLogger.debug(this, "validateMessage", 3, "validating job initiating condition");
           // Example: informCltState with cltState 3 passes here, while state 1 is accepted only
           // by the request-job mode.
           if (cmd.equals("informCltState") && (stateCode == 0 || stateCode == 3))
           {
             isValid = true;
           }
         }
         else if (name.equals(REQUEST_JOB_VALIDATOR))
         {
           DMRASTraceLogger.debug(this, "validateMessage", 3, "validating requestJob");
           if (cmd.equals("informCltState") && (stateCode == 1))
           {
             isValid = true;
           }
         }
         else if (name.equals(COMPLETE_JOB_VALIDATOR))
         {
           DMRASTraceLogger.debug(this, "validateMessage", 3, "validating completeJob");
           if (cmd.equals("informCltState") && (stateCode == 2))
           {
             isValid = true;
           }
         }
         else if (name.equals(DEFAULT_VALIDATOR))
         {
       	    DMRASTraceLogger.debug(this, "validateMessage", 3, "validating retun message");
             // normal command.
             if (!cmd.equals("informCltState"))
             {
               isValid = true;
             }
         }
      }
      if (!isValid)
      {
         throw new RdmiException(4);
      }
   }
}
