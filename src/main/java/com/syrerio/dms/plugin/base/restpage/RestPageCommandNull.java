/*
 * No-op command for blank or nameless lines. isNull returns true, so the parameter-file reader
 * skips it before any further token is cut.
 */
package com.syrerio.dms.plugin.base.restpage;

public class RestPageCommandNull extends RestPageCommand {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

   public boolean isNull() {
      return true;
   }

   boolean isVariableCanBeDefined() {
      return false;
   }

   boolean isSourcePathCanBeDefined() {
      return false;
   }

   void setVarName(String varName) {
   }

   void setValue(String value) {
   }

   void setSourcePath(String sourcePath) {
   }

   void interpret(RestPageVarList varList, RestPageFileList fileList) throws RestPageException {
   }
}
