/*
 * Checks and converts a filter held as a list of labels that ends with a FilterEndLabel, and sets
 * which editing buttons are enabled. convertFilterToList walks a FilterTree through
 * FilterTreeWriter into MyFilterTreeLoader, which appends one label per callback, then adds the
 * end marker. convertListToFilter and validateList drop that marker from a copy and pass the rest
 * to MyFilterTreeGenerator, turning its exceptions into InvalidFilterSyntaxException with a
 * localized message. The constructor takes the workspace's metadata, which resolves property
 * names, and registers the object as the workspace's validator.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.filter.generate.FilterTreeGenerator;
import com.syrerio.core.console.filter.generate.IFilterToken;
import com.syrerio.core.console.filter.generate.InvalidSymbolException;
import com.syrerio.core.console.filter.generate.UnmatchedNestException;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterOperandNode;
import com.syrerio.core.console.filter.model.FilterPropertyOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeWriter;
import com.syrerio.core.console.filter.model.IFilterWritable;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

import java.text.MessageFormat;
import java.util.ArrayList;

public class FilterValidate
   implements IFilterValidator {

    private static final String COPYRIGHT = "\n"
                                          + "Licensed Materials - Property of ExampleCo\n"
                                          + "\n"
                                          + "5698-TKS\n"
                                          + "\n"
                                          + "Copyright ExampleCo 1999, 2001 All Rights Reserved\n"
                                          + "\n"
                                          + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                                          + "restricted by GSA ADP Schedule Contract with ExampleCo.\n";

    private static final String sClassRevision = "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/filter/gui/FilterValidate.java, mm_mac, tks_1.1.0 00/12/11 13:13:05 $";


   /**
    * Generator whose operand nodes are built from FilterOperandLabel tokens.
    */
   private FilterTreeGenerator filterGenerator_ = new MyFilterTreeGenerator();

   /**
    * True when both exclusion bits are set; adding an operand is then enabled only while the list
    * holds nothing but the end marker.
    */
   private boolean onlyOneOperand_ = false;
   private IMetaPropertySetDescriptor metadata_;

   public FilterValidate(FilterWorkspace workspace) {
      metadata_ = workspace.getMetaData();

      // Example: a flag of 3 has bits 1 and 2 set, which leaves opCount at 0 and sets
      // onlyOneOperand_; a flag of 1 leaves opCount at 1 and no limit.
      int opCount = 0;

      // count the operators not excluded by the flag bits 1 and 2
      if ( ( workspace.getExclusionFlag() & 1 ) == 0 )
         opCount++;
      if ( ( workspace.getExclusionFlag() & 2 ) == 0 )
         opCount++;

      if ( opCount == 0 )
         onlyOneOperand_ = true;

      workspace.attachValidator(this);
   }

   /**
    * The writer calls back into the loader in the tree's order, so the list reads like the tree.
    * The end marker is appended last and must stay last, because the other methods strip the final
    * element.
    */
   public ArrayList convertFilterToList(FilterTree tree) {
      ArrayList list = new ArrayList();

      FilterTreeWriter writer = new FilterTreeWriter();
      IFilterWritable filterLoader = new MyFilterTreeLoader(list);

      writer.write(tree, filterLoader);

      list.add(new FilterEndLabel());

      return list;
   }

   public FilterTree convertListToFilter(ArrayList list)
      throws InvalidFilterSyntaxException {
      try {
         // Copies the list so the caller keeps its end marker; the copy is shallow, so the labels
         // are shared. The list must not be empty, or removing the last index fails.
         list = (ArrayList) list.clone();
         list.remove(list.size() - 1);
         return filterGenerator_.generate(list);
      } catch (UnmatchedNestException ex) {
         throw new InvalidFilterSyntaxException(generateErrorMessage(ex));
      } catch (InvalidSymbolException ex) {
         throw new InvalidFilterSyntaxException(generateErrorMessage(ex));
      }
   }

   /**
    * A new item would go before selectedItem, so button states depend on the label just before it;
    * a size below 2 means only the end marker is present.
    */
   public void determineControlEnablement(IFilterController controls, ArrayList list, FilterItemLabel selectedItem) {
      boolean hasNoEntries = list.size() < 2;
      int insertIndex = list.indexOf(selectedItem);

      if (insertIndex > 0) {
         // Each button follows the preceding label's canPreceed answer; for example, after a
         // FilterUnnestLabel the And, Or and Unnest buttons are enabled.
         FilterItemLabel item = (FilterItemLabel) list.get(insertIndex - 1);
         // An operand is blocked when onlyOneOperand_ is set and the list already has an entry,
         // even if the previous label would allow one.
         if (item.canPreceedOperand())
            if ( ( onlyOneOperand_ ) && ( !hasNoEntries ) )
               controls.enablePropertyOperation(false);
            else
               controls.enablePropertyOperation(true);
         else
            controls.enablePropertyOperation(false);

         if (item.canPreceedAnd())
            controls.enableAndOperation(true);
         else
            controls.enableAndOperation(false);

         if (item.canPreceedOr())
            controls.enableOrOperation(true);
         else
            controls.enableOrOperation(false);

         if (item.canPreceedNot())
            controls.enableNotOperation(true);
         else
            controls.enableNotOperation(false);

         if (item.canPreceedNest())
            controls.enableNestOperation(true);
         else
            controls.enableNestOperation(false);

         if (item.canPreceedUnnest())
            controls.enableUnnestOperation(true);
         else
            controls.enableUnnestOperation(false);

      } else {
         // At index 0, or when the selected item is absent, start rules apply: an operand, a not
         // or a nest may begin the expression, but no and, or or unnest.
         if ( ( onlyOneOperand_ ) && ( !hasNoEntries ) )
            controls.enablePropertyOperation(false);
         else
            controls.enablePropertyOperation(true);
         controls.enableAndOperation(false);
         controls.enableOrOperation(false);
         controls.enableNotOperation(true);
         controls.enableNestOperation(true);
         controls.enableUnnestOperation(false);
      }

      // With only the end marker nothing can be moved or removed. At the start there is nothing to
      // the left, and on the end marker there is nothing to delete or step past.
      if (list.size() == 1) {
         controls.enableDeleteOperation(false);
         controls.enableBackspaceOperation(false);
         controls.enableLeftOperation(false);
         controls.enableRightOperation(false);
      } else if (insertIndex == 0) {
         controls.enableDeleteOperation(true);
         controls.enableBackspaceOperation(false);
         controls.enableLeftOperation(false);
         controls.enableRightOperation(true);
      } else if (insertIndex == list.size() - 1) {
         controls.enableDeleteOperation(false);
         controls.enableBackspaceOperation(true);
         controls.enableLeftOperation(true);
         controls.enableRightOperation(false);
      } else {
         controls.enableDeleteOperation(true);
         controls.enableBackspaceOperation(true);
         controls.enableLeftOperation(true);
         controls.enableRightOperation(true);
      }

   }

   /**
    * Chooses the message from the symbols the exception carries. Both give NO_AFTER_ERR with the
    * symbol as {0} and the previous one as {1}; only a previous symbol gives NO_END_ERR; only a
    * current one gives NO_BEGIN_ERR; neither gives an empty string.
    */
   private String generateErrorMessage(InvalidSymbolException ex) {
      FilterItemLabel item = (FilterItemLabel) ex.getSymbol();
      FilterItemLabel prevItem = (FilterItemLabel) ex.getPreviousSymbol();

      if ((item != null) && (prevItem != null)) {
         Object[] messageArguments = { item, prevItem };
         MessageFormat formatter = new MessageFormat(FilterNLS.getLabel("NO_AFTER_ERR"));
         return formatter.format(messageArguments);
      } else if (prevItem != null) {
         Object[] messageArguments = { prevItem };
         MessageFormat formatter = new MessageFormat(FilterNLS.getLabel("NO_END_ERR"));
         return formatter.format(messageArguments);
      } else if (item != null) {
         Object[] messageArguments = { item };
         MessageFormat formatter = new MessageFormat(FilterNLS.getLabel("NO_BEGIN_ERR"));
         return formatter.format(messageArguments);
      }
      return "";
   }

   private String generateErrorMessage(UnmatchedNestException ex) {
      return FilterNLS.getLabel("UNMATCHED_NEST_ERR");
   }

   /**
    * Trims the list as convertListToFilter does but only checks the syntax, and the thrown
    * exception also carries the label to point at.
    */
   public void validateList(ArrayList list)
      throws InvalidFilterSyntaxException {
      try {
         list = (ArrayList) list.clone();
         list.remove(list.size() - 1);
         filterGenerator_.validate(list);

      } catch (UnmatchedNestException ex) {
         // For an unmatched nest, the label is the operator the exception names.
         throw new InvalidFilterSyntaxException(generateErrorMessage(ex), (FilterItemLabel) ex.getOperator());
      } catch (InvalidSymbolException ex) {
         // The current symbol is preferred over the previous one; when neither is present, the
         // exception has no message or label.
         FilterItemLabel item = (FilterItemLabel) ex.getSymbol();
         FilterItemLabel prevItem = (FilterItemLabel) ex.getPreviousSymbol();

         if ((item != null) && (prevItem != null)) {
            throw new InvalidFilterSyntaxException(generateErrorMessage(ex), item);
         } else if (prevItem != null) {
            throw new InvalidFilterSyntaxException(generateErrorMessage(ex), prevItem);
         } else if (item != null) {
            throw new InvalidFilterSyntaxException(generateErrorMessage(ex), item);
         }
         throw new InvalidFilterSyntaxException();
      }
   }

   private class MyFilterTreeGenerator
      extends FilterTreeGenerator {
      MyFilterTreeGenerator() {
      }
      /**
       * Tokens are taken to be FilterOperandLabel; a non-null right literal gives a literal
       * operand, otherwise the right side is a property stored by name.
       */
      protected FilterOperandNode createOperandNode(IFilterToken token) {
         FilterOperandLabel operand = (FilterOperandLabel) token;
         if (operand.getRightLiteral() != null)
            return new FilterLiteralOperand(operand.getLeftProperty().getName(),
                                            operand.getOperator().getName(),
                                            operand.getRightLiteral());
         else
            return new FilterPropertyOperand(operand.getLeftProperty().getName(),
                                             operand.getOperator().getName(),
                                             operand.getRightProperty().getName());
      }
   }

   /**
    * Receives the tree writer's callbacks and appends one label per call to the given list,
    * resolving property names through the enclosing validator's metadata_.
    */
   private class MyFilterTreeLoader
      implements IFilterWritable {
      private ArrayList list_;

      public MyFilterTreeLoader(ArrayList list) {
         list_ = list;
      }

      public void writeAndOperator() {
         list_.add( new FilterAndLabel());
      }

      public void writeLiteralExpression(String leftPropertyName,
                                         String opName,
                                         Object rightLiteral) {
         // The name must resolve to a filterable descriptor in metadata_, since the result is cast
         // and then asked for the operator by name.
         IMetaFilterablePropertyDescriptor leftProperty
            = (IMetaFilterablePropertyDescriptor) metadata_.getDescriptor(leftPropertyName);
         IMetaFilterOperator op = leftProperty.getFilterOperator(opName);
         list_.add(new FilterOperandLabel(leftProperty, op, rightLiteral));
      }

      public void writeNestOperator() {
         list_.add(new FilterNestLabel());
      }

      public void writeNotOperator() {
         list_.add(new FilterNotLabel());
      }
      public void writeOrOperator() {
         list_.add(new FilterOrLabel());
      }
      public void writePropertyExpression(String leftPropertyName,
                                          String opName,
                                          String rightPropertyName) {

         IMetaFilterablePropertyDescriptor leftProperty = (IMetaFilterablePropertyDescriptor) metadata_.getDescriptor(leftPropertyName);
         IMetaFilterOperator op = leftProperty.getFilterOperator(opName);
         // The right property only has to be a plain descriptor, unlike the left one.
         IMetaPropertyDescriptor rightProperty = metadata_.getDescriptor(rightPropertyName);
         list_.add(new FilterOperandLabel(leftProperty, op, rightProperty));
      }

      public void writeUnnestOperator() {
         list_.add(new FilterUnnestLabel());
      }
   }
}
