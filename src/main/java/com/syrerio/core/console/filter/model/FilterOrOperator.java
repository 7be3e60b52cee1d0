/*
 * Builds a binary filter node tagged with FilterTree.OR_OPERATOR over two subtrees; the evaluator
 * and writer recognise it by its type, not by that string.
 */
package com.syrerio.core.console.filter.model;

/**
 *  Filter expression that represent the logic "OR" operator.
 *
 */
public final class FilterOrOperator extends FilterBinaryOperator {

   private static final String COPYRIGHT
      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision =
      "$Revision: @(#)39 1.1 mac/src/com/syrerio/core/console/filter/model/FilterOrOperator.java, mm_mac, tks_1.1.0 00/12/11 13:08:00 $";

   /**
    * Creates the filter expression
    */
   public FilterOrOperator(FilterTreeNode leftChild,
                           FilterTreeNode rightChild)
   {
      // Passing both children up lets FilterTreeNode set each non-null child's parent link to this
      // node.
      super(leftChild, rightChild, FilterTree.OR_OPERATOR);
   }

}
