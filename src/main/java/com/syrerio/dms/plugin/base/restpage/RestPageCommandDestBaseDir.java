/*
 * Sets the destination directory that is prefixed to files added after this line. The command
 * takes only a value, which may hold variable references.
 */
package com.syrerio.dms.plugin.base.restpage;

public class RestPageCommandDestBaseDir extends RestPageCommand {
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
    * The prefix is read when each file is added, so this affects only later Part, Template and
    * UnusedFile lines.
    */
   void interpret(RestPageVarList varList, RestPageFileList fileList) throws RestPageException {
      fileList.setDestBaseDir(varList.evaluateString(this.value));
   }
}
