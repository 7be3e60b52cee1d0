/*
 * Builds a unary filter node that negates its single subtree, tagged with FilterTree.NOT_OPERATOR.
 */
package com.syrerio.core.console.filter.model;

/**
 *  Filter expression that represent the logic "NOT" operator.
 *
 */
public final class FilterNotOperator extends FilterUnaryOperator {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)41 1.1 mac/src/com/syrerio/core/console/filter/model/FilterNotOperator.java, mm_mac, tks_1.1.0 00/12/11 13:08:26 $";

   /**
    * Creates the filter expression
    */
   public FilterNotOperator(FilterTreeNode child)
   {
      // FilterUnaryOperator stores the child as the right child with no left, so in-order writing
      // puts "not" before its operand and post-order evaluation pops one value.
      super(child, FilterTree.NOT_OPERATOR);
   }

}
