package com.syrerio.core.console.filter.generate;

import com.syrerio.core.console.filter.model.FilterAndOperator;
import com.syrerio.core.console.filter.model.FilterNotOperator;
import com.syrerio.core.console.filter.model.FilterOperandNode;
import com.syrerio.core.console.filter.model.FilterOrOperator;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeNode;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Turns a flat infix list of filter tokens into a FilterTree. Subclasses supply operand nodes. One
 * shared stack serves every pass, so an instance must not be used by two threads at once.
 */
public abstract class FilterTreeGenerator 
{
	private static final String COPYRIGHT =
		"\n" +
		"Licensed Materials - Property of Examplesoft\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

	private static final String sClassRevision =
    "$Revision: @(#)74 1.1 mac/src/com/syrerio/core/console/filter/generate/FilterTreeGenerator.java, mm_mac, tks_1.1.0 00/12/11 13:15:47 $";

	public static final int OPERAND	= 1;
	public static final int AND				= 2;
	public static final int OR				= 3;
	public static final int NOT				= 4;
	public static final int NEST			= 5;
	public static final int UNNEST		= 6;
	/**
	 * Stands for "no token" at either end of the expression. It is kept apart from every public
	 * token type.
	 */
	private static final int NULL			= 0;

private Stack stack_ = new Stack();
protected abstract FilterOperandNode createOperandNode(IFilterToken token); 

/**
 * Validation runs first, so the conversion passes can assume balanced nests and a well-formed
 * order of tokens. An empty list gives an empty FilterTree.
 */
public final FilterTree generate(ArrayList expression)
																											throws 
																												UnmatchedNestException,
																												InvalidSymbolException
{
	validate(expression);

	if (expression.size() == 0)
		return new FilterTree();

	return translatePostFixToFilterTree(translateInFixToPostFix(expression));
}
private void print(ArrayList array)
{
	// print to console
	System.out.println("************");

	for (int i=0; i < array.size(); i++)
	{
		IFilterToken item = (IFilterToken) array.get(i);
		System.out.println(item);
	}

	System.out.println("************");
}
/**
 * This is a shunting-yard pass. NEST tokens stay on the stack as markers, and neither NEST nor
 * UNNEST ever reaches the postfix list. For example, "a AND NOT b" becomes "a b NOT AND".
 */
private ArrayList translateInFixToPostFix(ArrayList inFix)
{
	stack_.clear();
	ArrayList postFix = new ArrayList();

	// The loop ends either at the end of the list or at a null element. A null element therefore
	// cuts the expression short.
	for (int inFixIndex=0; ;)
	{
		IFilterToken item = null;
		if (inFixIndex < inFix.size())
			item = (IFilterToken)inFix.get(inFixIndex++);
		if (item == null)
			break;

		// operand just moves immediately to the postfix expression
		if (item.getTokenType() == OPERAND)
		{
			postFix.add(item);
		}
		else if (item.getTokenType() != OPERAND)
		{
			int op = item.getTokenType();

			if (op == NEST)
			{
				stack_.push(item);
			}
			else if (op == UNNEST)
			{
				while(!stack_.empty())
				{
					IFilterToken top = 
							(IFilterToken)stack_.pop();
					int opTop = top.getTokenType();

					if (opTop == NEST)
						break;

					postFix.add(top);
				}
			}
			else
			{
				// AND and OR have the same precedence and group to the left. A new AND or OR pops
				// every pending operator down to the nearest NEST, so "a OR b AND c" becomes "a b
				// OR c AND".
				if (stack_.empty())
				{
					stack_.push(item);
				}
				else
				{
					while(!stack_.empty())
					{
						IFilterToken top = 
								(IFilterToken)stack_.pop();
						int opTop = top.getTokenType();

						if (opTop == NEST)
						{
							stack_.push(top);
							break;
						}

						// not is a prefix operator whose operand has
						// not been seen yet, so it unstacks nothing
						// and stops at any operator.
						if (op == NOT)
						{
							stack_.push(top);
							break;
						}

						postFix.add(top);
					}

					stack_.push(item);
				}
			}
		}
	}

	// Any operators still pending go out in stack order, innermost first.
	while(!stack_.empty())
		postFix.add(stack_.pop());

	return postFix;
}
/**
 * Each operand pushes a node. NOT pops one node, and AND or OR pops two. At the end exactly one
 * node should remain as the root.
 */
private FilterTree translatePostFixToFilterTree(ArrayList postFix)
{
	stack_.clear();

	for (int inPostIndex=0; ;)
	{
		IFilterToken item = null;
		if (inPostIndex < postFix.size())
			item = (IFilterToken)postFix.get(inPostIndex++);
		if (item == null)
			break;

		// operands are pushed immediately
		if (item.getTokenType() == OPERAND)
		{
			stack_.push( createOperandNode(item) );
		}
		// all operators (except nest/unnest) pop and make
		// nodes of the stack.  NOT pops 1, AND/OR pops 2.
		else if (item.getTokenType() != OPERAND)
		{

			int op = item.getTokenType();

			if (op == NOT)
			{
				FilterTreeNode node1 = 
						(FilterTreeNode)stack_.pop();

				stack_.push(new FilterNotOperator(node1));
			}
			else if (op == AND)
			{
				FilterTreeNode node1 = 
						(FilterTreeNode)stack_.pop();
				FilterTreeNode node2 = 
						(FilterTreeNode)stack_.pop();

				// The first pop is the right operand, so node2 becomes the left child to keep the
				// source order.
				stack_.push(new FilterAndOperator(node2, node1));
			}
			else if (op == OR)
			{
				FilterTreeNode node1 = 
						(FilterTreeNode)stack_.pop();
				FilterTreeNode node2 = 
						(FilterTreeNode)stack_.pop();

				stack_.push(new FilterOrOperator(node2, node1));
			}
		}
	}

	return new FilterTree(
				(FilterTreeNode)stack_.pop());
}
/**
 * Checks whether item may follow prevItem. A null on either side counts as NULL, the start or end
 * of the expression. When both are null, the result is false, so an expression must hold at least
 * one token.
 */
private boolean validate(
								IFilterToken prevItem, 
								IFilterToken item)
{
	boolean result = true;

	int prevType = NULL;
	if (prevItem != null)
		prevType = prevItem.getTokenType();

	int type = NULL;
	if (item != null)
		type = item.getTokenType();

	if (type == NULL)
	{
		if (prevType == NULL)
			result = false;

		// if the last thing we saw was an operator
		// or an open nest we're in trouble, because
		// we have no operands.
		if (prevType == AND ||
				prevType == OR ||
				prevType == NOT ||
				prevType == NEST)
			result = false;
	}
	else
	{
		switch (prevType)
		{
			case NULL :
			{
				// if we're starting with one of these
				// we're in trouble
				if (type == AND ||
						type == OR ||
						type == UNNEST)
					result = false;
				break;
			}

			case OPERAND :
			{
				// an operand can't be followed by another
				// operand, a not, or a nest
				if (type == OPERAND ||
						type == NOT ||
						type == NEST)
					result = false;
				break;
			}

			case AND :
			{
				// an operator can't be followed by another
				// binary operator or an unnest
				if (type == AND ||
						type == OR ||
						type == UNNEST)
					result = false;
				break;
			}

			case OR :
			{
				// an operator can't be followed by another
				// binary operator or an unnest
				if (type == AND ||
						type == OR ||
						type == UNNEST)
					result = false;
				break;
			}

			case NOT :
			{
				// a not can't be followed by a binary
				// operator or an unnest
				if (type == AND ||
						type == OR ||
						type == UNNEST)
					result = false;
				break;
			}

			case NEST :
			{
				// a nest can't be followed by a binary
				// operator or an unnest
				if (type == AND ||
						type == OR ||
						type == UNNEST)
					result = false;
				break;
			}

			case UNNEST :
			{
				// an unnest can't be followed by an
				// operand, a not, or a nest
				if (type == OPERAND ||
						type == NOT ||
						type == NEST)
					result = false;
				break;
			}
		}
	}

	return result;
}
/**
 * Symbol order is checked before nesting. A bad sequence therefore reports InvalidSymbolException
 * even when the nests are also unbalanced.
 */
public final void validate(ArrayList expression)
                throws 
								UnmatchedNestException, 
								InvalidSymbolException
{
  validateSymbols(expression);
  validateNesting(expression);
}
/**
 * Every UNNEST must close an earlier NEST. The first unmatched UNNEST is reported. A NEST left
 * open at the end is reported through the innermost open NEST.
 */
private void validateNesting(ArrayList expression)
							  throws UnmatchedNestException
{
	stack_.clear();

	for (int index=0; ;)
	{
		IFilterToken item = null;
		if (index < expression.size())
			item = (IFilterToken)expression.get(index++);
		if (item == null)
			break;

		if (item.getTokenType() != OPERAND)
		{
			int op = item.getTokenType();
		
			if (op == NEST)
				stack_.push(item);
			else if (op == UNNEST)
			{
				try
				{
					stack_.pop();
				}
				catch (EmptyStackException ex)
				{
					throw new UnmatchedNestException(item);
				}
			}
		}
	}

	if (!stack_.empty())
	{
		// if we're here, we have an unmatched nest
		IFilterToken top = (IFilterToken)stack_.pop();
		throw new UnmatchedNestException(top);
	}
}
/**
 * Each token is checked against the one before it. The final check pairs the last token with null,
 * so a trailing operator or open nest is rejected. operandCount is counted but never read.
 */
private void validateSymbols(ArrayList expression)
											throws InvalidSymbolException
{
	stack_.clear();
	
	int operandCount = 0;
	IFilterToken item = null;
	IFilterToken lastItem = null;
	for (int index=0; ;)
	{
		item = null;
		if (index < expression.size())
			item = (IFilterToken)expression.get(index++);
		if (item == null)
			break;

		if (item.getTokenType() == OPERAND)
			operandCount++;

		// we can now count on the validate method
		// to tell us if we've incorrectly constructed
		// our expression.
		if (!validate(lastItem, item))
			throw new InvalidSymbolException(item, lastItem);

		lastItem = item;
	}

	// if the last thing we saw was an
	// operator we've got a null operand
	// on the end of our expression (i.e. dangler)
	if (lastItem != null)
	{
		// item is always null here, so this checks the last token as the end of the expression.
		if (!validate(lastItem, item))
			throw new InvalidSymbolException(item, lastItem);
	}
}
}
