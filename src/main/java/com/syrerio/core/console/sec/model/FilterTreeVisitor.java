/*
 * Turns a filter tree into an LDAP filter string by walking the tree in post order and building
 * text on a stack. Each leaf visit pushes a parenthesised term, and each operator visit pops its
 * operands' text and pushes the combined term, so at the end the top entry holds the whole filter.
 * evaluate clears the stack first, so one visitor can be reused for several trees.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.filter.model.FilterAndOperator;
import com.syrerio.core.console.filter.model.FilterBinaryOperator;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterNotOperator;
import com.syrerio.core.console.filter.model.FilterOrOperator;
import com.syrerio.core.console.filter.model.FilterPropertyOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterTreeNode;
import com.syrerio.core.console.filter.model.FilterUnaryOperator;
import com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor;

import java.util.Stack;

public class FilterTreeVisitor implements IFilterTreeNodeVisitor
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Examplesoft\n" +
		"\n" +
		"5698-TKS\n" +
        "\n" +
		"Copyright Examplesoft 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Examplesoft.\n";

	private static final String sClassRevision = "$Revision: @(#)36 1.1 mac/src/com/syrerio/core/console/sec/model/FilterTreeVisitor.java, mm_mac, tks_1.1.0 00/12/11 15:15:58 $";

	public FilterTreeVisitor()
	{
	}

	public String evaluate(FilterTree tree)
	{
		stack_.clear();
		tree.postOrder(this);
		// When no node pushed anything the stack is empty and the result is null.
		String results = stack_.empty() ? null : (String)stack_.pop();
		return results;
	}

	public static void main(String[] args)
	{
		FilterTreeNode nodeA = new FilterLiteralOperand("A", "=", new Integer(1));
		FilterTreeNode nodeB = new FilterLiteralOperand("B", ">", new Double(2.0));
		FilterTreeNode nodeC = new FilterPropertyOperand("C", "<", "A");
		FilterTreeNode nodeAnd = new FilterAndOperator(nodeA, nodeB);
		FilterTreeNode nodeOr = new FilterOrOperator(nodeAnd, nodeC);
		FilterTreeNode nodeNot = new FilterNotOperator(nodeOr);
		FilterTree tree = new FilterTree(nodeNot);
		FilterTreeVisitor visitor = new FilterTreeVisitor();
	}

	// implements IFilterTreeNodeVisitor
	public void nest()
	{
	}

	/**
	 * Nesting needs no bookkeeping because every visit wraps its own output in parentheses.
	 */
	public void unnest()
	{
	}

	/**
	 * Pops the two most recently pushed terms and joins them under "&" for an AND node and "|" for
	 * any other binary node. The later-pushed term is written first, so a stack ending "(a=1)",
	 * "(b>2)" gives "(&(b>2)(a=1))".
	 */
	public void visit(FilterBinaryOperator node)
	{
		String op = node instanceof FilterAndOperator ? "&" : "|";
		StringBuffer buf = new StringBuffer("(");
		buf.append(op);
		buf.append((String)stack_.pop());
		buf.append((String)stack_.pop());
		buf.append(")");
		stack_.push(buf.toString());
	}

	public void visit(FilterLiteralOperand node)
	{
		StringBuffer buf = new StringBuffer("(");
		buf.append(node.getLeftPropertyName());
		// The operator name goes through the name-to-index mapping, so "contains" with value ab
		// gives "=*ab*" and the term "(name=*ab*)".
		buf.append(FilterConversion.convertRFC2254Op(node.getOperator(), node.getRightLiteralObject()));
		buf.append(")");
		stack_.push(buf.toString());
	}

	public void visit(FilterPropertyOperand node)
	{
		StringBuffer buf = new StringBuffer("(");
		buf.append(node.getLeftPropertyName());
		// A property comparison copies the operator text unchanged, e.g. "(C<A)".
		buf.append(node.getOperator());
		buf.append(node.getRightPropertyName());
		buf.append(")");
		stack_.push(buf.toString());
	}

	public void visit(FilterUnaryOperator node)
	{
		// Only NOT is rendered; any other unary node leaves its operand's text on the stack
		// untouched.
		if (node instanceof FilterNotOperator)
		{
			String value1 = (String)stack_.pop();
			String result = new StringBuffer("(!").append(value1).append(")").toString();
			stack_.push(result);
		}
	}

	private Stack stack_ = new Stack();
}
