/*
 * Builds the text of a SQL where-clause in one buffer as a filter model calls its write methods in
 * order. toString returns the text so far, and clear starts a new text. Comparisons are written as
 * "left op right", and the logical operators as bare words with spaces around them. For example,
 * writeNestOperator, writeLiteralExpression("a", "=", "x"), writeOrOperator,
 * writeLiteralExpression("b", ">", 5), writeUnnestOperator yields "(a = 'x' or b > 5)".
 */
package com.syrerio.core.console.meta.jdbc;

import com.syrerio.core.console.filter.model.IFilterWritable;

/**
 *
 * @see IFilterWritable
 */
public class JDBCFilterWritable
    implements IFilterWritable {
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)22 1.1 mac/src/com/syrerio/core/console/meta/jdbc/JDBCFilterWritable.java, mm_mac, tks_1.1.0 00/12/11 13:25:50 $";

   /**
    * Replaces the buffer, so later writes start from empty text; without this call, writes keep
    * appending after any earlier filter.
    */
   public void clear() {
      buff_ = new StringBuffer();
   }

   public String toString() {
      return buff_.toString();
   }

   public void writeAndOperator() {
      buff_.append(" and ");
   }

   public void writeLiteralExpression(String leftPropertyName, String op, Object rightLiteral) {
      buff_.append(leftPropertyName);
      buff_.append(" ");
      buff_.append(op);
      buff_.append(" ");
      // String literals are wrapped in single quotes; any other value is written unquoted by its
      // toString, so 5 becomes 5.
      if (rightLiteral instanceof String) {
         buff_.append("'");
         // quotes inside the literal are doubled so they cannot end it
         buff_.append(((String) rightLiteral).replace("'", "''"));
         buff_.append("'");
      } else {
         buff_.append(rightLiteral.toString());
      }
   }

   public void writeNestOperator() {
      buff_.append("(");
   }

   public void writeNotOperator() {
      buff_.append("not ");
   }

   public void writeOrOperator() {
      buff_.append(" or ");
   }

   public void writePropertyExpression(String leftPropertyName, String op, String rightPropertyName) {
      buff_.append(leftPropertyName);
      buff_.append(" ");
      buff_.append(op);
      buff_.append(" ");
      buff_.append(rightPropertyName);
   }

   public void writeUnnestOperator() {
      buff_.append(")");
   }

   /**
    * Holds the clause built so far; each instance starts empty.
    */
   private StringBuffer buff_ = new StringBuffer();
}
