/*
 * Names a file to delete from the device. Its evaluated value is joined to the destination
 * directory current at this line, and deletions run before any file is written.
 */
package com.syrerio.dms.plugin.base.restpage;

public class RestPageCommandUnusedFile extends RestPageCommand {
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

   void interpret(RestPageVarList varList, RestPageFileList fileList) throws RestPageException {
      fileList.addRemovingFile(varList.evaluateString(this.value));
   }
}
