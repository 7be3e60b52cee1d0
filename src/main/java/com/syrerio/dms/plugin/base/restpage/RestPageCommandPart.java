/*
 * Declares a part file, which is sent to the device by URL rather than as localized bytes. It
 * takes an optional variable name, a destination name and a source path.
 */
package com.syrerio.dms.plugin.base.restpage;

public class RestPageCommandPart extends RestPageCommand {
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
    * The evaluated destination name is stored under the variable before the file is added, so
    * later lines can refer to it. An empty or absent name stores nothing.
    */
   void interpret(RestPageVarList varList, RestPageFileList fileList) throws RestPageException {
      this.value = varList.evaluateString(this.value);
      if (this.varName != null && !this.varName.equals("")) {
         varList.add(this.varName, this.value);
      }

      fileList.addPartFile(this.value, varList.evaluateString(this.sourcePath));
   }
}
