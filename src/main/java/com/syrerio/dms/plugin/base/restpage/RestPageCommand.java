/*
 * Turns one command name from a parameter-file line into a command object by reflection. It also
 * fixes the contract each command keeps: flags that tell the parser which tokens to cut, setters
 * for those tokens, and then interpret.
 */
package com.syrerio.dms.plugin.base.restpage;

public abstract class RestPageCommand {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   public static RestPageCommand createCommand(String cmd) {
      // A missing or empty name maps to RestPageCommandNull, so nameless lines become no-ops.
      if (cmd == null || cmd.equals("")) {
         cmd = "Null";
      }

      // For example "Var" loads RestPageCommandVar. A name with no such class, or any failure to
      // create it, yields null, which the caller logs as ignored.
      String cmdClassName = "com.syrerio.dms.plugin.base.restpage.RestPageCommand" + cmd;
      RestPageCommand command = null;

      try {
         command = (RestPageCommand)Class.forName(cmdClassName).newInstance();
      } catch (Exception e) {
      }

      return command;
   }

   public boolean isNull() {
      return false;
   }

   abstract boolean isVariableCanBeDefined();

   abstract boolean isSourcePathCanBeDefined();

   abstract void setVarName(String varName);

   abstract void setValue(String value);

   abstract void setSourcePath(String sourcePath);

   abstract void interpret(RestPageVarList varList, RestPageFileList fileList) throws RestPageException;
}
