/*
 * Turns a filter tree of orbset conditions into a list of orbset identifiers by walking the tree
 * in post-order with an inner visitor that shares one operand stack. Each leaf condition is
 * resolved by querying the info service across the namespaces loaded at construction, and the
 * resulting list is pushed. AND and OR nodes pop two lists and push their intersection or
 * de-duplicated union. NOT pops one list and pushes its complement against the full orbset list,
 * which is fetched once and cached. After the walk, the single list left on the stack is the
 * result.
 */
package com.syrerio.core.console.orb.orbset.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.filter.model.FilterAndOperator;
import com.syrerio.core.console.filter.model.FilterBinaryOperator;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterNotOperator;
import com.syrerio.core.console.filter.model.FilterOrOperator;
import com.syrerio.core.console.filter.model.FilterPropertyOperand;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.filter.model.FilterUnaryOperator;
import com.syrerio.core.console.filter.model.IFilterTreeNodeVisitor;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.util.ex.LocalizedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Stack;

public class OrbsetFilterEvaluator {
  /**
   * Operand stack holding one ArrayList per evaluated subtree; post-order visiting pushes the
   * children's lists before their parent pops them.
   */
  private Stack                 fStack;

  private IFilterTreeNodeVisitor fVisitor;

  private Evaluatable           fEvaluatable;

  private Properties            fProperties;

  /**
   * Namespaces are read once in the constructor, so every query in this evaluator searches only
   * the namespaces that existed then.
   */
  private ArrayList             fNamespaces;

  /**
   * Lazy cache of every orbset in every namespace; null until an ANY value or a NOT node first
   * needs it.
   */
  private ArrayList             fAllOrbsets;

  private IInfoService          fInfoService;
  
  /**
   * Localized marker text; a right-hand value equal to it matches every orbset, whatever the
   * property name.
   */
  private String                fAny;

  private final static String   COPYRIGHT      = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String   sClassRevision = "$Revision: @(#)99 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/OrbsetFilterEvaluator.java, mm_mac, tks_1.1.0 00/12/11 16:31:25 $";

  public OrbsetFilterEvaluator() {
    fStack = new Stack();
    fVisitor = new Visitor();
    fEvaluatable = new Evaluatable();
    fProperties = new Properties();
    fNamespaces = new ArrayList();
    fInfoService = InfoService.getInfoService();

    //load the resource bundle
    ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.orbset.filter.OrbsetFilterResourceBundle");
    // Unlike OrbsetNameFPD there is no fallback here: a missing key makes getString throw
    // MissingResourceException out of the constructor.
    fAny = bundle.getString("ANY");

    //get namespaces
    try {
      // If iteration fails, the exception is printed and fNamespaces keeps only the namespaces
      // added before the failure.
      Iterator iter = fInfoService.getNamespacesIterator();
      while (iter.hasNext()) {
        NamespaceOid namespaceOid = (NamespaceOid) iter.next();
        fNamespaces.add(namespaceOid);
      }
    } catch (InfoException ex) {
      ((LocalizedException)ex).printStackTrace();
    }
    
    //initialize
    fAllOrbsets = null;
  }

  /**
   * Example: for (orbsetName = A) AND (namespace = N), the walk pushes A's list, then N's list,
   * then AND pops both and pushes their intersection, which is popped here. If the walk pushes
   * nothing, pop throws EmptyStackException.
   */
  public ArrayList evaluate(FilterTree tree) {
    fStack.clear();
    tree.postOrder(fVisitor);
    ArrayList orbsets = (ArrayList)fStack.pop();
    return orbsets;
  }

  private ArrayList evaluate(String leftPropertyName, String op,
      String rightPropertyName) throws InfoException {
    // The ANY check comes before the property dispatch and returns a copy, so later AND/OR/NOT
    // steps never alter the cache.
    if(rightPropertyName.equals(fAny)) {
      getAllOrbsets();
      return new ArrayList(fAllOrbsets);
    }
    ArrayList result = new ArrayList();
    // A name is looked up in each namespace, so the same name in two namespaces yields two
    // entries.
    if (leftPropertyName.equals("orbsetName")) {
      Iterator iter = fNamespaces.iterator();
      while (iter.hasNext()) {
        NamespaceOid namespaceOid = (NamespaceOid) iter.next();
        OrbsetOid orbsetOid = fInfoService.getOrbsetByName(rightPropertyName,
            namespaceOid);
        if (orbsetOid != null) {
          //got one
          result.add(orbsetOid);
        }
      }
      return result;
    } else if (leftPropertyName.equals("containingOrb")) {
      Iterator iter = fNamespaces.iterator();
      while (iter.hasNext()) {
        NamespaceOid namespaceOid = (NamespaceOid) iter.next();
        ORBOid orbOid = fInfoService.getOrbByName(rightPropertyName,
            namespaceOid);
        // Lists from all namespaces are concatenated with no de-duplication.
        ArrayList list = fInfoService.evaluateOrb(orbOid, false);
        if (list != null) {
          result.addAll(list);
        }
      }
      return result;
    } else if (leftPropertyName.equals("containingOrbset")) {
      Iterator iter = fNamespaces.iterator();
      while (iter.hasNext()) {
        NamespaceOid namespaceOid = (NamespaceOid) iter.next();
        OrbsetOid orbsetOid = fInfoService.getOrbsetByName(rightPropertyName,
            namespaceOid);
        // As with containingOrb, parent lists from each namespace are simply appended.
        ArrayList list = fInfoService.evaluateOrbsetParents(orbsetOid, false);
        if (list != null) {
          result.addAll(list);
        }
      }
      return result;
    } else if (leftPropertyName.equals("namespace")) {
      NamespaceOid namespaceOid = fInfoService
          .getNamespaceByName(rightPropertyName);
      if (namespaceOid == null) {
        return result;
      }
      // Only one namespace is searched here, and the service's list is returned as is rather than
      // copied.
      ArrayList list = fInfoService.getOrbsets(namespaceOid);
      if (list == null) {
        return result;
      } else {
        return list;
      }
    } else if (leftPropertyName.equals("attribute")) {
      // The right value is parsed into a name/value pair; without a name, the result is an empty
      // list. Otherwise a one-entry Properties is the match criterion in each namespace.
      AttributeNameValuePair pair = new AttributeNameValuePair(rightPropertyName);
      if(pair.getName() != null) {
        Properties properties = new Properties();
        properties.setProperty(pair.getName(), pair.getValue());
        Iterator iter = fNamespaces.iterator();
        while (iter.hasNext()) {
          NamespaceOid namespaceOid = (NamespaceOid) iter.next();
          ArrayList list = fInfoService.getOrbsets(namespaceOid, properties);
          if (list != null) {
            result.addAll(list);
          }
        }
        return result;
      } else {
        //return an empty list
        return result;
      }
    } else {
      //return an empty list
      return result;
    }
  }

