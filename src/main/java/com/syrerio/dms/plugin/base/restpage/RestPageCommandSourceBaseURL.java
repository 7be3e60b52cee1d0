/*
 * Replaces the base URL used for relative source paths. Until a line like this appears, the base
 * is the parameter file's own directory.
 */
package com.syrerio.dms.plugin.base.restpage;

public class RestPageCommandSourceBaseURL extends RestPageCommand {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   String value;

   boolean isVariableCanBeDefined() {
      return false;
   }

   boolean isSourcePathCanBeDefined() {
      return false;
   }

   void setVarName(String varName) {
   }

   void setValue(String value) {
      this.value = value;
   }

   void setSourcePath(String sourcePath) {
   }

   /**
    * Only files added after this line use the new base, because addFile copies the base into each
    * entry.
    */
   void interpret(RestPageVarList varList, RestPageFileList fileList) throws RestPageException {
      fileList.setSourceBaseURL(varList.evaluateString(this.value));
   }
}
