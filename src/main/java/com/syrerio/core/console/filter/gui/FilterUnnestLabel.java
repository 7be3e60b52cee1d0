/*
 * A closing-parenthesis token in the filter's label list, shown with the localized UNNEST_SYMBOL
 * text. Its canPreceed answers let an And, an Or or another closing token follow it;
 * FilterValidate reads these from the label before the insertion point to enable those buttons.
 */
package com.syrerio.core.console.filter.gui;

public class FilterUnnestLabel extends FilterOperatorLabel {

    private static final String COPYRIGHT = "\n" + "Licensed Materials - Property of ExampleCo\n"
    + "\n"
    + "5698-TKS\n"
    + "\n"
    + "Copyright ExampleCo 1999, 2001 All Rights Reserved\n"
    + "\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with ExampleCo.\n" ;

    private static final String sClassRevision = "$Revision: @(#)45 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterUnnestLabel.java, mm_mac, tks_1.1.0 00/12/11 13:09:18 $";


    // --------------------------------------------------
    // Constructors
    // --------------------------------------------------
    public FilterUnnestLabel() {
      super(")");
      // The text passed to the superclass is replaced at once by the localized label.
      setText(FilterNLS.getLabel("UNNEST_SYMBOL"));
   }

    // --------------------------------------------------
    // Other Methods
    // --------------------------------------------------
   public boolean canPreceedAnd() {
      // Returning true keeps the And button enabled when this token sits just before the insertion
      // point.
      return true;
   }
   public boolean canPreceedOr() {
      return true;
   }
   public boolean canPreceedUnnest() {
      return true;
   }
   public int getTokenType() {
      // token type of the unnest operator
      return 6;
   }


}