  private void getAllOrbsets() {
    // Only the first call fills the cache, and later calls reuse it for the life of this
    // evaluator.
    if(fAllOrbsets == null) {
      //get the complete list
      try {
        // The list is assigned before the loop, so after an InfoException the cache keeps the
        // orbsets gathered so far and is not fetched again.
        fAllOrbsets = new ArrayList();
        Iterator iter = fNamespaces.iterator();
        while(iter.hasNext()) {
          NamespaceOid namespaceOid = (NamespaceOid)iter.next();
          fAllOrbsets.addAll(fInfoService.getOrbsets(namespaceOid));
        }
      } catch(InfoException ex) {
        ((LocalizedException)ex).printStackTrace();
      }
    }
  }
  
  /**
   * Gives the visitor callbacks an empty list in place of an InfoException. A failing condition
   * then counts as matching nothing: under AND the whole result is empty, and under NOT it becomes
   * every orbset.
   */
  private class Evaluatable {

    public ArrayList evaluateLiteralExpression(String leftPropertyName,
        String op, Object rightLiteral) {
      try {
        // The literal is compared by its toString form, whatever its type.
        return OrbsetFilterEvaluator.this.evaluate(leftPropertyName, op,
            rightLiteral.toString());
      } catch (InfoException ex) {
        ((LocalizedException)ex).printStackTrace();
        return new ArrayList();
      }
    }

    public ArrayList evaluatePropertyExpression(String leftPropertyName,
        String op, String rightPropertyName) {
      try {
        return OrbsetFilterEvaluator.this.evaluate(leftPropertyName, op,
            rightPropertyName);
      } catch (InfoException ex) {
        ((LocalizedException)ex).printStackTrace();
        return new ArrayList();
      }
    }
  }

  private class Visitor implements IFilterTreeNodeVisitor {

    Visitor() {

    }

    /**
     * Grouping is already encoded by the tree shape, so nest and unnest need no stack work.
     */
    public void nest() {
    }

    public void unnest() {
    }

    public void visit(FilterBinaryOperator node) {
      if (node instanceof FilterAndOperator) {
        // The right operand was pushed last, so it is popped first.
        Iterator rightIter = ((ArrayList)fStack.pop()).iterator();
        ArrayList leftList = (ArrayList)fStack.pop();
        ArrayList result = new ArrayList();
        // The intersection keeps the right list's order and its duplicates: left [a,b] with right
        // [b,c,b] gives [b,b]. contains uses equals in a linear scan.
        while (rightIter.hasNext()) {
          //get member
          Object orbsetOid = rightIter.next();
          if (leftList.contains(orbsetOid)) {
            result.add(orbsetOid);
          }
        }
        fStack.push(result);
        return;
      }
      if (node instanceof FilterOrOperator) {
        Iterator rightIter = ((ArrayList)fStack.pop()).iterator();
        ArrayList leftList = (ArrayList)fStack.pop();
        // The union keeps the left list's order and appends unseen right elements: left [a,b] with
        // right [b,c] gives [a,b,c].
        ArrayList result = new ArrayList(leftList);
        while (rightIter.hasNext()) {
          //get member
          Object orbsetOid = rightIter.next();
          if (!result.contains(orbsetOid)) {
            result.add(orbsetOid);
          }
        }
        fStack.push(result);
        return;
      }
    }

    public void visit(FilterLiteralOperand node) {
      //      visit literal expression
      fStack.push(fEvaluatable.evaluateLiteralExpression(node
          .getLeftPropertyName(), node.getOperator(), node
          .getRightLiteralObject()));
    }

    public void visit(FilterPropertyOperand node) {
      //      visit property expression
      fStack.push(fEvaluatable.evaluatePropertyExpression(node
          .getLeftPropertyName(), node.getOperator(), node
          .getRightPropertyName()));
    }

    public void visit(FilterUnaryOperator node) {
      if (node instanceof FilterNotOperator) {
        //get the complete list
        getAllOrbsets();
        // The complement works on a copy of the full list: all [a,b,c] minus operand [b] gives
        // [a,c]. remove drops only the first equal element.
        ArrayList result = new ArrayList(fAllOrbsets);
        Iterator rightIter = ((ArrayList)fStack.pop()).iterator();
        while (rightIter.hasNext()) {
          //remove this from the list
          Object orbsetOid = rightIter.next();
          result.remove(orbsetOid);
        }
        fStack.push(result);
        return;
      }
    }
  }
}
