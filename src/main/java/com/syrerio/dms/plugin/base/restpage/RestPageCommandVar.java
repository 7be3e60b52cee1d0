/*
 * Defines a variable from a name and a value expression. The expression is evaluated against
 * variables defined on earlier lines.
 */
package com.syrerio.dms.plugin.base.restpage;

public class RestPageCommandVar extends RestPageCommand {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   String varName;
   String value;

   boolean isVariableCanBeDefined() {
      return true;
   }

   boolean isSourcePathCanBeDefined() {
      return false;
   }

   void setVarName(String varName) {
      this.varName = varName;
   }

   void setValue(String value) {
      this.value = value;
   }

   void setSourcePath(String sourcePath) {
   }

   void interpret(RestPageVarList varList, RestPageFileList fileList) throws RestPageException {
      // A null name skips the definition, but an empty name is still added, unlike in the Part and
      // Template commands.
      if (this.varName != null) {
         varList.add(this.varName, varList.evaluateString(this.value));
      }

   }
}
