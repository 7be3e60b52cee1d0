/*
 * Splits an expression into literal text and variable references, consuming the held line from the
 * front. nextStaticToken stops at a '$', which is where nextVariableNameToken requires the line to
 * start. For "a${b}c", alternating calls yield "a", "b" and "c", after which hasMoreToken is
 * false.
 */
package com.syrerio.dms.plugin.base.restpage;

public class RestPageExpressionTokenizer {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private String line;

   public RestPageExpressionTokenizer(String line) {
      this.line = line;
   }

   public boolean hasMoreToken() {
      return this.line != null && this.line.length() > 0;
   }

   /**
    * Returns the text up to the first '$' and keeps the rest, '$' included. With no '$', the whole
    * line is returned and the line becomes empty. The line must be non-null, so check hasMoreToken
    * first.
    */
   public String nextStaticToken() throws RestPageException {
      int offset = this.line.indexOf(36);
      if (offset == -1) {
         String r = this.line;
         this.line = "";
         return r;
      } else {
         String token = this.line.substring(0, offset);
         this.line = this.line.substring(offset);
         return token;
      }
   }

   // Accepts "$$" (escaped dollar), "${name}" and "$name" with an alphanumeric name.
   public String nextVariableNameToken() throws RestPageException {
      // The line must begin with '$'. A lone trailing "$" is rejected as not escaped.
      // Returns null when nothing is left.
      if (this.line != null && this.line.length() > 0) {
         int offset = this.line.indexOf(36);
         if (offset != 0) {
            throw new RestPageException("Expression-parser sequence is wrong");
         } else {
            // A space stands in for a missing second character, so a lone "$" falls through to the
            // name scan and fails there.
            char chr = this.line.length() > 1 ? this.line.charAt(1) : ' ';
            if (chr == '$') {
               this.line = this.line.substring(2);
               return "$";
            } else {
               String varName;
               if (chr == '{') {
                  // Takes everything up to the first '}' as the name, so "${}" gives an empty name
                  // and braces cannot nest.
                  offset = this.line.indexOf(125);
                  if (offset == -1) {
                     throw new RestPageException("unclosed bracket for variable reference");
                  } else {
                     varName = this.line.substring(2, offset);
                     this.line = this.line.substring(offset + 1);
                     return varName;
                  }
               } else {
                  // Scans only ASCII letters and digits. "$ab-c" gives "ab" and leaves "-c", while
                  // "$-" finds no name and throws.
                  offset = 1;

                  while(true) {
                     if (offset >= this.line.length()) {
                        break;
                     }

                     chr = this.line.charAt(offset);
                     if (!this.isAlNum(chr)) {
                        break;
                     }

                     ++offset;
                  }

                  if (offset <= 1) {
                     throw new RestPageException("waring: $ seems not to be escaped. please write as $$");
                  } else {
                     varName = this.line.substring(1, offset);
                     this.line = this.line.substring(offset);
                     return varName;
                  }
               }
            }
         }
      } else {
         return null;
      }
   }

   private boolean isAlNum(char chr) {
      return chr >= '0' && chr <= '9' || chr >= 'A' && chr <= 'Z' || chr >= 'a' && chr <= 'z';
   }
}
