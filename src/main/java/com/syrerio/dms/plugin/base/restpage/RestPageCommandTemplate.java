/*
 * Declares a template file, whose content is localized with the variable list and written to the
 * device as bytes. It takes an optional variable name, a destination name and a source path.
 */
package com.syrerio.dms.plugin.base.restpage;

public class RestPageCommandTemplate extends RestPageCommand {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   String varName;
   String value;
   String sourcePath;

   boolean isVariableCanBeDefined() {
      return true;
   }

   boolean isSourcePathCanBeDefined() {
      return true;
   }

   void setVarName(String varName) {
      this.varName = varName;
   }

   void setValue(String value) {
      this.value = value;
   }

   void setSourcePath(String sourcePath) {
      this.sourcePath = sourcePath;
   }

   /**
    * Evaluating and storing the name before the file is added lets later lines use it. With an
    * empty variable name, only the file is added.
    */
   void interpret(RestPageVarList varList, RestPageFileList fileList) throws RestPageException {
      this.value = varList.evaluateString(this.value);
      if (this.varName != null && !this.varName.equals("")) {
         varList.add(this.varName, this.value);
      }

      fileList.addTemplateFile(this.value, varList.evaluateString(this.sourcePath));
   }
}
