/*
 * Turns a filter tree over ORB properties into attribute key/value pairs plus a list of namespace
 * OID strings. evaluate(FilterTree) walks the tree post-order with the Visitor. The Visitor pushes
 * one Boolean per comparison leaf, obtained through Evaluatable and the private evaluate, and
 * combines results only for AND nodes. Each leaf that can be expressed stores its value in
 * fProperties or fNamespaces, which callers read afterwards through getAttributes and
 * getNamespaces.
 */
package com.syrerio.core.console.orb.filter;

import com.syrerio.core.console.filter.model.FilterAndOperator;
import com.syrerio.core.console.filter.model.FilterBinaryOperator;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterNotOperator;
import com.syrerio.core.console.filter.model.FilterOrOperator;
import com.syrerio.core.console.filter.model.FilterPropertyOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterUnaryOperator;
import com.syrerio.core.console.filter.model.IFilterEvaluatable;
import com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Stack;

public class AttributesEvaluator
{
    private Stack fStack;
    private IFilterTreeNodeVisitor fVisitor;
    private IFilterEvaluatable fEvaluatable;
    private Properties fProperties;
    private ArrayList fNamespaces;

    public boolean evaluate(FilterTree tree)
    {
        // Only the stack is reset here; fProperties and fNamespaces keep entries stored by earlier
        // calls on the same instance.
        fStack.clear();
        tree.postOrder(fVisitor);
        Boolean result = (Boolean)fStack.pop();
        // A match needs a true top result and at least one stored attribute. A tree whose only
        // leaf is a namespace comparison is true at the leaf but false here, because namespaces go
        // to fNamespaces and leave fProperties empty.
        return result.booleanValue() && !fProperties.isEmpty();
    }

    /**
     * Maps one comparison onto an attribute. put returns the previous value, so each branch
     * reports true only when that key was still unset: for orbName=a AND orbName=b the second leaf
     * yields false.
     */
    private boolean evaluate(String leftPropertyName, String operator, String rightPropertyName)
    {
        // wildcard values cannot be mapped to attributes
        if (rightPropertyName.indexOf(IConstants.ANY) > -1)
        {
            return false;
        }
        if (leftPropertyName.equals("orbName"))
        {
            Object value = fProperties.put("name", rightPropertyName);
            return value == null;
        }
        // Host names and IP addresses are both resolved and stored as the textual address under
        // the same key, so a hostname condition and an IPAddress condition in one tree collide and
        // the later one yields false.
        if (leftPropertyName.equals(HostnameFilterablePropertyDescriptor.NAME) ||
            leftPropertyName.equals(IPAddressFilterablePropertyDescriptor.NAME))
        {
            try
            {
                String hostname = rightPropertyName;
                InetAddress ipadd = InetAddress.getByName(hostname);
                Object value = fProperties.put("ipAddrs", ipadd.getHostAddress());
                return value == null;
            }
            catch (UnknownHostException e)
            {
                // An unresolvable host only makes this leaf unmatched instead of aborting the
                // whole evaluation.
                e.printStackTrace();
                return false;
            }
        }
        if (leftPropertyName.equals("Component"))
        {
            return false;
        }
        if (leftPropertyName.equals("os"))
        {
            Object value = fProperties.put("osname", rightPropertyName);
            return value == null;
        }
        if (leftPropertyName.equals("osVersion"))
        {
            // Only the OS version branch checks the operator; the other branches store the value
            // whatever the operator is.
            if (!operator.equals(IConstants.EQUALS_OPERATOR))
            {
                return false;
            }
            Object value = fProperties.put("osver", rightPropertyName);
            return value == null;
        }
        if (leftPropertyName.equals("osArch"))
        {
            Object value = fProperties.put("osarch", rightPropertyName);
            return value == null;
        }
        if (leftPropertyName.equals(NamespacesFilterablePropertyDescriptor.NAME))
        {
            try
            {
                NamespaceOid namespaceOid = InfoService.getInfoService().getNamespaceByName(rightPropertyName);
                String namespaceOidString = ((Oid)namespaceOid).toString();
                fNamespaces.add(namespaceOidString);
            } catch (InfoException e) {}
            // A namespace that cannot be found is not recorded, yet the leaf still reports true.
            return true;
        }
        return false;
    }

    public Properties getAttributes()
    {
        return fProperties;
    }

    public ArrayList getNamespaces()
    {
        return fNamespaces;
    }

    private class Evaluatable implements IFilterEvaluatable
    {
        public boolean evaluateLiteralExpression(String leftPropertyName, String comparisonOperator, Object rightLiteralObject)
        {
            return evaluate(leftPropertyName, comparisonOperator, rightLiteralObject.toString());
        }

        public boolean evaluatePropertyExpression(String leftPropertyName, String comparisonOperator, String rightPropertyName)
        {
            return evaluate(leftPropertyName, comparisonOperator, rightPropertyName);
        }
    }

    private class Visitor implements IFilterTreeNodeVisitor
    {
        public void nest() {}

        public void unnest() {}

        public void visit(FilterUnaryOperator operator)
        {
            // A NOT node pushes FALSE on top of its operand's result without removing that result.
            if (operator instanceof FilterNotOperator)
            {
                // not supported: never match
                fStack.push(Boolean.FALSE);
            }
        }

        public void visit(FilterBinaryOperator operator)
        {
            if (operator instanceof FilterAndOperator)
            {
                // Post-order puts both operand results on the stack before this node is visited,
                // so the first pop takes the right result and the second the left.
                Boolean rhs = (Boolean)fStack.pop();
                Boolean lhs = (Boolean)fStack.pop();
                Boolean result = new Boolean(rhs.booleanValue() && lhs.booleanValue());
                fStack.push(result);
            } else if (operator instanceof FilterOrOperator)
            {
                // not supported: never match
                fStack.push(Boolean.FALSE);
            }
        }

        public void visit(FilterLiteralOperand literalOperand)
        {
            fStack.push(new Boolean(fEvaluatable.evaluateLiteralExpression(literalOperand.getLeftPropertyName(), literalOperand.getOperator(), literalOperand.getRightLiteralObject())));
        }

        public void visit(FilterPropertyOperand propertyOperand)
        {
            fStack.push(new Boolean(fEvaluatable.evaluatePropertyExpression(propertyOperand.getLeftPropertyName(), propertyOperand.getOperator(), propertyOperand.getRightPropertyName())));
        }
    }

    private static final String sClassRevision = "$Revision: @(#)22 1.1 mac/src/com/syrerio/core/console/orb/filter/AttributesEvaluator.java, mm_mac, tks_1.1.0 00/12/11 16:36:11 $";

    public AttributesEvaluator()
    {
        fStack = new Stack();
        fVisitor = new Visitor();
        fEvaluatable = new Evaluatable();
        fProperties = new Properties();
        fNamespaces = new ArrayList();
    }
}
